package com.sylebex.dcad.projetgrec2

import android.content.Context

class Flexions(private val dbBase: DB_BaseGrec, private val mContext: Context) : FlexionAnalyse() {

    /**
     * Recherche les flexions d'une entrée de type verbe (VPAR)
     */
    private fun rechercheFlexionsVParPourVerbe(entree: EntreeGrec, voix: String = "ACT"): List<String> {
        val listeResult = mutableListOf<String>()
        val criteresBase = Inflexion()
        criteresBase.pos = "VPAR"
        criteresBase.mode = "VPAR"
        criteresBase.decl1 = entree.decl1!!
        criteresBase.decl2 = entree.decl2!!
        criteresBase.voix = voix

        // All VPAR rows are fetched once, and each cell is filtered in memory.
        val listeInflexions = dbBase.getListeInflexions(" pos = 'VPAR' order by decl2")
        val listeTemps = getListeTemps(voix, "VPAR")
        val listeCas = getListeCas()

        // Yields one string per tense, case, number and gender, in that nesting order. A cell with
        // no form adds "" so positions stay aligned.
        for (temps in listeTemps) {
            criteresBase.temps = temps
            for (cas in listeCas) {
                criteresBase.cas = cas
                for (nombre in getListeNombres()) {
                    for (genre in getListeGenres()) {
                        criteresBase.nombre = nombre
                        criteresBase.genre = genre
                        val stems = rechercheStemDesinenceDeclinaisonVPAR(entree, listeInflexions, criteresBase)
                        listeResult.add(metLesSpanListe(stems))
                    }
                }
            }
        }
        return listeResult
    }

    /**
     * Recherche une flexion unique spécifique pour un verbe VPAR
     */
    private fun rechercheFlexionUniqueVParPourVerbe(
        entree: EntreeGrec,
        criteres: Inflexion
    ): StemDesinence {
        val criteresBase = criteres.copy()
        criteresBase.pos = "VPAR"
        criteresBase.mode = "VPAR"
        criteresBase.decl1 = entree.decl1!!
        criteresBase.decl2 = entree.decl2!!

        val listeInflexions = dbBase.getListeInflexions(" pos = 'VPAR' order by decl2")
        val listeStemDes = rechercheStemDesinenceDeclinaisonVPAR(entree, listeInflexions, criteresBase)

        // Keeps the first form and returns an empty StemDesinence instead of null when nothing
        // matches.
        return if (listeStemDes.isNotEmpty()) listeStemDes[0] else StemDesinence()
    }

    /**
     * Recherche toutes les flexions participes
     */
    fun rechercheFlexionsVPar(entree: EntreeGrec, voix: String = "ACT"): List<String> {
        val listeResult = mutableListOf<String>()
        val criteresBase = Inflexion()
        criteresBase.pos = "VPAR"
        // The !! on decl1 and decl2 throw before a null could be written into the query string
        // below.
        criteresBase.decl1 = entree.decl1!!
        criteresBase.decl2 = entree.decl2!!
        criteresBase.voix = voix

        // Only rows of the entry's decl1 with decl2 up to its own are fetched, and they are sorted
        // so the decl2 = 0 fallback rows come first.
        val requete = " decl1 = ${entree.decl1} and decl2 <= ${entree.decl2} and pos = 'VPAR' order by decl2"
        val listeInflexions = dbBase.getListeInflexions(requete)

        for (cas in getListeCas()) {
            criteresBase.cas = cas
            for (nombre in getListeNombres()) {
                for (genre in getListeGenres()) {
                    criteresBase.nombre = nombre
                    criteresBase.genre = genre
                    val stems = rechercheStemDesinenceDeclinaison(entree, listeInflexions, criteresBase)
                    listeResult.add(metLesSpanListe(stems))
                }
            }
        }
        return listeResult
    }

    /**
     * Recherche stem/désinence pour un participe VPAR
     */
    private fun rechercheStemDesinenceDeclinaisonVPAR(
        entree: EntreeGrec,
        listeInflexions: List<Inflexion>,
        criteres: Inflexion
    ): List<StemDesinence> {
        // Forms from the special-case lookup replace the table search completely.
        val listeValeurSpeciale = rechercheStemDesinenceVerbe_special(entree, criteres)
        if (listeValeurSpeciale.isNotEmpty()) return listeValeurSpeciale

        val listeStemDes = mutableListOf<StemDesinence>()
        val listeIndInfl = mutableListOf<Int>()
        val listeInflexFiltree = mutableListOf<Inflexion>()

        val critOrigin = modifieCriteresOriginaux(entree, criteres)
        var decl2Ok = false

        for (indInfl in listeInflexions.indices) {
            val inflex = listeInflexions[indInfl]
            val posOK = (inflex.pos == critOrigin.pos) && inflex.decl1 == critOrigin.decl1
            val decl2OK = (inflex.decl2 == critOrigin.decl2 || inflex.decl2 == 0)
            val casEtNombreOK = (inflex.cas == critOrigin.cas) && (inflex.nombre == critOrigin.nombre)
                    && (inflex.voix == critOrigin.voix) && (inflex.temps == critOrigin.temps)
            val genreOK = correspondGenre(inflex.genre, critOrigin.genre)

            // An exact match on a non-zero decl2 marks that this entry's own subclass has endings
            // for the cell, so the generic decl2 = 0 rows are dropped in the pass below.
            if ((critOrigin.decl2!! > 0) && (inflex.decl2 == critOrigin.decl2)
                && posOK && decl2OK && casEtNombreOK && genreOK) {
                decl2Ok = true
            }
            if (posOK && decl2OK && casEtNombreOK && genreOK) {
                listeInflexFiltree.add(inflex)
            }
        }

        // If no exact decl2 row matched, every filtered row is kept, so decl2 = 0 rows act as the
        // fallback for the whole declension.
        for (indFlexFiltree in listeInflexFiltree.indices) {
            if (decl2Ok) {
                if (listeInflexFiltree[indFlexFiltree].decl2 == critOrigin.decl2) {
                    listeIndInfl.add(indFlexFiltree)
                }
            } else {
                listeIndInfl.add(indFlexFiltree)
            }
        }

        for (indFlexFiltree in listeIndInfl) {
            var stemDes = selectStemPourCriteresEtInflexion(entree, criteres, critOrigin, listeInflexFiltree[indFlexFiltree])
            stemDes = ajusteFinStemAvecInflexion(stemDes)
            stemDes.toUnicode()

            // A decl1 or decl2 of 99 in the remapped criteria marks a form that does not exist, so
            // both parts are blanked and isVide() keeps it out of the result.
            if ((critOrigin.decl1 == 99) || (critOrigin.decl2 == 99)) {
                stemDes.stem = ""
                stemDes.desinence = ""
            }
            // A decl2 of 98 keeps the stem but drops the ending.
            if (critOrigin.decl2 == 98) {
                stemDes.desinence = ""
            }
            // Deduplicated by equality, so two rows that give the same form after Unicode
            // conversion yield one entry.
            if (!listeStemDes.contains(stemDes) && !stemDes.isVide()) {
                listeStemDes.add(stemDes)
            }
        }
        return listeStemDes
    }

    /**
     * Modification des critères originaux pour VPAR
     */
    private fun modifieCriteresOriginauxVPAR(entree: EntreeGrec, criteres: Inflexion): Inflexion {
        val critOrigin = criteres.copy()
        critOrigin.pos = "VPAR"

        // Apart from the listed entry, FUTPERF for decl1 2 always yields no participle form.
        if (criteres.temps == "FUTPERF" && entree.decl1 == 2 && entree.motsimple != "isthmi") {
            critOrigin.decl1 = 99
            return critOrigin
        }
        // Active participles are looked up among PRES rows unless a tense branch below sets
        // another tense.
        if (criteres.voix == "ACT") {
            critOrigin.temps = "PRES"
            if (criteres.temps == "PRES") {
                if (entree.decl1 == 1 && entree.decl2 == 4) critOrigin.decl2 = 3
                if (entree.decl1 == 1 && entree.decl2 == 5) { critOrigin.decl1 = 1; critOrigin.decl2 = 2 }
                if (entree.decl1 == 1 && entree.decl2 == 30) { critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
                if (entree.decl1 == 1 && entree.decl2 == 11) { critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
                if (entree.decl1 == 2 && entree.decl2 == 3) {
                    // For decl 2/3 only the masculine singular nominative and vocative keep 2/3
                    // endings, and every other cell uses 1/1.
                    if (criteres.nombre != "S" || criteres.genre != "M" || (criteres.cas != "NOM" && criteres.cas != "VOC")) {
                        critOrigin.decl1 = 1; critOrigin.decl2 = 1
                    }
                }
                if (entree.decl1 == 2 && entree.decl2 == 11) { critOrigin.decl1 = 2; critOrigin.decl2 = 1 }
                if (entree.decl1 == 2 && entree.decl2 == 21) { critOrigin.decl1 = 2; critOrigin.decl2 = 2 }
                if (entree.decl1 == 2 && entree.decl2 == 22) { critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
                if (entree.decl1 == 2 && (entree.decl2 ?: 0) >= 50) { critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
            }
            if (criteres.temps == "FUT") {
                critOrigin.decl1 = 1; critOrigin.decl2 = 1
                if (entree.decl1 == 1 && entree.decl2 == 11) { critOrigin.decl1 = 1; critOrigin.decl2 = 3 }
                if (entree.motsimple == "eidw") { critOrigin.decl1 = 99; critOrigin.decl2 = 99 }
            }
            if (criteres.temps == "AOR2") {
                if (entree.decl1 == 1) { critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
                if (entree.decl1 == 2) {
                    // critOrigin.decl2 still holds the entry's decl2 here, because the PRES branch
                    // above runs only for temps PRES.
                    if (critOrigin.decl2 == 1 || critOrigin.decl2 == 2) {
                        critOrigin.decl1 = entree.decl1!!
                        critOrigin.decl2 = entree.decl2!!
                    }
                    if (critOrigin.decl2 == 3) {
                        critOrigin.temps = "PRES"
                        if (criteres.nombre != "S" || criteres.genre != "M" ||
                            (criteres.cas != "NOM" && criteres.cas != "VOC")) {
                            critOrigin.decl1 = 1; critOrigin.decl2 = 1
                        }
                    }
                    if (critOrigin.decl2 == 21) { critOrigin.temps = "PRES"; critOrigin.decl1 = 2; critOrigin.decl2 = 2 }
                }
            }
            if (criteres.temps == "AOR1") { critOrigin.decl1 = 2; critOrigin.decl2 = 1
                if (entree.decl1 == 2 && entree.decl2 == 3) { critOrigin.decl1 = 99 }
            }
            if (criteres.temps == "PERF1" || criteres.temps == "PERF2") {
                critOrigin.temps = "PERF"; critOrigin.decl1 = 3; critOrigin.decl2 = 1
            }
            // Runs after the PERF branch, so for decl 2/1 entries PERF2 uses row 3/2 instead of
            // 3/1.
            if (entree.decl1 == 2 && entree.decl2 == 1 && criteres.temps == "PERF2") {
                critOrigin.temps = "PERF"; critOrigin.decl1 = 3; critOrigin.decl2 = 2
            }
        }
        // Middle participles of every tense use the PRES 1/1 middle endings.
        if (criteres.voix == "MID") { critOrigin.temps = "PRES"; critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
        // Passive participles use the middle endings, except the aorists, which use active 2/2
        // rows.
        if (criteres.voix == "PASS") { critOrigin.temps = "PRES"; critOrigin.voix = "MID"
            critOrigin.decl1 = 1; critOrigin.decl2 = 1
            if (criteres.temps == "AOR1" || criteres.temps == "AOR2") {
                critOrigin.decl1 = 2; critOrigin.decl2 = 2; critOrigin.voix = "ACT"
            }
        }
        // Because it runs last, this overrides every earlier voice and tense mapping for FUT on
        // decl1 2 entries with decl2 of 50 or more.
        if (entree.decl1 == 2 && (entree.decl2 ?: 0) >= 50 && criteres.temps == "FUT") {
            critOrigin.temps = "PRES"; critOrigin.voix = "MID"; critOrigin.decl1 = 1; critOrigin.decl2 = 1
        }
        return critOrigin
    }

    /**
     * Recherche stem/désinence pour une déclinaison
     */
    private fun rechercheStemDesinenceDeclinaison(
        entree: EntreeGrec,
        listeInflexions: List<Inflexion>,
        criteres: Inflexion
    ): List<StemDesinence> {
        val listeStemDes = mutableListOf<StemDesinence>()
        val listeIndInfl = mutableListOf<Int>()
        val listeInflexFiltree = mutableListOf<Inflexion>()

        val critOrigin = modifieCriteresOriginaux(entree, criteres)
        var decl2Ok = false

        for (indInfl in listeInflexions.indices) {
            val inflex = listeInflexions[indInfl]
            val posOK = (inflex.pos == critOrigin.pos) && inflex.decl1 == critOrigin.decl1
            // A row with decl2 = 0 applies to every subclass of its decl1.
            val decl2OK = (inflex.decl2 == critOrigin.decl2 || inflex.decl2 == 0)
            var casEtNombreOK = (inflex.cas == critOrigin.cas) && (inflex.nombre == critOrigin.nombre)
            // Voice and tense are checked only for participles, so noun and adjective rows match
            // on case, number and gender alone.
            if (critOrigin.pos == "VPAR") {
                casEtNombreOK = casEtNombreOK && (inflex.voix == critOrigin.voix) && (inflex.temps == critOrigin.temps)
            }
            val genreOK = correspondGenre(inflex.genre, critOrigin.genre)

            if ((critOrigin.decl2!! > 0) && (inflex.decl2 == critOrigin.decl2)
                && posOK && decl2OK && casEtNombreOK && genreOK) {
                decl2Ok = true
            }
            if (posOK && decl2OK && casEtNombreOK && genreOK) {
                listeInflexFiltree.add(inflex)
            }
        }

        for (indFlexFiltree in listeInflexFiltree.indices) {
            if (decl2Ok) {
                if (listeInflexFiltree[indFlexFiltree].decl2 == critOrigin.decl2) {
                    listeIndInfl.add(indFlexFiltree)
                }
            } else {
                listeIndInfl.add(indFlexFiltree)
            }
        }

        val stems = arrayOf(entree.stem1, entree.stem2, entree.stem3, entree.stem4,
                           entree.stem5, entree.stem6, entree.stem7, entree.stem8, entree.stem9)

        for (indInf in listeIndInfl) {
            val inflex = listeInflexFiltree[indInf]
            val stemDes = StemDesinence()
            // numRad is 1-based, picking stem1 to stem9, and a value outside 1 to 9 throws. A null
            // stem becomes "".
            stemDes.stem = stems[inflex.numRad - 1] ?: ""
            stemDes.desinence = inflex.term

            val modifStemDes = modifieStemPourDeclinaison(entree, critOrigin, criteres, stemDes)
            modifStemDes.toUnicode()

            if ((critOrigin.decl1 == 99) || (critOrigin.decl2 == 99)) {
                modifStemDes.stem = ""
                modifStemDes.desinence = ""
            }
            if (critOrigin.decl2 == 98) {
                modifStemDes.desinence = ""
            }
            if (!listeStemDes.contains(modifStemDes) && !modifStemDes.isVide()) {
                listeStemDes.add(modifStemDes)
            }
        }
        return listeStemDes
    }

    /**
     * Modifie le stem et la désinence selon la partie du discours de l'entrée
     */
    private fun modifieStemPourDeclinaison(
        entree: EntreeGrec,
        critOrigin: Inflexion,
        criteres: Inflexion,
        stemDes: StemDesinence
    ): StemDesinence {
        val result = stemDes.copy()

        // Parts of speech not listed return the inflected form unchanged.
        return when {
            entree.pos == "ADJ" -> modifieStemDesPourDeclinaisonADJ(entree, critOrigin, stemDes)
            entree.pos == "N" -> modifieStemDesPourDeclinaisonNOM(entree, critOrigin, stemDes)
            entree.pos == "PRON" -> modifieStemDesPourDeclinaisonPRON(entree, critOrigin, stemDes)
            entree.pos == "NUM" -> modifieStemDesPourDeclinaisonNUM(entree, critOrigin, stemDes)
            else -> result
        }
    }

    /**
     * Modification des critères originaux selon la partie du discours
     */
    private fun modifieCriteresOriginaux(entree: EntreeGrec, criteres: Inflexion): Inflexion {
        // Dispatch depends on criteres.pos, not entree.pos, which is why the participle paths set
        // pos to "VPAR" first.
        return when {
            criteres.pos == "V" -> modifieCriteresOriginauxVerbe(entree, criteres)
            criteres.pos == "ADJ" -> modifieCriteresOriginauxADJ(entree, criteres)
            criteres.pos == "N" -> modifieCriteresOriginauxNom(entree, criteres)
            criteres.pos == "PRON" -> modifieCriteresOriginauxPRON(entree, criteres)
            criteres.pos == "NUM" -> modifieCriteresOriginauxNUM(entree, criteres)
            criteres.pos == "VPAR" -> modifieCriteresOriginauxVPAR(entree, criteres)
            else -> criteres.copy()
        }
    }

    /**
     * Crée une chaîne de spans HTML avec tous les éléments de la liste
     */
    private fun metLesSpanListe(listeStemDes: List<StemDesinence>): String {
        var result = ""
        for (stemDes in listeStemDes) {
            result += metLesSpan(stemDes)
            // Because the lists are deduplicated, only the last element equals it, so [a, b, c]
            // gives "a, b, c". An empty list gives "".
            if (stemDes != listeStemDes[listeStemDes.size - 1]) {
                result += ", "
            }
        }
        return result
    }

    /**
     * Met en forme en HTML l'affichage du stem et de la desinence
     */
    private fun metLesSpan(stemDes: StemDesinence): String {
        var mot = ""
        // Throws if any of stem, desinence or suffixe is null.
        val stem = stemDes.stem!!
        val desinence = stemDes.desinence!!
        val suffixe = stemDes.suffixe!!

        // A stem of "zzz" or "" renders nothing. A stem of "." means the ending is the whole word.
        if (stem != "zzz" && stem != "") {
            if (stem == ".") {
                mot += "<span class=\"motGrec\">${desinence}</span>"
            } else {
                // With no ending, the stem and suffix share a single span. Otherwise the ending
                // gets its own termCoul span.
                if (desinence == "") {
                    mot += "<span class=\"motGrec\">${stem}${suffixe}</span>"
                } else {
                    mot += "<span class=\"motGrec\">$stem</span><span class=\"termCoul\">$desinence</span><span class=\"motGrec\">$suffixe</span>"
                }
            }
        }
        return mot
    }

    /**
     * Recherche de définition d'une entrée
     */
    fun trouveDef(entree: EntreeGrec, ordreDics: String): String {
        val trouveDef = TrouveDef()
        val dbUser = BaseDict_User(mContext)
        return trouveDef.trouveDefEntree(dbBase, dbUser, entree, ordreDics)
    }

    /**
     * Désinstalle le dictionnaire Bailly
     */
    fun desinstalleBailly() {
        val dbUser = BaseDict_User(mContext)
        dbUser.desinstalleBailly()
    }

    /**
     * Récupère la définition Liddell d'une entrée
     */
    fun getDefPourEntree(entree: EntreeGrec): EntreeGrec {
        val entreeDef = dbBase.getDefLiddellPourEntree(entree)
        // Throws if the Liddell lookup returns a null definition.
        entreeDef.def = metEnFormeDef(entreeDef.def!!)
        return entreeDef
    }

    /**
     * Récupère les définitions pour une liste d'entrées
     */
    fun rechercheListeDefs(listeEntrees: List<EntreeGrec>): String {
        var defs = ""
        val listeDetails = dbBase.getListeDefs(listeEntrees)
        for (entreeDef in listeDetails) {
            // Each definition becomes its own section followed by two breaks, and the whole string
            // is formatted once at the end.
            defs += "<section>${entreeDef.def}</section><BR><BR>"
        }
        return metEnFormeDef(defs)
    }

    /**
     * Convertit un mot du beta code en unicode
     */
    fun metEnFormeMot(mot: String): String {
        return Grec_Utiles.convertBeta2Unicode(mot)
    }

    /**
     * Met en forme une définition
     */
    fun metEnFormeDef(def: String): String {
        return Grec_Utiles.metEnFormeDef(def)
    }

    /**
     * Met en forme une définition courte (sans balises)
     */
    fun metEnFormeDefCourte(def: String): String {
        var defCourte = Grec_Utiles.metEnFormeDef(def)
        // Strips only bare lowercase tags such as <b> or </i>. Tags with attributes or capitals
        // such as <BR> stay.
        val regex = "<[a-z0-9/]+>".toRegex()
        defCourte = defCourte.replace(regex, "")
        return defCourte
    }

    /**
     * Recherche une entrée Full Text Search
     */
    fun rechercheEntreesFTS(mot: String, langue: Int = 1): List<ResultatFTS> {
        // Only 1 selects the LDS table. Any other value searches Bailly in the user database.
        return if (langue == 1) {
            rechercheEntreesFTS_LDS(mot)
        } else {
            rechercheEntreesFTS_Bailly(mot)
        }
    }

    /**
     * Recherche FTS dans LDS
     */
    private fun rechercheEntreesFTS_LDS(mot: String): List<ResultatFTS> {
        return dbBase.getListeDefsFTS(mot)
    }

    /**
     * Recherche FTS dans Bailly
     */
    private fun rechercheEntreesFTS_Bailly(mot: String): List<ResultatFTS> {
        val dbBailly = BaseDict_User(mContext)
        return dbBailly.getListeBailly_FTS(mot)
    }

    /**
     * Récupère la liste des définitions FTS
     */
    fun getListeDefsFTS(mot: String): List<ResultatFTS> {
        return dbBase.getListeDefsFTS(mot)
    }
}

package com.sylebex.dcad.projetgrec2

/** Analyse morphologique des formes grecques : désinences possibles, lemmes et inflexions correspondants. */
class Analyses(private val dbBase: DB_BaseGrec) : FlexionAnalyse() {

    /**
     * Return true if desPossible can be a possible desinence
     */
    fun isDesinencePossible(desPossible : String) : Boolean {
        if (desPossible.isEmpty()) // lemmes avec terminaison voyelle
            return true

        val lettresIncompatibles = listOf("b", "g", "d", "z", "q", "k", "l", "p", "r", "f", "x", "c", "y")
        // Safe because the empty case returned above.
        val debutDesinence = desPossible.substring(0,1)
        if (lettresIncompatibles.contains(debutDesinence))   // aucune désinence ne commence par ces lettres
            return false

        // The i, n and t rules run before the length rules and decide those desinences alone. For
        // example, "ntai" is accepted, and "ias" or "iais" pass with at most two letters after
        // "ia".
        if (debutDesinence == "i") {
            return desPossible == "i" || desPossible == "in" || desPossible == "is" || (desPossible.startsWith("ia")&& desPossible.length <=4)
        }
        if (debutDesinence == "n") {
            return desPossible == "n" || desPossible == "ntai" || desPossible == "nto"
        }
        if (debutDesinence == "t") {
            return desPossible == "tai" || desPossible == "to"
        }
        if (desPossible.length == 10) {
            return desPossible.startsWith("hsoumen")
        }
        if (desPossible.length == 9) {
            return desPossible.startsWith("hsomen")
        }
        if (desPossible.length == 8) {
            return desPossible.startsWith("hso") || desPossible.startsWith("somen") || desPossible.startsWith("oumen")
        }
        if (desPossible.length == 7) {
            val debutDesinence = desPossible.substring(0,2)
            return listOf("as", "es", "hs", "os", "ou",   "so", "uo", "us",   "wm").contains(debutDesinence)
        }
        // A 6-letter desinence must start with one of these letters; shorter ones that reach here
        // are accepted.
        if (desPossible.length == 6 && (debutDesinence !in listOf("a", "e", "h", "m", "o", "s", "u", "w")))
            return false

        return true
    }



    /** Recherche dans la base de données de lemmes possibles pour la forme recherchée */
    fun trouveLemmesPossibles(motRecherche: FormeAnalyse, listeDesPossibles: List<FormeAnalyse>, optionCasse : Int = 0): List<EntreeGrec> {
        val listeDerivatifs = mutableListOf<String>()   // liste des radicaux à chercher dans la base
        for (possible in listeDesPossibles) {
            listeDerivatifs.add(possible.stem)
        }
        val listeEntreesGrec = dbBase.rechercheListeLemmesDsTable(listeDerivatifs)
        val listeEntreesPossibles : MutableList<EntreeGrec> = mutableListOf()
        if (listeEntreesGrec.size > 0) {
            for (entreeGrec in listeEntreesGrec) {
                if (entreeGrec.codeStems != "")
                    entreeGrec.adapteCodeStems()
                val motsimple = entreeGrec.motsimple
                var ajouteLemme  = true
                // motsimple must be non-empty here, otherwise substring throws.
                val caractereDebut = motsimple.substring(0,1)
                if (caractereDebut in getVoyelles()) {
                    // traite les esprits
                    val esprit1 = entreeGrec.mot.contains("(") && !(motRecherche.formeBeta.contains("("))
                    val esprit2 = entreeGrec.mot.contains(")") && !(motRecherche.formeBeta.contains(")"))
                    if (esprit1 || esprit2) {
                        ajouteLemme = (motRecherche.formeBeta == motRecherche.formeSimple)
                        ajouteLemme = ajouteLemme || (motRecherche.formeBeta == motRecherche.formeSimple + motRecherche.suffixe)
                    }
                }
                if (motRecherche.suffixe != "")
                    // A non-empty suffix must also end the lemma's motsimple.
                    ajouteLemme = ajouteLemme && (entreeGrec.motsimple.endsWith(motRecherche.suffixe))
                if (ajouteLemme) {
                    listeEntreesPossibles.add(entreeGrec)
                }
            }
        }

        return listeEntreesPossibles
    }


    /** Return, for each given EntreeGrec object, the list of FormeAnalyse objects whose stem belongs to that entry.
     * The n-th set of desinences corresponds to the n-th EntreeGrec object
      */
    fun tableDesinences(enregs: List<EntreeGrec>, listeDesPossibles: List<FormeAnalyse>): List<List<FormeAnalyse>>{
        val desinences = mutableListOf<List<FormeAnalyse>>()
        for (enreg in enregs) {          // for each entry (lemma corresponding to the analyzed stem)
            val listeDesinences = mutableListOf<FormeAnalyse>()
            val pos = enreg.pos
            val listeStems = enreg.listeStems
            var estTrouve = false
            for (forme in listeDesPossibles) {
                if (forme.stem in listeStems) {     // si le stem correspond
                    // Desinences of 5 or more letters are kept only for V and VPAR. A non-empty
                    // desinence also needs decl1 in 1..8, while an empty one is kept regardless.
                    if (forme.desinence.length < 5 || (pos == "V" || pos == "VPAR")) {
                        if (forme.desinence.isNotEmpty()) {
                            if (enreg.decl1 in 1..8)
                                listeDesinences.add(forme)
                        }
                        else
                            listeDesinences.add(forme)
                        estTrouve = true
                    }
                }
            }
            // Every entry gets a list, possibly empty, so result index n always matches enregs
            // index n.
            if (estTrouve)
                desinences.add(listeDesinences)
            else
                desinences.add(listOf())
        }
        return desinences
    }


    /** Return, for each Inflexion object, the list of FormeAnalyse objects having the same desinence.
      * @param listeFormes : list of FormeAnalyse objects
      * @param listeInflexions : list of Inflexion objects
      * @return one list of matching FormeAnalyse objects per Inflexion object, in the same order
     */
    fun correspondanceFormeInflexion(
        listeFormes: List<FormeAnalyse>, listeInflexions: List<Inflexion>)
    : List<List<FormeAnalyse>>{
        val listeDesinencesMatchant = mutableListOf<List<FormeAnalyse>>()
        for (desinence in listeInflexions) {      // for each desinence of the list in the database
            val desinencesPossibles = mutableListOf<FormeAnalyse>()
            for (forme in listeFormes) {
                // Matching is exact on term, and one form may appear under several inflexions. The
                // result has one list per inflexion.
                if (forme.desinence == desinence.term)
                    desinencesPossibles.add(forme)
            }
            listeDesinencesMatchant.add(desinencesPossibles)
        }
        return listeDesinencesMatchant
    }


    /** Critères SQL de recherche des désinences pour un nom */
    fun criteresRechercheDesinencesNom(
        formeRecherchee: FormeAnalyse,
        desinences: List<FormeAnalyse>,
        lemme: EntreeGrec,
        endingsYN: Boolean
    ): String {
        // decl2 <= lemma decl2 also brings in the shared decl2 0 rows; correspondCriteresNom later
        // keeps only exact or 0.
        var criteres = "decl1 = ${lemme.decl1} AND decl2 <= ${lemme.decl2} AND pos = 'N'"
        if (lemme.motsimple == "oidipous")
            criteres = "(decl1 = 3 OR decl1 = 2) AND decl2 <= 2 AND pos = 'N'"
        if (lemme.motsimple == "osse" && formeRecherchee.formeSimple == "osse")
            criteres = "decl1 = 3 AND decl2 <= 1 AND pos = 'N'"
        return criteres
    }


    /** Verification que la forme recherchée (que l'on veut analyser)
     * correspond avec les critères de 1 désinence de recherche et son lemme.
     * @param forme représente la forme à analyser
     * @param entree entrée provenant de la base de lemmes
     * @param desinence désinence trouvée dans la base de désinences
     * @return true si la désinence ainsi que le lemme ont des attributs (déclinaison, cas, nombre)
     * qui correspondent
     */
    fun correspondCriteresNom(forme: FormeAnalyse, entree: EntreeGrec, desinence: Inflexion): Boolean {
        val memeDecl1 = entree.decl1 == desinence.decl1
        val memeDecl2 = entree.decl2 == desinence.decl2
        // decl2 0 marks endings shared by every sub-declension of decl1.
        val decl2Commune = desinence.decl2 == 0
        val correspond = memeDecl1 && (memeDecl2 || decl2Commune)
        // These special cases return before the general rule and so override it. For osse, plural
        // GEN and DAT still fall through to the general rule.
        if (entree.decl1 == 3 && entree.decl2 == 32 && (desinence.nombre == "D" || desinence.nombre == "P") && desinence.decl2 == 3)
            return true
        if (entree.decl1 == 3 && entree.decl2 == 33 && (desinence.nombre == "D" || desinence.nombre == "P"))
            return false
        if (entree.motsimple == "oidipous" && desinence.decl1 == 2 && desinence.nombre == "S")
            return true
        if (entree.motsimple == "ornis" && desinence.decl2 == 3 && desinence.nombre == "P" && desinence.cas != "DAT" && desinence.cas != "GEN")
            return true
        if (entree.motsimple == "osse") {
            if (desinence.nombre == "S")
                return false
            if (desinence.nombre == "D")
                return desinence.decl1 == 3 && desinence.cas == "NOM"
            if (desinence.nombre == "P" && desinence.cas != "GEN" && desinence.cas != "DAT")
                return false
        }
        return correspond
    }

    /** trouve les désinences possibles du lemme sur base de la forme retrouvée
     */
    fun desinencesPossiblesPourLemmeNom(
        forme: FormeAnalyse,
        lemme: EntreeGrec,
        desinence: Inflexion,
        formeSansSuffixe: Boolean,
        optionDeCasse:Int): List<Inflexion> {

        val desinencesTrouvees = mutableListOf<Inflexion>()
        val desinencePossible = desinence.copy()
        val genreArticle = article2genre(lemme.genre)
        // on vérifie que le genre de cette désinence correspond avec celui du lemme
        var ajouteDesinence =
            correspondGenre(desinence.genre, genreArticle) || lemme.type == "HETEROCL"
        // A lemma without a gender accepts a desinence of any gender.
        ajouteDesinence = ajouteDesinence || lemme.genre.isEmpty()
        // cas particulier de ous au datif pluriel
        ajouteDesinence =
            ajouteDesinence || (lemme.motsimple == "ous" && desinence.genre == "C" && desinence.cas == "DAT" && desinence.nombre == "P")

        val criteresOk = correspondCriteresNom(forme, lemme, desinence)

        if (criteresOk && ajouteDesinence) {
            val stemRecherche = listOf(lemme.stem1, lemme.stem2, lemme.stem3, lemme.stem4)
            // numRad must be 1 to 4 to pick stem1..stem4; any other value makes the list access
            // throw.
            var lemmeTemp = stemRecherche[desinencePossible.numRad - 1]
            if (lemme.decl1 == 3) {
                // For decl1 3, decl2 46, 23 and 24 override the stem chosen by numRad. In 23 the
                // dative plural check comes last, so stem4 wins over the plural stem3.
                if (lemme.decl2 == 46 && desinence.cas == "DAT" && desinence.nombre == "P") {
                    lemmeTemp = lemme.stem4
                } else if (lemme.decl2 == 23) {
                    if ((desinence.nombre == "S" && (desinence.cas == "VOC" || desinence.cas == "ACC")))
                        lemmeTemp = lemme.stem3
                    if ((desinence.nombre == "P" || desinence.nombre == "D"))
                        lemmeTemp = lemme.stem3
                    if (desinence.cas == "DAT" && desinence.nombre == "P")
                        lemmeTemp = lemme.stem4
                } else if (lemme.decl2 == 24) {
                    if (desinence.nombre == "S" && desinence.cas == "VOC")
                        lemmeTemp = lemme.stem3
                    if (desinence.cas == "DAT" && desinence.nombre == "P")
                        lemmeTemp = lemme.stem4
                }
            }
            // radicaux particuliers de certains lemmes
            if (lemme.motsimple == "dakru") {
                if (desinence.nombre == "S" && desinence.cas == "NOM")
                    lemmeTemp = lemme.stem1
                else if (desinence.cas == "DAT" && desinence.nombre == "P")
                    lemmeTemp = lemme.stem2
                else
                    lemmeTemp = ""
            }
            if (lemme.motsimple == "oidipous") {
                if (desinence.nombre == "S" && desinence.decl1 == 2)
                    lemmeTemp = "oidip"
            }
            if (lemme.motsimple == "ornis" && desinence.term == "eis")
                lemmeTemp = "orn"
            if (lemme.motsimple == "osse" && desinence.term == "e")
                lemmeTemp = "oss"

            // A desinence is accepted only when the chosen stem plus its term rebuild formeSimple
            // exactly.
            if (lemmeTemp+desinence.term == forme.formeSimple)
                desinencesTrouvees.add(desinencePossible)
        }
        return desinencesTrouvees
    }

    /** trouve les desinences possibles pour le lemme observé */
    fun rechercheDesinencesPourLemme(
        formeRecherchee: FormeAnalyse,
        desinences: List<FormeAnalyse>,
        lemme: EntreeGrec,
        formeSansSuffixe: Boolean
    ): List<Inflexion> {
        if (desinences.size == 0) // aucune désinence possible
            return listOf()
        // This is the default for any pos other than N, V, ADJ, PRON and NUM.
        var termes = "decl1 = ${lemme.decl1} AND decl2 <= ${lemme.decl2} AND pos = '${lemme.pos}'"
        if (lemme.pos == "N")
            termes = criteresRechercheDesinencesNom(formeRecherchee, desinences, lemme, formeSansSuffixe)
        if (lemme.pos == "V")
            termes = criteresRechercheDesinencesVERB(formeRecherchee, desinences, lemme, formeSansSuffixe)
        if (lemme.pos == "ADJ")
            termes = criteresRechercheDesinencesADJ(formeRecherchee, desinences, lemme, formeSansSuffixe)
        if (lemme.pos == "PRON")
            termes = criteresRechercheDesinencesPRON(formeRecherchee, desinences, lemme, formeSansSuffixe)
        if (lemme.pos == "NUM")
            // The parentheses keep any OR inside the numeral criteria from splitting off the
            // appended AND clause.
            termes = "(${criteresRechercheNUM(lemme)})"
        var stems = ""
        for (desinence in desinences) {
            // Single quotes are doubled so each desinence stays one SQL string literal.
            stems += "'${desinence.desinence.replace("'", "''")}',"
        }
        // The earlier empty-list return guarantees at least one quoted item, so this only strips
        // the trailing comma. For example, desinences "os" and "ou" give 'os','ou'.
        stems = stems.substring(0, stems.length - 1)
        termes += " AND term IN ($stems) ORDER BY decl2"

        // désinence vide : le terme peut aussi être null dans la base
        if (stems == "''")
            // This replace must match, character for character, the text appended just above. Any
            // change to that spacing or wording makes this branch stop matching without error.
            termes = termes.replace("AND term IN ('')", "AND (term = '' OR term is null)")

        return dbBase.getListeInflexions(termes)
    }

    /// Détecte une forme de comparatif (2) ou de superlatif (3) d'adjectif ; 0 sinon
    private fun isCompSuperlADJ(forme: FormeAnalyse, lemme: EntreeGrec) : Int {
        // This lemma is checked first because its superlative does not contain "ist".
        if (lemme.motsimple == "ra|dios" && forme.formeSimple.startsWith("ra|st"))
            return 3
        if (forme.formeSimple.contains("ist") && !lemme.motsimple.contains("ist")) {
            return 3
        }
        if (!(forme.formeSimple.contains("ter") || forme.formeSimple.contains("tat"))) {
            return 0
        }
        if (forme.formeSimple.contains("ter") && !lemme.motsimple.contains("ter")) {
            return 2
        }
        if (forme.formeSimple.contains("tat") && !lemme.motsimple.contains("tat")) {
            return 3
        }
        // Reaching this line means the lemma itself contains "ter" or "tat". Only the ending is
        // then examined, and stem5 or stem6 must exist for a comparative or superlative.
        if (forme.formeSimple.length < 7)
            return 0
        var compar = forme.formeSimple.substring(forme.formeSimple.length - 6, forme.formeSimple.length)
        if (forme.formeSimple.endsWith("oisin") || forme.formeSimple.endsWith("aisin"))
            compar = forme.formeSimple.substring(forme.formeSimple.length - 8, forme.formeSimple.length)
        if (compar.contains("ter") && lemme.stem5 != "")
            return 2
        if (compar.contains("tat") && lemme.stem6 != "")
            return 3
        return 0
    }
    /**
     * typeQuery is 2 or 3, as returned by isCompSuperlADJ. For example, 2 gives decl1 = 1 AND
     * (decl2 = 2 OR decl2 = 0) AND pos = 'ADJ'.
     */
    private fun queryPourCompSuperlADJ(typeQuery: Int) : String {
        return "decl1 = 1 AND (decl2 = $typeQuery OR decl2 = 0) AND pos = 'ADJ'"
    }

}

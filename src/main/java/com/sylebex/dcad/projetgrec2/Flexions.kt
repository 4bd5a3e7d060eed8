package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.util.Log

class Flexions(context: Context) : FlexionAnalyse() {
    val dbBase: DB_BaseGrec = DB_BaseGrec(context)
    val mContext: Context = context
    ///////////////////////////////////////////////////////////////////////////////////////////
    //     POUR LA RECHERCHE DE FLEXIONS
    ///////////////////////////////////////////////////////////////////////////////////////////


    // QUERY DANS LA BASE pour avoir la liste des entrées correspondant au mot
    fun getListeEntrees(query: String): List<EntreeGrec> {
        return dbBase.getListeEntrees(query)
    }

    // QUERY DANS LA BASE avec un préfixe pour avoir la liste des entrées
    fun getListeEntreesSimples(query: String): List<EntreeGrec> {
        return dbBase.getListeEntreesInitiale(query) // mot commence par...
    }

    // me permet d'aussi avoir les lemmes des mots simples contenus dans l'entrée, avec leurs numgloss
    fun getListeFormesLemmata(entree: EntreeGrec): List<EntreeGrec> {
        // CONSTRUIT LA REQUETE SPECIALE POUR LES ENTREES, formatee avec juste mot, numgloss, formes (+ lemmes simples)
        val unformatedQuery =  Grec_Utiles.convertUnicode2Beta(entree.motFull)
        // INNER JOIN means a lemma without a Grec_lemmesSupp row returns nothing.
        val unformatedQuery2 = "select Grec_lemmes.mot, Grec_lemmes.num, Grec_lemmes.formes, " +
        "Grec_lemmesSupp.motsimple,  Grec_lemmesSupp.pos, Grec_lemmesSupp.formes from Grec_lemmes " +
        " INNER JOIN Grec_lemmesSupp on Grec_lemmesSupp.mot = Grec_lemmes.mot " +
        " WHERE Grec_lemmes.mot = '" + Grec_Utiles.enleveNombres(unformatedQuery ).replace(")", "]").replace("(","[").replace("'", "''") + "' " // requête de formelemmata
        Log.d(ActivitePrincipale.TAG, "query liste formes : $unformatedQuery2")
        return BaseDict_User(mContext).getFormesLemmesParQueryPourFlexions(unformatedQuery2)
    }

    fun getListeFormesLemmataOLD (entree: EntreeGrec) : List<EntreeGrec> {
        // CONSTRUIT LA REQUETE SPECIALE POUR LES ENTREES, formatee avec juste mot, numgloss, formes
        val unformatedQuery2 = "select mot, num, formes " +
        " from Grec_lemmes WHERE mot = '" + Grec_Utiles.convertUnicode2Beta(entree.motFull).replace(")", "]").replace("(","[").replace("'", "''") + "'" // requête de formelemmata
        Log.d(ActivitePrincipale.TAG, "query liste formes : $unformatedQuery2")
        return BaseDict_User(mContext).getFormesLemmesParQuery(unformatedQuery2)
    }

    fun getListeTemps(voix: String, mode: String): List<String> {
        // Any voice other than "PASS", including an empty one, gets the active/middle tenses.
        return if (voix == "PASS") getListeTempsPassif(mode)
               else getListeTempsActifMiddle(mode)
    }

    /**
     * True for the imperfect and for every aorist and pluperfect variant.
     */
    private fun isTempsSecondaire(temps: String): Boolean {
        return when {
            temps == "IMPERF" -> true
            temps.startsWith("AOR") -> true
            temps.startsWith("PLUP") -> true
            else -> false
        }
    }

    private fun getListeTempsActifMiddle(mode: String): List<String> {
        // An unknown mode gives no tenses, so that mode adds no slots.
        return when (mode) {
            "IND" -> listOf("PRES", "FUT", "IMPERF", "AOR1", "AOR2", "PERF1", "PERF2", "PLUPERF1", "PLUPERF2")
            "INF", "OPT", "VPAR" -> listOf("PRES", "FUT", "AOR1", "AOR2", "PERF1", "PERF2")
            "IMPER", "SUBJ" -> listOf("PRES", "AOR1", "AOR2", "PERF1", "PERF2")
            else -> emptyList()
        }
    }

    private fun getListeTempsPassif(mode: String): List<String> {
        // Passive: IND 5 tenses x 8 = 40 slots, SUBJ 2 x 8 = 16, IMPER 1 x 6 = 6.
        return when (mode) {
            "IND", "INF", "OPT", "VPAR" -> listOf("FUT1", "FUT2", "FUTPERF", "AOR1", "AOR2")
            "SUBJ" -> listOf("AOR1", "AOR2")
            "IMPER" -> listOf("AOR1")
            else -> emptyList()
        }
    }

    // PARTIE POUR FLEXIONS VERBES
    fun rechercheFlexionsVerbe(entree: EntreeGrec, voix: String): List<String> {
        val result = ArrayList<String>()
        // on initialise les criteres
        val criteres = Inflexion()
        criteres.pos = "V"
        criteres.voix = voix
        criteres.decl1 = entree.decl1
        criteres.decl2 = entree.decl2
        println("Flexions : revoir participes, et ajouter l'esprit si voyelle initiale ...")
        // Rows are taken up to the entry's decl2 and sorted by it, so generic lower classes come
        // before the specific one.
        var idQuery = " decl1 = " + criteres.decl1 + " and decl2 <= " + entree.decl2 + " and pos = 'V' order by decl2"
        if(entree.decl1 == 2) {
            idQuery = " decl1 <= " + criteres.decl1 + " and decl2 <= " + entree.decl2 + " and pos = 'V' order by decl2"
            if(entree.decl2 == 11)
                // These classes use only their own decl2 plus the basic classes 0-1 (or 0-2), not
                // every value up to 11, 21 or 22.
                idQuery = " decl1 <= " + criteres.decl1 + " and (decl2 = 11 or decl2 <= 1) and pos = 'V' order by decl2"
            if(entree.decl2 == 21)
                idQuery = " decl1 <= 2 and (decl2 = 21 or decl2 <= 2) and pos = 'V' order by decl2"
            if(entree.decl2 == 22)
                idQuery = " decl1 <= 2 and (decl2 = 22 or decl2 <= 2) and pos = 'V' order by decl2"
        }
        // This applies after the decl1 2 branch and replaces whatever query it built.
        if(entree.motsimple == "eidw")
            idQuery = " decl1 <= 2 and decl2 <= 2 and pos = 'V' order by decl2"
        val listeInflexionsDsBase = dbBase.getListeInflexions(idQuery)
        criteres.mode = "IND"
        // The mode order fixes the output layout. For an active verb: IND 9 tenses x 8 = 72, SUBJ
        // 5 x 8 = 40, OPT 6 x 8 = 48, IMPER 5 x 6 = 30, INF 6 x 1 = 6, then the participles.
        result.addAll(getPartiesFlexionsVerbe(entree, criteres, listeInflexionsDsBase))
        criteres.mode = "SUBJ"
        result.addAll(getPartiesFlexionsVerbe(entree, criteres, listeInflexionsDsBase))
        criteres.mode = "OPT"
        result.addAll(getPartiesFlexionsVerbe(entree, criteres, listeInflexionsDsBase))
        criteres.mode = "IMPER"
        result.addAll(getPartiesFlexionsVerbe(entree, criteres, listeInflexionsDsBase))
        criteres.mode = "INF"
        result.addAll(getPartiesFlexionsVerbe(entree, criteres, listeInflexionsDsBase))
        // les participes
        result.addAll(rechercheFlexionsVParPourVerbe(entree, voix))
        return result
    }

    // Construit les formes d'un mode, temps par temps et personne par personne
    private fun getPartiesFlexionsVerbe(entree: EntreeGrec, critere: Inflexion, listeInflexionsDsBase: List<Inflexion>): List<String> {
        var criteres = critere
        val result2 = ArrayList<Inflexion>()
        val result = ArrayList<String>()
        // The tense list follows the caller's voice, not the deponent override below.
        val listeTemps = getListeTemps(criteres.voix, criteres.mode)
        var listeInflexions: List<Inflexion> = emptyList()
        // Tense, number and person are written on criteresOrigin, never on critere, so the caller
        // can reuse it for the next mode.
        val criteresOrigin = criteres.copy() // copie des critères, modifiée pendant la recherche
        if (criteresOrigin.voix.isEmpty()) criteresOrigin.voix = "ACT"
        // Deponents are matched against passive endings, and an empty voice defaults to active.
        if (entree.type == "DEP") criteresOrigin.voix = "PASS"
        // INF and IMPER keep only rows of their own mode, and finite modes drop the non-finite
        // ones. Any other mode leaves the list empty, so nothing matches.
        if (criteres.mode == "INF" || criteres.mode == "IMPER") {
            // on ne garde que les inflexions du même mode
            val listeInflexions2 = ArrayList<Inflexion>()
            for (element in listeInflexionsDsBase) {
                if (element.mode == criteres.mode) listeInflexions2.add(element)
            }
            listeInflexions = listeInflexions2
        }
        if (criteres.mode == "IND" || criteres.mode == "SUBJ" || criteres.mode == "OPT") {
            // on exclut INF, VPAR et IMPER
            val listeInflexions2 = ArrayList<Inflexion>()
            for (element in listeInflexionsDsBase) {
                if (!(element.mode == "INF" || element.mode == "VPAR" || element.mode == "IMPER")) listeInflexions2.add(element)
            }
            listeInflexions = listeInflexions2
        }
        val nombrePersonnesConjugaison = nombrePersonnesConjugaison(criteres.mode)
        for (temps in listeTemps) {
            criteresOrigin.temps = temps
            if(testeStemVidePourTemps(entree, criteresOrigin)) {
                // A tense with an empty stem still fills its slots with empty strings, so every
                // tense adds exactly nombrePersonnesConjugaison entries and positions stay aligned
                // for the caller.
                for (i in 1..nombrePersonnesConjugaison) {
                    result.add("")
                }
                continue //on passe au temps suivant
            }
            var criteresAvecVoixModifiee = modifieCriteresOriginauxVerbe(entree, criteresOrigin)
            for (j in listeInflexions.indices) {
                val inflexion = listeInflexions[j]
                val conditionsuf1 = (inflexion.voix == criteresAvecVoixModifiee.voix && inflexion.temps == criteresAvecVoixModifiee.temps && inflexion.mode == criteresAvecVoixModifiee.mode)
                val conditionsuf2 = (inflexion.voix == criteresOrigin.voix && inflexion.temps == criteresOrigin.temps && inflexion.mode == criteresOrigin.mode)
                // si on a une décl2 = 0 dans la base, c'est pour tous les verbes de cette decl1
                var conditionSuffixe = !(!(inflexion.decl2 == criteresAvecVoixModifiee.decl2) && !(inflexion.decl2 == 0))
                if(entree.decl1 == 1 && entree.decl2 == 6) // pour les 6 on teste aussi 0 et 6
                    // For 1/6, rows with decl2 6 are also accepted, and for 1/61 below, rows with
                    // 6 and 61.
                    conditionSuffixe = !(!(inflexion.decl2 == criteresAvecVoixModifiee.decl2) && !(inflexion.decl2 == 0) && !(inflexion.decl2 == 6))
                if (entree.decl1 == 1 && entree.decl2 == 61) // pour les 61 on teste aussi 0, 61 et 6
                    conditionSuffixe = !(!(inflexion.decl2 == criteresAvecVoixModifiee.decl2) && !(inflexion.decl2 == 0) && !(inflexion.decl2 == 61) && !(inflexion.decl2 == 6))
                if (entree.decl1 == 2 && (entree.decl2 == 11 || entree.decl2 == 21))
                    conditionSuffixe = !(!(inflexion.decl2 == criteresAvecVoixModifiee.decl2) && !(inflexion.decl2 == 0) && !(inflexion.decl2 == entree.decl2))
                if (entree.decl1 == 2 && criteres.mode == "INF" && !criteresOrigin.temps.startsWith("AOR"))
                    // For decl1 2 infinitives outside the aorist, only rows that are themselves
                    // decl1 2 are kept.
                    conditionSuffixe = (inflexion.decl1 == 2 && conditionSuffixe)
                // A row matches if voice, tense and mode agree with either the original criteria
                // or the voice-adjusted ones.
                if (conditionsuf1 || conditionsuf2) {
                    if (conditionSuffixe) {
                        result2.add(inflexion)
                    }
                }
            }
            criteresOrigin.nombre = "S"
            criteresAvecVoixModifiee.nombre = "S"
            var personne: Int
            for (k in 1..nombrePersonnesConjugaison) {
                // With 8 slots, k 1..3 give singular persons 1-3, k 4-5 give dual persons 2-3 and
                // k 6-8 give plural persons 1-3. The number is only ever raised, because k
                // increases and it starts at "S".
                if (nombrePersonnesConjugaison == 8) {
                    personne = k
                    if (k > 3 && k < 6) {
                        personne = k - 2
                        criteresOrigin.nombre = "D"
                        criteresAvecVoixModifiee.nombre = "D"
                    }
                    if (k > 5) {
                        personne = k - 5
                        criteresOrigin.nombre = "P"
                        criteresAvecVoixModifiee.nombre = "P"
                    }
                } else personne = k
                // With 6 slots (imperative, no first person), k 1-2 give singular 2-3, k 3-4 give
                // dual 2-3 and k 5-6 give plural 2-3.
                if (nombrePersonnesConjugaison == 6) {
                    if (k < 3) personne = k + 1
                    if (k > 2 && k < 5) {
                        personne = k - 1
                        criteresOrigin.nombre = "D"
                        criteresAvecVoixModifiee.nombre = "D"
                    }
                    if (k > 4) {
                        personne = k - 3
                        criteresOrigin.nombre = "P"
                        criteresAvecVoixModifiee.nombre = "P"
                    }
                }
                criteresOrigin.personne = personne.toString()
                criteresAvecVoixModifiee.personne = personne.toString()
                // This is recomputed after the person and number are set, so the adjusted criteria
                // describe this exact slot.
                criteresAvecVoixModifiee = modifieCriteresOriginauxVerbe(entree, criteresOrigin)
                // ICI ON RECHERCHE LES STEM ET ON LEUR APPLIQUE LES TERMINAISONS
                var listeTotaleStemDes = rechercheStemDesinenceVerbe(entree, result2, criteresOrigin, criteresAvecVoixModifiee)
                var terminaison = metLesSpanListe(listeTotaleStemDes)
                var nomSuppParticiple = ""
                if (criteresAvecVoixModifiee.mode == "SUBJ" || criteresAvecVoixModifiee.mode == "OPT" || (criteresAvecVoixModifiee.mode == "IMPER" && criteresAvecVoixModifiee.voix != "MID")) {
                    // The perfect of these modes is built from the perfect participle plus an
                    // auxiliary. Depending on decl1/decl2, that form replaces the simple ending,
                    // is appended to it, or is dropped.
                    if (temps == "PERF1") {
                        // forme périphrastique : participe parfait + auxiliaire
                        var stemDesAux = StemDesinence()
                        if(criteresAvecVoixModifiee.mode == "SUBJ") stemDesAux = getStemDesinenceAuxiliaireSubjPerf(criteresAvecVoixModifiee.nombre, personne)
                        else if(criteresAvecVoixModifiee.mode == "OPT") stemDesAux = getStemDesinenceAuxiliaireOptPerf(criteresAvecVoixModifiee.nombre, personne, false)
                        if(criteresAvecVoixModifiee.mode == "IMPER") stemDesAux = getStemDesinenceAuxiliaireImperPerf(criteresAvecVoixModifiee.nombre, personne)
                        val criteresPart = Inflexion("VPAR", 3, entree.decl2, "NOM", "M", "S", "PERF1", "", criteresAvecVoixModifiee.voix, "1")
                        val desinence1 = rechercheFlexionUniqueVParPourVerbe(entree, criteresPart)
                        stemDesAux.toUnicode()
                        nomSuppParticiple = if (!desinence1.isVide()) metLesSpan(desinence1) + " " + metLesSpan(stemDesAux)
                                            else ""

                        if(entree.decl1 == 2) {
                            if(entree.decl2 == 1) nomSuppParticiple = ""
                            if(entree.decl2 == 3) { terminaison = nomSuppParticiple; nomSuppParticiple = "" }
                            if(entree.decl2 == 2 || entree.decl2 == 4) { terminaison = nomSuppParticiple; nomSuppParticiple = ""
                            }
                            if(entree.decl2 == 21 || entree.decl2 == 11) {
                                nomSuppParticiple = ""
                            }
                            if("hmi".contentEquals(entree.motsimple)) {
                                nomSuppParticiple = ""
                                terminaison = ""
                            }
                        }
                        if(entree.decl1 == 1) {
                            if(entree.decl1 == 1 && entree.decl2 > 1) { terminaison = nomSuppParticiple; nomSuppParticiple = "" }
                            if(entree.decl1 == 1 && entree.decl2 == 1) {
                                // For 1/1, when a simple form exists, the participle form follows
                                // it on a new line after a comma.
                                if(!terminaison.contentEquals("")) nomSuppParticiple = ",<BR> $nomSuppParticiple"
                            }
                            if(entree.decl2 == 6 || entree.decl2 == 61 ) { terminaison = ""; nomSuppParticiple = ""
                            }
                            if(entree.decl2 == 12 ) { terminaison = ""; nomSuppParticiple = ""
                            }
                        } // conditions sur la decl1 et decl2 sur les terminaisons du parfait
                    } else nomSuppParticiple = ""
                    if(temps == "PERF2") if(entree.decl1 == 1 && entree.decl2 > 1) { nomSuppParticiple = ""; terminaison = "" }
                }
                // 3e personne du pluriel du parfait et du plus-que-parfait moyen/passif : forme périphrastique
                if (criteresOrigin.mode == "IND" && (criteresOrigin.voix == "MID" || criteresOrigin.voix == "PASS")) {
                    if( criteresOrigin.temps.startsWith("PERF") || criteresOrigin.temps.startsWith("PLUPERF") ) {
                        if(criteresOrigin.nombre == "P" && criteresOrigin.personne == "3") {
                            if( entree.stem7.isNotEmpty() && terminaison.isNotEmpty()) {
                                // les labiales, palatales, s, l, n
                                val conson = entree.stem7.substring(entree.stem7.length - 1)
                                if (getLabial().contains(conson) || getPalatal().contains(conson) || conson == "s" || conson == "l" || conson == "n") {
                                    val criteresVPAR = Inflexion("VPAR", 3, 1, "NOM", "M", "P", "PERF1", "", "MID", "1")
                                    val desinence1 = rechercheFlexionUniqueVParPourVerbe(entree, criteresVPAR)
                                    if (criteresOrigin.temps.startsWith("PERF")) {
                                        val desinenceAux = StemDesinence("ei)s", "i/")
                                        desinenceAux.toUnicode()
                                        terminaison = metLesSpan(desinence1) + " " +
                                                metLesSpan(desinenceAux)
                                        nomSuppParticiple = ""
                                    }
                                    if (criteresOrigin.temps.startsWith("PLUPERF")) {
                                        val desinenceAux = StemDesinence("h)=s", "an")
                                        desinenceAux.toUnicode()
                                        terminaison = metLesSpan(desinence1) + " " +
                                                metLesSpan(desinenceAux)
                                        nomSuppParticiple = ""
                                    }
                                }
                            }
                        }
                    }
                }
                // Each slot adds exactly one string, possibly empty.
                result.add(terminaison + nomSuppParticiple)
            }
        }
        return result
    }

    /**
     * 1 for INF and VPAR, 6 for IMPER (2nd and 3rd persons in three numbers), and 8 otherwise (3
     * singular, 2 dual, 3 plural).
     */
    private fun nombrePersonnesConjugaison(mode: String): Int {
        return when(mode) {
            "INF", "VPAR" -> 1
            "IMPER" -> 6
            else -> 8
        }
    }
}

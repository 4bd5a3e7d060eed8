/*
 * Builds the inflection tables of Greek dictionary entries as flat lists of HTML strings, and
 * passes definition lookups through to the database helpers. For verbs, rechercheFlexionsVerbe
 * loads inflection rows once, and getPartiesFlexionsVerbe walks each tense and person slot: it
 * rewrites the request with modifieCriteresOriginauxVerbe, picks endings in
 * rechercheStemDesinenceVerbe, picks the stem in selectStemPourCriteresEtInflexion and joins the
 * two through ajusteFinStemAvecInflexion. Nouns, adjectives, pronouns, numerals and participles go
 * through rechercheStemDesinenceDeclinaison, which filters rows against criteria rewritten per
 * part of speech. Forms stay in beta code while matched and adjusted, and toUnicode runs just
 * before metLesSpan renders them. Each list position is one slot, and blank strings keep the slots
 * aligned.
 */
package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.util.Log

/**
 * Mode codes compared with Inflexion.mode. Much of this class tests the same values as plain
 * string literals, so changing a constant here does not change those comparisons.
 */
const val FC_INDICATIF = "IND"
const val FC_SUBJONCTIF = "SUBJ"
const val FC_OPTATIF = "OPT"
const val FC_IMPERATIF = "IMPER"
const val FC_INFINITIF = "INF"
const val FC_PARTICIPE = "VPAR"

/**
 * Tense codes compared with Inflexion.temps. The tense lists and the rewriting rules also use the
 * same values as plain literals, so both spellings must stay equal.
 */
const val FC_PRESENT = "PRES"
const val FC_IMPARFAIT = "IMPERF"
const val FC_AORIST_1 = "AOR1"
const val FC_AORIST_2 = "AOR2"
const val FC_PARFAIT_1 = "PERF1"
const val FC_PARFAIT_2 = "PERF2"
const val FC_PLUPARFAIT_1 = "PLUPERF1"
const val FC_PLUPARFAIT_2 = "PLUPERF2"
const val FC_FUTUR = "FUT"
const val FC_FUTUR_1 = "FUT1"
const val FC_FUTUR_2 = "FUT2"
const val FC_FUTUR_PARFAIT = "FUTPERF"

/**
 * Holds one inflection database helper for its whole life, and opens a new BaseDict_User from the
 * stored context on each call that needs the user or Bailly data.
 */
class Flexions(context: Context) : FlexionAnalyse() {
    /**
     * Built once per instance from the context. Every query for inflection rows and entries in
     * this class goes through it.
     */
    val dbBase: DB_BaseGrec = DB_BaseGrec(context)
    /**
     * Kept only so that BaseDict_User can be created on demand in the lookup and definition
     * methods.
     */
    val mContext: Context = context
    ///////////////////////////////////////////////////////////////////////////////////////////
    //     POUR LA RECHERCHE DE FLEXIONS
    ///////////////////////////////////////////////////////////////////////////////////////////


    // QUERY DANS LA BASE pour avoir la liste des entrées correspondant au mot
    fun getListeEntrees(query: String): List<EntreeGrec> {
        // Passes the query straight to the database helper, with no conversion or filtering here.
        return dbBase.getListeEntrees(query)
    }

    // QUERY DANS LA BASE avec un préfixe pour avoir la liste des entrées
    fun getListeEntreesSimples(query: String): List<EntreeGrec> {
        // Prefix search: the helper returns entries whose word begins with the query.
        return dbBase.getListeEntreesInitiale(query) // mot commence par...
    }

    // me permet d'aussi avoir les lemmes des mots simples contenus dans l'entrée, avec leurs numgloss
    fun getListeFormesLemmata(entree: EntreeGrec): List<EntreeGrec> {
        // CONSTRUIT LA REQUETE SPECIALE POUR LES ENTREES, formatee avec juste mot, numgloss, formes (+ lemmes simples)
        val unformatedQuery =  Grec_Utiles.convertUnicode2Beta(entree.motFull)
        // Converts the full word to beta code and strips it with enleveNombres. Parentheses become
        // square brackets to match how the word is stored, and single quotes are doubled so the
        // literal stays valid SQL. The INNER JOIN means that a lemma with no Grec_lemmesSupp row
        // returns nothing at all.
        val unformatedQuery2 = "select Grec_lemmes.mot, Grec_lemmes.num, Grec_lemmes.formes, " +
        "Grec_lemmesSupp.motsimple,  Grec_lemmesSupp.pos, Grec_lemmesSupp.formes from Grec_lemmes " +
        " INNER JOIN Grec_lemmesSupp on Grec_lemmesSupp.mot = Grec_lemmes.mot " +
        " WHERE Grec_lemmes.mot = '" + Grec_Utiles.enleveNombres(unformatedQuery ).replace(")", "]").replace("(","[").replace("'", "''") + "' " // requête de formelemmata
        // Logs the finished SQL so the exact lookup can be checked in logcat.
        Log.d(ActivitePrincipale.TAG, "query liste formes : $unformatedQuery2")
        // Opens a fresh user database handle for this single query; the rows are read by the
        // method that adds the simple-word lemmas.
        return BaseDict_User(mContext).getFormesLemmesParQueryPourFlexions(unformatedQuery2)
    }

    /**
     * Same lookup without the join to Grec_lemmesSupp and without enleveNombres, so digits in the
     * converted word stay in the SQL literal. It uses getFormesLemmesParQuery rather than the
     * variant for inflections.
     */
    fun getListeFormesLemmataOLD (entree: EntreeGrec) : List<EntreeGrec> {
        // CONSTRUIT LA REQUETE SPECIALE POUR LES ENTREES, formatee avec juste mot, numgloss, formes
        val unformatedQuery2 = "select mot, num, formes " +
        " from Grec_lemmes WHERE mot = '" + Grec_Utiles.convertUnicode2Beta(entree.motFull).replace(")", "]").replace("(","[").replace("'", "''") + "'" // requête de formelemmata
        // Logs the SQL before it runs, as the joined version does.
        Log.d(ActivitePrincipale.TAG, "query liste formes : $unformatedQuery2")
        return BaseDict_User(mContext).getFormesLemmesParQuery(unformatedQuery2)
    }

    /**
     * Only "PASS" selects the passive tense list. "ACT", "MID", an empty string or any other voice
     * gets the active and middle list.
     */
    fun getListeTemps(voix: String, mode: String): List<String> {
        return if (voix == "PASS") getListeTempsPassif(mode)
               else getListeTempsActifMiddle(mode)
    }

    /**
     * Returns true for "IMPERF" and for any tense starting with "AOR" or "PLUP". For example
     * "AOR2" and "PLUPERF1" give true, while "PRES" and "PERF1" give false.
     */
    private fun isTempsSecondaire(temps: String): Boolean {
        return when {
            temps == "IMPERF" -> true
            temps.startsWith("AOR") -> true
            temps.startsWith("PLUP") -> true
            else -> false
        }
    }

    /**
     * The order of each list sets the order of the output slots for that mode, so reordering it
     * shifts every form a caller reads by position. An unknown mode gives no tenses, so no forms
     * are produced.
     */
    private fun getListeTempsActifMiddle(mode: String): List<String> {
        return when (mode) {
            "IND" -> listOf("PRES", "FUT", "IMPERF", "AOR1", "AOR2", "PERF1", "PERF2", "PLUPERF1", "PLUPERF2")
            "INF", "OPT", "VPAR" -> listOf("PRES", "FUT", "AOR1", "AOR2", "PERF1", "PERF2")
            "IMPER", "SUBJ" -> listOf("PRES", "AOR1", "AOR2", "PERF1", "PERF2")
            else -> emptyList()
        }
    }

    /**
     * Passive tenses per mode. The imperative keeps only AOR1, and any mode not listed gives an
     * empty list.
     */
    private fun getListeTempsPassif(mode: String): List<String> {
        return when (mode) {
            "IND", "INF", "OPT", "VPAR" -> listOf("FUT1", "FUT2", "FUTPERF", "AOR1", "AOR2")
            "SUBJ" -> listOf("AOR1", "AOR2")
            "IMPER" -> listOf("AOR1")
            else -> emptyList()
        }
    }

    // PARTIE POUR FLEXIONS VERBES
    fun rechercheFlexionsVerbe(entree: EntreeGrec, voix: String): List<String> {
        // Results are appended in the fixed order IND, SUBJ, OPT, IMPER, INF and then the
        // participles, so a caller must know the slot count of each mode to split the list.
        val result = ArrayList<String>()
        // on initialise les criteres
        val criteres = Inflexion()
        // The criteria start with part of speech, voice and the entry's two class numbers; mode is
        // set before each call below.
        criteres.pos = "V"
        criteres.voix = voix
        criteres.decl1 = entree.decl1
        criteres.decl2 = entree.decl2
        println("Flexions : revoir participes, et ajouter l'esprit si voyelle initiale ...")
        // Default row filter: the entry's own decl1, any decl2 up to the entry's, verbs only,
        // sorted by decl2. For decl1 1 and decl2 6 this reads " decl1 = 1 and decl2 <= 6 and pos =
        // 'V' order by decl2".
        var idQuery = " decl1 = " + criteres.decl1 + " and decl2 <= " + entree.decl2 + " and pos = 'V' order by decl2"
        if(entree.decl1 == 2) {
            // For decl1 2 the filter also admits decl1 1 rows, because several rewrites map these
            // verbs onto decl1 1 endings.
            idQuery = " decl1 <= " + criteres.decl1 + " and decl2 <= " + entree.decl2 + " and pos = 'V' order by decl2"
            if(entree.decl2 == 11)
                // For decl2 11 only rows of class 11 or classes 0 and 1 are loaded, so classes 2
                // to 10 cannot be matched. Classes 21 and 22 below follow the same pattern with 0
                // to 2.
                idQuery = " decl1 <= " + criteres.decl1 + " and (decl2 = 11 or decl2 <= 1) and pos = 'V' order by decl2"
            if(entree.decl2 == 21)
                idQuery = " decl1 <= 2 and (decl2 = 21 or decl2 <= 2) and pos = 'V' order by decl2"
            if(entree.decl2 == 22)
                idQuery = " decl1 <= 2 and (decl2 = 22 or decl2 <= 2) and pos = 'V' order by decl2"
        }
        // This entry replaces whatever filter was chosen above, so it always sees decl1 1 and 2
        // rows with decl2 up to 2.
        if(entree.motsimple == "eidw")
            idQuery = " decl1 <= 2 and decl2 <= 2 and pos = 'V' order by decl2"
        // One database read serves all five modes; the per-mode filtering happens in memory in
        // getPartiesFlexionsVerbe.
        val listeInflexionsDsBase = dbBase.getListeInflexions(idQuery)
        // The same criteria object is reused, with only mode changed between calls. This works
        // because getPartiesFlexionsVerbe writes tense, person and number on its own copy.
        criteres.mode = "IND"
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
    private fun getPartiesFlexionsVerbe(entree: EntreeGrec, criteres: Inflexion, listeInflexionsDsBase: List<Inflexion>): List<String> {
        // This list is not cleared between tenses, so rows kept for an earlier tense remain when
        // later tenses are searched. rechercheStemDesinenceVerbe filters them again by tense.
        val inflexionsRetenues = ArrayList<Inflexion>()
        val result = ArrayList<String>()
        // The tense list is taken from the caller's voice before the DEP override below, so a
        // deponent called with "ACT" walks the active tenses while it matches against passive
        // rows.
        val listeTemps = getListeTemps(criteres.voix, criteres.mode)
        var listeInflexions: List<Inflexion> = emptyList()
        // Tense, number and person are written on criteresOrigin, never on criteres, so the caller
        // can reuse it for the next mode.
        val criteresOrigin = criteres.copy() // copie des critères, modifiée pendant la recherche
        // An empty voice is treated as active.
        if (criteresOrigin.voix.isEmpty()) criteresOrigin.voix = "ACT"
        // Entries typed DEP are always searched with passive criteria, whatever voice was asked
        // for.
        if (entree.type == "DEP") criteresOrigin.voix = "PASS"
        // Infinitive and imperative keep only rows of their own mode.
        if (criteres.mode == "INF" || criteres.mode == "IMPER") {
            // on ne garde que les inflexions du même mode
            val listeInflexions2 = ArrayList<Inflexion>()
            for (element in listeInflexionsDsBase) {
                if (element.mode == criteres.mode) listeInflexions2.add(element)
            }
            listeInflexions = listeInflexions2
        }
        // The finite modes keep every row except infinitive, participle and imperative rows, so
        // indicative, subjunctive and optative rows all stay available to the rewrites that borrow
        // another mode's endings. Any other mode leaves listeInflexions empty, so nothing matches.
        if (criteres.mode == "IND" || criteres.mode == "SUBJ" || criteres.mode == "OPT") {
            // on exclut INF, VPAR et IMPER
            val listeInflexions2 = ArrayList<Inflexion>()
            for (element in listeInflexionsDsBase) {
                if (!(element.mode == "INF" || element.mode == "VPAR" || element.mode == "IMPER")) listeInflexions2.add(element)
            }
            listeInflexions = listeInflexions2
        }
        // The number of slots per tense: 8 for finite modes, 6 for the imperative and 1 for the
        // infinitive.
        val nombrePersonnesConjugaison = nombrePersonnesConjugaison(criteres.mode)
        for (temps in listeTemps) {
            criteresOrigin.temps = temps
            // When the stem a tense needs is missing, the tense still emits its full count of
            // empty strings, so the slots of later tenses do not shift.
            if(testeStemVidePourTemps(entree, criteresOrigin)) {
                for (i in 1..nombrePersonnesConjugaison) {
                    result.add("")
                }
                continue //on passe au temps suivant
            }
            // Computed once per tense, before the person loop, and used only to preselect rows
            // below. Person and number here still hold the values left by the previous tense, or
            // the caller's values on the first one.
            var criteresAvecVoixModifiee = modifieCriteresOriginauxVerbe(entree, criteresOrigin)
            for (j in listeInflexions.indices) {
                val inflexion = listeInflexions[j]
                // A row is a candidate if its voice, tense and mode match either the rewritten
                // criteria or the requested ones. This lets, for example, a future look up present
                // rows while keeping rows stored under the future itself.
                val conditionsuf1 = (inflexion.voix == criteresAvecVoixModifiee.voix && inflexion.temps == criteresAvecVoixModifiee.temps && inflexion.mode == criteresAvecVoixModifiee.mode)
                val conditionsuf2 = (inflexion.voix == criteresOrigin.voix && inflexion.temps == criteresOrigin.temps && inflexion.mode == criteresOrigin.mode)
                // si on a une décl2 = 0 dans la base, c'est pour tous les verbes de cette decl1
                var conditionSuffixe = !(!(inflexion.decl2 == criteresAvecVoixModifiee.decl2) && !(inflexion.decl2 == 0))
                // Class 1/6 also accepts class 6 rows, although the rewrite maps its decl2 to 1.
                // With the rewritten decl2 at 1, rows of class 1, 0 or 6 pass.
                if(entree.decl1 == 1 && entree.decl2 == 6) // pour les 6 on teste aussi 0 et 6
                    conditionSuffixe = !(!(inflexion.decl2 == criteresAvecVoixModifiee.decl2) && !(inflexion.decl2 == 0) && !(inflexion.decl2 == 6))
                // Class 1/61 accepts rows of classes 0, 6 and 61 in addition to the rewritten
                // class.
                if (entree.decl1 == 1 && entree.decl2 == 61) // pour les 61 on teste aussi 0, 61 et 6
                    conditionSuffixe = !(!(inflexion.decl2 == criteresAvecVoixModifiee.decl2) && !(inflexion.decl2 == 0) && !(inflexion.decl2 == 61) && !(inflexion.decl2 == 6))
                // Classes 2/11 and 2/21 also accept rows of their own unrewritten class.
                if (entree.decl1 == 2 && (entree.decl2 == 11 || entree.decl2 == 21))
                    conditionSuffixe = !(!(inflexion.decl2 == criteresAvecVoixModifiee.decl2) && !(inflexion.decl2 == 0) && !(inflexion.decl2 == entree.decl2))
                // For decl1 2 infinitives outside the aorists, only decl1 2 rows are accepted,
                // because the SQL also loaded decl1 1 rows.
                if (entree.decl1 == 2 && criteres.mode == "INF" && !criteresOrigin.temps.startsWith("AOR"))
                    conditionSuffixe = (inflexion.decl1 == 2 && conditionSuffixe)
                if (conditionsuf1 || conditionsuf2) {
                    if (conditionSuffixe) {
                        inflexionsRetenues.add(inflexion)
                    }
                }
            }
            // Number restarts at singular for every tense; the person loop below only ever
            // switches it to dual or plural.
            criteresOrigin.nombre = "S"
            criteresAvecVoixModifiee.nombre = "S"
            var personne: Int
            // Maps the slot counter to person and number. With 8 slots, k 1 to 3 is singular 1 to
            // 3, k 4 and 5 is dual 2 and 3, and k 6 to 8 is plural 1 to 3. With 6 slots, k 1 and 2
            // is singular 2 and 3, k 3 and 4 is dual 2 and 3, and k 5 and 6 is plural 2 and 3.
            for (k in 1..nombrePersonnesConjugaison) {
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
                // The imperative has no first person; for example k = 5 gives person 5 - 3 = 2 in
                // the plural.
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
                // Rewritten again now that person and number are set, since many rewriting rules
                // depend on them, for example the 3rd plural of the perfect.
                criteresAvecVoixModifiee = modifieCriteresOriginauxVerbe(entree, criteresOrigin)
                // ICI ON RECHERCHE LES STEM ET ON LEUR APPLIQUE LES TERMINAISONS
                var listeTotaleStemDes = rechercheStemDesinenceVerbe(entree, inflexionsRetenues, criteresOrigin, criteresAvecVoixModifiee)
                // Alternative forms for the slot are joined with ", " into one string.
                var terminaison = metLesSpanListe(listeTotaleStemDes)
                var nomSuppParticiple = ""
                // The subjunctive, the optative and the non-middle imperative of PERF1 can be
                // shown as participle plus auxiliary. This block builds that pair and then decides
                // per class whether it replaces, follows or removes the simple form.
                if (criteresAvecVoixModifiee.mode == "SUBJ" || criteresAvecVoixModifiee.mode == "OPT" || (criteresAvecVoixModifiee.mode == "IMPER" && criteresAvecVoixModifiee.voix != "MID")) {
                    if (temps == "PERF1") {
                        // forme périphrastique : participe parfait + auxiliaire
                        var stemDesAux = StemDesinence()
                        // The auxiliary is chosen by mode. The optative uses the non-variant
                        // table, and only the three moods listed reach this point.
                        if(criteresAvecVoixModifiee.mode == "SUBJ") stemDesAux = getStemDesinenceAuxiliaireSubjPerf(criteresAvecVoixModifiee.nombre, personne)
                        else if(criteresAvecVoixModifiee.mode == "OPT") stemDesAux = getStemDesinenceAuxiliaireOptPerf(criteresAvecVoixModifiee.nombre, personne, false)
                        if(criteresAvecVoixModifiee.mode == "IMPER") stemDesAux = getStemDesinenceAuxiliaireImperPerf(criteresAvecVoixModifiee.nombre, personne)
                        // Criteria for a NOM, M, S participle of PERF1 in the current voice, whose
                        // form is placed before the auxiliary.
                        val criteresPart = Inflexion("VPAR", 3, entree.decl2, "NOM", "M", "S", "PERF1", "", criteresAvecVoixModifiee.voix, "1")
                        val desinence1 = rechercheFlexionUniqueVParPourVerbe(entree, criteresPart)
                        // The auxiliary is converted to Unicode before rendering, because
                        // metLesSpan does no conversion itself.
                        stemDesAux.toUnicode()
                        // Without a participle form the pair is dropped, so the auxiliary alone is
                        // never shown.
                        nomSuppParticiple = if (!desinence1.isVide()) metLesSpan(desinence1) + " " + metLesSpan(stemDesAux)
                                            else ""

                        // For decl1 2: class 1 keeps only the simple form, classes 2 to 4 show
                        // only the pair, classes 11 and 21 keep the simple form, and the entry
                        // "hmi" shows nothing.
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
                        // For decl1 1: classes above 1 show only the pair, while class 1 shows the
                        // simple form followed by the pair on a new line. The later tests for
                        // classes 6, 61 and 12 blank both, overriding the swap that ran first.
                        if(entree.decl1 == 1) {
                            if(entree.decl1 == 1 && entree.decl2 > 1) { terminaison = nomSuppParticiple; nomSuppParticiple = "" }
                            if(entree.decl1 == 1 && entree.decl2 == 1) {
                                // The ",<BR> " separator is added only when a simple form exists,
                                // so the pair never starts with a stray comma.
                                if(!terminaison.contentEquals("")) nomSuppParticiple = ",<BR> $nomSuppParticiple"
                            }
                            if(entree.decl2 == 6 || entree.decl2 == 61 ) { terminaison = ""; nomSuppParticiple = ""
                            }
                            if(entree.decl2 == 12 ) { terminaison = ""; nomSuppParticiple = ""
                            }
                        } // conditions sur la decl1 et decl2 sur les terminaisons du parfait
                    } else nomSuppParticiple = ""
                    // PERF2 of decl1 1 classes above 1 has no form in these moods, so both parts
                    // are blanked.
                    if(temps == "PERF2") if(entree.decl1 == 1 && entree.decl2 > 1) { nomSuppParticiple = ""; terminaison = "" }
                }
                // 3e personne du pluriel du parfait et du plus-que-parfait moyen/passif : forme périphrastique
                if (criteresOrigin.mode == "IND" && (criteresOrigin.voix == "MID" || criteresOrigin.voix == "PASS")) {
                    if( criteresOrigin.temps.startsWith("PERF") || criteresOrigin.temps.startsWith("PLUPERF") ) {
                        if(criteresOrigin.nombre == "P" && criteresOrigin.personne == "3") {
                            if( entree.stem7.isNotEmpty() && terminaison.isNotEmpty()) {
                                // les labiales, palatales, s, l, n
                                val conson = entree.stem7.substring(entree.stem7.length - 1)
                                if (labial.contains(conson) || palatal.contains(conson) || conson == "s" || conson == "l" || conson == "n") {
                                    // The participle is always sought as class 1 middle plural,
                                    // whatever the entry's own class and voice.
                                    val criteresVPAR = Inflexion("VPAR", 3, 1, "NOM", "M", "P", "PERF1", "", "MID", "1")
                                    val desinence1 = rechercheFlexionUniqueVParPourVerbe(entree, criteresVPAR)
                                    if (criteresOrigin.temps.startsWith("PERF")) {
                                        // The perfect and the pluperfect each use their own fixed
                                        // auxiliary, converted to Unicode before rendering.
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
                // Exactly one string per slot, possibly empty, which keeps the per-tense count
                // equal to nombrePersonnesConjugaison.
                result.add(terminaison + nomSuppParticiple)
            }
        }
        return result
    }

    /**
     * These counts must match the person mapping in getPartiesFlexionsVerbe, which handles only 8,
     * 6 and 1.
     */
    private fun nombrePersonnesConjugaison(mode: String): Int {
        return when(mode) {
            "INF", "VPAR" -> 1
            "IMPER" -> 6
            else -> 8
        }
    }


    /**
     * Decides whether a whole tense is skipped because the stem it needs is empty. For example, an
     * empty stem3 with AOR1, ACT and SUBJ returns true, and the caller emits 8 blanks. Because
     * PERF1 and PERF2 are tested with contains, PLUPERF1 and PLUPERF2 are skipped with them. The
     * and/or used here evaluate every operand, which is harmless since they are all plain
     * comparisons.
     */
    private fun testeStemVidePourTemps(entree: EntreeGrec,critere: Inflexion): Boolean {

        // on traite le cas ou l'inflexion est au temps AOR1 (voix ACT/MID, mode IND/SUBJ/OPT) et que le stem 3 est vide.
        if ((entree.stem3=="") and (critere.temps=="AOR1") and ((critere.voix=="ACT") or (critere.voix=="MID"))and ((critere.mode=="IND") or (critere.mode=="SUBJ") or (critere.mode=="OPT"))) return true
        // on traite le cas ou l'inflexion est au temps AOR2 (voix ACT/MID, mode IND/SUBJ/OPT) et que le stem 4 est vide.
        if ((entree.stem4==""  ) and (critere.temps=="AOR2") and ((critere.voix=="ACT") or (critere.voix=="MID")) and ((critere.mode=="IND") or (critere.mode=="SUBJ") or (critere.mode=="OPT"))) return true
        // on traite le cas ou l'inflexion contient le temps PERF1 (voix ACT, mode IND/SUBJ/OPT) et que le stem 5 est vide.
        if ((entree.stem5==""  ) and (critere.temps.contains("PERF1")) and (critere.voix=="ACT") and ((critere.mode=="IND") or (critere.mode=="SUBJ") or (critere.mode=="OPT"))) return true
        // on traite le cas ou l'inflexion contient le temps PERF2 (voix ACT, mode IND/SUBJ/OPT) et que le stem 6 est vide.
        if ((entree.stem6==""  ) and (critere.temps.contains("PERF2")) and (critere.voix=="ACT") and ((critere.mode=="IND") or (critere.mode=="SUBJ") or (critere.mode=="OPT"))) return true
        // on traite le cas ou l'inflexion est au temps FUT2 ou AOR2 (voix PASS, mode IND/OPT) et que le stem 9 est vide.
        if ((entree.stem9=="") and ((critere.temps=="FUT2") or (critere.temps=="AOR2")) and (critere.voix=="PASS") and ((critere.mode=="IND") or (critere.mode=="OPT"))) return true
        return false
    }


    //Modification des critères de recherche pour les formes verbales sans article

    private fun modifieCriteresOriginauxVerbe(entree: EntreeGrec, criteres: Inflexion): Inflexion
    {
        // Returns a rewritten copy and never changes its input. Most tests read the requested
        // criteria, so earlier rewrites do not feed later tests, except where modcriteres is read
        // back, as in the optative aorist. Later assignments overwrite earlier ones, so the order
        // of the blocks decides the result.
        var modcriteres = criteres.copy()
        if (criteres.voix == "ACT" || criteres.voix == "MID")	//Temps en ACTIF ou MOYEN
        {
            // Both pluperfects are looked up under the single tense "PLUPERF".
            if (criteres.temps == "PLUPERF1" || criteres.temps == "PLUPERF2") //PQP
                modcriteres.temps = "PLUPERF"
            // Classes 1/12, 1/6 and 1/61 use class 1 endings in the active and middle; some mode
            // blocks below set them back to 6 or to other tenses.
            if (entree.decl1 == 1 && entree.decl2 == 12) //muw
                modcriteres.decl2 = 1
            if (entree.decl1 == 1 && entree.decl2 == 6) //qaumazw
                modcriteres.decl2 = 1

            if (entree.decl1 == 1 && entree.decl2 == 61) //gignwskw
                modcriteres.decl2 = 1
            //futur de la 1e déclinaison classe 11 conjugué comme le présent de la classe 3
            if (entree.decl1 == 1 && entree.decl2 == 11 && criteres.temps == "FUT")
            {
                modcriteres.decl2 = 3
                modcriteres.temps = "PRES"
                if (criteres.mode == "SUBJ" && criteres.voix == "MID")
                    modcriteres.decl2 = 1
            }
            // Seconde déclinaison classes 21 et 22 conjuguées comme la classe 2
            if (entree.decl1 == 2 && entree.decl2 == 21) //diw
                modcriteres.decl2 = 2
            if (entree.decl1 == 2 && entree.decl2 == 22) //kaiw
                modcriteres.decl2 = 2
            //oida suffixe w
            if (entree.decl1 == 2 && entree.decl2 == 11)
                modcriteres.decl2 = 1
            //Traitement de l'indicatif
            if (criteres.mode == "IND")
            {
                // In the indicative the future reads present endings. The entry "eidw" also
                // switches to middle endings there.
                if (criteres.temps == "FUT") //futur traité comme le présent
                {
                    modcriteres.temps = "PRES"
                    if (entree.motsimple == "eidw")
                        modcriteres.voix = "MID"
                }
                //Début de la conjugaison ACTIF
                if (criteres.voix == "ACT")	//Temps en ACTIF
                {
                    if (criteres.temps == "PRES")	//Présent ACTIF
                    {
                        // Each exception restores the entry's own class for a single slot. For
                        // 2/11 only the singular 2nd person is affected, for 2/21 only the plural
                        // 3rd person, and 2/22 keeps class 22 throughout the present.
                        if (entree.decl1 == 2 && entree.decl2 == 11 && criteres.nombre == "S" && criteres.personne == "2") //oida
                            modcriteres.decl2 = 11
                        if (entree.decl1 == 2 && entree.decl2 == 21 && criteres.nombre == "P" && criteres.personne == "3") //diw
                            modcriteres.decl2 = 21
                        if (entree.decl1 == 2 && entree.decl2 == 22)
                            modcriteres.decl2 = 22//kaiw
                    }
                    if (criteres.temps == "IMPERF")	//Imparfait ACTIF
                    {
                        if (entree.decl1 == 2 && entree.decl2 == 11 && criteres.nombre == "S" && criteres.personne == "2")//oida
                            modcriteres.decl2 = 11
                        if (entree.decl1 == 2 && entree.decl2 == 22) //kaiw
                            modcriteres.decl2 = 22
                    }
                    // The active perfect takes aorist 1 endings in every slot except the 3rd
                    // plural, and its dual 3rd person uses the 2nd person row.
                    if (criteres.temps == "PERF1" || criteres.temps == "PERF2")	//Parfait ACTIF
                    {
                        //Hors troisième du pluriel, le parfait prend les flexions de l'aoriste 1
                        if (criteres.nombre != "P" || criteres.personne != "3")
                            modcriteres.temps = "AOR1"
                        //Au duel, la troisième personne prend les flexions de la deuxième
                        if (criteres.nombre == "D" && criteres.personne == "3")
                            modcriteres.personne = "2"
                        //Parfait 2 de la 2e déclinaison traité comme la 1e déclinaison
                        if (criteres.temps == "PERF2" && entree.decl1 == 2)
                        {
                            modcriteres.decl1 = 1
                            modcriteres.decl2 = 1
                            if (criteres.nombre == "P" && criteres.personne == "3")
                                modcriteres.temps = "PERF1"
                        }
                    }
                }

                if (criteres.voix == "MID")
                {
                    // Middle present and imperfect: classes 6 and 61 read class 6 rows, except the
                    // singular 3rd person of 61, which reads its own class. Class 12 reads PERF1
                    // or PLUPERF rows, and class 13 reads PERF1 or AOR1 rows.
                    if (criteres.temps == "PRES" ||	criteres.temps == "IMPERF")	//Traitement séparé thématique et 1/2D
                    {
                        if (entree.decl1 == 1 &&
                                (entree.decl2 == 6 || entree.decl2 == 61)) // qaumazw gignwskw
                        {
                            modcriteres.decl2 = 6
                            if ((entree.decl2 == 61) && (criteres.temps == "PRES" || criteres.temps == "IMPERF")
                                    && criteres.nombre == "S" && criteres.personne == "3")//gignwskw
                                modcriteres.decl2 = 61
                        }
                        if (entree.decl1 == 1 && entree.decl2 == 12) //muw
                        {
                            if (criteres.temps == "PRES") //PERF1
                                modcriteres.temps = "PERF1"
                            if (criteres.temps == "IMPERF") //PLUPERF
                                modcriteres.temps = "PLUPERF"
                        }
                        if (entree.decl1 == 1 && entree.decl2 == 13) //fugw
                        {
                            if (criteres.temps == "PRES")
                                modcriteres.temps = "PERF1"
                            if (criteres.temps.startsWith("IMPERF"))
                                modcriteres.temps = "AOR1"
                        }
                    }
                }
                //les futurs des deuxièmes déclinaisons sont traités comme des premières déclinaisons
                if (criteres.temps == "FUT" || criteres.temps == "AOR1" || criteres.temps == "PERF1" ||
                        criteres.temps == "PLUPERF1")
                {
                    if (entree.decl1 == 2)
                    {
                        modcriteres.decl1 = 1
                        modcriteres.decl2 = 1
                        if (criteres.temps == "FUT")
                            modcriteres.decl2 = 1
                    }
                }
                // For decl1 2, PLUPERF2 reads class 1/1 aorist 1 rows. In the singular, decl1
                // becomes 99, which later blanks the form. The 3rd plural reads PLUPERF rows of
                // class 2/1 instead.
                if (criteres.temps == "PLUPERF2")
                    if (entree.decl1 == 2) //PQP 2e déclinaison
                    {
                        modcriteres.temps = "AOR1"
                        modcriteres.decl1 = 1
                        modcriteres.decl2 = 1
                        if (criteres.nombre == "S")
                            modcriteres.decl1 = 99
                        if (criteres.nombre == "P" && criteres.personne == "3")
                        {
                            modcriteres.temps = "PLUPERF"
                            modcriteres.decl1 = 2
                            modcriteres.decl2 = 1
                        }
                    }

                // Aorist 2 of decl1 1 reads imperfect rows. For decl1 2 this holds only for the
                // active of class 4 and the middle, where the singular 2nd person keeps AOR2.
                if (criteres.temps == "AOR2")	//Aoriste 2
                {
                    if (entree.decl1 == 1)
                    {
                        modcriteres.temps = "IMPERF"
                    }
                    if (entree.decl1 == 2)
                    {
                        if (criteres.voix == "ACT" && entree.decl2 == 4) //aor2 dikw
                            modcriteres.temps = "IMPERF"
                        if (criteres.voix == "MID")
                        {
                            modcriteres.temps = "IMPERF"
                            if (criteres.nombre == "S" && criteres.personne == "2")
                                modcriteres.temps = "AOR2"
                        }
                        // Class 2/21 reads class 2 rows. The test inside is always true here,
                        // since the mode is IND and the tense is AOR2, so class 21 is restored for
                        // these indicative aorists.
                        if (entree.decl2 == 21)
                        {
                            modcriteres.decl2 = 2
                            if (criteres.mode == "IND" && criteres.temps == "AOR2")
                            {
                                modcriteres.decl2 = 21 //fagon
                            }
                        }
                    }
                }
            }

            //Traitement des flexions du subjonctif
            if (criteres.mode == "SUBJ")
            {
                modcriteres.temps = "PRES"
                //Au subjonctif, les 1e et 2e AORISTES ont la même inflexion que le PRESENT

                if ((criteres.voix == "ACT" || criteres.voix == "MID") &&
                        (criteres.temps == "AOR1" || criteres.temps == "AOR2") &&
                        entree.decl1 == 2 && entree.decl2 == 4) //aor2 dikw oida
                {
                    modcriteres.decl2 = 1
                }
                // In the middle aorist 1 subjunctive, decl1 1 classes above 1 fall back to class
                // 1.
                if (criteres.voix == "MID" && criteres.temps == "AOR1")
                    if (entree.decl1 == 1 && entree.decl2 > 1) //thmat sf gignsw qaumazw
                        modcriteres.decl2 = 1

                // This entry reads class 2/2 subjunctive rows whatever its own class.
                if (entree.motsimple == "eidw")
                {
                    modcriteres.decl1 = 2
                    modcriteres.decl2 = 2
                }
            }

            //Traitement des flexions de l'optatif
            if (criteres.mode == "OPT")
            {
                // For decl1 1 optatives, the future, aorist 2 and both perfects read present rows.
                if (entree.decl1 == 1 &&
                        (criteres.temps == "FUT"
                                || criteres.temps == "AOR2" || criteres.temps == "PERF1"
                                || criteres.temps == "PERF2"))  //Flexions identiques au present
                {
                    modcriteres.temps = "PRES"
                }
                //L'optatif ne connait pas de futurs séparé.
                if (entree.decl1 == 2)	//Optatif 2e déclinaison
                {
                    if ((criteres.temps == "FUT")
                            || (criteres.temps == "PERF1"))
                    {
                        modcriteres.temps = "PRES"
                        modcriteres.decl1 = 1
                        modcriteres.decl2 = 1
                    }
                    if (criteres.temps == "AOR1")	//Aoriste 1
                    {
                        // Reads the value already rewritten above. For 2/21, decl2 was set to 2,
                        // so its AOR1 optative takes the present rows of class 2.
                        if (modcriteres.decl2 == 1 || modcriteres.decl2 == 4) //s null
                        {
                            modcriteres.decl1 = 1
                            modcriteres.decl2 = 1
                        }
                        if (modcriteres.decl2 == 2)
                            modcriteres.temps = "PRES"
                    }
                    //Aoriste 2 et Parfait 2 ca se comporte comme le Présent
                    if ((criteres.temps == "AOR2")
                            || (criteres.temps == "PERF2"))
                        modcriteres.temps = "PRES"
                }

                // This entry's optative is read from class 2/2 present rows, and its future is set
                // to 99, so it has no form.
                if (entree.motsimple == "eidw")	//eidw est optatif PRES
                {
                    modcriteres.decl1 = 2
                    modcriteres.decl2 = 2
                    modcriteres.temps = "PRES"
                    if (criteres.temps == "FUT")
                    {
                        modcriteres.decl1 = 99
                        modcriteres.decl2 = 99
                    }
                }
            }

            // TRAITEMENT DES FORMES A L'IMPERATIF
            if (criteres.mode == "IMPER")
            {
                if ((criteres.temps == "AOR2")
                        || (criteres.temps == "PERF1"))	//AORIST_2 et PARFAIT1 => PRESENT
                {
                    modcriteres.temps = "PRES"
                }
                // au MOYEN, le parfait 1 reste au parfait
                if (criteres.voix == "MID" && criteres.temps == "PERF1")
                    modcriteres.temps = "PERF1"
                // Imperative of decl1 1 middle: class 6 present keeps class 6, and classes 12 and
                // 13 read PERF1 rows for the present.
                if (entree.decl1 == 1)	// 1e déclinaison MID gignwskw qaumazw
                {
                    if (entree.decl2 == 6 && criteres.voix == "MID" && criteres.temps == "PRES")
                    {
                        modcriteres.decl1 = 1
                        modcriteres.decl2 = 6
                    }
                    //muw fugw
                    if (entree.decl2 == 12 && criteres.voix == "MID" && criteres.temps == "PRES")
                        modcriteres.temps = "PERF1"
                    if (entree.decl2 == 13 && criteres.voix == "MID" && criteres.temps == "PRES")
                        modcriteres.temps = "PERF1"
                }
                if (entree.decl1 == 2)
                {
                    // Active imperative of decl1 2: aorist 1 of classes 1 and 4 reads class 1/1
                    // rows, and classes 2 and 3 read present rows except in the singular 2nd
                    // person. The perfect 1 is set to 99, so it has no form.
                    if (criteres.voix == "ACT") //ACTIVE uniquement
                    {
                        if (criteres.temps == "PRES")
                            if (entree.decl2 == 11 && criteres.nombre == "S" && criteres.personne == "2") //oida singulier
                                modcriteres.decl2 = 11
                        if (criteres.temps == "AOR1")
                        {
                            if (entree.decl2 == 1 || entree.decl2 == 4) //dikw
                            {
                                modcriteres.decl1 = 1
                                modcriteres.decl2 = 1
                            }
                            if (entree.decl2 == 2 || entree.decl2 == 3) //kaiw menw
                            {
                                modcriteres.temps = "PRES"
                                if (criteres.nombre == "S" && criteres.personne == "2")
                                    modcriteres.temps = "AOR1"
                            }
                        }
                        if (criteres.temps == "AOR2")
                            modcriteres.temps = "AOR2"

                        if (criteres.temps == "PERF1")
                            modcriteres.decl1 = 99
                    }

                    // Middle imperative of decl1 2: the aorist 1 singular 2nd person reads AOR2,
                    // and other slots read class 1/1 AOR1. Aorist 2 reads present rows except the
                    // singular 2nd person of classes below 4 and of 21.
                    if (criteres.voix == "MID") //MOYEN uniquement
                    {
                        if (criteres.temps == "AOR1")
                        {
                            if (criteres.nombre == "S" && criteres.personne == "2") //thmat lu cas oida
                                modcriteres.temps = "AOR2"
                            else
                            {
                                modcriteres.temps = "AOR1"
                                modcriteres.decl1 = 1
                                modcriteres.decl2 = 1
                            }
                        }
                        if (criteres.temps == "AOR2") //aor2 dikw
                        {
                            modcriteres.temps = "PRES"
                            if (entree.decl2 < 4 && criteres.nombre == "S" && criteres.personne == "2")
                                modcriteres.temps = "AOR2"
                            if (entree.decl2 == 21 && criteres.nombre == "S" && criteres.personne == "2")
                            {
                                modcriteres.temps = "AOR2"
                                modcriteres.decl2 = 2
                            }
                            // When stem11 is filled and stem12 is empty, the middle aorist 2
                            // imperative gets decl1 99, so it has no form.
                            if (entree.stem11 != "" && entree.stem12 == "")
                                //radical 11 sans radical 12
                                modcriteres.decl1 = 99
                        }
                        if (criteres.temps == "PERF1")
                        {
                            modcriteres.temps = "PERF1"
                            modcriteres.decl1 = 1
                            modcriteres.decl2 = 1
                        }
                    }
                }
            } //FIN DU TRAITEMENT DES FORMES EN .......... L'IMPERATIF

            // Infinitive rewrites: decl1 1 reads present rows for aorist 2 and future, with class
            // 1 for classes above 1. Classes 6 and 61 keep class 6 in the middle present, and
            // classes 12 and 13 read PERF1 for the middle present.
            if (criteres.mode == "INF") //TRAITEMENT DES FORMES EN .......... A L'INFINITIF
            {
                //INFINITIF 1ve déclinaison
                if (entree.decl1 == 1)
                {
                    if (criteres.temps == "AOR2" || criteres.temps == "FUT")
                    {
                        modcriteres.temps = "PRES"
                        if (entree.decl2 > 1)
                            modcriteres.decl2 = 1
                    }
                    if ((entree.decl2 == 6 || entree.decl2 == 61) && criteres.voix == "MID" && criteres.temps == "PRES")
                    {
                        modcriteres.decl1 = 1
                        modcriteres.decl2 = 6
                    }
                    if (entree.decl2 == 12 && criteres.voix == "MID" && criteres.temps == "PRES")
                        modcriteres.temps = "PERF1"
                    if (entree.decl2 == 13)
                    {
                        if (criteres.voix == "MID" && criteres.temps == "PRES")
                            modcriteres.temps = "PERF1"
                        if (criteres.voix == "MID" && criteres.temps == "AOR1")
                            // An empty tense matches no row, so the middle aorist 1 infinitive of
                            // class 1/13 yields nothing.
                            modcriteres.temps = ""
                    }

                    if (criteres.temps == "FUT")
                    {
                        if (criteres.voix == "MID") //uniquement les futurs médio-passif
                            if (entree.decl2 == 11) //futurs de la 1eD classe 11
                                modcriteres.decl2 = 3
                    }

                    if (criteres.temps == "PERF2")
                        modcriteres.temps = "PERF1"
                }

                // This entry has no future infinitive: 99 blanks it.
                if (entree.motsimple == "eidw" && criteres.temps == "FUT")
                {
                    modcriteres.decl1 = 99
                    modcriteres.decl2 = 99
                }

                //INFINITIF 2eD
                if (entree.decl1 == 2)
                {
                    // Active infinitive of decl1 2: the future reads class 1/1 present rows, and
                    // aorist 1 of classes 2 and 3 is set to 99 while classes 1 and 4 read class
                    // 1/1.
                    if (criteres.voix == "ACT")	//INFINITIF 2eD ACTIVE
                    {
                        //kaiw
                        if (entree.decl2 == 22 && criteres.temps == "PRES")
                            modcriteres.decl2 = 22
                        if (criteres.temps == "FUT")
                        {
                            modcriteres.temps = "PRES"
                            modcriteres.decl1 = 1 //i équivalents traités comme des ei
                            modcriteres.decl2 = 1
                        }
                        if (criteres.temps == "AOR1")
                        {
                            if (entree.decl2 == 1 || entree.decl2 == 4) //dikw
                            {
                                modcriteres.decl1 = 1
                                modcriteres.decl2 = 1
                            }
                            if (entree.decl2 == 2) //kaiw
                                modcriteres.decl1 = 99
                            if (entree.decl2 == 3) //menw
                                modcriteres.decl1 = 99
                        }

                    }
                    // Middle infinitive of decl1 2: the future reads class 1/1 present rows, the
                    // aorists read present rows with class 4 moved to 1, and perfect 1 reads class
                    // 1/1 PERF1 rows.
                    if (criteres.voix == "MID")	//INFINITIF 2eD MOYEN
                    {
                        if (criteres.temps == "FUT")
                        {
                            modcriteres.temps = "PRES"
                            modcriteres.decl1 = 1 //i équivalents traités comme des ei
                            modcriteres.decl2 = 1
                        }
                        if (criteres.temps == "AOR1" || criteres.temps == "AOR2")
                        {
                            modcriteres.temps = "PRES"
                            if (entree.decl2 == 4)
                                modcriteres.decl2 = 1
                        }
                        if (criteres.temps == "PERF1") //2eD MID
                        {
                            modcriteres.temps = "PERF1"
                            modcriteres.decl1 = 1
                            modcriteres.decl2 = 1
                        }
                    }
                }
            } //FIN DU TRAITEMENT DES FORMES EN .......... A L'INFINITIF.
            // Runs after every mode block, so for decl1 2 classes 50 and above it overrides them
            // all. These entries always read class 1/1 rows, and their future reads middle present
            // rows.
            if (entree.decl1 == 2 && entree.decl2 >= 50) //correction absence de declinaisons particuliéres
            {
                modcriteres.decl1 = 1
                modcriteres.decl2 = 1
                if (criteres.temps == "FUT")
                {
                    modcriteres.temps = "PRES"
                    modcriteres.voix = "MID"
                }
            }
        } // fin Voix ACTIVE ou MOYENNE

        // Passive rewrites: futures read middle present rows, and the subjunctive aorists read
        // active present subjunctive rows. The optative aorists both read AOR1, and the infinitive
        // aorist 2 reads AOR1.
        if (criteres.voix == "PASS")	//Voix PASSIVE
        {
            if (criteres.mode == "IND" && (criteres.temps == "FUT1" || criteres.temps == "FUT2"))
            {
                modcriteres.voix = "MID"
                modcriteres.temps = "PRES"
            }

            if (criteres.mode == "SUBJ" && (criteres.temps == "AOR1" || criteres.temps == "AOR2"))
            {
                modcriteres.voix = "ACT"
                modcriteres.temps = "PRES"
                modcriteres.mode = "SUBJ"
            }

            if (criteres.mode == "OPT")	//Traitement des flexions de l'optatif médiopassif/passif
            {
                if (criteres.temps == "FUT1" || criteres.temps == "FUT2")
                {
                    modcriteres.voix = "MID"
                    modcriteres.temps = "PRES"
                    modcriteres.mode = "OPT"
                }
                if (criteres.temps == "AOR1" || criteres.temps == "AOR2")
                {
                    modcriteres.temps = "AOR1"
                }
            }

            if (criteres.mode == "INF")	//Traitement des flexions de l'infinitif médiopassif/passif
            {
                if (criteres.temps == "FUT1" || criteres.temps == "FUT2")
                {
                    modcriteres.voix = "MID"
                    modcriteres.temps = "PRES"
                    modcriteres.mode = "INF"
                    // For decl1 1 classes above 1, the passive future infinitive uses class 1
                    // middle endings.
                    if (entree.decl1 == 1 && entree.decl2 > 1)
                        modcriteres.decl2 = 1
                }

                if (criteres.temps == "AOR2")
                {
                    modcriteres.temps = "AOR1"
                }
            }
            // Every decl1 2 passive reads class 1/1 rows, after all the passive rules above.
            if (entree.decl1 == 2)
            {
                modcriteres.decl1 = 1
                modcriteres.decl2 = 1
            }
        }
        return modcriteres
    }


    /**
     * criteresOrigin is the request as made and criteres is the rewritten one. Hand-written
     * special forms win outright; otherwise each retained row is tested for person, number, class
     * and tense. If any row matches the exact rewritten class, only such rows are kept. Each kept
     * row is paired with a stem, adjusted at the junction and converted, and duplicates are
     * dropped.
     */
    private fun rechercheStemDesinenceVerbe(entree: EntreeGrec, inflexions: List<Inflexion>, criteresOrigin: Inflexion, criteres: Inflexion): List<StemDesinence> {
        val spec = rechercheStemDesinenceVerbe_special(entree, criteresOrigin)
        if (spec.isNotEmpty()) return spec
        val listeStemDes = ArrayList<StemDesinence>()
        val desinences = ArrayList<Inflexion>()
        val indicesRetenus = ArrayList<Int>()
        val personne = criteres.personne
        // Set when an accepted row has exactly the rewritten decl2; the selection then keeps only
        // that class. With rewritten class 3 and accepted rows of classes 0 and 3, only the class
        // 3 row is used.
        var strengthen = false
        val critTempsOrigin = criteres.temps
        for (i in inflexions.indices) {
            val inflexion: Inflexion = inflexions.get(i)
            // Default test: same person and number, and a row class not above the rewritten class.
            // The tense may match either the rewritten or the requested one, but the mode must
            // match the rewritten mode.
            var bon = (inflexion.personne == personne && inflexion.nombre == criteres.nombre && inflexion.decl2 <= criteres.decl2)
            var bontemps =
                (inflexion.temps == critTempsOrigin || inflexion.temps == criteresOrigin.temps)
                        && inflexion.mode == criteres.mode
            // Thematic decl1 1 verbs of a class above 1, outside the present and imperfect, use
            // only the default class 0 rows. This tense test no longer checks the mode.
            if (entree.decl1 == 1 && criteres.decl1 == 1 && criteres.decl2 > 1 && (//* verbe en -w
                        criteresOrigin.temps != "PRES" && criteresOrigin.temps != "IMPERF") &&
                    criteresOrigin.temps != "IMPERF"
            ) {
                bon = (inflexion.decl2 == 0) //* declinaison par défaut
                        && inflexion.personne == personne && inflexion.nombre == criteres.nombre
                bontemps = (inflexion.temps == critTempsOrigin || inflexion.temps == criteresOrigin.temps)
            }
            // The future of 1/11 reads only class 3 rows under the rewritten tense, which is PRES
            // after modifieCriteresOriginauxVerbe.
            if (entree.decl1 == 1 && entree.decl2 == 11 && criteresOrigin.temps == "FUT") { //* futur seulement en d3
                bon = (inflexion.decl2 == 3) && inflexion.personne == personne && inflexion.nombre == criteres.nombre
                bontemps = (inflexion.temps == critTempsOrigin)
            }
            // Classes 1/12 and 1/13 accept only the rewritten tense. For 1/13 the imperfect and
            // pluperfects also need a matching decl1.
            if (entree.decl1 == 1 && entree.decl2 == 12) {
                bontemps =
                    (inflexion.temps == critTempsOrigin) && inflexion.mode == criteres.mode
            }
            if (entree.decl1 == 1 && entree.decl2 == 13) {
                bontemps =
                    (inflexion.temps == critTempsOrigin) && inflexion.mode == criteres.mode
                if (criteresOrigin.temps == "IMPERF" || criteresOrigin.temps.startsWith("PLUPERF")) {
                    bon = bon && (inflexion.decl1 == criteres.decl1)
                }
            }
            // This entry needs a matching decl1 and voice, and the row must carry the rewritten
            // tense.
            if (entree.motsimple == "eidw") {
                bon = bon && (inflexion.decl1 == criteres.decl1)
                bontemps = (inflexion.temps == critTempsOrigin) && inflexion.voix == criteres.voix
            }
            // For decl1 2 the row's decl1 must equal the rewritten one, so a rewritten decl1 of 99
            // matches no row.
            if (entree.decl1 == 2) { //* verbe en mi
                bon = bon && (inflexion.decl1 == criteres.decl1)
            }
            // une inflexion de même decl2 que les critères restreint ensuite la sélection à cette decl2
            if (criteres.decl2 > 0 && inflexion.decl2 == criteres.decl2 &&
                bon && bontemps
            ) {
                strengthen = true
            }
            // These tests come after strengthen is set, so a row dropped here, or by the
            // infinitive, participle or impersonal rules below, can still have narrowed the class
            // selection.
            if (entree.decl1 == 2 && (entree.decl2 == 11 || entree.decl2 == 21) && criteresOrigin.mode == "IMPER" &&
                inflexion.comment == "variante"
            ) {  //* pas d'impératif variante à la déclinaison 11 ni 21
                bon = false
            }
            // The infinitive has no person, so acceptance rests only on the class bound.
            if (criteres.mode == "INF") {
                bon = inflexion.decl2 <= criteres.decl2
            }
            if (entree.decl1 == 2 && entree.decl2 >= 50 && criteresOrigin.temps == "FUT") {
                bon = bon && (inflexion.decl1 == criteres.decl1)
                bontemps =
                    (inflexion.temps == critTempsOrigin) && inflexion.mode == criteres.mode && inflexion.voix == criteres.voix
            }
            if (criteres.mode == "VPAR") {
                bon = inflexion.decl2 <= criteres.decl2
                bontemps = (inflexion.voix == criteres.voix) && inflexion.mode == criteres.mode &&
                        inflexion.temps == critTempsOrigin
            }
            // Impersonal entries keep only the singular 3rd person; every other slot gets no row.
            if (entree.genre == "IMPERS") {
                if (criteres.nombre != "S" || criteres.personne != "3") {
                    bon = false
                }
            }
            if (bon && bontemps) {
                desinences.add(inflexion)
            }

        }
        // Without strengthen, every accepted row is used. With it, only rows of the exact
        // rewritten class are used.
        for (idx in desinences.indices) {
            if (strengthen) {
                if (desinences[idx].decl2 == criteres.decl2) {
                    indicesRetenus.add(idx)
                }
            } else {
                indicesRetenus.add(idx)
            }
        }
        // For participles the first accepted row is always used too; the size test and the
        // duplicate test below keep this from failing on an empty list or repeating a form.
        if (criteres.mode == "VPAR") {
            indicesRetenus.add(0)
        }
        // No matching row gives an empty list, which renders as an empty slot.
        if (indicesRetenus.size == 0) return listeStemDes
        for (indice in indicesRetenus) {
            if (indice < desinences.size) {
                val desinence = desinences.get(indice)
                var stemDes: StemDesinence =
                    selectStemPourCriteresEtInflexion(entree, criteresOrigin, criteres, desinence)
                // The junction rules work on beta-code letters, so they run before toUnicode.
                stemDes = ajusteFinStemAvecInflexion(stemDes)
                stemDes.toUnicode()
                // Duplicates are found with StemDesinence equality, so two rows that produce the
                // same form show it once.
                if (!listeStemDes.contains(stemDes)) listeStemDes.add(stemDes)
            }
        }

        return listeStemDes
    }



    /**
     * Collects the stem-ending candidates for special verb forms
     * according to the entry and the grammatical criteria.
     */
    private fun rechercheStemDesinenceVerbe_special(
        cetteEntree: EntreeGrec, criteresOrigin: Inflexion
    ): List<StemDesinence> {
        // Hand-written forms for particular entries, keyed on class or on motsimple. A non-empty
        // list stops the normal search, so adding StemDesinence("", "") marks a slot as having no
        // form: metLesSpan renders an empty stem as nothing. An empty list lets the rows decide.
        // Later blocks can clear or extend what earlier ones added.
        var liste = ArrayList<StemDesinence>()
        //
        // Formes speciales des verbes irreguliers
        //
        if (cetteEntree.decl1 == 2 && cetteEntree.decl2 == 51) { //eimi
            // formes speciales du verbe etre
            liste = ArrayList<StemDesinence>()
            var f: List<String> = listOf()

            //FORMES VERBES ETRE - eimi
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "IND") {
                f = formesEtreIndPres
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "SUBJ") {
                f = formesEtreSubjPres
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "OPT") {
                f = formesEtreOptPres
            }
            if (criteresOrigin.temps == "IMPERF" && criteresOrigin.mode == "IND") {
                f = formesEtreIndImperf
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "IMPER") {
                f = formesEtreImperPres
            }

            if (f.isNotEmpty()) {
                // indexPourPersonneNombre maps person and number onto the table position; the size
                // test skips positions a shorter table lacks.
                val index = indexPourPersonneNombre(criteresOrigin)
                if (f.size > index) {
                    val sd = StemDesinence(f[index], "")
                    sd.toUnicode()
                    if (!liste.contains(sd)) liste.add(sd)
                }
            }

            // Two imperfect slots get an extra alternative from fixed beta-code strings, added
            // after the table form.
            if (criteresOrigin.temps == "IMPERF" && criteresOrigin.mode == "IND") {
                if (criteresOrigin.personne == "1" && criteresOrigin.nombre == "S") {
                    val forme = StemDesinence("h)=n", "")
                    forme.toUnicode()
                    if (!liste.contains(forme)) liste.add(forme)
                }
                if (criteresOrigin.personne == "2" && criteresOrigin.nombre == "P") {
                    val forme = StemDesinence("h)=ste", "")
                    forme.toUnicode()
                    if (!liste.contains(forme)) liste.add(forme)
                }
            }

            // Non-singular optative slots also get a variant. The table has no singular entries,
            // so 3 is subtracted: dual 2 gives 3 - 3 = 0, dual 3 gives 1, plural 1 gives 2 and
            // plural 3 gives 4.
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "OPT" && criteresOrigin.nombre != "S") {
                // Variantes optatif present eimi
                val liste2: List<String> = formesEtreOptPresVariantes
                val index = indexPourPersonneNombre(criteresOrigin) - 3
                if (liste2.size > index) {
                    val sdx = StemDesinence(liste2[index], "")
                    sdx.toUnicode()
                    if (!liste.contains(sdx)) liste.add(sdx)
                }
            }


            // The infinitive is a single fixed form, with no person index.
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "INF") {
                // infinitif present
                val fe: String = ininitifEtreIndPres
                val sd = StemDesinence(fe, "")
                sd.toUnicode()
                if (!liste.contains(sd)) liste.add(sd)
            }
        }

        // Class 2/52 follows the same scheme with its own tables. Its imperfect adds singular and
        // 3rd plural variants, and its optative adds a variant for the singular 1st person.
        if (cetteEntree.decl1 == 2 && cetteEntree.decl2 == 52) { // eimi 2
            // formes speciales de eimi 2
            liste = ArrayList<StemDesinence>()
            var f: List<String> = listOf()

            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "IND") {
                f = formesEimi2IndPres
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "SUBJ") {
                f = formesEimi2SubjPres
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "OPT") {
                f = formesEimi2OptPres
            }
            if (criteresOrigin.temps == "IMPERF" && criteresOrigin.mode == "IND") {
                f = formesEimi2IndImperf
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "IMPER") {
                f = formesEimi2ImperPres
            }

            if (f.isNotEmpty()) {
                val index = indexPourPersonneNombre(criteresOrigin)
                if (f.size > index) {
                    val sd = StemDesinence(f[index], "")
                    sd.toUnicode()
                    if (!liste.contains(sd)) liste.add(sd)
                }
            }

            if (criteresOrigin.temps == "IMPERF" && criteresOrigin.mode == "IND") {
                // Variantes imparfait eimi 2
                val liste2 = formesEimi2IndImperfVariantes

                if (criteresOrigin.nombre == "S") {
                    val index = indexPourPersonneNombre(criteresOrigin)
                    if (liste2.size > index) {
                        val forme = StemDesinence(liste2[index], "")
                        forme.toUnicode()
                        if (!liste.contains(forme)) liste.add(forme)
                    }
                }

                if (criteresOrigin.personne == "3" && criteresOrigin.nombre == "P") {
                    val index = 3
                    val forme = StemDesinence(liste2[index], "")
                    forme.toUnicode()
                    if (!liste.contains(forme)) liste.add(forme)
                }
            }

            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "OPT") {
                if (criteresOrigin.personne == "1" && criteresOrigin.nombre == "S") {
                    // variante optatif present, 1re personne du singulier
                    val fe = varianteEimi2OptPres
                    val sd = StemDesinence(fe, "")
                    sd.toUnicode()
                    if (!liste.contains(sd)) liste.add(sd)
                }
            }

            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "INF") {
                // infinitif present
                val fe = ininitifEimi2IndPres
                val forme = StemDesinence(fe, "")
                forme.toUnicode()
                if (!liste.contains(forme)) liste.add(forme)
            }
        }

        // For class 2/21 the list starts empty, and slots listed here get the empty form: the
        // non-indicative active PERF1 and the non-indicative AOR1.
        if (cetteEntree.decl1 == 2 && cetteEntree.decl2 == 21) {
            liste = ArrayList<StemDesinence>()

            if (criteresOrigin.temps == "PERF1" && criteresOrigin.mode != "IND" && criteresOrigin.voix == "ACT") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "PLUPERF") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "AOR1" && criteresOrigin.mode != "IND") {
                liste.add(StemDesinence("", ""))
            }
        }

        // The singular 2nd person active present indicative of this entry is replaced by two
        // alternative forms. The clear removes anything an earlier block added.
        if (cetteEntree.motsimple == "ihmi") { // IHMI
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "IND" && criteresOrigin.voix == "ACT" && criteresOrigin.nombre == "S" && criteresOrigin.personne == "2") { // seconde personne du sing du present
                liste.clear()
                val forme = StemDesinence("i(/", "hs")
                forme.toUnicode()
                if (!liste.contains(forme)) liste.add(forme)
                val autreForme = StemDesinence("i(", "ei=s")
                autreForme.toUnicode()
                if (!liste.contains(autreForme)) liste.add(autreForme)
            }
        }

        // Two fixed forms are added for this entry, for the present indicative 3rd plural and the
        // present optative 3rd singular.
        if (cetteEntree.motsimple == "idrow") {
            if ((criteresOrigin.temps == "PRES") &&
                (criteresOrigin.mode == "IND") &&
                (criteresOrigin.voix == "ACT") &&
                (criteresOrigin.nombre == "P") &&
                (criteresOrigin.personne == "3")
            ) {
                val forme = StemDesinence("idr", "wsi")
                forme.toUnicode()
                if (!liste.contains(forme)) {
                    liste.add(forme)
                }
            }

            if ((criteresOrigin.temps == "PRES") &&
                (criteresOrigin.mode == "OPT") &&
                (criteresOrigin.voix == "ACT") &&
                (criteresOrigin.nombre == "S") &&
                (criteresOrigin.personne == "3")
            ) {
                val forme = StemDesinence("idr", "wh|")
                forme.toUnicode()
                if (!liste.contains(forme)) {
                    liste.add(forme)
                }
            }
        }

        // These entries mark some aorist, perfect and future-perfect slots as having no form, with
        // the conditions given per entry.
        if (cetteEntree.motsimple == "tiqhmi") { // TIQHMI
            if (criteresOrigin.temps == "AOR1" && criteresOrigin.voix == "ACT" && criteresOrigin.mode != "IND") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "AOR1" && criteresOrigin.voix == "MID") {
                liste.add(StemDesinence("", ""))
            }
        }

        if (cetteEntree.motsimple == "isthmi") { // ISTHMI
            if (criteresOrigin.temps == "PERF2" && criteresOrigin.mode == "IND" && criteresOrigin.voix == "ACT" && criteresOrigin.nombre == "S") {
                liste.add(StemDesinence("", ""))
            }

            if ((criteresOrigin.temps == "AOR2" || criteresOrigin.temps.startsWith("PERF") || criteresOrigin.temps.startsWith("PLUPERF")) && criteresOrigin.voix == "MID") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "FUTPERF" && (criteresOrigin.voix == "MID" || criteresOrigin.voix == "PASS")) {
                liste.add(StemDesinence("", ""))
            }
        }


        if (cetteEntree.motsimple == "didwmi") { // DIDWMI
            if (criteresOrigin.temps == "AOR2" && criteresOrigin.mode == "IND" && criteresOrigin.voix == "ACT" && criteresOrigin.nombre == "S") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "AOR1" && criteresOrigin.mode != "IND" && criteresOrigin.voix == "ACT") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "AOR1" && criteresOrigin.voix == "MID") {
                liste.add(StemDesinence("", ""))
            }
        }

        // The future perfect of decl1 2 has no form, except for the entry "isthmi", whose own
        // rules above decide it.
        if (cetteEntree.decl1 == 2 && cetteEntree.motsimple != "isthmi" && criteresOrigin.temps == "FUTPERF") {
            liste.add(StemDesinence("", ""))
        }

        // Class 2/11 has no middle forms in the finite moods and the infinitive. The imperative
        // keeps only the singular 3rd person of PERF1 for the normal search.
        if (cetteEntree.decl1 == 2 && cetteEntree.decl2 == 11 && criteresOrigin.voix == "MID") {
            if (criteresOrigin.mode == "IND" || criteresOrigin.mode == "SUBJ" || criteresOrigin.mode == "OPT" || criteresOrigin.mode == "INF") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.mode == "IMPER") {
                if (criteresOrigin.temps != "PERF1") {
                    liste.add(StemDesinence("", ""))
                } else {
                    if (criteresOrigin.nombre != "S" || criteresOrigin.personne != "3") {
                        // sauf la 3e personne du singulier de l'imperatif parfait
                        liste.add(StemDesinence("", ""))
                    }
                }
            }

            // participe hors parfait : seule une forme vide est retenue
            if (criteresOrigin.pos == "VPAR" && criteresOrigin.temps != "PERF1") {
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
        }

        // For this entry only the singular 3rd person of non-infinitive forms goes to the normal
        // search. All non-active forms and all imperatives are blanked, and a participle gets one
        // fixed singular present form or nothing.
        if (cetteEntree.motsimple == "xrh") {
            if (criteresOrigin.mode != "INF" && (criteresOrigin.nombre != "S" || criteresOrigin.personne != "3")) {
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.voix != "ACT") {
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.mode == "IND" && criteresOrigin.temps == "PRES") {
                criteresOrigin.temps == "IMPERF"
            }
            if (criteresOrigin.mode == "IMPER") {
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.pos == "VPAR") {
                liste.clear()
                if (criteresOrigin.temps == "PRES" && criteresOrigin.nombre == "S") {
                    val sd = StemDesinence("xre", "wn")
                    sd.toUnicode()
                    liste.add(sd)
                } else {
                    liste.add(StemDesinence("", ""))
                }
            }
        }


        // Class 1/61 has no subjunctive, optative or imperative forms.
        if (cetteEntree.decl1 == 1 && cetteEntree.decl2 == 61) {
            //subjonctif, optatif, impératif
            if (criteresOrigin.mode == "SUBJ" || criteresOrigin.mode == "OPT" || criteresOrigin.mode == "IMPER") {
                liste.add(StemDesinence("", ""))
            }
        }

        if (cetteEntree.decl1 == 1 && cetteEntree.decl2 == 12) {
            if (criteresOrigin.mode != "SUBJ") {
                criteresOrigin.mode == "OPT"
            }
            // Class 1/12 has no forms in AOR1, PERF1 or PLUPERF1.
            if (criteresOrigin.temps == "AOR1" || criteresOrigin.temps == "PERF1" || criteresOrigin.temps == "PLUPERF1") {
                liste.add(StemDesinence("", ""))
            }
        }

        // After these tests only the active present or imperfect indicative, singular 1st or 3rd
        // person, of this entry reaches the normal search; every other slot is blanked.
        if (cetteEntree.motsimple == "hmi") {
            if (criteresOrigin.voix != "ACT") {
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.mode != "IND") {
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
            if ((criteresOrigin.temps != "PRES") && (criteresOrigin.temps != "IMPERF")) {
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.nombre != "S") {
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.personne == "2") { // deuxieme personne
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
        }

        // This entry's perfect 2 and pluperfect 2 indicative and perfect 2 imperative come from
        // fixed tables. The clear means it never keeps forms from earlier blocks.
        if (cetteEntree.motsimple == "eidw") {
            liste.clear()
            var f: List<String> = listOf()

            //FORMES eidw - OIDA
            if (criteresOrigin.temps == "PERF2" && criteresOrigin.mode == "IND") {
                f = formesOIDA_EIDW_IndPerf2
            }
            if (criteresOrigin.temps == "PLUPERF2" && criteresOrigin.mode == "IND") {
                f = formesOIDA_EIDW_IndPluperf2
            }
            if (criteresOrigin.temps == "PERF2" && criteresOrigin.mode == "IMPER") {
                f = formesOIDA_EIDW_ImperPerf2
            }

            if (f.isNotEmpty()) {
                val index = indexPourPersonneNombre(criteresOrigin)
                if (f.size > index) {
                    val sd = StemDesinence(f[index], "")
                    sd.toUnicode()
                    if (!liste.contains(sd)) liste.add(sd)
                }
            }

            // The pluperfect variants have no dual, so plural positions move down by 2: plural 1
            // goes from index 5 to 3 and plural 3 from 7 to 5, after singular 0 to 2.
            if (criteresOrigin.temps == "PLUPERF2" && criteresOrigin.mode == "IND" && criteresOrigin.nombre != "D") {
                val liste2: List<String> = formesOIDA_EIDW_IndPluperf2_variantes

                // les variantes n'ont pas de duel
                var index = indexPourPersonneNombre(criteresOrigin)
                if (criteresOrigin.nombre == "P") index -= 2

                if (liste2.size > index) {
                    val sdx = StemDesinence(liste2[index], "")
                    sdx.toUnicode()
                    if (!liste.contains(sdx)) liste.add(sdx)
                }
            }
        }
        return liste
    }


    // Private helpers that choose the stem and ending for one inflection and then adjust exception forms.


    // index de la forme selon la personne et le nombre
    private fun indexPourPersonneNombre(inflexion: Inflexion): Int  {
        // Position of a person and number in a form table. Outside the imperative: singular p - 1
        // gives 0 to 2, dual p + 1 gives 3 and 4 for persons 2 and 3, and plural p + 4 gives 5 to
        // 7. The imperative has no 1st person: singular p - 2 gives 0 and 1, dual p gives 2 and 3,
        // and plural p + 2 gives 4 and 5. toInt throws if personne is not a number.
        var index = inflexion.personne.toInt()
        if (inflexion.mode == FC_IMPERATIF) {
            if (inflexion.nombre == "S") index -= 2
            if (inflexion.nombre == "P") index += 2 }
        else {
            if (inflexion.nombre == "S") index--
            if (inflexion.nombre == "D") index++
            if (inflexion.nombre == "P") index += 4
        }
        return index
    }

    /**
     * The stem follows the requested tense (criteresOrigin), while the ending is the matched row's
     * term. Tense blocks assign in order, the passive and participle blocks below override them,
     * and the final steps blank empty or 99-marked results before applying per-entry exceptions.
     */
    private fun selectStemPourCriteresEtInflexion(entree: EntreeGrec, criteresOrigin: Inflexion, criteres: Inflexion, infl : Inflexion): StemDesinence {
        var desinence=StemDesinence()
        desinence.desinence = infl.term
        // 1 --------------------------- PRESENT
        if (criteresOrigin.temps == FC_PRESENT) {
            desinence.stem = entree.stem1
            // Classes 1/12 and 1/13 take their present subjunctive and optative from stem7 and
            // stem11.
            if (entree.decl1==1 && entree.decl2==12 && (criteresOrigin.mode == FC_SUBJONCTIF || criteresOrigin.mode == FC_OPTATIF))
                desinence.stem = entree.stem7
            if (entree.decl1==1 && entree.decl2==13 && (criteresOrigin.mode == FC_SUBJONCTIF || criteresOrigin.mode == FC_OPTATIF))
                desinence.stem = entree.stem11
        }
        // 1 --------------------------- FUTUR
        if (criteresOrigin.temps == FC_FUTUR) {
            desinence.stem = entree.stem2
        }
        // 1 --------------------------- IMPARFAIT
        if (criteresOrigin.temps == FC_IMPARFAIT) {// ajout préfixe
            desinence.stem = entree.stem1
            if ( criteresOrigin.mode == FC_INDICATIF) {
                if (entree.stem10!="")
                    desinence.stem = entree.stem10
                else desinence.stem = ajustePrefixeTempsComposes(entree,entree.stem1,criteresOrigin)
            }
        }
        // 1 --------------------------- AORIST 1
        if (criteresOrigin.temps == FC_AORIST_1) {
            desinence.stem = entree.stem3
            if ( criteresOrigin.mode != FC_INDICATIF) {
                if (entree.stem11!="")
                    desinence.stem = entree.stem11
                else desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem3)
            }
        }
        // 1 --------------------------- AORIST 2
        if (criteresOrigin.temps == FC_AORIST_2) {
            desinence.stem = entree.stem4
            if ( criteresOrigin.mode != FC_INDICATIF) {
                if (entree.stem12!="")
                    desinence.stem = entree.stem12
                else if (entree.stem11!="")
                    desinence.stem = ""
                else desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem4)
            }
        }
        // 1 --------------------------- PARFAIT 1
        if (criteresOrigin.temps == FC_PARFAIT_1) {
            if (criteres.voix == "ACT") desinence.stem = entree.stem5
            else if (criteres.mode == FC_SUBJONCTIF || criteres.mode == FC_OPTATIF) desinence.stem = ""
            else desinence.stem = entree.stem7
        }
        // 1 --------------------------- PARFAIT 2
        if (criteresOrigin.temps == FC_PARFAIT_2) {
            // Non-active PERF2 always gets an empty stem. The active of class 2/2 has a stem only
            // in the infinitive.
            if (criteres.voix == "ACT") {
                desinence.stem = entree.stem6
                if (entree.decl1==2 && entree.decl2==2 && criteres.mode!= FC_INFINITIF) desinence.stem = ""
            } else if (criteres.mode != FC_SUBJONCTIF && criteres.mode != FC_OPTATIF) desinence.stem = ""
            else desinence.stem = ""
        }
        // 1 --------------------------- PLUPERFAIT 1
        if (criteresOrigin.temps == FC_PLUPARFAIT_1) {
            if (criteres.voix == "ACT") {
                desinence.stem = entree.stem5
                if (criteresOrigin.mode == FC_INDICATIF) desinence.stem = ajustePrefixeTempsComposes(entree,entree.stem5,criteresOrigin)
            }
            if (criteres.voix == "MID") {
                desinence.stem = entree.stem7
                if (criteresOrigin.mode == FC_INDICATIF) desinence.stem = ajustePrefixeTempsComposes(entree,entree.stem7,criteresOrigin)
            }
            if (criteres.voix == "PASS") desinence.stem = ""

        }
        // 1 --------------------------- PLUPERFAIT 2
        if (criteresOrigin.temps == FC_PLUPARFAIT_2) {
            if (criteres.voix == "ACT") {
                desinence.stem = entree.stem6
                if (criteresOrigin.mode == FC_INDICATIF) desinence.stem = ajustePrefixeTempsComposes(entree,entree.stem6,criteresOrigin)
            }
            if (criteres.voix == "MID") desinence.stem = ""
            if (criteres.voix == "PASS") desinence.stem = ""

        }
        // 1 --------------------------- VOIX PASSIVE
        if (criteresOrigin.voix == "PASS") {
            if (criteresOrigin.temps == FC_AORIST_1) {
                desinence.stem = entree.stem8
                if ( criteresOrigin.mode == FC_INDICATIF && entree.stem19!="")
                    desinence.stem = entree.stem19
                if ( criteresOrigin.mode != FC_INDICATIF) {
                    if (entree.stem13!="")
                        desinence.stem = entree.stem13
                    else desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem8)
                }
            }
            if (criteresOrigin.temps == FC_AORIST_2) {
                desinence.stem = entree.stem9
                if ( criteresOrigin.mode == FC_INDICATIF && entree.stem20!="")
                    desinence.stem = entree.stem20
                if ( criteresOrigin.mode != FC_INDICATIF) {
                    if (entree.stem14!="")
                        desinence.stem = entree.stem14
                    else desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem9)
                }
                else if (entree.stem14!="")
                    // An indicative aorist 2 with stem14 uses the augmented stem14, even when
                    // stem20 was chosen just above.
                    desinence.stem = ajustePrefixeTempsComposes(entree,entree.stem14,criteresOrigin)
            }
            // The passive futures reuse the aorist stems without augment and prefix "hs" to the
            // row's term; a term "omai" becomes "hsomai".
            if (criteresOrigin.temps == FC_FUTUR_1) {
                desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem8)
                desinence.desinence="hs" + desinence.desinence
            }
            if (criteresOrigin.temps == FC_FUTUR_2) {
                desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem9)
                desinence.desinence="hs" + desinence.desinence
            }
            if (criteresOrigin.temps == FC_FUTUR_PARFAIT)
                desinence.stem = entree.stem7
        }

        // 1 ----- PARTICIPES  -------
        if (criteresOrigin.pos == FC_PARTICIPE) {
            desinence.desinence = infl.term
            if (criteresOrigin.temps.startsWith("AOR")) {
                if (desinence.stem.startsWith("e") && !entree.motsimple.startsWith("e"))
                    desinence.stem = desinence.stem.substring(1) }
            if (criteresOrigin.voix == "ACT") {
                val desinAppoint=desinence.desinence
                if (entree.decl1==1 && criteresOrigin.temps == FC_PRESENT && entree.decl2 ==30)
                    desinence.desinence="e"+ desinAppoint}
            if (criteresOrigin.voix == "MID") {
                val desinAppoint=desinence.desinence
                if (criteresOrigin.temps == FC_FUTUR || criteresOrigin.temps == FC_AORIST_2)
                     desinence.desinence="o"+ desinAppoint
                if (entree.decl1 == 1) {
                    if (criteresOrigin.temps == FC_PRESENT) {
                        if (entree.decl2 == 1)
                            desinence.desinence = "o" + desinAppoint
                        if (entree.motsimple == "louw")
                            desinence.desinence = desinAppoint
                        if (entree.decl2 == 2)
                            desinence.desinence = "w" + desinAppoint
                        if (entree.decl2 == 11)
                            desinence.desinence = "o" + desinAppoint
                        if (entree.decl2 == 30)
                            desinence.desinence = "eo" + desinAppoint
                        if (entree.decl2 == 3 || entree.decl2 == 4)
                            desinence.desinence = "ou" + desinAppoint
                        if (entree.decl2 == 5)
                            desinence.desinence = "w" + desinAppoint
                        if (entree.decl2 == 6 || entree.decl2 == 61)
                            desinence.desinence = "h" + desinAppoint
                    }
                    if (criteresOrigin.temps == FC_AORIST_1 && desinence.desinence != "")
                        desinence.desinence = "a" + desinAppoint
                }
                // decl1 2 picks its middle linking vowel by class: decl2 1 to 4 index the list
                // directly, and any class above 4 uses the second entry, so decl2 3 gives "o" and
                // decl2 7 gives "e". A decl2 below 1 would index out of range.
                if (entree.decl1 == 2) {
                    val voyellesLiaison= listOf("a","e","o","u")
                    var sdec= entree.decl2
                    if (sdec>4) sdec=2
                    if (criteresOrigin.temps == FC_PRESENT && desinence.desinence != "")
                        desinence.desinence = voyellesLiaison[sdec-1] + desinAppoint
                    if (criteresOrigin.temps == FC_AORIST_1 || criteresOrigin.temps == FC_AORIST_2) {
                        if (entree.decl2!=4 &&desinence.desinence != "")
                            desinence.desinence = voyellesLiaison[sdec-1] + desinAppoint
                        if (entree.decl2==4 &&desinence.desinence != "")
                            desinence.desinence = "a" + desinAppoint}
                }
            }
            if (entree.decl1==2 && entree.decl2==51)
            if (criteresOrigin.temps == FC_FUTUR && criteresOrigin.voix == "ACT" )
                desinence.desinence = "o" + desinence.desinence


            // Passive futures and the future perfect also prefix the participle ending.
            if (criteresOrigin.voix == "PASS") {
                if (criteresOrigin.temps == FC_FUTUR_1 || criteresOrigin.temps == FC_FUTUR_2)
                    desinence.desinence = "hso" + desinence.desinence
                if (criteresOrigin.temps == FC_FUTUR_PARFAIT)
                    desinence.desinence = "so" + desinence.desinence
            }
        }
        // An empty stem always clears the ending too, so a form is either complete or empty.
        if (desinence.stem.isEmpty()) {
            desinence.stem = ""
            desinence.desinence = ""
        }
        // A stem such as "lu_2" is cut to "lu". A "_" in first position is left in place because
        // posFlag must be above 0.
        var posFlag= desinence.stem.indexOf("_")
        if (posFlag > 0 ) desinence.stem = desinence.stem.substring(0,posFlag)
        // The value 99 set by the rewrites marks "no form" and always blanks the result here.
        if (criteres.decl1 == 99 || criteres.decl2 == 99) {
            desinence.stem = ""
            desinence.desinence = ""
        }
        return formesExceptions(entree, criteresOrigin, criteres, desinence)
    }


    /**
     * Works on a copy. Each block rewrites the stem or ending of one entry or class for given
     * tense, mode and voice, after the general selection.
     */
    private fun formesExceptions(entree: EntreeGrec, criteresOrigin: Inflexion, criteres: Inflexion, stemDesTrouve: StemDesinence): StemDesinence {
        val desinence = stemDesTrouve.copy()

        if (entree.motsimple=="louw") {
            if (criteresOrigin.temps== FC_PRESENT && criteresOrigin.mode == FC_INDICATIF && criteresOrigin.voix == "ACT") {
                // This entry's active present indicative drops the linking vowel of three endings,
                // for example "omen" becomes "men".
                if (desinence.desinence=="omen") desinence.desinence="men"
                if (desinence.desinence=="ete") desinence.desinence="te"
                if (desinence.desinence=="ousi") desinence.desinence="si"
            }
            if (desinence.desinence=="etai") desinence.desinence="tai"
            if (desinence.desinence=="ou" && criteresOrigin.temps== FC_PRESENT && criteresOrigin.mode == FC_INFINITIF)
                if (desinence.desinence=="esqai") desinence.desinence="sqai"
        }
        if (entree.motsimple=="oimai") {
            // In the middle present and imperfect indicative, this entry loses a leading "o" from
            // its ending.
            if (criteresOrigin.temps == FC_PRESENT && criteresOrigin.mode == FC_INDICATIF && criteresOrigin.voix == "MID")
                if (desinence.desinence.startsWith("o"))
                    desinence.desinence = desinence.desinence.substring(1)
            if (criteresOrigin.temps == FC_IMPARFAIT && criteresOrigin.mode == FC_INDICATIF && criteresOrigin.voix == "MID")
                if (desinence.desinence.startsWith("o"))
                    desinence.desinence = desinence.desinence.substring(1)
        }
        if (entree.motsimple=="isthmi") {
            if (criteresOrigin.temps == FC_PLUPARFAIT_1 && criteresOrigin.mode == FC_INDICATIF && criteresOrigin.voix == "ACT")
                desinence.stem="eisthk"
        }
        // The future indicative singular 3rd person of class 2/51 gets the ending "tai".
        if (entree.decl1==2 && entree.decl2==51) {
            if (criteresOrigin.temps == FC_FUTUR && criteresOrigin.mode == FC_INDICATIF)
                if (criteresOrigin.nombre == "S" && criteresOrigin.personne == "3")
                    desinence.desinence="tai"
        }
        if (entree.decl1==2 && entree.decl2==21) {
            // This entry's pluperfects get fixed stems, one for the active and one for the middle.
            if (entree.motsimple=="afihmi") {
                if (criteresOrigin.temps.startsWith("PLUPERF") && criteresOrigin.voix=="ACT")
                    desinence.stem="afeik"
                if (criteresOrigin.temps.startsWith("PLUPERF") && criteresOrigin.voix=="MID")
                    desinence.stem="afei"
            }
        }
        if (entree.motsimple=="meiromai") {
        }
        return desinence
    }






    // FONCTIONS SUPPLEMENTAIRES NECESSAIRES

    // ajuste la fin du stem et la désinence selon la consonne finale du stem
    private fun ajusteFinStemAvecInflexion(stemDes: StemDesinence): StemDesinence {

        // Joins a consonant stem to an ending in beta code. Blocks test the original stem and
        // ending, not the result, so for an ending starting "sq" both the "s" and "sq" blocks fire
        // and the later one wins: a palatal stem end becomes "x", and the ending loses its "s".
        val result = stemDes.copy()
        if (stemDes.stem.isNotEmpty() && stemDes.desinence.isNotEmpty()) {
            val finStem = stemDes.stem.substring(stemDes.stem.length - 1)

            // Before an ending starting "s", a labial stem end becomes "y" and a palatal one "c",
            // and both drop the "s". A stem ending in "s" keeps its letter and the ending loses
            // its own "s".
            if (stemDes.desinence.startsWith("s")) {
                if (labial.contains(finStem)) {
                    result.stem = stemDes.stem.substring(

                            0, stemDes.stem.length - 1) + "y"

                    result.desinence = stemDes.desinence.substring(1)
                }
                if (palatal.contains(finStem)) {
                    result.stem = stemDes.stem.substring(

                            0, stemDes.stem.length - 1) + "c"

                    result.desinence = stemDes.desinence.substring(1)

                }
                if (finStem == "s") {
                    result.desinence = stemDes.desinence.substring(1)
                }
            }

            if (stemDes.desinence.startsWith("sq")) {
                if (palatal.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "x"

                    result.desinence = stemDes.desinence.substring(1)

                }
                if (labial.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "f"

                    result.desinence = stemDes.desinence.substring(1)

                }
                // After "l" or "n", an ending starting "sq" loses its "s".
                if (finStem == "l" || finStem == "n") {
                    result.desinence = stemDes.desinence.substring(1)
                }
            }

            // Before "t" a labial becomes "p", and before "q" it becomes "f". A palatal before "t"
            // becomes "k" in the later block.
            if (stemDes.desinence.startsWith("t")) {
                if (labial.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "p"

                }
            }

            if (stemDes.desinence.startsWith("q")) {
                if (labial.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "f"

                }
            }

            // Before "m", a palatal becomes "g", a labial "m" and "n" becomes "s". If that
            // produced a doubled "mm" or "gg", the stem is cut to the original minus its last
            // letter, so only one remains.
            if (stemDes.desinence.startsWith("m")) {
                if (palatal.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "g"
                }
                if (labial.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "m"
                }
                if (finStem == "n") {
                    result.stem = stemDes.stem.substring(

                            0, stemDes.stem.length - 1) + "s"

                }
                if (result.stem.endsWith("mm")) {
                    result.stem = stemDes.stem.substring(

                            0, stemDes.stem.length - 1)

                }
                if (result.stem.endsWith("gg")) {
                    result.stem = stemDes.stem.substring(

                            0, stemDes.stem.length - 1)

                }

            }

            if (stemDes.desinence.startsWith("t")) {
                if (palatal.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "k"
                }
            }

            // These swap "hqi" and "hti" according to whether the stem ends in "q". The second
            // test reads the original ending, so it cannot undo the first.
            if (stemDes.desinence == "hqi") {
                if (finStem == "q") {
                    result.desinence = "hti"
                }
            }

            if (stemDes.desinence == "hti") {
                if (finStem != "q") {
                    result.desinence = "hqi"
                }
            }

        }

        return result

    }

    // ajoute l'augment au stem selon le temps ;
    // au PLUPERF, un stem commençant par une voyelle est gardé tel quel
    private fun ajustePrefixeTempsComposes(entree: EntreeGrec,
                                           stem: String, criteresOrigin: Inflexion): String {
        // Adds the augment to a past-tense stem; an empty stem stays empty.
        if (stem.isEmpty()) {
            return ""
        }
        var result = ""

        if (criteresOrigin.temps == "PLUPERF") {
            val premLettre = isPremiereLettreVoyelle(stem)
            if (premLettre) {
                return stem
            }
        }

        // Default augment is the prefix "e)". A stem starting with "r" also gets an extra "r", and
        // a stem starting with "h" is left unchanged.
        result = "e)" + stem

        if (stem.startsWith("r")) {
            result = "e)r" + stem
        }

        if (stem.startsWith("h")) {
            result = stem
        }

        // l'augment se place après le préverbe
        val listOptions = listOf("sun", "pros")
        for (item in listOptions) {
            if (stem.startsWith(item)) {
                result = item + "e" + stem.substring(item.length)
                break
            }
        }

        // A perfect stem (stem5, 6 or 7) that already starts with "e" is kept as it is.
        if (stem == entree.stem5 || stem == entree.stem6 || stem == entree.stem7) {
            if (stem.startsWith("e")) {
                result = stem
            }
        }

        // For the active imperfect indicative, an entry whose stem1 starts with "e" or "o" gets an
        // empty stem, which blanks the form in selectStemPourCriteresEtInflexion.
        if (criteresOrigin.temps == "IMPERF" && criteresOrigin.mode == "IND"
                && criteresOrigin.voix == "ACT") {
            if (entree.stem1.startsWith("e") || entree.stem1.startsWith("o")) {
                result = ""
            }
        }

        return result
    }

    /**
     * Removes a leading "e", or the "e" after "sun" or "pros". "elu" becomes "lu" and "sunelu"
     * becomes "sunlu"; any other stem is returned unchanged.
     */
    private fun enlevePrefixeTempsComposes(entree: EntreeGrec, stem: String): String {
        var result = ""

        if (stem.startsWith("e")) {
            result = stem.substring(1)
        } else {
            result = stem
        }

        val listOptions = listOf("sun", "pros")
        for (item in listOptions) {
            if (stem.startsWith(item + "e")) {
                result = item + stem.substring(item.length + 1)
                break
            }
        }
        return result
    }

    /**
     * Auxiliary for the periphrastic perfect subjunctive, taken from the table by the same offsets
     * as indexPourPersonneNombre: singular p - 1, dual p + 1, plural p + 4. The whole form is in
     * the stem and the ending is empty.
     */
    private fun getStemDesinenceAuxiliaireSubjPerf(nombre: String, personne: Int): StemDesinence {
        val result = StemDesinence()
        result.desinence = ""

        if (nombre == "S") {
            result.stem = formesEtreSubjPres[personne - 1]
        }
        if (nombre == "D") {
            result.stem = formesEtreSubjPres[personne + 1]
        }
        if (nombre == "P") {
            result.stem = formesEtreSubjPres[personne + 4]
        }

        return result
    }

    /**
     * Same mapping for the optative. The variant table uses p - 1 and p + 1, and the only call
     * here passes false.
     */
    private fun getStemDesinenceAuxiliaireOptPerf(nombre: String, personne: Int, isVariante: Boolean): StemDesinence {
        val result = StemDesinence()
        result.desinence = ""

        if (nombre == "S") {
            result.stem = formesEtreOptPres[personne - 1]
        }
        if (nombre == "D") {
            if (isVariante) {
                result.stem = formesEtreOptPresVariantes[personne - 1]
            } else {
                result.stem = formesEtreOptPres[personne + 1]
            }
        }
        if (nombre == "P") {
            if (isVariante) {
                result.stem = formesEtreOptPresVariantes[personne + 1]
            } else {
                result.stem = formesEtreOptPres[personne + 4]
            }
        }

        return result
    }

    /**
     * Imperative offsets: singular p - 2, dual p, plural p + 2, matching indexPourPersonneNombre
     * for the imperative.
     */
    private fun getStemDesinenceAuxiliaireImperPerf(nombre: String, personne: Int): StemDesinence {
        val result = StemDesinence()
        result.desinence = ""

        if (nombre == "S") {
            result.stem = formesEtreImperPres[personne - 2]
        }
        if (nombre == "D") {
            result.stem = formesEtreImperPres[personne]
        }
        if (nombre == "P") {
            result.stem = formesEtreImperPres[personne + 2]
        }

        return result
    }

    // FONCTIONS MYHELPER SUPPLEMENTAIRES

    fun getListeTempsHtml(voix: String, mode: String): List<String> {
        // Tense names per mode in French, in the same order as getListeTemps, for display labels.
        // Here the participle is grouped with optative and infinitive, and an unknown mode gives
        // an empty list.
        var result: MutableList<String> = mutableListOf()

        if (voix == "PASS") {
            if (mode == "participe" || mode == "optatif"
                    || mode == "indicatif" || mode == "infinitif") {
                result = listOf("futur1", "futur2", "futurparfait", "aoriste1",
                        "aoriste2").toMutableList()
            } else if (mode == "subjonctif") {
                result = listOf("aoriste1", "aoriste2").toMutableList()

            } else if (mode == "imperatif") {
                result = listOf("aoriste1").toMutableList()
            }

        }

        if (voix != "PASS") {
            if (mode == "indicatif") {
                result = listOf("present", "futur", "imparfait", "aoriste1",
                        "aoriste2", "parfait1", "parfait2", "plusqueparfait1",
                        "plusqueparfait2").toMutableList()
            } else if (mode == "subjonctif" || mode == "imperatif") {
                result = listOf("present", "aoriste1", "aoriste2", "parfait1",
                        "parfait2").toMutableList()
            } else if (mode == "participe" || mode == "optatif" || mode == "infinitif") {
                result = listOf("present", "futur", "aoriste1", "aoriste2",
                        "parfait1", "parfait2").toMutableList()
            }

        }
        return result
    }

    // FLEXION NOM
    fun rechercheFlexionsNom(entree: EntreeGrec): List<String> {
        // One string per case and number, in the order of listeCas and then listeNombres. The same
        // criteria object is reused and only case and number change in the loop.
        val listeHtml = ArrayList<String>()
        val criteres = Inflexion()
        criteres.pos = "N"
        criteres.decl1 = entree.decl1
        criteres.decl2 = entree.decl2
        // recherche de desinences
        val reqSql = (" decl1 = " + entree.decl1 + " and decl2 <= " + entree.decl2
                + " and pos = 'N' order by decl2")
        val listInflexions = dbBase.getListeInflexions(reqSql)
        // Gender is derived from the entry's genre field with article2genre.
        criteres.genre = article2genre(entree.genre)
        for (cas in listeCas) {
            criteres.cas = cas
            for (nombre in listeNombres) {
                criteres.nombre = nombre

                val listStemDes = rechercheStemDesinenceDeclinaison(entree,
                        listInflexions, criteres)

                listeHtml.add(metLesSpanListe(listStemDes))
            }

        }

        return listeHtml
    }

    /**
     * Stem corrections for nouns by class, applied to the rewritten criteria. The plural-only rule
     * blanks non-plural slots for entries whose genre field is one of three article strings.
     * Per-entry exceptions run last.
     */
    private fun modifieStemDesPourDeclinaisonNOM(entree: EntreeGrec, criteres: Inflexion,
                                                 stemDes: StemDesinence): StemDesinence {
        var result = stemDes.copy()

        // Class 3/46 uses stem4 in the dative plural.
        if (criteres.decl1 == 3 && criteres.decl2 == 46) {
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                result.stem = entree.stem4
            }
        }
        // erreurs stems radicaux de declinaison 3e
        if (entree.pos == "N" && entree.decl1 == 3 && entree.decl2 == 23) {
            if (criteres.nombre == "S" && (criteres.cas == "VOC" || criteres.cas == "ACC")) {
                result.stem = entree.stem3
            }
            if (criteres.nombre == "P" || criteres.nombre == "D") {
                result.stem = entree.stem3
            }
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                result.stem = entree.stem4
            }
        }

        if (entree.pos == "N" && entree.decl1 == 3 && entree.decl2 == 24) {
            if (criteres.nombre == "S" && criteres.cas == "VOC") {
                result.stem = entree.stem3
            }
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                result.stem = entree.stem4
            }
        }

        // noms au pluriel seulement
        if (entree.genre == "oi(" || entree.genre == "ai(" || entree.genre == "ta/") {
            if (criteres.nombre != "P") {
                result.desinence = ""
                result.stem = ""
            }
            if (result.stem == "") {
                result.desinence = ""
            }
        }
        // ajustement declinaisons exceptions
        result = stemDesDeclinaisonNOM_exceptions(entree, criteres, result)
        return result
    }

    // formes particulières de certains noms
    private fun stemDesDeclinaisonNOM_exceptions(entree: EntreeGrec, criteres: Inflexion,
                                                 stemDes: StemDesinence): StemDesinence {
        // Works on a copy. Each block names one entry by motsimple and either sets its stem and
        // ending for some slots or blanks them.
        val result = stemDes.copy()

        if (entree.motsimple == "arhs") {
            if (criteres.cas == "GEN" && criteres.nombre == "S") {
                result.stem = "are"
                result.desinence = "ws"
            }
        }

        if (entree.motsimple == "arhn") {
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                result.stem = "arna"
                result.desinence = "si"
            }
        }

        // seuls le nominatif singulier et le datif pluriel existent
        if (entree.motsimple == "dakru") {
            if (criteres.cas == "NOM" && criteres.nombre == "S") {
                result.stem = "dakru"
                result.desinence = ""
            } else if (criteres.cas == "DAT" && criteres.nombre == "P") {
                result.stem = "dakrus"

            } else {
                result.stem = ""
                result.desinence = ""
            }
        }

        if (entree.motsimple == "zeus") {
            if (criteres.nombre != "S") {
                result.stem = ""
                result.desinence = ""
            }
        }

        if (entree.motsimple == "kara") {
            if (criteres.nombre != "S") {
                result.stem = ""
                result.desinence = ""
            }

            if (criteres.cas == "DAT" && criteres.nombre == "S") {
                result.stem = "kar"
                result.desinence = "a|"
            }

            if (criteres.cas == "GEN" && criteres.nombre == "S") {
                result.stem = ""
                result.desinence = ""
            }
        }

        if (entree.motsimple == "oidipous") {
            if (criteres.nombre != "S") {
                result.stem = ""
                result.desinence = ""
            }
        }

        // This entry has no singular. In the dual only the nominative remains, and in the plural
        // only the genitive and dative.
        if (entree.motsimple == "osse") {
            if (criteres.nombre == "S") {
                result.stem = ""
                result.desinence = ""
            }
            if (criteres.nombre == "D") {
                result.stem = ""
                result.desinence = ""
                if (criteres.cas == "NOM") {
                    result.stem = "osse"
                    result.desinence = ""
                }
            }

            // seuls le nominatif duel et le génitif ou datif pluriel existent
            if (criteres.nombre == "P") {
                if (criteres.cas != "GEN" && criteres.cas != "DAT") {
                    result.stem = ""
                    result.desinence = ""
                }
            }
        }

        if (entree.motsimple == "ous") {
            if (criteres.nombre == "P") {
                if (criteres.cas == "DAT") {
                    result.stem = "ws"
                }
            }
        }

        if (entree.motsimple == "kleos") {
            if (criteres.nombre == "S" && criteres.cas == "NOM") {
                result.stem = "kle"
                result.desinence = "os"
            }
        }

        if (entree.motsimple == "pur") {
            if (criteres.nombre == "P" || criteres.nombre == "D") {
                result.stem = ""
                result.desinence = ""
            }
        }

        // This entry has only the singular; its genitive, dative and accusative use stem2 with
        // fixed endings.
        if (entree.motsimple == "aidws") {
            if (criteres.nombre == "P" || criteres.nombre == "D") {
                result.stem = ""
                result.desinence = ""
            }

            if (criteres.nombre == "S") {
                if (criteres.cas == "GEN") {
                    result.stem = entree.stem2
                    result.desinence = "ous"
                }
                if (criteres.cas == "DAT") {
                    result.stem = entree.stem2
                    result.desinence = "oi"
                }
                if (criteres.cas == "ACC") {
                    result.stem = entree.stem2
                    result.desinence = "w"
                }
            }
        }

        return result
    }

    // Construit les formes fléchies des adjectifs, des pronoms et des numéraux.

    // Renvoie une liste de flexions (cas x nombre x genre) pour des adjectifs
    // avec chaque forme de flexion sous forme d'une seule chaine de caractères.
    // La décision du choix se fait en dur par tests sur certaines déclinaisons et les criteres de recherche
    fun rechercheFlexionsAdjectifs(entree: EntreeGrec): List<String> {
        // One string per case, number and gender, with gender varying fastest. The same criteria
        // object is changed in place for each slot.
        val lstResult: MutableList<String> = mutableListOf()
        val criteresDefaut = Inflexion()              //  Conteneur du pos, decl1, decl2, nombre, genre et cas

        // Remplir criteres avec des initialisations standards
        criteresDefaut.pos = "ADJ"
        criteresDefaut.decl1 = entree.decl1
        criteresDefaut.decl2 = entree.decl2

        // Initialiser sql avec des valeurs standards
        var sql = if (entree.decl1 < 3) " and pos = 'ADJ'" else ""
        sql = " (decl1 = ${entree.decl1} or decl1 = 1) and decl2 <= ${entree.decl2}$sql order by decl2"

        // et affiner la recherche en fonction de la declinaison
        if (entree.decl1 == 1 && entree.decl2 > 20) sql =
            " decl1 <= 2 and decl2 <= ${entree.decl2} order by decl2"
        if (entree.decl1 == 1 && entree.decl2 == 33) sql =
            " decl1 = 1 and (decl2 = 0 or decl2 = 3 or decl2 = 33) and pos = 'ADJ' order by decl2"
        if (entree.decl1 == 1 && entree.decl2 == 27) sql =
            " decl1 = 1 and (decl2 = 0 or decl2 = 2) and pos = 'ADJ' order by decl2"
        // Class 3/4 is declined with noun rows.
        if (entree.decl1 == 3 && entree.decl2 == 4) sql = " decl1 = 3 and decl2 <= 4 and pos = 'N' order by decl2"

        // Liste des flexions, triées par decl2
        val infAdj = dbBase.getListeInflexions(sql)

        for (cas in listeCas) {
            criteresDefaut.cas = cas
            for (nombre in listeNombres) {
                for (genre in listeGenres) {
                    criteresDefaut.nombre = nombre;
                    criteresDefaut.genre = genre
                    val listeStemDes = rechercheStemDesinenceDeclinaison(entree, infAdj, criteresDefaut)
                    lstResult.add(metLesSpanListe(listeStemDes))
                }
            }
        }
        return lstResult
    }

    // Fonction qui modifie les stems des flexions adj selon l'entrée et les critères
    private fun modifieStemDesPourDeclinaisonADJ(
        entree: EntreeGrec,
        criteres: Inflexion,
        stemDes_param: StemDesinence
    ): StemDesinence {
        // Stem corrections for adjectives, applied to the rewritten criteria. For class 3/4 every
        // neuter slot ends up blank, because the second test blanks what the first set.
        val stemDes = stemDes_param.copy()

        // Class 3/461 builds its feminine stem from stem2 plus "i", and 1/27 uses stem2 for the
        // feminine.
        if (entree.pos == "ADJ" && entree.decl1 == 3 && entree.decl2 == 461 && criteres.genre == "F") {
            stemDes.stem = entree.stem2 + "i"
        }
        if (entree.decl1 == 1 && entree.decl2 == 27 && criteres.genre == "F") {
            stemDes.stem = entree.stem2
        }
        if (criteres.decl1 == 3 && criteres.decl2 == 4) {
            if (criteres.genre == "N" && criteres.nombre == "S") {
                if (criteres.cas == "NOM" || criteres.cas == "VOC" || criteres.cas == "ACC") {
                    stemDes.stem = entree.stem3
                }
            }
            if (criteres.genre == "N") {
                stemDes.stem = ""
                stemDes.desinence = ""
            }
        }
        // Classes 3/42 and 3/46 change the stem of the dative plural only.
        if (criteres.decl1 == 3 && criteres.decl2 == 42) {
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                stemDes.stem = entree.stem1
            }
        }
        if (criteres.decl1 == 3 && criteres.decl2 == 46) {
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                stemDes.stem = entree.stem4
            }
        }

        return stemDes
    }

    // Renvoie une liste de flexions (cas x nombre x genre) pour des pronoms (pron)
    // avec chaque forme de flexion sous forme d'une seule chaine de caractères.
    // La décision du choix se fait en dur par tests sur certaines déclinaisons et les criteres de recherche
    fun rechercheFlexionsPronoms(entree: EntreeGrec): List<String> {
        // One string per case and number, times gender when decl1 is above 1. The entry "ostis" is
        // built instead by joining, slot by slot, the tables of two other entries fetched by
        // number.
        val lstResult: MutableList<String> = mutableListOf<String>()
        val criteresDefaut = Inflexion()              //  Conteneur du pos, decl1, decl2, nombre, genre et cas

        // Remplir criteres avec des initialisations standards
        criteresDefaut.pos = "PRON"
        criteresDefaut.decl1 = entree.decl1
        criteresDefaut.decl2 = entree.decl2

        // Un cas particulier, car non regulière !!!
        // si l'entrée est "ostis", on va rechercher les deux autres mots de la déclinaison
        // correspondante et on concatène leurs flexions, en respectant leurs places.
        if (entree.motsimple == "ostis") {
            val ost = "n75512"
            val oti = "n104051"
            // Position in the result list. It relies on both fetched tables having the same length
            // and slot order, since lstResult[icol] fails if the second is longer.
            var icol = 0
            // Les deux autres mots de la déclinaison
            val valeurOst = dbBase.getEntreeParNumString(ost)
            val valeurOti = dbBase.getEntreeParNumString(oti)
            // Les deux flexions accompagnatrices
            val infPron = rechercheFlexionsPronoms(valeurOst)
            val infPers = rechercheFlexionsPronoms(valeurOti)
            // Construction finale par concaténation de la forme initiale et de celle de la seconde partie de la recherche
            lstResult.addAll(infPron)
            // When a slot of the second table holds several forms, only the first is appended. At
            // fixed positions an alternative form is added after a comma.
            for (forme in infPers) {
                if (forme.contains(", ")) {
                    // Seule la première forme est gardée
                    val tabSplit = forme.split(", ").toTypedArray()
                    val premiereForme = tabSplit[0]
                    var formeAlternative = ""
                    lstResult[icol] = lstResult[icol] + premiereForme
                    // Ajout des formes alternatives en o(/t-
                    if (icol == 18 || icol == 20) {
                        val tmpDesinence = StemDesinence("o(/t", "ou")
                        tmpDesinence.toUnicode()
                        formeAlternative = metLesSpan(tmpDesinence)
                        lstResult[icol] = lstResult[icol] + ", " + formeAlternative
                    }
                    if (icol == 27 || icol == 29) {
                        val tmpDesinence = StemDesinence("o(/t", "w|")
                        tmpDesinence.toUnicode()
                        formeAlternative = metLesSpan(tmpDesinence)
                        lstResult[icol] = lstResult[icol] + ", " + formeAlternative
                    }
                    if (icol == 33 || icol == 35) {
                        val tmpDesinence = StemDesinence("o(/t", "ois")
                        tmpDesinence.toUnicode()
                        formeAlternative = metLesSpan(tmpDesinence)
                        lstResult[icol] = lstResult[icol] + ", " + formeAlternative
                    }
                } else { // Il n'y a qu'une forme
                    // A single form is appended as is; two fixed positions also get a fixed
                    // alternative.
                    lstResult[icol] = lstResult[icol] + forme
                    if (icol == 8 || icol == 44) {
                        val tmpDesinence = StemDesinence("a(/tt", "a")
                        tmpDesinence.toUnicode()
                        lstResult[icol] = lstResult[icol] + (", " + metLesSpan(tmpDesinence))
                    }
                }
                icol += 1
            }
            return lstResult
        }

        // Sinon, c'est le cas classique
        criteresDefaut.decl2 = 3
        // decl1 1 reads pronoun rows only; other classes also read adjective rows.
        var categorie = if (entree.decl1 == 1) " and pos = 'PRON'" else " and (pos = 'ADJ' or pos = 'PRON')"
        if (entree.decl1 == 4) criteresDefaut.decl2 = 1
        // Initialiser sql avec des valeurs standards
        var sql = " (decl1 = ${criteresDefaut.decl1} or decl1 = 1) and decl2 <= ${criteresDefaut.decl2}$categorie order by decl2"
        val infSing = dbBase.getListeInflexions(sql)

        val listeStemDes = mutableListOf<StemDesinence>()  //  Donnée intermédiaire de la boucle
        // Indique s'il faut construire les formes réfléchies composées
        var construitFormesComposees = entree.motsimple == "ostis"
        for (cas in listeCas) {
            criteresDefaut.cas = cas
            for (nombre in listeNombres) {
                criteresDefaut.nombre = nombre
                if (entree.decl1 > 1) {
                    for (g in listeGenres) {
                        criteresDefaut.genre = g
                        if (entree.decl1 == 2 && entree.decl2 == 2) {
                            construitFormesComposees = nombre == "P"
                        }
                        if (entree.motsimple == "ausautou") {
                            construitFormesComposees = false
                        }
                        // Compound reflexive forms: "eautou" shows its simple forms first, then a
                        // comma, then the two-word form. A slot where getFormesReflexivesComposees
                        // gives fewer than two parts gets an empty string.
                        if (construitFormesComposees) {
                            listeStemDes.clear() // Vide la liste utilisée comme tampon
                            var bf = ""
                            if (entree.motsimple == "eautou") {
                                listeStemDes.addAll(
                                    rechercheStemDesinenceDeclinaison(
                                        entree,
                                        infSing,
                                        criteresDefaut
                                    )
                                )
                                bf = metLesSpanListe(listeStemDes)
                                if (bf.isNotEmpty()) {
                                    bf += ", "
                                }
                            }
                            val formesReflexivesComposees = getFormesReflexivesComposees(entree, criteresDefaut)
                            if (formesReflexivesComposees.size > 1) {
                                bf += "${metLesSpan(formesReflexivesComposees[0])} ${metLesSpan(formesReflexivesComposees[1])}"
                            }
                            lstResult.add(bf)
                        }
                        if (!construitFormesComposees) {
                            listeStemDes.clear() // Vide la liste utilisée comme tampon
                            listeStemDes.addAll(rechercheStemDesinenceDeclinaison(entree, infSing, criteresDefaut))
                            // dans le cas de deina, on ajoute l'article défini devant la forme
                            var bf = metLesSpanListe(listeStemDes)
                            // For this entry the matching article form is placed before each slot.
                            if (entree.motsimple == "deina") {
                                bf = "${metLesSpan(
                                    FormesParticulieres().flexionArticle(criteresDefaut)
                                )} $bf"
                            }
                            lstResult.add(bf)
                        }
                    } // for g
                } else { // decl1 = 1
                    // decl1 1 pronouns have no gender, so this path gives one string per case and
                    // number, not per gender.
                    criteresDefaut.genre = "X"
                    listeStemDes.clear() // Vide la liste utilisée comme tampon
                    listeStemDes.addAll(rechercheStemDesinenceDeclinaison(entree, infSing, criteresDefaut))
                    lstResult.add(metLesSpanListe(listeStemDes))
                }
            }
        }
        return lstResult
    } // rechercheFlexionsPronoms

    // Fonction qui modifie les critères de recherche des flexions de pronoms
    private fun modifieCriteresOriginauxPRON(entree: EntreeGrec, criteresOrigine: Inflexion): Inflexion {
        // Maps pronoun criteria onto the rows where their endings are stored. decl2 98 later
        // clears the ending, and 99 blanks the form. The vocative rule comes last and always
        // blanks.
        val criteres = criteresOrigine.copy()
        // il faut modifier les critères pour retomber sur la bonne décl associée au PRON
        if (entree.decl1 == 1 && entree.decl2 == 2) {
            if (criteres.nombre == "S") criteres.decl2 = 98
            if (criteres.nombre == "D") criteres.decl2 = 99
        }
        // decl1 2 singulars read adjective class 1/3 rows, or 1/2 for decl2 4. Neuter nominative
        // and accusative return to decl1 2 pronoun rows for classes 5, 7 and those below 3. A
        // singular genitive feminine of class 2/4 reads adjective class 1/2.
        if (entree.decl1 == 2) {
            if (criteres.nombre == "S") {
                criteres.pos = "ADJ";
                criteres.decl1 = 1;
                criteres.decl2 = 3;
                if ((entree.decl2 == 4)) criteres.decl2 = 2
                if ((entree.decl2 == 7 || entree.decl2 == 5) && (criteres.genre == "N") && (criteres.cas == "NOM" || criteres.cas == "ACC")) {
                    criteres.decl1 = 2
                    criteres.pos = "PRON"
                }
                if ((criteres.genre == "N") && (criteres.cas == "NOM" || criteres.cas == "ACC") && entree.decl2 < 3) {
                    criteres.decl1 = 2;
                    criteres.pos = "PRON"
                }
            }
            // Dual and plural read adjective class 1/3. The dual feminine uses masculine rows,
            // except for "autos" and "allos".
            if (criteres.nombre == "D" || criteres.nombre == "P") {
                criteres.pos = "ADJ";
                criteres.decl1 = 1;
                criteres.decl2 = 3
                if (criteres.nombre == "D" && criteres.genre == "F") {
                    criteres.genre = "M"
                    if (entree.motsimple == "autos" || entree.motsimple == "allos") criteres.genre = "F"
                }
            }
            // Certains pronoms n'ont pas de forme au nominatif, au vocatif ou au duel
            if (entree.decl2 == 2) {
                if (criteres.cas == "NOM" || criteres.cas == "VOC") {
                    criteres.decl1 = 99
                }
                if (criteres.nombre == "D") {
                    criteres.decl1 = 99
                }
            }
            if (entree.motsimple.startsWith("allhl")) {
                if (criteres.nombre == "S") criteres.decl1 = 99
                if (criteres.cas == "NOM" || criteres.cas == "VOC") criteres.decl1 = 99
            }
        }
        if (entree.decl1 == 3 && entree.decl2 == 2) {
            criteres.genre = "M";
        }
        // Le vocatif n'a pas été normé pour les pron
        if (criteres.cas == "VOC") {
            criteres.decl1 = 99
        }
        return criteres
    }

    // Fonction qui modifie les stems des flexions de pronoms
    private fun modifieStemDesPourDeclinaisonPRON(
        entree: EntreeGrec,
        criteres: Inflexion,
        stemDes_param: StemDesinence
    ): StemDesinence {
        // Stem corrections for pronouns. Fixed stems are beta code and are converted later by the
        // caller. Any suffix set here is shown after the ending by metLesSpan.
        val stemDes = stemDes_param.copy()

        // Class 1/2 singular forms are fixed whole words with no ending; the nominative has no
        // form. The plural uses stem1, or stem2 in the dative.
        if (entree.decl1 == 1 && entree.decl2 == 2) {
            if (criteres.nombre == "S") {
                stemDes.desinence = ""
                if (criteres.cas == "NOM") stemDes.stem = ""
                if (criteres.cas == "GEN") stemDes.stem = "ou(="
                if (criteres.cas == "DAT") stemDes.stem = "oi(="
                if (criteres.cas == "ACC") stemDes.stem = "e(/"
            }
            if (criteres.nombre == "D") {
                stemDes.stem = ""
                stemDes.desinence = ""
            }

            if (criteres.nombre == "P") {
                stemDes.stem = entree.stem1
                if (criteres.cas == "DAT") stemDes.stem = entree.stem2
            }
        }


        if (entree.decl1 == 2) {
            // Un stem "." signifie que la forme entière est dans la désinence
            if (stemDes.stem == ".") {
                stemDes.stem = stemDes.desinence;
                stemDes.desinence = ""
            }
            // For these three entries the nominative uses fixed stems by gender and number, with
            // "t" in front in the dual. Every other case puts "t" before the row's stem.
            if (entree.motsimple == "o" || entree.motsimple == "ode" || entree.motsimple == "odi") {
                if (criteres.cas == "NOM") {
                    if (criteres.nombre == "S") {
                        if (criteres.genre == "M") stemDes.stem = "o("
                        if (criteres.genre == "F") stemDes.stem = "h("
                        if (criteres.genre == "N") stemDes.stem = "to/"
                    }
                    if (criteres.nombre == "P") {
                        if (criteres.genre == "M") stemDes.stem = "oi("
                        if (criteres.genre == "F") stemDes.stem = "ai("
                        if (criteres.genre == "N") stemDes.stem = "ta/"
                    }
                    if (criteres.nombre == "D") stemDes.stem = "t" + stemDes.stem
                    stemDes.desinence = ""
                } else {
                    // pour les autres cas que le nominatif, on préfixe par t
                    stemDes.stem = "t" + stemDes.stem
                }
            }

            // Class 2/5 picks stem1 to stem4 by gender, case and number; the dual always uses
            // stem2.
            if (entree.decl2 == 5) {
                if (criteres.genre == "M" || criteres.genre == "N") {
                    stemDes.stem = entree.stem2;
                }
                if (criteres.genre == "F") {
                    stemDes.stem = entree.stem4
                }
                if (criteres.cas == "NOM") {
                    if (criteres.genre == "M") stemDes.stem = entree.stem1
                    if (criteres.genre == "F") {
                        stemDes.stem = entree.stem3
                    }
                }
                if ((criteres.genre == "N") && (criteres.nombre == "P") && (criteres.cas == "NOM" || criteres.cas == "ACC")) {
                    stemDes.stem = entree.stem4
                }
                if (criteres.nombre == "D") {
                    stemDes.stem = entree.stem2
                }
            }
        }
        if (entree.decl1 == 3 && entree.decl2 == 2) {
            if (stemDes.stem == "") stemDes.desinence = ""
        }

        // Suffixes des pronoms composés
        if (entree.motsimple.endsWith("de")) {
            stemDes.suffixe = "de";
        }
        if (entree.motsimple.endsWith("di")) {
            stemDes.suffixe = "di";
        }
        if (entree.motsimple.endsWith("gi")) {
            stemDes.suffixe = "gi";
        }
        if (entree.motsimple.endsWith("per")) {
            stemDes.suffixe = "per";
        }

        return stemDes
    } // modifieStemDesPourDeclinaisonPRON

    // Renvoie la flexion d'un pronom pour les critères donnés
    fun rechercheFlexionUniquePronom(entree: EntreeGrec, criteres: Inflexion): String {
        // Builds a single pronoun form for one criteria set. The row query matches the one in
        // rechercheFlexionsPronoms, and the criteria are rewritten through the pronoun rules
        // before the search.
        val criteresInit = criteres.copy()

        // mise à jour des criteres de recherche
        criteresInit.pos = "PRON"; criteresInit.decl1 = entree.decl1; criteresInit.decl2 = entree.decl2
        // decl2 is set to the bound used in the query, overwriting the entry's class written just
        // before.
        criteresInit.decl2 = 3
        val categorie = if (entree.decl1 == 1) " and pos = 'PRON'" else " and (pos = 'ADJ' or pos = 'PRON')"
        if (entree.decl1 == 4) criteresInit.decl2 = 1
        // Initialiser sql avec des valeurs standards
        val sql = " (decl1 = ${criteresInit.decl1} or decl1 = 1) and decl2 <= ${criteresInit.decl2}$categorie order by decl2"
        val infPron = dbBase.getListeInflexions(sql)

        // Il faut modifier les critères pour retomber sur la bonne décl associée au PRON
        val criteresModifies = modifieCriteresOriginaux(entree, criteresInit)

        val listeMots = mutableListOf<StemDesinence>()  //  Donnée intermédiaire
        listeMots.addAll(rechercheStemDesinenceDeclinaison(entree, infPron, criteresModifies))
        // Several matches are joined with ", ", as in the full tables.
        return metLesSpanListe(listeMots)
    }



    // Renvoie les deux parties des formes réfléchies composées au pluriel (hors NOM et VOC)
    private fun getFormesReflexivesComposees(entree: EntreeGrec, criteres: Inflexion): List<StemDesinence> {
        // Gives the two parts of a compound reflexive for plural slots outside the nominative and
        // vocative; other slots get an empty list. An entry not named here keeps an empty first
        // stem, which metLesSpan renders as nothing.
        val stemDesList: MutableList<StemDesinence> = mutableListOf<StemDesinence>()
        var stemPremierMot = ""
        if (entree.motsimple == "emautou") stemPremierMot = "hm"
        if (entree.motsimple == "seautou") stemPremierMot = "um"
        if (entree.motsimple == "eautou") stemPremierMot = "sf"
        if (!((criteres.nombre == "P") && (criteres.cas != "NOM" && criteres.cas != "VOC"))) return stemDesList

        // désinence du premier mot
        var desinencePremierMot = ""
        // désinence du second mot (au)t-)
        var desinenceSecondMot = ""
        // The ending of the second part depends on case and gender; in the genitive both parts
        // share one ending.
        when (criteres.cas) {
            "GEN" -> {
                desinencePremierMot = "wn"
                desinenceSecondMot = "wn"
            }
            "DAT" -> {
                if (entree.motsimple == "eautou") stemPremierMot = "sfis"
                desinencePremierMot = "in"
                if (criteres.genre == "M" || criteres.genre == "N") desinenceSecondMot = "ois"
                if (criteres.genre == "F") desinenceSecondMot = "ais"
            }

            "ACC" -> {
                desinencePremierMot = "as"
                if (criteres.genre == "M") desinenceSecondMot = "ous";
                if (criteres.genre == "N") desinenceSecondMot = "a";
                if (criteres.genre == "F") desinenceSecondMot = "as"
            }
        }
        var tmpDesinence = StemDesinence(stemPremierMot, desinencePremierMot)
        tmpDesinence.toUnicode()
        stemDesList.add(tmpDesinence)
        tmpDesinence = StemDesinence("au)t", desinenceSecondMot)
        tmpDesinence.toUnicode()
        stemDesList.add(tmpDesinence)
        return stemDesList
    }

    // Renvoie une liste de flexions pour des numéraux
    fun rechercheFlexionsNumeraux(entree: EntreeGrec): List<String> {
        // Numerals: decl1 9 is invariable and gives a single form. decl2 1 gives one number per
        // case, singular for decl1 1 and plural above, with one string per gender. Every other
        // numeral gives case, number and gender slots.
        val stemDesList: MutableList<String> = mutableListOf()
        val criteresInitiales = Inflexion()
        val entreeDeclAdj = entree.decl1;
        val entreeDeclNum = entree.decl2

        // Numéral invariable
        if (entreeDeclAdj == 9) {
            val tmpDesinence = StemDesinence(entree.motsimple, "")
            tmpDesinence.toUnicode()
            stemDesList.add(metLesSpan(tmpDesinence))
            return stemDesList
        }
        // The row filter comes from criteresRechercheNUM, and sorting by decl2 is added here.
        var sql = criteresRechercheNUM(entree)
        sql += " order by decl2";
        val infNum = dbBase.getListeInflexions(sql)
        for (cas in listeCas) {
            criteresInitiales.cas = cas
            if (entreeDeclNum == 1) {   //  un seul nombre
                for (genre in listeGenres) {
                    criteresInitiales.nombre = "S"
                    if (entreeDeclAdj > 1) criteresInitiales.nombre = "P"
                    criteresInitiales.genre = genre
                    val listeStemDes = rechercheStemDesinenceDeclinaison(entree, infNum, criteresInitiales)
                    stemDesList.add(metLesSpanListe(listeStemDes))
                }
            } else { // Le reste
                for (nombre in listeNombres) for (genre in listeGenres) {
                    criteresInitiales.nombre = nombre;
                    criteresInitiales.genre = genre
                    val listeStemDes = rechercheStemDesinenceDeclinaison(entree, infNum, criteresInitiales)
                    stemDesList.add(metLesSpanListe(listeStemDes))
                }
            }
        }
        return stemDesList
    }

    // Les stems des flexions de numéraux ne sont pas modifiés
    private fun modifieStemDesPourDeclinaisonNUM(
        entree: EntreeGrec,
        criteres: Inflexion,
        stemDes_param: StemDesinence
    ): StemDesinence {
        // Numerals keep the matched stem and ending unchanged; a copy is returned so the caller
        // can change it.
        return stemDes_param.copy()
    }



    /**
     * Recherche les flexions d'une entrée de type verbe (VPAR)
     */
    private fun rechercheFlexionsVParPourVerbe(entree: EntreeGrec, voix: String = "ACT"): List<String> {
        // Participle tables for a verb: tenses from getListeTemps with mode VPAR, each followed by
        // its case, number and gender slots. All participle rows are loaded, whatever their class,
        // because modifieCriteresOriginauxVPAR moves the class freely.
        val listeResult = mutableListOf<String>()
        val criteresBase = Inflexion()
        criteresBase.pos = "VPAR"
        criteresBase.mode = "VPAR"
        criteresBase.decl1 = entree.decl1
        criteresBase.decl2 = entree.decl2
        criteresBase.voix = voix

        val listeInflexions = dbBase.getListeInflexions(" pos = 'VPAR' order by decl2")
        val listeTemps = getListeTemps(voix, "VPAR")

        for (temps in listeTemps) {
            criteresBase.temps = temps
            for (cas in listeCas) {
                criteresBase.cas = cas
                for (nombre in listeNombres) {
                    for (genre in listeGenres) {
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
        // Finds one participle form for the periphrastic perfects. Only the first match is kept,
        // and an empty StemDesinence comes back when nothing matches.
        val criteresBase = criteres.copy()
        criteresBase.pos = "VPAR"
        criteresBase.mode = "VPAR"
        criteresBase.decl1 = entree.decl1
        criteresBase.decl2 = entree.decl2

        val listeInflexions = dbBase.getListeInflexions(" pos = 'VPAR' order by decl2")
        val listeStemDes = rechercheStemDesinenceDeclinaisonVPAR(entree, listeInflexions, criteresBase)

        return if (listeStemDes.isNotEmpty()) listeStemDes[0] else StemDesinence()
    }

    /**
     * Recherche toutes les flexions participes
     */
    fun rechercheFlexionsVPar(entree: EntreeGrec, voix: String = "ACT"): List<String> {
        // Participle table with no tense and mode set, through the general declension search. Its
        // rows are limited to the entry's decl1 and decl2 up to its own.
        val listeResult = mutableListOf<String>()
        val criteresBase = Inflexion()
        criteresBase.pos = "VPAR"
        criteresBase.decl1 = entree.decl1
        criteresBase.decl2 = entree.decl2
        criteresBase.voix = voix

        val requete = " decl1 = ${entree.decl1} and decl2 <= ${entree.decl2} and pos = 'VPAR' order by decl2"
        val listeInflexions = dbBase.getListeInflexions(requete)

        for (cas in listeCas) {
            criteresBase.cas = cas
            for (nombre in listeNombres) {
                for (genre in listeGenres) {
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
        // Special forms are checked with the request as made, so entries that blank participles
        // stop here.
        val listeValeurSpeciale = rechercheStemDesinenceVerbe_special(entree, criteres)
        if (listeValeurSpeciale.isNotEmpty()) return listeValeurSpeciale

        val listeStemDes = mutableListOf<StemDesinence>()
        val listeIndInfl = mutableListOf<Int>()
        val listeInflexFiltree = mutableListOf<Inflexion>()

        // The rewrite dispatches on pos "VPAR" to modifieCriteresOriginauxVPAR, which maps each
        // tense and voice onto participle rows.
        val critOrigin = modifieCriteresOriginaux(entree, criteres)
        var decl2Ok = false

        for (indInfl in listeInflexions.indices) {
            val inflex = listeInflexions[indInfl]
            // A row must match pos, decl1 and class (or class 0), case, number, voice and tense,
            // and a gender accepted by correspondGenre.
            val posOK = (inflex.pos == critOrigin.pos) && inflex.decl1 == critOrigin.decl1
            val decl2OK = (inflex.decl2 == critOrigin.decl2 || inflex.decl2 == 0)
            val casEtNombreOK = (inflex.cas == critOrigin.cas) && (inflex.nombre == critOrigin.nombre)
                    && (inflex.voix == critOrigin.voix) && (inflex.temps == critOrigin.temps)
            val genreOK = correspondGenre(inflex.genre, critOrigin.genre)

            if ((critOrigin.decl2 > 0) && (inflex.decl2 == critOrigin.decl2)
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

        for (indFlexFiltree in listeIndInfl) {
            // The request as made is passed as criteresOrigin, so the stem follows the real tense.
            // For example, an active AOR1 takes stem3 while its ending comes from the present rows
            // chosen by the rewrite.
            var stemDes = selectStemPourCriteresEtInflexion(entree, criteres, critOrigin, listeInflexFiltree[indFlexFiltree])
            stemDes = ajusteFinStemAvecInflexion(stemDes)
            stemDes.toUnicode()

            if ((critOrigin.decl1 == 99) || (critOrigin.decl2 == 99)) {
                stemDes.stem = ""
                stemDes.desinence = ""
            }
            // decl2 98 keeps the stem but clears the ending; empty results are dropped.
            if (critOrigin.decl2 == 98) {
                stemDes.desinence = ""
            }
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
        // Maps participle requests onto stored participle rows. The active defaults to PRES, the
        // aorist 1 reads class 2/1, and both perfects read tense "PERF" of class 3/1. The middle
        // reads class 1/1 present, and the passive reads the middle present, but active class 2/2
        // for the aorists.
        val critOrigin = criteres.copy()
        critOrigin.pos = "VPAR"

        // The future perfect participle of decl1 2 has no form, except for "isthmi". It returns at
        // once so that no later rule undoes the 99.
        if (criteres.temps == "FUTPERF" && entree.decl1 == 2 && entree.motsimple != "isthmi") {
            critOrigin.decl1 = 99
            return critOrigin
        }
        if (criteres.voix == "ACT") {
            critOrigin.temps = "PRES"
            if (criteres.temps == "PRES") {
                if (entree.decl1 == 1 && entree.decl2 == 4) critOrigin.decl2 = 3
                if (entree.decl1 == 1 && entree.decl2 == 5) { critOrigin.decl1 = 1; critOrigin.decl2 = 2 }
                if (entree.decl1 == 1 && entree.decl2 == 30) { critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
                if (entree.decl1 == 1 && entree.decl2 == 11) { critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
                // For class 2/3, only the masculine singular nominative and vocative keep the
                // entry's own class; every other slot reads class 1/1.
                if (entree.decl1 == 2 && entree.decl2 == 3) {
                    if (criteres.nombre != "S" || criteres.genre != "M" || (criteres.cas != "NOM" && criteres.cas != "VOC")) {
                        critOrigin.decl1 = 1; critOrigin.decl2 = 1
                    }
                }
                if (entree.decl1 == 2 && entree.decl2 == 11) { critOrigin.decl1 = 2; critOrigin.decl2 = 1 }
                if (entree.decl1 == 2 && entree.decl2 == 21) { critOrigin.decl1 = 2; critOrigin.decl2 = 2 }
                if (entree.decl1 == 2 && entree.decl2 == 22) { critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
                if (entree.decl1 == 2 && entree.decl2 >= 50) { critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
            }
            if (criteres.temps == "FUT") {
                critOrigin.decl1 = 1; critOrigin.decl2 = 1
                if (entree.decl1 == 1 && entree.decl2 == 11) { critOrigin.decl1 = 1; critOrigin.decl2 = 3 }
                if (entree.motsimple == "eidw") { critOrigin.decl1 = 99; critOrigin.decl2 = 99 }
            }
            if (criteres.temps == "AOR2") {
                if (entree.decl1 == 1) { critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
                if (entree.decl1 == 2) {
                    // critOrigin still holds the entry's class here, copied in from the caller, so
                    // these tests pick the aorist 2 rows by the entry's own class.
                    if (critOrigin.decl2 == 1 || critOrigin.decl2 == 2) {
                        critOrigin.decl1 = entree.decl1
                        critOrigin.decl2 = entree.decl2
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
            if (entree.decl1 == 2 && entree.decl2 == 1 && criteres.temps == "PERF2") {
                critOrigin.temps = "PERF"; critOrigin.decl1 = 3; critOrigin.decl2 = 2
            }
        }
        if (criteres.voix == "MID") { critOrigin.temps = "PRES"; critOrigin.decl1 = 1; critOrigin.decl2 = 1 }
        if (criteres.voix == "PASS") { critOrigin.temps = "PRES"; critOrigin.voix = "MID"
            critOrigin.decl1 = 1; critOrigin.decl2 = 1
            if (criteres.temps == "AOR1" || criteres.temps == "AOR2") {
                critOrigin.decl1 = 2; critOrigin.decl2 = 2; critOrigin.voix = "ACT"
            }
        }
        // Runs last, so the future of decl1 2 classes 50 and above always reads the middle present
        // rows of class 1/1.
        if (entree.decl1 == 2 && entree.decl2 >= 50 && criteres.temps == "FUT") {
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
        // Shared declension search. It rewrites the criteria by part of speech, keeps rows that
        // match pos, decl1 and class (or class 0), case, number and gender, then narrows to the
        // exact class when any row has it. The stem is taken by the row's numRad, corrected by
        // part of speech, converted, blanked by 99 or stripped of its ending by 98, and
        // deduplicated.
        val listeStemDes = mutableListOf<StemDesinence>()
        val listeIndInfl = mutableListOf<Int>()
        val listeInflexFiltree = mutableListOf<Inflexion>()

        val critOrigin = modifieCriteresOriginaux(entree, criteres)
        var decl2Ok = false

        for (indInfl in listeInflexions.indices) {
            val inflex = listeInflexions[indInfl]
            val posOK = (inflex.pos == critOrigin.pos) && inflex.decl1 == critOrigin.decl1
            val decl2OK = (inflex.decl2 == critOrigin.decl2 || inflex.decl2 == 0)
            var casEtNombreOK = (inflex.cas == critOrigin.cas) && (inflex.nombre == critOrigin.nombre)
            // Participle rows also need the same voice and tense, since their rows repeat for
            // each.
            if (critOrigin.pos == "VPAR") {
                casEtNombreOK = casEtNombreOK && (inflex.voix == critOrigin.voix) && (inflex.temps == critOrigin.temps)
            }
            val genreOK = correspondGenre(inflex.genre, critOrigin.genre)

            // With rewritten class 3 and matching rows of classes 0 and 3, only the class 3 row is
            // kept; with no class 3 row, every matching class 0 row is used.
            if ((critOrigin.decl2 > 0) && (inflex.decl2 == critOrigin.decl2)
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
            // numRad is 1-based, picking stem1 to stem9, and a value outside 1 to 9 throws.
            stemDes.stem = stems[inflex.numRad - 1]
            stemDes.desinence = inflex.term

            // Corrections receive the rewritten criteria, so rules keyed on class see the class
            // the rewrite chose.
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
        // Dispatches on the entry's part of speech, not the criteria's. Verbs, participles and
        // unknown parts of speech get the form unchanged.
        val result = stemDes.copy()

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
        // Dispatches on the criteria's pos, so changing pos in a rewrite changes which rules a
        // later pass applies.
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
        // Joins rendered forms with ", ". The separator is skipped for the element equal to the
        // last one; the lists built here are deduplicated, so only the real last element matches.
        // Three forms give "A, B, C".
        var result = ""
        for (stemDes in listeStemDes) {
            result += metLesSpan(stemDes)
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
        // An empty stem or "zzz" renders nothing. A stem "." shows the ending alone. A form with
        // no ending shows stem and suffix in one span, and otherwise the ending gets its own
        // termCoul span between stem and suffix.
        var mot = ""
        val stem = stemDes.stem
        val desinence = stemDes.desinence
        val suffixe = stemDes.suffixe

        if (stem != "zzz" && stem != "") {
            if (stem == ".") {
                mot += "<span class=\"motGrec\">${desinence}</span>"
            } else {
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
        // Passes both the inflection database and a fresh user database, with the dictionary order
        // string, to TrouveDef.
        val trouveDef = TrouveDef()
        val dbUser = BaseDict_User(mContext)
        return trouveDef.trouveDefEntree(dbBase, dbUser, entree, ordreDics)
    }

    /**
     * Désinstalle le dictionnaire Bailly
     */
    fun desinstalleBailly() {
        // Opens the user database and lets it remove the Bailly data.
        val dbUser = BaseDict_User(mContext)
        dbUser.desinstalleBailly()
    }

    /**
     * Récupère la définition Liddell d'une entrée
     */
    fun getDefPourEntree(entree: EntreeGrec): EntreeGrec {
        // The definition text is formatted in place on the returned entry.
        val entreeDef = dbBase.getDefLiddellPourEntree(entree)
        entreeDef.def = metEnFormeDef(entreeDef.def)
        return entreeDef
    }

    /**
     * Récupère les définitions pour une liste d'entrées
     */
    fun rechercheListeDefs(listeEntrees: List<EntreeGrec>): String {
        // Each definition is wrapped in a section followed by two line breaks, and the whole
        // string is formatted once at the end.
        var defs = ""
        val listeDetails = dbBase.getListeDefs(listeEntrees)
        for (entreeDef in listeDetails) {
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
        // Removes only tags made of lowercase letters, digits and "/": "<i>x</i>" becomes "x", but
        // "<BR>" and tags with attributes stay.
        var defCourte = Grec_Utiles.metEnFormeDef(def)
        val regex = "<[a-z0-9/]+>".toRegex()
        defCourte = defCourte.replace(regex, "")
        return defCourte
    }

    /**
     * Recherche une entrée Full Text Search
     */
    fun rechercheEntreesFTS(mot: String, langue: Int = 1): List<ResultatFTS> {
        // Only 1 selects the LDS search; any other value searches Bailly.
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
        // The Bailly index is read from the user database, opened for this call.
        val dbBailly = BaseDict_User(mContext)
        return dbBailly.getListeBailly_FTS(mot)
    }

    /**
     * Récupère la liste des définitions FTS
     */
    fun getListeDefsFTS(mot: String): List<ResultatFTS> {
        // Same result as rechercheEntreesFTS with langue 1.
        return dbBase.getListeDefsFTS(mot)
    }
}

/*
 * Turns morphological analysis strings into Inflexion records, rewrites the lookup criteria for
 * nouns, adjectives and numerals according to a dictionary entry's declension codes, and gives
 * English or French labels for the short grammatical codes. decodeAnalyse is the entry point for
 * parsing: it splits an analysis into bracketed segments, reads keyword substrings from each one,
 * and attaches label segments to the entry before them. The modifieCriteresOriginaux functions
 * each take an EntreeGrec and an Inflexion, work on criteres.copy(), and return that copy with
 * pos, decl1, decl2, genre or cas changed. The class holds no mutable state: every property is a
 * read-only list or string built with listOf, so the methods can be called in any order.
 */
package com.sylebex.dcad.projetgrec2

/**
 * Conjugaison et déclinaison des mots grecs :
 * formes irrégulières, libellés des critères
 * et décodage des analyses morphologiques.
 */

open class FlexionAnalyse {

    /**
     * Only the three simple genders appear here; decodeAnalyse can also produce the combined
     * values "M/N", "M/F" and "M/F/N", and article2genre can return "C".
     */
    val listeGenres: List<String> = listOf("M", "F", "N")

    /**
     * decodeAnalyse searches a "]]" label segment for each of these as a substring, and on a match
     * it stores the whole label as the dialect, not just the matched word.
     */
    val listeDialectes = listOf("attic", "epic", "ionic", "doric", "aeolic", "homeric")
    val listeVoix: List<String> = listOf("ACT", "MID", "MID PASS", "PASS")
    val listeNombres: List<String> = listOf("S", "D", "P")
    val listePersonnes: List<String> = listOf("1", "2", "3")
    /**
     * Holds the same five codes as listeCas but in a different order (GEN and DAT before ACC), so
     * an index into one list does not select the same case in the other.
     */
    val listeCas2: List<String> = listOf("NOM", "VOC", "GEN", "DAT", "ACC")
    /**
     * listeCasHtml lines up with this list index by index, for example index 2 is "ACC" here and
     * "accusatif" there.
     */
    val listeCas: List<String> = listOf("NOM", "VOC", "ACC", "GEN", "DAT")
    /**
     * These French names have no accent ("genitif"), whereas cas2casHtml with "FR" returns
     * "génitif" for the same case.
     */
    val listeCasHtml: List<String> = listOf("nominatif", "vocatif", "accusatif", "genitif", "datif")
    val listeModesVB: List<String> = listOf("IND", "OPT", "SUBJ", "IMPERAT", "INF", "VPAR")
    /**
     * Joins the adjective degrees of listeModesADJ and the verb modes of listeModesVB into one
     * list, degrees first.
     */
    val listeTousModes: List<String> =
            listOf("POS", "COMP", "SUPERL", "IND", "OPT", "SUBJ", "IMPERAT", "INF", "VPAR")
    val listeModesADJ: List<String> = listOf("POS", "COMP", "SUPERL")
    val listeTemps: List<String> = listOf("PRES", "FUT", "FUTPERF", "IMPERF", "AOR", "PERF", "PLUP")


    /**
     * Returns a label only when langue is exactly "EN" or "FR" and the code is a key of that map.
     * Any other language, a lowercase "en", or a combined gender such as "M/F" from decodeAnalyse
     * gives "". For example, ("F", "FR") returns "Féminin".
     */
    fun genre2genreHtml(genre: String, langue: String = "EN"): String {
        //renvoie en français ou en anglais
        val libellesEN = mapOf("M" to "Masculine", "F" to "Feminine", "N" to "Neuter")
        val libellesFR = mapOf("M" to "Masculin", "F" to "Féminin", "N" to "Neutre")

        if (langue == "EN" && libellesEN.keys.contains(genre)) {
            return libellesEN.getValue(genre)
        }
        if (langue == "FR" && libellesFR.keys.contains(genre)) {
            return libellesFR.getValue(genre)
        }

        return ""
    }


    /**
     * The key "MID PASS" contains a space, which matches the value decodeAnalyse stores when an
     * analysis holds " mp ".
     */
    fun voix2voixHtml(voix: String, langue: String = "EN"): String {
        //renvoie en français ou en anglais
        val libellesEN = mapOf(
                "ACT" to "Active voice",
                "MID" to "Middle voice",
                "MID PASS" to "Middle Passive voice",
                "PASS" to "Passive voice"
        )
        val libellesFR = mapOf(
                "ACT" to "Voix active",
                "MID" to "Voix moyenne",
                "MID PASS" to "Voix moyenne-passive",
                "PASS" to "Voix passive"
        )

        if (langue == "EN" && libellesEN.keys.contains(voix)) {
            return libellesEN.getValue(voix)
        }
        if (langue == "FR" && libellesFR.keys.contains(voix)) {
            return libellesFR.getValue(voix)
        }

        return ""
    }


    /**
     * "FUTPERF" is a key of its own, so the future perfect tense that decodeAnalyse produces gets
     * a label and is not split into future plus perfect.
     */
    fun temps2tempsHtml(temps: String, langue: String = "EN"): String {
        //renvoie en français ou en anglais
        val libellesEN = mapOf(
                "PRES" to "present",
                "FUT" to "future", "IMPERF" to "imperfect", "AOR" to "aorist", "PERF" to "perfect",
                "PLUP" to "pluperfect", "FUTPERF" to "future perfect"
        )
        val libellesFR = mapOf(
                "PRES" to "présent",
                "FUT" to "futur", "IMPERF" to "imparfait", "AOR" to "aoriste", "PERF" to "parfait",
                "PLUP" to "plus-que-parfait", "FUTPERF" to "futur parfait"
        )

        if (langue == "EN" && libellesEN.keys.contains(temps)) {
            return libellesEN.getValue(temps)
        }
        if (langue == "FR" && libellesFR.keys.contains(temps)) {
            return libellesFR.getValue(temps)
        }

        return ""
    }

    /**
     * Combined cases from decodeAnalyse such as "NOM/VOC" or "GEN/DAT", and "INDECL", are not keys
     * of either map, so they come back as "".
     */
    fun cas2casHtml(cas: String, langue: String = "EN"): String {
        //renvoie en français ou en anglais
        val libellesEN = mapOf(
                "NOM" to "nominative",
                "VOC" to "vocative", "ACC" to "accusative", "GEN" to "genitive", "DAT" to "dative"
        )
        val libellesFR = mapOf(
                "NOM" to "nominatif",
                "VOC" to "vocatif", "ACC" to "accusatif", "GEN" to "génitif", "DAT" to "datif"
        )

        if (langue == "EN" && libellesEN.keys.contains(cas)) {
            return libellesEN.getValue(cas)
        }
        if (langue == "FR" && libellesFR.keys.contains(cas)) {
            return libellesFR.getValue(cas)
        }

        return ""
    }

    /**
     * "POS" maps to "" in both languages, so the positive degree of an adjective adds no text. A
     * caller cannot tell that result apart from the "" returned for an unknown mode or language.
     */
    fun mode2modeHtml(mode: String, langue: String = "EN"): String {
        //renvoie en français ou en anglais
        val libellesEN = mapOf(
                "IND" to "Indicative",
                "OPT" to "Optative", "SUBJ" to "Subjonctive", "IMPERAT" to "Imperative",
                "INF" to "Infinitive", "VPAR" to "Participle", "POS" to "",
                "COMP" to "Comparative", "SUPERL" to "Superlative"
        )
        val libellesFR = mapOf(
                "IND" to "Indicatif",
                "OPT" to "Optatif", "SUBJ" to "Subjonctif", "IMPERAT" to "Impératif",
                "INF" to "Infinitif", "VPAR" to "Participe", "POS" to "",
                "COMP" to "Comparatif", "SUPERL" to "Superlatif"
        )

        if (langue == "EN" && libellesEN.keys.contains(mode)) {
            return libellesEN.getValue(mode)
        }
        if (langue == "FR" && libellesFR.keys.contains(mode)) {
            return libellesFR.getValue(mode)
        }

        return ""
    }

    val labial = listOf("p", "b", "f")
    val palatal = listOf("k", "g", "x")

    val voyelles = listOf("a", "e", "h", "i", "o", "u", "w")

    val suffixes = listOf("de", "ge")

    //formes du verbe être
    val ininitifEtreIndPres = "ei)=nai"
    /**
     * Each finite paradigm of this verb holds eight forms. The imperative list
     * (formesEtreImperPres) holds six, so any index used with these lists depends on which list it
     * is applied to.
     */
    val formesEtreIndPres = listOf("ei)mi/", "ei)=", "e)sti/", "e)sto/n", "e)sto/n", "e)sme/n", "e)ste/", "ei)si/")
    val formesEtreIndImperf = listOf("h)=", "h)=sqa", "h)=n", "h)=ston", "h)/sthn", "h)=men", "h)=te", "h)=san")
    val formesEtreSubjPres = listOf("w)=", "h)=|s", "h)=|", "h)=ton", "h)=ton", "w)=men", "h)=te", "w)=si")
    val formesEtreOptPres = listOf("ei)/hn", "ei)/hs", "ei)/h", "ei)/hton", "ei)/hthn", "ei)/hmen", "ei)/hte", "ei)/hsan")
    /**
     * Holds five alternative optative forms, so it does not line up one to one with the
     * eight-entry formesEtreOptPres.
     */
    val formesEtreOptPresVariantes = listOf("ei)/ton", "ei)/thn", "ei)/men", "ei)/te", "ei)/en")
    val formesEtreImperPres = listOf("i)/sqi", "e)/stw", "e)/ston", "e)/stwn", "e)ste", "e)/stwn")
    /**
     * The _simple lists repeat the accented lists with the marks ")", "=" and "/" removed, while
     * "|" is kept (for example "h)=|s" becomes "h|s"). This initial-form value is the one that
     * still keeps its marks.
     */
    val ininitifEtreIndPres_simple = "ei)=nai"
    val formesEtreIndPres_simple = listOf("eimi", "ei", "esti", "eston", "eston", "esmen", "este", "eisi")
    val formesEtreIndImperf_simple = listOf("h", "hsqa", "hn", "hston", "hsthn", "hmen", "hte", "hsan")
    val formesEtreSubjPres_simple = listOf("w", "h|s", "h|", "hton", "hton", "wmen", "hte", "wsi")
    val formesEtreOptPres_simple = listOf("eihn", "eihs", "eih", "eihton", "eihthn", "eihmen", "eihte", "eihsan")
    val formesEtreOptPresVariantes_simple = listOf("eiton", "eithn", "eimen", "eite", "eien")
    val formesEtreImperPres_simple = listOf("isqi", "estw", "eston", "estwn", "este", "estwn")

    //formes du verbe aller
    val formesEimi2IndPres = listOf("ei)=mi", "ei)=", "ei)=si", "i)/ton", "i)/ton", "i)/men", "i)/te", "i)/asi")
    /**
     * Like the paradigms of the previous verb, these hold eight finite forms each, with six for
     * the imperative and a single string for the infinitive and the optative variant.
     */
    val formesEimi2SubjPres = listOf("i)/w", "i)/h|s", "i)/h|", "i)/hton", "i)/hton", "i)/wmen", "i)/hte", "i)/wsi")
    val formesEimi2OptPres = listOf("i)/oimi", "i)/ois", "i)/oi", "i)/oiton", "i)oi/thn", "i)/oimen", "i)/oite", "i)/oien")
    /**
     * A single optative alternative, kept apart from the eight-entry formesEimi2OptPres.
     */
    val varianteEimi2OptPres = "i)oi/hn"
    val formesEimi2ImperPres = listOf("i)/qi", "i)/tw", "i)/ton", "i)/twn", "i)/te", "i)o/ntwn")
    /**
     * The accented infinitive. ininitifEimi2IndPres_simple holds the same word with its marks
     * removed.
     */
    val ininitifEimi2IndPres = "i)e/nai"
    val formesEimi2IndImperf = listOf("h)=|a", "h)/|eisqa", "h)/|ein", "h)=|ton", "h)/|thn", "h)=|men", "h)=|te", "h)=|san")
    /**
     * Holds four imperfect alternatives, so positions in this list do not match the eight-entry
     * formesEimi2IndImperf.
     */
    val formesEimi2IndImperfVariantes = listOf("h)/|ein", "h)/|eis", "h)/|ei", "h)/|esan")
    val formesEimi2IndPres_simple = listOf("eimi", "ei", "eisi", "iton", "iton", "imen", "ite", "iasi")
    val formesEimi2SubjPres_simple = listOf("iw", "ihs", "ih", "ihton", "ihton", "iwmen", "ihte", "iwsi")
    val formesEimi2OptPres_simple = listOf("ioimi", "iois", "ioi", "ioiton", "ioithn", "ioimen", "ioite", "ioien")
    val varianteEimi2OptPres_simple = "ioihn"
    val formesEimi2ImperPres_simple = listOf("iqi", "itw", "iton", "itwn", "ite", "iontwn")
    val ininitifEimi2IndPres_simple = "ienai"
    val formesEimi2IndImperf_simple = listOf("ha", "heisqa", "hein", "hton", "hthn", "hmen", "hte", "hsan")
    val formesEimi2IndImperfVariantes_simple = listOf("hein", "heis", "hei", "hesan")

    //formes de oida / eidw
    val formesOIDA_EIDW_IndPerf2 = listOf("oi)=da", "oi)=sqa", "oi)=de", "i)/ston", "i)/ston", "i)/smen", "i)/ste", "i)/sasi")
    /**
     * The imperative of this paradigm has six forms, while the perfect and pluperfect indicatives
     * hold eight.
     */
    val formesOIDA_EIDW_ImperPerf2 = listOf("i)/sqi", "i)/stw", "i)/ston", "i)/stwn", "i)/ste", "i)/stwn")
    val formesOIDA_EIDW_IndPluperf2 = listOf("h)/|dh", "h)/|dhsqa", "h)/|dei", "h)=|ston", "h)=|sthn", "h)=|smen", "h)=|ste", "h)=|san")
    /**
     * Six alternative pluperfect forms; "h)/|dein" appears twice in the list.
     */
    val formesOIDA_EIDW_IndPluperf2_variantes = listOf("h)/|dein", "h)/|deis", "h)/|dein", "h)/|demen", "h)/|dete", "h)/|desan")
    val formesOIDA_EIDW_IndPerf2_simple = listOf("oida", "oisqa", "oide", "iston", "iston", "ismen", "iste", "isasi")
    val formesOIDA_EIDW_ImperPerf2_simple = listOf("isqi", "istw", "iston", "istwn", "iste", "istwn")
    val formesOIDA_EIDW_IndPluperf2_simple = listOf("h|dh", "h|dhsqa", "h|dei", "h|ston", "h|sthn", "h|smen", "h|ste", "h|san")
    val formesOIDA_EIDW_IndPluperf2_variantes_simple = listOf("h|dein", "h|deis", "h|dein", "h|demen", "h|dete", "h|desan")

    /**
     * Compares only the first character against the lowercase letters in voyelles. An empty word
     * returns false, and so does a word that starts with an uppercase letter or a mark such as
     * "(".
     */
    fun isPremiereLettreVoyelle(mot: String): Boolean {
        if (mot.length == 0) return false
        val lettre = mot.substring(0, 1)
        return voyelles.contains(lettre)
    }

    /**
     * Returns the text before the first "[". If there is no "[" at all, it returns "".
     */
    fun getForme(lemmata: String): String {
        //jusqu'à [....] dans lemmata ; trim si espace au début
        var forme = ""
        if (lemmata.contains("[")) {
            forme = lemmata.substring(0, lemmata.indexOf("[", 0))
            // The trim runs only when the text starts with a space, so "lo/gos [x" gives "lo/gos "
            // with its trailing space kept, while " lo/gos [x" gives "lo/gos".
            if (forme.startsWith(" ")) {
                forme = forme.trim()
            }
        }
        return forme
    }

    /**
     * Each segment is matched with plain substring tests run in a fixed order, and a later test
     * overwrites an earlier one. The order of the if blocks therefore decides the result whenever
     * one keyword contains another.
     */
    fun decodeAnalyse(analyse: String): List<Inflexion> {
        //ici on va décoder l'analyse si elle existe
        val listeInflexions = ArrayList<Inflexion>()
        // Splitting on " [" leaves the text before the first bracket as segment zero, and that
        // segment is tested against the same keywords as the others.
        val segments = analyse.split(" [")
        // Every Inflexion built from this analysis gets the same term: the form that appears
        // before the first bracket.
        val formeOrigine = getForme(analyse)

        segments.forEach { morphemes ->
            val inflexion = Inflexion()
            inflexion.term = formeOrigine
            // Worked example: "futperf" matches "fut" (FUT), is refused by the PERF test because
            // of its guard, and is then set to FUTPERF by the last tense test. "imperf" likewise
            // ends as IMPERF.
            if (morphemes.contains("pres")) {
                inflexion.temps = "PRES"
            }
            if (morphemes.contains("fut")) {
                inflexion.temps = "FUT"
            }
            if (morphemes.contains("aor")) {
                inflexion.temps = "AOR"
            }
            // The guard stops "imperf" and "futperf" from briefly becoming PERF. Later tests would
            // overwrite that value anyway, but the guard keeps this test correct on its own.
            if (morphemes.contains("perf") && !morphemes.contains("imperf") && !morphemes.contains("futperf")) {
                inflexion.temps = "PERF"
            }
            if (morphemes.contains("imperf")) {
                inflexion.temps = "IMPERF"
            }
            if (morphemes.contains("plup")) {
                inflexion.temps = "PLUP"
            }
            if (morphemes.contains("futperf")) {
                inflexion.temps = "FUTPERF"
            }
            if (morphemes.contains("ind")) {
                inflexion.mode = "IND"
            }
            if (morphemes.contains("subj")) {
                inflexion.mode = "SUBJ"
            }
            if (morphemes.contains("opt")) {
                inflexion.mode = "OPT"
            }
            if (morphemes.contains("imperat")) {
                inflexion.mode = "IMPERAT"
            }
            // "inf" is tested after "part", so a segment containing both words ends with mode INF.
            if (morphemes.contains("part")) {
                inflexion.mode = "VPAR"
            }
            if (morphemes.contains("inf")) {
                inflexion.mode = "INF"
            }
            if (morphemes.contains("comp")) {
                inflexion.mode = "COMP"
            }
            if (morphemes.contains("superl")) {
                inflexion.mode = "SUPERL"
            }
            // The voice tests run in the order act, pass, " mp ", mid, so "mid" wins over every
            // other voice. " mp " needs spaces on both sides so that "mp" inside a longer word
            // does not match.
            if (morphemes.contains("act")) {
                inflexion.voix = "ACT"
            }
            if (morphemes.contains("pass")) {
                inflexion.voix = "PASS"
            }
            if (morphemes.contains(" mp ")) {
                inflexion.voix = "MID PASS"
            }
            if (morphemes.contains("mid")) {
                inflexion.voix = "MID"
            }
            // For "masc/fem/neut", the tests set M, then F, then N, then M/F, and finally M/F/N.
            // The combined tests come last so that they overwrite the single genders already found
            // inside them.
            if (morphemes.contains("masc")) {
                inflexion.genre = "M"
            }
            if (morphemes.contains("fem")) {
                inflexion.genre = "F"
            }
            if (morphemes.contains("neut")) {
                inflexion.genre = "N"
            }
            if (morphemes.contains("masc/neut")) {
                inflexion.genre = "M/N"
            }
            if (morphemes.contains("masc/fem")) {
                inflexion.genre = "M/F"
            }
            if (morphemes.contains("masc/fem/neut")) {
                inflexion.genre = "M/F/N"
            }
            // "sg" is a plain substring test, while the plural test below needs a whole word.
            // "dual" comes last, so it wins if several number keywords appear.
            if (morphemes.contains("sg")) {
                inflexion.nombre = "S"
            }
            // A whole word, so the "pl" inside "plup" does not count.
            if (Regex("\\bpl\\b").containsMatchIn(morphemes)) {
                inflexion.nombre = "P"
            }
            if (morphemes.contains("dual")) {
                inflexion.nombre = "D"
            }
            if (morphemes.contains("1st")) {
                inflexion.personne = "1"
            }
            if (morphemes.contains("2nd")) {
                inflexion.personne = "2"
            }
            if (morphemes.contains("3rd")) {
                inflexion.personne = "3"
            }
            // Single cases run in the order nom, acc, dat, gen, voc. For "gen/dat" this gives DAT,
            // then GEN, and the combined test below then sets GEN/DAT.
            if (morphemes.contains("nom")) {
                inflexion.cas = "NOM"
            }
            if (morphemes.contains("acc")) {
                inflexion.cas = "ACC"
            }
            if (morphemes.contains("dat")) {
                inflexion.cas = "DAT"
            }
            if (morphemes.contains("gen")) {
                inflexion.cas = "GEN"
            }
            if (morphemes.contains("voc")) {
                inflexion.cas = "VOC"
            }
//on avait "nom/voc ou nom/acc ou gen/dat ou nom/voc/acc"
            if (morphemes.contains("nom/voc")) {
                // "nom/voc/acc" is tested after "nom/voc" and "nom/acc", both of which it
                // contains, so the three-way value is the one kept.
                inflexion.cas = "NOM/VOC"
            }
            if (morphemes.contains("nom/acc")) {
                inflexion.cas = "NOM/ACC"
            }
            if (morphemes.contains("gen/dat")) {
                inflexion.cas = "GEN/DAT"
            }
            if (morphemes.contains("nom/voc/acc")) {
                inflexion.cas = "NOM/VOC/ACC"
            }
            // An indeclinable form sets number to S here, overwriting any number found earlier in
            // the segment.
            if (morphemes.contains("indeclform")) {
                inflexion.cas = "INDECL"
                inflexion.nombre = "S"
            }
            // When a segment names both, ENCLITIC wins because it is tested second.
            if (morphemes.contains("proclitic")) {
                inflexion.comment = "PROCLITIC"
            }
            if (morphemes.contains("enclitic")) {
                inflexion.comment = "ENCLITIC"
            }
            if (morphemes.contains("parad_form")) {
            }
            // This pos value survives only when the segment has neither a tense nor a case;
            // otherwise the block below overwrites it.
            if (morphemes.contains("adverbial")) {
                inflexion.pos = "ADVERBIAL"
            }

            // A tense marks the segment as a verb. Without a tense, a case gives ADJ when a gender
            // is also present and N otherwise; the "X" set first is always replaced at once.
            if (inflexion.temps.length > 0) {
                inflexion.pos = "V"
            } else { //pas de temps : pas un verbe
                if (inflexion.cas.length > 0) {
                    inflexion.pos = "X"
                    if (inflexion.genre.length > 0) {
                        inflexion.pos = "ADJ"
                    } else {
                        inflexion.pos = "N"
                    } //peut-être un nom
                }
            }
            //partie du discours ou dialecte : s'applique à l'inflexion précédente
            if (morphemes.contains("]]")) {
                // A segment holding "]]" is not an inflexion of its own. It only labels the
                // previous entry, and it is ignored when listeInflexions is still empty.
                var libelle = morphemes.replace("]]", "")

                // The label must equal the keyword exactly once "]]" is removed. For example
                // "adverb]]" sets ADV on the last kept entry, while "adverb x]]" matches nothing.
                if (listeInflexions.size > 0) {
                    if (libelle == "particle") {
                        listeInflexions[listeInflexions.size - 1].pos = "PART"
                    }
                    if (libelle == "adverb") {
                        listeInflexions[listeInflexions.size - 1].pos = "ADV"
                    }
                    if (libelle == "numeral") {
                        listeInflexions[listeInflexions.size - 1].pos = "NUM"
                    }
                    if (libelle == "exclam") {
                        listeInflexions[listeInflexions.size - 1].pos = "EXCL"
                    }
                    if (libelle == "interrog") {
                        listeInflexions[listeInflexions.size - 1].pos = "INTERR"
                    }
                    if (libelle == "conj") {
                        listeInflexions[listeInflexions.size - 1].pos = "CONJ"
                    }
                    if (libelle == "prep") {
                        listeInflexions[listeInflexions.size - 1].pos = "PREP"
                    }

                    // Several dialect names may match the same label, but each match stores the
                    // same full label, so the result does not depend on the order of
                    // listeDialectes.
                    listeDialectes.forEach { d ->
                        if (libelle.contains(d)) {
                            listeInflexions[listeInflexions.size - 1].dialecte = libelle
                        }
                    }
                }
            } else {
                // The segment is kept only when estVide() is false, so a later "]]" label attaches
                // to the last entry actually kept, which is not always the segment just before it.
                if (!inflexion.estVide()) listeInflexions.add(inflexion)
            }
        }//segments

        // afficheDesinence runs once for each kept entry, after every label segment has been
        // applied.
        listeInflexions.forEach { inflexion ->
            inflexion.afficheDesinence()
            if (inflexion.dialecte.length > 0) {
                inflexion.dialecte
            }

        }

        return listeInflexions
    }

    /**
     * Gives the copy gender M when the entry has no gender. It also rewrites decl2 for two
     * third-declension subtypes in the dual and plural, and leaves the singular unchanged.
     */
    fun modifieCriteresOriginauxNom(entree: EntreeGrec, criteres: Inflexion): Inflexion {
        //dans l'entrée il y a le décl1-decl2 ; genre aussi
        //sans genre dans l'entrée : masculin
        var nouveauxCriteres: Inflexion
        nouveauxCriteres = criteres.copy()
        // Only an empty entry gender is handled here; when the entry does have a gender, the
        // gender already in criteres is kept.
        if (entree.genre == "") {
            nouveauxCriteres.genre = "M"
        }

        //decl2 = 32 : noms en -eus -hwj ; mais au duel et au pluriel c'est comme 3-3
        if ((entree.decl1 == 3) && (entree.decl2 == 32)) {
            // Example: an entry with decl1 3 and decl2 32, looked up in the plural, is searched
            // with decl2 3.
            if ((criteres.nombre == "D") || (criteres.nombre == "P")) //au duel ou au pluriel : c'est 3me déclinaison
            {
                nouveauxCriteres.decl2 =
                        3
            }
        }
        //decl2 = 33 : au duel et au pluriel, déclinaison à part
        if ((entree.decl1 == 3) && (entree.decl2 == 33)) {
            // decl2 99 sends the dual and plural of this subtype to a separate set of endings,
            // while the singular keeps decl2 33.
            if ((criteres.nombre == "D") || (criteres.nombre == "P"))
            {
                nouveauxCriteres.decl2 = 99
            }
        }

        return nouveauxCriteres
    }


    /**
     * Each block is chosen by the entry's decl1/decl2 pair and tests only the original criteres,
     * never the copy. A change made by one block therefore never changes which later block
     * applies. The result's pos tells the caller whether to look up noun endings (N) or adjective
     * endings (ADJ).
     */
    open fun modifieCriteresOriginauxADJ(entree: EntreeGrec, criteres: Inflexion): Inflexion {
        //dans l'entrée il y a le décl1-decl2 ; genre aussi
        var nouveauxCriteres: Inflexion
        nouveauxCriteres = criteres.copy()

        // This covers entries with decl1 1 and decl2 21, 22 or 23. The masculine and neuter forms
        // are looked up as second-declension nouns, 2-2.
        if ((entree.decl1 == 1) && (entree.decl2 > 20) && (entree.decl2 < 24)) {
            if ((criteres.genre == "M") || (criteres.genre == "N")) {
                nouveauxCriteres.pos = "N"
                nouveauxCriteres.decl1 = 2
                nouveauxCriteres.decl2 = 2
                // The masculine singular vocative is looked up as the nominative.
                if ((criteres.genre == "M") && (criteres.nombre == "S") && (criteres.cas == "VOC")) {
                    nouveauxCriteres.cas = "NOM"
                }
                // This tests criteres.decl2, not the entry's. When it is 211, neuter plural
                // nominative, vocative and accusative go back to adjective 1-211.
                if (criteres.genre == "N") { //exception -ika, -ikos,-ikon
                    if (criteres.decl2 == 211) {
                        if (criteres.nombre == "P") {
                            if ((criteres.cas == "NOM") || (criteres.cas == "VOC") || (criteres.cas == "ACC")) {
                                nouveauxCriteres.pos = "ADJ"
                                nouveauxCriteres.decl1 = 1
                                nouveauxCriteres.decl2 = 211
                            }
                        }
                    }
                }
            }
            // Feminine example: an entry 1-22 gets decl2 2, and an entry 1-23 gets decl2 3. decl1
            // stays as criteres had it.
            if (criteres.genre == "F") {
                if (entree.decl2 == 22) {
                    nouveauxCriteres.decl2 = 2
                }
                if (entree.decl2 == 23) {
                    nouveauxCriteres.decl2 = 3
                }
                if ((entree.decl2 == 21) || (entree.decl2 == 211)) {
                    nouveauxCriteres.genre = "M"
                    nouveauxCriteres.pos = "N"
                    nouveauxCriteres.decl1 = 2
                    nouveauxCriteres.decl2 = 2
                }
            }
        }
        //décl2 = 24
        if ((entree.decl1 == 1) && (entree.decl2 == 24)) {
            nouveauxCriteres.pos = "N"
            nouveauxCriteres.decl1 = 2
            nouveauxCriteres.decl2 = 3
            // Entry 1-24: every form is first set to noun 2-3, and only neuter nominative,
            // vocative and accusative go back to adjective 1-24.
            if (((criteres.cas == "NOM") || (criteres.cas == "VOC") || (criteres.cas == "ACC")) && (criteres.genre == "N")) {
                nouveauxCriteres.pos = "ADJ"
                nouveauxCriteres.decl1 = 1
                nouveauxCriteres.decl2 = 24
            }
            //cas particuliers : plews, sws
            if ((entree.motsimple == "plews") || (entree.motsimple == "sws")) {
                // For these two exact words the feminine is taken from adjective 1-2, which
                // overrides the 2-3 noun set above.
                if (criteres.genre == "F") {
                    nouveauxCriteres.pos = "ADJ"
                    nouveauxCriteres.decl1 = 1
                    nouveauxCriteres.decl2 = 2
                }
            }
            // For "sws", every dual and every case other than NOM or ACC gets decl1 99. This
            // includes feminine forms already set to 1-2 above.
            if ((entree.motsimple == "sws") && ((criteres.nombre == "D") || (criteres.cas != "NOM" && criteres.cas != "ACC"))) {
                //exception
                nouveauxCriteres.decl1 = 99
            }
        }
        //décl2 = 27 : féminin en 1-2
        if ((entree.decl1 == 1) && (entree.decl2 == 27)) {
            // Entry 1-27 changes only the feminine, to adjective 1-2; the masculine and neuter
            // keep the criteria as they came in.
            if (criteres.genre == "F") {
                nouveauxCriteres.pos = "ADJ"
                nouveauxCriteres.decl1 = 1
                nouveauxCriteres.decl2 = 2
            }
        }
        //décl2 = 33 : féminin en 1-3
        if ((entree.decl1 == 1) && (entree.decl2 == 33)) {
            // Entry 1-33 sends the feminine to adjective 1-3.
            if (criteres.genre == "F") {
                nouveauxCriteres.pos = "ADJ"
                nouveauxCriteres.decl1 = 1
                nouveauxCriteres.decl2 = 3
            }
            // Any word ending in "polus" gets decl1 99 for the dual and the vocative, whatever its
            // gender.
            if (entree.motsimple.endsWith("polus")) {
                if ((criteres.nombre == "D") || (criteres.cas == "VOC")) {
                    //exception
                    nouveauxCriteres.decl1 = 99
                }

            }
        }
        //décl2_21 et 22 => N ; neutre singulier NOM/VOC/ACC => ADJ ; neutre datif pluriel => masculin
        if ((entree.decl1 == 3) && ((entree.decl2 == 21) || (entree.decl2 == 22))) {
            // Entries 3-21 and 3-22 are looked up as nouns, except the neuter singular nominative,
            // vocative and accusative, which stay adjectives.
            nouveauxCriteres.pos = "N"
            if (((criteres.cas == "NOM") || (criteres.cas == "VOC") || (criteres.cas == "ACC")) && (criteres.nombre == "S") && (criteres.genre == "N")) {
                nouveauxCriteres.pos = "ADJ"
            }
            // The neuter dative plural is looked up with gender M, so the masculine endings serve
            // for it.
            if ((criteres.genre == "N") && (criteres.cas == "DAT") && (criteres.nombre == "P")) {
                nouveauxCriteres.genre = "M"
            }
        }
        //décl 4
        if ((entree.decl1 == 3) && (entree.decl2 == 4)) {
            // decl2 0 is used for the dual nominative, vocative and accusative here and in the
            // next three blocks. Every other form stays at 3-4.
            nouveauxCriteres.pos = "N"
            nouveauxCriteres.decl1 = 3
            nouveauxCriteres.decl2 = 4
            if (((criteres.cas == "NOM") || (criteres.cas == "VOC") || (criteres.cas == "ACC")) && (criteres.nombre == "D")) {
                nouveauxCriteres.pos = "N"
                nouveauxCriteres.decl1 = 3
                nouveauxCriteres.decl2 = 0
            }
        }
        //décl 42
        if ((entree.decl1 == 3) && (entree.decl2 == 42)) {
            nouveauxCriteres.pos = "N"
            nouveauxCriteres.decl1 = 3
            nouveauxCriteres.decl2 = 42
            // The neuter singular direct cases use adjective 3-42, the dual direct cases use noun
            // 3-0, and every other form uses noun 3-42.
            if ((criteres.cas == "NOM") || (criteres.cas == "VOC") || (criteres.cas == "ACC")) {
                if ((criteres.nombre == "S") && (criteres.genre == "N")) {
                    nouveauxCriteres.pos = "ADJ"
                    nouveauxCriteres.decl1 = 3
                    nouveauxCriteres.decl2 = 42
                }
                if (criteres.nombre == "D") {
                    nouveauxCriteres.pos = "N"
                    nouveauxCriteres.decl1 = 3
                    nouveauxCriteres.decl2 = 0
                }
            }
        }//décl 46
        if ((entree.decl1 == 3) && (entree.decl2 == 46)) {
            // Same pattern as 3-42, with 46 in place of 42.
            nouveauxCriteres.pos = "N"
            nouveauxCriteres.decl1 = 3
            nouveauxCriteres.decl2 = 46
            if ((criteres.cas == "NOM") || (criteres.cas == "VOC") || (criteres.cas == "ACC")) {
                if ((criteres.nombre == "S") && (criteres.genre == "N")) {
                    nouveauxCriteres.pos = "ADJ"
                    nouveauxCriteres.decl1 = 3
                    nouveauxCriteres.decl2 = 46
                }
                if (criteres.nombre == "D") {
                    nouveauxCriteres.pos = "N"
                    nouveauxCriteres.decl1 = 3
                    nouveauxCriteres.decl2 = 0
                }
            }
        }
        //décl2_461 : M-N/F : 3me déclinaison ; féminin=> 1-2
        if ((entree.decl1 == 3) && (entree.decl2 == 461)) {
            // Entry 3-461 looks up the feminine as adjective 1-2 and the masculine and neuter as
            // noun 3-46.
            nouveauxCriteres.pos = "N"
            if (criteres.genre == "F") {
                nouveauxCriteres.pos = "ADJ"
                nouveauxCriteres.decl1 = 1
                nouveauxCriteres.decl2 = 2
            }
            if ((criteres.genre == "M") || (criteres.genre == "N")) {
                nouveauxCriteres.decl1 = 3
                nouveauxCriteres.decl2 = 46
            }

            // This test comes after the genre tests, so the neuter singular direct cases end as
            // adjective 3-46 instead of noun.
            if (((criteres.cas == "NOM") || (criteres.cas == "VOC") || (criteres.cas == "ACC"))
                    && (criteres.nombre == "S")
                    && (criteres.genre == "N")
            ) {
                //donc genre n => adjectif de la 3d
                nouveauxCriteres.pos = "ADJ"
                nouveauxCriteres.decl1 = 3
                nouveauxCriteres.decl2 = 46
            }
            // The dual direct cases of any gender other than F end as noun 3-0. Example: M, D, NOM
            // gives N with decl 3-0.
            if (((criteres.cas == "NOM") || (criteres.cas == "VOC") || (criteres.cas == "ACC"))
                    && (criteres.nombre == "D")
                    && (criteres.genre != "F")
            ) {
                //donc genre masc/neut au duel
                nouveauxCriteres.pos = "N"
                nouveauxCriteres.decl1 = 3
                nouveauxCriteres.decl2 = 0
            }


        }

        //decl2 : 51 / 52 / 53
        if ((entree.decl1 == 3) && ((entree.decl2 == 51) || (entree.decl2 == 52) || (entree.decl2 == 53))) {
            // Entries 3-51, 3-52 and 3-53: a masculine or neuter singular genitive or dative is
            // looked up as decl2 5.
            if ((criteres.cas == "GEN" || criteres.cas == "DAT") && criteres.nombre == "S") {
                //genre m/n
                if ((criteres.genre == "M") || (criteres.genre == "N")) //pareil que 5
                {
                    nouveauxCriteres.decl2 = 5
                }
            }
            // The masculine singular accusative is also looked up as decl2 5. The neuter
            // accusative is not, so it keeps the entry's own subtype.
            if (criteres.cas == "ACC" && criteres.nombre == "S" && criteres.genre == "M") {
                nouveauxCriteres.decl2 = 5
            }

            //au duel et au pluriel, toujours comme 5
            if (criteres.nombre == "D" || criteres.nombre == "P") {
                // Example: entry 3-52, neuter singular nominative, keeps decl2 52. The same entry
                // in the plural gets 5.
                nouveauxCriteres.decl2 = 5
            }

            // Every feminine form of these entries gets 3-5, whatever its case or number.
            if (criteres.genre == "F") {
                nouveauxCriteres.decl1 = 3
                nouveauxCriteres.decl2 = 5
            }

            //exception au duel pour 53
            if (entree.decl2 == 53) {
                // This test runs last in the block, so for entry 3-53 the dual gets decl2 99,
                // replacing the 5 set above.
                if (criteres.nombre == "D") {
                    nouveauxCriteres.decl2 = 99
                }
            }
        }

        return nouveauxCriteres
    }


    /**
     * Entry 1-1 becomes a pronoun whose dual and plural are marked 99-99. An entry with decl1 1
     * and a larger decl2 becomes an adjective.
     */
    open fun modifieCriteresOriginauxNUM(entree: EntreeGrec, criteres: Inflexion): Inflexion {
        //dans l'entrée il y a le décl1-decl2 ; genre aussi
        var nouveauxCriteres: Inflexion
        nouveauxCriteres = criteres.copy()

        //pronoms : duel et pluriel à part
        if ((entree.decl1 == 1) && (entree.decl2 == 1)) {
            nouveauxCriteres.pos = "PRON"
            if ((criteres.nombre == "D") || (criteres.nombre == "P")) {
                nouveauxCriteres.decl1 = 99
                nouveauxCriteres.decl2 = 99
            }
        }
        //adjectifs : ceux en -oi, hors pluriel
        if ((entree.decl1 == 1) && (entree.decl2 > 1)) {
            // An entry whose motsimple ends in "oi" gets decl1 99 in the singular and dual; its
            // plural keeps the decl1 it came with.
            nouveauxCriteres.pos = "ADJ"
            if (!(criteres.nombre == "P") && (entree.motsimple.endsWith("oi"))) {
                nouveauxCriteres.decl1 = 99
            }
        }

        return nouveauxCriteres
    }


    /**
     * Builds a text condition over the columns decl1, decl2 and pos. It starts with a space so it
     * can be added to other text, and decl2 is an upper bound. The criteres.pos value set from the
     * entry does not appear in the result.
     */
    fun criteresRechercheNUM(entree: EntreeGrec): String {
        //condition de recherche sur decl1, decl2 et pos
        var criteres: Inflexion
        criteres = Inflexion()
        criteres.decl1 = entree.decl1
        criteres.decl2 = entree.decl2
        criteres.pos = entree.pos

        // Example: entry 3-5 gives " (decl1 = 3 or decl1 = 1) and decl2 <= 5 and pos = 'ADJ'".
        var selpos = if (entree.decl2 == 1) " and pos = 'NUM'" else " and pos = 'ADJ'"

        //est-ce des articles ou des pronoms ?
        if ((entree.decl1 == 2) && (entree.decl2 == 2)) {
            selpos = " and pos = 'NUM'"
        }
        // Entry 1-1 gives " (decl1 = 4 or decl1 = 1) and decl2 <= 1 and pos = 'PRON'". Entry 2-2
        // gives the same shape with 2, 2 and 'NUM'.
        if ((entree.decl1 == 1) && (entree.decl2 == 1)) {
            criteres.decl1 = 4
            criteres.decl2 = 1
            selpos = " and pos = 'PRON'"
        }

        return " (decl1 = " + criteres.decl1 + " or decl1 = 1) and decl2 <= " + criteres.decl2 + selpos
    }


    /**
     * The match is one-way: an inflection gender X matches any criterion, C matches M or F, and Y
     * matches M or N. A criterion of X or C does not match an inflection of M.
     */
    fun correspondGenre(genreInflexion: String, genreCritere: String): Boolean {
        //juste au cas où il y aurait besoin du X, Y, C, etc. des genres
        if (genreInflexion == genreCritere) return true
        if (genreInflexion == "X") return true
        if ((genreInflexion == "C") && (genreCritere == "M" || genreCritere == "F")) return true
        if ((genreInflexion == "Y") && (genreCritere == "M" || genreCritere == "N")) return true
        return false
    }


    /**
     * The modes are compared ignoring letter case, so "ind" matches "IND".
     */
    fun correspondMode(modeInflexion: String, modeCritere: String): Boolean {
        //parfois minuscules majuscules
        val minmodeInflexion = modeInflexion.lowercase()
        val minmodeCritere = modeCritere.lowercase()
        if (minmodeInflexion == minmodeCritere) return true
        // This test is case-sensitive: only the exact criterion "POS" matches an empty inflection
        // mode, which fits mode2modeHtml giving no label for the positive degree.
        if ((modeCritere == "POS") && (modeInflexion.length == 0)) return true
        return false
    }


    /**
     * The article must match one of the listed strings exactly, with its marks; any other input
     * returns "". The singular and plural articles give the same gender, and "o(, h(" gives C for
     * a common gender.
     */
    fun article2genre(article: String): String {
        //renvoie le genre à partir de l'article : o(, oi(=M ; h(, ai(=F ; to/, ta/=N
        var resultat = ""
        if ((article == "o(") || (article == "oi(")) {
            resultat = "M"
        }
        // The whole two-article string "o(, h(" is needed for C; "o(" alone gives M.
        if (article == "o(, h(") {
            resultat = "C"
        } //Commun

        if ((article == "h(") || (article == "ai(")) {
            resultat = "F"
        }
        if ((article == "to/") || (article == "ta/")) {
            resultat = "N"
        }
        return resultat

    }

    /**
     * The reverse of article2genre, always using the singular article. For example "F" returns
     * "h(", although article2genre also maps "ai(" to F. An unknown gender returns "".
     */
    fun genre2article(genre: String): String {
        var resultat = ""
        if (genre == "M") {
            resultat = "o("
        }
        if (genre == "F") {
            resultat = "h("
        }
        if (genre == "N") {
            resultat = "to/"
        }
        //commun
        if (genre == "C") {
            resultat = "o(, h("
        }
        return resultat
    }


    /**
     * Returns 1 or 2 for the special cases named in the comments above and 0 otherwise. The ending
     * tests run before the list tests, so a word ending in "bainw" returns 1 even if a list also
     * holds it.
     */
    fun isAor2_mi_Special(entree: EntreeGrec): Int {
        //0 non spécial
        //1 aor2  et participe = i et i
        //2 aor2 <> i,i
        val def1_i = listOf("daw", "ekdaw", "tlaw")
        val def2_no = listOf("bibrwskw")

        if (entree.motsimple.endsWith("bainw")) return 1
        if (entree.motsimple.endsWith("gnwskw")) return 2
        if (entree.motsimple.endsWith("biow")) return 2
        // The lists are matched against the whole word, not an ending, which is why the compound
        // "ekdaw" is listed next to "daw".
        if (def1_i.contains(entree.motsimple)) return 1
        if (def2_no.contains(entree.motsimple)) return 2
        return 0
    }


}//classe

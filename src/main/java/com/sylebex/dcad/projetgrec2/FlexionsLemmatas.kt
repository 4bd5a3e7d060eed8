/*
 * Turns the morphological analyses of Greek dictionary entries into sorted, merged lists of
 * inflected forms, then picks out the forms that match a requested person, tense, case or gender.
 * Entries come from DB_BaseGrec. traiteLemmatas splits each entry's ":"-separated fts text,
 * decodes every segment into Inflexion records with decodeAnalyse, and pairs each segment with the
 * segment of stem20 at the same position. classeInflexions then expands, sorts and merges those
 * records; the sort must come first, because regroupeDoublons merges only neighbouring records.
 * The two search methods read termGR from the resulting records, and metLesSpanListe wraps the
 * words it finds in HTML spans.
 */
package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.util.Log

/**
 * Builds on FlexionAnalyse and calls decodeAnalyse, getForme, correspondMode and correspondGenre,
 * which this class does not define.
 */
class FlexionsLemmatas(context: Context) : FlexionAnalyse() {
    /**
     * Each instance opens its own DB_BaseGrec from the context it was given; every entry lookup
     * goes through it.
     */
    val dbBase: DB_BaseGrec = DB_BaseGrec(context)
    val mContext: Context = context

    val testNOM = "a[/dos; 1950358; a<d' [masc voc sg] : a<de [masc voc sg] : a<dea [neut nom/voc/acc pl [epic ionic]] : a<dh [neut nom/voc/acc pl [attic epic doric]] [neut nom/voc/acc dual [doric aeolic]] : a<dhn [neut acc sg] : a<doi [masc nom/voc pl] : a<don [masc acc sg] : a<dos [neut nom/voc/acc sg] [masc nom sg] : a<dou [masc gen sg] : a<dw [masc nom/voc/acc dual] [masc gen sg [doric aeolic]] : a<dwn [masc gen pl] : a<dewn [neut gen pl [epic doric ionic aeolic]] : a<dwn [neut gen pl [attic epic doric]] "
    val testVB = "a[/llomai; 5018738; a<letai [aor subj mid 3rd sg [epic]] : a<lhtai [aor subj mid 3rd sg] : a<lh| [aor subj mid 2nd sg] : a<llesqai [pres inf mid] : a<llesqe [imperf ind mid 2nd pl [doric aeolic]] [pres imperat mid 2nd pl] [pres ind mid 2nd pl] [imperf ind mid 2nd pl [homeric ionic]] : a<llet' [imperf ind mid 3rd sg [doric aeolic]] [pres ind mid 3rd sg] [imperf ind mid 3rd sg [homeric ionic]] : a<lletai [pres ind mid 3rd sg] : a<lleto [imperf ind mid 3rd sg [doric aeolic]] [imperf ind mid 3rd sg [homeric ionic]] : a<llhtai [pres subj mid 3rd sg] : a<llointo [pres opt mid 3rd pl] : a<lloito [pres opt mid 3rd sg] : a<llomai [pres ind mid 1st sg] : a<llont' [imperf ind mid 3rd pl [doric aeolic]] [pres ind mid 3rd pl] [imperf ind mid 3rd pl [homeric ionic]] : a<llontai [pres ind mid 3rd pl] : a<llonto [imperf ind mid 3rd pl [doric aeolic]] [imperf ind mid 3rd pl [homeric ionic]] : a<llou [imperf ind mid 2nd sg [attic epic doric aeolic]] [pres imperat mid 2nd sg [attic epic doric]] [imperf ind mid 2nd sg [attic epic doric]] : a<llwntai [pres subj mid 3rd pl] : a<lmenos [aor part mid masc nom sg] : a<loito [aor opt mid 3rd sg] : a<lou [aor ind mid 2nd sg [attic epic doric aeolic]] [aor ind mid 2nd sg [attic epic doric]] : a<lwmai [aor subj mid 1st sg] : a<lto [aor ind mp 3rd sg [epic]] [aor ind mid 3rd sg [homeric doric ionic aeolic]] : a<lesqai [aor inf mid] : a<lei [fut ind mid 2nd sg [attic epic doric ionic aeolic]] : a<leisqai [fut inf mid [attic epic]] : a<leitai [fut ind mid 3rd sg [attic epic doric aeolic]] : a<leumai [fut ind mid 1st sg [epic doric ionic aeolic]] : a<lh| [fut ind mid 2nd sg [doric aeolic]] : a<lioio [fut opt mid 2nd sg [doric]] : a<llesqw [pres imperat mid 3rd sg] : a<llomena [pres part mid neut nom/voc/acc pl] : a<llomenai [pres part mid fem nom/voc pl] : a<llomenoi [pres part mid masc nom/voc pl] : a<llomenon [pres part mid masc acc sg] [pres part mid neut nom/voc/acc sg] : a<llomenos [pres part mid masc nom sg] : a<llomhn [imperf ind mid 1st sg [doric aeolic]] [imperf ind mid 1st sg [homeric ionic]] : a<llomena [pres part mid fem nom/voc/acc dual] [pres part mid fem nom/voc sg [doric aeolic]] : a<llomenas [pres part mid fem acc pl] [pres part mid fem gen sg [doric aeolic]] : a<llomenh [pres part mid fem nom/voc sg [attic epic ionic]] : a<llomenhn [pres part mid fem acc sg [attic epic ionic]] : a<llomenhs [pres part mid fem gen sg [attic epic ionic]] : a<llomenh| [pres part mid fem dat sg [attic epic ionic]] : a<llomenois [pres part mid masc/neut dat pl] : a<llomenou [pres part mid masc/neut gen sg] : a<llomenous [pres part mid masc acc pl] : a<llomenwn [pres part mid fem gen pl] [pres part mid masc/neut gen pl] : a<llomenw| [pres part mid masc/neut dat sg] : a<lomenoi [aor part mid masc nom/voc pl] : a<lomenon [aor part mid masc acc sg] [aor part mid neut nom/voc/acc sg] : a<lomenos [aor part mid masc nom sg] : a<loiman [aor opt mid 1st sg [doric aeolic]] [fut opt mid 1st sg [doric]] : a<lomena [aor part mid fem nom/voc/acc dual] [aor part mid fem nom/voc sg [doric aeolic]] : a<lomenh [aor part mid fem nom/voc sg [attic epic ionic]] : a<lomenw| [aor part mid masc/neut dat sg] : a<loumai [fut ind mid 1st sg [attic epic doric aeolic]] : a<lountai [fut ind mid 3rd pl [attic epic doric aeolic]] : a>lmenos [aor part mid masc nom sg] : a>lso [aor ind mid 2nd sg [homeric doric ionic aeolic]] : a>lt' [aor ind mp 3rd sg [epic]] [aor ind mid 3rd sg [homeric doric ionic aeolic]] : a>lto [aor ind mp 3rd sg [epic]] [aor ind mid 3rd sg [homeric doric ionic aeolic]] : h<laito [aor opt mid 3rd sg] : h<lanto [aor ind mid 3rd pl] [aor ind mid 3rd pl [homeric ionic]] : h<lao [aor ind mid 2nd sg [epic]] : h<lat' [aor ind mid 3rd sg] [aor ind mid 3rd sg [homeric ionic]] : h<lato [aor ind mid 3rd sg] [aor ind mid 3rd sg [homeric ionic]] : h<li' [aor ind mid 2nd sg [attic epic doric ionic]] : h<lleto [imperf ind mid 3rd sg [attic epic ionic]] : h<llonto [imperf ind mid 3rd pl [attic epic ionic]] : h<llou [imperf ind mid 2nd sg [attic epic doric ionic]] : h<lonto [aor ind mid 3rd pl [attic epic ionic]] : h<lou [aor ind mid 2nd sg [attic epic doric ionic]] : h<lw [aor ind mid 2nd sg] [aor ind mid 2nd sg [homeric ionic]] : h<lwmai [aor subj mid 1st sg] : h<lameqa [aor ind mid 1st pl] [aor ind mid 1st pl [homeric ionic]] : h<lamesqa [aor ind mid 1st pl] [aor ind mid 1st pl [homeric ionic]] : h<lamhn [aor ind mid 1st sg] [aor ind mid 1st sg [homeric ionic]] : h<llomhn [imperf ind mid 1st sg [attic epic ionic]]"
    val testADJ = "a[/gios; 948200; a<gi' [masc voc sg] [neut nom/voc/acc pl] [masc voc sg] [fem nom/voc pl] : a<gie [masc voc sg] [masc voc sg] : a<gioi [masc nom/voc pl] [masc nom/voc pl] : a<gion [masc acc sg] [masc acc sg] [neut nom/voc/acc sg] : a<gios [masc nom sg] [masc nom sg] : a<gioio [masc gen sg [epic]] [masc/neut gen sg [epic]] : a<giois [masc dat pl] [masc/neut dat pl] : a<gioisi [masc dat pl [epic ionic aeolic]] [masc/neut dat pl [epic ionic aeolic]] : a<gioisin [masc dat pl [epic ionic aeolic]] [masc/neut dat pl [epic ionic aeolic]] : a<giou [masc gen sg] [masc/neut gen sg] : a<gious [masc acc pl] [masc acc pl] : a<giwi [masc dat sg] [masc/neut dat sg] : a<giwn [masc gen pl] [fem gen pl] [masc/neut gen pl] : a<giws [masc acc pl [doric]] [adverbial] [masc acc pl [doric]] : a<giw| [masc dat sg] [masc/neut dat sg] : a<gia [neut nom/voc/acc pl] : a<giai [fem nom/voc pl] : a<gia [fem nom/voc/acc dual] [fem nom/voc sg [attic doric aeolic]] : a<giai [fem dat sg [attic doric aeolic]] : a<giais [fem dat pl] : a<giaisi [fem dat pl [epic ionic aeolic]] : a<giaisin [fem dat pl [epic ionic aeolic]] : a<gian [fem acc sg [attic doric aeolic]] : a<gias [fem acc pl] [fem gen sg [attic doric aeolic]] : a<gia| [fem dat sg [attic doric aeolic]] : a<gihs [fem gen sg [epic ionic]] : a<giwtata [adverbial superl] [neut nom/voc/acc superl pl] : a<giwtatai [fem nom/voc superl pl] : a<giwtate [masc voc superl sg] : a<giwtatoi [masc nom/voc superl pl] : a<giwtaton [masc acc superl sg] [neut nom/voc/acc superl sg] : a<giwtatos [masc nom superl sg] : a<giwtera [neut nom/voc/acc comp pl] : a<giwterai [fem nom/voc comp pl] : a<giwteroi [masc nom/voc comp pl] : a<giwteron [adverbial comp] [masc acc comp sg] [neut nom/voc/acc comp sg] : a<giwteros [masc nom comp sg] : a<giwtatais [fem dat superl pl] : a<giwtatas [fem acc superl pl] [fem gen superl sg [doric aeolic]] : a<giwtath [fem nom/voc superl sg [attic epic ionic]] : a<giwtathi [fem dat superl sg [attic epic ionic]] : a<giwtathn [fem acc superl sg [attic epic ionic]] : a<giwtaths [fem gen superl sg [attic epic ionic]] : a<giwtath| [fem dat superl sg [attic epic ionic]] : a<giwtatois [masc/neut dat superl pl] : a<giwtatou [masc/neut gen superl sg] : a<giwtatous [masc acc superl pl] : a<giwtatwi [masc/neut dat superl sg] : a<giwtatwn [fem gen superl pl] [masc/neut gen superl pl] : a<giwtatws [masc acc superl pl [doric]] : a<giwtatw| [masc/neut dat superl sg] : a<giwtera [fem nom/voc/acc comp dual] [fem nom/voc comp sg [attic doric aeolic]] : a<giwterais [fem dat comp pl] [fem dat comp pl [attic]] : a<giwteran [fem acc comp sg [attic doric aeolic]] : a<giwteras [fem acc comp pl] [fem gen comp sg [attic doric aeolic]] : a<giwterous [masc acc comp pl] : a<giwterwn [fem gen comp pl] [masc/neut gen comp pl] "

    /**
     * Passes the query straight to the database helper and returns its entries unchanged.
     */
    fun getListeEntrees(query: String): List<EntreeGrec> {
        return (dbBase.getListeEntrees(query))
    }

    /**
     * Guesses a part of speech by substring search in fts. It returns "V" if any verb mode or
     * tense token occurs, and "N" if a case token occurs; otherwise pos is still "" and that is
     * returned. The verb checks run first, so an fts holding both a tense token and a case token
     * gives "V".
     */
    fun determinePOSparLemmatas(entree: EntreeGrec): String {
        var pos = ""

        Log.d(ActivitePrincipale.TAG, entree.fts)

        for (modeVB in listeModesVB) {
            if (entree.fts.contains(modeVB)) {
                return ("V")
            }
        }
        for (temps in listeTemps) {
            if (entree.fts.contains(temps)) {
                return ("V")
            }
        }
        for (cas in listeCas) {
            if (entree.fts.contains(cas)) {
                return ("N")
            }
        }

        return (pos)
    }

    /**
     * Produces one Inflexion per decoded analysis that is kept, with its transliterated form and
     * Greek word attached when the two ":"-lists line up.
     */
    fun traiteLemmatas(entree: EntreeGrec): List<Inflexion> {
        var listeInflexions: MutableList<Inflexion> = mutableListOf()

        // fts and stem20 are both ":"-separated, and position i in one is meant to describe
        // position i in the other.
        val listeForme = entree.fts.split(":")
        val listeGR = entree.stem20.split(":")

        var formesGRAlignees = true

        // With different segment counts, the pairing by index cannot be trusted. The analyses are
        // still kept, but term and termGR are left as decoded. For example, 3 fts segments against
        // 2 stem20 segments attach no Greek word at all.
        if (listeGR.size != listeForme.size) {
            formesGRAlignees = false
            Log.d(ActivitePrincipale.TAG, "f -> $listeForme")
            Log.d(ActivitePrincipale.TAG, "f -> $listeGR")
        }

        // iGR moves forward on every segment. listeGR is read through it only when the counts
        // match, so the index cannot run past the list.
        var iGR = 0

        for (stemDes in listeForme) {
            val transGR: String = getForme(stemDes)
            var motGR: String = ""
            if (formesGRAlignees) {
                // Splitting on ":" leaves the leading space that follows each separator, so it is
                // trimmed here.
                motGR = listeGR[iGR].trimStart()
            }
            iGR++

            val inflexionsDecodees: List<Inflexion> = decodeAnalyse(stemDes)

            for (inflexion in inflexionsDecodees) {
                // keep forms without dialect or attested in Attic
                if ((inflexion.dialecte == "")  || inflexion.dialecte.contains("attic")) {
                    val inf: Inflexion = inflexion.copy()
                    if (formesGRAlignees) {
                        // An empty Greek segment leaves the decoded term and termGR as they were,
                        // rather than blanking them.
                        if (motGR.isNotEmpty()) {
                            inf.term = transGR
                            inf.termGR = motGR
                        }
                    }
                    listeInflexions.add(inf)
                }
            }
        }

        return (listeInflexions)
    }

    /**
     * Maps "<" to "(" and ">" to ")" and changes nothing else, so "x<y>" becomes "x(y)".
     */
    fun lemmata2lemmataTxt(lemm : String) : String {
        var texte : String = lemm;

        texte  = texte.replace (">",")")
        texte  = texte.replace("<","(")

        return (texte)
    }


    /**
     * Builds a part-of-speech tag made of dash-wrapped markers from every analysis in a
     * ":"-separated lemma string.
     */
    fun getPOSlemmatas(lemmatas: String): String {
        val listStem : List<String> = lemmatas.split(":")

        var pos = ""
        var genre = ""
        var pdegre = ""

        // Markers are appended in the order their first analysis appears, so a lemma seen first as
        // a participle and then as a verb yields "-PART--V-".
        for( infDes in listStem){
            var inflexions : List<Inflexion> = decodeAnalyse(infDes)

            for (inflexion in inflexions) {

                // The dashes keep markers distinct: "-ADV-" is not a substring of "-ADVERBIAL-",
                // so both can be recorded.
                if (!pos.contains("-ADV-") && inflexion.pos == "ADV") {
                    pos += "-ADV-"
                }

                if (!pos.contains("-ADVERBIAL-") && inflexion.pos == "ADVERBIAL") {
                    pos += "-ADVERBIAL-"
                }

                if (!pos.contains("-PART-") && inflexion.pos == "PART") {
                    pos += "-PART-"
                }

                if (!pos.contains("-V-") && inflexion.pos == "V") {
                    pos += "-V-"
                }

                // Genders are collected only until a verb analysis has been seen. Analyses that
                // follow the first "V" add no gender.
                if (!pos.contains("-V-")) {
                    // contains is used because a decoded genre can hold several letters; a value
                    // such as "M/N" contributes both M and N.
                    if (!genre.contains("M") && inflexion.genre.contains("M")) {
                        genre += "M"
                    }
                    if (!genre.contains("F") && inflexion.genre.contains("F")) {
                        genre += "F"
                    }
                    if (!genre.contains("N") && inflexion.genre.contains("N")) {
                        genre += "N"
                    }
                }

                if (!pos.contains("-INDECL-") && inflexion.cas == "INDECL") {
                     // This check has no dashes, so either "-ADV-" or "-ADVERBIAL-" already in pos
                     // stops "-INDECL-" from being added.
                     if( !pos.contains("ADV")) {
                        pos += "-INDECL-"
                    }
                }

                if (!pdegre.contains("-COMP-") && inflexion.mode == "COMP") {
                    pdegre += "-COMP-"
                }

                if (!pdegre.contains("-SUPERL-") && inflexion.mode == "SUPERL") {
                    pdegre += "-SUPERL-"
                }
            }
        }

        // For non-verbs the gender count decides the result and replaces any markers gathered so
        // far. Exactly one gender letter gives "-N-", and two or three give "-ADJ-"; genre "MF",
        // for example, gives "-ADJ-" even if "-PART-" had been recorded. With no gender, the
        // accumulated markers are returned as they are.
        if( !pos.contains("-V-")) {
            if( genre =="F" || genre =="M" || genre =="N") {
                pos = "-N-"
            }

            if( genre.length > 1) {
                pos = "-ADJ-"
            }
        }

        if( !pos.contains("ADJ") && !pos.contains("ADV") &&pdegre.isNotEmpty()) {
            println("pb comp : $lemmatas")
        }

        return(pos)
    }

    /**
     * Expands slash-joined values, orders the records with compare, then merges neighbouring
     * matches into one record whose termGR lists every Greek spelling.
     */
    fun classeInflexions(entree: EntreeGrec, liste: List<Inflexion>): List<Inflexion> {
        var listTri: List<Inflexion>

        val listTmp = dedoubleInflexions(liste)

        // Kotlin's sortedWith is stable, so records that compare returns 0 for keep their input
        // order.
        listTri = listTmp.sortedWith(Comparator { obj1: Inflexion, obj2: Inflexion ->
            compare(obj1, obj2)
        })

        // regroupeDoublons must receive the sorted list; records that match but are not adjacent
        // would stay separate.
        listTri = regroupeDoublons(entree, listTri)

        return (listTri)
    }

    /**
     * Walks a sorted list and folds each run of records that egaliteDesinenceSansTerm reports as
     * equal into one record. That record's termGR is a ", "-joined list of the distinct Greek
     * words in the run.
     */
    fun regroupeDoublons(entree: EntreeGrec, liste: List<Inflexion>): List<Inflexion> {
        val listDef: MutableList<Inflexion> = mutableListOf()

        val size = liste.size

        // infp begins as an empty Inflexion with gr "". When the first real record flushes it, its
        // empty termGR keeps it out of the result.
        var infp = Inflexion()
        var gr = ""

        for (i in 0 until size) {
            val inf = liste[i]

            // Records whose term fails valideDoublon are skipped completely. They neither join a
            // run nor close one.
            if( valideDoublon(entree,inf.term) ) {
                if( inf.egaliteDesinenceSansTerm(infp)){
                    val listGR = gr.split(", ")
                    // Duplicates are checked against the words already joined. A run whose termGR
                    // values are "a", "b", "a" ends up with "a, b".
                    if( !listGR.contains(inf.termGR)) {
                        gr += ", ${inf.termGR}"
                    }
                }
                else{
                    // A record that does not match closes the current run. The run is stored only
                    // if it gathered a non-empty word list, and the new record then opens the next
                    // run.
                    infp.termGR = gr
                    if( infp.termGR.isNotEmpty()) {
                        listDef.add(infp)
                    }
                    infp = inf.copy()
                    gr = inf.termGR
                }
            }
        }
        // The final run never meets a non-matching record, so it is flushed here, under the same
        // validity and non-empty checks.
        infp.termGR = gr
        if( valideDoublon(entree,infp.term) && infp.termGR.isNotEmpty()) {
            listDef.add(infp)
        }

        return (listDef)
    }

    /**
     * Decides whether a form really belongs to the entry, comparing its spelling with the entry's
     * motsimple and stem19.
     */
    fun valideDoublon(entree: EntreeGrec, forme : String): Boolean {
        // A form that begins with k, s, x, t or w is rejected unless motsimple begins with the
        // same letter; a form "s…" against motsimple "a…" returns false.
        if( forme.startsWith("k") &&  (!entree.motsimple.startsWith("k")) )  return (false)
        if( forme.startsWith("s") &&  (!entree.motsimple.startsWith("s")) )  return (false)
        if( forme.startsWith("x") &&  (!entree.motsimple.startsWith("x")) )  return (false)
        if( forme.startsWith("t") &&  (!entree.motsimple.startsWith("t")) )  return (false)
        if( forme.startsWith("w") &&  (!entree.motsimple.startsWith("w")) )  return (false)

        // Forms with an apostrophe at either end are always rejected.
        if( forme.endsWith("'") )  return (false)
        if( forme.startsWith("'") )  return (false)

        // The ">" and "<" marks in the form are tested against "[" and "]" in stem19. A form with
        // ">" is refused when stem19 contains "[", and a form with "<" is refused when it contains
        // "]".
        if( forme.contains(">") && entree.stem19.contains("[") )  return (false)
        if( forme.contains("<") && entree.stem19.contains("]") )  return (false)

        // For these four simple words only, forms ending in the listed suffixes are refused.
        if ( (entree.motsimple == "ostis" || entree.motsimple == "opws" || entree.motsimple == "opios" || entree.motsimple == "oios")
            && ( forme.endsWith("oun")||forme.endsWith("per")||forme.endsWith("pote")||forme.endsWith("dh")  )  )  return (false)

        // The same test applies to any entry for the "per" ending: it passes only when motsimple
        // itself contains "per".
        if( forme.endsWith("per") && !entree.motsimple.contains("per"))  return (false)

        if( forme.startsWith("mou") && !entree.motsimple.startsWith("mou"))  return (false)

        return(true)
    }

    /**
     * Splits every slash-joined case or gender into separate records, and fills in a missing
     * gender with M, F and N.
     */
    fun dedoubleInflexions(liste: List<Inflexion>): List<Inflexion> {
        val listeDedoublee: MutableList<Inflexion> = mutableListOf()

        for (li in liste) {
            var dejaCree = false

            // Case and gender are split separately, not crossed. cas "NOM/ACC" with genre "M/N"
            // yields four records: NOM and ACC, each with genre "M/N", then M and N, each with cas
            // "NOM/ACC".
            if (li.cas.contains("/")) {
                val listCas = li.cas.split("/")

                for (cas in listCas) {
                    val copie = li.copy()
                    copie.cas = cas

                    dejaCree = true
                    listeDedoublee.add(copie)
                }
            }

            if (li.genre.contains("/")) {
                val listGenre = li.genre.split("/")
                for (genre in listGenre) {
                    val copie = li.copy()
                    copie.genre = genre
                    dejaCree = true
                    listeDedoublee.add(copie)
                }
            }

            // A record with a case but no gender is taken as valid for all three genders and
            // copied once for each. A record with neither keeps its empty genre.
            if (li.genre == "") {
                if (li.cas != "") {
                    dejaCree = true
                    val copie = li.copy()
                    copie.genre = "M"
                    listeDedoublee.add(copie)

                    val copieF: Inflexion = li.copy()
                    copieF.genre = "F"
                    listeDedoublee.add(copieF)

                    val copieN: Inflexion = li.copy()
                    copieN.genre = "N"
                    listeDedoublee.add(copieN)
                }
            }

            // A record that nothing above split or copied goes through unchanged, so every input
            // yields at least one output.
            if (!dejaCree) {
                listeDedoublee.add(li)
            }
        }

        return (listeDedoublee)
    }

    /**
     * Orders records first by pos, as plain strings, then by rules that depend on that pos.
     * Records with any other pos compare equal, so the stable sort leaves them in input order.
     */
    fun compare(a: Inflexion, b: Inflexion): Int {
        if (a.pos != b.pos) {
            return (if (a.pos.compareTo(b.pos) < 0) -1 else 1)
        }

        if (a.pos == "N") {
            return (compareNom(a, b))
        }

        if (a.pos == "ADJ") {
            return (compareAdjectif(a, b))
        }

        if (a.pos == "V") {
            return (compareVerbe(a, b))
        }

        return (0)
    }

    /**
     * Nouns are ordered by number and then by case.
     */
    fun compareNom(a: Inflexion, b: Inflexion): Int {
        val resultat: Int = compareNombre(a.nombre, b.nombre)
        if (resultat == 0) {
            return (compareCas(a.cas, b.cas))
        }
        return (resultat)
    }

    /**
     * Adjectives are ordered by gender, then number, then case.
     */
    fun compareAdjectif(a: Inflexion, b: Inflexion): Int {
        var resultat: Int = compareGenre(a.genre, b.genre)
        if (resultat == 0) {
            resultat = compareNombre(a.nombre, b.nombre)
            if (resultat == 0) {
                return (compareCas(a.cas, b.cas))
            }
        }
        return (resultat)
    }

    /**
     * Verbs are ordered by voice, mode and tense. Past those three, participles fall back to the
     * adjective order (gender, number, case); other verb forms go on to number and then person.
     */
    fun compareVerbe(a: Inflexion, b: Inflexion): Int {
        var resultat: Int = compareVoix(a.voix, b.voix)
        if (resultat == 0) {
            resultat = compareMode(a.mode, b.mode)
            if (resultat == 0) {
                resultat = compareTemps(a.temps, b.temps)
                if (resultat == 0) {
                    if (a.mode == "PART") {
                        return (compareAdjectif(a, b))
                    }
                    resultat = compareNombre(a.nombre, b.nombre)
                    if (resultat == 0) {
                        return (comparePersonnes(a.personne, b.personne))
                    }
                }
            }
        }
        return (resultat)
    }

    /**
     * Case order is the position in listeCas. indexOf returns -1 for a value missing from the
     * list, so an unknown case sorts before every known one.
     */
    fun compareCas(a: String, b: String): Int {
        if (a == b) {
            return (0)
        }
        return (if (listeCas.indexOf(a) < listeCas.indexOf(b)) -1 else 1)
    }

    /**
     * Number order follows listeNombres in the same way; a value missing from it gets index -1 and
     * comes first.
     */
    fun compareNombre(a: String, b: String): Int {
        if (a == b) {
            return (0)
        }
        return (if (listeNombres.indexOf(a) < listeNombres.indexOf(b)) -1 else 1)
    }

    /**
     * Uses the fixed order M before F before N. If a is anything other than these three, the
     * result is 0.
     */
    fun compareGenre(a: String, b: String): Int {
        if (a == b) {
            return (0)
        }
        if (a == "M") {
            return (-1)
        }
        if (a == "F") {
            return (if (b == "M") 1 else -1)
        }
        if (a == "N") {
            return (1)
        }
        return (0)
    }

    /**
     * Person order follows listePersonnes; a value missing from it gets index -1.
     */
    fun comparePersonnes(a: String, b: String): Int {
        if (a == b) {
            return (0)
        }
        return (if (listePersonnes.indexOf(a) < listePersonnes.indexOf(b)) -1 else 1)
    }

    /**
     * Voice order follows listeVoix; a value missing from it gets index -1.
     */
    fun compareVoix(a: String, b: String): Int {
        if (a == b) {
            return (0)
        }
        return (if (listeVoix.indexOf(a) < listeVoix.indexOf(b)) -1 else 1)
    }

    /**
     * Tense order follows listeTemps; a value missing from it gets index -1.
     */
    fun compareTemps(a: String, b: String): Int {
        if (a == b) {
            return (0)
        }
        return (if (listeTemps.indexOf(a) < listeTemps.indexOf(b)) -1 else 1)
    }

    /**
     * Mode order follows listeTousModes; a value missing from it gets index -1.
     */
    fun compareMode(a: String, b: String): Int {
        if (a == b) {
            return (0)
        }
        return (if (listeTousModes.indexOf(a) < listeTousModes.indexOf(b)) -1 else 1)
    }

    /**
     * Lists the tenses to show for a voice and mode. "PASS" uses the passive table, and any other
     * voice, middle included, uses the active/middle table.
     */
    fun getListeTempsConjug(voix: String, mode: String): List<String> {
        return if (voix == "PASS") getListeTempsPassif(mode) else getListeTempsActifMiddle(mode)
    }

    private fun isTempsSecondaire(temps : String): Boolean {
        if( temps == "IMPERF" ) return(true)

        if( temps.startsWith("AOR") ) return(true)

        if( temps.startsWith("PLUP") ) return(true)

        return (false)
    }

    /**
     * The indicative has the full set of tenses, including the imperfect and pluperfects. SUBJ and
     * IMPER have no future, and INF, OPT and VPAR have no future perfect or past-only tenses. Any
     * other mode gets an empty list.
     */
    private fun getListeTempsActifMiddle(mode: String): List<String> {
        if (mode == "IND") {
            return (listOf("PRES", "FUT", "FUTPERF", "IMPERF", "AOR1", "AOR2", "PERF1", "PERF2", "PLUPERF1", "PLUPERF2"))
        }
        if ((mode == "SUBJ") || (mode == "IMPER")) {
            return (listOf("PRES", "AOR1", "AOR2", "PERF1", "PERF2"))
        }
        return when (mode) {
            "INF", "OPT", "VPAR" -> {
                listOf("PRES", "FUT", "AOR1", "AOR2", "PERF1", "PERF2")
            }

            else -> {
                listOf()
            }
        }
    }

    /**
     * Passive tables list only the future, future perfect and aorist forms. IMPER has only AOR1,
     * and a mode not covered here gets an empty list.
     */
    private fun getListeTempsPassif(mode: String): List<String> {
        return when (mode) {
            "IND", "INF", "OPT", "VPAR" -> {
                listOf("FUT1", "FUT2", "FUTPERF", "AOR1", "AOR2")
            }

            "SUBJ" -> {
                listOf("AOR1", "AOR2")
            }

            "IMPER" -> {
                listOf("AOR1")
            }

            else -> {
                listOf()
            }
        }
    }

    /**
     * Returns the distinct Greek words (termGR) of the inflexions that fit a conjugation cell
     * given by criteres, in the order of the input list.
     */
    fun rechercheStemDesinenceConjugaison(entree: EntreeGrec, inflexions : List<Inflexion>, criteres: Inflexion) : List<String> {
        val listMots : MutableList<String> = mutableListOf()
        val pos : MutableList<Int> = mutableListOf()

        val personGr = criteres.personne
        val nombreGr = criteres.nombre
        val temps = criteres.temps

        // A record must match on person, number, tense, mode and voice. INF waives the person and
        // number test. For VPAR, person and number are waived as well, and the tense test instead
        // compares voice, mode and tense together.
        fun correspondEntiere(i: Int): Boolean {
            val inf: Inflexion = inflexions[i]

            if (inf.personne == personGr) inf.nombre == nombreGr
            var correspond = (inf.personne == personGr && inf.nombre == criteres.nombre)

            var correspondTemps = (inf.temps == temps && inf.mode == criteres.mode)
            val correspondVoix = (inf.voix == criteres.voix)
            if( criteres.mode == "INF" ) correspond = true
            if( criteres.mode == "VPAR" ) {
                correspondTemps =  (inf.voix == criteres.voix && inf.mode == criteres.mode && inf.temps == temps )
                correspond = true
            }

            // For an entry whose genre is "IMPERS", any request other than third person singular
            // matches nothing.
            if( entree.genre == "IMPERS" && ( criteres.nombre != "S" || criteres.personne != "3") ){
                correspond = false
            }

            return (correspond && correspondTemps && correspondVoix)
        }

        val listinf : MutableList<Inflexion> = mutableListOf()
        for( i in 0 until inflexions.size) {
            if( correspondEntiere(i)) listinf.add(inflexions[i])
        }

        for( i in 0 until listinf.size) pos.add(i)

        // For VPAR, index 0 is added a second time. The contains check stops it from duplicating a
        // word, and the size guard below skips it when no record matched.
        if( criteres.mode == "VPAR") {
            pos += 0
        }

        if (pos.isEmpty()) return (listMots)

        for( p in pos ){
            if( p < listinf.size ) {
                val mot = listinf[p].termGR
                if (!listMots.contains(mot)) {
                    listMots.add(mot)
                }
            }
        }

        return (listMots)
    }

    private fun indexPourPersonneNombre(inflexion: Inflexion): Int {
        var index = inflexion.personne.toInt()
        if (inflexion.mode == "IMPER") {
            if (inflexion.nombre == "S") {
                index -= 2
            }
            if (inflexion.nombre == "P") {
                index += 2
            }
        } else {
            if (inflexion.nombre == "S") index--
            if (inflexion.nombre == "D") index++
            if (inflexion.nombre == "P") index += 4
        }

        return (index)
    }

    /**
     * Returns the distinct, non-empty Greek words of the inflexions that fit a declension cell
     * given by criteres.
     */
    fun rechercheStemDesinenceDeclinaison(entree: EntreeGrec,
                                          inflexions : List<Inflexion>,
                                          criteres: Inflexion) : List<String> {
        val listMots : MutableList<String> = mutableListOf()
        val pos : MutableList<Int> = mutableListOf()
        val listinf : MutableList<Inflexion> = mutableListOf()

        val inflex =  criteres.copy()

        for( i in inflexions.indices) {
            val inf = inflexions[i]

            val correspModeGN = correspondMode(inf.mode,inflex.mode)
            // A record with no tense passes the tense test. Plain nouns and adjectives therefore
            // match whatever tense the criteria carry.
            var correspondTemps =  (inf.temps == inflex.temps)

            if(inf.temps.isEmpty()) {
                correspondTemps = true
            }

            var correspondNom = (inf.cas == inflex.cas && inf.nombre == inflex.nombre)
            // When the criteria's pos is "VPAR", case and number must also agree on voice and
            // tense.
            if( inflex.pos == "VPAR") correspondNom = (correspondNom && inf.voix == inflex.voix && inf.temps == inflex.temps)
            var correspondGenre = true

            // the gender only matters when the criteria give one
            if( inflex.genre.isNotEmpty()){
                correspondGenre = this.correspondGenre(inf.genre,inflex.genre)
            }

            if( correspModeGN && correspondTemps && correspondNom && correspondGenre) {
                listinf.add(inf)
            }
        }

        for( i in 0 until listinf.size) pos.add(i)

        for( p in pos ){
            val mot = listinf[p].termGR

            // Unlike the conjugation search, this one leaves empty Greek words out of the result.
            if( !listMots.contains(mot) && mot.isNotEmpty()) {
                listMots.add( mot)
            }
        }

        return (listMots)
    }

    /**
     * Wraps every form in a span and joins them with ", ". The separator is left out after any
     * element equal to the last element of the list, and that includes the final position.
     */
    fun metLesSpanListe(listeStemDes : List<String>): String {
        var mot = ""
        for(stemDes in listeStemDes) {
            mot += metLesSpan(stemDes)
            if (stemDes != listeStemDes[listeStemDes.size - 1]) mot += ", "
        }

        return (mot)
    }

    /**
     * An empty form gives an empty string, not an empty span element.
     */
    private fun metLesSpan(stemDes : String) : String {
        val motspan : String
        if( stemDes =="") {
            motspan =""
        }else {
            motspan ="<span class=\"motGrec\">$stemDes</span>"
        }
        return (motspan)
    }

    /**
     * Passes the definition to Grec_Utiles.metEnFormeDef and returns the result unchanged.
     */
    fun metEnFormeDef(def : String) :String {
        return Grec_Utiles.metEnFormeDef(def)
    }

    /**
     * Formats the definition like metEnFormeDef, then removes simple tags made only of lowercase
     * letters, digits and "/". "<b>x</b>" becomes "x", but a tag with attributes, spaces or
     * capital letters stays.
     */
    fun metEnFormeDefCourte(def : String) :String {
        var s : String =  Grec_Utiles.metEnFormeDef(def)
        s = s.replace("<[a-z0-9/]+>".toRegex(),"")
        return (s)
    }

    fun PIPO_____SEPARE() {}
}

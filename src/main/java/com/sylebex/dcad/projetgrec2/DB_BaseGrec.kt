/*
 * Reads and writes an SQLite database of dictionary entries, inflexions and definitions. Most
 * methods build an SQL string, run it through the helper returned by getInstance(context), and
 * copy each cursor row by column position into EntreeGrec, Inflexion or ResultatFTS objects. The
 * baseQuery methods at the end fix the column order that each row-mapping method reads by index,
 * so a select list and its reader must change together. A dictionary setting read through
 * GestionSettings narrows entry searches to L, B or both through getConditionDicos. Lookups run
 * from a typed prefix to a list of headwords, from words to EntreesGR or BASEGREC entries, and
 * from entries to LiddellScottGreek definitions. A full-text table is rebuilt from a
 * semicolon-separated file, and two functions order words by a fixed letter ranking.
 */
package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.util.Log
import java.io.File
import java.io.IOException
import android.database.SQLException

/**
 * Query methods get their database through getInstance(context) rather than through this instance.
 * createVirtualTableDict, deleteTable and addValuesDefinitions (when fermeDB is true) close that
 * helper afterwards, so later calls go through writableDatabase or readableDatabase again.
 */
class DB_BaseGrec(val context: Context) :
    SQLiteOpenHelperCustomKt(context, DB_NAME, DATABASE_VERSION) {

    /**
     * Opens the readable database and closes it at once, so whatever the helper does when the
     * database is opened happens here rather than during the first real query.
     */
    fun initDatabase() {
        val dbh = getInstance(context)
        dbh.readableDatabase.close()
    }

    /**
     * Returns the letter that follows the first letter of text in the map's order, used as an
     * exclusive upper bound for a prefix range. Only the first character counts: "lo" gives rank
     * 11, plus 1 is 12, which is "m". The last letter, "w" (rank 24), gives "www". Empty text
     * comes back unchanged. A first character that is not in the map makes getValue throw
     * NoSuchElementException.
     */
    fun upperBoundSearchString(text: String): String {
        var searchText = text
        if (searchText.length > 0) {
            val alphasoured = mapOf("a" to 1, "b" to 2, "g" to 3, "d" to 4, "e" to 5, "z" to 6, "h" to 7, "q" to 8, "i" to 9, "k" to 10, "l" to 11, "m" to 12, "n" to 13, "c" to 14, "o" to 15, "p" to 16, "r" to 17, "s" to 18, "t" to 19, "u" to 20, "f" to 21, "x" to 22, "y" to 23, "w" to 24)
            val firstchar = searchText.subSequence(0, 1)
            var rang = alphasoured.getValue("$firstchar");
            if (rang == 24) {
                searchText = "$firstchar$firstchar$firstchar"
            } else {
                rang = rang + 1
                // Ranks 1 to 24 each appear once, so for rang from 1 to 23 this filter holds
                // exactly one key.
                var initials = alphasoured.filterValues { it == rang }
                if (!initials.keys.isNullOrEmpty()) {
                    searchText = initials.keys.first()
                }
            }
        }
        return searchText
    }

    /**
     * Builds the SELECT over EntreesGR.motsimple for the initial word list. Text such as "lo"
     * gives WHERE motsimple LIKE 'lo%'. Empty text, or text with any other character such as a
     * digit, space or quote, falls back to the fixed range from 'a' up to but not including 'abo'.
     * A WHERE clause is always added, which getListeEntreesParQueryInitiale relies on when it
     * appends AND conditions.
     */
    fun setPredicateForFilterSearchText(searchText: String): String {
        val nombreFiltres = searchText.length
        var query: String = baseQueryListeInitiale()
        var onboite = true
        if (nombreFiltres > 0) {
            var lemme = searchText
            // le filtre LIKE n'est applique que si le texte ne contient que des lettres ou |
            val regex = Regex("([a-zA-Z|]+)")
            // replace removes every run of allowed characters, so an empty remainder means nothing
            // else was present.
            if ((regex.replace(lemme, "")).isNullOrEmpty()) {
                query = "$query WHERE motsimple LIKE '$searchText%'"
                onboite = false
            }
        }
        // onboite stays true both for empty text and for rejected text, so both cases get the
        // fixed range.
        if (onboite) {
            query = "$query WHERE motsimple >= 'a' AND motsimple < 'abo'"
        }
        Log.d(ActivitePrincipale.TAG, "query filter :$query")
        return query
    }

    /**
     * Maps one row of a baseQueryEntrees query by position. Column 0 (ID) is skipped, and columns
     * 1 to 20 follow the select list in order, so adding or reordering columns there shifts every
     * index here. SQL NULL text becomes an empty string.
     */
    private fun cursor2EntreeGrec(results: Cursor): EntreeGrec {

        val entreeGrec = EntreeGrec()
        entreeGrec.num = results.getInt(1)
        entreeGrec.mot = results.getString(2) ?: ""
        entreeGrec.motsimple = results.getString(3) ?: ""
        entreeGrec.motGR = results.getString(4) ?: ""
        entreeGrec.motFull = results.getString(5) ?: ""
        entreeGrec.pos = results.getString(6) ?: ""
        entreeGrec.decl1 = results.getInt(7)
        entreeGrec.decl2 = results.getInt(8)
        entreeGrec.genre = results.getString(9) ?: ""
        entreeGrec.stem1 = results.getString(10) ?: ""
        entreeGrec.stem2 = results.getString(11) ?: ""
        entreeGrec.stem3 = results.getString(12) ?: ""
        entreeGrec.stem4 = results.getString(13) ?: ""
        entreeGrec.stem5 = results.getString(14) ?: ""
        entreeGrec.stem6 = results.getString(15) ?: ""
        entreeGrec.itype = results.getString(16) ?: ""
        entreeGrec.type = results.getString(17) ?: ""
        entreeGrec.numString = results.getString(18) ?: ""
        entreeGrec.refVar = results.getString(19) ?: ""
        entreeGrec.codeStems = results.getString(20) ?: ""
        // A verb (pos "V") with no codeStems takes itype as its stem code.
        if (entreeGrec.pos == "V" && entreeGrec.codeStems.isNullOrEmpty()) {
            entreeGrec.codeStems = entreeGrec.itype
        }
        return entreeGrec
    }

    /**
     * Runs a query whose columns follow baseQueryEntrees and turns every row into a full
     * EntreeGrec. It returns an empty list when nothing matches.
     */
    private fun getListeEntreesParQuery(query: String): List<EntreeGrec> {
        val listeEntrees = mutableListOf<EntreeGrec>()
        val dbg = getInstance(context).writableDatabase
        val results: Cursor = dbg.rawQuery(query, null)
        var entreeGRec = EntreeGrec()
        while (results.moveToNext()) {
            entreeGRec = cursor2EntreeGrec(results)
            listeEntrees.add(entreeGRec)
        }
        results.close()
        return listeEntrees
    }

    /**
     * criteres is pasted after WHERE as raw SQL, so it must be a complete condition over
     * INFLEXION_GREC columns. Columns 0 to 12 are read in baseQueryInflexion order.
     */
    fun getListeInflexions(criteres: String): MutableList<Inflexion> {
        val listeInflexions = mutableListOf<Inflexion>()
        val dbg = getInstance(context)
        val query = "${baseQueryInflexion()} where $criteres"
        val results = dbg.writableDatabase.rawQuery(query, null)
        var thisInflexion = Inflexion()
        while (results.moveToNext()) {
            thisInflexion = Inflexion()
            thisInflexion.pos = results.getString(0) ?: ""
            thisInflexion.cas = results.getString(1) ?: ""
            thisInflexion.genre = results.getString(2) ?: ""
            thisInflexion.nombre = results.getString(3) ?: ""
            thisInflexion.temps = results.getString(4) ?: ""
            thisInflexion.mode = results.getString(5) ?: ""
            thisInflexion.voix = results.getString(6) ?: ""
            thisInflexion.personne = results.getString(7) ?: ""
            thisInflexion.decl1 = results.getInt(8)
            thisInflexion.decl2 = results.getInt(9)
            thisInflexion.numRad = results.getInt(10)
            thisInflexion.term = results.getString(11) ?: ""
            thisInflexion.ageFreq = results.getString(12) ?: ""
            listeInflexions.add(thisInflexion)
        }
        results.close()
        return listeInflexions
    }

    /**
     * Turns the dictionary setting into an extra SQL condition. "L" keeps rows whose dico is L or
     * LB, and "B" keeps B or LB. Any other value, including "LB" or null, adds nothing, so every
     * dictionary is searched. The result starts with AND, so it may only follow an existing WHERE.
     */
    private fun getConditionDicos(): String {
        var conditionDicos = ""
        val ordreDicts = GestionSettings(context).getOrdreDicts()
        if (ordreDicts == "L") {
            conditionDicos = " AND (dico = 'L' OR dico = 'LB') "
        }
        if (ordreDicts == "B") {
            conditionDicos = " AND (dico = 'B' OR dico = 'LB') "
        }
        return conditionDicos
    }

    /**
     * Lists distinct headwords for the start list. The query gets the dictionary condition, GROUP
     * BY motsimple so each word appears once, and LIMIT 100. Only column 0 is read, and it fills
     * both motsimple and mot; the other fields keep their EntreeGrec defaults.
     */
    private fun getListeEntreesParQueryInitiale(query: String): List<EntreeGrec> {
        val limit = " LIMIT 100 "
        val query = "$query${getConditionDicos()} GROUP BY motsimple$limit"
        val listeEntrees = mutableListOf<EntreeGrec>()
        val dbg = getInstance(context)
        val results: Cursor = dbg.writableDatabase.rawQuery(query, null)
        var entreeGRec = EntreeGrec()

        while (results.moveToNext()) {
            entreeGRec = EntreeGrec()
            results.apply {
                entreeGRec.motsimple = getString(0) ?: ""
                entreeGRec.mot = getString(0) ?: ""
            }
            listeEntrees.add(entreeGRec)
        }

        results.close()
        return listeEntrees
    }


    /**
     * Expects the baseQueryListeDef column order (ID, numString, motsimple, motFull) and keeps
     * only motsimple and motFull.
     */
    private fun getListeEntreesParQueryDef(query: String): List<EntreeGrec> {
        val listeEntrees = mutableListOf<EntreeGrec>()
        val dbg = getInstance(context).writableDatabase
        val results: Cursor = dbg.rawQuery(query, null)
        var entreeGRec = EntreeGrec()
        while (results.moveToNext()) {
            entreeGRec = EntreeGrec()
            entreeGRec.motsimple = results.getString(2) ?: ""
            entreeGRec.motFull = results.getString(3) ?: ""
            listeEntrees.add(entreeGRec)
        }
        results.close()
        return listeEntrees
    }

    /**
     * The search text first becomes a full SELECT with its WHERE clause, then the grouped and
     * limited query runs.
     */
    fun getListeEntreesInitiale(criteres: String): List<EntreeGrec> {
        val query = setPredicateForFilterSearchText(criteres)
        return getListeEntreesParQueryInitiale(query)
    }

    /**
     * sqlEscapeString quotes numString and doubles any quote inside it. Only the first matching
     * row is kept; with no match a fresh EntreeGrec is returned, never null.
     */
    fun getEntreeParNumString(numString: String): EntreeGrec {
        val rien = EntreeGrec()
        val query = baseQueryEntrees() + " where  numString = " + DatabaseUtils.sqlEscapeString(numString)
        val main = getListeEntreesParQuery(query)
        return if (main.size > 0) main[0] else rien
    }

    /**
     * Follows the same pattern over LiddellScottGreek: it returns the first row, with its
     * definition already restructured, or an empty EntreeGrec.
     */
    fun getDefParNumString(numString: String): EntreeGrec {
        val rien = EntreeGrec()
        val query = baseQueryDef() + " where  numString = " + DatabaseUtils.sqlEscapeString(numString)
        val main = getDefLiddellParQuery(query)
        return if (main.isNotEmpty()) main[0] else rien
    }

    /**
     * Full-text search of the indexed definitions, joined back to LiddellScottGreek on numString.
     * Single quotes in mot are doubled so the MATCH string literal stays closed. The select order
     * (numstring, LiddellScottGreek def, indexed def, motsimple) is what getDefFTSParQuery reads
     * by index.
     */
    fun getListeDefsFTS(mot: String): List<ResultatFTS> {
        val indNumString = "LiddellScottInd.numstring"
        val indDef = "LiddellScottInd.def"
        val greekDef = "LiddellScottGreek.def"
        val indMotsimple = "LiddellScottInd.motsimple"
        val query =
            "SELECT $indNumString, $greekDef, $indDef, $indMotsimple FROM LiddellScottInd JOIN LiddellScottGreek ON LiddellScottGreek.numString = $indNumString WHERE $indDef MATCH ' ${mot.replace("'", "''")} '"
        return getDefFTSParQuery(query)
    }

    /**
     * Collects each entry's numString in list order, duplicates included.
     */
    private fun getListeNumString(listeEntrees: List<EntreeGrec>): List<String> {
        val listeNumStrings = mutableListOf<String>()
        for (e in listeEntrees) {
            listeNumStrings.add(e.numString)
        }
        return listeNumStrings
    }

    /**
     * Collects each entry's mot in list order; getListeDefs then matches these against motFull.
     */
    private fun getListeMots(listeEntrees: List<EntreeGrec>): List<String> {
        val listeMots = mutableListOf<String>()
        for (e in listeEntrees) {
            listeMots.add(e.mot)
        }
        return listeMots
    }

    /**
     * Builds one query with an OR term per word: ["a", "b"] gives where motFull = 'a' OR motFull =
     * 'b' ORDER BY numstring. The early return for an empty list is needed, since with no terms
     * the text would read where DER BY numstring.
     */
    private fun getListeDefsParListeMots(listeMots: List<String>): List<EntreeGrec> {
        var listeDef = emptyList<EntreeGrec>()
        if (listeMots.isEmpty()) {
            return listeDef
        }
        var query = baseQueryDef() + " where  "
        for (m in listeMots) {
            query = "$query motFull = ${DatabaseUtils.sqlEscapeString(m)} OR"
        }
        // le dernier "OR" devient "ORDER BY"
        query = "${query}DER BY numstring"
        listeDef = getDefLiddellParQuery(query)
        return listeDef
    }

    /**
     * Uses the same construction with numString terms. Results come back ordered by numstring, not
     * in the order of the list.
     */
    private fun getListeDefsParListeNumStrings(listeNumStrings: List<String>): List<EntreeGrec> {
        var listeDef = emptyList<EntreeGrec>()
        if (listeNumStrings.isEmpty()) {
            return listeDef
        }
        var query = baseQueryDef() + " where  "
        for (m in listeNumStrings) {
            query = "$query numString = ${DatabaseUtils.sqlEscapeString(m)} OR"
        }
        // le dernier "OR" devient "ORDER BY"
        query = "${query}DER BY numstring"
        listeDef = getDefLiddellParQuery(query)
        return listeDef
    }

    /**
     * Finds definitions by matching each entry's mot against motFull in LiddellScottGreek.
     */
    fun getListeDefs(listeEntrees: List<EntreeGrec>): List<EntreeGrec> {
        val listeMots = getListeMots(listeEntrees)
        return getListeDefsParListeMots(listeMots)
    }

    /**
     * Looks up the definition by numString after stripping prefixes. A leading "X" removes the
     * first two characters, then a leading "n" removes one more, so "n123" becomes "123". The
     * value "doublon" switches to a search by motSimple instead. The returned copy keeps entree's
     * other fields and gets def only when a row is found.
     */
    fun getDefLiddellPourEntree(entree: EntreeGrec): EntreeGrec {
        val entreeGrecDef = entree.copy()
        var numstring2 = entree.numString
        if (numstring2.startsWith("X")) {
            numstring2 = numstring2.substring(2)
        }
        if (numstring2.startsWith("n")) {
            numstring2 = numstring2.substring(1)
        }
        var query = "${baseQueryDef()} where numString = $numstring2 "
        if (numstring2 == "doublon") {
            val m = entree.motsimple
            query = "${baseQueryDef()} where motSimple = ${DatabaseUtils.sqlEscapeString(m)} "
            Log.d(
                ActivitePrincipale.TAG,
                "revoir DB base grec rech def si numstring = doublon"
            )
        }
        val listeDefs = getDefLiddellParQuery(query)
        if (listeDefs.size > 0) {
            entreeGrecDef.def = listeDefs[0].def
        }
        return entreeGrecDef
    }

    /**
     * Reads rows in baseQueryDef order (numString, motsimple, motFull, def). Each raw definition
     * passes through Grec_Utiles.restructureDefLiddell before it is stored.
     */
    private fun getDefLiddellParQuery(query: String): List<EntreeGrec> {
        val listeEntrees = mutableListOf<EntreeGrec>()

        val dbg = getInstance(context)
        val results = dbg.writableDatabase.rawQuery(query, null)
        var entreeGRec = EntreeGrec()
        while (results.moveToNext()) {
            entreeGRec = EntreeGrec()
            entreeGRec.numString = results.getString(0) ?: ""
            entreeGRec.motsimple = results.getString(1) ?: ""
            entreeGRec.motFull = results.getString(2) ?: ""
            val defintion = results.getString(3) ?: ""
            entreeGRec.def = Grec_Utiles.restructureDefLiddell(defintion)
            listeEntrees.add(entreeGRec)
        }
        results.close()
        return listeEntrees
    }

    /**
     * Reads the six columns selected by setQueryListeEntreesPourAnalyse2. Column 0 (ID) is
     * skipped, and motGR fills both motFull and motGR. dico is kept because
     * getListeEntreesPourAnalyse2 checks it.
     */
    private fun getEntreeGRparQuery(query: String): List<EntreeGrec> {
        val listeEntrees = mutableListOf<EntreeGrec>()
        val dbg = getInstance(context)
        val results = dbg.writableDatabase.rawQuery(query, null)
        var entreeGRec = EntreeGrec()
        while (results.moveToNext()) {
            entreeGRec = EntreeGrec()
            entreeGRec.numString = results.getString(1) ?: ""
            entreeGRec.mot = results.getString(2) ?: ""
            entreeGRec.motsimple = results.getString(3) ?: ""
            entreeGRec.motFull = results.getString(4) ?: ""
            entreeGRec.motGR = results.getString(4) ?: ""
            entreeGRec.dico = results.getString(5) ?: ""
            listeEntrees.add(entreeGRec)
        }
        results.close()
        return listeEntrees
    }

    /**
     * Maps the FTS join: def gets the LiddellScottGreek definition (column 1) and defCourte the
     * indexed one (column 2). dico is set to "L" for every result.
     */
    private fun getDefFTSParQuery(query: String): List<ResultatFTS> {
        val listeEntrees = mutableListOf<ResultatFTS>()
        val dbg = getInstance(context)
        val results = dbg.readableDatabase.rawQuery(query, null)
        var entreeFTS = ResultatFTS()
        while (results.moveToNext()) {
            entreeFTS = ResultatFTS()
            entreeFTS.numString = results.getString(0) ?: ""
            entreeFTS.motsimple = results.getString(3) ?: ""
            entreeFTS.def = results.getString(1) ?: ""
            entreeFTS.defCourte = results.getString(2) ?: ""
            entreeFTS.dico = "L"
            listeEntrees.add(entreeFTS)
        }
        results.close()
        return listeEntrees
    }

    /**
     * Builds an OR list over the entries for one column, wraps it in parentheses and appends the
     * dictionary condition. Each step ends in "OR ", and the substring removes those last three
     * characters. For entries "lo1" and "?ma" with critere mot, the result ends in where (  mot =
     * 'lo' OR  mot = 'ma' ). The list must not be empty; getListeEntreesPourAnalyse2 checks this
     * before calling.
     */
    private fun setQueryListeEntreesPourAnalyse2(
        listeEntrees: List<EntreeGrec>,
        critere: String,
    ): String {
        var queryPredicate = "select ID, numString, mot, motsimple, motGR, dico from EntreesGR  where ( "
        for (e in listeEntrees) {
            queryPredicate += etapeQueryListeEntreesPourAnalyse2(e, critere)
        }
        queryPredicate = queryPredicate.substring(0, queryPredicate.length - 3)
        queryPredicate = "$queryPredicate) "
        val conditionDicos = getConditionDicos()
        queryPredicate = "$queryPredicate$conditionDicos"
        return queryPredicate
    }

    /**
     * Cleans one entry's mot before it becomes a search term. For motsimple, accents are removed
     * with Grec_Utiles.enleveTsAccents. A mot starting with "?" loses every "?". The digits 1 to 5
     * are removed wherever they occur, so "?lo2" becomes "lo"; other digits are kept.
     */
    private fun etapeQueryListeEntreesPourAnalyse2(e: EntreeGrec, critere: String): String {
        var aRechercher = e.mot
        if (critere == "motsimple") aRechercher = Grec_Utiles.enleveTsAccents(aRechercher)
        if (e.mot.startsWith("?")) aRechercher = aRechercher.replace("?", "")
        for (i in 1 until 6) {
            if (aRechercher.contains("$i")) aRechercher = aRechercher.replace("$i", "")
        }
        return " $critere = ${DatabaseUtils.sqlEscapeString(aRechercher)} OR "
    }

    /**
     * An empty input returns an empty list without touching the database. When the motsimple
     * fallback runs, its result is returned whether or not it is empty, so the earlier mot result
     * is then dropped.
     */
    fun getListeEntreesPourAnalyse2(entrees: List<EntreeGrec>): List<EntreeGrec> {
        var listeEntreesRetour: List<EntreeGrec> = mutableListOf<EntreeGrec>()
        if (!entrees.isEmpty()) {
            // recherche d'abord par mot, puis par motsimple si aucun resultat ne vient des dictionnaires choisis
            val query = setQueryListeEntreesPourAnalyse2(entrees, "mot")
            listeEntreesRetour = getEntreeGRparQuery(query)
            val prefs = GestionSettings(context)
            // The !! throws if the setting is null. The mot query already carries
            // getConditionDicos, so with setting "L" or "B" any row found is from a chosen
            // dictionary. With "LB", both flags start true, and any row whose dico contains L or B
            // stops the loop.
            val ordreDicts = prefs.getOrdreDicts()!!
            var predL = ordreDicts.contains("L")
            var predB = ordreDicts.contains("B")
            if (listeEntreesRetour.isNotEmpty()) {
                // The loop stops at the first entry from a selected dictionary ("LB" is in both)
                // and clears both flags, so the mot result is returned. With neither selected,
                // any mot result is returned directly.
                for (e in listeEntreesRetour) {
                    if (predL && e.dico.contains("L")) {
                        predL = false
                        predB = false
                        break
                    }
                    if (predB && e.dico.contains("B")) {
                        predB = false
                        predL = false
                        break
                    }
                }
                if (!predL && !predB) {
                    return listeEntreesRetour
                }
            }
            val query2 = setQueryListeEntreesPourAnalyse2(entrees, "motsimple")
            listeEntreesRetour = getEntreeGRparQuery(query2)
            if (!listeEntreesRetour.isEmpty()) return listeEntreesRetour
        }
        return listeEntreesRetour
    }

    /**
     * Brackets in mot become parentheses before the motFull lookup, so "a[b]" is searched as
     * "a(b)". The copy gets def from the first row only; otherwise it keeps entree's def.
     */
    fun getDefPourAnalyse(entree: EntreeGrec): EntreeGrec {
        val entreeGREC = entree.copy()
        val mot = entree.mot.replace("]", ")").replace("[", "(")
        val query = baseQueryDef() + " where motFull = " + DatabaseUtils.sqlEscapeString(mot)
        val listeDefs = getDefLiddellParQuery(query)
        if (listeDefs.size > 0) {
            entreeGREC.def = listeDefs[0].def
        }
        return entreeGREC
    }

    /**
     * Fetches all BASEGREC rows with this mot, with refVar left unfiltered, then returns only the
     * rows whose refVar is "0". Each of those calls adapteCodeStems, then completeStems with every
     * refVar "1" row that shares its numString. Rows with any other refVar are dropped. The
     * returned objects are the ones read from the cursor, changed in place.
     */
    fun getListeEntreesOLD(mot: String): List<EntreeGrec> {
        val listeEntrees = getListeEntreesBrute(" mot = ${DatabaseUtils.sqlEscapeString(mot)}", false)
        var listeEntreesPourRetour = mutableListOf<EntreeGrec>()
        Log.d(
            ActivitePrincipale.TAG,
            "DB Base grec getListeentrees : revoir refVar comme champ a part ds dbase"
        )

        val listeEntrees2 = ArrayList<EntreeGrec>().apply {
            for (element in listeEntrees) if (element.refVar == "0") this.add(element)
        }
        for (e in listeEntrees2) {
            e.adapteCodeStems()
            val listeVars = ArrayList<EntreeGrec>().apply {
                for (element in listeEntrees) if (element.refVar == "1") this.add(element)
            }
            for (f in listeVars) {
                if (e.numString == f.numString) e.completeStems(f)
            }
            listeEntreesPourRetour.add(e)
        }
        return listeEntreesPourRetour
    }

    /**
     * Exact lookup on motsimple, with mot bound as a query argument, plus the dictionary
     * condition. The five selected columns fill seven fields: motsimple fills both mot and
     * motsimple, and motGR fills both motGR and motFull.
     */
    fun getListeEntrees(mot: String): List<EntreeGrec> {
        val conditionDicos = getConditionDicos()
        val selectionArgs = arrayOf(mot)
        val query =
            "select ID, numString, motsimple, motGR, dico from EntreesGR  where motsimple = ? $conditionDicos"
        val listeEntrees = mutableListOf<EntreeGrec>()
        val dbg = getInstance(context).writableDatabase
        val results: Cursor = dbg.rawQuery(query, selectionArgs)
        var entreeGRec = EntreeGrec()

        while (results.moveToNext()) {
            entreeGRec = EntreeGrec()
            results.apply {
                entreeGRec.num = results.getInt(0)
                entreeGRec.numString = results.getString(1) ?: ""
                entreeGRec.mot = results.getString(2) ?: ""
                entreeGRec.motsimple = results.getString(2) ?: ""
                entreeGRec.motGR = results.getString(3) ?: ""
                entreeGRec.motFull = results.getString(3) ?: ""
                entreeGRec.dico = results.getString(4) ?: ""
            }
            listeEntrees.add(entreeGRec)
        }

        results.close()
        return listeEntrees
    }


    /**
     * Puts criteres after WHERE. When simple is true (the default), only rows with refVar '0' are
     * kept; with empty criteres and simple false, the whole table is read.
     * rechercheListeLemmesDsTable passes false because its criteres end in ORDER BY, and an
     * appended AND would then land after it.
     */
    private fun getListeEntreesBrute(
        criteres: String,
        simple: Boolean = true,
    ): List<EntreeGrec> {
        var query = baseQueryEntrees()
        if (criteres.isNotEmpty()) {
            query = "$query where $criteres"
            if (simple) {
                query = "$query AND refVar = '0'"
            }
        } else {
            if (simple) query = "$query where refVar = '0'"
        }
        Log.d(ActivitePrincipale.TAG, query)
        return getListeEntreesParQuery(query)
    }

    /**
     * Finds entries whose motsimple, or any of stem1 to stem6, equals one of the forms. Each form
     * is escaped and followed by a comma; dropping the last comma and adding ")" closes the IN
     * list. For ["lo", "ma"] the criteria read (motsimple IN ('lo','ma') OR stem1 IN ('lo','ma')
     * ... OR stem6 IN ('lo','ma')) ORDER BY num, the extra ")" on stem6 closing the opening
     * parenthesis. No forms means no query and an empty list.
     */
    fun rechercheListeLemmesDsTable(formes: List<String>): List<EntreeGrec> {
        var chaineFormes = ""
        for (f in formes) {
            chaineFormes = "$chaineFormes${DatabaseUtils.sqlEscapeString(f)},"
        }
        val listeEntrees = mutableListOf<EntreeGrec>()
        if (chaineFormes.isNotEmpty()) {
            chaineFormes = chaineFormes.substring(0, chaineFormes.length - 1)
            chaineFormes = "$chaineFormes)"

            val critere = "(motsimple IN ($chaineFormes"
            val critere1 = "stem1 IN ($chaineFormes"
            val critere2 = "stem2 IN ($chaineFormes"
            val critere3 = "stem3 IN ($chaineFormes"
            val critere4 = "stem4 IN ($chaineFormes"
            val critere5 = "stem5 IN ($chaineFormes"
            val critere6 = "stem6 IN ($chaineFormes)"
            val criteres =
                "$critere OR $critere1 OR $critere2 OR $critere3 OR $critere4 OR $critere5 OR $critere6  ORDER BY num"

            val listeEntrees0 = getListeEntreesBrute(" $criteres", false)
            if (listeEntrees0.size > 0) {
                for (e0 in listeEntrees0) {
                    listeEntrees.add(e0)
                }
            }
        }
        return listeEntrees
    }

    /**
     * Returns true when v1's mot comes before v2's, or equals it, under ordonneMots1.
     */
    fun ordonne(v1: EntreeGrec, v2: EntreeGrec): Boolean {
        return ordonneMots1(v1.mot, v2.mot)
    }

    /**
     * Walks v1, and for each mapped letter moves through v2, past characters not in the map, to
     * v2's next mapped letter. The first pair with different ranks decides: "lo" against "lu"
     * compares o (15) with u (20) and returns true. A character of v1 outside the map is parsed
     * with toInt, which throws NumberFormatException for a non-digit. It is compared with v2's
     * character only when both indexes are equal. If v1 ends with no difference the result is
     * true, so equal words give true.
     */
    fun ordonneMots1(v1: String, v2: String): Boolean {
        val alphabet =
            listOf("a", "b", "g", "d", "e", "z", "h", "q", "i", "k", "l", "m", "n", "c", "o", "p", "r", "s", "t", "u", "f", "x", "y", "w")
        val alphasoured = mapOf(
            "a" to 1,
            "b" to 2,
            "g" to 3,
            "d" to 4,
            "e" to 5,
            "z" to 6,
            "h" to 7,
            "q" to 8,
            "i" to 9,
            "k" to 10,
            "l" to 11,
            "m" to 12,
            "n" to 13,
            "c" to 14,
            "o" to 15,
            "p" to 16,
            "r" to 17,
            "s" to 18,
            "t" to 19,
            "u" to 20,
            "f" to 21,
            "x" to 22,
            "y" to 23,
            "w" to 24
        )

        var i1 = 0
        var i2 = 0
        while (i1 < v1.length) {
            val l1 = v1.substring(i1, i1 + 1)
            if (alphasoured.keys.contains(l1)) {
                while (i2 < v2.length) {
                    val l2 = v2.substring(i2, i2 + 1)
                    if (alphasoured.keys.contains(l2)) {
                        if (alphasoured.getValue(l1) != alphasoured.getValue(l2)) {
                            return alphasoured.getValue(l1) < alphasoured.getValue(l2)
                        }
                        i2++
                        break
                    }
                    i2++
                }
            } else {
                val n1 = l1.toInt()
                if (i1 == i2) {
                    return n1 < v2.substring(i2, i2 + 1).toInt()
                }
            }
            i1++
        }
        return true
    }

    /**
     * Returns a comparator-style result: 0 for identical strings, otherwise -1 or 1. This map also
     * ranks "|" as 9, between q and i, so from "i" on its ranks are one higher than in
     * ordonneMots1. Letters are compared as in ordonneMots1: "ab" against "ac" compares b (2) with
     * c (15) and returns -1.
     */
    fun ordonneMots(v1: String, v2: String): Int {
        if (v1 == v2) return 0
        val alphabet =
            listOf("a", "b", "g", "d", "e", "z", "h", "q", "|", "i", "k", "l", "m", "n", "c", "o", "p", "r", "s", "t", "u", "f", "x", "y", "w")
        val alphasoured = mapOf(
            "a" to 1,
            "b" to 2,
            "g" to 3,
            "d" to 4,
            "e" to 5,
            "z" to 6,
            "h" to 7,
            "q" to 8,
            "|" to 9,
            "i" to 10,
            "k" to 11,
            "l" to 12,
            "m" to 13,
            "n" to 14,
            "c" to 15,
            "o" to 16,
            "p" to 17,
            "r" to 18,
            "s" to 19,
            "t" to 20,
            "u" to 21,
            "f" to 22,
            "x" to 23,
            "y" to 24,
            "w" to 25
        )
        var i1 = 0
        var i2 = 0
        while (i1 < v1.length) {
            val l1 = v1.substring(i1, i1 + 1)
            if (alphasoured.keys.contains(l1)) {
                while (i2 < v2.length) {
                    val l2 = v2.substring(i2, i2 + 1)
                    if (alphasoured.keys.contains(l2)) {
                        if (alphasoured.getValue(l1) != alphasoured.getValue(l2)) {
                            return if (alphasoured.getValue(l1) < alphasoured.getValue(l2)) -1 else 1
                        }
                        i2++
                        break
                    }
                    i2++
                }
            } else if (i1 == i2) {
                if (v2.length > i2) {
                    val l2 = v2.substring(i2, i2 + 1)
                    val l2s = l2.toIntOrNull()
                    val l1s = l1.toIntOrNull()
                    if (l1s != null && l2s != null) {
                        return if (l1s < l2s) -1 else 1
                    }
                }
            }
            i1++
        }
        // No difference found: a v1 that is a prefix of v2 gives -1, otherwise 1.
        return if (i2 < v2.length) -1 else 1
    }


    /**
     * Creates an FTS4 virtual table with columns num, numstring, motsimple and def, the columns
     * filled by addValuesDefinitions and searched by getListeDefsFTS. The helper is closed
     * afterwards.
     */
    fun createVirtualTableDict(nomTable: String) {
        //table avec le num LS et la refstring, le mot grec, la def.
        val createQuery =
            "create virtual table if not exists $nomTable using fts4 (num, numstring,motsimple,def)"
        val db = getInstance(context)
        db.writableDatabase.execSQL(createQuery)
        db.close()
    }

    /**
     * Drops the table if it exists, with its name in quotes, then closes the helper.
     */
    fun deleteTable(nomTable: String) {
        val query = "DROP TABLE IF EXISTS '$nomTable'"
        val db = getInstance(context)
        db.writableDatabase.execSQL(query)
        db.close()
    }

    /**
     * Rebuilds the full-text table in this order: drop it, create it, fill it from the file, then
     * delete the file. addValuesDefinitions catches IOException and SQLException itself, so the
     * file is deleted after it returns whether or not every line went in.
     */
    fun installeFTS_Liddell(
        context: Context,
        pathFichier: String,
        handlerPG: HandlerProgressBar,
        fermeDB: Boolean = true,
    ) {
        deleteTable("LiddellScottInd")
        createVirtualTableDict("LiddellScottInd")
        addValuesDefinitions(context, "LiddellScottInd", pathFichier, handlerPG, fermeDB)
        val del = File(pathFichier).delete()
        if (del) Log.d(ActivitePrincipale.TAG, "fichier $pathFichier efface ...")
    }

    /**
     * Loads a semicolon-separated text file into nomTable inside a single transaction, reusing one
     * compiled insert statement for every line. On IOException the stack trace is printed, but
     * setTransactionSuccessful still runs, so rows inserted before the error are kept. The
     * installed flag is set only when the whole loop finishes. With fermeDB false the helper stays
     * open for the caller.
     */
    fun addValuesDefinitions(
        context: Context,
        nomTable: String,
        pathFichier: String,
        handlerPG: HandlerProgressBar,
        fermeDB: Boolean = true,
    ) {
        val insertQuery =
            "insert into $nomTable (num, numstring,motsimple,def) values (?,?,?,?)"
        val db = getInstance(context).writableDatabase
        db.beginTransaction()

        try {
            val statement = db.compileStatement(insertQuery)
            try {
                val fileReader = GestionFichiers(context)
                val json = fileReader.chargeFichiersAssetsSimple(pathFichier).lines()
                var num = 0
                for (entree in json) {
                    // Each line is "num;numstring;motsimple;def". Only the first four fields are
                    // stored, so text after a fourth ";" is lost. Shorter lines, and lines whose
                    // first field is not a number, are logged and skipped but still counted.
                    val e = entree.split(";")
                    if (e.size > 3 && e[0].toLongOrNull() != null) {
                        statement.bindLong(1, e[0].toLong())
                        statement.bindString(2, e[1])
                        statement.bindString(3, e[2])
                        statement.bindString(4, e[3])
                        statement.executeInsert()
                    } else {
                        Log.d(ActivitePrincipale.TAG, "pb entree $entree")
                    }
                    num++
                    //la progression n'est actualisee que tous les 1000
                    if (handlerPG.option == 1 && num % 1000 == 0) {
                        handlerPG.mHandler.post(Runnable {
                            handlerPG.mProgressBar.incrementProgressBy(1)
                        })
                    }
                }
                Log.d(ActivitePrincipale.TAG, " fin : $num")
                statement.close()
                val prefs = GestionSettings(context)
                prefs.setAinstalleFTS_Liddell()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            db.setTransactionSuccessful()
        } catch (e: SQLException) {
            println(e.message)
        } finally {
            // An insert failure skips setTransactionSuccessful, so its rows are rolled back here.
            db.endTransaction()
            if (fermeDB) db.close()
        }
    }

    /**
     * DB_NAME and DATABASE_VERSION are passed to the superclass constructor; the version is taken
     * from VersionsBases.VERSION_DB.
     */
    companion object {
        val DATABASE_VERSION = VersionsBases.VERSION_DB
        val DB_NAME = "BASE_GREC.db"
    }


    /**
     * getDefLiddellParQuery reads these columns by index. Callers append their where clause after
     * the trailing space.
     */
    fun baseQueryDef(): String {
        return "select numString, motsimple, motFull, def  from LiddellScottGreek "
    }

    /**
     * The order of these 21 columns must match the indexes used in cursor2EntreeGrec.
     */
    fun baseQueryEntrees(): String {
        return "select ID, num, mot, motsimple, motGR, motfull, pos, decl1, decl2, genre, stem1, stem2, stem3, stem4, stem5, stem6, itype, type, numString, refVar, codeStems from BASEGREC "
    }

    fun baseQueryFTS(): String {
        return "select numString, motsimple, mot, def  from LiddellScottInd "
    }

    /**
     * getListeInflexions reads columns 0 to 12; the fourteenth column, comment, is selected but
     * not read.
     */
    fun baseQueryInflexion(): String {
        return "select pos, cas, genre, nombre, temps, mode, voix, personne, decl1, decl2, numRad, term, AgeFreq, comment  from INFLEXION_GREC "
    }

    /**
     * The column order matches getListeEntreesParQueryDef, which reads motsimple at index 2 and
     * motFull at index 3.
     */
    fun baseQueryListeDef(): String {
        return "select ID, numString, motsimple, motFull  from LiddellScottGreek "
    }

    /**
     * With a single column, getListeEntreesParQueryInitiale reads index 0. The trailing space lets
     * setPredicateForFilterSearchText append its WHERE clause directly.
     */
    fun baseQueryListeInitiale(): String {
        return "select motsimple from EntreesGR "
    }
}

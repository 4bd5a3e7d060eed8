package com.sylebex.dcad.projetgrec2

import StarDict.StarDictKotlin
import android.content.Context
import android.database.Cursor
import java.io.File

/**
 * Base utilisateur UserDict.sqlite : tables des lemmes (analyse, flexions) et dictionnaire Bailly.
 * Fichiers chargés (nom simple = getExternalFilesDir(null)/nom, chemin absolu pris tel quel) :
 * - greek_lemmata3.txt -> Grec_lemmes (fts4) : "mot; num; forme [analyse] [analyse] : forme [analyse] ..."
 * - greek_lemmata45.txt -> Grec_lemmesSupp : "mot; motsimple; pos; forme:forme:..." (formes unicode,
 *   une par groupe ":" de Grec_lemmes.formes, dans le même ordre ; pos = N, ADJ ou V)
 * - BD_FTS.txt -> BaillyInd (fts4) : "num;mot;def" (num entier, mot = vedette Bailly unicode comme
 *   Bailly.mot, def = glose française courte sans ";")
 */
class BaseDict_User(val context: Context) : SQLiteOpenHelperCustomKt(context, DB_NAME, DATABASE_VERSION) {

    companion object {
        val DB_NAME = "UserDict.sqlite"
        val DATABASE_VERSION = VersionsBases.VERSION_USER_DB
    }

    fun installeTable_Analyse_Lemmes(context: Context, nomFichier: String, handlerPG: HandlerProgressBar) {
        installeTable(context, nomFichier, handlerPG, "Grec_lemmes",
            "create virtual table Grec_lemmes using fts4 (mot, num, formes)", listOf("mot", "num", "formes"))
    }

    fun installeTable_Analyse_LemmesSupp(context: Context, nomFichier: String, handlerPG: HandlerProgressBar) {
        installeTable(context, nomFichier, handlerPG, "Grec_lemmesSupp",
            "create table Grec_lemmesSupp (mot text, motsimple text, pos text, formes text)",
            listOf("mot", "motsimple", "pos", "formes"))
        writableDatabase.execSQL("create index idx_lemmesSupp_mot on Grec_lemmesSupp (mot)")
    }

    fun installeFTS_Bailly(context: Context, nomFichier: String, handlerPG: HandlerProgressBar) {
        installeTable(context, nomFichier, handlerPG, "BaillyInd",
            "create virtual table BaillyInd using fts4 (num, mot, def)", listOf("num", "mot", "def"))
    }

    // recrée la table puis charge le fichier ligne à ligne (champs séparés par ";"), en une transaction
    private fun installeTable(context: Context, nomFichier: String, handlerPG: HandlerProgressBar,
                              nomTable: String, creation: String, colonnes: List<String>) {
        val fichier = if (File(nomFichier).isAbsolute) File(nomFichier) else File(context.getExternalFilesDir(null), nomFichier)
        val db = writableDatabase
        db.execSQL("DROP TABLE IF EXISTS $nomTable")
        db.execSQL(creation)
        val statement = db.compileStatement(
            "insert into $nomTable (${colonnes.joinToString()}) values (${colonnes.joinToString { "?" }})")
        db.beginTransaction()
        try {
            var num = 0
            fichier.forEachLine { ligne ->
                val e = ligne.split(";")
                if (e.size >= colonnes.size) {
                    // le dernier champ garde son espace initial (Grec_lemmes.formes doit commencer par " ")
                    for (i in colonnes.indices) statement.bindString(i + 1, if (i < colonnes.size - 1) e[i].trim() else e[i])
                    statement.executeInsert()
                }
                num++
                if (handlerPG.option == 1 && num % 1000 == 0) {
                    handlerPG.mHandler.post { handlerPG.mProgressBar.incrementProgressBy(1) }
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // colonnes : mot, num, formes
    fun getFormesLemmesParQuery(query: String): List<EntreeGrec> {
        return getFormesLemmes(query, false)
    }

    // colonnes : mot, num, formes, motsimple, pos, formes unicode (-> stem20)
    fun getFormesLemmesParQueryPourFlexions(query: String): List<EntreeGrec> {
        return getFormesLemmes(query, true)
    }

    private fun getFormesLemmes(query: String, pourFlexions: Boolean): List<EntreeGrec> {
        val liste = mutableListOf<EntreeGrec>()
        val c: Cursor = readableDatabase.rawQuery(query, null)
        while (c.moveToNext()) {
            val e = EntreeGrec(mot = c.getString(0) ?: "", num = c.getInt(1), numString = c.getString(1) ?: "", fts = c.getString(2) ?: "")
            if (pourFlexions) {
                e.motsimple = c.getString(3) ?: ""
                e.pos = c.getString(4) ?: ""
                e.stem20 = c.getString(5) ?: ""
            }
            liste.add(e)
        }
        c.close()
        return liste
    }

    // dictionnaire Bailly installé (fichier .ifo enregistré dans listeDict)
    private fun getDictBailly(): StarDictKotlin? {
        val c = readableDatabase.rawQuery("select nomFichier from listeDict", null)
        var dict: StarDictKotlin? = null
        if (c.moveToFirst() && File(c.getString(0) ?: "").exists()) {
            dict = StarDictKotlin(context, c.getString(0))
            if (!dict.loadDictionary()) dict = null
        }
        c.close()
        return dict
    }

    fun getDefBailly(entree: EntreeGrec): List<EntreeGrec> {
        val liste = mutableListOf<EntreeGrec>()
        val dict = getDictBailly() ?: return liste
        val c = readableDatabase.rawQuery("select offset, size from Bailly where mot = ?", arrayOf(entree.motGR))
        while (c.moveToNext()) {
            val e = entree.copy()
            e.def = dict.getDefStarDict(c.getInt(0), c.getInt(1))
            liste.add(e)
        }
        c.close()
        return liste
    }

    fun getListeBailly_FTS(mot: String): List<ResultatFTS> {
        val liste = mutableListOf<ResultatFTS>()
        val query = "select Bailly.mot, Bailly.offset, Bailly.size, BaillyInd.def from BaillyInd " +
                "JOIN Bailly ON Bailly.mot = BaillyInd.mot WHERE BaillyInd.def MATCH ?"
        // le terme est cherché comme une phrase : ( [ * etc. n'y sont pas des opérateurs
        val c = readableDatabase.rawQuery(query, arrayOf("\"" + mot.replace("\"", "\"\"") + "\""))
        while (c.moveToNext()) {
            val r = ResultatFTS()
            r.mot = c.getString(0) ?: ""
            r.motsimple = r.mot
            r.offset = c.getInt(1)
            r.size = c.getInt(2)
            r.defCourte = c.getString(3) ?: ""
            r.dico = "B"
            liste.add(r)
        }
        c.close()
        val dict = getDictBailly() ?: return liste
        return dict.getListeDefsStarDict(liste)
    }

    fun desinstalleBailly() {
        getDictBailly()?.deleteFichiers()
        val db = writableDatabase
        db.execSQL("DROP TABLE IF EXISTS Bailly")
        db.execSQL("DROP TABLE IF EXISTS BaillyInd")
        db.execSQL("DELETE FROM listeDict")
        val gs = GestionSettings(context)
        gs.setAPasinstalleBailly()
        gs.setAPasinstalleFTS_Bailly()
        gs.setOrdreDicts("L")
    }
}

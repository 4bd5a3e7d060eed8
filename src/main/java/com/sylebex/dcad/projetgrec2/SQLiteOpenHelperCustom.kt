/*
 * Makes sure a ready-made SQLite file from the app assets is in the app database directory, then
 * lets callers query it. The constructor runs createDataBase. That method checks whether a
 * read-only open of the file works and compares the version stored in GestionSettings with
 * dbVersion. When needed it copies the asset over the file, then opens it once for writing and
 * closes it. The other methods check tables, count rows or run VACUUM. openDataBase and close
 * share the myDataBase handle and the isBaseOuverte flag.
 */
package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import java.io.IOException

open class SQLiteOpenHelperCustomKt(context: Context, val dbName: String, val dbVersion: Int) : SQLiteOpenHelper(context, dbName, null, dbVersion) {
    /**
     * Used only by openDataBase, so it must be set before that method is called.
     */
    var DB_PATH = ""
    /**
     * Built lazily by getInstance and returned by later calls on this same helper object.
     */
    private var instance: SQLiteOpenHelperCustomKt? = null
    /**
     * Set after openDataBase succeeds and cleared by close, so openDataBase does not open
     * myDataBase twice.
     */
    private var isBaseOuverte = false
    var myContext: Context? = null
    var myDataBase: SQLiteDatabase? = null

    // instance unique, construite sur le contexte de l'application
    fun getInstance(context: Context): SQLiteOpenHelperCustomKt {
        if (this.instance == null) {
            this.myContext = context
            instance = SQLiteOpenHelperCustomKt(this.myContext!!.applicationContext, dbName, dbVersion)
        }
        return instance!!
    }

    init {
        Log.d(ActivitePrincipale.TAG, "db helper init")
        createDataBase(context)
    }

    @Throws(IOException::class)
    open fun createDataBase(context: Context) {
        var dbExist = checkDataBase(context)
        if (dbExist) {
            val version = GestionSettings(context).getVersionDatabase(dbName)
            // Example: a stored version of 1 with a dbVersion of 2 makes dbExist false for a
            // shipped base, so the asset replaces the file below. A stored version of 2 keeps the
            // file.
            if (version < dbVersion) {
                Log.d(
                    ActivitePrincipale.TAG,
                    "db $dbName existe - version $version - nvelle vers $dbVersion"
                )
                // The user base keeps its installed dictionaries; ActivitePrincipale updates it.
                if (dbName != BaseDict_User.DB_NAME) dbExist = false
            }
        }
        // Any failed read-only open, or an older copy of a shipped base, counts as absent, so the
        // asset is copied and its version stored at once.
        if (!dbExist) {
            GestionFichiers.copyAssetDatabase(context, dbName)
            GestionSettings(context).setVersionDatabase(dbName, dbVersion)
            Log.d(ActivitePrincipale.TAG, "copie $dbName - version : $dbVersion")
        }
        // ouvrir la base
        this.writableDatabase
        close()
    }

    /**
     * Returns true only when a read-only open of the file in the app database directory succeeds.
     * A missing or unreadable file throws SQLiteException, which is logged and reported as false.
     */
    fun checkDataBase(context: Context): Boolean {
        var checkDB: SQLiteDatabase? = null
        try {
            val myPath = context.getDatabasePath(dbName).path
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY)
        } catch (e: SQLiteException) {
            Log.d(ActivitePrincipale.TAG, "check db $dbName - existe pas")
        }
        checkDB?.close()
        return checkDB != null
    }

    @Throws(SQLiteException::class)
    fun openDataBase(readOnly: Boolean) {
        // A second call while the base is open keeps the existing handle, even if readOnly
        // differs. If openDatabase throws, the flag stays false.
        if (!this.isBaseOuverte) {
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, if (readOnly) SQLiteDatabase.OPEN_READONLY else SQLiteDatabase.OPEN_READWRITE)
            Log.d(ActivitePrincipale.TAG, "open db" + dbName)
        }
        isBaseOuverte = true
    }

    @Synchronized
    override fun close() {
        Log.d(ActivitePrincipale.TAG, "close $dbName")
        // Only a handle opened by openDataBase is closed here. super.close closes the one behind
        // readableDatabase and writableDatabase.
        if (myDataBase != null && isBaseOuverte) {
            myDataBase!!.close()
            Log.d(ActivitePrincipale.TAG, "close vraiment $dbName")
        }
        super.close()
        isBaseOuverte = false
    }

    /**
     * Lists every table and compares each name exactly. testeExisteTable makes the same match in
     * SQL, with the name bound as a parameter.
     */
    fun testeExisteTable2(table: String): Boolean {
        Log.d(ActivitePrincipale.TAG, "sqliteOpenHelperCustom teste Existe Table $table")
        var okTable = false
        val query = "SELECT name FROM sqlite_master WHERE type='table'"
        val readableDatabase: SQLiteDatabase? = this.readableDatabase
        if (readableDatabase != null) {
            val c = readableDatabase.rawQuery(query, null)
            while (c.moveToNext()) {
                val nom = c.getString(0) ?: ""
                Log.d(ActivitePrincipale.TAG, "table : $nom")
                if (nom.equals(table)) okTable = true
            }
            c.close()
        }
        return okTable
    }

    fun testeExisteTable(table: String): Boolean {
        var okTable = false
        val query = "SELECT name FROM sqlite_master WHERE type='table' AND name=?"
        val readableDatabase: SQLiteDatabase? = this.readableDatabase
        if (readableDatabase != null) {
            val c = readableDatabase.rawQuery(query, arrayOf(table))
            while (c.moveToNext()) {
                val nom = c.getString(0) ?: ""
                Log.d(ActivitePrincipale.TAG, "table : $nom")
                okTable = true
            }
            c.close()
        }
        return okTable
    }

    fun testeTableVide(table: String): Boolean {
        var result = false
        val readableDatabase: SQLiteDatabase? = this.readableDatabase
        if (readableDatabase != null) {
            // The table name goes into a COUNT(*) query without binding, so a missing table makes
            // this throw. Only a count of 0 gives true.
            val nb = DatabaseUtils.queryNumEntries(readableDatabase, table).toInt()
            if (nb == 0) result = true
        }
        return result
    }

    fun vacuum(nomTable: String) {
        var myGrecHelper: SQLiteOpenHelperCustomKt? = null
        // myContext is set only by getInstance, so without an earlier call this does nothing.
        if (this.myContext != null) myGrecHelper = getInstance(myContext!!)
        if (myGrecHelper != null) {
            val db = myGrecHelper.writableDatabase
            db.execSQL("VACUUM")
            myGrecHelper.close()
        }
    }

    /**
     * Left empty because the schema comes from the copied asset, not from SQL run here.
     */
    override fun onCreate(db: SQLiteDatabase?) {
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}

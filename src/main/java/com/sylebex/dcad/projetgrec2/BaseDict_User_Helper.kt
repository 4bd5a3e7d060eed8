/*
 * Makes the user dictionary SQLite file available, copying it from the app assets when it is not
 * yet on the device. Building a helper runs createDataBase from init. There, a read-only probe
 * decides whether to copy, and then one writable open lets SQLiteOpenHelper check the stored
 * version before the helper is closed. getInstance caches one helper built from the application
 * context.
 */
package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import java.io.IOException

class BaseDict_User_Helper @Throws(IOException::class) constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {


    companion object {

        val DATABASE_VERSION : Int= VersionsBases.VERSION_USER_DB
        val DATABASE_NAME: String = "UserDict.sqlite"
        // Singleton instance of db, so one instance at a time
        private var instance: BaseDict_User_Helper? = null

        // Return the current instance, created on first call
        @Throws(IOException::class)
        fun getInstance(context: Context): BaseDict_User_Helper {
            if (BaseDict_User_Helper.instance == null) {
                // The application context keeps the cached helper from holding on to an activity.
                BaseDict_User_Helper.instance = BaseDict_User_Helper(context.applicationContext)
            }
            // Return the instance
            return instance!!
        }
    }

    init{
        Log.d(ActivitePrincipale.TAG, "db helper init")
        createDataBase(context)
    }

    @Throws(IOException::class)
    fun createDataBase(context: Context) {

        val dbExiste = checkDataBase(context)

        if (dbExiste) {
            Log.d(ActivitePrincipale.TAG, "db existe")

        } else {
            // Copying before the writable open makes SQLiteOpenHelper open the copied file rather
            // than create an empty one at that path.
            GestionFichiers.copyAssetDatabase(context, DATABASE_NAME)
        }

        // ouvre la base une fois puis ferme le helper
        this.writableDatabase
        close()

    }

    private fun checkDataBase(context: Context): Boolean {
        var checkDB: SQLiteDatabase? = null
        try
        {
            val myPath = context.getDatabasePath(DATABASE_NAME).path
            // A missing file makes this open throw SQLiteException, which is caught below, so
            // checkDB stays null and the method returns false.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY)
        }
        catch(e:SQLiteException){
            //database doesn't exist yet.
        }
        if(checkDB != null){
            checkDB.close()
        }
        return checkDB != null
    }

    override fun onCreate(db: SQLiteDatabase?) {
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        TODO("Not yet implemented")
    }
}

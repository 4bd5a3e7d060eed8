/*
 * Variant helper that restores a missing database from the protected archive asset "$dbName.zip"
 * instead of a plain copy. It does no version check, then opens and closes the base once.
 */
package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.util.Log
import java.io.IOException

class SQliteOpenHelperZipPwKt(context: Context, dbName: String, dbVersion: Int) :
    SQLiteOpenHelperCustomKt(context, dbName, dbVersion) {
    @Throws(IOException::class)
    override fun createDataBase(context: Context) {
        val dbExist: Boolean = checkDataBase(context)
        if (dbExist) {
            Log.d(ActivitePrincipale.TAG, "db existe")
        } else {
            GestionFichiers.copyAssetZipPwDatabase(myContext, "$dbName.zip", true)
        }
        // ouvrir la base
        this.writableDatabase
        close()
    }
}

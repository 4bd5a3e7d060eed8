package com.sylebex.dcad.projetgrec2;

import static com.sylebex.dcad.projetgrec2.ActivitePrincipale.TAG;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;

/**
 * Classe pour la gestion de l'ouverture/fermeture d'une base de données
 */
public class SQLiteOpenHelperCustom extends SQLiteOpenHelper {
    String DB_PATH;
    /** contexte de l'application*/
    private final Context myContext;
    /** nom de la base de données préchargée */
    private String DB_NAME;
    /** version de la base de données préchargée */
    private int DATABASE_VERSION;
    /** Base de données préchargée */
    SQLiteDatabase myDataBase;
    /** boolean d'ouverture de la base */
    private boolean isBaseOuverte = false;
    /**
     * Constructeur
     * @param context Context : Context
     * @param dataBaseName String : nom de la database
     * @param dataBaseVersion int : version de la database
     */
    public SQLiteOpenHelperCustom(Context context, String dataBaseName, int dataBaseVersion ){
        // The parent constructor only records the name and version; it does not open anything.
        super(context,dataBaseName,null,dataBaseVersion);
        DB_NAME = dataBaseName;
        DATABASE_VERSION = dataBaseVersion;
        this.myContext = context;
        try {
            // Failures are logged and swallowed, so construction always completes.
            createDataBase();
        } catch (Exception e) {
            Log.d(TAG , DB_NAME + " pb " + e.toString());
        }
    }

    /**
     * récupération du contexte
     * @return Context :  contexte de l'appli
     */
    public Context getMyContext() {
        return myContext;
    }

    /**
     * The schema is neither created nor migrated by this helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }



    /**
     * Initialisation via GestionSettings
     */
    public void createDataBase() throws IOException {
            new GestionSettings(myContext);
    }


    /**
     * ouverture de la base de données préchargée
     * @throws SQLiteException
     */
    public void openDataBase( boolean lectureSeule ) throws SQLiteException {
        // si pas ouverte alors je l'ouvre
        if (! isBaseOuverte  ) {
            // This opens only once. Later calls keep the first mode even when lectureSeule
            // differs.
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH  , null,
                    lectureSeule ? SQLiteDatabase.OPEN_READONLY : SQLiteDatabase.OPEN_READWRITE);
            Log.d(TAG, "open db" + DB_NAME);
        }
        isBaseOuverte = true;
    }

    /**
     * fermeture de la base de données préchargée
     */
    @Override
    public synchronized void close() {
        Log.d(TAG , "close " + DB_NAME  ) ;
        // The directly opened database is closed first, then super.close() closes the one the
        // helper manages.
        if (myDataBase != null && isBaseOuverte ) {
            myDataBase.close();
            Log.d(TAG , "close vraiment " + DB_NAME  ) ;
        }
        super.close();
        // Resetting the flag lets the next openDataBase reopen the database.
        isBaseOuverte = false;
    }


    private void preparePourQuery(){
        myDataBase.beginTransaction();
    }

    private void finQuery(){
        // This must follow preparePourQuery on the same database, or endTransaction rolls the work
        // back.
        myDataBase.setTransactionSuccessful();
        myDataBase.endTransaction();
    }


}

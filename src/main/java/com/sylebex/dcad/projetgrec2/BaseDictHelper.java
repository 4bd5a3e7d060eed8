/*
 * Keeps dictionaries in a SQLite database that ships as an asset: the constructor copies that file
 * into the app's database folder when it cannot be opened there, and most query methods open the
 * file read-write, run their statements and close it again. A table named listeDict holds one row
 * of metadata per installed dictionary, found by file name. Each dictionary also gets its own
 * table, named after the last path component of its file, mapping headwords to the offset and size
 * of their definition in the StarDict file. installStarDict fills both from a StarDictKotlin
 * reader, and getDefinition searches the tables and asks the reader for the text at each stored
 * offset. Every method shares the open handle kept in myDataBase and isBaseOuverte.
 */
package com.sylebex.dcad.projetgrec2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import StarDict.EntreeIndex;
import StarDict.StarDictKotlin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BaseDictHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    /**
     * Helper created once by getInstance from the application context; the public constructor can
     * still make other instances.
     */
    private static BaseDictHelper sInstance;
    /**
     * True between openDataBase and close; openDataBase checks it, so a second open before close
     * reuses the same handle.
     */
    private boolean isBaseOuverte = false;
    private final Context myContext;
    private SQLiteDatabase myDataBase;
    private static final String TAG = "BaseDictHelper";

    private static final String DB_NAME = "baseDics.sqlite";

    /**
     * Any IOException from the asset copy is turned into an Error, so construction fails rather
     * than leaving a helper without its database file.
     */
    public BaseDictHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        try {
            createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database " + DB_NAME);
        }
    }

    /**
     * Synchronized so that two threads calling it for the first time do not build two helpers; it
     * uses the application context rather than the caller's.
     */
    public static synchronized BaseDictHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BaseDictHelper(context.getApplicationContext());

        }
        return sInstance;
    }

    /**
     * Left empty because the schema comes from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Left empty; with the version fixed at 1 there is no upgrade step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Copies the asset only when checkDataBase reports that the file cannot be opened, so an
     * existing database and its installed dictionaries are kept.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // lancement de copie database
            GestionFichiers.copyAssetDatabase(myContext, DB_NAME);
        }
    }

    /**
     * Returns true only if a read-only open succeeds; a missing or unreadable file shows up as
     * SQLiteException and gives false. The test handle is closed at once.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = myContext.getDatabasePath(DB_NAME).getPath();
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Log.d("===", e.getMessage());
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Opens only when the flag is false. If openDatabase throws, the flag stays false and the next
     * call tries again.
     */
    public void openDataBase() throws SQLiteException {
        if (!isBaseOuverte) {
            String myPath = myContext.getDatabasePath(DB_NAME).getPath();
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        isBaseOuverte = true;
    }

    /**
     * Closes this class's own handle, then the base class's, and clears the flag so the next
     * openDataBase opens the file again.
     */
    @Override
    public synchronized void close() {
        if (myDataBase != null) {
            if (isBaseOuverte) {
                myDataBase.close();
            }
        }
        super.close();
        isBaseOuverte = false;
    }

    /**
     * Returns a raw list of distinct names from listeDict, opening and closing the database around
     * the query.
     */
    ArrayList listeNomsDesDictInstalles() {
        // a partir de listeDict, retourne la liste des dictionnaires installes (leur nom)
        String queryString = "SELECT DISTINCT nom FROM listeDict";
        Cursor cursor;
        openDataBase();
        cursor = myDataBase.rawQuery(queryString, null);
        ArrayList listeNomsDicos = new ArrayList();
        while (cursor.moveToNext()){
            listeNomsDicos.add(cursor.getString(0));
        }
        cursor.close();
        close();
        return listeNomsDicos;
    }

    /**
     * Unlike its siblings, this leaves the database open. The next openDataBase reuses that handle
     * and the next close releases it, which is what happens when getDefinition calls
     * getDefinitionStarDict.
     */
    ArrayList listeNomsFichiersDesDictInstalles() {
        // a partir de listeDict, retourne la liste des dictionnaires installes (leur nom de fichier)
        String queryString = "SELECT DISTINCT nomFichier FROM listeDict";
        Cursor cursor;
        openDataBase();
        cursor = myDataBase.rawQuery(queryString, null);
        ArrayList listeNomsDicos = new ArrayList();
        while (cursor.moveToNext()){
            String nomFichierDico= cursor.getString(0);
            Log.d(ActivitePrincipale.TAG,"nom fich installe : "+nomFichierDico);
            listeNomsDicos.add(nomFichierDico);
        }
        cursor.close();
        return listeNomsDicos;
    }

    /**
     * Lists every table name in sqlite_master, so the result includes listeDict as well as each
     * dictionary table.
     */
    ArrayList listeTablesDicsEntrees() {
        // retourne la liste des tables de la base sqlite
        String queryString = "SELECT name FROM sqlite_master WHERE type='table'";
        Cursor cursor;
        openDataBase();
        cursor = myDataBase.rawQuery(queryString, null);
        ArrayList listeTabDics = new ArrayList();
        while (cursor.moveToNext()){
            listeTabDics.add(cursor.getString(0));
        }
        cursor.close();
        close();
        return listeTabDics;
    }
    /**
     * The SELECT column order fixes the array order, the same order installeStarDictDsListeDict
     * reads. When no row matches, all seven entries stay null.
     */
    String[] getInfoDico(String nomFichierDico) {
        // a partir du nom du fichier, prepare 7 string,
        // contenant toutes les infos sur le dico
        // puis les retourne
        String queryString="SELECT nom,auteur,licence,description,nomFichier,langSource,langDest FROM listeDict" +
                    " WHERE nomFichier = ?";
        openDataBase();
        Cursor cursor = myDataBase.rawQuery(queryString,new String[]{nomFichierDico});
        String[] infoDico = new String[7];
        if (cursor.moveToFirst()){
            cursor.moveToFirst();
            // Copies the seven columns in SELECT order. If several rows share the file name, only
            // the first is used.
            for (int i=0; i<7;i++) {
                infoDico[i] = cursor.getString(i);
            }
        }
        cursor.close();
        close();
        return infoDico;
    }

    /**
     * Needs at least seven entries in the getInfoDico order; a shorter array throws
     * ArrayIndexOutOfBoundsException. typeDict is always QUAVERIO.
     */
    public void installeStarDictDsListeDict(String[] infoDico) {
        String nom = infoDico[0];
        String auteur = infoDico[1];
        String licence = infoDico[2];
        String description = infoDico[3];
        String nomFichier = infoDico[4];
        String langSource = infoDico[5];
        String langDest = infoDico[6];
        String typeDict = "QUAVERIO";
        // This string is built only for the log line. The real insert below binds the values as
        // parameters, so a quote inside a description does not break the statement.
        String inserttab="INSERT INTO listeDict (nom,auteur,licence,description,nomFichier," +
                "langSource,langDest,typeDict) VALUES("+
                String.format(" '%s','%s','%s','%s','%s','%s','%s','%s')",
                nom,auteur,licence,description,nomFichier,langSource,langDest,typeDict);
                Log.d(ActivitePrincipale.TAG,"install ds liste dic : "+inserttab);
                openDataBase();
                myDataBase.execSQL("INSERT INTO listeDict (nom,auteur,licence,description,nomFichier," +
                        "langSource,langDest,typeDict) VALUES(?,?,?,?,?,?,?,?)",
                        new Object[]{nom,auteur,licence,description,nomFichier,langSource,langDest,typeDict});
                close();
    }
    /**
     * Deletes the listeDict rows whose nomFichier equals the whole given string, then drops the
     * table named by getName. For "/a/b/lex.dict" that table is lex.dict, since getName removes
     * the folders but keeps the extension. Single quotes in the name are doubled to fit the quoted
     * identifier. A failed dictionary load is only printed, and the deletion still goes ahead.
     */
    public void deleteDicoAPartirNomFichier (String nomFichier){
        String nomFichierSansExtension = new File(nomFichier).getName();
        StarDictKotlin dico = new StarDictKotlin(myContext,nomFichier);
        try {
            dico.loadDictionary();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String deltab = "DELETE FROM listeDict WHERE nomFichier= ?";
        openDataBase();
        myDataBase.execSQL(deltab, new Object[]{nomFichier});
        myDataBase.execSQL("DROP TABLE IF EXISTS '"+nomFichierSansExtension.replace("'", "''")+"'");
        close();
    }

    /**
     * Returns true only after the dictionary loads, its listeDict row is replaced, and its table
     * is dropped, recreated and filled. It returns false when loadDictionary returns false or any
     * IOException occurs. The old row is deleted before the insert so that reinstalling a file
     * does not add a second row.
     */
    public boolean installStarDict(String file, Handler handler, ProgressDialog progress) {
        StarDictKotlin dico = new StarDictKotlin(myContext,file);
        Log.d(ActivitePrincipale.TAG,"installe StarDict");
        try {
            boolean ouvert = dico.loadDictionary();
            if (ouvert){
                //charge les infos dico de l'interieur du fichier
                String[] infoDico = dico.parseInfoFile();
                Log.d(ActivitePrincipale.TAG,"dic file : "+infoDico[0]+" - "+infoDico[1]);

                // enleverAncienneEntreeListeDicos si existe deja
                deleteStarDictDsListeDict(file);
                //mettre les infos dans la table listeDict
                installeStarDictDsListeDict(infoDico);

                //puis creer la table du dictionnaire
                // The table is named after the file, as getDefinition and deleteDicoAPartirNomFichier
                // name it. An older table of the same file is dropped so its rows are not doubled.
                String nomTableDicos = new File(file).getName();
                Log.d(ActivitePrincipale.TAG,"BDict Helper : nom table : "+nomTableDicos);
                deleteTable(nomTableDicos);
                createTableStarDict(nomTableDicos);
                // on verifie si table cree
                ArrayList listetable = listeTablesDicsEntrees();
                for (int i=0;i<listetable.size();i++){
                    String tab = (String) listetable.get(i);
                }
                // remplit la table nomTableDicos
                ArrayList liste = dico.listeDesMots();
                remplitTableStarDict(liste,nomTableDicos,handler,progress);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public void deleteStarDictDsListeDict(String nomFichier) {
        String deltab = "DELETE FROM listeDict WHERE nomFichier = ?";
        openDataBase();
        myDataBase.execSQL(deltab, new Object[]{nomFichier});
        close();
    }

    /**
     * num is an integer primary key, so SQLite assigns it and inserts can leave it out. IF NOT
     * EXISTS leaves an existing table and its rows untouched, which is why installStarDict drops
     * the table first.
     */
    public void createTableStarDict(String nomTableDicos) {
        String createTableDicosStarDict = "CREATE TABLE IF NOT EXISTS '"+nomTableDicos+"'";
        createTableDicosStarDict +=" (num integer primary key not null, motGR text, mot text, motsimple text, offset integer, size integer)";
        openDataBase();
        myDataBase.execSQL(createTableDicosStarDict);
        close();
    }

    /**
     * All inserts run in one transaction through a single compiled statement that is rebound for
     * each entry. Null entries are skipped, but they still count toward i.
     */
    public void remplitTableStarDict(ArrayList liste,String nomTableDicos,
                                     Handler handler, ProgressDialog progress) {
        openDataBase();
        Grec_Utiles grec = Grec_Utiles.INSTANCE;
        myDataBase.beginTransaction();
        String sql = "insert into " + "'"+nomTableDicos+"'" + " (motGR,mot,motsimple,offset,size) values (?,?,?,?,?)";
        SQLiteStatement statment = myDataBase.compileStatement(sql);
        for (int i=0; i<liste.size();i++){
            EntreeIndex entrindex = (EntreeIndex) liste.get(i);
            if (entrindex!=null){
            int offset = entrindex.mOffset;
            int size = entrindex.mLength;
            String mot =entrindex.mWord;
            String motsimple = grec.enleveSaloperiesBailly(mot);
            // The progress bar is posted to the handler's thread and grows by 2 at i = 0, 2000,
            // 4000 and so on. For example, 5000 entries give three posts and +6.
            if (i%2000==0){
                // affichage du compteur sur l'activite principale
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.incrementProgressBy(2);
                    }
                });
            }
            // Binding follows the column list in the SQL. Parameter 1 puts the raw word in motGR,
            // 2 puts the simplified form in mot, and 3 puts the raw word in motsimple. Since
            // getDefinitionStarDict matches on mot, lookups compare against the simplified form.
            statment.bindString(1,mot);
            statment.bindString(2,motsimple);
            statment.bindString(3, mot);
            statment.bindLong(4,offset);
            statment.bindLong(5,size);
            statment.executeInsert();
            }
        }
        // Marks the transaction to commit; without this, endTransaction would roll back every
        // insert.
        myDataBase.setTransactionSuccessful();
        myDataBase.endTransaction();
        close();
    }

    /**
     * Joins the results from each installed dictionary, in the order of the distinct file names,
     * adding <BR/> after each non-empty result. It returns "" when no dictionary matches. Each
     * table name is the last path component of the stored file name, as installStarDict creates
     * it.
     */
    String getDefinition(String mot){
        //renvoie la definition du mot ds le dic :
        String define = "";

        ArrayList listeNomsDicos = listeNomsFichiersDesDictInstalles();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        int nbDics = prefs.getInt("nbDics", 0);
        for (int i =0; i<listeNomsDicos.size(); i++){
            int numdic = i+1;
            // lit le reglage du dico (valeur non utilisee)
            int offsdic = prefs.getInt("dic"+String.valueOf(numdic), 0);
            String nom = (String) listeNomsDicos.get(i);
            String nomsansext = new File(nom).getName();
            String entr = getDefinitionStarDict(nomsansext,nom,mot);
            if (!entr.equals("")){
                define = define + entr +"<BR/>";
            }
        }
        return define;
    }
    /**
     * Finds rows whose mot equals the word or starts with the word plus a space: "kata" matches
     * "kata" and "kata ti". In the LIKE pattern, a % or _ inside mot acts as a wildcard. The
     * database is closed before the dictionary file is read. The result is "" when nothing matches
     * or the file does not load; otherwise it is HTML headed by the book name, with each
     * definition followed by </BR>.
     */
    String getDefinitionStarDict(String nomTable, String nom, String mot) {
        // scanne la table du dico StarDict;
        String querySQL = String.format("SELECT mot,offset,size FROM '%s' WHERE mot=? OR mot LIKE ?",
                nomTable);
        //pour trouver les expressions (ou autres) qui commencent par le mot + un espace
        openDataBase();
        Cursor cursorSearch = myDataBase.rawQuery(querySQL,new String[]{mot, mot+" %"});
        ArrayList listeOffSizes = new ArrayList();

        String word="";
        String def ="";
        while (cursorSearch.moveToNext()){
            EntreeIndex searchTerm = new EntreeIndex();
            int offs = cursorSearch.getInt(1);
            int size = cursorSearch.getInt(2);
            searchTerm.mOffset=offs;
            searchTerm.mLength=size;
            word = cursorSearch.getString(0);
            searchTerm.mWord=word;
            listeOffSizes.add(searchTerm);
        }
        cursorSearch.close();
        close();
        if (listeOffSizes.size()>0) {
            // si mot trouve ds dico
            StarDictKotlin dico = new StarDictKotlin(myContext,nom);
            try {
                boolean ouvert = dico.loadDictionary();
                String bookname ="";
                if (ouvert){
                    bookname = dico.bookName;
                    def=def+"<span class = \"titreDico\"><strong>"+bookname+"</strong></span></BR>";
                    for (int i=0; i<listeOffSizes.size();i++){
                        EntreeIndex entr = (EntreeIndex) listeOffSizes.get(i);
                        int offs = entr.mOffset;
                        int size = entr.mLength;
                        // A definition that fails to read is skipped, and the remaining matches
                        // are still added.
                        try {
                            String ligne = dico.getDefStarDict(offs, size);
                            Log.d(ActivitePrincipale.TAG,"getdef stardict : "+ligne);
                            ligne=ligne+"</BR>";
                            def=def+ligne;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    /**
     * Splits the text into records on "@" and into fields on ";". It logs records with two fields
     * or fewer, a running count every 500 records, and records 171 to 199. compte is increased
     * before these checks, so at the 180th record compte is 180 and allLines[compte-1] is that
     * same record.
     */
    void testValues(String contents){
        int compte=0;
        String[] allLines = contents.split("@");
        for (String line : allLines){
            String[] allChamps = line.split(";");
            compte++;
            if (allChamps.length>2){
                String entree = allChamps[1];
                String definition = allChamps[2];
            } else {
                Log.d(ActivitePrincipale.TAG,"pb ligne : "+line);
            }
            if (compte%500==0){
                Log.d(ActivitePrincipale.TAG,"compte : "+compte);
            }
            if (compte>170 && compte<200){
                Log.d(ActivitePrincipale.TAG," ligne : "+line);
                if (allChamps.length<=2){
                    Log.d(ActivitePrincipale.TAG,"nb ch : "+allChamps.length);
                    String nextline = allLines[compte-1];
                    Log.d(ActivitePrincipale.TAG,"suiv : "+nextline);
                }
            }
        }
    }
    /**
     * Creates an FTS4 full-text table with columns mot and def. The name is not quoted, so it must
     * be a plain SQL identifier.
     */
    public void createVirtualTableDict(String nomTable){
        String createTableDicos = "create virtual table if not exists "+nomTable+" using fts4 (mot, def)";
        openDataBase();
        myDataBase.execSQL(createTableDicos);
        close();
    }
    /**
     * IF EXISTS makes dropping a missing table do nothing. The name goes into the quotes without
     * escaping, so it must not contain a single quote.
     */
    public void deleteTable(String nomTabl){
        String querysql = "DROP TABLE IF EXISTS '"+nomTabl+"'";
        openDataBase();
        myDataBase.execSQL(querysql);
        close();
    }

}

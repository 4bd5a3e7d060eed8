/*
 * Wraps the app's default SharedPreferences in typed getters and setters for install, copy and
 * unzip flags for the dictionary and lemma data, database version numbers, display settings, the
 * last opened text position and a set of bookmarks. Each read or write fetches the default
 * preferences through the application context kept at construction, so every instance works on the
 * same store, and every setter commits with apply(). Bookmarks are stored as strings of the form
 * author;part;chapter;scroll;orientation, converted by string2Bookmark and bookmark2String.
 * ajouteBookmark and enleveBookmark rebuild the whole set and hand it to setBookMarkList. No call
 * order is required, because any value never written reads back as its default.
 */
package com.sylebex.dcad.projetgrec2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GestionSettings4 {

    /**
     * The one field every accessor depends on. It is set once in the constructor and never
     * reassigned, so each call resolves the same default preferences file.
     */
    Context mContext;

    // clefs de toutes les settings
    String KEY_GREC_DATABASE_VERSION = "dataBaseVersion";
    /**
     * Both version keys read back as 1 when unset, not 0.
     */
    String KEY_USER_DATABASE_VERSION = "userDataBaseVersion";
    /**
     * Holds the dictionary order code. getOrdreDicts returns "L" when nothing was stored.
     */
    String KEY_ORDREDICTS = "ordreDicts";
    /**
     * The font size is kept as a string, not an int. getTaillePolice parses it and setTaillePolice
     * formats it, so both must keep that storage type.
     */
    String KEY_TAILLEPOLICE = "taillePolice";
    /**
     * Stored as a string set, each element being one bookmark encoded by bookmark2String, such as
     * "1;2;3;40;P".
     */
    String KEY_BOOKMARKS = "Bookmarks";
    String KEY_IS_VERSION_COMPLETE = "versionComplete";
    /**
     * Holds a single bookmark string in the same five-field format as the bookmark set. It is read
     * with the default "-1;-1;-1;-1;P" when absent.
     */
    String KEY_DERNIER_TEXTE_OUVERT = "dernierTexteOuvert";
    String KEY_INSTALLE_BAILLY = "InstalleBailly";
    String KEY_INSTALLE_LEMMES = "InstalleLemmes";
    String KEY_INSTALLE_FTS_BAILLY = "InstalleFTS_Bailly";
    String KEY_INSTALLE_FTS_LIDDELL = "InstalleFTS_Liddell";
    String KEY_COPIE_FTS_BAILLY = "copieFichiersFTS_Bailly";
    String KEY_COPIE_FTS_LIDDELL = "copieFichiersFTS_Liddell";
    String KEY_COPIE_LEMMES = "copieFichiersLemmes";
    String KEY_COPIE_LEMMES_SUPPL = "copieFichiersLemmesSuppl";
    /**
     * The UNZIP_ keys lack the KEY_ prefix, but the ones used here are read and written as boolean
     * flags defaulting to false, like the copy and install keys.
     */
    String UNZIP_FTS_BAILLY = "UnzipFichierFTS_Bailly";
    String UNZIP_FTS_LIDDELL = "UnzipFichierFTS_Liddell";
    String UNZIP_FICHIER_LEMMES = "UnzipFichierLemmes";
    String UNZIP_FICHIER_LEMMES_SUPPL = "UnzipFichierLemmesSuppl";
    /**
     * Reached only through setVersionDatabase, which maps the file name "flashCards.db" to this
     * key.
     */
    String KEY_FCARDS_DATABASE_VERSION = "FCards_dataBase_Version";

    ArrayList<BookMark> listeBookMarks;

    public GestionSettings4(Context context) {
        // Keeps the application context rather than the one passed in, so holding this object does
        // not pin a short-lived Activity. All later preference lookups go through this context.
        mContext = context.getApplicationContext();
    }

    //------------------------------------------------------------------------------------------
    // booleen indiquant si c'est une version complete de l'app
    //------------------------------------------------------------------------------------------
    boolean isVersionComplete (){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // An absent key reads as false, so until setVersionComplete runs the app is treated as not
        // complete.
        return pref.getBoolean(KEY_IS_VERSION_COMPLETE, false);
    }

    //------------------------------------------------------------------------------------------
    // booleen indiquant si l'app a copié le fichier lemmes
    //------------------------------------------------------------------------------------------
    boolean aCopieFichierLemmes(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Defaults to false, so the lemma copy step reports as not done until
        // setAcopieFichierLemmes has run once.
        return pref.getBoolean(KEY_COPIE_LEMMES, false);
    }

    /**
     * A one-way flag. Nothing in this class writes false to KEY_COPIE_LEMMES, so once set it stays
     * set.
     */
    void setAcopieFichierLemmes(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_COPIE_LEMMES, true);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following aCopieFichierLemmes in the same process already sees true.
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // booleen indiquant si l'app a copié le fichier FTS_Liddell
    //------------------------------------------------------------------------------------------
    boolean aCopieFichierFTS_Liddell(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Reads false until setAcopieFichierFTS_Liddell has run. Like the other copy flags, it is
        // never reset here.
        return pref.getBoolean(KEY_COPIE_FTS_LIDDELL, false);
    }

    //------------------------------------------------------------------------------------------
    // getVersionDatabase
    // renvoie la version de la base choisie par son nom
    //------------------------------------------------------------------------------------------
    int getVersionDatabase(String nomFichierDatabase) {
        String key = "";
        // Only "flashCards.db" selects a key. Any other name leaves key unset and ends in the
        // return of 0 below.
        switch (nomFichierDatabase){
            case "flashCards.db":
                key = KEY_FCARDS_DATABASE_VERSION;
                break;
        }
        if (key.isEmpty())
        {
            return 0;
        }
        else
        {
            // For the flash-cards file the result is delegated to getVersionFCardsDatabase instead
            // of being read from KEY_FCARDS_DATABASE_VERSION in this method.
            return getVersionFCardsDatabase();
        }
    }

    //------------------------------------------------------------------------------------------
    // setVersionDatabase
    // met à jour la version de la base choisie par son nom
    //------------------------------------------------------------------------------------------
    void setVersionDatabase(String nomFichierDatabase, int version) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        String key = "";
        // Uses the same name-to-key mapping as getVersionDatabase, so both methods must be changed
        // together when a database file is added.
        switch (nomFichierDatabase){
            case "flashCards.db":
                key = KEY_FCARDS_DATABASE_VERSION;
                break;
        }
        // With no matching key nothing is put and the editor is dropped, so a version for an
        // unknown file name is ignored without error.
        if (!key.isEmpty()) {
            editor.putInt(key, version);
            editor.apply();
        }
    }

    //------------------------------------------------------------------------------------------
    // setVersionGrecDatabase
    // met à jour la version de la database des textes grecs
    //------------------------------------------------------------------------------------------
    void setVersionGrecDatabase(int version){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putInt(KEY_GREC_DATABASE_VERSION, version);
        // This write overwrites any earlier version, with no comparison against the stored value.
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // getVersionGrecDatabase
    // renvoie la version de la database des textes grecs
    //------------------------------------------------------------------------------------------
    int getVersionGrecDatabase(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The default of 1 means a store that never recorded a version reports 1, so comparisons
        // against it start from 1 rather than 0.
        return pref.getInt(KEY_GREC_DATABASE_VERSION,1);
    }

    //------------------------------------------------------------------------------------------
    // setVersionUserDatabase
    // met à jour la version de la database des textes de l'utilisateur
    //------------------------------------------------------------------------------------------
    void setVersionUserDatabase(int version){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putInt(KEY_USER_DATABASE_VERSION, version);
        // Kept under its own key, separate from the Greek texts version, so the two databases are
        // versioned independently.
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // getVersionUserDatabase
    // renvoie la version de la database des textes de l'utilisateur
    //------------------------------------------------------------------------------------------
    int getVersionUserDatabase(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Uses the same default of 1 as getVersionGrecDatabase.
        return pref.getInt(KEY_USER_DATABASE_VERSION,1);
    }

    //------------------------------------------------------------------------------------------
    // getVersionFCardsDatabase
    //------------------------------------------------------------------------------------------
    int getVersionFCardsDatabase(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        return 0;
    }

    //------------------------------------------------------------------------------------------
    // setAcopieFichierFTS_Liddell
    //------------------------------------------------------------------------------------------
    void setAcopieFichierFTS_Liddell(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_COPIE_FTS_LIDDELL, true);
        // Writes only true, so this flag, like KEY_COPIE_LEMMES, cannot be cleared through this
        // class.
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // booleen indiquant si l'app a copié le fichier FTS_Bailly
    //------------------------------------------------------------------------------------------
    boolean aCopieFichierFTS_Bailly(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Reads false until setAcopieFichierFTS_Bailly has run.
        return pref.getBoolean(KEY_COPIE_FTS_BAILLY, false);
    }

    //------------------------------------------------------------------------------------------
    // setAcopieFichierFTS_Bailly
    //------------------------------------------------------------------------------------------
    void setAcopieFichierFTS_Bailly(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_COPIE_FTS_BAILLY, true);
        // apply() makes the new value visible to aCopieFichierFTS_Bailly immediately, even before
        // the disk write finishes.
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // booleen indiquant si l'app a dezippé le fichier Lemmes
    //------------------------------------------------------------------------------------------
    boolean aDezippeFichierLemmes(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Unzip flags are separate keys from the copy flags, so copying and unzipping are tracked
        // as two distinct steps for each file.
        return pref.getBoolean(UNZIP_FICHIER_LEMMES, false);
    }

    //------------------------------------------------------------------------------------------
    // setAunzippeFichierLemmes
    //------------------------------------------------------------------------------------------
    void setAunzippeFichierLemmes(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(UNZIP_FICHIER_LEMMES, true);
        // Nothing in this class writes false to UNZIP_FICHIER_LEMMES, so once set it stays set.
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // booleen indiquant si l'app a dezippé le fichier FTS_Liddell
    //------------------------------------------------------------------------------------------
    boolean aDezippeFichierFTS_Liddell(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Reads false until setAunzippeFichierFTS_Liddell has run.
        return pref.getBoolean(UNZIP_FTS_LIDDELL, false);
    }

    //------------------------------------------------------------------------------------------
    // setAunzippeFichierFTS_Liddell
    //------------------------------------------------------------------------------------------
    void setAunzippeFichierFTS_Liddell(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(UNZIP_FTS_LIDDELL, true);
        // Like the other unzip setters, this one only ever stores true.
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // booleen indiquant si l'app a dezippé le fichier FTS_Bailly
    //------------------------------------------------------------------------------------------
    boolean aDezippeFichierFTS_Bailly(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Reads false until setAunzippeFichierFTS_Bailly has run.
        return pref.getBoolean(UNZIP_FTS_BAILLY, false);
    }

    //------------------------------------------------------------------------------------------
    // setAunzippeFichierFTS_Bailly
    //------------------------------------------------------------------------------------------
    void setAunzippeFichierFTS_Bailly(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(UNZIP_FTS_BAILLY, true);
        // A one-way flag. There is no matching method here that clears it.
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // booleen indiquant si l'app a installé la database des contenus du FTS de Bailly
    //------------------------------------------------------------------------------------------
    boolean aInstalleFTS_Bailly(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Reads false until setAinstalleFTS_Bailly runs. setAPasinstalleFTS_Bailly can turn it
        // back to false.
        return pref.getBoolean(KEY_INSTALLE_FTS_BAILLY, false);
    }

    /**
     * Unlike the copy and unzip flags, each install flag has a matching reset method that writes
     * false.
     */
    void setAinstalleFTS_Bailly(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_INSTALLE_FTS_BAILLY, true);
        editor.apply();
    }

    /**
     * Writes false rather than removing the key. aInstalleFTS_Bailly reads the same result either
     * way.
     */
    void setAPasinstalleFTS_Bailly(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_INSTALLE_FTS_BAILLY, false);
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // booleen indiquant si l'app a installé la database des contenus du FTS de Liddell & Scott
    //------------------------------------------------------------------------------------------
    boolean aInstalleFTS_Liddell(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Reads false until setAinstalleFTS_Liddell has run, and again after
        // setAPasinstalleFTS_Liddell.
        return pref.getBoolean(KEY_INSTALLE_FTS_LIDDELL, false);
    }

    void setAinstalleFTS_Liddell(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_INSTALLE_FTS_LIDDELL, true);
        editor.apply();
    }

    /**
     * Resets the Liddell install flag so that aInstalleFTS_Liddell reports false again.
     */
    void setAPasinstalleFTS_Liddell(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_INSTALLE_FTS_LIDDELL, false);
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // booleen indiquant si l'app a installé la database des lemmes
    //------------------------------------------------------------------------------------------
    boolean aInstalleLemmes(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Reads false on a fresh store. It is toggled by setAinstalleLemmes and
        // setAPasinstalleLemmes.
        return pref.getBoolean(KEY_INSTALLE_LEMMES, false);
    }

    void setAinstalleLemmes(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_INSTALLE_LEMMES, true);
        editor.apply();
    }

    /**
     * Clears the lemma install flag by storing false explicitly.
     */
    void setAPasinstalleLemmes(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_INSTALLE_LEMMES, false);
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // booleen indiquant si l'app a installé la database de Bailly
    //------------------------------------------------------------------------------------------
    boolean aInstalleBailly(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Reads false on a fresh store. It is toggled by setAinstalleBailly and
        // setAPasinstalleBailly.
        return pref.getBoolean(KEY_INSTALLE_BAILLY, false);
    }

    void setAinstalleBailly(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_INSTALLE_BAILLY, true);
        editor.apply();
    }

    /**
     * Clears the Bailly install flag by storing false explicitly.
     */
    void setAPasinstalleBailly(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_INSTALLE_BAILLY, false);
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // setVersionComplete
    //------------------------------------------------------------------------------------------
    void setVersionComplete()
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        // This flag can be switched both ways, through this method and setVersionIncomplete.
        editor.putBoolean(KEY_IS_VERSION_COMPLETE, true);
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // setVersionIncomplete
    //------------------------------------------------------------------------------------------
    void setVersionIncomplete()
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_IS_VERSION_COMPLETE, false);
        // Stores false explicitly, which isVersionComplete cannot tell apart from a key that was
        // never written.
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // getOrdreDicts
    // renvoie la préférence définissant l'ordre des deux dictionnaires
    //------------------------------------------------------------------------------------------
    String getOrdreDicts()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns "L" when unset. Otherwise it returns whatever string setOrdreDicts last stored,
        // unchecked.
        return pref.getString(KEY_ORDREDICTS,"L");
    }

    //------------------------------------------------------------------------------------------
    // getTaillePolice
    // renvoie la préférence définissant la taille de police
    //------------------------------------------------------------------------------------------
    int getTaillePolice()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The stored string is parsed on every call, so the default "14" gives 14. A stored value
        // that is not a decimal integer makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(pref.getString(KEY_TAILLEPOLICE,"14"));
    }

    //------------------------------------------------------------------------------------------
    // setTaillePolice
    // définit la préférence définissant la taille de police
    //------------------------------------------------------------------------------------------
    void setTaillePolice(int tailleEntiere)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        // Written as its decimal string, so 18 becomes "18" and getTaillePolice parses back 18.
        editor.putString(KEY_TAILLEPOLICE, String.valueOf(tailleEntiere));
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // setOrdreDicts
    // définit la préférence définissant l'ordre des deux dictionnaires
    //-----------------------------------------------------------------------------------------
    public void setOrdreDicts(String L_then_B) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        // Any string is accepted and stored as is, with no check that it is a known order code.
        editor.putString(KEY_ORDREDICTS, L_then_B);
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // getDernierChapitreOuvert
    // renvoie le bookmark du dernier chapitre ouvert
    //------------------------------------------------------------------------------------------
    BookMark getDernierChapitreOuvert() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The default decodes to a BookMark whose four indices are all -1 with orientation "P".
        String bookmarkString = pref.getString(KEY_DERNIER_TEXTE_OUVERT,"-1;-1;-1;-1;P");
        // A malformed stored string makes this throw; see string2Bookmark for the parsing rules.
        return string2Bookmark(bookmarkString);
    }

    //------------------------------------------------------------------------------------------
    // setDernierTexteOuvert
    // définit la préférence
    //------------------------------------------------------------------------------------------
    public void setDernierTexteOuvert(BookMark bm) {
        // Encoded in the same five-field form used for entries of the bookmark set.
        String bookmarkString = bookmark2String(bm);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(KEY_DERNIER_TEXTE_OUVERT, bookmarkString);
        editor.apply();
    }

    //------------------------------------------------------------------------------------------
    // setDernierChapitreOuvert
    // définit la préférence
    //------------------------------------------------------------------------------------------
    public void setDernierChapitreOuvert(int indChap) {
        // This is a read-modify-write. Only the chapter index changes, while the author, part,
        // scroll and orientation come from the stored string. For example, with a stored third
        // field of 5 and indChap 7, the third field becomes 7.
        BookMark bm = getDernierChapitreOuvert();
        bm.indChapitre = indChap;
        // Storing goes back through setDernierTexteOuvert, so the string keeps the same five-field
        // format.
        setDernierTexteOuvert(bm);
    }

    //------------------------------------------------------------------------------------------
    // setBookMarkList
    //------------------------------------------------------------------------------------------
    void setBookMarkList(ArrayList<String> listeBookmarks) {
        // Building the HashSet below drops duplicate strings and any list order, so the stored
        // bookmarks carry no order. getBookmarksList sorts them on read.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        // convertir ArrayList en HashSet
        HashSet<String> setBookmarks = new HashSet<>(listeBookmarks);
        // Vide la liste précédente ...
        editor.remove(KEY_BOOKMARKS);
        // ajout de la nouvelle
        editor.putStringSet(KEY_BOOKMARKS, setBookmarks);
        // The remove and the put go through the same editor, and one apply() commits the new set
        // under KEY_BOOKMARKS.
        editor.apply();
    }

    //----------------------------------------------------------------------------------------------
    // getBookmarksStringList
    // récupère la liste de tous les bookmarks sous forme de chaînes
    //----------------------------------------------------------------------------------------------
    ArrayList<String> getBookmarksStringList() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The empty default means a store with no bookmarks yields an empty list, not null.
        HashSet<String> defSet = new HashSet<>();
        Set<String> setBookmarks = pref.getStringSet(KEY_BOOKMARKS, defSet);
        ArrayList<String> aList = new ArrayList<>();
        // The entries are copied into a new list so that callers never modify the set returned by
        // getStringSet. Element order follows the set's iteration and is not meaningful.
        aList.addAll(setBookmarks);
        return aList;
    }

    //----------------------------------------------------------------------------------------------
    // string2Bookmark
    // convertit une String en Bookmark
    //----------------------------------------------------------------------------------------------
    BookMark string2Bookmark(String bookmarkString) {
        // Fields are split on ';'. The first four must be decimal integers, or Integer.parseInt
        // throws NumberFormatException. Fewer than four fields throws
        // ArrayIndexOutOfBoundsException.
        String champs [] = bookmarkString.split(";");
        int indAuteur = Integer.parseInt(champs[0]);
        int indPartie = Integer.parseInt(champs[1]);
        int indChapitre = Integer.parseInt(champs[2]);
        int ligneScrollY = Integer.parseInt(champs[3]);
        // A four-field string gets orientation "P". For example, "3;1;4;250" yields the values 3,
        // 1, 4, 250 and orientation "P".
        String orientation = "P";
        // Only exactly five fields supply an orientation. A string with six or more fields also
        // keeps "P".
        if (champs.length == 5){
            orientation = champs[4];
        }
        // The fourth field is passed as the constructor's last argument. bookmark2String later
        // writes it back from bm.scrollY.
        BookMark newBM = new BookMark(indAuteur,indPartie,indChapitre,ligneScrollY);
        newBM.orientation = orientation;
        return newBM;
    }

    //----------------------------------------------------------------------------------------------
    // bookmark2String
    // convertit un Bookmark en String
    //----------------------------------------------------------------------------------------------
    String bookmark2String(BookMark bm) {
        // This is the inverse of string2Bookmark and always produces five fields. String.valueOf
        // on a null orientation writes "null", which string2Bookmark would read back as the text
        // "null".
        return String.valueOf(bm.indAuteur) + ";" +
                String.valueOf(bm.indPartie) + ";" +
                String.valueOf(bm.indChapitre) + ";" +
                String.valueOf(bm.scrollY) + ";" +
                String.valueOf(bm.orientation);
    }

    //----------------------------------------------------------------------------------------------
    // ajouteBookmark
    //----------------------------------------------------------------------------------------------
    void ajouteBookmark(BookMark newBM) {
        // 1) générer la liste des bookmarks existants
        ArrayList<String> listeBMString = getBookmarksStringList();

        // 2) parcourir la liste et ajouter tous les eléments SAUF ceux concernant le même chapitre !!!
        ArrayList<String> listeBMStringFiltree = new ArrayList<>();
        // Each stored string is decoded, so one malformed entry makes the whole call throw before
        // anything is written.
        for (String bmStr : listeBMString)
        {
            BookMark bookmarkLu = string2Bookmark(bmStr);
            // Entries match on author, part and chapter only. A different scroll or orientation
            // for the same chapter still counts as the same bookmark and is dropped.
            if ((bookmarkLu.indAuteur != newBM.indAuteur)
               || (bookmarkLu.indPartie != newBM.indPartie)
               || (bookmarkLu.indChapitre != newBM.indChapitre))
            {
                // Each kept entry is re-encoded in the bookmark2String format, so older four-field
                // entries are rewritten with ";P" on every add.
                String bookmarkString = String.valueOf(bookmarkLu.indAuteur) + ";" +
                        String.valueOf(bookmarkLu.indPartie) + ";" +
                        String.valueOf(bookmarkLu.indChapitre) + ";" +
                        String.valueOf(bookmarkLu.scrollY) + ";" +
                        String.valueOf(bookmarkLu.orientation);
                listeBMStringFiltree.add(bookmarkString);
            }
        }
        // 3) ajouter la chaîne caractères bookmark à la liste
        String nouveauBookmarkString = bookmark2String(newBM);
        // The new entry goes in after filtering, so it is the only one for its chapter. For
        // example, with "1;2;3;40;P" and "1;2;5;0;P" stored, adding a bookmark for author 1, part
        // 2, chapter 3 keeps "1;2;5;0;P" and replaces the first entry with the new bookmark's
        // string.
        listeBMStringFiltree.add(nouveauBookmarkString);
        // 4) positionner la nouvelle liste ==> une seule entrée pour chaque chapitre d'auteur
        setBookMarkList(listeBMStringFiltree);
    }

    //------------------------------------------------------------------------------------------
    // enleveBookmark
    //------------------------------------------------------------------------------------------
    void enleveBookmark(BookMark rmBM) {
        // 1) générer la liste des bookmarks existants
        ArrayList<String> listeBMString = getBookmarksStringList();

        // 2) parcourir la liste et ajouter tous les eléments SAUF celui concerné par le même chapitre !!!
        ArrayList<String> listeBMStringFiltree = new ArrayList<>();
        // Each entry is parsed inline with the same rules as string2Bookmark, including the "P"
        // default when the orientation is missing.
        for (String bmStr : listeBMString)
        {
            String champs [] = bmStr.split(";");
            int indAuteur = Integer.parseInt(champs[0]);
            int indPartie = Integer.parseInt(champs[1]);
            int indChapitre = Integer.parseInt(champs[2]);
            int ligneScrollY = Integer.parseInt(champs[3]);
            String orientation = champs.length == 5 ? champs[4] : "P";

            // Only the author, part and chapter of rmBM are compared, so its scroll and
            // orientation do not matter. If nothing matches, the set is written back with the same
            // entries, with any four-field entries now ending in ";P".
            if ((indAuteur != rmBM.indAuteur)
                    || (indPartie != rmBM.indPartie)
                    || (indChapitre != rmBM.indChapitre))
            {
                String bookmarkString = String.valueOf(indAuteur) + ";"
                        + String.valueOf(indPartie) + ";"
                        + String.valueOf(indChapitre) + ";"
                        + String.valueOf(ligneScrollY) + ";"
                        + orientation;
                // Every entry except the removed chapter is kept, so removing a chapter that has
                // no bookmark is harmless.
                listeBMStringFiltree.add(bookmarkString);
            }
        }

        // 3) positionner la nouvelle liste
        setBookMarkList(listeBMStringFiltree);
    }

    //------------------------------------------------------------------------------------------
    // getBookmarksList
    // renvoie la liste triée des bookmarks enregistrés
    //------------------------------------------------------------------------------------------
    ArrayList<BookMark> getBookmarksList() {
        ArrayList<BookMark> listeBookmarks = new ArrayList<> ();
        ArrayList<String> aList = getBookmarksStringList();

        // la générer à partir des strings d'entrées des préférences
        for (String str : aList) {
            // A malformed stored string aborts the whole list with the exception thrown by
            // string2Bookmark.
            BookMark newBookMark = string2Bookmark(str);
            listeBookmarks.add(newBookMark);
        }
        // The ordering comes from BookMark's own compareTo, which Collections.sort requires,
        // because the stored set has no order of its own.
        Collections.sort(listeBookmarks);
        return listeBookmarks;
    }

    //------------------------------------------------------------------------------------------
    // isBookmarkDansListe
    //------------------------------------------------------------------------------------------
    boolean isBookmarkDansListe(BookMark newBM) {
        // Presence is decided by author, part and chapter alone, the same key that ajouteBookmark
        // and enleveBookmark use.
        ArrayList<String> listeBookmarks = getBookmarksStringList();
        for (String bookmarkLu : listeBookmarks) {
            // Only the first three fields are parsed here, so a scroll or orientation field is
            // never checked.
            String champs [] = bookmarkLu.split(";");
            int indAuteur = Integer.parseInt(champs[0]);
            int indPartie = Integer.parseInt(champs[1]);
            int indChapitre = Integer.parseInt(champs[2]);

            if ((indAuteur == newBM.indAuteur)
                    && (indPartie == newBM.indPartie)
                    && (indChapitre == newBM.indChapitre))
            {
                // The scan stops at the first matching entry.
                return true;
            }
        }
        // Reached when no entry matches, which includes an empty bookmark set.
        return false;
    }

}

/*
 * Wraps the app's default SharedPreferences so that settings and bookmarks are read and written
 * through one object built from a Context. Each getter reads one key with a fallback default. Each
 * setter opens an editor, writes one value and calls apply(), so later reads see the new value at
 * once while the disk write happens in the background. Boolean flags track the copy, unzip and
 * install steps for the Bailly, Liddell and lemma files, integers hold database versions, and
 * strings hold font sizes, dictionary order, language and bookmarks. Bookmarks are
 * semicolon-separated strings produced by bookmark2String and read back by string2Bookmark.
 */
package com.sylebex.dcad.projetgrec2

import androidx.preference.PreferenceManager
import android.content.Context
import java.util.Collections

/**
 * Every method fetches the default SharedPreferences again from mContext and caches nothing, so
 * two instances always see the same stored values.
 */
class GestionSettings(context: Context) {

    // classe s'occupant des options et bookmarks de l'appli

    var listeBookMarks: ArrayList<BookMark>? = null

    /**
     * Holds the application context rather than the Context passed in, so an instance does not
     * keep an Activity alive.
     */
    var mContext : Context?

    val KEY_GREC_DATABASE_VERSION:String = "dataBaseVersion"
    val KEY_USER_DATABASE_VERSION:String = "userDataBaseVersion"

    val KEY_ORDREDICTS : String = "ordreDicts"
    val KEY_TAILLEPOLICE_TEXTES : String = "taillePolice"
    val KEY_TAILLEPOLICE_LISTES : String = "taillePoliceListes"
    val KEY_BOOKMARKS : String = "Bookmarks"
    val KEY_IS_VERSION_COMPLETE : String = "versionComplete"
    val KEY_DERNIER_TEXTE_OUVERT : String = "dernierTexteOuvert"

    /**
     * Install flags are set to true by the setAinstalle... methods and cleared to false by the
     * setAPasinstalle... methods.
     */
    val KEY_INSTALLE_BAILLY = "InstalleBailly"

    val KEY_INSTALLE_LEMMES = "InstalleLemmes"
    val KEY_INSTALLE_LEMMES_SUPP = "InstalleLemmesSupp"

    val KEY_INSTALLE_FTS_BAILLY = "InstalleFTS_Bailly"
    val KEY_INSTALLE_FTS_LIDDELL = "InstalleFTS_Liddell"

    /**
     * Copy flags default to false and are only ever set to true here, except
     * KEY_COPIE_LEMMES_SUPPL, which the debug method can reset.
     */
    val KEY_COPIE_FTS_BAILLY = "copieFichiersFTS_Bailly"
    val KEY_COPIE_FTS_LIDDELL = "copieFichiersFTS_Liddell"

    val KEY_COPIE_LEMMES = "copieFichiersLemmes"
    val KEY_COPIE_LEMMES_SUPPL = "copieFichiersLemmesSuppl"


    val KEY_LANGUE_USER = "langueUser"

    /**
     * Unzip flags are only ever set to true in this class, so once a file is marked unzipped the
     * flag never goes back.
     */
    val UNZIP_FTS_BAILLY = "UnzipFichierFTS_Bailly"
    val UNZIP_FTS_LIDDELL = "UnzipFichierFTS_Liddell"
    val UNZIP_FICHIER_LEMMES = "UnzipFichierLemmes"
    val UNZIP_FICHIER_LEMMES_SUPPL = "UnzipFichierLemmesSuppl"

    val KEY_FCARDS_DATABASE_VERSION:String = "FCards_dataBase_Version"

    init {
        // The constructor context is used only to reach its applicationContext.
        mContext = context.applicationContext
    }

    fun isVersionComplete() : Boolean {
        // Returns false until setVersionComplete has been called.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_IS_VERSION_COMPLETE,false)
    }

    fun aCopieFichierLemmes() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_COPIE_LEMMES,false)
    }

    fun setAcopieFichierLemmes(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_COPIE_LEMMES,true)
        edit1.apply()

    }

    fun aCopieFichierLemmesSupp() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_COPIE_LEMMES_SUPPL,false)
    }

    fun setAcopieFichierLemmesSupp(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_COPIE_LEMMES_SUPPL,true)
        edit1.apply()

    }

    /**
     * Puts the lemma-supplement copy flag back to false, so aCopieFichierLemmesSupp reports the
     * copy as not done.
     */
    fun debugSetAPascopieFichierLemmesSupp(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_COPIE_LEMMES_SUPPL,false)
        edit1.apply()
    }

    fun aCopieFichierFTS_Liddell() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_COPIE_FTS_LIDDELL,false)
    }

    /**
     * Maps a database file name to its stored version. For example, DB_BaseGrec.DB_NAME with
     * nothing stored gives 1. Any name that matches none of the three branches, including null,
     * gives 0.
     */
    fun getVersionDatabase(databaseName: String?):Int {
        var version=0
        if (databaseName=="flashCards.db") {
            version = getVersionFCardsDatabase()
        } else if (databaseName==DB_BaseGrec.DB_NAME){
            version = getVersionGrecDatabase()
        } else if (databaseName==BaseDict_User.DB_NAME){
            version = getVersionUserDatabase()
        }
        return version
     }

    /**
     * Picks the preference key from the file name in the same way as getVersionDatabase.
     */
    fun setVersionDatabase(databaseName: String?, version: Int) {
        val editPreferences= PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        var code=""
        if (databaseName=="flashCards.db") {
            code = KEY_FCARDS_DATABASE_VERSION
        } else if (databaseName==DB_BaseGrec.DB_NAME){
            code = KEY_GREC_DATABASE_VERSION
        } else if (databaseName==BaseDict_User.DB_NAME){
            code = KEY_USER_DATABASE_VERSION
        }
        // An unknown name leaves code empty, so nothing is written and the editor is dropped
        // without being applied.
        if (code.isNotEmpty()) {
            editPreferences.putInt(code,version)
            editPreferences.apply()
        }
     }

    fun setVersionGrecDatabase(version:Int){
        val editPreferences= PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        editPreferences.putInt(KEY_GREC_DATABASE_VERSION,version)
        editPreferences.apply()
    }

    fun getVersionGrecDatabase():Int{
        // Defaults to 1 when no version has been stored yet. getVersionUserDatabase follows the
        // same rule.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(KEY_GREC_DATABASE_VERSION,1)
    }

    fun setVersionUserDatabase(version:Int){
        val editPreferences= PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        editPreferences.putInt(KEY_USER_DATABASE_VERSION,version)
        editPreferences.apply()
    }

    fun getVersionUserDatabase():Int{
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(KEY_USER_DATABASE_VERSION,1)
    }

    fun getVersionFCardsDatabase():Int{
        PreferenceManager.getDefaultSharedPreferences(mContext)
        return 0
    }

    fun setAcopieFichierFTS_Liddell(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_COPIE_FTS_LIDDELL,true)
        edit1.apply()
    }

    fun aCopieFichierFTS_Bailly() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_COPIE_FTS_BAILLY,false)
    }

    fun setAcopieFichierFTS_Bailly(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_COPIE_FTS_BAILLY,true)
        edit1.apply()
    }

    fun aDezippeFichierLemmes() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(UNZIP_FICHIER_LEMMES,false)
    }

    fun setAunzippeFichierLemmes(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(UNZIP_FICHIER_LEMMES,true)
        edit1.apply()
    }

    fun aDezippeFichierFTS_Liddell() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(UNZIP_FTS_LIDDELL,false)
    }

    fun setAunzippeFichierFTS_Liddell(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(UNZIP_FTS_LIDDELL,true)
        edit1.apply()
    }

    fun aDezippeFichierFTS_Bailly() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(UNZIP_FTS_BAILLY,false)
    }

    fun setAunzippeFichierFTS_Bailly(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(UNZIP_FTS_BAILLY,true)
        edit1.apply()
    }

    fun aInstalleFTS_Bailly() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_INSTALLE_FTS_BAILLY,false)
    }

    fun setAinstalleFTS_Bailly(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_INSTALLE_FTS_BAILLY,true)
        edit1.apply()
    }

    fun setAPasinstalleFTS_Bailly(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_INSTALLE_FTS_BAILLY,false)
        edit1.apply()
    }

    fun aInstalleFTS_Liddell() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_INSTALLE_FTS_LIDDELL,false)
    }

    fun setAinstalleFTS_Liddell(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_INSTALLE_FTS_LIDDELL,true)
        edit1.apply()
    }

    fun setAPasinstalleFTS_Liddell(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_INSTALLE_FTS_LIDDELL,false)
        edit1.apply()
    }

    fun aInstalleLemmes() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_INSTALLE_LEMMES,false)
    }

    fun aInstalleLemmesSupp() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_INSTALLE_LEMMES_SUPP,false)
    }

    fun setAinstalleLemmes(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_INSTALLE_LEMMES,true)
        edit1.apply()
    }

    fun setAinstalleLemmesSupp(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_INSTALLE_LEMMES_SUPP,true)
        edit1.apply()
    }

    fun setAPasinstalleLemmesSupp(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_INSTALLE_LEMMES_SUPP,false)
        edit1.apply()
    }

    fun debug_setAPasinstalleLemmesSupp(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_INSTALLE_LEMMES_SUPP,false)
        edit1.apply()
    }

    fun setAPasinstalleLemmes(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_INSTALLE_LEMMES,false)
        edit1.apply()
    }

    fun aInstalleBailly() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_INSTALLE_BAILLY,false)
    }

    fun setAinstalleBailly(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_INSTALLE_BAILLY,true)
        edit1.apply()
    }

    fun setAPasinstalleBailly(){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_INSTALLE_BAILLY,false)
        edit1.apply()
    }

    fun setVersionComplete() {
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_IS_VERSION_COMPLETE,true)
        edit1.apply()
    }

    fun setVersionIncomplete() {
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putBoolean(KEY_IS_VERSION_COMPLETE,false)
        edit1.apply()
    }

    fun getOrdreDicts() : String {
        // Defaults to "L" when the key is absent. If getString returns null, the result becomes an
        // empty string.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_ORDREDICTS, "L") ?: ""
    }

    fun getTaillePoliceTextes():Int {
        // Font sizes are stored as strings and parsed back here. A missing key gives 14, and a
        // stored value that is not a number makes toInt throw NumberFormatException.
        val taille = PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_TAILLEPOLICE_TEXTES, "14")
        return taille!!.toInt()
    }

    fun setTaillePoliceTextes(taillePolice:Int){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        // Writes the size as text so getTaillePoliceTextes can read it back with getString.
        edit1.putString(KEY_TAILLEPOLICE_TEXTES, taillePolice.toString())
        edit1.apply()
    }

    fun getTaillePoliceListes():Int  {
        val taille= PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_TAILLEPOLICE_LISTES, "14")
        return taille!!.toInt()
    }

    fun setTaillePoliceListes(taillePolice:Int){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putString(KEY_TAILLEPOLICE_LISTES, taillePolice.toString())
        edit1.apply()
    }

    fun setOrdreDicts(dictionnaires:String?) {
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        // Under the SharedPreferences contract, putting a null string removes the key, so
        // getOrdreDicts then falls back to "L".
        edit1.putString(KEY_ORDREDICTS, dictionnaires)
        edit1.apply()
    }

    fun getDernierChapitreOuvert() : BookMark {
        // When nothing has been saved yet, the default string parses to a bookmark whose four
        // indices are all -1 and whose orientation is "P".
        return string2Bookmark(PreferenceManager.getDefaultSharedPreferences(mContext)
            .getString(KEY_DERNIER_TEXTE_OUVERT,"-1;-1;-1;-1;P"))
    }

    fun setDernierTexteOuvert(bm: BookMark) {
        val bmString = bookmark2String(bm)
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putString(KEY_DERNIER_TEXTE_OUVERT, bmString)
        edit1.apply()
    }

    /**
     * Rewrites only the chapter index. For example, with nothing saved, chapter 7 is stored as
     * "-1;-1;7;-1;P".
     */
    fun setDernierChapitreOuvert(chapitre: Int) {
        // on garde les autres
        val bm = getDernierChapitreOuvert()
        bm.indChapitre=chapitre
        setDernierTexteOuvert(bm)
    }

    fun setBookMarkList(lb:ArrayList<String>?){
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        // Stored as a string set, so the order of lb is lost and identical strings collapse into
        // one. A null lb is not handled here.
        val bks = HashSet<String>(lb)
        // The remove and the put are in the same editor, so the old set is replaced in a single
        // apply().
        edit1.remove(KEY_BOOKMARKS)
        edit1.putStringSet(KEY_BOOKMARKS,bks)
        edit1.apply()
    }

    fun getBookmarksStringList() : ArrayList<String>  {
        // Copies the stored set into a new list, so changes to the result do not touch the stored
        // set. A missing key gives an empty list.
        return ArrayList(PreferenceManager.getDefaultSharedPreferences(mContext).
        getStringSet(KEY_BOOKMARKS, HashSet())!!)
    }

    // format : indAuteur;indPartie;indChapitre;scrollY[;orientation]
    fun string2Bookmark(string:String?) : BookMark {

        // Splits on ";" and drops trailing empty fields. For example, "2;0;5;340;P" gives
        // indAuteur 2, indPartie 0, indChapitre 5 and scrollY 340. Fewer than four fields throws
        // an index error, a non-numeric index throws NumberFormatException, and a null string
        // fails on !!.
        val parsed = string!!.split(Regex(";")).dropLastWhile { it.isEmpty() }.toTypedArray()

        val indAuteur = parsed[0].toInt()
        val indPartie = parsed[1].toInt()
        val indChapitre = parsed[2].toInt()
        val scrollY = parsed[3].toInt()
        var orientation = "P"
        // A four-field string has no orientation and keeps "P". Any count other than five also
        // ignores parsed[4] and beyond.
        if (parsed.size == 5) orientation = parsed[4]

        val bm = BookMark(indAuteur, indPartie, indChapitre, scrollY)
        bm.orientation = orientation
        return bm

    }

    fun bookmark2String(bookmark: BookMark) : String {

        // Always writes all five fields, so a bookmark saved here always parses back with its
        // orientation.
        return "${bookmark.indAuteur};${bookmark.indPartie};${bookmark.indChapitre};${bookmark.scrollY};${bookmark.orientation}"

    }

    fun ajouteBookmark(bookMark: BookMark){

        val bl = getBookmarksStringList()
        val bl2 = ArrayList<String>()
        for (b in bl) {
            val bm = string2Bookmark(b)
            // Keeps only entries for other chapters. Scroll position and orientation are ignored,
            // so an author, part and chapter triple can appear only once.
            if (bm.indAuteur != bookMark.indAuteur || bm.indPartie != bookMark.indPartie || bm.indChapitre != bookMark.indChapitre) {
                // Rebuilds each kept entry with all five fields. An old four-field entry such as
                // "1;2;3;100" is stored again as "1;2;3;100;P".
                bl2.add("${bm.indAuteur};${bm.indPartie};${bm.indChapitre};${bm.scrollY};${bm.orientation}")
            }
        }
        // The new bookmark replaces any earlier one for the same chapter and carries its current
        // scrollY and orientation.
        bl2.add(bookmark2String(bookMark))

        setBookMarkList(bl2)

    }

    fun enleveBookmark(bookMark: BookMark){

        val bl = getBookmarksStringList()
        val bl2= ArrayList<String>()
        for(b in bl){
            // Parses each stored entry by hand. Every entry still needs four numeric fields, or
            // the loop throws before it saves anything.
            val parsed = b.split(Regex(";")).dropLastWhile { it.isEmpty() }.toTypedArray()
            val indAuteur = parsed[0].toInt()
            val indPartie = parsed[1].toInt()
            val indChapitre = parsed[2].toInt()
            val y = parsed[3].toInt()

            if(indAuteur!=bookMark.indAuteur || indPartie!=bookMark.indPartie || indChapitre!=bookMark.indChapitre){
                // Kept entries are copied back unchanged, unlike ajouteBookmark, which rewrites
                // them.
                bl2.add(b)
            }
        }
        setBookMarkList(bl2)
    }

    fun getBookmarksList() : ArrayList<BookMark> {
        val list = java.util.ArrayList<String>(getBookmarksStringList())
        val res = java.util.ArrayList<BookMark>()
        for (x in list) {
            res.add(string2Bookmark(x))
        }
        // The stored set has no order, so the list is sorted with BookMark's own ordering to give
        // callers a stable sequence.
        Collections.sort(res)
        return res
    }

    fun isBookmarkDansListe(bookmark: BookMark) : Boolean {

        val list = ArrayList(getBookmarksStringList())
        for (x in list) {
            val parsed = x.split(Regex(";")).dropLastWhile { it.isEmpty() }.toTypedArray()
            val indAuteur = parsed[0].toInt()
            val indPartie = parsed[1].toInt()
            val indChapitre = parsed[2].toInt()
            // Matches on author, part and chapter only, the same key that ajouteBookmark and
            // enleveBookmark use. Scroll and orientation do not matter.
            if (indAuteur==bookmark.indAuteur  && indPartie == bookmark.indPartie && indChapitre==bookmark.indChapitre){
                return true
            }
        }
        return false

    }

    fun setLangueUser(langue:String) {
        val edit1 = PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        edit1.putString(KEY_LANGUE_USER, langue)
        edit1.apply()
    }

    fun getLangueUser() : String {
        // Returns "EN" both when the key is absent and when getString returns null.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_LANGUE_USER,"EN") ?: "EN"
    }


}

/*
 * Reads and writes the app's files. It loads text from the APK assets, from content URIs and from
 * file paths, appends lines to a text file, copies assets or picked documents into app storage,
 * and extracts plain or password-protected zip archives. Instance methods use the Context passed
 * to the constructor, while the static ones take a Context argument. The lemma and full-text files
 * go through one-time steps: copy methods place a named asset in the app-specific external files
 * dir, and unzip methods extract an archive with that name plus ".zip" from the same dir. Each
 * step is guarded by a flag kept in GestionSettings.
 */
package com.sylebex.dcad.projetgrec2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.model.LocalFileHeader;

public class GestionFichiers {
    /**
     * Supplies the assets, the internal files dir and the external files dir to every instance
     * method, so it must be non-null before any of them is called.
     */
    Context myContext;
    /**
     * Name of the subdirectory whose presence in the internal files dir makes storageFile choose
     * internal storage; creeDirectoryStorage creates a directory with this name under the external
     * files dir.
     */
    String dirName = "Grec";

    static String TAG = "GestionFichiers";

    public GestionFichiers(Context context){
        myContext = context;
    }

    /**
     * Returns a base directory, not the "Grec" subdirectory itself. When media is mounted
     * read-write or read-only, the external storage root is returned, unless getFilesDir()/Grec
     * already exists, in which case internal storage wins. In any other state the internal files
     * dir is returned. Example: state MEDIA_MOUNTED with no filesDir/Grec gives
     * getExternalStorageDirectory().
     */
    File storageFile() {
        File storageDir;

        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
            Log.d("Test", "sdcard mounted and writable");
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            Log.d("Test", "sdcard mounted readonly");
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write

            mExternalStorageAvailable = false;
            Log.d("Test", "sdcard state: " + state);
        }

        if (mExternalStorageAvailable) {// get storage path
            storageDir = Environment.getExternalStorageDirectory();
            File myDirectory = new File(myContext.getFilesDir(), dirName);
            // The internal directory takes priority even when external media is available, so
            // content already placed internally keeps being used.
            if(myDirectory.exists()) {// si existe sur interne alors prendre interne
                storageDir = myContext.getFilesDir();
            }
        } else {// use local folder
            storageDir = myContext.getFilesDir();
        }
        return storageDir;
    }

    /**
     * Creates "Grec" under the activity's app-specific external files dir, which is not the
     * internal dir that storageFile tests. mkdirs also creates missing parents, and its boolean
     * result is not checked.
     */
    void creeDirectoryStorage(Activity activite){
        File storageDir =  activite.getExternalFilesDir(null);
        File myDirectory = new File(storageDir, dirName);

        Log.d(ActivitePrincipale.TAG, TAG + "cree direct stock ? : " + myDirectory.toString());
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
    }

    /**
     * Walks the tree depth-first and appends the absolute path of each non-directory file to
     * fileList. A directory that cannot be read is skipped with no message, and its subtree is not
     * visited.
     */
    private static void getFilesRecursive(File dir, List<String> fileList) {
        if (dir.canRead()) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    // Recursively scan subdirectories
                    getFilesRecursive(file, fileList);
                } else {
                    // Add the file path to the list
                    fileList.add(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Same walk as getFilesRecursive, but it stores bare names, so two files with the same name in
     * different subdirectories both appear with no way to tell them apart. An unreadable directory
     * is logged.
     */
    private static void getFileNamesRecursive(File dir, List<String> fileNameList) {
        if (dir.canRead()) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    // Recursively scan subdirectories
                    getFileNamesRecursive(file, fileNameList);
                } else {
                    // Add the file name to the list
                    fileNameList.add(file.getName());
                }
            }
        } else {
            Log.d(ActivitePrincipale.TAG, TAG + "peut pas lire ...");
        }
    }

    /**
     * Avec passage des paramètres en dur
     *
     * @param sousCat dossier dans les assets (vide si aucun)
     * @param fileName nom du fichier sans extension
     * @param extension2 extension sans le point (vide si aucune)
     * @return le contenu du fichier, ou une chaîne vide en cas d'erreur
     */
    String chargeFichiersAssets(String sousCat, String fileName, String extension2) {
        String tampon = "";

        AssetManager assetManager = this.myContext.getAssets();
        InputStream inputStream = null;

        // chargement du fichier de texte associé à cette catégorie de contenu
        try {
            String extension = "";

            if (!extension2.isEmpty()) {
                extension = "." + extension2;
            } // chemin relatif au dossier assets de l'apk

            // Builds the asset-relative path. For example, sousCat "textes", fileName "intro" and
            // extension2 "txt" give "textes/intro.txt". Empty sousCat and extension2 give just
            // "intro".
            String path = fileName + extension;

            // chemin si dossier(s)
            if (!sousCat.isEmpty()) {
                path = sousCat + File.separator + fileName + extension;
            }

            Log.d(ActivitePrincipale.TAG, "path fich ass : " + path);

            inputStream = assetManager.open(path);

            // The buffer is sized from available() and filled by one read. The bytes are then
            // decoded with the platform default charset, which is UTF-8 on Android.
            int size = inputStream.available();
            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();
            // Stays the empty string set above when the asset cannot be opened, since the
            // exception is only printed.
            tampon = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return tampon;

    }

    /**
     * Same read as chargeFichiersAssets, but the caller gives the full path relative to the assets
     * root, extension included. Returns "" when the open fails.
     */
    String chargeFichiersAssetsSimple(String nomFichier) {
        String tampon = "";

        AssetManager assetManager = this.myContext.getAssets();
        InputStream inputStream = null;
        // chargement du fichier de texte associé à cette catégorie de contenu
        try {
            inputStream = assetManager.open(nomFichier);
            int size = inputStream.available();
            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();
            tampon = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return tampon;

    }

    /**
     * Appends text followed by a line separator to the file nomFichier + ".txt" under the
     * "sdcard/" path, creating the file first if it is absent. For example, nomFichier "journal"
     * targets "sdcard/journal.txt". All failures are only printed, so the caller never learns that
     * a line was lost.
     */
    public void appendLog(String text, String nomFichier)
    {
        File logFile = new File("sdcard/"+ nomFichier + ".txt");
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream to its end, whatever available() reports: a provider may report 0 or only
     * part of its content.
     */
    String readStringFromInputStream(Activity activity, Uri uri) {
        String tampon = "";

        StringBuffer stringBuffer = new StringBuffer();
        ContentResolver resolver = activity.getContentResolver();
        InputStream is;
        try {
            is = resolver.openInputStream(uri);

            // The bytes are collected first and decoded once at the end. This way a multibyte
            // character split across two 8192-byte reads is not broken. toString uses the default
            // charset.
            ByteArrayOutputStream contenu = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                contenu.write(buffer, 0, len);
            }
            is.close();
            // stringBuffer only wraps the decoded text. It holds nothing else before this line.
            tampon = stringBuffer.append(contenu.toString()).toString();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return tampon;

    }

    /**
     * Reads the file line by line and rejoins the lines with '\n'. Any "\r\n" endings become "\n",
     * and a final '\n' is added even when the file had none, so "a\r\nb" returns "a\nb\n". The
     * context parameter is not read.
     */
    String readStringFromPath2 (Context context, String path) {
        String tampon = "";
        InputStream is;
        BufferedReader reader;

        try {
            is = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(is));
            // available() is only a capacity hint for the builder. The loop below reads to the end
            // whatever it returns.
            StringBuilder sb = new StringBuilder(is.available());
            String line;

            int compte = 0;
            while((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
                compte++;
                if (compte > 170 && compte < 200) {
                    Log.d(ActivitePrincipale.TAG, "compte : " + compte + " - ligne : " + line);
                }
            }
            tampon = sb.toString();

            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return tampon;
    }

    /**
     * Reads from a plain file path with a single read into a buffer sized by available(). Returns
     * "" when the file cannot be opened.
     */
    String readStringFromPath(String path) {
        String tampon = "";

        InputStream inputStream;

        try {
            inputStream = new FileInputStream(new File(path));

            int size = inputStream.available();
            // Capped at 8192 bytes. Longer files are cut.
            byte[] buffer = new byte[Math.min(size, 8192)];

            inputStream.read(buffer);
            inputStream.close();

            tampon = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();

        }

        return tampon;
    }

    /**
     * Reads a content URI line by line. When ajouteBR is true, each line ends with "<BR>" before
     * its newline. For example, the lines "α" and "β" become "α<BR>\nβ<BR>\n". Because it catches
     * Exception, a null stream from the resolver also ends as "" rather than propagating.
     */
    public static String readTextFromUri(Activity activity, Uri uri, Boolean ajouteBR) {
        String tampon = "";
        InputStream inputStream;

        try {
            inputStream = activity.getContentResolver().openInputStream(uri);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder sb = new StringBuilder(inputStream.available());
            String line;
            while ((line = reader.readLine()) != null) {
                if (ajouteBR){
                    sb.append(line).append("<BR>").append('\n');
                }
                else {
                    sb.append(line).append('\n');
                }
            }
            tampon = sb.toString();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tampon;
    }

    // copie un fichier des assets vers le chemin de base de données du même nom
    public static void copyAssetDatabase(Context context, String assetName) {
        File dbPath = context.getDatabasePath(assetName);
        Log.d(ActivitePrincipale.TAG, TAG + "bon path : " + dbPath);

        // Creates the databases directory, which may not exist before the app has opened any
        // database. Without it the FileOutputStream below would fail.
        dbPath.getParentFile().mkdirs();
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        OutputStream os = null;
        int bufferSize = 8192;
        try
        {   Log.d(ActivitePrincipale.TAG, TAG + "bon path 2 : " + dbPath);
            is = assetManager.open(assetName);
            // Opening the output truncates any existing file. Unlike copyAssetZipPwDatabase, there
            // is no existence check, so every call overwrites the database.
            os = new FileOutputStream(dbPath);
            byte[] data = new byte[bufferSize];
            int len = 0;
            // Copies in 8192-byte chunks until read returns -1 at the end of the asset.
            while ((len = is.read(data, 0, bufferSize)) > 0)
            {
                os.write(data, 0, len);
            }
            os.flush();
            os.close();
            is.close();

        }
        catch (IOException e)
        {
            Log.d(ActivitePrincipale.TAG, TAG + "Failed to open file", e);
            e.printStackTrace();
        }

    }

    /**
     * Writes into the root of the app-specific external dir under the asset's own name, replacing
     * any earlier copy. Returns false when the copy fails.
     */
    public static boolean copyAssetFile(Context context, String assetName){
        String dest = context.getExternalFilesDir( null ).getPath();

        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        OutputStream os = null;
        int bufferSize = 8192;
        try
        {
            is = assetManager.open(assetName);
            // The asset name is used as a path under the external dir. If it contains a subfolder
            // that does not exist there, the open throws and the method returns false.
            os = new FileOutputStream(dest + File.separator +  assetName);
            byte[] data = new byte[bufferSize];
            int len = 0;
            while ((len = is.read(data, 0, bufferSize)) > 0)
            {
                os.write(data, 0, len);
            }
            os.flush();
            os.close();
            is.close();

        }
        catch (IOException e)
        {
            Log.d(ActivitePrincipale.TAG, TAG + "Failed to open file", e);
            e.printStackTrace();
            return false;
        }
        return true;
    }



    /**
     * Unzip a file to the specified destination directory
     *
     * @param zipFile The zip file to unzip
     * @param destDirectory The directory to unzip the zip file into
     * @param destDirCanonicalPath Canonical path of the destination, entries outside it stop the extraction
     * @return the paths of the extracted entries
     * @throws IOException
     */
    public static List<String> unzip(File zipFile, File destDirectory, String destDirCanonicalPath) throws IOException {
        final int BUFFER_SIZE = 8*1024;
        BufferedInputStream in = null;
        ZipInputStream zin = null;

        List<String> paths = new ArrayList<String>();

        try {

            in = new BufferedInputStream(new FileInputStream(zipFile));
            zin = new ZipInputStream(in);

            ZipEntry e = null;
            while ((e = zin.getNextEntry()) != null) {

                // The entry is written under destDirectory, while the check below uses
                // destDirCanonicalPath. Both must name the same directory, as the callers in this
                // class ensure by passing a File and its canonical path.
                File file = new File(destDirectory, e.getName());

                // getCanonicalPath resolves ".." and links. With a destination of "/data/x", an
                // entry "../y" resolves to "/data/y", which fails the test below.
                String canonicalPath = new File(destDirCanonicalPath, e.getName()).getCanonicalPath();
                // The trailing separator stops a sibling such as "/data/xy/z" from matching a
                // destination "/data/x".
                String destPrefix = destDirCanonicalPath.endsWith(File.separator)
                        ? destDirCanonicalPath : destDirCanonicalPath + File.separator;
                boolean stringBegins = canonicalPath.equals(destDirCanonicalPath)
                        || canonicalPath.startsWith(destPrefix);
                if(!stringBegins) {
                    // Stops the whole extraction rather than skipping the entry, and returns
                    // normally with the paths written so far. Callers cannot tell this apart from
                    // a complete extraction.
                    return paths;
                }

                // Crear directorio si es necesario, ya sea raiz o dentro del zip estructura de directorios
                File parentToEnsure = e.isDirectory() ? file : file.getParentFile();
                if (!parentToEnsure.isDirectory() && !parentToEnsure.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + parentToEnsure.getAbsolutePath());
                }

                // Directory entries are added as well as files, so the list mixes both.
                paths.add(file.getPath());

                if (!e.isDirectory()) {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int count;
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the archive. The outer loop then moves to the next entry.
                        while ((count = zin.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the buffered and file streams beneath it,
            // including when an exception is propagating.
            if (zin != null) {
                zin.close();
            }
        }

        return paths;
    }


    /**
     * Copies the content at a URI to a file path, overwriting it. An I/O error is only printed, so
     * a failed copy can leave the target file partly written.
     */
    public static void copyFileUriDe_Vers(Context context, Uri dePath, String verPath){
        InputStream is;
        OutputStream os;
        int bufferSize = 8192;
        try
        {
            is = context.getContentResolver().openInputStream(dePath);
            os = new FileOutputStream(verPath);
            byte[] data = new byte[bufferSize];
            int len = 0;
            while ((len = is.read(data, 0, bufferSize)) > 0)
            {
                os.write(data, 0, len);
            }
            os.flush();
            os.close();
            is.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Same chunked copy as copyFileUriDe_Vers, but it reads from a file path and logs the failure
     * before printing it.
     */
    public static void copyFileDeVers(Context context, String dePath, String verPath){
        InputStream is;
        OutputStream os;
        int bufferSize = 8192;
        try
        {
            File f = new File(dePath);
            is = new FileInputStream(f);
            os = new FileOutputStream(verPath);
            byte[] data = new byte[bufferSize];
            int len = 0;
            while ((len = is.read(data, 0, bufferSize)) > 0)
            {
                os.write(data, 0, len);
            }
            os.flush();
            os.close();
            is.close();

        }
        catch (IOException e)
        {
            Log.d(ActivitePrincipale.TAG, TAG + "Failed to open file", e);
            e.printStackTrace();
        }

    }

    /**
     * Root of the app-specific external files dir. It is the directory copyAssetFile writes into
     * and the unzip helpers read from.
     */
    String getExternalPath(){
        return myContext.getExternalFilesDir( null ).getPath();
    }

    String getNomFichierLemmes(){
        return "greek_lemmata3.txt";
    }

    String getNomFichierLemmesSupp(){
        return "greek_lemmata45.txt";
    }

    /**
     * The flag is set only when copyAssetFile succeeds, so a failed copy is tried again on the
     * next call.
     */
    void copieFichierLemmes(GestionSettings controleurSettings){
        Log.d(ActivitePrincipale.TAG, "a copie lemmes ? " + controleurSettings.aCopieFichierLemmes());

        if (!controleurSettings.aCopieFichierLemmes()) {
            if (!copyAssetFile(myContext, getNomFichierLemmes())) return;
            Log.d(ActivitePrincipale.TAG, "a copie lemmes");
            controleurSettings.setAcopieFichierLemmes();
        }
    }

    String getNomFichierLSG_FTS(){
        return "LSG_DEF_FTS.txt";
    }

    /**
     * Follows the same once-only pattern as copieFichierLemmes, using its own Liddell flag and
     * asset name.
     */
    void copieFichierFTS_Liddell(GestionSettings controleurSettings){

        if (!controleurSettings.aCopieFichierFTS_Liddell()){
            if (!copyAssetFile(myContext,getNomFichierLSG_FTS())) return;
            Log.d(ActivitePrincipale.TAG, "a copie FTS Liddell");
            controleurSettings.setAcopieFichierFTS_Liddell();
        }

    }

    String getNomFichierFTS_Bailly(){
        return "BD_FTS.txt";
    }
    /**
     * Follows the same once-only pattern as copieFichierLemmes, using the Bailly flag and asset
     * name.
     */
    void copieFichierFTS_Bailly(GestionSettings controleurSettings) {
        if (!controleurSettings.aCopieFichierFTS_Bailly()) {
            if (!copyAssetFile(myContext, getNomFichierFTS_Bailly())) return;
            Log.d(ActivitePrincipale.TAG, "a copie FTS Bailly");
            controleurSettings.setAcopieFichierFTS_Bailly();
        }
    }

    /**
     * Expects "greek_lemmata3.txt.zip" in the external files dir and extracts it beside itself.
     * The archive is deleted only when unzip returns without throwing. The flag is set even when
     * no archive was found, but not when unzip throws, so the next call extracts it again.
     */
    void unzippeFichierLemmes(GestionSettings controleurSettings){

        if (!controleurSettings.aDezippeFichierLemmes()){

            String path = getExternalPath();
            File fichierZippeLemmes = new File(path + File.separator + getNomFichierLemmes()+".zip");

            if(fichierZippeLemmes.exists()){
                try {
                    File destDirectory = new File(path);
                    unzip(fichierZippeLemmes, new File(path), destDirectory.getCanonicalPath());
                    fichierZippeLemmes.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            Log.d(ActivitePrincipale.TAG, "a unzippe lemmes");

            controleurSettings.setAunzippeFichierLemmes();
        }
    }

    /**
     * Works like unzippeFichierLemmes, but for "LSG_DEF_FTS.txt.zip" with its own flag. An
     * extraction that stops early on an entry outside the directory still returns normally, so the
     * archive is deleted and the flag set.
     */
    void unzippeFichierFTS_Liddell(GestionSettings controleurSettings){

        if (!controleurSettings.aDezippeFichierFTS_Liddell()){

            String path = getExternalPath();
            File fichierZippeFTS_liddell = new File(path + File.separator + getNomFichierLSG_FTS()+".zip");

            if(fichierZippeFTS_liddell.exists()){
                try {
                    File destDirectory = new File(path);
                    unzip(fichierZippeFTS_liddell, new File(path), destDirectory.getCanonicalPath());
                    fichierZippeFTS_liddell.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            Log.d(ActivitePrincipale.TAG, "a unzippe FTS Liddell");

            controleurSettings.setAunzippeFichierFTS_Liddell();
        }
    }

    /**
     * Works like unzippeFichierLemmes, but for "BD_FTS.txt.zip" with the Bailly full-text flag.
     */
    void unzippeFichierFTS_Bailly(GestionSettings controleurSettings){

        if (!controleurSettings.aDezippeFichierFTS_Bailly()){

            String path = getExternalPath();
            File fichierZippeFTS_bailly = new File(path + File.separator + getNomFichierFTS_Bailly()+".zip");

            if(fichierZippeFTS_bailly.exists()){
                try {
                    File destDirectory = new File(path);
                    unzip(fichierZippeFTS_bailly, new File(path), destDirectory.getCanonicalPath());
                    fichierZippeFTS_bailly.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            Log.d(ActivitePrincipale.TAG, "a unzippe FTS Bailly");

            controleurSettings.setAunzippeFichierFTS_Bailly();
        }
    }

    /**
     * Takes the file name from the URI's document name and looks for a file with that name already
     * in the external files dir. It extracts that file there, neither deleting the archive nor
     * setting a flag. Returns the extracted paths, or an empty list when the file is absent or
     * unzip throws, because addAll runs only after unzip returns.
     */
    List<String> unzippeFichierBailly(Uri uri){
        List<String> fichiers = new ArrayList<>();

        DocumentFile uriFile = DocumentFile.fromSingleUri(myContext,uri);
        String nomFichierBouquin = uriFile.getName();
        String path = getExternalPath();

        File fichierZipBailly = new File(path + File.separator + nomFichierBouquin);

        if(fichierZipBailly.exists()){

            try {
                File destDirectory = new File(path);
                fichiers.addAll(unzip(fichierZipBailly, new File(path), destDirectory.getCanonicalPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        Log.d(ActivitePrincipale.TAG, "a unzippe Bailly");
        return fichiers;
    }

    // extrait une archive chiffrée des assets vers le dossier des bases de données
    public static void copyAssetZipPwDatabase(Context context, String assetName, boolean forceCopy) {

        File dbPath = context.getDatabasePath(assetName);
        Log.d(ActivitePrincipale.TAG, TAG + "bon path : " + dbPath);


        // The check looks at the database path named after the asset itself. With forceCopy false
        // and that file present, nothing is extracted.
        if (dbPath.exists() && !forceCopy) {
            return;
        }

        dbPath.getParentFile().mkdirs();
        AssetManager assetManager = context.getAssets();
        InputStream is;
        OutputStream os;
        int bufferSize = 4096;
        try
        {
            is = assetManager.open(assetName);

            byte[] data = new byte[bufferSize];
            int len;
            // The char array is the archive password given to zip4j's stream, which decrypts each
            // entry as it is read.
            final char[] password = "ZIP_PASSWORD_PLACEHOLDER".toCharArray();

            net.lingala.zip4j.io.inputstream.ZipInputStream zipStream = new net.lingala.zip4j.io.inputstream.ZipInputStream(is,password);
            LocalFileHeader entry;
            while ((entry = zipStream.getNextEntry()) !=null) {
                Log.d(ActivitePrincipale.TAG, "zip : " + entry.getFileName());
                // Each entry is written into the databases directory under its own entry name,
                // replacing any file already there.
                File extractedFile = context.getDatabasePath(entry.getFileName());
                os = new FileOutputStream(extractedFile);
                // zip4j's read returns -1 at the end of the current entry, after which
                // getNextEntry moves on.
                while ((len = zipStream.read(data)) != -1) {
                    os.write(data, 0, len);
                }

                os.flush();
                os.close();
            }
            is.close();

        }
        catch (IOException e)
        {
            Log.d(ActivitePrincipale.TAG, TAG + "Failed to open file", e);
            e.printStackTrace();
        }

    }

    public void copyAssetZipPw(Context context, String assetName){
        // getExternalFilesDir with a type argument also creates a subdirectory named after the
        // asset. The returned File is only logged, and entries are written elsewhere.
        File dbPath = context.getExternalFilesDir(assetName);
        Log.d(ActivitePrincipale.TAG, TAG + "bon path : " + dbPath);

        AssetManager assetManager = context.getAssets();
        InputStream is;
        OutputStream os;
        int bufferSize = 4096;
        try
        {
            is = assetManager.open(assetName);

            byte[] data = new byte[bufferSize];
            int len;
            final char[] password = "ZIP_PASSWORD_PLACEHOLDER_2".toCharArray();

            net.lingala.zip4j.io.inputstream.ZipInputStream zipStream = new net.lingala.zip4j.io.inputstream.ZipInputStream(is,password);
            LocalFileHeader entry;
            while ((entry = zipStream.getNextEntry()) !=null) {
                Log.d(ActivitePrincipale.TAG, "zip : " + entry.getFileName());
                // Entries go to the root of the app-specific external dir under their own names,
                // overwriting earlier copies.
                File extractedFile = context.getExternalFilesDir(null);
                extractedFile = new File(extractedFile, entry.getFileName());
                os = new FileOutputStream(extractedFile);
                while ((len = zipStream.read(data)) != -1) {
                    os.write(data, 0, len);
                }

                os.flush();
                os.close();
            }
            is.close();

        }
        catch (IOException e)
        {
            Log.d(ActivitePrincipale.TAG, TAG + "Failed to open file", e);
            e.printStackTrace();
        }

    }

}

/*
 * End-to-end Robolectric tests of the Bailly dictionary. Tests build StarDict .ifo, .idx and
 * either a plain .dict or a dictzip .dict.dz in memory, zip them, serve the zip through a
 * registered content URI, and have the activity install it. They check the user-database tables
 * and the settings flags, the definitions shown in each order, French full-text search,
 * uninstalling, and a zip with no Bailly. The lower tests call StarDictKotlin and
 * StarDictIndexParser directly on temporary files. Every app-level test depends on the static
 * resets in @Before and on demarre letting the app's startup work finish first.
 */
package com.sylebex.dcad.projetgrec2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import StarDict.StarDictIndex;
import StarDict.StarDictIndexParser;
import StarDict.StarDictKotlin;

/** Issue 4: the Bailly dictionary installed from a zip, shown beside Liddell-Scott, searched in French, uninstalled. */
@RunWith(RobolectricTestRunner.class)
public class BaillyTest {
    /**
     * Word and definition pairs; the .idx and .dict built from them keep this order. In UTF-8 the
     * definitions take 24, 18 and 10 bytes, giving offsets 0, 24 and 42.
     */
    static final String[] MOTS = {"λόγος", "parole, discours, raison", "λύω", "délier, détacher", "ἀγαθός", "bon, brave"};
    /**
     * wordcount matches the three words; sametypesequence=m means each entry's data is a single
     * text field without a type byte.
     */
    static final String IFO = "StarDict's dict ifo file\nversion=2.4.2\nwordcount=3\nbookname=Bailly 2020\nauthor=A. Bailly\nlicense=CC BY-NC-SA\nsametypesequence=m\n";

    ActivitePrincipale act;
    GestionSettings gs;
    BaseDict_User user;

    /** Process singletons (the user database helper, the view models' factory) keep the app of an earlier test. */
    @Before
    public void nouvelleApplication() {
        // Clearing these statics makes the next activity build fresh instances for the current
        // test's application.
        ReflectionHelpers.setStaticField(BaseDict_User_Helper.class, "instance", null);
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    static void attends(BooleanSupplier ok) {
        // Polls up to 500 times, about ten seconds, running the main looper between 20 ms sleeps
        // so background work can post back. It does not fail on timeout; callers assert
        // afterwards.
        for (int i = 0; i < 500 && !ok.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and lets its own data check and install end (it writes the user database version last). */
    void demarre(boolean complet) throws Exception {
        Robolectric.setupContentProvider(DocumentsTest.Docs.class, "docs.test");
        // the app takes every .ifo whose path holds "Bailly": this test's own folder (named after the class) must not
        ReflectionHelpers.setStaticField(ShadowEnvironment.class, "EXTERNAL_FILES_DIR", Files.createTempDirectory("ext"));
        gs = new GestionSettings(RuntimeEnvironment.getApplication());
        // The full version must be set before the activity starts.
        if (complet) gs.setVersionComplete();
        act = Robolectric.buildActivity(ActivitePrincipale.class).setup().get();
        user = new BaseDict_User(act);
        // The app writes version 2 last, so reaching it means its own setup is over.
        attends(() -> gs.getVersionUserDatabase() == 2);
    }

    /** .idx records: word, 0, offset and size (u32 big-endian), for the .dict made of the definitions in turn. */
    static byte[] idx(String... motsDefs) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        int off = 0;
        for (int i = 0; i < motsDefs.length; i += 2) {
            // The size counts UTF-8 bytes, not characters: "délier, détacher" has 16 characters
            // but is 18 bytes.
            int n = motsDefs[i + 1].getBytes(StandardCharsets.UTF_8).length;
            d.write(motsDefs[i].getBytes(StandardCharsets.UTF_8));
            d.write(0);
            // DataOutputStream.writeInt writes big-endian, as the .idx format requires.
            d.writeInt(off);
            d.writeInt(n);
            off += n;
        }
        return b.toByteArray();
    }

    /** dictzip: one chunk, its RA table in the gzip extra field. */
    static byte[] dictzip(byte[] data) {
        // nowrap=true produces raw deflate without a zlib wrapper, as the gzip body needs.
        Deflater deflater = new Deflater(9, true);
        deflater.setInput(data);
        deflater.finish();
        byte[] corps = new byte[data.length + 64];
        int n = deflater.deflate(corps);
        // The gzip header has flag 4 (FEXTRA), then XLEN 12 and an "RA" subfield of 8 bytes:
        // version 1, chunk length, one chunk, and its compressed size. Each is 16-bit
        // little-endian, so data.length and n must stay below 65536.
        byte[] tete = {0x1f, (byte) 0x8b, 8, 4, 0, 0, 0, 0, 0, 3, 12, 0, 'R', 'A', 8, 0, 1, 0,
                (byte) data.length, (byte) (data.length >> 8), 1, 0, (byte) n, (byte) (n >> 8)};
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(tete, 0, tete.length);
        f.write(corps, 0, n);
        return f.toByteArray();
    }

    /** The user picks the zip (built in the picker's folder) and the activity installs it. */
    void installe(String nom, String... fichiersContenus) throws Exception {
        File zip = new File(act.getCacheDir(), nom);
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < fichiersContenus.length; i += 2) {
                z.putNextEntry(new ZipEntry(fichiersContenus[i]));
                String c = fichiersContenus[i + 1];
                // The markers "idx" and "dz" are replaced by the generated .idx and dictzip bytes;
                // any other content is written as UTF-8 text.
                z.write(c.startsWith("idx") ? idx(MOTS) : c.startsWith("dz") ? dictzip(dict()) : c.getBytes(StandardCharsets.UTF_8));
            }
        }
        Uri uri = Uri.parse("content://docs.test/" + nom);
        // the provider's file descriptor cannot be closed under Robolectric on Java 17: the zip's bytes are served directly
        shadowOf(act.getContentResolver()).registerInputStream(uri, new FileInputStream(zip));
        // Returns before the install finishes; callers wait for its toast or progress state.
        act.installeDictionnaire(uri);
    }

    static byte[] dict() {
        // The three definitions in MOTS order, matching the offsets that idx(MOTS) writes.
        return (MOTS[1] + MOTS[3] + MOTS[5]).getBytes(StandardCharsets.UTF_8);
    }

    void installeBailly(boolean dz) throws Exception {
        // The folder and files hold "Bailly" in their path, which the app uses to find the .ifo.
        installe("Bailly2020.zip", "Bailly2020/Bailly2020.ifo", IFO, "Bailly2020/Bailly2020.idx", "idx",
                dz ? "Bailly2020/Bailly2020.dict.dz" : "Bailly2020/Bailly2020.dict", dz ? "dz" : new String(dict(), StandardCharsets.UTF_8));
        String msg = act.getString(R.string.dict_installed_msg);
        attends(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
    }

    List<String> lignes(String sql) {
        List<String> l = new ArrayList<>();
        Cursor c = user.getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            StringBuilder s = new StringBuilder();
            // Columns are joined with "|", for example "λόγος|0|24".
            for (int i = 0; i < c.getColumnCount(); i++) s.append(i > 0 ? "|" : "").append(c.getString(i));
            l.add(s.toString());
        }
        c.close();
        return l;
    }

    FragmentDictView onglet() {
        return (FragmentDictView) act.getSupportFragmentManager().findFragmentByTag("f0");
    }

    static String page(FragmentDictView f) {
        // Empty until a page has been loaded.
        return shadowOf(f.myWebView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(f.myWebView).getLastLoadDataWithBaseURL().data;
    }

    /** Whether the process still holds the file open (Linux /proc). */
    static boolean ouvert(File f) throws Exception {
        // Uses the canonical path because /proc/self/fd entries are symbolic links to resolved
        // paths; Linux only.
        java.nio.file.Path chemin = f.getCanonicalFile().toPath();
        try (java.util.stream.Stream<java.nio.file.Path> fds = Files.list(java.nio.file.Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> { try { return Files.readSymbolicLink(fd).equals(chemin); } catch (Exception e) { return false; } });
        }
    }

    static void touche(ListView l, BooleanSupplier ok) {
        // Clicks position 0 with no row view, which is enough for the item-click listener.
        l.performItemClick(null, 0, 0);
        attends(ok);
        assertTrue(ok.getAsBoolean());
    }

    // job 1: install from a zip with a plain .dict: toast, tables, flags
    @Test
    public void installeDepuisUnZip() throws Exception {
        demarre(false);
        installeBailly(false);
        // The offsets and sizes follow the byte lengths worked out for MOTS.
        assertEquals(Arrays.asList("λόγος|0|24", "λύω|24|18", "ἀγαθός|42|10"), lignes("select mot, offset, size from Bailly"));
        String ifo = new File(act.getExternalFilesDir(null), "Bailly2020/Bailly2020.ifo").getPath();
        // nomFichier is the .ifo path under the external files folder.
        assertEquals(Arrays.asList("Bailly 2020|A. Bailly|CC BY-NC-SA|" + ifo), lignes("select nom, auteur, licence, nomFichier from listeDict"));
        assertTrue(lignes("select mot from BaillyInd").contains("λόγος"));
        assertTrue(gs.aInstalleBailly() && gs.aInstalleFTS_Bailly());
        // Once installed, the Bailly is placed after Liddell ("LB").
        assertEquals("LB", gs.getOrdreDicts());
    }

    // job 2: λόγος tapped shows both definitions in the order chosen (.dict.dz); the analysis shows the Bailly too
    @Test
    public void definitionsDansLOrdreChoisi() throws Exception {
        demarre(true);
        installeBailly(true);
        FragmentDictView f = onglet();
        // The unaccented query should find exactly the one entry.
        f.barreRecherche.setQuery("λογος", false);
        attends(() -> f.listViewMots.getAdapter() != null && f.listViewMots.getAdapter().getCount() == 1);
        String lid = "computation, reckoning", bai = "parole, discours, raison";
        for (String ordre : new String[]{"LB", "BL", "L", "B"}) {
            gs.setOrdreDicts(ordre);
            touche(f.listViewMots, () -> {
                int l = page(f).indexOf(lid), b = page(f).indexOf(bai);
                // A single-dictionary order must leave the other definition out (index -1); the
                // two-letter orders compare positions.
                return ordre.equals("LB") ? 0 <= l && l < b : ordre.equals("BL") ? 0 <= b && b < l
                        : ordre.equals("L") ? l >= 0 && b < 0 : b >= 0 && l < 0;
            });
        }
        gs.setOrdreDicts("LB");
        // a homograph of the lemma (same letters, other accent) stays out of its analysis
        SQLiteDatabase grec = new DB_BaseGrec(act).getWritableDatabase();
        grec.execSQL("INSERT INTO EntreesGR VALUES (99, 'n1099', 'lo=gos', 'logos', 'λῶγος', 'L')");
        grec.execSQL("INSERT INTO LiddellScottGreek (numString, motsimple, motFull, def) VALUES ('1099', 'logos', 'λῶγος', 'homograph')");
        // Submits an inflected form, whose analysis page shows "genitive" and should still carry
        // the Bailly definition.
        f.barreRecherche.setQuery("λογου", true);
        attends(() -> page(f).contains("genitive"));
        assertTrue(page(f).contains(bai));
        // The .dict.dz must not stay open after the reads.
        assertFalse(ouvert(new File(act.getExternalFilesDir(null), "Bailly2020/Bailly2020.dict.dz")));
        assertFalse(page(f).contains("homograph"));
    }

    // job 3: French full-text search finds λόγος by a word of its definition and shows it highlighted
    @Test
    public void rechercheEnFrancais() throws Exception {
        demarre(true);
        installeBailly(false);
        FragmentDictView f = onglet();
        // Two clicks step the search language to LANGUEFTS2.
        f.boutonLangue.performClick();
        f.boutonLangue.performClick();
        assertEquals(f.LANGUEFTS2, f.langueRecherche);
        f.barreRecherche.setQuery("discours", false);
        attends(() -> f.listViewMotsEN_FTS.getAdapter() != null && f.listViewMotsEN_FTS.getAdapter().getCount() > 0);
        // Only λόγος has "discours" in its definition.
        assertEquals(1, f.listViewMotsEN_FTS.getAdapter().getCount());
        assertEquals("λόγος", ((ResultatFTS) f.listViewMotsEN_FTS.getAdapter().getItem(0)).motsimple);
        touche(f.listViewMotsEN_FTS, () -> page(f).contains("<b>λόγος</b>, parole, <span class=\"highlight\">discours</span>, raison"));
        assertFalse(ouvert(new File(act.getExternalFilesDir(null), "Bailly2020/Bailly2020.dict")));
    }

    // job 4: uninstall leaves only Liddell-Scott
    @Test
    public void desinstallation() throws Exception {
        demarre(false);
        installeBailly(false);
        Flexions flexions = new Flexions(act);
        flexions.desinstalleBailly();
        assertFalse(user.testeExisteTable("Bailly") || user.testeExisteTable("BaillyInd"));
        assertTrue(lignes("select * from listeDict").isEmpty());
        // Uninstall empties the dictionary's folder.
        assertEquals(0, new File(act.getExternalFilesDir(null), "Bailly2020").list().length);
        assertFalse(gs.aInstalleBailly() || gs.aInstalleFTS_Bailly());
        EntreeGrec logos = flexions.getListeEntrees("logos").get(0);
        String def = flexions.trouveDef(logos, gs.getOrdreDicts());
        // Only the Liddell definition is left.
        assertTrue(def.contains("computation") && !def.contains("Bailly") && !def.contains("parole"));
    }

    // job 5: a zip without a Bailly .ifo installs nothing and says nothing
    @Test
    public void zipSansDictionnaireFrancais() throws Exception {
        demarre(false);
        // No path in this zip holds "Bailly", and its .dict is the single byte "x".
        installe("Pape.zip", "Pape/Pape.ifo", IFO, "Pape/Pape.idx", "idx", "Pape/Pape.dict", "x");
        String msg = act.getString(R.string.installe_bailly);
        // Done when the progress text reads installe_bailly and the progress layout is gone.
        attends(() -> msg.equals(act.tvProgress.getText().toString()) && act.linLayProgress.getVisibility() == View.GONE);
        assertEquals(View.GONE, act.linLayProgress.getVisibility());
        assertFalse(gs.aInstalleBailly() || gs.aInstalleFTS_Bailly() || user.testeExisteTable("BaillyInd"));
        assertNotEquals(act.getString(R.string.dict_installed_msg), ShadowToast.getTextOfLatestToast());
    }

    // ---- rules beneath ----

    StarDictKotlin dico(String ifo, byte[] idx, byte[] dict) throws Exception {
        // Writes B.ifo, B.idx and B.dict into a new temporary folder and loads them;
        // loadDictionary must succeed.
        File d = Files.createTempDirectory("qk").toFile();
        Files.write(new File(d, "B.ifo").toPath(), ifo.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(d, "B.idx").toPath(), idx);
        Files.write(new File(d, "B.dict").toPath(), dict);
        StarDictKotlin q = new StarDictKotlin(RuntimeEnvironment.getApplication(), new File(d, "B.ifo").getPath());
        assertTrue(q.loadDictionary());
        return q;
    }

    // .idx: UTF-8 word, NUL, offset and size as u32 big-endian; a record cut short at the end is dropped
    @Test
    public void lectureDesEnregistrementsIdx() throws Exception {
        byte[] cut = {(byte) 0xCE, (byte) 0xBB, 0, 0, 0};
        // One full record: a 10-byte word, NUL, offset bytes 1 2 3 4 (0x01020304 = 16909060) and
        // size bytes 0 0 1 0 (256). The cut record after it has only 2 of the 8 number bytes, so
        // only one row is expected.
        byte[] idx = {(byte) 0xCE, (byte) 0xBB, (byte) 0xCF, (byte) 0x8C, (byte) 0xCE, (byte) 0xB3, (byte) 0xCE, (byte) 0xBF, (byte) 0xCF, (byte) 0x82, 0,
                1, 2, 3, 4, 0, 0, 1, 0};
        byte[] tout = Arrays.copyOf(idx, idx.length + cut.length);
        System.arraycopy(cut, 0, tout, idx.length, cut.length);
        dico(IFO, tout, new byte[0]).installeStarDictBailly(new Handler(Looper.getMainLooper()), new ProgressBar(RuntimeEnvironment.getApplication()));
        user = new BaseDict_User(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("1|λόγος|16909060|256"), lignes("select * from Bailly"));
    }

    // sametypesequence=tm: the t-field and its NUL are skipped and the entry ends at its own size, also at the end of the file
    @Test
    public void entreeTmSArreteASaTaille() throws Exception {
        // "logos\0parole" is 12 bytes and "luw\0délier" is 11 bytes, so the second entry starts at
        // 12 and ends exactly at the end of the file.
        byte[] dict = ("logos\0parole" + "luw\0délier").getBytes(StandardCharsets.UTF_8);
        StarDictKotlin q = dico(IFO.replace("=m", "=tm"), new byte[0], dict);
        assertEquals("parole", q.getDefStarDict(0, 12));
        assertEquals("délier", q.getDefStarDict(12, 11));
        // The .dict must be closed after the reads.
        assertFalse(ouvert(new File(q.getM_infoFilePath().replace(".ifo", ".dict"))));
    }

    // StarDictIndexParser reads the whole .idx; words outside a..z are indexed, an absent or empty word gives null
    @Test
    public void indexLuJusquAuBout() throws Exception {
        // "1er" starts with a digit, outside a..z, and must still be indexed.
        List<String> motsDefs = new ArrayList<>(Arrays.asList("1er", "premier"));
        for (int i = 0; i < 100; i++) motsDefs.addAll(Arrays.asList(String.format("mot%03d", i), "def"));
        File f = File.createTempFile("Bailly", ".idx");
        Files.write(f.toPath(), idx(motsDefs.toArray(new String[0])));
        StarDictIndex index = new StarDictIndexParser().parse(f);
        // "premier" is 7 bytes and each "def" is 3, so mot099, the 100th mot, starts at 7 + 99 × 3
        // = 304.
        assertEquals(7 + 99 * 3, index.lookupWord("mot099").getMOffset());
        assertEquals(7, index.lookupWord("1er").getMLength());
        assertNull(index.lookupWord("2e"));
        assertNull(index.lookupWord(""));
    }
}

/*
 * Robolectric tests open the Texts tab, FragmentTextes on pager page 1 under tag "f1", and feed it
 * files through Docs. Docs is a content provider registered as "docs.test" that serves files from
 * the cache directory. `choisit` writes a file, asks the fragment to open the picker, and checks
 * for an ACTION_OPEN_DOCUMENT request. It then delivers the picked URI while the activity is
 * stopped and resumes it, as a return from the system picker would. The tests read the last HTML
 * or URL loaded into the text web view, and call the "channel" JavaScript interface as the page's
 * scripts would: page count, page labels and tapped words. The last group calls the fragment's
 * helpers directly: result handling, script insertion, touch and language.
 */
package com.sylebex.dcad.projetgrec2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Issue 6: the user's documents (html, txt, pdf, zip) picked in the Texts tab, and the look-up. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /** The system picker's side: serves the files of the cache dir with their display name. */
    public static class Docs extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Whatever columns are asked for, the cursor has one row holding the URI's last
            // segment as the display name.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{u.getLastPathSegment()});
            return c;
        }
        public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            // The last segment names a file in the cache directory, opened read-only.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), u.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * No MIME type is given, so the reader has only the display name to go on.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    ActivityController<ActivitePrincipale> ctrl;
    ActivitePrincipale act;
    FragmentTextes ft;

    @Before
    public void ouvreOngletTextes() {
        // The provider is registered before the activity starts, so the content URIs resolve when
        // the result arrives.
        Robolectric.setupContentProvider(Docs.class, "docs.test");
        ctrl = Robolectric.buildActivity(ActivitePrincipale.class).setup();
        act = ctrl.get();
        ((ViewPager2) act.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ft = (FragmentTextes) act.getSupportFragmentManager().findFragmentByTag("f1");
    }

    /** The user picks the file in the system picker; the tab then comes back to the front. */
    Uri choisit(String nom, String contenu) throws Exception {
        Files.write(new File(act.getCacheDir(), nom).toPath(), contenu.getBytes(StandardCharsets.UTF_8));
        Uri uri = Uri.parse("content://docs.test/" + nom);
        ft.ouvreDocuments();
        // Reading the next started activity removes it from the shadow's queue, so each call sees
        // its own request.
        Intent demande = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, demande.getAction());
        // The result arrives while the activity is stopped and is followed by start and resume.
        // The tab must handle the file across that return to the front.
        ctrl.pause().stop();
        shadowOf(act).receiveResult(demande, Activity.RESULT_OK, new Intent().setData(uri));
        ctrl.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return uri;
    }

    String page() {
        return shadowOf(ft.vueWebTxt).getLastLoadDataWithBaseURL().data;
    }

    Fragment_PDF.Channel_interface channel() {
        // This is the object the fragment registered under the name "channel".
        return (Fragment_PDF.Channel_interface) shadowOf(ft.vueWebTxt).getJavascriptInterface("channel");
    }

    @Test
    public void htmlEtTxtMontresAvecLeurTitre_zipVaAuDictionnaire() throws Exception {
        choisit("Jean.html", "<HTML><BODY><p>ἐν ἀρχῇ ἦν ὁ λόγος</p></BODY></HTML>");
        // The script tags are placed right after the body content, before the closing body tag.
        // The title is the file name without its extension.
        assertTrue(page().contains("<p>ἐν ἀρχῇ ἦν ὁ λόγος</p><script src="));
        assertTrue(page().contains("SelectTextScriptINSIDE2.js\"></script></body></html>"));
        assertEquals("Jean", ft.titreTexte.getText().toString());

        choisit("notes.txt", "καὶ ὁ λόγος\nσὰρξ ἐγένετο");
        // Each text line ends with a <BR> tag.
        assertTrue(page().contains("καὶ ὁ λόγος<BR>\nσὰρξ ἐγένετο<BR>"));
        assertTrue(page().contains("SelectTextScriptINSIDE2.js"));
        assertEquals("notes", ft.titreTexte.getText().toString());

        // By default the activity itself receives picked archives. Replacing the listener records
        // the call instead of running an install.
        assertSame(act, ft.installeListener);
        List<Uri> installes = new ArrayList<>();
        ft.installeListener = installes::add;
        // A .zip file goes to the install listener and not to the web view; the content "PK" only
        // stands in for the file's bytes.
        Uri zip = choisit("Bailly.zip", "PK");
        assertEquals(Collections.singletonList(zip), installes);
    }

    @Test
    public void pdfServiParLeViewerEtPages() throws Exception {
        // The PDF is a minimal document with an empty page tree.
        String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
        choisit("cours.pdf", pdf);
        WebView vue = ft.vueWebTxt;
        // The viewer page is loaded from the appassets host.
        assertEquals("https://appassets.androidplatform.net/assets/viewer.html", shadowOf(vue).getLastLoadedUrl());
        assertEquals("cours", ft.titreTexte.getText().toString());

        // A request for placeholder.pdf is answered with the picked file's bytes, typed as a PDF.
        WebResourceResponse rep = shadowOf(vue).getWebViewClient().shouldInterceptRequest(vue,
                requete("https://appassets.androidplatform.net/assets/placeholder.pdf"));
        assertEquals("application/pdf", rep.getMimeType());
        assertEquals(pdf, lit(rep.getData()));

        // The page reports three pages, the fragment starts on page 1, and the button label
        // becomes "1/3".
        channel().setNumPages(3);
        assertEquals(1, channel().getPage());
        attendsLibelle("1/3");
        ft.bdroit.performClick();
        assertEquals(2, ft.mPage);
        assertEquals("onRenderPage(0)", shadowOf(vue).getLastEvaluatedJavascript());
        ft.bgauche.performClick();
        assertEquals(1, ft.mPage);

        ft.blangue.performClick();
        AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) ((FrameLayout) shadowOf(choix).getView()).getChildAt(0)).setValue(3);
        choix.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ft.mPage);
        // The page's read of the current page refreshes the label to "3/3".
        channel().getPage();
        attendsLibelle("3/3");
        // each label the page asks for leaves no thread behind
        int fils = Thread.activeCount();
        // Twenty label requests in a row: the last one, "2/3", must win.
        for (int i = 0; i < 20; i++) channel().getPages(2, 3);
        attendsLibelle("2/3");
        // The loop waits up to about five seconds for the label threads to end.
        for (int i = 0; i < 500 && Thread.activeCount() > fils; i++) Thread.sleep(10);
        assertTrue(Thread.activeCount() <= fils);  // an earlier label's thread may end meanwhile
    }

    @Test
    public void motGrecTapeOuvreLaFenetre_achatOuAnalyse() throws Exception {
        choisit("notes.txt", "ἐν ἀρχῇ ἦν ὁ λόγος");
        // This is the call the page makes when a Greek word is tapped.
        channel().getText("λόγος");
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String html = shadowOf((WebView) popup.getContentView()).getLastLoadDataWithBaseURL().data;
        // The base version shows the purchase message in the popup instead of an analysis.
        assertTrue(html.contains(act.getString(R.string.msg_search_unsuccessfull_buy)));

        // full version: the lemma tables are installed, then the lemma and its analysis are shown
        GestionSettings gs = new GestionSettings(act);
        gs.setVersionComplete();
        // The installs start directly, without restarting the activity.
        act.lanceInstalleBases();
        // The loop waits up to 600 rounds of 100 ms, about one minute, for the lemma tables.
        for (int i = 0; i < 600 && !gs.aInstalleLemmes(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        channel().getText("λόγος");
        shadowOf(Looper.getMainLooper()).idle();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        html = shadowOf((WebView) popup.getContentView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("verbal noun of") && html.contains("nominative masculine singular"));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void nomDUnFichierSansNomDeDocument() throws Exception {
        File f = new File(act.getCacheDir(), "lettre.html");
        Files.write(f.toPath(), "<p>χαῖρε</p>".getBytes(StandardCharsets.UTF_8));
        // a file: URI has no DocumentFile name: its path gives the type
        ft.recupereResultat(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(f.getPath(), ft.pathFichierCourant);
        assertEquals(3, ft.typeFichier);
    }

    @Test
    public void insertionDesScripts() {
        ft.chargeHtmlString("<p>λόγος</p>", "a.html", "utf-8", false);
        assertTrue(page().startsWith("<p>λόγος</p><script src="));
        // Exactly two script tags are inserted.
        assertEquals(2, page().split("<script").length - 1);
        // "< /body>" with a space does not count as a closing body tag, so the scripts are
        // appended at the very end.
        ft.chargeHtmlString("<p>λόγος</p>< /body>", "a.html", "utf-8", false);
        assertTrue(page().endsWith("SelectTextScriptINSIDE2.js\"></script>< /body>"));
    }

    @Test
    public void reglesDuToucherEtDeLaLangue() {
        // A touch-down at (5, 5) makes the fragment run a script that ends with unhighlight().
        ft.onTouch(ft.vueWebTxt, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(shadowOf(ft.vueWebTxt).getLastEvaluatedJavascript().endsWith("return false; }unhighlight();"));
        // a word of the translation shown is not looked up
        ft.setLangue(ft.LANGUE_TRADUCTION);
        channel().getText("word");
        shadowOf(Looper.getMainLooper()).idle();
        // No popup is opened for a word tapped while the translation language is set.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    void attendsLibelle(String libelle) throws InterruptedException {
        // The loop polls up to 100 rounds of 10 ms, then asserts, so a timeout shows the actual
        // label.
        for (int i = 0; i < 100 && !libelle.equals(ft.blangue.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(libelle, ft.blangue.getText().toString());
    }

    static String lit(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at the end of the stream. The loop stops on any non-positive count.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("UTF-8");
    }

    static WebResourceRequest requete(String url) {
        // Only the URL matters to the interceptor; the other methods return fixed values.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}

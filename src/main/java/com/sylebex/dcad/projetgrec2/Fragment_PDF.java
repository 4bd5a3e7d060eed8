/*
 * Shows a PDF in the base class's web view by loading a bundled viewer page and giving its
 * JavaScript a bridge object to this fragment's state. The page reads the page number, zoom,
 * rotation and top inset through the bridge, and it reports back page counts and text. The zoom,
 * rotation and page-jump methods change those fields and then ask the page to redraw through
 * onRenderPage. Page positions from the page are shown in blangue on the main thread. uriCourante
 * must be set before loadPdf, which opens a stream on it and then loads the viewer page.
 */
package com.sylebex.dcad.projetgrec2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fragment_PDF  extends FragmentTextes_Base {


    /**
     * Holds the last text from the page that was neither empty nor "X".
     */
    String		ancienTexte = "";
    String nbPagePDF = "";


    /**
     * Read only by loadPdf, so it must point at the document before loadPdf is called.
     */
    Uri uriCourante = null;

    private Uri mUri;
    private static final int ACTION_OPEN_DOCUMENT_REQUEST_CODE = 1;
    private static final String STATE_URI = "uri";
    private static final String STATE_PAGE = "page";
    private static final String STATE_DOCUMENT_ORIENTATION_DEGREES =
            "documentOrientationDegrees";
    private static final String STATE_ZOOM_RATIO = "zoomRatio";
    private static final String KEY_PROPERTIES = "properties";
    private static final int PADDING = 10;
     /**
      * Current page handed to the viewer by getPage; onJumpToPageInDocument only stores values
      * from 1 to mNumPages.
      */
     public int mPage;
    private int mDocumentOrientationDegrees;
    /**
     * Starts at 1; zoomIn and zoomOut keep it between MIN_ZOOM_RATIO and MAX_ZOOM_RATIO.
     */
    private float mZoomRatio = 1;
    /**
     * Set by the page through setNumPages; it is the upper bound for page jumps and the picker.
     */
    public int mNumPages;
    InputStream mInputStream;

    int typeFichier = 0;

    final int TYPE_LISTE_AUTEURS = 0;
    final int TYPE_TEXTEAUTEUR = 1;
    final int TYPE_TEXTEAUTEUR_CHAPITRES = 2;
    final int TYPE_HTML = 3;
    final int TYPE_PDF = 4;
    final int TYPE_TXT = 5;
    final int TYPE_STARDICT = 6;
    final int TYPE_ZIP = 7;


    public void debug(final String message){
        Log.d(ActivitePrincipale.TAG, " fragPDF webappInt debug : "+message);

    }

    /**
     * Builds the label as "page/total", so page 3 of 12 gives "3/12". Bridge methods reach this
     * off the UI thread, so the view update goes through changePageTask.
     */
    public void recuperePages(final int page,final int  nbPages){


        nbPagePDF = page+"/"+nbPages;
        Log.d(ActivitePrincipale.TAG, " nb pages pdf : "+nbPagePDF);
        changePageTask(nbPagePDF);


    }

    private void changePageTask(String pages){
        // Each call makes its own single-thread executor, and the worker only posts to the main
        // looper, because blangue is a view and may only be touched on the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable(){
            public void run(){

                // the page label is updated on the main thread
                handler.post(new Runnable(){
                    public void run(){
                        blangue.setText(pages);
                    }
                });
            }
        });
        // The task already queued still runs, and the worker thread can end once it is done.
        executor.shutdown();

    }

    private void showPageNumber(){

    }


    /**
     * Denies each listed browser feature.
     */
    private static final String FEATURE_POLICY = "accelerometer 'none'; ambient-light-sensor "
            + "'none'; autoplay 'none'; camera 'none'; encrypted-media 'none'; fullscreen 'none'; "
            + "geolocation 'none'; gyroscope 'none'; magnetometer 'none'; microphone 'none'; "
            + "midi 'none'; payment 'none'; picture-in-picture 'none'; speaker 'none'; "
            + "sync-xhr 'none'; usb 'none'; vr 'none'";


    /**
     * Icon opacity for enabled and disabled menu items in enableDisableMenuItem.
     */
    private static final int ALPHA_HIGH = 255;
    private static final int ALPHA_LOW = 130;

    private static final float MAX_ZOOM_RATIO = 1.5f;
    private static final float MIN_ZOOM_RATIO = 0.5f;


    /**
     * Lets the page fetch only the one placeholder URL and load images from blob: or its own
     * origin. Scripts may come only from its own origin or the pdf.js resource.
     */
    private static final String CONTENT_SECURITY_POLICY = "default-src 'none';"
            + " form-action 'none'; connect-src https://localhost/placeholder.pdf;"
            + " img-src blob: 'self'; script-src 'self' 'resource://pdf.js'; style-src 'self'; "
            + "frame-ancestors 'none'; base-uri 'none'";

    private static final int STATE_LOADED = 1;
    private static final int STATE_END = 2;

     private int mDocumentState;


    private int windowInsetTop;
    List<CharSequence> mDocumentProperties;


/**
     *
     * class du javascript pour la page web
     *
     */
    class Channel_interface {

         /**
          * The page calls these bridge methods on a WebView background thread, not the UI thread.
          */
         @JavascriptInterface
        public int getWindowInsetTop() {
            return windowInsetTop;
        }

        @JavascriptInterface
        public int getPage() {
            // Each page query also refreshes the page label with the current values.
            recuperePages(mPage, mNumPages);
            return mPage;
        }

        @JavascriptInterface
        public float getZoomRatio() {
            return mZoomRatio;
        }

        @JavascriptInterface
        public int getDocumentOrientationDegrees() {
            return mDocumentOrientationDegrees;
        }

        @JavascriptInterface
        public void setNumPages(int numPages) {
            mNumPages = numPages;
        }

        @JavascriptInterface
        public void setDocumentProperties(String documentProperties) {
            // A call made while mDocumentProperties is non-null throws SecurityException back into
            // the bridge call.
            if (mDocumentProperties != null) {
                throw new SecurityException("mDocumentProperties not null");
            }
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PROPERTIES, documentProperties);
        }

        @JavascriptInterface
        public void getText(String content) {

            Log.d(ActivitePrincipale.TAG, "frag PDF get Text : "+content);

            // Skips empty text and the "X" value, so only other text reaches recupereTexte and
            // ancienTexte.
            if ((content.length() > 0) && (!content.equals("X"))) {
                recupereTexte(content);
                ancienTexte = content;
            }

        }

        @JavascriptInterface
        public void getPages(int paramPage, int paramNumPage) {
            recuperePages(paramPage,paramNumPage);
        }

        @JavascriptInterface
        public void debugJS(String content) {
            debug(content);
        }
        @JavascriptInterface
        public void getChapitre(int chap) {

            recupereChapitreCourant(chap);
        }

    }

    public void recupereChapitreCourant(final int chap)	{


    }

    public void recupereTexte(final String texte) {

    }

    void disableSaveFormData(WebSettings websettings) {
        websettings.setSaveFormData(false);
    }

    /**
     * The step code goes to the page's onRenderPage. Callers here pass 0 for page or rotation
     * changes, 1 for zoom end or keep-height zoom, and 2 for other zooms.
     */
    private void renderPage(int zoomStep) {
        vueWebTxt.evaluateJavascript("onRenderPage(" + zoomStep + ")", null);
    }

    private void documentOrientationChanged(int documentOrientationDegrees) {
        // Java's % keeps the sign of its left side, so the next step brings negatives into range.
        // Example: 270 + 180 = 450, and 450 % 360 = 90. Likewise 0 − 90 gives −90, and adding 360
        // gives 270.
        mDocumentOrientationDegrees = (mDocumentOrientationDegrees
                + documentOrientationDegrees) % 360;
        if (mDocumentOrientationDegrees < 0) {
            mDocumentOrientationDegrees += 360;
        }
        renderPage(0);
    }

    private void zoomIn(float zoomStep, boolean keepHeight) {
        // The ratio is capped, so 1.4 plus a step of 0.25 becomes 1.5. Once it is at 1.5, no
        // redraw is asked for.
        if (mZoomRatio < MAX_ZOOM_RATIO) {
            mZoomRatio = Math.min(mZoomRatio + zoomStep, MAX_ZOOM_RATIO);
            renderPage(keepHeight ? 1 : 2);
        }
    }

    private void zoomOut(float zoomStep, boolean keepHeight) {
        // This mirrors zoomIn: 0.6 minus 0.25 becomes 0.5, and at 0.5 nothing is redrawn.
        if (mZoomRatio > MIN_ZOOM_RATIO) {
            mZoomRatio = Math.max(mZoomRatio - zoomStep, MIN_ZOOM_RATIO);
            renderPage(keepHeight ? 1 : 2);
        }
    }

    private void zoomEnd() {
        renderPage(1);
    }

    /**
     * Both enables or disables the item and dims its icon, so the icon must not be null.
     */
    private static void enableDisableMenuItem(MenuItem menuItem, boolean enable) {
        if (enable) {
            menuItem.setEnabled(true);
            menuItem.getIcon().setAlpha(ALPHA_HIGH);
        } else {
            menuItem.setEnabled(false);
            menuItem.getIcon().setAlpha(ALPHA_LOW);
        }
    }

    public void onJumpToPageInDocument(int page) {
        // A page outside 1..mNumPages, or the page already shown, is ignored, so no redraw
        // happens.
        if ((page >= 1) && (page <= mNumPages) && (mPage != page)) {
            mPage = page;
            renderPage(0);
            showPageNumber();
        }
    }

    /**
     * Content is laid out behind the status and navigation bars, but both bars stay visible.
     */
    private void showSystemUi() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * Adds the immersive and hide flags to the layout flags of showSystemUi, so both bars are
     * hidden.
     */
    private void hideSystemUi() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Opens a dialog whose picker runs from 1 to mNumPages and starts at mPage. OK jumps to the
     * chosen page; Cancel does nothing.
     */
    void lanceNumberPicker() {


        final NumberPicker nPicker = new NumberPicker(getActivity());
        nPicker.setMinValue(1);
        nPicker.setMaxValue(mNumPages);
        nPicker.setValue(mPage);
        FrameLayout frameLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
        frameLayout.addView(nPicker, frameParams);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(frameLayout)
                    .setPositiveButton(
                                android.R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // Clearing focus makes the picker accept a typed number
                                        // before getValue reads it.
                                        nPicker.clearFocus();
                                        onJumpToPageInDocument(nPicker.getValue());
                                        blangue.setVisibility(View.VISIBLE);
                                    }
                                })
                    .setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
    }

    /**
     * ouverture du fichier PDF
     */
    void loadPdf() {

        // Closes any earlier stream before opening the new one. On IOException it returns at once,
        // so typeFichier and the loaded page stay as they were.
        try {
            // Close the current document.
            if (mInputStream != null) {
                mInputStream.close();
            }


            // Load the document.

            mInputStream = getActivity().getContentResolver().openInputStream(uriCourante);
        } catch (IOException e) {

            return;
        }

        // Show the viewer page.

        typeFichier = TYPE_PDF;
        // The viewer page is loaded only after the stream opened without error.
        vueWebTxt.loadUrl("https://appassets.androidplatform.net/assets/viewer.html");
    }

}

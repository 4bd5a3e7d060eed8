/*
 * Serves the WebView's resource requests and controls its navigation. Any request whose URL
 * contains "placeholder.pdf" gets a PDF stream from the listener, and every other request goes to
 * the asset loader. When a page finishes loading, the listener is told to scroll, and all link
 * navigation is blocked.
 */
package com.sylebex.dcad.projetgrec2;

import static com.sylebex.dcad.projetgrec2.ActivitePrincipale.TAG;

import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewClientCompat;

/**
 * Delivers the shouldInterceptRequest to the {@link WebViewAssetLoader}
 */
public class LocalContentWebViewClient extends WebViewClientCompat {

    private WebViewAssetLoader mAssetLoader;

    private String nomInterface = "channel";
    /**
     * Supplies the PDF stream and the scroll callback; it is used without a null check.
     */
    private FinChargeWebVueListener fcwListener;

    LocalContentWebViewClient(WebViewAssetLoader assetLoader, FinChargeWebVueListener fcwl ) {
        mAssetLoader = assetLoader;
        fcwListener=fcwl;
    }

    @Override
    @RequiresApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        String path = request.getUrl().getPath();
        Log.d(TAG, "resource request : " + path);
        if( path!=null ){
        // Matches anywhere in the path, so "/docs/placeholder.pdf" is served as a PDF.
        if ( path.contains("placeholder.pdf")) {
            // tentative de lecture du pdf
            return new WebResourceResponse("application/pdf", null, fcwListener.getInputStream());
        }}
       // A null path skips the PDF check and reaches the asset loader.
       return mAssetLoader.shouldInterceptRequest(request.getUrl());
    }

    @Override
    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if ( url!=null){
            if ( url.contains("placeholder.pdf") ) {
                // tentative de lecture du pdf
                return new WebResourceResponse("application/pdf", null, fcwListener.getInputStream());
            }
        }
        // Overload for platforms before API 21; it applies the same test to the whole URL string.
        return mAssetLoader.shouldInterceptRequest(Uri.parse(url));

    }




    @Override
    @RequiresApi(26)
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O &&  !detail.didCrash()) {
            Log.d(TAG, "System killed the WebView rendering process " +
                    "to reclaim memory. Recreating...");
            // Returning true reports the loss as handled, so the app process is not killed with
            // the renderer.
            return true;
        }

        Log.d(TAG, "The WebView rendering process crashed!");
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished( view, url);
        fcwListener.scrollWebVue() ;
    }

    @RequiresApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            WebResourceRequest request) {
        String valeurInterface = Uri.parse(request.getUrl().toString()).getHost();
        // gestion du changement interface
        if (valeurInterface.contains("menu")) {
            // "menu3" becomes "3", so the page runs cacheLangue(3); a non-numeric rest throws and
            // no script runs.
            String valeur = valeurInterface.replace("menu","");
            int id = 0;
            try {
                id = Integer.valueOf(valeur);
                String newJavascriptToken = "(function() {";
                newJavascriptToken += "cacheLangue(" + id + ");";
                newJavascriptToken += "})()";

                view.loadUrl("javascript:"+ newJavascriptToken );
            } catch (Exception e) {  }

        }

        // Always true, so the WebView never follows the link itself.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {

        return true;
    }

}

/*
 * Base fragment for showing texts in a WebView driven by JavaScript. A subclass inflates its
 * layout through inflateFragment, which captures the WebView with id webVueTextes, and the
 * navigation methods then call global functions of the loaded page.
 */
package com.sylebex.dcad.projetgrec2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class FragmentTextes_Base extends Fragment {

    Button bgauche; Button bdroit;
    Button blangue;
    WebView vueWebTxt;
    Context mContext;

    String LANGUE_GREC;
    String LANGUE_TRADUCTION;
    String langueSysteme= "EN";
    String langueAffiche= "Greek";

    // classe de fragment de base pour l'affichage javascript des textes

    String htmlbidon = "<html  <head></head> <body><div><p></p> </div></body></html>";

    /**
     * Needs the fragment attached to a context, since both getContext and getResources read from
     * it.
     */
    void initLangues() {
        LANGUE_GREC = getContext().getResources().getString(R.string.menu_textes_langue_gr);
        LANGUE_TRADUCTION = getContext().getResources().getString(R.string.menu_textes_langue_traduction);
        langueAffiche = getResources().getString(R.string.menu_textes_langue_gr);
        langueSysteme = getResources().getString(R.string.langue_courante);
    }

    protected View inflateFragment( int layoutId, LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate( layoutId, container, false);
        vueWebTxt= rootView.findViewById(R.id.webVueTextes);
        return rootView;
    }

    /**
     * inflateFragment must have run first so vueWebTxt is set; the null callback discards any
     * value the script returns.
     */
    void webViewEvalJS( String js ) {
        vueWebTxt.evaluateJavascript(js, null);
    }

    /**
     * For nb = 3, this evaluates (function() {cacheLangue(3)})().
     */
    public void changeChapitre(int nb) {
        webViewEvalJS("(function() {cacheLangue("+nb+")})()");
    }

    void enArriere() {
        webViewEvalJS("(function() {enArriere()})()");
    }

    void enAvant() {
        webViewEvalJS("(function() {enAvant()})()");
    }

    /**
     * The page function's return value is dropped by webViewEvalJS, so this method only triggers
     * the call.
     */
    void getChapitreCourant() {
        webViewEvalJS("(function() {getChapitreCourant()})()");
    }

}

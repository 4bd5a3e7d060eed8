/*
 * Drives the dictionary search screen: the search box feeds either a Greek headword list or a
 * full-text list for one of two translation dictionaries, and tapping a row or submitting a Greek
 * query shows an HTML page in a WebView. FragmentDictViewModel does the searching and publishes
 * entry lists and HTML through LiveData observed in onCreateView, so this fragment only pushes
 * search text and chosen entries into it. On phones the list and WebView share one area and are
 * swapped by slide animations; on tablets both stay visible. langueRecherche, isDefVisible and the
 * current entry carry state between callbacks, and onResume rebuilds the layout from them.
 */
package com.sylebex.dcad.projetgrec2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for clicks, list taps, query text, scrolling and closing; the
 * scroll and close callbacks do nothing, and onClose returns false so SearchView keeps its own
 * close behaviour.
 */
public class FragmentDictView extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, AbsListView.OnScrollListener, SearchView.OnCloseListener, View.OnFocusChangeListener {

    static final String TAG = "FragDictView ";

    /**
     * These defaults are replaced by localized resource strings in initString; the current mode is
     * always identified by comparing langueRecherche with these values using equals.
     */
    String LANGUEGREC = "Greek";
    String LANGUETRAD1 = "English";
    String LANGUETRAD2 = "French";
    /**
     * LANGUEFTS1 and LANGUETRAD1 are loaded from the same resource, as are LANGUEFTS2 and
     * LANGUETRAD2, so any string that matches a translation mode also matches the matching
     * full-text mode.
     */
    String LANGUEFTS1 = "English";
    String LANGUEFTS2 = "French";
    /**
     * The active search mode; every branch in the class chooses its list, animation and ViewModel
     * call by testing this string.
     */
    String langueRecherche = LANGUEGREC;

    ListView listViewMots, listViewMotsEN_FTS, listViewMotsEN_simple;
    Button boutonLangue, boutonNewCarte, boutonPoliceMoins, boutonPolicePlus;
    WebView myWebView;
    SearchView barreRecherche;

    DictAdapter mListMotsAdapter;
    ArrayList resultatsCourants;
    /**
     * Starts as an empty entry rather than null, so onResume can call getMot() before any row has
     * been tapped.
     */
    EntreeGrec entreeCourante = new EntreeGrec();
    /**
     * Stays null until a full-text row is tapped; onResume and rechargePolices check for null
     * before using it.
     */
    ResultatFTS resultatFTSCourant;

    float largeurFenetre = 0;
    /**
     * Both sizes default to 14 and are replaced from GestionSettings in onResume; list rows read
     * taillePoliceListes each time they are drawn.
     */
    int taillePoliceListes = 14;
    int taillePoliceTextes = 14;
    /**
     * Length in milliseconds of both the slide-out and slide-in animations used on phones.
     */
    long dureeAnimations = 600;

    private OnFragmentInteractionListener mListener;
    private FragmentDictViewModel mViewModel;

    /**
     * Set from the screen check in onCreateView; true keeps list and WebView visible side by side,
     * false swaps them with animations.
     */
    private boolean mTwoPane;
    /**
     * True when the definition or analysis page should be in front of the list on a phone;
     * onResume uses it to choose which view to restore.
     */
    private boolean isDefVisible = false;
    /**
     * Set by a Greek submit and cleared by a row tap, so rechargePolices knows whether to rebuild
     * the analysis page.
     */
    private boolean isAnalyse = false;
    /**
     * True between onStop and the end of onResume; while it is set, query-change callbacks leave
     * isDefVisible unchanged so the visible page can be restored.
     */
    private boolean aStoppe = false;

    /**
     * Cleared whenever the language changes or the list comes back; a non-empty value is reloaded
     * into the WebView in onResume.
     */
    String texteHtmlCourant = "";
    /**
     * Static, so the last query text outlives this fragment instance.
     */
    static String leTexte = "";
    /**
     * In Greek mode this holds the beta-code form produced by convertUnicode2Beta or built letter
     * by letter; in other modes it holds the raw query text.
     */
    String texteBarreRecherche = "";
    /**
     * Static, so the list position is shared across fragment instances; onCreateView scrolls to it
     * when it is positive.
     */
    static int indexRecherche;
    /**
     * The Greek Unicode form shown in the search box; empty means no conversion has happened yet,
     * which selects the whole-text branch in onQueryTextChange.
     */
    String texteBarreRechercheGREC = "";

    public FragmentDictView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(ActivitePrincipale.TAG, "FragDictView on createView");

        View lesVues = inflater.inflate(R.layout.activity_dictionnaire, container, false);
        // Uses the activity as the ViewModel owner, so searches and results survive a recreated
        // view and are shared with other fragments of the same activity.
        mViewModel = new ViewModelProvider(getActivity()).get(FragmentDictViewModel.class);

        // Runs before any language comparison so that langueRecherche and the LANGUE constants
        // hold the same localized strings.
        initString();
        mTwoPane = new StyleHtml().verifieEcranEstTablette(getActivity());

        barreRecherche = lesVues.findViewById(R.id.barreRecherche);
        // Keeps the search field expanded instead of collapsing it to an icon.
        barreRecherche.setIconifiedByDefault(false);
        barreRecherche.setOnQueryTextListener(this);

        myWebView = lesVues.findViewById(R.id.webDico);
        prepareWebVue();

        if (FragmentDictView.indexRecherche > 0)
        {
            ScrollToIndexRecherche(indexRecherche);
        }

        listViewMots = lesVues.findViewById(R.id.TableListeMots);
        listViewMots.setVisibility(View.VISIBLE);
        listViewMots.setOnItemClickListener(this);
        listViewMots.setOnScrollListener(this);

        listViewMotsEN_FTS = lesVues.findViewById(R.id.TableListeMotsEN_FTS);
        listViewMotsEN_FTS.setOnItemClickListener(this);
        listViewMotsEN_FTS.setOnScrollListener(this);
        // The screen starts in Greek mode, so only the Greek headword list is shown at first.
        listViewMotsEN_FTS.setVisibility(View.INVISIBLE);

        listViewMotsEN_simple = lesVues.findViewById(R.id.TableListeMotsEN);
        listViewMotsEN_simple.setVisibility(View.INVISIBLE);

        boutonLangue = lesVues.findViewById(R.id.boutonLangue);
        boutonLangue.setOnClickListener(this);
        boutonLangue.setText(getResources().getString(R.string.menu_textes_langue_gr));
        boutonNewCarte = lesVues.findViewById(R.id.boutonNewCarte);
        boutonNewCarte.setOnClickListener(this);
        // Tints the button background blue and keeps its shape drawable.
        boutonNewCarte.getBackground().setColorFilter(getResources().getColor(R.color.bleu), PorterDuff.Mode.SRC_ATOP);

        boutonPolicePlus = lesVues.findViewById(R.id.boutonPolicePlus);
        boutonPoliceMoins = lesVues.findViewById(R.id.boutonPoliceMoins);

        // On phones the WebView starts hidden behind the list, and tapping the search bar runs
        // revient to slide the list back.
        if (mTwoPane == false)
        {
            myWebView.setVisibility(View.INVISIBLE);
            barreRecherche.setOnClickListener(this);
        }

        // The font and new-card buttons stay hidden until a page is shown.
        boutonPoliceMoins.setVisibility(View.GONE);
        boutonPolicePlus.setVisibility(View.GONE);
        boutonNewCarte.setVisibility(View.GONE);

        isDefVisible = false;

        // Each new entry list gets a fresh DictAdapter, so the Greek list always reflects the
        // latest ViewModel search.
        mViewModel.getEntrees().observe(getViewLifecycleOwner(), entrees -> {
            DictAdapter adapter = new DictAdapter(getContext(), R.layout.list_row_texte, entrees);
            listViewMots.setAdapter(adapter);
        });

        // The definition, full-text and analysis results all load into the same WebView, so the
        // one that emits last is the one displayed.
        mViewModel.getHtmlStringResult().observe(getViewLifecycleOwner(), htmlString -> {
            myWebView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
        });

        mViewModel.getEntreesFTS().observe(getViewLifecycleOwner(), entrees -> {
            // The list font size is passed when the adapter is built, so a size change in settings
            // applies to full-text rows at the next search result.
            ListeEntreesAdapter adapter = new ListeEntreesAdapter(getContext(), R.layout.list_row_texte, entrees, taillePoliceListes);
            listViewMotsEN_FTS.setAdapter(adapter);
        });

        mViewModel.getFTSHtmlStringResult().observe(getViewLifecycleOwner(), htmlString -> {
            myWebView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
        });

        mViewModel.getHtmlAnalyseStringResult().observe(getViewLifecycleOwner(), htmlString -> {
            myWebView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
        });

        return lesVues;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initString() {

        // Loads the localized labels and resets the mode to Greek, so it must run before the views
        // or onResume read langueRecherche.
        LANGUEGREC = getResources().getString(R.string.menu_textes_langue_gr);
        LANGUETRAD1 = getResources().getString(R.string.menu_textes_langue_en);
        LANGUETRAD2 = getResources().getString(R.string.menu_textes_langue_fr);
        LANGUEFTS1 = getResources().getString(R.string.menu_textes_langue_en);
        LANGUEFTS2 = getResources().getString(R.string.menu_textes_langue_fr);
        langueRecherche = LANGUEGREC;
    }


    void prepareWebVue() {

        // Turns on JavaScript and exposes WebAppInterface under the name Android, so page scripts
        // can call Android.showHTML or Android.showToast.
        myWebView.getSettings().setJavaScriptEnabled(true);
        WebAppInterface wai = new WebAppInterface(getActivity());
        myWebView.addJavascriptInterface(wai, "Android");
        myWebView.setWebViewClient(new WebViewClient() {
                                       @Override
                                       public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                           // handleUri always returns true, so tapping a link
                                           // never makes the WebView navigate away from the loaded
                                           // page.
                                           return handleUri(Uri.parse(url));
                                       }

                                       private boolean handleUri(final Uri uri) {

                                           uri.getHost();
                                           uri.getScheme();
                                           try {
                                               URLDecoder.decode(uri.toString(), "UTF-8");
                                           } catch (UnsupportedEncodingException e) {
                                               e.printStackTrace();
                                           }
                                           return true;
                                       }

                                       @Override
                                       public void onLoadResource(WebView view, String url) {

                                       }

                                       @Override
                                       public void onPageFinished(WebView view, String url) {
                                       }

                                   }
        );
        // Enables pinch zoom while hiding the on-screen zoom buttons.
        myWebView.getSettings().setBuiltInZoomControls(true);

        myWebView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(ActivitePrincipale.TAG, "FragDictView on Destroy ");
    }

    @Override
    public void onStart(){
        super.onStart();
        Log.d(ActivitePrincipale.TAG, "FragDictView on start ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(ActivitePrincipale.TAG, "FragDictView on stop ");

        // Marks the fragment as stopped so query-text changes arriving before the next onResume do
        // not reset isDefVisible.
        aStoppe = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(ActivitePrincipale.TAG, "FragDictView on pause ");
    }

    @Override
    public void onResume(){
        super.onResume();

        Log.d(ActivitePrincipale.TAG, "FragDictView on resume ");

        // Pushes the current size to the ViewModel first, so pages built before a settings change
        // still use a known value.
        mViewModel.taillePolice = taillePoliceTextes;

        GestionSettings gestionSettings = new GestionSettings(getContext());


        // Reloads only when the stored text size differs, e.g. 14 here and 18 in settings, which
        // sets 18 and rebuilds the page.
        if  (taillePoliceTextes != gestionSettings.getTaillePoliceTextes() )
        {
            this.taillePoliceTextes = gestionSettings.getTaillePoliceTextes();
            mViewModel.taillePolice = taillePoliceTextes;

            // Rebuilds only if there is something to redraw: a Greek entry with a word, or a
            // full-text result while not in Greek mode.
            if ( !entreeCourante.getMot().isEmpty() || (resultatFTSCourant != null && !langueRecherche.equals(LANGUEGREC)) )
            {
                rechargePolices();
            }
        }

        // No reload is needed for the list size, because list rows read it when they are next
        // drawn.
        if  (taillePoliceListes != gestionSettings.getTaillePoliceListes() )
        {
            this.taillePoliceListes = gestionSettings.getTaillePoliceListes();
        }

        boutonLangue.setText(langueRecherche);

        barreRecherche.clearFocus();

        // Reloads any saved page and shows the new-card button only when there is one.
        if (texteHtmlCourant.length() > 0) {
            myWebView.loadDataWithBaseURL(null, texteHtmlCourant, "text/html", "utf-8", null);
            boutonNewCarte.setVisibility(View.VISIBLE);
        } else {
            boutonNewCarte.setVisibility(View.GONE);

        }

        // The checks are not exclusive: a mode string equal to LANGUETRAD1 also equals LANGUEFTS1,
        // so both setLangueTraduction(1) and setLangueFTS(1) run and the later call sets the final
        // list and button style.
        if (langueRecherche.equals(LANGUEGREC)) {
            setLangueGrec();
        }

        if (langueRecherche.equals(LANGUETRAD1)) {
            setLangueTraduction(1);
        }

        if (langueRecherche.equals(LANGUETRAD2)) {
            setLangueTraduction(2);
        }

        if (langueRecherche.equals(LANGUEFTS1)) {
            setLangueFTS(1);
        }

        if (langueRecherche.equals(LANGUEFTS2)) {
            setLangueFTS(2);
        }

        // On phones only one of list and WebView is visible; isDefVisible decides whether the page
        // or the list for the current mode comes back.
        if (!mTwoPane) {


            if (isDefVisible) {
                listViewMotsEN_FTS.setVisibility(View.INVISIBLE);
                listViewMots.setVisibility(View.INVISIBLE);

                myWebView.setVisibility(View.VISIBLE);
                boutonNewCarte.setVisibility(View.VISIBLE);

            } else {

                    boutonLangue.setVisibility(View.VISIBLE);
                myWebView.setVisibility(View.INVISIBLE);

                if (langueRecherche.equals(LANGUEGREC))
                {
                    listViewMots.setVisibility(View.VISIBLE);
                    listViewMotsEN_FTS.setVisibility(View.INVISIBLE);
                }
                else
                {
                    listViewMotsEN_FTS.setVisibility(View.VISIBLE);
                    listViewMots.setVisibility(View.INVISIBLE);
                }


                if (langueRecherche.equals(LANGUEGREC) && myWebView.getVisibility() == View.VISIBLE) {
                    myWebView.setVisibility(View.INVISIBLE);
                    boutonLangue.setVisibility(View.VISIBLE);
                    boutonNewCarte.setVisibility(View.GONE);
                }

                if ((langueRecherche.equals(LANGUETRAD1) || langueRecherche.equals(LANGUETRAD2)) && myWebView.getVisibility() == View.VISIBLE) {
                    myWebView.setVisibility(View.INVISIBLE);
                    boutonNewCarte.setVisibility(View.GONE);
                    boutonLangue.setVisibility(View.VISIBLE);
                }
                if ((langueRecherche.equals(LANGUEFTS1) || langueRecherche.equals(LANGUEFTS2)) && myWebView.getVisibility() == View.VISIBLE) {
                    myWebView.setVisibility(View.INVISIBLE);
                    boutonNewCarte.setVisibility(View.GONE);
                    boutonLangue.setVisibility(View.VISIBLE);
                }



            }
        }

        // Cleared last, after the layout has been restored, so later typing again resets
        // isDefVisible.
        aStoppe = false;

    }

    @Override
    public void onClick(View view) {

        // Cycles the search mode: Greek goes to a full-text dictionary when the settings allow it,
        // and a full-text or translation mode moves on or back to Greek.
        if (view == boutonLangue) {

            GestionSettings gestionSettings = new GestionSettings(getContext());
            String ordreLangue = gestionSettings.getOrdreDicts();
            boolean versionComplete = gestionSettings.isVersionComplete();
            boolean aInstalleFTS_Liddell = gestionSettings.aInstalleFTS_Liddell() ;

            boutonNewCarte.setVisibility(View.GONE);

            boolean basculeVersGrec = false;

            if ( langueRecherche.equals(LANGUEGREC) ) {

                // Full-text search needs both the complete version and the installed index;
                // otherwise the mode stays Greek.
                if ( versionComplete && aInstalleFTS_Liddell )
                {
                    // recherche Liddell par défaut
                    if (ordreLangue.contains("L"))
                    {
                        // ordreLangue is tested with contains for "L" but with equals for "B", so
                        // "LB" selects the English dictionary and only the exact string "B"
                        // selects French.
                        setLangueFTS(1);
                        mViewModel.langue = 1;
                    }
                    // ou recherche Bailly par défaut
                    if (ordreLangue.equals("B"))
                    {
                        setLangueFTS(2);
                        mViewModel.langue = 2;
                    }

                    // On tablets the WebView stays visible while the list switches to full-text
                    // results.
                    if (!mTwoPane) {
                        myWebView.setVisibility(View.INVISIBLE); }

                    listViewMots.setVisibility(View.INVISIBLE);
                    listViewMotsEN_FTS.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Reached when the complete version or the index is missing; the purchase
                    // message shows unless the complete version is present without the index.
                    if ( !versionComplete || aInstalleFTS_Liddell  )
                    {
                        afficheMsgAchete();
                    }

                }
            }
            else { // recherche autre que GREC

                // Any non-Greek mode returns to Greek unless the next dictionary is available.
                basculeVersGrec = true;

                // Example: in English full-text mode with ordreLangue "LB", the press switches to
                // French; a further press from French falls through to Greek.
                if ( langueRecherche.equals(LANGUEFTS1) && ordreLangue.contains("B") )
                {
                    setLangueFTS(2);
                    mViewModel.langue = 2;
                    basculeVersGrec = false;
                }
            }

            if (basculeVersGrec) {

                setLangueGrec();

                if (!mTwoPane) {
                    myWebView.setVisibility(View.INVISIBLE); }

                listViewMots.setVisibility(View.VISIBLE);
                listViewMotsEN_FTS.setVisibility(View.INVISIBLE);
            }

            // A language change discards the saved page so onResume does not reload a page from
            // the previous mode.
            texteHtmlCourant = "";

        }

        // Opens the add-card dialog for the entry most recently tapped in the Greek list.
        if (view == boutonNewCarte) createDial();

        if (view == barreRecherche) {

            revient();
        }
    }

    void rechargePolices() {

        // rechargement des entrées, et recherche du mot

        if (langueRecherche.equals(LANGUEGREC)) {
            // Re-runs the Greek search with the beta-code text so the ViewModel republishes the
            // list with the current size.
            mViewModel.setSearchText(texteBarreRecherche);
        }

        if ( langueRecherche.equals(LANGUEFTS1) || langueRecherche.equals(LANGUEFTS2)) {
            // Applies the same limit as typing: more than two characters and no trailing space,
            // e.g. "lov" searches while "lo" or "lov " do not.
            if (texteBarreRecherche.length() > 2 && texteBarreRecherche.endsWith(" ") == false) {
                mViewModel.setSearchTextFTS(texteBarreRecherche);
                mViewModel.getEntreesFTS();}
        }

        // Sends a copy of the saved entry so the ViewModel rebuilds its HTML with the new font
        // size, and marks the page as the view to keep in front.
        if (langueRecherche.equals(LANGUEGREC)) {
            isDefVisible = true;
            EntreeGrec entree = entreeCourante.recopie();
            mViewModel.setEntreeCourante(entree);
        }

        // Rebuilds the full-text page from a copy of the last tapped result, if there is one.
        if (langueRecherche.equals(LANGUEFTS1) || langueRecherche.equals(LANGUEFTS2)) {
            if (resultatFTSCourant != null) {
                ResultatFTS resultat = resultatFTSCourant.copie();
                mViewModel.setEntreeCouranteFTS(resultat);
            }
        }

        // When the last page was a Greek analysis, it is rebuilt from the same beta-code text.
        if (isAnalyse) {
            mViewModel.setSearchTextAnalyse(texteBarreRecherche);
            mViewModel.getHtmlAnalyseStringResult();

        }

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Only phones swap views, so focus changes on tablets are ignored.
        if (mTwoPane == false) toucheSearchVue();

    }

    void toucheSearchVue() {

        if (mTwoPane == false) {

            // Slides the list back in only when a page is covering it; otherwise nothing is
            // animated.
            if (isDefVisible) {

                // The list starts one full width to the right and slides to zero; in translation
                // modes the width stays 0 and no list is animated.
                float largeurDepart = 0;
                if (langueRecherche.equals(LANGUEGREC)) largeurDepart = listViewMots.getWidth();
                if ((langueRecherche.equals(LANGUEFTS1) || langueRecherche.equals(LANGUEFTS2))) largeurDepart = listViewMotsEN_FTS.getWidth();

                TranslateAnimation translate = new TranslateAnimation(largeurDepart, 0, 0, 0);
                translate.setDuration(dureeAnimations);

                AnimationSet translateSet = new AnimationSet(true);
                translateSet.addAnimation(translate);
                translateSet.setFillEnabled(true);

                if (langueRecherche.equals(LANGUEGREC)) listViewMots.startAnimation(translateSet);
                if ((langueRecherche.equals(LANGUEFTS1) || langueRecherche.equals(LANGUEFTS2))) listViewMotsEN_FTS.startAnimation(translateSet);


                // The list is made visible as the slide begins, and the WebView is hidden only
                // when the list has fully covered it.
                translateSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (langueRecherche.equals(LANGUEGREC))
                        {
                            afficheListViewMotsGrec();
                        }
                        if ((langueRecherche.equals(LANGUEFTS1) || langueRecherche.equals(LANGUEFTS2)))
                        {
                            afficheListViewMotsEN_FTS();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        myWebView.setVisibility(View.INVISIBLE);
                        boutonNewCarte.setVisibility(View.GONE);
                        boutonLangue.setVisibility(View.VISIBLE);
                    }
                });

                // Cleared at once rather than at the end of the animation, so a callback arriving
                // during the slide already sees the list state.
                isDefVisible = false;
            }
        }
        // Cleared on every call, tablet or phone, so onResume does not reload the page that was
        // just dismissed.
        texteHtmlCourant = "";
    }

    void afficheListViewMotsGrec() {
        listViewMotsEN_FTS.setVisibility(View.INVISIBLE);
        listViewMots.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both lists; translation modes have no list of their own here.
     */
    void afficheListViewMotsEN_Words() {
        listViewMotsEN_FTS.setVisibility(View.INVISIBLE);
        listViewMots.setVisibility(View.INVISIBLE);
    }

    void afficheListViewMotsEN_FTS() {
        listViewMotsEN_FTS.setVisibility(View.VISIBLE);
        listViewMots.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches to Greek mode and gives the button its outlined style with blue text.
     */
    void setLangueGrec() {
        langueRecherche = LANGUEGREC;
        if (!mTwoPane) {
            myWebView.setVisibility(View.INVISIBLE); }
        afficheListViewMotsGrec();
        boutonLangue.setText(langueRecherche);
        boutonLangue.setBackground( getResources().getDrawable( R.drawable.bouton_bord, null ));
        boutonLangue.setTextColor( getResources().getColor( R.color.bleu ));
    }

    /**
     * Leaves the button background and text colour as they were, unlike the Greek and full-text
     * setters.
     */
    void setLangueTraduction(int numero) {
        if (numero == 1) {
            langueRecherche = LANGUETRAD1;
        }
        if (numero == 2) {
            langueRecherche = LANGUETRAD2;
        }
        if (!mTwoPane) {
            myWebView.setVisibility(View.INVISIBLE); }
        afficheListViewMotsEN_Words();
        boutonLangue.setText(langueRecherche);
    }

    /**
     * Switches to a full-text dictionary: 1 selects LANGUEFTS1 and 2 selects LANGUEFTS2, with any
     * other number leaving the mode unchanged but still applying the inverse button style.
     */
    void setLangueFTS(int numero) {
        if (numero == 1)
        {
            langueRecherche = LANGUEFTS1;
        }
        if (numero == 2)
        {
            langueRecherche = LANGUEFTS2;
        }
        if (!mTwoPane) {
            myWebView.setVisibility(View.INVISIBLE); }
        afficheListViewMotsEN_FTS();
        boutonLangue.setBackground( getResources().getDrawable( R.drawable.bouton_bord_inverse));
        boutonLangue.setTextColor(  Color.WHITE );

        boutonLangue.setText(langueRecherche);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clears focus so the keyboard closes before the page is shown.
        barreRecherche.clearFocus();
        // Records the WebView's current width in the ViewModel before it builds the page.
        mViewModel.largeurFenetre = myWebView.getWidth();

        // A row tap replaces any analysis page, so a later font reload rebuilds the entry instead.
        isAnalyse = false;

        if (langueRecherche.equals(LANGUEGREC)) {
            isDefVisible = true;
            // Keeps its own copy in entreeCourante for the card dialog and font reloads, while the
            // ViewModel gets the entry from its list to build the HTML.
            EntreeGrec entreeActive = mViewModel.getEntree(position);
            entreeCourante = entreeActive.recopie();
            mViewModel.setEntreeCourante(entreeActive);

            lanceAnimationMontreWebVue(true);
        }

        if (langueRecherche.equals(LANGUEFTS1) || langueRecherche.equals(LANGUEFTS2)) {
            // The full-text lookup may return null; in that case nothing changes and the list
            // stays in front.
            ResultatFTS resultat = mViewModel.getEntreeFTS(position);

            largeurFenetre = myWebView.getWidth();

            if (resultat != null) {
                isDefVisible = true;
                mViewModel.setEntreeCouranteFTS(resultat);
                // POS is assigned separately after copie(), so the saved copy carries the same
                // value as the tapped result.
                resultatFTSCourant = resultat.copie();
                resultatFTSCourant.POS = resultat.POS;
                lanceAnimationMontreWebVue(true);
            }

        }
    }

    /**
     * Brings the page to the front; isBouton says whether the new-card button should appear with
     * it, and it is false for Greek analysis pages.
     */
    void lanceAnimationMontreWebVue(boolean isBouton) {
        if (mTwoPane == true) {
            myWebView.setVisibility(View.VISIBLE);
            if (isBouton) {
                boutonNewCarte.setVisibility(View.VISIBLE);
            }
        } else {


            // On phones the list slides right by its own width over dureeAnimations, e.g. a
            // 720-pixel list moves from 0 to 720 in 600 ms.
            float largeur = 0;

            if (langueRecherche.equals(LANGUEGREC)) largeur = listViewMots.getWidth();
            else
                largeur = listViewMotsEN_FTS.getWidth();
            TranslateAnimation translate = new TranslateAnimation(0, largeur, 0, 0);
            translate.setDuration(dureeAnimations);

            AnimationSet translateSet = new AnimationSet(true); //false : each animation uses its own interpolator
            translateSet.addAnimation(translate);
            translateSet.setFillEnabled(true);

            // The WebView becomes visible and the list is hidden only at the end, so the list
            // covers the page while it slides away.
            translateSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    myWebView.setVisibility(View.VISIBLE);
                    if (isBouton) {
                        boutonNewCarte.setVisibility(View.VISIBLE);
                    }

                    if (langueRecherche.equals(LANGUEGREC)) listViewMots.setVisibility(View.INVISIBLE);
                    if (langueRecherche.equals(LANGUEFTS1) || langueRecherche.equals(LANGUEFTS2)) listViewMotsEN_FTS.setVisibility(View.INVISIBLE);
                }
            });
            // The list for the current mode is made visible before the slide starts so the
            // animation is drawn; in translation modes no view is animated.
            if (langueRecherche.equals(LANGUEGREC)) {
                afficheListViewMotsGrec();
                listViewMots.startAnimation(translateSet); }
            if (langueRecherche.equals(LANGUEFTS1) || langueRecherche.equals(LANGUEFTS2)) {
                afficheListViewMotsEN_FTS();
                listViewMotsEN_FTS.startAnimation(translateSet);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {

        // Only Greek mode analyses a submitted query; returning false also lets SearchView carry
        // out its default submit action.
        if ( langueRecherche.equals(LANGUEGREC) == false)
        {
            return false;
        }

        mViewModel.largeurFenetre = myWebView.getWidth();
        leTexte = newText;
        // Sends the beta-code form kept in texteBarreRecherche, not the submitted Greek text, to
        // build the analysis page.
        mViewModel.setSearchTextAnalyse(texteBarreRecherche);
        mViewModel.getHtmlAnalyseStringResult();

        // Analysis pages show without the new-card button, because no entry has been chosen.
        lanceAnimationMontreWebVue(false);

        isAnalyse = true;
        isDefVisible = true;

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Typing normally brings the list back to the front; while stopped, text restored by the
        // system leaves the state for onResume.
        if  ( aStoppe == false )
            isDefVisible=false;

        // An empty box resets both forms, so the next input is handled by the whole-text
        // conversion branch.
        if (newText.isEmpty()) {
            texteBarreRecherche = "";
            texteBarreRechercheGREC = "";
        }

        leTexte = newText;

        if ( langueRecherche.equals(LANGUEGREC) )
        {
            // True when the last character is not a basic Greek letter, i.e. the user typed a
            // beta-code letter that still needs converting.
            boolean isDerniereLettreEntreBeta = isDerniereLettreTexteEntreBeta(newText);

            // With no Greek form yet and at least two characters, e.g. pasted text, the whole
            // string is converted in the direction its last character indicates.
            if ( texteBarreRechercheGREC.isEmpty() &&  newText.length() > 1 )
            {
                if  (isDerniereLettreEntreBeta)
                {
                    texteBarreRecherche = newText;
                    texteBarreRechercheGREC =  Grec_Utiles.INSTANCE.convertBeta2Unicode(newText);
                    // Replacing the box text fires this callback again with the Greek form, and
                    // the Greek last character then allows the search below to run.
                    barreRecherche.setQuery(texteBarreRechercheGREC, false);
                }
                else
                {
                    texteBarreRechercheGREC = newText;
                    texteBarreRecherche =  Grec_Utiles.INSTANCE.convertUnicode2Beta(newText);
                }
            }
            else
            {
                // Compares lengths to tell a typed character from a deletion, e.g. a Greek form of
                // length 3 and a box text of length 4 means one character was added.
                if  (newText.length() > 0)
                {
                    if (texteBarreRechercheGREC.length() <  newText.length())
                    {
                        // Only the newest character is appended to the beta-code text, and the
                        // whole beta string is converted again so letter forms that depend on
                        // context are recomputed.
                        String dernierChar = newText.substring(newText.length() - 1, newText.length());
                        if ( isDerniereLettreEntreBeta )
                        {
                            texteBarreRecherche = texteBarreRecherche + dernierChar;
                            texteBarreRechercheGREC = Grec_Utiles.INSTANCE.convertBeta2Unicode(texteBarreRecherche);
                            barreRecherche.setQuery(texteBarreRechercheGREC, false);
                        }
                        else
                        {
                            texteBarreRechercheGREC = newText;
                            texteBarreRecherche =  Grec_Utiles.INSTANCE.convertUnicode2Beta(newText);
                        }
                    }
                    // A shorter box text means a deletion: the last beta-code character is dropped
                    // and the Greek form rebuilt, or the Greek text is converted back to beta
                    // code.
                    if (texteBarreRechercheGREC.length() >  newText.length() )
                    {
                        if ( isDerniereLettreEntreBeta )
                        {
                            texteBarreRecherche = texteBarreRecherche.substring(0, texteBarreRecherche.length() - 1);
                            texteBarreRechercheGREC = Grec_Utiles.INSTANCE.convertBeta2Unicode(texteBarreRecherche);
                            barreRecherche.setQuery(texteBarreRechercheGREC, false);
                        }
                        else
                        {
                            texteBarreRechercheGREC = newText;
                            texteBarreRecherche = Grec_Utiles.INSTANCE.convertUnicode2Beta(newText);
                        }
                    }
                }
            }

            // On phones, typing while a page is shown brings the Greek list back and hides the
            // page controls.
            if (!mTwoPane)
            {
                if  (myWebView.getVisibility() == View.VISIBLE)
                {
                    myWebView.setVisibility(View.INVISIBLE);
                    afficheListViewMotsGrec();
                    boutonLangue.setVisibility(View.VISIBLE);
                    boutonNewCarte.setVisibility(View.GONE);
                }
            }

            // The search runs when the box is empty or ends in a Greek letter; a raw beta-code
            // keystroke waits for the converted text from setQuery to trigger it.
            if (newText.isEmpty() )
            {
                mViewModel.setSearchText(texteBarreRecherche);
            }
            else
            {
                if (!isDerniereLettreTexteEntreBeta(newText))
                {
                    mViewModel.setSearchText(texteBarreRecherche);
                }
            }
        }
        else
        {
            // Outside Greek mode no conversion is done and the raw text is used for searching.
            texteBarreRechercheGREC = "";
            texteBarreRecherche = newText;
        }

        // Typing in full-text mode brings the result list back on phones before searching.
        if ( langueRecherche.equals(LANGUEFTS1) || langueRecherche.equals(LANGUEFTS2))
        {
            if (!mTwoPane)
            {
                if  (myWebView.getVisibility() == View.VISIBLE)
                {
                    afficheListViewMotsEN_FTS();
                    myWebView.setVisibility(View.INVISIBLE);
                    boutonNewCarte.setVisibility(View.GONE);
                    boutonLangue.setVisibility(View.VISIBLE);
                }
            }

            // Full-text searches start at three characters and wait while the text ends in a
            // space, e.g. "lov" searches but "lov " does not.
            if (newText.length() > 2 && !newText.endsWith(" "))
            {
                mViewModel.setSearchTextFTS(texteBarreRecherche);
                mViewModel.getEntreesFTS();
            }
        }

        // Repeated after the ViewModel calls, so isDefVisible stays false when the method returns
        // while the fragment is running.
        if  ( aStoppe == false )
            isDefVisible=false;

        // Returning false lets SearchView apply its default handling as well.
        return false;
    }

    /**
     * True when the last character is outside the basic Greek range (and is not ϐ), i.e. Latin
     * letters, digits, spaces and precomposed polytonic letters. True for an empty string as well.
     */
    Boolean isDerniereLettreTexteEntreBeta(String texte)
    {
        // Starts true, so an empty string counts as beta-code input.
        Boolean resultat = true;

        if  (texte.length() > 0)
        {
            String dernierChar = texte.substring(texte.length() - 1);

            // lettres grecques de base (Alpha majuscule à omega minuscule), et le ϐ que
            // convertBeta2Unicode écrit à l'intérieur d'un mot
            int unicode = dernierChar.codePointAt(0);
            if ((unicode >= 913 && unicode <= 969) || unicode == 976){

                resultat = false;

            }
        }
        return resultat;
    }



    @Override
    public boolean onClose() {

        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Callback type for the host; mListener is only cleared in onDetach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Uses the entry saved by the last Greek row tap, or the empty initial entry if none has been
     * tapped.
     */
    public void createDial() {
        new DialogueAjouteCarte(getContext(), getActivity()).createDial(entreeCourante);
    }

    private class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showHTML(String html) {
            // Shows the given HTML as plain dialog text with a single OK button;
            // setCancelable(false) means OK is the only way to close it.
            new AlertDialog.Builder(mContext).setTitle("HTML").setMessage(html)
                    .setPositiveButton(android.R.string.ok, null).setCancelable(false).create().show();
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds Greek entries to one-line text rows, formatting each word through the ViewModel.
     */
    private class DictAdapter extends ArrayAdapter<EntreeGrec> {

        public DictAdapter(Context context, int resource) {
            super(context, resource);
        }

        public DictAdapter(Context context, int resource, List<EntreeGrec> entrees) {

            super(context, resource, entrees);

            // Logs the entry count each time the observer builds a new adapter.
            Log.d(ActivitePrincipale.TAG, "FragDictView new DictAdapter nb : " + entrees.size());

            notifyDataSetChanged();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a row only when there is no recycled view; a recycled row is reused and its
            // text and size overwritten.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_row_texte, null);
            }

            TextView maVue = convertView.findViewById(R.id.listRowVue);

            maVue.setTextColor(Color.BLACK);
            // Reads the current list size on every bind, so rows drawn after onResume use the new
            // setting.
            maVue.setTextSize(taillePoliceListes);

            EntreeGrec entreeCourante = getItem(position);

            String mot = entreeCourante.getMot();
            // The ViewModel formats the stored headword before it is shown in the row.
            mot = mViewModel.metEnformeMotDsListe(mot);

            maVue.setText(mot);

            return convertView;
        }

        void setList(List<EntreeGrec> entrees) {
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the Greek list so the given position is selected.
     */
    public void ScrollToIndexRecherche(int index) {
        listViewMots.setSelection(index);
    }

    /**
     * Long centred toast shown when full-text search is not available.
     */
    private void afficheMsgAchete() {

        Toast toast = Toast.makeText(getContext(),
                getResources().getString(R.string.message_fts_achete),  Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /**
     * Logs the label together with the first word in the Greek list adapter, when one is set.
     */
    void debugSituationVues(String debugtxt) {

        DictAdapter adap =   (DictAdapter) listViewMots.getAdapter();

        if (adap != null) {
            EntreeGrec entree = adap.getItem(0);
            if (entree != null) {
                Log.d(TAG, debugtxt + " - " + entree.getMot()); }
        }
    }

    /**
     * Returns whether the caller may close the screen: on a phone showing a page it returns false
     * and slides the list back instead; otherwise it returns true.
     */
    boolean revient() {
        boolean doitFermer = true;

        if  (mTwoPane == false)
        {

            if (myWebView.getVisibility() == View.VISIBLE) {
                doitFermer = false;
            }
            toucheSearchVue();
        }
        else
        {
            // On tablets the page stays visible; only the language button is shown again and the
            // saved page cleared.
            boutonLangue.setVisibility(View.VISIBLE);
            texteHtmlCourant = "";
        }

        return doitFermer;
    }


    /**
     * Reads the setting fresh from GestionSettings on each call.
     */
    private boolean isVersionComplete(){

        GestionSettings gestionSettings = new GestionSettings(getContext());
        return gestionSettings.isVersionComplete();
    }

}

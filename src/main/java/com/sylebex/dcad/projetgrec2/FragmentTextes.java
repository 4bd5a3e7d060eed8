/*
 * Drives the text-reading screen: an expandable list of authors and their works, a chapter list on
 * phones, and a WebView that shows an author's text as HTML, or an HTML, text or PDF file the user
 * picks. The inherited field typeFichier records which of these is on screen; the navigation
 * methods read it to choose what to slide in or out, then rewrite it and call optionsMenu so the
 * toolbar matches. The indices m_SectionAuteur, m_IndiceOeuvre and m_IndiceChapitre are shared by
 * list clicks, bookmarks, the arrow buttons and the page's script callbacks. The last opened text
 * is saved in settings so onResume can rebuild the same screen. mTwoPane, fixed in onCreateView,
 * splits most paths into a tablet branch, which slides the whole list panel aside, and a phone
 * branch, which steps from works to chapters to text.
 */
package com.sylebex.dcad.projetgrec2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.documentfile.provider.DocumentFile;
import androidx.webkit.WebViewAssetLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FragmentTextes extends Fragment_PDF implements View.OnTouchListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener, View.OnLongClickListener, View.OnClickListener, SelectDocuments, WebAppInterfaceCallback, FinChargeWebVueListener {
    /**
     * Word form sent by the page's script through recupereTexte and read later by myRunnable on
     * the handler's thread; the value "X" means there is nothing to analyse.
     */
    String formeAChercher;
    /**
     * Static, so one count of ACTION_MOVE events is shared by every instance; onTouch resets it
     * only on ACTION_UP.
     */
    static private int counter = 0;

    ImageView boutonRevient;
    CustomExpandableListAdapter mArrayAdapterTextes;
    ConstraintLayout frameLayListeFichiers;
    FrameLayout frameLayWebView;
    ExpandableListView listeOeuvres;
    ListView listViewChapitres;
    Toolbar mToolBar;
    RelativeLayout relLay;
    TextView titreTexte;
    Button boutonNewCarte;
    ArrayAdapter aradChapitres;
    MenuItem menuitemTxt;
    /**
     * Set to true when a selection triggers the analysis popup and reset by clicks, child clicks
     * and revient.
     */
    Boolean popUpVisible = false;
    GestionTextes mGestionTextes;

    static final String TAG = "VueDocuments ";
    /**
     * Fixed once in onCreateView from the screen check. True selects the tablet layout: no chapter
     * ListView, no chapter adapter and no bookmarks toolbar are looked up, so the phone-only
     * fields stay null and every use of them is guarded by !mTwoPane.
     */
    private boolean mTwoPane = false;
    /**
     * Becomes true after more than five move events in one touch; onTouch keeps it up to date.
     */
    boolean toucheBouge = false;
    /**
     * The same list object is handed to aradChapitres on phones, so it is always cleared and
     * refilled in place, never replaced, or the adapter would keep showing the old chapters.
     */
    List<String> listeChapitres;
    InstalleListener installeListener;

    /**
     * Name and path of the picked file; recupereResultat fills the path and chargeWebVueFromUri
     * derives the name from it.
     */
    String nomFichierCourant = "", pathFichierCourant = "";
    Toolbar toolBarBookmarks;
    /**
     * When true, chargeFichierTexteSansAnimation reloads the picked document from uriCourante
     * instead of from the stored path.
     */
    boolean utiliseFileExplorer = false;
    /**
     * Last touch position in the web view, in its own pixels, which affichePopUp uses to decide
     * whether the popup goes above or below the finger.
     */
    Point pointTouche = new Point();
    /**
     * Base font size handed to the HTML builders; author texts use it plus 4. The 14 is only a
     * start value, replaced from settings in onCreateView and onResume.
     */
    int taillePolice = 14;
    String nbPagePDF = "0/0";
    Button boutonPolicePlus;
    Button boutonPoliceMoins;
    Button boutonMontreBookmarks;
    ImageView boutonBookmark;
    /**
     * Section (author group) of the expandable list that holds the current work.
     */
    int m_SectionAuteur = 0;
    /**
     * Child position of the current work inside its section.
     */
    int m_IndiceOeuvre = 0;
    /**
     * Current chapter; after the phone and tablet loaders it holds a page index in the whole
     * work's HTML rather than a list position, and -1 after the back button.
     */
    int m_IndiceChapitre = 0;
    int m_PositionCourante = 0;

    int max_chapitre = 0;
    PresenteVues2 MeF;
    /**
     * Passed as is to DialogueAjouteCarte by createDial.
     */
    ArrayList resultatsCourants;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; recupereTexte uses it to run the popup code there rather than on
     * its caller's thread.
     */
    final Handler myHandler = new Handler();
    float currentScale = 1f, initialScale = -1;

    /**
     * Duration in milliseconds shared by every slide animation.
     */
    long dureeAnimations = 600;
    Menu monMenu;
    /**
     * Scroll offset waiting to be applied after a page load; scrollWebVueToBookmScroll sets it and
     * scrollWebVue applies it once, then resets it to 0.
     */
    int scrollY = 0;
    /**
     * Builds and shows the analysis popup for the selected form. It strips every « character from
     * the field itself before asking MeF for an HTML message sized to the web view width and
     * current font size.
     */
    final Runnable myRunnable = new Runnable() {
        public void run() {
            if (!formeAChercher.equals("X")) {
                formeAChercher = formeAChercher.replace("«", "");
                String message = MeF.analyseFormeDsTexte(formeAChercher, vueWebTxt.getWidth(), taillePolice);
                affichePopUp(message);
            }
        }
    };

    @Override
    public Context getContext() {
        return super.getContext();
    }


    /**
     * Picker launcher registered in onCreateView; its callback passes only RESULT_OK results on to
     * recupereResultat.
     */
    ActivityResultLauncher<Intent> lanceOuvreDoc;

    /**
     * Fragments are re-created by the system through a public no-argument constructor, so no state
     * can be passed in here.
     */
    public FragmentTextes() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters: mContext must be set before initWebVue builds its asset loader
        // from it, and the adapters must exist before the list views are bound.
        View rootView = inflateFragment(R.layout.fragment_vue_documents2, inflater, container);
        mContext = this.getContext();
        // The listener given in createFragment is lost when the fragment is re-created.
        installeListener = (InstalleListener) getActivity();
        StyleHtml styleHtml = new StyleHtml();
        mTwoPane = styleHtml.verifieEcranEstTablette(this.getActivity());
        initLangues();
        MeF = new PresenteVues2(mContext);
        mGestionTextes = new GestionTextes(mContext, langueSysteme);
        listeOeuvres = rootView.findViewById(R.id.listeFichiers);
        // A fragment instance that keeps its fields across view re-creation reuses the adapter it
        // already has instead of building a second one.
        if (mArrayAdapterTextes == null) {
            mArrayAdapterTextes = new CustomExpandableListAdapter(this.getContext(), mGestionTextes);
        }
        listeOeuvres.setAdapter(mArrayAdapterTextes);
        listeOeuvres.setOnChildClickListener(this);
        // Set to true on every view creation, so onResume always reopens a picked file through its
        // Uri.
        utiliseFileExplorer = true;
        mArrayAdapterTextes.interfSelectDocs = this;
        // Converts 40 dp to pixels with +0.5 for rounding: at density 2.0 this gives 80.5, cast to
        // 80, so the group indicator occupies the first 80 pixels of each row.
        final int icone_taille = (int) (getResources().getDisplayMetrics().density * 40f + 0.5f);
        listeOeuvres.setIndicatorBoundsRelative(0, icone_taille);
        initWebVue();
        frameLayWebView = rootView.findViewById(R.id.frameLayWebView);
        taillePolice = new GestionSettings(this.getContext()).getTaillePoliceTextes();
        // On tablets the web view is shown at once beside the list and the chapter list is only an
        // empty holder that chargeListeChapitres can fill.
        if (mTwoPane) {
            vueWebTxt.setVisibility(View.VISIBLE);
            listeChapitres = new ArrayList<String>();
        }
        // On phones the chapter ListView shows listeChapitres through aradChapitres; a list kept
        // from an earlier view is reused so the adapter and the data stay the same objects.
        if (!mTwoPane) {
            listViewChapitres = rootView.findViewById(R.id.listeChapitres);
            if (listeChapitres == null) {
                listeChapitres = new ArrayList<String>();
            }
            if (aradChapitres == null) {
                aradChapitres = new ArrayAdapter(this.getContext(), R.layout.list_row_texte, listeChapitres);
            }
            listViewChapitres.setAdapter(aradChapitres);
            listViewChapitres.setOnItemClickListener(this);
            toolBarBookmarks = rootView.findViewById(R.id.toolbar_bookmarks);
        }
        initBoutonsPlusMoins(rootView);
        mToolBar = rootView.findViewById(R.id.toolbar_fragment_documents);
        bdroit = rootView.findViewById(R.id.action_droite);
        bdroit.setOnClickListener(this);
        bgauche = rootView.findViewById(R.id.action_gauche);
        bgauche.setOnClickListener(this);
        blangue = rootView.findViewById(R.id.action_langue);
        blangue.setOnClickListener(this);
        blangue.setText(langueAffiche);
        boutonRevient = rootView.findViewById(R.id.action_revient);
        boutonRevient.setOnClickListener(this);
        titreTexte = rootView.findViewById(R.id.titreTexte);
        boutonBookmark = rootView.findViewById(R.id.action_bookmark);
        boutonBookmark.setOnClickListener(this);
        // These buttons and the toolbar start hidden; optionsMenu shows the ones the current
        // document type needs.
        boutonBookmark.setVisibility(View.GONE);
        boutonMontreBookmarks = rootView.findViewById(R.id.bouton_montre_bookmarks);
        boutonMontreBookmarks.setOnClickListener(this);
        boutonMontreBookmarks.setVisibility(View.GONE);
        mToolBar.setVisibility(View.GONE);
        // The toolbar is stretched to the full width whatever the layout file gives it.
        ViewGroup.LayoutParams params = mToolBar.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mToolBar.setLayoutParams(params);
        frameLayListeFichiers = rootView.findViewById(R.id.frameLayListeFichiers);
        relLay = rootView.findViewById(R.id.relLay);
        boutonNewCarte = rootView.findViewById(R.id.boutonNewCarte);
        boutonNewCarte.setOnClickListener(this);
        Drawable newCarte = boutonNewCarte.getBackground();
        // Tints the new-card button background with the blue colour, keeping its shape through
        // SRC_ATOP.
        newCarte.setColorFilter(getResources().getColor(R.color.bleu), PorterDuff.Mode.SRC_ATOP);
        boutonNewCarte.setVisibility(View.GONE);
        // AndroidX requires registration before the fragment reaches STARTED, and onCreateView
        // runs before that.
        lanceOuvreDoc = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // There are no request codes
                            Intent data = result.getData();
                            recupereResultat(result.getResultCode(), data);
                        }
                    }
                });
        return rootView;
    }

    /**
     * Looks up both font-size buttons and hides them; onClick still handles them if they are made
     * visible.
     */
    void initBoutonsPlusMoins(View rootView) {
        boutonPolicePlus = rootView.findViewById(R.id.boutonPolicePlus);
        boutonPoliceMoins = rootView.findViewById(R.id.boutonPoliceMoins);
        boutonPolicePlus.setText("");
        boutonPoliceMoins.setVisibility(View.GONE);
        boutonPolicePlus.setVisibility(View.GONE);
    }

    /**
     * Prepares vueWebTxt once per view: pinch zoom without on-screen controls, no file or content
     * access, no cache, and JavaScript on because the loaded pages call back into the app.
     */
    void initWebVue() {
        WebSettings webSettings = vueWebTxt.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        disableSaveFormData(webSettings);
        // The page scripts reach Java through the name "channel"; chargeTexteAuteur rewrites
        // "JSInterface." calls to this name, so both strings must stay in step.
        vueWebTxt.addJavascriptInterface(new Fragment_PDF.Channel_interface(), "channel");
        // Serves the app's assets under /assets/ and resources under /res/ to the web view,
        // through the client set on the next line.
        WebViewAssetLoader mAssetsLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(mContext))
                .addPathHandler("/res/", new WebViewAssetLoader.ResourcesPathHandler(mContext))
                .build();
        // The client also receives this fragment, which implements the load-finished callback that
        // triggers scrollWebVue.
        vueWebTxt.setWebViewClient(new LocalContentWebViewClient(mAssetsLoader, this));
        // Loads the placeholder page and hides the view until a text or file is chosen.
        vueWebTxt.loadDataWithBaseURL("", htmlbidon, "text/html", "utf-8", "");
        vueWebTxt.setVisibility(View.INVISIBLE);
        vueWebTxt.setOnTouchListener(this);
        vueWebTxt.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    public void onDestroy() {
        super.onDestroy();
        Log.d(ActivitePrincipale.TAG, "VueDocuments on Destroy ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(ActivitePrincipale.TAG, "VueDocuments on start ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(ActivitePrincipale.TAG, "VueDocuments on stop ");
    }

    /**
     * On tablets, runs the page's getChapitreCourant before the fragment pauses, giving the page a
     * chance to report its chapter through recupereChapitreCourant, which saves it in settings.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(ActivitePrincipale.TAG, "VueDocuments on pause ");
        if (mTwoPane) {
            webViewEvalJS("(function() {getChapitreCourant()})()");
        }

    }

    /**
     * Rebuilds the screen from typeFichier after a pause or re-creation. Picked files are reloaded
     * without animation, and author texts are reloaded from the bookmark saved in settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(ActivitePrincipale.TAG, "VueDocuments  Frag Textes on resume " + typeFichier);
        initLangues();
        taillePolice = new GestionSettings(this.getContext()).getTaillePoliceTextes();
        listeOeuvres.setAdapter(mArrayAdapterTextes);
        if (typeFichier == TYPE_HTML || typeFichier == TYPE_PDF || typeFichier == TYPE_TXT) {
            chargeFichierTexteSansAnimation();
        }
        // After a restart, the last text saved in the settings is opened again.
        if (typeFichier == TYPE_LISTE_AUTEURS) recupereDernierTexteOuvert();
        // Also reached straight after the previous line when recupereDernierTexteOuvert has just
        // switched typeFichier to TYPE_TEXTEAUTEUR.
        if (typeFichier == TYPE_TEXTEAUTEUR) {
            recupereDernierTexteOuvert();
            chargeListeChapitres(m_SectionAuteur, m_IndiceOeuvre);
            // Page count for navigation is the chapter count plus one, so a work with 4 chapters
            // gives 5.
            mNumPages = listeChapitres.size() + 1;
            chargeDernierTexteAuteurSansAnimation();
            String titre = mArrayAdapterTextes.getChild(m_SectionAuteur, m_IndiceOeuvre);
            if (mTwoPane) {
                montreTitreTexte(true, titre);
            } else {
                montreTitreTexte(false, titre);
            }
        }
        Log.d(ActivitePrincipale.TAG, "VueDocuments  Frag Textes on resume fin " + typeFichier);

        // Restores the phone's chapter list screen for the current work, with the works list
        // hidden behind it.
        if (typeFichier == TYPE_TEXTEAUTEUR_CHAPITRES) {
            listViewChapitres.setVisibility(View.VISIBLE);
            listeOeuvres.setVisibility(View.INVISIBLE);
            listeChapitres.clear();
            List liste = mGestionTextes.listeChapitresOeuvreParSectionIndice(m_SectionAuteur, m_IndiceOeuvre);
            listeChapitres.addAll(liste);
            if (!mTwoPane) {
                aradChapitres.notifyDataSetChanged();
            }
            String titre = mArrayAdapterTextes.getChild(m_SectionAuteur, m_IndiceOeuvre);
            optionsMenu(typeFichier, titre);
        }
        if (!mTwoPane) {
            toolBarBookmarks.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the last opened text from settings. A negative chapter, such as the -1 stored by the
     * back button, leaves the indices and typeFichier unchanged, so the list of authors stays on
     * screen.
     */
    void recupereDernierTexteOuvert() {
        BookMark lastOpenedTextBookMark;
        GestionSettings gestionSettings = new GestionSettings(this.getContext());
        lastOpenedTextBookMark = gestionSettings.getDernierChapitreOuvert();
        if (lastOpenedTextBookMark.indChapitre >= 0) {
            m_SectionAuteur = lastOpenedTextBookMark.indAuteur;
            m_IndiceOeuvre = lastOpenedTextBookMark.indPartie;
            m_IndiceChapitre = lastOpenedTextBookMark.indChapitre;
            typeFichier = TYPE_TEXTEAUTEUR;
        }
        Log.d(ActivitePrincipale.TAG, "recup dern txt ouv : ind chap " + m_IndiceChapitre);
    }

    /**
     * Sets toolbar, title, arrows and language button for a document type, first resetting the
     * language label to Greek. The branches are separate tests; a type matching none of them, such
     * as TYPE_ZIP, changes nothing beyond that label.
     */
    void optionsMenu(int typeDoc, String titre) {
        this.setLangue(LANGUE_GREC);
        if (typeDoc == TYPE_TEXTEAUTEUR) {
            mToolBar.setVisibility(View.VISIBLE);
            if (!mTwoPane) {
                toolBarBookmarks.setVisibility(View.GONE);
                montreTitreTexte(false, titre);
            } else {
                montreTitreTexte(true, titre);
            }
            cacheBoutonsNavig(false);
            blangue.setVisibility(View.VISIBLE);
            blangue.setText(langueAffiche);
            boutonRevient.setVisibility(View.VISIBLE);
        }
        if (typeDoc == TYPE_TXT || typeDoc == TYPE_HTML) {
            mToolBar.setVisibility(View.VISIBLE);
            if (!mTwoPane) {
                toolBarBookmarks.setVisibility(View.GONE);
            }
            // Drops the extension from the title, so "Odes.txt" shows as "Odes" and "Odes.html" as
            // "Odes".
            String titre2 = titre;
            if (titre.endsWith(".txt")) {
                titre2 = titre.replace(".txt", "");
            }
            if (titre2.endsWith(".html")) {
                titre2 = titre.replace(".html", "");
            }
            cacheBoutonsNavig(true);
            montreTitreTexte(true, titre2);
            blangue.setVisibility(View.GONE);
            boutonRevient.setVisibility(View.VISIBLE);
            boutonBookmark.setVisibility(View.GONE);
        }
        if (typeDoc == TYPE_PDF) {
            mToolBar.setVisibility(View.VISIBLE);
            if (!mTwoPane) {
                toolBarBookmarks.setVisibility(View.GONE);
            }
            // For PDFs the language button is kept but blank; onClick makes it open the page
            // picker instead.
            montreTitreTexte(true, titre.replace(".pdf", ""));
            cacheBoutonsNavig(false);
            blangue.setVisibility(View.VISIBLE);
            blangue.setText("");
            boutonRevient.setVisibility(View.VISIBLE);
            boutonBookmark.setVisibility(View.GONE);
        }
        if (typeDoc == TYPE_TEXTEAUTEUR_CHAPITRES) {
            mToolBar.setVisibility(View.VISIBLE);
            if (!mTwoPane) {
                toolBarBookmarks.setVisibility(View.GONE);
            }
            montreTitreTexte(true, titre);
            cacheBoutonsNavig(true);
            blangue.setVisibility(View.INVISIBLE);
            boutonRevient.setVisibility(View.VISIBLE);
            boutonBookmark.setVisibility(View.GONE);
        }
        if (typeDoc == TYPE_LISTE_AUTEURS) {
            if (!mTwoPane) {
                toolBarBookmarks.setVisibility(View.GONE);
            }
            cacheBoutonsNavig(true);
            blangue.setVisibility(View.INVISIBLE);
            mToolBar.setVisibility(View.GONE);
            boutonBookmark.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the title only when the window is 400 or wider by StyleHtml's measure; a null title
     * leaves the visibility as it was.
     */
    void montreTitreTexte(boolean montre, String titre) {
        if (montre) {
            if (titre != null) {
                titreTexte.setText(titre);
                StyleHtml styleHtml = new StyleHtml();
                if (styleHtml.largeurFenetre(this.getActivity()) < 400f) {
                    titreTexte.setVisibility(View.GONE);
                } else {
                    titreTexte.setVisibility(View.VISIBLE);
                }
            }
        } else {
            titreTexte.setVisibility(View.GONE);
        }
    }

    /**
     * true hides both arrows with GONE; false shows and re-enables them, undoing any
     * setEnabled(false) from the arrow handlers.
     */
    void cacheBoutonsNavig(boolean cache) {
        if (cache) {
            bgauche.setVisibility(View.GONE);
            bdroit.setVisibility(View.GONE);
        } else {
            bdroit.setVisibility(View.VISIBLE);
            bdroit.setEnabled(true);
            bgauche.setVisibility(View.VISIBLE);
            bgauche.setEnabled(true);
        }
    }

    /**
     * Goes back one level. Returns false after starting a back animation, and true when
     * typeFichier already is the list of authors, in which case only the chapter index is reset to
     * 0.
     */
    boolean revient() {
        Log.d(ActivitePrincipale.TAG, "revient : " + typeFichier);
        popUpVisible = false;
        // Stops any load in progress and drops the cache before leaving the text.
        if (vueWebTxt != null) {
            vueWebTxt.stopLoading();
            vueWebTxt.clearCache(true);
        }
        if (!mTwoPane) {
            // On phones the placeholder replaces the text, so the old page is not shown during the
            // slide.
            vueWebTxt.loadDataWithBaseURL("", htmlbidon, "text/html", "utf-8", "");
        }
        if (typeFichier != TYPE_LISTE_AUTEURS) {
            if (mTwoPane) {
                lanceAnimationRevientTablet();
            } else {
                lanceAnimationRevientPhone();
            }
            return false;
        } else {
            //On affiche la liste des oeuvres
            m_IndiceChapitre = 0;
            return true;
        }
    }

    /**
     * Phone chapter list click: the row position is the chapter, which chargeTexteAuteurPhone maps
     * to a page, and the choice is saved with scroll 0 as the last opened text.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //On vient en phone version de la liste des chapitres
        //On affiche le texte du chapitre dans la web vue
        m_IndiceChapitre = position;
        Log.d(ActivitePrincipale.TAG, "item click");
        typeFichier = TYPE_TEXTEAUTEUR;
        chargeTexteAuteurPhone(m_SectionAuteur, m_IndiceOeuvre, m_IndiceChapitre, true);
        BookMark monBookmark = new BookMark(m_SectionAuteur, m_IndiceOeuvre, m_IndiceChapitre, 0);
        GestionSettings gestionSettings = new GestionSettings(mContext);
        gestionSettings.setDernierTexteOuvert(monBookmark);

    }

    /**
     * Click on a work in the expandable list; auteur is the section and partie the child position.
     * The chapter index restarts at the first chapter.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int auteur, int partie, long id) {
        //On clique sur une partie d'oeuvre
        //Sinon on affiche les chapitres
        String title = mArrayAdapterTextes.getChild(auteur, partie);
        m_SectionAuteur = auteur;
        m_IndiceOeuvre = partie;
        Log.d(ActivitePrincipale.TAG, "child click 1 auteur :" + auteur + " - oeuvre : " + partie + " type fich : " + typeFichier);
        m_IndiceChapitre = 0;//on revient au 1er chapitre

        chargeListeChapitres(auteur, partie);
        if (!mTwoPane) {
            //On vient de la liste des oeuvres
            if (typeFichier == TYPE_LISTE_AUTEURS) {
                chargeListeChapitres(auteur, partie);
                //On affiche la liste des chapitres.
                if (listeChapitres.size() <= 1) {
                    //l'oeuvre parties est une partie
                    typeFichier = TYPE_TEXTEAUTEUR;
                    optionsMenu(typeFichier, title);
                    lanceAnimationMontreListeChapitres();
                    chargeTexteAuteurPhone(m_SectionAuteur, m_IndiceOeuvre, m_IndiceChapitre, true);
                    BookMark monBookmark = new BookMark(m_SectionAuteur, m_IndiceOeuvre, m_IndiceChapitre, 0);
                    GestionSettings gestionSettings = new GestionSettings(mContext);
                    gestionSettings.setDernierTexteOuvert(monBookmark);
                } else {
                    typeFichier = TYPE_TEXTEAUTEUR_CHAPITRES;
                    optionsMenu(typeFichier, title);
                    lanceAnimationMontreListeChapitres();
                }
                return false;
            }
        } else {//tablet
            // The tablet saves the work as last opened and loads the whole work at once; the
            // chapter list is not shown.
            BookMark monBookmark = new BookMark(m_SectionAuteur, m_IndiceOeuvre, m_IndiceChapitre, 0);
            GestionSettings gestionSettings = new GestionSettings(mContext);
            gestionSettings.setDernierTexteOuvert(monBookmark);
            chargeTexteAuteurTablet(m_SectionAuteur, m_IndiceOeuvre, true);
        }
        popUpVisible = false;
        return false;
    }


    /**
     * Refills the shared chapter list in place from GestionTextes; only phones have an adapter to
     * notify.
     */
    void chargeListeChapitres(int auteur, int partie) {
        listeChapitres.clear();
        List liste = mGestionTextes.listeChapitresOeuvreParSectionIndice(auteur, partie);
        listeChapitres.addAll(liste);
        if (!mTwoPane) {
            aradChapitres.notifyDataSetChanged();
        }
    }

    /**
     * Rewrites the language variables in a page's script for the device language. If
     * langue_courante were "FR", "var langue1 = 'GR';" becomes "var langue1 = 'FR';" and "var
     * langue2 = 'FR';" becomes "var langue2 = 'GR';"; the two label variables swap the Greek and
     * translation strings in the same way.
     */
    String changeLangueTexteAuteur(String texteAuteur) {
        String langueActuelle = this.getResources().getString(R.string.langue_courante);
        String langageGrec = this.getResources().getString(R.string.menu_textes_langue_gr);
        String langageHtml = this.getResources().getString(R.string.menu_textes_langue_traduction);
        //Codes scripts : var langue1 = 'GR';   var langue2 = 'XX'; var texteLangue1 = 'xxx'; var texteLangue2 = 'GR';
        String texteChange = texteAuteur.replace("var langue1 = 'GR';", "var langue1 = '" + langueActuelle + "';");
        texteChange = texteChange.replace("var langue2 = '" + langueActuelle + "';", "var langue2 = 'GR';");
        texteChange = texteChange.replace("var texteLangue1 = '" + langageGrec + "';", "var texteLangue1 = '" + langageHtml + "';");
        texteChange = texteChange.replace("var texteLangue2 = '" + langageHtml + "';", "var texteLangue2 = '" + langageGrec + "';");
        return texteChange;
    }

    /**
     * Swaps langue1 with langue2 and texteLangue1 with texteLangue2 through a temporary X name;
     * replacing one straight into the other would leave both declarations under the same name.
     * "var langue1 = 'GR'; var langue2 = 'FR';" ends as "var langue2 = 'GR'; var langue1 = 'FR';".
     */
    String changeLangueDsHtml(String texteHtml) {
        String texteChange = texteHtml.replace("var langue1", "var langueX");
        texteChange = texteChange.replace("var langue2", "var langue1");
        texteChange = texteChange.replace("var langueX", "var langue2");
        texteChange = texteChange.replace("var texteLangue1", "var texteLangueX");
        texteChange = texteChange.replace("var texteLangue2", "var texteLangue1");
        texteChange = texteChange.replace("var texteLangueX", "var texteLangue2");
        return texteChange;
    }

    /**
     * Makes the page open at a given index by rewriting its start value and its cacheLangue call.
     * With index 3, "var numCourant = 0;" becomes "var numCourant = 3;" and "cacheLangue(0);"
     * becomes "cacheLangue(3);". A negative index returns the text unchanged.
     */
    String changeIndexPageDsHtml(String texteHtml, int index) {
        String texteChange;
        if (index < 0) {
            return texteHtml;
        }
        texteChange = texteHtml;
        // Each test looks at the original text, so a 0 just rewritten to 1 does not enter the
        // later branch for 1.
        if (texteHtml.contains("numCourant = 0")) {
            texteChange = texteHtml.replace("var numCourant = 0;", "var numCourant = " + index + ";");
        }
        if (texteHtml.contains("cacheLangue(0)")) {
            texteChange = texteChange.replace("cacheLangue(0);", "cacheLangue(" + index + ");");
        }
        if (texteHtml.contains("numCourant = 1")) {
            texteChange = texteChange.replace("var numCourant = 1;", "var numCourant = " + index + ";");
        }
        if (texteHtml.contains("cacheLangue(1)")) {
            texteChange = texteChange.replace("cacheLangue(1);", "cacheLangue(" + index + ");");
        }
        return texteChange;
    }

    /**
     * Loads the HTML of one work from GestionTextes at the base font size plus 4. The start index
     * written into the script is the field m_IndiceChapitre, not the chapitre argument.
     */
    String chargeTexteAuteur(int auteur, int partie, int chapitre) {
        blangue.setTextColor(mContext.getResources().getColor(R.color.bleu_boutton));
        String fullFichier = mGestionTextes.fichierPartieOeuvreParSectionIndice(auteur, partie);
        String monTexte = mGestionTextes.loadTexteAuteur(fullFichier, vueWebTxt.getWidth(), taillePolice + 4);
        // The 1 form is tested first; with m_IndiceChapitre at 0 it writes "var numCourant = 0",
        // which the next test then rewrites to the same value.
        if (monTexte.contains("var numCourant = 1")) {
            monTexte = monTexte.replace("var numCourant = 1;", "var numCourant = " + m_IndiceChapitre + ";");
            monTexte = monTexte.replace("cacheLangue(1);", "cacheLangue(" + m_IndiceChapitre + ");");
        }
        if (monTexte.contains("var numCourant = 0")) {
            monTexte = monTexte.replace("var numCourant = 0;", "var numCourant = " + m_IndiceChapitre + ";");
            monTexte = monTexte.replace("cacheLangue(0);", "cacheLangue(" + m_IndiceChapitre + ");");
        }
        Log.d(ActivitePrincipale.TAG, "fragment textes : liste chap size = " + listeChapitres.size());
        // Routes the page's calls to the interface registered as "channel" in initWebVue.
        monTexte = monTexte.replace("JSInterface.", "channel.");
        return monTexte;
    }

    /**
     * Phone path: shows one work at the page matching the chosen chapter. The field
     * m_IndiceChapitre is overwritten with that page index, which the bookmark button and the
     * arrows then use.
     */
    void chargeTexteAuteurPhone(int auteur, int partie, int chapitre, boolean anime) {
        //auteur et partie est la section de la liste
        String monTitre = mArrayAdapterTextes.getChild(auteur, partie);
        m_IndiceChapitre = mGestionTextes.pagePourChapitreOeuvreParSectionIndice(auteur, partie, chapitre);
        String monTexte = chargeTexteAuteur(auteur, partie, chapitre);
        // On phones the paragraphs of class "marge" get class "cache" and the top margin of the
        // text body drops from 30px to 10px.
        String newText = monTexte.replace("<p class = \"marge\">", "<p class = \"cache\">");
        newText = newText.replace(".corpsTexte {margin-top:30px;}", ".corpsTexte {margin-top:10px;}");
        vueWebTxt.loadDataWithBaseURL(null, newText, "text/html", "utf-8", null);
        vueWebTxt.scrollTo(0, 0);
        if (anime) {
            lanceAnimationMontreWebVuePhone(typeFichier, monTitre);
        } else {
            // Without animation the chapter list is moved off to the right by its width and hidden
            // at once, so a later back slide starts from there.
            float taille = listViewChapitres.getWidth();
            listViewChapitres.setTranslationX(taille);
            listViewChapitres.setVisibility(View.INVISIBLE);
            listeOeuvres.setVisibility(View.INVISIBLE);
            vueWebTxt.setVisibility(View.VISIBLE);
            optionsMenu(typeFichier, monTitre);
        }
        // Arrows follow the chapter count and the bookmark icon follows the page just loaded.
        affichageBoutonsNav(auteur, m_IndiceOeuvre);
        updateBoutonBookmark(m_IndiceChapitre);

    }

    /**
     * Tablet path: the whole work is loaded with the list panel slid off. Only a chapter index of
     * 0 is mapped through the page table; any other value is taken as a page index already.
     */
    void chargeTexteAuteurTablet(int auteur, int partie, boolean anime) {
        String monTitre = mArrayAdapterTextes.getChild(auteur, partie);
        if (m_IndiceChapitre == 0) {
            m_IndiceChapitre = mGestionTextes.pagePourChapitreOeuvreParSectionIndice(auteur, partie, m_IndiceChapitre);
        }
        String monTexte = chargeTexteAuteur(auteur, partie, m_IndiceChapitre);
        String newText = monTexte;
        // Pages containing "elemMenu4" get a line break after the "marge" paragraph.
        if (monTexte.contains("elemMenu4")) {
            newText = monTexte.replace("<p class = \"marge\">", "<p class = \"marge\"><BR>");
        }
        vueWebTxt.loadDataWithBaseURL(null, newText, "text/html", "utf-8", null);
        typeFichier = TYPE_TEXTEAUTEUR;
        if (anime) {
            lanceAnimationMontreWebVueTablet();
            optionsMenu(typeFichier, monTitre);
        } else {
            // Without animation the list panel is moved left by its width and hidden, matching
            // where lanceAnimationMontreWebVueTablet would leave it.
            float taille = frameLayListeFichiers.getWidth();
            frameLayListeFichiers.setTranslationX(-taille);
            frameLayListeFichiers.setVisibility(View.INVISIBLE);
            optionsMenu(typeFichier, monTitre);
        }
        affichageBoutonsNav(auteur, partie);
        updateBoutonBookmark(m_IndiceChapitre);
    }

    /**
     * Switches to PDF mode and plays the slide, but does not read the file; in chargeWebVueFromUri
     * the PDF content comes from loadPdf.
     */
    void chargePDFfile(String newNomFichier, String newPathFichier, boolean anime) {
        typeFichier = TYPE_PDF;
        if (anime) {
            if (mTwoPane) {
                lanceAnimationMontreWebVueTablet();
                optionsMenu(typeFichier, newNomFichier);
            } else {
                lanceAnimationMontreWebVuePhone(typeFichier, newNomFichier);
            }
        }

    }

    /**
     * Used by onResume to show the current file again. Since onCreateView sets
     * utiliseFileExplorer, the Uri branch is taken; chargeWebVueFromUri does not read its anime
     * argument, so HTML and text files still animate.
     */
    void chargeFichierTexteSansAnimation() {
        if (!utiliseFileExplorer) {
            chargeWebVue(nomFichierCourant, pathFichierCourant, false);
        } else {
            chargeWebVueFromUri(uriCourante, true);
        }
        if (mTwoPane) {
            frameLayListeFichiers.setVisibility(View.INVISIBLE);
        } else {
            listeOeuvres.setVisibility(View.INVISIBLE);
            listViewChapitres.setVisibility(View.INVISIBLE);
        }
        vueWebTxt.setVisibility(View.VISIBLE);
        optionsMenu(typeFichier, nomFichierCourant);
    }

    /**
     * Reopens the saved author text without sliding. The phone branch repeats
     * chargeTexteAuteurPhone's HTML edits but keeps m_IndiceChapitre as saved, and stores the work
     * title in nomFichierCourant for the toolbar.
     */
    void chargeDernierTexteAuteurSansAnimation() {
        if (mTwoPane) {
            chargeTexteAuteurTablet(m_SectionAuteur, m_IndiceOeuvre, false);
        } else {
            String monTexte = chargeTexteAuteur(m_SectionAuteur, m_IndiceOeuvre, m_IndiceChapitre);
            String newText = monTexte.replace("<p class = \"marge\">", "<p class = \"cache\">");
            newText = newText.replace(".corpsTexte {margin-top:30px;}", ".corpsTexte {margin-top:10px;}");
            vueWebTxt.loadDataWithBaseURL(null, newText, "text/html", "utf-8", null);
            listeOeuvres.setVisibility(View.INVISIBLE);
            listViewChapitres.setVisibility(View.INVISIBLE);
            String titre = nomFichierCourant = mArrayAdapterTextes.getChild(m_SectionAuteur, m_IndiceOeuvre);
            titreTexte.setText(titre);
        }
        vueWebTxt.setVisibility(View.VISIBLE);
        optionsMenu(typeFichier, nomFichierCourant);
    }

    /**
     * Adds the jQuery and text-selection scripts to an HTML string before loading it.
     * "<html><body>x</body></html>" becomes
     * "<html><body>x<script…></script><script…></script></body></html>"; a page with no "</body>"
     * gets the scripts at its end, and "< /body>", when present, is used as the marker instead.
     */
    void chargeHtmlString(String newStringText, String nomFichier, String charset, boolean anime) {
        String finHtml = "</body>";
        if (!newStringText.contains("</body>")) {
            finHtml = "";
        }
        if (newStringText.contains("< /body>")) {
            finHtml = "< /body>";
        }
        Log.d(ActivitePrincipale.TAG, "VueDocuments  charge string ? ");
        String styleTexte = "<script src=\"" + mGestionTextes.scriptJS("jquery341.min.js") + "\"></script><script src=\"" + mGestionTextes.scriptJS("SelectTextScriptINSIDE2.js") + "\"></script>";
        // String.replace changes every occurrence of the marker, so each closing body tag receives
        // the scripts.
        String newHtml = finHtml.isEmpty() ? newStringText + styleTexte : newStringText.replace(finHtml, styleTexte + finHtml);
        vueWebTxt.loadDataWithBaseURL(null, newHtml, "text/html", charset, null);
        if (anime) {
            if (mTwoPane) {
                lanceAnimationMontreWebVueTablet();
                optionsMenu(typeFichier, nomFichier);
            } else {
                lanceAnimationMontreWebVuePhone(typeFichier, nomFichier);
            }
        }
    }

    /**
     * Loads a file by its extension; names not ending in .pdf, .html or .txt are ignored and
     * typeFichier is left as it was. Text and HTML files are read from the path and go through
     * chargeHtmlString.
     */
    void chargeWebVue(String nomFichier, String newPathFichier, boolean anime) {
        Log.d(ActivitePrincipale.TAG, "VueDocuments charge web vue " + nomFichier + " path : " + newPathFichier);
        String newStringText;
        if (nomFichier.endsWith(".pdf") || nomFichier.endsWith(".html") || nomFichier.endsWith(".txt")) {
            if (nomFichier.endsWith("pdf")) {
                chargePDFfile(nomFichier, newPathFichier, anime);
            } else {
                GestionFichiers gestionFichiers = new GestionFichiers(mContext);
                newStringText = gestionFichiers.readStringFromPath(newPathFichier);
                if (nomFichier.endsWith(".html")) {
                    typeFichier = TYPE_HTML;
                }
                if (nomFichier.endsWith(".txt")) {
                    typeFichier = TYPE_TXT;
                }
                chargeHtmlString(newStringText, nomFichier, "utf-8", anime);
            }
        }
    }

    /**
     * Loads a picked document. The name and the extension test both come from pathFichierCourant,
     * while the content is read from nouvelleUri; a null Uri, as after a cancelled or zip pick,
     * returns at once.
     */
    void chargeWebVueFromUri(Uri nouvelleUri, boolean anime) {
        if (nouvelleUri == null) {
            return;
        }
        Log.d(ActivitePrincipale.TAG, "chargeweb vue frm uri : " + nouvelleUri.getPath() + "-");
        String newStringText;
        String nomFichier;
        String newPathFichier = pathFichierCourant;
        Uri validatedUri = Uri.parse(newPathFichier);
        nomFichier = nomFichierCourant = validatedUri.getLastPathSegment();
        if (newPathFichier.endsWith(".html")) {
            String contenu = GestionFichiers.readTextFromUri(this.getActivity(), nouvelleUri, false);
            Log.d(ActivitePrincipale.TAG, "VueDocuments fichier html - nom : " + nomFichier);
            // Upper-case tag names are lowered because chargeHtmlString looks for "</body>"
            // case-sensitively; every occurrence is changed, including in the text itself.
            newStringText = contenu.replace("HTML", "html");
            newStringText = newStringText.replace("BODY", "body");
            newStringText = newStringText.replace("HEAD", "head");
            newStringText = newStringText.replace("META", "meta");
            typeFichier = TYPE_HTML;
            chargeHtmlString(newStringText, nomFichier, "utf-8", true);
        }
        if (newPathFichier.endsWith(".txt")) {
            StyleHtml styleHtml = new StyleHtml();
            // A text file is wrapped in the author-text style header and a body element so it
            // reads like an author page and gets the scripts before its closing tag.
            newStringText = styleHtml.styleHtmlTextesAuteurs(vueWebTxt.getWidth(), taillePolice) + " <body> ";
            newStringText += GestionFichiers.readTextFromUri(this.getActivity(), nouvelleUri, true);
            newStringText += " </body> ";
            typeFichier = TYPE_TXT;
            chargeHtmlString(newStringText, nomFichier, "utf-8", true);
        }
        blangue.setTextColor(mContext.getResources().getColor(R.color.noir));
        // A PDF restarts at page 1 with its properties cleared before loadPdf reads it.
        if (newPathFichier.endsWith(".pdf")) {
            typeFichier = TYPE_PDF;
            mPage = 1;
            mDocumentProperties = null;
            optionsMenu(typeFichier, nomFichier);
            loadPdf();
            blangue.setTextColor(mContext.getResources().getColor(R.color.bleu_boutton));
        }
        Log.d(ActivitePrincipale.TAG, "VueDocuments  bien reçu ... dern part : " + newPathFichier + " path : " + pathFichierCourant);
    }


    /**
     * Checks whether the current work at this chapter index is bookmarked; the probe uses scroll
     * 0.
     */
    boolean isPageDansListeBookmarks(int ind_chapitre) {
        BookMark book = new BookMark(m_SectionAuteur, m_IndiceOeuvre, ind_chapitre, 0);
        GestionSettings gestionSettings = new GestionSettings(mContext);
        return gestionSettings.isBookmarkDansListe(book);
    }

    /**
     * Opens a bookmarked page. A phone converts the stored page back to a chapter and acts only
     * from the list of authors; elsewhere it just updates the indices. A tablet loads the stored
     * page directly.
     */
    void ouvrePageBookmark(BookMark book) {
        // Selects the text corresponding to the bookmark
        m_SectionAuteur = book.indAuteur;
        m_IndiceOeuvre = book.indPartie;
        if (!mTwoPane) {
            //l'indice du chapitre correspond à une page dans le texte complet
            m_IndiceChapitre = mGestionTextes.chapitrePourPageOeuvreParSectionIndice(m_SectionAuteur, m_IndiceOeuvre, book.indChapitre);
            // reconstruit la liste des chapitres pour l'oeuvre du bookmark
            if (typeFichier == TYPE_LISTE_AUTEURS) {
                String title = mArrayAdapterTextes.getChild(book.indAuteur, book.indPartie);
                listeChapitres.clear();
                List liste = mGestionTextes.listeChapitresOeuvreParSectionIndice(book.indAuteur, book.indPartie);
                listeChapitres.addAll(liste);
                aradChapitres.notifyDataSetChanged();
                // Exactly one chapter opens the text straight away; other counts go through the
                // chapter mode, whose type is switched to TYPE_TEXTEAUTEUR before loading so the
                // text branch of the phone animations applies.
                if (listeChapitres.size() == 1) {
                    //l'oeuvre parties est une partie
                    typeFichier = TYPE_TEXTEAUTEUR;
                    optionsMenu(typeFichier, title);
                    lanceAnimationMontreListeChapitres();
                    chargeTexteAuteurPhone(m_SectionAuteur, m_IndiceOeuvre, m_IndiceChapitre, false);
                } else {
                    typeFichier = TYPE_TEXTEAUTEUR_CHAPITRES;
                    optionsMenu(typeFichier, title);
                    lanceAnimationMontreListeChapitres();
                    typeFichier = TYPE_TEXTEAUTEUR;
                    chargeTexteAuteurPhone(m_SectionAuteur, m_IndiceOeuvre, m_IndiceChapitre, false);
                }
                scrollWebVueToBookmScroll(book);
            }
        } else {
            m_IndiceChapitre = book.indChapitre;
            chargeTexteAuteurTablet(book.indAuteur, book.indPartie, false);
            scrollWebVueToBookmScroll(book);
        }
    }

    /**
     * Shows the filled icon when this page index is in the saved bookmarks, otherwise the empty
     * one.
     */
    void updateBoutonBookmark(int indice) {
        Log.d(ActivitePrincipale.TAG, "VueDocuments update bouton BM ?? "
                + isPageDansListeBookmarks(indice));
        if (isPageDansListeBookmarks(indice)) {
            setBoutonBookmark(true);
        } else {
            setBoutonBookmark(false);
        }
    }

    void setBoutonBookmark(boolean bookmark) {
        if (bookmark) {
            boutonBookmark.setImageDrawable(getResources().getDrawable(R.drawable.bookmark, getContext().getTheme()));
        } else {
            boutonBookmark.setImageDrawable(getResources().getDrawable(R.drawable.bouton_bookmark, getContext().getTheme()));
        }
    }

    /**
     * Records where to scroll once the page has loaded; a bookmark at scroll 0 scrolls to the top
     * at once. Across orientations the offset is scaled by the view's height over width in integer
     * division: at 800×1600, 1200 becomes 2400, but at 1600×800 the ratio is 0 and the offset
     * becomes 0. A view of zero width leaves scrollY as it was.
     */
    void scrollWebVueToBookmScroll(BookMark bookm) {
        // scrolling
        Log.d(ActivitePrincipale.TAG, "scroll to book mark");
        if (bookm.scrollY > 0) {
            if (bookm.orientation.equals(getOrientationString())) {
                scrollY = bookm.scrollY;
            } else {
                if (vueWebTxt.getWidth() > 0) {
                    int ratio = vueWebTxt.getHeight() / vueWebTxt.getWidth();
                    scrollY = bookm.scrollY * ratio;
                }
            }
        } else {
            vueWebTxt.scrollTo(0, 0);
            scrollY = 0;
        }

    }

    /**
     * Lists the saved bookmarks by description. The descriptions keep the order of bml, so the
     * clicked row index picks its bookmark directly; an empty list only shows a toast.
     */
    void ouvreDialogueListeBookmarks() {
        GestionSettings gestionSettings = new GestionSettings(mContext);
        ArrayList<BookMark> bml = gestionSettings.getBookmarksList();
        // transforme la liste en liste de descriptions
        ArrayList<String> listeBookmarks = new ArrayList<>();
        for (BookMark bm : bml) {
            listeBookmarks.add(mGestionTextes.getDescriptionBookmark(bm));
        }
        String[] items;
        items = new String[listeBookmarks.size()];
        listeBookmarks.toArray(items);
        if (listeBookmarks.size() == 0) {
            Toast.makeText(mContext, this.getResources().getString(R.string.msg_no_bookmarks), Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(this.getResources().getString(R.string.bouton_bookmarks));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BookMark book = bml.get(which);
                    ouvrePageBookmark(book);
                }
            });
            builder.show();
        }
    }

    /**
     * Exactly one chapter hides both arrows with INVISIBLE, keeping their space; zero or several
     * chapters show them.
     */
    void affichageBoutonsNav(int auteur, int partie) {
        int chapitres = mGestionTextes.listeChapitresOeuvreParSectionIndice(auteur, partie).size();
        if (chapitres == 1) {
            bdroit.setVisibility(View.INVISIBLE);
            bgauche.setVisibility(View.INVISIBLE);
        } else {
            bdroit.setVisibility(View.VISIBLE);
            bgauche.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the list panel back over the text on tablets. The panel is first put off-screen on
     * the side it is nearest, so with width 400 a panel at 0 jumps to -400 and then slides to 0.
     */
    void lanceAnimationRevientTablet() {
        frameLayListeFichiers.setVisibility(View.VISIBLE);
        if (frameLayListeFichiers.getTranslationX() > 0) {
            frameLayListeFichiers.setTranslationX(frameLayListeFichiers.getWidth());
        }
        if (frameLayListeFichiers.getTranslationX() == 0) {
            frameLayListeFichiers.setTranslationX(-frameLayListeFichiers.getWidth());
        }
        ObjectAnimator translateLeft = ObjectAnimator.ofFloat(frameLayListeFichiers, "translationX", 0);
        translateLeft.setDuration(dureeAnimations);
        translateLeft.start();
        typeFichier = TYPE_LISTE_AUTEURS;
        optionsMenu(TYPE_LISTE_AUTEURS, "");
    }

    /**
     * Puts the phone chapter list, works list and web view back at rest without animation and
     * switches to text mode.
     */
    void montreWebVueSansAnim() {
        listViewChapitres.setTranslationX(0);
        listViewChapitres.setVisibility(View.VISIBLE);
        vueWebTxt.setVisibility(View.VISIBLE);
        listeOeuvres.setVisibility(View.VISIBLE);
        typeFichier = TYPE_TEXTEAUTEUR;
        optionsMenu(typeFichier, "");
    }


    /**
     * Back navigation on phones, chosen by the current typeFichier. Each branch changes
     * typeFichier, and the order of the tests matters: the text branch comes last because it can
     * set chapter mode, which would otherwise also run the first branch.
     */
    void lanceAnimationRevientPhone() {
        if (typeFichier == TYPE_TEXTEAUTEUR_CHAPITRES) {
            //on vient de la liste des chapitres, retour à la liste des textes
            listeOeuvres.setVisibility(View.VISIBLE);
            // A list still at 0 was only hidden, not slid away, so it is moved to the right edge
            // first for the slide to be visible.
            if (listeOeuvres.getTranslationX() == 0) {
                listeOeuvres.setTranslationX(listeOeuvres.getWidth());
            }
            ObjectAnimator translateLeft = ObjectAnimator.ofFloat(listeOeuvres, "translationX", 0);
            translateLeft.setDuration(dureeAnimations);
            translateLeft.start();
            typeFichier = TYPE_LISTE_AUTEURS;
            optionsMenu(TYPE_LISTE_AUTEURS, "");
        }

        if (typeFichier == TYPE_PDF || typeFichier == TYPE_HTML || typeFichier == TYPE_TXT || typeFichier == TYPE_ZIP) {
            //on vient du lecteur : retour à la liste des oeuvres
            listeOeuvres.setVisibility(View.VISIBLE);
            listViewChapitres.setVisibility(View.INVISIBLE);
            if (listeOeuvres.getTranslationX() == 0) {
                listeOeuvres.setTranslationX(listeOeuvres.getWidth());
            }
            ObjectAnimator translateLeft = ObjectAnimator.ofFloat(listeOeuvres, "translationX", 0);
            translateLeft.setDuration(dureeAnimations);
            translateLeft.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listViewChapitres.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            translateLeft.start();
            typeFichier = TYPE_LISTE_AUTEURS;
            optionsMenu(TYPE_LISTE_AUTEURS, "");
        }
        if (typeFichier == TYPE_TEXTEAUTEUR) {
            // A work of one chapter or none returns to the list of works. Otherwise it returns to its
            // chapter list (typeFichier 2).
            if (listeChapitres.size() <= 1) {
                //on vient directement de la liste des textes
                listViewChapitres.setTranslationX(0);
                listeOeuvres.setVisibility(View.VISIBLE);
                if (listeOeuvres.getTranslationX() == 0) {
                    listeOeuvres.setTranslationX(listeOeuvres.getWidth());
                }
                ObjectAnimator translateLeft = ObjectAnimator.ofFloat(listeOeuvres, "translationX", 0);
                translateLeft.setDuration(dureeAnimations);
                translateLeft.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listViewChapitres.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                translateLeft.start();
                typeFichier = TYPE_LISTE_AUTEURS;
                optionsMenu(typeFichier, "");
            } else {

                // Brings the chapter list back from the right while the works list stays hidden
                // behind it.
                listViewChapitres.setVisibility(View.VISIBLE);
                listeOeuvres.setVisibility(View.INVISIBLE);
                if (listViewChapitres.getTranslationX() == 0) {
                    listViewChapitres.setTranslationX(listViewChapitres.getWidth());
                }
                ObjectAnimator translateLeft = ObjectAnimator.ofFloat(listViewChapitres, "translationX", 0);
                translateLeft.setDuration(dureeAnimations);
                translateLeft.start();
                typeFichier = TYPE_TEXTEAUTEUR_CHAPITRES;

                // The title shown for the text is reused as the chapter-list title.
                optionsMenu(TYPE_TEXTEAUTEUR_CHAPITRES, titreTexte.getText().toString());
            }
        }

    }

    /**
     * Slides the works list right by its width to reveal the chapter list beneath and hides the
     * list when the slide ends. The web view is reset to the placeholder and hidden; callers that
     * go on to chargeTexteAuteurPhone show it again.
     */
    void lanceAnimationMontreListeChapitres() {
        //on remplace la liste des oeuvres par la liste des chapitres
        float taille = listeOeuvres.getWidth();
        ObjectAnimator translateLeft = ObjectAnimator.ofFloat(listeOeuvres, "translationX", taille);
        translateLeft.setDuration(dureeAnimations);
        translateLeft.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listeOeuvres.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translateLeft.start();
        vueWebTxt.loadDataWithBaseURL("", htmlbidon, "text/html", "utf-8", "");
        vueWebTxt.setVisibility(View.INVISIBLE);
    }

    /**
     * Slides the tablet list panel left by its width and hides it when done, leaving the web view
     * in view.
     */
    void lanceAnimationMontreWebVueTablet() {
        float taille = frameLayListeFichiers.getWidth();
        ObjectAnimator translateLeft = ObjectAnimator.ofFloat(frameLayListeFichiers, "translationX", -taille);
        translateLeft.setDuration(dureeAnimations);
        translateLeft.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        frameLayListeFichiers.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        translateLeft.start();
    }

    /**
     * Slides away whatever covers the web view on phones. The branch is chosen by the current
     * typeFichier, not by newTypeFichier, which only feeds optionsMenu; the extra 50 px takes the
     * list fully past the edge.
     */
    void lanceAnimationMontreWebVuePhone(int newTypeFichier, String titre) {
        if (typeFichier == TYPE_PDF || typeFichier == TYPE_HTML || typeFichier == TYPE_TXT) {
            //on vient de la liste des oeuvres
            float taille = (float) listeOeuvres.getWidth() + 50;
            listViewChapitres.setVisibility(View.INVISIBLE);
            ObjectAnimator translateLeft = ObjectAnimator.ofFloat(listeOeuvres, "translationX", taille);
            translateLeft.setDuration(dureeAnimations);
            translateLeft.addListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            listeOeuvres.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
            translateLeft.start();
        }
        if (typeFichier == TYPE_TEXTEAUTEUR) {
            //on vient de la liste des chapitres
            float taille = (float) listViewChapitres.getWidth() + 50;
            ObjectAnimator translateLeft = ObjectAnimator.ofFloat(listViewChapitres, "translationX", taille);
            translateLeft.setDuration(dureeAnimations);
            translateLeft.addListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            listViewChapitres.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
            translateLeft.start();
        }
        vueWebTxt.setVisibility(View.VISIBLE);
        optionsMenu(newTypeFichier, titre);
    }

    /**
     * Logs the whole current document, taken from the page through evaluateJavascript, using MeF's
     * long-log helper.
     */
    void getHtml() {
        vueWebTxt.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {
                        MeF.afficheGrosLog("gros log ? : " + html, ActivitePrincipale.TAG);
                    }
                }
        );
    }


    /**
     * Shows the analysis result in a popup web view. Width is the text view width minus 30 and
     * height half the smaller side, so 1080×1600 gives 1050×540; both layout branches compute the
     * same size.
     */
    private void affichePopUp(String htmlContent) {
        StyleHtml sh = new StyleHtml();
        final PopupWindow resultat = new PopupWindow(getContext());
        WebView webView = new WebView(getContext());
        resultat.setContentView(webView);
        webView.setBackgroundColor(Color.WHITE);
        float largeurWebTxt = vueWebTxt.getWidth();
        int hauteurWebTxt = vueWebTxt.getHeight();
        sh.largeurFenetre(getActivity());
        sh.hauteurFenetre(getActivity());
        final int deltaych = (int) getResources().getDimension(R.dimen.deltay_popup_window);
        int largeurPopUp;
        int hauteurPopUp;
        if (mTwoPane) {
            largeurPopUp = (int) (largeurWebTxt - 30);
            hauteurPopUp = (int) (Math.min(largeurWebTxt, hauteurWebTxt) / 2);
        } else {
            largeurPopUp = (int) (largeurWebTxt - 30);
            hauteurPopUp = (int) (Math.min(largeurWebTxt, hauteurWebTxt) / 2);
        }
        webView.setLayoutParams(new AbsListView.LayoutParams(largeurPopUp - 2, hauteurPopUp - 2, 5));
        resultat.setWidth(largeurPopUp);
        resultat.setHeight(hauteurPopUp);
        webView.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", "");
        // Touches outside the popup dismiss it; setOutsideTouchable makes the window receive those
        // ACTION_OUTSIDE events.
        resultat.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    resultat.dismiss();
                    return true;
                }
                return false;
            }
        });
        resultat.setOutsideTouchable(true);
        Point pos;
        // Chooses a side by the touch height. With view height 1600, popup height 540 and deltaych
        // 20 the limit is 1080: a touch at 1200 puts the popup at y 700 (1200−540+40), a touch at
        // 300 puts it at y 820 (300+540−20). x is always 15.
        if (pointTouche.y > vueWebTxt.getHeight() - hauteurPopUp + deltaych) {
            //la fenêtre popup est affichée au-dessus du point
            pos = new Point(15, pointTouche.y - hauteurPopUp + deltaych * 2);
            Log.d(ActivitePrincipale.TAG, "VueDocuments > : resultat x  : " + pos.x + " y : " + pos.y);
        } else {
            //la fenêtre popup est affichée en dessous du point
            pos = new Point(15, pointTouche.y + hauteurPopUp - deltaych);
            Log.d(ActivitePrincipale.TAG, "VueDocuments < : resultat x  : " + pos.x + " y : " + pos.y);
        }
        Log.d(ActivitePrincipale.TAG, "VueDocuments wb pos.x : " + pos.x + " wb pos.y : " + pos.y
                + " popup width : " + (largeurPopUp - 2) + " popup height : " + hauteurPopUp + " - dy : " + deltaych
        );
        resultat.showAtLocation(vueWebTxt, Gravity.TOP | Gravity.LEFT, pos.x, pos.y);
        popUpVisible = true;
    }


    /**
     * Called with the page's current chapter; stores it in the field and in settings. The bookmark
     * icon update is posted to the UI thread, whatever thread makes the call.
     */
    @Override
    public void recupereChapitreCourant(int chapitre) {
        Log.d(ActivitePrincipale.TAG, "recupChap? " + chapitre);
        m_IndiceChapitre = chapitre;
        GestionSettings gestionSettings = new GestionSettings(mContext);
        gestionSettings.setDernierChapitreOuvert(m_IndiceChapitre);
        if (typeFichier == TYPE_TEXTEAUTEUR) {//texte
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateBoutonBookmark(chapitre);
                }
            });
        }
    }


    @Override
    public void debug(String message) {
        Log.d(ActivitePrincipale.TAG, " webappInt debug : " + message);
    }

    /**
     * Receives text selected in the page. Only a non-empty selection while the display language is
     * Greek starts the analysis popup through the handler.
     */
    @Override
    public void recupereTexte(String formeAChercherdsTexte) {
        Log.d(ActivitePrincipale.TAG, "recupere texte T" + formeAChercherdsTexte + "T");
        formeAChercher = formeAChercherdsTexte;
        if ((formeAChercherdsTexte.length() > 0) && langueAffiche.equals(LANGUE_GREC)) {
            popUpVisible = true;
            myHandler.post(myRunnable);
        } else {
            Log.d(ActivitePrincipale.TAG, "recupere texte langue ? " + langueAffiche);
        }
    }

    /**
     * Builds a script that replaces the element with id "highlight32" by a text node made from its
     * innerHTML, and returns whether such an element existed.
     */
    String unhighlightScript() {
        //Script qui remplace l'élément surligné 'highlight32' par son texte
        String monScript = "function unhighlight() {var el = document.getElementById('highlight32');if (el) {var txt = el.innerHTML;";
        monScript += "var txtNode = document.createTextNode(txt);";
        monScript += "el.parentNode.replaceChild(txtNode,el);";
        monScript += "return true;";
        monScript += "}";
        monScript += "return false; }";
        return monScript + "unhighlight();";
    }

    /**
     * Watches touches on the web view without consuming them: returning false lets the WebView
     * still scroll, zoom and select. Each touch records its point for the popup, and a press
     * clears the previous highlight.
     */
    public boolean onTouch(View v, MotionEvent event) {
        v.performClick();
        boutonNewCarte.setVisibility(View.GONE);
        float x = event.getX();
        float y = event.getY();
        pointTouche.set((int) x, (int) y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(ActivitePrincipale.TAG, "click : on touch down");
                if ((v == vueWebTxt) && mTwoPane) {
                    frameLayListeFichiers.getVisibility();
                }
                webViewEvalJS(unhighlightScript());
                toucheBouge = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // More than five move events mark the touch as a drag; the count is reset on
                // release.
                counter += 1;
                if (counter > 5) {
                    toucheBouge = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (counter < 5) {
                    toucheBouge = false;
                }
                counter = 0;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    // SelectDocuments interface

    @Override
    public void ouvreDocuments() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        uriCourante = null;
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        lanceOuvreDoc.launch(intent);
    }

    /**
     * Stores the picked Uri and works out a path with URI_helper2, then URI_helper, then the
     * display name as last resort. The type comes from the extension of that path; the file itself
     * is shown by onResume, whose file-type branch calls chargeFichierTexteSansAnimation.
     */
    public void recupereResultat(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            uriCourante = data.getData();
            DocumentFile file = DocumentFile.fromSingleUri(getContext(), uriCourante);
            String name = file.getName();
            Log.d(ActivitePrincipale.TAG, " nom f : " + name);
            pathFichierCourant = URI_helper2.getPath(getContext(), uriCourante);
            if (pathFichierCourant == null || pathFichierCourant.isEmpty()) {
                pathFichierCourant = URI_helper.getPath(getContext(), uriCourante);
            }
            Log.d(ActivitePrincipale.TAG, "VueDocuments  activity result: " + uriCourante.toString() + " path2 : " + pathFichierCourant);

            if (pathFichierCourant == null || pathFichierCourant.isEmpty()) {
                pathFichierCourant = name;
            }
            if (pathFichierCourant != null) {
                if (pathFichierCourant.endsWith(".html")) {
                    typeFichier = TYPE_HTML;
                }
                if (pathFichierCourant.endsWith(".txt")) {
                    typeFichier = TYPE_TXT;
                }
                if (pathFichierCourant.endsWith(".pdf")) {
                    typeFichier = TYPE_PDF;
                }
            }
            // A zip is passed to the activity for installation rather than shown.
            if (name != null && name.endsWith(".zip") && (uriCourante != null)) {
                asyncInstalle(uriCourante);
            }
        }
    }

    /**
     * Runs the page's own changeLangue function, which switches the displayed language inside the
     * page.
     */
    void changeLangue() {
        webViewEvalJS("(function() {changeLangue()})()");
    }

    //Listener des boutons

    @Override
    public void onClick(View v) {
        popUpVisible = false;
        String texteHtml;
        // Going back stores -1 as the last chapter, which makes recupereDernierTexteOuvert leave
        // the list on screen at the next resume.
        if (v == boutonRevient) {
            boutonNewCarte.setVisibility(View.GONE);
            revient();
            m_IndiceChapitre = -1;
            GestionSettings gestionSettings = new GestionSettings(mContext);
            gestionSettings.setDernierChapitreOuvert(m_IndiceChapitre);
        }
        if (v == boutonPolicePlus || v == boutonPoliceMoins) {
            if (v == boutonPolicePlus) {
                taillePolice += 1;
            }
            if (v == boutonPoliceMoins) {
                taillePolice -= 1;
            }
            // Font change: the work is rebuilt at the new size and, unless Greek is displayed, its
            // language variables are swapped; then the same phone or tablet edits as the loaders
            // are applied before reloading.
            texteHtml = chargeTexteAuteur(m_SectionAuteur, m_IndiceOeuvre, m_IndiceChapitre);
            String langueGrec = getResources().getString(R.string.menu_textes_langue_gr);
            Log.d(ActivitePrincipale.TAG, "lgue aff : " + langueAffiche + " - lg grec  " + langueGrec + " ind chap : " + m_IndiceChapitre);
            if (!langueAffiche.equals(langueGrec)) {
                texteHtml = changeLangueDsHtml(texteHtml);
            }
            if (!mTwoPane) {
                texteHtml = texteHtml.replace("<p class = \"marge\">", "<p class = \"cache\">");
                texteHtml = texteHtml.replace(".corpsTexte {margin-top:30px;}", ".corpsTexte {margin-top:10px;}");
            } else {
                if (texteHtml.contains("elemMenu4")) {
                    texteHtml = texteHtml.replace("<p class = \"marge\">", "<p class = \"marge\"><BR>");
                }
                if (m_IndiceChapitre >= 0) {
                    texteHtml = changeIndexPageDsHtml(texteHtml, m_IndiceChapitre);
                }
            }
            vueWebTxt.loadDataWithBaseURL(null, texteHtml, "text/html", "utf-8", null);
        }
        // Toggles the label between Greek and translation and lets the page switch languages; for
        // PDFs the button opens the page picker instead.
        if (v == blangue) {
            if (typeFichier != TYPE_PDF) {
                if (langueAffiche.equals(LANGUE_GREC)) {
                    setLangue(LANGUE_TRADUCTION);
                } else {
                    setLangue(LANGUE_GREC);
                }
                changeLangue();
            }
            if (typeFichier == TYPE_PDF) {
                lanceNumberPicker();
            }
        }
        if (v == boutonMontreBookmarks) {
            ouvreDialogueListeBookmarks();
        }
        // Toggles a bookmark for the current page with its scroll offset and orientation, so
        // scrollWebVueToBookmScroll can rescale the offset if the orientation differs later.
        if (v == boutonBookmark) {
            //bookmark the page
            int scroll = vueWebTxt.getScrollY();
            Log.d(ActivitePrincipale.TAG, "VueDocuments bookmark : section " + m_SectionAuteur + " - indice " + m_IndiceOeuvre + " - position " + m_IndiceChapitre);
            BookMark book = new BookMark(m_SectionAuteur, m_IndiceOeuvre, m_IndiceChapitre, scroll);
            book.orientation = getOrientationString();
            GestionSettings gestionSettings = new GestionSettings(mContext);
            if (gestionSettings.isBookmarkDansListe(book)) {//on enlève le bookmark
                gestionSettings.enleveBookmark(book);
                setBoutonBookmark(false);
                Toast.makeText(this.mContext, this.getResources().getString(R.string.msg_bookmark_removed), Toast.LENGTH_SHORT).show();
            } else {
                gestionSettings.ajouteBookmark(book);
                setBoutonBookmark(true);
                Toast.makeText(this.mContext, this.getResources().getString(R.string.msg_bookmark_added), Toast.LENGTH_SHORT).show();
            }
        }
        // On tablets, before moving, the page is asked for its current chapter through
        // getChapitreCourant.
        if (v == bgauche || v == bdroit) {
            if (typeFichier != TYPE_PDF) {
                if (mTwoPane) {
                    getChapitreCourant();
                }
            }
        }
        // Previous: a PDF goes back one page if above page 1; a text steps back while the index is
        // positive and disables the arrow once it reaches 0.
        if (v == bgauche) {
            Log.d(ActivitePrincipale.TAG, "VueDocuments bgauche - " + m_IndiceChapitre + " - " + listeChapitres.size());
            if (typeFichier == TYPE_PDF) {
                if (mPage > 1) {
                    onJumpToPageInDocument(mPage - 1);
                }
            } else {
                if (m_IndiceChapitre > 0) {
                    enArriere();
                    if (m_IndiceChapitre <= 0) {
                        bgauche.setEnabled(false);
                    }
                }
            }
            bdroit.setEnabled(true);
        }
        // Next: a PDF advances while below mNumPages. A text steps forward while the index is
        // below the chapter count, or always when no chapter list is known; once it reaches the
        // count of a non-empty list, as 3 for three chapters, the arrow is disabled.
        if (v == bdroit) {
            if (typeFichier == TYPE_PDF) {
                if (mPage < mNumPages) {
                    onJumpToPageInDocument(mPage + 1);
                }
            } else {
                Log.d(ActivitePrincipale.TAG, "bdroit - " + m_IndiceChapitre + " - " + listeChapitres.size());
                if (m_IndiceChapitre < listeChapitres.size() || listeChapitres.size() == 0) {
                    enAvant();
                    if (m_IndiceChapitre >= listeChapitres.size()) {
                        if (listeChapitres.size() > 0) {
                            bdroit.setEnabled(false);
                        }
                    }
                }
                bgauche.setEnabled(true);
            }
            bgauche.setEnabled(true);
        }

        if (v == vueWebTxt) {
            revient();
        }
    }//onClick

    /**
     * Keeps the button label and langueAffiche identical; recupereTexte and the click handlers
     * compare against langueAffiche.
     */
    void setLangue(String newLangue) {
        blangue.setText(newLangue);
        langueAffiche = newLangue;
    }

    /**
     * "P" for portrait and "L" for every other orientation; stored with bookmarks and compared
     * when scrolling back to one.
     */
    String getOrientationString() {
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "P";
        } else {
            return "L";
        }
    }

    /**
     * Opens the add-card dialog with the current search results.
     */
    public void createDial() {
        DialogueAjouteCarte dialogCarte = new DialogueAjouteCarte(this.getContext(), this.getActivity());
        dialogCarte.createDialPourResultatsRecherches(resultatsCourants);
    }

    /**
     * Hands the zip to the activity's installer and clears uriCourante, so a later onResume does
     * not try to reload the zip as a document.
     */
    void asyncInstalle(Uri uri) {
        installeListener.installeDictionnaire(uri);
        uriCourante = null;
    }

    /**
     * Load-finished callback: a PDF is put back at the top, while a text applies the pending
     * bookmark scroll once and clears it.
     */
    @Override
    public void scrollWebVue() {
        Log.d(ActivitePrincipale.TAG, "scroll : " + scrollY);
        if (typeFichier == TYPE_PDF) {
            vueWebTxt.scrollTo(0,0);
        } else {
            if (scrollY > 0) {
                vueWebTxt.scrollTo(0, scrollY);
                scrollY = 0;
            }
        }
    }
    /**
     * Returns the inherited input stream as it stands.
     */
    public InputStream getInputStream() {
        return mInputStream;
    }
}

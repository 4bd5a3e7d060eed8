/*
 * Hosts the app's three-tab screen (dictionary, documents, help) and drives the background
 * installation of the lemma tables, the Liddell-Scott FTS table and the optional Bailly
 * dictionary. onCreate first logs the database state on the main thread, then queues a startup
 * check on a single-thread executor. That check copies zipped assets, reinstalls missing or empty
 * tables and stores the current database versions. BillingManager reports purchases here; these
 * set or clear the complete-version flag in GestionSettings, and granting it starts
 * lanceInstalleBases. Install routines run off the main thread and update the progress panel and
 * toasts through a main-Looper Handler, with the lemma installation serialised by a lock on this
 * activity.
 */
package com.sylebex.dcad.projetgrec2;

import StarDict.StarDictKotlin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the listener for tab changes, billing updates, purchase prompts, dictionary installs and
 * purchase acknowledgements, so fragments and BillingManager call back into this one object.
 */
public class ActivitePrincipale extends AppCompatActivity implements TabLayout.OnTabSelectedListener
        , BillingUpdatesListener, TesteAchatListener, InstalleListener, AcknowledgePurchaseResponseListener {
    /**
     * Log tag shared by every log call here; some calls also prepend it to the message text.
     */
    static String TAG = "GREC_tag ";
    private final static int PERMISSION_REQUEST_CODE = 1;
    ViewPager2 viewPager;
    ViewPagerAdapter2 viewPagerAdapter;
    TabLayout tabLayout;
    /**
     * Filled from string resources by initTabTitles before the TabLayoutMediator reads it; index i
     * is the title of pager page i.
     */
    String[] tabTitles = {"", "", ""};

    ProgressBar progressBar;
    TextView tvProgress;
    LinearLayout linLayProgress ;

    /**
     * Executor of the startup database check; kept as a field so onTabSelected can shut it down
     * when the user leaves the dictionary tab.
     */
    ExecutorService execPrepare;
    /**
     * Purchase prompt built by createDial; degageDialogueAchete closes it once a billing result or
     * a connection problem comes back.
     */
    AlertDialog myDialog ;

    /**
     * Created lazily in onStart or by the dialog's buy button, whichever runs first, so both paths
     * share one instance.
     */
    BillingManager billingManager;

    /**
     * Physical screen size in pixels, captured once in onCreate from the default display metrics.
     */
    int  screenHeight , screenWidth ;

    /**
     * Sets up the pager, tabs and progress panel, and starts the database check. initTabTitles
     * must run before the mediator is attached, because onConfigureTab reads tabTitles when the
     * mediator is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashScreen.installSplashScreen(this);


        initTabTitles();
        setContentView(R.layout.activite_principale_tabs2);
        Log.d(TAG, "android :" + Build.VERSION.SDK_INT);
        // Runs synchronously on the main thread and only logs table presence and emptiness; it
        // changes no settings.
        verifieStatutBases();
        Log.d(TAG, "=====================================");

        // Submits the check and returns at once. Runnables the check posts to the main Looper can
        // only run after onCreate returns, by which time the progress views below have been found.
        verifieInstalleBasesBackground();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        float dp_bt_toolbars = getResources().getDimension(R.dimen.taille_police_tabulations) ;
        Log.d(TAG,"get ressources : taille police bt toolbars : " + dp_bt_toolbars );

        tvProgress = findViewById(R.id.tvProgress) ;
        linLayProgress =findViewById(R.id.linLayProgress) ;
        progressBar = findViewById(R.id.progressBar) ;
        // The progress panel starts hidden; montreBarreInstalle shows it and each install routine
        // or final post hides it again.
        linLayProgress.setVisibility(View.GONE);

        viewPager = findViewById(R.id.viewPager);
        viewPagerAdapter = new ViewPagerAdapter2(this);
        viewPager.setAdapter(viewPagerAdapter);
        // Swiping is disabled, so pages change only through the tabs and onTabSelected.
        viewPager.setUserInputEnabled(false);

        tabLayout = findViewById(R.id.tabLayout);

       new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
           @Override
           public void onConfigureTab(TabLayout.Tab tab, int position) {
               tab.setText(tabTitles[position]);
           }
       }).attach();
        tabLayout.addOnTabSelectedListener(this) ;

        // A resource string chosen per screen configuration. "phone" gets fixed tabs that fill the
        // width, and every other value, including "tablette600", gets MODE_AUTO.
        String config = getString(R.string.taille_ecran);

        switch(config) {
            case "phone":
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                break;
            case "tablette600":
                tabLayout.setTabMode(TabLayout.MODE_AUTO);
                break;
            default:
                tabLayout.setTabMode(TabLayout.MODE_AUTO);
        }

        Log.d(TAG,"fin onCreate");
    }


    //================================================================================
    @Override
    protected void onStart() {
        // Runs on every start; the BillingManager is reused across restarts but
        // connecteService(true) is called each time, so purchase state is queried again whenever
        // the activity becomes visible.
        super.onStart();
        Log.d(TAG, "Act ppale on start");
        if(billingManager == null) {
            billingManager = new BillingManager(this,  this);
        }
        billingManager.connecteService(true) ;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reads the three titles from resources so they follow the device language.
     */
    private void initTabTitles() {
        tabTitles[0] = getResources().getString(R.string.menu_dictionnaire);
        tabTitles[1] = getResources().getString(R.string.menu_documents);
        tabTitles[2] = getResources().getString(R.string.menu_aide);
    }
//===========================================
    // interface TabLayout.OnTabSelectedListener
    //===========================================

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Closes any open keyboard before switching pages, so a keyboard raised on one tab does
        // not cover the next.
        hideSoftKeyBoard();

        // le viewpager ne suit pas le tab de lui-meme : on le selectionne
        viewPager.setCurrentItem(tab.getPosition(), false);  // false : pas de scrolling

        // Leaving the dictionary for tab 1 or 2 shuts down the startup executor. Per
        // ExecutorService.shutdown, an already submitted check still finishes; only new
        // submissions are refused.
        if(tab.getPosition() == 1 || tab.getPosition() == 2) {
            if(execPrepare != null) {
                execPrepare.shutdown();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if(tab.getPosition() == 0) {
            long id = viewPagerAdapter.getItemId(1) ;
            FragmentDictView fragDest =
                (FragmentDictView) getSupportFragmentManager().findFragmentById((int) id);
        }
        // Leaving the documents tab calls saveState on the pager adapter.
        if(tab.getPosition() == 1) {
          viewPagerAdapter.saveState();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        tab.getPosition() ;
    }

    /**
     * Hides the keyboard only when the input method is accepting text and the focused view has a
     * window token; in every other case it does nothing.
     */
    private void hideSoftKeyBoard(){
        InputMethodManager inputMethodManager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null)
        {
            if (inputMethodManager.isAcceptingText())
            {
                View view = getCurrentFocus();
                if(view != null) {
                    IBinder iBinder = view.getWindowToken();
                    if (iBinder != null) {
                        inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
                    }
                }
            }
        }
        else {
            Log.d(TAG, TAG + "input method manager null ...");
        }
    }
    //********************************************************

    @Override
    public void installeDictionnaire(Uri urizip){
        // Installs a Bailly StarDict dictionary from a user-chosen zip on a fresh single-thread
        // executor. Progress and messages reach the UI only through the main-Looper handler,
        // because the work runs off the main thread.
        ExecutorService exec ;
        exec = Executors.newSingleThreadExecutor() ;
        Handler handler = new Handler(Looper.getMainLooper());
        Context mContext = getApplicationContext();

        exec.execute(new Runnable() {
            @Override
            public void run(){

                // Shows the panel with the bar reset to 0 of 100 before the copy starts, since the
                // copy can take a while.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        montreBarreInstalle();
                        tvProgress.setText(mContext.getResources().getString(R.string.copie_fichier));
                    }
                });

                // The display name of the chosen document gives the name of the local copy in the
                // app's external files directory.
                String filename = DocumentFile.fromSingleUri(mContext, urizip).getName();

                String sourceFichierStarDict = mContext.getExternalFilesDir(null).getPath() + File.separator + filename;

                // copie du fichier zip du Uri vers le repertoire ExternalFilesDir pour travailler dessus
                GestionFichiers.copyFileUriDe_Vers(mContext, urizip, sourceFichierStarDict);

                GestionFichiers gf = new GestionFichiers(mContext);
                GestionSettings gs = new GestionSettings(mContext);
                // Copies the Bailly FTS source file using the settings object before the archive
                // is unzipped.
                gf.copieFichierFTS_Bailly(gs);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String txtinfo = mContext.getResources().getString(R.string.bailly_unzip) + filename + " …";
                        tvProgress.setText(txtinfo);
                    }
                });

                // decompression du fichier zip
                List<String> listeFic = gf.unzippeFichierBailly(urizip);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvProgress.setText(mContext.getResources().getString(R.string.installe_bailly));
                    }
                });
                // Becomes true only after loadDictionary succeeded and installation finished for
                // at least one matching file; it decides whether the FTS index and the success
                // toast follow.
                boolean installe = false;
                for(String strfic : listeFic){
                    // Only StarDict .ifo files whose path contains "Bailly" and not "biblio" are
                    // loaded. Each such file is installed, so two matches install twice.
                    if(strfic.endsWith(".ifo") && strfic.contains("Bailly") &&  ! strfic.contains("biblio")) {
                        StarDictKotlin dict = new StarDictKotlin(mContext, strfic);
                        {
                            try {
                                // An IOException is only printed and leaves installe unchanged, so
                                // the loop goes on with the next file.
                                if (dict.loadDictionary()) {

                                    dict.installeStarDictBailly(handler, ActivitePrincipale.this.progressBar) ;

                                    // Marks Bailly installed and stores the dictionary order: "BL"
                                    // when the langue_courante resource is "FR", otherwise "LB".
                                    gs.setAinstalleBailly();
                                    String langueCourante = mContext.getResources().getString(R.string.langue_courante);
                                    String ordre = "LB";
                                    if (langueCourante.equals("FR")) ordre = "BL";
                                    gs.setOrdreDicts(ordre);
                                    installe = true;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // sans Bailly installe : ni index ni message
                if (!installe) { handler.post(() -> linLayProgress.setVisibility(View.GONE)); return; }
                String filenameFTS = mContext.getResources().getString(R.string.bailly_fts);
                // Builds the Bailly FTS index on this same background thread. The end message is
                // empty, so installeBaillyFTS neither hides the panel nor toasts; the post below
                // does both.
                installeBaillyFTS(handler, filenameFTS, "");
                Log.d(TAG, "table FTS Bailly");

                handler.post(new Runnable() {
                    public void run() {
                        linLayProgress.setVisibility(View.GONE);

                        Toast toast = Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.dict_installed_msg),

                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        });
        // shutdown after execute lets the queued task run to the end and then lets the thread
        // exit.
        exec.shutdown();
    }

    /**
     * actionRevient always returns true, so Back is always passed on to the default handling.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event)  {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Log.d(TAG,"back ???") ;

                if (!actionRevient()) {
                    return false;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decides whether Back may proceed; returning false would make onKeyDown consume the key.
     */
    boolean actionRevient() {
        return true ;
    }


    /**
     * Maps the purchase list to the complete-version flag. The first PURCHASED entry decides: if
     * acknowledged it grants at once, otherwise it starts an acknowledgement whose OK response
     * grants later. Example: [PENDING, PURCHASED and acknowledged] gives a single grant, [PENDING]
     * or an empty list clears the flag, and [UNSPECIFIED] clears it twice, once in the switch and
     * once after the loop.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases){
        boolean traite = false ;
        // Logs the first product id of the first purchase when it has one, for debugging.
        if(purchases.size() > 0) {
            if(!purchases.get(0).getSkus().isEmpty())
                Log.d(TAG, " sku " + purchases.get(0).getSkus().get(0));
            for (Purchase purch : purchases) {
                Log.d(TAG, "purch state ?? " + purch.getPurchaseState());
                switch (purch.getPurchaseState()) {
                    case Purchase.PurchaseState.PENDING:
                        break;
                    case Purchase.PurchaseState.PURCHASED:
                        if (!purch.isAcknowledged()) {
                            Log.d(TAG, "purch not acknowledged ");
                            AcknowledgePurchaseParams acknowledgeParams =
                                AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purch.getPurchaseToken())
                                    .build();
                            // The acknowledgement answer arrives in onAcknowledgePurchaseResponse,
                            // because this activity is passed as the listener.
                            billingManager.billingClient.acknowledgePurchase(acknowledgeParams, this);
                        } else {
                            Log.d(TAG, "purch acknowledged ");
                            accordeVersionComplete();
                        }
                        traite = true;
                        break;
                    case Purchase.PurchaseState.UNSPECIFIED_STATE:
                        enleveVersionComplete();
                        break;
                }
                // Stops at the first PURCHASED entry, so later purchases in the list are not
                // examined.
                if(traite) break;
            }
            if(!traite) enleveVersionComplete();
        }
        else
            enleveVersionComplete();

        // Whatever the outcome, an open purchase prompt is closed.
        degageDialogueAchete() ;
    }

    @Override
    public void PurchaseFinished(int responseCode) {
        degageDialogueAchete() ;
    }

    @Override
    public void onConsumeFinished(String token, int result) {
    }

    @Override
    public void onBillingClientSetupFinished() {

    }

    /**
     * Tests the dialog on the calling thread, then dismisses it through runOnUiThread. That call
     * runs at once on the UI thread and is posted from any other thread, so billing callbacks may
     * use it from anywhere.
     */
    void degageDialogueAchete() {
        if(myDialog != null && myDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onProblemeConnection() {
        Log.d(TAG, " Activite ppale : on probleme connection - config debug : ");
        // Closes the purchase prompt first, then shows a centred long toast on the UI thread.
        degageDialogueAchete();
        ActivitePrincipale act = ActivitePrincipale.this ;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast toast = Toast.makeText(act,
                    getResources().getString(R.string.probleme_connection),
                    Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Clears the complete-version flag in settings. Tables already installed are left in place.
     */
    @Override
    public void enleveVersionComplete() {
            GestionSettings gs = new GestionSettings(this) ;
            gs.setVersionIncomplete();
    }

    /**
     * Sets the complete-version flag, then starts installing whatever lemma or Liddell FTS tables
     * are still missing.
     */
    @Override
    public void accordeVersionComplete() {
        GestionSettings gs = new GestionSettings(this) ;
        gs.setVersionComplete();
        lanceInstalleBases() ;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only an OK acknowledgement grants the complete version; any other code leaves the flag
        // as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            accordeVersionComplete();
        }
    }

    @Override
    public void popupAchete() {
        createDial() ;
    }

    /**
     * Builds the purchase prompt. The positive button gets its listener in onShow, because
     * getButton returns the button only once the dialog is shown. Replacing that listener means a
     * buy click no longer dismisses the dialog: it stays up until degageDialogueAchete closes it.
     */
    public void createDial() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null listener keeps the default behaviour: Cancel just dismisses.
        builder.setPositiveButton(getResources().getString(R.string.texte_buy), null) ;
        builder.setNegativeButton(getResources().getString(R.string.texte_cancel), null) ;
        builder.setMessage(getResources().getString(R.string.message_achat_inapp)) ;
        myDialog = builder.create() ;

        ActivitePrincipale act = this ;

        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button button = myDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if(billingManager == null) {
                                billingManager = new BillingManager(act,  act);
                        }
                        // Connects with false, unlike onStart, which passes true; the purchase
                        // result then comes back through onPurchasesUpdated or PurchaseFinished.
                        billingManager.connecteService(false);
                        Log.d(TAG, "boutoninapp");
                    }
                });
            }
        });

        // With the outside-touch cancel turned off, the dialog closes only through its buttons or
        // degageDialogueAchete.
        myDialog.setCanceledOnTouchOutside(false); // ne quitte pas le clic en dehors de la zone
        myDialog.show();
            }
   //********************************************************

    void testeCommunic() {
        // Acts only while the help tab, position 2, is selected. FragmentStateAdapter tags each
        // fragment "f" plus its item id, and the default id equals the position, so "f2" is the
        // help fragment.
        int lindexTabSelect = tabLayout.getSelectedTabPosition();
        long id = viewPagerAdapter.getItemId(lindexTabSelect) ;
        if(lindexTabSelect == 2) {
            FragmentAide frag = (FragmentAide) getSupportFragmentManager().findFragmentByTag("f2") ;
            frag.testeCommunic();
        }
    }

    /**
     * Makes the panel visible, clears its text and resets the bar to 0 out of 100; each install
     * step calls it, so the bar restarts for every table.
     */
    void montreBarreInstalle() {
        linLayProgress.setVisibility(View.VISIBLE);
        tvProgress.setText("");
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }


/*************************************************************************************************/

    //====================================================
    // ==== procedures verifiant le statut des bases données
    //====================================================
    void verifieStatutBases() {
        // Diagnostic pass on the main thread. It logs the complete-version flag, the stored
        // versions, and whether the Liddell, lemma and Bailly tables exist and are empty.
        GestionSettings gestionSettings = new GestionSettings(this) ;

        String text = "";

        boolean versionComplete = gestionSettings.isVersionComplete() ;
        text = "copie inst back 2 : VC ? " + versionComplete;

        Log.d(TAG, text);
        boolean existeTable, tableVide;

        int versionDB_Grec = gestionSettings.getVersionGrecDatabase();
        Log.d(TAG, "versions db ? : versionDB_Grec : " + versionDB_Grec);

        DB_BaseGrec grec = new DB_BaseGrec(getApplicationContext());
        String nomTable = "LiddellScottInd";
        existeTable = grec.testeExisteTable(nomTable);
        tableVide = false ;
        if (existeTable)
            tableVide = grec.testeTableVide(nomTable);
        Log.d(TAG, "table " + nomTable + " existe " + existeTable + " - vide ? " + tableVide);

        int versionBaseDictUser = gestionSettings.getVersionUserDatabase();

        BaseDict_User user = new BaseDict_User(getApplicationContext());
        Log.d(TAG, "versions db ? : versionBaseDictUser : " + versionBaseDictUser);

        nomTable = "Grec_lemmes";
        existeTable = user.testeExisteTable(nomTable);
        if (existeTable)
            tableVide = user.testeTableVide(nomTable);
        Log.d(TAG, "table " + nomTable + " existe " + existeTable + " - vide ? " + tableVide);

        nomTable = "Grec_lemmesSupp";
        existeTable = user.testeExisteTable(nomTable);
        if (existeTable)
            tableVide = user.testeTableVide(nomTable);
        Log.d(TAG, "table Grec_lemmes supp existe " + existeTable + " - vide ? " + tableVide);

        nomTable = "Bailly";
        existeTable = user.testeExisteTable(nomTable);
        if (existeTable)
            tableVide = user.testeTableVide(nomTable);
        Log.d(TAG, "a installe Bailly : " + gestionSettings.aInstalleBailly() + " - existe ? " + existeTable + " - vide ? " + tableVide);

        // The Bailly FTS table is inspected only when settings say Bailly was installed.
        if(gestionSettings.aInstalleBailly()) {
            nomTable = "BaillyInd";
            existeTable = user.testeExisteTable(nomTable);
            if (existeTable)
                tableVide = user.testeTableVide(nomTable);
            Log.d(TAG, "table " + nomTable + " existe " + existeTable + " - vide ? " + tableVide);
        }
    }

    /**********************************************************************************************/
    // verifie au debut si les bases sont installees
        // si pas installees ou corrompues, prepare la copie ou fait une reinstallation
        void verifieInstalleBasesBackground() {

            // Startup check on its own single-thread executor. It repairs the Liddell FTS table,
            // copies the lemma archives, reinstalls lost lemma tables, detects a lost Bailly
            // table, and rebuilds the Bailly FTS index when needed. It finishes by storing both
            // current database versions.
            execPrepare = Executors.newSingleThreadExecutor() ;
            GestionSettings gs = new GestionSettings(this);
            GestionFichiers gf = new GestionFichiers(this);
            Context contextTemp = getApplicationContext() ;

            execPrepare.execute(new Runnable() {
                @Override
                public void run(){
                    boolean existeTable, tableVide = false ;
                    String nomTable ;
                    String text = "";

                    text = "copie inst back 2 : VC ? " + gs.isVersionComplete() + " lemmes ? " +
                            gs.aInstalleLemmes() + " lemmesSup ? " + gs.aInstalleLemmesSupp() + " - FTS ? " + gs.aInstalleFTS_Liddell();
                    Log.d(TAG, text);

                    int versionDB_Grec = gs.getVersionGrecDatabase();

                    // The Liddell FTS table is only checked for users with the complete version.
                    if (gs.isVersionComplete()) {

                        Log.d(TAG, "versions db ? : versionDB_Grec : " + versionDB_Grec);

                        DB_BaseGrec grec = new DB_BaseGrec(getApplicationContext());
                        nomTable = "LiddellScottInd";
                        existeTable = grec.testeExisteTable(nomTable);
                        if (existeTable) tableVide = grec.testeTableVide(nomTable);
                        Log.d(TAG, "table " + nomTable + " existe " + existeTable + " vide ? " +tableVide);

                        // Reinstalls when the stored Greek database version is 1, or when the
                        // index table is missing or empty. reinstalleLiddellFTS queues the work on
                        // another executor and returns at once, so the flag on the next line is
                        // set while that install is still pending.
                        if (versionDB_Grec == 1 || !existeTable || tableVide) {
                            // installe liddellFTS
                            reinstalleLiddellFTS();
                            gs.setAinstalleFTS_Liddell();
                        }
                    }
                    // Storing the current version right after the test means the version-1 case
                    // triggers the reinstall only once.
                    gs.setVersionGrecDatabase(DB_BaseGrec.Companion.getDATABASE_VERSION());

                    // si les lemmes ne sont ni installes ni copies, on prepare la copie
                    if (!gs.aInstalleLemmes() && !gs.aCopieFichierLemmes()) {
                        // Copies each lemma archive from the assets unless its table is already
                        // installed or the archive was already copied; the copied flag keeps this
                        // from repeating on every launch.
                        String nomFichierZip = gf.getNomFichierLemmes() + ".zip" ;
                        gf.copyAssetZipPw(getApplicationContext(), nomFichierZip);
                        gs.setAcopieFichierLemmes();
                    }
                    if (!gs.aInstalleLemmesSupp() && !gs.aCopieFichierLemmesSupp()) {
                        String nomFichierZip = gf.getNomFichierLemmesSupp() + ".zip" ;
                        gf.copyAssetZipPw(getApplicationContext(), nomFichierZip );
                        gs.setAcopieFichierLemmesSupp();
                    }

                    BaseDict_User user = new BaseDict_User(getApplicationContext());
                    // sous le verrou d'installeBasesLemmesEtLiddellFTS : pas de test ni de copie pendant une installation lancee par l'achat
                    if(gs.isVersionComplete()) synchronized (ActivitePrincipale.this) {
                        nomTable = "Grec_lemmes";
                        existeTable = user.testeExisteTable(nomTable);
                        if (existeTable) tableVide = user.testeTableVide(nomTable);
                        Log.d(TAG, "table " + nomTable + " existe " + existeTable + " vide ? " + tableVide);
                        // A missing or empty lemma table resets its installed flag and copies the
                        // archive again, so the install below rebuilds it.
                        if (!existeTable || tableVide) {
                            // pas installee a la 1ere installation ou bien perdue
                            gs.setAPasinstalleLemmes();
                            String nomFichierZip = gf.getNomFichierLemmes() + ".zip" ;
                            gf.copyAssetZipPw(getApplicationContext(), nomFichierZip );
                            gs.setAcopieFichierLemmes();
                        }

                        nomTable = "Grec_lemmesSupp";
                        existeTable = user.testeExisteTable(nomTable);
                        if (existeTable) tableVide = user.testeTableVide(nomTable);
                        Log.d(TAG, "table Grec_lemmes supp existe " + existeTable + " vide ? " + tableVide);
                        if (!existeTable || tableVide) {
                            // pas installee a la 1ere installation ou bien perdue
                            gs.setAPasinstalleLemmesSupp();
                            String nomFichierZip = gf.getNomFichierLemmesSupp() + ".zip" ;
                            gf.copyAssetZipPw(getApplicationContext(), nomFichierZip );
                            gs.setAcopieFichierLemmesSupp();
                        }

                        if(!gs.aInstalleLemmes() || !gs.aInstalleLemmesSupp()) {
                            final Handler handler = new Handler(Looper.getMainLooper());

                            // Runs on this background thread rather than through another executor,
                            // so the lemma tables are complete when the check moves on.
                            installeBasesLemmesEtLiddellFTS(handler);
                            // on fait direct pour que la table soit terminee pour la 1ere recherche
                        }
                    }

                    // table Bailly perdue : on le signale et on la marque non installee
                    if(gs.aInstalleBailly()) {
                        nomTable = "Bailly";
                        existeTable = user.testeExisteTable(nomTable);
                        // Only a missing Bailly table counts as lost here, not an empty one. The
                        // flag is cleared and a toast tells the user.
                        if (!existeTable) {
                            gs.setAPasinstalleBailly();
                            String txt = contextTemp.getResources().getString(R.string.installe_bailly_perdu);

                            final String msgFin = txt;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    linLayProgress.setVisibility(View.GONE);

                                    Toast toast = Toast.makeText(contextTemp, msgFin, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            });
                        }


                    }

                    if (gs.isVersionComplete() && gs.aInstalleBailly()) {
                        boolean aInstalleBailly_FTS = gs.aInstalleFTS_Bailly();
                        // Rebuilds the Bailly FTS index when its flag is unset, when the BaillyInd
                        // table is missing or empty, or when the stored user database version is
                        // 1.
                        boolean aReinstalleBailly_FTS = !aInstalleBailly_FTS;

                        // existe FTS Bailly ?
                        existeTable = user.testeExisteTable("BaillyInd");
                        if (existeTable) tableVide = user.testeTableVide("BaillyInd");
                        Log.d(TAG, "table " + "BaillyInd" + " existe " + existeTable + " vide ? " + tableVide);
                        if (!existeTable || tableVide) {
                            gs.setAPasinstalleFTS_Bailly();
                            aReinstalleBailly_FTS = true;
                        }

                        int version = gs.getVersionUserDatabase();

                        Log.d(TAG, "versionUserDB : " + version);
                        if (version == 1) aReinstalleBailly_FTS = true;

                        // Runs synchronously on this thread and shows a toast with fts_updated
                        // when done.
                        if (aReinstalleBailly_FTS) {
                            String txtMsg1 = contextTemp.getResources().getString(R.string.mise_a_jour_fts);
                            String txtMsgFin = contextTemp.getResources().getString(R.string.fts_updated);

                            final Handler handler = new Handler(Looper.getMainLooper());
                            final HandlerProgressBar handlerProgressBar = new HandlerProgressBar();
                            handlerProgressBar.mHandler = handler;
                            handlerProgressBar.mProgressBar = progressBar;
                            handlerProgressBar.option = 1 ;

                            installeBaillyFTS(handler, txtMsg1, txtMsgFin);
                            Log.d(TAG, "table FTS Bailly");
                        }

                    }
                    // Stores the current user database version after all checks, so a version-1
                    // rebuild happens once.
                    gs.setVersionUserDatabase(BaseDict_User.Companion.getDATABASE_VERSION()) ;

                } // fin run
            } );
        }

    //*****************************************************************************************

    void lanceInstalleBases( ) {
        // Called after a purchase is granted. Work is queued only if one of the lemma,
        // supplementary lemma or Liddell FTS flags is unset; otherwise the executor is just shut
        // down.
        ExecutorService exec ;
        exec = Executors.newSingleThreadExecutor() ;
        final Handler handler = new Handler(Looper.getMainLooper());
        getApplicationContext() ;
        GestionSettings gs = new GestionSettings(this);

        Log.d(TAG, "lance installe bases");

        if (!gs.aInstalleLemmes() || !gs.aInstalleLemmesSupp()
                || !gs.aInstalleFTS_Liddell() ) {

            exec.execute(new Runnable() {
                @Override
                public void run() {
                    // Sets the complete-version flag again inside the task, then asks the help
                    // fragment on the main thread to rebuild its menu for the complete version.
                    gs.setVersionComplete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reinitListeMenu();
                        }
                    });
                    Log.d(TAG,"async installe ?");
                    // Goes through the synchronized installer, so it waits while the startup check
                    // holds the lock.
                    installeBasesLemmesEtLiddellFTS(handler);
                }
            });
        }
        exec.shutdown();
    }

    // reinstalle de zero la table de lemmatization
    void reinstalleAnalyseLemmes() {

        Log.d(TAG, "reinstalle table Lemmes ");

        // Rebuilds both lemma tables in order on one background thread. Only the second call has
        // an end message, so the panel stays up between the two and a single toast closes it.
        ExecutorService exec;
        exec = Executors.newSingleThreadExecutor() ;

        // choisi le Handler Main Thread pour pouvoir poster depuis le thread de fond
        final Handler handler = new Handler(Looper.getMainLooper());

        Context contextTemp = getApplicationContext() ;
        String txtMsg1 = contextTemp.getResources().getString(R.string.mise_a_jour_fts) ;
        final String msgToast ;
        msgToast = contextTemp.getResources().getString(R.string.fts_updated) ;
        exec.execute(new Runnable() {
            @Override
            public void run(){
                installeAnalyseLemmes(handler, txtMsg1, "") ;

                installeAnalyseLemmesSuppl(handler, txtMsg1, msgToast) ;

            }
        });
        exec.shutdown();
    }

    //*********************************************************************
    // installe de zero table lemmatization
    //*********************************************************************
    void installeAnalyseLemmes(Handler mHandler, final String message1, final String messageFin) {
         // Builds the main lemmatisation table from the file named by GestionFichiers. It runs on
         // the caller's thread, so it must be called off the main thread, and it reports progress
         // through a HandlerProgressBar bound to the given handler.
         Log.d(TAG, "installe table Lemmes ");

        final   Context mContext = getApplicationContext() ;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                montreBarreInstalle();
                tvProgress.setText(message1);
            }
        });

        GestionFichiers fichiers = new  GestionFichiers(mContext) ;
        String nomFichier = fichiers.getNomFichierLemmes() ;
        BaseDict_User user = new BaseDict_User(mContext) ;

        final HandlerProgressBar handlerProgressBar = new HandlerProgressBar();
        handlerProgressBar.option = 1 ;
        handlerProgressBar.mHandler = mHandler ;
        handlerProgressBar.mProgressBar = progressBar ;
        GestionSettings gs = new GestionSettings(mContext) ;
        // Blocks until the table is filled; only then is the installed flag set, so an interrupted
        // install leaves the flag unset.
        user.installeTable_Analyse_Lemmes(mContext, nomFichier, handlerProgressBar);

        gs.setAinstalleLemmes();
        Log.d(TAG, "table Lemmes");

        // optionnel sinon messageFin vide et ne fait rien
        if (!messageFin.isEmpty()) {
            // An empty end message leaves the panel visible for a following step; a non-empty one
            // hides it and shows that text as a toast.
            mHandler.post(new Runnable() {
                public void run() {
                    linLayProgress.setVisibility(View.GONE);

                    Toast toast = Toast.makeText(mContext, messageFin, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    // installe de zero la table de Lemmatization supplementaire
    void installeAnalyseLemmesSuppl(Handler mHandler, final String message1, final String messageFin) {

        // Same flow as installeAnalyseLemmes, for the supplementary lemma table and its own flag.
        Log.d(TAG, "reinstalle table Lemmes ");

        final Context mContext = getApplicationContext() ;

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // affiche la barre de progression et le message
                montreBarreInstalle();
                tvProgress.setText(message1);
            }
        });

        GestionFichiers fichiers = new  GestionFichiers(mContext) ;
        String nomFichier = fichiers.getNomFichierLemmesSupp() ;
        BaseDict_User user = new BaseDict_User(mContext) ;

        final HandlerProgressBar handlerProgressBar = new HandlerProgressBar();
        handlerProgressBar.option = 1 ;
        handlerProgressBar.mHandler = mHandler ;
        handlerProgressBar.mProgressBar = progressBar ;

        GestionSettings gs = new GestionSettings(mContext) ;
        user.installeTable_Analyse_LemmesSupp(mContext, nomFichier, handlerProgressBar);

        gs.setAinstalleLemmesSupp();
        Log.d(TAG, "table Lemmes Suppl");


        // messageFin only decides whether a toast appears; the text shown always comes from the
        // fts_updated resource.
        if (!messageFin.isEmpty()) {
            mHandler.post(new Runnable() {
                public void run() {
                    linLayProgress.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(mContext,
                             mContext.getResources().getString(R.string.fts_updated),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }

    }


    /**
     * Builds the Bailly FTS index on the calling thread. It then stores the current user database
     * version and the Bailly FTS flag, so the startup check does not rebuild the index again.
     */
    void installeBaillyFTS(Handler mHandler, final String message1, final String msgFin) {
        Log.d(TAG, "reinstalle table FTS Bailly 0");

        final Context mContext = getApplicationContext() ;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                montreBarreInstalle();
                tvProgress.setText(message1);
            }
        });

        GestionFichiers fichiers = new  GestionFichiers(mContext) ;
        String nomFichier = fichiers.getNomFichierFTS_Bailly() ;
        BaseDict_User user = new BaseDict_User(mContext) ;

        final HandlerProgressBar handlerProgressBar = new HandlerProgressBar();
        handlerProgressBar.option = 1 ;
        handlerProgressBar.mHandler = mHandler ;
        handlerProgressBar.mProgressBar = progressBar ;
        user.installeFTS_Bailly(mContext, nomFichier, handlerProgressBar);

        GestionSettings gs = new GestionSettings(mContext) ;
        gs.setVersionUserDatabase(BaseDict_User.Companion.getDATABASE_VERSION()) ;
        gs.setAinstalleFTS_Bailly();
        Log.d(TAG, "table FTS Bailly 1");
        // The Bailly install in installeDictionnaire passes an empty end message and handles the
        // panel itself; the startup repair passes fts_updated.
        if (!msgFin.isEmpty()) {
            mHandler.post(new Runnable() {
                public void run() {
                    linLayProgress.setVisibility(View.GONE);

                    Toast toast = Toast.makeText(mContext, msgFin, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }

    }


    /**
     * Queues a Liddell FTS rebuild on a new single-thread executor with the update message and end
     * toast, and returns without waiting.
     */
    void reinstalleLiddellFTS() {
        Log.d(TAG, "reinstalle table FTS Liddell 0");

        ExecutorService exec ;
        exec = Executors.newSingleThreadExecutor() ;
        final Handler handler = new Handler(Looper.getMainLooper());

        Context contextTemp ;
        contextTemp = getApplicationContext() ;

        String txtMsg1 = contextTemp.getResources().getString(R.string.mise_a_jour_fts) ;
        final String msgToast ;
        msgToast = contextTemp.getResources().getString(R.string.fts_updated) ;

        exec.execute(new Runnable() {
            @Override
            public void run(){
                installeLiddellFTS(handler, txtMsg1, msgToast) ;
            }
        });
        exec.shutdown();
    }
        //******************************

    void installeLiddellFTS(Handler mHandler, final String message1, final String messageFin) {
        // Builds the Liddell-Scott FTS table in the Greek database on the calling thread, then
        // sets its installed flag.
        Log.d(TAG, "installe table FTS Liddell");
        final Context mContext = getApplicationContext() ;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                montreBarreInstalle();
                tvProgress.setText(message1);
            }
        });


        GestionFichiers fichiers = new  GestionFichiers(mContext) ;
        String nomFichier = fichiers.getNomFichierLSG_FTS() ;
        DB_BaseGrec baseGrec = new DB_BaseGrec(mContext) ;

        final HandlerProgressBar handlerProgressBar = new HandlerProgressBar();
        handlerProgressBar.option = 1 ;
        handlerProgressBar.mHandler = mHandler ;
        handlerProgressBar.mProgressBar = progressBar ;
        // The last argument, false, is passed to installeFTS_Liddell as given.
        baseGrec.installeFTS_Liddell(mContext, nomFichier, handlerProgressBar, false);

        GestionSettings gs = new GestionSettings(mContext) ;

        gs.setAinstalleFTS_Liddell() ;
        Log.d(TAG, "table FTS Liddell Scott");
        // As in the other installers, only a non-empty end message hides the panel and toasts.
        if (!messageFin.isEmpty()) {
            mHandler.post(new Runnable() {
                public void run() {
                    linLayProgress.setVisibility(View.GONE);

                    Toast toast = Toast.makeText(mContext, messageFin, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }

    }

     //*********************************************************
     // procedure reinstallation
    //*********************************************************

    // synchronized : la verification au demarrage et l'achat n'installent pas les memes tables en meme temps
    synchronized void installeBasesLemmesEtLiddellFTS(Handler mHandler) {
        // Installs, in order, whichever of the main lemma, supplementary lemma and Liddell FTS
        // tables are flagged as missing. Each step passes an empty end message, so the panel stays
        // visible throughout and the final post hides it.
        Context mContext = getApplicationContext() ;

        GestionSettings gs  = new GestionSettings(mContext);

        HandlerProgressBar handlerProgressBar = new HandlerProgressBar();
        handlerProgressBar.mHandler = mHandler;
        handlerProgressBar.mProgressBar = progressBar;
        handlerProgressBar.option = 1;

        // Both lemma steps share the installe_morpho message; each one is still skipped when its
        // own flag is already set.
        if (!gs.aInstalleLemmes() || ! gs.aInstalleLemmesSupp()) {
            String message = mContext.getResources().getString(R.string.installe_morpho);
            if (! gs.aInstalleLemmes()) {
                installeAnalyseLemmes(mHandler, message,"") ;
                Log.d(TAG, "table Lemmatas");
            }

            if (! gs.aInstalleLemmesSupp()) {
                installeAnalyseLemmesSuppl(mHandler, message, "") ;
                Log.d(TAG, "table Lemmatas supp");
            }
        }

        if (! gs.aInstalleFTS_Liddell()) {
            String message = mContext.getResources().getString(R.string.installe_fts);

            installeLiddellFTS(mHandler, message, "") ;
        }

        // Hidden even when nothing was installed; since montreBarreInstalle was not called in that
        // case, the panel was already hidden.
        mHandler.post(new Runnable() {
            public void run() {
                linLayProgress.setVisibility(View.GONE);
            }
        });

    }

    //=============== reinitialise la liste de menu
    void reinitListeMenu() {

        // Asks the help fragment to rebuild its menu. A selected position other than 2 is only
        // logged; the call still goes ahead.
        int lindexTabSelect = tabLayout.getSelectedTabPosition();
        long id = viewPagerAdapter.getItemId(lindexTabSelect) ;

        Log.d(TAG, "select : -" + lindexTabSelect + "- idfrag : -" + id + "-") ;

        if (lindexTabSelect != 2) {
            Log.d(TAG, "select : -" + lindexTabSelect + " probleme !!! ") ;
        }

        //  =======trouve le fragment Aide parmi les fragments (api 26 min)
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and above, tries each attached fragment in turn. A failed cast is caught
            // and logged, the first FragmentAide found is refreshed, and the method returns
            // whether or not one was found.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                Log.d(TAG, "frag id : -" + fragment.getId() + "- tag : -" + fragment.getTag() + "-");
                try {
                    FragmentAide fragAide = (FragmentAide) fragment;
                    Log.d(TAG, "lance installe base - trouve fragment aide ");

                    fragAide.reinitListeMenu();
                    return;
                } catch (Exception e) {
                    Log.d(TAG, "cast except :" + e.toString());
                }
            }
            return;
        }
        //=========================================================
       FragmentAide fragAide = (FragmentAide) getSupportFragmentManager().findFragmentByTag("f2");
           // Below API 26, the help fragment is looked up by the "f2" tag that
           // FragmentStateAdapter gives position 2.
           fragAide.reinitListeMenu();
     }

    /**
     * Supplies the three pages and hands each fragment its callback into this activity.
     */
    private class ViewPagerAdapter2 extends FragmentStateAdapter {
        private Map<Integer, String> mFragmentTags = new HashMap<>();
        private ActivitePrincipale myActiv;

        public ViewPagerAdapter2(FragmentActivity activity) {
            super(activity);
            myActiv = (ActivitePrincipale) activity;
        }

        @Override
        public Fragment createFragment(int position) {
            // Page 0 is the dictionary view, and any unexpected position also gets one.
            switch (position) {
                case 0:
                    return new FragmentDictView();
                case 1:
                    FragmentTextes fragTextes = new FragmentTextes();
                    // The documents page gets this activity as its install listener, so a picked
                    // dictionary zip reaches installeDictionnaire.
                    fragTextes.installeListener = myActiv;
                    return fragTextes;
                case 2:
                    FragmentAide fragAide = new FragmentAide();
                    // The help page gets this activity as its purchase listener; popupAchete then
                    // opens the purchase prompt.
                    fragAide.acheteListener = myActiv;
                    return fragAide;
                default:
                    return new FragmentDictView();
            }
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemCount() {
            // Fixed at three pages, matching the three entries in tabTitles.
            return 3;
        }
    }

}

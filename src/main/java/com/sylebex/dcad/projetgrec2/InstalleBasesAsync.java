package com.sylebex.dcad.projetgrec2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// l'installation de la version complete se fait en plusieurs étapes: d'abord la copie, puis le dézipage, puis l'installation des tables.
// les deux bases s'installent en asynchronisme via une Runnable() lancée dans une Background Thread
// une ProgressBar affiche sa progression, mise à jour via un Handler

public class InstalleBasesAsync {

    public InstalleBasesAsync(Context aContext, LinearLayout aLinLayProgress, TextView aTvProgress, ProgressBar aPb)  {
        mContext = aContext;
        linLayProgress = aLinLayProgress;
        tvProgress = aTvProgress;
        pgBar = aPb;
    }

    Context mContext;
    LinearLayout linLayProgress;
    TextView tvProgress;
    ProgressBar pgBar;

    void asyncInstalle() {

            // création des outils d'affichage
            ExecutorService executor = Executors.newSingleThreadExecutor();              // executor avec une seule thread
            // Views may only be changed on the main thread, so every UI update from the worker
            // goes through handler.post.
            Handler handler = new Handler(Looper.getMainLooper());                  // creation d'un Handler qui prendra  en charge la MainLooper
            linLayProgress.setVisibility(View.VISIBLE);
            tvProgress.setText("");
            pgBar.setMax(100);
            pgBar.setProgress(0);
            tvProgress.setText(mContext.getResources().getString(R.string.copie_fichier));
        Log.d(ActivitePrincipale.TAG, "async installe 0 ?");
            // Posts run in the order they are queued, so the messages follow the steps.
            executor.execute(new Runnable() {           // une executable que l'on met en exécution
                @Override
                public void run() {

                    // paramètres
                    String pathCompressedFiles = mContext.getExternalFilesDir(null).getPath();
                    GestionFichiers GF = new GestionFichiers(mContext);
                    GestionSettings GS = new GestionSettings(mContext);

                    String nomFichierLemmes = GF.getNomFichierLemmes();
                    String nomFichierFTS_LS = GF.getNomFichierLSG_FTS();

                    // The complete-version flag is recorded before any file is copied.
                    GS.setVersionComplete();

                    //Copie des fichiers compressés
                    GF.copieFichierLemmes(GS);
                    // Copy, unzip and table installation run one after another on the single
                    // worker thread, so each step sees the files the previous one wrote.
                    GF.copieFichierFTS_Liddell(GS);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvProgress.setText(mContext.getResources().getString(R.string.texte_unzip));
                        }
                    });

                    // dézippage des fichiers compressés
                    Log.d(ActivitePrincipale.TAG, "async installe ?");
                    GF.unzippeFichierLemmes(GS);
                    GF.unzippeFichierFTS_Liddell(GS);


                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvProgress.setText(mContext.getResources().getString(R.string.installe_morpho));    //install lemmes
                        }
                    });


                    // installation de la table Lemma/Tag
                    String cheminLemmes = pathCompressedFiles + File.separator + nomFichierLemmes;
                    HandlerProgressBar handlerBar = new HandlerProgressBar();
                    handlerBar.mHandler = handler;
                    handlerBar.mProgressBar = pgBar;
                    handlerBar.option = 1;                              // cela signifie que l'on est en phase d'installation table lemme
                    // Each table is installed only while its flag is unset, and the flag is set
                    // only after the install returns, so an interrupted install runs again on the
                    // next call.
                    if (!GS.aInstalleLemmes()) {
                        BaseDict_User BDup = new BaseDict_User(mContext);
                        BDup.installeTable_Analyse_Lemmes(mContext,cheminLemmes,handlerBar);
                        GS.setAinstalleLemmes();
                        Log.d(ActivitePrincipale.TAG, "table Lemmatas");
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvProgress.setText(mContext.getResources().getString(R.string.installe_fts));        // install FTS
                            // The same bar is reused for the FTS step, so it is reset to 0 first.
                            pgBar.setProgress(0);
                        }
                    });

                    // installation de la table FTS
                    String cheminFTS = pathCompressedFiles + File.separator + nomFichierFTS_LS;
                    if (!GS.aInstalleFTS_Liddell()) {
                        DB_BaseGrec BDg = new DB_BaseGrec(mContext);
                        BDg.installeFTS_Liddell(mContext,cheminFTS,handlerBar,true);
                        GS.setAinstalleFTS_Liddell();
                        Log.d(ActivitePrincipale.TAG, "table FTS Liddell Scott");
                    }

                    handler.post(new Runnable() {    // enfin une Handler qui dissimule la linLayout progress
                        @Override
                        public void run() {
                            linLayProgress.setVisibility(View.GONE);
                        }
                    });


                }
            });
            executor.shutdown();
        }
}

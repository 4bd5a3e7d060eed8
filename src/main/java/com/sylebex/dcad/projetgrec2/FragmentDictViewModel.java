/*
 * Holds the state for four dictionary screens: a word list, a definition view, a simple full-text
 * search and a form analysis. Each screen follows the same path. A setter pushes a value into a
 * MutableLiveData, and a switchMap reacts by starting an AsyncTask that calls PresenteVues2 on a
 * background thread. The task's onPostExecute then writes the result into the MutableLiveData that
 * the switchMap returns. The source LiveData objects are created lazily by their getters, and the
 * switchMap field initializers call those getters during construction, so most setters work at
 * once; the full-text search text exists only after getEntreesFTS has run.
 */
package com.sylebex.dcad.projetgrec2;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class  FragmentDictViewModel extends AndroidViewModel {

    static final String TAG = "FragDictViewModel ";

    Application mApplication;
    PresenteVues2 pv;


    /**
     * Field initializers, including the switchMap declarations, run before this body, so pv is
     * still null while they execute; it is read only later, inside the switchMap lambdas and task
     * threads, which run once an observer is active.
     */
    public FragmentDictViewModel(Application application){
        super(application);
        mApplication = application;
        pv = new PresenteVues2(mApplication);
    }

    // vue liste

    private MutableLiveData<String> searchText;
    private MutableLiveData<List<EntreeGrec>> entrees;

    /**
     * Accumulator that onProgressUpdate fills and republishes; each AddStringTask replaces it with
     * a fresh list in onPreExecute.
     */
    private List<EntreeGrec> listProv;

    /**
     * searchText is already non-null here because the listeEntrees initializer calls
     * getSearchQuery during construction.
     */
    public void setSearchText(String text) {
        searchText.setValue(text);
    }

    /**
     * The query source starts with an empty string, so the first observer of listeEntrees triggers
     * a lookup for "".
     */
    public LiveData<String> getSearchQuery() {
        if (searchText == null) {
            searchText = new MutableLiveData<>();
            searchText.setValue("");
        }
        return searchText;
    }

    /**
     * Every query starts its own AddStringTask but returns the same entrees object, so observers
     * stay subscribed to one LiveData whose value each task's onPostExecute replaces.
     */
    public LiveData<List<EntreeGrec>> listeEntrees = Transformations.switchMap(getSearchQuery(), searchText -> {
        if (entrees == null) { entrees = new MutableLiveData<>(); }
        new FragmentDictViewModel.AddStringTask().execute(searchText);
        Log.d(ActivitePrincipale.TAG, "FragDictViewModel fin get entrees");
        return entrees;
    });

    public LiveData<List<EntreeGrec>> getEntrees() {
        return listeEntrees;
    }


    /**
     * Indexes the last list published to entrees; it has a value only after a task has delivered
     * one, and i must be within that list's size.
     */
    public EntreeGrec getEntree(int i) {
        return entrees.getValue().get(i);
    }

    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the main thread, which is why they
     * may call setValue; only doInBackground runs off it.
     */
    private class AddStringTask extends AsyncTask<String, List<EntreeGrec>, List<EntreeGrec>> {

        @Override
        protected void onPreExecute() {  listProv = new ArrayList<>(); }

        @Override
        protected List<EntreeGrec> doInBackground(String... argv) {
             // Only the first argument is read; the single execute call in this class passes
             // exactly one query string.
             return pv.getListeEntreesSimples(argv[0]);
        }

        @Override
        protected void onProgressUpdate(List<EntreeGrec>... updates) {
            listProv.addAll(updates[0]);
            entrees.setValue(listProv);
        }

        @Override
        protected void onPostExecute(List<EntreeGrec> enreg) {
            // Replaces the published list with the final result, discarding anything accumulated
            // in listProv.
            entrees.setValue(enreg);
        }

        @Override
        protected void onCancelled() {}
    }

    // vue définition
    int taillePolice = 14;
    /**
     * Window width passed to PresenteVues2 together with taillePolice (14 by default); it stays 0
     * until package code assigns it, and the tasks read it when they run, not when they are
     * queued.
     */
    float largeurFenetre = 0;
    /**
     * Language code passed to rechercheEntreesFTS, 1 by default.
     */
    int langue = 1;

    private MutableLiveData<EntreeGrec> entreeCourante;
    private MutableLiveData<String> stringHtml;

    /**
     * entreeCourante is already non-null here because the resultatHtml initializer calls
     * getEntreeCourante during construction.
     */
    public void setEntreeCourante(EntreeGrec enreg) {
        entreeCourante.setValue(enreg);
    }

    public LiveData<EntreeGrec> getEntreeCourante() {
        if (entreeCourante == null) { entreeCourante = new MutableLiveData<>(); }
        return entreeCourante;
    }

    /**
     * entreeCourante has no initial value, so nothing renders until setEntreeCourante is called;
     * an entry whose getMot() is empty starts no task and leaves stringHtml at its previous value.
     */
    public LiveData<String> resultatHtml = Transformations.switchMap(getEntreeCourante(), enreg -> {
        if (stringHtml == null) { stringHtml = new MutableLiveData<>(); stringHtml.setValue(""); }
        if (!enreg.getMot().isEmpty()) {
            HtmlParams hp = new HtmlParams();
            hp.enreg = enreg; hp.largeurFen = largeurFenetre; hp.taillePolice = taillePolice;
            new FragmentDictViewModel.HtmlTask().execute(hp);
        }
        return stringHtml;
    });

    public LiveData<String> getHtmlStringResult() {
        return resultatHtml;
    }

    /**
     * Bundles the inputs for one HtmlTask; the task reads only enreg from it.
     */
    private class HtmlParams {
        EntreeGrec enreg = new EntreeGrec();
        float largeurFen = 0;
        int taillePolice = 0;
    };

    private class HtmlTask extends AsyncTask<HtmlParams, Void, String> {

        @Override
        protected String doInBackground(HtmlParams... params) {
            // Width and font size come from the outer fields as they stand when this background
            // call runs, not from the copies stored in params[0].
            return pv.presenteEntreeLemmatas(params[0].enreg, largeurFenetre, taillePolice);
        }

        @Override
        protected void onPostExecute(String resultHtml) {
            stringHtml.setValue(resultHtml);
        }
    };

    // vue recherche sc simple
    private MutableLiveData<String> searchTextFTS;
    /**
     * Published full-text results, replaced by each AddStringFTSTask when it finishes.
     */
    private MutableLiveData<List<ResultatFTS>> entreesFTS;
    private List<ResultatFTS> listProvFTS;

    private MutableLiveData<ResultatFTS> entreeCouranteFTS;
    private MutableLiveData<String> stringFTSHtml;


    /**
     * searchTextFTS is created only in loadEntreesFTS, so getEntreesFTS must have been called
     * before this setter.
     */
    public void setSearchTextFTS(String text) {
        searchTextFTS.setValue(text);
    }

    /**
     * Each call starts a new search for the current text when it is non-empty, so callers set the
     * text first and then call this; every call returns the same LiveData object.
     */
    public LiveData<List<ResultatFTS>> getEntreesFTS() {
        if (entreesFTS == null) { entreesFTS = new MutableLiveData<>(); }
        loadEntreesFTS();
        return entreesFTS;
    }

    /**
     * An empty text starts no task and leaves entreesFTS unchanged.
     */
    private void loadEntreesFTS() {
        if (searchTextFTS == null) { searchTextFTS = new MutableLiveData<>(); searchTextFTS.setValue(""); }
        if (!searchTextFTS.getValue().isEmpty()) {
            new FragmentDictViewModel.AddStringFTSTask().execute(searchTextFTS.getValue());
        }
    }

    /**
     * Reads from the last list published to entreesFTS; a search must have finished and i must be
     * in range.
     */
    public ResultatFTS getEntreeFTS(int i) {
        return entreesFTS.getValue().get(i);
    }

    private class AddStringFTSTask extends AsyncTask<String, ResultatFTS, List<ResultatFTS>> {

        @Override
        protected void onPreExecute() {
            listProvFTS = new ArrayList<>();
        }

        @Override
        protected List<ResultatFTS> doInBackground(String... argv) {
            // Starts empty, so a task already cancelled before the query returns an empty list.
            List<ResultatFTS> listFTS = new ArrayList<>();
            if (!isCancelled()) {
                // stocker mot recherché dans classement
                listFTS = pv.rechercheEntreesFTS(argv[0], langue);
                // trier
                List<ResultatFTS> listFTSOrdre = new ArrayList<>();
                for (int i = 0; i < listFTS.size(); i++) {
                    // On cancellation inside the loop, the list from rechercheEntreesFTS is
                    // returned unsorted, with only its first i items rewritten.
                    if (isCancelled()) { return listFTS; } else if (i > listFTS.size()) { break; }
                    ResultatFTS resultat = listFTS.get(i);
                    // Each result is rewritten in place: classement takes the old defCourte text,
                    // defCourte takes def, and size becomes the ranking key handed to the sort
                    // below.
                    resultat.motRecherche = argv[0];
                    resultat.classement = resultat.defCourte;
                    resultat.defCourte = resultat.def;
                    // Position of the search word in classement; for example, "un roi sage"
                    // searched for "roi" gives 3.
                    resultat.size = resultat.classement.indexOf(resultat.motRecherche);
                    // A match not surrounded by spaces gets 500 added: "leroi du" gives 2 + 500 =
                    // 502, a match at the very start or end is also penalised, and a missing word
                    // gives -1 + 500 = 499.
                    if (!resultat.classement.contains(" " + resultat.motRecherche + " ")) {
                        resultat.size = resultat.size + 500; // défavoriser les mots dans de longs mots
                    }
                    listFTSOrdre.add(resultat);
                }
                // Clearing listFTS leaves listFTSOrdre intact, since that is a separate list
                // holding the same objects, which is sorted and copied back.
                listFTS.clear();
                ResultatFTS.trieResultatsFullTextSearchSimple(listFTSOrdre);
                listFTS.addAll(listFTSOrdre); }
            return listFTS;
        }

        @Override
        protected void onProgressUpdate(ResultatFTS... updates) {
            // Appends the published results to the running list and republishes that same list
            // object.
            listProvFTS.addAll(Arrays.asList(updates));
            entreesFTS.setValue(listProvFTS);
        }


        @Override
        protected void onPostExecute(List<ResultatFTS> enreg) {
            // Publishes the sorted list; a cancelled task never reaches this method, because
            // AsyncTask calls onCancelled instead.
            entreesFTS.setValue(enreg);
        }

        @Override
        protected void onCancelled(List<ResultatFTS> resultatFTS) {
            super.onCancelled(resultatFTS);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * entreeCouranteFTS is non-null here because the resultatFTSHtml initializer calls
     * getEntreeFTSCourante during construction.
     */
    public void setEntreeCouranteFTS(ResultatFTS enreg) {
        entreeCouranteFTS.setValue(enreg);
    }

    public LiveData<ResultatFTS> getEntreeFTSCourante() {
        if (entreeCouranteFTS == null) { entreeCouranteFTS = new MutableLiveData<>(); }
        return entreeCouranteFTS;
    }

    /**
     * Unlike the definition view, any entry starts an FTSHtmlTask with no check on its text;
     * nothing runs until setEntreeCouranteFTS supplies a value.
     */
    public LiveData<String> resultatFTSHtml = Transformations.switchMap(getEntreeFTSCourante(), enreg -> {
        if (stringFTSHtml == null) { stringFTSHtml = new MutableLiveData<>(); stringFTSHtml.setValue(""); }
        FragmentDictViewModel.FTSHtmlParams hp = new FragmentDictViewModel.FTSHtmlParams();
        hp.enreg = enreg; hp.largeurFen = largeurFenetre; hp.taillePolice = taillePolice;
        new FragmentDictViewModel.FTSHtmlTask().execute(hp);
        return stringFTSHtml;
    });

    public LiveData<String> getFTSHtmlStringResult() {
        return resultatFTSHtml;
    }

    private class FTSHtmlParams {
        ResultatFTS enreg = new ResultatFTS();
        float largeurFen = 0;
        int taillePolice = 0;
    };

    private class FTSHtmlTask extends AsyncTask<FragmentDictViewModel.FTSHtmlParams, Void, String> {

        @Override
        protected String doInBackground(FragmentDictViewModel.FTSHtmlParams... params) {
            // presenteDefFTS receives the outer width and font size as read when this background
            // call runs.
            return pv.presenteDefFTS(params[0].enreg, largeurFenetre, taillePolice);
        }

        @Override
        protected void onPostExecute(String resultHtml) {
            stringFTSHtml.setValue(resultHtml);
        }
    };


    // vue recherche formes
    private MutableLiveData<String> searchTextAnalyse;
    /**
     * searchTextAnalyse is non-null here because the resultatHtmlAnalyse initializer calls
     * getSearchTextAnalyse during construction.
     */
    public void setSearchTextAnalyse(String text) { searchTextAnalyse.setValue(text); }

    private MutableLiveData<String> stringHtmlRecherche;

    public LiveData<String> getSearchTextAnalyse() {
        if (searchTextAnalyse == null) { searchTextAnalyse = new MutableLiveData<>(); searchTextAnalyse.setValue(""); }
        return searchTextAnalyse;
    }

    /**
     * The initial empty text renders nothing. A non-empty text sends the current value of
     * searchTextAnalyse to analyseForme, which is the same string that triggered this call.
     */
    public LiveData<String> resultatHtmlAnalyse = Transformations.switchMap(getSearchTextAnalyse(), text -> {
        if (stringHtmlRecherche == null) { stringHtmlRecherche = new MutableLiveData<>(); stringHtmlRecherche.setValue(""); }
        if (!text.isEmpty()) {
            FragmentDictViewModel.AnalyseHtmlParams hp = new FragmentDictViewModel.AnalyseHtmlParams();
            hp.forme = searchTextAnalyse.getValue();
            hp.largeurFen = largeurFenetre; hp.taillePolice = taillePolice;
            new FragmentDictViewModel.AnalyseHtmlTask().execute(hp);
        }
        return stringHtmlRecherche;
    });

    public LiveData<String> getHtmlAnalyseStringResult() {
        return resultatHtmlAnalyse;
    }

    private class AnalyseHtmlParams {
        String forme = "";
        float largeurFen = 0;
        int taillePolice = 0;
    }

    private class AnalyseHtmlTask extends AsyncTask<FragmentDictViewModel.AnalyseHtmlParams, Void, String> {

        @Override
        protected String doInBackground(FragmentDictViewModel.AnalyseHtmlParams... params) {
            return pv.analyseForme(params[0].forme, largeurFenetre, taillePolice);
        }

        @Override
        protected void onPostExecute(String resultHtml) {
            stringHtmlRecherche.setValue(resultHtml);
        }
    };

    @Override
    public <T extends Application> T getApplication() {
        return super.getApplication();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Formats the word through PresenteVues2, then deletes every '<' and '>' character from the
     * result while keeping the text between them.
     */
    String metEnformeMotDsListe(String mot) {
        mot = pv.metEnFormeMot(mot);
        mot = mot.replace(">","").replace("<","");
        return mot;
    }
}

/*
 * Holds the state for the dictionary screens: a word list, a definition view, a full-text search
 * and a form analysis. A setter feeds a MutableLiveData, a Transformations.switchMap starts an
 * AsyncTask whose background work calls PresenteVues2, and onPostExecute stores the outcome in the
 * LiveData the switchMap returns. Here the full-text search task returns an empty list and its
 * HTML task returns an empty string, so those two screens publish empty values. Sources are
 * created lazily by their getters; the switchMap initializers call those getters during
 * construction, except for the search text, which only getEntreesFTS creates.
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

public class FragmentDictViewModel_OLD extends AndroidViewModel {

    static final String TAG = "FragDictViewModel ";

    Application mApplication;
    PresenteVues2 pv;


    /**
     * The switchMap field initializers run before this body, while pv is null; pv is used only
     * inside lambdas and tasks that run after construction, once observed.
     */
    public FragmentDictViewModel_OLD(Application application){
        super(application);
        mApplication = application;
        pv = new PresenteVues2(mApplication);
    }

    // vue liste

    private MutableLiveData<String> searchText;
    private MutableLiveData<List<EntreeGrec>> entrees;

    private List<EntreeGrec> listProv;

    /**
     * Works right after construction because the listeEntrees initializer has already created
     * searchText through getSearchQuery.
     */
    public void setSearchText(String text) {
        searchText.setValue(text);
    }

    /**
     * Creates the source with an empty string, so the first observer triggers a list lookup for
     * "".
     */
    public LiveData<String> getSearchQuery() {
        if (searchText == null) {
            searchText = new MutableLiveData<>();
            searchText.setValue("");
        }
        return searchText;
    }

    /**
     * Each query value starts a new AddStringTask, and the same entrees object is returned every
     * time, so observers keep one subscription while its value changes.
     */
    public LiveData<List<EntreeGrec>> listeEntrees = Transformations.switchMap(getSearchQuery(), searchText -> {
        if (entrees == null) { entrees = new MutableLiveData<>(); }
        new FragmentDictViewModel_OLD.AddStringTask().execute(searchText);
        Log.d(ActivitePrincipale.TAG, "FragDictViewModel fin get entrees");
        return entrees;
    });

    public LiveData<List<EntreeGrec>> getEntrees() {
        return listeEntrees;
    }


    /**
     * Valid only after a task has published a list, with i inside that list.
     */
    public EntreeGrec getEntree(int i) {
        return entrees.getValue().get(i);
    }

    /**
     * Only doInBackground runs off the main thread; the other callbacks run on it and may call
     * setValue.
     */
    private class AddStringTask extends AsyncTask<String, List<EntreeGrec>, List<EntreeGrec>> {

        @Override
        protected void onPreExecute() {  listProv = new ArrayList<>(); }

        @Override
        protected List<EntreeGrec> doInBackground(String... argv) {
            // Reads just the first argument; the one execute call in this class passes a single
            // query.
            return pv.getListeEntreesSimples(argv[0]);
        }

        @Override
        protected void onProgressUpdate(List<EntreeGrec>... updates) {
            listProv.addAll(updates[0]);
            entrees.setValue(listProv);
        }

        @Override
        protected void onPostExecute(List<EntreeGrec> enreg) {
            // The final result replaces whatever onProgressUpdate had accumulated in listProv.
            entrees.setValue(enreg);
        }

        @Override
        protected void onCancelled() {}
    }

    // vue définition
    int taillePolice = 0;
    /**
     * Width passed along with taillePolice, which defaults to 0 here; both are read by the tasks
     * when they run, and stay at 0 unless package code sets them.
     */
    float largeurFenetre = 0;
    int langue = 1;

    private MutableLiveData<EntreeGrec> entreeCourante;
    private MutableLiveData<String> stringHtml;

    /**
     * entreeCourante exists already because the resultatHtml initializer calls getEntreeCourante
     * during construction.
     */
    public void setEntreeCourante(EntreeGrec enreg) {
        entreeCourante.setValue(enreg);
    }

    public LiveData<EntreeGrec> getEntreeCourante() {
        if (entreeCourante == null) { entreeCourante = new MutableLiveData<>(); }
        return entreeCourante;
    }

    /**
     * Has no initial value, so it waits for setEntreeCourante; an entry with an empty getMot()
     * starts no task, keeping the previous HTML.
     */
    public LiveData<String> resultatHtml = Transformations.switchMap(getEntreeCourante(), enreg -> {
        if (stringHtml == null) { stringHtml = new MutableLiveData<>(); stringHtml.setValue(""); }
        if (!enreg.getMot().isEmpty()) {
            FragmentDictViewModel_OLD.HtmlParams hp = new FragmentDictViewModel_OLD.HtmlParams();
            hp.enreg = enreg; hp.largeurFen = largeurFenetre; hp.taillePolice = taillePolice;
            new FragmentDictViewModel_OLD.HtmlTask().execute(hp);
        }
        return stringHtml;
    });

    public LiveData<String> getHtmlStringResult() {
        return resultatHtml;
    }

    private class HtmlParams {
        EntreeGrec enreg = new EntreeGrec();
        float largeurFen = 0;
        int taillePolice = 0;
    };

    private class HtmlTask extends AsyncTask<FragmentDictViewModel_OLD.HtmlParams, Void, String> {

        @Override
        protected String doInBackground(FragmentDictViewModel_OLD.HtmlParams... params) {
            // Uses the outer largeurFenetre and taillePolice at run time, not the values copied
            // into params[0].
            return pv.presenteEntree(params[0].enreg, largeurFenetre, taillePolice);
        }

        @Override
        protected void onPostExecute(String resultHtml) {
            stringHtml.setValue(resultHtml);
        }
    };

    // vue recherche sc simple
    private MutableLiveData<String> searchTextFTS;
    private MutableLiveData<List<EntreeGrec>> entreesFTS;
    private List<EntreeGrec> listProvFTS;

    private MutableLiveData<EntreeGrec> entreeCouranteFTS;
    private MutableLiveData<String> stringFTSHtml;


    /**
     * searchTextFTS is created only by loadEntreesFTS, so getEntreesFTS must run before this is
     * called.
     */
    public void setSearchTextFTS(String text) {
        searchTextFTS.setValue(text);
    }

    /**
     * Every call may start a new search for the stored text, and it returns the same LiveData
     * object each time.
     */
    public LiveData<List<EntreeGrec>> getEntreesFTS() {
        if (entreesFTS == null) { entreesFTS = new MutableLiveData<>(); }
        loadEntreesFTS();
        return entreesFTS;
    }

    /**
     * An empty text skips the search entirely.
     */
    private void loadEntreesFTS() {
        if (searchTextFTS == null) { searchTextFTS = new MutableLiveData<>(); searchTextFTS.setValue(""); }
        if (!searchTextFTS.getValue().isEmpty()) {
            new FragmentDictViewModel_OLD.AddStringFTSTask().execute(searchTextFTS.getValue());
        }
    }

    /**
     * Indexes the last list published to entreesFTS; a search must have finished first.
     */
    public EntreeGrec getEntreeFTS(int i) {
        return entreesFTS.getValue().get(i);
    }

    private class AddStringFTSTask extends AsyncTask<String, EntreeGrec, List<EntreeGrec>> {

        @Override
        protected void onPreExecute() {
            listProvFTS = new ArrayList<>();
        }

        @Override
        protected List<EntreeGrec> doInBackground(String... argv) {
            // Returns a new empty list for every query, so onPostExecute publishes an empty list
            // to entreesFTS.
            List<EntreeGrec> listFTS = new ArrayList<>();
            isCancelled();
            return listFTS;
        }

        @Override
        protected void onProgressUpdate(EntreeGrec... updates) {
            // Appends the published entries to listProvFTS and republishes that list.
            listProvFTS.addAll(Arrays.asList(updates));
            entreesFTS.setValue(listProvFTS);
        }


        @Override
        protected void onPostExecute(List<EntreeGrec> enreg) {
            // Not reached for a cancelled task; AsyncTask routes that case to onCancelled.
            entreesFTS.setValue(enreg);
        }

        @Override
        protected void onCancelled(List<EntreeGrec> resultatFTS) {
            super.onCancelled(resultatFTS);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    public void setEntreeCouranteFTS(EntreeGrec enreg) {
        // entreeCouranteFTS is created during construction by the resultatFTSHtml initializer.
        entreeCouranteFTS.setValue(enreg);
    }

    public LiveData<EntreeGrec> getEntreeFTSCourante() {
        if (entreeCouranteFTS == null) { entreeCouranteFTS = new MutableLiveData<>(); }
        return entreeCouranteFTS;
    }

    /**
     * Any entry set through setEntreeCouranteFTS starts an FTSHtmlTask; no check is made on its
     * text.
     */
    public LiveData<String> resultatFTSHtml = Transformations.switchMap(getEntreeFTSCourante(), enreg -> {
        if (stringFTSHtml == null) { stringFTSHtml = new MutableLiveData<>(); stringFTSHtml.setValue(""); }
        FragmentDictViewModel_OLD.EntreeGrec_Params hp = new FragmentDictViewModel_OLD.EntreeGrec_Params();
        hp.enreg = enreg; hp.largeurFen = largeurFenetre; hp.taillePolice = taillePolice;
        new FragmentDictViewModel_OLD.FTSHtmlTask().execute(hp);
        return stringFTSHtml;
    });

    public LiveData<String> getFTSHtmlStringResult() {
        return resultatFTSHtml;
    }

    private class EntreeGrec_Params {
        EntreeGrec enreg = new EntreeGrec();
        float largeurFen = 0;
        int taillePolice = 0;
    };

    private class FTSHtmlTask extends AsyncTask<FragmentDictViewModel_OLD.EntreeGrec_Params, Void, String> {

        @Override
        protected String doInBackground(FragmentDictViewModel_OLD.EntreeGrec_Params... params) {
            // Returns an empty string for every entry, so stringFTSHtml becomes "".
            return "";
        }

        @Override
        protected void onPostExecute(String resultHtml) {
            stringFTSHtml.setValue(resultHtml);
        }
    };


    // vue recherche formes
    private MutableLiveData<String> searchTextAnalyse;
    /**
     * searchTextAnalyse exists after construction because the resultatHtmlAnalyse initializer
     * calls getSearchTextAnalyse.
     */
    public void setSearchTextAnalyse(String text) { searchTextAnalyse.setValue(text); }

    private MutableLiveData<String> stringHtmlRecherche;

    public LiveData<String> getSearchTextAnalyse() {
        // Logs every call, including the one the resultatHtmlAnalyse initializer makes during
        // construction.
        Log.d(TAG, "get st analyse ?");
        if (searchTextAnalyse == null) { searchTextAnalyse = new MutableLiveData<>(); searchTextAnalyse.setValue(""); }
        return searchTextAnalyse;
    }

    /**
     * The initial empty text renders nothing; a non-empty text is read back from searchTextAnalyse
     * and sent to analyseForme.
     */
    public LiveData<String> resultatHtmlAnalyse = Transformations.switchMap(getSearchTextAnalyse(), text -> {
        if (stringHtmlRecherche == null) { stringHtmlRecherche = new MutableLiveData<>(); stringHtmlRecherche.setValue(""); }
        if (!text.isEmpty()) {
            FragmentDictViewModel_OLD.AnalyseHtmlParams hp = new FragmentDictViewModel_OLD.AnalyseHtmlParams();
            hp.forme = searchTextAnalyse.getValue();
            hp.largeurFen = largeurFenetre; hp.taillePolice = taillePolice;
            new FragmentDictViewModel_OLD.AnalyseHtmlTask().execute(hp);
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

    private class AnalyseHtmlTask extends AsyncTask<FragmentDictViewModel_OLD.AnalyseHtmlParams, Void, String> {

        @Override
        protected String doInBackground(FragmentDictViewModel_OLD.AnalyseHtmlParams... params) {
            // Width and font size come from the outer fields at run time.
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
     * Formats the word through PresenteVues2, then deletes every '<' and '>' character, keeping
     * the text between them.
     */
    String metEnformeMotDsListe(String mot) {
        mot = pv.metEnFormeMot(mot);
        mot = mot.replace(">","").replace("<","");
        return mot;
    }
}

/*
 * Robolectric tests drive the dictionary tab, FragmentDictView under tag "f0", by typing or
 * submitting queries in its search bar and clicking its lists. They read back the adapters' words
 * and the last HTML loaded into its web view. Results come from background work, so every helper
 * polls the main looper through `attends` and asserts only afterwards. Each test starts and ends
 * with the view-model factory and the default shared preferences cleared, so the version flags of
 * one test cannot reach the next. `onglet(true)` stores the full-version flag before the activity
 * is built, then waits for the lemma installs and the "updated" toast. The last two tests call the
 * Beta-code conversion and the lemma parser directly.
 */
package com.sylebex.dcad.projetgrec2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 3: the dictionary tab's jobs, through FragmentDictView and its view model. */
@RunWith(RobolectricTestRunner.class)
public class DictionnaireTest {

    /** Runs the main looper until the background tasks (AsyncTask, installs) have given ok. */
    static void attends(BooleanSupplier ok) {
        // The loop runs at most 500 rounds of 20 ms, about ten seconds. It returns quietly when
        // the condition never holds, which is why callers assert after it.
        for (int i = 0; i < 500 && !ok.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One more pass runs whatever the last finished task posted.
        ShadowLooper.idleMainLooper();
    }

    static Context ctx() { return RuntimeEnvironment.getApplication(); }

    /** Starts the app (full version if complet, then waits for its data install) and gives the tab. */
    /** The view-model factory (a static singleton) and the settings would pass from one test to the next. */
    @Before
    @After
    public void oublieApplication() {
        // This does what DemarrageTest.oublieFabriqueViewModel does, but through
        // ReflectionHelpers.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // commit() writes synchronously, so the cleared settings are in place before the next
        // activity reads them.
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit().clear().commit();
    }

    static FragmentDictView onglet(boolean complet) {
        GestionSettings gs = new GestionSettings(ctx());
        // The flag is written before the activity exists, so the activity's start already sees the
        // full version and launches the installs awaited below.
        if (complet) gs.setVersionComplete();
        ActivitePrincipale a = Robolectric.buildActivity(ActivitePrincipale.class).setup().get();
        // The text is resolved once, so that the lambda compares every toast against the same
        // localized string.
        String fin = a.getString(R.string.fts_updated);
        // All three must hold: both lemma-table flags set, and the latest toast equal to the
        // full-text-updated message.
        if (complet) attends(() -> gs.aInstalleLemmes() && gs.aInstalleLemmesSupp() && fin.equals(ShadowToast.getTextOfLatestToast()));
        // "f0" is the tag the first pager page's fragment is found under.
        return (FragmentDictView) a.getSupportFragmentManager().findFragmentByTag("f0");
    }

    static List<String> mots(ListView l) {
        List<String> r = new ArrayList<>();
        ListAdapter a = l.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // The Greek list holds EntreeGrec and the English full-text list holds ResultatFTS.
            // Both reduce to the Beta-code simple word, for example "logos".
            r.add(o instanceof EntreeGrec ? ((EntreeGrec) o).getMotsimple() : ((ResultatFTS) o).motsimple);
        }
        return r;
    }

    /** Types texte in an emptied bar and waits for the word list. */
    static void cherche(FragmentDictView f, String texte, String... attendu) {
        // Emptying the bar first forces a change even when texte equals the current query, so a
        // fresh search always runs.
        f.barreRecherche.setQuery("", false);
        f.barreRecherche.setQuery(texte, false);
        // The assertion repeats the check so that a timeout fails and shows both lists.
        attends(() -> mots(f.listViewMots).equals(Arrays.asList(attendu)));
        assertEquals(Arrays.asList(attendu), mots(f.listViewMots));
    }

    static String page(FragmentDictView f) {
        // The value is null until something has been loaded. It then gives "", so contains() keeps
        // waiting instead of throwing.
        ShadowWebView.LoadDataWithBaseURL l = shadowOf(f.myWebView).getLastLoadDataWithBaseURL();
        return l == null ? "" : l.data;
    }

    static String montre(FragmentDictView f, ListView liste, int position, String attendu) {
        // No row view is passed; the position also serves as the row id.
        liste.performItemClick(null, position, position);
        attends(() -> page(f).contains(attendu));
        // The page is the failure message, so a miss shows the HTML that was actually loaded.
        assertTrue(page(f), page(f).contains(attendu));
        return page(f);
    }

    static String analyse(FragmentDictView f, String texte, String attendu) {
        f.barreRecherche.setQuery("", false);
        // Submitting (true) starts the analysis of the form, whose result goes to the web view
        // instead of the word list.
        f.barreRecherche.setQuery(texte, true);
        attends(() -> page(f).contains(attendu));
        assertTrue(page(f), page(f).contains(attendu));
        return page(f);
    }

    // job 1: Latin letters shown as Greek, Greek letters, empty bar
    @Test
    public void listeDesMots_lettresLatinesOuGrecques() {
        FragmentDictView f = onglet(false);
        cherche(f, "", "abatos", "abebaios", "ablabhs");
        f.barreRecherche.setQuery("l", false);
        // The Latin "o" typed after the Greek λ is shown as Greek in the bar and still searches:
        // "λο" lists logos and logios.
        f.barreRecherche.setQuery("λo", false);
        attends(() -> mots(f.listViewMots).size() == 2);
        assertEquals(Arrays.asList("logios", "logos"), mots(f.listViewMots));
        assertEquals("λο", f.barreRecherche.getQuery().toString());
        cherche(f, "", "abatos", "abebaios", "ablabhs");
        f.barreRecherche.setQuery("a", false);
        // With the test data, "a" alone lists seven words. That count is awaited before the next
        // letter is typed.
        attends(() -> mots(f.listViewMots).size() == 7);
        f.barreRecherche.setQuery("αb", false);  // shown as αϐ: still a search
        attends(() -> mots(f.listViewMots).size() == 3);
        assertEquals(Arrays.asList("abatos", "abebaios", "ablabhs"), mots(f.listViewMots));
        cherche(f, "λυ", "lukos", "lutron", "luw");
        cherche(f, "lu", "lukos", "lutron", "luw");  // Latin letters pasted at once
        assertEquals("λυ", f.barreRecherche.getQuery().toString());
    }

    // job 1 after an update: the newer BASE_GREC.db replaces the copy an older version left
    @Test
    public void listeDesMots_apresMiseAJour() {
        // An older BASE_GREC.db with an empty EntreesGR table, together with a stored database
        // version of 1, stands for a copy left by an earlier version. The search must still find
        // logos.
        SQLiteDatabase ancienne = ctx().openOrCreateDatabase("BASE_GREC.db", Context.MODE_PRIVATE, null);
        ancienne.execSQL("CREATE TABLE EntreesGR (ID INTEGER PRIMARY KEY, numString TEXT, mot TEXT, motsimple TEXT, motGR TEXT, dico TEXT)");
        ancienne.close();
        new GestionSettings(ctx()).setVersionGrecDatabase(1);
        cherche(onglet(false), "λογος", "logos");
    }

    // job 2: definition, and in the full version the paradigm tables
    @Test
    public void motTouche_definitionEtTableaux() {
        FragmentDictView f = onglet(true);
        cherche(f, "λογος", "logos");
        // The first row is clicked and the English definition is awaited. The full version's page
        // also carries the declension, with λόγου, λόγοις and the gender.
        String p = montre(f, f.listViewMots, 0, "computation, reckoning, account");
        assertTrue(p.contains("λόγου") && p.contains("λόγοις") && p.contains("Masculine"));
        cherche(f, "λυω", "luw");
        p = montre(f, f.listViewMots, 0, "loose, unbind");
        assertTrue(p.contains("ἐλύομεν") && p.contains("λύσουσιν") && p.contains("λελυκέναι") && p.contains("Indicative"));
        cherche(f, "αγαθος", "agaqos");
        p = montre(f, f.listViewMots, 0, "good, well-born");
        assertTrue(p.contains("ἀγαθῆς") && p.contains("ἀγαθοῖν"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void motTouche_definitionSansTableaux_enFrancais() {
        FragmentDictView f = onglet(false);
        cherche(f, "λογος", "logos");
        // Without the full version the page has the definition but no paradigm, so the genitive
        // λόγου is absent. The definition text is still English under the French locale.
        assertFalse(montre(f, f.listViewMots, 0, "computation").contains("λόγου"));
    }

    // job 3: full-text search in English, ranked, term highlighted; unpaid: message
    @Test
    public void rechercheTexteIntegral() {
        FragmentDictView f = onglet(true);
        f.boutonLangue.performClick();
        // In the full version the language button switches the search to the English full-text
        // mode.
        assertEquals(f.LANGUEFTS1, f.langueRecherche);
        f.barreRecherche.setQuery("release", false);
        attends(() -> mots(f.listViewMotsEN_FTS).size() == 2);
        // "release" matches two entries, and lutron is ranked before luw.
        assertEquals(Arrays.asList("lutron", "luw"), mots(f.listViewMotsEN_FTS));
        TextView ligne = (TextView) f.listViewMotsEN_FTS.getAdapter().getView(0, null, f.listViewMotsEN_FTS);
        // The row text is the accented Greek headword, " : ", then the English gloss.
        assertEquals("λυτρον : price of release, ransom", ligne.getText().toString());
        montre(f, f.listViewMotsEN_FTS, 0, "<span class=\"highlight\">release</span>");
        f.barreRecherche.setQuery("wor(", false);
        // Brackets or parentheses typed in the query must not stop the search: "[word" still lists
        // logos.
        f.barreRecherche.setQuery("[word", false);
        attends(() -> mots(f.listViewMotsEN_FTS).contains("logos"));
        montre(f, f.listViewMotsEN_FTS, 0, "statement, word");
    }

    @Test
    public void rechercheTexteIntegral_versionDeBase() {
        FragmentDictView f = onglet(false);
        f.boutonLangue.performClick();
        // In the base version the button shows the purchase toast and leaves the search in Greek.
        assertEquals(f.getString(R.string.message_fts_achete), ShadowToast.getTextOfLatestToast());
        assertEquals(f.LANGUEGREC, f.langueRecherche);
    }

    // job 4: analysis of inflected forms; unknown form; unpaid
    @Test
    public void analyseDeFormes() {
        FragmentDictView f = onglet(true);
        assertTrue(analyse(f, "λογου", "genitive masculine singular").contains("computation"));
        assertTrue(analyse(f, "λυομεν", "present").contains("loose, unbind"));
        analyse(f, "αγαθου", "genitive masculine/neuter singular");
        // The misspelled form λογοζ yields the unsuccessful-search message instead of an analysis.
        analyse(f, "λογοζ", f.getString(R.string.msg_search_unsuccessfull));
        analyse(f, "λόγου", "genitive");  // typed with its accent
        assertTrue(analyse(f, "ιατρου", "physician").contains("genitive masculine singular"));  // ἰ-ατρ-: two vowels, no diphthong
    }

    @Test
    @Config(qualifiers = "fr")
    public void analyseDeFormes_enFrancais() {
        FragmentDictView f = onglet(true);
        analyse(f, "λογου", "génitif");
    }

    @Test
    public void analyseDeFormes_versionDeBase() {
        // The activity is built without onglet, and the settings were cleared by @Before, so this
        // is the base version.
        ActivityController<ActivitePrincipale> c = Robolectric.buildActivity(ActivitePrincipale.class).setup();
        FragmentDictView f = (FragmentDictView) c.get().getSupportFragmentManager().findFragmentByTag("f0");
        // The base version's analysis gives the buy message in the web view.
        analyse(f, "λογου", f.getString(R.string.msg_search_unsuccessfull_buy));
        c.pause().stop().start().resume();  // the phone's analysis is still shown after a pause
        assertEquals(View.VISIBLE, f.myWebView.getVisibility());
    }

    // job 5: the full version's start installs the lemma tables and the English full-text index
    @Test
    public void versionComplete_installeLesTables() {
        onglet(true);
        BaseDict_User u = new BaseDict_User(ctx());
        DB_BaseGrec g = new DB_BaseGrec(ctx());
        // Both lemma tables must be non-empty in the user database.
        for (String t : new String[]{"Grec_lemmes", "Grec_lemmesSupp"}) assertFalse(t, u.testeTableVide(t));
        assertFalse(g.testeTableVide("LiddellScottInd"));
        assertTrue(new GestionSettings(ctx()).aInstalleFTS_Liddell());
    }

    // rules: Beta code <-> Greek, as the search bar and the lemma key use them
    @Test
    public void conversionBetaGrec() {
        assertEquals("λ\u1f79γος", Grec_Utiles.INSTANCE.convertBeta2Unicode("lo/gos"));
        // The Beta code marks the breathing with ")" and the accent with "/" after the vowel; the
        // output is the accented Greek word.
        assertEquals("ἀγαθ\u1f79ς", Grec_Utiles.INSTANCE.convertBeta2Unicode("a)gaqo/s"));
        assertEquals("λυω", Grec_Utiles.INSTANCE.convertBeta2Unicode("luw"));
        assertEquals("a)gaqo/s", Grec_Utiles.INSTANCE.convertUnicode2Beta("ἀγαθός"));
        assertEquals("a)/ggelos", Grec_Utiles.INSTANCE.convertUnicode2Beta("ἄγγελος"));
        assertEquals("lo/gou", Grec_Utiles.INSTANCE.convertUnicode2Beta("λόγου"));
        // a character with no table entry is dropped, the rest of the word is kept
        assertEquals("<*>αϐ", Grec_Utiles.INSTANCE.convertBeta2Unicode("<*>ab"));
        // Guillemets have no table entry, so only the word itself is converted.
        assertEquals("lo/gos", Grec_Utiles.INSTANCE.convertUnicode2Beta("«λόγος»"));
    }

    // rules: a lemma line read into inflexions, each with its Greek form
    @Test
    public void lectureDesLemmes() {
        EntreeGrec e = new EntreeGrec();
        e.setMotsimple("logos");
        // The fts line lists Beta-code forms, each followed by bracketed tags, with entries
        // separated by " : ". The last entry carries two tag groups.
        e.setFts(" logos [masc nom sg] : logw [masc nom/voc/acc dual] : luomen [pres ind act 1st pl] : a>gaqa [fem nom/voc/acc dual [doric]] [neut nom/voc/acc pl] ");
        // stem20 gives the Greek form of each fts entry in the same order, separated by ": ".
        e.setStem20("λόγος: λόγω: λύομεν: ἀγαθά");
        List<Inflexion> l = new FlexionsLemmatas(ctx()).traiteLemmatas(e);
        // Four entries give four inflexions. The last entry's two tag groups still give one
        // inflexion, read as neuter plural.
        assertEquals(4, l.size());
        // "masc nom sg" is read as part of speech ADJ, case NOM, gender M and number S, paired
        // with the first Greek form.
        assertEquals(Arrays.asList("ADJ", "NOM", "M", "S", "λόγος"), Arrays.asList(l.get(0).getPos(), l.get(0).getCas(), l.get(0).getGenre(), l.get(0).getNombre(), l.get(0).getTermGR()));
        assertEquals(Arrays.asList("NOM/VOC/ACC", "D", "logw"), Arrays.asList(l.get(1).getCas(), l.get(1).getNombre(), l.get(1).getTerm()));
        assertEquals(Arrays.asList("V", "PRES", "IND", "ACT", "1", "P"), Arrays.asList(l.get(2).getPos(), l.get(2).getTemps(), l.get(2).getMode(), l.get(2).getVoix(), l.get(2).getPersonne(), l.get(2).getNombre()));
        assertEquals(Arrays.asList("N", "P", "ἀγαθά"), Arrays.asList(l.get(3).getGenre(), l.get(3).getNombre(), l.get(3).getTermGR()));
        e.setStem20("λόγος");
        // With one Greek form against four fts entries, no Greek form is paired, not even the
        // first.
        assertEquals("", new FlexionsLemmatas(ctx()).traiteLemmatas(e).get(0).getTermGR());
        // grouped as the tables use them: a pluperfect singular, the last group keeps both forms
        FlexionsLemmatas fl = new FlexionsLemmatas(ctx());
        e.setFts(" e>lelukei [plup ind act 3rd sg] : e>lelukein [plup ind act 3rd sg] ");
        e.setStem20("ἐλελύκει: ἐλελύκειν");
        // classeInflexions merges the two pluperfect third singular forms into one row, with their
        // Greek forms joined by ", ".
        l = fl.classeInflexions(e, fl.traiteLemmatas(e));
        assertEquals(1, l.size());
        assertEquals(Arrays.asList("PLUP", "S", "ἐλελύκει, ἐλελύκειν"), Arrays.asList(l.get(0).getTemps(), l.get(0).getNombre(), l.get(0).getTermGR()));
        e.setFts("");
        e.setStem20("");
        assertEquals(0, fl.classeInflexions(e, fl.traiteLemmatas(e)).size());  // no forms: no table row
    }
}

/*
 * Exercises the Texts tab through FragmentTextes inside the running activity: the author and work
 * catalogue in an expandable list, opening a chapter on a phone or a whole part on a tablet, the
 * HTML and JavaScript the WebView receives, and reopening the last chapter from the settings.
 * onglet starts the activity and moves the ViewPager2 to page 1, whose fragment has the tag "f1";
 * page and js read back what the WebView shadow last loaded or evaluated. The last two tests need
 * no UI: they check the chapter-to-page mapping and HTML rewriting of GestionTextes and
 * FragmentTextes, and that every asset file in EN and FR matches its chapter list.
 */
package com.sylebex.dcad.projetgrec2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.ExpandableListAdapter;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** Texts tab, the authors' texts (issue 5): through FragmentTextes as the activity shows it. */
@RunWith(RobolectricTestRunner.class)
public class TextesAuteursTest {

    /**
     * Set on each onglet call, so after a simulated restart it refers to the new activity used for
     * shadowOf(a) and the settings.
     */
    ActivitePrincipale a;

    FragmentTextes onglet() {
        a = DemarrageTest.demarre();
        ((ViewPager2) a.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        return (FragmentTextes) a.getSupportFragmentManager().findFragmentByTag("f1");
    }

    static String page(FragmentTextes f) {
        // Idling first lets any posted page load run, so the data read is the page that was just
        // opened.
        ShadowLooper.idleMainLooper();
        return shadowOf(f.vueWebTxt).getLastLoadDataWithBaseURL().data;
    }

    static String js(FragmentTextes f) {
        return shadowOf(f.vueWebTxt).getLastEvaluatedJavascript();
    }

    /** Phone: St John in the list, then its chapter at list position n. */
    static void ouvreJean(FragmentTextes f, int n) {
        // Once group 0 is expanded, its header sits at flat position 0 and its children at 1
        // onward, so flat position 4 is child 3, which the catalogue test shows is "St John".
        f.listeOeuvres.expandGroup(0);
        f.listeOeuvres.performItemClick(null, 4, 0);
        f.listViewChapitres.performItemClick(null, n, 0);
    }

    @Test
    public void catalogue_auteursPuisParties_etOuvrirUnDocument() {
        FragmentTextes f = onglet();
        ExpandableListAdapter ad = f.listeOeuvres.getExpandableListAdapter();
        // Five groups: four authors plus the "Open a document…" entry, which has no children.
        assertEquals(5, ad.getGroupCount());
        assertEquals("Gospel, Flavius Josephus, Homer, Hippocrates, Open a document…",
                ad.getGroup(0) + ", " + ad.getGroup(1) + ", " + ad.getGroup(2) + ", " + ad.getGroup(3) + ", " + ad.getGroup(4));
        assertEquals(48, ad.getChildrenCount(2));
        assertEquals("St John | Antiquities of the Jews 20 | Odyssey 1 | Hippocratic Oath",
                ad.getChild(0, 3) + " | " + ad.getChild(1, 19) + " | " + ad.getChild(2, 24) + " | " + ad.getChild(3, 0));
        assertEquals(0, ad.getChildrenCount(4));
        // Clicking the last group's own view asks the activity for an ACTION_OPEN_DOCUMENT picker
        // for a result, instead of expanding it.
        ad.getGroupView(4, false, null, f.listeOeuvres).performClick();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    @Config(qualifiers = "fr")
    public void catalogue_enFrancais_texteEtLibelleGrec() {
        FragmentTextes f = onglet();
        assertEquals("Grec", f.blangue.getText().toString());
        assertEquals("Homère", f.listeOeuvres.getExpandableListAdapter().getGroup(2));
        assertEquals("Iliade 1", f.listeOeuvres.getExpandableListAdapter().getChild(2, 0));
        ouvreJean(f, 0);
        String h = page(f);
        // With the French locale, the page holds the French text and is set up with FR as its
        // second language and French labels.
        assertTrue(h.contains("Au commencement était la Parole") && h.contains("var langue2 = 'FR'; var texteLangue1 = 'Grec'; var texteLangue2 = 'Français';"));
    }

    @Test
    public void telephone_listeDesChapitresPuisLeChapitre_etLeSermentAussitot() {
        FragmentTextes f = onglet();
        f.listeOeuvres.expandGroup(0);
        f.listeOeuvres.performItemClick(null, 4, 0);
        // typeFichier is 2 while a work's chapter list is shown, 1 after a single text opens
        // directly, and 0 back at the catalogue.
        assertEquals(2, f.typeFichier);
        assertEquals(21, f.listViewChapitres.getAdapter().getCount());
        f.listViewChapitres.performItemClick(null, 0, 0);
        String h = page(f);
        assertTrue(h.contains("Ἐν ἀρχῇ ἦν ὁ λόγος, καὶ ὁ λόγος ἦν πρὸς τὸν θεόν, καὶ θεὸς ἦν ὁ λόγος"));
        // Chapter list position 0 opens page 1, just as chapter 20 of St John maps to page 21 in
        // the rules test.
        assertTrue(h.contains("var numCourant = 1;") && h.contains("cacheLangue(1);"));
        assertTrue(h.contains("<p class = \"cache\"><a href=http://menu1>") && h.contains(".corpsTexte {margin-top:10px;}"));
        // The page script calls back through channel.getChapitre and never through JSInterface.
        assertTrue(h.contains("function cacheLangue(n)") && h.contains("channel.getChapitre(") && !h.contains("JSInterface."));
        assertEquals("St John", f.titreTexte.getText().toString());
        assertEquals(View.VISIBLE, f.bdroit.getVisibility());

        // The first back goes from the chapter to the chapter list and the second to the
        // catalogue; group 3, child 0 then opens the oath at once, with no chapter list.
        f.boutonRevient.performClick();
        f.boutonRevient.performClick();
        f.onChildClick(f.listeOeuvres, null, 3, 0, 0);
        assertEquals(1, f.typeFichier);
        assertTrue(page(f).contains("Ὄμνυμι Ἀπόλλωνα") && page(f).contains("var numCourant = 1;"));
        // The forward button is hidden for this text, while it is visible for St John.
        assertEquals(View.INVISIBLE, f.bdroit.getVisibility());
        BookMark dernier = new GestionSettings(a).getDernierChapitreOuvert();
        // The settings now hold the oath as the last chapter opened, described as author, work and
        // chapter 1.
        assertEquals("Hippocrates - Hippocratic Oath - Chapter 1", f.mGestionTextes.getDescriptionBookmark(dernier));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1000dp-h1200dp")
    public void tablette_laPartieEntiereSOuvreAcoteDeLaListe() {
        FragmentTextes f = onglet();
        f.onChildClick(f.listeOeuvres, null, 1, 0, 0);
        String h = page(f);
        assertTrue(h.contains("<p class = \"marge\"><a href=http://menu1>1</a>") && h.contains("Τοῖς τὰς ἱστορίας"));
        assertTrue(h.contains("var numCourant = 0;") && h.contains("cacheLangue(0);"));
        // Splitting on <li> gives 24 pieces, that is 23 list items in this part's page.
        assertEquals(24, h.split("<li>").length);
        assertEquals("Antiquities of the Jews 1", f.titreTexte.getText().toString());
    }

    @Test
    public void boutons_etLiensDuMenu_appellentLaPage() {
        FragmentTextes f = onglet();
        ouvreJean(f, 1);
        f.bdroit.performClick();
        // Each button evaluates a small JavaScript wrapper around one page function;
        // getChapitre(3) between clicks reports a page change as the page script would.
        assertEquals("(function() {enAvant()})()", js(f));
        f.new Channel_interface().getChapitre(3);
        f.bgauche.performClick();
        assertEquals("(function() {enArriere()})()", js(f));
        f.blangue.performClick();
        assertEquals("(function() {changeLangue()})()", js(f));
        // After the language click the label reads "English".
        assertEquals("English", f.blangue.getText().toString());
        WebResourceRequest lien = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://menu7"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // The client takes over the link and loads a javascript: URL that calls cacheLangue with
        // the link's number, 7 here.
        assertTrue(shadowOf(f.vueWebTxt).getWebViewClient().shouldOverrideUrlLoading(f.vueWebTxt, lien));
        assertEquals("javascript:(function() {cacheLangue(7);})()", shadowOf(f.vueWebTxt).getLastLoadedUrl());
    }

    @Test
    public void dernierTexte_rouvertAuChapitre_etRetourALaListe() {
        FragmentTextes f = onglet();
        ouvreJean(f, 4);
        // The page reports chapter 6; leaving the tab and coming back reloads the text at that
        // page.
        f.new Channel_interface().getChapitre(6);
        ViewPager2 vp = a.findViewById(R.id.viewPager);
        vp.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        vp.setCurrentItem(1, false);
        String h = page(f);
        assertTrue(h.contains("var numCourant = 6;") && h.contains("cacheLangue(6);"));
        f = onglet();  // restart: a new activity reopens it from the settings
        assertTrue(page(f).contains("var numCourant = 6;"));
        // Back once returns to the chapter list and sets the stored chapter index to -1; back
        // again returns to the catalogue.
        f.boutonRevient.performClick();
        assertEquals(2, f.typeFichier);
        assertEquals(-1, new GestionSettings(a).getDernierChapitreOuvert().indChapitre);
        f.boutonRevient.performClick();
        assertEquals(0, f.typeFichier);
    }

    @Test
    public void regles_chapitresEtPages_etReecrituresExactes() {
        GestionTextes gt = new GestionTextes(RuntimeEnvironment.getApplication(), "EN");
        assertEquals("Preface", gt.listeChapitresOeuvreParSectionIndice(1, 0).get(0));
        // Worked values: for author 1, part 0, chapter 0 maps to page 0, chapter 5 to page 5 and
        // page 5 back to chapter 5; in part 1, chapter 0 maps to page 1 and page 1 back to chapter
        // 0; St John chapter 20 maps to page 21.
        assertEquals("0 5 5 | 1 0 21", gt.pagePourChapitreOeuvreParSectionIndice(1, 0, 0) + " "
                + gt.pagePourChapitreOeuvreParSectionIndice(1, 0, 5) + " " + gt.chapitrePourPageOeuvreParSectionIndice(1, 0, 5) + " | "
                + gt.pagePourChapitreOeuvreParSectionIndice(1, 1, 0) + " " + gt.chapitrePourPageOeuvreParSectionIndice(1, 1, 1) + " "
                + gt.pagePourChapitreOeuvreParSectionIndice(0, 3, 20));
        FragmentTextes f = new FragmentTextes();
        // changeIndexPageDsHtml rewrites both the numCourant value and the cacheLangue argument,
        // here from 0 to 7.
        assertEquals("var numCourant = 7; x cacheLangue(7);", f.changeIndexPageDsHtml("var numCourant = 0; x cacheLangue(0);", 7));
        // changeLangueDsHtml swaps the variable names, so GR becomes langue2 and EN becomes
        // langue1.
        assertEquals("var langue2 = 'GR'; var langue1 = 'EN';", f.changeLangueDsHtml("var langue1 = 'GR'; var langue2 = 'EN';"));
    }

    @Test
    public void catalogue_chaqueFichierExisteAvecSesChapitres() {
        Context ctx = RuntimeEnvironment.getApplication();
        GestionFichiers gf = new GestionFichiers(ctx);
        int fichiers = 0;
        for (String langue : new String[]{"EN", "FR"}) {
            GestionTextes gt = new GestionTextes(ctx, langue);
            // Only authors 0 to 3; the "Open a document…" group has no files.
            for (int auteur = 0; auteur < 4; auteur++) {
                int parties = gt.listeDesPartiesOeuvresAuteur(gt.getListeAuteurs().get(auteur)).size();
                for (int p = 0; p < parties; p++, fichiers++) {
                    String nom = gt.fichierPartieOeuvreParSectionIndice(auteur, p);
                    String t = gf.chargeFichiersAssets("textesAuteurs", nom, "txt");
                    int n = gt.listeChapitresOeuvreParSectionIndice(auteur, p).size();
                    int dernierePage = gt.pagePourChapitreOeuvreParSectionIndice(auteur, p, n - 1);
                    // With limit -1, trailing empty pieces are kept, so pieces minus one counts
                    // every occurrence. Each file must hold one <li> per page from 0 to the last
                    // page, and one menu link per page after page 0; for St John, last page 21
                    // means 22 items and 21 links.
                    assertEquals(nom, dernierePage + 1, t.split("<li>", -1).length - 1);
                    assertEquals(nom, dernierePage, t.split("<a href=http://menu", -1).length - 1);
                    assertTrue(nom, t.contains("var numCourant = 0;") && t.contains("cacheLangue(0);") && t.contains("var langue1 = 'GR'; var langue2 = '" + langue + "';"));
                }
            }
        }
        // 146 part files in total, counted across both languages.
        assertEquals(146, fichiers);
    }
}

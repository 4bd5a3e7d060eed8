/*
 * Robolectric tests for the help tab. Each test starts ActivitePrincipale, selects tab 2, and
 * drives FragmentAide through its ListView and AlertDialogs. Helpers read the visible row labels,
 * click a row and run the main looper, and fetch the last HTML given to the WebView. The tests
 * cover which rows appear for each purchase and Bailly state, the help and credits pages in two
 * languages, font sizes reaching the other tabs, dictionary order and uninstall, a purchase with
 * no store, and the mapping from positions to menu slots.
 */
package com.sylebex.dcad.projetgrec2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AideTest {
    ActivitePrincipale act;
    GestionSettings gs;

    FragmentAide ouvreAide() {
        act = Robolectric.buildActivity(ActivitePrincipale.class).setup().get();
        gs = new GestionSettings(act);
        return (FragmentAide) ouvreOnglet(2);
    }

    androidx.fragment.app.Fragment ouvreOnglet(int n) {
        act.tabLayout.getTabAt(n).select();
        idle();
        // Relies on each tab's fragment being tagged "f" followed by its tab index.
        return act.getSupportFragmentManager().findFragmentByTag("f" + n);
    }

    static void idle() {
        // Runs tasks posted to the main looper, including delayed ones due within one second of
        // fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static List<String> lignes(FragmentAide f) {
        List<String> l = new ArrayList<>();
        // Reads only the children currently laid out, each expected to be a TextView; the short
        // menus here fit on screen.
        for (int i = 0; i < f.listeMenu.getChildCount(); i++)
            l.add(((TextView) f.listeMenu.getChildAt(i)).getText().toString());
        return l;
    }

    List<String> noms(int... ids) {
        List<String> l = new ArrayList<>();
        for (int id : ids) l.add(act.getString(id));
        return l;
    }

    static void clique(FragmentAide f, int pos) {
        // Passing the row view and its position goes through the list's click listener, which is
        // FragmentAide.onItemClick.
        f.listeMenu.performItemClick(f.listeMenu.getChildAt(pos), pos, 0);
        idle();
    }

    static String pageDe(FragmentAide f) {
        return shadowOf(f.vueWeb).getLastLoadDataWithBaseURL().data;
    }

    // job 1: items per state, as the activity rebuilds the menu
    @Test
    public void menuSuitAchatEtBailly() {
        FragmentAide f = ouvreAide();
        // Initial state, with no Bailly and no purchase: four rows.
        assertEquals(noms(R.string.menu_aide, R.string.action_settings, R.string.achete_vers_compl, R.string.menu_credits), lignes(f));
        gs.setAinstalleBailly();
        f.reinitListeMenu();
        idle();
        // An installed Bailly inserts the dictionary row at position 2.
        assertEquals(noms(R.string.menu_aide, R.string.action_settings, R.string.menu_dictionnaire, R.string.achete_vers_compl, R.string.menu_credits), lignes(f));
        gs.setVersionComplete();
        act.reinitListeMenu();
        idle();
        // The full version drops the purchase row.
        assertEquals(noms(R.string.menu_aide, R.string.action_settings, R.string.menu_dictionnaire, R.string.menu_credits), lignes(f));
    }

    // job 2: help and credits pages in English
    @Test
    public void pagesAideEtCredits() {
        FragmentAide f = ouvreAide();
        clique(f, 0);
        assertTrue(pageDe(f).contains(".soustitre") && pageDe(f).contains("Install a Bailly"));
        // In the four-row state, position 3 is credits.
        clique(f, 3);
        assertTrue(pageDe(f).contains("zip4j") && pageDe(f).contains("pdf.js"));
    }

    // job 2: and in French
    @Test
    @Config(qualifiers = "fr")
    public void pagesAideEtCreditsEnFrancais() {
        FragmentAide f = ouvreAide();
        clique(f, 0);
        assertTrue(pageDe(f).contains("Installer un Bailly"));
        clique(f, 3);
        assertTrue(pageDe(f).contains("Bibliothèques"));
    }

    // job 3: the sizes chosen are those the dictionary list and the texts then use
    @Test
    public void reglagesTaillesPolice() {
        FragmentAide f = ouvreAide();
        clique(f, 1);
        AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout vue = (LinearLayout) shadowOf(dialogue).getView();
        // ajouteChoix adds a label, then a spinner, so the text-size spinner is child 1 and the
        // list-size spinner is child 3.
        List<String> tailles = Arrays.asList(act.getResources().getStringArray(R.array.tailles_police));
        ((Spinner) vue.getChildAt(1)).setSelection(tailles.indexOf("20"));
        ((Spinner) vue.getChildAt(3)).setSelection(tailles.indexOf("18"));
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(18, ((FragmentDictView) ouvreOnglet(0)).taillePoliceListes);
        assertEquals(20, ((FragmentTextes) ouvreOnglet(1)).taillePolice);
    }

    // job 4: order of the dictionaries for λόγος, then uninstall
    @Test
    public void dictionnaireOrdreEtDesinstallation() {
        FragmentAide f = ouvreAide();
        BaseDict_User user = new BaseDict_User(act);
        // A Bailly table and a listeDict row give the dialog a dictionary to describe and the
        // uninstall something to drop.
        user.getWritableDatabase().execSQL("CREATE TABLE Bailly (mot TEXT, offset INTEGER, size INTEGER)");
        user.getWritableDatabase().execSQL("INSERT INTO listeDict VALUES ('Bailly', 'A. Bailly', 'licence', '')");
        gs.setAinstalleBailly();
        f.reinitListeMenu();
        idle();
        Flexions flexions = new Flexions(act);
        EntreeGrec logos = flexions.getListeEntrees("logos").get(0);
        String[] ordres = {"Liddell", "Bailly"};
        for (int i = 0; i < 2; i++) {
            // Once the Bailly is installed, row 2 is the dictionary entry.
            clique(f, 2);
            AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
            LinearLayout vue = (LinearLayout) shadowOf(dialogue).getView();
            // Child 0 is the information TextView; child 1 is the spinner's label and child 2 the
            // spinner.
            assertTrue(((TextView) vue.getChildAt(0)).getText().toString().contains("A. Bailly"));
            ((Spinner) vue.getChildAt(2)).setSelection(2 + i);
            dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            String def = flexions.trouveDef(logos, gs.getOrdreDicts());
            assertTrue(def.indexOf(ordres[i]) < def.indexOf(ordres[1 - i]));
        }
        clique(f, 2);
        // The neutral button uninstalls the Bailly.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(user.testeExisteTable("Bailly") || gs.aInstalleBailly());
        // After uninstalling, the menu is back to the four initial rows.
        assertEquals(noms(R.string.menu_aide, R.string.action_settings, R.string.achete_vers_compl, R.string.menu_credits), lignes(f));
    }

    // job 5: no store answers here: toast, dialog gone, still unpaid
    @Test
    public void achatSansStore() {
        FragmentAide f = ouvreAide();
        // With no purchase and no Bailly, row 2 is the purchase entry.
        clique(f, 2);
        AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogue.isShowing());
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(act.getString(R.string.probleme_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(dialogue.isShowing());
        assertFalse(gs.isVersionComplete());
    }

    // rules: for every state, row i maps to the slot whose label initListeMenus put at i; select greys only that row
    @Test
    public void lignesCorrespondentAuxMenus() {
        FragmentAide f = ouvreAide();
        CustomBaseAdapterAide a = f.adapter;
        // Bit 0 of etat sets the Bailly as installed and bit 1 sets the full version, covering all
        // four states.
        for (int etat = 0; etat < 4; etat++) {
            if ((etat & 1) != 0) gs.setAinstalleBailly(); else gs.setAPasinstalleBailly();
            if ((etat & 2) != 0) gs.setVersionComplete(); else gs.setVersionIncomplete();
            a.initListeMenus();
            // Three rows always, one more with the Bailly, one more while unpaid: etat 1 gives 3 +
            // 1 + 1 = 5 and etat 2 gives 3.
            assertEquals(3 + (etat & 1) + ((etat & 2) == 0 ? 1 : 0), a.getCount());
            for (int i = 0; i < a.getCount(); i++)
                assertEquals(a.getItem(i), a.nomsMenu[a.position2NomMenu(i)]);
        }
        f.reinitListeMenu();
        idle();
        a.select(2);
        for (int i = 0; i < f.listeMenu.getChildCount(); i++)
            assertEquals(i == 2 ? Color.GRAY : Color.WHITE, ((ColorDrawable) f.listeMenu.getChildAt(i).getBackground()).getColor());
    }
}

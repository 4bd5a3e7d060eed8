/*
 * Tests that the headword shown in the dictionary tab can be saved as a flash card in a newly
 * named list, by driving the real activity under Robolectric, and checks the list-naming and
 * card-storage rules directly on FlashCardsDB and DialogueAjouteCarte. The helpers run the main
 * looper so posted dialog and UI work takes effect, read cards back by list name through a join of
 * cartes and listes, and fetch the list names. nouvelleListe depends on an order of dialogs: the
 * add button opens a list dialog, and that dialog's positive button opens a text-entry dialog for
 * the name.
 */
package com.sylebex.dcad.projetgrec2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 8: the word shown in the dictionary tab goes to a named flash-card list. */
@RunWith(RobolectricTestRunner.class)
public class FlashCardsTest {

    /**
     * Runs every task queued on the paused main looper; without it, dialogs and view updates
     * posted by a click would not exist yet when the test looks for them.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Headwords of the cards in the list called nomListe. */
    static List<String> cartes(Context ctx, String nomListe) {
        List<String> mots = new ArrayList<>();
        // Cards are matched to lists through cartes.liste = listes.id and filtered by the list's
        // name, so a card is found only under the list it was added to.
        Cursor c = new FlashCardsDB(ctx).getReadableDatabase().rawQuery(
                "SELECT entree FROM cartes JOIN listes ON listes.id = cartes.liste WHERE nom = ?", new String[]{nomListe});
        while (c.moveToNext()) mots.add(c.getString(0));
        c.close();
        return mots;
    }

    static List<String> listesDe(Context ctx) {
        FlashCardsDB db = new FlashCardsDB(ctx);
        db.openDataBase(true);
        return db.listeListes(1);
    }

    /** Types name in the "New List" box of the list dialog and confirms. */
    static void nouvelleListe(FragmentDictView fdv, String nom) {
        fdv.boutonNewCarte.performClick();
        // The positive button of the list dialog is the way to a new list; idling before
        // getLatestAlertDialog lets the name-entry dialog appear so it becomes the latest one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog saisie = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(saisie).getView()).setText(nom);
        saisie.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void motMontreAjouteAUneNouvelleListe() {
        DemarrageTest.oublieFabriqueViewModel();
        ActivitePrincipale act = Robolectric.buildActivity(ActivitePrincipale.class).setup().get();
        idle();
        FragmentDictView fdv = (FragmentDictView) act.getSupportFragmentManager().findFragmentByTag("f0");
        // Set before any typing so that each query change finishes its search before the next
        // letter is added.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);  // the search runs at once
        // Each letter is appended with submit false, which mimics keystrokes rather than a
        // submitted query.
        for (char lettre : "logos".toCharArray())  // typed in Beta, shown in Greek
            fdv.barreRecherche.setQuery(fdv.barreRecherche.getQuery() + String.valueOf(lettre), false);
        idle();
        // Position 0 is the first search result, which the next assert expects to be logos.
        fdv.listViewMots.performItemClick(null, 0, 0);
        idle();
        assertEquals("logos", fdv.entreeCourante.getMot());
        assertTrue(shadowOf(fdv.myWebView).getLastLoadDataWithBaseURL().data.contains("<f>λ\u1f79γος</f>"));
        assertEquals(View.VISIBLE, fdv.boutonNewCarte.getVisibility());

        nouvelleListe(fdv, "");  // refused: no list, no new list dialog
        // The empty name created no list at all.
        assertTrue(listesDe(act).isEmpty());
        nouvelleListe(fdv, "mots");
        // After "mots" is created, the list dialog shows again with the new list as item 0;
        // clicking that item stores the current entry in it.
        AlertDialog rouverte = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("mots", shadowOf(rouverte).getItems()[0].toString());
        shadowOf(rouverte).clickOnItem(0);
        assertEquals(Arrays.asList("logos"), cartes(act, "mots"));
    }

    // ---- rules the job rests on ----

    @Test
    public void nomPrisSuffixeEtCarteDansSaListe() {
        Context ctx = RuntimeEnvironment.getApplication();
        FlashCardsDB db = new FlashCardsDB(ctx);
        db.openDataBase(true);
        DialogueAjouteCarte dial = new DialogueAjouteCarte(ctx, null);
        // Reusing a taken name gets a numbered suffix: the second "verbes" becomes verbes_1 and
        // the third becomes verbes_2, while a fresh name like "noms" is kept as given, and
        // listeListes returns names in creation order.
        dial.creeNewListe("verbes", db.listeListes(1), db);
        dial.creeNewListe("verbes", db.listeListes(1), db);
        dial.creeNewListe("verbes", db.listeListes(1), db);
        dial.creeNewListe("noms", db.listeListes(1), db);
        assertEquals(Arrays.asList("verbes", "verbes_1", "verbes_2", "noms"), db.listeListes(1));
        // Cards are attached by list name, so verbes_1 receives lu/w and the plain verbes list
        // stays empty.
        db.ajouteCarteAListe(dial.creeCarte("lu/w", "V", ""), "verbes_1");
        db.ajouteCarteAListe(dial.creeCarte("lo/gos", "NOM", ""), "noms");
        assertEquals(Arrays.asList("lu/w"), cartes(ctx, "verbes_1"));
        assertEquals(Arrays.asList("lo/gos"), cartes(ctx, "noms"));
    }
}

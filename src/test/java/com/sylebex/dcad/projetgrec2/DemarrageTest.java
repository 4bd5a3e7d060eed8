/*
 * Robolectric tests with native graphics start ActivitePrincipale through `demarre`, then check
 * its tab titles, its search bar and the two databases it creates. `demarre` first clears the
 * lifecycle view-model factory's static instance, then runs the whole activity start and drains
 * the main looper. `titres` joins the TabLayout titles so that one string comparison covers all
 * three tabs. The English test also draws the window into a PNG file.
 */
package com.sylebex.dcad.projetgrec2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the launcher opens ActivitePrincipale with its three tabs. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemarrageTest {

    /**
     * lifecycle's AndroidViewModelFactory keeps the first Application in a static: in a JVM that runs
     * several tests, the dictionary's view model would read an earlier test's settings and databases.
     */
    static void oublieFabriqueViewModel() {
        try {
            // The private static field is reached by reflection. Setting it to null makes the next
            // view model be built by a new factory for this test's Application.
            java.lang.reflect.Field f = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A reflection failure stops the test at once, rather than letting it run with the
            // previous test's factory.
            throw new AssertionError(e);
        }
    }

    static ActivitePrincipale demarre() {
        oublieFabriqueViewModel();
        // setup() runs create, start, resume and visible in order. Idling the looper then runs the
        // work those steps posted, so the tabs and databases exist before any check.
        ActivityController<ActivitePrincipale> c = Robolectric.buildActivity(ActivitePrincipale.class).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    static String titres(ActivitePrincipale a) {
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        StringBuilder sb = new StringBuilder();
        // The separator goes before every title but the first. Three tabs give "Dictionary, Texts,
        // Help".
        for (int i = 0; i < tabs.getTabCount(); i++) sb.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        return sb.toString();
    }

    @Test
    public void demarrage_ouvreLesTroisOnglets() throws Exception {
        ActivitePrincipale a = demarre();
        System.out.println("Tabs: " + titres(a));
        assertEquals("Dictionary, Texts, Help", titres(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.barreRecherche).getVisibility());
        // Both database files must already be present once start-up has run.
        assertTrue(a.getDatabasePath("BASE_GREC.db").exists());
        assertTrue(a.getDatabasePath("UserDict.sqlite").exists());

        View decor = a.getWindow().getDecorView();
        // The decor view already has a width and a height here because setup() has laid it out. A
        // size of zero would make createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The path is relative to the working directory, and the target directory must exist or
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "ecran.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    @Config(qualifiers = "fr")
    public void demarrage_enFrancais() {
        // The "fr" qualifier picks the French string resources, so the same tabs carry French
        // titles.
        assertEquals("Dictionnaire, Textes, Aide", titres(demarre()));
    }
}

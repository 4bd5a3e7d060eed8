/*
 * Runs the help tab: a ListView menu built by CustomBaseAdapterAide beside a WebView. A click
 * marks the row selected, maps the position to a menu constant through position2NomMenu, then
 * loads the help or credits HTML, opens the font-size or dictionary dialog, or asks the hosting
 * activity for the purchase popup. The rows are rebuilt on every resume and after the Bailly is
 * uninstalled, so the menu follows the current GestionSettings state. Both dialogs write their
 * choices to GestionSettings only when OK is pressed.
 */
package com.sylebex.dcad.projetgrec2;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

///////////////////////////////////////////////////////////////////////
// Onglet d'aide : menu (CustomBaseAdapterAide) et pages dans la WebView
///////////////////////////////////////////////////////////////////////
public class FragmentAide extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Assigned in onAttach from the hosting activity. The activity must implement
     * TesteAchatListener, or the cast there throws ClassCastException.
     */
    TesteAchatListener acheteListener;
    CustomBaseAdapterAide adapter;
    ListView listeMenu;
    WebView vueWeb;

    /**
     * Order codes, with L for Liddell and B for Bailly. Their positions must match the entries of
     * R.array.noms_ordres_dicts, because the spinner position selects the code: position 2 stores
     * "LB".
     */
    static final String[] ORDRES_DICTS = {"L", "B", "LB", "BL"};

    public FragmentAide() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // le listener donné dans createFragment est perdu quand le fragment est recréé
        acheteListener = (TesteAchatListener) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_aide, container, false);
        listeMenu = rootView.findViewById(R.id.listeMenuAide);
        vueWeb = rootView.findViewById(R.id.webVueAide);
        adapter = new CustomBaseAdapterAide(getContext(), listeMenu, inflater);
        // The rows must exist before setAdapter, or the list starts out empty.
        adapter.initListeMenus();
        listeMenu.setAdapter(adapter);
        listeMenu.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the rows, so a purchase or an install made while the tab was hidden
        // shows up.
        reinitListeMenu();
    }

    void reinitListeMenu() {
        // Can be called before onCreateView has made the adapter, for example from the activity,
        // so null means there is nothing to refresh yet.
        if (adapter == null) return;
        adapter.initListeMenus();
        adapter.notifyDataSetChanged();
    }

    void testeCommunic() {
        Log.d(ActivitePrincipale.TAG, "FragmentAide teste communic");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.select(position);
        // Rows shift with the purchase and Bailly state, so the position is mapped to a fixed menu
        // constant before dispatching.
        int menu = adapter.position2NomMenu(position);
        if (menu == CustomBaseAdapterAide.MENU_AIDE) montrePage("aide");
        else if (menu == CustomBaseAdapterAide.MENU_CREDIT) montrePage("credits");
        else if (menu == CustomBaseAdapterAide.MENU_SETTINGS) dialogueReglages();
        else if (menu == CustomBaseAdapterAide.MENU_DICTIONNAIRE) dialogueDictionnaire();
        else if (menu == CustomBaseAdapterAide.MENU_ACHETE) acheteListener.popupAchete();
    }

    // page d'aide ou de crédits dans la langue de l'interface : assets aide/<nom>_EN.html ou _FR.html
    void montrePage(String nom) {
        String page = new GestionFichiers(getContext()).chargeFichiersAssets("aide",
                nom + "_" + getString(R.string.langue_courante), "html");
        // The CSS comes first so it applies to the page body. It is sized from the WebView's
        // current width and the text font size.
        String style = new StyleHtml().styleHtmlAide(vueWeb.getWidth(), new GestionSettings(getContext()).getTaillePoliceTextes());
        vueWeb.loadDataWithBaseURL(null, style + page, "text/html", "UTF-8", null);
    }

    /**
     * Adds a label and a spinner filled from the array resource tableau, and preselects the index
     * of valeur in valeurs. valeurs must list the same entries in the same order as the resource;
     * when valeur is absent, indexOf gives -1 and that is passed to setSelection.
     */
    Spinner ajouteChoix(LinearLayout lin, int label, int tableau, String[] valeurs, String valeur) {
        TextView textVue = new TextView(getContext());
        textVue.setText(label);
        lin.addView(textVue);
        Spinner spinner = new Spinner(getContext());
        spinner.setAdapter(ArrayAdapter.createFromResource(getContext(), tableau, android.R.layout.simple_spinner_item));
        spinner.setSelection(Arrays.asList(valeurs).indexOf(valeur));
        lin.addView(spinner);
        return spinner;
    }

    LinearLayout vueDialogue() {
        LinearLayout lin = new LinearLayout(getContext());
        lin.setOrientation(LinearLayout.VERTICAL);
        lin.setPadding(40, 20, 40, 0);
        return lin;
    }

    void dialogueReglages() {
        GestionSettings gs = new GestionSettings(getContext());
        String[] tailles = getResources().getStringArray(R.array.tailles_police);
        LinearLayout lin = vueDialogue();
        Spinner spTextes = ajouteChoix(lin, R.string.taille_police_textes, R.array.tailles_police, tailles, String.valueOf(gs.getTaillePoliceTextes()));
        Spinner spListes = ajouteChoix(lin, R.string.taille_police_listes, R.array.tailles_police, tailles, String.valueOf(gs.getTaillePoliceListes()));
        new AlertDialog.Builder(getContext()).setTitle(R.string.action_settings).setView(lin)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The selected position indexes the same tailles array that filled the
                    // spinner, so the entry "20" is stored as 20. parseInt throws if an entry is
                    // not a number.
                    gs.setTaillePoliceTextes(Integer.parseInt(tailles[spTextes.getSelectedItemPosition()]));
                    gs.setTaillePoliceListes(Integer.parseInt(tailles[spListes.getSelectedItemPosition()]));
                })
                .setNegativeButton(R.string.texte_cancel, null).show();
    }

    void dialogueDictionnaire() {
        GestionSettings gs = new GestionSettings(getContext());
        LinearLayout lin = vueDialogue();
        TextView infos = new TextView(getContext());
        infos.setText(infosDictionnaire());
        lin.addView(infos);
        Spinner spOrdre = ajouteChoix(lin, R.string.ordre_dicts, R.array.noms_ordres_dicts, ORDRES_DICTS, gs.getOrdreDicts());
        new AlertDialog.Builder(getContext()).setTitle(R.string.menu_dictionnaire).setView(lin)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> gs.setOrdreDicts(ORDRES_DICTS[spOrdre.getSelectedItemPosition()]))
                .setNeutralButton(R.string.desinstalle_dict, (dialog, which) -> {
                    // The menu is rebuilt after uninstalling so that the dictionary row
                    // disappears.
                    new Flexions(getContext()).desinstalleBailly();
                    reinitListeMenu();
                })
                .setNegativeButton(R.string.texte_cancel, null).show();
    }

    // nom, auteur et licence des dictionnaires installés (table listeDict de UserDict.sqlite)
    String infosDictionnaire() {
        StringBuilder infos = new StringBuilder();
        // Opens UserDict.sqlite directly and read-only. The query throws if listeDict does not
        // exist; the cursor and the database are both closed before returning.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getContext().getDatabasePath("UserDict.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT nom, auteur, licence FROM listeDict", null);
        while (cursor.moveToNext())
            infos.append(cursor.getString(0)).append('\n').append(cursor.getString(1)).append('\n').append(cursor.getString(2)).append("\n\n");
        cursor.close();
        db.close();
        return infos.toString();
    }
}

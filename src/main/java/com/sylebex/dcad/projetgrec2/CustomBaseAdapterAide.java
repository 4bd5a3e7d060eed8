/*
 * Supplies the rows of the help screen's menu to a ListView, with labels read from string
 * resources. The constructor fills a five-slot label array indexed by the MENU_ constants.
 * initListeMenus then builds the shown order (help, settings, optional dictionary, optional
 * purchase, credits) from the current settings, and getCount and getItem read that list. getView
 * maps each row position back to a slot through position2NomMenu, which works out the same order
 * again from the settings, so the two must stay in step.
 */
package com.sylebex.dcad.projetgrec2;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

///////////////////////////////////////////////////////////////////////
// CLASSE CustomBaseAdapterAide /// pour le menu de l'ecran d'aide ///
///////////////////////////////////////////////////////////////////////
public class CustomBaseAdapterAide extends BaseAdapter {

    Context mContext;
    /**
     * Labels indexed by the MENU_ slot constants, filled once by initMenu; slot numbers are
     * storage indexes, not the order shown on screen.
     */
    String[] nomsMenu = {"", "", "", "", ""};
    /**
     * Labels in display order; stays empty, so getCount returns 0, until initListeMenus is called.
     */
    List<String> listeMenus = new ArrayList<String>();
    ListView listeAide;
    LayoutInflater mInflater ;

    static int MENU_AIDE = 0;
    static int MENU_SETTINGS = 2;
    static int MENU_DICTIONNAIRE = 4;
    static int MENU_ACHETE = 3;
    static int MENU_CREDIT = 1;


    public CustomBaseAdapterAide(Context context, ListView listeAide, LayoutInflater mInflater) {
        this.mContext = context;
        // mContext must already be assigned here, because initMenu reads the resources through it.
        initMenu();
        this.listeAide = listeAide;
        this.mInflater = mInflater;
    }


    private void initMenu() {
        nomsMenu[MENU_AIDE] =          mContext.getResources().getString(R.string.menu_aide);
        nomsMenu[MENU_SETTINGS] =      mContext.getResources().getString(R.string.action_settings);
        nomsMenu[MENU_DICTIONNAIRE] =  mContext.getResources().getString(R.string.menu_dictionnaire);
        nomsMenu[MENU_ACHETE] =        mContext.getResources().getString(R.string.achete_vers_compl);
        nomsMenu[MENU_CREDIT] =        mContext.getResources().getString(R.string.menu_credits);
    }



    @Override
    public int getCount() {
        return listeMenus.size();
    }

    @Override
    public String getItem(int position) {
        return listeMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View vue = view;
        // Inflates only when there is no recycled row to reuse; a reused row just gets its text
        // replaced.
        if (view == null)
            vue = mInflater.inflate(R.layout.liste_menu_aide, null);
        TextView textMenu = vue.findViewById(R.id.textVueMenuListe);
        // The slot is recomputed from the settings rather than read from listeMenus.
        int nomMenu = position2NomMenu(position);
        String menuActuel = nomsMenu[nomMenu];
        Log.d(ActivitePrincipale.TAG, "get View - pos " + position + " - menu "+ nomMenu + " - " + menuActuel);
        textMenu.setText(menuActuel);
        return vue;
    }



    ////////////////////////////////////////////
    // fonction pour initialiser la liste des menus possibles
    // * pour l'ecran principal
    // * menu aide
    public void initListeMenus(){
        listeMenus.clear();
        listeMenus.add(nomsMenu[MENU_AIDE]);
        listeMenus.add(nomsMenu[MENU_SETTINGS]);
        GestionSettings gs = new GestionSettings(mContext);


        // The dictionary and purchase rows are optional, so the credits row lands at position 2, 3
        // or 4 depending on how many of them are added.
        if (gs.aInstalleBailly()) {
            Log.d(ActivitePrincipale.TAG, "installe Bailly" );
            listeMenus.add(nomsMenu[MENU_DICTIONNAIRE]);
        }
        if (!gs.isVersionComplete()) {
            Log.d(ActivitePrincipale.TAG, "pas VC" );
            listeMenus.add(nomsMenu[MENU_ACHETE]);
        }
        listeMenus.add(nomsMenu[MENU_CREDIT]);
    }


    void select(int position) {
        // Walks only the rows currently attached to the ListView, which are the visible ones; the
        // chosen row turns grey and every other one white.
        for (int i = 0; i < listeAide.getChildCount(); i++) {
            if ( i == position - listeAide.getFirstVisiblePosition()) {
                // Child index = list position minus the first visible position.
                TextView textVueMenu = listeAide.getChildAt(i).findViewById(R.id.textVueMenuListe);
                textVueMenu.setBackgroundColor(Color.GRAY);
            }
            else
                unselect (i);
        }
    }

    /**
     * The argument is a child index among the visible rows, as select passes it, not an adapter
     * position.
     */
    void unselect(int position) {
        TextView textVueMenu = listeAide.getChildAt(position).findViewById(R.id.textVueMenuListe);
        textVueMenu.setBackgroundColor(Color.WHITE);
    }


    /**
     * Mirrors the order built by initListeMenus. Example: with the dictionary installed and no
     * full version there are five rows and position 3 gives MENU_ACHETE; without the dictionary
     * but with the full version there are three rows and position 2 gives MENU_CREDIT.
     */
    int position2NomMenu(int position) {
        if (position == 0)
            return MENU_AIDE;
        if (position == 1)
            return MENU_SETTINGS;
        if (position == 4)
            return MENU_CREDIT;

        // ca depend de ce qu'il y a dans les settings :
        GestionSettings gs = new GestionSettings(mContext);
        boolean vc = gs.isVersionComplete();
        if(gs.aInstalleBailly()) {
            if (position == 2)
                return MENU_DICTIONNAIRE;
            if (position == 3) {
                if (vc)
                    return MENU_CREDIT;
                return MENU_ACHETE;
            }
        }
        else {
            if (position == 2) {
                if (vc)
                    return MENU_CREDIT;
                return MENU_ACHETE;
            }
            if (position == 3)
                return MENU_CREDIT;
        }
        // Any other position falls back to the help slot.
        return MENU_AIDE;
    }
}

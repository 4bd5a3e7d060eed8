/*
 * Fills an ExpandableListView with one group per author from GestionTextes, each expanding to the
 * titles of that author's parts, plus one trailing group with no children that carries the
 * ouvre_document label. The index listeAuteurs.size() marks that extra group in getChildrenCount,
 * getGroup and getGroupType, so getGroupCount is the author count plus one. Clicking the extra
 * group's view calls interfSelectDocs.ouvreDocuments().
 */
package com.sylebex.dcad.projetgrec2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Authors as groups, their parts as children; one last group, without children, opens a user's
 * document on click, so onChildClick only ever sees an author's part.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    Context mContext;
    GestionTextes mGestionTextes;
    List<String> listeAuteurs;
    /**
     * Not set by the constructor: the owner must assign it before the last group's view is
     * clicked, because the click listener dereferences it then.
     */
    SelectDocuments interfSelectDocs;

    public CustomExpandableListAdapter(Context context, GestionTextes gestionTextes) {
        mContext = context;
        mGestionTextes = gestionTextes;
        listeAuteurs = gestionTextes.getListeAuteurs();
    }

    @Override
    public int getGroupCount() { return listeAuteurs.size() + 1; }

    @Override
    public int getChildrenCount(int groupe) {
        // With two authors, group 2 is the extra entry and reports no children.
        if (groupe == listeAuteurs.size()) return 0;
        return mGestionTextes.listeDesPartiesOeuvresAuteur(listeAuteurs.get(groupe)).size();
    }

    @Override
    public String getGroup(int groupe) {
        if (groupe == listeAuteurs.size()) return mContext.getString(R.string.ouvre_document);
        return listeAuteurs.get(groupe);
    }

    @Override
    public String getChild(int groupe, int enfant) {
        // The group index goes through unchanged; the extra group has no children, so this is only
        // called for an author.
        return mGestionTextes.titrePartieOeuvreParSectionIndice(groupe, enfant);
    }

    @Override
    public long getGroupId(int groupe) { return groupe; }

    @Override
    public long getChildId(int groupe, int enfant) { return enfant; }

    @Override
    public boolean hasStableIds() { return false; }

    @Override
    public boolean isChildSelectable(int groupe, int enfant) { return true; }

    /**
     * Two view types keep recycled views apart: the listener below is attached only when a view is
     * inflated, so an author row must never receive a recycled extra-group view, or the reverse.
     */
    @Override
    public int getGroupTypeCount() { return 2; }

    @Override
    public int getGroupType(int groupe) { return groupe == listeAuteurs.size() ? 1 : 0; }

    @Override
    public View getGroupView(int groupe, boolean ouvert, View vue, ViewGroup parent) {
        if (vue == null) {
            vue = LayoutInflater.from(mContext).inflate(R.layout.liste_groupe_auteur, parent, false);
            // Set once at inflation; with the separate view type, the listener stays on
            // extra-group views only.
            if (getGroupType(groupe) == 1) vue.setOnClickListener(v -> interfSelectDocs.ouvreDocuments());
        }
        ((TextView) vue).setText(getGroup(groupe));
        return vue;
    }

    @Override
    public View getChildView(int groupe, int enfant, boolean dernier, View vue, ViewGroup parent) {
        if (vue == null) vue = LayoutInflater.from(mContext).inflate(R.layout.list_row_texte, parent, false);
        ((TextView) vue).setText(getChild(groupe, enfant));
        return vue;
    }
}

package com.sylebex.dcad.projetgrec2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

// adapter pour la liste des résultats de recherche par texte
public class ListeEntreesAdapter extends ArrayAdapter<ResultatFTS> {
        Context mContext;
        List<ResultatFTS> entrees;
        int taillePolice;

        public ListeEntreesAdapter(Context context, int resource, List<ResultatFTS> r, int tPolice) {
            super(context, resource, r);
            mContext = context;
            entrees = r;
            taillePolice = tPolice;
        }

        /**
         * getItem and getCount read entrees, the list given to the constructor.
         */
        @Override
        public ResultatFTS getItem(int position){
            return entrees.get(position);
        }

        @Override
        public int getCount() {
            return entrees.size();
        }

        @Override
        // la méthode getView est ré-appelé à autant de reprises que le rendu a besoin d'une vue de la liste
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused as it is; a row is inflated only when convertView is null.
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_row_texte, null);
            }

            TextView texteVue = v.findViewById(R.id.listRowVue);
            // Applied on every call, because recycled rows also pass through here.
            texteVue.setMaxLines(2);
            ResultatFTS terme = getItem(position);

            // programmation pour la mise en forme de l'item
            texteVue.setText(StyleEntreesListe.metEnformeMotDsListeAvecTermeRecherche(terme, taillePolice));

            return v;
        }
    }

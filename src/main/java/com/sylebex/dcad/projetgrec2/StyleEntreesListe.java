/*
 * Builds a styled list row for a full-text search result. The headword comes first in bold: the
 * stored form for Bailly, or motsimple converted from Beta Code otherwise. After ": " comes the
 * definition text, cut to start 30 characters before the first match of the search term, with an
 * ellipsis, and the match itself in bold. The whole row uses taillePolice in dp.
 */
package com.sylebex.dcad.projetgrec2;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

// ligne de la liste des résultats plein texte : vedette, puis la définition autour du terme cherché
public class StyleEntreesListe {

    public static CharSequence metEnformeMotDsListeAvecTermeRecherche(ResultatFTS terme, int taillePolice) {
        String mot = terme.dico.equals("B") ? terme.mot : Grec_Utiles.INSTANCE.convertBeta2Unicode(terme.motsimple);
        String texte = terme.classement;
        int index = texte.indexOf(terme.motRecherche);
        // When there is no match, index is -1, debut is 0 and the whole text is kept unbolded.
        int debut = Math.max(0, index - 30);
        String extrait = (debut > 0 ? "…" : "") + texte.substring(debut);

        SpannableStringBuilder ligne = new SpannableStringBuilder(mot);
        ligne.setSpan(new StyleSpan(Typeface.BOLD), 0, mot.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ligne.append(" : ").append(extrait);
        if (index >= 0) {
            // The excerpt ends the row, so the match starts at ligne.length() − texte.length() +
            // index. For example, with a headword "x" (4 characters including " : "), the "…",
            // texte of length 100 and index 50, d = 85 − 100 + 50 = 35, which is 4 + 1 + 30.
            int d = ligne.length() - texte.length() + index;
            ligne.setSpan(new StyleSpan(Typeface.BOLD), d, d + terme.motRecherche.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ligne.setSpan(new AbsoluteSizeSpan(taillePolice, true), 0, ligne.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ligne;
    }
}

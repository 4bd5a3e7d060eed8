package com.sylebex.dcad.projetgrec2;

/**
 * What the page's "channel" calls hand over to the fragment.
 */
public interface WebAppInterfaceCallback {
    void recupereTexte(String texte);

    void recupereChapitreCourant(int chapitre);

    void debug(String message);
}

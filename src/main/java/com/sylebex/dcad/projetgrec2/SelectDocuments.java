package com.sylebex.dcad.projetgrec2;

/**
 * Interface de sélection de documents
 */
public interface SelectDocuments {
    /**
     * There are no arguments or return value, so the chosen document is not reported through this
     * call.
     */
    void ouvreDocuments();   // demande l'ouverture du sélecteur de documents
}

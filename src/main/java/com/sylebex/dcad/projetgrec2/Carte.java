/*
 * Holds a number and three strings, which the constructor sets to 0 and empty strings so no field
 * starts out null.
 */
package com.sylebex.dcad.projetgrec2;

public class Carte {
    int numId;
    String entree;
    String pos;
    String customDef;

    public Carte() {
        super();
        numId=0;
        pos="";
        customDef="";
        entree="";
    }
}

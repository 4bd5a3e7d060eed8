package com.sylebex.dcad.projetgrec2;

import java.util.Collections;
import java.util.List;

// résultat d'une recherche plein texte (Liddell "L" ou Bailly "B")
public class ResultatFTS {
    public String numString = "";
    public String mot = "";
    public String motsimple = "";
    public String def = "";
    public String defCourte = "";
    public String classement = "";
    public String motRecherche = "";
    public String dico = "";
    public String POS = "";
    public int offset = 0;
    // taille de la définition Bailly, puis score de classement
    public int size = 0;

    public int getOffset() { return offset; }

    public int getSize() { return size; }

    public String getMot() { return mot; }

    public void setDef(String d) { def = d; }

    public void setDico(String d) { dico = d; }

    // copie sans POS
    public ResultatFTS copie() {
        ResultatFTS r = new ResultatFTS();
        r.numString = numString; r.mot = mot; r.motsimple = motsimple; r.def = def; r.defCourte = defCourte;
        r.classement = classement; r.motRecherche = motRecherche; r.dico = dico; r.offset = offset; r.size = size;
        return r;
    }

    // tri sur place, par score croissant
    public static List<ResultatFTS> trieResultatsFullTextSearchSimple(List<ResultatFTS> liste) {
        Collections.sort(liste, (a, b) -> Integer.compare(a.size, b.size));
        return liste;
    }
}

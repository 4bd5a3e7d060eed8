/*
 * Builds an in-memory catalogue of classical works (translated author and title, parts with
 * chapter counts, asset file names) and answers the reading screens' lookups from it. The
 * constructor fills the catalogue and one visibility flag per author. Every lookup compares names
 * translated with mLangue, so callers must pass names in that language. The section-index methods
 * number the parts of all of an author's works consecutively in catalogue order, and that same
 * numbering selects titles, chapter lists, files and page/chapter conversions. loadTexteAuteur
 * assembles the HTML page for one text file.
 */
package com.sylebex.dcad.projetgrec2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GestionTextes {


    GestionFichiers GF;
    String mLangue;

    Context myContext;

    /**
     * mLangue must be set before creeBDDListeOeuvresClassiques runs, because that method builds
     * file names and part titles from it; GF is kept for loadTexteAuteur.
     */
    public GestionTextes(Context context, String aLangue){
        myContext = context;
        mLangue = aLangue;
        GF = new GestionFichiers(context);
        creeBDDListeOeuvresClassiques();
        initialiseVisibiliteSections();
    }

    /**
     * getNomAuteur, getTitreOeuvre and getParties return the French values only for "FR" and the
     * English ones for any other string; auteur and titre hold language-neutral values, and only
     * titre is read, by listeTitresOeuvres.
     */
    private class OeuvreClassique{

        String auteur = "";
        String auteurFR = "";
        String auteurEN = "";
        String titre ="";
        String titreEN ="";
        String titreFR ="";
        List<String> fichiers = new ArrayList<>();
        List<Partie> partiesEN = new ArrayList<>();
        List<Partie> partiesFR = new ArrayList<>();

        public String getNomAuteur(String langue){
            if (langue.equals("FR"))
                return auteurFR;
            else
                return auteurEN;
        }

        public String getTitreOeuvre(String langue){
            if (langue.equals("FR"))
                return titreFR;
            else
                return titreEN;
        }

        public List<Partie> getParties(String langue){
            if (langue.equals("FR"))
                return partiesFR;
            else
                return partiesEN;
        }

        public List<String> getFichiers(){ return fichiers;}

    }
    /**
     * The no-argument constructor gives an empty title and -1 chapters, the value returned when a
     * section index matches nothing; a title of "I" marks a single-part work whose display title
     * is the work's own title.
     */
    private class Partie{

        String titrePartie;
        int nbChapitres;
        public Partie(){
            titrePartie="";
            nbChapitres = -1;
        }
        public Partie(String aTitre, int aNbChapitres){
            nbChapitres = aNbChapitres;
            titrePartie = aTitre;
        }
    }

    /**
     * Returns the language-neutral titre, not the translated title, so the result does not follow
     * mLangue.
     */
    List<String> listeTitresOeuvres (){
        List<String> listeOeuvres = new ArrayList<String>();
        for (OeuvreClassique oeuvre : listeOeuvresClassiques){listeOeuvres.add(oeuvre.titre);}
        return listeOeuvres;
    }

    List<String > listeAuteurs = new ArrayList<String >(Arrays.asList("Gospel","Flavius Josephus", "Homer", "Hippocrates"));
    List<String > listeAuteursEN = new ArrayList<String >(Arrays.asList("Gospel","Flavius Josephus", "Homer", "Hippocrates"));
    List<String > listeAuteursFR = new ArrayList<String >(Arrays.asList("Evangile","Flavius Josèphe", "Homère", "Hippocrate"));

    List<OeuvreClassique> listeOeuvresClassiques =new ArrayList<>();
    List<String> listeNomsFichiers = new ArrayList<>();
    List<String> listeURL = new ArrayList<>();
    /**
     * Holds one false per entry of listeAuteurs, appended by initialiseVisibiliteSections.
     */
    List<Boolean> listeVisibiliteSections = new ArrayList<>();

    List<String> getListeAuteurs(){
        List<String> listeA = new ArrayList<String >();
        // Returns a new list, so callers may modify it; for any mLangue other than "EN" or "FR" it
        // is empty, and every index-based lookup below then fails on get.
        if (mLangue.equals("EN")) listeA.addAll(listeAuteursEN);
        if (mLangue.equals("FR")) listeA.addAll(listeAuteursFR);
        return listeA;
    }

    // on ne recoit pas ici l'auteur en lui même mais l'auteur traduit dans la langue choisie
    List<OeuvreClassique> listeDesOeuvresAuteur(String auteur){
        List<OeuvreClassique> listeO = new ArrayList<>();
        String auteurLangueChoisie;
        // Matching on the translated name means FR "Homère" collects both Iliade and Odyssée, in
        // the order they were added to the catalogue.
        for (OeuvreClassique oeuvre : listeOeuvresClassiques){
            auteurLangueChoisie = oeuvre.getNomAuteur(mLangue);
            if (auteurLangueChoisie.equals(auteur)) listeO.add(oeuvre);
        }
        return listeO;
    }

    /**
     * Flattens the parts of all the author's works into display titles whose positions are the
     * section indices used elsewhere; for FR "Homère" that gives "Iliade 1" to "Iliade 24" at 0 to
     * 23, then "Odyssée 1" at 24, and a part titled "I" shows the work title instead.
     */
    List<String> listeDesPartiesOeuvresAuteur(String auteur){
        List<String> listeO = new ArrayList<>();
        String titre;

        for (OeuvreClassique oeuvre : listeOeuvresClassiques){
            if (oeuvre.getNomAuteur(mLangue).equals(auteur)) { // et pas uniquement oeuvre.auteur
                    titre = oeuvre.getTitreOeuvre(mLangue);
                    for (Partie p : oeuvre.getParties(mLangue)){
                        if (p.titrePartie.equals("I")) listeO.add(titre);
                        else listeO.add(p.titrePartie);
                    }
            }
        }

        return listeO;
    }

    /**
     * Counts the author's works, for example 4 for "Gospel" or "Evangile" and 0 for an unknown
     * name.
     */
    int nombreOeuvresAuteur(String aAuteur){
        int i = 0;
        List<OeuvreClassique> listeO = new ArrayList<>();
        listeO = listeDesOeuvresAuteur(aAuteur);
        for (OeuvreClassique o : listeO){
            i++;
        }
        return i;
    }

    /**
     * Sums parts over matching works, so "Antiquités judaïques" by "Flavius Josèphe" gives 20; no
     * match gives 0.
     */
    int nombrePartiesOeuvre(String aAuteur, String nomOeuvre){
        int i = 0;
        String nA, nO;
        for (OeuvreClassique o : listeOeuvresClassiques){
            nA = o.getNomAuteur(mLangue);
            nO =  o.getTitreOeuvre(mLangue);
            if ((nA.equals(aAuteur)) && (nO.equals(nomOeuvre))) i += o.getParties(mLangue).size();
        }
        return i;
    }

    List<Partie> listePartiesOeuvre(String aAuteur, String nomOeuvre){
        List<Partie> listeO = new ArrayList<>();
        String nA, nO;
        for (OeuvreClassique o : listeOeuvresClassiques){
            nA = o.getNomAuteur(mLangue);
            nO =  o.getTitreOeuvre(mLangue);
            if ((nA.equals(aAuteur)) && (nO.equals(nomOeuvre))){
                // Hands back the catalogue's own list, not a copy, so changes made by the caller
                // alter the catalogue; Hippocrates' list is fixed-size.
                listeO = o.getParties(mLangue);
                break;
            }
        }
        return listeO;
    }

    List<String> listeFichiersPartiesOeuvre(String aAuteur, String nomOeuvre){
        List<String> listeO = new ArrayList<>();
        String nA, nO;
        for (OeuvreClassique o : listeOeuvresClassiques){
            nA = o.getNomAuteur(mLangue);
            nO =  o.getTitreOeuvre(mLangue);
            if ((nA.equals(aAuteur)) && (nO.equals(nomOeuvre))){
                // As above, this is the work's own file list, aligned position by position with
                // its parts.
                listeO = o.getFichiers();
                break;
            }
        }
        return listeO;
    }

    /**
     * Counts parts across the author's works until the counter equals indice; for FR author index
     * 2 and indice 25 the Iliad takes 0 to 23, so the result is "Odyssée 2".
     */
    String titrePartieOeuvreParSectionIndice(int indAuteur, int indice){
        String auteurIndice = getListeAuteurs().get(indAuteur);
        int i=0;
        List<OeuvreClassique> listeO = listeDesOeuvresAuteur(auteurIndice);
        Partie p = new Partie();
        String t = "";
        while (i<=indice){
            for (OeuvreClassique o : listeO){
                for (Partie pp : o.getParties(mLangue)){
                    if (i == indice) {
                        t = o.getTitreOeuvre(mLangue);
                        p = pp;
                    }
                    i++;
                }
            }
        }
        // p is the catalogue's own Partie, so this assignment stores the work title in place of
        // "I" for later lookups too.
        if (p.titrePartie.equals("I")) { p.titrePartie = t; }
        return p.titrePartie;
    }

    /**
     * Finds the part the same way as titrePartieOeuvreParSectionIndice, then lists chapter labels
     * "1" to nbChapitres; the placeholder Partie with -1 chapters yields an empty list.
     */
    List<String> listeChapitresOeuvreParSectionIndice(int indAuteur, int indice){
        String auteurIndice = getListeAuteurs().get(indAuteur);
        int i=0;
        Partie p = new Partie();
        List<OeuvreClassique> listeO = listeDesOeuvresAuteur(auteurIndice);
        while (i<=indice){
            for (OeuvreClassique o : listeO){
                for (Partie pp : o.getParties(mLangue)){
                    if (i == indice) p = pp;
                    i++;
                }
            }
        }
        List<String > listeC = new ArrayList<>();
        // Both translated names contain "Flavius", and the two title tests cover the single
        // language the catalogue was built in; for book 1 the labels become "Préambule", "1" to
        // "22", 23 entries.
        if (auteurIndice.contains("Flavius")){
            if (p.titrePartie.equals("Antiquities of the Jews 1")) listeC.add("Preface");
            if (p.titrePartie.equals("Antiquités judaïques 1")) listeC.add("Préambule");
        }
        for (int c=1; c <= p.nbChapitres; c++) listeC.add(String.valueOf(c));
        return listeC;
    }

    String fichierPartieOeuvreParSectionIndice(int indAuteur, int indice){
        String auteurIndice = getListeAuteurs().get(indAuteur);
        int i=0;
        List<OeuvreClassique> listeO = listeDesOeuvresAuteur(auteurIndice);
        while (i<=indice){
            for (OeuvreClassique o : listeO){
                // nFichier restarts at 0 for each work because it indexes that work's own file
                // list; EN Homer indice 24 returns "Homere/Homere_OdysseeEN1".
                int nFichier = 0;
                for (Partie pp : o.getParties(mLangue)){
                    if (i == indice) {
                        return o.getFichiers().get(nFichier);
                    }
                    i++;
                    nFichier ++;
                }
            }
        }
        return "";
    }

    /**
     * Takes the translated author name rather than its index, and returns the placeholder Partie
     * when nothing matches.
     */
    Partie getPartieParAuteurIndice(String auteur, int indice){
        Partie p = new Partie();
        List<OeuvreClassique> listeO = listeDesOeuvresAuteur(auteur);
        int i=0;
        while (i<=indice){
            for (OeuvreClassique o : listeO){
                for (Partie pp : o.getParties(mLangue)){
                    if (i == indice) p = pp;
                    i++;
                }
            }
        }
        return p;
    }

    // le premier livre des Antiquités commence par un préambule : la page correspond alors au chapitre
    int pagePourChapitreOeuvreParSectionIndice(int indAuteur, int indice, int chapitre){
        // Inverse of chapitrePourPageOeuvreParSectionIndice: chapter 3 of Iliad book 1 maps to
        // page 4, while chapter 3 of Antiquities book 1 maps to page 3, since its preface sits at
        // the first position of the chapter list.
        String auteurIndice = getListeAuteurs().get(indAuteur);
        Partie p = getPartieParAuteurIndice(auteurIndice, indice);
        if (auteurIndice.contains("Flavius")){
            if (p.titrePartie.equals("Antiquities of the Jews 1")) return chapitre;
            if (p.titrePartie.equals("Antiquités judaïques 1")) return chapitre;
        }
        return chapitre + 1;
    }

    /**
     * Undoes pagePourChapitreOeuvreParSectionIndice, so page 4 of an Iliad book gives chapter 3,
     * and page 3 of Antiquities book 1 gives chapter 3.
     */
    int chapitrePourPageOeuvreParSectionIndice(int indAuteur, int indice, int page){
        String auteurIndice = getListeAuteurs().get(indAuteur);
        Partie p = getPartieParAuteurIndice(auteurIndice, indice);
        if (auteurIndice.contains("Flavius")){
            if (p.titrePartie.equals("Antiquities of the Jews 1")) return page;
            if (p.titrePartie.equals("Antiquités judaïques 1")) return page;
        }
        return page - 1;
    }

    String scriptJS(String nomScript){
        return "file:///android_asset/scripts/" + nomScript;
    }

    String loadTexteAuteur(String nomFichier, float taille, int mode){
        // The order matters: style before body, jQuery before the inline asset scripts, and the
        // selection script and getChapitreCourant after the text markup so they come after it in
        // the page.
        String html = styleHtmlTextesAuteurs(taille, mode) + "<body>";
        html = html + "<script src=\"" + scriptJS("jquery341.min.js") + "\"></script>";
        html = html + "<script>" + GF.chargeFichiersAssets("scripts", "textesAuteurs", "js") + "</script>";
        html = html + GF.chargeFichiersAssets("textesAuteurs", nomFichier, "txt");
        html = html + "<script src=\"" + scriptJS("SelectTextScriptINSIDE2.js") + "\"></script>";
        html = html + "<script>" + scriptGetChapitre() + "</script>";
        return html + "</body>";
    }

    String styleHtmlTextesAuteurs(float taille, int mode){
        // A new StyleHtml is created on each call, as no instance is kept.
        return new StyleHtml().styleHtmlTextesAuteurs(taille, mode);
    }

    void initialiseVisibiliteSections(){
        // Only the constructor calls this; calling it again would append a second set of flags.
        for (int i=0; i<listeAuteurs.size(); i++) listeVisibiliteSections.add(false);
    }

    String nomOeuvreParAuteur(String aAuteur, int aPartie){
        // aPartie is a section index into the flattened list, so an out-of-range value throws
        // IndexOutOfBoundsException from get.
        return listeDesPartiesOeuvresAuteur(aAuteur).get(aPartie);
    }

    String getDescriptionBookmark(BookMark mark){
        // With FR, indAuteur 2, indPartie 25 and indChapitre 3 this yields "Homère - Odyssée 2 - "
        // followed by the chapitre_bookmark string and " 3".
        String auteur = getListeAuteurs().get(mark.indAuteur);
        String partie = listeDesPartiesOeuvresAuteur(auteur).get(mark.indPartie);
        String chapitre = myContext.getString(R.string.chapitre_bookmark) + " " + mark.indChapitre;
        return auteur + " - " + partie + " - " + chapitre;
    }

    String scriptGetChapitre(){
        // The function reads a global numCourant and calls getChapitre on a JSInterface object,
        // neither of which is declared in this string.
        return "function getChapitreCourant() {JSInterface.getChapitre(numCourant); };";
    }

    /**
     * File names and part titles embed mLangue, so both partiesEN and partiesFR carry titles in
     * that one language and differ only in chapter counts; the order of adds fixes each author's
     * section numbering.
     */
    void creeBDDListeOeuvresClassiques(){

        OeuvreClassique MatthieuEN;
        MatthieuEN = new OeuvreClassique();
        MatthieuEN.auteur = "Gospel";
        MatthieuEN.auteurEN = "Gospel";
        MatthieuEN.auteurFR = "Evangile";
        MatthieuEN.titre = "St Matthieu";
        MatthieuEN.titreFR = "St Matthieu";
        MatthieuEN.titreEN = "St Matthew";
        // For FR this is "Evangile/Matthieu_FR"; the single part is titled with the translated
        // work title, so the part list shows "St Matthieu".
        String fichierMatthieu = "Evangile/Matthieu_" + mLangue;
        String titreNomOeuvre = MatthieuEN.getTitreOeuvre(mLangue);
        MatthieuEN.fichiers.add(fichierMatthieu);
        MatthieuEN.partiesEN.add(new Partie(titreNomOeuvre,28));
        MatthieuEN.partiesFR.add(new Partie(titreNomOeuvre,28));
        listeOeuvresClassiques.add(MatthieuEN);

        // marc
        OeuvreClassique MarcEN;
        MarcEN = new OeuvreClassique();
        MarcEN.auteur = "Gospel";
        MarcEN.auteurEN = "Gospel";
        MarcEN.auteurFR = "Evangile";
        MarcEN.titre = "St Marc";
        MarcEN.titreFR = "St Marc";
        MarcEN.titreEN = "St Mark";
        String fichierMarc= "Evangile/Marc_" + mLangue;
        titreNomOeuvre = MarcEN.getTitreOeuvre(mLangue);
        MarcEN.fichiers.add(fichierMarc);
        MarcEN.partiesEN.add(new Partie(titreNomOeuvre,16));
        MarcEN.partiesFR.add(new Partie(titreNomOeuvre,16));
        listeOeuvresClassiques.add(MarcEN);

        //luc
        OeuvreClassique LucEN;
        LucEN = new OeuvreClassique();
        LucEN.auteur = "Gospel";
        LucEN.auteurEN = "Gospel";
        LucEN.auteurFR = "Evangile";
        LucEN.titre = "St Luc";
        LucEN.titreFR = "St Luc";
        LucEN.titreEN = "St Luke";
        String fichierLuc= "Evangile/Luc_" + mLangue;
        titreNomOeuvre = LucEN.getTitreOeuvre(mLangue);
        LucEN.fichiers.add(fichierLuc);
        LucEN.partiesEN.add(new Partie(titreNomOeuvre,24));
        LucEN.partiesFR.add(new Partie(titreNomOeuvre,24));
        listeOeuvresClassiques.add(LucEN);


        //jean
        OeuvreClassique JeanEN;
        JeanEN = new OeuvreClassique();
        JeanEN.auteur = "Gospel";
        JeanEN.auteurEN = "Gospel";
        JeanEN.auteurFR = "Evangile";
        JeanEN.titre = "St Jean";
        JeanEN.titreFR = "St Jean";
        JeanEN.titreEN = "St John";
        String fichierJean= "Evangile/Jean_" + mLangue;
        titreNomOeuvre = JeanEN.getTitreOeuvre(mLangue);
        JeanEN.fichiers.add(fichierJean);
        JeanEN.partiesEN.add(new Partie(titreNomOeuvre,21));
        JeanEN.partiesFR.add(new Partie(titreNomOeuvre,21));
        listeOeuvresClassiques.add(JeanEN);

        OeuvreClassique AntiquitesEN;
        AntiquitesEN = new OeuvreClassique();
        AntiquitesEN.auteur = "Flavius Josephus";
        AntiquitesEN.auteurEN = "Flavius Josephus";
        AntiquitesEN.auteurFR = "Flavius Josèphe";
        AntiquitesEN.titre = "Antiquities of the Jews";
        AntiquitesEN.titreFR = "Antiquités judaïques";
        AntiquitesEN.titreEN = "Antiquities of the Jews";
        // Twenty books, read at index i-1 by the loop below; the EN and FR counts are identical.
        int[] antiquitesNbChapEN = {22,16,15,8,11,14,15,15,14,11,8,11,16,16,11,11,13,9,9,12};
        int[] antiquitesNbChapFR = {22,16,15,8,11,14,15,15,14,11,8,11,16,16,11,11,13,9,9,12};

        for (int i=1; i<=20;i++){
            // Book 3 in EN gives file "Josephe/JosepheAntiq3_EN" and title "Antiquities of the
            // Jews 3".
            String nFichier = "Josephe/JosepheAntiq" + i + "_"+ mLangue ;
            String titrePartie = AntiquitesEN.getTitreOeuvre(mLangue) + " " + i;
            AntiquitesEN.fichiers.add(nFichier);
            AntiquitesEN.partiesEN.add(new Partie(titrePartie,antiquitesNbChapEN[i-1]));
            AntiquitesEN.partiesFR.add(new Partie(titrePartie,antiquitesNbChapFR[i-1]));
        }

        listeOeuvresClassiques.add(AntiquitesEN);

        //iliade
        OeuvreClassique iliade;
        iliade = new OeuvreClassique();
        iliade.auteur = "Homer";
        iliade.auteurEN = "Homer";
        iliade.auteurFR = "Homère";
        iliade.titre = "Iliade";
        iliade.titreFR = "Iliade";
        iliade.titreEN = "Iliad";
        int[] iliadeNbChapEN = {24,36,20,20,36,21,17,22,26,24,35,18,32,21,28,33,32,22,15,19,23,20,31,32}; //24
        // Unlike the Antiquities, counts differ by language, for example 24 chapters in EN against
        // 25 in FR for book 1, and getParties(mLangue) picks the matching array.
        int[] iliadeNbChapFR = {25,34,19,19,35,20,17,20,26,22,30,17,29,21,26,31,30,23,17,18,22,21,31,32}; //24

        for (int i=1; i<=24;i++){
            // Here the language precedes the book number, for example "Homere/Homere_IliadeFR1".
            String nFichier = "Homere/Homere_Iliade" + mLangue + i;
            String titrePartie = iliade.getTitreOeuvre(mLangue) + " " + i;
            iliade.fichiers.add(nFichier);
            iliade.partiesEN.add(new Partie(titrePartie,iliadeNbChapEN[i-1]));
            iliade.partiesFR.add(new Partie(titrePartie,iliadeNbChapFR[i-1]));
        }

        listeOeuvresClassiques.add(iliade);

        //Odyssée
        OeuvreClassique Odyssee;
        Odyssee = new OeuvreClassique();
        Odyssee.auteur = "Homer";
        Odyssee.auteurEN = "Homer";
        Odyssee.auteurFR = "Homère";
        Odyssee.titre = "Odyssey";
        Odyssee.titreFR = "Odyssée";
        Odyssee.titreEN = "Odyssey";
        int[] OdysseeNbChapEN = {16,18,18,33,18,12,14,22,20,23,24,18,17,18,21,18,24,17,21,15,18,20,14,20};
        int[] OdysseeNbChapFR = {19,18,20,35,19,14,13,22,26,21,28,17,20,18,22,20,24,18,23,16,18,24,15,22};

        for (int i=1; i<=24;i++){
            String nFichier = "Homere/Homere_Odyssee" + mLangue + i;
            String titrePartie = Odyssee.getTitreOeuvre(mLangue) + " " + i;
            Odyssee.fichiers.add(nFichier);
            Odyssee.partiesEN.add(new Partie(titrePartie,OdysseeNbChapEN[i-1]));
            Odyssee.partiesFR.add(new Partie(titrePartie,OdysseeNbChapFR[i-1]));
        }

        listeOeuvresClassiques.add(Odyssee);

        //hippocrate
        OeuvreClassique HippocrateE;
        HippocrateE = new OeuvreClassique();
        // The neutral name differs from listeAuteurs' "Hippocrates", but lookups compare auteurEN
        // or auteurFR, which do match.
        HippocrateE.auteur = "Hippocrate";
        HippocrateE.auteurEN = "Hippocrates";
        HippocrateE.auteurFR = "Hippocrate";
        HippocrateE.titre = "Serment d'Hippocrate";
        HippocrateE.titreFR = "Serment d'Hippocrate";
        HippocrateE.titreEN = "Hippocratic Oath";

        String nFichierH = "Hippocrate/Hippocrate_Serment"+mLangue;
        // Arrays.asList lists are fixed-size, so any later add on this work's files or parts
        // throws UnsupportedOperationException; the part title "I" makes displays use the work
        // title.
        HippocrateE.fichiers = Arrays.asList(nFichierH);
        HippocrateE.partiesEN = Arrays.asList(new Partie("I",1));
        HippocrateE.partiesFR = Arrays.asList(new Partie("I",1));

        listeOeuvresClassiques.add(HippocrateE);


    }

}

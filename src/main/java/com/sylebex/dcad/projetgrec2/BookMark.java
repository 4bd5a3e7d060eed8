package com.sylebex.dcad.projetgrec2;

/** A place in an author's text: author, part, chapter, scroll and the orientation it was read in. */
public class BookMark implements Comparable<BookMark> {
    public int indAuteur, indPartie, indChapitre, scrollY;
    public String orientation = "P";

    public BookMark(int indAuteur, int indPartie, int indChapitre, int scrollY) {
        this.indAuteur = indAuteur;
        this.indPartie = indPartie;
        this.indChapitre = indChapitre;
        this.scrollY = scrollY;
    }

    @Override
    public int compareTo(BookMark b) {
        if (indAuteur != b.indAuteur) return Integer.compare(indAuteur, b.indAuteur);
        if (indPartie != b.indPartie) return Integer.compare(indPartie, b.indPartie);
        return Integer.compare(indChapitre, b.indChapitre);
    }
}

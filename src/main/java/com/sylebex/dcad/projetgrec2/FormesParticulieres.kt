/*
 * Supplies fixed inflected forms of the Greek article and of the relative pronoun, kept as
 * beta-encoded strings, and picks one from the nombre, genre and cas of an Inflexion. Every form
 * list is ordered by case as in listeCas, so a case's position in listeCas is its index into the
 * list. The article lists also group singular, dual and plural in blocks of four. Both methods
 * read these shared lists and return a StemDesinence.
 */
package com.sylebex.dcad.projetgrec2

//-------------------------------------------------------------------------------
//    Classe FormesParticulieres
//-------------------------------------------------------------------------------

//Ensemble des désinences conjuguées des formes particulières.
// Nominatif, Accusatif, Génitif, Datif / Masc, Fém, Neutre
class FormesParticulieres {
    /**
     * Each article list holds 12 forms: indices 0-3 are singular, 4-7 dual and 8-11 plural, each
     * block in NOM, ACC, GEN, DAT order.
     */
    val listeArticleM = listOf("o(", "ton", "tou", "tw|", "tw", "tw", "toin", "toin", "oi(", "tous", "twn", "tois")
    val listeArticleF = listOf("h(", "thn", "ths", "th|", "tw", "tw", "toin", "toin", "ai(", "tas", "twn", "tais")
    val listeArticleN = listOf("to/", "to/","tou", "tw|", "tw", "tw", "toin", "toin", "ta/", "ta/", "twn", "tois")

    /**
     * Each relative pronoun list holds four forms in listeCas order, and a single dual list serves
     * all three genders.
     */
    val PronRelatifOsMS = listOf("o(/s", "o(/n", "ou(=", "w|(=")
    val PronRelatifOsFS = listOf("h(/", "h(/n", "h(=s", "h|(=")
    val PronRelatifOsNS = listOf("o(/", "o(/", "ou(=", "w|(=")
    val PronRelatifOsD  = listOf("w(/", "w(/", "oi(=n", "oi(=n")
    val PronRelatifOsMP = listOf("oi(/", "ou(/s", "wn(=", "oi(=s")
    val PronRelatifOsFP = listOf("ai(/", "a(/_s", "wn(=", "ai(=s")
    val PronRelatifOsNP = listOf("a(/", "a(/", "wn(=", "oi(=s")

    /**
     * A case's position here is the index used in every form list, so reordering or reassigning
     * this list changes which form each case returns.
     */
    var listeCas = listOf("NOM", "ACC", "GEN", "DAT")

    //Flexion du pronom relatif "os", qui a des formes bien particulières.
    fun flexionPronRelatifOs(entreeGrec: EntreeGrec, criteres : Inflexion) : StemDesinence {
        //renvoie la forme du pronom relatif dans le nombre, le genre et le cas indiqués par criteres
        val desinence = StemDesinence()
        // Gets the four forms for the requested number and gender. It stays empty when nombre or
        // genre matches none of the codes, and for the dual the gender is ignored.
        val listeDesinences : MutableList<String> = mutableListOf()

        if (criteres.nombre == "S") {
            if (criteres.genre == "M") {
                listeDesinences.addAll(PronRelatifOsMS)
            }
            if (criteres.genre == "F") {
                listeDesinences.addAll(PronRelatifOsFS)
            }
            if (criteres.genre == "N") {
                listeDesinences.addAll(PronRelatifOsNS)
            }
        }

        if (criteres.nombre == "D") {
            listeDesinences.addAll(PronRelatifOsD)
        }

        if (criteres.nombre == "P") {
            if (criteres.genre == "M") {
                listeDesinences.addAll(PronRelatifOsMP)
            }
            if (criteres.genre == "F") {
                listeDesinences.addAll(PronRelatifOsFP)
            }
            if (criteres.genre == "N") {
                listeDesinences.addAll(PronRelatifOsNP)
            }
        }

        // Returns the form at the case's position: nombre "S", genre "F", cas "GEN" gives index 2,
        // "h(=s". With no list or no matching case, the empty StemDesinence is returned.
        if (listeDesinences.size > 0) {
            var i = 0
            for (cas in listeCas) {
                if (criteres.cas == cas) {
                    return StemDesinence(listeDesinences[i])
                }
                i++
            }
        }

        return desinence
    }

    fun flexionArticle(criteres: Inflexion) : StemDesinence {
        //Flexion de l'article.

        val desinence = StemDesinence()
        desinence.desinence = ""
        val listeDesinences : MutableList<String> = mutableListOf()


        if (criteres.genre == "M") {
            listeDesinences.addAll(listeArticleM)
        }
        if (criteres.genre == "F") {
            listeDesinences.addAll(listeArticleF)
        }
        if (criteres.genre == "N") {
            listeDesinences.addAll(listeArticleN)
        }


        // The number adds an offset of 0, 4 or 8 to the case index: genre "F", nombre "P", cas
        // "GEN" gives 2 + 8 = 10, "twn". The chosen form is put in stem, not desinence, which
        // stays empty.
        var i = 0
        for (cas in listeCas) {
            if ((criteres.nombre =="S") && (criteres.cas == cas)){
                desinence.stem = listeDesinences[i]
            }
            if ((criteres.nombre =="D") && (criteres.cas == cas)){
                desinence.stem = listeDesinences[i+4]
            }
            if ((criteres.nombre =="P") && (criteres.cas == cas)){
                desinence.stem = listeDesinences[i+8]
            }

            i++
        }
        desinence.toUnicode()
        return desinence
    }
}

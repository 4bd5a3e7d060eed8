package com.sylebex.dcad.projetgrec2

import android.util.Log

class Analyses(private val dbBase: DB_BaseGrec) : FlexionAnalyse() {

    fun analyseFormesParticulieres(forme: FormeAnalyse): MutableList<ResultatRecherche> {
        var desin : Inflexion
        var res = mutableListOf<ResultatRecherche>()
        var entree : EntreeGrec


        // Each spelling below matches at most one branch, so the list holds zero or one result.
        // Any form not listed here returns an empty list.
        if (forme.formeSimple in listOf("rigw|s","rigw|","rigw|hn","rigwn")) {
            // The entry is fetched by its fixed numString. All the forms in this group share that
            // entry.
            entree = dbBase.getEntreeParNumString("n92403")
            if (forme.formeSimple=="rigw|s") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "IND", voix = "ACT", personne = "2", desin = "w|s")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="rigw|") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "IND", voix = "ACT", personne = "3", desin = "w|")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="rigw|hn") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "OPT", voix = "ACT", personne = "1", desin = "w|hn")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="rigwn") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "INF", voix = "ACT", personne = "1", desin = "wn")
                res.add(ResultatRecherche(entree,desin))
            }
        }

        if (forme.formeSimple in listOf("idrwsi","idrwh|","idroun")) {
            entree = dbBase.getEntreeParNumString("n49929")
            if (forme.formeSimple=="idrwsi") {
                desin = Inflexion("V", nombre = "P", temps = "PRES", mode = "IND", voix = "ACT", personne = "3", desin = "wsi")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="idrwh|") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "OPT", voix = "ACT", personne = "3", desin = "wh|")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="idroun") {
                desin = Inflexion("VPAR", cas="NOM", genre="M", nombre = "S", temps = "PRES", mode = "VPAR", desin = "oun")
                res.add(ResultatRecherche(entree,desin))
            }
        }
        if (forme.formeSimple in listOf("loumen","loute","lousi","loutai","lousqai")) {
            entree = dbBase.getEntreeParNumString("n63937")
            if (forme.formeSimple=="loumen") {
                desin = Inflexion("V", nombre = "P", temps = "PRES", mode = "IND", voix = "ACT", personne = "1", desin = "men")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="loute") {
                desin = Inflexion("V", nombre = "P", temps = "PRES", mode = "IND", voix = "ACT", personne = "2", desin = "te")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="lousi") {
                desin = Inflexion("V", nombre = "P", temps = "PRES", mode = "IND", voix = "ACT", personne = "3", desin = "si")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="loutai") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "IND", voix = "MID", personne = "3", desin = "tai")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="lousqai") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "INF", voix = "MID", personne = "1", desin = "wn")
                res.add(ResultatRecherche(entree,desin))
            }
        }
        if (forme.formeSimple in listOf("oimai","w|mhn")) {
            entree = dbBase.getEntreeParNumString("n72610")
            if (forme.formeSimple=="oimai") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "IND", voix = "MID", personne = "1", desin = "mai")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="w|mhn") {
                desin = Inflexion("V", nombre = "S", temps = "IMPERF", mode = "IND", voix = "MID", personne = "1", desin = "mhn")
                res.add(ResultatRecherche(entree,desin))
            }
        }
        return res
    }

    /**
     * Merges raw results into one ResultatPropre per entry, each with a definition and its
     * distinct inflexions.
     */
    fun trieListeResultats(liste: MutableList<ResultatRecherche>,metEnForme: Boolean = true):  MutableList<ResultatPropre> {
        var res = mutableListOf<ResultatPropre>()
        var listeNumEntrees = mutableListOf<Int>()
        var num : Int

        // pour chaque résultat
        for (res1 in liste) {
            Log.d(ActivitePrincipale.TAG, "trie : "+res1.entree.motFull)
            num =  res1.entree.num
            // si l'entrée n'est pas déjà référencee
            if (num !in listeNumEntrees && (res1.entree.mot.length!=0)) {
                // on l'ajoute
                listeNumEntrees.add(num)
                res.add(ResultatPropre())
                res[res.size - 1].entree = res1.entree.metEnFormeMot()
            }
        }


        var resAvecDefUniques = mutableListOf<ResultatPropre>()
        var defEntrees = mutableListOf<String>()

        // on complète avec les définitions, et enlève ici aussi les entrees en double, ce qui peut arriver .. décidément
        for (res1 in res) {
            var liddell = dbBase.getDefLiddellPourEntree(res1.entree)
            res1.entree.def = Grec_Utiles.metEnFormeDef(liddell.def)
            // This pass deduplicates again by numString, because distinct num values can still
            // share the same numString.
            var defEntree = res1.entree.numString
            // si la définition n'a pas été prise en compte, et si l'entrée a un mot ,
            if (!(defEntree in defEntrees) && res1.entree.mot.length!=0) {
                // on l'ajoute
                defEntrees.add(defEntree)
                resAvecDefUniques.add(res1)
            }

        }



        // on ajoute les desinences possibles. plus bas on vire enventuellement les doublons
        var listeDesinences = mutableListOf<String>()

        for (resAvecDefUnique in resAvecDefUniques) {

            // Every inflexion from the raw list whose entry has the same numString is attached
            // here.
            for (res2 in liste) {
                if (res2.entree.numString == resAvecDefUnique.entree.numString) {
                    // The dedup key joins mot, cas, nombre, personne, (genre), temps, voix and
                    // mode. Genre is left out when pos is "N". listeDesinences is shared across
                    // all entries, so an identical key is kept only for the first entry that
                    // produces it.
                    var s = res2.entree.mot + res2.inflexion.cas + res2.inflexion.nombre + res2.inflexion.personne
                    if (res2.inflexion.pos != "N") {
                        s += res2.inflexion.genre
                    }
                    s += res2.inflexion.temps+res2.inflexion.voix+res2.inflexion.mode
                    if (s !in listeDesinences) {
                        listeDesinences.add(s)

                        // Formatting is applied to the copy rather than to the instance held in
                        // liste.
                        var desin = res2.inflexion.copy()
                        // on met en forme les désinences qui ont une chaine vide : elles ont pris une valeur par défaut.
                        if (metEnForme) desin.metEnFormeDesinence()
                        resAvecDefUnique.inflexions.add(desin)

                    }
                }
            }


        }
        return (trieResultatsPropres(resAvecDefUniques))

    }

    fun enteteDict(dict: String): String {
        return(StyleHtml().enteteDict(dict)+"<BR>")
    }

    /**
     * The first entry seen for each signatureEnreg gets its own result, with the dictionary header
     * prepended to its definition. A later entry with the same signature is merged into a kept
     * result that has a different num and an equal inflexion list.
     */
    fun trieResultatsPropres(liste: MutableList<ResultatPropre>):  MutableList<ResultatPropre> {
        var res = mutableListOf<ResultatPropre>()
        var vieuxEnregistrements = mutableListOf<String>()

        // on ajoute les définitions qui ne sont pas des doublons ou qui sont sur une entrée où la prmeière partie est vide
        for (l in liste) {
            var ll =  ResultatPropre()
            ll.entree = l.entree.copy()
            ll.inflexions.addAll(l.inflexions)
            // La signature de l'entree : on pourrait aussi utiliser numstring
            var e = l.entree.signatureEnreg()
            var m = "mot ? "+l.entree.mot

            println(m)
            // si l'enregistrement n'a pas déjà été utilisé, alors on crée une entrée pour cet enreg
            if (!(e in vieuxEnregistrements)) {
                vieuxEnregistrements.add(e)
                // Only a newly kept entry gets the header. A merged entry contributes its
                // definition without one.
                ll.entree.def = enteteDict(ll.entree.dico)+l.entree.def+"<BR>"
                res.add(ll)
            }

            // on regarde si la desin se trouve dans un element de res, qui doit avoir le même dico.
            // si trouvé, on y ajoute la définition
            // il peunt y avoir plusieure entrée identiques ... et on ne peut revenir enarrière, on la garde.
            for (ind in 0..res.size-1) {
                // on vérifie : qu'il s'agisse d'une entrée différente, que l'enreg soit le même et les desin aussi
                if (!(res[ind].entree.num == l.entree.num) && (res[ind].entree.signatureEnreg() == e) && egaliteListeDesinences(res[ind].inflexions, l.inflexions)) {
                    res[ind].entree.def += ll.entree.def+"<BR>"
                    // The definition is appended to the first match only.
                    break
                }
            }
        }

        return res
    }

    /**
     * The comparison is order-sensitive: inflexions are compared pairwise by index. Two empty
     * lists count as equal.
     */
    fun egaliteListeDesinences(des1: MutableList<Inflexion>, des2: MutableList<Inflexion>) : Boolean {

        if (des1.size != des2.size) { return false }

        for (ii in 0..des1.size-1) {
            if (!des1[ii].egaliteDesinence(des2[ii])) { return false }
        }
        return true

    }
}

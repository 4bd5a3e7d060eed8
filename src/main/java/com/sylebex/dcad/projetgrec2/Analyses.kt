package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.util.Log

/**
 * Splits a form into stem and ending hypotheses, looks them up as lemmas in DB_BaseGrec, and
 * appends results from further sources.
 */
class Analyses(context: Context) : FlexionAnalyse() {

    val dbBase = DB_BaseGrec(context)

    fun rechercheForme(motRech: FormeAnalyse, formeSansSuffixe: Boolean) : MutableList<ResultatRecherche> {
        val resultats = mutableListOf<ResultatRecherche>()
        // Hypotheses and the suffix retry work on this copy. motRech is what the ending search,
        // Ostis and predefined forms receive.
        val analyse = motRech.copy()
        val TAG = ActivitePrincipale.TAG
        val desinencesPossibles = trouveDesinencesPossibles(analyse)
        Log.d(TAG, "\n=== ${motRech.formeSimple} ===\n")
        val enregs = trouveLemmesPossibles(analyse, desinencesPossibles, )
        val listeDesinences = tableDesinences(enregs, desinencesPossibles)
        // Indexed rather than iterated, because listeDesinences is parallel to enregs and is read
        // at enreg_i.
        for (enreg_i in 0 until enregs.count()) {
            val enreg = enregs.get(enreg_i)
            var trouve = false
            val rt = ResultatRecherche()
            // Formes invariables
            if (enreg.stem1 == analyse.formeSimple) {
                val infl = Inflexion()
                val categSansDeclin = listOf("ADVSUP","VOIR","ENCLIT","PARTIC","PREFIX","INTERJ")
                if (categSansDeclin.contains(enreg.pos)) {
                    rt.entree = enreg
                    rt.inflexion = infl
                    trouve = true
                }
                if (enreg.pos == "PREP" || enreg.pos == "INTERJ" || enreg.pos == "CONJ") {
                    rt.entree = enreg
                    rt.inflexion = infl
                    trouve = true
                }
                if (enreg.pos == "PREP" || enreg.pos == "INTERJ" || enreg.pos == "CONJ") {
                    rt.entree = enreg
                    rt.inflexion = infl
                    trouve = true
                }
                // For these parts of speech, a decl1 of 0 or of 9 and above is handled here as
                // taking no ending.
                if ((enreg.pos == "NUM" || enreg.pos == "N" || enreg.pos == "PRON" || enreg.pos == "ADJ")
                    && (enreg.decl1 >= 9 || enreg.decl1 == 0)) {
                    rt.entree = enreg
                    rt.inflexion = infl
                    trouve = true
                }
                if (enreg.pos == "ADV") { // Adverbes non comparés
                    rt.entree = enreg
                    rt.inflexion = infl
                    rt.inflexion.pos = "ADV"
                    rt.inflexion.ageFreq = "A"
                    trouve = true
                }
            }
            // Entrées sans radical ni catégorie
            if (enreg.motsimple == analyse.formeSimple && enreg.stem1 == "" && enreg.pos == "") {
                rt.entree = enreg
                rt.inflexion = Inflexion()
                rt.inflexion.ageFreq = "A"
                trouve = true
            }

            // Second radical d'un adverbe
            if (analyse.formeSimple == enreg.stem2 && enreg.pos == "ADV") { // ADV
                rt.entree = enreg
                rt.inflexion = Inflexion()
                rt.inflexion.pos = "ADV"
                rt.inflexion.ageFreq = "A"
                trouve = true
            }

            if (trouve) resultats.add(rt)

            // Endings are searched only when no invariable match was made for this entry.
            if (!trouve) {
                val lesDesinencesPossibles = listeDesinences.get(enreg_i)
                val listeInflexions = rechercheDesinencesPourLemme(motRech, lesDesinencesPossibles, enreg, false)
                Log.d(TAG, "========\nenreg : $enreg")
                // Liste des formes correspondantes aux inflexions
                val analogueFormes = correspondanceFormeInflexion(lesDesinencesPossibles, listeInflexions)
                val inflexions = mutableListOf<Inflexion>()
                var index_es = -1
                // index_es keeps analogueFormes aligned with listeInflexions, one list of forms
                // per inflexion.
                for (inflexion in listeInflexions) {
                    index_es++
                    Log.d(TAG, "Infl trouvee : $inflexion")
                    val formesCorrespondantes = analogueFormes.get(index_es)
                    for (formeCorrespondante in formesCorrespondantes) {
                        val trouveInflexions = desinencesPossiblesPourLemme(formeCorrespondante, enreg, inflexion, formeSansSuffixe, 0)
                        if (trouveInflexions.size > 0) inflexions.addAll(trouveInflexions)
                    }
                }

                for (inflexion in inflexions) {
                    val r2 = ResultatRecherche()
                    r2.entree = enreg
                    r2.inflexion = inflexion

                    // A result equal to one already collected is skipped, so an inflexion reached
                    // through several corresponding forms appears once.
                    if (!resultats.contains(r2)) {
                        resultats.add(r2)
                    }
                }

            }

        }

        // Variantes avec référence : aucun traitement
        run {
            for (ent in resultats) {
                if (ent.entree.refVar == "1") {
                }
            }
        }

        // Sans résultat, on retire un suffixe éventuel et on relance la recherche
        if (resultats.size == 0 && analyse.suffixe.isEmpty()) {
            for (i in suffixes) {
                if (analyse.formeSimple.endsWith(i)) {
                    val formeRech = analyse.formeSimple
                    val stemRech = formeRech.substring(0, formeRech.length - i.length)
                    return rechercheForme(analyse.copy(formeSimple = stemRech, suffixe = i), true)
                }
            }
        }
        // Recherche dans le code Ostis, s'il y a des resultats, on les ajoute
        val resultats_Ostis = analyseFormes_ostis(motRech)
        if (resultats_Ostis.size > 0) {
            resultats.addAll(resultats_Ostis)
        }
        // Formes particulières prédéfinies
        val resultat_interne =  analyseFormesParticulieres(motRech)
        if (resultat_interne.size>0) {
            resultats.addAll(resultat_interne)
        }

        return resultats
    }

    /**
     * Returns every stem/ending split whose ending is possible, plus variants for augment,
     * contraction and consonant changes. A word shorter than the ending length yields nothing for
     * that length.
     */
    fun trouveDesinencesPossibles(motRecherche: FormeAnalyse): MutableList<FormeAnalyse> {

        // Hypothèses radical / désinences possibles
        val hypotheses = mutableListOf<FormeAnalyse>()
        // ligne is the ending length, from 0 to 10, stopping once it exceeds the word. Example:
        // "luomen" gives "" + "luomen", then "luome" + "n", and so on up to "" + "luomen" at
        // length 6.
        for (ligne in 0..10) {
            // ligne = longueur de la désinence testée
            val indexDebut = motRecherche.formeSimple.length - ligne
            if (indexDebut < 0) break

            val des = motRecherche.formeSimple.substring(indexDebut, motRecherche.formeSimple.length)
            val stem = motRecherche.formeSimple.substring(0, indexDebut)

            // Identifie les desinences possibles,
            if (isDesinencePossible(des)) {
                if (stem.length >= 0) {
                    // An empty stem is stored as ".", never as an empty string.
                    hypotheses.add(motRecherche.copy(stem = if (stem.isEmpty()) "." else stem, desinence = des))
                    // Avec ou sans augment
                    if (motRecherche.formeSimple.startsWith("e")) {
                        if (motRecherche.formeSimple.startsWith("er")) {
                            val stemEn = stem.substring(2, stem.length)
                            if (stemEn.isNotEmpty())
                                hypotheses.add(motRecherche.copy(formeModifiee = stemEn + des, stem = stemEn, desinence = des))
                        } else if (stem.length > 0) {
                            val stemEn = stem.substring(1, stem.length)
                            if (stemEn.isNotEmpty())
                                hypotheses.add(motRecherche.copy(formeModifiee = stemEn + des, stem = stemEn, desinence = des))
                        }
                    } else {
                        var stemEn = "e$stem"
                        if (stem.startsWith("r")) stemEn = "er$stem"
                        hypotheses.add(motRecherche.copy(formeModifiee = stemEn + des, stem = stemEn, desinence = des))
                    }

                    // Contracted endings: the leading "e" is removed from the ending and recorded
                    // in casconst.
                    if (des.startsWith("eont") || des.startsWith("eous")) {
                        val nouveauDes = des.substring(1)
                        hypotheses.add(
                            motRecherche.copy(formeModifiee = stem + nouveauDes, stem = stem, desinence = nouveauDes, casconst = "e")
                        )
                    }

                    if (des == "ewn" || des == "eon") {
                        val nouveauDes = des.substring(1)
                        hypotheses.add(
                            motRecherche.copy(formeModifiee = stem + nouveauDes, stem = stem, desinence = nouveauDes, casconst = "e")
                        )
                    }

                    // A stem ending in o, a, e or u loses that vowel, which is kept in casconst.
                    // Example: "luo" + "men" gives stem "lu" with casconst "o", plus the augmented
                    // "elu".
                    if (des.startsWith("men")) {
                        // Changement de voyelle
                        if (stem.endsWith("o") || stem.endsWith("a") || stem.endsWith("e") || stem.endsWith("u")) {
                            // retirer une lettre au steme
                            val stemEn = stem.substring(0, stem.length - 1)
                            // Concatener le steme et la désinence
                            if (stemEn.isNotEmpty()) {
                                var casC = "o"
                                if (stem.endsWith("a")) casC = "a"
                                if (stem.endsWith("e")) casC = "e"
                                if (stem.endsWith("u")) casC = "u"
                                hypotheses.add(motRecherche.copy(formeModifiee = stemEn+des, stem= stemEn,desinence= des,  casconst=casC))
                                hypotheses.add(motRecherche.copy(formeModifiee = "e"+stemEn+des, stem= "e"+stemEn,desinence= des,  casconst=casC))
                            }
                        }
                    }

                    if (des.startsWith("hsomen")) {
                        val nouveauDes = des.substring(3)
                        hypotheses.add(motRecherche.copy(formeModifiee = stem+nouveauDes, stem= stem,desinence = nouveauDes,  casconst="hso"))
                        hypotheses.add(motRecherche.copy(formeModifiee =  "e"+stem+nouveauDes, stem= "e"+stem,desinence = nouveauDes,  casconst="hso"))
                    }
                    if (des.startsWith("somen")) {
                        val nouveauDes = des.substring(2)
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+nouveauDes, stem= stem,desinence=nouveauDes,casconst="so"))
                        hypotheses.add(motRecherche.copy(formeModifiee = "e"+stem+nouveauDes, stem= "e"+stem,desinence=nouveauDes,casconst="so"))
                    }
                    if (des.startsWith("wmen")) {
                        val nouveauDes = des.substring(1)
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+nouveauDes, stem= stem,desinence=nouveauDes,casconst="w"))
                        hypotheses.add(motRecherche.copy(formeModifiee =  "e"+stem+nouveauDes, stem= "e"+stem,desinence=nouveauDes,casconst="w"))
                    }
                    if (des.startsWith("oumen")) {
                        val nouveauDes = des.substring(2)
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+nouveauDes, stem= stem,desinence=nouveauDes,casconst="ou"))
                        hypotheses.add( motRecherche.copy(formeModifiee = "e"+stem+nouveauDes, stem= "e"+stem,desinence=nouveauDes,casconst="ou"))
                    }
                    // A doubled "m" is retried as stem plus each labial, and as stem plus "mp".
                    if (des.startsWith("mm")) {
                        val nouveauDes = des.substring(1)
                        for (bet in labial) {
                            hypotheses.add(motRecherche.copy(formeModifiee =  stem+bet+nouveauDes, stem= stem+bet,desinence=nouveauDes))
                        }
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+"mp"+nouveauDes, stem= stem+"mp",desinence=nouveauDes))
                    }
                    if (des.startsWith("sm")) {
                        val nouveauDes = des.substring(1)
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+"n"+nouveauDes, stem=stem+"n",desinence=nouveauDes))
                    }
                    // Only endings of at most four letters: the "i" moves from the ending into
                    // casconst.
                    if (des.startsWith("ia") && des.length <= 4) {
                        val nouveauDes = des.substring(1)
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+nouveauDes, stem= stem,desinence=nouveauDes,casconst="i"))
                    }
                    // "somen" endings are excluded because they are handled above with casconst
                    // "so".
                    if (des.startsWith("s") && !des.startsWith("somen")) {
                        hypotheses.add(motRecherche.copy(formeModifiee = stem+"s"+des, stem= stem+"s",desinence=des, casconst = "s"))
                    }

                }
            } else {
                if (des.startsWith("ya") || des.startsWith("yo") || des.startsWith("yh") || des.startsWith("ye")
                    || des.startsWith("yu") || des.startsWith("yw") ) {
                    val nouveauDes = des.substring(1)
                    val resteDesinence = "s" + nouveauDes
                    for (bet in labial) {
                        val stemEn = stem + bet
                        hypotheses.add(motRecherche.copy(formeModifiee =  stemEn+resteDesinence, stem= stemEn,desinence=resteDesinence))
                    }
                }
                if (des.startsWith("ca") || des.startsWith("co") || des.startsWith("ch") || des.startsWith("ce")
                    || des.startsWith("cw") || des.startsWith("cu")) {
                    val nouveauDes = des.substring(1)
                    val resteDesinence = "s" + nouveauDes
                    for (lev in palatal) {
                        val stemEn = stem + lev
                        hypotheses.add(motRecherche.copy(formeModifiee =  stemEn+resteDesinence, stem= stemEn,desinence=resteDesinence))
                    }
                }
                if (des.startsWith("fq")) {
                    val nouveauDes = des.substring(1)
                    val resteDesinence = "s" + nouveauDes
                    for (bet in labial) {
                        val stemEn = stem + bet
                        hypotheses.add(motRecherche.copy(formeModifiee =  stemEn+resteDesinence, stem= stemEn,desinence=resteDesinence))
                    }
                }
                if (des.startsWith("xq")) {
                    val nouveauDes = des.substring(1)
                    val resteDesinence = "s" + nouveauDes
                    for (lev in palatal) {
                        val stemEn = stem + lev
                        hypotheses.add(motRecherche.copy(formeModifiee =  stemEn+resteDesinence, stem= stemEn,desinence=resteDesinence))
                    }
                }
                if (des.startsWith("lq")) {
                    val nouveauDes = des.substring(1)
                    val resteDesinence = "s" + nouveauDes
                    val stemEn = stem + "l"
                    hypotheses.add(motRecherche.copy(formeModifiee =  stemEn+resteDesinence, stem= stemEn,desinence= resteDesinence))

                }
                if (des.startsWith("nq")) {
                    val nouveauDes = des.substring(1)
                    val resteDesinence = "s" + nouveauDes
                    val stemEn = stem + "n"
                    hypotheses.add(motRecherche.copy(formeModifiee =  stemEn+resteDesinence, stem= stemEn,desinence= resteDesinence))
                }
                if (des.startsWith("pt")) {
                    val nouveauDes = des.substring(1)
                    for (bet in labial) {
                        val stemEn = stem + bet
                        hypotheses.add(motRecherche.copy(formeModifiee =  stemEn+nouveauDes, stem= stemEn,desinence= nouveauDes))
                    }
                }
                if (des.startsWith("kt")) {
                    val nouveauDes = des.substring(1)
                    for (lev in palatal) {
                        val stemEn = stem + lev
                        hypotheses.add(motRecherche.copy(formeModifiee =  stemEn+nouveauDes, stem= stemEn,desinence= nouveauDes))
                    }
                }
                // Formes speciales : radical en palatale ou en "gx"
                if (des.startsWith("gm")) {
                    val nouveauDes = des.substring(1)
                    for (lev in palatal) {
                        val stemEn = stem + lev
                        hypotheses.add(motRecherche.copy(formeModifiee =  stemEn+nouveauDes, stem= stemEn,desinence= nouveauDes))
                    }
                    val stemEn2 = stem + "gx"
                    hypotheses.add(motRecherche.copy(formeModifiee =  stemEn2+nouveauDes, stem= stemEn2,desinence= nouveauDes))
                }


            }

        }
        return hypotheses
    }

}

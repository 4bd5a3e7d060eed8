/*
 * Finds the dictionary entries and inflexions that can explain a Greek word form, then groups them
 * for display. rechercheForme drives the path. trouveDesinencesPossibles cuts the form into
 * stem/ending hypotheses, and trouveLemmesPossibles looks those stems up in the lemma table.
 * tableDesinences and rechercheDesinencesPourLemme then fetch ending rows through SQL criteria
 * built for each part of speech, and desinencesPossiblesPourLemme keeps only the rows whose stem
 * plus term spells the form again. Fixed tables for a few pronouns and verbs are appended
 * afterwards. trieListeResultats merges the raw (entry, inflexion) pairs into one result per
 * entry, with its definition and its distinct inflexions.
 */
package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.util.Log

/**
 * The Context is only handed to DB_BaseGrec. Each instance builds its own dbBase, and every lemma,
 * ending, fixed-entry and definition lookup in the methods below goes through that one object.
 */
class Analyses(context: Context) : FlexionAnalyse() {

    val dbBase = DB_BaseGrec(context)

    /**
     * Returns every (entry, inflexion) pair that explains motRech. For each candidate entry, a few
     * direct tests first catch invariable words and adverbs. Any other entry has its ending
     * hypotheses matched against database ending rows, and each row is confirmed by rebuilding the
     * form. formeSansSuffixe is passed down unchanged to the per-lemma checks; the suffix retry
     * below calls this method again with it set to true.
     */
    fun rechercheForme(motRech: FormeAnalyse, formeSansSuffixe: Boolean) : MutableList<ResultatRecherche> {
        val resultats = mutableListOf<ResultatRecherche>()
        val analyse = motRech.copy()
        val TAG = ActivitePrincipale.TAG
        // Every split of the form into stem plus ending, including augment and sound-change
        // variants. The same list feeds both the lemma query and the per-entry grouping, so both
        // see identical hypotheses.
        val desinencesPossibles = trouveDesinencesPossibles(analyse)
        Log.d(TAG, "\n=== ${motRech.formeSimple} ===\n")
        // Entries whose stems match any hypothesis stem, already filtered on breathing marks and,
        // after a suffix has been stripped, on that suffix.
        val enregs = trouveLemmesPossibles(analyse, desinencesPossibles, )
        // One list of hypotheses per entry, in the same order as enregs. An entry with no usable
        // hypothesis gets an empty list, which makes rechercheDesinencesPourLemme return nothing
        // for it.
        val listeDesinences = tableDesinences(enregs, desinencesPossibles)
        // Indexed rather than iterated, because listeDesinences is parallel to enregs and is read
        // at indexEnreg.
        for (indexEnreg in 0 until enregs.count()) {
            val enreg = enregs.get(indexEnreg)
            var trouve = false
            val resultat = ResultatRecherche()
            // Formes invariables
            if (enreg.stem1 == analyse.formeSimple) {
                val infl = Inflexion()
                val categSansDeclin = listOf("ADVSUP","VOIR","ENCLIT","PARTIC","PREFIX","INTERJ")
                if (categSansDeclin.contains(enreg.pos)) {
                    resultat.entree = enreg
                    resultat.inflexion = infl
                    trouve = true
                }
                if (enreg.pos == "PREP" || enreg.pos == "INTERJ" || enreg.pos == "CONJ") {
                    resultat.entree = enreg
                    resultat.inflexion = infl
                    trouve = true
                }
                // Nouns, pronouns, numerals and adjectives count as undeclined here only when
                // decl1 is 0 or at least 9. That is the range tableDesinences refuses for
                // non-empty endings (it keeps decl1 1..8), so such entries can only match through
                // this test or the empty ending.
                if ((enreg.pos == "NUM" || enreg.pos == "N" || enreg.pos == "PRON" || enreg.pos == "ADJ")
                    && (enreg.decl1 >= 9 || enreg.decl1 == 0)) {
                    resultat.entree = enreg
                    resultat.inflexion = infl
                    trouve = true
                }
                // An adverb matched on stem1 is labelled ADV with ageFreq "A", the same labels the
                // stem2 branch below gives.
                if (enreg.pos == "ADV") { // Adverbes non comparés
                    resultat.entree = enreg
                    resultat.inflexion = infl
                    resultat.inflexion.pos = "ADV"
                    resultat.inflexion.ageFreq = "A"
                    trouve = true
                }
            }
            // Entrées sans radical ni catégorie
            if (enreg.motsimple == analyse.formeSimple && enreg.stem1 == "" && enreg.pos == "") {
                resultat.entree = enreg
                resultat.inflexion = Inflexion()
                resultat.inflexion.ageFreq = "A"
                trouve = true
            }

            // Second radical d'un adverbe
            if (analyse.formeSimple == enreg.stem2 && enreg.pos == "ADV") { // ADV
                resultat.entree = enreg
                resultat.inflexion = Inflexion()
                resultat.inflexion.pos = "ADV"
                resultat.inflexion.ageFreq = "A"
                trouve = true
            }

            // A direct match skips the ending analysis for this record, so a record gives either
            // one invariable result or inflected results, never both.
            if (trouve) resultats.add(resultat)

            if (!trouve) {
                // Only the hypotheses whose stem belongs to this entry, taken from the list that
                // tableDesinences built at the same index.
                val lesDesinencesPossibles = listeDesinences.get(indexEnreg)
                // Database ending rows for this entry's part of speech whose term equals one of
                // those hypothesis endings.
                val listeInflexions = rechercheDesinencesPourLemme(motRech, lesDesinencesPossibles, enreg, false)
                Log.d(TAG, "========\nenreg : $enreg")
                // Liste des formes correspondantes aux inflexions
                val analogueFormes = correspondanceFormeInflexion(lesDesinencesPossibles, listeInflexions)
                val inflexions = mutableListOf<Inflexion>()
                var indexInflexion = -1
                // indexInflexion keeps analogueFormes aligned with listeInflexions, one list of forms
                // per inflexion.
                for (inflexion in listeInflexions) {
                    indexInflexion++
                    Log.d(TAG, "Infl trouvee : $inflexion")
                    val formesCorrespondantes = analogueFormes.get(indexInflexion)
                    for (formeCorrespondante in formesCorrespondantes) {
                        // Each pairing goes to the part-of-speech routine, which rebuilds a stem
                        // plus the term and compares the result with the form. It may return
                        // several inflexions, for example when a present row also fits a future or
                        // aorist stem.
                        val trouveInflexions = desinencesPossiblesPourLemme(formeCorrespondante, enreg, inflexion, formeSansSuffixe, 0)
                        if (trouveInflexions.size > 0) inflexions.addAll(trouveInflexions)
                    }
                }

                for (inflexion in inflexions) {
                    val r2 = ResultatRecherche()
                    r2.entree = enreg
                    r2.inflexion = inflexion

                    // The same entry and inflexion can come out of several hypotheses or rows.
                    // contains relies on ResultatRecherche equality to keep one copy.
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
                    // Returning here means the ostis and special-form lookups below run inside the
                    // recursive call on the stripped form, not on the full one.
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
     * Builds stem/ending hypotheses by cutting 0 to 10 final letters off formeSimple. Each cut
     * accepted by isDesinencePossible gives the plain split, an augment variant and variants that
     * undo sound changes; modif records the change and formeModifiee holds the rebuilt form.
     * Rejected cuts go to consonant-cluster rules instead. Example "luomen", cut 3: stem "luo"
     * with ending "men", augmented stem "eluo", and contraction variants "lu"+"men" and
     * "elu"+"men" with modif "o".
     */
    fun trouveDesinencesPossibles(motRecherche: FormeAnalyse): MutableList<FormeAnalyse> {

        // Hypothèses radical / désinences possibles
        val hypotheses = mutableListOf<FormeAnalyse>()
        // ligne is the ending length, so ligne 0 gives an empty ending with the whole form as
        // stem.
        for (ligne in 0..10) {
            // ligne = longueur de la désinence testée
            val indexDebut = motRecherche.formeSimple.length - ligne
            // A 3-letter form tries cuts 0 to 3 and stops at 4; forms of 10 letters or more stop
            // after cut 10.
            if (indexDebut < 0) break

            val des = motRecherche.formeSimple.substring(indexDebut, motRecherche.formeSimple.length)
            val stem = motRecherche.formeSimple.substring(0, indexDebut)

            // Identifie les desinences possibles,
            if (isDesinencePossible(des)) {
                if (stem.length >= 0) {
                    // An empty stem is stored as ".", the marker that the pronoun and verb
                    // routines treat as an empty stem when they rebuild a form.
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

                    // An ending beginning "eont" or "eous", or equal to "ewn" or "eon", is also
                    // tried without its leading e, which is recorded as modif "e". With stem S and
                    // ending "eon", this gives ending "on" and formeModifiee S+"on".
                    if (des.startsWith("eont") || des.startsWith("eous")) {
                        val nouveauDes = des.substring(1)
                        hypotheses.add(
                            motRecherche.copy(formeModifiee = stem + nouveauDes, stem = stem, desinence = nouveauDes, modif = "e")
                        )
                    }

                    if (des == "ewn" || des == "eon") {
                        val nouveauDes = des.substring(1)
                        hypotheses.add(
                            motRecherche.copy(formeModifiee = stem + nouveauDes, stem = stem, desinence = nouveauDes, modif = "e")
                        )
                    }

                    // Before an ending in "men", a stem ending in o, a, e or u is tried without
                    // that vowel, and the vowel goes into modif. The participle checks later
                    // compare stem plus term with formeModifiee and use modif to demand the vowel
                    // that suits the lemma's class.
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
                                hypotheses.add(motRecherche.copy(formeModifiee = stemEn+des, stem= stemEn,desinence= des,  modif=casC))
                                hypotheses.add(motRecherche.copy(formeModifiee = "e"+stemEn+des, stem= "e"+stemEn,desinence= des,  modif=casC))
                            }
                        }
                    }

                    // Endings beginning "hsomen", "somen", "wmen" or "oumen" are cut back to
                    // "men", and the removed letters go into modif. Each rule adds an unaugmented
                    // and an e-prefixed variant. "so" is the modif the future-perfect passive
                    // participle test reads.
                    if (des.startsWith("hsomen")) {
                        val nouveauDes = des.substring(3)
                        hypotheses.add(motRecherche.copy(formeModifiee = stem+nouveauDes, stem= stem,desinence = nouveauDes,  modif="hso"))
                        hypotheses.add(motRecherche.copy(formeModifiee =  "e"+stem+nouveauDes, stem= "e"+stem,desinence = nouveauDes,  modif="hso"))
                    }
                    if (des.startsWith("somen")) {
                        val nouveauDes = des.substring(2)
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+nouveauDes, stem= stem,desinence=nouveauDes,modif="so"))
                        hypotheses.add(motRecherche.copy(formeModifiee = "e"+stem+nouveauDes, stem= "e"+stem,desinence=nouveauDes,modif="so"))
                    }
                    if (des.startsWith("wmen")) {
                        val nouveauDes = des.substring(1)
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+nouveauDes, stem= stem,desinence=nouveauDes,modif="w"))
                        hypotheses.add(motRecherche.copy(formeModifiee =  "e"+stem+nouveauDes, stem= "e"+stem,desinence=nouveauDes,modif="w"))
                    }
                    if (des.startsWith("oumen")) {
                        val nouveauDes = des.substring(2)
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+nouveauDes, stem= stem,desinence=nouveauDes,modif="ou"))
                        hypotheses.add( motRecherche.copy(formeModifiee = "e"+stem+nouveauDes, stem= "e"+stem,desinence=nouveauDes,modif="ou"))
                    }
                    // A doubled m is tried as each letter of labial followed by a single m, and as
                    // "mp" followed by a single m. With stem S and ending "mmai", this gives stems
                    // S+letter with ending "mai", plus S+"mp".
                    if (des.startsWith("mm")) {
                        val nouveauDes = des.substring(1)
                        for (bet in labial) {
                            hypotheses.add(motRecherche.copy(formeModifiee =  stem+bet+nouveauDes, stem= stem+bet,desinence=nouveauDes))
                        }
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+"mp"+nouveauDes, stem= stem+"mp",desinence=nouveauDes))
                    }
                    // An ending "sm..." is tried as a stem ending in n followed by "m...".
                    if (des.startsWith("sm")) {
                        val nouveauDes = des.substring(1)
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+"n"+nouveauDes, stem=stem+"n",desinence=nouveauDes))
                    }
                    // Endings starting "ia" of at most 4 letters lose the i, recorded as modif
                    // "i". isDesinencePossible applies the same length limit to "ia".
                    if (des.startsWith("ia") && des.length <= 4) {
                        val nouveauDes = des.substring(1)
                        hypotheses.add(motRecherche.copy(formeModifiee =  stem+nouveauDes, stem= stem,desinence=nouveauDes,modif="i"))
                    }
                    // An ending starting with s (other than "somen") is also tried with one more s
                    // added at the end of the stem, modif "s". With stem S and ending "si", the
                    // stem becomes S+"s" and formeModifiee S+"ssi".
                    if (des.startsWith("s") && !des.startsWith("somen")) {
                        hypotheses.add(motRecherche.copy(formeModifiee = stem+"s"+des, stem= stem+"s",desinence=des, modif = "s"))
                    }

                }
            } else {
                // These rules run only for cuts that isDesinencePossible rejected, mostly endings
                // that begin with a consonant. Each rewrites the first letter: the stem gains a
                // letter from labial or palatal, or a fixed l or n, and the ending becomes "s"
                // plus the rest. With ending "ya" and stem S, each labial letter L gives stem S+L
                // and ending "sa". The pt, kt and gm rules instead drop that letter from the
                // ending.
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


    /** Analyse morphologique des formes grecques : désinences possibles, lemmes et inflexions correspondants. */

    /**
     * Return true if desPossible can be a possible desinence
     */
    fun isDesinencePossible(desPossible : String) : Boolean {
        // The empty ending is always allowed, with the whole form as stem. Otherwise the first
        // letter decides most cases: 13 consonants are refused outright, and i, n and t admit only
        // the listed endings. For example "ntai" gives true, "nta" false and "to" true. A false
        // result does not drop the cut; trouveDesinencesPossibles then tries its consonant rules
        // on it.
        if (desPossible.isEmpty()) // lemmes avec terminaison voyelle
            return true

        val lettresIncompatibles = listOf("b", "g", "d", "z", "q", "k", "l", "p", "r", "f", "x", "c", "y")
        val debutDesinence = desPossible.substring(0,1)
        if (lettresIncompatibles.contains(debutDesinence))   // aucune désinence ne commence par ces lettres
            return false

        if (debutDesinence == "i") {
            return desPossible == "i" || desPossible == "in" || desPossible == "is" || (desPossible.startsWith("ia")&& desPossible.length <=4)
        }
        if (debutDesinence == "n") {
            return desPossible == "n" || desPossible == "ntai" || desPossible == "nto"
        }
        if (debutDesinence == "t") {
            return desPossible == "tai" || desPossible == "to"
        }
        // Length checks come after the i/n/t cases. A 10-letter ending must start with "hsoumen",
        // 9 with "hsomen", 8 and 7 with the listed prefixes. A 6-letter ending only needs a first
        // letter among a, e, h, m, o, s, u, w, and lengths 1 to 5 with an allowed first letter
        // pass at the end.
        if (desPossible.length == 10) {
            return desPossible.startsWith("hsoumen")
        }
        if (desPossible.length == 9) {
            return desPossible.startsWith("hsomen")
        }
        if (desPossible.length == 8) {
            return desPossible.startsWith("hso") || desPossible.startsWith("somen") || desPossible.startsWith("oumen")
        }
        if (desPossible.length == 7) {
            val debutDesinence = desPossible.substring(0,2)
            return listOf("as", "es", "hs", "os", "ou",   "so", "uo", "us",   "wm").contains(debutDesinence)
        }
        if (desPossible.length == 6 && (debutDesinence !in listOf("a", "e", "h", "m", "o", "s", "u", "w")))
            return false

        return true
    }



    /** Recherche dans la base de données de lemmes possibles pour la forme recherchée */
    fun trouveLemmesPossibles(motRecherche: FormeAnalyse, listeDesPossibles: List<FormeAnalyse>, optionCasse : Int = 0): List<EntreeGrec> {
        // Collects every hypothesis stem, duplicates included, into one database query. The
        // returned entries are then filtered on breathing marks and suffix; optionCasse is not
        // read.
        val listeDerivatifs = mutableListOf<String>()   // liste des radicaux à chercher dans la base
        for (possible in listeDesPossibles) {
            listeDerivatifs.add(possible.stem)
        }
        val listeEntreesGrec = dbBase.rechercheListeLemmesDsTable(listeDerivatifs)
        val listeEntreesPossibles : MutableList<EntreeGrec> = mutableListOf()
        if (listeEntreesGrec.size > 0) {
            for (entreeGrec in listeEntreesGrec) {
                // adapteCodeStems runs before any stem comparison, so tableDesinences, which later
                // calls getListeStems on these same objects, sees its result.
                if (entreeGrec.codeStems != "")
                    entreeGrec.adapteCodeStems()
                val motsimple = entreeGrec.motsimple
                var ajouteLemme  = true
                val caractereDebut = motsimple.substring(0,1)
                // For a vowel-initial entry whose mot has a "(" or ")" that formeBeta lacks, the
                // entry is kept only when formeBeta equals formeSimple, alone or followed by the
                // suffix. That means the searched form carried no extra marks at all; a form with
                // the other mark rules the entry out.
                if (caractereDebut in voyelles) {
                    // traite les esprits
                    val esprit1 = entreeGrec.mot.contains("(") && !(motRecherche.formeBeta.contains("("))
                    val esprit2 = entreeGrec.mot.contains(")") && !(motRecherche.formeBeta.contains(")"))
                    if (esprit1 || esprit2) {
                        ajouteLemme = (motRecherche.formeBeta == motRecherche.formeSimple)
                        ajouteLemme = ajouteLemme || (motRecherche.formeBeta == motRecherche.formeSimple + motRecherche.suffixe)
                    }
                }
                // After a suffix has been stripped, only entries whose motsimple ends with that
                // suffix survive.
                if (motRecherche.suffixe != "")
                    ajouteLemme = ajouteLemme && (entreeGrec.motsimple.endsWith(motRecherche.suffixe))
                if (ajouteLemme) {
                    listeEntreesPossibles.add(entreeGrec)
                }
            }
        }

        return listeEntreesPossibles
    }


    /** Return, for each given EntreeGrec object, the list of FormeAnalyse objects whose stem belongs to that entry.
     * The n-th set of desinences corresponds to the n-th EntreeGrec object
      */
    fun tableDesinences(enregs: List<EntreeGrec>, listeDesPossibles: List<FormeAnalyse>): List<List<FormeAnalyse>>{
        // The output is parallel to enregs: entry i's hypotheses sit at index i. rechercheForme
        // depends on that when it reads the result by indexEnreg.
        val desinences = mutableListOf<List<FormeAnalyse>>()
        for (enreg in enregs) {          // for each entry (lemma corresponding to the analyzed stem)
            val listeDesinences = mutableListOf<FormeAnalyse>()
            val pos = enreg.pos
            val listeStems = enreg.getListeStems()
            var estTrouve = false
            for (forme in listeDesPossibles) {
                // A hypothesis is kept when its stem is one of the entry's stems. Endings of 5
                // letters or more are kept only for V and VPAR entries. A non-empty ending also
                // needs decl1 in 1..8, while the empty ending is kept for any decl1. A noun with
                // decl1 9 matching stem S therefore keeps only (S, "").
                if (forme.stem in listeStems) {     // si le stem correspond
                    if (forme.desinence.length < 5 || (pos == "V" || pos == "VPAR")) {
                        if (forme.desinence.isNotEmpty()) {
                            if (enreg.decl1 in 1..8)
                                listeDesinences.add(forme)
                        }
                        else
                            listeDesinences.add(forme)
                        estTrouve = true
                    }
                }
            }
            if (estTrouve)
                desinences.add(listeDesinences)
            else
                desinences.add(listOf())
        }
        return desinences
    }


    /** Return, for each Inflexion object, the list of FormeAnalyse objects having the same desinence.
      * @param listeFormes : list of FormeAnalyse objects
      * @param listeInflexions : list of Inflexion objects
      * @return one list of matching FormeAnalyse objects per Inflexion object, in the same order
     */
    fun correspondanceFormeInflexion(
        listeFormes: List<FormeAnalyse>, listeInflexions: List<Inflexion>)
    : List<List<FormeAnalyse>>{
        // The output is parallel to listeInflexions, and a row whose term matches no hypothesis
        // gets an empty list. Rows with terms "men" and "omen" against hypotheses ("luo","men")
        // and ("lu","omen") give [[("luo","men")], [("lu","omen")]].
        val listeDesinencesMatchant = mutableListOf<List<FormeAnalyse>>()
        for (desinence in listeInflexions) {      // for each desinence of the list in the database
            val desinencesPossibles = mutableListOf<FormeAnalyse>()
            for (forme in listeFormes) {
                if (forme.desinence == desinence.term)
                    desinencesPossibles.add(forme)
            }
            listeDesinencesMatchant.add(desinencesPossibles)
        }
        return listeDesinencesMatchant
    }


    /** Critères SQL de recherche des désinences pour un nom */
    fun criteresRechercheDesinencesNom(
        formeRecherchee: FormeAnalyse,
        desinences: List<FormeAnalyse>,
        lemme: EntreeGrec,
        endingsYN: Boolean
    ): String {
        // The WHERE text for noun ending rows: same decl1, decl2 up to the lemma's own (which
        // includes the shared decl2 0 rows), pos N. A 3/32 lemma gives "decl1 = 3 AND decl2 <= 32
        // AND pos = 'N'". Two lemmas get fixed text, "osse" only when the form itself is "osse".
        // rechercheDesinencesPourLemme appends the term list.
        var criteres = "decl1 = ${lemme.decl1} AND decl2 <= ${lemme.decl2} AND pos = 'N'"
        if (lemme.motsimple == "oidipous")
            criteres = "(decl1 = 3 OR decl1 = 2) AND decl2 <= 2 AND pos = 'N'"
        if (lemme.motsimple == "osse" && formeRecherchee.formeSimple == "osse")
            criteres = "decl1 = 3 AND decl2 <= 1 AND pos = 'N'"
        return criteres
    }


    /** Verification que la forme recherchée (que l'on veut analyser)
     * correspond avec les critères de 1 désinence de recherche et son lemme.
     * @param forme représente la forme à analyser
     * @param entree entrée provenant de la base de lemmes
     * @param desinence désinence trouvée dans la base de désinences
     * @return true si la désinence ainsi que le lemme ont des attributs (déclinaison, cas, nombre)
     * qui correspondent
     */
    fun correspondCriteresNom(forme: FormeAnalyse, entree: EntreeGrec, desinence: Inflexion): Boolean {
        // Base rule: same decl1, and either the same decl2 or a row with decl2 0. The
        // lemma-specific tests run before the base result is returned and can override it either
        // way. An entry 3/32 accepts a dual or plural row of decl2 3 even though decl2 differs; an
        // entry 3/33 refuses every dual and plural row.
        val memeDecl1 = entree.decl1 == desinence.decl1
        val memeDecl2 = entree.decl2 == desinence.decl2
        val decl2Commune = desinence.decl2 == 0
        val correspond = memeDecl1 && (memeDecl2 || decl2Commune)
        if (entree.decl1 == 3 && entree.decl2 == 32 && (desinence.nombre == "D" || desinence.nombre == "P") && desinence.decl2 == 3)
            return true
        if (entree.decl1 == 3 && entree.decl2 == 33 && (desinence.nombre == "D" || desinence.nombre == "P"))
            return false
        if (entree.motsimple == "oidipous" && desinence.decl1 == 2 && desinence.nombre == "S")
            return true
        if (entree.motsimple == "ornis" && desinence.decl2 == 3 && desinence.nombre == "P" && desinence.cas != "DAT" && desinence.cas != "GEN")
            return true
        // For "osse", singular rows are refused, and dual rows are kept only for the nominative of
        // decl1 3. Plural rows other than genitive and dative are refused; those two fall back to
        // the base rule.
        if (entree.motsimple == "osse") {
            if (desinence.nombre == "S")
                return false
            if (desinence.nombre == "D")
                return desinence.decl1 == 3 && desinence.cas == "NOM"
            if (desinence.nombre == "P" && desinence.cas != "GEN" && desinence.cas != "DAT")
                return false
        }
        return correspond
    }

    /** trouve les désinences possibles du lemme sur base de la forme retrouvée
     */
    fun desinencesPossiblesPourLemmeNom(
        forme: FormeAnalyse,
        lemme: EntreeGrec,
        desinence: Inflexion,
        formeSansSuffixe: Boolean,
        optionDeCasse:Int): List<Inflexion> {

        // Returns at most one Inflexion: a copy of the row, kept when gender, class criteria and
        // the rebuilt form all fit.
        val desinencesTrouvees = mutableListOf<Inflexion>()
        val desinencePossible = desinence.copy()
        // Gender passes when the row's genre suits the lemma's article gender, when the lemma type
        // is HETEROCL, when the lemma has no genre, or for the listed dative plural of "ous".
        val genreArticle = article2genre(lemme.genre)
        // on vérifie que le genre de cette désinence correspond avec celui du lemme
        var ajouteDesinence =
            correspondGenre(desinence.genre, genreArticle) || lemme.type == "HETEROCL"
        ajouteDesinence = ajouteDesinence || lemme.genre.isEmpty()
        // cas particulier de ous au datif pluriel
        ajouteDesinence =
            ajouteDesinence || (lemme.motsimple == "ous" && desinence.genre == "C" && desinence.cas == "DAT" && desinence.nombre == "P")

        val criteresOk = correspondCriteresNom(forme, lemme, desinence)

        if (criteresOk && ajouteDesinence) {
            val stemRecherche = listOf(lemme.stem1, lemme.stem2, lemme.stem3, lemme.stem4)
            // numRad chooses among four stems, 1-based, so numRad 2 picks stem2. Third-declension
            // subclasses 46, 23 and 24 then switch to stem3 or stem4 for certain cases. For decl2
            // 23, the whole plural and dual use stem3 except the dative plural, which uses stem4
            // because that later test overrides.
            var lemmeTemp = stemRecherche[desinencePossible.numRad - 1]
            if (lemme.decl1 == 3) {
                if (lemme.decl2 == 46 && desinence.cas == "DAT" && desinence.nombre == "P") {
                    lemmeTemp = lemme.stem4
                } else if (lemme.decl2 == 23) {
                    if ((desinence.nombre == "S" && (desinence.cas == "VOC" || desinence.cas == "ACC")))
                        lemmeTemp = lemme.stem3
                    if ((desinence.nombre == "P" || desinence.nombre == "D"))
                        lemmeTemp = lemme.stem3
                    if (desinence.cas == "DAT" && desinence.nombre == "P")
                        lemmeTemp = lemme.stem4
                } else if (lemme.decl2 == 24) {
                    if (desinence.nombre == "S" && desinence.cas == "VOC")
                        lemmeTemp = lemme.stem3
                    if (desinence.cas == "DAT" && desinence.nombre == "P")
                        lemmeTemp = lemme.stem4
                }
            }
            // radicaux particuliers de certains lemmes
            if (lemme.motsimple == "dakru") {
                if (desinence.nombre == "S" && desinence.cas == "NOM")
                    lemmeTemp = lemme.stem1
                else if (desinence.cas == "DAT" && desinence.nombre == "P")
                    lemmeTemp = lemme.stem2
                else
                    lemmeTemp = ""
            }
            if (lemme.motsimple == "oidipous") {
                if (desinence.nombre == "S" && desinence.decl1 == 2)
                    lemmeTemp = "oidip"
            }
            if (lemme.motsimple == "ornis" && desinence.term == "eis")
                lemmeTemp = "orn"
            if (lemme.motsimple == "osse" && desinence.term == "e")
                lemmeTemp = "oss"

            // Final test: the chosen stem plus the row's term must spell formeSimple exactly. Stem
            // "log" with term "ou" matches only "logou".
            if (lemmeTemp+desinence.term == forme.formeSimple)
                desinencesTrouvees.add(desinencePossible)
        }
        return desinencesTrouvees
    }

    /** trouve les desinences possibles pour le lemme observé */
    fun rechercheDesinencesPourLemme(
        formeRecherchee: FormeAnalyse,
        desinences: List<FormeAnalyse>,
        lemme: EntreeGrec,
        formeSansSuffixe: Boolean
    ): List<Inflexion> {
        // No hypotheses means no query at all. Otherwise the criteria for the lemma's part of
        // speech are extended with the hypothesis endings and passed to dbBase.getListeInflexions.
        if (desinences.size == 0) // aucune désinence possible
            return listOf()
        // Default for parts of speech without their own builder; each matching if below replaces
        // it entirely.
        var termes = "decl1 = ${lemme.decl1} AND decl2 <= ${lemme.decl2} AND pos = '${lemme.pos}'"
        if (lemme.pos == "N")
            termes = criteresRechercheDesinencesNom(formeRecherchee, desinences, lemme, formeSansSuffixe)
        if (lemme.pos == "V")
            termes = criteresRechercheDesinencesVERB(formeRecherchee, desinences, lemme, formeSansSuffixe)
        if (lemme.pos == "ADJ")
            termes = criteresRechercheDesinencesADJ(formeRecherchee, desinences, lemme, formeSansSuffixe)
        if (lemme.pos == "PRON")
            termes = criteresRechercheDesinencesPRON(formeRecherchee, desinences, lemme, formeSansSuffixe)
        if (lemme.pos == "NUM")
            termes = "(${criteresRechercheNUM(lemme)})"
        var stems = ""
        // Each ending is quoted as an SQL string literal with any apostrophe doubled. The trailing
        // comma is cut off next, which relies on the list being non-empty, as checked above.
        for (desinence in desinences) {
            stems += "'${desinence.desinence.replace("'", "''")}',"
        }
        stems = stems.substring(0, stems.length - 1)
        // Endings "men" and "omen" give " AND term IN ('men','omen') ORDER BY decl2", so the rows
        // come back sorted by decl2.
        termes += " AND term IN ($stems) ORDER BY decl2"

        // désinence vide : le terme peut aussi être null dans la base
        if (stems == "''")
            // This applies only when the sole ending is empty, making the IN list exactly ''. When
            // the empty ending comes with others, only rows whose term is the empty string match
            // it.
            termes = termes.replace("AND term IN ('')", "AND (term = '' OR term is null)")

        return dbBase.getListeInflexions(termes)
    }

    /// Détecte une forme de comparatif (2) ou de superlatif (3) d'adjectif ; 0 sinon
    private fun isCompSuperlADJ(forme: FormeAnalyse, lemme: EntreeGrec) : Int {
        // The tests are ordered and the first hit wins. "ist" in the form but not in the lemma
        // returns 3 before any "ter" test, so a form containing both counts as superlative. A form
        // containing "ter" whose lemma motsimple lacks "ter" returns 2.
        if (lemme.motsimple == "ra|dios" && forme.formeSimple.startsWith("ra|st"))
            return 3
        if (forme.formeSimple.contains("ist") && !lemme.motsimple.contains("ist")) {
            return 3
        }
        if (!(forme.formeSimple.contains("ter") || forme.formeSimple.contains("tat"))) {
            return 0
        }
        if (forme.formeSimple.contains("ter") && !lemme.motsimple.contains("ter")) {
            return 2
        }
        if (forme.formeSimple.contains("tat") && !lemme.motsimple.contains("tat")) {
            return 3
        }
        // Reached only when every ter or tat in the form also occurs in the lemma. Then only the
        // last 6 letters are examined (8 for forms ending in "oisin" or "aisin"), and a match also
        // needs a non-empty stem5 for 2 or stem6 for 3. Forms shorter than 7 letters return 0.
        if (forme.formeSimple.length < 7)
            return 0
        var compar = forme.formeSimple.substring(forme.formeSimple.length - 6, forme.formeSimple.length)
        if (forme.formeSimple.endsWith("oisin") || forme.formeSimple.endsWith("aisin"))
            compar = forme.formeSimple.substring(forme.formeSimple.length - 8, forme.formeSimple.length)
        if (compar.contains("ter") && lemme.stem5 != "")
            return 2
        if (compar.contains("tat") && lemme.stem6 != "")
            return 3
        return 0
    }
    /**
     * typeQuery, 2 or 3 from isCompSuperlADJ, is used directly as the decl2 filter beside the
     * shared decl2 0, limited to decl1 1 adjective rows. 2 gives "decl1 = 1 AND (decl2 = 2 OR
     * decl2 = 0) AND pos = 'ADJ'".
     */
    private fun queryPourCompSuperlADJ(typeQuery: Int) : String {
        return "decl1 = 1 AND (decl2 = $typeQuery OR decl2 = 0) AND pos = 'ADJ'"
    }


    // Adjective inflexion analysis: builds the candidate inflexions for a lemma and checks them
    // against the form, and tests whether an entry matches an inflexion's criteria.

    fun desinencesPossiblesPourLemmeAdj(forme: FormeAnalyse, lemme: EntreeGrec,
                                        desinence: Inflexion,
                                        formeSansSuffixe: Boolean,
                                        optionDeCasse: Int
    ) : MutableList<Inflexion> {
        // Works on a copy, so the adjustments below never touch the caller's row, and returns at
        // most one element.
        val desinencesFiltrees = mutableListOf<Inflexion>()
        var infl = desinence.copy()

        // Comparative and superlative forms take a separate path. The masculinised row is joined
        // to stem5 (COMP) or stem6 (SUPERL) and compared with the form, without calling
        // correspondCriteresADJ. For such forms, criteresRechercheDesinencesADJ already limited
        // the query through queryPourCompSuperlADJ.
        val adj = isCompSuperlADJ(forme, lemme)
        if (adj>0) {
            infl = masculiniseInflexionADJ1(infl)

            var stem = lemme.stem5

            infl.mode = "COMP"
            if (adj == 3) {
                stem = lemme.stem6
                infl.mode = "SUPERL"
            }
            val formeAvecDesinence = stem + infl.term
            if (formeAvecDesinence == forme.formeSimple) {
                desinencesFiltrees.add(infl)
            }

            return desinencesFiltrees
        }
        // First-class lemmas: subclasses 2, 3 and 33 are masculinised. 27 takes stem2 for feminine
        // rows and stem3 for noun rows. 22 and 23 relabel genre C to M and X to Y on rows borrowed
        // from decl1 2.
        if (lemme.decl1==1) {
            if (lemme.decl2==2 || lemme.decl2==3 || lemme.decl2==33) {
                infl = masculiniseInflexionADJ1(infl)
            }
            if (lemme.decl2==27) {
                if (infl.genre == "F") {
                    infl.numRad = 2
                }
                if (infl.pos == "N") {
                    infl.numRad = 3
                }
            }
            if ((lemme.decl2==22 || lemme.decl2==23) && infl.decl1==2) {
                if (infl.genre == "C") {
                    infl.genre = "M"
                }
                if (infl.genre == "X") {
                    infl.genre = "Y"
                }
            }
        }
        // Third-class lemmas force a stem for the dative plural: stem1 for 21 and 22, and for noun
        // rows of 42; stem4 for noun rows of 46 and 461. Subclasses 42, 46 and 461 also rewrite
        // the genre of borrowed noun rows by number and case.
        if (lemme.decl1 == 3) {
            if ((lemme.decl2==21 || lemme.decl2==22) && infl.cas =="DAT" && infl.nombre=="P") {
                infl.numRad=1
            }
            if ((lemme.decl2==22) && infl.nombre=="S" && infl.cas=="NOM" && infl.numRad==1) {
                infl.genre="C"
            }

            if ((lemme.decl2==42) && infl.pos=="N") {
                if (infl.nombre=="S") {
                    if (infl.term=="") {
                        infl.genre="C"
                    }
                    if (infl.term=="n") {
                        infl.genre="C"
                    }
                }
                if (infl.nombre=="D") {
                    infl.genre="X"
                }
                if (infl.nombre=="P") {
                    if (infl.cas=="GEN" || infl.cas=="DAT") {
                        infl.genre="X"
                    } else {
                        infl.genre="C"
                    }
                }
            }
            if ((lemme.decl2==42) && infl.pos=="N"  &&  infl.nombre=="P" &&  infl.cas=="DAT") {
                infl.numRad=1
            }
            if ((lemme.decl2==46 ) && infl.pos=="N") {
                if (infl.nombre=="S") {
                    if (infl.term=="") {
                        infl.genre="C"
                    }
                    if (infl.term=="n") {
                        infl.genre="C"
                    }
                }
                if (infl.nombre=="D") {
                    infl.genre="X"
                }
                if (infl.nombre=="P") {
                    if (infl.cas=="GEN" || infl.cas=="DAT") {
                        infl.genre="X"
                    } else {
                        infl.genre="C"
                    }
                }
            }
            if ((lemme.decl2==46 || lemme.decl2 == 461 ) && infl.pos=="N"  &&  infl.nombre=="P" &&  infl.cas=="DAT") {
                infl.numRad=4
            }
            if (lemme.decl2==461) {
                if (infl.pos=="N") {
                    if (infl.nombre=="S") {
                        if (infl.term=="" && infl.numRad==1) {
                            infl.genre="M"
                        }
                        if (infl.term=="n") {
                            infl.genre="M"
                        }
                    }
                    if (infl.nombre=="D") {
                        infl.genre="C"
                    }
                    if (infl.nombre=="P") {
                        if (infl.cas=="GEN" || infl.cas=="DAT") {
                            infl.genre="C"
                        } else {
                            infl.genre="M"
                        }
                    }
                }
                // For 461, rows borrowed from adjective class 1/2 get an "i" before their term and
                // use stem2. Term "a" becomes "ia", so the form must be stem2 + "ia".
                if (infl.pos == "ADJ" && infl.decl1 == 1 && infl.decl2==2 ) {
                    infl.term = "i" + infl.term
                    infl.numRad=2
                }
            }
        }
        // Six stems are available here (numRad 1 to 6), against four in the noun routine. The
        // class criteria are tested on the unmodified row desinence, while the stem choice and the
        // returned labels come from the adjusted copy infl.
        val allStems = listOf(lemme.stem1, lemme.stem2, lemme.stem3, lemme.stem4, lemme.stem5, lemme.stem6)
        val critereADJ = correspondCriteresADJ(lemme, desinence)
        if (critereADJ && allStems[infl.numRad - 1] + infl.term == forme.formeSimple) {
            desinencesFiltrees.add(infl)
        }
        return desinencesFiltrees
    }

    // function renvoyant une inflexion de type masculine pour les déclinaisons adjectivales
    private fun masculiniseInflexionADJ1(infl : Inflexion ) : Inflexion {
        // Only rows with decl2 0 change, and always on a copy. Singular: NOM/VOC C becomes M, and
        // DAT/ACC/GEN of any gender become Y. Plural: NOM/VOC/ACC C becomes M, DAT becomes Y, GEN
        // is kept. Every dual becomes Y. A decl2 0 row DAT S F therefore becomes DAT S Y.
        val inflMasc = infl.copy()
        if (inflMasc.nombre == ("S") && inflMasc.decl2 == 0) {
            if (inflMasc.cas == "NOM" || inflMasc.cas == "VOC") {
                if (inflMasc.genre == "C") {
                    inflMasc.genre = "M"
                }
            }
            if (inflMasc.cas == "DAT" || inflMasc.cas == "ACC" || inflMasc.cas == "GEN") {
                inflMasc.genre = "Y"
            }
        }
        if (inflMasc.nombre == ("P") && inflMasc.decl2 == 0) {
            if ((inflMasc.cas == "NOM" || inflMasc.cas == "VOC") || (inflMasc.cas == "ACC")) {
                if (inflMasc.genre == "C") {
                    inflMasc.genre = "M"
                }
            }
            if (inflMasc.cas == "DAT") {
                inflMasc.genre = "Y"
            }
        }
        if (inflMasc.nombre == ("D") && inflMasc.decl2 == 0) {
            inflMasc.genre = "Y"
        }
        return inflMasc
    }

    /**
     * Decides whether an ending row may belong to an adjective entry. Cases run in order and the
     * first return wins, so an earlier case can accept a row that a later case would refuse. Case
     * 1 applies to any decl1 when the entry's decl2 is at most 5, and case 2 accepts every row for
     * 1/27. A row that falls through all cases is refused.
     */
    fun correspondCriteresADJ(entree: EntreeGrec, desinence: Inflexion): Boolean {
        val sameDecl1 = entree.decl1 == desinence.decl1
        val sameDecl2 = entree.decl2 == desinence.decl2
        val zeroDecl2 = desinence.decl2 == 0
        val isAdj = desinence.pos == "ADJ"

        // Case 1: ADJ, entree decl2<=5, same decl1
        if (entree.decl2 <= 5 && sameDecl1 && (sameDecl2 || zeroDecl2) && isAdj) {
            return true
        }

        // Case 2: ADJ decl1=1, decl2=27
        if (entree.decl1 == 1 && entree.decl2 == 27) return true

        // Case 3: ADJ decl1=1, decl2=33
        if (entree.decl1 == 1 && entree.decl2 == 33) {
            // Masculine NOM/ACC and neuter NOM/VOC/ACC singular rows must come from subclass 33
            // itself. Other rows are accepted from 33, from 3 or from the shared 0.
            if (desinence.nombre == "S" && desinence.genre == "M" &&
                (desinence.cas == "NOM" || desinence.cas == "ACC") && desinence.decl2 != 33
            ) return false
            if (desinence.nombre == "S" && desinence.genre == "N" &&
                (desinence.cas == "NOM" || desinence.cas == "VOC" || desinence.cas == "ACC") && desinence.decl2 != 33
            ) return false
            if (desinence.decl2 == 33 || desinence.decl2 == 3 || desinence.decl2 == 0) return true
        }

        // Case 4: ADJ decl1=1, decl2=24
        if (entree.decl1 == 1 && entree.decl2 == 24) {
            // "sws" keeps only nominative and accusative rows, singular or plural; duals and every
            // other case are refused before the general tests.
            if (entree.motsimple == "sws" && (desinence.nombre == "D" || (desinence.cas != "NOM" && desinence.cas != "ACC"))) return false
            if (desinence.pos == "N" && desinence.decl1 == 2 && desinence.decl2 == 3) return true
            if (desinence.pos == "N" && desinence.decl1 == 2 && desinence.decl2 == 0) {
                if (desinence.nombre == "D" && desinence.cas != "GEN" && desinence.cas != "DAT") return true
                if (desinence.nombre == "P" && desinence.cas == "GEN") return true
            }
            if ((desinence.cas == "NOM" || desinence.cas == "VOC" || desinence.cas == "ACC") && desinence.genre == "N") {
                if (sameDecl1 && sameDecl2 && isAdj) return true
                if (desinence.decl1 == 2 && desinence.decl2 == 0 && desinence.nombre == "P" &&
                    desinence.cas != "GEN" && desinence.cas != "DAT"
                ) return true
            }
            if ((entree.motsimple == "plews" || entree.motsimple == "sws") &&
                desinence.genre == "F" && desinence.decl1 == 1 && desinence.decl2 == 2
            ) return true
        }

        // Case 5: ADJ decl1=1, decl2=21 | decl2=22 | decl2=23
        if (entree.decl1 == 1 && (entree.decl2 == 21 || entree.decl2 == 22 || entree.decl2 == 23)) {
            if (desinence.pos == "N" && desinence.decl1 == 2 && desinence.decl2 == 2 && desinence.nombre == "S") return true
            if (desinence.pos == "N" && desinence.decl1 == 2 && desinence.decl2 == 0) {
                if (desinence.nombre == "D" || desinence.nombre == "P") return true
                if (desinence.nombre == "S" && (desinence.cas == "GEN" || desinence.cas == "DAT")) return true
            }
            if (desinence.genre == "F" && entree.decl2 > 21) {
                if (desinence.decl1 == 1 && entree.decl2 == 22 && desinence.decl2 == 2) return true
                if (desinence.decl1 == 1 && entree.decl2 == 23 && desinence.decl2 == 3) return true
            }
        }

        // Case 6: ADJ decl1=1, decl2=211
        if (entree.decl1 == 1 && entree.decl2 == 211) {
            if (desinence.pos == "N" && desinence.decl1 == 2 && desinence.decl2 == 2 && desinence.nombre == "S") return true
            if (desinence.pos == "N" && desinence.decl1 == 2 && desinence.decl2 == 0) {
                if (desinence.nombre == "D") return true
                if (desinence.nombre == "S" && (desinence.cas == "GEN" || desinence.cas == "DAT")) return true
                if (desinence.genre == "N") {
                    if (desinence.nombre == "P" && (desinence.cas == "GEN" || desinence.cas == "DAT")) return true
                } else {
                    if (desinence.nombre == "P") return true
                }
            }
            if (desinence.pos == "ADJ" && desinence.decl1 == 1 && desinence.decl2 == 211) return true
        }

        // Case 7: ADJ decl1=3, decl2=21 | decl2=22
        if (entree.decl1 == 3 && (entree.decl2 == 21 || entree.decl2 == 22)) {
            // Comparative rows are accepted for 3/21 and 3/22 whatever their gender. For a neuter
            // row this case always returns, so cases 8 and 9 below only ever see non-neuter rows.
            if (desinence.mode == "COMP") return true
            if (desinence.genre == "N") {
                if (desinence.nombre == "S") {
                    if (desinence.cas == "NOM" || desinence.cas == "VOC" || desinence.cas == "ACC") {
                        if (desinence.pos == "ADJ" && desinence.decl2 == entree.decl2) return true
                    } else {
                        if (desinence.pos == "N" && desinence.decl1 == 3 && desinence.decl2 == 0) return true
                    }
                }
                return (desinence.nombre == "D" || desinence.nombre == "P") &&
                    desinence.pos == "N" && desinence.decl1 == 3 && desinence.decl2 == 0
            }
        }

        // Case 8: ADJ decl1=3, decl2=21
        if (entree.decl1 == 3 && entree.decl2 == 21) {
            // Singular vocative and accusative rows must be noun rows of 3/21 exactly; other
            // non-neuter noun rows of 3/0 pass.
            if (desinence.nombre == "S" && (desinence.cas == "VOC" || desinence.cas == "ACC")) {
                return desinence.pos == "N" && desinence.decl1 == 3 && desinence.decl2 == 21
            }
            if (desinence.pos == "N" && desinence.decl1 == 3 && desinence.decl2 == 0) return true
        }

        // Case 9: ADJ decl1=3, decl2=22
        if (entree.decl1 == 3 && entree.decl2 == 22) {
            // The singular vocative and dative plural must come from noun rows of 3/22 exactly;
            // other noun rows of 3/0 pass.
            if ((desinence.nombre == "S" && desinence.cas == "VOC") ||
                (desinence.nombre == "P" && desinence.cas == "DAT")
            ) {
                return desinence.pos == "N" && desinence.decl1 == 3 && desinence.decl2 == 22
            }
            if (desinence.pos == "N" && desinence.decl1 == 3 && desinence.decl2 == 0) return true
        }

        // Case 10: ADJ decl1=3, decl2=4
        if (entree.decl1 == 3 && entree.decl2 == 4 &&
            desinence.decl1 == 3 && (desinence.decl2 == 0 || desinence.decl2 == 4) && desinence.pos == "N"
        ) return true

        // Case 11: ADJ decl1=3, decl2=42
        if (entree.decl1 == 3 && entree.decl2 == 42) {
            // Noun rows for 42 must not be feminine; the subclass's own adjective rows always
            // pass.
            if (desinence.decl1 == 3 && (desinence.decl2 == 0 || desinence.decl2 == 42) &&
                desinence.pos == "N" && desinence.genre != "F"
            ) return true
            if (desinence.decl1 == 3 && desinence.decl2 == 42 && desinence.pos == "ADJ") return true
        }

        // Case 12: ADJ decl1=3, decl2=46 | decl2=461
        if (entree.decl1 == 3 && (entree.decl2 == 46 || entree.decl2 == 461)) {
            if (desinence.decl1 == 3 && (desinence.decl2 == 0 || desinence.decl2 == 46) &&
                desinence.pos == "N" && desinence.genre != "F"
            ) return true
            if (desinence.decl1 == 3 && desinence.decl2 == 46 && desinence.pos == "ADJ") return true
            if (entree.decl2 == 461 && desinence.decl1 == 1 && desinence.decl2 == 2 &&
                desinence.pos == "ADJ" && desinence.genre == "F"
            ) return true
        }

        // Case 13: ADJ decl1=3, decl2=51 | 52 | 53
        if (entree.decl1 == 3 && (entree.decl2 == 51 || entree.decl2 == 52 || entree.decl2 == 53)) {
            // Subclasses 51 to 53 take the singular masculine NOM/VOC and neuter NOM/VOC/ACC from
            // their own rows. Their other forms come from the shared adjective class 3/5.
            if (desinence.nombre == "S" && desinence.decl1 == 3 && desinence.decl2 == entree.decl2) {
                if ((desinence.cas == "NOM" || desinence.cas == "VOC") && desinence.genre == "M") return true
                if ((desinence.cas == "NOM" || desinence.cas == "VOC" || desinence.cas == "ACC") && desinence.genre == "N") return true
            }
            if (desinence.nombre == "S" && desinence.decl1 == 3 && desinence.decl2 == 5) {
                if (desinence.cas == "GEN" || desinence.cas == "DAT") return true
                if (desinence.cas == "ACC" && desinence.genre == "M") return true
            }
            if (desinence.decl1 == 3 && desinence.decl2 == 5 &&
                (desinence.genre == "F" || desinence.nombre == "D" || desinence.nombre == "P")
            ) return true
        }

        return false
    }


    /**
     * Assignments run in order, and a later matching one overwrites an earlier one. A 3/42 lemma
     * first gets the general third-class text and then the 42 text. The comparative/superlative
     * test at the end overrides everything. A 1/22 lemma gives adjective rows of class 1 and noun
     * rows of class 2, both with decl2 up to 2.
     */
    fun criteresRechercheDesinencesADJ(
        formeRecherchee: FormeAnalyse,
        desinences: List<FormeAnalyse>,
        lemme: EntreeGrec,
        formeSansSuffixe: Boolean
    ): String {
        var requete: String = "decl1 = " + lemme.decl1 + " AND decl2 <= " + lemme.decl2 + " AND pos = '" + lemme.pos + "'"
        if (lemme.decl1 == 1 && lemme.decl2 == 24) requete = "((decl1 = 1 AND decl2 <= 24 AND pos = 'ADJ') OR (decl1 = 2 AND decl2 <= 3 AND pos = 'N'))"
        if (lemme.decl1 == 1 && lemme.decl2 == 21) requete = " (decl1 = 2 AND decl2 <= 2 AND pos = 'N')"
        if (lemme.decl1 == 1 && lemme.decl2 == 211) requete = "((decl1 = 1 AND decl2 = 211 AND pos = 'ADJ') OR (decl1 = 2 AND decl2 <= 2 AND pos = 'N'))"
        if (lemme.decl1 == 1 && lemme.decl2 == 22) requete = "((decl1 = 1 AND decl2 <= 2 AND pos = 'ADJ') OR (decl1 = 2 AND decl2 <= 2 AND pos = 'N'))"
        if (lemme.decl1 == 1 && lemme.decl2 == 23) requete = "((decl1 = 1 AND decl2 <= 3 AND pos = 'ADJ') OR (decl1 = 2 AND decl2 <= 2 AND pos = 'N'))"
        if (lemme.decl1 == 1 && lemme.decl2 == 33) requete = "(decl1 = 1 AND (decl2 = 33 OR decl2 = 3 OR decl2 = 0) AND pos = 'ADJ')"
        if (lemme.decl1 == 1 && lemme.decl2 == 27) requete = "(decl1 = 1 AND decl2 <= 2 AND pos = 'ADJ') OR (decl1 = 3 AND decl2 = 4 AND pos = 'N')"
        if (lemme.decl1 == 3) requete = "(decl1 = 3 AND decl2 <= " + lemme.decl2 + " AND pos = 'N')"
        // Lemma 3/21 gives "((decl1 = 3 AND decl2 = 21 AND pos = 'ADJ') OR (decl1 = 3 AND decl2 <=
        // 21 AND pos = 'N'))".
        if (lemme.decl1 == 3 && (lemme.decl2 == 21 || lemme.decl2 == 22)) requete = "((decl1 = 3 AND decl2 = " + lemme.decl2 + " AND pos = 'ADJ') OR (decl1 = 3 AND decl2 <= " + lemme.decl2 + " AND pos = 'N'))"

        if (lemme.decl1 == 3 && lemme.decl2 == 4) requete = "(decl1 = 3 AND decl2 <= 2 AND pos = 'N')"
        if (lemme.decl1 == 3 && lemme.decl2 == 42) requete = "((decl1 = 3 AND decl2 <= 42 AND pos = 'N') OR (decl1 = 3 AND decl2 = 42 AND pos = 'ADJ'))"
        if (lemme.decl1 == 3 && lemme.decl2 == 46) requete = "((decl1 = 3 AND decl2 <= 46 AND pos = 'N') OR (decl1 = 3 AND decl2 = 46 AND pos = 'ADJ'))"
        if (lemme.decl1 == 3 && lemme.decl2 == 461) requete =
            "((decl1 = 1 AND decl2 = 2 AND pos = 'ADJ') OR (decl1 = 3 AND decl2 <= 46 AND pos = 'N') OR (decl1 = 3 AND decl2 = 46 AND pos = 'ADJ'))"
        if (lemme.decl1 == 3 && lemme.decl2 == 5) requete = "(decl1 = 3 AND decl2 = 5 AND pos = 'ADJ')"
        if (lemme.decl1 == 3 && (lemme.decl2 == 51 || lemme.decl2 == 52 || lemme.decl2 == 53))
            requete =
                "((decl1 = 3 AND decl2 = 5 AND pos = 'ADJ') OR (decl1 = 3 AND decl2 = " + lemme.decl2 + " AND pos = 'ADJ'))"

        //requête remplacée pour les formes de comparatif ou de superlatif
        val compSuperlADJ = isCompSuperlADJ(formeRecherchee, lemme)
        if (compSuperlADJ > 0)
            requete = queryPourCompSuperlADJ(compSuperlADJ)

        return requete
    }

    /**
     * Base rule: same decl1 (any decl1 for ADJ rows), and the same decl2 or a row with decl2 0.
     * For 1/1, "eis" refuses non-singular rows and PRON 4/1 rows are accepted outright.
     * First-class lemmas with decl2 above 1 whose motsimple ends in "oi" accept only plural rows.
     */
    fun correspondCriteresNUM(
        forme: FormeAnalyse,
        entree: EntreeGrec,
        desinence: Inflexion
    ): Boolean {
        var correspond = (entree.decl1 == desinence.decl1 || desinence.pos == "ADJ") &&
                (entree.decl2 == desinence.decl2 || desinence.decl2 == 0)
        if (entree.decl1 == 1 && entree.decl2 == 1) {
            if (entree.motsimple == "eis" && desinence.nombre != "S") return false //"eis" : singulier seulement
            if (desinence.pos == "PRON" && desinence.decl1 == 4 && desinence.decl2 == 1) return true
        }
        //lemmes en -oi : pluriel seulement
        if (entree.decl1 == 1 && entree.decl2 > 1 && entree.motsimple.endsWith("oi"))
            if (desinence.nombre != "P") return false
        return correspond
    }

    fun desinencesPossiblesPourLemmeNUM(
        forme: FormeAnalyse,
        lemme: EntreeGrec,
        desinence: Inflexion,
        formeSansSuffixe: Boolean,
        optionDeCasse: Int
    ): List<Inflexion> {
        // The criteria are computed on the unmodified row before numRad and gender are adjusted.
        // Feminine rows of 1/1 rebuild on stem3, and adjective rows for other first-class lemmas
        // are masculinised. At most one result is returned.
        val lesAnalyses: MutableList<Inflexion> = ArrayList()
        var inflexion = desinence.copy()
        val correspondCriteres = correspondCriteresNUM(forme, lemme, desinence)
        val radicaux = listOf(lemme.stem1, lemme.stem2, lemme.stem3, lemme.stem4)

        //féminin des lemmes de décl. 1_1 : radical 3
        if (lemme.decl1 == 1 && lemme.decl2 == 1 && desinence.genre == "F")
            inflexion.numRad = 3
        if (lemme.decl1 == 1 && lemme.decl2 > 1 && (inflexion.pos == "ADJ"))   //masculinisation de l'info morpho
            inflexion = masculiniseInflexionADJ1(inflexion)

        if (correspondCriteres) {
            val formeReconstruite = radicaux[inflexion.numRad - 1] + inflexion.term
            if (formeReconstruite == forme.formeSimple)
                lesAnalyses.add(inflexion)
        }
        return lesAnalyses
    }

    /**
     * Accepts the lemma's own pronoun rows up to its decl2, plus adjective rows of class 1 up to
     * decl2AdjZone (3 by default, 2 for 2/4, 1 for decl1 4). Lemma 2/5 gives " ((decl1 = 2 and
     * decl2 <= 5 and pos = 'PRON') or (decl1 = 1 and decl2 <= 3 and pos = 'ADJ')) ". decl1 1
     * lemmas use pronoun rows only.
     */
    fun criteresRechercheDesinencesPRON(
        formeRecherchee: FormeAnalyse,
        desinences: List<FormeAnalyse>,
        lemme: EntreeGrec,
        formeSansSuffixe: Boolean
    ): String {
        val decl1 = lemme.decl1
        var decl2 = lemme.decl2
        val pos = lemme.pos

        //decl2 maximale des désinences ADJ admises
        var decl2AdjZone = 3
        if (lemme.decl1 == 2 && lemme.decl2 == 4)
            decl2AdjZone = 2
        if (lemme.decl1 == 4)
            decl2AdjZone = 1

        var requete =
            " ((decl1 = " + lemme.decl1 + " and decl2 <= " + lemme.decl2 + " and pos = 'PRON') or (decl1 = 1 and decl2 <= " + decl2AdjZone + " and pos = 'ADJ')) "
        if (lemme.decl1 == 1)
            requete =
                " (decl1 = 1 and decl2 <= 3 and pos = 'PRON') "

        return requete
    }

    /**
     * The o/h/oi/ai gate runs first and can refuse any row. refuse stays false, so each "return
     * refuse" refuses the row. decl1 1 refuses duals, and for decl2 2 also singulars. decl1 2
     * refuses vocatives and applies subclass rules, with 4, 5 and 7 returning directly. Any other
     * decl1 is refused unless it is 3 or 4; "allhlwn" also refuses singular and vocative rows.
     */
    fun correspondCriteresPRON(
        forme: FormeAnalyse,
        entree: EntreeGrec,
        desinence: Inflexion
    ): Boolean {

        var refuse = false

        if (!correspondCriteresPRON_o_os(forme, entree, desinence))
            return false

        val decl1Egal = entree.decl1 == desinence.decl1 || desinence.pos == "ADJ"
        val decl2Zero = desinence.decl2 == 0
        var correspond = decl1Egal &&
                ((entree.decl2 == desinence.decl2) || decl2Zero)

        if (entree.decl1 == 1) {
            if (
                (entree.decl2 == 2 && desinence.nombre == "S")
                || desinence.nombre == "D"    //pas de duel pour ces entrées
            )
                return false
        }
        else if (entree.decl1 == 2) {
            if (desinence.cas == "VOC") return false

            // 2/1 refuses neuter singular NOM/ACC adjective rows, and 2/2 refuses nominatives and
            // duals.
            if (entree.decl2 == 1 && desinence.pos == "ADJ" && desinence.nombre == "S" && desinence.genre == "N" && (desinence.cas == "NOM" || desinence.cas == "ACC"))
                return false

            if (entree.decl2 == 2 && (desinence.cas == "NOM" || desinence.nombre == "D")) return false

            if (entree.decl2 == 4)
            {
                if (decl1Egal && (desinence.decl2 == 2 || decl2Zero)) return true else return refuse
            }
            if (entree.decl2 == 5 || entree.decl2 == 7) {
                if (decl1Egal && (desinence.decl2 == 3 || decl2Zero)) return true else return refuse
            } else {
                // Outside subclasses 4, 5 and 7, a feminine row of decl2 3 is accepted even when
                // the base rule fails.
                if (desinence.genre == "F") {
                    var decl2CasTemp = 3
                    if (entree.decl1 == 2 && entree.decl2 == 4) decl2CasTemp = 2
                    if (desinence.decl2 == decl2CasTemp) return true
                }
            }
        } else {
            if (entree.motsimple == "allhlwn") {
                if (desinence.nombre == "S") return false
                if (desinence.cas == "VOC") return false
            }
            if (!(entree.decl1 == 3 || entree.decl1 == 4)) {
                return false
            }
        }

        return correspond
    }

    fun correspondCriteresPRON_o_os(
        forme: FormeAnalyse,
        entree: EntreeGrec,
        desinence: Inflexion
    ): Boolean {
        //formes o, h, oi, ai : le lemme dépend de l'accent et du suffixe
        val orthAmbigPron = listOf("o", "h", "oi", "ai")
        // Both fixed entries are fetched from the database on every call, including calls for
        // forms outside the four listed ones.
        val entree71882 = dbBase.getEntreeParNumString("n71882")
        val entree71883 = dbBase.getEntreeParNumString("n71883")

        // For the forms o, h, oi and ai, the entry depends on accent and suffix. With "/" in
        // formeBeta and no suffix, only entry n71883 is allowed, and "o" only with neuter rows.
        // With "/" and a suffix there is no restriction. Without "/" only n71882 passes. Every
        // other form passes.
        if (orthAmbigPron.contains(forme.formeSimple)) {
            if (forme.formeBeta.contains("/")) {
                if (forme.suffixe.length == 0) {
                    if (entree != entree71883) return false
                    if (forme.formeSimple == "o" && desinence.genre != "N") return false
                }
            } else if (entree != entree71882) return false
        }
        return true
    }

    fun analysePRON_o_os(
        motRech: FormeAnalyse,
        formeSansSuffixe: Boolean
    ): List<ResultatRecherche> {
        // Builds analyses for a fixed set of short pronoun forms straight from tables, without
        // ending rows. Forms in formesNom go to entree71882, or with "/" to an entry chosen by
        // suffix, and all other tables map to entree71883. In the five case tables, index i
        // encodes the analysis: i below 3 is singular, otherwise plural, and i mod 3 gives M, F or
        // N.
        val list: MutableList<ResultatRecherche> = ArrayList()
        var recherche = ResultatRecherche()
        val formesNom = listOf("o", "h", "oi", "ai")
        val formesNomPl = listOf("os", "h", "o", "oi", "ai", "a")
        val formesAcc = listOf("on", "hn", "o", "ous", "as", "a")
        val formesGen = listOf("ou", "hs", "ou", "wn", "wn", "wn")
        val formesDat = listOf("w|", "h|", "w|", "ois", "ais", "ois")
        val formesDuel = listOf("w", "oin")

        var inflexion: Inflexion
        val entree71882 = dbBase.getEntreeParNumString("n71882")
        val entree71883 = dbBase.getEntreeParNumString("n71883")
        val entree71883Bis = dbBase.getEntreeParNumString("n71883")
        val entree72010 = dbBase.getEntreeParNumString("n72010")

        if (formesNom.contains(motRech.formeSimple)) {
            inflexion = Inflexion(pos = "PRON", cas = "NOM", term = motRech.formeSimple)
            if (motRech.formeSimple == "o") {
                inflexion.genre = "M"; inflexion.nombre = "S"
            }
            if (motRech.formeSimple == "h") {
                inflexion.genre = "F"; inflexion.nombre = "S"
            }
            if (motRech.formeSimple == "oi") {
                inflexion.genre = "M"; inflexion.nombre = "P"
            }
            if (motRech.formeSimple == "ai") {
                inflexion.genre = "F"; inflexion.nombre = "P"
            }
            // With "/", the entry follows the suffix ("de", "ge" or none). Any other suffix leaves
            // recherche.entree at its default.
            if (motRech.formeBeta.contains("/")) {
                if (motRech.suffixe == "de") recherche.entree = entree72010
                if (motRech.suffixe == "ge") recherche.entree = entree71883Bis
                if (motRech.suffixe.length == 0) {
                    recherche.entree = entree71883
                    if (motRech.formeSimple == "o")
                        inflexion.genre = "N"
                }
            } else
                recherche.entree = entree71882
            recherche.inflexion = inflexion

            list.add(recherche)
        } else {
            inflexion = Inflexion(pos = "PRON", term = motRech.formeSimple)

            if (formesNomPl.contains(motRech.formeSimple)) {
                recherche = ResultatRecherche()
                recherche.entree = entree71883
                inflexion.cas = "NOM"
                // The loop stops at the first match, so a form listed twice takes the earlier
                // index: "ou" in formesGen is index 0, giving GEN S M rather than N.
                for (i in 0..5) {
                    if (motRech.formeSimple == formesNomPl[i]) {
                        inflexion.nombre = "S"
                        if (i > 2)
                            inflexion.nombre = "P"
                        if (i == 0 || i == 3)
                            inflexion.genre = "M"
                        if (i == 1 || i == 4)
                            inflexion.genre = "F"
                        if (i == 2 || i == 5)
                            inflexion.genre = "N"
                        // inflexion is shared by all the tables below, so each result stores a
                        // copy. A form present in several tables yields several results: "a" gives
                        // NOM P N and ACC P N.
                        recherche.inflexion = inflexion.copy()
                        list.add(recherche)
                        break
                    }
                }
            }
            if (formesAcc.contains(motRech.formeSimple)) {
                recherche = ResultatRecherche()
                recherche.entree = entree71883
                inflexion.cas = "ACC"
                for (i in 0..5) {
                    if (motRech.formeSimple == formesAcc[i]) {
                        inflexion.nombre = "S"
                        if (i > 2)
                            inflexion.nombre = "P"
                        if (i == 0 || i == 3)
                            inflexion.genre = "M"
                        if (i == 1 || i == 4)
                            inflexion.genre = "F"
                        if (i == 2 || i == 5)
                            inflexion.genre = "N"
                        recherche.inflexion = inflexion.copy()
                        list.add(recherche)
                        break
                    }
                }
            }
            if (formesGen.contains(motRech.formeSimple)) {
                recherche = ResultatRecherche()
                recherche.entree = entree71883
                inflexion.cas = "GEN"
                for (i in 0..5) {
                    if (motRech.formeSimple == formesGen[i]) {
                        inflexion.nombre = "S"
                        if (i > 2)
                            inflexion.nombre = "P"
                        if (i == 0 || i == 3)
                            inflexion.genre = "M"
                        if (i == 1 || i == 4)
                            inflexion.genre = "F"
                        if (i == 2 || i == 5)
                            inflexion.genre = "N"
                        recherche.inflexion = inflexion.copy()
                        list.add(recherche)
                        break
                    }
                }
            }
            if (formesDat.contains(motRech.formeSimple)) {
                recherche = ResultatRecherche()
                recherche.entree = entree71883
                inflexion.cas = "DAT"
                for (i in 0..5) {
                    if (motRech.formeSimple == formesDat[i]) {
                        inflexion.nombre = "S"
                        if (i > 2)
                            inflexion.nombre = "P"
                        if (i == 0 || i == 3)
                            inflexion.genre = "M"
                        if (i == 1 || i == 4)
                            inflexion.genre = "F"
                        if (i == 2 || i == 5)
                            inflexion.genre = "N"
                        recherche.inflexion = inflexion.copy()
                        list.add(recherche)
                        break

                    }
                }
            }
            // Duals give a NOM and an ACC result. "w" and "oin" are handled identically, and genre
            // stays at its default.
            if (formesDuel.contains(motRech.formeSimple)) {
                inflexion.nombre = "D"
                if (motRech.formeSimple == formesDuel[0]) {
                    recherche = ResultatRecherche()
                    recherche.entree = entree71883
                    var inflexion2 = inflexion.copy()
                    inflexion2.cas = "NOM"
                    recherche.inflexion = inflexion2; list.add(recherche)
                    recherche = ResultatRecherche()
                    recherche.entree = entree71883
                    inflexion2 = inflexion.copy()
                    inflexion2.cas = "ACC"
                    recherche.inflexion = inflexion2; list.add(recherche)

                } else {//oin
                    recherche = ResultatRecherche()
                    recherche.entree = entree71883
                    var inflexion2 = inflexion.copy()
                    inflexion2.cas = "NOM"
                    recherche.inflexion = inflexion2; list.add(recherche)
                    recherche = ResultatRecherche()
                    recherche.entree = entree71883
                    var inflexion3 = inflexion.copy()
                    inflexion3.cas = "ACC"
                    recherche.inflexion = inflexion3; list.add(recherche)
                }
            }

        }
        return list
    }


    /**
     * The criteria are computed before numRad is adjusted. Stems are the lemma's four stems, "."
     * standing for an empty one. Subclass rules pick numRad, and a later test overrides an earlier
     * one. For 2/5, a feminine nominative row first gets 4, then 3. A neuter plural NOM/ACC ends
     * at 4, and any dual ends at 2.
     */
    fun desinencesPossiblesPourLemmePron(forme: FormeAnalyse, lemme: EntreeGrec, desinence: Inflexion, formeSansSuffixe: Boolean, optionDeCasse: Int): List<Inflexion> {
        /*
		lemme est un pronom
		cherche la liste de déclinaisons/conjugaisons possibles
		retourne une liste
		*/
        val result = ArrayList<Inflexion>()
        var correspondCriteres = correspondCriteresPRON(forme, lemme, desinence)

        var infl = desinence.copy()
        // construction par radicaux, pour traiter les accentuations
        val stem = listOf(lemme.stem1, lemme.stem2, lemme.stem3, lemme.stem4)
        // traitement des cas particuliers
        // ainsi<1 2p> => (αὐτὸς)
        if ((lemme.decl1 == 1) && (lemme.decl2 == 2) && (infl.nombre == "P")) {
            infl.numRad = 1 // αὐτοί
            if (infl.cas == "DAT") {
                infl.numRad = 2 // αὐτοῖς
            }
        }
        if (lemme.decl1 == 2) {
            infl.numRad = 1 // on supprime la variation du radical
            if (infl.pos == "ADJ") {
                infl = masculiniseInflexionADJ1(infl)
            }
            // cas particuliers
            // ἑαυτοῦ 2.1.3 MASC S
            // radical 2 = αὐτ (radical 1 = ἑαυ) le pronom se décline toujours avec "αὐτ"
            if (lemme.decl2 == 1) {
                // This applies only when stem2 is exactly "t". Duals and every row except the
                // masculine or feminine nominative then use stem2.
                if ((lemme.stem2 == "t")) { // s'il y a une séparation ἑαυ|τ || κατ|τιχον
                    if ((desinence.nombre == "D")) { // sauf au duel où c'est le même pour ['M','M','M'] et ['F','F','F']
                        infl.numRad = 2
                    }
                    if ((desinence.cas != "NOM") || (desinence.genre == "N")) { // sauf au NOMINATIF masculin
                        infl.numRad = 2
                    }
                }
            }
            if (lemme.decl2 == 5) {
                // οὗτος 2.5.3
                // oblique : οὑτοῦ
                if ((desinence.genre == "M") || (desinence.genre == "N")) {
                    infl.numRad = 2
                }
                if (desinence.genre == "F") {
                    infl.numRad = 4
                }
                if (desinence.cas == "NOM") {
                    if (desinence.genre == "M") {
                        infl.numRad = 1
                    }
                    if (desinence.genre == "F") {
                        infl.numRad = 3
                    }
                }
                // ταὐτὰ
                if ((desinence.genre == "N") && (desinence.nombre == "P")) {
                    if ((desinence.cas == "NOM") || (desinence.cas == "ACC")) {
                        infl.numRad = 4
                    }
                }
                //  οὑτοιν αὐτοιν
                // correspondance D OIN/ΩΙΝ
                if (desinence.nombre == "D") {
                    infl.numRad = 2
                }
            }
        }
        // For 3/2, genre is cleared and case and number are taken from the term alone. An empty
        // term is the uninflected nominative on stem1; every other term uses stem2.
        if ((lemme.decl1 == 3) && (lemme.decl2 == 2)) {
            infl.genre = "" // τι
            infl.numRad = 2
            // τις<3X2> reçoit la déclinaison du PRON 3.2 après le filtre grammatical
            // donc éliminer le genre et les radical 1
            // mais il y a une forme indéclinable τι en radical 1
            if (desinence.term == "") {
                infl.nombre = "S"
                infl.cas = "NOM"
                infl.numRad = 1
            }
            if (desinence.term == "a") {
                infl.nombre = "S"
                infl.cas = "ACC"
            }
            if (desinence.term == "os") {
                infl.cas = "GEN"
                infl.nombre = "S"
            }
            if (desinence.term == "i") {
                infl.cas = "DAT"
                infl.nombre = "S"
            }
            if (desinence.term == "es") {
                infl.cas = "NOM"
                infl.nombre = "P"
            }
            if (desinence.term == "wn") {
                infl.cas = "GEN"
                infl.nombre = "P"
            }
            if (desinence.term == "as") {
                infl.cas = "ACC"
                infl.nombre = "P"
            }

        }
        // ajout de la forme dans la liste de sortie si ça correspond
        if (correspondCriteres) {
            var prochaineForme = stem[infl.numRad - 1]
            // "." marks an empty stem, so the form must equal the term alone.
            if (prochaineForme == ".") {
                prochaineForme = ""
            }
            prochaineForme += infl.term
            if (prochaineForme == forme.formeSimple) {
                result.add(infl)
            }
        }

        return result
    }
    fun analyseFormes_ostis(forme: FormeAnalyse): List<ResultatRecherche> {
        // cas particulier pour ὄστις numérotée n75598
        val result = ArrayList<ResultatRecherche>()
        // Fixed analyses for one entry, n75598, looked up by exact form. The nominative and
        // accusative tables share one index scheme: below 3 is singular, otherwise plural, and
        // index mod 3 gives M, F, N. "atta" (index 6) is forced to neuter plural. Forms present in
        // both tables ("o ti", "atina", "atta") each give a NOM and an ACC result.
        val entree = dbBase.getEntreeParNumString("n75598")
        var term = Inflexion("PRON")

        val nominatifs = listOf("ostis", "htis", "o ti", "oitines", "aitines", "atina", "atta")
        val genitifs   = listOf("outinos", "otou", "hstinos", "wntinwn", "otwn")
        val datifs     = listOf("w|tini", "otw|", "h|tini", "oistisi", "oistisin", "otois", "aistisi", "aistisin")
        val accusatifs = listOf("ontina", "hntina", "o ti", "oustinas", "astinas", "atina", "atta")

        if (nominatifs.contains(forme.formeSimple)) {
            var i = 0
            for (f in nominatifs) {
                if (forme.formeSimple == f) {
                    term = Inflexion("PRON")
                    term.cas = "NOM"
                    term.term = f
                    // "oitines" is index 3: 3 is not below 3, so plural, and 3 mod 3 = 0, so
                    // masculine.
                    if (i < 3) {
                        term.nombre = "S"
                    } else {
                        term.nombre = "P"
                    }
                    if ((i % 3) == 0){
                        term.genre = "M"
                    }
                    if ((i % 3) == 1){
                        term.genre = "F"
                    }
                    if ((i % 3) == 2){
                        term.genre = "N"
                    }
                    if (f == "atta") {
                        term.genre = "N"
                        term.nombre = "P"
                    }
                    result.add(ResultatRecherche(entree, term))
                }
                i++
            }
        }
        // atta ne se décline pas

        if (genitifs.contains(forme.formeSimple)) {
            // Genitive and dative forms get number and genre set one by one, and their term field
            // keeps the Inflexion default.
            term = Inflexion("PRON")
            term.cas = "GEN"
            if (   (forme.formeSimple == "outinos")
                    || (forme.formeSimple == "otou"))
            {
                term.nombre = "S"
                term.genre = "Y"
            }
            if (forme.formeSimple == "hstinos") {
                term.nombre = "S"
                term.genre = "F"
            }
            if (forme.formeSimple == "wntinwn") {
                term.nombre = "P"
                term.genre = "X"
            }
            if (forme.formeSimple == "otwn") {
                term.nombre = "P"
                term.genre = "Y"
            }
            result.add(ResultatRecherche(entree, term))
        }
        if (datifs.contains(forme.formeSimple)) {
            term = Inflexion("PRON")
            term.cas = "DAT"
            if (   (forme.formeSimple == "w|tini")
                    || (forme.formeSimple == "otw|"))
            {
                term.nombre = "S"
                term.genre = "Y"
            }
            if (forme.formeSimple == "h|tini") {
                term.nombre = "S"
                term.genre = "F"
            }
            if (   (forme.formeSimple == "oistisi")
                    || (forme.formeSimple == "oistisin")
                    || (forme.formeSimple == "otois")
            ) {
                term.nombre = "P"
                term.genre = "Y"
            }
            if (   (forme.formeSimple == "aistisi")
                    || (forme.formeSimple == "aistisin"))
            {
                term.nombre = "P"
                term.genre = "F"
            }
            result.add(ResultatRecherche(entree, term))
        }

        if (accusatifs.contains(forme.formeSimple)) {
            var i = 0
            for (f in accusatifs) {
                if (forme.formeSimple == f) {
                    term = Inflexion("PRON")
                    term.cas = "ACC"
                    term.term = f
                    if (i < 3) {
                        term.nombre = "S"
                    } else {
                        term.nombre = "P"
                    }
                    if ((i % 3) == 0){
                        term.genre = "M"
                    }
                    if ((i % 3) == 1){
                        term.genre = "F"
                    }
                    if ((i % 3) == 2){
                        term.genre = "N"
                    }
                    if (f == "atta") {
                        term.genre = "N"
                        term.nombre = "P"
                    }
                    result.add(ResultatRecherche(entree, term))
                }
                i++
            }
        }
        // Each dual form gives two results, NOM/ACC or GEN/DAT, with genre X.
        if (forme.formeSimple == "wtine") {
            term = Inflexion("PRON",
                cas = "NOM",
                genre = "X",
                nombre ="D",
                term = "wtine"
            )
            result.add(ResultatRecherche(entree, term))
            term = Inflexion("PRON",
                cas = "ACC",
                genre = "X",
                nombre ="D",
                term = "wtine"
            )
            result.add(ResultatRecherche(entree, term))
        }
        if (forme.formeSimple == "ointinoin") {
            term = Inflexion("PRON",
                cas = "GEN",
                genre = "X",
                nombre ="D",
                term = "wtine"
            )
            result.add(ResultatRecherche(entree, term))
            term = Inflexion("PRON",
                cas = "DAT",
                genre = "X",
                nombre ="D",
                term = "wtine"
            )
            result.add(ResultatRecherche(entree, term))
        }

        return result
    }
    /**
     * Sends each row to the routine for the lemma's part of speech. Only other parts of speech
     * reach the generic test below, which needs the same decl1, a decl2 equal or 0, and one of six
     * stems plus the term equal to the form.
     */
    fun desinencesPossiblesPourLemme(forme: FormeAnalyse, lemme: EntreeGrec, desinence: Inflexion, formeSansSuffixe: Boolean, optionDeCasse: Int): List<Inflexion> {
        /*
		lemme POS correspond à la désinence POS (NOM / NOUN, ...)
		cherche la liste de déclinaisons/conjugaisons possibles
		retourne une liste
		*/
        val result = ArrayList<Inflexion>()

        if (lemme.pos == "V") {  // "V" dans la BD !
            return desinencesPossiblesPourLemmeVerbe(forme, lemme, desinence, formeSansSuffixe, optionDeCasse)
        }

        var infl = desinence.copy()

        if (lemme.pos == "N") {
            return desinencesPossiblesPourLemmeNom(forme, lemme, desinence, formeSansSuffixe, optionDeCasse)
        }
        if (lemme.pos == "ADJ") {
            return desinencesPossiblesPourLemmeAdj(forme, lemme, desinence, formeSansSuffixe, optionDeCasse)
        }

        if (lemme.pos == "PRON") {
            return desinencesPossiblesPourLemmePron(forme, lemme, desinence, formeSansSuffixe, optionDeCasse)
        }

        if (lemme.pos == "NUM") {
            return desinencesPossiblesPourLemmeNUM(forme, lemme, desinence, formeSansSuffixe, optionDeCasse)
        }

        if (lemme.pos != "V") {
			// construction par radicaux, pour traiter les accentuations
            val stem = listOf(lemme.stem1, lemme.stem2, lemme.stem3, lemme.stem4, lemme.stem5, lemme.stem6)
            var correspondCriteres = (lemme.decl1 == infl.decl1)
            correspondCriteres = correspondCriteres &&
                                    ((lemme.decl2 == infl.decl2) || (infl.decl2 == 0))
            // numRad is a 1-based index into the six stems, so numRad 3 means stem3.
            val prochaineForme = stem[infl.numRad - 1] + infl.term
	    		// ajout de la forme dans la liste de sortie si ça correspond
            if (correspondCriteres) {
                if (prochaineForme == forme.formeSimple) {
                    result.add(infl)
                }
            }
        }
	    return result
    }
    /**
     * decl1 2 lemmas accept verb rows with decl1 up to 2 and decl2 up to the lemma's, plus every
     * VPAR row. decl1 1 lemmas accept decl1 1 verb rows plus every VPAR row; others get the
     * general text. Lemma 1/3 gives "((decl1 = 1 AND decl2 <= 3 AND pos = 'V') OR (pos =
     * 'VPAR'))". desinencesPossiblesPourLemmeVerbe then sorts the participle rows out.
     */
    fun criteresRechercheDesinencesVERB(formeRecherchee: FormeAnalyse, desinences: List<FormeAnalyse>, lemme: EntreeGrec, formeSansSuffixe: Boolean): String {
        val critereGénéral = "decl1 = " + lemme.decl1.toString() +
                        " AND decl2 <= " + lemme.decl2.toString() +
                        " AND pos = '" + lemme.pos + "'"

        // en décl1 = 2, on prend aussi les désinences de décl1 inférieure et les participes (VPAR)
        var critereDécl2 = if (lemme.decl1 == 2)
    		                    "((decl1 <= " + lemme.decl1.toString() +
		                        " AND decl2 <= " + lemme.decl2.toString() +
        		                " AND pos = '" + "V" + "')" +
                                 " OR pos = 'VPAR')"
                        else
                            critereGénéral

        // en décl1 = 1, on ajoute aussi les participes (VPAR)
        critereDécl2 = if (lemme.decl1 == 1)
                                "((decl1 = " + lemme.decl1.toString() +
                               " AND decl2 <= " + lemme.decl2.toString() +
                               " AND pos = '" + "V" + "')" +
                " OR (pos = '" + "VPAR" + "'))"
                       else
                        critereDécl2

        return critereDécl2
	}

    // Lists the possible inflections of a verb lemma for a given form, by checking stems, moods, tenses and voices,
    // then filtering out the results that do not fit the form's initial vowel.

    fun desinencesPossiblesPourLemmeVerbe(forme: FormeAnalyse, lemme: EntreeGrec, desinence: Inflexion, formeSansSuffixe: Boolean, optionDeCasse: Int): MutableList<Inflexion> {
    	// Each row is tested against many stems, and the stem that fits sets the tense label. A
    	// present row whose term follows stem2 is reported as FUT. One following stem11 or stem12
    	// in the subjunctive becomes AOR, and stem5 or stem6 gives PERF. Unaugmented stems are
    	// compared with formeSimple, augmented ones with formeModifiee.
    	val desinencesPossibles: MutableList<Inflexion> = mutableListOf()
    	var inflexionToAdd = desinence.copy()
    
    	// preflength 1 marks a hypothesis that added an initial e (formeModifiee has it,
    	// formeSimple does not), the augment variant from trouveDesinencesPossibles. fauxaugment
    	// marks the reverse, where the form's initial e was removed. Tests on augmented stems
    	// require the first; imperfect and pluperfect tests on unaugmented stems require the
    	// second.
    	var preflength: Int = 0
    	var fauxaugment = false
    	if (forme.formeModifiee.startsWith("e") && !forme.formeSimple.startsWith("e")) {
    		preflength = 1
    	}
    	if (forme.formeSimple.startsWith("e") && !forme.formeModifiee.startsWith("e")) {
    		fauxaugment = true
    	}
    	var lemmeEnMai = false
    	// Lemmas ending in "mai" take no active rows, whether finite or participle.
    	if (lemme.motsimple.endsWith("mai")) {
    		lemmeEnMai = true
    	}
    
    	println("desin poss pour lemme : eimi -> 2 5 ??")
    	// Subclass 2/5 is handled only here. It accepts active present rows of decl1 1 where stem1
    	// plus term equals "." plus the form, so a stem1 of "." requires the term to equal the
    	// form. Every other row is refused.
    	if (lemme.decl1 == 2 && lemme.decl2 == 5) {
    		if ((desinence.voix == "ACT") && (desinence.temps == "PRES")) {
    			if ((desinence.decl1 == 1) && ((lemme.stem1 + desinence.term) == ("." + forme.formeSimple))) {
    				desinencesPossibles.add(inflexionToAdd)
    			}
    		}
    		return desinencesPossibles
    	}
    
    
    	if (desinence.pos == "V") {
    		var desinence2eDecl = false
    		// desinence2eDecl marks rows of decl1 1 with decl2 0 or 1, the only rows reused on the
    		// future, aorist and perfect stems below.
    		if ((desinence.decl1 == 1) && (desinence.decl2 <= 1)) {desinence2eDecl = true}
    
    		var lemme2eDecl = false
    		if (desinence.decl1 == 1) {lemme2eDecl = true}
    		if ((desinence.voix == "ACT") || (desinence.voix == "MID")) {
    			if (lemmeEnMai && (desinence.voix == "ACT")) {
    				return desinencesPossibles
    			} else{
    				if (desinence.temps == "PRES") {
    					// Present: stem1 plus term must equal the form, with the same decl1.
    					// Lemmas of decl2 1 take rows of decl2 0 or 1; lemmas with decl2 above 1
    					// take only their own decl2.
    					if (((lemme.stem1 + desinence.term) == (forme.formeSimple)) && (lemme.decl1 == desinence.decl1)) {
    						if ((lemme.decl2 == 1) && (desinence.decl2 <= 1)) {desinencesPossibles.add(inflexionToAdd)}
    						if ((lemme.decl2 > 1) && (desinence.decl2 == lemme.decl2)) {desinencesPossibles.add(inflexionToAdd)}
    					}
    
    					if (((desinence.mode == "IND") || (desinence.mode == "OPT") || (desinence.mode == "INF")) && ((lemme.stem2 + desinence.term) == forme.formeSimple) && desinence2eDecl) {
    						inflexionToAdd.temps = "FUT"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					// Subjunctive rows also rebuild aorist forms on stem11 or stem12, or on
    					// stem3 or stem4 against the augmented formeModifiee. Active ones also
    					// give the perfect on stem5 or stem6, and the aorist passive on augmented
    					// stem8 or stem9.
    					if (desinence.mode == "SUBJ") {
    						if (((lemme.stem11 + desinence.term) == forme.formeSimple) && (desinence2eDecl)) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (((lemme.stem12 + desinence.term) == forme.formeSimple) && (desinence2eDecl)) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (((lemme.stem3 + desinence.term) == forme.formeModifiee) && (preflength == 1) && (desinence2eDecl)) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1) && (desinence2eDecl)) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (desinence.voix == "ACT") {
    							if (((lemme.stem5 + desinence.term) == forme.formeSimple) && (desinence2eDecl)) {
    								inflexionToAdd.temps = "PERF"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    							if (((lemme.stem6 + desinence.term) == forme.formeSimple) && desinence2eDecl) {
    								inflexionToAdd.temps = "PERF"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    							if (((lemme.stem8 + desinence.term) == forme.formeModifiee) && (preflength == 1) && desinence2eDecl) {
    								inflexionToAdd.voix = "PASS"
    								inflexionToAdd.temps = "AOR"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    							if (((lemme.stem9 + desinence.term) == forme.formeModifiee) && (preflength == 1) && desinence2eDecl) {
    								inflexionToAdd.voix = "PASS"
    								inflexionToAdd.temps = "AOR"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    						}
    					}
    					if ((desinence.mode == "OPT") || (desinence.mode == "IMPER")) {
    						if (((lemme.stem12 + desinence.term) == forme.formeSimple) && desinence2eDecl) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1) && desinence2eDecl) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (((desinence.voix == "ACT") && ((lemme.stem5 + desinence.term) == forme.formeSimple)) && desinence2eDecl) {
    							inflexionToAdd.temps = "PERF"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    					}
    
    					if (desinence.mode == "INF") {
    						if (((lemme.stem12 + desinence.term) == forme.formeSimple) && desinence2eDecl) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1) && desinence2eDecl) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    					}
    				}
    
    
    
    				// Imperfect: stem10 directly, stem1 when the form's initial e was removed, and
    				// stem4 relabelled as aorist for decl1 1 or for the listed decl1 2 cases.
    				// decl2 11 lemmas also take decl2 0 rows on stem10.
    				if (desinence.temps == "IMPERF") {
    					if (((lemme.stem10 + desinence.term) == forme.formeSimple) && (lemme.decl1 == desinence.decl1)) {
    						if ((lemme.decl2 == 1) && (desinence.decl2 <= 1)) {desinencesPossibles.add(inflexionToAdd)}
    						if ((lemme.decl2 > 1) && (desinence.decl2 == lemme.decl2)) {desinencesPossibles.add(inflexionToAdd)}
    						if ((lemme.decl2 == 11) && (desinence.decl2 == 0)) {desinencesPossibles.add(inflexionToAdd)}
    					}
    					if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && fauxaugment && (lemme.decl1 == desinence.decl1)) {
    						if ((lemme.decl2 == 1) && (desinence.decl2 <= 1)) {desinencesPossibles.add(inflexionToAdd)}
    						if ((lemme.decl2 > 1) && (desinence.decl2 == lemme.decl2)) {desinencesPossibles.add(inflexionToAdd)}
    					}
    					if (((lemme.stem4 + desinence.term) == forme.formeSimple) ) {
    						if (lemme.decl1 == 1) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (lemme.decl1 == 2) {
    							if ((desinence.voix == "ACT") && (lemme.decl2 == 4) && (desinence.decl1 == 2) && (desinence.decl2 == 4)) {
    								inflexionToAdd.temps = "AOR"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    							if ((desinence.voix == "MID") && (desinence.decl1 == 2) && (desinence.decl2 == lemme.decl2)) {
    								inflexionToAdd.temps = "AOR"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    						}
    					}
    				}
    
    				// AOR1 indicative rows become AOR on stem3, or active PERF on stem5 or stem6.
    				// A second-person dual perfect also yields a copy with personne "3". Other
    				// moods rebuild the aorist on stem11 or on augmented stem3.
    				if (desinence.temps == "AOR1") {
    					if (desinence.mode == "IND") {
    						if ((lemme.stem3 + desinence.term) == forme.formeSimple) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (desinence.voix == "ACT") {
    							if ((lemme.stem5 + desinence.term) == forme.formeSimple) {
    								inflexionToAdd.temps = "PERF"
    								desinencesPossibles.add(inflexionToAdd)
    								if ((inflexionToAdd.nombre == "D") && (inflexionToAdd.personne == "2")) {desinencesPossibles.add(inflexionToAdd.copy(personne="3"))}
    							}
    							if ((lemme.stem6 + desinence.term) == forme.formeSimple) {
    								inflexionToAdd.temps = "PERF"
    								desinencesPossibles.add(inflexionToAdd)
    								if ((inflexionToAdd.nombre == "D") && (inflexionToAdd.personne == "2")) {desinencesPossibles.add(inflexionToAdd.copy(personne="3"))}
    							}
    						}
    					}
    					if ((desinence.mode == "OPT") || (desinence.mode == "IMPER") || (desinence.mode == "INF")) {
    						if ((lemme.stem11 + desinence.term) == forme.formeSimple) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (((lemme.stem3 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    					}
    				}
    
    				// Second-class lemmas reuse their present rows of the same decl2 as aorist on
    				// stem12 or augmented stem4, except the imperative second singular. AOR2,
    				// PERF2 and PLUPERF2 rows must share the lemma's decl2.
    				if (lemme.decl1 == 2) {
    					if ((desinence.temps == "PRES") && (desinence.decl1 == 2) && (desinence.decl2 == lemme.decl2)) {
    						val imper2pS = ((desinence.mode == "IMPER") && (desinence.nombre == "S") && (desinence.personne == "2"))
    						if ((desinence.mode == "SUBJ") || (desinence.mode == "OPT") || (desinence.mode == "IMPER") || (desinence.mode == "INF")) {
    							if (((lemme.stem12 + desinence.term) == forme.formeSimple) && !imper2pS) {
    								inflexionToAdd.temps = "AOR"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    							if ((((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1)) && !imper2pS) {
    								inflexionToAdd.temps = "AOR"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    						}
    					}
    
    					if ((desinence.temps == "AOR2") && (desinence.voix == "MID") && desinence.decl2 == lemme.decl2) {
    						if ((desinence.mode == "IND") && ((lemme.stem4 + desinence.term) == forme.formeSimple)) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    							}
    						if (desinence.mode == "IMPER") {
    							if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    								inflexionToAdd.temps = "AOR"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    							if (((lemme.stem12 + desinence.term) == forme.formeSimple)) {
    								inflexionToAdd.temps = "AOR"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    						}
    					}
    
    					if ((desinence.temps == "AOR2") && (desinence.voix == "ACT") && desinence.decl2 == lemme.decl2) {
    						if (desinence.mode == "IND") {
    							if (((lemme.stem4 + desinence.term) == forme.formeSimple)) {
    								inflexionToAdd.temps = "AOR"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    
    						} else{
    							if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    								inflexionToAdd.temps = "AOR"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    							if (((lemme.stem12 + desinence.term) == forme.formeSimple)) {
    								inflexionToAdd.temps = "AOR"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    						}
    					}
    
    					if ((desinence.temps == "PERF2") && (desinence.decl2 == lemme.decl2)) {
    						if ((desinence.voix == "ACT") && ((lemme.stem6 + desinence.term) == forme.formeSimple)) {
    							inflexionToAdd.temps = "PERF"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (desinence.voix == "MID") {
    							if (((lemme.stem7 + desinence.term) == forme.formeSimple) || ((lemme.stem7 + desinence.term) == forme.formeModifiee)) {
    								inflexionToAdd.temps = "PERF"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    						}
    					}
    
    					if ((desinence.temps == "PLUPERF2") && (desinence.decl2 == lemme.decl2)) {
    						if ((desinence.voix == "ACT") && ((lemme.stem5 + desinence.term) == forme.formeModifiee) && fauxaugment) {
    							inflexionToAdd.temps = "PLUPERF"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if ((desinence.voix == "MID") && ((lemme.stem7 + desinence.term) == forme.formeModifiee) && fauxaugment) {
    							inflexionToAdd.temps = "PLUPERF"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    					}
    				}
    
    				// PERF1 active rows in IND, OPT or INF match stem5 or stem6. Middle rows in
    				// IND, IMPER or INF match stem7 against either formeSimple or formeModifiee.
    				if (desinence.temps == "PERF1") {
    					if ((desinence.voix == "ACT") && ((desinence.mode == "IND") || (desinence.mode == "OPT") || (desinence.mode == "INF"))) {
    						if ((lemme.stem5 + desinence.term) == forme.formeSimple) {
    							inflexionToAdd.temps = "PERF"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if ((lemme.stem6 + desinence.term) == forme.formeSimple) {
    							inflexionToAdd.temps = "PERF"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    					}
    					if ((desinence.voix == "MID") && ((desinence.mode == "IND") || (desinence.mode == "IMPER") || (desinence.mode == "INF"))) {
    						if (((lemme.stem7 + desinence.term) == forme.formeSimple) || ((lemme.stem7 + desinence.term) == forme.formeModifiee)) {
    							inflexionToAdd.temps = "PERF"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    					}
    				}
    
    				// The active pluperfect accepts stem5 after a removed initial e, or directly
    				// when stem5 itself begins with h or e. The middle needs stem7 after a removed
    				// e.
    				if (desinence.temps == "PLUPERF") {
    					println("Analyse trouve lemmes possibles 2357 : ajouter stem pluperf a base si prefix ??")
    					if (desinence.voix == "ACT") {
    						if (((lemme.stem5 + desinence.term) == forme.formeModifiee) && fauxaugment) {
    							inflexionToAdd.temps = "PLUPERF"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (((lemme.stem5 + desinence.term) == forme.formeSimple) && ((lemme.stem5.startsWith("h")) || (lemme.stem5.startsWith("e")))) {
    							inflexionToAdd.temps = "PLUPERF"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    					}
    					if ((desinence.voix == "MID") && ((lemme.stem7 + desinence.term) == forme.formeModifiee) && fauxaugment) {
    						inflexionToAdd.temps = "PLUPERF"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    				}
    
    				// FUTPERF uses stem5 or stem17 for the active and stem7 or stem18 for the
    				// middle. First-class middle matches are relabelled PASS.
    				if (desinence.temps == "FUTPERF") {
    					if (desinence.voix == "ACT") {
    						if (((lemme.stem5 + desinence.term) == forme.formeSimple) || ((lemme.stem5 + desinence.term) == forme.formeModifiee)) {
    							if ((lemme.decl1 == 2) && (desinence.decl1 == lemme.decl2)) {
    								desinencesPossibles.add(inflexionToAdd)
    							}
    							if ((lemme.decl1 == 1) && (desinence.decl1 == 1)) {
    								desinencesPossibles.add(inflexionToAdd)
    							}
    						}
    						if (((lemme.stem17 + desinence.term) == forme.formeSimple)) {
    							if ((lemme.decl1 == 2) && (desinence.decl1 == lemme.decl2)) {
    								desinencesPossibles.add(inflexionToAdd)
    							}
    							if ((lemme.decl1 == 1) && (desinence.decl1 == 1)) {
    								desinencesPossibles.add(inflexionToAdd)
    							}
    						}
    					}
    					if (desinence.voix == "MID") {
    						if (((lemme.stem7 + desinence.term) == forme.formeSimple) || ((lemme.stem7 + desinence.term) == forme.formeModifiee)) {
    							if ((lemme.decl1 == 2) && (desinence.decl1 == lemme.decl2)) {
    								desinencesPossibles.add(inflexionToAdd)
    							}
    							if ((lemme.decl1 == 1) && (desinence.decl1 == 1)) {
    								inflexionToAdd.voix = "PASS"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    						}
    						if (((lemme.stem18 + desinence.term) == forme.formeSimple)) {
    							if ((lemme.decl1 == 2) && (desinence.decl1 == lemme.decl2)) {
    								desinencesPossibles.add(inflexionToAdd)
    							}
    							if ((lemme.decl1 == 1) && (desinence.decl1 == 1)) {
    								inflexionToAdd.voix = "PASS"
    								desinencesPossibles.add(inflexionToAdd)
    							}
    						}
    					}
    				}
    			}
    		}
    
    		// Passive FUT and AOR1 rows rebuild on augmented stem8 or stem9, or directly on stem13
    		// or stem14. The AOR1 indicative instead uses stem8 or stem9 on the plain form, and
    		// FUTPERF uses stem7.
    		if (desinence.voix == "PASS") {
    			if ((((desinence.mode == "IND") || (desinence.mode == "OPT") || (desinence.mode == "INF")) && (desinence.temps == "FUT"))) {
    				if (((lemme.stem8 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    					inflexionToAdd.temps = "FUT"
    					if ((inflexionToAdd.mode != "SUBJ") && (inflexionToAdd.mode != "IMPER")) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    				}
    				if (((lemme.stem9 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    					inflexionToAdd.temps = "FUT"
    					if ((inflexionToAdd.mode != "SUBJ") && (inflexionToAdd.mode != "IMPER")) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    				}
    				if (((lemme.stem13 + desinence.term) == forme.formeSimple)) {
    					inflexionToAdd.temps = "FUT"
    					if ((inflexionToAdd.mode != "SUBJ") && (inflexionToAdd.mode != "IMPER")) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    				}
    				if (((lemme.stem14 + desinence.term) == forme.formeSimple)) {
    					inflexionToAdd.temps = "FUT"
    					if ((inflexionToAdd.mode != "SUBJ") && (inflexionToAdd.mode != "IMPER")) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    				}
    			}
    			if ((desinence.temps == "FUTPERF" && ((lemme.stem7 + desinence.term) == forme.formeSimple))) {
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			if (desinence.temps == "AOR1") {
    				if (desinence.mode == "IND") {
    					if (((lemme.stem8 + desinence.term) == forme.formeSimple)) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if (((lemme.stem9 + desinence.term) == forme.formeSimple)) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    				}
    				if ((desinence.mode == "IMPER") || (desinence.mode == "OPT") || (desinence.mode == "INF")) {
    					if (((lemme.stem8 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if (((lemme.stem9 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if (((lemme.stem13 + desinence.term) == forme.formeSimple)) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if (((lemme.stem14 + desinence.term) == forme.formeSimple)) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    				}
    			}
    		}
    	}
    
    	// Participle rows: active present, active perfect and middle present each rebuild on the
    	// stems for their own tense, and temps and voix are relabelled by the stem that matched.
    	if (desinence.pos == "VPAR") {
    		if (lemmeEnMai && (desinence.voix == "ACT")) {return desinencesPossibles}
    		if ((desinence.voix == "ACT") && (desinence.temps == "PRES")) {
    
    			if (desinence.decl1 == 1) {
    				if (lemme.decl1 == 1) {
    					if (((lemme.stem1 + desinence.term) == forme.formeSimple)) {
    						if (lemme.decl2 == desinence.decl2) {desinencesPossibles.add(inflexionToAdd)}
    						if ((lemme.decl2 == 4) && (desinence.decl2 == 3)) {desinencesPossibles.add(inflexionToAdd)}
    						if ((lemme.decl2 == 5) && (desinence.decl2 == 2)) {desinencesPossibles.add(inflexionToAdd)}
    					}
    					// A participle of lemma subclass 30 matches through the variant whose
    					// ending lost its leading e (modif "e", from the eont/eous/ewn/eon rules).
    					if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && (forme.modif == "e") && (lemme.decl2 == 30) && (desinence.decl2 == 1)) {desinencesPossibles.add(inflexionToAdd)}
    				}
    
    				if ((lemme.decl1 == 2) && (lemme.decl2 == 3) && (desinence.decl2 == 1) && (desinence.term != "wn")) {desinencesPossibles.add(inflexionToAdd)}
    
    
    				if (((lemme.stem2 + desinence.term) == forme.formeSimple) && (desinence.decl1 == 1) && (desinence.decl2 <= 1)) {
    					inflexionToAdd.temps = "FUT"
    					desinencesPossibles.add(inflexionToAdd)
    				}
    
    
    				if (lemme.decl1 == 1) {
    					if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    						inflexionToAdd.temps = "AOR"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if (((lemme.stem12 + desinence.term) == forme.formeSimple)) {
    						inflexionToAdd.temps = "AOR"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    				}
    				if ((lemme.decl1 == 2) && (lemme.decl2 == 3) && (desinence.decl2 == 1) && (desinence.term != "wn")) {
    					if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    						inflexionToAdd.temps = "AOR"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if (((lemme.stem12 + desinence.term) == forme.formeSimple)) {
    						inflexionToAdd.temps = "AOR"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    				}
    			}
    
    			// Participle rows of 2/1 rebuild active aorists on augmented stem3 or on stem11.
    			// Rows of 2/2 rebuild passive aorists on augmented stem8 or stem9, or on stem13 or
    			// stem14.
    			if (desinence.decl1 == 2) {
    				if (desinence.decl2 == 1) {
    					if (((lemme.stem3 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    						inflexionToAdd.temps = "AOR"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    
    					if (((lemme.stem11 + desinence.term) == forme.formeSimple)) {
    						inflexionToAdd.temps = "AOR"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    
    				}
    				if (desinence.decl2 == 2) {
    					if (((lemme.stem8 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    						inflexionToAdd.temps = "AOR"
    						inflexionToAdd.voix = "PASS"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if (((lemme.stem9 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    						inflexionToAdd.temps = "AOR"
    						inflexionToAdd.voix = "PASS"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if (((lemme.stem13 + desinence.term) == forme.formeSimple)) {
    						inflexionToAdd.temps = "AOR"
    						inflexionToAdd.voix = "PASS"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if (((lemme.stem14 + desinence.term) == forme.formeSimple)) {
    						inflexionToAdd.temps = "AOR"
    						inflexionToAdd.voix = "PASS"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    				}
    			}
    
    			if (lemme.decl1 == 2) {
    				if (desinence.decl1 == 2) {
    					if ((lemme.decl2 == 1) && (desinence.decl2 == 1) && (((lemme.stem1 + desinence.term) == forme.formeSimple))) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if ((lemme.decl2 == 2) && (desinence.decl2 == 2) && (((lemme.stem1 + desinence.term) == forme.formeSimple))) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if ((lemme.decl2 == 3) && (desinence.decl2 == 3) && (((lemme.stem1 + desinence.term) == forme.formeSimple))) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if ((lemme.decl2 == 4) && (desinence.decl2 == 4) && (((lemme.stem1 + desinence.term) == forme.formeSimple))) {
    						desinencesPossibles.add(inflexionToAdd)
    					}
    
    					if (lemme.decl2 == desinence.decl2) {
    
    						if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (((lemme.stem12 + desinence.term) == forme.formeSimple)) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    					}
    				}
    			}
    		}
    
    		// Perfect active participles match stem5 or stem6 against either form variant.
    		if ((desinence.voix == "ACT") && (desinence.temps == "PERF")) {
    			if (((lemme.stem5 + desinence.term) == forme.formeSimple) || ((lemme.stem5 + desinence.term) == forme.formeModifiee)) {
    				inflexionToAdd.temps = "PERF"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			if (((lemme.stem6 + desinence.term) == forme.formeSimple) || ((lemme.stem6 + desinence.term) == forme.formeModifiee)) {
    				inflexionToAdd.temps = "PERF"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    		}
    
    
    		// Middle present participles rely on the "men" rules of trouveDesinencesPossibles:
    		// formeModifiee lost a stem vowel, recorded in modif, and that vowel must suit the
    		// lemma. decl1 1 takes o, w or ou; decl1 2 takes a, e, o or u for decl2 1 to 4. "louw"
    		// also matches on the plain form, and modif "so" marks a future perfect passive on
    		// stem7.
    		if ((desinence.voix == "MID") && (desinence.temps == "PRES")) {
    			if (lemme.decl1 == 1) {
    				if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && ((forme.modif == "o") || (forme.modif == "w") || (forme.modif == "ou"))) {desinencesPossibles.add(inflexionToAdd)}
    				if (((lemme.stem1 + desinence.term) == forme.formeSimple) && ((lemme.motsimple == "louw"))) {desinencesPossibles.add(inflexionToAdd)}
    			}
    			if (lemme.decl1 == 2) {
    				if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && (forme.modif == "a") && (lemme.decl2 == 1)) {desinencesPossibles.add(inflexionToAdd)}
    				if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && (forme.modif == "e") && (lemme.decl2 == 2)) {desinencesPossibles.add(inflexionToAdd)}
    				if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && (forme.modif == "o") && (lemme.decl2 == 3)) {desinencesPossibles.add(inflexionToAdd)}
    				if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && (forme.modif == "u") && (lemme.decl2 == 4)) {desinencesPossibles.add(inflexionToAdd)}
    			}
    			if (((lemme.stem2 + desinence.term) == forme.formeModifiee) && (forme.modif == "o")) {
    				inflexionToAdd.temps = "FUT"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			if (((lemme.stem11 + desinence.term) == forme.formeModifiee) && (forme.modif == "a")) {
    				inflexionToAdd.temps = "AOR"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			if (((lemme.stem3 + desinence.term) == forme.formeModifiee) && (preflength == 1) && (forme.modif == "a")) {
    				inflexionToAdd.temps = "AOR"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			if ((lemme.decl1 == 1) && ((lemme.stem12 + desinence.term) == forme.formeModifiee) && (forme.modif == "o")) {
    				inflexionToAdd.temps = "AOR"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			if (lemme.decl1 == 2) {
    				if (((lemme.stem12 + desinence.term) == forme.formeModifiee) && (forme.modif == "a") && (lemme.decl2 == 1)) {
    					inflexionToAdd.temps = "AOR"
    					desinencesPossibles.add(inflexionToAdd)
    				}
    				if (((lemme.stem12 + desinence.term) == forme.formeModifiee) && (forme.modif == "e") && (lemme.decl2 == 2)) {
    					inflexionToAdd.temps = "AOR"
    					desinencesPossibles.add(inflexionToAdd)
    				}
    				if (((lemme.stem12 + desinence.term) == forme.formeModifiee) && (forme.modif == "o") && (lemme.decl2 == 3)) {
    					inflexionToAdd.temps = "AOR"
    					desinencesPossibles.add(inflexionToAdd)
    				}
    				if (((lemme.stem12 + desinence.term) == forme.formeModifiee) && (forme.modif == "u") && (lemme.decl2 == 4)) {
    					inflexionToAdd.temps = "AOR"
    					desinencesPossibles.add(inflexionToAdd)
    				}
    			}
    			if ((lemme.decl1 == 1) && ((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1) && (forme.modif == "o")) {
    				inflexionToAdd.temps = "AOR"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			if (lemme.decl1 == 2) {
    				if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1) && (forme.modif == "a") && (lemme.decl2 == 1)) {
    					inflexionToAdd.temps = "AOR"
    					desinencesPossibles.add(inflexionToAdd)
    				}
    				if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1) && (forme.modif == "e") && (lemme.decl2 == 2)) {
    					inflexionToAdd.temps = "AOR"
    					desinencesPossibles.add(inflexionToAdd)
    				}
    				if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1) && (forme.modif == "o") && (lemme.decl2 == 3)) {
    					inflexionToAdd.temps = "AOR"
    					desinencesPossibles.add(inflexionToAdd)
    				}
    				if (((lemme.stem4 + desinence.term) == forme.formeModifiee) && (preflength == 1) && (forme.modif == "u") && (lemme.decl2 == 4)) {
    					inflexionToAdd.temps = "AOR"
    					desinencesPossibles.add(inflexionToAdd)
    				}
    			}
    			if (((lemme.stem7 + desinence.term) == forme.formeSimple)) {
    				inflexionToAdd.temps = "PERF"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			if (((lemme.stem7 + desinence.term) == forme.formeModifiee) && (forme.modif == "so")) {
    				inflexionToAdd.temps = "FUTPERF"
    				inflexionToAdd.voix = "PASS"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			if (((lemme.stem8 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    				inflexionToAdd.temps = "FUT"
    				inflexionToAdd.voix = "PASS"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			if (((lemme.stem9 + desinence.term) == forme.formeModifiee) && (preflength == 1)) {
    				inflexionToAdd.temps = "FUT"
    				inflexionToAdd.voix = "PASS"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    		}
    	}
    
    	// A new list is built so the loop can skip rows without changing desinencesPossibles while
    	// iterating it.
    	val desinencesPossibles2 = mutableListOf<Inflexion>()
    	for (d in desinencesPossibles) {
    		// an augmented form is rejected when the lemma itself already starts with "e"
    		if (forme.formeModifiee.startsWith("e") && !forme.formeSimple.startsWith("e")) {
    			if (lemme.motsimple.startsWith("e")) {
    				continue
    			}
    		}
    		desinencesPossibles2.add(d)
    	}
    
    	return desinencesPossibles2
    }



    /**
     * Fixed analyses for four groups of forms, each tied to one entry fetched by num string. The
     * entry is fetched only when the form is in its group, and each listed form adds exactly one
     * result. Any other form returns an empty list.
     */
    fun analyseFormesParticulieres(forme: FormeAnalyse): MutableList<ResultatRecherche> {
        var desin : Inflexion
        var res = mutableListOf<ResultatRecherche>()
        var entree : EntreeGrec


        if (forme.formeSimple in listOf("rigw|s","rigw|","rigw|hn","rigwn")) {
            entree = dbBase.getEntreeParNumString("n92403")
            if (forme.formeSimple=="rigw|s") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "IND", voix = "ACT", personne = "2", term = "w|s")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="rigw|") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "IND", voix = "ACT", personne = "3", term = "w|")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="rigw|hn") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "OPT", voix = "ACT", personne = "1", term = "w|hn")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="rigwn") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "INF", voix = "ACT", personne = "1", term = "wn")
                res.add(ResultatRecherche(entree,desin))
            }
        }

        if (forme.formeSimple in listOf("idrwsi","idrwh|","idroun")) {
            entree = dbBase.getEntreeParNumString("n49929")
            if (forme.formeSimple=="idrwsi") {
                desin = Inflexion("V", nombre = "P", temps = "PRES", mode = "IND", voix = "ACT", personne = "3", term = "wsi")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="idrwh|") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "OPT", voix = "ACT", personne = "3", term = "wh|")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="idroun") {
                desin = Inflexion("VPAR", cas="NOM", genre="M", nombre = "S", temps = "PRES", mode = "VPAR", term = "oun")
                res.add(ResultatRecherche(entree,desin))
            }
        }
        if (forme.formeSimple in listOf("loumen","loute","lousi","loutai","lousqai")) {
            entree = dbBase.getEntreeParNumString("n63937")
            if (forme.formeSimple=="loumen") {
                desin = Inflexion("V", nombre = "P", temps = "PRES", mode = "IND", voix = "ACT", personne = "1", term = "men")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="loute") {
                desin = Inflexion("V", nombre = "P", temps = "PRES", mode = "IND", voix = "ACT", personne = "2", term = "te")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="lousi") {
                desin = Inflexion("V", nombre = "P", temps = "PRES", mode = "IND", voix = "ACT", personne = "3", term = "si")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="loutai") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "IND", voix = "MID", personne = "3", term = "tai")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="lousqai") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "INF", voix = "MID", personne = "1", term = "wn")
                res.add(ResultatRecherche(entree,desin))
            }
        }
        if (forme.formeSimple in listOf("oimai","w|mhn")) {
            entree = dbBase.getEntreeParNumString("n72610")
            if (forme.formeSimple=="oimai") {
                desin = Inflexion("V", nombre = "S", temps = "PRES", mode = "IND", voix = "MID", personne = "1", term = "mai")
                res.add(ResultatRecherche(entree,desin))
            }
            if (forme.formeSimple=="w|mhn") {
                desin = Inflexion("V", nombre = "S", temps = "IMPERF", mode = "IND", voix = "MID", personne = "1", term = "mhn")
                res.add(ResultatRecherche(entree,desin))
            }
        }
        return res
    }

    fun trieListeResultats(liste: MutableList<ResultatRecherche>,metEnForme: Boolean = true):  MutableList<ResultatPropre> {
        // Turns raw (entry, inflexion) pairs into one ResultatPropre per entry. Steps: distinct
        // entries by num with a non-empty mot; definitions attached and duplicates by numString
        // dropped; each entry's inflexions gathered without duplicates; trieResultatsPropres
        // merges entries with the same record. metEnForme decides whether metEnFormeDesinence is
        // called on each copied inflexion.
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
                // The result of metEnFormeMot replaces the entry here, and every later step works
                // on it rather than on the raw entry.
                res[res.size - 1].entree = res1.entree.metEnFormeMot()
            }
        }


        var resAvecDefUniques = mutableListOf<ResultatPropre>()
        var defEntrees = mutableListOf<String>()

        // on complète avec les définitions, et enlève ici aussi les entrees en double, ce qui peut arriver .. décidément
        for (res1 in res) {
            // One definition lookup per distinct entry; the text goes through
            // Grec_Utiles.metEnFormeDef before being stored on the entry.
            var liddell = dbBase.getDefLiddellPourEntree(res1.entree)
            res1.entree.def = Grec_Utiles.metEnFormeDef(liddell.def)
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

            for (res2 in liste) {
                if (res2.entree.numString == resAvecDefUnique.entree.numString) {
                    // Duplicate key: mot, case, number, person, genre (left out for nouns), tense,
                    // voice and mood. Two noun rows differing only in genre give the same key, so
                    // only the first is attached. The key starts with mot, not the entry number,
                    // so entries sharing a mot share keys: an inflexion attached to the first is
                    // not attached again to the second.
                    var s = res2.entree.mot + res2.inflexion.cas + res2.inflexion.nombre + res2.inflexion.personne
                    if (res2.inflexion.pos != "N") {
                        s += res2.inflexion.genre
                    }
                    s += res2.inflexion.temps+res2.inflexion.voix+res2.inflexion.mode
                    if (s !in listeDesinences) {
                        listeDesinences.add(s)

                        // Copied so metEnFormeDesinence does not change the Inflexion held in the
                        // caller's list.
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

    /**
     * The dictionary header HTML from StyleHtml followed by a line break; trieResultatsPropres
     * puts it in front of each kept definition.
     */
    fun enteteDict(dict: String): String {
        return(StyleHtml().enteteDict(dict)+"<BR>")
    }

    /**
     * Keeps the first entry for each signatureEnreg and prefixes its definition with the
     * dictionary header. A later entry with the same signature, a different num and an equal
     * inflexion list has its definition appended to the kept one; with unequal lists it is
     * dropped. Entries are copied, so the def fields of the input list are not changed.
     */
    fun trieResultatsPropres(liste: MutableList<ResultatPropre>):  MutableList<ResultatPropre> {
        var res = mutableListOf<ResultatPropre>()
        var vieuxEnregistrements = mutableListOf<String>()

        // on ajoute les définitions qui ne sont pas des doublons ou qui sont sur une entrée où la prmeière partie est vide
        for (l in liste) {
            var copie =  ResultatPropre()
            copie.entree = l.entree.copy()
            copie.inflexions.addAll(l.inflexions)
            // La signature de l'entree : on pourrait aussi utiliser numstring
            var signature = l.entree.signatureEnreg()
            println("mot ? "+l.entree.mot)
            // si l'enregistrement n'a pas déjà été utilisé, alors on crée une entrée pour cet enreg
            if (!(signature in vieuxEnregistrements)) {
                vieuxEnregistrements.add(signature)
                // Header first, then the definition, so each kept entry's def text starts with its
                // dictionary header.
                copie.entree.def = enteteDict(copie.entree.dico)+l.entree.def+"<BR>"
                res.add(copie)
            }

            // on regarde si la desin se trouve dans un element de res, qui doit avoir le même dico.
            // si trouvé, on y ajoute la définition
            // il peunt y avoir plusieure entrée identiques ... et on ne peut revenir enarrière, on la garde.
            for (ind in 0..res.size-1) {
                // on vérifie : qu'il s'agisse d'une entrée différente, que l'enreg soit le même et les desin aussi
                if (!(res[ind].entree.num == l.entree.num) && (res[ind].entree.signatureEnreg() == signature) && egaliteListeDesinences(res[ind].inflexions, l.inflexions)) {
                    // The break stops after the first match, so the definition is appended to one
                    // kept entry only.
                    res[ind].entree.def += copie.entree.def+"<BR>"
                    break
                }
            }
        }

        return res
    }

    /**
     * Order matters: the lists are equal only if they have the same size and each pair at the same
     * index passes egaliteDesinence. The same inflexions in another order compare unequal.
     */
    fun egaliteListeDesinences(des1: MutableList<Inflexion>, des2: MutableList<Inflexion>) : Boolean {

        if (des1.size != des2.size) { return false }

        for (ii in 0..des1.size-1) {
            if (!des1[ii].egaliteDesinence(des2[ii])) { return false }
        }
        return true

    }
}

package com.sylebex.dcad.projetgrec2

// This file shows part 4 of 7 of the Analyses class. It holds the query criteria and the
// matching rules for adjective, numeral and pronoun endings, and the analysis of the pronouns o and os.
// Members declared in other parts that this part uses:
//   private fun isCompSuperlADJ(forme: FormeAnalyse, lemme: EntreeGrec): Int
//   private fun queryPourCompSuperlADJ(typeQuery: Int): String
//   private fun masculiniseInflexionADJ1(infl: Inflexion): Inflexion
class Analyses(private val dbBase: DB_BaseGrec) : FlexionAnalyse() {
    fun criteresRechercheDesinencesADJ(
        formeRecherchee: FormeAnalyse,
        desinences: MutableList<FormeAnalyse>,
        lemme: EntreeGrec,
        formeSansSuffixe: Boolean
    ): String {
        // Default query: endings of the lemma's own decl1 and pos, from every decl2 subgroup up to
        // the lemma's. The ifs below override it, and later ones win.
        var requete: String = "decl1 = " + lemme.decl1 + " AND decl2 <= " + lemme.decl2 + " AND pos = '" + lemme.pos + "'"
        if (lemme.decl1 == 1 && lemme.decl2 == 24) requete = "((decl1 = 1 AND decl2 <= 24 AND pos = 'ADJ') OR (decl1 = 2 AND decl2 <= 3 AND pos = 'N'))"
        if (lemme.decl1 == 1 && lemme.decl2 == 21) requete = " (decl1 = 2 AND decl2 <= 2 AND pos = 'N')"
        if (lemme.decl1 == 1 && lemme.decl2 == 211) requete = "((decl1 = 1 AND decl2 = 211 AND pos = 'ADJ') OR (decl1 = 2 AND decl2 <= 2 AND pos = 'N'))"
        if (lemme.decl1 == 1 && lemme.decl2 == 22) requete = "((decl1 = 1 AND decl2 <= 2 AND pos = 'ADJ') OR (decl1 = 2 AND decl2 <= 2 AND pos = 'N'))"
        if (lemme.decl1 == 1 && lemme.decl2 == 23) requete = "((decl1 = 1 AND decl2 <= 3 AND pos = 'ADJ') OR (decl1 = 2 AND decl2 <= 2 AND pos = 'N'))"
        if (lemme.decl1 == 1 && lemme.decl2 == 33) requete = "(decl1 = 1 AND (decl2 = 33 OR decl2 = 3 OR decl2 = 0) AND pos = 'ADJ')"
        if (lemme.decl1 == 1 && lemme.decl2 == 27) requete = "(decl1 = 1 AND decl2 <= 2 AND pos = 'ADJ') OR (decl1 = 3 AND decl2 = 4 AND pos = 'N')"
        // This sets the query for every decl1 = 3 lemma. It must stay ahead of the decl1 = 3
        // refinements below, or it would overwrite them.
        if (lemme.decl1 == 3) requete = "(decl1 = 3 AND decl2 <= " + lemme.decl2 + " AND pos = 'N')"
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
        // A comparative or superlative form discards every query built above.
        if (compSuperlADJ > 0)
            requete = queryPourCompSuperlADJ(compSuperlADJ)

        return requete
    }

    fun correspondCriteresNUM(
        forme: FormeAnalyse,
        entree: EntreeGrec,
        desinence: Inflexion
    ): Boolean {
        // ADJ endings match any decl1, and an ending with decl2 = 0 matches any decl2.
        var correspond = (entree.decl1 == desinence.decl1 || desinence.pos == "ADJ") &&
                (entree.decl2 == desinence.decl2 || desinence.decl2 == 0)
        if (entree.decl1 == 1 && entree.decl2 == 1) {
            if (entree.motsimple == "eis" && desinence.nombre != "S") return false //"eis" : singulier seulement
            // PRON endings of 4_1 are accepted for 1_1 lemmas even when the general rule above
            // fails.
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
    ): List<Inflexion?> {
        val lesAnalyses: MutableList<Inflexion?> = ArrayList()
        var inflexion = desinence.copy()
        // Criteria are checked against the ending as stored, before any masculinisation below.
        val correspondCriteres = correspondCriteresNUM(forme, lemme, desinence)
        val radicaux = listOf(lemme.stem1, lemme.stem2, lemme.stem3, lemme.stem4)

        //féminin des lemmes de décl. 1_1 : radical 3
        if (lemme.decl1 == 1 && lemme.decl2 == 1 && desinence.genre == "F")
            inflexion.numRad = 3
        if (lemme.decl1 == 1 && lemme.decl2 > 1 && (inflexion.pos == "ADJ"))   //masculinisation de l'info morpho
            // Only the copy is masculinised, so the caller's desinence is left as it was.
            inflexion = masculiniseInflexionADJ1(inflexion)

        if (correspondCriteres) {
            // numRad is 1-based: numRad 3 reads stem3, at index 2. A value outside 1..4 throws.
            val formeReconstruite = radicaux[inflexion.numRad - 1] + inflexion.term
            // An ending counts only if stem plus term rebuilds exactly the searched form, so the
            // list holds at most one inflexion.
            if (formeReconstruite == forme.formeSimple)
                lesAnalyses.add(inflexion)
        }
        return lesAnalyses
    }

    fun criteresRechercheDesinencesPRON(
        formeRecherchee: FormeAnalyse,
        desinences: MutableList<FormeAnalyse>,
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
        // decl1 1 lemmas take no ADJ endings. They take PRON endings up to decl2 3 whatever the
        // lemma's decl2.
        if (lemme.decl1 == 1)
            requete =
                " (decl1 = 1 and decl2 <= 3 and pos = 'PRON') "

        return requete
    }

    fun correspondCriteresPRON(
        forme: FormeAnalyse,
        entree: EntreeGrec,
        desinence: Inflexion
    ): Boolean {

        var refuse = false

        // The o/h/oi/ai check comes first: an entry ruled out there is rejected before any other
        // rule.
        if (!correspondCriteresPRON_o_os(forme, entree, desinence))
            return false

        val decl1Egal = entree.decl1 == desinence.decl1 || desinence.pos == "ADJ"
        val decl2Zero = desinence.decl2 == 0
        var correspond = decl1Egal &&
                ((entree.decl2 == desinence.decl2) || decl2Zero)

        if (entree.decl1 == 1) {
            // decl1 1: no duel, and subgroup 2 has no singular.
            if (
                (entree.decl2 == 2 && desinence.nombre == "S")
                || desinence.nombre == "D"    //pas de duel pour ces entrées
            )
                return false
        }
        else if (entree.decl1 == 2) {
            // decl1 2 pronouns have no vocative.
            if (desinence.cas == "VOC") return false

            // 2_1 refuses neuter singular ADJ endings in the nominative and accusative.
            if (entree.decl2 == 1 && desinence.pos == "ADJ" && desinence.nombre == "S" && desinence.genre == "N" && (desinence.cas == "NOM" || desinence.cas == "ACC"))
                return false

            if (entree.decl2 == 2 && (desinence.cas == "NOM" || desinence.nombre == "D")) return false

            if (entree.decl2 == 4)
            {
                // refuse is never set to true, so a decl2 4 entry returns false unless the ending
                // is decl2 2 or 0.
                if (decl1Egal && (desinence.decl2 == 2 || decl2Zero)) return true else return refuse
            }
            if (entree.decl2 == 5 || entree.decl2 == 7) {
                // decl2 5 and 7 accept only decl2 3 or 0 endings, and return here either way.
                if (decl1Egal && (desinence.decl2 == 3 || decl2Zero)) return true else return refuse
            } else {
                // Feminine endings of the matching decl2 are accepted even when correspond is
                // false.
                if (desinence.genre == "F") {
                    var decl2CasTemp = 3
                    if (entree.decl1 == 2 && entree.decl2 == 4) decl2CasTemp = 2
                    if (desinence.decl2 == decl2CasTemp) return true
                }
            }
        } else {
            // "allhlwn" is plural only and has no vocative.
            if (entree.motsimple == "allhlwn") {
                if (desinence.nombre == "S") return false
                if (desinence.cas == "VOC") return false
            }
            // Under this branch, only decl1 3 and 4 can pass.
            if (!(entree.decl1 == 3 || entree.decl1 == 4)) {
                return false
            }
        }

        return correspond
    }

    /**
     * Accented (a "/" in the beta form) with no suffix: only n71883 is accepted, and for "o" only
     * neuter endings. Unaccented: only n71882. Accented with a suffix: any entry passes. The
     * entries are read from the base on every call.
     */
    fun correspondCriteresPRON_o_os(
        forme: FormeAnalyse,
        entree: EntreeGrec,
        desinence: Inflexion
    ): Boolean {
        //formes o, h, oi, ai : le lemme dépend de l'accent et du suffixe
        val orthAmbigPron = listOf("o", "h", "oi", "ai")
        val entree71882 = dbBase.getEntreeParNumString("n71882")
        val entree71883 = dbBase.getEntreeParNumString("n71883")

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

    /**
     * Builds the analyses from the fixed form tables below, without the ending table.
     */
    fun analysePRON_o_os(
        motRech: FormeAnalyse,
        formeSansSuffixe: Boolean
    ): List<ResultatRecherche> {
        val list: MutableList<ResultatRecherche> = ArrayList()
        var recherche = ResultatRecherche()
        val formesNom = listOf("o", "h", "oi", "ai")
        // In these six tables, index 0-2 is singular M, F, N and index 3-5 is plural M, F, N. For
        // example, "ous" at index 3 of formesAcc gives ACC, P, M.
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

        // A form in formesNom takes this branch only, so the case tables in the else are not
        // searched for it.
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
            if (motRech.formeBeta.contains("/")) {
                // An accented form with a suffix other than "de" or "ge" gets no entree.
                if (motRech.suffixe == "de") recherche.entree = entree72010
                if (motRech.suffixe == "ge") recherche.entree = entree71883Bis
                if (motRech.suffixe.length == 0) {
                    recherche.entree = entree71883
                    if (motRech.formeSimple == "o")
                        // Accented "o" with no suffix is read as neuter, matching the rule in
                        // correspondCriteresPRON_o_os.
                        inflexion.genre = "N"
                }
            } else
                recherche.entree = entree71882
            recherche.inflexion = inflexion

            // This branch always yields exactly one result.
            list.add(recherche)
        } else {
            // One inflexion is shared by the case tables. Each table sets its own case and adds a
            // copy, so results already added keep their case.
            inflexion = Inflexion(pos = "PRON", term = motRech.formeSimple)

            // A form can be in several tables, for example "a" for NOM and ACC. Each table then
            // adds its own ResultatRecherche.
            if (formesNomPl.contains(motRech.formeSimple)) {
                recherche = ResultatRecherche()
                recherche.entree = entree71883
                inflexion.cas = "NOM"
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
                        recherche.inflexion = inflexion.copy()
                        list.add(recherche)
                        // break keeps only the first index, so "ou" in formesGen gives only the
                        // masculine reading, and "wn" only the plural masculine.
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
            // "w" and "oin" are each returned as both a NOM and an ACC duel, with no genre set.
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

}

package com.sylebex.dcad.projetgrec2

class Analyses(private val dbBase: DB_BaseGrec) : FlexionAnalyse() {
    fun desinencesPossiblesPourLemmePron(forme: FormeAnalyse, lemme: EntreeGrec, desinence: Inflexion, formeSansSuffixe: Boolean, optionDeCasse: Int): List<Inflexion> {
        /*
		lemme est un pronom
		cherche la liste de déclinaisons/conjugaisons possibles
		retourne une liste
		*/
        val result = ArrayList<Inflexion>()
        // This is computed from the original ending, before the radical and case adjustments
        // below. Changing those fields on infl does not change whether the criteria match.
        var correspondCriteres = correspondCriteresPRON(forme, lemme, desinence)

        // infl is a copy, so the ending passed in stays unchanged. The tests below read desinence,
        // not infl, so each rule sees the original case, gender and number even after an earlier
        // rule has changed infl.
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
                if ((lemme.stem2 == "t")) { // s'il y a une séparation ἑαυ|τ || κατ|τιχον
                    if ((desinence.nombre == "D")) { // sauf au duel où c'est le même pour ['M','M','M'] et ['F','F','F']
                        infl.numRad = 2
                    }
                    // Dual, every non-nominative and the neuter all take radical 2. Only the
                    // masculine and feminine nominative, singular or plural, keep radical 1.
                    if ((desinence.cas != "NOM") || (desinence.genre == "N")) { // sauf au NOMINATIF masculin
                        infl.numRad = 2
                    }
                }
            }
            // The order of these rules matters, and later ones override earlier ones. For example,
            // a neuter plural nominative gets 2 from its gender, then 4 from the N/P rule. Any
            // dual ends on 2 whatever its gender or case.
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
        // Case and number are rebuilt from the ending, and gender is cleared. So one ending stands
        // for all genders of this lemma.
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
            // numRad must be between 1 and 4 here, since only four stems are listed. A stem stored
            // as "." stands for an empty radical, so the form is the ending alone.
            var prochaineForme = stem[infl.numRad - 1]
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
        val entree = dbBase.getEntreeParNumString("n75598")
        var term = Inflexion("PRON")

        // The nominative and accusative lists are laid out in triples, M, F, N, singular first and
        // then plural. Index i gives the number (i < 3 means singular) and i % 3 gives the gender.
        // "atta" sits at index 6, which would read as masculine plural, so it is forced to neuter
        // plural.
        val nominatifs = listOf("ostis", "htis", "o ti", "oitines", "aitines", "atina", "atta")
        val genitifs   = listOf("outinos", "otou", "hstinos", "wntinwn", "otwn")
        val datifs     = listOf("w|tini", "otw|", "h|tini", "oistisi", "oistisin", "otois", "aistisi", "aistisin")
        val accusatifs = listOf("ontina", "hntina", "o ti", "oustinas", "astinas", "atina", "atta")

        // Forms present in both the nominative and accusative lists ("o ti", "atina", "atta")
        // produce one result for each case.
        if (nominatifs.contains(forme.formeSimple)) {
            var i = 0
            for (f in nominatifs) {
                if (forme.formeSimple == f) {
                    term = Inflexion("PRON")
                    term.cas = "NOM"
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
        // atta ne se décline pas

        if (genitifs.contains(forme.formeSimple)) {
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
        // A dual form is ambiguous between two cases, so it is added twice.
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
    fun desinencesPossiblesPourLemme(forme: FormeAnalyse, lemme: EntreeGrec, desinence: Inflexion, formeSansSuffixe: Boolean, optionDeCasse: Int): List<Inflexion> {
        /*
		lemme POS correspond à la désinence POS (NOM / NOUN, ...)
		cherche la liste de déclinaisons/conjugaisons possibles
		retourne une liste
		*/
        val result = ArrayList<Inflexion>()

        // Verbs are dispatched before the copy is made, and each known part of speech returns its
        // own list. The stem matching below only applies to other values of pos.
        if (lemme.pos == "V") {  // "V" dans la BD !
            val list = desinencesPossiblesPourLemmeVerbe(forme, lemme, desinence, formeSansSuffixe, optionDeCasse)
            return list
        }

        var infl = desinence.copy()

        if (lemme.pos == "N") {
            val list = desinencesPossiblesPourLemmeNom(forme, lemme, desinence, formeSansSuffixe, optionDeCasse)
            return list
        }
        if (lemme.pos == "ADJ") {
            val list = desinencesPossiblesPourLemmeAdj(forme, lemme, desinence, formeSansSuffixe, optionDeCasse)
            return list
        }

        if (lemme.pos == "PRON") {
            val list = desinencesPossiblesPourLemmePron(forme, lemme, desinence, formeSansSuffixe, optionDeCasse)
            return list
        }

        if (lemme.pos == "NUM") {
            val list = desinencesPossiblesPourLemmeNUM(forme, lemme, desinence, formeSansSuffixe, optionDeCasse)
            return list
        }

        if (lemme.pos != "V") {
			// construction par radicaux, pour traiter les accentuations
            val stem = listOf(lemme.stem1, lemme.stem2, lemme.stem3, lemme.stem4, lemme.stem5, lemme.stem6)
            // decl1 must match exactly. A decl2 of 0 on the ending matches any decl2 of the lemma.
            var correspondCriteres = (lemme.decl1 == infl.decl1)
            correspondCriteres = correspondCriteres &&
                                    ((lemme.decl2 == infl.decl2) || (infl.decl2 == 0))
            // This is evaluated before the criteria check, so numRad must be between 1 and 6 even
            // for endings that do not match.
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
     * Returns a WHERE fragment for the ending query. critereGénéral is returned only when decl1 is
     * neither 1 nor 2. For decl1 = 2, decl2 = 3 it gives "((decl1 <= 2 AND decl2 <= 3 AND pos =
     * 'V') OR pos = 'VPAR')". For decl1 = 1 the decl1 test is an equality, and participles are
     * added without any decl filter.
     */
    fun criteresRechercheDesinencesVERB(formeRecherchee: FormeAnalyse, desinences: MutableList<FormeAnalyse>, lemme: EntreeGrec, formeSansSuffixe: Boolean): String {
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
}

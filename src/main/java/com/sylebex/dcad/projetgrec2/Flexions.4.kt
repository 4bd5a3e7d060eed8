package com.sylebex.dcad.projetgrec2

class Flexions() : FlexionAnalyse() {

    private fun rechercheStemDesinenceVerbe(entree: EntreeGrec, inflexions: List<Inflexion>, criteresOrigin: Inflexion, criteres: Inflexion): List<StemDesinence> {
        // A non-empty result from the special-case search takes precedence over the general
        // matching below.
        val spec = rechercheStemDesinenceVerbe_special(entree, criteresOrigin)
        if (spec.isNotEmpty()) return spec
        val aa = ArrayList<StemDesinence>()
        val desinences = ArrayList<Inflexion>()
        val bestD = ArrayList<Int>()
        val ici = criteres.personne.toString()
        var strengthen = false
        val critTempsOrigin = criteres.temps
        for (i in inflexions.indices) {
            val inflexion: Inflexion = inflexions.get(i)
            var bon = (inflexion.personne == ici && inflexion.nombre == criteres.nombre && inflexion.decl2 <= criteres.decl2)
            var bontemps =
                (inflexion.temps == critTempsOrigin || inflexion.temps == criteresOrigin.temps)
                        && inflexion.mode == criteres.mode
            // For -w verbs with decl2 above 1 outside PRES and IMPERF, only default-declension
            // inflexions match, and mode is not checked.
            if (entree.decl1 == 1 && criteres.decl1 == 1 && criteres.decl2 > 1 && (//* verbe en -w
                        criteresOrigin.temps != "PRES" && criteresOrigin.temps != "IMPERF") &&
                    criteresOrigin.temps != "IMPERF"
            ) {
                bon = (inflexion.decl2 == 0) //* declinaison par défaut
                        && inflexion.personne == ici && inflexion.nombre == criteres.nombre
                bontemps = (inflexion.temps == critTempsOrigin || inflexion.temps == criteresOrigin.temps)
            }
            if (entree.decl1 == 1 && entree.decl2 == 11 && criteresOrigin.temps == "FUT") { //* futur seulement en d3
                bon = (inflexion.decl2 == 3) && inflexion.personne == ici && inflexion.nombre == criteres.nombre
                bontemps = (inflexion.temps == critTempsOrigin)
            }
            if (entree.decl1 == 1 && entree.decl2 == 12) {
                bontemps =
                    (inflexion.temps == critTempsOrigin) && inflexion.mode == criteres.mode
            }
            if (entree.decl1 == 1 && entree.decl2 == 13) {
                bontemps =
                    (inflexion.temps == critTempsOrigin) && inflexion.mode == criteres.mode
                if (criteresOrigin.temps == "IMPERF" || criteresOrigin.temps.startsWith("PLUPERF")) {
                    bon = bon && (inflexion.decl1 == criteres.decl1)
                }
            }
            if (entree.motsimple == "eidw") {
                bon = bon && (inflexion.decl1 == criteres.decl1)
                bontemps = (inflexion.temps == critTempsOrigin) && inflexion.voix == criteres.voix
            }
            if (entree.decl1 == 2) { //* verbe en mi
                bon = bon && (inflexion.decl1 == criteres.decl1)
            }
            // une inflexion de même decl2 que les critères restreint ensuite la sélection à cette decl2
            if (criteres.decl2 > 0 && inflexion.decl2 == criteres.decl2 &&
                bon && bontemps
            ) {
                // Once set, only desinences whose decl2 equals the criteria's decl2 are kept
                // below.
                strengthen = true
            }
            if (entree.decl1 == 2 && (entree.decl2 == 11 || entree.decl2 == 21) && criteresOrigin.mode == "IMPER" &&
                inflexion.comment == "variante"
            ) {  //* pas d'impératif variante à la déclinaison 11 ni 21
                bon = false
            }
            if (criteres.mode == "INF") {
                // This replaces every earlier restriction on bon, including person and number.
                bon = inflexion.decl2 <= criteres.decl2
            }
            if (entree.decl1 == 2 && entree.decl2 >= 50 && criteresOrigin.temps == "FUT") {
                bon = bon && (inflexion.decl1 == criteres.decl1)
                bontemps =
                    (inflexion.temps == critTempsOrigin) && inflexion.mode == criteres.mode && inflexion.voix == criteres.voix
            }
            if (criteres.mode == "VPAR") {
                // As for INF, this drops earlier restrictions, then tense, voice and mode must all
                // match.
                bon = inflexion.decl2 <= criteres.decl2
                bontemps = (inflexion.voix == criteres.voix) && inflexion.mode == criteres.mode &&
                        inflexion.temps == critTempsOrigin
            }
            // Placed after the INF and VPAR overrides, so impersonal verbs still accept only third
            // person singular criteria.
            if (entree.genre == "IMPERS") {
                if (criteres.nombre != "S" || criteres.personne != "3") {
                    bon = false
                }
            }
            if (bon && bontemps) {
                desinences.add(inflexion)
            }

        }
        for (idx in desinences.indices) {
            if (strengthen) {
                if (desinences[idx].decl2 == criteres.decl2) {
                    bestD.add(idx)
                }
            } else {
                bestD.add(idx)
            }
        }
        if (criteres.mode == "VPAR") {
            // Index 0 is always tried for participles, even when strengthen excluded it; the size
            // check below covers an empty list, and contains removes the repeat.
            bestD.add(0)
        }
        if (bestD.size == 0) return aa
        for (md in bestD) {
            val mmm = md.toInt()
            if (mmm < desinences.size) {
                val descid = desinences.get(mmm)
                var stemDes: StemDesinence =
                    selectStemPourCriteresEtInflexion(entree, criteresOrigin, criteres, descid)
                // The stem end is adjusted before conversion to Unicode.
                stemDes = ajusteFinStemAvecInflexion(stemDes)
                stemDes.toUnicode()
                if (!aa.contains(stemDes)) aa.add(stemDes)
            }
        }

        return aa
    }

}

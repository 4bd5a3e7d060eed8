package com.sylebex.dcad.projetgrec2

class Flexions : FlexionAnalyse() {

    /**
     * Collects the stem-ending candidates for special verb forms
     * according to the entry and the grammatical criteria.
     */
    private fun rechercheStemDesinenceVerbe_special(
        cetteEntree: EntreeGrec, criteresOrigin: Inflexion
    ): List<StemDesinence> {
        // The blocks run in order and share this list. Blocks keyed on decl1/decl2 start it over.
        // Blocks keyed on motsimple either add to what earlier blocks produced or clear it first.
        // The list can come back empty when nothing matches.
        var liste = ArrayList<StemDesinence>()
        //
        // Formes speciales des verbes irreguliers
        //
        if (cetteEntree.decl1 == 2 && cetteEntree.decl2 == 51) { //eimi
            // formes speciales du verbe etre
            liste = ArrayList<StemDesinence>()
            // The default stays empty when no tense/mode pair matches, so the table lookup below
            // is skipped entirely.
            var f: List<String> = listOf()

            //FORMES VERBES ETRE - eimi
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "IND") {
                f = getFormesEtreIndPres()
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "SUBJ") {
                f = getFormesEtreSubjPres()
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "OPT") {
                f = getFormesEtreOptPres()
            }
            if (criteresOrigin.temps == "IMPERF" && criteresOrigin.mode == "IND") {
                f = getFormesEtreIndImperf()
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "IMPER") {
                f = getFormesEtreImperPres()
            }

            if (f.isNotEmpty()) {
                val ix2 = indexPourPersonneNombre(criteresOrigin)
                // The size guard skips person/number slots a table does not cover, so a short
                // table adds nothing instead of failing.
                if (f.size > ix2) {
                    val sd = StemDesinence(f[ix2], "")
                    sd.toUnicode()
                    // Conversion runs before the duplicate check, so the check compares pairs in
                    // their converted form.
                    if (!liste.contains(sd)) liste.add(sd)
                }
            }

            // These forms are added alongside the table entry for the same person and number, not
            // in place of it.
            if (criteresOrigin.temps == "IMPERF" && criteresOrigin.mode == "IND") {
                if (criteresOrigin.personne == "1" && criteresOrigin.nombre == "S") {
                    val var2 = StemDesinence("h)=n", "")
                    var2.toUnicode()
                    if (!liste.contains(var2)) liste.add(var2)
                }
                if (criteresOrigin.personne == "2" && criteresOrigin.nombre == "P") {
                    val var2 = StemDesinence("h)=ste", "")
                    var2.toUnicode()
                    if (!liste.contains(var2)) liste.add(var2)
                }
            }

            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "OPT" && criteresOrigin.nombre != "S") {
                // Variantes optatif present eimi
                val liste2: List<String> = getFormesEtreOptPresVariantes()
                // The variant table has no singular entries, so the full-table index is shifted
                // down by 3. The first non-singular slot, index 3, becomes variant 0. The nombre
                // != "S" guard keeps singular requests out of this lookup.
                val ix2 = indexPourPersonneNombre(criteresOrigin) - 3
                if (liste2.size > ix2) {
                    val sdx = StemDesinence(liste2[ix2], "")
                    sdx.toUnicode()
                    if (!liste.contains(sdx)) liste.add(sdx)
                }
            }


            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "INF") {
                // infinitif present
                val fe: String = getIninitifEtreIndPres()
                val sd = StemDesinence(fe, "")
                sd.toUnicode()
                if (!liste.contains(sd)) liste.add(sd)
            }
        }

        if (cetteEntree.decl1 == 2 && cetteEntree.decl2 == 52) { // eimi 2
            // formes speciales de eimi 2
            liste = ArrayList<StemDesinence>()
            var f: List<String> = listOf()

            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "IND") {
                f = getFormesEimi2IndPres()
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "SUBJ") {
                f = getFormesEimi2SubjPres()
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "OPT") {
                f = getFormesEimi2OptPres()
            }
            if (criteresOrigin.temps == "IMPERF" && criteresOrigin.mode == "IND") {
                f = getFormesEimi2IndImperf()
            }
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "IMPER") {
                f = getFormesEimi2ImperPres()
            }

            if (f.isNotEmpty()) {
                val ix2 = indexPourPersonneNombre(criteresOrigin)
                if (f.size > ix2) {
                    val sd = StemDesinence(f[ix2], "")
                    sd.toUnicode()
                    if (!liste.contains(sd)) liste.add(sd)
                }
            }

            if (criteresOrigin.temps == "IMPERF" && criteresOrigin.mode == "IND") {
                // Variantes imparfait eimi 2
                val liste2 = getFormesEimi2IndImperfVariantes()

                // Singular variants share their index with the main table, so the same
                // person/number index is reused.
                if (criteresOrigin.nombre == "S") {
                    val ix2 = indexPourPersonneNombre(criteresOrigin)
                    if (liste2.size > ix2) {
                        val var2 = StemDesinence(liste2[ix2], "")
                        var2.toUnicode()
                        if (!liste.contains(var2)) liste.add(var2)
                    }
                }

                if (criteresOrigin.personne == "3" && criteresOrigin.nombre == "P") {
                    // Third person plural reads the fixed slot 3 of the variant table, right after
                    // the singular slots that the lookup above reaches through
                    // indexPourPersonneNombre.
                    val ix2 = 3
                    val var2 = StemDesinence(liste2[ix2], "")
                    var2.toUnicode()
                    if (!liste.contains(var2)) liste.add(var2)
                }
            }

            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "OPT") {
                if (criteresOrigin.personne == "1" && criteresOrigin.nombre == "S") {
                    // variante optatif present, 1re personne du singulier
                    val fe = getVarianteEimi2OptPres()
                    val sd = StemDesinence(fe, "")
                    sd.toUnicode()
                    if (!liste.contains(sd)) liste.add(sd)
                }
            }

            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "INF") {
                // infinitif present
                val fe = getIninitifEimi2IndPres()
                val var2 = StemDesinence(fe, "")
                var2.toUnicode()
                if (!liste.contains(var2)) liste.add(var2)
            }
        }

        if (cetteEntree.decl1 == 2 && cetteEntree.decl2 == 21) {
            liste = ArrayList<StemDesinence>()

            if (criteresOrigin.temps == "PERF1" && criteresOrigin.mode != "IND" && criteresOrigin.voix == "ACT") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "PLUPERF") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "AOR1" && criteresOrigin.mode != "IND") {
                liste.add(StemDesinence("", ""))
            }
        }

        if (cetteEntree.motsimple == "ihmi") { // IHMI
            if (criteresOrigin.temps == "PRES" && criteresOrigin.mode == "IND" && criteresOrigin.voix == "ACT" && criteresOrigin.nombre == "S" && criteresOrigin.personne == "2") { // seconde personne du sing du present
                // Clearing drops any earlier candidates, so this person gets exactly the two pairs
                // below.
                liste.clear()
                val var2 = StemDesinence("i(/", "hs")
                var2.toUnicode()
                if (!liste.contains(var2)) liste.add(var2)
                val var3 = StemDesinence("i(", "ei=s")
                var3.toUnicode()
                if (!liste.contains(var3)) liste.add(var3)
            }
        }

        if (cetteEntree.motsimple == "idrow") {
            if ((criteresOrigin.temps == "PRES") &&
                (criteresOrigin.mode == "IND") &&
                (criteresOrigin.voix == "ACT") &&
                (criteresOrigin.nombre == "P") &&
                (criteresOrigin.personne == "3")
            ) {
                val var2 = StemDesinence("idr", "wsi")
                var2.toUnicode()
                if (!liste.contains(var2)) {
                    liste.add(var2)
                }
            }

            if ((criteresOrigin.temps == "PRES") &&
                (criteresOrigin.mode == "OPT") &&
                (criteresOrigin.voix == "ACT") &&
                (criteresOrigin.nombre == "S") &&
                (criteresOrigin.personne == "3")
            ) {
                val var2 = StemDesinence("idr", "wh|")
                var2.toUnicode()
                if (!liste.contains(var2)) {
                    liste.add(var2)
                }
            }
        }

        if (cetteEntree.motsimple == "tiqhmi") { // TIQHMI
            if (criteresOrigin.temps == "AOR1" && criteresOrigin.voix == "ACT" && criteresOrigin.mode != "IND") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "AOR1" && criteresOrigin.voix == "MID") {
                liste.add(StemDesinence("", ""))
            }
        }

        if (cetteEntree.motsimple == "isthmi") { // ISTHMI
            if (criteresOrigin.temps == "PERF2" && criteresOrigin.mode == "IND" && criteresOrigin.voix == "ACT" && criteresOrigin.nombre == "S") {
                liste.add(StemDesinence("", ""))
            }

            // startsWith also matches PERF1, PERF2, PLUPERF1 and PLUPERF2, and it matches PLUPERF
            // too, because "PERF" is not its prefix but "PLUPERF" is.
            if ((criteresOrigin.temps == "AOR2" || criteresOrigin.temps.startsWith("PERF") || criteresOrigin.temps.startsWith("PLUPERF")) && criteresOrigin.voix == "MID") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "FUTPERF" && (criteresOrigin.voix == "MID" || criteresOrigin.voix == "PASS")) {
                liste.add(StemDesinence("", ""))
            }
        }


        if (cetteEntree.motsimple == "didwmi") { // DIDWMI
            if (criteresOrigin.temps == "AOR2" && criteresOrigin.mode == "IND" && criteresOrigin.voix == "ACT" && criteresOrigin.nombre == "S") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "AOR1" && criteresOrigin.mode != "IND" && criteresOrigin.voix == "ACT") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.temps == "AOR1" && criteresOrigin.voix == "MID") {
                liste.add(StemDesinence("", ""))
            }
        }

        // Every decl1 == 2 entry except isthmi gets an empty pair for FUTPERF. isthmi gets one
        // only in MID or PASS, in its own block above.
        if (cetteEntree.decl1 == 2 && cetteEntree.motsimple != "isthmi" && criteresOrigin.temps == "FUTPERF") {
            liste.add(StemDesinence("", ""))
        }

        if (cetteEntree.decl1 == 2 && cetteEntree.decl2 == 11 && criteresOrigin.voix == "MID") {
            if (criteresOrigin.mode == "IND" || criteresOrigin.mode == "SUBJ" || criteresOrigin.mode == "OPT" || criteresOrigin.mode == "INF") {
                liste.add(StemDesinence("", ""))
            }

            if (criteresOrigin.mode == "IMPER") {
                if (criteresOrigin.temps != "PERF1") {
                    liste.add(StemDesinence("", ""))
                } else {
                    if (criteresOrigin.nombre != "S" || criteresOrigin.personne != "3") {
                        // sauf la 3e personne du singulier de l'imperatif parfait
                        liste.add(StemDesinence("", ""))
                    }
                }
            }

            // participe hors parfait : seule une forme vide est retenue
            if (criteresOrigin.pos == "VPAR" && criteresOrigin.temps != "PERF1") {
                // This clear also discards pairs added by earlier blocks for the same entry, so a
                // non-perfect participle yields a single empty pair.
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
        }

        // Order matters here: each later clear overrides what came before, and the participle
        // check runs last. A participle therefore ends with only the present singular pair or an
        // empty pair, whatever its voice or mode.
        if (cetteEntree.motsimple == "xrh") {
            if (criteresOrigin.mode != "INF" && (criteresOrigin.nombre != "S" || criteresOrigin.personne != "3")) {
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.voix != "ACT") {
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.mode == "IND" && criteresOrigin.temps == "PRES") {
                criteresOrigin.temps == "IMPERF"
            }
            if (criteresOrigin.mode == "IMPER") {
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.pos == "VPAR") {
                liste.clear()
                if (criteresOrigin.temps == "PRES" && criteresOrigin.nombre == "S") {
                    val sd = StemDesinence("xre", "wn")
                    sd.toUnicode()
                    liste.add(sd)
                } else {
                    liste.add(StemDesinence("", ""))
                }
            }
        }


        // An empty pair is added for subjunctive, optative and imperative, whatever the tense.
        if (cetteEntree.decl1 == 1 && cetteEntree.decl2 == 61) {
            //subjonctif, optatif, impératif
            if (criteresOrigin.mode == "SUBJ" || criteresOrigin.mode == "OPT" || criteresOrigin.mode == "IMPER") {
                liste.add(StemDesinence("", ""))
            }
        }

        if (cetteEntree.decl1 == 1 && cetteEntree.decl2 == 12) {
            if (criteresOrigin.mode != "SUBJ") {
                criteresOrigin.mode == "OPT"
            }
            // The AOR1, PERF1 and PLUPERF1 tenses each add an empty pair, in any mode.
            if (criteresOrigin.temps == "AOR1" || criteresOrigin.temps == "PERF1" || criteresOrigin.temps == "PLUPERF1") {
                liste.add(StemDesinence("", ""))
            }
        }

        // Each failing condition below clears the list and leaves one empty pair. Only active
        // indicative PRES or IMPERF, singular, first or third person, keeps the candidates
        // gathered earlier.
        if (cetteEntree.motsimple == "hmi") {
            if (criteresOrigin.voix != "ACT") {
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.mode != "IND") {
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
            if ((criteresOrigin.temps != "PRES") && (criteresOrigin.temps != "IMPERF")) {
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.nombre != "S") {
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
            if (criteresOrigin.personne == "2") { // deuxieme personne
                liste.clear()
                liste.add(StemDesinence("", ""))
            }
        }

        // Earlier candidates are always dropped for this entry, so the result holds only the table
        // entry and its pluperfect variant.
        if (cetteEntree.motsimple == "eidw") {
            liste.clear()
            var f: List<String> = listOf()

            //FORMES eidw - OIDA
            if (criteresOrigin.temps == "PERF2" && criteresOrigin.mode == "IND") {
                f = getFormesOIDA_EIDW_IndPerf2()
            }
            if (criteresOrigin.temps == "PLUPERF2" && criteresOrigin.mode == "IND") {
                f = getFormesOIDA_EIDW_IndPluperf2()
            }
            if (criteresOrigin.temps == "PERF2" && criteresOrigin.mode == "IMPER") {
                f = getFormesOIDA_EIDW_ImperPerf2()
            }

            if (f.isNotEmpty()) {
                val ix2 = indexPourPersonneNombre(criteresOrigin)
                if (f.size > ix2) {
                    val sd = StemDesinence(f[ix2], "")
                    sd.toUnicode()
                    if (!liste.contains(sd)) liste.add(sd)
                }
            }

            // Dual requests skip the variants, which have no dual slots.
            if (criteresOrigin.temps == "PLUPERF2" && criteresOrigin.mode == "IND" && criteresOrigin.nombre != "D") {
                val liste2: List<String> = getFormesOIDA_EIDW_IndPluperf2_variantes()

                // les variantes n'ont pas de duel
                var ix2 = indexPourPersonneNombre(criteresOrigin)
                // The variant table has no dual, so a plural index is pulled back over the two
                // dual slots that precede it in the full table. A plural index n reads variant n -
                // 2; singular indexes are used unchanged.
                if (criteresOrigin.nombre == "P") ix2 -= 2

                if (liste2.size > ix2) {
                    val sdx = StemDesinence(liste2[ix2], "")
                    sdx.toUnicode()
                    if (!liste.contains(sdx)) liste.add(sdx)
                }
            }
        }
        return liste
    }

}

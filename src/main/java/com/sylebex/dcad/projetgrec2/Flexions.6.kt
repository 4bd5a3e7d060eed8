package com.sylebex.dcad.projetgrec2

// Private helpers that choose the stem and ending for one inflection and then adjust exception forms.
const val FC_INDICATEUR = "IND"
const val FC_SUBJONCTIF = "SUBJ"
const val FC_OPTATIF = "OPT"
const val FC_IMPERATIF = "IMPER"
const val FC_INFINITIF = "INF"
const val FC_PARTICIPE = "VPAR"

const val FC_PRESENT = "PRES"
const val FC_IMPARFAIT = "IMPERF"
const val FC_AORIST_1 = "AOR1"
const val FC_AORIST_2 = "AOR2"
const val FC_PARFAIT_1 = "PERF1"
const val FC_PARFAIT_2 = "PERF2"
const val FC_PLUPARFAIT_1 = "PLUPERF1"
const val FC_PLUPARFAIT_2 = "PLUPERF2"
const val FC_FUTUR = "FUT"
const val FC_FUTUR_1 = "FUT1"
const val FC_FUTUR_2 = "FUT2"
const val FC_FUTUR_PARFAIT = "FUTPERF"


class Flexions : FlexionAnalyse() {


    // index de la forme selon la personne et le nombre
    private fun indexPourPersonneNombre(inflexion: Inflexion): Int  {
        // personne is a String, so a non-numeric value makes toInt throw NumberFormatException.
        var index = inflexion.personne.toInt()
        if (inflexion.mode == FC_IMPERATIF) {
            if (inflexion.nombre == "S") index -= 2
            if (inflexion.nombre == "P") index += 2 }
        else {
            if (inflexion.nombre == "S") index--
            if (inflexion.nombre == "D") index++
            if (inflexion.nombre == "P") index += 4
        }
        return index
    }

    /**
     * criteresOrigin picks the tense and mode branch. criteres gives the voice for the perfect and
     * pluperfect and the decl 99 check. An empty stem means the form does not exist, and it also
     * clears the ending.
     */
    private fun selectStemPourCriteresEtInflexion(entree: EntreeGrec, criteresOrigin: Inflexion, criteres: Inflexion, infl : Inflexion): StemDesinence {
        var desinence=StemDesinence()
        desinence.desinence = infl.term
        // 1 --------------------------- PRESENT
        if (criteresOrigin.temps == FC_PRESENT) {
            desinence.stem = entree.stem1
            // Present subjunctive and optative take stem7 for decl 1/12 and stem11 for decl 1/13
            // instead of stem1.
            if (entree.decl1==1 && entree.decl2==12 && (criteresOrigin.mode == FC_SUBJONCTIF || criteresOrigin.mode == FC_OPTATIF))
                desinence.stem = entree.stem7
            if (entree.decl1==1 && entree.decl2==13 && (criteresOrigin.mode == FC_SUBJONCTIF || criteresOrigin.mode == FC_OPTATIF))
                desinence.stem = entree.stem11
        }
        // 1 --------------------------- FUTUR
        if (criteresOrigin.temps == FC_FUTUR) {
            desinence.stem = entree.stem2
        }
        // 1 --------------------------- IMPARFAIT
        if (criteresOrigin.temps == FC_IMPARFAIT) {// ajout préfixe
            desinence.stem = entree.stem1
            if ( criteresOrigin.mode == FC_INDICATEUR) {
                // A non-empty stem10 is used as is for the imperfect indicative. Otherwise stem1
                // goes through ajustePrefixeTempsComposes.
                if (entree.stem10!="")
                    desinence.stem = entree.stem10
                else desinence.stem = ajustePrefixeTempsComposes(entree,entree.stem1,criteresOrigin)
            }
        }
        // 1 --------------------------- AORIST 1
        if (criteresOrigin.temps == FC_AORIST_1) {
            desinence.stem = entree.stem3
            if ( criteresOrigin.mode != FC_INDICATEUR) {
                // Outside the indicative, stem11 takes priority over stem3. Without it,
                // enlevePrefixeTempsComposes is applied to stem3.
                if (entree.stem11!="")
                    desinence.stem = entree.stem11
                else desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem3)
            }
        }
        // 1 --------------------------- AORIST 2
        if (criteresOrigin.temps == FC_AORIST_2) {
            desinence.stem = entree.stem4
            if ( criteresOrigin.mode != FC_INDICATEUR) {
                if (entree.stem12!="")
                    desinence.stem = entree.stem12
                else if (entree.stem11!="")
                    // With stem11 present but no stem12, the non-indicative aorist 2 has no form.
                    desinence.stem = ""
                else desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem4)
            }
        }
        // 1 --------------------------- PARFAIT 1
        if (criteresOrigin.temps == FC_PARFAIT_1) {
            if (criteres.voix == "ACT") desinence.stem = entree.stem5
            else if (criteres.mode == FC_SUBJONCTIF || criteres.mode == FC_OPTATIF) desinence.stem = ""
            else desinence.stem = entree.stem7
        }
        // 1 --------------------------- PARFAIT 2
        if (criteresOrigin.temps == FC_PARFAIT_2) {
            if (criteres.voix == "ACT") {
                desinence.stem = entree.stem6
                if (entree.decl1==2 && entree.decl2==2 && criteres.mode!= FC_INFINITIF) desinence.stem = ""
            } else if (criteres.mode != FC_SUBJONCTIF && criteres.mode != FC_OPTATIF) desinence.stem = ""
            else desinence.stem = ""
        }
        // 1 --------------------------- PLUPERFAIT 1
        if (criteresOrigin.temps == FC_PLUPARFAIT_1) {
            if (criteres.voix == "ACT") {
                desinence.stem = entree.stem5
                if (criteresOrigin.mode == FC_INDICATEUR) desinence.stem = ajustePrefixeTempsComposes(entree,entree.stem5,criteresOrigin)
            }
            if (criteres.voix == "MID") {
                desinence.stem = entree.stem7
                if (criteresOrigin.mode == FC_INDICATEUR) desinence.stem = ajustePrefixeTempsComposes(entree,entree.stem7,criteresOrigin)
            }
            if (criteres.voix == "PASS") desinence.stem = ""

        }
        // 1 --------------------------- PLUPERFAIT 2
        if (criteresOrigin.temps == FC_PLUPARFAIT_2) {
            if (criteres.voix == "ACT") {
                desinence.stem = entree.stem6
                if (criteresOrigin.mode == FC_INDICATEUR) desinence.stem = ajustePrefixeTempsComposes(entree,entree.stem6,criteresOrigin)
            }
            if (criteres.voix == "MID") desinence.stem = ""
            if (criteres.voix == "PASS") desinence.stem = ""

        }
        // 1 --------------------------- VOIX PASSIVE
        if (criteresOrigin.voix == "PASS") {
            if (criteresOrigin.temps == FC_AORIST_1) {
                desinence.stem = entree.stem8
                // In the indicative, a non-empty stem19 replaces stem8. Outside it, stem13 or
                // stem8 through enlevePrefixeTempsComposes is used.
                if ( criteresOrigin.mode == FC_INDICATEUR && entree.stem19!="")
                    desinence.stem = entree.stem19
                if ( criteresOrigin.mode != FC_INDICATEUR) {
                    if (entree.stem13!="")
                        desinence.stem = entree.stem13
                    else desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem8)
                }
            }
            if (criteresOrigin.temps == FC_AORIST_2) {
                desinence.stem = entree.stem9
                if ( criteresOrigin.mode == FC_INDICATEUR && entree.stem20!="")
                    desinence.stem = entree.stem20
                if ( criteresOrigin.mode != FC_INDICATEUR) {
                    if (entree.stem14!="")
                        desinence.stem = entree.stem14
                    else desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem9)
                }
                else if (entree.stem14!="")
                    desinence.stem = ajustePrefixeTempsComposes(entree,entree.stem14,criteresOrigin)
            }
            if (criteresOrigin.temps == FC_FUTUR_1) {
                desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem8)
                desinence.desinence="hs" + desinence.desinence
            }
            if (criteresOrigin.temps == FC_FUTUR_2) {
                desinence.stem = enlevePrefixeTempsComposes(entree,entree.stem9)
                desinence.desinence="hs" + desinence.desinence
            }
            if (criteresOrigin.temps == FC_FUTUR_PARFAIT)
                desinence.stem = entree.stem7
        }

        // 1 ----- PARTICIPES  -------
        if (criteresOrigin.pos == FC_PARTICIPE) {
            // This resets the ending to infl.term, so the "hs" added for passive future 1 and 2 is
            // dropped for participles. The passive branch below adds "hso" in its place.
            desinence.desinence = infl.term
            if (criteresOrigin.temps.startsWith("AOR")) {
                // Aorist participles drop a leading "e" from the stem unless motsimple itself
                // starts with "e".
                if (desinence.stem.startsWith("e") && !entree.motsimple.startsWith("e"))
                    desinence.stem = desinence.stem.substring(1) }
            if (criteresOrigin.voix == "ACT") {
                val desinAppoint=desinence.desinence
                if (entree.decl1==1 && criteresOrigin.temps == FC_PRESENT && entree.decl2 ==30)
                    desinence.desinence="e"+ desinAppoint}
            if (criteresOrigin.voix == "MID") {
                val desinAppoint=desinence.desinence
                // Future and aorist 2 middle participles get "o" before the ending. For decl1 1
                // and 2, the later tests can replace it.
                if (criteresOrigin.temps == FC_FUTUR || criteresOrigin.temps == FC_AORIST_2)
                     desinence.desinence="o"+ desinAppoint
                if (entree.decl1 == 1) {
                    if (criteresOrigin.temps == FC_PRESENT) {
                        if (entree.decl2 == 1)
                            desinence.desinence = "o" + desinAppoint
                        // This must stay after the decl2 == 1 test so that "louw" gets a bare
                        // ending. The decl2 tests that follow can still override it.
                        if (entree.motsimple == "louw")
                            desinence.desinence = desinAppoint
                        if (entree.decl2 == 2)
                            desinence.desinence = "w" + desinAppoint
                        if (entree.decl2 == 11)
                            desinence.desinence = "o" + desinAppoint
                        if (entree.decl2 == 30)
                            desinence.desinence = "eo" + desinAppoint
                        if (entree.decl2 == 3 || entree.decl2 == 4)
                            desinence.desinence = "ou" + desinAppoint
                        if (entree.decl2 == 5)
                            desinence.desinence = "w" + desinAppoint
                        if (entree.decl2 == 6 || entree.decl2 == 61)
                            desinence.desinence = "h" + desinAppoint
                    }
                    // Adds the prefix only when an ending exists, so an empty ending stays empty.
                    if (criteresOrigin.temps == FC_AORIST_1 && desinence.desinence != "")
                        desinence.desinence = "a" + desinAppoint
                }
                if (entree.decl1 == 2) {
                    val aoh1AoristSub= listOf("a","e","o","u")
                    var sdec= entree.decl2
                    // Any decl2 above 4 takes the second ending, so 51 gives "e". A decl2 of 0 or
                    // below would index outside the list and throw.
                    if (sdec>4) sdec=2
                    if (criteresOrigin.temps == FC_PRESENT && desinence.desinence != "")
                        desinence.desinence = aoh1AoristSub[sdec-1] + desinAppoint
                    if (criteresOrigin.temps == FC_AORIST_1 || criteresOrigin.temps == FC_AORIST_2) {
                        if (entree.decl2!=4 &&desinence.desinence != "")
                            desinence.desinence = aoh1AoristSub[sdec-1] + desinAppoint
                        // With decl2 4, aorist participles use "a" rather than the fourth list
                        // entry "u".
                        if (entree.decl2==4 &&desinence.desinence != "")
                            desinence.desinence = "a" + desinAppoint}
                }
            }
            if (entree.decl1==2 && entree.decl2==51)
            if (criteresOrigin.temps == FC_FUTUR && criteresOrigin.voix == "ACT" )
                desinence.desinence = "o" + desinence.desinence


            if (criteresOrigin.voix == "PASS") {
                if (criteresOrigin.temps == FC_FUTUR_1 || criteresOrigin.temps == FC_FUTUR_2)
                    desinence.desinence = "hso" + desinence.desinence
                if (criteresOrigin.temps == FC_FUTUR_PARFAIT)
                    desinence.desinence = "so" + desinence.desinence
            }
        }
        // An empty stem also blanks the ending, so callers get either both parts or neither.
        if (desinence.stem.isEmpty()) {
            desinence.stem = ""
            desinence.desinence = ""
        }
        // Cuts the stem at its first underscore, so "lu_2" becomes "lu". An underscore at index 0
        // is kept, because the test is posFlag > 0.
        var posFlag= desinence.stem.indexOf("_")
        if (posFlag > 0 ) desinence.stem = desinence.stem.substring(0,posFlag)
        // A decl1 or decl2 of 99 on criteres removes the form whatever the earlier steps chose.
        if (criteres.decl1 == 99 || criteres.decl2 == 99) {
            desinence.stem = ""
            desinence.desinence = ""
        }
        return formesExceptions(entree, criteresOrigin, criteres, desinence)
    }


    private fun formesExceptions(entree: EntreeGrec, criteresOrigin: Inflexion, criteres: Inflexion, stemDesTrouve: StemDesinence): StemDesinence {
        // Edits a copy, so the StemDesinence passed in keeps its values.
        val desinence = stemDesTrouve.copy()

        if (entree.motsimple=="louw") {
            if (criteresOrigin.temps== FC_PRESENT && criteresOrigin.mode == FC_INDICATEUR && criteresOrigin.voix == "ACT") {
                if (desinence.desinence=="omen") desinence.desinence="men"
                if (desinence.desinence=="ete") desinence.desinence="te"
                if (desinence.desinence=="ousi") desinence.desinence="si"
            }
            if (desinence.desinence=="etai") desinence.desinence="tai"
            if (desinence.desinence=="ou" && criteresOrigin.temps== FC_PRESENT && criteresOrigin.mode == FC_INFINITIF)
                if (desinence.desinence=="esqai") desinence.desinence="sqai"
        }
        if (entree.motsimple=="oimai") {
            if (criteresOrigin.temps == FC_PRESENT && criteresOrigin.mode == FC_INDICATEUR && criteresOrigin.voix == "MID")
                if (desinence.desinence.startsWith("o"))
                    desinence.desinence = desinence.desinence.substring(1)
            if (criteresOrigin.temps == FC_IMPARFAIT && criteresOrigin.mode == FC_INDICATEUR && criteresOrigin.voix == "MID")
                if (desinence.desinence.startsWith("o"))
                    desinence.desinence = desinence.desinence.substring(1)
        }
        if (entree.motsimple=="isthmi") {
            if (criteresOrigin.temps == FC_PLUPARFAIT_1 && criteresOrigin.mode == FC_INDICATEUR && criteresOrigin.voix == "ACT")
                desinence.stem="eisthk"
        }
        if (entree.decl1==2 && entree.decl2==51) {
            if (criteresOrigin.temps == FC_FUTUR && criteresOrigin.mode == FC_INDICATEUR)
                // Only the 3rd singular future indicative is affected, and its whole ending is
                // replaced.
                if (criteresOrigin.nombre == "S" && criteresOrigin.personne == "3")
                    desinence.desinence="tai"
        }
        if (entree.decl1==2 && entree.decl2==21) {
            if (entree.motsimple=="afihmi") {
                if (criteresOrigin.temps.startsWith("PLUPERF") && criteresOrigin.voix=="ACT")
                    desinence.stem="afeik"
                if (criteresOrigin.temps.startsWith("PLUPERF") && criteresOrigin.voix=="MID")
                    desinence.stem="afei"
            }
        }
        if (entree.motsimple=="meiromai") {
        }
        return desinence
    }



}

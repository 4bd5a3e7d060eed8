package com.sylebex.dcad.projetgrec2

// Adjective inflexion analysis: builds the candidate inflexions for a lemma and checks them
// against the form, and tests whether an entry matches an inflexion's criteria.
class Analyses : FlexionAnalyse() {

    /**
     * Returns at most one inflexion: the adjusted copy of desinence, if its stem plus ending
     * spells forme.formeSimple exactly, else an empty list. optionDeCasse and formeSansSuffixe are
     * not read here.
     */
    fun desinencesPossiblesPourLemmeAdj(forme: FormeAnalyse, lemme: EntreeGrec,
                                        desinence: Inflexion,
                                        formeSansSuffixe: Boolean,
                                        optionDeCasse: Int
    ) : MutableList<Inflexion> {
        val desinencesFiltrees = mutableListOf<Inflexion>()
        // Adjustments go on a copy, so the caller's desinence stays unchanged, and
        // correspondCriteresADJ below still judges the unadjusted ending.
        var infl = desinence.copy()

        // A positive result takes the comparative/superlative path and returns early, skipping
        // correspondCriteresADJ. Only 3 selects stem6 and "SUPERL"; any other positive value keeps
        // stem5 and "COMP".
        val adj = isCompSuperlADJ(forme, lemme)
        if (adj>0) {
            infl = masculiniseInflexionADJ1(infl)

            var stem = lemme.stem5

            infl.mode = "COMP"
            if (adj == 3) {
                stem = lemme.stem6
                infl.mode = "SUPERL"
            }
            // For example, stem6 "sofwtat" plus term "os" must equal formeSimple "sofwtatos"
            // exactly; the comparison is plain string equality.
            val _formeAvecDesinence = stem + infl.term
            if (_formeAvecDesinence == forme.formeSimple) {
                desinencesFiltrees.add(infl)
            }

            return desinencesFiltrees
        }
        // For decl2 2, 3 and 33, masculinising runs first, so the decl2 27 and 22/23 rules below
        // see its genre changes.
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
            // Only endings whose own decl1 is 2 are affected: genre C becomes M and X becomes Y.
            if ((lemme.decl2==22 || lemme.decl2==23) && infl.decl1==2) {
                if (infl.genre == "C") {
                    infl.genre = "M"
                }
                if (infl.genre == "X") {
                    infl.genre = "Y"
                }
            }
        }
        if (lemme.decl1 == 3) {
            // This only touches dative plural, so the nominative singular test just below still
            // sees the ending's original numRad.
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
            // Dative plural of decl2 42 is built on stem1, while 46 and 461 use stem4 below.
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
                if (infl.pos == "ADJ" && infl.decl1 == 1 && infl.decl2==2 ) {
                    // First-declension ADJ endings for 461 gain an "i" and switch to stem2. For
                    // example, term "a" becomes "ia", appended to stem2.
                    infl.term = "i" + infl.term
                    infl.numRad=2
                }
            }
        }
        // numRad is 1-based, so numRad 2 picks stem2. A numRad outside 1..6 throws
        // IndexOutOfBoundsException.
        val allStems = listOf(lemme.stem1, lemme.stem2, lemme.stem3, lemme.stem4, lemme.stem5, lemme.stem6)
        val critereADJ = correspondCriteresADJ(lemme, desinence)
        if (critereADJ && allStems[infl.numRad - 1] + infl.term == forme.formeSimple) {
            desinencesFiltrees.add(infl)
        }
        return desinencesFiltrees
    }

    // function renvoyant une inflexion de type masculine pour les déclinaisons adjectivales
    private fun masculiniseInflexionADJ1(infl : Inflexion ) : Inflexion {
        // The input is copied, so the caller's inflexion is never modified. Only generic endings
        // (decl2 == 0) are regendered.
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
        // Every dual generic ending becomes Y, whatever its case.
        if (inflMasc.nombre == ("D") && inflMasc.decl2 == 0) {
            inflMasc.genre = "Y"
        }
        return inflMasc
    }

    /**
     * Cases are tested in order and the first return wins. An entry matching no case, or a case
     * that falls through, ends with false.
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
            // Masculine and neuter singular direct-case endings must come from decl2 33 itself.
            // They are rejected before the generic accept below.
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
            // For "sws", dual endings and any case other than NOM or ACC are refused before any
            // accepting rule runs.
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
            // Any ending in COMP mode is accepted for these entries.
            if (desinence.mode == "COMP") return true
            if (desinence.genre == "N") {
                if (desinence.nombre == "S") {
                    if (desinence.cas == "NOM" || desinence.cas == "VOC" || desinence.cas == "ACC") {
                        if (desinence.pos == "ADJ" && desinence.decl2 == entree.decl2) return true
                    } else {
                        if (desinence.pos == "N" && desinence.decl1 == 3 && desinence.decl2 == 0) return true
                    }
                }
                // A neuter ending always gets a final answer here. Neuter endings for decl1 3,
                // decl2 21/22 therefore never reach cases 8 and 9.
                return (desinence.nombre == "D" || desinence.nombre == "P") &&
                    desinence.pos == "N" && desinence.decl1 == 3 && desinence.decl2 == 0
            }
        }

        // Case 8: ADJ decl1=3, decl2=21
        if (entree.decl1 == 3 && entree.decl2 == 21) {
            // Singular VOC/ACC must come from decl2 21 proper. No generic ending is accepted for
            // them.
            if (desinence.nombre == "S" && (desinence.cas == "VOC" || desinence.cas == "ACC")) {
                return desinence.pos == "N" && desinence.decl1 == 3 && desinence.decl2 == 21
            }
            if (desinence.pos == "N" && desinence.decl1 == 3 && desinence.decl2 == 0) return true
        }

        // Case 9: ADJ decl1=3, decl2=22
        if (entree.decl1 == 3 && entree.decl2 == 22) {
            // Singular vocative and dative plural must come from decl2 22 proper. Every other form
            // may use a generic third-declension ending.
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
            // Feminine noun endings are excluded; 42 has no separate feminine here.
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
            // Only 461 borrows first-declension feminine ADJ endings, matching the "i" prefix and
            // stem2 applied in desinencesPossiblesPourLemmeAdj.
            if (entree.decl2 == 461 && desinence.decl1 == 1 && desinence.decl2 == 2 &&
                desinence.pos == "ADJ" && desinence.genre == "F"
            ) return true
        }

        // Case 13: ADJ decl1=3, decl2=51 | 52 | 53
        if (entree.decl1 == 3 && (entree.decl2 == 51 || entree.decl2 == 52 || entree.decl2 == 53)) {
            // Masculine and neuter nominative-type singulars come from the entry's own decl2, 51
            // to 53. All other forms come from the shared decl2 5 set.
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

}

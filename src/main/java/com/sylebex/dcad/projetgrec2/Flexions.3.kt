package com.sylebex.dcad.projetgrec2

class Flexions : FlexionAnalyse() {

    //Modification des critères de recherche pour les formes verbales sans article

    private fun modifieCriteresOriginauxVerbe(entree: EntreeGrec, criteres: Inflexion): Inflexion
    {
        // Every test below reads criteres, which this function never writes. Only modcriteres
        // changes. A later step therefore still sees the original tense or declension after an
        // earlier step has rewritten it. When two steps write the same field, the later one wins.
        var modcriteres = criteres.copy()
        // Only ACT and MID enter this block, and PASS enters the one below. Any other voice
        // returns the copy unchanged.
        if (criteres.voix == "ACT" || criteres.voix == "MID")	//Temps en ACTIF ou MOYEN
        {
            // Done for every mood before the mood branches. On the indicative, a 2nd declension
            // PLUPERF2 is rewritten again further down.
            if (criteres.temps == "PLUPERF1" || criteres.temps == "PLUPERF2") //PQP
                modcriteres.temps = "PLUPERF"
            if (entree.decl1 == 1 && entree.decl2 == 12) //muw
                modcriteres.decl2 = 1
            if (entree.decl1 == 1 && entree.decl2 == 6) //qaumazw
                modcriteres.decl2 = 1

            if (entree.decl1 == 1 && entree.decl2 == 61) //gignwskw
                modcriteres.decl2 = 1
            //futur de la 1e déclinaison classe 11 conjugué comme le présent de la classe 3
            if (entree.decl1 == 1 && entree.decl2 == 11 && criteres.temps == "FUT")
            {
                // Example: a 1/11 FUT is looked up as PRES of class 3, except the middle
                // subjunctive, which uses class 1.
                modcriteres.decl2 = 3
                modcriteres.temps = "PRES"
                if (criteres.mode == "SUBJ" && criteres.voix == "MID")
                    modcriteres.decl2 = 1
            }
            // Seconde déclinaison classes 21 et 22 conjuguées comme la classe 2
            if (entree.decl1 == 2 && entree.decl2 == 21) //diw
                modcriteres.decl2 = 2
            if (entree.decl1 == 2 && entree.decl2 == 22) //kaiw
                modcriteres.decl2 = 2
            //oida suffixe w
            if (entree.decl1 == 2 && entree.decl2 == 11)
                modcriteres.decl2 = 1
            //Traitement de l'indicatif
            if (criteres.mode == "IND")
            {
                if (criteres.temps == "FUT") //futur traité comme le présent
                {
                    // The future shares the present endings here. The future of eidw is also moved
                    // to the middle voice.
                    modcriteres.temps = "PRES"
                    if (entree.motsimple == "eidw")
                        modcriteres.voix = "MID"
                }
                //Début de la conjugaison ACTIF
                if (criteres.voix == "ACT")	//Temps en ACTIF
                {
                    if (criteres.temps == "PRES")	//Présent ACTIF
                    {
                        if (entree.decl1 == 2 && entree.decl2 == 11 && criteres.nombre == "S" && criteres.personne == "2") //oida
                            modcriteres.decl2 = 11
                        if (entree.decl1 == 2 && entree.decl2 == 21 && criteres.nombre == "P" && criteres.personne == "3") //diw
                            modcriteres.decl2 = 21
                        if (entree.decl1 == 2 && entree.decl2 == 22)
                            modcriteres.decl2 = 22//kaiw
                    }
                    if (criteres.temps == "IMPERF")	//Imparfait ACTIF
                    {
                        if (entree.decl1 == 2 && entree.decl2 == 11 && criteres.nombre == "S" && criteres.personne == "2")//oida
                            modcriteres.decl2 = 11
                        if (entree.decl1 == 2 && entree.decl2 == 22) //kaiw
                            modcriteres.decl2 = 22
                    }
                    if (criteres.temps == "PERF1" || criteres.temps == "PERF2")	//Parfait ACTIF
                    {
                        //Hors troisième du pluriel, le parfait prend les flexions de l'aoriste 1
                        if (criteres.nombre != "P" || criteres.personne != "3")
                            modcriteres.temps = "AOR1"
                        //Au duel, la troisième personne prend les flexions de la deuxième
                        if (criteres.nombre == "D" && criteres.personne == "3")
                            modcriteres.personne = "2"
                        //Parfait 2 de la 2e déclinaison traité comme la 1e déclinaison
                        if (criteres.temps == "PERF2" && entree.decl1 == 2)
                        {
                            modcriteres.decl1 = 1
                            modcriteres.decl2 = 1
                            // The other persons keep the AOR1 set above, with declension 1/1. Only
                            // the 3rd plural becomes PERF1.
                            if (criteres.nombre == "P" && criteres.personne == "3")
                                modcriteres.temps = "PERF1"
                        }
                    }
                }

                if (criteres.voix == "MID")
                {
                    if (criteres.temps == "PRES" ||	criteres.temps == "IMPERF")	//Traitement séparé thématique et 1/2D
                    {
                        if (entree.decl1 == 1 &&
                                (entree.decl2 == 6 || entree.decl2 == 61)) // qaumazw gignwskw
                        {
                            // Both classes share the class 6 middle endings. Only the 3rd singular
                            // of 61 keeps its own class.
                            modcriteres.decl2 = 6
                            if ((entree.decl2 == 61) && (criteres.temps == "PRES" || criteres.temps == "IMPERF")
                                    && criteres.nombre == "S" && criteres.personne == "3")//gignwskw
                                modcriteres.decl2 = 61
                        }
                        if (entree.decl1 == 1 && entree.decl2 == 12) //muw
                        {
                            if (criteres.temps == "PRES") //PERF1
                                modcriteres.temps = "PERF1"
                            if (criteres.temps == "IMPERF") //PLUPERF
                                modcriteres.temps = "PLUPERF"
                        }
                        if (entree.decl1 == 1 && entree.decl2 == 13) //fugw
                        {
                            if (criteres.temps == "PRES")
                                modcriteres.temps = "PERF1"
                            if (criteres.temps.startsWith("IMPERF"))
                                modcriteres.temps = "AOR1"
                        }
                    }
                }
                //les futurs des deuxièmes déclinaisons sont traités comme des premières déclinaisons
                if (criteres.temps == "FUT" || criteres.temps == "AOR1" || criteres.temps == "PERF1" ||
                        criteres.temps == "PLUPERF1")
                {
                    if (entree.decl1 == 2)
                    {
                        modcriteres.decl1 = 1
                        modcriteres.decl2 = 1
                        if (criteres.temps == "FUT")
                            modcriteres.decl2 = 1
                    }
                }
                if (criteres.temps == "PLUPERF2")
                    if (entree.decl1 == 2) //PQP 2e déclinaison
                    {
                        // Example: 2nd declension PLUPERF2 in the singular gives AOR1 with decl1
                        // 99. The 3rd plural gives PLUPERF with 2/1. The other forms give AOR1
                        // with 1/1.
                        modcriteres.temps = "AOR1"
                        modcriteres.decl1 = 1
                        modcriteres.decl2 = 1
                        if (criteres.nombre == "S")
                            modcriteres.decl1 = 99
                        if (criteres.nombre == "P" && criteres.personne == "3")
                        {
                            modcriteres.temps = "PLUPERF"
                            modcriteres.decl1 = 2
                            modcriteres.decl2 = 1
                        }
                    }

                if (criteres.temps == "AOR2")	//Aoriste 2
                {
                    if (entree.decl1 == 1)
                    {
                        modcriteres.temps = "IMPERF"
                    }
                    if (entree.decl1 == 2)
                    {
                        if (criteres.voix == "ACT" && entree.decl2 == 4) //aor2 dikw
                            modcriteres.temps = "IMPERF"
                        if (criteres.voix == "MID")
                        {
                            modcriteres.temps = "IMPERF"
                            // The 2nd person singular middle keeps the aorist 2 endings. The other
                            // persons use the imperfect.
                            if (criteres.nombre == "S" && criteres.personne == "2")
                                modcriteres.temps = "AOR2"
                        }
                        if (entree.decl2 == 21)
                        {
                            modcriteres.decl2 = 2
                            if (criteres.mode == "IND" && criteres.temps == "AOR2")
                            {
                                modcriteres.decl2 = 21 //fagon
                            }
                        }
                    }
                }
            }

            //Traitement des flexions du subjonctif
            if (criteres.mode == "SUBJ")
            {
                // Every subjunctive is looked up as PRES. The checks below still test the original
                // tense.
                modcriteres.temps = "PRES"
                //Au subjonctif, les 1e et 2e AORISTES ont la même inflexion que le PRESENT

                if ((criteres.voix == "ACT" || criteres.voix == "MID") &&
                        (criteres.temps == "AOR1" || criteres.temps == "AOR2") &&
                        entree.decl1 == 2 && entree.decl2 == 4) //aor2 dikw oida
                {
                    modcriteres.decl2 = 1
                }
                if (criteres.voix == "MID" && criteres.temps == "AOR1")
                    // Any 1st declension subclass above 1 (6, 61, 11, 12, 13) is looked up as
                    // class 1 here.
                    if (entree.decl1 == 1 && entree.decl2 > 1) //thmat sf gignsw qaumazw
                        modcriteres.decl2 = 1

                if (entree.motsimple == "eidw")
                {
                    modcriteres.decl1 = 2
                    modcriteres.decl2 = 2
                }
            }

            //Traitement des flexions de l'optatif
            if (criteres.mode == "OPT")
            {
                if (entree.decl1 == 1 &&
                        (criteres.temps == "FUT"
                                || criteres.temps == "AOR2" || criteres.temps == "PERF1"
                                || criteres.temps == "PERF2"))  //Flexions identiques au present
                {
                    modcriteres.temps = "PRES"
                }
                //L'optatif ne connait pas de futurs séparé.
                if (entree.decl1 == 2)	//Optatif 2e déclinaison
                {
                    if ((criteres.temps == "FUT")
                            || (criteres.temps == "PERF1"))
                    {
                        modcriteres.temps = "PRES"
                        modcriteres.decl1 = 1
                        modcriteres.decl2 = 1
                    }
                    if (criteres.temps == "AOR1")	//Aoriste 1
                    {
                        // This reads modcriteres, not criteres, so it sees the remaps made
                        // earlier. An entry 2/11 was already set to decl2 1 and goes to 1/1 here.
                        // Entries 2/21 and 2/22 were already set to 2 and take the PRES tense
                        // instead.
                        if (modcriteres.decl2 == 1 || modcriteres.decl2 == 4) //s null
                        {
                            modcriteres.decl1 = 1
                            modcriteres.decl2 = 1
                        }
                        if (modcriteres.decl2 == 2)
                            modcriteres.temps = "PRES"
                    }
                    //Aoriste 2 et Parfait 2 ca se comporte comme le Présent
                    if ((criteres.temps == "AOR2")
                            || (criteres.temps == "PERF2"))
                        modcriteres.temps = "PRES"
                }

                if (entree.motsimple == "eidw")	//eidw est optatif PRES
                {
                    modcriteres.decl1 = 2
                    modcriteres.decl2 = 2
                    modcriteres.temps = "PRES"
                    if (criteres.temps == "FUT")
                    {
                        // The optative future of eidw is set to PRES and then sent to declension
                        // 99/99, instead of the 2/2 used for its other tenses.
                        modcriteres.decl1 = 99
                        modcriteres.decl2 = 99
                    }
                }
            }

            // TRAITEMENT DES FORMES A L'IMPERATIF
            if (criteres.mode == "IMPER")
            {
                if ((criteres.temps == "AOR2")
                        || (criteres.temps == "PERF1"))	//AORIST_2 et PARFAIT1 => PRESENT
                {
                    modcriteres.temps = "PRES"
                }
                // au MOYEN, le parfait 1 reste au parfait
                if (criteres.voix == "MID" && criteres.temps == "PERF1")
                    // Restores PERF1 for the middle voice after the step above turned it into
                    // PRES.
                    modcriteres.temps = "PERF1"
                if (entree.decl1 == 1)	// 1e déclinaison MID gignwskw qaumazw
                {
                    if (entree.decl2 == 6 && criteres.voix == "MID" && criteres.temps == "PRES")
                    {
                        modcriteres.decl1 = 1
                        modcriteres.decl2 = 6
                    }
                    //muw fugw
                    if (entree.decl2 == 12 && criteres.voix == "MID" && criteres.temps == "PRES")
                        modcriteres.temps = "PERF1"
                    if (entree.decl2 == 13 && criteres.voix == "MID" && criteres.temps == "PRES")
                        modcriteres.temps = "PERF1"
                }
                if (entree.decl1 == 2)
                {
                    if (criteres.voix == "ACT") //ACTIVE uniquement
                    {
                        if (criteres.temps == "PRES")
                            if (entree.decl2 == 11 && criteres.nombre == "S" && criteres.personne == "2") //oida singulier
                                modcriteres.decl2 = 11
                        if (criteres.temps == "AOR1")
                        {
                            if (entree.decl2 == 1 || entree.decl2 == 4) //dikw
                            {
                                modcriteres.decl1 = 1
                                modcriteres.decl2 = 1
                            }
                            if (entree.decl2 == 2 || entree.decl2 == 3) //kaiw menw
                            {
                                modcriteres.temps = "PRES"
                                if (criteres.nombre == "S" && criteres.personne == "2")
                                    modcriteres.temps = "AOR1"
                            }
                        }
                        if (criteres.temps == "AOR2")
                            // Restores AOR2 for the active 2nd declension after the general
                            // imperative step above turned it into PRES.
                            modcriteres.temps = "AOR2"

                        if (criteres.temps == "PERF1")
                            modcriteres.decl1 = 99
                    }

                    if (criteres.voix == "MID") //MOYEN uniquement
                    {
                        if (criteres.temps == "AOR1")
                        {
                            // The 2nd singular middle AOR1 is looked up as AOR2 without changing
                            // declension. The other persons use AOR1 of 1/1.
                            if (criteres.nombre == "S" && criteres.personne == "2") //thmat lu cas oida
                                modcriteres.temps = "AOR2"
                            else
                            {
                                modcriteres.temps = "AOR1"
                                modcriteres.decl1 = 1
                                modcriteres.decl2 = 1
                            }
                        }
                        if (criteres.temps == "AOR2") //aor2 dikw
                        {
                            modcriteres.temps = "PRES"
                            // Subclasses below 4 keep the aorist 2 form in the 2nd person
                            // singular. All other persons use the present.
                            if (entree.decl2 < 4 && criteres.nombre == "S" && criteres.personne == "2")
                                modcriteres.temps = "AOR2"
                            if (entree.decl2 == 21 && criteres.nombre == "S" && criteres.personne == "2")
                            {
                                modcriteres.temps = "AOR2"
                                modcriteres.decl2 = 2
                            }
                            if (entree.stem11 != "" && entree.stem12 == "")
                                //radical 11 sans radical 12
                                modcriteres.decl1 = 99
                        }
                        if (criteres.temps == "PERF1")
                        {
                            modcriteres.temps = "PERF1"
                            modcriteres.decl1 = 1
                            modcriteres.decl2 = 1
                        }
                    }
                }
            } //FIN DU TRAITEMENT DES FORMES EN .......... L'IMPERATIF

            if (criteres.mode == "INF") //TRAITEMENT DES FORMES EN .......... A L'INFINITIF
            {
                //INFINITIF 1ve déclinaison
                if (entree.decl1 == 1)
                {
                    if (criteres.temps == "AOR2" || criteres.temps == "FUT")
                    {
                        modcriteres.temps = "PRES"
                        // For a middle future of class 11, this 1 is overwritten to 3 further
                        // down.
                        if (entree.decl2 > 1)
                            modcriteres.decl2 = 1
                    }
                    if ((entree.decl2 == 6 || entree.decl2 == 61) && criteres.voix == "MID" && criteres.temps == "PRES")
                    {
                        modcriteres.decl1 = 1
                        modcriteres.decl2 = 6
                    }
                    if (entree.decl2 == 12 && criteres.voix == "MID" && criteres.temps == "PRES")
                        modcriteres.temps = "PERF1"
                    if (entree.decl2 == 13)
                    {
                        if (criteres.voix == "MID" && criteres.temps == "PRES")
                            modcriteres.temps = "PERF1"
                        if (criteres.voix == "MID" && criteres.temps == "AOR1")
                            modcriteres.temps = ""
                    }

                    if (criteres.temps == "FUT")
                    {
                        if (criteres.voix == "MID") //uniquement les futurs médio-passif
                            if (entree.decl2 == 11) //futurs de la 1eD classe 11
                                modcriteres.decl2 = 3
                    }

                    if (criteres.temps == "PERF2")
                        modcriteres.temps = "PERF1"
                }

                if (entree.motsimple == "eidw" && criteres.temps == "FUT")
                {
                    modcriteres.decl1 = 99
                    modcriteres.decl2 = 99
                }

                //INFINITIF 2eD
                if (entree.decl1 == 2)
                {
                    if (criteres.voix == "ACT")	//INFINITIF 2eD ACTIVE
                    {
                        //kaiw
                        if (entree.decl2 == 22 && criteres.temps == "PRES")
                            modcriteres.decl2 = 22
                        if (criteres.temps == "FUT")
                        {
                            modcriteres.temps = "PRES"
                            modcriteres.decl1 = 1 //i équivalents traités comme des ei
                            modcriteres.decl2 = 1
                        }
                        if (criteres.temps == "AOR1")
                        {
                            if (entree.decl2 == 1 || entree.decl2 == 4) //dikw
                            {
                                modcriteres.decl1 = 1
                                modcriteres.decl2 = 1
                            }
                            if (entree.decl2 == 2) //kaiw
                                modcriteres.decl1 = 99
                            if (entree.decl2 == 3) //menw
                                modcriteres.decl1 = 99
                        }

                    }
                    if (criteres.voix == "MID")	//INFINITIF 2eD MOYEN
                    {
                        if (criteres.temps == "FUT")
                        {
                            modcriteres.temps = "PRES"
                            modcriteres.decl1 = 1 //i équivalents traités comme des ei
                            modcriteres.decl2 = 1
                        }
                        if (criteres.temps == "AOR1" || criteres.temps == "AOR2")
                        {
                            modcriteres.temps = "PRES"
                            if (entree.decl2 == 4)
                                modcriteres.decl2 = 1
                        }
                        if (criteres.temps == "PERF1") //2eD MID
                        {
                            modcriteres.temps = "PERF1"
                            modcriteres.decl1 = 1
                            modcriteres.decl2 = 1
                        }
                    }
                }
            } //FIN DU TRAITEMENT DES FORMES EN .......... A L'INFINITIF.
            // Runs after every mood branch and overrides the declension they chose. Any 2nd
            // declension entry with decl2 of 50 or more ends as 1/1, and its future becomes a
            // middle present.
            if (entree.decl1 == 2 && entree.decl2 >= 50) //correction absence de declinaisons particuliéres
            {
                modcriteres.decl1 = 1
                modcriteres.decl2 = 1
                if (criteres.temps == "FUT")
                {
                    modcriteres.temps = "PRES"
                    modcriteres.voix = "MID"
                }
            }
        } // fin Voix ACTIVE ou MOYENNE

        if (criteres.voix == "PASS")	//Voix PASSIVE
        {
            if (criteres.mode == "IND" && (criteres.temps == "FUT1" || criteres.temps == "FUT2"))
            {
                modcriteres.voix = "MID"
                // Passive futures take the middle present endings. The declension is left to the
                // final step of this block.
                modcriteres.temps = "PRES"
            }

            if (criteres.mode == "SUBJ" && (criteres.temps == "AOR1" || criteres.temps == "AOR2"))
            {
                // The passive aorist subjunctive uses the active present endings.
                modcriteres.voix = "ACT"
                modcriteres.temps = "PRES"
                modcriteres.mode = "SUBJ"
            }

            if (criteres.mode == "OPT")	//Traitement des flexions de l'optatif médiopassif/passif
            {
                if (criteres.temps == "FUT1" || criteres.temps == "FUT2")
                {
                    modcriteres.voix = "MID"
                    modcriteres.temps = "PRES"
                    modcriteres.mode = "OPT"
                }
                if (criteres.temps == "AOR1" || criteres.temps == "AOR2")
                {
                    // Both passive aorists in the optative take AOR1.
                    modcriteres.temps = "AOR1"
                }
            }

            if (criteres.mode == "INF")	//Traitement des flexions de l'infinitif médiopassif/passif
            {
                if (criteres.temps == "FUT1" || criteres.temps == "FUT2")
                {
                    modcriteres.voix = "MID"
                    modcriteres.temps = "PRES"
                    modcriteres.mode = "INF"
                    if (entree.decl1 == 1 && entree.decl2 > 1)
                        modcriteres.decl2 = 1
                }

                if (criteres.temps == "AOR2")
                {
                    // A passive AOR2 infinitive is looked up as AOR1. The passive future is mapped
                    // to the middle present above, with 1st declension subclasses collapsed to 1.
                    modcriteres.temps = "AOR1"
                }
            }
            // Applied last for every passive mood, so passive 2nd declension entries always end as
            // 1/1.
            if (entree.decl1 == 2)
            {
                modcriteres.decl1 = 1
                modcriteres.decl2 = 1
            }
        }
        return modcriteres
    }
}

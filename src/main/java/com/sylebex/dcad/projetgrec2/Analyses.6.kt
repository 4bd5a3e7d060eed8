package com.sylebex.dcad.projetgrec2

// Lists the possible inflections of a verb lemma for a given form, by checking stems, moods, tenses and voices,
// then filtering out the results that do not fit the form's initial vowel.
class Analyses : FlexionAnalyse() {

    /**
     * Returns every reading of the ending `desinence` that rebuilds `forme` from one of the
     * lemma's numbered stems. The result is empty when nothing matches. `desinence` itself is
     * never changed: retagging of tense or voice is done on `inflexionToAdd`, a `copy()` of it.
     */
    fun desinencesPossiblesPourLemmeVerbe(forme: FormeAnalyse, lemme: EntreeGrec, desinence: Inflexion, formeSansSuffixe: Boolean, optionDeCasse: Int): MutableList<Inflexion> {
    	val desinencesPossibles: MutableList<Inflexion> = mutableListOf()
    	var inflexionToAdd = desinence.copy()
    
    	// `preflength` is 1 when the modified form has a leading "e" that the simple form lacks.
    	// For example, formeSimple "luo" with formeModifiee "eluo" gives 1.
    	var preflength: Int = 0
    	var fauxaugment = false
    	if (forme.formeModifiee.startsWith("e") && !forme.formeSimple.startsWith("e")) {
    		preflength = 1
    	}
    	// `fauxaugment` is the mirror case: the simple form starts with "e" but the modified form
    	// does not. Only the imperfect, pluperfect and PLUPERF2 branches read it.
    	if (forme.formeSimple.startsWith("e") && !forme.formeModifiee.startsWith("e")) {
    		fauxaugment = true
    	}
    	// A lemma whose `motsimple` ends in "mai" never receives an active reading. The "V" and
    	// "VPAR" branches both return early for active endings in that case.
    	var lemmeEnMai = false
    	if (lemme.motsimple.endsWith("mai")) {
    		lemmeEnMai = true
    	}
    
    	println("desin poss pour lemme : eimi -> 2 5 ??")
    	// A lemma with decl1 2 and decl2 5 is handled only here and always returns at once. Only
    	// present active endings with decl1 1 are tried. The match is against the simple form with
    	// a "." put in front: stem1 ".a" plus term "b" matches formeSimple "ab".
    	if (lemme.decl1 == 2 && lemme.decl2 == 5) {
    		if ((desinence.voix == "ACT") && (desinence.temps == "PRES")) {
    			if ((desinence.decl1 == 1) && ((lemme.stem1 + desinence.term) == ("." + forme.formeSimple))) {
    				desinencesPossibles.add(inflexionToAdd)
    			}
    		}
    		return desinencesPossibles
    	}
    
    
    	if (desinence.pos == "V") {
    		// True for ending groups with decl1 1 and decl2 0 or 1. Most non-present readings
    		// tried on a present ending require it.
    		var desinence2eDecl = false
    		if ((desinence.decl1 == 1) && (desinence.decl2 <= 1)) {desinence2eDecl = true}
    
    		var lemme2eDecl = false
    		if (desinence.decl1 == 1) {lemme2eDecl = true}
    		if ((desinence.voix == "ACT") || (desinence.voix == "MID")) {
    			if (lemmeEnMai && (desinence.voix == "ACT")) {
    				return desinencesPossibles
    			} else{
    				if (desinence.temps == "PRES") {
    					// Decl2 rule for a present match: a lemma with decl2 1 accepts endings
    					// with decl2 0 or 1. A lemma with decl2 above 1 needs an equal decl2.
    					if (((lemme.stem1 + desinence.term) == (forme.formeSimple)) && (lemme.decl1 == desinence.decl1)) {
    						if ((lemme.decl2 == 1) && (desinence.decl2 <= 1)) {desinencesPossibles.add(inflexionToAdd)}
    						if ((lemme.decl2 > 1) && (desinence.decl2 == lemme.decl2)) {desinencesPossibles.add(inflexionToAdd)}
    					}
    
    					// The same present ending on stem2 is read as a future, but only in
    					// indicative, optative or infinitive.
    					if (((desinence.mode == "IND") || (desinence.mode == "OPT") || (desinence.mode == "INF")) && ((lemme.stem2 + desinence.term) == forme.formeSimple) && desinence2eDecl) {
    						inflexionToAdd.temps = "FUT"
    						desinencesPossibles.add(inflexionToAdd)
    					}
    					if (desinence.mode == "SUBJ") {
    						if (((lemme.stem11 + desinence.term) == forme.formeSimple) && (desinence2eDecl)) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						if (((lemme.stem12 + desinence.term) == forme.formeSimple) && (desinence2eDecl)) {
    							inflexionToAdd.temps = "AOR"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						// Stems 3, 4, 8 and 9 are matched only against the modified form and
    						// only when `preflength` is 1. All the other stems here are matched
    						// against the simple form.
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
    							// On stems 8 and 9 an active present subjunctive ending is read as
    							// an aorist passive, so both voice and tense are replaced.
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
    
    
    
    				if (desinence.temps == "IMPERF") {
    					if (((lemme.stem10 + desinence.term) == forme.formeSimple) && (lemme.decl1 == desinence.decl1)) {
    						if ((lemme.decl2 == 1) && (desinence.decl2 <= 1)) {desinencesPossibles.add(inflexionToAdd)}
    						if ((lemme.decl2 > 1) && (desinence.decl2 == lemme.decl2)) {desinencesPossibles.add(inflexionToAdd)}
    						// Decl2 11 is also caught by the "greater than 1" test above, so this
    						// line additionally admits endings with decl2 0 for such lemmas.
    						if ((lemme.decl2 == 11) && (desinence.decl2 == 0)) {desinencesPossibles.add(inflexionToAdd)}
    					}
    					// The present stem also yields an imperfect when the simple form starts
    					// with "e" and the modified form does not.
    					if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && fauxaugment && (lemme.decl1 == desinence.decl1)) {
    						if ((lemme.decl2 == 1) && (desinence.decl2 <= 1)) {desinencesPossibles.add(inflexionToAdd)}
    						if ((lemme.decl2 > 1) && (desinence.decl2 == lemme.decl2)) {desinencesPossibles.add(inflexionToAdd)}
    					}
    					// An imperfect ending on stem4 is read as an aorist. For decl1 1 lemmas
    					// this needs no further check on the ending's declension. For decl1 2
    					// lemmas the ending's decl1 and decl2 must agree with the lemma: active
    					// only with decl2 4, middle with any equal decl2.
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
    								// A dual second person perfect also stands for the dual third
    								// person. A separate copy is added so the entry just added
    								// keeps personne "2".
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
    
    				// Every block below applies only to lemmas with decl1 2. Each also requires
    				// the ending's decl2 to equal the lemma's.
    				if (lemme.decl1 == 2) {
    					if ((desinence.temps == "PRES") && (desinence.decl1 == 2) && (desinence.decl2 == lemme.decl2)) {
    						// The second person singular imperative is excluded from the aorist
    						// readings of these present endings.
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
    
    					// For PERF2 the active reading needs stem6 and the simple form. The middle
    					// reading accepts stem7 against either the simple or the modified form.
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
    
    				if (desinence.temps == "PLUPERF") {
    					println("Analyse trouve lemmes possibles 2357 : ajouter stem pluperf a base si prefix ??")
    					if (desinence.voix == "ACT") {
    						if (((lemme.stem5 + desinence.term) == forme.formeModifiee) && fauxaugment) {
    							inflexionToAdd.temps = "PLUPERF"
    							desinencesPossibles.add(inflexionToAdd)
    						}
    						// The pluperfect is also accepted on the simple form, without the
    						// `fauxaugment` condition, when stem5 itself starts with "h" or "e".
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
    
    				if (desinence.temps == "FUTPERF") {
    					if (desinence.voix == "ACT") {
    						if (((lemme.stem5 + desinence.term) == forme.formeSimple) || ((lemme.stem5 + desinence.term) == forme.formeModifiee)) {
    							// For decl1 2 lemmas the ending's decl1 is tested against the
    							// lemma's decl2. For decl1 1 lemmas both decl1 values must be 1.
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
    							// Only lemmas with decl1 1 have their middle future perfect
    							// relabelled as passive. Decl1 2 lemmas keep "MID".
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
    
    		// Passive endings are read on stems 8, 9, 13 and 14 in both the future and AOR1
    		// blocks. Stems 8 and 9 match the modified form with `preflength` 1; stems 13 and 14
    		// match the simple form.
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
    			// A passive future perfect is accepted only on stem7 against the simple form. The
    			// tense is left unchanged.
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
    
    	// Participle endings. As with finite verbs, active endings on a lemma ending in "mai"
    	// return the empty list at once.
    	if (desinence.pos == "VPAR") {
    		if (lemmeEnMai && (desinence.voix == "ACT")) {return desinencesPossibles}
    		if ((desinence.voix == "ACT") && (desinence.temps == "PRES")) {
    
    			if (desinence.decl1 == 1) {
    				if (lemme.decl1 == 1) {
    					if (((lemme.stem1 + desinence.term) == forme.formeSimple)) {
    						if (lemme.decl2 == desinence.decl2) {desinencesPossibles.add(inflexionToAdd)}
    						// Present active participle endings may differ in decl2 from the lemma
    						// in two cases. Lemma decl2 4 takes ending decl2 3, and lemma decl2 5
    						// takes ending decl2 2.
    						if ((lemme.decl2 == 4) && (desinence.decl2 == 3)) {desinencesPossibles.add(inflexionToAdd)}
    						if ((lemme.decl2 == 5) && (desinence.decl2 == 2)) {desinencesPossibles.add(inflexionToAdd)}
    					}
    					// A lemma with decl2 30 matches only through the modified form. This needs
    					// `forme.modif` "e" and an ending with decl2 1.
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
    
    			// Present active participle endings with decl1 2 map to aorist readings. Decl2 1
    			// gives an aorist on stems 3 and 11. Decl2 2 gives an aorist passive on stems 8,
    			// 9, 13 and 14.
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
    
    					// Aorist readings for decl1 2 lemmas need the ending's decl2 to equal the
    					// lemma's. The four present checks above need the same equality.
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
    
    		// The perfect active participle accepts stem5 or stem6 against either the simple or
    		// the modified form.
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
    
    
    		// For middle participles, `forme.modif` must agree with the lemma's class. For decl1 1
    		// lemmas it is "o", "w" or "ou". For decl1 2 lemmas it is "a", "e", "o" or "u" for
    		// decl2 1, 2, 3 and 4.
    		if ((desinence.voix == "MID") && (desinence.temps == "PRES")) {
    			if (lemme.decl1 == 1) {
    				if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && ((forme.modif == "o") || (forme.modif == "w") || (forme.modif == "ou"))) {desinencesPossibles.add(inflexionToAdd)}
    				// The lemma "louw" is also accepted on the unmodified simple form.
    				if (((lemme.stem1 + desinence.term) == forme.formeSimple) && ((lemme.motsimple == "louw"))) {desinencesPossibles.add(inflexionToAdd)}
    			}
    			if (lemme.decl1 == 2) {
    				if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && (forme.modif == "a") && (lemme.decl2 == 1)) {desinencesPossibles.add(inflexionToAdd)}
    				if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && (forme.modif == "e") && (lemme.decl2 == 2)) {desinencesPossibles.add(inflexionToAdd)}
    				if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && (forme.modif == "o") && (lemme.decl2 == 3)) {desinencesPossibles.add(inflexionToAdd)}
    				if (((lemme.stem1 + desinence.term) == forme.formeModifiee) && (forme.modif == "u") && (lemme.decl2 == 4)) {desinencesPossibles.add(inflexionToAdd)}
    			}
    			// Other stems each require one fixed `modif`. Stem2 needs "o" for the future,
    			// stem11 and stem3 need "a" for the aorist, and stem7 needs "so" for the passive
    			// future perfect.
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
    			// A stem7 match on the simple form needs no `modif` and is read as a perfect.
    			if (((lemme.stem7 + desinence.term) == forme.formeSimple)) {
    				inflexionToAdd.temps = "PERF"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			if (((lemme.stem7 + desinence.term) == forme.formeModifiee) && (forme.modif == "so")) {
    				inflexionToAdd.temps = "FUTPERF"
    				inflexionToAdd.voix = "PASS"
    				desinencesPossibles.add(inflexionToAdd)
    			}
    			// Stems 8 and 9 with a prefixed "e" turn a middle present participle ending into a
    			// future passive.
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
    
    	// Final pass, applied to every branch except the early returns. It drops all candidates
    	// when the form carries an added "e" and the lemma itself starts with "e". The test
    	// repeats the one that sets `preflength` to 1.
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

}

package com.sylebex.dcad.projetgrec2

 class Flexions(): FlexionAnalyse()
{

    /**
     * Returns true when the stem needed for this tense, voice and mode is empty: stem3 for AOR1,
     * stem4 for AOR2, stem5 for PERF1, stem6 for PERF2, stem9 for passive FUT2/AOR2. PERF tests
     * use contains, so any tense string holding PERF1 or PERF2 matches.
     */
    private fun testeStemVidePourTemps(tmp: EntreeGrec,critere: Inflexion): Boolean {

        // on traite le cas ou l'inflexion est au temps AOR1 (voix ACT/MID, mode IND/SUBJ/OPT) et que le stem 3 est vide.
        if ((tmp.stem3=="") and (critere.temps=="AOR1") and ((critere.voix=="ACT") or (critere.voix=="MID"))and ((critere.mode=="IND") or (critere.mode=="SUBJ") or (critere.mode=="OPT"))) return true
        // on traite le cas ou l'inflexion est au temps AOR2 (voix ACT/MID, mode IND/SUBJ/OPT) et que le stem 4 est vide.
        if ((tmp.stem4==""  ) and (critere.temps=="AOR2") and ((critere.voix=="ACT") or (critere.voix=="MID")) and ((critere.mode=="IND") or (critere.mode=="SUBJ") or (critere.mode=="OPT"))) return true
        // on traite le cas ou l'inflexion contient le temps PERF1 (voix ACT, mode IND/SUBJ/OPT) et que le stem 5 est vide.
        if ((tmp.stem5==""  ) and (critere.temps.contains("PERF1")) and (critere.voix=="ACT") and ((critere.mode=="IND") or (critere.mode=="SUBJ") or (critere.mode=="OPT"))) return true
        // on traite le cas ou l'inflexion contient le temps PERF2 (voix ACT, mode IND/SUBJ/OPT) et que le stem 6 est vide.
        if ((tmp.stem6==""  ) and (critere.temps.contains("PERF2")) and (critere.voix=="ACT") and ((critere.mode=="IND") or (critere.mode=="SUBJ") or (critere.mode=="OPT"))) return true
        // on traite le cas ou l'inflexion est au temps FUT2 ou AOR2 (voix PASS, mode IND/OPT) et que le stem 9 est vide.
        if ((tmp.stem9=="") and ((critere.temps=="FUT2") or (critere.temps=="AOR2")) and (critere.voix=="PASS") and ((critere.mode=="IND") or (critere.mode=="OPT"))) return true
        // Any other combination gives false, for example AOR1 PASS or passive SUBJ.
        return false
    }
}

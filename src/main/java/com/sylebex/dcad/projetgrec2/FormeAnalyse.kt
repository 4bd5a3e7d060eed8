package com.sylebex.dcad.projetgrec2

//Class pour la décomposition d'une forme de mot (stem + désinence + éventuelle modification)
data class FormeAnalyse(
    var formeBeta: String = "", //forme dans l'encodage beta
    var formeSimple: String = "",
    var formeModifiee: String = "",
    var formeUnicode: String = "", //forme en unicode
    var stem: String = "", //radical
    var desinence: String = "", //désinence
    var modif: String = "",
    var suffixe: String = "" //suffixe
)

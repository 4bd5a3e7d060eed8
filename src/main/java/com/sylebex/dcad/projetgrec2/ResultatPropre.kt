/*
 * Pairs an EntreeGrec with a list of Inflexion values that starts empty.
 */
package com.sylebex.dcad.projetgrec2

data class ResultatPropre(
    var entree : EntreeGrec = EntreeGrec(),
    var inflexions : MutableList<Inflexion> = mutableListOf()

)

/*
 * Mutable record of a Greek verb's identifiers and principal-part stems, filled field by field.
 * copie gives a duplicate that can be changed without touching the original.
 */
package com.sylebex.dcad.projetgrec2

class VerbeGrec() {
    var id = 0
    var numString = ""
    var mot = ""
    var motsimple = ""
    var motGR = ""
    var stemPres = ""
    var stemFut = ""
    var stemAorist1 = ""
    var stemAorist2 = ""
    var stemPerfect1 = ""
    var stemPerfect2 = ""
    var stemPerfectMiddle = ""
    var stemPassive1 = ""
    var stemPassive2 = ""
    var stemVariantes = mutableListOf<String>()
    var stemAoristeInd: String = ""
    fun copie(): VerbeGrec {
        var verbe2 = VerbeGrec()
        verbe2.id = this.id
        verbe2.numString = this.numString
        verbe2.motsimple = this.motsimple
        verbe2.mot = this.mot
        verbe2.motGR = this.motGR
        verbe2.stemPres = this.stemPres
        verbe2.stemFut = this.stemFut
        verbe2.stemAorist1 = this.stemAorist1
        verbe2.stemAorist2 = this.stemAorist2
        verbe2.stemPerfect1 = this.stemPerfect1
        verbe2.stemPerfect2 = this.stemPerfect2
        verbe2.stemPerfectMiddle = this.stemPerfectMiddle
        verbe2.stemPassive1 = this.stemPassive1
        verbe2.stemPassive2 = this.stemPassive2
        verbe2.stemAoristeInd = this.stemAoristeInd
        // A fresh list keeps later adds or removals of variants on the copy from changing this
        // verb. The strings themselves are immutable and can be shared.
        verbe2.stemVariantes = mutableListOf<String>()
        for (st in stemVariantes) {
            verbe2.stemVariantes.add(st)
        }
        return verbe2
    }

}

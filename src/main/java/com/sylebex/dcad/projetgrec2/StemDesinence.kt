/*
 * Holds a word split into stem, ending and suffix, converted in place from beta code to Unicode
 * Greek by toUnicode. isVide ignores the suffix.
 */
package com.sylebex.dcad.projetgrec2

data class StemDesinence(var stem: String = "", var desinence: String = "", var suffixe: String = "") {
    fun toUnicode() {
        // un s suivi d'autre chose ne doit pas devenir un sigma final
        if (stem.endsWith("s") && desinence != "") {
            // The letter is added before conversion and the last character dropped after it. This
            // assumes the added letter converts to exactly one character.
            stem = Grec_Utiles.convertBeta2Unicode(stem + "a")
            stem = stem.substring(0, stem.length - 1)
        } else stem = Grec_Utiles.convertBeta2Unicode(stem)
        if (desinence.endsWith("s") && suffixe != "") {
            desinence = Grec_Utiles.convertBeta2Unicode(desinence + "a")
            desinence = desinence.substring(0, desinence.length - 1)
        } else desinence = Grec_Utiles.convertBeta2Unicode(desinence)
        suffixe = Grec_Utiles.convertBeta2Unicode(suffixe)
    }

    fun isVide(): Boolean {
        if (stem != "") return false
        if (desinence != "") return false
        return true
    }
}

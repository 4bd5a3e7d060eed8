/*
 * Builds the HTML definition of an entry from the Liddell text (main base) and the first Bailly
 * text (user base). A dictionary is kept only when both entree.dico and ordreDics name it, and
 * ordreDics sets the order.
 */
package com.sylebex.dcad.projetgrec2

import android.util.Log

class TrouveDef {
    fun trouveDefEntree(
        dbaseGrec: DB_BaseGrec,
        dbaseUser: BaseDict_User,
        entree: EntreeGrec,
        ordreDics: String
    ): String {

        var strDef = ""
        var strLid = ""
        var strBml = ""

        Log.d(ActivitePrincipale.TAG, "ordreDics : $ordreDics")

        if (entree.dico.contains("L")) {
            if (ordreDics.contains("L")) {
                val ldEntree = dbaseGrec.getDefLiddellPourEntree(entree)

                strLid = enteteDict("L")

                strLid += Grec_Utiles.metEnFormeDef(ldEntree.def)

            }
        }

        if (entree.dico.contains("B")) {
            if (ordreDics.contains("B")) {
                val bmlEntree = dbaseUser.getDefBailly(entree)
                var bml = ""
                // Only the first Bailly match is used. With none, the header is still output with
                // an empty body.
                if (bmlEntree.size > 0) bml = bmlEntree[0].def
                strBml = enteteDict("B") + bml + "</p>"
            }
        }
        var sep = ""
        // The separator is used only when both parts are non-empty.
        if (strLid.isNotEmpty() && strBml.isNotEmpty()) sep = "<BR>"
        strDef = sep

        if (entree.dico == "LB") {
            if (ordreDics == "LB") {
                // Example: dico "LB" with ordreDics "LB" gives Liddell, "<BR><BR>", then Bailly.
                // Any other ordreDics value leaves strDef as sep.
                strDef = strLid + sep + "<BR>" + strBml
            }
            if (ordreDics == "BL") {
                strDef = strBml + sep + strLid
            }
            if (ordreDics == "L") {
                strDef = strLid
            }
            if (ordreDics == "B") {
                strDef = strBml
            }
        } else {
            // Example: dico "L" with ordreDics "B" leaves strLid empty, so the result is "".
            if (entree.dico == "L") strDef = strLid
            if (entree.dico == "B") strDef = strBml
        }
        return strDef
    }

    fun enteteDict(dict: String): String {
        return StyleHtml().enteteDict(dict) + "<BR><BR>"
    }
}

/*
 * Builds HTML fragments as strings for a table of Greek inflections: table, body and row tags,
 * header cells spanning four columns, and rows of one label cell plus three number cells. No state
 * is kept between calls. Callers join the fragments in order and must pair each opening fragment
 * with its closing one.
 */
package com.sylebex.dcad.projetgrec2

//-------------------------------------------------------------------------------
//    Classe MorceauxHtml
//-------------------------------------------------------------------------------
class MorceauxHtml {
    /*Cette classe produit une série de morceaux de pages en html, utilisés
     pour produire le mot grec dans divers formats*/

    //fabrique de sections en html
    fun petitEnteteMot(mot : String): String {
        // The word is placed in bold inside a paragraph with class sectionEnTeteMot, inserted as
        // given without escaping.
        var section = "<p class=\"sectionEnTeteMot\"><b>$mot</b>"
        section += "</p>"
        return section
    }

    /**
     * The span of four matches the label column plus the singular, dual and plural columns from
     * colonnesTitresNombres.
     */
    fun titreRowGenre(genre : String): String{
        return "<th colspan=\"4\">$genre</th>\n"
    }

    fun titreRowTemps(temps : String): String{
        return "<th colspan=\"4\">$temps</th>\n"
    }

    fun titreRowMode(mode : String): String{
        return "<th class = \"mode\" colspan=\"4\">$mode</th>\n"
    }

    fun titreRowVoix(voix : String): String{
        return "<th class = \"voix\" colspan=\"4\">$voix</th>\n"
    }

    /**
     * Each number cell joins casHtml, genre and S, D or P: casHtml "NOM" with genre "M" gives
     * "NOMMS", "NOMMD" and "NOMMP".
     */
    fun colonnesCasGenreNombres(cas : String, casHtml : String, genre : String): String{
        var section = "<td>$cas</td>"
        section += "<td>$casHtml"+"$genre"+"S</td>\n"
        section += "<td>$casHtml"+"$genre"+"D</td>\n"
        section += "<td>$casHtml"+"$genre"+"P</td>\n"
        return section
    }

    fun colonnesPersonneNombres(mode : String, temps :String, personne : String): String{
        var section = "<td>$personne</td>"
        section += "<td>$mode"+"$temps"+"$personne"+"S</td>\n"
        section += "<td>$mode"+"$temps"+"$personne"+"D</td>\n"
        section += "<td>$mode"+"$temps"+"$personne"+"P</td>\n"
        return section
    }

    /**
     * A single cell spans all four columns and holds mode and temps joined, with no person or
     * number.
     */
    fun colonnesInfinitif(mode : String, temps : String): String{
        return "<td colspan=\"4\">$mode"+"$temps"+"</td>\n"
    }

    fun colonnesTitresNombres(): String{
        return "<td>    </td>\n"+
                "<td>&nbsp;Sing.&nbsp;</td>\n"+
                "<td>&nbsp;Dual&nbsp;</td>\n"+
                "<td>&nbsp;Plur.&nbsp;</td>\n"
    }

    fun debutBodyTableauHtml(): String{
        return "<tbody>\n"
    }

    fun debutRowTableau(): String{
        return "<tr class = \"petit\">\n"
    }

    fun debutRowVideTableau(): String{
        return "<tr class = \"bord\">\n"
    }

    fun debutTableauHtml(): String{
        return "<table class =\"tableauFlex\" align=\"center\">\n"
    }

    fun finBodyTableauHtml(): String{
        return "</tbody>\n"
    }

    /**
     * Unlike the other fragments, this one has no trailing newline.
     */
    fun finRowTableau(): String{
        return "</tr>"
    }

    fun finTableauHtml(): String{
        return "</table>\n"
    }

    fun ligneTableauVideHtml(): String{
        return "<tr class = \"bord\"></tr>\n"
    }
}

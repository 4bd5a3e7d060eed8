/*
 * Builds CSS stylesheets as HTML strings, sized to the device screen, and offers helpers that
 * measure the window and convert between pixels and dp. A caller typically gets the width in dp
 * from largeurFenetre and a base size from policeBase, then calls one of the styleHtml* builders.
 * Each builder except styleHtmlTextesAuteurs first calls adaptePolicesAEcran, which overwrites the
 * shared size fields, and then concatenates rules that read those fields. The size fields stay 0
 * until adaptePolicesAEcran has run, and each builder call resets them for later calls.
 * styleNomDictHtml reads them directly, so it is only called after that step.
 */
package com.sylebex.dcad.projetgrec2

import android.app.Activity
import android.graphics.Point
import android.util.DisplayMetrics
import android.util.Log

/**
 * Holds the font name, colours and mutable font sizes that every stylesheet builder reads; one
 * instance carries the sizes from its most recent adaptePolicesAEcran call.
 */
class StyleHtml() {

    /**
     * Log tag used by largeurFenetre; styleHtml logs under the literal tag "StyleHtml" instead.
     */
    var TAG: String = "GREC StyleHTML"

    /**
     * Inserted into most font-family rules, sometimes bare and sometimes inside double quotes. The
     * grammar page uses Helvetica instead.
     */
    var nomPolice : String = "Times New Roman"
    /**
     * Base size in px. This field and the three below are written only by adaptePolicesAEcran.
     * Example: width 400 dp and base 16 give 16, 20, 22 and 21.
     */
    var taillePolicePetitInt : Int = 0
    var taillePetitsBoutons : Int = 0
    var tailleGrandsBoutons : Int = 0
    var tailleAssezGrande: Int =0

    var couleurLiens : String = "#3300CC"
    /**
     * Text colour written into the color: property of most text classes.
     */
    var couleurTxt : String = "#000000"
    var bleuFonce : String = "#0000AA"

    /**
     * Multiplies by the display density. Example: 10 dp at density 2.0 gives 20 px.
     */
    fun dp2pixel(dp : Float,act: Activity): Float {
        val d : Float = act.getResources().getDisplayMetrics().density
        return dp * d
    }

    /**
     * Divides pixels by density, the inverse of dp2pixel. Example: 720 px at density 2.0 gives 360
     * dp. conversionHauteur_enDP uses the same formula.
     */
    fun conversionLargeur_enDP (wid: Float, act: Activity): Float {
        val d: Float = act.getResources().getDisplayMetrics().density
        return wid / d
    }
    fun conversionHauteur_enDP (hauteur: Float, act: Activity): Float {
        val d: Float = act.getResources().getDisplayMetrics().density

        return hauteur / d
    }
    /**
     * Display.getSize fills the Point with the window size in raw pixels; x is the width.
     * hauteurFenetrePixels reads y the same way.
     */
    fun largeurFenetrePixels(act:Activity): Float {

        val point = Point();
        act.getWindowManager().getDefaultDisplay().getSize(point)
        return point.x.toFloat()

    }

    fun hauteurFenetrePixels(act:Activity): Float {

        val point = Point();
        act.getWindowManager().getDefaultDisplay().getSize(point)
        return point.y.toFloat()

    }

    /**
     * Returns the width in dp from DisplayMetrics (widthPixels / density), for example 1080 px at
     * density 3.0 gives 360 dp. The getSize pixel values and the dp height are only written to the
     * log for comparison.
     */
    fun largeurFenetre(act: Activity): Float {
        val w : Float
        var h : Float

        val point = Point();
        act.getWindowManager().getDefaultDisplay().getSize(point)
        val x = point.x
        val y = point . y
        Log.d(TAG,"meth1 fenetre : w " + x + " - h " + y)

        val met : DisplayMetrics = act.resources.displayMetrics
        w = met.widthPixels / met.density
        h = met.heightPixels / met.density
        Log.d(TAG,"meth2 fenetre : w " + w + " - h " + h)

        return w

    }
    /**
     * Returns heightPixels / density from DisplayMetrics, so the result is in dp like
     * largeurFenetre. Example: 1920 px at density 3.0 gives 640 dp.
     */
    fun hauteurFenetre(act: Activity): Float {
        var h : Float

        val point = Point();
        act.getWindowManager().getDefaultDisplay().getSize(point)
        val y = point . y

        val met : DisplayMetrics = act.resources.displayMetrics
        h = met.heightPixels / met.density

        return h
    }



    /**
     * Reads the boolean resource is_tablet; Android picks its value from the resource set that
     * matches the current configuration.
     */
    fun verifieEcranEstTablette(act:Activity): Boolean {
        return act.resources.getBoolean(R.bool.is_tablet)
    }



    /**
     * True only when the string resource taille_ecran equals exactly "tablette800". Any other
     * value, including an empty string, gives false.
     */
    fun verifieEcranEstLargeTablette(act:Activity): Boolean {
        val valEcran: String = act.resources.getString(R.string.taille_ecran)
        if (valEcran == "tablette800") return true
        else return false

    }

    /**
     * Boolean resource read the same way as is_tablet, chosen by the active resource
     * configuration.
     */
    fun verifieEcranInferieur400dp(act:Activity): Boolean {
        return act.resources.getBoolean(R.bool.is_inferieur400dp)
    }

    /**
     * Picks the base font size from the dp width: above 600 gives 18, above 380 up to 600 gives
     * 16, and 380 or less gives 14. Examples: exactly 600 gives 16, exactly 380 gives 14, 360
     * gives 14.
     */
    fun policeBase(act: Activity): Int {
        val policeRef : Int
        val largEcran = largeurFenetre(act)
        when {
            largEcran > 600f -> policeRef = 18
            largEcran> 380f && largEcran <= 600f -> policeRef= 16
            else -> policeRef = 14

        }
        return policeRef
    }

    /**
     * The two when blocks split at 350 dp and cannot both match. Widths of 350 or more add 6/5/4
     * for large buttons, fairly large text and small buttons; narrower widths add 4/3/2. Example:
     * base 14 at 360 dp gives 20/19/18, and at 340 dp gives 18/17/16. A NaN width matches neither
     * branch, so all four fields keep their previous values. The base size is copied unchanged in
     * both branches.
     */
    fun adaptePolicesAEcran(largEcran : Float, policeRef : Int) {

        when {
            largEcran >= 350f -> {
                taillePolicePetitInt  = policeRef
                tailleGrandsBoutons=policeRef+6
                tailleAssezGrande=policeRef+5
                taillePetitsBoutons = policeRef+4
            }
        }
        when {
            largEcran < 350f -> {
                taillePolicePetitInt  = policeRef
                tailleGrandsBoutons=policeRef+4
                tailleAssezGrande=policeRef+3
                taillePetitsBoutons = policeRef+2
            }
        }

    }

    /**
     * Returns "Bailly" only for the exact code "B"; any other code, including an empty one, gives
     * "Liddell and Scott". The span carries class nomDict, which styleNomDictHtml styles.
     */
    fun enteteDict(dict:String) : String {
        var titreDic="Liddell and Scott"
        if (dict== "B") titreDic="Bailly"
        return "<b><span class =\"nomDict\">"+titreDic+"</span></b>"
    }
    /**
     * The font size comes from the field tailleAssezGrande, not from the argument, so the rule
     * depends on the last adaptePolicesAEcran call.
     */
    fun styleNomDictHtml(policePetit:Int) : String {
        var style: String
        style =".nomDict { font-family: " +nomPolice + "; font-size: " + tailleAssezGrande+"px;text-decoration: underline;" +
                "color:" + couleurTxt + "} "
        return style
    }

    /**
     * Fixed indent levels for definition paragraphs: .zero removes vertical spacing, and .s2 to
     * .s5 indent by 20, 50, 80 and 100 px. No values depend on the screen.
     */
    fun styleParagraphesDefLiddell() : String {
        var style = ".zero {margin-top:0px;padding-top:0px;margin-bottom:0px;padding-bottom:0px;} "
        style = style + "\n.s1 {margin-top:0px;padding-top:0px;text-align:justify;} "

        style = style +  ".s2 {padding-left:20px;text-align:justify;} "

        style = style +  ".s3 {padding-left:50px;text-align:justify;} "

        style = style +  ".s4 {padding-left:80px;text-align:justify;} "
        style = style +  ".s5 {padding-left:100px;text-align:justify;} "
        return style
    }

    /**
     * Full stylesheet for definition and conjugation pages. It resizes the shared fields first,
     * then every size below derives from them. Example: width 400, base 16 gives titreTableau 20
     * px, sectionDef and div 18 px, motRecherche 21 px, boutonConjDef 22 px, th.mode 20 px and
     * th.voix 23 px.
     */
    fun styleHtml(largEcran:Float, policePetit:Int): String {
        var style: String
        adaptePolicesAEcran(largEcran, policePetit)
        style = "<head> <meta charset=\"UTF-8\"> <meta name=\"viewport\" content=\"width=device-width\"> </head> " +
                "<style type=\"text/css\"> "
        // The universal rule turns off the WebKit long-press callout and text selection on every
        // element.
        style = style + "*{-webkit-touch-callout: none; -webkit-user-select: none; } .titreTableau { font-family:" +
                "" +nomPolice + "; font-size: " + taillePetitsBoutons + """px; text-decoration: none; line-height:30px;"""
        style = style + "color:" +
                couleurTxt + """;} """
        style = style + ".cache {display:none} "
        // Light cyan background for the highlight class.
        style = style + ".highlight {background-color :#BFF9FD} "
        style = style + ".sectionDef { text-align:justify; font-family:" +
                "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px;"
        style = style + "color:" + couleurTxt + """} """

        style = style + ".sectionEnTeteMot { text-align:center; font-family:" +
                "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px;"
        style = style + "color:" + couleurTxt + """} """
        style = style + ".motRecherche { font-family:" +
                "" + nomPolice + "; font-size: " + tailleAssezGrande + "px; font-weight:bold; "
        style = style + "color:" + couleurTxt + """} """
        style = style + ".terme { font-family:" +
                "" + nomPolice + "; font-weight:bold; color:" + couleurTxt + """} """
        style = style + ".motsLatinsTrouves { font-family:" +
                "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px; font-weight:bold; "
        style = style + "color:" + couleurTxt + """} """
        style = style + ".motGrec {color:#0000AA; }"
        // Navigation bar, list and item rules give inline tabs with a fixed 30 px line height plus
        // 5 px padding above and below.
        style = style + ".navig { display :inline; width:100% ; margin:0px; padding:0px;border-bottom:1px solid black; } "
        style = style + "ul { display :inline;list-style-type: none; margin:0px; padding:0px;  width:100%; } "
        style = style + "li {line-height : 30px;height : 30px;padding-bottom : 5px;padding-top:5px}"

        style = style + ".voix {margin:auto;text-align:center;} "

        // bouton double def conjugaison
        style = style + ".boutonVoix {font-size: " + taillePetitsBoutons +
                "px ; border:1px solid black ;"
        style = style + "text-decoration: none; color:" + couleurTxt
        style = style + """ ; border-radius:5px; text-align:center;font-family:""" +
                "" + nomPolice + """} """
        // Four half-width inline-block tabs. The 1G/1D pair has a black top border and a white
        // bottom border, and the 2G/2D pair has a black bottom border. The -1px margins overlap
        // neighbouring borders so that adjacent edges draw as one line.
        style = style + ".conjdef1G {display:inline-block; width:50% ;text-align:center;margin:-1px ;" +
                """ border-top:1px solid black; border-bottom:1px solid white;""" +
                " background-color :#FFFFFF ;padding:0px;font-family:" +
                "" + nomPolice + "} "
        style = style + ".conjdef2D {display:inline-block; width:50% ;text-align:center; border-left:1px solid black;" +
                """border-bottom:1px solid black;""" + " ;padding:0px;" +
                " background-color :#FFFFFF ;font-family:" +
                "" + nomPolice + "} "
        style = style + ".conjdef2G {display:inline-block; width:50% ;text-align:center;margin-left:-1px; " +
                """ border-bottom:1px solid black;""" + " background-color :#FFFFFF ;padding:0px;font-family:" +
                "" + nomPolice + "} "
        style = style + ".conjdef1D {display:inline-block; width:50% ;text-align:center; border-left:1px solid black;" +
                """border-bottom:1px solid white;""" + " border-top:1px solid black;margin:-1px ;padding:0px;" +
                " background-color :#FFFFFF ;font-family:" +
                "" + nomPolice + "} "
        // Conjugation buttons use the large-button size, base plus 6 or plus 4 depending on width.
        style = style + ".boutonConjDef {font-size: " + tailleGrandsBoutons +
                "px; text-decoration: none; font-family:" +
                "" + nomPolice + "} "

        // Appended after adaptePolicesAEcran, so nomDict uses the tailleAssezGrande just computed.
        style = style + styleNomDictHtml(taillePolicePetitInt)
        style = style + "div {font-family: \"" + nomPolice + """"; font-size: """ + (taillePolicePetitInt + 2) + "px;} "
        style = style + styleParagraphesDefLiddell()

        style = style + ".paragraphe {text-align:justify; margin-left:20px; margin-right:20px;} "

        style = style + ".entreeDic { font-family: " +
                "" + nomPolice + "; font-size: " + taillePetitsBoutons+ "px; " +
                "text-decoration: none; font-weight:bold;} "

        style = style + ".entreeDicTabula { font-family: " +
                "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px; " +
                "text-decoration: none; font-weight:bold;} "
        style = style + ".termCoul {color:#CC3333; } "
        style = style + ".formestrouvees {margin-left:5px; text-align:left; font-family: " +
                "" +nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px;} "
        style = style + ".chiffreblanc {color:#FFFFFF;} "
        style = style + "p {text-align:justify;} "
        Log.d("StyleHtml", "tableauFlex displayblock ?????")

        // Conjugation tables: collapsed borders, 2 px gray cell borders, and the bord class
        // removes borders from chosen cells and rows.
        style = style + ".tableauFlex { color:" + couleurTxt + "; text-align:center; border-collapse:collapse; "
        style += "font-family: " + nomPolice + "; "
        style = style + "font-size: " + (taillePolicePetitInt + 2) + "px;} "
        style = style + "td,th {border:2px solid gray ; } "
        style = style + "td.bord {border:none; } "
        style = style + "tr.bord {border:none; } "
        style = style + "th.bord {border:none; } "
        // Header sizes are fixed offsets from the base: mode headers add 4 px and voice headers
        // add 7 px, whatever the width.
        style = style + "th.mode {border:none; font-family: " + nomPolice + "; font-size: "
        style += "" + (taillePolicePetitInt + 4) + "px; " +
                """text-decoration: none; font-weight:bold;} """
        style = style + "th.voix {border:none; font-family: " + nomPolice + "; font-size: "
        style += "" + (taillePolicePetitInt + 7) + "px; " +
                """text-decoration: none; font-weight:bold;} """
        style = style + "a {text-decoration: none;} "
        style = style + """hr {width : 75%; border:none;height:2px; background-color: black;} """
        style = style + "</style>"
        return style
    }


    /**
     * Stylesheet for search results. It shares many rules with styleHtml but uses defanalyse tabs
     * and adds .petit. Example: width 340, base 14 gives sectionDef 16 px, motRecherche 17 px,
     * entreeDic and .petit 16 px, and boutondefanalyse 18 px.
     */
    fun styleHtmlRecherche(largEcran:Float, policePetit:Int): String {
        var style: String
        adaptePolicesAEcran(largEcran, policePetit)
        style = "<head> <meta charset=\"UTF-8\"> <meta name=\"viewport\" content=\"width=device-width\"> </head> " +
                "<style type=\"text/css\"> "
        style = style + "*{-webkit-touch-callout: none; -webkit-user-select: none; } "
        style  = style + ".cache {display:none} "
        style = style + ".sectionDef { text-align:justify; font-family:" +
                "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px;"
        style = style + "color:" + couleurTxt +"""} """

        style = style + ".sectionEnTeteMot { text-align:center; font-family: " +
                "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px;"
        style = style + "color:" + couleurTxt + """} """
        style = style + ".motRecherche { font-family: " +
                "" + nomPolice + "; font-size: " + tailleAssezGrande + "px; font-weight:bold; "
        style = style + "color:" + couleurTxt + """} """
        style = style + ".motGrec {color:#0000AA; }"
        style = style + ".navig { display :inline; width:100% ; margin:0px; padding:0px;border-bottom:1px solid black; } "
        style = style + "ul { display :inline;list-style-type: none; margin:0px; padding:0px;  width:100%; } "
        style = style + "li {line-height : 30px;height : 30px;padding-bottom : 5px;padding-top:5px} "
        // Same two-pair tab layout as the conjdef classes in styleHtml. The 2D/2G rules also reset
        // the margin to 0 before any side margin.
        style = style + ".defanalyse1G {display:inline-block; width:50% ;text-align:center;margin:-1px ;" +
                """ border-top:1px solid black; border-bottom:1px solid white;""" +
                " background-color :#FFFFFF ;padding:0px;font-family: " +
                "" + nomPolice + ";} "
        style = style + ".defanalyse2D {display:inline-block; width:50% ;text-align:center;"+
                " border-left:1px solid black;border-bottom:1px solid black;" +
                " margin:0px ;padding:0px; background-color :#FFFFFF ;font-family: " +
                "" + nomPolice + ";} "
        style = style + ".defanalyse2G {display:inline-block; width:50% ;text-align:center;"+
                "margin:0px ;margin-left:-1px; " + " border-bottom:1px solid black;" +
                " background-color :#FFFFFF ;padding:0px;font-family: " +
                "" + nomPolice + ";} "
        style = style + ".defanalyse1D {display:inline-block; width:50% ;text-align:center;"+
                " border-left:1px solid black;border-bottom:1px solid white;" +" border-top:1px solid black;" +
                "margin:-1px ;padding:0px; background-color :#FFFFFF ;font-family: " +
                "" + nomPolice + ";} "
        // Analysis buttons take the large-button size and the text colour.
        style = style + ".boutondefanalyse {font-size: " + tailleGrandsBoutons +
                "px; text-decoration: none; color:" + couleurTxt + ";} "

        style = style + styleNomDictHtml(taillePolicePetitInt)

        style = style + styleParagraphesDefLiddell()

        style = style + ".paragraphe {text-align:justify; margin-left:20px; margin-right:20px;} "

        style = style + ".entreeDic { font-family: " +
                "" + nomPolice + "; font-size: " + taillePetitsBoutons+ "px; " +
                "text-decoration: none; font-weight:bold;} "

        style = style + ".entreeDicTabula { font-family: " +
                "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px; " +
                "text-decoration: none; font-weight:bold;} "
        style = style + ".termCoul {color:#CC3333; } "
        style = style + ".formestrouvees {margin-left:5px; text-align:left; font-family: " +
                "" +nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px;} "

        style = style + ".petit { font-family: " +
                "" + nomPolice + "; font-size: " + taillePetitsBoutons+ "px; " +
                "text-decoration: none; line-height:20px; color:" + couleurTxt + "} "

        style = style + "a {text-decoration: none;} "
        style = style + "</style>"
        return style
    }


    /**
     * The viewport width is the Float's text form, so 360 dp becomes "width=360.0". Most sizes
     * here are fixed offsets from the base (motRecherche +5, entreeDic +4, others +2). Only the
     * nomDict rule changes with the width, through tailleAssezGrande.
     */
    fun styleHtmlRechercheDsTexte(largEcran:Float, policePetit:Int): String {
        var style: String

        adaptePolicesAEcran(largEcran, policePetit)
        // Unlike styleHtml, the viewport is pinned to the given width instead of device-width.
        style = "<head> <meta charset=\"UTF-8\"> <meta name=\"viewport\" content=\"width="+largEcran.toString()+
                "\"> </head> "
        style = style+"<style type=\"text/css\"> "
        style  = style + "*{-webkit-touch-callout: none; -webkit-user-select: none; }"
        style = style + ".sectionDef { text-align:left; font-family:" +
                "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px; "
        style = style + "text-decoration: none;  color:" + couleurTxt +"""} """

        style = style + ".sectionEnTeteMot { text-align:center; font-family:" + "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px;"
        style = style + "color:" + couleurTxt + """} """
        style = style + ".motRecherche { font-family:" +
                "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 5) + "px; font-weight:bold; "
        style = style + "color:" + couleurTxt + """} """
        style = style + ".motGrec {color:#0000AA; }"

        // Appended after adaptePolicesAEcran in this method, so tailleAssezGrande matches the
        // width passed in.
        style = style + styleNomDictHtml(taillePolicePetitInt)
        style = style + styleParagraphesDefLiddell()

        style = style + ".entreeDic { font-family:" + "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 4) + "px; "
        style = style + "text-decoration: none; font-weight:bold;} "

        style = style + ".entreeDicTabula { font-family:" + "" + nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px; "
        style = style + "text-decoration: none; font-weight:bold;} "
        style = style + ".termCoul {color:#CC3333; } "
        style = style + ".formestrouvees {margin-left:5px; text-align:left; font-family:" + "" +nomPolice + "; font-size: " + (taillePolicePetitInt + 2) + "px;} "

        style = style + "p {text-align:justify;} "
        style = style + "a {text-decoration: none;} "
        style = style + "</style>"
        return style
    }

    /**
     * Grammar page stylesheet with Helvetica instead of nomPolice. It reads only
     * taillePolicePetitInt, which equals policePetit for any integer width, so the width changes
     * only the viewport. The call still overwrites the shared fields for later callers. Example:
     * base 16 gives h1 20 px down to h4 17 px, and tabmat1 to tabmat4 match the same steps.
     */
    fun styleHtmlGrammaire (largEcran:Int, policePetit:Int): String {
        var style: String
        adaptePolicesAEcran(largEcran.toFloat(), policePetit)
        style = "<head> <meta charset=\"UTF-8\"> <meta name=\"viewport\" content=\"width="+largEcran+"\"> </head> "
        style = style+"<style type=\"text/css\"> "
        style  = style + "*{-webkit-touch-callout: none; -webkit-user-select: none; }"
        style = style + ".petit { font-family: \"Helvetica\"; font-size: " + taillePolicePetitInt
        style =style + "px; text-decoration: none; text-align:justify; line-height:20px; color:" + couleurTxt + "} "
        style = style + "h1 {font-family: \"Helvetica\" ;font-size:" + (taillePolicePetitInt + 4) + "px}"
        style = style + "h2 {font-family: \"Helvetica\" ;font-size:" + (taillePolicePetitInt + 3) + "px}"
        style = style + "h3 { font-family: \"Helvetica\" ; font-size:" + (taillePolicePetitInt + 2) + "px}"
        style = style + "h4 {font-family: \"Helvetica\" ; font-size:" + (taillePolicePetitInt + 1) + "px}"
        style = style + ".tabmat1 { color:#0000FF; font-size:" + (taillePolicePetitInt + 4) + "px}"

        style = style + ".tabmat2 {color:#0000FF; font-size:" + (taillePolicePetitInt + 3) + "px}"

        style = style + ".tabmat3 {color:#0000FF; font-size:" + (taillePolicePetitInt + 2) + "px}"

        style = style + ".tabmat4 {color:#0000FF; font-size:" + (taillePolicePetitInt + 1) + "px}"

        style = style + ".tabmat5 {margin-left:30px; font-size:" + (taillePolicePetitInt) + "px}"

        // Grammar tables and titles use a fixed black colour, not couleurTxt.
        style = style + ".titreTableau { font-family: \"Helvetica\"; text-decoration: none; line-height:30px;" + " color:" + "#000000" + "; font-size:" + (taillePolicePetitInt + 2) + "px}"
        style = style + ".terme { font-family: \"Helvetica\"; text-decoration: none;color:#000000 ;font-size:" + (taillePolicePetitInt + 5) + "px}"
        style = style + ".tableauFlex { font-family: \"Helvetica\"; display:block ; color:" + couleurTxt + "; text-align:left; border-collapse:collapse ;font-size:" + (taillePolicePetitInt) + "px}"
        style = style + ".tableauNorm {border:1px solid gray ; border-collapse:collapse } "
        style = style + ".tableauNorm td,th {border:1px solid gray ; border-collapse:collapse }"
        style = style + ".to {border-left:1px solid black}"
        // Border helper classes: tmilieu draws a left border with 2 px side padding; tinvisible
        // keeps the same padding with a hidden border so that columns stay aligned.
        style = style + ".tmilieu {border-left:1px solid black; padding-left: 2px; padding-right:2px;}"
        style = style + ".tinvisible {border-left:1px hidden;  padding-left: 2px; padding-right:2px;}"
        style = style + ".tp {border-top:1px solid black}"
        style = style + ".tb {border-bottom:1px solid black}"
        style = style + ".td {border-right:1px solid black}"
        style = style + ".metValeurLettre {color:#CC3333; }"
        style = style + ".motrouge {color:#CC3333; }"
        style = style + ".motbleu {color:#0000FF; }"
        style = style + ".motvert {color:#229954; }"
        style = style + ".motGrec {color:#0000AA; }"

        style = style + ".terminaison{color:#AA1111;}"
        // Fixed button at the bottom: 40% wide starting at 30% from the left, so it is centred
        // horizontally.
        style = style + ".retoursommaire { border-radius:8px; text-align: center;position: fixed ;" + "width: 40% ;height:20px; left:30% ; bottom:2px; border:1px solid gray; background-color:#EEEFFF}"
        style = style + "a {text-decoration: none;} "
        style = style + "a:visited{color:#0000FF;} "
        style = style + "p {text-align:center;} "
        style = style + "</style>"
        return style
    }

    /**
     * Author texts stylesheet. It never calls adaptePolicesAEcran and never reads largEcran;
     * policePetit is used directly as the size of .marge, section and p. The output opens with a
     * doctype and an html tag, and the viewport meta has no content.
     */
    fun styleHtmlTextesAuteurs(largEcran:Float, policePetit:Int): String {
        var style: String

        style = "<!DOCTYPE html>" + "<html><head> <meta charset=\"UTF-8\"> <meta name=\"viewport\" > </head> " + "<style type=\"text/css\"> "
        style = style + ".paragraphe {font-family: \""+nomPolice + """";text-align:justify; margin-left:20px; margin-right:20px;} """

        style = style + ".marge {font-family: \""+nomPolice + """";font-size:""" + policePetit + "px; text-align:left; color:blue;} "
        // Verse markers render at 1 px.
        style=style+ ".verset {font-size:1px} "
        style=style+".corpsTexte {margin-top:30px;}"
        style = style + ".motGrec {color:#0000AA; }"
        style = style + ".termCoul {color:#CC3333; } "
        // Indents here use margins of 10, 20 and 30 px, unlike the padding-based .s2 to .s4 in
        // styleParagraphesDefLiddell.
        style = style + ".s2 {margin-left:10px; } "

        style = style + ".s3 {margin-left:20px; } "

        style = style + ".s4 {margin-left:30px; } "

        style = style + "a {text-decoration: none;color:blue;margin-left:5px;margin-right:5px;} "
        style = style + "section {font-family: \""+nomPolice + """";text-align:justify;font-size: """ + (policePetit) + "px;} "
        style = style + "p {text-align:left;font-family: \""+nomPolice + """";font-size: """ + (policePetit) + "px} "
        style = style + ".cache {display:none}"
        style = style + "</style> "

        return style
    }

    /**
     * Help page stylesheet. The sizes depend only on policePetit because taillePolicePetitInt
     * always equals it. Example: base 14 gives .petit 14 px, .soustitre 18 px, and .soussoustitre
     * and letter tables 16 px.
     */
    fun styleHtmlAide(largEcran:Int, policePetit:Int): String {
        var style: String

        adaptePolicesAEcran(largEcran.toFloat(), policePetit)
        style = "<!DOCTYPE html> <head> <meta charset=\"UTF-8\"> <meta name=\"viewport\" content=\"width=" + largEcran + "\"> </head> "
        style = style + "<style type=\"text/css\"> "
        style = style + ".petit { font-family: \""+nomPolice + """"; font-size: """
        style =style + "" + taillePolicePetitInt + "px; text-decoration: none; text-align:justify;text-justify: distribute; line-height:20px; color:" + couleurTxt + "} "
        style = style + ".soustitre {font-family: \""+nomPolice + """"; font-weight:bold; font-size: """
        style = style + (taillePolicePetitInt + 4) + "px; } "
        style = style + ".soussoustitre {font-family: \""+nomPolice + """";font-weight:bold; font-size: """
        style = style + (taillePolicePetitInt + 2) + "px; } "
        style = style + ".metValeurLettre {color:#CC3333; }"
        style = style + ".metvaleur {color:#5555DD;}"
        style = style + ".tableauLettres {  color:" + couleurTxt + "; text-align:center; border-collapse:collapse; "
        style = style + "font-size: " + (taillePolicePetitInt + 2) + "px;} "
        style = style + "td,th {border:2px solid gray ; } "
        style = style + "td.bord {border:none; } "
        style = style + ".nomlivre {color:#0000BB; }"
        // Text in the invis class is drawn in white.
        style = style + ".invis{color:#FFFFFF}"
        style = style + "p {text-align:justify; } "
        style = style + "a {text-decoration: none;} "
        style = style + "</style>"
        return style
    }

    fun ajouteFontGaramont(): String {
        return "@font-face {font-family:eb_garamond;" + """src: url(file:///android_res/font/eb_garamond.ttf) }"""
    }

}

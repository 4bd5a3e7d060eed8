/*
 * Builds the HTML pages shown for Greek word entries: headers with definitions, declension and
 * conjugation tables, form-analysis results and full-text-search hits. Each public builder starts
 * from a stylesheet produced by StyleHtml, opens a body, and appends fragments built from data
 * that Flexions, FlexionsLemmatas and Analyses2 return, then closes the body and returns one
 * string. Fragments carry placeholder tokens such as defX, declX, <CONJDEF>, <CUSTOMDEF> and case,
 * gender and number keys, and later string replacements turn these into numbered ids and actual
 * forms, so the order of replacements matters. HTML skeletons and scripts come from app assets,
 * and GestionSettings decides whether tables and analyses are produced at all.
 */
package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.util.Log
import java.io.IOException
import java.util.Date

/**
 * Holds lookup helpers built once from the given Context and shared by every page builder below,
 * so one instance can produce many pages in turn.
 */
class PresenteVues2(val context: Context) {

    /**
     * Supplies entry lookup, definitions and the older flat flexion lists, plus the case, number
     * and gender key lists that the decline*Html template fillers iterate over to build
     * placeholder names.
     */
    val flexions = Flexions(context)
    val analyse = Analyses2(context)
    /**
     * Read only by declineEntree(EntreeGrec), which uses it to pick the voice. Every other method
     * takes a voice as a parameter or loop variable that shadows this field, so its "ACT" default
     * affects only that overload.
     */
    var voix = "ACT"

    /**
     * Same object as context. It is used for string resources, asset access, GestionFichiers and
     * the extra Analyses2 built in analyseFormeDsTexte.
     */
    val myContext = context
    /**
     * Prefixed to one log message in analyseFormeDsTexte. The other log calls use
     * ActivitePrincipale.TAG.
     */
    val TAG = "Presente Vue"

    /**
     * Produces classified Inflexion lists and the ordered voice, mode, tense, person, gender, case
     * and number lists, plus their display labels, that drive the lemmata table builders.
     */
    val flexionsLemmata = FlexionsLemmatas(context)

    //lemmatas
    fun presenteEntreeLemmatas(entree: EntreeGrec, largeurFenetre: Float, taillePolice: Int): String {
        // Builds one page for all entries matching entree.mot. It gathers every definition into a
        // single block, then, in the complete version only, builds a conjugation or declension
        // table per entry. It wraps both in the header of the first entry and adds the toggle
        // button and script only when the page is long or holds several entries.
        var res = StyleHtml().styleHtml(largeurFenetre, taillePolice) + "<body>"

        // An empty lookup returns an empty string, not an HTML page, so callers must handle ""
        // themselves.
        val listeEntrees = flexions.getListeEntrees(entree.mot)
        if (listeEntrees.isEmpty()) {
            Log.d(ActivitePrincipale.TAG, "rien trouve !!!")
            return ""
        }
        res += scriptJQuery()

        // Set when more than one entry matched. It forces the Definition/Flexion toggle and the
        // small per-entry headings above the tables.
        var plusieurs = false
        if (listeEntrees.size > 1) plusieurs = true

        // A definition longer than this many characters counts as long. For example, with a width
        // of 600 the limit is 500, so a 650-character definition sets longueFlag.
        val taillePage = if (largeurFenetre < 700) 500 else 1000
        val ficSettings = GestionSettings(context)
        val lstOrdreDicts = ficSettings.getOrdreDicts()

        val langue = context.resources.getString(R.string.langue_courante)

        // longueFlag asks for the toggle button and its script. declineFlex records that at least
        // one entry produced a non-empty table. longueFlag is cleared later when declineFlex stays
        // false.
        var longueFlag = false
        var declineFlex = false

        var pos = 0

        // These timestamps only feed the elapsed-time log lines below. They never change the
        // output.
        val dateDebut = Date()
        val timeStamp = dateDebut.time
        Log.d(ActivitePrincipale.TAG, "temps : $timeStamp")

        var resDefinitions = ""

        // Concatenates the definitions in lookup order. pos counts entries so the rule separator
        // goes between entries only: three entries give two separators.
        for (entrSav in listeEntrees) {
            Log.d(ActivitePrincipale.TAG, "PresVue2 - entr in liste : " + entrSav.mot)

            //replace definitions
            val def = flexions.trouveDef(entrSav, lstOrdreDicts)
            val entree = entrSav.copy()
            entree.def = def
            resDefinitions += entree.def

            // Any single long definition, or more than one entry, is enough to request the toggle.
            if (entree.def.length > taillePage || plusieurs)
                longueFlag = true

            pos++
            if (pos < listeEntrees.size)
                resDefinitions += """<hr/><BR/>"""
        }

        //def : "<CUSTOMDEF>"
        //conj : "<CONJDEF>"
        var res2 = ""
        var bouton = ""
        // In the reduced version no tables are built, res2 stays "", declineFlex stays false, and
        // the page holds only the header and definitions.
        if (ficSettings.isVersionComplete()) {
            // The default toggle label uses an empty part of speech, which boutonConjDefHtml shows
            // as "Flexion".
            bouton = boutonConjDefHtml(0, "", langue)
            for (lemEntree in listeEntrees)
            {
                val formesLemmata = flexions.getListeFormesLemmata(lemEntree)

                // When exactly one entry has exactly one form, the button label can follow that
                // form's part of speech, for example Conjugation for "V".
                if (listeEntrees.size ==1 && formesLemmata.size == 1)
                {
                    bouton = boutonConjDefHtml(0, formesLemmata[0].pos, langue)
                }

                val entree = lemEntree.copy()
                // Only the last form's fts, stem20 and mot survive this loop. An empty formesLemmata leaves
                // the copied values.
                for (lemme in formesLemmata)
                {
                    Log.d(ActivitePrincipale.TAG,"PresVue2 - formes lemmatas : " + lemme.mot)
                    entree.fts = lemme.fts
                    entree.stem20 = lemme.stem20
                    entree.stem19 = lemme.mot
                }

                val tempsLemmes = Date().time
                Log.d(ActivitePrincipale.TAG, "temps : $tempsLemmes : ${tempsLemmes - timeStamp}")

                // The inflexions are produced from the entry's form data copied in above, then
                // ordered by classeInflexions. The ordered list drives both the part-of-speech
                // choice and the table.
                val inflexions = flexionsLemmata.traiteLemmatas(entree)
                val listeClassee = flexionsLemmata.classeInflexions(entree, inflexions)

                val tempsClasse = Date().time
                Log.d(ActivitePrincipale.TAG, "temps : $tempsClasse : ${tempsClasse - timeStamp}")

                // The entry's part of speech is reset from what its inflexions show. Any N, ADJ or
                // X inflexion makes it "N", and the next loop runs afterwards, so any "V"
                // inflexion wins. A list holding ADJ and V inflexions therefore ends as "V".
                for (inflexion in listeClassee)
                {
                    if (inflexion.pos == "N" ||inflexion.pos == "ADJ" ||inflexion.pos == "X" )
                    {
                        entree.pos = "N" //type floue
                        break
                    }
                }
                for (inflexion in listeClassee)
                {
                    if (inflexion.pos == "V")
                    {
                        entree.pos = "V" //type floue
                        break
                    }
                }
                var ft: String
                var st: String

                // Verbs get a conjugation table and everything else gets a declension table. An
                // empty result leaves declineFlex unchanged, so one entry with a table is enough
                // to show the table area.
                if (entree.pos == "V") {
                    ft = conjugueEntreeLemmata(entree, listeClassee, largeurFenetre, taillePolice, langue)
                    if(ft.isNotEmpty())
                        declineFlex = true
                } else
                {
                    ft = declineEntreeLemmata(entree,  listeClassee, largeurFenetre, taillePolice, langue)
                    if(ft.isNotEmpty())
                        declineFlex = true
                }

                // With several entries, each table gets a small heading built from stem19. Square
                // brackets become parentheses before the beta-code text is converted to Unicode.
                if (listeEntrees.size > 1)
                {
                    val htmlM = MorceauxHtml()
                    st = entree.stem19.replace("]", ")").replace("[", "(")
                    st = Grec_Utiles.convertBeta2Unicode(st)
                    if(ft.isNotEmpty())
                        ft = htmlM.petitEnteteMot(st) + ft
                }
                // Entries whose table came out empty add nothing, not even the spacing.
                if (ft.isNotEmpty())
                    res2 += ft + """<BR><BR><BR>"""
            }
            // Closes the <section id="declX"> opened by enTeteHtml. That section is renamed decl0
            // below, so all tables share one toggled section.
            res2 = """$res2</section>"""
        }
        // Without any table there is nothing to toggle, so no button or script is added even for a
        // long page.
        if (!declineFlex)
            longueFlag = false

        // The header is built from the first entry only. defX and declX become def0 and decl0, and
        // <CUSTOMDEF> receives the concatenated definitions of all entries.
        res = res + "${enTeteHtml(listeEntrees[0], longueFlag).replace("defX", "def0").replace("declX", "decl0").replace("<CUSTOMDEF>", resDefinitions)}"
        if (declineFlex)
            res += """<p class="petit" style="margin-top:20px"></p>""" + res2
        // Every uppercase X in the script text becomes 0, so the script addresses the ids def0,
        // decl0, boutonDef0 and the like. <CONJDEF> is replaced only on this path.
        if (longueFlag) {
            val jsCode = getTextScript("boutonConjDef").replace("X", "0")
            res = res.replace("<CONJDEF>", bouton) + "<script>" + jsCode + "</script>"
        }

        res += "</body>"
        val tempsFin = Date().time
        Log.d(ActivitePrincipale.TAG, "temps : $tempsFin : ${tempsFin - timeStamp}")

        return res
    }

    /**
     * Builds the older multi-entry page. Each entry gets its own header, definition, optional
     * table and script, numbered by position so element ids stay distinct, with rule separators
     * between entries.
     */
    fun presenteEntree(entree: EntreeGrec, largeurFenetre: Float, taillePolice: Int): String {
        var res = StyleHtml().styleHtml(largeurFenetre, taillePolice) + "<body>"

        val listeEntrees = flexions.getListeEntrees(entree.mot)
        if (listeEntrees.isEmpty()) {
            Log.d(ActivitePrincipale.TAG, "rien trouve !!!")
            return ""
        }

        //jquery
        res += scriptJQuery()

        // Empty lists have already returned, so this is true exactly when a single entry matched.
        // It is passed as unique and controls the toggle.
        val premierMotTrouve = listeEntrees.size <= 1
        var entreeSuiv = 0

        for (lEntree in listeEntrees) {
            // entreeSuiv is the entry's index and becomes the numeric suffix in def0, decl0, def1,
            // decl1 and so on.
            res += chargeDefEtFlexionEntree(lEntree, entreeSuiv, largeurFenetre, taillePolice, premierMotTrouve) + """<BR/>"""
            entreeSuiv++

            if (entreeSuiv < listeEntrees.size)
                res += """<hr/><BR/>"""
        }

        res += "</body>"

        return res
    }

    /**
     * Builds one entry's block. The header and definition come first. In the complete version the
     * block then takes an optional toggle button and a conjugation or declension table. It closes
     * the decl section and ends with a script tag that is empty unless the toggle was added.
     */
    fun chargeDefEtFlexionEntree(entree: EntreeGrec, numero: Int, largeurFenetre: Float, taillePolice: Int, unique: Boolean):
            String {
        var res: String

        val taillePage = if (largeurFenetre < 700) 500 else 1000
        val ficSettings = GestionSettings(context)
        val lstOrdreDicts = ficSettings.getOrdreDicts()

        val langue = context.resources.getString(R.string.langue_courante)

        var longueFlag = false

        //def
        val entree2 = entree.copy()
        // The definition found through the stored dictionary order goes on entree2, so the
        // original entry keeps its own def while the header and the length test use the found one.
        entree2.def = flexions.trouveDef(entree, lstOrdreDicts)

        // Replaces the X suffixes with this entry's number so that several blocks on one page
        // address their own sections.
        res = enTeteHtml(entree2, false).replace("DEFINITION", entree2.def).replace("defX", "def$numero")
                .replace("declX", "decl$numero")

        //conj
        var conj = ""
        // In the reduced version this block is skipped, and the result is the header, a closing
        // section and an empty script tag.
        if (ficSettings.isVersionComplete()) {
            // As in presenteEntreeLemmata, each form overwrites the same three fields, so the last
            // form listed supplies fts, stem20 and stem19.
            for (lm in flexions.getListeFormesLemmata(entree))
            {
                entree2.fts = lm.fts
                entree2.stem20 = lm.stem20
                entree2.stem19 = lm.mot
            }
            // A long definition, or a page with several entries, requests the toggle.
            if (entree2.def.length > taillePage || !unique)
                longueFlag = true

            var js = ""
            // When the toggle is wanted, the <CONJDEF> slot gets the numbered button, the script
            // has every X replaced by the number, and conj temporarily holds the spacer paragraph
            // put before the table.
            if (longueFlag) {
                res = res.replace("<CONJDEF>", boutonConjDefHtml(numero, entree2.pos, langue))
                js = getTextScript("boutonConjDef").replace("X", numero.toString())
                conj = """<p class="petit" style="margin-top:20px"></p>"""
            }

            val inflexions = flexionsLemmata.traiteLemmatas(entree2)
            val listeClassee = flexionsLemmata.classeInflexions(entree2, inflexions)

            //stabilise le type pour les entrees floues
            for (inflexion in listeClassee) {
                if (inflexion.pos == "N" || inflexion.pos == "ADJ" || inflexion.pos == "X") {
                    entree2.pos = "N" //type floue
                    break
                }
            }
            // Runs after the N/ADJ/X loop, so a single verb inflexion makes the entry a verb
            // whatever else the list holds.
            for (inflexion in listeClassee) {
                if (inflexion.pos == "V") {
                    entree2.pos = "V" //type floue
                    break
                }
            }

            Log.d(ActivitePrincipale.TAG, "pos ?? ${entree2.pos}")

            // Verb tables carry voice ids ending in X. They are renumbered over the whole block,
            // header included, so each entry's voice toggles stay separate.
            if (entree2.pos == "V") {
                res += conj + conjugueEntreeLemmata(entree2, listeClassee,  largeurFenetre, taillePolice, langue)
                res = res.replace("voixActiveX", "voixActive$numero").replace("voixPassiveX", "voixPassive$numero")
                res = res.replace("boutonVoixActiveX", "boutonVoixActive$numero").replace("boutonVoixPassiveX",
                        "boutonVoixPassive$numero")
            } else
            {
                res += conj + declineEntreeLemmata(entree2, listeClassee, largeurFenetre, taillePolice, langue)
            }

            // conj is reused to carry the script text, which goes into the closing script tag.
            // Without the toggle it is "", so the tag is empty.
            conj = js
        }
        // Closes the decl section that enTeteHtml opened.
        res += "</section>"

        //js
        res += "<script>" + conj + "</script>"

        return res
    }


    /**
     * Builds the result page for a searched form. It shows the form in Unicode, then one
     * definition per result. Results that carry inflexions also get a Definition/Analysis tab
     * pair, a section listing the possible forms and a script to switch tabs.
     */
    fun rechercheHtml(forme: String, resultats: List<ResultatPropre>,
                      largeurFenetre: Float, taillePoliceBase: Int): String {

        val langue = context.resources.getString(R.string.langue_courante)

        var pos = 0
        var defEtAnalyse = false

        var res = StyleHtml().styleHtmlRecherche(largeurFenetre, taillePoliceBase) + "<body>"
        res += scriptJQuery()

        // With no results, this block is skipped, pos stays 0, and only the unsuccessful-search
        // message is shown.
        if (resultats.size > 0) {
            res += "<p  class=\"sectionEnTeteMot\"; style=\"margin-top:10px\">"
            res += "<span class=\"motRecherche\">" + Grec_Utiles.convertBeta2Unicode(forme) + "</span>"
            res += "<BR><BR></p>"

            pos = 0
            for (entree in resultats) {
                if (entree.inflexions.size > 0) {
                    val infl = entree.inflexions[0]
                    Log.d(ActivitePrincipale.TAG, "presenteVues2 - langue : " + langue + " - desinence res : " + infl.afficheDesinence())
                } else {
                    Log.d(ActivitePrincipale.TAG, "presenteVues2 res : 0 ???")
                }

                defEtAnalyse = false

                // The analysis tabs are shown only when the result has at least one inflexion.
                // Results without any show just the definition paragraph.
                if (entree.inflexions.isNotEmpty()) {
                    defEtAnalyse = true
                }

                //bouton
                if (defEtAnalyse) {
                    // Opens the tab bar and a <section id="defN"> that stays open until the
                    // definition paragraph below is added.
                    res += getMorceauBoutonDefAnalyse(pos)
                }

                res += """<p  class="sectionDef"; style="margin-top:10px">"""
                res += "${entree.entree.def}"
                res += "</p>"

                // Closes the definition section and opens <section id="anaN">, which holds the
                // collated forms.
                if (defEtAnalyse) {
                    res += "</section>"
                    res += "<section id=\"ana$pos\">" //anadef
                    if (entree.inflexions.size > 0) {
                        res += "<p  class=\"formestrouvees\"; style=\"margin-top:10px\"> "
                        res = res + "<BR><b>Possible forms</b> :<BR>"
                        res += collationneInflexions(entree, langue)
                        var js = "<script>"
                        // Every X in the tab script becomes the result's index, tying it to the
                        // definitionN, analyseN, defN and anaN ids of this result only.
                        js += getTextScript("boutonDefAnalyse").replace("X", pos.toString())
                        js += "</script>"
                        res = res + js
                        res += " </section>"
                    } else {
                        res += " </section>"
                    }
                }

                res += "<BR><BR> </p>"

                pos++
                if (pos < resultats.size) {
                    res += ""
                }
            }
        }

        // pos is 0 here only when resultats was empty, since every result increments it.
        if (pos == 0) {
            res += "<p  class=\"sectionDef\"; style=\"margin-top:10px\"> "
            res += getMessageSearchUnsuccessful()
        }

        res += "</body>"
        return res
    }

    //regroupe les inflexions de meme desinence, en gardant de preference le dialecte attique ou sans dialecte
    fun collationneInflexions(resPropre: ResultatPropre, langue : String ) : String
    {
        // Removes duplicate inflexions that have the same description text. descriptions holds
        // each distinct description once, and inflexionsRetenues holds, at the same index, the
        // inflexion kept for it. Each output line is the description, followed by the kept
        // inflexion's dialect in parentheses when one is set.
        val descriptions = mutableListOf<String>()
        val inflexionsRetenues = mutableListOf<Inflexion>()

        for (inflexion in resPropre.inflexions)
        {
            val str: String = stringDesinence(resPropre.entree, inflexion, langue)
            // The first inflexion with a new description is kept as is. Later inflexions with the
            // same description may only replace it under the dialect rule below.
            if (!descriptions.contains(str))
            {
                descriptions.add(str)
                inflexionsRetenues.add(inflexion)
            }
            else
            {
                val pos = descriptions.indexOf(str)
                val dialecteRetenu = inflexionsRetenues[pos].dialecte
                val dialecte = inflexion.dialecte
                // Only an attic or dialect-free inflexion can replace the kept one. An attic one
                // already kept is never replaced, and neither is a kept one with no dialect. For
                // example, descriptions equal in "ionic", then "attic", then "" keep "ionic",
                // replace it by "attic", then keep "attic".
                if (dialecte.contains("attic") || dialecte.isEmpty())
                {
                    if (dialecteRetenu.contains("attic"))
                        continue
                    if (dialecteRetenu.isNotEmpty())
                    {
                        inflexionsRetenues[pos] = inflexion
                    }
                }
            }
        }

        var res = ""
        var pos = 0
        for (inflexion in inflexionsRetenues) {
            // descriptions and inflexionsRetenues are parallel, so descriptions[i] is the
            // description of inflexionsRetenues[i].
            var str: String = descriptions[pos++]

            if (inflexion.dialecte.isNotEmpty()) {
                str = "$str(${inflexion.dialecte})"
            }

            res += "$str </BR>"
        }

        return res
    }

    //bouton
    private fun getMorceauBoutonDefAnalyse(numEntree: Int) : String
    {
        // Builds the Definition/Analysis tab bar for result numEntree. The HTML comment between
        // the two list items removes the whitespace between them. The method ends by opening
        // <section id="defN">, which the caller must close.
        var res = ""

        res += """<div class = "navig"><ul><li id = "definition${numEntree}" class = "defanalyse1G">"""
        res += """<span class = "boutondefanalyse" id ="boutonDef${numEntree}">Definition</span></li><!--"""
        res += """--><li id = "analyse${numEntree}" class = "defanalyse2D"><span class = """ +
                """"boutondefanalyse" id ="boutonAnalyse${numEntree}">Analysis</span></li> """
        res += "</ul>"
        res += "</div>  "

        res += """<section id="def${numEntree}">"""

        return res
    }

    /**
     * Builds the compact result view used inside a text. Each result shows its definition and,
     * when it has a part of speech and inflexions, the collated possible forms, with thin rules
     * between results. It has no tabs and no scripts.
     */
    fun rechercheHtmlDsTexte(forme: String, resultats: List<ResultatPropre>,
                             largeurFenetre: Float, taillePoliceBase: Int): String {

        val langue = context.resources.getString(R.string.langue_courante)

        var def = ""
        var pos = 0

        var res = StyleHtml().styleHtmlRechercheDsTexte(largeurFenetre, taillePoliceBase) + "<body>"

        if (resultats.size > 0) {
            pos = 0
            for (entree in resultats) {
                // pos is incremented before the separator test, so the rule goes after every
                // result except the last: two results give one rule.
                pos++
                def = """<p  class="sectionDef"; style="margin-top:0px">"""
                def = def + "${entree.entree.def}"

                // A result with an empty part of speech shows its definition without forms, even
                // when inflexions exist.
                if (entree.entree.pos != "" && (entree.inflexions.size > 0)) {
                    def += """<span  class="formestrouvees"; > """
                    def += "<b>Possibles forms</b> :</br>"
                    def += collationneInflexions(entree, langue)
                    def += "</span> "
                }
                def += "</p>"
                res += def
                if (pos < resultats.size)
                    res += " <hr style=\"height:1px;border-width:0;background-color:gray;width:100%\">  "

            }
        } else {
            // Without results, the message paragraph is opened here and closed by the "</p>" that
            // getMessageSearchUnsuccessful appends.
            res += "<p  class=\"sectionDef\"; style=\"margin-top:2px\"> "
            res += getMessageSearchUnsuccessful()
        }

        res += "</body>"

        return res
    }

    /**
     * analyseFormeBase returns a finished page ending in "</body>" when analysis is not allowed.
     * Otherwise its output only opens the body, the form is analysed without accents through
     * getListeLemmesPourAnalyseSimple, and that partial output is replaced by the page from
     * rechercheHtml.
     */
    fun analyseForme(mot: String, largeurFenetre: Float, taillePolice: Int): String {
        var res = analyseFormeBase(largeurFenetre , taillePolice)
        if (!res.endsWith("</body>")) {
            val formeAnalyse = FormeAnalyse(mot, Grec_Utiles.enleveTsAccents(mot))
            val lstRes = analyse.getListeLemmesPourAnalyseSimple(formeAnalyse)
            res = rechercheHtml(mot, lstRes, largeurFenetre, taillePolice)
            return res
        }

        return res
    }

    /**
     * Gives one of three results. In the reduced version it returns the stylesheet with the
     * refusal message. In the complete version without installed lemmas it returns a bare body
     * with the same message. Otherwise it returns the stylesheet and an open body, which callers
     * detect because it does not end with "</body>".
     */
    fun analyseFormeBase(largeurFenetre: Float, taillePolice: Int) : String
    {
        var res = StyleHtml().styleHtmlRecherche(largeurFenetre, taillePolice) + "<body>"
        val ficSettings = GestionSettings(context)

        if (!ficSettings.isVersionComplete())
        {
            res = res + "<p  class=\"sectionDef\"; style=\"margin-top:2px\"> "
            res = res + getMessageSearchInvalide() + "</body>"
            return res
        }
        if (ficSettings.isVersionComplete() && !ficSettings.aInstalleLemmes())
        {
            // This branch starts again from "<body>", so its page carries no stylesheet.
            res = "<body>"
            res = res + "<p  class=\"sectionDef\"; style=\"margin-top:2px\"> "
            res = res + getMessageSearchInvalide() + "</body>"
        }

        return res
    }

    /**
     * The word arrives in Unicode, is converted to beta code for the analysis, and keeps its
     * Unicode form on formeAnalyse. The results are shown with rechercheHtmlDsTexte.
     */
    fun analyseFormeDsTexte(mot: String, largeurFenetre: Float, taillePolice: Int): String {
        var res = analyseFormeBase(largeurFenetre , taillePolice)
        if (!res.endsWith("</body>")) {
            val motBeta: String
            // A leading "?" is kept as is, and only the rest of the word is converted, so "?" plus
            // the word becomes "?" plus its beta-code form.
            if (mot.startsWith("?")) {
                val motUni = mot.subSequence(1, mot.length)
                motBeta = "?" + Grec_Utiles.convertUnicode2Beta(motUni.toString())
            } else
                motBeta = Grec_Utiles.convertUnicode2Beta(mot)
            val motSansAccents = Grec_Utiles.enleveTsAccents(motBeta)

            Log.d(ActivitePrincipale.TAG, TAG + " analyse : " + motBeta)

            val formeAnalyse = FormeAnalyse(motBeta, motSansAccents)
            formeAnalyse.formeUnicode = mot

            // A fresh Analyses2 is built here, and the fuller getListeLemmesPourAnalyse is called
            // rather than the simple variant used by analyseForme.
            val analyse = Analyses2(myContext)
            val lstRes = analyse.getListeLemmesPourAnalyse(formeAnalyse)

            res = rechercheHtmlDsTexte(mot, lstRes, largeurFenetre, taillePolice)
            return res
        }

        return res
    }

    /**
     * Delegates to Flexions. The langue code 1 is the default when no language is given.
     */
    fun rechercheEntreesFTS(mot: String, langue: Int = 1): List<ResultatFTS> {
        return flexions.rechercheEntreesFTS(mot, langue)

    }

    /**
     * Shows one full-text-search hit. The dictionary header comes first, then the definition with
     * each delimited occurrence of the searched word wrapped in a highlight span.
     */
    fun presenteDefFTS(entree: ResultatFTS, largeurFenetre: Float, taillePolice: Int): String {
        val styleHtml = StyleHtml()
        var res = styleHtml.styleHtml(largeurFenetre, taillePolice) + "<body>"
        val dico = entree.dico
        res = res + styleHtml.enteteDict(dico)
        res = res + "<BR/><BR/>"

        res = res + " <p  class=\"sectionDef\"; style=\"margin-top:10px\"> "
        var def = entree.def
        // Only definitions from the dictionary coded "L" are restructured and reformatted before
        // highlighting.
        if (entree.dico == "L") {
            def = Grec_Utiles.restructureDefLiddell(def)
            def = Grec_Utiles.metEnFormeDef(def)
        }
        // motRecherche is matched literally. Inside the brackets, ";->" and "!-<" are ranges. The
        // first class therefore also takes "<", "=" and ">", and the second takes every character
        // from "!" to "<", digits included. A word at the very start or end of def has no
        // delimiter and is not highlighted.
        val reg = Regex("([ ,\u00A0.;->])" + Regex.escape(entree.motRecherche) + "([ ,.\u00A0;:?!-<])")
        // $1 and $2 put back the delimiters on both sides. The word is inserted through
        // escapeReplacement so that "$" or "\" inside it are kept literally.
        def = def.replace(reg, "$1<span class=\"highlight\">" + Regex.escapeReplacement(entree.motRecherche) + "</span>$2")
        res = res + def + "</p>"
        return res
    }

    private fun presenteDefHtml(entree: EntreeGrec): String {
        // Returns only the def text of the entry found by Flexions, without any page wrapper.
        return flexions.getDefPourEntree(entree).def
    }

    private fun presenteDefEntrees(resEntrees: List<EntreeGrec>, largeurFenetre: Float, taillePolice: Int): String {
        // The definitions for all given entries are fetched as one text and wrapped by
        // presenteDef.
        val listeDefs = flexions.rechercheListeDefs(resEntrees)
        return presenteDef(listeDefs, largeurFenetre, taillePolice)
    }

    private fun presenteDef(texteDef: String, largeurFenetre: Float, taillePolice: Int): String {
        // Wraps ready-made definition text in the text-author stylesheet and a single paragraph.
        var res = StyleHtml().styleHtmlTextesAuteurs(largeurFenetre, taillePolice) + "<body><div><p>"
        res += texteDef
        return res + "</p></div></body>"
    }

    /**
     * Fills the noun template. Forms are read in order, case by case and number by number, and
     * each replaces every "<case><number>" placeholder, padded with non-breaking spaces. An empty
     * list returns "".
     */
    fun declineNomHtml(nomTrouve: EntreeGrec,
                       inflexions: List<String>): String {

        var res = chargeFichiersAssets("VuesHtml", "declNom", "html")

        if (inflexions.isEmpty())
            return ""

        var pos = 0
        for (cas in flexions.listeCasHtml) {
            for (nombre in flexions.listeNombres) {
                var forme = ""
                // When the list is shorter than the grid, the remaining cells get empty padded
                // strings rather than failing.
                if (pos < inflexions.size) forme = inflexions.get(pos)
                res = res.replace("$cas$nombre", "&nbsp;$forme&nbsp;")
                pos++
            }
        }
        return res
    }

    /**
     * Same as the noun filler with gender as the innermost loop. The form for a cell is at index
     * (caseIndex × number count + numberIndex) × gender count + genderIndex, and its placeholder
     * is "<case><gender><number>".
     */
    fun declineAdjHtml(nomTrouve: EntreeGrec,
                       inflexions: List<String>): String {

        var res = chargeFichiersAssets("VuesHtml", "declAdj", "html")

        if (inflexions.isEmpty())
            return ""

        var pos = 0
        for (cas in flexions.listeCasHtml) {
            for (nombre in flexions.listeNombres) {
                for (gen in flexions.listeGenres) {
                    var forme = ""
                    if (pos < inflexions.size) forme = inflexions.get(pos)
                    res = res.replace("$cas$gen$nombre", "&nbsp;$forme&nbsp;")
                    pos++
                }
            }
        }

        return res
    }

    fun declinePronHtml(nomTrouve: EntreeGrec,
                        inflexions: List<String>): String {
        var pers = false

        var res = chargeFichiersAssets("VuesHtml", "declPronom", "html")
        // decl1 equal to 1 selects the personal-pronoun template, whose grid has no gender. Other
        // pronouns use the gendered grid.
        if (nomTrouve.decl1 == 1) {
            res = chargeFichiersAssets("VuesHtml", "declPronomPers", "html")
            pers = true
        }

        if (inflexions.isEmpty())
            return ""

        var pos = 0
        for (cas in flexions.listeCasHtml) {
            for (nombre in flexions.listeNombres) {
                // Personal pronouns use one form per case and number, and skip the gender loop
                // entirely.
                if (pers) {
                    var forme = ""
                    if (pos < inflexions.size) forme = inflexions.get(pos)
                    res = res.replace("$cas$nombre", "&nbsp;$forme&nbsp;")
                    pos++
                    continue
                }
                for (gen in flexions.listeGenres) {
                    var forme = ""
                    if (pos < inflexions.size) forme = inflexions.get(pos)
                    res = res.replace("$cas$gen$nombre", "&nbsp;$forme&nbsp;")
                    pos++
                }
            }
        }

        return res
    }

    fun declineNumHtml(nomTrouve: EntreeGrec,
                       inflexions: List<String>): String {
        var parGenre = false

        var res = chargeFichiersAssets("VuesHtml", "declAdj", "html")
        // decl2 equal to 1 selects the numeral template, whose placeholders are "<case><gender>"
        // with no number. Otherwise the adjective template and its full grid are used.
        if (nomTrouve.decl2 == 1) {
            res = chargeFichiersAssets("VuesHtml", "declNum", "html")
            parGenre = true
        }

        if (inflexions.isEmpty())
            return ""

        var pos = 0
        for (cas in flexions.listeCasHtml) {
            if (parGenre) {
                for (gen in flexions.listeGenres) {
                    var forme = ""
                    if (pos < inflexions.size) forme = inflexions.get(pos)
                    res = res.replace("$cas$gen", "&nbsp;$forme&nbsp;")
                    pos++
                }
            } else {
                for (nombre in flexions.listeNombres) {
                    for (gen in flexions.listeGenres) {
                        var forme = ""
                        if (pos < inflexions.size) forme = inflexions.get(pos)
                        res = res.replace("$cas$gen$nombre", "&nbsp;$forme&nbsp;")
                        pos++
                    }
                }
            }
        }

        return res
    }

    /**
     * Fills the participle template with the same case, number, gender order and index formula as
     * declineAdjHtml.
     */
    fun declineVParHtml(nomTrouve: EntreeGrec,
                        inflexions: List<String>): String {

        var res = chargeFichiersAssets("VuesHtml", "declVPar", "html")

        if (inflexions.isEmpty())
            return ""

        var pos = 0
        for (cas in flexions.listeCasHtml) {
            for (nombre in flexions.listeNombres) {
                for (gen in flexions.listeGenres) {
                    var forme = ""
                    if (pos < inflexions.size) forme = inflexions.get(pos)
                    res = res.replace("$cas$gen$nombre", "&nbsp;$forme&nbsp;")
                    pos++
                }
            }
        }

        return res
    }

    /**
     * Only "PASS" uses the passive template. Any other voice string, including "MID", goes to the
     * active/middle template.
     */
    fun declineVerbeHtml(nomTrouve: EntreeGrec, voix: String, inflexions: List<String>): String {
        if (voix == "PASS")
            return declineVerbeHtml_PASS(nomTrouve, inflexions)
        else
            return declineVerbeHtml_ACT_MID(nomTrouve, voix, inflexions)

    }

    /**
     * Reads the flat form list in a fixed order and uses pos as the running index. Each finite
     * tense takes 8 forms: 3 singular, 2 dual and 3 plural. Each imperative tense takes 6, each
     * infinitive 1, and each participle a full case, number and gender grid. In the finite moods
     * the list must be long enough, because indexing past its end throws.
     */
    fun declineVerbeHtml_ACT_MID(nomTrouve: EntreeGrec, voix: String, inflexions: List<String>): String {

        var pos = 0
        var res = chargeFichiersAssets("VuesHtml", "declVerbACT", "html")

        if (inflexions.isEmpty())
            return ""

        // Template columns for tenses whose stems are empty are hidden before filling.
        res = cacheParties(nomTrouve, res, voix)

        for (temps in flexions.getListeTempsHtml(voix, "indicatif")) {
            var personne = 0
            // personne is incremented inside the index, so the placeholder uses the new value:
            // indexes pos, pos+1 and pos+2 fill "…1S", "…2S" and "…3S".
            while (personne < 3) {
                val forme = "&nbsp;" + inflexions[pos + personne++] + "&nbsp;"
                res = res.replace("indicatif" + temps + "$personne" + "S", forme)
            }
            // The dual starts at 1, so the indexes are pos+3 and pos+4, and after the increment
            // they fill "…2D" and "…3D". No first-person dual is read.
            var personneD = 1
            while (personneD < 3) {
                val forme = "&nbsp;" + inflexions[pos + 2 + personneD++] + "&nbsp;"
                res = res.replace("indicatif" + temps + "$personneD" + "D", forme)
            }
            // Plural forms sit at pos+5 to pos+7 and fill "…1P" to "…3P".
            var personneP = 0
            while (personneP < 3) {
                val forme = "&nbsp;" + inflexions[pos + 5 + personneP++] + "&nbsp;"
                res = res.replace("indicatif" + temps + "$personneP" + "P", forme)
            }
            // Moves past the 3 + 2 + 3 forms of this tense.
            pos = pos + 8
        }

        for (temps in flexions.getListeTempsHtml(voix, "subjonctif")) {
            var forme: String
            var personne = 0
            while (personne < 3) {
                forme = "&nbsp;" + inflexions[pos + personne++] + "&nbsp;"
                res = res.replace("subjonctif" + temps + "$personne" + "S", forme)
            }
            var personneD = 1
            while (personneD < 3) {
                forme = "&nbsp;" + inflexions[pos + 2 + personneD++] + "&nbsp;"
                res = res.replace("subjonctif" + temps + "$personneD" + "D", forme)
            }
            var personneP = 0
            while (personneP < 3) {
                forme = "&nbsp;" + inflexions[pos + 5 + personneP++] + "&nbsp;"
                res = res.replace("subjonctif" + temps + "$personneP" + "P", forme)
            }
            pos = pos + 8
        }

        for (temps in flexions.getListeTempsHtml(voix, "optatif")) {
            var forme: String
            var personne = 0
            while (personne < 3) {
                forme = "&nbsp;" + inflexions[pos + personne++] + "&nbsp;"
                res = res.replace("optatif" + temps + "$personne" + "S", forme)
            }
            var personneD = 1
            while (personneD < 3) {
                forme = "&nbsp;" + inflexions[pos + 2 + personneD++] + "&nbsp;"
                res = res.replace("optatif" + temps + "$personneD" + "D", forme)
            }
            var personneP = 0
            while (personneP < 3) {
                forme = "&nbsp;" + inflexions[pos + 5 + personneP++] + "&nbsp;"
                res = res.replace("optatif" + temps + "$personneP" + "P", forme)
            }
            pos = pos + 8
        }

        for (temps in flexions.getListeTempsHtml(voix, "imperatif")) {
            var forme: String
            var personne = 0
            // The imperative has no first person. Indexes pos and pos+1 fill "…2S" and "…3S",
            // because the placeholder adds 1 to the already-incremented counter.
            while (personne < 2) {
                forme = "&nbsp;" + inflexions[pos + personne++] + "&nbsp;"
                res = res.replace("imperatif" + temps + "${personne + 1}" + "S", forme)
            }
            var personneD = 0
            while (personneD < 2) {
                // Dual forms at pos+2 and pos+3 fill "…2D" and "…3D". Plural forms at pos+4 and
                // pos+5 fill "…2P" and "…3P".
                forme = "&nbsp;" + inflexions[pos + 2 + personneD++] + "&nbsp;"
                res = res.replace("imperatif" + temps + "${personneD + 1}" + "D", forme)
            }
            var personneP = 0
            while (personneP < 2) {
                forme = "&nbsp;" + inflexions[pos + 4 + personneP++] + "&nbsp;"
                res = res.replace("imperatif" + temps + "${personneP + 1}" + "P", forme)
            }
            // Moves past the 2 + 2 + 2 forms of this tense.
            pos = pos + 6
        }

        // One form per infinitive tense, placed in the "infinitif<tense>" slot.
        for (temps in flexions.getListeTempsHtml(voix, "infinitif")) {
            //infinitif
            val infinitif = "&nbsp;" + inflexions[pos] + "&nbsp;"
            res = res.replace("infinitif" + temps, infinitif)
            pos++
        }

        // The whole case, number and gender grid is consumed so that pos stays aligned, but only
        // the nominative singular of each gender is shown. The bounds check leaves missing forms
        // empty here.
        for (temps in flexions.getListeTempsHtml(voix, "participe")) {
            for (cas in flexions.listeCasHtml) {
                for (nombre in flexions.listeNombres) {
                    for (gen in flexions.listeGenres) {
                        var forme = ""
                        if (pos < inflexions.size)
                            forme = inflexions[pos]

                        if (cas == "nominatif" && nombre == "S") {
                            val part = "&nbsp;" + forme + "&nbsp;"
                            val partS = "participe" + temps + gen + nombre
                            res = res.replace(partS, part)
                        }

                        pos++
                    }
                }
            }
        }


        return res
    }

    /**
     * Same layout and index arithmetic as declineVerbeHtml_ACT_MID, applied to the passive
     * template and the passive tense lists.
     */
    fun declineVerbeHtml_PASS(nomTrouve: EntreeGrec, inflexions: List<String>): String {

        var pos = 0
        var res = chargeFichiersAssets("VuesHtml", "declVerbPASS", "html")

        if (inflexions.isEmpty())
            return ""

        // The voice is passed as "PASS", which enables the future-2 and aorist-2 hiding rule in
        // cacheParties.
        res = cacheParties(nomTrouve, res, "PASS")

        for (temps in flexions.getListeTempsHtml("PASS", "indicatif")) {
            var personne = 0
            while (personne < 3) {
                val forme = "&nbsp;" + inflexions.get(pos + personne++) + "&nbsp;"
                res = res.replace("indicatif" + temps + "$personne" + "S", forme)
            }
            var personneD = 1
            while (personneD < 3) {
                val forme = "&nbsp;" + inflexions.get(pos + 2 + personneD++) + "&nbsp;"
                res = res.replace("indicatif" + temps + "$personneD" + "D", forme)
            }
            var personneP = 0
            while (personneP < 3) {
                val forme = "&nbsp;" + inflexions.get(pos + 5 + personneP++) + "&nbsp;"
                res = res.replace("indicatif" + temps + "$personneP" + "P", forme)
            }
            pos = pos + 8
        }

        for (temps in flexions.getListeTempsHtml("PASS", "subjonctif")) {
            var forme: String
            var personne = 0
            while (personne < 3) {
                forme = "&nbsp;" + inflexions.get(pos + personne++) + "&nbsp;"
                res = res.replace("subjonctif" + temps + "$personne" + "S", forme)
            }
            var personneD = 1
            while (personneD < 3) {
                forme = "&nbsp;" + inflexions.get(pos + 2 + personneD++) + "&nbsp;"
                res = res.replace("subjonctif" + temps + "$personneD" + "D", forme)
            }
            var personneP = 0
            while (personneP < 3) {
                forme = "&nbsp;" + inflexions.get(pos + 5 + personneP++) + "&nbsp;"
                res = res.replace("subjonctif" + temps + "$personneP" + "P", forme)
            }
            pos = pos + 8
        }

        for (temps in flexions.getListeTempsHtml("PASS", "optatif")) {
            var forme: String
            var personne = 0
            while (personne < 3) {
                forme = "&nbsp;" + inflexions.get(pos + personne++) + "&nbsp;"
                res = res.replace("optatif" + temps + "$personne" + "S", forme)
            }
            var personneD = 1
            while (personneD < 3) {
                forme = "&nbsp;" + inflexions.get(pos + 2 + personneD++) + "&nbsp;"
                res = res.replace("optatif" + temps + "$personneD" + "D", forme)
            }
            var personneP = 0
            while (personneP < 3) {
                forme = "&nbsp;" + inflexions.get(pos + 5 + personneP++) + "&nbsp;"
                res = res.replace("optatif" + temps + "$personneP" + "P", forme)
            }
            pos = pos + 8
        }

        for (temps in flexions.getListeTempsHtml("PASS", "imperatif")) {
            var forme: String
            var personne = 0
            while (personne < 2) {
                forme = "&nbsp;" + inflexions.get(pos + personne++) + "&nbsp;"
                res = res.replace("imperatif" + temps + "${personne + 1}" + "S", forme)
            }
            var personneD = 0
            while (personneD < 2) {
                forme = "&nbsp;" + inflexions.get(pos + 2 + personneD++) + "&nbsp;"
                res = res.replace("imperatif" + temps + "${personneD + 1}" + "D", forme)
            }
            var personneP = 0
            while (personneP < 2) {
                forme = "&nbsp;" + inflexions.get(pos + 4 + personneP++) + "&nbsp;"
                res = res.replace("imperatif" + temps + "${personneP + 1}" + "P", forme)
            }
            pos = pos + 6
        }

        for (temps in flexions.getListeTempsHtml("PASS", "infinitif")) {
            val infinitif = "&nbsp;" + inflexions.get(pos) + "&nbsp;"
            res = res.replace("infinitif" + temps, infinitif)
            pos++
        }

        for (temps in flexions.getListeTempsHtml("PASS", "participe")) {
            //participe
            for (cas in flexions.listeCasHtml) {
                for (nombre in flexions.listeNombres) {
                    for (gen in flexions.listeGenres) {
                        var forme = ""
                        if (pos < inflexions.size)
                            forme = inflexions[pos]

                        if (cas == "nominatif" && nombre == "S") {
                            val part = "&nbsp;" + forme + "&nbsp;"
                            val partS = "participe" + temps + gen + nombre
                            res = res.replace(partS, part)
                        }

                        pos++
                    }
                }
            }
        }

        return res
    }

    //cache les colonnes des temps dont le stem est absent
    fun cacheParties(nomTrouve: EntreeGrec, texte: String, voix: String): String
    {
        // Hides template parts by changing their class to "cache". Each test looks at one stem,
        // and when it is empty, every mood column of the matching tense group is hidden. Where
        // only one variant of a tense stays visible, the template's "1" suffix is dropped from its
        // title.
        var res1 = texte

        // An empty stem3 hides the aor1 columns.
        if (nomTrouve.stem3.isEmpty()) {
            res1 = res1.replace("class=\"indaor1\"", "class=\"cache\"")
                    .replace("class=\"subjaor1\"", "class=\"cache\"")
                    .replace("class=\"optaor1\"", "class=\"cache\"")
                    .replace("class=\"imperataor1\"", "class=\"cache\"")
                    .replace("class=\"infaor1\"", "class=\"cache\"")
                    .replace("class=\"vparaor1\"", "class=\"cache\"")
        }

        // An empty stem4 hides the aor2 columns and turns "Aorist 1" into "Aorist", since only one
        // aorist remains.
        if (nomTrouve.stem4.isEmpty()) {
            res1 = res1.replace("class=\"indaor2\"", "class=\"cache\"")
                    .replace("class=\"subjaor2\"", "class=\"cache\"")
                    .replace("class=\"optaor2\"", "class=\"cache\"")
                    .replace("class=\"imperataor2\"", "class=\"cache\"")
                    .replace("class=\"infaor2\"", "class=\"cache\"")
                    .replace("class=\"vparaor2\"", "class=\"cache\"")
                    .replace("Aorist 1", "Aorist")
        }

        if (nomTrouve.stem5.isEmpty()) {
            res1 = res1.replace("class=\"indperf1\"", "class=\"cache\"")
                    .replace("class=\"subjperf1\"", "class=\"cache\"")
                    .replace("class=\"optperf1\"", "class=\"cache\"")
                    .replace("class=\"indpluperf1\"", "class=\"cache\"")
                    .replace("class=\"subjpluperf1\"", "class=\"cache\"")
                    .replace("class=\"optpluperf1\"", "class=\"cache\"")
                    .replace("class=\"imperatperf1\"", "class=\"cache\"")
                    .replace("class=\"infperf1\"", "class=\"cache\"")
                    .replace("class=\"vparperf1\"", "class=\"cache\"")
        }

        // perf2 columns are hidden when stem6 is empty or the voice is middle. Replacing "erfect
        // 1" turns both "Perfect 1" and "Pluperfect 1" into titles without the number.
        if (nomTrouve.stem6.isEmpty() || voix == "MID") {
            res1 = res1.replace("class=\"indperf2\"", "class=\"cache\"")
                    .replace("class=\"subjperf2\"", "class=\"cache\"")
                    .replace("class=\"optperf2\"", "class=\"cache\"")
                    .replace("class=\"indpluperf2\"", "class=\"cache\"")
                    .replace("class=\"subjpluperf2\"", "class=\"cache\"")
                    .replace("class=\"optpluperf2\"", "class=\"cache\"")
                    .replace("class=\"imperatperf2\"", "class=\"cache\"")
                    .replace("class=\"infperf2\"", "class=\"cache\"")
                    .replace("class=\"vparperf2\"", "class=\"cache\"")
                    .replace("erfect 1", "erfect")
        }

        // Applies to the passive only. An empty stem9 hides the second future and the second
        // aorist, and strips the "1" from their remaining titles.
        if (nomTrouve.stem9.isEmpty() && voix == "PASS") {
            res1 = res1.replace("class=\"indfut2\"", "class=\"cache\"")
                    .replace("class=\"optfut2\"", "class=\"cache\"")
                    .replace("class=\"imperatfut2\"", "class=\"cache\"")
                    .replace("class=\"inffut2\"", "class=\"cache\"")
                    .replace("class=\"vparfut2\"", "class=\"cache\"")
                    .replace("class=\"indaor2\"", "class=\"cache\"")
                    .replace("class=\"subjaor2\"", "class=\"cache\"")
                    .replace("class=\"optaor2\"", "class=\"cache\"")
                    .replace("class=\"imperataor2\"", "class=\"cache\"")
                    .replace("class=\"infaor2\"", "class=\"cache\"")
                    .replace("class=\"vparaor2\"", "class=\"cache\"")
                    .replace("Aorist 1", "Aorist")
                    .replace("Future 1", "Future")
        }

        return res1
    }

    /**
     * Builds one table per voice that has any form. Within it, a mode row is added only if the
     * mode has forms, and then tense, person and number rows for finite moods, a single row for
     * the infinitive, or gender, case and number rows for participles. Each level is appended only
     * when a form was found below it.
     */
    private fun conjugueEntreeLemmata(entree: EntreeGrec, lstInflexions: List<Inflexion>, largeurFenetre: Float,
                               taillePoliceBase: Int, langue: String = "EN"): String
    {
        if (lstInflexions.isEmpty())
            return ""

        var res = ""
        val htmlM = MorceauxHtml()
        // One Inflexion object serves as the search key. Its fields are set level by level, and
        // values set for an earlier level stay in place until overwritten.
        val inflexion = Inflexion()


        var resMode = ""
        for (voix in flexionsLemmata.listeVoix)
        {
            var resVoix = htmlM.debutTableauHtml() + htmlM.debutBodyTableauHtml()

            inflexion.voix = voix
            resVoix += htmlM.debutRowVideTableau()
            resVoix += htmlM.titreRowVoix(flexionsLemmata.voix2voixHtml(voix, langue))
            resVoix += htmlM.finRowTableau()

            resMode += htmlM.ligneTableauVideHtml()

            // The list is narrowed once per level by voice, mode, tense and so on, so the inner
            // searches scan only matching inflexions.
            val inflexionsVoix = lstInflexions.filter { it.voix == inflexion.voix }

            var voixRemplie = false
            for (mode in flexionsLemmata.listeModesVB)
            {
                inflexion.mode = mode

                // resMode restarts for each mode, and it is added to the voice table only if
                // modeRemplie becomes true.
                resMode = htmlM.debutRowTableau() + htmlM.titreRowMode(flexionsLemmata.mode2modeHtml(mode, langue))
                resMode += htmlM.finRowTableau()

                val inflexionsMode = inflexionsVoix.filter { it.mode == inflexion.mode }

                var modeRemplie = false
                for (temps in flexionsLemmata.listeTemps)
                {
                    inflexion.temps = temps

                    var resTemps = htmlM.debutRowTableau() + htmlM.titreRowTemps(flexionsLemmata.temps2tempsHtml(temps, langue))
                    resTemps += htmlM.finRowTableau()

                    // A mode with no inflexions skips all its tenses at once.
                    if (inflexionsMode.isEmpty())
                        break

                    val inflexionsTemps = inflexionsMode.filter { it.temps == inflexion.temps }

                    // Finite moods are laid out by person and number. Infinitives and participles
                    // are handled in the else branch.
                    if (mode != "INF" && mode != "VPAR") {
                        var resPersonnes = resTemps + htmlM.debutRowTableau()
                        resPersonnes += htmlM.colonnesTitresNombres()
                        resPersonnes += htmlM.finRowTableau()

                        var tempsRemplie = false
                        for (personne in flexionsLemmata.listePersonnes) {
                            inflexion.personne = personne

                            var resPersonne = htmlM.debutRowTableau() + htmlM.colonnesPersonneNombres(mode, temps, personne)

                            var personneRemplie = false
                            for (nombre in flexionsLemmata.listeNombres) {
                                inflexion.nombre = nombre

                                // Searches forms for the key's person and number among this
                                // tense's inflexions, and formats them as span markup.
                                val formes = flexionsLemmata.rechercheStemDesinenceConjugaison(entree,
                                        inflexionsTemps.toList(), inflexion)
                                val st = flexionsLemmata.metLesSpanListe(formes)

                                // One non-empty cell marks the person row, tense, mode and voice
                                // as filled, and this is how empty rows and tables are left out.
                                if (st.isNotEmpty())
                                {
                                    modeRemplie = true
                                    voixRemplie = true
                                    personneRemplie = true
                                    tempsRemplie = true
                                }

                                val st2 = "&nbsp;" + st + "&nbsp;"
                                // The row template holds a "<mode><tense><person><number>"
                                // placeholder for each cell, and each one is replaced by the
                                // padded forms.
                                resPersonne = resPersonne.replace(mode + temps + personne + nombre, st2)
                            }

                            resPersonne += htmlM.finRowTableau()
                            if (personneRemplie)
                                resPersonnes += resPersonne
                        }
                        if (tempsRemplie)
                            resMode += resPersonnes
                    } else {
                        if (mode == "INF") {
                            val inf = flexionsLemmata.rechercheStemDesinenceConjugaison(entree,
                                    inflexionsTemps.toList(), inflexion)

                            val resInf = htmlM.debutRowTableau() + htmlM.colonnesInfinitif(mode, temps)
                            val st2 = flexionsLemmata.metLesSpanListe(inf)

                            var infRemplie = false
                            if (st2.isNotEmpty()) {
                                infRemplie = true
                            }
                            if (infRemplie) {
                                modeRemplie = true
                                voixRemplie = true
                            }

                            // Several infinitives come as a comma-separated list and are shown one
                            // per line.
                            val casHtml = "&nbsp;" + st2.replace(", ", ",<BR>") + "&nbsp;"
                            val ligneInf = resInf.replace(mode + temps, casHtml) + htmlM.finRowTableau()

                            if (infRemplie)
                                resTemps += ligneInf
                            if (infRemplie)
                                resMode += resTemps
                        }
                        // Participles are shown per gender, with a case by number grid for each
                        // gender. Empty gender blocks and case rows are left out.
                        if (mode == "VPAR")
                        {
                            var vparRemplie = false
                            for (genre in flexionsLemmata.listeGenres)
                            {
                                inflexion.genre = genre

                                if (inflexionsTemps.toList().isEmpty())
                                    break

                                var resGenre = htmlM.debutRowTableau() +
                                        htmlM.titreRowGenre(flexionsLemmata.genre2genreHtml(genre, langue))
                                resGenre += htmlM.finRowTableau()
                                resGenre += htmlM.debutRowTableau()
                                resGenre += htmlM.colonnesTitresNombres()
                                resGenre += htmlM.finRowTableau()

                                val inflexionsGenre = inflexionsTemps.filter { it.genre == inflexion.genre }

                                var genreRemplie = false
                                for (cas in flexionsLemmata.listeCas)
                                {
                                    inflexion.cas = cas
                                    val casHtml = flexionsLemmata.cas2casHtml(cas)

                                    var resCas = htmlM.debutRowTableau() + htmlM.colonnesCasGenreNombres(cas, casHtml, genre)

                                    // With no inflexions for this gender, the case loop stops
                                    // before adding any row.
                                    if (inflexionsGenre.toList().isEmpty())
                                        break

                                    val inflexionsCas = inflexionsGenre.filter { it.cas == inflexion.cas }

                                    var nombreRemplie = false
                                    for (nombre in flexionsLemmata.listeNombres)
                                    {
                                        inflexion.nombre = nombre

                                        if (inflexionsCas.toList().isEmpty())
                                            break

                                        val inflexionsNombre = inflexionsCas.filter { it.nombre == inflexion.nombre }

                                        val formes = flexionsLemmata.rechercheStemDesinenceDeclinaison(entree,
                                                inflexionsNombre.toList(), inflexion)
                                        val st = flexionsLemmata.metLesSpanListe(formes)

                                        if (st.isNotEmpty())
                                        {
                                            modeRemplie = true
                                            genreRemplie = true
                                            vparRemplie = true
                                            nombreRemplie = true
                                        }

                                        // As with infinitives, several forms in one cell are split
                                        // onto separate lines.
                                        val st2 = "&nbsp;" + st.replace(", ", ",<BR>") + "&nbsp;"
                                        resCas = resCas.replace(casHtml + genre + nombre, st2)
                                    }

                                    resCas += htmlM.finRowTableau()
                                    if (nombreRemplie)
                                        resGenre += resCas
                                }
                                if (genreRemplie)
                                    resTemps += resGenre
                            }
                            if (vparRemplie)
                                resMode += resTemps
                        }
                    }
                }

                if (modeRemplie)
                    resVoix += resMode
            }

            // The closing spacer row and the table end tags are added only for voices that have
            // content, so empty voices produce no markup at all.
            if (voixRemplie) {
                resVoix += htmlM.debutRowVideTableau()
                resVoix += htmlM.titreRowMode("&nbsp;")
                resVoix += htmlM.finRowTableau()
                resVoix += htmlM.finBodyTableauHtml()
                resVoix += htmlM.finTableauHtml()
                res += resVoix
            }
        }

        return res
    }

    /**
     * Builds one declension table per mode in listeModesADJ. A table has a header row for each
     * gender, then a row for each case, with a cell for each number. Case rows, gender blocks and
     * whole tables are kept only when at least one of their cells has forms.
     */
    private fun declineEntreeLemmata(entree: EntreeGrec, lstInflexions: List<Inflexion>, largeurFenetre: Float,
                              taillePoliceBase: Int, langue: String = "EN"): String
    {
        if (lstInflexions.isEmpty())
            return ""

        val htmlM = MorceauxHtml()
        val inflexion = Inflexion()

        var res = ""

        for (mode in flexionsLemmata.listeModesADJ)
        {
            var res2 = ""
            res2 += htmlM.debutTableauHtml()
            res2 += htmlM.debutBodyTableauHtml()

            inflexion.mode = mode

            res2 += htmlM.debutRowTableau()
            val modeLong = flexionsLemmata.mode2modeHtml(mode, langue)
            // When a mode has no label, the header row is still added, but without a title.
            if (modeLong.isNotEmpty()) {
                res2 += htmlM.titreRowMode(modeLong)
            }
            res2 += htmlM.finRowTableau()
            var resMode = res2
            var modeRemplie = false

            for (genre in flexionsLemmata.listeGenres)
            {
                inflexion.genre = genre
                var res3 = htmlM.debutRowTableau()
                res3 += htmlM.titreRowGenre(flexionsLemmata.genre2genreHtml(genre, langue))
                res3 += htmlM.finRowTableau()
                res3 += htmlM.debutRowTableau()
                res3 += htmlM.colonnesTitresNombres()
                res3 += htmlM.finRowTableau()

                var resPourGenre = false

                for (cas in flexionsLemmata.listeCas)
                {
                    inflexion.cas = cas
                    val casHtml = flexionsLemmata.cas2casHtml(cas, langue)

                    var res4 = htmlM.debutRowTableau()
                    res4 += htmlM.colonnesCasGenreNombres(cas, casHtml, genre)

                    var resNbre = false
                    for (nombre in flexionsLemmata.listeNombres)
                    {
                        inflexion.nombre = nombre

                        // Unlike the conjugation builder, the whole inflexion list is passed, and
                        // the search relies only on the mode, gender, case and number set on the
                        // key.
                        val formes = flexionsLemmata.rechercheStemDesinenceDeclinaison(entree, lstInflexions, inflexion)
                        val st = flexionsLemmata.metLesSpanListe(formes)

                        if (st.isNotEmpty())
                        {
                            modeRemplie = true
                            resNbre = true
                            resPourGenre = true
                        }

                        val st2 = "&nbsp;" + st + "&nbsp;"
                        // The row template names each cell "<case label><gender><number>", and the
                        // label comes from cas2casHtml.
                        res4 = res4.replace(casHtml + genre + nombre, st2)
                    }
                    res4 += htmlM.finRowTableau()
                    if (resNbre)
                    {
                        res3 += res4
                    }
                }
                if (resPourGenre)
                    resMode += res3

            }
            // A mode without any form adds nothing, not even its header row.
            if (modeRemplie)
            {
                resMode += htmlM.finBodyTableauHtml()
                resMode += htmlM.finTableauHtml()
                res += resMode
            }
        }

        return res

    }

    /**
     * Builds the older three-voice verb view: active, middle and passive tables from flat form
     * lists, each in a div whose id still ends in X for the caller to renumber.
     */
    private fun conjugueEntree(nomTrouve: EntreeGrec, numSuiv: Int, largeurFenetre: Float, taillePolice: Int): String {

        var res: String

        getTextScript("boutonVoix").replace("X", "$numSuiv")
        val verbe = flexions.rechercheFlexionsVerbe(nomTrouve, "ACT")
        res = ""

        res = res +
                "</BR><div class=\"voix\"><VOIX></div>" +
                "<div class=\"voix\"><span class=\"titreTableau\"><b>ACTIVE VOICE</b></span></div>" +
                "<div id=\"voixActiveX\">" +
                declineVerbeHtml(nomTrouve, "ACT", verbe) +
                "</div>"

        val verbeM = flexions.rechercheFlexionsVerbe(nomTrouve, "MID")
        res = res + "<div class=\"voix\"><span class=\"titreTableau\"><b>MIDDLE VOICE</b></span></div>"
        res = res + "<div id=\"voixMiddleX\">" + declineVerbeHtml(nomTrouve, "MID", verbeM) + "</div>"

        val verbeP = flexions.rechercheFlexionsVerbe(nomTrouve, "PASS")
        res = res + "<br><br><div class=\"voix\"><span class=\"titreTableau\"><b>PASSIVE VOICE</b></span></div>"
        res = res + "<div id=\"voixPassiveX\">" + declineVerbeHtml(nomTrouve, "PASS", verbeP) + "</div>"

        return res
    }

    /**
     * Chooses the flat-list filler by part of speech. Only N, ADJ, NUM, PRON and VPAR produce
     * output, and VPAR uses the adjective template. Any other part of speech returns "".
     */
    private fun declineEntree(nomTrouve: EntreeGrec, largeurFenetre: Float, taillePoliceBase: Int): String {
        var res = ""

        if (nomTrouve.pos == "N") {
            val inflexions = flexions.rechercheFlexionsNom(nomTrouve)
            res = declineNomHtml(nomTrouve, inflexions)
        }

        if (nomTrouve.pos == "ADJ") {
            val inflexions = flexions.rechercheFlexionsAdjectifs(nomTrouve)
            res = declineAdjHtml(nomTrouve, inflexions)
        }

        if (nomTrouve.pos == "NUM") {
            val inflexions = flexions.rechercheFlexionsNumeraux(nomTrouve)
            res = declineNumHtml(nomTrouve, inflexions)
        }

        if (nomTrouve.pos == "PRON") {
            val inflexions = flexions.rechercheFlexionsPronoms(nomTrouve)
            res = declinePronHtml(nomTrouve, inflexions)
        }

        if (nomTrouve.pos == "VPAR") {
            val inflexions = flexions.rechercheFlexionsVPar(nomTrouve)
            res = declineAdjHtml(nomTrouve, inflexions)
        }

        return res
    }

    /**
     * Like the other overload, but verbs are included, conjugated in the voice held by the voix
     * field.
     */
    private fun declineEntree(nomTrouve: EntreeGrec): String {
        var res = ""

        if (nomTrouve.pos == "V") {
            val verbe = flexions.rechercheFlexionsVerbe(nomTrouve, voix)
            res += declineVerbeHtml(nomTrouve, voix, verbe)
        }

        if (nomTrouve.pos == "N") {
            val inflexions = flexions.rechercheFlexionsNom(nomTrouve)
            res += declineNomHtml(nomTrouve, inflexions)
        }

        if (nomTrouve.pos == "ADJ") {
            val inflexions = flexions.rechercheFlexionsAdjectifs(nomTrouve)
            res += declineAdjHtml(nomTrouve, inflexions)
        }

        if (nomTrouve.pos == "NUM") {
            val inflexions = flexions.rechercheFlexionsNumeraux(nomTrouve)
            res += declineNumHtml(nomTrouve, inflexions)
        }

        if (nomTrouve.pos == "PRON") {
            val inflexions = flexions.rechercheFlexionsPronoms(nomTrouve)
            res += declinePronHtml(nomTrouve, inflexions)
        }

        if (nomTrouve.pos == "VPAR") {
            val inflexions = flexions.rechercheFlexionsVPar(nomTrouve)
            res += declineAdjHtml(nomTrouve, inflexions)
        }

        return res
    }

    /**
     * Builds the header line for the word. Each known part of speech gets its own layout, with
     * gender, type or inflection group added after the part of speech. An unknown part of speech
     * falls through to the generic form.
     */
    fun enteteMot(motTrouve: EntreeGrec): String {
        var res: String
        val motBoucle = motTrouve.metEnFormeMot()

        // Only a noun sets res here, and every other part of speech starts from "". Each later
        // test overwrites res for its own case.
        if (motTrouve.pos == "N") {
            res =   "<span class=\"motRecherche\">" + motBoucle.mot + "</span>" +
                    " : " + motBoucle.pos + " " + motBoucle.genre

            if (motTrouve.donneGroupeFlex().isNotEmpty())
                res += " (" + motTrouve.donneGroupeFlex() + ")"
        } else
            res = ""

        if (motTrouve.pos == "V") {
            res = "<span class=\"motRecherche\">" + motBoucle.mot + "</span>" +
                    " : " + motBoucle.pos + " " + motBoucle.type

            if (motTrouve.donneGroupeFlex().isNotEmpty())
                res += " (" + motTrouve.donneGroupeFlex() + ")"
        }

        if (motTrouve.pos == "ADJ") {
            res = "<span class=\"motRecherche\">" + motBoucle.mot + "</span>" +
                    " : " + motBoucle.pos + " " + motBoucle.type

            if (motTrouve.donneGroupeFlex().isNotEmpty())
                res += " (" + motTrouve.donneGroupeFlex() + ")"
        }

        if (motTrouve.pos == "VPAR") {
            res = "<span class=\"motRecherche\">" + motBoucle.mot + "</span>" +
                    " : " + motBoucle.pos + " " + motBoucle.type
        }

        if (motTrouve.pos == "NUM") {
            res = "<span class=\"motRecherche\">" + motBoucle.mot + "</span>" +
                    " : " + motBoucle.pos + " " + motBoucle.type
        }

        // For pronouns the type is written before the part of speech, which is the reverse of the
        // other cases.
        if (motTrouve.pos == "PRON") {
            res = "<span class=\"motRecherche\">" + motBoucle.mot + "</span>" +
                    " : " + motBoucle.type + " " + motBoucle.pos
        }

        if (motTrouve.pos == "ADV") {
            res = "<span class=\"motRecherche\">" + motBoucle.mot + "</span>" +
                    " : " + motBoucle.pos
        }

        if (motTrouve.pos == "PREP") {
            res = "<span class=\"motRecherche\">" + motBoucle.mot + "</span>" +
                    " : " + motBoucle.pos + " - " + motBoucle.type
        }

        // The generic form for an unknown part of speech, for example "CONJ", is the word followed
        // by " : CONJ". With an empty part of speech, only the word is shown.
        if (res.isEmpty())
        {
            res = "<span class=\"motRecherche\">" + motBoucle.mot + "</span>"
            if (motBoucle.pos.isNotEmpty())
                res += " : " + motBoucle.pos
        }

        return res
    }

    /**
     * Returns a header template: the word paragraph, a <CONJDEF> slot for the toggle, a definition
     * section with id defX holding <CUSTOMDEF> and the definition, then an unclosed declX section.
     * The caller fills the slots, renumbers X and closes declX.
     */
    fun enTeteHtml(nomTrouve: EntreeGrec, isBouton: Boolean): String {
        var phrase = ""
        var res = ""

        var definition = nomTrouve.def
        var def = "<p  class=\"sectionEnTeteMot\"; style=\"margin-top:10px\"><LEMOT></BR></BR></p><CONJDEF><section id=\"defX\">"
        phrase = "<p  class=\"sectionDef\""
        // With the toggle button present, the definition paragraph gets a top margin.
        if (isBouton)
            phrase += "; style=\"margin-top:10px\">"
        else
            phrase += ">"
        def += phrase
        def += "<CUSTOMDEF>"
        def += "<DEFINITION></p></section>"

        val decl = "<section id=\"declX\">"

        res = res + def + decl

        var strMot = enteteMot(nomTrouve)

        var strCompar = ""
        // Adverbs show the comparative from stem2 and, only when a comparative exists, the
        // superlative from stem3.
        if (nomTrouve.pos == "ADV") {
            if (nomTrouve.stem2 != "") {
                strCompar = "</br> comparative : <span class=\"terme\">" + nomTrouve.stem2 + "</span>"
                if (nomTrouve.stem3 != "") {
                    strCompar = strCompar + " - superlative : <span class=\"terme\">" + nomTrouve.stem3 + "</span>"
                }
            }
            strMot = strMot + strCompar
        }

        res = res.replace("<LEMOT>", strMot)
        // Drops the final "<BR/>" (5 characters), so a definition ending in "<BR/><BR/>" keeps one
        // line break.
        if (definition.endsWith("<BR/><BR/>"))
            definition = definition.substring(0, definition.length-5)
        res = res.replace("<DEFINITION>", definition)

        return res
    }

    /**
     * Builds the Definition/Flexion toggle for entry numero. Labels follow the language ("FR"
     * gives French), and the second label follows the part of speech. Ids definitionN, boutonDefN,
     * conjugaisonN and boutonConjN match what the boutonConjDef script looks for after X is
     * replaced.
     */
    fun boutonConjDefHtml(numero: Int, POS: String, langue: String = "EN"): String {
        var res = ""

        var enDef = "Definition"
        var enConj = "Conjugation"
        var enDec = "Declension"
        if (langue == "FR") {
            enDef = "Définition"
            enConj = "Conjugaison"
            enDec = "Déclinaison"
        }

        // "V" shows the conjugation label. An empty part of speech shows "Flexion" in both
        // languages, and anything else shows the declension label.
        if (POS == "V")
            enDec = enConj
        if (POS == "")
            enDec = "Flexion"

        res = res + "<div class = \"navig\"><ul><li id = \"definition" + "$numero" + "\" class = \"conjdef1G\">"
        res = res + "<span class = \"boutonConjDef\" id =\"boutonDef" + "$numero" + "\">" + enDef + "</span></li><!--"
        res = res + "--><li id = \"conjugaison" + "$numero" + "\" class = \"conjdef2D\">"
        res = res + "<span class = \"boutonConjDef\" id =\"boutonConj" + "$numero" + "\">" + enDec + "</span></li> "

        res = res + "</ul>"
        res = res + "</div>  "

        res = res + "<BR/>"

        return res
    }

    fun getListeEntreesSimples(query: String) : List<EntreeGrec>
    {
        // Delegates the query to Flexions unchanged.
        return flexions.getListeEntreesSimples(query)
    }

    fun metEnFormeMot(mot: String) : String
    {
        // Converts beta-code text to Unicode Greek.
        return Grec_Utiles.convertBeta2Unicode(mot)
    }

    fun stringDesinence(entree: EntreeGrec, des: Inflexion, langue : String): String
    {
        // The language argument is not used. The description comes only from the inflexion's
        // fields.
        return stringDesinenceLemmata(entree, des)
    }

    fun stringDesinenceLemmata(entree: EntreeGrec, des: Inflexion): String
    {
        // Joins the non-empty fields in the order mode, tense, voice, person, case, gender,
        // number, each followed by a space. For example, mode "INF" and voice "ACT" give "INF ACT
        // ". collationneInflexions compares these strings to find duplicates.
        var str = ""
        if (des.mode != "")
            str = des.mode + " "
        if (des.temps != "")
            str = str + des.temps + " "
        if (des.voix != "")
            str = str + des.voix + " "
        if (des.personne != "")
            str = str + des.personne + " "
        if (des.cas != "")
            str = str + des.cas + " "
        if (des.genre != "")
            str = str + des.genre + " "
        if (des.nombre != "")
            str = str + des.nombre + " "

        return str
    }

    fun getMessageSearchUnsuccessful(): String {
        // The trailing "</p>" closes the paragraph that callers open before adding this message.
        return myContext.resources.getString(R.string.msg_search_unsuccessfull) + "</p>"
    }

    fun getMessageSearchInvalide(): String {
        // Also ends with "</p>", for the same paragraph opened by analyseFormeBase.
        return myContext.resources.getString(R.string.msg_search_unsuccessfull_buy) + "</p>"
    }

    //-- fichiers - assets
    fun chargeFichiersAssets(nomDossier: String, nomFichier: String, typeFichier: String): String {

        // Delegates to GestionFichiers, built anew for each call.
        return GestionFichiers(myContext).chargeFichiersAssets(nomDossier, nomFichier, typeFichier)
    }

    /**
     * Reads assets/scripts/<name>.js into a string with a buffer sized by available() and a single
     * read, decoding the bytes as UTF-8. On an IOException the stack trace is printed and "" is
     * returned, so the script tags built from it are empty.
     */
    fun getTextScript(nomScript : String) : String
    {
        var text = ""
        val manager = myContext.assets
        try {
            val `is` = manager.open("scripts/$nomScript.js")
            val buffer = ByteArray(`is`.available())
            `is`.read(buffer)
            `is`.close()
            text = String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {

            e.printStackTrace()
        }

        return text
    }

    //decoupe un long texte en morceaux de 1000 caracteres pour le log
    fun afficheGrosLog(grosLog: String, tag : String)
    {
        // Logs the text in slices of 1000 characters. For example, a length of 2500 gives max 2
        // and the slices 0–1000, 1000–2000 and 2000–2500. When the length is an exact multiple,
        // such as 2000, the last pass logs an empty slice.
        val max = grosLog.length / 1000
        for (i in 0..max) {
            var fin = (i + 1) * 1000
            if (fin > grosLog.length)
                fin = grosLog.length
            val str2 = grosLog.substring(i * 1000, fin)
            Log.d(tag, str2)
        }
    }

    fun enteteDict(dico: String): String
    {
        // Adds one line break after the dictionary header that StyleHtml produces.
        return StyleHtml().enteteDict(dico) + "<BR>"
    }

    fun scriptJQuery() : String
    {
        // Loads the jQuery file bundled in the app's scripts assets. The tab and toggle scripts
        // added after it depend on it.
        return """<script type="text/javascript" src="file:///android_asset/scripts/jquery341.min.js"></script>"""
    }
}

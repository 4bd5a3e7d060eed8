/*
 * Builds the HTML pages for Greek word lookups: a dictionary entry page, with definitions,
 * declension or conjugation tables and tab buttons, and the result pages of a form analysis. For
 * an entry, presenteEntree calls chargeDefEtFlexionEntree once per matching entry. That method
 * combines the enTeteHtml/enteteMot header with conjugueEntree or declineEntree, whose
 * decline*Html helpers fill HTML templates from assets by replacing placeholder strings in order.
 * Placeholders ending in X, in both the HTML and the jQuery scripts read by getTextScript, are
 * renumbered per entry so that each entry's ids stay distinct. For analysis, analyseForme and
 * analyseFormeDsTexte pass sorted results to rechercheHtml or rechercheHtmlDsTexte, which call
 * stringDesinence for each possible form.
 */
package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.util.Log
import java.io.IOException

class PresenteVues(val context: Context) {

    // déclaration de l'objet gérant les flexions
    val flexions = Flexions(context)

    // déclaration de l'objet gérant l'analyse des formes
    val analyse = Analyses(context)

    /**
     * Voice code read only by the one-argument declineEntree; conjugueEntree ignores it and passes
     * "ACT", "MID" and "PASS" itself.
     */
    var voix = "ACT"

    /**
     * The same Context as the constructor argument; it opens assets and settings and builds the
     * helpers created per call (BaseDict_User, Analyses2, GestionFichiers).
     */
    val myContext : Context = context

    /**
     * Only a prefix of the analysis message in analyseFormeDsTexte; that message is logged under
     * ActivitePrincipale.TAG.
     */
    val TAG = "Presente Vue"

    /**
     * Builds the full page for every entry that matches entree.mot, with the header style first,
     * then the jQuery loader, then each entry section. When no entry matches it returns an empty
     * string, not an empty page, so the caller has to handle "".
     */
    fun presenteEntree(entree: EntreeGrec, largeurFenetre: Float, taillePolice: Int): String {
        var html = StyleHtml().styleHtml(largeurFenetre,taillePolice) + "<body>"
        // Only entree.mot drives the lookup; the other fields of the argument are not read here.
        val listeEntrees = flexions.getListeEntrees(entree.mot)
        var nombreEntrees = 0
        if (listeEntrees.isEmpty()) {
            println("rien trouve !!!")
            return ""
        }
        // jQuery is loaded before any entry, because each entry ends with an inline script that
        // runs in page order and needs it already loaded.
        html += "<body>" + scriptJQuery()
        val nb = listeEntrees.size
        // True only when exactly one entry matched; with two or more, every entry whose decl1
        // qualifies gets tabs, whatever the length of its definition.
        val flagUniqueEntree:Boolean = if (nb > 1 ) { false } else { true  }

        for (unEntree in listeEntrees) {
            // nombreEntrees is passed before it is incremented, so the first entry is numbered 0
            // and gets ids def0, decl0, boutonDef0 and so on.
            html += chargeDefEtFlexionEntree(unEntree,nombreEntrees,largeurFenetre,taillePolice, flagUniqueEntree)
            html += "<BR/>"
            nombreEntrees++
            if (nombreEntrees < listeEntrees.size) {
                html +=  "<hr/><BR/>"
            }
        }

        html += "</body>"
        return html
    }

    /**
     * Builds one entry's section. It merges the Liddell-Scott definition with every Bailly
     * definition, decides whether to show Definition/Conjugation tabs, appends the verb or
     * declension tables, and replaces each X placeholder with numero so the section's ids and
     * script match one another.
     */
    fun chargeDefEtFlexionEntree(entree: EntreeGrec, numero: Int,
                                 largeurFenetre: Float, taillePolice: Int, flagUniqueEntree: Boolean) : String
    {
        Log.d(ActivitePrincipale.TAG, "entree trouvee : " + entree.motFull + " - " + entree.pos + " " + entree.type)
        // Above this many characters a definition counts as long: 500 when the window is narrower
        // than 700, 1000 otherwise.
        val seuilTailleDef =  if (largeurFenetre < 700) {500} else {1000}

        var htmlDecl = ""
        var scriptJQ = ""
        val entreeDef = flexions.dbBase.getDefLiddellPourEntree(entree)
        // The Liddell-Scott text is formatted before the Bailly text is added, so the two parts go
        // through different formatters (flexions.metEnFormeDef versus Grec_Utiles.metEnFormeDef).
        entreeDef.def = flexions.metEnFormeDef(entreeDef.def)
        val listeEntreesBailly  = BaseDict_User(myContext).getDefBailly(entree)
        var texteBailly = ""
        // Each Bailly definition gets two line breaks after it. An empty list leaves texteBailly
        // empty, yet "<BR><BR>" is still appended to the definition below.
        for (entreeBailly in listeEntreesBailly) {
            texteBailly += entreeBailly.def + "<BR><BR>"
        }
        texteBailly = Grec_Utiles.metEnFormeDef(texteBailly)
        entreeDef.def += "<BR><BR>" + texteBailly
        // This length counts the merged HTML, tags included, not just the visible text.
        val tailleDef = entreeDef.def.length
        var flagEnphase = false
        // boutons définition / flexion seulement si decl1 est entre 1 et 8
        if ( (entreeDef.decl1 != 0)  && (entreeDef.decl1 < 9) ) {
            // Example: a window 600 wide gives a threshold of 500; a single entry with decl1 3 and
            // an 800-character definition gets tabs, but with a 400-character definition it gets
            // none. Several entries always give tabs. A decl1 of 0 or of 9 and above never does,
            // while a negative decl1 passes the first test.
            if ( (tailleDef > seuilTailleDef) || flagUniqueEntree == false  ) {
                flagEnphase = true
            }
        }
        // enTeteHtml returns a header that still holds the placeholders defX, declX and <CONJDEF>;
        // the next lines fill them.
        val htmlDefGen = enTeteHtml(entreeDef,flagEnphase)
        var htmlDef = htmlDefGen.replace("DEFINITION", entreeDef.def)
        // Entry 2, for example, gets ids "def2" and "decl2", the same ids its boutonConjDef script
        // targets once X has been replaced.
        htmlDef = htmlDef.replace("defX", "def" + numero.toString())
        htmlDef = htmlDef.replace("declX", "decl" + numero.toString())
        if (flagEnphase) {
            var texteB = boutonConjDefHtml(numero,entreeDef.pos)
            // The tab bar takes the place of <CONJDEF>, so it sits between the word heading and
            // the definition section; without tabs the placeholder is left as it is.
            htmlDef = htmlDef.replace("<CONJDEF>", texteB)
            val scriptJQGen = getTextScript("boutonConjDef")
            // Every uppercase X in the script file becomes the entry number, so the script
            // template must not contain X anywhere except as the placeholder.
            scriptJQ = scriptJQGen.replace("X", numero.toString())
            // An empty paragraph that only adds space above the tables; it exists only when tabs
            // are shown.
            texteB = "<p class=\"petit\" style=\"margin-top:20px\"></p>"
            htmlDecl += texteB
        }

        // Verbs get conjugation tables and the nominal classes get declension tables; any other
        // pos, such as ADV or PREP, gets only its header and definition.
        if ( entreeDef.pos == "V")  {
            htmlDef += htmlDecl + conjugueEntree(entreeDef,numero,largeurFenetre,taillePolice)
            // conjugueEntree writes the literal X into its ids, so these replacements have to run
            // after its output has been appended. Since String.replace is case-sensitive,
            // replacing "voixActiveX" leaves "boutonVoixActiveX" (capital V) untouched.
            htmlDef = htmlDef.replace("voixActiveX", "voixActive" + numero.toString() )
            htmlDef = htmlDef.replace("voixPassiveX", "voixPassive" + numero.toString())
            htmlDef = htmlDef.replace("voixMiddleX", "voixMiddle" + numero.toString())
            htmlDef = htmlDef.replace("boutonVoixActiveX", "boutonVoixActive" + numero.toString() )
            htmlDef = htmlDef.replace("boutonVoixPassiveX", "boutonVoixPassive" + numero.toString())
        } else if ((entreeDef.pos == "N") || (entreeDef.pos == "ADJ") || (entreeDef.pos == "PRON") || (entreeDef.pos == "NUM") || (entreeDef.pos == "VPAR")) {
            htmlDef += htmlDecl + declineEntree(entreeDef,largeurFenetre, taillePolice)
        }
        // Closes the "declX" section opened in enTeteHtml.
        htmlDef += "</section>"
        // With no tabs, scriptJQ is empty and an empty script element is emitted.
        htmlDef += "<script>" + scriptJQ + "</script>"
        return htmlDef
    }

    /**
     * Stacks the active, middle and passive tables in that order. Each one takes its own flexion
     * list from flexions and passes it through declineVerbeHtml. The ids still end in X here; the
     * caller turns them into per-entry ids.
     */
    private fun conjugueEntree(entree: EntreeGrec,numero: Int,largeurFenetre: Float, taillePolice: Int) : String {
        var texteScript = ""
        val texteGenScipt = getTextScript("boutonVoix")
        texteScript = texteGenScipt.replace("X", numero.toString())

        var declFlex = "</BR>"
        declFlex += "<div class=\"voix\"><VOIX></div>"
        declFlex += "<div class=\"voix\"><span class=\"titreTableau\"><b>ACTIVE VOICE</b></span></div>"
        val listeFlexionVerbe = flexions.rechercheFlexionsVerbe(entree,"ACT")
        declFlex += "<div id=\"voixActiveX\">" + declineVerbeHtml(entree,"ACT",listeFlexionVerbe) + "</div>"

        val listeFlexionMiddleVerbe = flexions.rechercheFlexionsVerbe(entree,"MID")
        declFlex += "<div class=\"voix\"><span class=\"titreTableau\"><b>MIDDLE VOICE</b></span></div>"
        declFlex += "<div id=\"voixMiddleX\">" + declineVerbeHtml(entree,"MID",listeFlexionMiddleVerbe) + "</div>"

        val listeFlexionPassiveVerbe = flexions.rechercheFlexionsVerbe(entree,"PASS")
        declFlex += "<br><br>"
        declFlex += "<div class=\"voix\"><span class=\"titreTableau\"><b>PASSIVE VOICE</b></span></div>"
        declFlex += "<div id=\"voixPassiveX\">" + declineVerbeHtml(entree,"PASS",listeFlexionPassiveVerbe) + "</div>"

        return declFlex
    }

    /**
     * Picks the declension table by pos. Participles (VPAR) use the adjective template through
     * declineAdjHtml, and any other pos gives "".
     */
    private fun declineEntree(entree: EntreeGrec, largeurFenetre: Float, taillePoliceBase: Int) : String {
        var declFlex = ""
        if ( entree.pos == "N")  {
            val listeFlexionNom = flexions.rechercheFlexionsNom(entree)
            declFlex += declineNomHtml(entree,listeFlexionNom)
        }
        if (entree.pos == "ADJ" ) {
            val listeFlexionAdjectif = flexions.rechercheFlexionsAdjectifs(entree)
            declFlex += declineAdjHtml(entree,listeFlexionAdjectif)
        }
        if (entree.pos == "NUM" ) {
            val listeFlexionNumeraux = flexions.rechercheFlexionsNumeraux(entree)
            declFlex += declineNumHtml(entree,listeFlexionNumeraux)
        }
        if (entree.pos == "PRON" ) {
            val listeFlexionPronoms = flexions.rechercheFlexionsPronoms(entree)
            declFlex += declinePronHtml(entree,listeFlexionPronoms)
        }
        if (entree.pos == "VPAR" ) {
            val listeFlexionVPar = flexions.rechercheFlexionsVPar(entree)
            declFlex += declineAdjHtml(entree,listeFlexionVPar)
        }
        return declFlex
    }

    /**
     * Builds the word heading: the formatted word in a motRecherche span, followed by grammatical
     * details whose order depends on pos. Display fields come from the formatted copy grec, but
     * the inflection group comes from the original entry and is added in parentheses only for N, V
     * and ADJ, and only when it is not empty.
     */
    fun enteteMot(motTrouve: EntreeGrec) : String {
        var texte = ""
        val grec = motTrouve.metEnFormeMot()
        if (motTrouve.pos == "N")  {
            texte = "<span class=\"motRecherche\">" + grec.mot + "</span>"
            texte += " : " + grec.pos + " " + grec.genre
            val grp = motTrouve.donneGroupeFlex()
            if (grp.isNotEmpty()) {
                texte += " (" + motTrouve.donneGroupeFlex() + ")"
            }
        }
        if (motTrouve.pos == "V")  {
            texte = "<span class=\"motRecherche\">" + grec.mot + "</span>"
            texte += " : " + grec.pos + " " + grec.type
            val grp = motTrouve.donneGroupeFlex()
            if (grp.isNotEmpty()) {
                texte += " (" + motTrouve.donneGroupeFlex() + ")"
            }
        }
        if (motTrouve.pos == "ADJ")  {
            texte = "<span class=\"motRecherche\">" + grec.mot + "</span>"
            texte += " : " + grec.pos + " " + grec.type
            val grp = motTrouve.donneGroupeFlex()
            if (grp.isNotEmpty()) {
                texte += " (" + motTrouve.donneGroupeFlex() + ")"
            }
        }
        if (motTrouve.pos == "VPAR")  {
            texte = "<span class=\"motRecherche\">" + grec.mot + "</span>"
            texte += " : " + grec.pos + " " + grec.type
        }
        if (motTrouve.pos == "NUM")  {
            texte = "<span class=\"motRecherche\">" + grec.mot + "</span>"
            texte += " : " + grec.pos + " " + grec.type
        }
        if (motTrouve.pos == "PRON")  {
            texte = "<span class=\"motRecherche\">" + grec.mot + "</span>"
            // Pronouns put type before pos, unlike the other classes.
            texte += " : " + grec.type + " " + grec.pos
        }
        if (motTrouve.pos == "ADV")  {
            texte = "<span class=\"motRecherche\">" + grec.mot + "</span>"
            texte += " : " + grec.pos
        }
        if (motTrouve.pos == "PREP")  {
            texte = "<span class=\"motRecherche\">" + grec.mot + "</span>"
            // Prepositions separate pos and type with " - ".
            texte += " : " + grec.pos + " - " + grec.type
        }
        // Any pos not matched above falls back to the word alone, plus its pos when that is not
        // empty.
        if (texte.isEmpty()){
            texte = "<span class=\"motRecherche\">" + grec.mot + "</span>"
            if (grec.pos.isNotEmpty()) {
                texte += " : " + grec.pos
            }
        }
        return texte
    }

    /**
     * Builds an entry's header template. It fills <LEMOT> with the word heading and <DEFINITION>
     * with nomTrouve.def, but leaves <CONJDEF>, <CUSTOMDEF>, defX and declX for later. It opens a
     * "declX" section that chargeDefEtFlexionEntree closes, and flagBouton only adds a top margin
     * to the definition paragraph.
     */
    fun enTeteHtml(nomTrouve: EntreeGrec, flagBouton: Boolean) : String {
        val htmlDef = "<p  class=\"sectionEnTeteMot\"; style=\"margin-top:10px\"><LEMOT></BR></BR></p><CONJDEF><section id=\"defX\">"
        var tag = "<p  class=\"sectionDef\">"
        if (flagBouton) { tag = "<p  class=\"sectionDef\"; style=\"margin-top:10px\">" }
        var texte = htmlDef
        texte += tag
        texte += "<CUSTOMDEF><DEFINITION></p></section>"
        texte += "<section id=\"declX\">"
        var motLigne = enteteMot(nomTrouve)
        // Adverbs show the comparative from stem2 and the superlative from stem3; the superlative
        // appears only when a comparative exists.
        if (nomTrouve.pos == "ADV") {
            if (nomTrouve.stem2.isNotEmpty()) {
                motLigne += "</br>" + " comparative : " + "<span class=\"terme\">" + nomTrouve.stem2 + "</span>"
                if (nomTrouve.stem3.isNotEmpty()) {
                    motLigne += " - superlative : " + "<span class=\"terme\">" + nomTrouve.stem3 + "</span>"
                }
            }
        }
        var texteEnTete = texte.replace("<LEMOT>", motLigne)
        var def = nomTrouve.def
        // Drops the last five characters, so a definition ending in "<BR/><BR/>" keeps a single
        // "<BR/>".
        if (def.endsWith("<BR/><BR/>")) {
            def = def.substring(0, def.length - 5)
        }
        texteEnTete = texteEnTete.replace("<DEFINITION>", def)
        return texteEnTete
    }

    /**
     * Builds the two-tab bar: Definition, then Conjugation for pos "V" or Declension for any other
     * pos. Ids such as boutonDef3 and boutonConj3 carry the same number as the def3/decl3
     * sections, which is what lets the boutonConjDef script pair each button with its section.
     */
    fun boutonConjDefHtml(numero: Int, POS: String) : String {
        var texte = "<div class = \"navig\">"
        texte += "<ul>"
        texte += "<li id = \"definition" + numero.toString() + "\" class = \"conjdef1G\">"
        texte += "<span class = \"boutonConjDef\" id =\"boutonDef" + numero.toString() + "\">Definition</span>"
        texte += "</li>"
        texte += "<!--"
        texte += "--><li id = \"conjugaison" + numero.toString() + "\" class = \"conjdef2D\">"
        if (POS == "V") {
            texte += "<span class = \"boutonConjDef\" id =\"boutonConj" + numero.toString() + "\">Conjugation</span>"
        } else {
            texte += "<span class = \"boutonConjDef\" id =\"boutonConj" + numero.toString() + "\">Declension</span>"
        }

        texte += "</li> "
        texte += "</ul>"
        texte += "</div>  "

        texte += "<BR/>"

        return texte
    }

    /**
     * Passes the query straight to flexions.
     */
    fun getListeEntreesSimples(query: String) : List<EntreeGrec> {
        return flexions.getListeEntreesSimples(query)
    }

    // methode pour mettre en forme le mot cherché
    fun metEnFormeMot(mot: String) : String {
        return flexions.metEnFormeMot(mot)
    }

    // methode pour mettre en forme la reponse
    private fun presenteEntree(entree: EntreeGrec) : String {
        // The declension table for the voice in the field voix, followed by the raw definition
        // text.
        return declineEntree(entree) + "<BR/><BR/>" + presenteDefHtml(entree)
    }

    /**
     * Same dispatch as the three-argument declineEntree, except that verbs are handled too: they
     * get one table for the voice held in the field voix instead of all three voices.
     */
    private fun declineEntree(entree: EntreeGrec) : String {
        println("entree trouvee : " + entree.motFull + " - " + entree.pos + " " + entree.type)
        var declFlex = ""
        if ( entree.pos == "V")  {
            val listeFlexionVerbe = flexions.rechercheFlexionsVerbe(entree,voix)
            declFlex += declineVerbeHtml(entree,voix,listeFlexionVerbe)
        }
        if ( entree.pos == "N")  {
            val listeFlexionNom = flexions.rechercheFlexionsNom(entree)
            declFlex += declineNomHtml(entree,listeFlexionNom)
        }
        if (entree.pos == "ADJ" ) {
            val listeFlexionAdjectif = flexions.rechercheFlexionsAdjectifs(entree)
            declFlex += declineAdjHtml(entree,listeFlexionAdjectif)
        }
        if (entree.pos == "NUM" ) {
            val listeFlexionNumeraux = flexions.rechercheFlexionsNumeraux(entree)
            declFlex += declineNumHtml(entree,listeFlexionNumeraux)
        }
        if (entree.pos == "PRON" ) {
            val listeFlexionPronoms = flexions.rechercheFlexionsPronoms(entree)
            declFlex += declinePronHtml(entree,listeFlexionPronoms)
        }
        if (entree.pos == "VPAR" ) {
            val listeFlexionVPar = flexions.rechercheFlexionsVPar(entree)
            declFlex += declineAdjHtml(entree,listeFlexionVPar)
        }
        return declFlex
    }

    private fun presenteDefHtml(entree: EntreeGrec) : String {
        // Returns only the def text of the entry that flexions finds for this one.
        return flexions.getDefPourEntree(entree).def
    }

    /**
     * Full-text search of definitions, delegated to the database object of flexions.
     */
    fun rechercheEntreesFTS(mot: String) : List<ResultatFTS> {
        return flexions.dbBase.getListeDefsFTS(mot)
    }

    /**
     * Window width and font size are not used; only entree.def is formatted.
     */
    fun presenteDefFTS(entree: EntreeGrec,largeurFenetre: Float, taillePolice: Int) : String {
        return flexions.metEnFormeDef(entree.def)
    }

    // methode pour mettre en forme la reponse
    private fun presenteDefEntrees(listeEntree: List<EntreeGrec>,largeurFenetre: Float, taillePolice: Int) : String {
        // The definitions found for the whole list are wrapped in one styled page by presenteDef.
        val listeDef = flexions.rechercheListeDefs(listeEntree)
        return presenteDef(listeDef,largeurFenetre,taillePolice)
    }

    /**
     * Fills the noun template. The template is loaded before the empty check, and an empty
     * inflexion list gives "" instead of an empty table.
     */
    fun declineNomHtml(nomTrouve: EntreeGrec, inflexions : List<String>) : String {

        val nomFichier = "declNom"
        val extensionFichier = "html"
        var fichierHtml = chargeFichiersAssets("VuesHtml", nomFichier, extensionFichier)

        if (inflexions.isEmpty()) {
            return ""
        }

        // Slots run case outer, number inner, so index = caseIndex × listeNombres.size +
        // numberIndex. A slot the list lacks becomes a blank cell holding only the two &nbsp;.
        var numeroFlexion = 0
        for ( cas in flexions.listeCasHtml) {
            for (nombre in flexions.listeNombres) {
                var desinence = ""
                if (numeroFlexion < inflexions.size) {
                    desinence = inflexions[numeroFlexion]
                }
                desinence = "&nbsp;" + desinence + "&nbsp;"
                // replace swaps every occurrence of the placeholder, so a name repeated in the
                // template is filled at each place.
                fichierHtml = fichierHtml.replace(cas + nombre, desinence)
                numeroFlexion++
            }
        }
        return fichierHtml
    }

    /**
     * Fills the adjective template. Slots run case, then number, then gender, so index =
     * (caseIndex × listeNombres.size + numberIndex) × listeGenres.size + genderIndex. A slot the
     * list lacks becomes a blank cell.
     */
    fun declineAdjHtml(nomTrouve: EntreeGrec, inflexions: List<String>) : String {

        val nomFichier = "declAdj"
        val extensionFichier = "html"
        var fichierHtml = chargeFichiersAssets("VuesHtml", nomFichier, extensionFichier)

        if (inflexions.isEmpty()) {
            return ""
        }

        var numeroFlexion = 0
        for ( cas in flexions.listeCasHtml) {
            for (nombre in flexions.listeNombres) {
                for (genre in flexions.listeGenres) {
                    var desinence = ""
                    if (numeroFlexion < inflexions.size) {
                        desinence = inflexions[numeroFlexion]
                    }
                    desinence = "&nbsp;" + desinence + "&nbsp;"
                    // The placeholder is spelled case + gender + number, even though the loops go
                    // case, number, gender.
                    fichierHtml = fichierHtml.replace(cas + genre + nombre, desinence)
                    numeroFlexion++
                }
            }
        }
        return fichierHtml
    }

    /**
     * Fills the pronoun template. When decl1 is 1 the personal template replaces the default one,
     * and its slots are case × number with no gender; otherwise the slots are case × number ×
     * gender, as for adjectives.
     */
    fun declinePronHtml(nomTrouve: EntreeGrec, inflexions : List<String>) : String {

        var nomFichier = "declPronom"
        val extensionFichier = "html"
        var fichierHtml = chargeFichiersAssets("VuesHtml", nomFichier, extensionFichier)
        if (nomTrouve.decl1 == 1) {
            nomFichier = "declPronomPers"
            fichierHtml = chargeFichiersAssets("VuesHtml", nomFichier, extensionFichier)
        }

        if (inflexions.isEmpty()) {
            return ""
        }

        var numeroFlexion = 0
        for ( cas in flexions.listeCasHtml) {
            for (nombre in flexions.listeNombres) {
                if (nomTrouve.decl1 == 1) {
                    var desinence = ""
                    if (numeroFlexion < inflexions.size) {
                        desinence = inflexions[numeroFlexion]
                    }
                    desinence = "&nbsp;" + desinence + "&nbsp;"
                    fichierHtml = fichierHtml.replace(cas + nombre, desinence)
                    // In the personal branch each number uses one slot, so the index grows by 1
                    // instead of by the number of genders.
                    numeroFlexion++
                    continue // si decl1 == 1, pas de boucle sur les genres
                }
                for (genre in flexions.listeGenres) {
                    var desinence = ""
                    if (numeroFlexion < inflexions.size) {
                        desinence = inflexions[numeroFlexion]
                    }
                    desinence = "&nbsp;" + desinence + "&nbsp;"
                    fichierHtml = fichierHtml.replace(cas + genre + nombre, desinence)
                    numeroFlexion++
                }
            }
        }
        return fichierHtml
    }

    /**
     * Fills a numeral table. When decl2 is 1 it uses the declNum template, whose slots are case ×
     * gender with no number (index = caseIndex × listeGenres.size + genderIndex); otherwise it
     * uses the adjective template with the full case, number, gender layout.
     */
    fun declineNumHtml(nomTrouve: EntreeGrec, inflexions : List<String>) : String {

        val nomFichier = "declAdj"
        val extensionFichier = "html"
        val nomFichierNum = "declNum"

        var fichierHtml = chargeFichiersAssets("VuesHtml", nomFichier, extensionFichier)
        if (nomTrouve.decl2 == 1) {
            fichierHtml = chargeFichiersAssets("VuesHtml", nomFichierNum, extensionFichier)
        }

        if (inflexions.isEmpty()) {
            return ""
        }

        var numeroFlexion = 0
        for ( cas in flexions.listeCasHtml) {
            if (nomTrouve.decl2 == 1) {
                for (genre in flexions.listeGenres) {
                    var desinence = ""
                    if (numeroFlexion < inflexions.size) {
                        desinence = inflexions[numeroFlexion]
                    }
                    desinence = "&nbsp;" + desinence + "&nbsp;"
                    fichierHtml = fichierHtml.replace(cas  + genre, desinence)
                    numeroFlexion++
                }
            } else {
                for (nombre in flexions.listeNombres) {
                    for (genre in flexions.listeGenres) {
                        var desinence = ""
                        if (numeroFlexion < inflexions.size) {
                            desinence = inflexions[numeroFlexion]
                        }
                        desinence = "&nbsp;" + desinence + "&nbsp;"
                        fichierHtml = fichierHtml.replace(cas + genre + nombre, desinence)
                        numeroFlexion++
                    }
                }
            }
        }
        return fichierHtml
    }

    /**
     * Same slot layout as declineAdjHtml, filled into the declVPar template.
     */
    fun declineVParHtml(nomTrouve: EntreeGrec, inflexions : List<String>) : String {

        val nomFichier = "declVPar"
        val extensionFichier = "html"
        var fichierHtml = chargeFichiersAssets("VuesHtml", nomFichier, extensionFichier)
        if (inflexions.isEmpty()) {
            return ""
        }

        var numeroFlexion = 0
        for ( cas in flexions.listeCasHtml) {
            for (nombre in flexions.listeNombres) {
                for (genre in flexions.listeGenres) {
                    var desinence = ""
                    if (numeroFlexion < inflexions.size) {
                        desinence = inflexions[numeroFlexion]
                    }
                    desinence = "&nbsp;" + desinence + "&nbsp;"
                    fichierHtml = fichierHtml.replace(cas + genre + nombre, desinence)
                    numeroFlexion++
                }
            }
        }
        return fichierHtml
    }

    fun declineVerbeHtml(nomTrouve: EntreeGrec, voix: String, inflexions: List<String>) : String {
        // The passive uses its own template; active and middle share the other one.
        return if (voix == "PASS") { declineVerbeHtml_PASS(nomTrouve,inflexions) } else {declineVerbeHtml_ACT_MID(nomTrouve,voix,inflexions)}
    }

    /**
     * Fills the active/middle template from one flat inflexion list, read in block order.
     * Indicative, subjunctive and optative take 8 slots per tense, the imperative 6, the
     * infinitive 1, and the participle cases × numbers × genders, with tenses in the order
     * getListeTempsHtml returns them. The list must follow exactly this order, or every later cell
     * shifts.
     */
    fun declineVerbeHtml_ACT_MID(nomTrouve: EntreeGrec, voix: String, inflexions : List<String>) : String {

        val extensionFichier = "html"

        val nomFichierVerbe =  "declVerbACT"
        var fichierHtml = chargeFichiersAssets("VuesHtml", nomFichierVerbe, extensionFichier)
        if (inflexions.isEmpty()) {
            return ""
        }

        // cache les temps dont le thème est absent
        fichierHtml = cacheParties(nomTrouve,fichierHtml,voix)

        var numeroFlexion = 0

        // indicatif
        var listeTemps = flexions.getListeTempsHtml(voix, "indicatif")
        // Each 8-slot block is 1S 2S 3S, 2D 3D, 1P 2P 3P. For the second tense, numeroFlexion is
        // 8: singular comes from 8, 9, 10, dual from 11 and 12, plural from 13, 14, 15.
        for (temps in listeTemps) {
            for (nombre in 1..3) {
                // These indexes are not bounds-checked; a list shorter than the tenses require
                // throws IndexOutOfBoundsException.
                val desinence = "&nbsp;" + inflexions[numeroFlexion + nombre - 1]  + "&nbsp;"
                fichierHtml = fichierHtml.replace("indicatif" + temps + nombre.toString() + "S", desinence)
            }
            for (nombre in 2..3) {
                val desinence = "&nbsp;" + inflexions[numeroFlexion + nombre - 1 + 2] + "&nbsp;"
                fichierHtml = fichierHtml.replace("indicatif" + temps + nombre.toString() + "D", desinence)
            }
            for (nombre in 1..3) {
                val desinence = "&nbsp;" + inflexions[numeroFlexion + nombre - 1 + 5] + "&nbsp;"
                fichierHtml = fichierHtml.replace("indicatif" + temps + nombre.toString() + "P", desinence)
            }
            numeroFlexion += 8
        }

        // subjonctif
        listeTemps = flexions.getListeTempsHtml(voix, "subjonctif")
        for (temps in listeTemps) {
            for (nombre in 1..3) {
                val desinence = "&nbsp;" + inflexions[numeroFlexion + nombre - 1] + "&nbsp;"
                fichierHtml = fichierHtml.replace("subjonctif" + temps + nombre.toString() + "S", desinence)
            }
            for (nombre in 2..3) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 2] + "&nbsp;"
                fichierHtml = fichierHtml.replace("subjonctif" + temps + nombre.toString() + "D", desinence)
            }
            for (nombre in 1..3) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 5] + "&nbsp;"
                fichierHtml = fichierHtml.replace("subjonctif" + temps + nombre.toString() + "P", desinence)
            }
            numeroFlexion += 8
        }

        // optatif
        listeTemps = flexions.getListeTempsHtml(voix, "optatif")
        for (temps in listeTemps) {
            for (nombre in 1..3) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1] + "&nbsp;"
                fichierHtml = fichierHtml.replace("optatif" + temps + nombre.toString() + "S", desinence)
            }
            for (nombre in 2..3) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 2] + "&nbsp;"
                fichierHtml = fichierHtml.replace("optatif" + temps + nombre.toString() + "D", desinence)
            }
            for (nombre in 1..3) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 5] + "&nbsp;"
                fichierHtml = fichierHtml.replace("optatif" + temps + nombre.toString() + "P", desinence)
            }
            numeroFlexion += 8
        }

        // imperatif
        listeTemps = flexions.getListeTempsHtml(voix, "imperatif")
        for (temps in listeTemps) {
            // Imperative blocks hold 6 slots: 2S 3S, 2D 3D, 2P 3P. (2+nombre-1) turns loop values
            // 1 and 2 into persons 2 and 3.
            for (nombre in 1..2) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1] + "&nbsp;"
                fichierHtml = fichierHtml.replace("imperatif" + temps + (2+nombre-1).toString() + "S", desinence)
            }
            for (nombre in 1..2) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 2] + "&nbsp;"
                fichierHtml = fichierHtml.replace("imperatif" + temps + (2+nombre-1).toString() + "D", desinence)
            }
            for (nombre in 1..2) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 4] + "&nbsp;"
                fichierHtml = fichierHtml.replace("imperatif" + temps + (2+nombre-1).toString() + "P", desinence)
            }
            numeroFlexion += 6
        }

        // infinitif
        listeTemps = flexions.getListeTempsHtml(voix, "infinitif")
        for (temps in listeTemps) {
            // One slot per infinitive tense, replacing a placeholder that is just "infinitif" +
            // the tense.
            val desinence = "&nbsp;" +  inflexions[numeroFlexion] + "&nbsp;"
            fichierHtml = fichierHtml.replace("infinitif" + temps, desinence)
            numeroFlexion += 1
        }

        // participe
        listeTemps = flexions.getListeTempsHtml(voix, "participe")
        for (temps in listeTemps) {
            for (cas in flexions.listeCasHtml) {
                for (nombre in flexions.listeNombres) {
                    for (genre in flexions.listeGenres) {
                        // Only the participle reads are guarded: a missing slot becomes an empty
                        // cell.
                        var desinence = ""
                        if (numeroFlexion < inflexions.size) {
                            desinence = inflexions[numeroFlexion]
                        }
                        // Only nominative singular forms go into the page, one per gender. The
                        // index still advances over every case and number, so the next tense's
                        // block starts at the right place.
                        if ((cas == "nominatif") && (nombre == "S") ) {
                            desinence = "&nbsp;" + desinence + "&nbsp;"
                            fichierHtml = fichierHtml.replace("participe" + temps + genre + nombre, desinence)
                        }
                        numeroFlexion++
                    }
                }
            }
        }

        return fichierHtml
    }

    /**
     * Same layout as declineVerbeHtml_ACT_MID, but with the passive template and the voice fixed
     * to "PASS", so the stem9 rule in cacheParties can apply.
     */
    fun declineVerbeHtml_PASS(nomTrouve: EntreeGrec, inflexions : List<String>) : String {

        val extensionFichier = "html"
        val voix = "PASS"

        val nomFichierVerbe = "declVerbPASS"
        var fichierHtml = chargeFichiersAssets("VuesHtml", nomFichierVerbe, extensionFichier)
        if (inflexions.isEmpty()) {
            return ""
        }

        // cache les temps dont le thème est absent
        fichierHtml =  cacheParties(nomTrouve,fichierHtml,voix)

        var numeroFlexion = 0

        // indicatif
        var listeTemps = flexions.getListeTempsHtml(voix, "indicatif")
        for (temps in listeTemps) {
            for (nombre in 1..3) {
                val desinence = "&nbsp;" + inflexions[numeroFlexion + nombre - 1]  + "&nbsp;"
                fichierHtml = fichierHtml.replace("indicatif" + temps + nombre.toString() + "S", desinence)
            }
            for (nombre in 2..3) {
                val desinence = "&nbsp;" + inflexions[numeroFlexion + nombre - 1 + 2] + "&nbsp;"
                fichierHtml = fichierHtml.replace("indicatif" + temps + nombre.toString() + "D", desinence)
            }
            for (nombre in 1..3) {
                val desinence = "&nbsp;" + inflexions[numeroFlexion + nombre - 1 + 5] + "&nbsp;"
                fichierHtml = fichierHtml.replace("indicatif" + temps + nombre.toString() + "P", desinence)
            }
            numeroFlexion += 8
        }

        // subjonctif
        listeTemps = flexions.getListeTempsHtml(voix, "subjonctif")
        for (temps in listeTemps) {
            for (nombre in 1..3) {
                val desinence = "&nbsp;" + inflexions[numeroFlexion + nombre - 1] + "&nbsp;"
                fichierHtml = fichierHtml.replace("subjonctif" + temps + nombre.toString() + "S", desinence)
            }
            for (nombre in 2..3) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 2] + "&nbsp;"
                fichierHtml = fichierHtml.replace("subjonctif" + temps + nombre.toString() + "D", desinence)
            }
            for (nombre in 1..3) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 5] + "&nbsp;"
                fichierHtml = fichierHtml.replace("subjonctif" + temps + nombre.toString() + "P", desinence)
            }
            numeroFlexion += 8
        }

        // optatif
        listeTemps = flexions.getListeTempsHtml(voix, "optatif")
        for (temps in listeTemps) {
            for (nombre in 1..3) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1] + "&nbsp;"
                fichierHtml = fichierHtml.replace("optatif" + temps + nombre.toString() + "S", desinence)
            }
            for (nombre in 2..3) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 2] + "&nbsp;"
                fichierHtml = fichierHtml.replace("optatif" + temps + nombre.toString() + "D", desinence)
            }
            for (nombre in 1..3) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 5] + "&nbsp;"
                fichierHtml = fichierHtml.replace("optatif" + temps + nombre.toString() + "P", desinence)
            }
            numeroFlexion += 8
        }

        // imperatif
        listeTemps = flexions.getListeTempsHtml(voix, "imperatif")
        for (temps in listeTemps) {
            for (nombre in 1..2) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1] + "&nbsp;"
                fichierHtml = fichierHtml.replace("imperatif" + temps + (2+nombre-1).toString() + "S", desinence)
            }
            for (nombre in 1..2) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 2] + "&nbsp;"
                fichierHtml = fichierHtml.replace("imperatif" + temps + (2+nombre-1).toString() + "D", desinence)
            }
            for (nombre in 1..2) {
                val desinence = "&nbsp;" +  inflexions[numeroFlexion + nombre - 1 + 4] + "&nbsp;"
                fichierHtml = fichierHtml.replace("imperatif" + temps + (2+nombre-1).toString() + "P", desinence)
            }
            numeroFlexion += 6
        }

        // infinitif
        listeTemps = flexions.getListeTempsHtml(voix, "infinitif")
        for (temps in listeTemps) {
            val desinence = "&nbsp;" +  inflexions[numeroFlexion] + "&nbsp;"
            fichierHtml = fichierHtml.replace("infinitif" + temps, desinence)
            numeroFlexion += 1
        }

        // participe
        listeTemps = flexions.getListeTempsHtml(voix, "participe")
        for (temps in listeTemps) {
            for (cas in flexions.listeCasHtml) {
                for (nombre in flexions.listeNombres) {
                    for (genre in flexions.listeGenres) {
                        var desinence = ""
                        if (numeroFlexion < inflexions.size) {
                            desinence = inflexions[numeroFlexion]
                        }
                        if ((cas == "nominatif") && (nombre == "S") ) {
                            desinence = "&nbsp;" + desinence + "&nbsp;"
                            fichierHtml = fichierHtml.replace("participe" + temps + genre + nombre, desinence)
                        }
                        numeroFlexion++
                    }
                }
            }
        }

        return fichierHtml
    }

    /**
     * Hides tense rows whose stem is missing by turning the class attribute of each row into
     * "cache". Labels are changed too, so that a tense left with one form loses its "1". The
     * page's style sheet has to define the class "cache".
     */
    fun cacheParties(nomTrouve : EntreeGrec, texte: String, voix: String) : String {
        var fichier = texte
        // No stem3 hides every first-aorist row (indicative through participle).
        if (nomTrouve.stem3.isEmpty()) {
            fichier = texte.replace("class=\"indaor1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"subjaor1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"optaor1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"imperataor1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"infaor1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"vparaor1\"","class=\"cache\"")

        }
        // No stem4 hides the second aorist, and "Aorist 1" becomes plain "Aorist".
        if (nomTrouve.stem4.isEmpty()) {
            fichier = fichier.replace("class=\"indaor2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"subjaor2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"optaor2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"imperataor2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"infaor2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"vparaor2\"","class=\"cache\"")
            fichier = fichier.replace("Aorist 1","Aorist")
        }
        // No stem5 hides the first perfect and first pluperfect rows.
        if (nomTrouve.stem5.isEmpty()) {
            fichier = fichier.replace("class=\"indperf1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"subjperf1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"optperf1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"indpluperf1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"subjpluperf1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"optpluperf1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"imperatperf1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"infperf1\"","class=\"cache\"")
            fichier = fichier.replace("class=\"vparperf1\"","class=\"cache\"")
        }
        // The middle voice always hides the second perfect and pluperfect, stem or not.
        if ((nomTrouve.stem6.isEmpty()) || (voix == "MID")) {
            fichier = fichier.replace("class=\"indperf2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"subjperf2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"optperf2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"indpluperf2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"subjpluperf2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"optpluperf2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"imperatperf2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"infperf2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"vparperf2\"","class=\"cache\"")
            // "erfect 1" occurs inside both "Perfect 1" and "Pluperfect 1", so this single replace
            // relabels both.
            fichier = fichier.replace("erfect 1","erfect")
        }

        // A passive without stem9 hides the second future and also the second aorist, even when
        // stem4 is present, then relabels "Aorist 1" and "Future 1".
        if ((nomTrouve.stem9.isEmpty()) && (voix == "PASS")) {
            fichier = fichier.replace("class=\"indfut2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"optfut2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"imperatfut2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"inffut2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"vparfut2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"indaor2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"subjaor2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"optaor2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"imperataor2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"infaor2\"","class=\"cache\"")
            fichier = fichier.replace("class=\"vparaor2\"","class=\"cache\"")
            fichier = fichier.replace("Aorist 1","Aorist")
            fichier = fichier.replace("Future 1","Future")
        }
        return fichier
    }

    // methode pour mettre en forme la reponse
    fun rechercheHtml(forme: String, resultats: List<ResultatPropre>, largeurFenetre: Float, taillePoliceBase: Int) : String {
        var resultatsHtml = ""
        val styleHtml = StyleHtml().styleHtmlRecherche(largeurFenetre,taillePoliceBase)  + "<body>"
        var texte =  styleHtml
        if (resultats.size > 0) {
            var i = 0
            for (res in resultats) {
                var flagAnalyse = true
                val def = res.entree
                if (( def.pos == "pronoun") && (def.decl1 == 0)) { flagAnalyse = false}
                if (( def.pos == "adjective") && (def.decl1 == 9)) { flagAnalyse = false}
                if (( def.pos == "noun") && (def.decl1 == 9)) { flagAnalyse = false}
                // Tabs appear only for verbs, participles and adverbs; numerals unless decl1 is 2
                // with a type that is neither distributive nor ordinal; pronouns with decl1 not 0;
                // adjectives and nouns with decl1 not 9. A numeral with decl1 2 and type
                // "cardinal", for example, gets no tabs. The three single checks above give the
                // same verdict on their own cases.
                if ( !(
                        (def.pos == "verb") || (def.pos == "participle") ||
                        ((def.pos == "numeral") && ( (def.decl1 != 2) || (def.type == "distributive") || (def.type == "ordinal") ) ) ||
                        ((def.pos == "adverb" )) ||
                        ((def.pos == "pronoun" ) && (def.decl1 != 0)) ||
                        ((def.pos == "adjective") && (def.decl1 != 9)) ||
                        ((def.pos == "noun") && (def.decl1 != 9))
                    )
                ) {  flagAnalyse = false}
                // The heading adds pos, gender and type only when each is not empty.
                var enTeteMot =  "<p  class=\"sectionEnTeteMot\"; style=\"margin-top:10px\"><span class=\"motRecherche\">" + def.mot + "</span>"
                if (def.pos.isNotEmpty()) { enTeteMot += " : " + def.pos }
                if (def.genre.isNotEmpty()) { enTeteMot += " " +   def.genre }
                if (def.type.isNotEmpty()) { enTeteMot += " " +  def.type }
                enTeteMot += "</br></br></p>"
                // Tab ids use i from 0, matching the sections "def" + i and "ana" + i that the
                // boutonDefAnalyse script toggles.
                if (flagAnalyse) {
                    enTeteMot += "<div class = \"navig\">"
                    enTeteMot += "<ul>"
                    enTeteMot += "<li id = \"definition" + i.toString() + "\" class = \"defanalyse1G\">"
                    enTeteMot += "<span class = \"boutondefanalyse\" id =\"boutonDef" + i.toString() + "\">Definition</span>"
                    enTeteMot += "</li>"
                    enTeteMot += "<!--"
                    enTeteMot += "--><li id = \"analyse" + i.toString() + "\" class = \"defanalyse2D\">"
                    enTeteMot += "<span class = \"boutondefanalyse\" id =\"boutonAnalyse" + i.toString() + "\">Analysis</span>"
                    enTeteMot += "</li> "
                    enTeteMot += "</ul>"
                    enTeteMot += "</div>  "
                    enTeteMot += "<section id=\"def" + i.toString() +"\">"
                }
                val motTrouve = enTeteMot + "<p  class=\"sectionDef\"; style=\"margin-top:10px\">" + def.def + "</p>"
                var formes = ""
                resultatsHtml += motTrouve
                if (flagAnalyse) {
                    resultatsHtml += "</section>"
                    resultatsHtml += "<section id=\"ana" + i.toString() +"\">"
                    if (res.inflexions.size > 0) {
                        resultatsHtml += "<p  class=\"formestrouvees\"; style=\"margin-top:10px\"> " + "</br><b>Possible forms</b> :</br>"
                        for (unInflexion in res.inflexions) {
                            val stringFlexion = stringDesinence(def,unInflexion)
                            formes += stringFlexion  + " </BR>"
                        }
                        // The toggle script is added only when there are forms, so a result with
                        // tabs but no inflexions gets no script.
                        var scriptJQGen = getTextScript("boutonDefAnalyse")
                        scriptJQGen = scriptJQGen.replace("X",i.toString())
                        resultatsHtml += formes + " </section><script>" + scriptJQGen + "</script>"
                    }
                    else {
                        resultatsHtml += formes + " </section>"
                    }

                }
                if (!flagAnalyse) { resultatsHtml += formes + " </p>" }

                // A grey rule between results, not after the last one.
                if (i <  resultats.size - 1) {
                    resultatsHtml +=" <hr style=\"height:1px;border-width:0;background-color:gray;width:100%\">  "
                }
                i++
            }
            texte += resultatsHtml
        } else {
            texte += "<p  class=\"sectionDef\"; style=\"margin-top:10px\"> "
            texte += getMessageSearchUnsuccessful()
        }
        texte += "</body>"
        return texte
    }

    // methode pour mettre en forme la reponse
    fun rechercheHtmlDsTexte(forme: String, resultats: List<ResultatPropre>, largeurFenetre: Float, taillePoliceBase: Int) : String {
        var resultatsHtml = ""
        val styleHtml = StyleHtml().styleHtmlRechercheDsTexte(largeurFenetre,taillePoliceBase)  + "<body>"
        var texte =  styleHtml
        if (resultats.size > 0) {
            var i = 0
            for (res in resultats) {
                var flagAnalyse = true
                i = i + 1
                val def = res.entree
                var motTrouve = "<p  class=\"sectionDef\"; style=\"margin-top:0px\">" + def.def
                if ( !(
                                (def.pos.equals("verb")) || (def.pos.equals("participle")) ||
                                        ((def.pos.equals("numeral")) && ( (def.decl1 != 2) || (def.type.equals("distributive")) || (def.type.equals("ordinal")) ) ) ||
                                        ((def.pos == "adverb" )) ||
                                        ((def.pos.equals("pronoun") ) && (def.decl1 != 0)) ||
                                        ((def.pos.equals("adjective")) && (def.decl1 != 9)) ||
                                        ((def.pos.equals("noun")) && (def.decl1 != 9))
                                )
                ) {  flagAnalyse = false}
                // Without inflexions nothing is listed, whatever the class.
                if (res.inflexions.size == 0) {
                    flagAnalyse = false
                }
                if (flagAnalyse) {
                    motTrouve += "<span  class=\"formestrouvees\"; > " + "<b>Possibles forms</b> :</br>"
                    for (unInflexion in res.inflexions) {
                        val stringFlexion = stringDesinence(def,unInflexion)
                        motTrouve += stringFlexion  + " </BR>"
                    }
                    motTrouve += "</span> "
                }
                motTrouve += "</p>"
                resultatsHtml += motTrouve
                if (i < resultats.size) {
                    resultatsHtml  +=  " <hr style=\"height:1px;border-width:0;background-color:gray;width:100%\">  "

                }
            }
            texte += resultatsHtml
        } else {
            texte += "<p  class=\"sectionDef\"; style=\"margin-top:2px\"> "
            texte += getMessageSearchUnsuccessful()
        }
        texte += "</body>"
        return texte
    }

    // methode pour chercher/analyser une forme
    fun analyseForme(mot: String, largeurFenetre: Float, taillePolice: Int) : String {
        // The same string serves as both fields of FormeAnalyse, unlike the text path, which
        // passes a converted form and an accent-free form.
        val formeAnalyse = FormeAnalyse(mot,mot)
        val resultats = analyse.rechercheForme(formeAnalyse,true)
        val listeResultats = analyse.trieListeResultats(resultats)
        return rechercheHtml(mot,listeResultats,largeurFenetre,taillePolice)
    }


    // recherche une forme dans un texte
    fun analyseFormeDsTexte(mot: String, largeurFenetre: Float, taillePolice: Int) : String {
        // The Unicode word is converted by Grec_Utiles and stripped of all accents; both forms go
        // into the analysis.
        val formeBeta = Grec_Utiles.convertUnicode2Beta(mot)
        val formeTmp = Grec_Utiles.enleveTsAccents(formeBeta)
        Log.d(ActivitePrincipale.TAG, TAG + " analyse : " + formeBeta)
        val formeAnalyse = FormeAnalyse(formeBeta,formeTmp)
        // A fresh Analyses2 is built for each call, unlike the shared analyse field used by
        // analyseForme.
        val analyseTmp = Analyses2(myContext)
        val resultats = analyseTmp.rechercheForme(formeAnalyse,true)
        val listeResultats = analyseTmp.trieListeResultats(resultats)
        return rechercheHtmlDsTexte(mot,listeResultats,largeurFenetre,taillePolice)
    }

    /**
     * Wraps an already built HTML string in the author-text style inside one div and paragraph.
     */
    private fun presenteDef(forme: String, largeurFenetre: Float, taillePolice: Int) : String {
        var texte : String
        val styleHtml = StyleHtml().styleHtmlTextesAuteurs(largeurFenetre,taillePolice) + "<body><div><p>"
        texte =  styleHtml + forme
        texte += "</p></div>"
        texte += "</body>"
        return texte
    }

    /**
     * "LSJ" maps to "Liddell Scott" and "B" to "Bailly"; any other code gives "".
     */
    fun nomDictionnaire(nomDict: String) : String {
        var texte = ""
        if (nomDict == "LSJ") {
            texte = "Liddell Scott"
        }
        if (nomDict == "B") {
            texte = "Bailly"
        }
        return texte
    }

    fun enteteDict(nomDict: String) : String {
        return "<span class =\"nomDict\">" + nomDictionnaire(nomDict) + "</span>"
    }

    /**
     * The returned text closes the paragraph the caller opened. When GestionSettings reports an
     * incomplete version, a purchase hint is added.
     */
    fun getMessageSearchUnsuccessful() : String {
        if (!GestionSettings(myContext).isVersionComplete()) {
            return "Search was unsuccessful.<BR>Consider buying the full version to unlock the whole database.</p>"
        }
        return "Search was unsuccessful </p>"
    }

    /**
     * Describes one possible form as a line beginning with "- ". The checks run in sequence and
     * later ones overwrite earlier ones: a participle inflexion of an adjective entry, for
     * example, ends up as case, gender, number. For a noun with cas "gen" and nombre "pl" the line
     * reads "- gen pl". A verb whose mode and temps are both empty gives "".
     */
    fun stringDesinence(entree: EntreeGrec, des: Inflexion) : String {
        var texte = ""
        if ( (des.pos == "participle"))  {
            texte = "- participle "
            texte += des.temps + " " + des.voix + ", "
            texte += des.cas + " " + des.genre + " " + des.nombre
        }
        if (( entree.pos == "verb") && (des.pos != "participle")) {
            if ((des.temps + des.mode).isNotEmpty()) {
                texte =  "- " + des.mode + " " + des.temps
                texte += " " + des.personne + " " + des.nombre
                texte += " (" + des.voix
                texte += " voice)"
            }
        }
        if ((entree.pos == "adjective")) {
            texte = "- " + des.cas + " " + des.genre + " " + des.nombre
        }
        if ((entree.pos == "pronoun")) {
            texte = "- " + des.cas + " " + des.genre + " " + des.nombre
        }
        if ((entree.pos == "numeral") && ( (entree.decl1 != 2) || (entree.type == "distributive") || (entree.type == "ordinal") ) ) {
            texte = "- " + des.cas + " " + des.genre + " " + des.nombre
        }
        if ((entree.pos == "noun")) {
            texte = "- " + des.cas + " " + des.nombre
        }
        return texte
    }


    fun chargeFichiersAssets(nomDossier: String, nomFichier: String, typeFichier: String) : String {
        // A new GestionFichiers is created for every load.
        return GestionFichiers(myContext).chargeFichiersAssets(nomDossier,nomFichier,typeFichier)
    }

    /**
     * Reads scripts/<nomScript>.js from assets as a string decoded with the platform default
     * charset. The buffer is sized from available() and filled by one read. An IOException is
     * printed and gives "", so the page gets an empty script.
     */
    fun getTextScript(nomScript: String) : String {
        val assets = myContext.assets
        var retour = ""
        try {
            val stream = assets.open("scripts/" + nomScript + ".js")
            val size = stream.available()
            val buffer = ByteArray(size)
            stream.read(buffer)
            stream.close()
            retour = String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return retour
    }

    /**
     * Logs a long string in pieces of at most 1000 characters. A 2500-character string gives tour
     * 2 and the pieces 0–1000, 1000–2000 and 2000–2500. When the length is an exact multiple of
     * 1000, the last piece is empty and is still logged.
     */
    fun afficheGrosLog(grosLog: String, tag: String) {
        val max = 1000
        val tour = grosLog.length / max
        for (i in 0..tour) {
            val debut = i*max
            var fin = (i + 1) * max
            if (fin > grosLog.length) {
                fin = grosLog.length
            }
            val textAffiche = grosLog.substring(debut,fin)
            Log.d(tag,textAffiche)
        }
    }

    fun scriptJQuery() : String {
        return "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/jquery341.min.js\"></script>"
    }
}

/*
 * Finds dictionary lemmas for an inflected Greek form and packages each with its definition and
 * matching inflections. The two public lookups turn a FormeAnalyse into one or more search keys,
 * wrap each key in a full-text MATCH query on Grec_lemmes and hand it to
 * finGetListeLemmesPourAnalyse. That method takes candidate rows from the user dictionary and
 * keeps those whose fts text holds the key as a space-delimited token. It matches them against
 * entries returned by the base database and turns each verified entry into a ResultatPropre
 * through getResultatPropre. Only the Context is kept between calls; each lookup opens its own
 * DB_BaseGrec and BaseDict_User objects.
 */
package com.sylebex.dcad.projetgrec2

import android.content.Context
import android.util.Log

class Analyses2 (context: Context) {

    val mContext: Context
    val langue : String

    val dialectes : List<String>

    init{ mContext = context
        // Read once here; the lookup methods read the same resource again on each call instead of
        // using this field.
        langue = mContext.resources.getString(R.string.langue_courante)
        dialectes = listOf(
            "attic",
            "epic",
            "ionic",
            "doric",
            "aeolic",
            "homeric"
        )

    }

    fun rechercheForme(motRech : FormeAnalyse, formeSansSuffixe : Boolean): List<ResultatRecherche> {
        return ArrayList()
    }



    /**
     * Searches on the unaccented form. A form starting with a vowel is tried twice, once with each
     * breathing mark, and the results are merged so that only the first lemma found for each
     * mot+def pair is kept; the '>' key's hits therefore come first. formeSimple must be
     * non-empty, since its first character is always taken.
     */
    fun getListeLemmesPourAnalyseSimple(mot: FormeAnalyse): List<ResultatPropre>{
        var typeDictPref = GestionSettings(mContext).getOrdreDicts()
        val langueCourante = mContext.resources.getString(R.string.langue_courante)

        var query : String

        var motSimple = mot.formeSimple
        val voyelles = listOf("a","e","h","i","o","u","w")
        // voyelle initiale : on essaie les deux esprits (doux ">" et rude "<")
        val lettre = motSimple.substring(0, 1)
        var suivant = ""
        if (motSimple.length > 1) {
            suivant =  motSimple.substring(1, 2)
        }
        var motSimples = ArrayList<String>()
        if (voyelles.contains(lettre)) {
            //cas diphtongue (second vowel iota or upsilon); "iatros" gives "i>atros"
            if (suivant == "i" || suivant == "u") {
                // The mark goes after the second vowel: "oikos" gives "oi>kos" and "oi<kos", and a
                // two-letter form such as "ai" gives "ai>" and "ai<".
                var reste = motSimple.substring(2, motSimple.length)
                val motSimple1 = lettre+suivant+">"+reste
                val motSimple2 = lettre+suivant+"<"+reste
                motSimples.add(motSimple1)
                motSimples.add(motSimple2)
            } else {
                // A lone initial vowel takes the mark right after it: "eros" gives "e>ros" and
                // "e<ros".
                var reste = motSimple.substring(1, motSimple.length)
                val motSimple1 = lettre+">"+reste
                val motSimple2 = lettre+"<"+reste
                motSimples.add(motSimple1)
                motSimples.add(motSimple2)
            }
        } else {
            motSimples.add(motSimple)
        }

        var listeFinalLemmes: ArrayList<ResultatPropre> = ArrayList<ResultatPropre> ()

        var listeLemmes: List<ResultatPropre>
        var listeFormesTrouvees: MutableList<String> =  ArrayList()
        var dejaCeLemme : Boolean
        var formeEnForme : String

        for (ms in motSimples) {
            query = baseQueryFTS() + " WHERE formes MATCH " + litteralMatch(ms)
            listeLemmes = finGetListeLemmesPourAnalyse(query, ms, mot)
            for (lemme in listeLemmes) {
                // verif que pas déjà ce lemme (mot + def) trouvé avec une autre forme
                formeEnForme = lemme.entree.mot + lemme.entree.def
                dejaCeLemme = listeFormesTrouvees.contains(formeEnForme)

                if (!dejaCeLemme) {
                    listeFormesTrouvees.add(formeEnForme)
                    listeFinalLemmes.add(lemme)
                }
            }
        }
        return listeFinalLemmes

    }



    /**
     * Searches on the accented form by normalizing formeBeta into the key format held in fts and
     * running one query. "(" and ")" become "<" and ">", and the other characters listed below are
     * deleted. "*" and "?" are dropped from the key, but finGetListeLemmesPourAnalyse puts them
     * back on the returned word, reading them from formeBeta.
     */
    fun getListeLemmesPourAnalyse(mot: FormeAnalyse): List<ResultatPropre>{

        var typeDictPref = GestionSettings(mContext).getOrdreDicts()
        val langueCourante = mContext.resources.getString(R.string.langue_courante)

        var motNet: String = mot.formeBeta
        motNet = motNet.replace("(", "<")
        motNet = motNet.replace(")", ">")
        motNet = motNet.replace("/", "")
        motNet = motNet.replace("’", "'")
        motNet = motNet.replace("\\","")
        motNet = motNet.replace("=","")
        motNet = motNet.replace("_","")
        motNet = motNet.replace("+","")

        motNet = motNet.replace("*","")
        motNet = motNet.replace("?","")

        // inverse si commence par < ou >
        if (motNet.startsWith("<") || motNet.startsWith(">")) {
            // Moves a leading mark after the first letter, giving the same key shape as the simple
            // search: "(ws" becomes "<ws" and then "w<s". A key made of the mark alone would make
            // substring(1,2) throw.
            motNet = motNet.substring(1,2)+motNet.substring(0,1)+motNet.substring(2)
        }

        var query = baseQueryFTS() + " WHERE formes MATCH " + litteralMatch(motNet)
        return finGetListeLemmesPourAnalyse(query, motNet, mot)

    }

    /**
     * Runs query on the user dictionary and turns the rows that hold motT into results. The steps
     * are an exact token filter, word normalization, one base-database call, and pairing each base
     * entry back to the candidates. The candidate's fts is carried into the copy so that
     * getResultatPropre can find motT's analyses.
     */
    private fun finGetListeLemmesPourAnalyse(query: String, motT: String, mot: FormeAnalyse): List<ResultatPropre>{
        /*
        ouverture objet DB_BaseGrec permettant extraction entrees
         */
        var typeDictPref = GestionSettings(mContext).getOrdreDicts()
        val langueCourante = mContext.resources.getString(R.string.langue_courante)

        var db = DB_BaseGrec(mContext)
        var dbUser = BaseDict_User(mContext)
        var formesLemmes: List<EntreeGrec>
        formesLemmes = dbUser.getFormesLemmesParQuery(query)
        var listeResultats =  ArrayList<ResultatPropre> ()
        Log.d(ActivitePrincipale.TAG,"get liste lemmes : " + query)
        var listeEntreesParAnalyse : MutableList<EntreeGrec>
        listeEntreesParAnalyse = ArrayList<EntreeGrec> ()
        for (f in formesLemmes) {
            var fts = f.fts
            // MATCH can return rows where the key is only part of longer text; requiring " key "
            // with a space on each side keeps only the rows that hold it as a whole token.
            if (fts.contains(" "+motT+ " ")) {
                Log.d(ActivitePrincipale.TAG,"get liste lemmes r : " + f.mot)
                var entreeTrouvee = f.copy()
                // on remplace [] par () et on simplifie pour motsimple
                entreeTrouvee.motsimple = entreeTrouvee.mot.replace("[","")
                entreeTrouvee.motsimple = entreeTrouvee.motsimple.replace("]","")
                entreeTrouvee.motsimple = entreeTrouvee.motsimple.replace("/","")
                entreeTrouvee.motsimple = entreeTrouvee.motsimple.replace("\\","")
                entreeTrouvee.mot = entreeTrouvee.mot.replace("[","(")
                entreeTrouvee.mot = entreeTrouvee.mot.replace("]",")")
                // A form starting with "?*" does not start with "*", so at most one of the two
                // prefixes is added.
                if (mot.formeBeta.startsWith("*")) {
                    entreeTrouvee.mot = "*"+entreeTrouvee.mot
                }
                if (mot.formeBeta.startsWith("?*")) {
                    entreeTrouvee.mot = "?*"+entreeTrouvee.mot
                }
                listeEntreesParAnalyse.add(entreeTrouvee)

            } else {
                Log.d(ActivitePrincipale.TAG,"get liste lemmes dechet : " + f.mot)
            }
        }

        // liste lemmes verifies couple
        var listeEntreesVerifiees = ArrayList<EntreeGrec> ()
        var listeEntreesPourAnalyse: List<EntreeGrec>
        // All kept candidates go to the base database in one call, and the entries it returns are
        // matched back to them below.
        listeEntreesPourAnalyse = db.getListeEntreesPourAnalyse2(listeEntreesParAnalyse)
        Log.d(ActivitePrincipale.TAG,"get liste lemmes v2 : " + listeEntreesPourAnalyse.size + " trouves")
        for (m in listeEntreesPourAnalyse) {
            Log.d(ActivitePrincipale.TAG,"mot : " + m.mot)
            var trouve = false
            for (l in listeEntreesParAnalyse) {
                Log.d(ActivitePrincipale.TAG,"compare : -" + l.mot + "- == -" + m.mot + "-")
                var motEntreeBase1 = m.mot
                var motEntreeTrouvee1 = l.mot
                if (motEntreeBase1.contains("*")) {
                    if (motEntreeTrouvee1.contains("*")) {
                        // majuscules des deux côtés : on ignore les parenthèses
                        if (motEntreeTrouvee1.contains("(") && motEntreeBase1.contains("(")) {
                            motEntreeBase1 = motEntreeBase1.replace("(","")
                            motEntreeTrouvee1 = motEntreeTrouvee1.replace("(","")
                        }
                        if (motEntreeTrouvee1.contains(")") && motEntreeBase1.contains(")")) {
                            motEntreeBase1 = motEntreeBase1.replace(")","")
                            motEntreeTrouvee1 = motEntreeTrouvee1.replace(")","")
                        }
                    }
                }
                // Each candidate with an equal word adds its own copy, so one base entry can
                // appear several times with different fts.
                if (motEntreeTrouvee1 == motEntreeBase1) {
                    var copie = m.recopie()
                    // on recopie les formes fts de l'entree trouvee
                    copie.fts = l.fts
                    listeEntreesVerifiees.add(copie)
                    trouve = true
                }

            }
            // The simplified-word comparison runs only when no exact word matched, and it then
            // adds a copy for every candidate with an equal motsimple.
            if (!trouve) {
                for (l in listeEntreesParAnalyse) {
                    Log.d(ActivitePrincipale.TAG,"compare simple : " + l.motsimple + " == " + m.motsimple)
                    if (l.motsimple == m.motsimple) {
                        var copie = m.recopie()
                        // on recopie les formes fts de l'entree trouvee
                        copie.fts = l.fts
                        listeEntreesVerifiees.add(copie)
                    }
                }
            }

        }
        for (m in listeEntreesVerifiees) {
            var resultat = getResultatPropre(db, dbUser, m, motT,typeDictPref, langueCourante)
            listeResultats.add(resultat)
        }
        // Si rien alors recherche par forme sans diacritiques

        if (listeEntreesPourAnalyse.isEmpty()  ) {
            // contient pas apostrophe, contient étoile
            if (!mot.formeSimple.contains("'") && mot.formeBeta.contains("*")) {
                // Each entry found here keeps its own fts, so getResultatPropre adds inflections
                // only where that fts holds motT.
                var recherche = db.getListeEntrees(mot.formeSimple)
                for (r in recherche) {
                    listeResultats.add(
                        getResultatPropre(
                            db,
                            dbUser,
                            r,
                            motT,
                            typeDictPref,
                            langueCourante
                        )
                    )
                }
            }
        }


        return listeResultats
    }





    /**
     * Builds one result. TrouveDef supplies the definition in ordreDics order, and each
     * ":"-separated fts segment holding motT as a spaced token is decoded into inflections. An
     * ending already shown from the same segment is skipped, but the seen list restarts for each
     * segment. pos is overwritten by each inflection, so the last one decoded wins.
     */
    private fun getResultatPropre(db: DB_BaseGrec, dbUser: BaseDict_User, m: EntreeGrec, motT : String, ordreDics : String, langueT: String): ResultatPropre {
        var propre = ResultatPropre()

        val trouveDef = TrouveDef()

        var def = trouveDef.trouveDefEntree(db, dbUser, m, ordreDics)

        propre.entree.def =  Grec_Utiles.metEnFormeDef(def) + "<BR>"
        propre.entree.mot = m.mot
        // entree is replaced by the formatted object, so def and mot must be set before this call
        // and pos is set on the new object.
        propre.entree = propre.entree.metEnFormeMot()

        var listeFormesFTS = m.fts.split(":")
        for (f in listeFormesFTS) {
            if (f.contains(" "+motT+" ")) {
                var motP =  m.mot
                motP = motP.replace("[","(")
                motP = motP.replace("]",")")
                var listeAnalyses = decodeAnalyse(f)
                Log.d(ActivitePrincipale.TAG, "Analyses2 des : " + f)
                // desinences deja ajoutees
                val listeDejaVu = ArrayList<String>()
                for (i in listeAnalyses) {
                    propre.entree.pos = i.pos
                    i.metEnFormeDesinence(langueT)
                    val desinence = i.afficheDesinence()

                    if (!listeDejaVu.contains(desinence)) {
                        propre.inflexions.add(i)
                        listeDejaVu.add(desinence)
                    }
                }
            }
        }
        return  propre
    }






    /**
     * Applies the same bracket and prefix rule as finGetListeLemmesPourAnalyse to one string: with
     * formeBeta "*abc", "x[y]" becomes "*x(y)".
     */
    fun convertitEntreeLemme2EntreeBase(mot: FormeAnalyse, entree: String): String{
        var s = entree
        // remet les [] en () et les etoiles

        s = s.replace("[", "(")
        s = s.replace("]", ")")
        if (mot.formeBeta.startsWith("*")) {
            s = "*$s"
        }
        if (mot.formeBeta.startsWith("?*")) {
            s = "?*$s"
        }
        return s

    }

    /**
     * Keeps the first result for each motFull, in input order. Each kept result holds the entry
     * fetched from the base database, with its definition formatted by Grec_Utiles.
     */
    fun trieListeResultats(liste: List<ResultatRecherche>, metEnForme : Boolean = true): List<ResultatPropre> {
        val listeEntreesTriees =  ArrayList<ResultatPropre> ()

        var cleEntree : String
        var entree : EntreeGrec?
        val listeCles = ArrayList<String> ()

        val db = DB_BaseGrec(mContext)

        for (e in liste) {
            cleEntree = e.entree.motFull
            if (!listeCles.contains(cleEntree)) {
                entree = db.getDefPourAnalyse(e.entree)
                entree.def = Grec_Utiles.metEnFormeDef(entree.def)

                val entreeTrouvee = ResultatPropre()
                entreeTrouvee.entree = entree
                listeEntreesTriees.add(entreeTrouvee)
                listeCles += cleEntree
            }
        }

        return listeEntreesTriees
    }

    fun decodeAnalyse(analyse: String): List<Inflexion> {
        val f = FlexionAnalyse()
        return f.decodeAnalyse(analyse)
    }

    fun enteteDict(dict: String): String {
        return StyleHtml().enteteDict(dict) + "<BR>"

    }

    /**
     * Callers append the WHERE clause, so this string ends with a space and has no condition of
     * its own.
     */
    fun baseQueryFTS(): String {
        return "select mot, num, formes  from Grec_lemmes "
    }

    // littéral entre guillemets pour MATCH, guillemets internes doublés
    private fun litteralMatch(terme: String): String {
        // For example, ab"c becomes " ab""c ", with the term padded by a space inside each quote.
        return "\" " + terme.replace("\"", "\"\"") + " \""
    }
}

package com.sylebex.dcad.projetgrec2

/**
 * Classe EntreeGrec. Correspond à une entrée du lexique grec.
 */
data class EntreeGrec (var num:Int=0,              //Numéro attribué à l'entrée.
                       var numString:String="",    //numéro de l'entrée en format String
                       var type:String="",         //type de l'entrée (DIST (distributive), PERFDEF, etc...)
                       var itype:String="",
                       var suff:String="",
                       var mot:String="",          //mot principal de l'entrée, en caractères latins (BETA)
                       var motsimple:String="",    //Mot-clé simplifié
                       var stem1:String="",        //Base radicale 1
                       var stem2:String="",        //Base radicale 2
                       var stem3:String="",        //Base radicale 3
                       var stem4:String="",        //Base radicale 4
                       var stem5:String="",        //Base radicale 5
                       var stem6:String="",        //Base radicale 6
                       var stem7:String="",        //Base radicale 7
                       var stem8:String="",        //Base radicale 8
                       var stem9:String="",        //Base radicale 9
                       var stem10:String="",       //Base radicale 10
                       var stem11:String="",       //Base radicale 11
                       var stem12:String="",       //Base radicale 12
                       var stem13:String="",       //Base radicale 13
                       var stem14:String="",       //Base radicale 14
                       var stem15:String="",       //Base radicale 15
                       var stem16:String="",       //Base radicale 16
                       var stem17:String="",       //Base radicale 17
                       var stem18:String="",       //Base radicale 18
                       var stem19:String="",       //Base radicale 19
                       var stem20:String="",       //Base radicale 20
                       var motGR:String="",        //Mot-clé en grec unicode
                       var motFull:String="",      //Forme développée du mot-clé
                       var motFullGR:String="",    //Forme développée du mot-clé en grec
                       var pos:String="",          //part-of-speech
                       var genre:String="",        //Genre en caractères latins (beta)
                       var decl1:Int=-1,           //numéro de la déclinaison 1
                       var decl2:Int=-1,           //numéro de la déclinaison 2
                       var nombre:String="",       //nombre grammatical
                       var des:String="",
                       var voir:String="",
                       var comme:String="",
                       var entreeSecondaire:Boolean=false, //Si vrai, il s'agit d'une entree secondaire.
                       var def:String="",          //définition
                       var defCourte:String="",    //définition courte
                       var fts:String="",
                       var refVar:String="",
                       var codeStems:String="",    //positions des stems valides de cette entrée, séparées par des virgules, sans espaces
                       var ageFreq:String="",
                       var dico:String=""):Object() {


    /**
     * Place chaque stem à la position indiquée par son code dans codeStems.
     */
    fun adapteCodeStems () {

        if (codeStems.length==0 || codeStems=="0") return

        // Each code is a target position. For example, codeStems "3,5" moves stem1 to stem3 and
        // stem2 to stem5, and empties stem1 and stem2. A non-integer code makes toInt throw, and
        // more than 20 codes overrun listeStems.
        val listeRef = codeStems.split (",")
        var nb = 1
        // Snapshot taken before any write, so later moves never read a stem already overwritten
        // here.
        val listeStems = getListeStems()
        val listeNbPresents:MutableList<Int> = mutableListOf<Int>()

        for (numRef in listeRef) {
            val num = numRef.toInt()
            val stem = listeStems [nb-1]      //On prend le stem courant

            listeNbPresents.add(num)

            // A source position is emptied only if no code has claimed it yet. With "1,4", stem1
            // stays in place instead of being erased.
            if (listeNbPresents.contains (nb) == false) {
                modifieStem ("", nb)
            }
            modifieStem (stem, num)
            nb++
        }
    }

    /**
     * Ajoute les stems de l'entrée secondaire, et complète la liste des codes des stems correspondants.
     */
    fun completeStems (entreeSec:EntreeGrec) {

        // entreeSec must hold at least one integer code. An empty string splits to [""] and toInt
        // throws. Its stems are read in order 1, 2, ..., not by code.
        val listeRefSec  = entreeSec.codeStems.split (",")
        var nbStems = 1

        for (numRefSec in listeRefSec) {
            val numStemSec = numRefSec.toInt()
            val stemSec = entreeSec.getStemNb (nbStems)
            modifieStem (stemSec, numStemSec)
            // Codes are appended in the same order the stems were placed, so this entry's codes
            // stay aligned with the secondary entry's.
            codeStems += ",$numRefSec"
            nbStems++
        }
    }

    /**
     * Remplace le stem ayant la position nbStem par le stem contenu dans la variable nvaleur.
     */
    private fun modifieStem (nvaleur:String, nbStem:Int) {
        // Positions outside 1..20 are ignored silently.
        when (nbStem) {
            1 -> stem1 = nvaleur
            2 -> stem2 = nvaleur
            3 -> stem3 = nvaleur
            4 -> stem4 = nvaleur
            5 -> stem5 = nvaleur
            6 -> stem6 = nvaleur
            7 -> stem7 = nvaleur
            8 -> stem8 = nvaleur
            9 -> stem9 = nvaleur
            10 -> stem10 =  nvaleur
            11 -> stem11 =  nvaleur
            12 -> stem12 =  nvaleur
            13 -> stem13 =  nvaleur
            14 -> stem14 =  nvaleur
            15 -> stem15 =  nvaleur
            16 -> stem16 =  nvaleur
            17 -> stem17 =  nvaleur
            18 -> stem18 =  nvaleur
            19 -> stem19 =  nvaleur
            20 -> stem20 =  nvaleur
        }
    }

    /**
     * Renvoie le contenu du stem ayant la position nbStem.
     */
    private fun getStemNb (nbStem:Int):String {
        var res = ""
        // Positions outside 1..20 return "".
        when (nbStem) {
            1 -> res = stem1
            2 -> res = stem2
            3 -> res = stem3
            4 -> res = stem4
            5 -> res = stem5
            6 -> res = stem6
            7 -> res = stem7
            8 -> res = stem8
            9 -> res = stem9
            10 -> res = stem10
            11 -> res = stem11
            12 -> res = stem12
            13 -> res = stem13
            14 -> res = stem14
            15 -> res = stem15
            16 -> res = stem16
            17 -> res = stem17
            18 -> res = stem18
            19 -> res = stem19
            20 -> res = stem20
        }
        return res
    }

    /**
     * Renvoie la liste des stems associés à l'entrée.
     */
    fun getListeStems ():List<String> {
        // Index i holds stem i+1. Strings are immutable, so this list does not follow later calls
        // to modifieStem.
        return listOf(stem1, stem2, stem3, stem4, stem5, stem6, stem7, stem8, stem9, stem10,
                stem11, stem12, stem13, stem14, stem15, stem16, stem17, stem18, stem19, stem20)
    }

    /**
     * Met en forme la définition : le grec en BETA contenu dans les balises est converti en unicode,
     * puis les balises sont supprimées.
     */
    fun metEnFormeDefCourte():String {
        // Works on def, not defCourte. The entry itself is not modified.
        var res = def
        val listeBalises = listOf<String>("o", "ref", "q", "f", "g", "it", "pr")

        for (balise in listeBalises) {
           // Only spans made of ASCII letters and BETA signs are converted. A span holding digits
           // or an accented letter is left as is.
           val regex = Regex("<$balise>[ \\\\.*\\-|^+=':;_,\\[\\]/()a-zA-Z]+</$balise>")

            val occurrences = regex.findAll(res)
            for (occ in occurrences) {
               val segment = occ.value
               val contenu = segment.replace("<$balise>", "")
               val contenuBeta = contenu.replace("</$balise>", "")
               val contenuUnicode = Grec_Utiles.convertBeta2Unicode(contenuBeta)
               // Replaces every identical occurrence at once. The tags are kept so that each
               // following balise still finds its own spans.
               res = res.replace(segment, "<$balise>$contenuUnicode</$balise>")
           }
        }
        // Strips every lowercase tag, including ones not listed above. Tags with capitals or
        // attributes stay.
        res = res.replace(Regex("<[a-z0-9/]+>"), "")
        return res
    }

    fun signatureEnreg ():String {
        var res = ""

        //La signature est basée sur pos, stem1 à 4, nombre, genre, decl1, decl2

        res = "$pos$stem1$stem2$stem3$stem4$nombre$genre$decl1$decl2"
        // Later tests override earlier ones. ADJ and VPAR come last, so pos "ADJ" with decl1=9 and
        // decl2=9 gives "INV"+mot. With the default decl values the signature ends in "-1-1".
        if (decl1==0 && decl2==0) {
            res = "$pos$mot"
        }
        if (pos=="PREP" || pos=="ADV" || pos=="INTERJ" || pos=="CONJ") {
            res = "INV$mot"
        }
        if (decl1>=9 && decl2>=9) {
            res = "$pos$mot"
        }
        if (pos=="ADJ" || pos=="VPAR") {
            res = "INV$mot"
        }
        return res
    }

    fun tr_Genre():String {
        var res = ""

        when (genre) {
            "X" -> res = ""
            "M" -> res = "masculine"
            "F" -> res = "feminine"
            "N" -> res = "neuter"
            "C" -> res = "masculine-feminine"
            "h(" -> res = "feminine"
            "ai(" -> res = "feminine"
            "to/" -> res = "neuter"
            "ta/" -> res = "neuter"
            "o(" -> res = "masculine"
            "oi(" -> res = "masculine"
        }
        return res

    }

    fun tr_POS():String {
        var res = ""

        when (pos) {
            "N" -> res = "noun"
            "V" -> res = "verb"
            "ADJ" -> res = "adjective"
            "ADV" -> res = "adverb"
            "PRON" -> res = "pronoun"
            "CONJ" -> res = "conjunction"
            "PREP" -> res = "preposition"
            "INTERJ" -> res = "interjection"
            "NUM" -> res = "numeral"
            "VPAR" -> res = "participle"
            "ENCLIT" -> res = "enclitic"
        }
        return res
    }

    fun tr_Type():String {
        // An unlisted pos or type returns the raw type code unchanged.
        var res = type

        when (pos) {
            "N" -> res = ""
            "ADJ" -> {
                if (type=="POS") res= ""
                if (type=="COMP") res="comparative"
                if (type=="SUPER") res="superlative"
                if (type=="X") res=""
                }
            "ADV" -> {
                if (type=="POS") res= ""
                if (type=="COMP") res="comparative"
                if (type=="SUPER") res="superlative"
                if (type=="X") res=""
                }
            "PREP" -> res = tr_Cas(type)
            "V" -> {
                if (type=="TRANS") res="transitive"
                if (type=="INTRANS") res="intransitive"
                if (type=="DEP") res="deponent"
                if (type=="SEMIDEP") res="semi deponent"
                if (type=="IMPERS") res="impersonal"
                if (type=="X") res=""
                if (type=="FREQ") res=""
                if (type=="TO_BEING") res=""
                if (type=="DAT") res=""
                if (type=="PERFDEF") res="defective"
            }
            "PRON" -> {
                if (type=="PERS") res="personal"
                if (type=="POS") res=""
                if (type=="INTERR") res="interrogative"
                if (type=="INDEF") res="indefinite"
                if (type=="REL") res="relative"
                if (type=="ADJECT") res="adjective"
                if (type=="DEMONS") res="demonstrative"
                if (type=="REFLEX") res="reflexive"
                if (type=="X") res=""
            }
            "VPAR" -> {
                if (type=="PRES_ACTIVE") res="present active"
                if (type=="PERF_PASSIVE") res="perfect passive"
            }
            "NUM" -> {
                if (type=="DIST") res="distributive"
                if (type=="CARD") res="cardinal"
                if (type=="ORD") res="ordinal"
                if (type=="X") res=""
            }
        }
        // "main" and "gloss" are cleared whatever pos is, overriding the branches above.
        if (type == "main" || type=="gloss") res= ""
        return res
    }

   fun tr_Cas (cas:String):String {
        var transCas =""

        when (cas) {
            "NOM" -> transCas = "nominative"
            "GEN" -> transCas = "genitive"
            "DAT" -> transCas = "dative"
            "ACC" -> transCas = "accusative"
            "VOC" -> transCas = "vocative"
        }
        return transCas
    }

    /**
     * Renvoie une copie de l'entrée avec le genre, le type et la partie du discours traduits,
     * et le mot converti du format beta en grec unicode.
     */
    fun metEnFormeMot (): EntreeGrec {
        var motmodif = recopie()
        motmodif.decl1 = decl1
        // tr_Genre and tr_Type read this entry's raw codes, so the copy's fields can be
        // overwritten in any order.
        motmodif.genre=tr_Genre()
        motmodif.type=tr_Type()

        // For verbs the "*" prefix is kept out of the conversion and put back in front. For
        // example, "*lu/w" becomes "*" plus the conversion of "lu/w". Every "*" is stripped, not
        // only the first.
        if (motmodif.mot.startsWith("*") && motmodif.pos=="V") {
            var motSansEtoile = motmodif.mot.replace("*","")
            motmodif.mot="*"+Grec_Utiles.convertBeta2Unicode (motSansEtoile)
        } else {
            motmodif.mot = Grec_Utiles.convertBeta2Unicode (motmodif.mot)
        }
        // Must stay after the "*" test above, which compares the raw code "V". Once translated,
        // pos reads "verb" and the test would fail.
        motmodif.pos=tr_POS()
        motmodif.ageFreq=ageFreq
        motmodif.decl2=decl2
        motmodif.def=def
        motmodif.nombre=nombre
        motmodif.refVar=refVar

        return motmodif
    }

    /**
     * Renvoie le groupe flexionnel (ou déclinaison) de l'unité lexicale.
     */
    fun donneGroupeFlex():String {
        var bloc=""

        if (this.pos=="N") {
            if (this.decl1==1) bloc = "1st declension"
            if (this.decl1==2) bloc = "2nd declension"
            if (this.decl1==3) bloc = "3rd declension"
            if (this.decl1==4) bloc = "4th declension"
            if (this.decl1==5) bloc = "5th declension"
        }
        if (this.pos=="ADJ") {
            // Adjectives have no decl1==2 case, so 2 returns "".
            if (this.decl1==1) bloc="1st and 2nd declension"
            if (this.decl1==3) bloc = "3rd declension"
            if (this.decl1==4) bloc = "4th declension"
        }

        if (this.pos=="V") {
            if (this.decl1==1) bloc="1st conjugation"
            if (this.decl1==2) bloc="2nd conjugation"
        }

        return bloc
    }

    /**
     * Imprime l'entrée dans un format acceptable pour stockage dans un fichier CSV, avec ses 20 stems.
     */
    fun imprimeEntree():String {
        var sortie=""

        // Fields are ';'-separated, strings are quoted and the two decl numbers are not. Column
        // order differs from imprimeEntree6Stems.
        sortie="$num;\"$numString\";\"$mot\";\"$motsimple\";\"$motFull\";\"$pos\";\"$type\";$decl1;$decl2;\"$refVar\";"
        sortie += "\"$codeStems\";"

        sortie += "\"$stem1\";\"$stem2\";\"$stem3\";\"$stem4\";\"$stem5\";\"$stem6\";\"$stem7\";\"$stem8\";" +
                "\"$stem9\";\"$stem10\";"
        sortie += "\"$stem11\";\"$stem12\";\"$stem13\";\"$stem14\";\"$stem15\";\"$stem16\";\"$stem17\";\"$stem18\";" +
                "\"$stem19\";\"$stem20\""

        return sortie
    }

    /**
     * Imprime l'entrée dans un format acceptable pour stockage dans un fichier CSV,
     * avec seulement les 6 premiers stems.
     */
    fun imprimeEntree6Stems():String {
        var sortie=""

        // Unlike imprimeEntree, genre is included, and codeStems comes after the six stems.
        sortie="$num;\"$numString\";\"$mot\";\"$pos\";\"$genre\";\"$motFull\";\"$type\";$decl1;$decl2;"

        sortie+="\"$motsimple\";\"$stem1\";\"$stem2\";\"$stem3\";" +
                "\"$stem4\";\"$stem5\";\"$stem6\";"

        sortie+="\"$codeStems\";\"$refVar\""

        return sortie
    }

    /**
     * Ajoute à codeStems les positions des stems non vides, séparées par des virgules.
     */
    fun setStemCodes() {
        var nb = 1
        if (codeStems!="") codeStems += ","
        for (stem in this.getListeStems()) {
            // Appends to any existing codeStems without resetting it. For example, with stem1 and
            // stem3 non-empty and codeStems empty, the result is "1,3". If all stems are empty,
            // codeStems is left unchanged.
            if (stem!="") codeStems += "$nb,"
            nb++
        }
        if (codeStems.endsWith(",")) codeStems=codeStems.substring(0, codeStems.length-1)
    }

    /**
     * Imprime l'entrée en lignes CSV d'au plus 6 stems chacune, suivies de leurs codes et du numéro de pool.
     */
    fun imprimeAvecSepareCodeStems(): List<String> {
        val listeStems = this.getListeStems()
        val listeEntree = mutableListOf<String>()

        var sortie0: String
        var sortie1: String = ""
        var sortie2: String = ""
        var sortie3: String = ""
        var codeStemsRaccourci0=""
        var codeStemsRaccourci1=""
        var codeStemsRaccourci2=""
        var codeStemsRaccourci3=""

        sortie0 = "$num;\"$numString\";\"$mot\";\"$pos\";\"$genre\";\"$motFull\";\"$type\";$decl1;" +
                "$decl2;\"$motsimple\";"

        val nbStemsAvecCodes = codeStems.split(",")

        if (nbStemsAvecCodes.size>6) sortie1=sortie0
        if (nbStemsAvecCodes.size>12) sortie2=sortie0
        if (nbStemsAvecCodes.size>18) sortie3=sortie0

        var nbStems = 0

        for (stem in listeStems) {
            if (stem=="") continue

            if (nbStems <= 5) {
                sortie0 += "\"$stem\";"
                // Non-empty stems are paired with codes by count, not by position, so the nth
                // non-empty stem gets the nth code. More non-empty stems than codes makes this
                // index throw.
                codeStemsRaccourci0 += "${nbStemsAvecCodes [nbStems]},"

            }
            if (nbStems > 5 && nbStems<=11) {
                sortie1 += "\"$stem\";"
                codeStemsRaccourci1 += "${nbStemsAvecCodes [nbStems]},"
            }
            if (nbStems > 11 && nbStems<=17) {
                sortie2 += "\"$stem\";"
                codeStemsRaccourci2 += "${nbStemsAvecCodes [nbStems]},"
            }
            if (nbStems > 17) {
                sortie3 += "\"$stem\";"
                codeStemsRaccourci3 += "${nbStemsAvecCodes [nbStems]},"
            }
            nbStems++
        }
        sortie0=sortie0.substring(0, sortie0.length-1)

        if (codeStemsRaccourci0.endsWith(",")) codeStemsRaccourci0 = codeStemsRaccourci0.substring(0, codeStemsRaccourci0.length-1)
        if (nbStemsAvecCodes.size<6) for (nbr in 0..5-nbStemsAvecCodes.size) {
            sortie0 += ";"
        }
        // An empty codeStems means no stem was written, so the trim above removed the header's own
        // ';'. This one puts it back, keeping six stem columns.
        if (codeStems=="") sortie0 += ";"

        // The last field is the pool number ("0" to "3"), telling which block of six codes this
        // line carries.
        sortie0 += ";\"$codeStemsRaccourci0\";\"0\"\n"
        // Each list entry is returned without its newline. Only the accumulated sortie0 keeps them
        // until the trim below.
        listeEntree.add (sortie0.replace ("\n",""))

        if (nbStemsAvecCodes.size>6) {
            sortie1=sortie1.substring(0, sortie1.length-1)

            if (codeStemsRaccourci1.endsWith(",")) {
                codeStemsRaccourci1 = codeStemsRaccourci1.substring(0, codeStemsRaccourci1.length - 1)
            }
            //On complète par des points-virgules si besoin
            if (nbStemsAvecCodes.size<12) for (nbr in 0..11-nbStemsAvecCodes.size) {
                sortie1 += ";"
            }
            //On rajoute le bon code pour sélectionner le pool correct
            sortie1 += ";\"$codeStemsRaccourci1\";\"1\"\n"
            sortie0 += sortie1
            listeEntree.add (sortie1.replace ("\n",""))
        }
        if (nbStemsAvecCodes.size>12) {
            sortie2=sortie2.substring(0, sortie2.length-1)

            if (codeStemsRaccourci2.endsWith(",")) {
                codeStemsRaccourci2 = codeStemsRaccourci2.substring(0, codeStemsRaccourci2.length - 1)
            }
            //On complète par des points-virgules si besoin
            if (nbStemsAvecCodes.size<19) for (nbr in 0..17-nbStemsAvecCodes.size) {
                sortie2 += ";"
            }

            //On rajoute le bon code pour sélectionner le pool correct
            sortie2 += ";\"$codeStemsRaccourci2\";\"2\"\n"
            sortie0 += sortie2
            listeEntree.add (sortie2.replace ("\n",""))
        }
        if (nbStemsAvecCodes.size>18) {
            sortie3=sortie3.substring(0, sortie3.length-1)

            if (codeStemsRaccourci3.endsWith(",")) {
                codeStemsRaccourci3 = codeStemsRaccourci3.substring(0, codeStemsRaccourci3.length - 1)
            }
            //On complète par des points-virgules
            for (nbr in 0..23-nbStemsAvecCodes.size) {
                sortie3 += ";"
            }

            //On rajoute le bon code pour sélectionner le pool correct
            sortie3 += ";\"$codeStemsRaccourci3\";\"3\"\n"
            sortie0+=sortie3
            listeEntree.add (sortie3.replace ("\n",""))
        }
        if (sortie0.endsWith("\n")) sortie0=sortie0.substring(0, sortie0.length-1)

        return listeEntree
    }

    /**
     * Regroupe aux premières positions, dans l'ordre des codes, les stems référencés par codeStems,
     * puis vide les positions suivant le dernier code, jusqu'à la 18e.
     */
    fun comprimeCodeStems() {
        if (codeStems.isEmpty() || codeStems=="0") return
        val listeCodes = codeStems.split(",")
        var nb = 1
        var stem: String
        val listeStems = getListeStems()
        val listeNbPresents = mutableListOf<Int>()

        // Each stem is copied from position num to position nb. The source is cleared before the
        // write, so when num equals nb the stem survives. For example, "3,5" gives stem1=old stem3
        // and stem2=old stem5.
        for (numRef in listeCodes) {
            val num = numRef.toInt()
            stem=listeStems[num-1]
            listeNbPresents.add (num)
            modifieStem ("", num)
            modifieStem(stem,nb)
            nb++
        }
        // Clearing starts after the last code, not after the count. With "3,5" it clears 6..18, so
        // stem4 keeps its value. codeStems itself is not rewritten.
        val premStem=listeCodes[listeCodes.size-1].toInt()+1

        for (i in premStem..18) modifieStem("", i)
    }

    /**
     * Permet de s'assurer que l'on ne renvoie pas une référence à l'original,
     * mais une vraie copie.
     */
    fun recopie ():EntreeGrec {
        // All fields are String, Int or Boolean, which cannot be changed in place, so the shallow
        // copy of a data class is enough for independence.
        return this.copy()
    }

}

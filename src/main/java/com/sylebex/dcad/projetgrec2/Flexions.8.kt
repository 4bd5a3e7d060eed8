package com.sylebex.dcad.projetgrec2

// Construit les formes fléchies des adjectifs, des pronoms et des numéraux.
class Flexions(private val dbBase: DB_BaseGrec) : FlexionAnalyse() {

    // Renvoie une liste de flexions (cas x nombre x genre) pour des adjectifs
    // avec chaque forme de flexion sous forme d'une seule chaine de caractères.
    // La décision du choix se fait en dur par tests sur certaines déclinaisons et les criteres de recherche
    fun rechercheFlexionsAdjectifs(entree: EntreeGrec): List<String> {
        val lstResult: MutableList<String> = mutableListOf()
        val criteresDefaut = Inflexion()              //  Conteneur du pos, decl1, decl2, nombre, genre et cas

        // Remplir criteres avec des initialisations standards
        criteresDefaut.pos = "ADJ"
        criteresDefaut.decl1 = entree.decl1
        criteresDefaut.decl2 = entree.decl2

        // Initialiser sql avec des valeurs standards
        var sql = if (entree.decl1 < 3) " and pos = 'ADJ'" else ""
        // Example: decl1 2, decl2 5 gives " (decl1 = 2 or decl1 = 1) and decl2 <= 5 and pos =
        // 'ADJ' order by decl2". When decl1 is 3 or more, there is no pos filter.
        sql = " (decl1 = ${entree.decl1} or decl1 = 1) and decl2 <= ${entree.decl2}$sql order by decl2"

        // et affiner la recherche en fonction de la declinaison
        if (entree.decl1 == 1 && entree.decl2 > 20) sql =
            " decl1 <= 2 and decl2 <= ${entree.decl2} order by decl2"
        // The tests for 33 and 27 must follow the decl2 > 20 test, because both values also match
        // it. Each later match replaces the whole query.
        if (entree.decl1 == 1 && entree.decl2 == 33) sql =
            " decl1 = 1 and (decl2 = 0 or decl2 = 3 or decl2 = 33) and pos = 'ADJ' order by decl2"
        if (entree.decl1 == 1 && entree.decl2 == 27) sql =
            " decl1 = 1 and (decl2 = 0 or decl2 = 2) and pos = 'ADJ' order by decl2"
        if (entree.decl1 == 3 && entree.decl2 == 4) sql = " decl1 = 3 and decl2 <= 4 and pos = 'N' order by decl2"

        // Liste des flexions, triées par decl2
        val infAdj = dbBase.getListeInflexions(sql)

        for (cas in listeCas) {
            criteresDefaut.cas = cas
            for (nombre in listeNombres) {
                for (genre in listeGenres) {
                    // The same criteresDefaut object is changed in place on every pass. Each form
                    // is built from the values of that pass before the next change.
                    criteresDefaut.nombre = nombre;
                    criteresDefaut.genre = genre
                    val listeStemDes = rechercheStemDesinenceDeclinaison(entree, infAdj, criteresDefaut)
                    lstResult.add(metLesSpanListe(listeStemDes))
                }
            }
        }
        return lstResult
    }

    // Fonction qui modifie les stems des flexions adj selon l'entrée et les critères
    private fun modifieStemDesPourDeclinaisonADJ(
        entree: EntreeGrec,
        criteres: Inflexion,
        stemDes_param: StemDesinence
    ): StemDesinence {
        // All changes are made on the value returned by copy(), not on stemDes_param.
        val stemDes = stemDes_param.copy()

        if (entree.pos == "ADJ" && entree.decl1 == 3 && entree.decl2 == 461 && criteres.genre == "F") {
            stemDes.stem = entree.stem2 + "i"
        }
        if (entree.decl1 == 1 && entree.decl2 == 27 && criteres.genre == "F") {
            stemDes.stem = entree.stem2
        }
        if (criteres.decl1 == 3 && criteres.decl2 == 4) {
            if (criteres.genre == "N" && criteres.nombre == "S") {
                if (criteres.cas == "NOM" || criteres.cas == "VOC" || criteres.cas == "ACC") {
                    stemDes.stem = entree.stem3
                }
            }
            // For decl 3/4, every neuter form ends with an empty stem and ending, whatever was set
            // above.
            if (criteres.genre == "N") {
                stemDes.stem = ""
                stemDes.desinence = ""
            }
        }
        if (criteres.decl1 == 3 && criteres.decl2 == 42) {
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                stemDes.stem = entree.stem1
            }
        }
        if (criteres.decl1 == 3 && criteres.decl2 == 46) {
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                stemDes.stem = entree.stem4
            }
        }

        return stemDes
    }

    // Renvoie une liste de flexions (cas x nombre x genre) pour des pronoms (pron)
    // avec chaque forme de flexion sous forme d'une seule chaine de caractères.
    // La décision du choix se fait en dur par tests sur certaines déclinaisons et les criteres de recherche
    fun rechercheFlexionsPronoms(entree: EntreeGrec): List<String> {
        val lstResult: MutableList<String> = mutableListOf<String>()
        val criteresDefaut = Inflexion()              //  Conteneur du pos, decl1, decl2, nombre, genre et cas

        // Remplir criteres avec des initialisations standards
        criteresDefaut.pos = "PRON"
        criteresDefaut.decl1 = entree.decl1
        criteresDefaut.decl2 = entree.decl2

        // Un cas particulier, car non regulière !!!
        // si l'entrée est "ostis", on va rechercher les deux autres mots de la déclinaison
        // correspondante et on concatène leurs flexions, en respectant leurs places.
        if (entree.motsimple == "ostis") {
            // These identify the two entries whose pronoun forms are joined, column by column, to
            // build "ostis".
            val ost = "n75512"
            val oti = "n104051"
            var icol = 0
            // Les deux autres mots de la déclinaison
            val valeurOst = dbBase.getEntreeParNumString(ost)
            val valeurisi = dbBase.getEntreeParNumString(oti)
            // Les deux flexions accompagnatrices
            val infPron = rechercheFlexionsPronoms(valeurOst)
            val infPers = rechercheFlexionsPronoms(valeurisi)
            // Construction finale par concaténation de la forme initiale et de celle de la seconde partie de la recherche
            lstResult.addAll(infPron)
            for (tmp in infPers) {
                val forme = tmp
                // When the second word has several alternatives, only the first is joined onto the
                // first word's form.
                if (forme.contains(", ")) {
                    // Seule la première forme est gardée
                    val tabSplit = forme.split(", ").toTypedArray()
                    val execSplitKovo = tabSplit[0]
                    var sqlFormRedo = ""
                    // This index assumes infPers has no more entries than infPron. Both lists come
                    // from the same cas x nombre x genre loop, so entry icol of each is the same
                    // case, number and gender.
                    lstResult[icol] = lstResult[icol] + execSplitKovo
                    // Ajout des formes alternatives en o(/t-
                    if (icol == 18 || icol == 20) {
                        val tmpDesinence = StemDesinence("o(/t", "ou")
                        tmpDesinence.toUnicode()
                        sqlFormRedo = metLesSpan(tmpDesinence)
                        lstResult[icol] = lstResult[icol] + ", " + sqlFormRedo
                    }
                    if (icol == 27 || icol == 29) {
                        val tmpDesinence = StemDesinence("o(/t", "w|")
                        tmpDesinence.toUnicode()
                        sqlFormRedo = metLesSpan(tmpDesinence)
                        lstResult[icol] = lstResult[icol] + ", " + sqlFormRedo
                    }
                    if (icol == 33 || icol == 35) {
                        val tmpDesinence = StemDesinence("o(/t", "ois")
                        tmpDesinence.toUnicode()
                        sqlFormRedo = metLesSpan(tmpDesinence)
                        lstResult[icol] = lstResult[icol] + ", " + sqlFormRedo
                    }
                } else { // Il n'y a qu'une forme
                    // The one-form case still adds an extra alternative at positions 8 and 44.
                    lstResult[icol] = lstResult[icol] + forme
                    if (icol == 8 || icol == 44) {
                        val tmpDesinence = StemDesinence("a(/tt", "a")
                        tmpDesinence.toUnicode()
                        lstResult[icol] = lstResult[icol] + (", " + metLesSpan(tmpDesinence))
                    }
                }
                icol += 1
            }
            return lstResult
        }

        // Sinon, c'est le cas classique
        criteresDefaut.decl2 = 3
        // decl2 is widened to 3 (or 1 when decl1 is 4) for the query only. The entry's own decl2
        // is still read from entree.
        var nategorie = if (entree.decl1 == 1) " and pos = 'PRON'" else " and (pos = 'ADJ' or pos = 'PRON')"
        if (entree.decl1 == 4) criteresDefaut.decl2 = 1
        // Initialiser sql avec des valeurs standards
        var sql = " (decl1 = ${criteresDefaut.decl1} or decl1 = 1) and decl2 <= ${criteresDefaut.decl2}$nategorie order by decl2"
        val infSing = dbBase.getListeInflexions(sql)

        val listeStemDes = mutableListOf<StemDesinence>()  //  Donnée intermédiaire de la boucle
        // Indique s'il faut construire les formes réfléchies composées
        var bidouillePas2PourkiaJeniComprendPas = entree.motsimple == "ostis"
        for (cas in listeCas) {
            criteresDefaut.cas = cas
            for (nombre in listeNombres) {
                criteresDefaut.nombre = nombre
                if (entree.decl1 > 1) {
                    for (g in listeGenres) {
                        criteresDefaut.genre = g
                        if (entree.decl1 == 2 && entree.decl2 == 2) {
                            // For decl1 2 with decl2 2, the flag follows the number, so only
                            // plural forms take the composed reflexive path. For other entries it
                            // keeps its earlier value across iterations.
                            bidouillePas2PourkiaJeniComprendPas = nombre == "P"
                        }
                        // "ausautou" always takes the simple path, even where the line above set
                        // the flag.
                        if (entree.motsimple == "ausautou") {
                            bidouillePas2PourkiaJeniComprendPas = false
                        }
                        if (bidouillePas2PourkiaJeniComprendPas) {
                            listeStemDes.clear() // Vide la liste utilisée comme tampon
                            var bf = ""
                            if (entree.motsimple == "eautou") {
                                listeStemDes.addAll(
                                    rechercheStemDesinenceDeclinaison(
                                        entree,
                                        infSing,
                                        criteresDefaut
                                    )
                                )
                                bf = metLesSpanListe(listeStemDes)
                                // The separator is only added when the simple form is not empty.
                                // If no composed form follows, bf ends with ", ".
                                if (bf.isNotEmpty()) {
                                    bf += ", "
                                }
                            }
                            val formesReflexivesComposees = getFormesReflexivesComposees(entree, criteresDefaut)
                            // The list is empty unless the number is plural and the case is
                            // neither NOM nor VOC. In that case bf keeps only the "eautou" form,
                            // or stays empty.
                            if (formesReflexivesComposees.size > 1) {
                                bf += "${metLesSpan(formesReflexivesComposees[0])} ${metLesSpan(formesReflexivesComposees[1])}"
                            }
                            // An entry is added for every genre, even an empty one, so positions
                            // stay aligned with cas x nombre x genre.
                            lstResult.add(bf)
                        }
                        if (!bidouillePas2PourkiaJeniComprendPas) {
                            listeStemDes.clear() // Vide la liste utilisée comme tampon
                            listeStemDes.addAll(rechercheStemDesinenceDeclinaison(entree, infSing, criteresDefaut))
                            // dans le cas de deina, on ajoute l'article défini devant la forme
                            var bf = metLesSpanListe(listeStemDes)
                            if (entree.motsimple == "deina") {
                                bf = "${metLesSpan(
                                    FormesParticulieres().flexionArticle(criteresDefaut)
                                )} $bf"
                            }
                            lstResult.add(bf)
                        }
                    } // for g
                } else { // decl1 = 1
                    // When decl1 is 1 there is one entry per case and number, not per gender, so
                    // the result is a third as long as the gendered one when listeGenres holds
                    // three genders.
                    criteresDefaut.genre = "X"
                    listeStemDes.clear() // Vide la liste utilisée comme tampon
                    listeStemDes.addAll(rechercheStemDesinenceDeclinaison(entree, infSing, criteresDefaut))
                    lstResult.add(metLesSpanListe(listeStemDes))
                }
            }
        }
        return lstResult
    } // rechercheFlexionsPronoms

    // Fonction qui modifie les critères de recherche des flexions de pronoms
    private fun modifieCriteresOriginauxPRON(entree: EntreeGrec, cri2: Inflexion): Inflexion {
        val criteres = cri2.copy()
        // il faut modifier les critères pour retomber sur la bonne décl associée au PRON
        if (entree.decl1 == 1 && entree.decl2 == 2) {
            // Singular and dual of 1/2 are sent to the tables with decl2 98 and 99. The plural
            // keeps the entry's decl2.
            if (criteres.nombre == "S") criteres.decl2 = 98
            if (criteres.nombre == "D") criteres.decl2 = 99
        }
        if (entree.decl1 == 2) {
            if (criteres.nombre == "S") {
                criteres.pos = "ADJ";
                criteres.decl1 = 1;
                criteres.decl2 = 3;
                if ((entree.decl2 == 4)) criteres.decl2 = 2
                if ((entree.decl2 == 7 || entree.decl2 == 5) && (criteres.genre == "N") && (criteres.cas == "NOM" || criteres.cas == "ACC")) {
                    criteres.decl1 = 2
                    criteres.pos = "PRON"
                }
                if ((criteres.genre == "N") && (criteres.cas == "NOM" || criteres.cas == "ACC") && entree.decl2 < 3) {
                    criteres.decl1 = 2;
                    criteres.pos = "PRON"
                }
            }
            if (criteres.nombre == "D" || criteres.nombre == "P") {
                criteres.pos = "ADJ";
                criteres.decl1 = 1;
                criteres.decl2 = 3
                if (criteres.nombre == "D" && criteres.genre == "F") {
                    // Dual feminine reuses the masculine endings, except for "autos" and "allos".
                    criteres.genre = "M"
                    if (entree.motsimple == "autos" || entree.motsimple == "allos") criteres.genre = "F"
                }
            }
            // Certains pronoms n'ont pas de forme au nominatif, au vocatif ou au duel
            if (entree.decl2 == 2) {
                if (criteres.cas == "NOM" || criteres.cas == "VOC") {
                    // decl1 99 is the value used here, for "allhl" and for VOC, where a cell has
                    // no form.
                    criteres.decl1 = 99
                }
                if (criteres.nombre == "D") {
                    criteres.decl1 = 99
                }
            }
            if (entree.motsimple.startsWith("allhl")) {
                if (criteres.nombre == "S") criteres.decl1 = 99
                if (criteres.cas == "NOM" || criteres.cas == "VOC") criteres.decl1 = 99
            }
        }
        if (entree.decl1 == 3 && entree.decl2 == 2) {
            criteres.genre = "M";
        }
        // Le vocatif n'a pas été normé pour les pron
        if (criteres.cas == "VOC") {
            // This runs after every branch above, so VOC always ends with decl1 99.
            criteres.decl1 = 99
        }
        return criteres
    }

    // Fonction qui modifie les stems des flexions de pronoms
    private fun modifieStemDesPourDeclinaisonPRON(
        entree: EntreeGrec,
        criteres: Inflexion,
        stemDes_param: StemDesinence
    ): StemDesinence {
        val stemDes = stemDes_param.copy()

        if (entree.decl1 == 1 && entree.decl2 == 2) {
            if (criteres.nombre == "S") {
                stemDes.desinence = ""
                if (criteres.cas == "NOM") stemDes.stem = ""
                if (criteres.cas == "GEN") stemDes.stem = "ou(="
                if (criteres.cas == "DAT") stemDes.stem = "oi(="
                if (criteres.cas == "ACC") stemDes.stem = "e(/"
            }
            if (criteres.nombre == "D") {
                stemDes.stem = ""
                stemDes.desinence = ""
            }

            if (criteres.nombre == "P") {
                stemDes.stem = entree.stem1
                if (criteres.cas == "DAT") stemDes.stem = entree.stem2
            }
        }


        if (entree.decl1 == 2) {
            // Un stem "." signifie que la forme entière est dans la désinence
            if (stemDes.stem == ".") {
                stemDes.stem = stemDes.desinence;
                stemDes.desinence = ""
            }
            if (entree.motsimple == "o" || entree.motsimple == "ode" || entree.motsimple == "odi") {
                if (criteres.cas == "NOM") {
                    if (criteres.nombre == "S") {
                        if (criteres.genre == "M") stemDes.stem = "o("
                        if (criteres.genre == "F") stemDes.stem = "h("
                        if (criteres.genre == "N") stemDes.stem = "to/"
                    }
                    if (criteres.nombre == "P") {
                        if (criteres.genre == "M") stemDes.stem = "oi("
                        if (criteres.genre == "F") stemDes.stem = "ai("
                        if (criteres.genre == "N") stemDes.stem = "ta/"
                    }
                    // For the dual nominative, the table stem gets a "t" prefix instead of a fixed
                    // article stem.
                    if (criteres.nombre == "D") stemDes.stem = "t" + stemDes.stem
                    stemDes.desinence = ""
                } else {
                    // pour les autres cas que le nominatif, on préfixe par t
                    stemDes.stem = "t" + stemDes.stem
                }
            }

            if (entree.decl2 == 5) {
                if (criteres.genre == "M" || criteres.genre == "N") {
                    stemDes.stem = entree.stem2;
                }
                if (criteres.genre == "F") {
                    stemDes.stem = entree.stem4
                }
                // Order matters: nominative M/F, then neuter plural NOM/ACC, then the dual, each
                // override the gender-based stem set just above.
                if (criteres.cas == "NOM") {
                    if (criteres.genre == "M") stemDes.stem = entree.stem1
                    if (criteres.genre == "F") {
                        stemDes.stem = entree.stem3
                    }
                }
                if ((criteres.genre == "N") && (criteres.nombre == "P") && (criteres.cas == "NOM" || criteres.cas == "ACC")) {
                    stemDes.stem = entree.stem4
                }
                if (criteres.nombre == "D") {
                    stemDes.stem = entree.stem2
                }
            }
        }
        if (entree.decl1 == 3 && entree.decl2 == 2) {
            if (stemDes.stem == "") stemDes.desinence = ""
        }

        // Suffixes des pronoms composés
        if (entree.motsimple.endsWith("de")) {
            stemDes.suffixe = "de";
        }
        if (entree.motsimple.endsWith("di")) {
            stemDes.suffixe = "di";
        }
        if (entree.motsimple.endsWith("gi")) {
            stemDes.suffixe = "gi";
        }
        if (entree.motsimple.endsWith("per")) {
            stemDes.suffixe = "per";
        }

        return stemDes
    } // modifieStemDesPourDeclinaisonPRON

    // Renvoie la flexion d'un pronom pour les critères donnés
    fun rechercheFlexionUniquePronom(entree: EntreeGrec, criteres: Inflexion): String {
        val criteresInit = criteres.copy()

        // mise à jour des criteres de recherche
        criteresInit.pos = "PRON"; criteresInit.decl1 = entree.decl1; criteresInit.decl2 = entree.decl2
        // decl2 from entree is overwritten at once. The query widens decl2 in the same way as
        // rechercheFlexionsPronoms.
        criteresInit.decl2 = 3
        val nategorie = if (entree.decl1 == 1) " and pos = 'PRON'" else " and (pos = 'ADJ' or pos = 'PRON')"
        if (entree.decl1 == 4) criteresInit.decl2 = 1
        // Initialiser sql avec des valeurs standards
        val sql = " (decl1 = ${criteresInit.decl1} or decl1 = 1) and decl2 <= ${criteresInit.decl2}$nategorie order by decl2"
        val infPron = dbBase.getListeInflexions(sql)

        // Il faut modifier les critères pour retomber sur la bonne décl associée au PRON
        val init2 = modifieCriteresOriginaux(entree, criteresInit)

        val listeMots = mutableListOf<StemDesinence>()  //  Donnée intermédiaire
        listeMots.addAll(rechercheStemDesinenceDeclinaison(entree, infPron, init2))
        val flexion = metLesSpanListe(listeMots)
        return flexion
    }



    // Renvoie les deux parties des formes réfléchies composées au pluriel (hors NOM et VOC)
    private fun getFormesReflexivesComposees(entree: EntreeGrec, criteres: Inflexion): List<StemDesinence> {
        val stemDesList: MutableList<StemDesinence> = mutableListOf<StemDesinence>()
        var bidouille4PlusPlus = ""
        if (entree.motsimple == "emautou") bidouille4PlusPlus = "hm"
        if (entree.motsimple == "seautou") bidouille4PlusPlus = "um"
        if (entree.motsimple == "eautou") bidouille4PlusPlus = "sf"
        // Empty result outside plural GEN, DAT and ACC. The caller tests for at least two parts
        // before using them.
        if (!((criteres.nombre == "P") && (criteres.cas != "NOM" && criteres.cas != "VOC"))) return stemDesList

        // désinence du premier mot
        var bidouille4PlusPlusBis = ""
        // désinence du second mot (au)t-)
        var bidouille4PlusPlusTer = ""
        when (criteres.cas) {
            "GEN" -> {
                bidouille4PlusPlusBis = "wn"
                bidouille4PlusPlusTer = "wn"
            }
            "DAT" -> {
                // For "eautou" the dative first part becomes "sfis" + "in" -> "sfisin" instead of
                // "sfin".
                if (entree.motsimple == "eautou") bidouille4PlusPlus = "sfis"
                bidouille4PlusPlusBis = "in"
                if (criteres.genre == "M" || criteres.genre == "N") bidouille4PlusPlusTer = "ois"
                if (criteres.genre == "F") bidouille4PlusPlusTer = "ais"
            }

            "ACC" -> {
                bidouille4PlusPlusBis = "as"
                if (criteres.genre == "M") bidouille4PlusPlusTer = "ous";
                if (criteres.genre == "N") bidouille4PlusPlusTer = "a";
                if (criteres.genre == "F") bidouille4PlusPlusTer = "as"
            }
        }
        // Example: "emautou", plural GEN gives ("hm", "wn") and ("au)t", "wn"). The caller joins
        // the two parts with a space, before toUnicode converts them.
        var tmpDesinence = StemDesinence(bidouille4PlusPlus, bidouille4PlusPlusBis)
        tmpDesinence.toUnicode()
        stemDesList.add(tmpDesinence)
        tmpDesinence = StemDesinence("au)t", bidouille4PlusPlusTer)
        tmpDesinence.toUnicode()
        stemDesList.add(tmpDesinence)
        return stemDesList
    }

    // Renvoie une liste de flexions pour des numéraux
    fun rechercheFlexionsNumeraux(entree: EntreeGrec): List<String> {
        val stemDesList: MutableList<String> = mutableListOf()
        val criteresInitiales = Inflexion()
        val entreeDeclAdj = entree.decl1;
        val entreeDeclNum = entree.decl2

        // Numéral invariable
        if (entreeDeclAdj == 9) {
            val tmpDesinence = StemDesinence(entree.motsimple, "")
            tmpDesinence.toUnicode()
            stemDesList.add(metLesSpan(tmpDesinence))
            return stemDesList
        }
        var sql = criteresRechercheNUM(entree)
        sql += " order by decl2";
        val infNum = dbBase.getListeInflexions(sql)
        for (cas in listeCas) {
            criteresInitiales.cas = cas
            // With decl2 1 there is only one number: singular when decl1 is 1 or less, plural
            // otherwise. The result then has one entry per case and gender.
            if (entreeDeclNum == 1) {   //  un seul nombre
                for (genre in listeGenres) {
                    criteresInitiales.nombre = "S"
                    if (entreeDeclAdj > 1) criteresInitiales.nombre = "P"
                    criteresInitiales.genre = genre
                    val listeStemDes = rechercheStemDesinenceDeclinaison(entree, infNum, criteresInitiales)
                    stemDesList.add(metLesSpanListe(listeStemDes))
                }
            } else { // Le reste
                for (nombre in listeNombres) for (genre in listeGenres) {
                    criteresInitiales.nombre = nombre;
                    criteresInitiales.genre = genre
                    val listeStemDes = rechercheStemDesinenceDeclinaison(entree, infNum, criteresInitiales)
                    stemDesList.add(metLesSpanListe(listeStemDes))
                }
            }
        }
        return stemDesList
    }

    // Les stems des flexions de numéraux ne sont pas modifiés
    private fun modifieStemDesPourDeclinaisonNUM(
        entree: EntreeGrec,
        criteres: Inflexion,
        stemDes_param: StemDesinence
    ): StemDesinence {
        val stemDes = stemDes_param.copy()
        return stemDes
    }

} // Flexions

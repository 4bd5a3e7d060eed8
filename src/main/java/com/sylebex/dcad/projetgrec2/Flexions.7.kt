package com.sylebex.dcad.projetgrec2

class Flexions : FlexionAnalyse() {

    private val dbBase: DB_BaseGrec

    // FONCTIONS SUPPLEMENTAIRES NECESSAIRES

    // ajuste la fin du stem et la désinence selon la consonne finale du stem
    private fun ajusteFinStemAvecInflexion(stemDes: StemDesinence): StemDesinence {

        // Edits go to the copy, and the rules below test the untouched stemDes. An earlier rewrite
        // therefore never triggers a later rule, except the "mm"/"gg" checks, which read
        // result.stem.
        val result = stemDes.copy()
        if (stemDes.stem.isNotEmpty() && stemDes.desinence.isNotEmpty()) {
            val finStem = stemDes.stem.substring(stemDes.stem.length - 1)

            // A desinence starting with "sq" also enters this block. The "sq" block below reads
            // the same original values and overwrites the stem, so for a palatal, "x" wins over
            // "c".
            if (stemDes.desinence.startsWith("s")) {
                if (labial.contains(finStem)) {
                    result.stem = stemDes.stem.substring(

                            0, stemDes.stem.length - 1) + "y"

                    result.desinence = stemDes.desinence.substring(1)
                }
                if (palatal.contains(finStem)) {
                    result.stem = stemDes.stem.substring(

                            0, stemDes.stem.length - 1) + "c"

                    result.desinence = stemDes.desinence.substring(1)

                }
                // A stem already ending in "s" keeps its stem, and the initial "s" of the
                // desinence is dropped.
                if (finStem == "s") {
                    result.desinence = stemDes.desinence.substring(1)
                }
            }

            if (stemDes.desinence.startsWith("sq")) {
                if (palatal.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "x"

                    result.desinence = stemDes.desinence.substring(1)

                }
                if (labial.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "f"

                    result.desinence = stemDes.desinence.substring(1)

                }
                if (finStem == "l" || finStem == "n") {
                    result.desinence = stemDes.desinence.substring(1)
                }
            }

            if (stemDes.desinence.startsWith("t")) {
                if (labial.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "p"

                }
            }

            if (stemDes.desinence.startsWith("q")) {
                if (labial.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "f"

                }
            }

            if (stemDes.desinence.startsWith("m")) {
                if (palatal.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "g"
                }
                if (labial.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "m"
                }
                if (finStem == "n") {
                    result.stem = stemDes.stem.substring(

                            0, stemDes.stem.length - 1) + "s"

                }
                // If the labial-to-"m" rewrite produced a double "mm", the stem becomes the
                // original stem minus its last letter. For example, "...mp" becomes "...m" rather
                // than "...mm".
                if (result.stem.endsWith("mm")) {
                    result.stem = stemDes.stem.substring(

                            0, stemDes.stem.length - 1)

                }
                if (result.stem.endsWith("gg")) {
                    result.stem = stemDes.stem.substring(

                            0, stemDes.stem.length - 1)

                }

            }

            // This is the second "t" rule, for palatals. The earlier "t" block handles labials,
            // and a stem's last letter is either a labial or a palatal, not both.
            if (stemDes.desinence.startsWith("t")) {
                if (palatal.contains(finStem)) {
                    result.stem = stemDes.stem.substring(
                            0, stemDes.stem.length - 1) + "k"
                }
            }

            // Both "hqi"/"hti" checks test stemDes.desinence, so the first swap is never undone by
            // the second.
            if (stemDes.desinence == "hqi") {
                if (finStem == "q") {
                    result.desinence = "hti"
                }
            }

            if (stemDes.desinence == "hti") {
                if (finStem != "q") {
                    result.desinence = "hqi"
                }
            }

        }

        return result

    }

    // ajoute l'augment au stem selon le temps ;
    // au PLUPERF, un stem commençant par une voyelle est gardé tel quel
    private fun ajustePrefixeTempsComposes(entree: EntreeGrec,
                                           stem: String, criteresOrigin: Inflexion): String {
        if (stem.isEmpty()) {
            return ""
        }
        var result = ""

        // At PLUPERF, a stem that begins with a vowel is returned without any of the later rules.
        if (criteresOrigin.temps == "PLUPERF") {
            val premLettre = isPremiereLettreVoyelle(stem)
            if (premLettre) {
                return stem
            }
        }

        // Each later rule overwrites result, so the last matching rule wins, and the IMPERF rule
        // overrides everything.
        result = "e)" + stem

        // An initial "r" is doubled after the augment: "rew" becomes "e)rrew".
        if (stem.startsWith("r")) {
            result = "e)r" + stem
        }

        if (stem.startsWith("h")) {
            result = stem
        }

        // l'augment se place après le préverbe
        val listOptions = listOf("sun", "pros")
        for (item in listOptions) {
            if (stem.startsWith(item)) {
                // Example: "sunagw" becomes "suneagw". This replaces any augment added above.
                result = item + "e" + stem.substring(item.length)
                break
            }
        }

        // A stem5, stem6 or stem7 that already starts with "e" is kept as is.
        if (stem == entree.stem5 || stem == entree.stem6 || stem == entree.stem7) {
            if (stem.startsWith("e")) {
                result = stem
            }
        }

        if (criteresOrigin.temps == "IMPERF" && criteresOrigin.mode == "IND"
                && criteresOrigin.voix == "ACT") {
            if (entree.stem1.startsWith("e") || entree.stem1.startsWith("o")) {
                // An empty result here means no form for IMPERF IND ACT when stem1 starts with "e"
                // or "o".
                result = ""
            }
        }

        return result
    }

    private fun enlevePrefixeTempsComposes(entree: EntreeGrec, stem: String): String {
        var result = ""

        // This strips only the bare "e", so "e)abc" becomes ")abc".
        if (stem.startsWith("e")) {
            result = stem.substring(1)
        } else {
            result = stem
        }

        val listOptions = listOf("sun", "pros")
        for (item in listOptions) {
            // This undoes the preverb augment: "suneagw" becomes "sunagw".
            if (stem.startsWith(item + "e")) {
                result = item + stem.substring(item.length + 1)
                break
            }
        }
        return result
    }

    private fun getStemDesinenceAuxiliaireSubjPerf(nombre: String, personne: Int): StemDesinence {
        val result = StemDesinence()
        result.desinence = ""

        if (nombre == "S") {
            // The array is read as S1..S3 at 0..2, D2/D3 at 3..4 and P1..P3 at 5..7, so the dual
            // assumes personne 2 or 3. Any other nombre leaves the default stem.
            result.stem = formesEtreSubjPres[personne - 1]
        }
        if (nombre == "D") {
            result.stem = formesEtreSubjPres[personne + 1]
        }
        if (nombre == "P") {
            result.stem = formesEtreSubjPres[personne + 4]
        }

        return result
    }

    private fun getStemDesinenceAuxiliaireOptPerf(nombre: String, personne: Int, isVariante: Boolean): StemDesinence {
        val result = StemDesinence()
        result.desinence = ""

        if (nombre == "S") {
            result.stem = formesEtreOptPres[personne - 1]
        }
        if (nombre == "D") {
            if (isVariante) {
                result.stem = formesEtreOptPresVariantes[personne - 1]
            } else {
                // The non-variant optative layout is the same as the subjunctive one.
                result.stem = formesEtreOptPres[personne + 1]
            }
        }
        if (nombre == "P") {
            if (isVariante) {
                result.stem = formesEtreOptPresVariantes[personne + 1]
            } else {
                result.stem = formesEtreOptPres[personne + 4]
            }
        }

        return result
    }

    private fun getStemDesinenceAuxiliaireImperPerf(nombre: String, personne: Int): StemDesinence {
        val result = StemDesinence()
        result.desinence = ""

        if (nombre == "S") {
            // The imperative has no first person. Indices are S2/S3 at 0..1, D2/D3 at 2..3 and
            // P2/P3 at 4..5.
            result.stem = formesEtreImperPres[personne - 2]
        }
        if (nombre == "D") {
            result.stem = formesEtreImperPres[personne]
        }
        if (nombre == "P") {
            result.stem = formesEtreImperPres[personne + 2]
        }

        return result
    }

    // FONCTIONS MYHELPER SUPPLEMENTAIRES

    fun getListeTempsHtml(voix: String, mode: String): List<String> {
        // An unknown voix/mode pair returns an empty list.
        var result: MutableList<String> = mutableListOf()

        if (voix == "PASS") {
            if (mode == "participe" || mode == "optatif"
                    || mode == "indicatif" || mode == "infinitif") {
                result = listOf("futur1", "futur2", "futurparfait", "aoriste1",
                        "aoriste2").toMutableList()
            } else if (mode == "subjonctif") {
                result = listOf("aoriste1", "aoriste2").toMutableList()

            } else if (mode == "imperatif") {
                result = listOf("aoriste1").toMutableList()
            }

        }

        // Any voice other than "PASS" gets the active/middle lists.
        if (voix != "PASS") {
            if (mode == "indicatif") {
                result = listOf("present", "futur", "imparfait", "aoriste1",
                        "aoriste2", "parfait1", "parfait2", "plusqueparfait1",
                        "plusqueparfait2").toMutableList()
            } else if (mode == "subjonctif" || mode == "imperatif") {
                result = listOf("present", "aoriste1", "aoriste2", "parfait1",
                        "parfait2").toMutableList()
            } else if (mode == "participe" || mode == "optatif" || mode == "infinitif") {
                result = listOf("present", "futur", "aoriste1", "aoriste2",
                        "parfait1", "parfait2").toMutableList()
            }

        }
        return result
    }

    // FLEXION NOM
    fun rechercheFlexionsNom(entree: EntreeGrec): List<String> {
        val ListHtml = ArrayList<String>()
        val criteres = Inflexion()
        criteres.pos = "N"
        criteres.decl1 = entree.decl1
        criteres.decl2 = entree.decl2
        // recherche de desinences
        val reqSql = (" decl1 = " + entree.decl1 + " and decl2 <= " + entree.decl2
                + " and pos = 'N' order by decl2")
        val listInflexions = dbBase.getListeInflexions(reqSql)
        val ListeCas = listeCas
        criteres.genre = article2genre(entree.genre)
        // The list is case-major: one entry per case×number pair, with numbers varying fastest.
        // Its size is the size of listeCas times the size of listeNombres.
        for (cas in ListeCas) {
            // criteres is one object reused for every cell, and only cas and nombre change between
            // calls.
            criteres.cas = cas
            for (nombre in listeNombres) {
                criteres.nombre = nombre

                val listStemDes = rechercheStemDesinenceDeclinaison(entree,
                        listInflexions, criteres)

                ListHtml.add(metLesSpanListe(listStemDes))
            }

        }

        return ListHtml
    }

    private fun modifieStemDesPourDeclinaisonNOM(entree: EntreeGrec, criteres: Inflexion,
                                                 stemDes: StemDesinence): StemDesinence {
        var result = stemDes.copy()

        // For decl 3/46, the dative plural uses stem4.
        if (criteres.decl1 == 3 && criteres.decl2 == 46) {
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                result.stem = entree.stem4
            }
        }
        // erreurs stems radicaux de declinaison 3e
        if (entree.pos == "N" && entree.decl1 == 3 && entree.decl2 == 23) {
            if (criteres.nombre == "S" && (criteres.cas == "VOC" || criteres.cas == "ACC")) {
                result.stem = entree.stem3
            }
            // For decl 3/23, every dual and plural form uses stem3. The dative plural is then
            // switched to stem4 below, so the later rule wins.
            if (criteres.nombre == "P" || criteres.nombre == "D") {
                result.stem = entree.stem3
            }
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                result.stem = entree.stem4
            }
        }

        if (entree.pos == "N" && entree.decl1 == 3 && entree.decl2 == 24) {
            if (criteres.nombre == "S" && criteres.cas == "VOC") {
                result.stem = entree.stem3
            }
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                result.stem = entree.stem4
            }
        }

        // noms au pluriel seulement
        if (entree.genre == "oi(" || entree.genre == "ai(" || entree.genre == "ta/") {
            // Plural-only nouns, recognised by their plural article: singular and dual cells are
            // emptied. An empty stem also clears the desinence, so such a cell renders as absent.
            if (criteres.nombre != "P") {
                result.desinence = ""
                result.stem = ""
            }
            if (result.stem == "") {
                result.desinence = ""
            }
        }
        // ajustement declinaisons exceptions
        result = stemDesDeclinaisonNOM_exceptions(entree, criteres, result)
        return result
    }

    // formes particulières de certains noms
    private fun stemDesDeclinaisonNOM_exceptions(entree: EntreeGrec, criteres: Inflexion,
                                                 stemDes: StemDesinence): StemDesinence {
        val result = stemDes.copy()

        if (entree.motsimple == "arhs") {
            if (criteres.cas == "GEN" && criteres.nombre == "S") {
                result.stem = "are"
                result.desinence = "ws"
            }
        }

        if (entree.motsimple == "arhn") {
            if (criteres.cas == "DAT" && criteres.nombre == "P") {
                result.stem = "arna"
                result.desinence = "si"
            }
        }

        // seuls le nominatif singulier et le datif pluriel existent
        if (entree.motsimple == "dakru") {
            if (criteres.cas == "NOM" && criteres.nombre == "S") {
                result.stem = "dakru"
                result.desinence = ""
            } else if (criteres.cas == "DAT" && criteres.nombre == "P") {
                // The desinence from the table is kept and is appended to "dakrus".
                result.stem = "dakrus"

            } else {
                result.stem = ""
                result.desinence = ""
            }
        }

        if (entree.motsimple == "zeus") {
            if (criteres.nombre != "S") {
                result.stem = ""
                result.desinence = ""
            }
        }

        // Only the singular exists. DAT S is forced to "kar" + "a|", and GEN S is blanked, so the
        // rule order here matters.
        if (entree.motsimple == "kara") {
            if (criteres.nombre != "S") {
                result.stem = ""
                result.desinence = ""
            }

            if (criteres.cas == "DAT" && criteres.nombre == "S") {
                result.stem = "kar"
                result.desinence = "a|"
            }

            if (criteres.cas == "GEN" && criteres.nombre == "S") {
                result.stem = ""
                result.desinence = ""
            }
        }

        if (entree.motsimple == "oidipous") {
            if (criteres.nombre != "S") {
                result.stem = ""
                result.desinence = ""
            }
        }

        if (entree.motsimple == "osse") {
            if (criteres.nombre == "S") {
                result.stem = ""
                result.desinence = ""
            }
            if (criteres.nombre == "D") {
                result.stem = ""
                result.desinence = ""
                // Only the nominative dual survives among the dual cells.
                if (criteres.cas == "NOM") {
                    result.stem = "osse"
                    result.desinence = ""
                }
            }

            // seuls le nominatif duel et le génitif ou datif pluriel existent
            if (criteres.nombre == "P") {
                if (criteres.cas != "GEN" && criteres.cas != "DAT") {
                    result.stem = ""
                    result.desinence = ""
                }
            }
        }

        if (entree.motsimple == "ous") {
            if (criteres.nombre == "P") {
                if (criteres.cas == "DAT") {
                    // Only the dative plural stem changes. The desinence from the table is kept.
                    result.stem = "ws"
                }
            }
        }

        if (entree.motsimple == "kleos") {
            if (criteres.nombre == "S" && criteres.cas == "NOM") {
                result.stem = "kle"
                result.desinence = "os"
            }
        }

        if (entree.motsimple == "pur") {
            if (criteres.nombre == "P" || criteres.nombre == "D") {
                result.stem = ""
                result.desinence = ""
            }
        }

        if (entree.motsimple == "aidws") {
            if (criteres.nombre == "P" || criteres.nombre == "D") {
                result.stem = ""
                result.desinence = ""
            }

            // Singular GEN, DAT and ACC are built on stem2 with fixed desinences. Other singular
            // cases keep the table form.
            if (criteres.nombre == "S") {
                if (criteres.cas == "GEN") {
                    result.stem = entree.stem2
                    result.desinence = "ous"
                }
                if (criteres.cas == "DAT") {
                    result.stem = entree.stem2
                    result.desinence = "oi"
                }
                if (criteres.cas == "ACC") {
                    result.stem = entree.stem2
                    result.desinence = "w"
                }
            }
        }

        return result
    }
}

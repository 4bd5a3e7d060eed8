/*
 * Holds one grammatical analysis of an inflected form as a mutable record of short code strings
 * (case, gender, number, tense, mood, voice, person, part of speech, dialect) plus numeric fields
 * and ending text. The tr_ functions each map one field's code to an English or French label, and
 * metEnFormeDesinence writes those labels back into the same fields. The display, comparison and
 * emptiness methods then read the fields as they stand, so their results depend on whether the
 * record still holds codes or already holds labels. The tr_ tables match codes only, so any
 * translation must start from code values.
 */
package com.sylebex.dcad.projetgrec2

/**
 * Défintion d'une déclinaison
 *
 */
data class Inflexion(
        var pos:String = "",
        var decl1:Int = -1,
        var decl2:Int = -1,
        var cas:String = "",
        var genre:String = "",
        var nombre:String = "",
        var temps:String = "",
        var mode:String = "",
        var voix:String = "",
        var personne:String = "",
        var numRad:Int = -1,
        var term:String = "",
        var termGR:String = "",
        var ageFreq:String = "",
        var comment:String = "",
        var dialecte:String = ""
) {


    /**
     * Rewrites the fields in place, each assignment reading the field's current value. A code
     * missing from its table, or a langue other than "EN" or "FR", leaves an empty string, except
     * dialecte, which keeps its value. The call is not repeatable: cas "GEN" with "FR" becomes
     * "génitif", and a second call turns that into "" because "génitif" is not a code.
     */
    fun metEnFormeDesinence(langue:String="EN") {
        cas = tr_Cas(langue)
        genre = tr_Genre(langue)
        personne = tr_Personne(langue)
        nombre = tr_Nombre(langue)
        voix = tr_Voix(langue)
        temps = tr_Temps(langue)
        mode = tr_Mode(langue)
        pos =tr_pos(langue)
        dialecte = tr_dialecte(langue)
    }

    /**
     * Outer when picks the language, inner when the code. Combined codes such as "NOM/VOC/ACC"
     * match only as a whole string and are never split into parts.
     */
    fun tr_Cas(langue:String="EN"):String {
        return when (langue) {
            "EN" -> when (cas) {
                "INDECL" -> "indeclinable"
                "NOM/ACC" -> "nominative/accusative"
                "NOM/VOC" -> "nominative/vocative"
                "NOM/VOC/ACC" -> "nominative/vocative/accusative"
                "ACC" -> "accusative"
                "DAT" -> "dative"
                "GEN" -> "genitive"
                "LOC" -> "locative"
                "NOM" -> "nominative"
                "VOC" -> "vocative"
                "GEN/DAT" -> "genitive/dative"
                else -> ""
            }
            "FR" -> when (cas) {
                "INDECL" -> "indéclinable"
                "NOM/ACC" -> "nominatif/accusatif"
                "NOM/VOC" -> "nominatif/vocatif"
                "NOM/VOC/ACC" -> "nominatif/vocatif/accusatif"
                "ACC" -> "accusatif"
                "DAT" -> "datif"
                "GEN" -> "génitif"
                "LOC" -> "locatif"
                "NOM" -> "nominatif"
                "VOC" -> "vocatif"
                "GEN/DAT" -> "génitif/datif"
                else -> ""
            }
            else -> ""
        }
    }

    /**
     * Person codes are the digit strings "1", "2" and "3", not numbers. For example "2" with "FR"
     * gives "2ème personne", and "4" or "" gives "".
     */
    fun tr_Personne(langue:String="EN"):String {
        return when (langue) {
            "EN" -> when (personne) {
                "1" -> "1st person"
                "2" -> "2nd person"
                "3" -> "3rd person"
                else -> ""
            }
            "FR" -> when (personne) {
                "1" -> "1ère personne"
                "2" -> "2ème personne"
                "3" -> "3ème personne"
                else -> ""
            }
            else -> ""
        }
    }

    /**
     * Only single-letter codes are known, including "D" for dual. Lowercase "s" or a full word
     * falls through to "".
     */
    fun tr_Nombre(langue:String="EN"):String {
        return when (langue) {
            "EN" -> when (nombre) {
                "D" -> "dual"
                "P" -> "plural"
                "S" -> "singular"
                else -> ""
            }
            "FR" -> when (nombre) {
                "D" -> "duel"
                "P" -> "pluriel"
                "S" -> "singulier"
                else -> ""
            }
            else -> ""
        }
    }

    /**
     * Besides verbal moods, this table also covers the degree codes "SUPERL" and "COMP" and the
     * participle code "VPAR". Mood labels start with a capital letter and degree labels do not, so
     * translated values are not uniformly cased.
     */
    fun tr_Mode(langue:String="EN"):String  {
         return when (langue) {
            "EN" -> when (mode) {
                "SUPERL" -> "superlative"
                "IMPERAT" -> "Imperative"
                "IND" -> "Indicative"
                "INF" -> "Infinitive"
                "OPT" -> "Optative"
                "COMP" -> "comparative"
                "SUBJ" -> "Subjunctive"
                "VPAR" -> "Participle"
                else -> ""
            }
             "FR" -> when (mode) {
                "SUPERL" -> "superlatif"
                "IMPERAT" -> "Impératif"
                "IND" -> "Indicatif"
                "INF" -> "Infinitif"
                "OPT" -> "Optatif"
                "COMP" -> "comparatif"
                "SUBJ" -> "Subjonctif"
                "VPAR" -> "Participe"
                else -> ""
            }

            else -> ""
        }
    }

   /**
    * Several codes collapse to one label: "AOR", "AOR1" and "AOR2" all give "aorist". Once
    * metEnFormeDesinence has run, the numbered variant cannot be told apart or restored.
    */
   fun tr_Temps(langue:String="EN"):String  {
        return when (langue) {
            "EN" -> when (temps) {
                "IMPERF" -> "imperfect"
                "PLUPERF1" -> "pluperfect"
                "PLUPERF2" -> "pluperfect"
                "AOR" -> "aorist"
                "FUT" -> "future"
                "AOR1" -> "aorist"
                "AOR2" -> "aorist"
                "PERF" -> "perfect"
                "PRES" -> "present"
                "ADJVB" -> "(verbal adjective)"
                "PERF1" -> "perfect"
                "PERF2" -> "perfect"
                "FUTPERF" -> "future perfect"
                "PLUPERF" -> "pluperfect"
                else -> ""
            }
            "FR" -> when (temps) {
                "IMPERF" -> "imparfait"
                "PLUPERF1" -> "plus-que-parfait"
                "PLUPERF2" -> "plus-que-parfait"
                "AOR" -> "aoriste"
                "FUT" -> "futur"
                "AOR1" -> "aoriste"
                "AOR2" -> "aoriste"
                "PERF" -> "parfait"
                "PRES" -> "présent"
                "ADJVB" -> "(adjectif verbal)"
                "PERF1" -> "parfait"
                "PERF2" -> "parfait"
                "FUTPERF" -> "futur parfait"
                "PLUPERF" -> "plus-que-parfait"
                else -> ""
            }
            else -> ""
        }
    }


   /**
    * Gender labels are not one-to-one: "C" and "M/F" give the same label, as do "X" and "M/F/N",
    * and "Y" and "M/N".
    */
   fun tr_Genre(langue:String="EN"):String  {
        return when (langue) {
            "EN" -> when (genre) {
                "C" -> "masculine/feminine"
                "F" -> "feminine"
                "M/F" -> "masculine/feminine"
                "M/N" -> "masculine/neuter"
                "M/F/N" -> "masculine/feminine/neuter"
                "M" -> "masculine"
                "N" -> "neuter"
                "X" -> "masculine/feminine/neuter"
                "Y" -> "masculine/neuter"
                else -> ""
            }
            "FR" -> when (genre) {
                "C" -> "masculin/féminin"
                "F" -> "féminin"
                "M/F" -> "masculin/féminin"
                "M/N" -> "masculin/neutre"
                "M/F/N" -> "masculin/féminin/neutre"
                "M" -> "masculin"
                "N" -> "neutre"
                "X" -> "masculin/féminin/neutre"
                "Y" -> "masculin/neutre"
                else -> ""
             }
            else -> ""
        }
    }

    /**
     * "ADV" is not in this table, so after translation a pos of "ADV" becomes "". afficheDesinence
     * tests for that code.
     */
    fun tr_pos(langue:String="EN"):String  {
        return when (langue) {
            "EN" -> when (pos) {
                "INTERJ" -> "interjection"
                "ENCLITIC" -> "enclitic"
                "N" -> "noun"
                "V" -> "verb"
                "ADJ" -> "adjective"
                "NUM" -> "numeral"
                "CONJ" -> "conjunction"
                "PART" -> "particle"
                "PREP" -> "preposition"
                "PRON" -> "pronoun"
                "VPAR" -> "participle"
                "INTERROG" -> "interrogative"
                "PROCLITIC" -> "proclitic"
                "EXCLAM" -> "exclamation"
                "ADVERBIAL" -> "adverbial"
                else -> ""
            }
            "FR" -> when (pos) {
                "INTERJ" -> "interjection"
                "ENCLITIC" -> "enclitique"
                "N" -> "nom"
                "V" -> "verbe"
                "ADJ" -> "adjectif"
                "NUM" -> "numéral"
                "CONJ" -> "conjonction"
                "PART" -> "particule"
                "PREP" -> "préposition"
                "PRON" -> "pronom"
                "VPAR" -> "participe"
                "INTERROG" -> "interrogatif"
                "PROCLITIC" -> "proclitique"
                "EXCLAM" -> "exclamation"
                "ADVERBIAL" -> "adverbial"
                else -> ""
            }
            else -> ""
        }
    }

    /**
     * "MID PASS" contains a space and must match exactly; "MID/PASS" or "MIDPASS" yields "".
     */
    fun tr_Voix(langue:String="EN"):String  {
        return when (langue) {
            "EN" -> when (voix) {
                "MID PASS" -> "middle passive"
                "ACT" -> "active"
                "MID" -> "middle"
                "PASS" -> "passive"
                else -> ""
            }
            "FR" -> when (voix) {
                "MID PASS" -> "moyen passif"
                "ACT" -> "actif"
                "MID" -> "moyen"
                "PASS" -> "passif"
                else -> ""
            }
            else -> ""
        }
    }

    /**
     * Unlike the other tr_ functions, this one starts from the current value and changes it only
     * for "FR" and the six listed lowercase names. English, unknown names and any other language
     * pass through unchanged, so repeated calls give the same result.
     */
    fun tr_dialecte(langue:String="EN"):String  {
        var rDialecte = dialecte
        if (langue == "FR") {
            when (dialecte) {
                "aeolic" -> rDialecte = "éolien"
                "epic" -> rDialecte = "épique"
                "attic" -> rDialecte = "attique"
                "doric" -> rDialecte = "dorien"
                "ionic" -> rDialecte = "ionien"
                "homeric" -> rDialecte = "homérique"
            }
        }
        return rDialecte
    }

    /**
     * Picks a dash-separated layout from pos and returns "" for any other part of speech. Each
     * test accepts either the code or the English label, so it works before translation or after
     * metEnFormeDesinence("EN"), but not after "FR", where pos would read "verbe" or "nom".
     */
    fun afficheDesinence(langue:String="EN"):String  {
        var r = ""
        // The empty segment " -  - " sits in the slot before the number, so the output has a blank
        // field there.
        if ( pos == "V" || pos == "verb") r = "${pos} - $decl1 - $decl2 - $temps - $voix - $mode - $personne -  - $nombre - $term"
        if ( pos == "N" || pos == "noun") r = "${pos} - $decl1 - $decl2 - $genre - $cas -  - $nombre - $term - $ageFreq"
        if ( pos == "ADJ" || pos == "adjective") r = "${pos} - $decl1 - $decl2 - $genre - $cas - $nombre - $term"
        if ( pos == "PRON" || pos == "pronoun") r = "${pos} - $decl1 - $decl2 - $genre - $cas - $nombre - $term"
        // Only the participle layout ends with numRad, which shows as -1 when unset.
        if ( pos == "VPAR" || pos == "participle") r = "${pos} - $decl1 - $decl2 - $temps - $voix - $mode - $cas - $nombre - $term - $numRad"
        // "PART" is tested only as a code; once translated to "particle" it matches no branch and
        // the result is "".
        if ( pos == "ADV" || pos == "PART") r = pos
        return r
     }

    /**
     * Uses one fixed field order for every part of speech, so fields that do not apply show as
     * empty segments, for example "N -  -  - ".
     */
    fun afficheDesinence2(langue:String="EN"):String  {
        return "${pos} - $voix - $mode - $temps - $personne - $nombre - $genre - $cas - $term"
    }

    /**
     * The grammatical fields must match, and then this record's term is compared with the other
     * record's termGR, not with its term. Swapping receiver and argument can therefore change the
     * result. decl1, decl2, numRad, ageFreq and comment are ignored, unlike the generated
     * data-class equals.
     */
    fun egaliteDesinence(des2: Inflexion):Boolean  {
        if (!egaliteDesinenceSansTerm(des2)) return false
        if (this.term != des2.termGR) return false
        if (this.dialecte != des2.dialecte)  return  false
        return true
   }

    /**
     * Exact string comparison of the eight grammatical fields. A coded record and a translated one
     * never match, since "GEN" differs from "genitive".
     */
    fun egaliteDesinenceSansTerm(des2: Inflexion):Boolean  {
        if (this.cas != des2.cas) return false
        if (this.genre != des2.genre) return false
        if (this.nombre != des2.nombre) return false
        if (this.voix != des2.voix) return false
        if (this.mode != des2.mode) return false
        if (this.temps != des2.temps) return false
        if (this.personne != des2.personne) return false
        if (this.pos != des2.pos) return false
        return true
    }

    /**
     * Empty means temps, cas, nombre, pos and personne are all blank; whitespace-only counts as
     * blank. genre, mode, voix and dialecte are not checked, so a record with only genre "M" still
     * counts as empty.
     */
    fun estVide():Boolean  {
        if (!this.temps.isNullOrBlank()) return false
        if (!this.cas.isNullOrBlank()) return false
        if (!this.nombre.isNullOrBlank()) return false
        if (!this.pos.isNullOrBlank()) return false
        if (!this.personne.isNullOrBlank()) return false
        return true
    }

}

/*
 * Converts Greek between Beta Code and Unicode, and prepares dictionary definition markup.
 * TableDecodage maps uppercase Beta Code sequences to Unicode text, and TableDecodageSpec holds
 * extra pairs used only when reading Unicode back; both conversions refill them first through
 * initTableDecodage. convertBeta2Unicode reads a word greedily, growing a chunk while it still
 * matches a key and emitting the longest match, and convertUnicode2Beta runs the same loop over
 * the map values and returns keys instead. metEnFormeDef and metEnFormeDefCourte send the Beta
 * Code inside chosen tags through convertBeta2Unicode, and the enleve functions strip signs from
 * words by regex.
 */
package com.sylebex.dcad.projetgrec2

/**
 * The maps live in this singleton object, so every caller reads and refills the same two tables.
 */
object Grec_Utiles {

    /**
     * Lookups always uppercase the chunk first, so from convertBeta2Unicode only keys without
     * lowercase letters can match; '*' before a letter marks a capital. mutableMapOf keeps
     * insertion order, and assigning an existing key again replaces its value without moving the
     * key, which matters for the reverse lookup.
     */
    var TableDecodage = mutableMapOf<String, String>()
    /**
     * Read only by convertitBoutUnicode2Beta and by the prefix test in convertUnicode2Beta, and
     * only when TableDecodage has no such value; convertBeta2Unicode never consults it.
     */
    var TableDecodageSpec = mutableMapOf<String, String>()


    /**
     * Fills both maps by plain assignment, so a later call re-puts the same pairs. Where a key is
     * assigned twice the later value wins, and where several keys share a value, the line order
     * decides which Beta spelling convertUnicode2Beta produces.
     */
    private fun initTableDecodage() {
        TableDecodage["*)\\|A"] = "ᾊ"
        TableDecodage["*(\\|A"] = "ᾋ"
        TableDecodage["*)/|A"] = "ᾌ"
        TableDecodage["*(/|A"] = "ᾍ"
        TableDecodage["*)=|A"] = "ᾎ"
        TableDecodage["*(=|A"] = "ᾏ"
        TableDecodage["*)\\|H"] = "ᾚ"
        TableDecodage["*(\\|H"] = "ᾛ"
        TableDecodage["*)/|H"] = "ᾜ"
        TableDecodage["*(/|H"] = "ᾝ"
        TableDecodage["*)=|H"] = "ᾞ"
        TableDecodage["*(=|H"] = "ᾟ"
        TableDecodage["*)\\|W"] = "ᾪ"
        TableDecodage["*(\\|W"] = "ᾫ"
        TableDecodage["*)/|W"] = "ᾬ"
        TableDecodage["*(/|W"] = "ᾭ"
        TableDecodage["*)=|W"] = "ᾮ"
        TableDecodage["*(=|W"] = "ᾯ"
        TableDecodage["*)\\A"] = "\u1f0a"
        TableDecodage["*(\\A"] = "\u1f0b"
        TableDecodage["*)/A"] = "\u1f0c"
        TableDecodage["*)A/"] = "\u1f0c"
        TableDecodage["*(/A"] = "\u1f0d"
        TableDecodage["*A(/"] = "\u1f0d"
        TableDecodage["*)=A"] = "\u1f0e"
        TableDecodage["*(=A"] = "\u1f0f"
        TableDecodage["*)\\E"] = "\u1f1a"
        TableDecodage["*(\\E"] = "\u1f1b"
        TableDecodage["*)/E"] = "\u1f1c"
        TableDecodage["*E)/"] = "\u1f1c"
        TableDecodage["*(/E"] = "\u1f1d"
        TableDecodage["*E(/"] = "\u1f1d"
        TableDecodage["*)\\H"] = "\u1f2a"
        TableDecodage["*H)\\"] = "\u1f2a"
        TableDecodage["*(\\H"] = "\u1f2b"
        TableDecodage["*)/H"] = "\u1f2c"
        TableDecodage["*(/H"] = "\u1f2d"
        TableDecodage["(/*H"] = "\u1f2d"
        TableDecodage["*)=H"] = "\u1f2e"
        TableDecodage["*(=H"] = "\u1f2f"
        TableDecodage["*)\\I"] = "\u1f3a"
        TableDecodage["*(\\I"] = "\u1f3b"
        TableDecodage["*)/I"] = "\u1f3c"
        TableDecodage["*I)/"] = "\u1f3c"
        TableDecodage["*(/I"] = "\u1f3d"
        TableDecodage["*I(/"] = "\u1f3d"
        TableDecodage["*(/I"] = "\u1f3d"
        TableDecodage["*)=I"] = "\u1f3e"
        TableDecodage["*(=I"] = "\u1f3f"
        TableDecodage["*)\\O"] = "\u1f4a"
        TableDecodage["*(\\O"] = "\u1f4b"
        TableDecodage["*)/O"] = "\u1f4c"
        TableDecodage["*O)/"] = "\u1f4c"
        TableDecodage["*(/O"] = "\u1f4d"
        TableDecodage["*O(/"] = "\u1f4d"
        TableDecodage["*(/O"] = "\u1f4d"
        TableDecodage["*(\\U"] = "\u1f5b"
        TableDecodage["*(/U"] = "\u1f5d"
        TableDecodage["*(=U"] = "\u1f5f"
        TableDecodage["*)\\W"] = "\u1f6a"
        TableDecodage["*(\\W"] = "\u1f6b"
        TableDecodage["*)/W"] = "\u1f6c"
        TableDecodage["*W)/"] = "\u1f6c"
        TableDecodage["*(/W"] = "\u1f6d"
        TableDecodage["*W(/"] = "\u1f6d"
        TableDecodage["*(/W"] = "\u1f6d"
        TableDecodage["*)=W"] = "\u1f6e"
        TableDecodage["*W)="] = "\u1f6e"
        TableDecodage["*(=W"] = "\u1f6f"
        TableDecodage["*W(="] = "\u1f6f"
        TableDecodage["*(=W"] = "\u1f6f"

        TableDecodage["A)\\|"] = "ᾂ"
        TableDecodage["A(\\|"] = "ᾃ"
        TableDecodage["A)/|"] = "ᾄ"
        TableDecodage["A(/|"] = "ᾅ"
        TableDecodage["A)=|"] = "ᾆ"
        TableDecodage["A(=|"] = "ᾇ"
        TableDecodage["*)|A"] = "ᾈ"
        TableDecodage["*(|A"] = "ᾉ"
        TableDecodage["H)\\|"] = "ᾒ"
        TableDecodage["H(\\|"] = "ᾓ"
        TableDecodage["H)/|"] = "ᾔ"
        TableDecodage["H(/|"] = "ᾕ"
        TableDecodage["H)=|"] = "ᾖ"
        TableDecodage["H(=|"] = "ᾗ"
        TableDecodage["*)|H"] = "ᾘ"
        TableDecodage["*(|H"] = "ᾙ"
        TableDecodage["W)\\|"] = "ᾢ"
        TableDecodage["W(\\|"] = "ᾣ"
        TableDecodage["W)/|"] = "ᾤ"
        TableDecodage["W(/|"] = "ᾥ"
        TableDecodage["W)=|"] = "ᾦ"
        TableDecodage["W(=|"] = "ᾧ"
        TableDecodage["*)|W"] = "ᾨ"
        TableDecodage["*(|W"] = "ᾩ"


        TableDecodage["A(|"] = "ᾁ"
        TableDecodage["A)|"] = "ᾀ"


        TableDecodage["*A"] = "Α"
        TableDecodage["*B"] = "Β"
        TableDecodage["*G"] = "Γ"
        TableDecodage["*D"] = "Δ"
        TableDecodage["*E"] = "Ε"
        TableDecodage["*Z"] = "Ζ"
        TableDecodage["*H"] = "Η"
        TableDecodage["*Q"] = "Θ"
        TableDecodage["*I"] = "Ι"
        TableDecodage["*K"] = "Κ"
        TableDecodage["*L"] = "Λ"
        TableDecodage["*M"] = "Μ"
        TableDecodage["*N"] = "Ν"
        TableDecodage["*C"] = "Ξ"
        TableDecodage["*O"] = "Ο"
        TableDecodage["*P"] = "Π"
        TableDecodage["*R"] = "Ρ"
        TableDecodage["*S"] = "Σ"
        TableDecodage["*T"] = "Τ"
        TableDecodage["*U"] = "Υ"
        TableDecodage["*F"] = "Φ"
        TableDecodage["*X"] = "Χ"
        TableDecodage["*Y"] = "Ψ"
        TableDecodage["*W"] = "Ω"

        TableDecodage["A"] = "α"
        TableDecodage["B"] = "β"
        TableDecodage["G"] = "γ"
        TableDecodage["D"] = "δ"
        TableDecodage["E"] = "ε"
        TableDecodage["Z"] = "ζ"
        TableDecodage["H"] = "η"
        TableDecodage["Q"] = "θ"
        TableDecodage["I"] = "ι"
        TableDecodage["K"] = "κ"
        TableDecodage["L"] = "λ"
        TableDecodage["M"] = "μ"
        TableDecodage["N"] = "ν"
        TableDecodage["C"] = "ξ"
        TableDecodage["O"] = "ο"
        TableDecodage["P"] = "π"
        TableDecodage["R"] = "ρ"
        TableDecodage["T"] = "τ"
        TableDecodage["U"] = "υ"
        TableDecodage["F"] = "φ"
        TableDecodage["X"] = "χ"
        TableDecodage["Y"] = "ψ"
        TableDecodage["W"] = "ω"
        TableDecodage["S"] = "σ"
        // A final sigma comes out only when S is followed, inside the same chunk, by one of these
        // characters; the value holds both the sigma and that character, so the follower is
        // consumed with it. The end-of-word rule in convertBeta2Unicode looks up "S " and drops
        // the space.
        TableDecodage["S,"] = "ς,"
        TableDecodage["S."] = "ς."
        TableDecodage["S:"] = "ς:"
        TableDecodage["S;"] = "ς;"
        TableDecodage["S]"] = "ς]"
        TableDecodage["S@"] = "ς@"
        TableDecodage["S_"] = "ς̄"
        TableDecodage["S "] = "ς "
        TableDecodage["S)"] = "ς)"
        TableDecodage["S "] = "ς "
        TableDecodage["S1"] = "ς1"
        TableDecodage["S2"] = "ς2"
        TableDecodage["S3"] = "ς3"

        TableDecodage["I+"] = "ϊ"
        TableDecodage["U+"] = "ϋ"


        TableDecodage["A)"] = "ἀ"
        TableDecodage["A("] = "ἁ"
        TableDecodage["A)\\"] = "ἂ"
        TableDecodage["A(\\"] = "ἃ"
        TableDecodage["A)/"] = "ἄ"
        TableDecodage["A(/"] = "ἅ"


        TableDecodage["E)"] = "ἐ"
        TableDecodage["E("] = "ἑ"
        TableDecodage["E)\\"] = "ἒ"
        TableDecodage["E(\\"] = "ἓ"
        TableDecodage["E)/"] = "ἔ"
        TableDecodage["E(/"] = "ἕ"

        TableDecodage["H)"] = "ἠ"
        TableDecodage["H("] = "ἡ"
        TableDecodage["H)\\"] = "ἢ"
        TableDecodage["H(\\"] = "ἣ"
        TableDecodage["H)/"] = "ἤ"
        TableDecodage["H(/"] = "ἥ"

        TableDecodage["I)"] = "ἰ"
        TableDecodage["I("] = "ἱ"
        TableDecodage["I)\\"] = "ἲ"
        TableDecodage["I(\\"] = "ἳ"
        TableDecodage["I)/"] = "ἴ"
        TableDecodage["I(/"] = "ἵ"

        TableDecodage["O)"] = "ὀ"
        TableDecodage["O("] = "ὁ"
        TableDecodage["O)\\"] = "ὂ"
        TableDecodage["O(\\"] = "ὃ"
        TableDecodage["O)/"] = "ὄ"
        TableDecodage["O(/"] = "ὅ"

        TableDecodage["U)"] = "ὐ"
        TableDecodage["U("] = "ὑ"
        TableDecodage["U)\\"] = "ὒ"
        TableDecodage["U(\\"] = "ὓ"
        TableDecodage["U)/"] = "ὔ"
        TableDecodage["U(/"] = "ὕ"

        TableDecodage["W)"] = "ὠ"
        TableDecodage["W("] = "ὡ"
        TableDecodage["W)\\"] = "ὢ"
        TableDecodage["W(\\"] = "ὣ"
        TableDecodage["W)/"] = "ὤ"
        TableDecodage["W(/"] = "ὥ"

        TableDecodage["A)="] = "ἆ"
        TableDecodage["A(="] = "ἇ"
        TableDecodage["H)="] = "ἦ"
        TableDecodage["H(="] = "ἧ"
        TableDecodage["I)="] = "ἶ"
        TableDecodage["I(="] = "ἷ"
        TableDecodage["U)="] = "ὖ"
        TableDecodage["U(="] = "ὗ"
        TableDecodage["W)="] = "ὦ"
        TableDecodage["W(="] = "ὧ"

        // Each accepted order of '*', breathing and letter needs its own key because lookup is
        // exact; the first one inserted, here *A), is what convertUnicode2Beta writes back, giving
        // *a).
        TableDecodage["*A)"] = "Ἀ"
        TableDecodage["*)A"] = "Ἀ"
        TableDecodage[")*A"] = "Ἀ"
        TableDecodage["*A("] = "Ἁ"
        TableDecodage["*(A"] = "Ἁ"


        TableDecodage["*E)"] = "Ἐ"
        TableDecodage["*)E"] = "Ἐ"
        TableDecodage["*E("] = "Ἑ"
        TableDecodage["*(E"] = "Ἑ"

        TableDecodage["*H)"] = "Ἠ"
        TableDecodage["*)H"] = "Ἠ"
        TableDecodage["*H("] = "Ἡ"
        TableDecodage["*(H"] = "Ἡ"

        TableDecodage["*I)"] = "Ἰ"
        TableDecodage["*)I"] = "Ἰ"
        TableDecodage["*I("] = "Ἱ"
        TableDecodage["*(I"] = "Ἱ"

        TableDecodage["*O)"] = "Ὀ"
        TableDecodage["*)O"] = "Ὀ"
        TableDecodage["*O("] = "Ὁ"
        TableDecodage["*(O"] = "Ὁ"

        TableDecodage["*U("] = "Ὑ"
        TableDecodage["*(U"] = "Ὑ"
        TableDecodage["*(/U"] = "\u1f5d"

        TableDecodage["*W)"] = "Ὠ"
        TableDecodage["*)W"] = "Ὠ"
        TableDecodage["*W("] = "Ὡ"
        TableDecodage["*(W"] = "Ὡ"

        TableDecodage["A\\"] = "ὰ"
        TableDecodage["E\\"] = "ὲ"
        TableDecodage["E/"] = "\u1f73"
        TableDecodage["H\\"] = "ὴ"
        TableDecodage["H/"] = "\u1f75"
        TableDecodage["I\\"] = "ὶ"
        TableDecodage["I/"] = "\u1f77"
        TableDecodage["O\\"] = "ὸ"
        TableDecodage["U\\"] = "ὺ"
        TableDecodage["W\\"] = "ὼ"

        TableDecodage["A/"] = "\u1f71"
        TableDecodage["O/"] = "\u1f79"
        TableDecodage["U/"] = "\u1f7b"
        TableDecodage["W/"] = "\u1f7d"

        // accents avec tonos, utilisés en secours lors de la conversion inverse
        TableDecodageSpec["A/"] = "\u03ac"
        TableDecodageSpec["E/"] = "\u03ad"
        TableDecodageSpec["H/"] = "\u03ae"
        TableDecodageSpec["I/"] = "\u03af"
        TableDecodageSpec["O/"] = "\u03cc"
        TableDecodageSpec["U/"] = "\u03cd"
        TableDecodageSpec["W/"] = "\u03ce"
        TableDecodageSpec["I+/"] = "\u0390"
        TableDecodageSpec["U+/"] = "\u03b0"
        TableDecodageSpec["B"] = "\u03d0"

        TableDecodage["H)|"] = "ᾐ"
        TableDecodage["H(|"] = "ᾑ"
        TableDecodage["W)|"] = "ᾠ"
        TableDecodage["W(|"] = "ᾡ"

        TableDecodage["A="] = "ᾶ"
        TableDecodage["H="] = "ῆ"
        TableDecodage["I="] = "ῖ"
        TableDecodage["U="] = "ῦ"
        TableDecodage["W="] = "ῶ"


        TableDecodage["I\\+"] = "ῒ"
        TableDecodage["I/+"] = "\u1fd3"
        TableDecodage["I+/"] = "\u1fd3"
        TableDecodage["U\\+"] = "ῢ"
        TableDecodage["U/+"] = "\u1fe3"

        TableDecodage["A|"] = "ᾳ"
        TableDecodage["A/|"] = "ᾴ"
        TableDecodage["H|"] = "ῃ"
        TableDecodage["H/|"] = "ῄ"
        TableDecodage["W|"] = "ῳ"
        TableDecodage["W|/"] = "ῴ"
        TableDecodage["W/|"] = "ῴ"
        TableDecodage["A=|"] = "ᾷ"
        TableDecodage["H=|"] = "ῇ"
        TableDecodage["W=|"] = "ῷ"

        TableDecodage["*R("] = "Ῥ"
        TableDecodage["*(R"] = "Ῥ"

        TableDecodage["*)R"] = "Ρ̓"

        TableDecodage["R)"] = "ῤ"
        TableDecodage["R("] = "ῥ"
        TableDecodage["(R"] = "ῥ"

        TableDecodage["^"] = "̆"


        // Digits and punctuation map to themselves so they pass through; a character with no key,
        // and no key starting with it, is dropped by convertBeta2Unicode.
        TableDecodage["0"] = "0"
        TableDecodage["1"] = "1"
        TableDecodage["2"] = "2"
        TableDecodage["3"] = "3"
        TableDecodage["4"] = "4"
        TableDecodage["5"] = "5"
        TableDecodage["6"] = "6"
        TableDecodage["7"] = "7"
        TableDecodage["8"] = "8"
        TableDecodage["9"] = "9"

        TableDecodage["@"] = "@"
        TableDecodage["$"] = "$"
        TableDecodage[" "] = " "
        TableDecodage["."] = "."
        TableDecodage[","] = ","
        TableDecodage["'"] = "'"
        TableDecodage["’"] = "’"
        TableDecodage[":"] = ":"
        TableDecodage[";"] = ";"
        TableDecodage["["] = "["
        TableDecodage["]"] = "]"
        TableDecodage["<"] = "<"
        TableDecodage[">"] = ">"
        TableDecodage["\n"] = "\n"
        TableDecodage["–"] = "–"
        TableDecodage["-"] = "-"
        TableDecodage["-）"] = "-）"
        TableDecodage["—"] = "—"
        TableDecodage["&"] = "&"
        TableDecodage["~"] = "~"


        TableDecodage["*V"] = "\u03dc"
        TableDecodage["V"] = "ϝ"
        TableDecodage["W)=|"] = "ᾦ"
        TableDecodage["A|/"] = "ᾴ"
        TableDecodage["W/|/"] = "ῴ"
        TableDecodage["H/("] = "ἥ"
        TableDecodage["W/("] = "ὥ"
        TableDecodage["H/("] = "ἥ"
        TableDecodage["N)"] = "\u03bd\u0313"
        TableDecodage["W)/("] = "\u03c9\u0313\u0314\u0301"

        TableDecodage["（"] = "("
        TableDecodage["）"] = ")"

        // Lone signs map to combining characters, so a sign that cannot join the letter before it
        // is still kept: in "O=" the chunk O= is no key, so ο is emitted and = becomes a combining
        // mark after it.
        TableDecodage["|"] = "ͅ"
        TableDecodage["="] = "͂"
        TableDecodage["+"] = "̈"
        TableDecodage[" ̄"] = "̄" // il faut l'espace avant
        TableDecodage["ï̃"] = "ῗ"
        TableDecodage["i_"] = "ῑ"
        TableDecodage["i\u0306"] = "\u1fd0"
        TableDecodage["i\u0306"] = "\u1fd0"
        TableDecodage["a_"] = "\u03b1\u0304"
        TableDecodage["_"] = "̄"
        TableDecodage["\\"] = "̀"
        TableDecodage["/"] = "́"

        TableDecodage["*#711"] = "Ϻ"
        TableDecodage["*#1"] = "\u03de"
        TableDecodage["*#2"] = "Ϛ"
        TableDecodage["*#3"] = "Ϙ"
        TableDecodage["*#5"] = "Ϡ"
        TableDecodage["#711"] = "ϻ"
        TableDecodage["#401"] = "ϳ"
        TableDecodage["#71"] = "ϟ"
        TableDecodage["#2"] = "ϛ"
        TableDecodage["#3"] = "ϙ"
        TableDecodage["#5"] = "ϡ"
        TableDecodage["\u03de"] = "\u03de"
        TableDecodage["ϟ"] = "ϟ"
        TableDecodage["J"] = "j"
        TableDecodage["¹"] = "¹"
        TableDecodage["²"] = "²"
        TableDecodage["³"] = "³"
        TableDecodage["⁴"] = "⁴"
        TableDecodage["⁵"] = "⁵"
        TableDecodage["⁶"] = "⁶"
        // A | right after a comma is swallowed, since the pair maps to the comma alone.
        TableDecodage[",|"] = ","
        TableDecodage["(-"] = "(-"

        // convertBeta2Unicode treats the value #? as a match that keeps the chunk growing but is
        // never stored as the candidate to emit.
        TableDecodage["^)"] = "#?"

        TableDecodage["U\\/"] = "\u03c5\u0301\u0300"

        // Pairs with the rewrite of <*> to {*} in convertBeta2Unicode: {* gives <*>, and the
        // following } has no key and is dropped.
        TableDecodage["{*"] = "<*>"

    }

    /**
     * Each time the uppercased chunk is a key its value becomes the candidate; at the first
     * character that breaks the match the candidate is emitted and that character starts a new
     * chunk. Worked: "lo/gos" gives λ, then O and O/ match but O/G does not, so the accented
     * omicron is emitted, then γ, ο, and the final s becomes ς.
     */
    fun convertBeta2Unicode(text: String): String {

        // Runs on every call, including each recursive call made per word.
        initTableDecodage()

        var textePourBoucle: String

        // Only the plain space splits words. Each converted piece gets one space added and the
        // last is removed, so runs of spaces survive as empty words.
        if (text.contains(" ")) {
            val arrayBout = text.split(" ").toTypedArray()
            var result = ""
            for (b in arrayBout) {
                result += "${convertBeta2Unicode(b)} "
            }
            return result.substring(0, result.length - 1)
        }
        if (text.contains("D.H.")) {
            textePourBoucle = text.replace("D.H.", "DH")
        } else {
            textePourBoucle = text
        }

        // Turned into {*} so the {* key can read it back as <*>.
        if (textePourBoucle.contains("<*>")) {
            textePourBoucle = textePourBoucle.replace("<*>", "{*}")
        }
        // Rewritten so the capital reads as the single key *)A/ once uppercased.
        if (textePourBoucle.contains("*^a")) {
            textePourBoucle = textePourBoucle.replace("*^a", "*)a/")
        }

        var bout: String
        var boutATester: String

        var result = ""

        var keepBout = ""
        var reste: String

        bout = ""
        boutATester = ""
        reste = ""
        var caractere: String

        // bout holds the characters read since the last emission, boutATester the value of the
        // longest key matched in it so far, and reste the unconverted characters kept only for the
        // warning below.
        while (textePourBoucle.isNotEmpty()) {
            caractere = textePourBoucle.substring(0, 1)
            bout = "$bout$caractere"
            // Case in the input does not select capitals, since "a" and "A" look up the same key;
            // only '*' does.
            keepBout = convertitBoutBeta2Unicode(bout.uppercase())
            // B gives β while nothing of the word has been consumed, and ϐ anywhere later: in
            // "bab" the first b is β, the last ϐ. The test compares with text, the input before
            // the rewrites above.
            if (keepBout == "β" || keepBout == "ϐ")
                if (textePourBoucle.length < text.length) keepBout = "ϐ" else keepBout = "β"

            if (keepBout != "") {
                // #? lets the chunk keep growing without replacing the candidate.
                if (keepBout != "#?") boutATester = keepBout
                reste = textePourBoucle.substring(1)
                textePourBoucle = reste
                // At the end of the word the current match is appended directly; a lowercase s
                // read alone goes through the "S " key and loses the space, giving ς.
                if (textePourBoucle.isEmpty()) {
                    if (bout == "s") result += convertitBoutBeta2Unicode(
                        "${
                            bout.uppercase()
                        } "
                    )
                        .dropLast(1) else result += keepBout
                    if (reste.length >= 1) reste = reste.dropLast(1)
                }
                reste = ""
            } else {
                // The longer chunk no longer matches: the candidate is emitted and the current
                // character, not consumed, is read again on the next pass as a new chunk.
                if (boutATester != "") {
                    result += boutATester
                    if (reste.length >= bout.length) reste = reste.dropLast(bout.length)
                    bout = ""
                    boutATester = ""
                } else {
                    // Nothing has matched yet, so the character is consumed and kept in the chunk
                    // while some key may still begin with it.
                    reste += caractere
                    textePourBoucle = textePourBoucle.substring(1)
                    // Once bout can start no key, its first character is dropped and the rest is
                    // read again, so "{*}ab" still gives "<*>αϐ".
                    if (TableDecodage.keys.none { it.startsWith(bout.uppercase()) }) {
                        textePourBoucle = bout.substring(1) + textePourBoucle
                        bout = ""
                    }
                }
            }
            // Characters still in reste when the input runs out never reach result; they are only
            // printed. "a*" gives α plus a warning about *.
            if (textePourBoucle == "" && reste != "")
                println("probleme avec mot $text : reste $reste")

        }
        return result

    }

    /**
     * Exact lookup; a missing key gives an empty string, which callers read as no match.
     */
    private fun convertitBoutBeta2Unicode(bout: String): String {
        return if (TableDecodage.keys.contains(bout)) {
            TableDecodage.getValue(bout)
        } else {
            ""
        }
    }


    /**
     * Words are split on a plain space if there is one, else on a no-break space, and are always
     * joined back with plain spaces. Within a word the same chunking loop as convertBeta2Unicode
     * runs, comparing the chunk with map values.
     */
    fun convertUnicode2Beta(text: String): String {

        // Starts as the no-break space, is cleared when none is present, and a plain space
        // overrides it; an empty typesep means the text is one word.
        var typesep = "\u00A0"

        if (!text.contains("\u00A0")) typesep = ""
        if (text.contains(" ")) typesep = " "
        initTableDecodage()
        if (typesep.isNotEmpty()) {
            val arrayBout = text.split(typesep).toTypedArray()
            var result = ""
            for (b in arrayBout) {
                result += "${convertUnicode2Beta(b)} "
            }
            return result.dropLast(1)
        }

        var bout: String
        var boutATester: String

        var result = ""

        var keepBout = ""
        var reste: String

        bout = ""
        boutATester = ""
        reste = ""
        var caractere: String

        var textePourBoucle = text

        while (textePourBoucle.isNotEmpty()) {

            caractere = textePourBoucle.substring(0, 1)
            // les esprits combinants sont ajoutés au bout déjà converti
            if (caractere == "\u0313" || caractere == "\u0314") {
                var car = caractere
                if (car == "\u0313") car = ")"
                if (car == "\u0314") car = "("
                keepBout = convertitBoutUnicode2Beta(bout) + car
            } else {
                bout = "$bout$caractere"
                keepBout = convertitBoutUnicode2Beta(bout)
            }


            // Same bookkeeping as in convertBeta2Unicode, but without the end-of-word sigma rule,
            // since ς is already read as σ in the lookup, and no value is held back like #?.
            if (keepBout != "") {
                boutATester = keepBout
                reste = textePourBoucle.substring(1)
                textePourBoucle = reste
                if (textePourBoucle.isEmpty()) {
                    result += keepBout
                    if (reste.isNotEmpty()) reste = reste.dropLast(1)
                }
                reste = ""
            } else {
                if (boutATester != "") {
                    result += boutATester
                    if (reste.length >= bout.length) reste = reste.dropLast(bout.length)
                    bout = ""
                    boutATester = ""
                } else {

                    // Nothing has matched yet: the character stays in the chunk while a value in
                    // either table could still begin with it.
                    reste += caractere
                    textePourBoucle = textePourBoucle.substring(1)
                    // Once bout can start no value, its first character is dropped and the rest
                    // is read again, so "«λόγος" still gives "lo/gos".
                    if (TableDecodage.values.none { it.startsWith(bout) } && TableDecodageSpec.values.none { it.startsWith(bout) }) {
                        textePourBoucle = bout.substring(1) + textePourBoucle
                        bout = ""
                    }
                }
            }
            if (textePourBoucle == "" && reste != "")
                println("probleme avec mot $text : reste $reste")

        }
        return result

    }

    /**
     * ς is looked up as σ, so any sigma gives s. When several keys share a value, filterValues
     * keeps insertion order and the first key wins: ἥ has keys H(/ and H/(, so it becomes h(/.
     * TableDecodageSpec is tried only when TableDecodage lacks the value, and an empty result
     * means no match.
     */
    private fun convertitBoutUnicode2Beta(boutoriginal: String): String {
        var result = ""
        var bout = boutoriginal
        if (bout == "ς")
            bout = "σ"
        if (TableDecodage.values.contains(bout)) {
            val filteredMap = TableDecodage.filterValues { it == bout }
            result = filteredMap.keys.first()
        } else {
            if (TableDecodageSpec.values.contains(bout))
                result = TableDecodageSpec.filterValues { it == bout }.keys.first()
        }
        return result.lowercase()
    }

    /**
     * Builds display markup from a raw definition. First "<f>" plus lowercase letters and a caret
     * gets "</f>" after it, so "<f>abc^" becomes "<f>abc^</f>". After conversion, <tr>Acut. and
     * <tr>Aër become <t>, then every other tr> becomes b>; that order keeps the two special cases
     * out of the generic rename.
     */
    fun metEnFormeDef(def: String): String {
        // Gestion des citations

        var defBuilder = def.replace("(<f>[a-z]+\\^)".toRegex(), "$0</f>") // mise en forme des "f"

        // Moves = after a following ), so A=) becomes A)=, the order the table keys use.
        defBuilder = defBuilder.replace("=)", ")=")

        // Only these tags are converted, and only when their whole content is letters, spaces and
        // Beta Code signs; content with digits or already converted Greek is left alone.
        val listeBalisesAConserver = listOf("o", "ref", "q", "f", "g", "it", "pr")
        for (b in listeBalisesAConserver) {
            // findAll scans the text as it was before this tag's replacements, and each replace
            // changes every copy of that exact tagged text at once.
            val listMatch = "<$b>[ \\\\.*\\-|^+=':;_,\\[\\]/()a-zA-Z]+</$b>".toRegex().findAll(defBuilder)
            for (match in listMatch) {
                var contenu = match.value.replace("<$b>", "").replace("</$b>", "")
                var contenuUnicode: String
                if (contenu.startsWith("-*")) {// le préfixe -* est conservé tel quel, le reste est converti
                    // Every -* in the content is removed, not only the leading one, before a
                    // single -* is put back in front.
                    contenu = contenu.replace("-*", "")
                    contenuUnicode = "-*${convertBeta2Unicode(contenu)}"
                } else {
                    contenuUnicode = convertBeta2Unicode(contenu)
                }
                defBuilder = defBuilder.replace(match.value, "<$b>$contenuUnicode</$b>")
            }

        }
        //correction spécifique de certains cas :
        defBuilder = defBuilder
            .replace("<tr>Acut.", "<t>Acut.")
            .replace("<tr>Aër", "<t>Aër")
            .replace("tr>", "b>")
            .replace("q>", "q1>")
            .replace("dt>", "dt1>")

        // Opening tags <s0> to <s4> each start a new block after two line breaks, with a span of
        // the same class; only the plain </s> closing tag becomes </span>.
        for (i in 0..4) {
            defBuilder = defBuilder
                .replace("<s$i>", "<BR/><BR/><span class=\"s$i\">")
        }

        return defBuilder.replace("</s>", "</span>")
    }

    /**
     * Removes the two breaks and the bold A that metEnFormeDef puts at the start of an s1 block,
     * as <tr>A</tr> gives after its tr-to-b rename, so the text opens directly with the span.
     */
    fun restructureDefLiddell(def: String): String {
        return def
            .replace("<BR/><BR/><span class=\"s1\"><b>A</b>", "<span class=\"s1\">")
    }

    /**
     * Returns a new list on each call, of 17 lowercase strings written without accent or breathing
     * signs.
     */
    fun listePrefixes(): List<String> {
        return listOf(
            "ana",
            "apo",
            "anti",
            "dia",
            "eg",
            "ek",
            "eis",
            "epi",
            "kata",
            "para",
            "peri",
            "pros",
            "sug",
            "sum",
            "sun",
            "uper",
            "upo"
        )
    }

    /**
     * Removes runs of digits and the signs * / \ = ( ) + ^ _, keeping letters, | and punctuation:
     * "a)/nqrwpos1" becomes "anqrwpos".
     */
    fun enleveTsAccents(mot: String): String {
        return mot.replace("[0-9*/\\\\=()+^_]+".toRegex(), "")
    }

    /**
     * Removes what enleveTsAccents removes, plus -, <, >, |, ', [ and ].
     */
    fun enleveTtesSaloperies(mot: String): String {
        return mot.replace("[0-9*/\\\\=()+^_\\-<|'\\[\\]>]+".toRegex(), "")
    }

    /**
     * Adds the superscripts ¹ to ⁵ to the set of enleveTtesSaloperies; ⁶ is not in it.
     */
    fun enleveVraimentTtesSaloperies(mot: String): String {
        return mot.replace("[0-9*/\\\\=()¹²³⁴⁵+^_\\-<|'\\[\\]>]+".toRegex(), "")
    }

    /**
     * Removes digits, *, superscripts ¹ to ⁶ and angle brackets, leaving accent and breathing
     * signs in place.
     */
    fun enleveSaloperiesBailly(mot: String): String {
        return mot.replace("[0-9*¹²³⁴⁵⁶<>]+".toRegex(), "")
    }

    /**
     * Removes only digits and *: "*lo/gos2" becomes "lo/gos".
     */
    fun enleveNombres(mot: String): String {
        return mot.replace("[0-9*]+".toRegex(), "")
    }

    /**
     * Drops every tag first, then every " A " between spaces, keeping one space: "x <b>A</b> y"
     * becomes "x y".
     */
    fun nettoyeDefCourte(def: String): String {
        return def.replace("<[^>]*>".toRegex(), "").replace(" A ", " ")
    }

    /**
     * Converts Beta Code inside the same tags as metEnFormeDef, but with no -* handling, no tag
     * renaming and no spans.
     */
    fun metEnFormeDefCourte(def: String): String {
        // Gestion des citations

        var defBuilder = def

        val listeBalisesAConserver = listOf("o", "ref", "q", "f", "g", "it", "pr")
        for (b in listeBalisesAConserver) {
            for (match in "<$b>[ \\\\.*\\-|^+=':;_,\\[\\]/()a-zA-Z]+</$b>".toRegex()
                .findAll(defBuilder)) {
                val contenu = match.value.replace("<$b>", "").replace("</$b>", "")
                val contenuUnicode = convertBeta2Unicode(contenu)
                defBuilder = defBuilder.replace(match.value, "<$b>$contenuUnicode</$b>")
            }

        }
        // Removes tags whose text is only lowercase letters, digits and slashes, such as <o>, </o>
        // or <s1>; tags with attributes or capitals stay.
        return defBuilder.replace("<[a-z0-9/]+>".toRegex(), "")
    }
}

package StarDict

import java.util.Collections
import java.util.Locale

class StarDictIndex {
    private val mMap: MutableMap<Char, ArrayList<StarDictIndexEntry>> = HashMap()

    init {
        for (i in 'a'.code..'z'.code) {
            mMap[i.toChar()] = ArrayList()
        }
    }

    /**
     * Precondition: the lowercased word must be non-empty, or this throws.
     */
    fun addToIndex(word: String, offset: Int, length: Int) {
        val l = word.lowercase(Locale.ROOT)
        val ch = l[0]
        val list = mMap.getOrPut(ch) { ArrayList() }
        val entry = StarDictIndexEntry(l, offset, length)
        list.add(entry)
    }

    fun lookupWord(word: String): StarDictIndexEntry? {
        var rv: StarDictIndexEntry? = null

        val key = StarDictIndexEntry(word.lowercase(Locale.ROOT), 0, 0)
        val ch = key.mWord.firstOrNull() ?: return null
        val list = mMap[ch] ?: return null
        // Each list must already be sorted by word, so words must be added in sorted order.
        val index = Collections.binarySearch(list, key)
        // a negative index means the word is not in the list
        if (index >= 0) {
            rv = list[index]
        }

        return rv
    }
}

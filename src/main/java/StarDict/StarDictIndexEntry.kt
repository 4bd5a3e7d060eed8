/*
 * Holds a word's offset and length; entries sort by the word alone.
 */
package StarDict

class StarDictIndexEntry(var mWord: String, var mOffset: Int, var mLength: Int) :
    Comparable<StarDictIndexEntry> {

    override fun compareTo(other: StarDictIndexEntry): Int {
        // Case-sensitive UTF-16 order, so equal words compare equal whatever their offsets.
        return mWord.compareTo(other.mWord)
    }
}

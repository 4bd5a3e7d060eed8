package QuaveRio

class QuaveRioIndexEntry(var mWord: String, var mOffset: Int, var mLength: Int) :
    Comparable<QuaveRioIndexEntry> {

    /**
     * Ordering by word alone lets a key with zero offset and length match.
     */
    override fun compareTo(other: QuaveRioIndexEntry): Int {
        return mWord.compareTo(other.mWord)
    }
}

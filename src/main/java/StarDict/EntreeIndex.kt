/*
 * Mutable holder pairing a word string with an integer offset and length, both -1 until assigned.
 */
package StarDict

class EntreeIndex {
    @JvmField var mWord : String = ""
    @JvmField var mOffset : Int = -1
    @JvmField var mLength : Int = -1
}

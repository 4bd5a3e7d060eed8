/*
 * Reads a StarDict .idx file into a StarDictIndex. Each record is a NUL-terminated UTF-8 word
 * followed by two big-endian 32-bit ints, the offset and the size, and each record is passed to
 * addToIndex.
 */
package StarDict

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class StarDictIndexParser {

    /** Parses the index file */
    @Throws(IOException::class)
    fun parse(indexFile: File): StarDictIndex {
        val index = StarDictIndex()
        val dataIndex = DataInputStream(BufferedInputStream(FileInputStream(indexFile)))
        var eof = false
        val baos = ByteArrayOutputStream() // Similar to StringBuffer but does not wash out the buffer

        try {
        while (!eof) {
            try {
                val c = dataIndex.readByte()
                if (c == 0.toByte()) {
                    val word = baos.toString("UTF-8")
                    val offset = dataIndex.readInt() // 32 bits -> 4 bytes
                    val size = dataIndex.readInt()   // 32 bits -> 4 bytes

                    index.addToIndex(word, offset, size) // String -> Int x2

                    baos.reset()
                } else {
                    baos.write(c.toInt())
                }

            } catch (ex: EOFException) {
                // Any EOF ends the loop. If it hits inside either readInt, that last partial
                // record is never added, and bytes after the final NUL are dropped.
                eof = true
            }
        }
        } finally {
        dataIndex.close()
        }

        return index
    }
}

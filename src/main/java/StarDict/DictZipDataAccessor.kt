package StarDict

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.util.zip.Inflater

/**
 * Random access into a dictzip file (.dict.dz): a gzip member whose extra field holds the 'RA'
 * subfield (VER, CHLEN, CHCNT, then CHCNT compressed chunk sizes, u16 little-endian). Every chunk
 * holds CHLEN uncompressed bytes, flushed so that it inflates on its own.
 */
class DictZipDataAccessor @Throws(IOException::class) constructor(path: String) : Closeable {
    private val input = RandomAccessInputStream(path, "r")
    private var chunkLength = 0
    private var chunkSizes = IntArray(0)
    private val chunkPositions: LongArray

    init {
        input.skip(3)
        val flg = input.read()
        input.skip(6)
        if (flg and 4 != 0) { // FEXTRA
            var reste = u16()
            while (reste > 0) {
                val si1 = input.read()
                val si2 = input.read()
                val len = u16()
                if (si1 == 'R'.code && si2 == 'A'.code) {
                    u16() // VER
                    chunkLength = u16()
                    chunkSizes = IntArray(u16()) { u16() }
                } else input.skip(len.toLong())
                reste -= 4 + len
            }
        }
        if (flg and 8 != 0) while (input.read() > 0) {} // FNAME
        if (flg and 16 != 0) while (input.read() > 0) {} // FCOMMENT
        if (flg and 2 != 0) input.skip(2) // FHCRC
        var pos = input.pos.toLong()
        chunkPositions = LongArray(chunkSizes.size) { pos += chunkSizes[it]; pos - chunkSizes[it] }
    }

    private fun u16(): Int = input.read() or (input.read() shl 8)

    override fun close() = input.close()

    /** The length uncompressed bytes from the uncompressed offset, across chunks as needed. */
    @Throws(IOException::class)
    fun readData(offset: Int, length: Int): ByteArray? {
        val out = ByteArrayOutputStream()
        for (k in offset / chunkLength..(offset + length - 1) / chunkLength) {
            val compressed = ByteArray(chunkSizes[k])
            input.seek(chunkPositions[k])
            input.readFully(compressed)
            val inflater = Inflater(true)
            inflater.setInput(compressed)
            val chunk = ByteArray(chunkLength)
            out.write(chunk, 0, inflater.inflate(chunk))
            inflater.end()
        }
        val debut = offset % chunkLength
        return out.toByteArray().copyOfRange(debut, debut + length)
    }
}

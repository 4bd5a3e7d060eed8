/*
 * Adapts a RandomAccessFile to the InputStream interface, so stream readers can consume a file
 * while callers can still seek within it. Reads, skips and seeks all go to the wrapped file, whose
 * file pointer is the only position state. The mark records that pointer, and reset seeks back to
 * it.
 */
package StarDict

import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile

@Suppress("unused")
class RandomAccessInputStream: InputStream {
    protected var `in`: RandomAccessFile
    protected var mark: Int = 0

    constructor(file: String, mode: String) {
		this.`in` = RandomAccessFile(file, mode)
    }

    constructor(`in`: RandomAccessFile) {
        this.`in` = `in`
    }

    @Throws(IOException::class)
    override fun available(): Int {
        // Bytes left from the file pointer to the end, e.g. a 100-byte file read up to 40 gives
        // 60.
        return length - pos
    }

    @Throws(IOException::class)
    override fun close() {
        `in`.close()
    }


    val length: Int
        @Throws(IOException::class)
        get() = `in`.length().toInt()

    val pos: Int
        @Throws(IOException::class)
        get() = `in`.filePointer.toInt()

    @Synchronized
    override fun mark(markpos: Int) {
        try {
            mark = pos
        } catch (e: IOException) {
            throw RuntimeException(e.toString())
        }
    }

    override fun markSupported(): Boolean {
        return true
    }

    @Synchronized
    @Throws(IOException::class)
    override fun read(): Int {
        return `in`.read()
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        return `in`.read(b, off, len)
    }

    @Throws(IOException::class)
    fun readFully(b: ByteArray) {
        `in`.readFully(b)
    }

    @Synchronized
    @Throws(IOException::class)
    override fun reset() {
        // With no earlier mark call, mark is 0, so this rewinds to the file start.
        `in`.seek(mark.toLong())
    }

    @Throws(IOException::class)
    fun seek(pos: Long) {
        `in`.seek(pos)
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        // skipBytes takes an Int, so n is clamped to 0..Int.MAX_VALUE. Near the end of the file it
        // may skip fewer bytes.
        return `in`.skipBytes(n.coerceIn(0, Int.MAX_VALUE.toLong()).toInt()).toLong()
    }
}

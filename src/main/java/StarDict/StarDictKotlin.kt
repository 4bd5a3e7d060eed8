/*
 * Locates a StarDict dictionary's index and data files from its .ifo path, reads the .ifo
 * metadata, fetches definitions by offset and size, and copies index records or whole definitions
 * into tables of the user database. loadDictionary must run first, because it sets
 * m_indexFilePath, m_dictFilePath and isDictFileCompressed, which every later reader relies on. A
 * compressed .dict.dz is read through DictZipDataAccessor. A plain .dict is read with
 * RandomAccessFile, which also skips the NUL-terminated prefix when sametypesequence is "tm".
 * installeStarDictBailly drives the full install: it drops and recreates the table, replaces the
 * listeDict row, bulk-inserts the index records and then builds the word index.
 */
package StarDict

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.util.Log
import android.widget.ProgressBar

import com.sylebex.dcad.projetgrec2.BaseDict_User_Helper
import com.sylebex.dcad.projetgrec2.GestionSettings
import com.sylebex.dcad.projetgrec2.ResultatFTS

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import android.database.SQLException
import java.util.ArrayList
import java.util.zip.GZIPInputStream

/**
 * Lecture d'un dictionnaire StarDict (fichiers .ifo, .idx, .dict ou .dict.dz)
 * et import de son contenu dans la base utilisateur.
 */
class StarDictKotlin(context: Context, infoFilePath: String) {

    private val TAG = "GREC_tag "

    /**
     * Stays null until loadDictionary finds a .dict or .dict.dz. Both definition readers and
     * deleteFichiers open it without a further check.
     */
    private var m_dictFilePath: String? = null
    var m_infoFilePath: String
    var m_indexFilePath: String = ""
    var m_synFilePath: String = ""

    /**
     * Filled by parse from the sametypesequence key. The exact value "tm" switches on the prefix
     * skip when reading uncompressed entries.
     */
    var mSameTypeSequence: String? = null
    /**
     * Set by parse from the wordcount key. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException out of parse.
     */
    var mWordCount: Int = 0

    var isDictFileCompressed: Boolean = false

    var isSynFile: Boolean = false

    @JvmField var bookName: String = ""

    private val KEY_WORDCOUNT = "wordcount"
    private val KEY_SAME_TYPE_SEQ = "sametypesequence"

    private val myContext: Context
    var directoryName = ""

    init {
        myContext = context
        m_infoFilePath = infoFilePath
    }

    fun getTAG() : String {
        return this.TAG
    }

    /**
     * charge les chemins des 3 fichiers du dico
     */
    @Throws(IOException::class)
    fun loadDictionary(): Boolean {

        val ifoFile = File(m_infoFilePath)

        var hasIndex = false
        var hasDict = false

        var dict: String

        // Called only for its side effects: it sets mWordCount, mSameTypeSequence and bookName.
        // The returned metadata array is discarded.
        parse(ifoFile)

        val ifopath = m_infoFilePath

        // Dropping the last four characters assumes the path ends in ".ifo", so "/d/grec.ifo"
        // gives "/d/grec.idx". A path shorter than four characters makes substring throw.
        val idx = ifopath.substring(0, ifopath.length - 4) + ".idx"
        dict = ifopath.substring(0, ifopath.length - 4) + ".dict"
        val dictdz = ifopath.substring(0, ifopath.length - 4) + ".dict.dz"

        val filidx = File(idx)
        if (filidx.exists()) {
            hasIndex = true
            m_indexFilePath = idx
        }

        val fildict = File(dict)
        if (fildict.exists()) {
            hasDict = true
            isDictFileCompressed = false
            m_dictFilePath = dict
        }

        // This check runs after the .dict check. When both files exist, the .dict.dz wins and
        // isDictFileCompressed ends up true.
        val fildictdz = File(dictdz)
        if (fildictdz.exists()) {
            hasDict = true
            isDictFileCompressed = true
            m_dictFilePath = dictdz
        }

        // Returns true only when both the index and one dict variant exist. Fields for files that
        // are not found keep whatever value they had before.
        return hasDict && hasIndex
    }

    /**
     * Parses the info file.
     */
    fun parseInfoFile():Array<String> {
        val infoFile = File(m_infoFilePath)
        // An IOException is printed and turned into an empty array. Callers must check the size
        // before reading infos[0] to infos[6].
        return try {
            parse(infoFile)
        } catch (e: IOException) {
            e.printStackTrace()
            arrayOf<String>()
        }
    }

    /**
     * Returns seven slots: bookname, author, license and description in slots 0 to 3, the .ifo
     * path in slot 4, and slots 5 and 6 left empty. A null file gives seven empty strings, slot 4
     * included. If a key appears twice, the later line overwrites the earlier one. A key that is
     * absent leaves the matching field unchanged from earlier calls.
     */
    @Throws(IOException::class)
    fun parse(infoFile: File?):Array<String> {
        if (infoFile == null)
            return arrayOf("", "", "", "", "", "", "")
        val rd = BufferedReader(FileReader(infoFile))
        var inf = arrayOf("", "", "", "", m_infoFilePath, "", "")
        try {
            while (true) {
                val line = rd.readLine() ?: break
                if (line != null) {
                    // Lines without "=" do not split into 2 parts and are ignored; the value runs
                    // from the first "=" to the end of the line.
                    val strs = line.split("=".toRegex(), 2).toTypedArray()
                    if (strs.size == 2) {
                        val key = strs[0]
                        val value = strs[1]
                        if (KEY_WORDCOUNT == key) {
                            mWordCount = Integer.parseInt(value)
                        }
                        if (KEY_SAME_TYPE_SEQ == key) {
                            mSameTypeSequence = value
                        }
                        if (key == "bookname") {
                            inf[0] = value
                            bookName = value
                        }
                        if (key == "author") {
                            inf[1] = value
                        }
                        if (key == "license") {
                            inf[2] = value
                        }
                        if (key == "description") {
                            inf[3] = value
                        }
                    }
                }
            }
        } finally {
            rd.close()
        }
        return inf
    }

    /**
     * Indique si le fichier .ifo définit une sametypesequence non vide.
     */
    fun hasSameTypeSequence(): Boolean {
        // Returns false both for null and for an empty value, such as a line "sametypesequence=".
        return if (mSameTypeSequence != null) {
            mSameTypeSequence!!.length > 0
        } else false
    }

    /**
     * Returns how many bytes of the entry remain once lus prefix bytes have been read. It throws
     * if the entry leaves the file, for example offset 1000 and size 50 in a 1040-byte file, since
     * 1050 > 1040. It also throws when the prefix is longer than size.
     */
    @Throws(IOException::class)
    private fun tailleDef(input: RandomAccessFile, offset: Long, size: Long, lus: Int): Int {
        val taille = size - lus
        if (offset < 0 || size < 0 || taille < 0 || offset + size > input.length()) {
            throw IOException("Entrée de dictionnaire hors du fichier : offset=$offset, size=$size")
        }
        return taille.toInt()
    }

    @Throws(IOException::class)
    fun getDefStarDict(offset: Int, length: Int): String {

            var locDef = ""

            if (this.isDictFileCompressed) {

                // Each call opens its own accessor, and use closes it afterwards. The byte array
                // from readData is asserted non-null.
                val serveurCompressed = DictZipDataAccessor(m_dictFilePath!!)
                val bytes: ByteArray = serveurCompressed.use { it.readData(offset, length) }!!
                locDef = String(bytes, Charsets.UTF_8)

            } else {

                val sz = length.toLong()

                // The "tm" prefix is skipped only on this uncompressed path. The compressed branch
                // returns the whole length bytes.
                val input = RandomAccessFile(File(m_dictFilePath), "r")
                try {
                input.seek(offset.toLong())

                var i = 0
                if (this.mSameTypeSequence == "tm") {
                    // With sametypesequence "tm", the entry starts with a NUL-terminated field.
                    // This loop consumes it up to and including the NUL, and i counts the bytes
                    // read, NUL included. Example: size 20 with 5 bytes before the NUL gives a
                    // 14-byte read.
                    while (input.readByte().toInt() != 0) {
                        i++
                    }
                    i++ // the NUL
                }

                // tailleDef runs after the prefix loop, so the offset and size checks happen once
                // that loop has already read from the file.
                val def = ByteArray(tailleDef(input, offset.toLong(), sz, i))

                // The file pointer sits just past the NUL, or at offset when there is no prefix,
                // so the definition bytes start here.
                input.read(def)

                locDef = String(def, Charsets.UTF_8)
                } finally {
                input.close()
                }

            }

            return locDef

    }

    @Throws(IOException::class)
    fun getListeDefsStarDict(listeEntrees: List<ResultatFTS>): List<ResultatFTS> {

            // Opens one reader for the whole list instead of one per entry. Results keep the input
            // order. Each result is a copy of its entry, with def set to the word in bold followed
            // by the definition, and dico set to "B". An empty list still opens and closes the
            // reader.
            val listedefs = ArrayList<ResultatFTS>()

            var serveurCompressed: DictZipDataAccessor? = null
            var input: RandomAccessFile? = null

            if (this.isDictFileCompressed) {

                serveurCompressed = DictZipDataAccessor (m_dictFilePath!!)

            } else {

                input = RandomAccessFile(File(m_dictFilePath), "r")

            }

            try {
            for (en in listeEntrees) {

                val offset = en.getOffset()
                val size = en.getSize()

                var locDef = ""

                if (this.isDictFileCompressed) {

                    val bytes: ByteArray = serveurCompressed!!.readData(
                        offset,
                        size
                    )!!
                    locDef = String(bytes, Charsets.UTF_8)

                } else {

                    val sz = size.toLong()

                    // Same decoding as getDefStarDict. The seek is needed for each entry because
                    // entries need not be contiguous or in file order.
                    input!!.seek(offset.toLong())

                    var i = 0
                    if (this.mSameTypeSequence == "tm") {
                        while (input.readByte().toInt() != 0) {
                            i++
                        }
                        i++ // the NUL
                    }

                    val def = ByteArray(tailleDef(input, offset.toLong(), sz, i))

                    input.read(def)

                    locDef = String(def, Charsets.UTF_8)

                }


                // The copy is changed, so the caller's ResultatFTS objects keep their original def
                // and dico.
                val eten = en.copie()

                val locdef: String = "<b>" + eten.getMot() + "</b>, " + locDef

                eten.setDef(locdef)

                eten.setDico("B")

                listedefs.add(eten)

            }
            } finally {
                // Both closes run even when an entry throws. One bad entry aborts the whole list,
                // and nothing is returned for the entries read before it.
                input?.close()
                serveurCompressed?.close()
            }

        return  listedefs

    }

    /** Every record of the .idx file: word, offset and size in the .dict. */
    fun listeDesMots(): ArrayList<EntreeIndex> {
        val liste = ArrayList<EntreeIndex>()
        DataInputStream(BufferedInputStream(FileInputStream(File(this.m_indexFilePath)))).use { readRecord ->
            val baos = ByteArrayOutputStream()
            try {
                while (true) {
                    val c = readRecord.readByte()
                    if (c == 0x00.toByte()) {
                        val entree = EntreeIndex()
                        entree.mWord = baos.toString("UTF-8")
                        entree.mOffset = readRecord.readInt()
                        entree.mLength = readRecord.readInt()
                        liste.add(entree)
                        baos.reset()
                    } else baos.write(c.toInt())
                }
            } catch (ex: EOFException) {
            }
        }
        return liste
    }

    /**
     * The Boolean results of delete are ignored, so files that are missing or undeletable pass
     * silently.
     */
    fun deleteFichiers() {
        File(this.m_infoFilePath).delete()
        File(this.m_indexFilePath).delete()
        File(this.m_dictFilePath).delete()
        if (this.isSynFile) {
            File(this.m_synFilePath).delete()
        }
    }

    @Throws(IOException::class)
    fun installeStarDictBailly (handler: Handler, dialog: ProgressBar) {

        // Dropping before creating gives an empty table each time, because CREATE TABLE IF NOT
        // EXISTS alone would keep the old rows.
        this.deleteTable("Bailly")

        this.createTableStarDict("Bailly")

        val infos = parse(File(m_infoFilePath))

        // The listeDict row is keyed by the .ifo path. Deleting it first means a reinstall leaves
        // exactly one row for this file.
        this.deleteStarDictDsListeDict(m_infoFilePath)

        this.installeStarDictDsListeDict(infos)

        this.addValuesStarDict("Bailly", handler, dialog)

        // The word index is built once, after the bulk insert, so the index is not updated row by
        // row during the inserts.
        this.createIndexStarDict("Bailly")

        GestionSettings(myContext).setOrdreDicts("LB")

    }

    /**
     * Enregistre le nom du module dans listeDict.
     */
    @Throws(IOException::class)
    fun installeStarDictDsListeDict(infos: Array<String>) {

        // infos must hold at least seven entries, as parse returns them, or this indexing throws.
        // The empty array from parseInfoFile would fail here.
        val nomDico = infos[0]
        val auteurDico = infos[1]
        val licenceDico = infos[2]
        val descrDico = infos[3]
        val nomFichier = infos[4]
        val director = infos[5]
        val foreignLang = infos[6]

        val cmd = ("INSERT INTO listeDict (nom," +
                "auteur," +
                "licence," +
                "nomFichier) " +
                " VALUES (?,?,?,?)")

        Log.d(TAG, "install ds liste dic : $cmd")
        var mySql: SQLiteDatabase = BaseDict_User_Helper.getInstance(myContext).writableDatabase
        // The values are passed as bind arguments, so quotes inside a book name or description
        // need no escaping.
        mySql.execSQL(cmd, arrayOf<Any>(nomDico, auteurDico, licenceDico, nomFichier))
    }

    @Throws(IOException::class)
    fun deleteStarDictDsListeDict(nomFichier: String) {
        val cmd = "DELETE FROM listeDict WHERE nomFichier = ?"
        var mySql: SQLiteDatabase = BaseDict_User_Helper.getInstance(myContext).writableDatabase
        mySql.execSQL(cmd, arrayOf<Any>(nomFichier))
    }

    @Throws(IOException::class)
    fun deleteTable(tableName: String) {
        // Table names cannot be bound as parameters, so the name is spliced into the SQL text in
        // single quotes.
        val cmd = "DROP TABLE IF EXISTS '$tableName'"
            var mySql: SQLiteDatabase = BaseDict_User_Helper.getInstance(myContext).writableDatabase
            mySql.execSQL(cmd)

    }

    @Throws(IOException::class)
    fun createTableStarDict(tableName: String) {
        var cmd = "CREATE TABLE IF NOT EXISTS "
        cmd += "'$tableName'"
        // num is an integer primary key, so SQLite fills it when an insert omits it, as
        // addValuesStarDict does.
        cmd += " (num integer primary key not null, mot text, offset integer, size integer)"
            var mySql: SQLiteDatabase = BaseDict_User_Helper.getInstance(myContext).writableDatabase
            mySql.execSQL(cmd)

    }

    /**
     * Enregistre dans la table nomTable du module StarDict le contenu du
     * fichier Index.
     */

    @Throws(IOException::class)
    fun addValuesStarDict(
        nomTable: String, handler: Handler, dialog: ProgressBar
    ) {

        var offsetN: Int
        var sizeN: Int
        var motN: String

        val statementS = "insert into $nomTable (mot,offset,size) values (?,?,?)"

        val db: SQLiteDatabase = BaseDict_User_Helper.getInstance(myContext).writableDatabase

        try {

        // All inserts share one transaction. The rows are committed only if
        // setTransactionSuccessful is reached; an exception thrown before it makes endTransaction
        // roll them back.
        db.beginTransaction()
        try {

        // The statement is compiled once and re-bound for each record, instead of parsing the SQL
        // for every row.
        val stmt = db.compileStatement(statementS)

        val readRecord: DataInputStream
        val index = File(this.m_indexFilePath)
        readRecord = DataInputStream(BufferedInputStream(FileInputStream(index)))
        try {

        val baos = ByteArrayOutputStream() // Similar to StringBuffer but does not wash out the buffer
        var c: Byte
        var eof = false
        var nb = 0
        while (!eof) {
            try {
                c = readRecord.readByte()
                if (c == 0x00.toByte()) { // fin d'un mot
                    motN = baos.toString("UTF-8")
                    offsetN = readRecord.readInt() // 32 bits -> 4 bytes
                    sizeN = readRecord.readInt()   // 32 bits -> 4 bytes

                    // nb counts the complete records inserted so far.
                    nb++
                    stmt.bindString(1, motN)
                    stmt.bindLong(2, offsetN.toLong())
                    stmt.bindLong(3, sizeN.toLong())

                    stmt.executeInsert() //val d'où long

                    // One progress step per 1000 records: 25 300 records give 25 increments. The
                    // post sends each update to the handler's thread, which owns the ProgressBar.
                    if (nb%1000 == 0) {
                        handler.post { dialog.incrementProgressBy(1) }
                    }

                    baos.reset()
                } else {
                    baos.write(c.toInt())
                }
            } catch (ex: EOFException) {
                eof = true
            }
        }
        } finally {
        readRecord.close()
        }

        db.setTransactionSuccessful()
        stmt.close()
        } finally {
        db.endTransaction()
        }

        // Closes the writable database obtained from the shared BaseDict_User_Helper instance, and
        // not a private connection.
        db.close()

            } catch (ex: SQLException) {
                System.out.println(ex.message)

            }

    }


    @Throws(IOException::class)
    fun createIndexStarDict(tableName: String) {
        // The name idx_mot is fixed for the whole schema. If an index with that name already
        // exists on any table, this statement does nothing.
        val cmd = "CREATE INDEX IF NOT EXISTS idx_mot ON $tableName (mot) "

        var mySql: SQLiteDatabase = BaseDict_User_Helper.getInstance(myContext).writableDatabase
        mySql.execSQL(cmd)
    }

    @Throws(IOException::class)
    fun createTableStarDictComplet(tableName: String) {
        var cmd = "CREATE TABLE IF NOT EXISTS "
        cmd += "'$tableName'"
        // Unlike createTableStarDict, this stores the decoded definition text itself, so lookups
        // no longer need the dict file.
        cmd += " (num integer primary key not null, mot text, def text)"
        var mySql: SQLiteDatabase = BaseDict_User_Helper.getInstance(myContext).writableDatabase
        mySql.execSQL(cmd)
    }

    @Throws(IOException::class)
    fun addValuesStarDictComplet(nomTable: String) {

        var offsetN: Int
        var sizeN: Int
        var motN: String
        var defN: String

        // num is bound explicitly from nb, so the rows are numbered 1 to N in .idx order.
        val statementS = "insert into $nomTable (num,mot,def) values (?,?,?)"
        val db: SQLiteDatabase = BaseDict_User_Helper.getInstance(myContext).writableDatabase

        try {

            db.beginTransaction()
            try {

        val stmt = db.compileStatement(statementS)

        val readRecord: DataInputStream
        val index = File(this.m_indexFilePath)

        readRecord = DataInputStream(BufferedInputStream(FileInputStream(index)))

        val baos = ByteArrayOutputStream() // Similar to StringBuffer but does not wash out the buffer
        var c: Byte
        var eof = false

        // One reader serves every record for the whole run and is closed in the finally block
        // below.
        var serveurCompressed: DictZipDataAccessor? = null
        var input: RandomAccessFile? = null

        if (this.isDictFileCompressed) {

            serveurCompressed = DictZipDataAccessor(m_dictFilePath!!)

        } else {

            input = RandomAccessFile(File(m_dictFilePath), "r")

        }

        var nb = 0

        try {
        while (!eof) {
            try {

                c = readRecord.readByte()
                if (c == 0x00.toByte()) { // fin d'un mot

                    motN = baos.toString("UTF-8")
                    offsetN = readRecord.readInt() // 32 bits -> 4 bytes
                    sizeN = readRecord.readInt()   // 32 bits -> 4 bytes

                    val entree = EntreeIndex()

                    if (motN.contains("1")) {
                        println("stardict mot : " + motN)
                    }

                    entree.mWord = motN
                    entree.mLength = sizeN
                    entree.mOffset = offsetN

                    // Récupérer la def
                    defN = ""

                    // Decodes the entry the same way as getDefStarDict: whole bytes when
                    // compressed, and the "tm" prefix skipped when uncompressed.
                    if (this.isDictFileCompressed) {

                        val bytes: ByteArray = serveurCompressed!!.readData(
                            offsetN,
                            sizeN
                        )!!
                        defN = String(bytes, Charsets.UTF_8)

                    } else {

                        val sz = sizeN.toLong()

                        input!!.seek(offsetN.toLong())

                        var i = 0
                        if (this.mSameTypeSequence == "tm") {
                            while (input.readByte().toInt() != 0) {
                                i++
                            }
                            i++ // the NUL
                        }

                        // tailleDef throws IOException for an entry outside the file. That
                        // exception is not caught here, so it ends the import and the transaction
                        // rolls back.
                        val def = ByteArray(tailleDef(input, offsetN.toLong(), sz, i))

                        input.read(def)

                        defN = String(def, Charsets.UTF_8)

                    }

                    nb++
                    stmt.bindLong(1, nb.toLong())

                    stmt.bindString(2, motN)

                    stmt.bindString(3, defN)

                    stmt.executeInsert() //val d'où long

                    // Progress is logged every 2000 rows, for example at rows 2000, 4000 and 6000.
                    if (nb%2000 == 0) {

                        Log.d(TAG, "compte " + nb)

                    }

                    baos.reset()

                } else {

                    baos.write(c.toInt())

                }

            } catch (ex: EOFException) {
                eof = true
            }

        }
        } finally {
        // The index stream and whichever dict reader was opened are closed before commit or
        // rollback, even on failure.
        readRecord.close()
        input?.close()
        serveurCompressed?.close()
        }

        db.setTransactionSuccessful()
        stmt.close()
            } finally {
                db.endTransaction()
            }
        db.close()

            } catch (ex: SQLException) {
                System.out.println(ex.message) // manage error
        }
        
    }

    companion object {

        @Throws(IOException::class)
        fun decompressGZIP(compressed: ByteArray): ByteArray {

            val outStr = ByteArrayOutputStream()
            val inputStream = GZIPInputStream(ByteArrayInputStream(compressed))
            val buffer = ByteArray(1024)
            var bytesRead: Int
            while (true) {
                bytesRead = inputStream.read(buffer)
                if (bytesRead == -1) break
                outStr.write(buffer, 0, bytesRead)
            }

            outStr.close()
            return outStr.toByteArray()

        }

        /**
         * Decodes gzip data as UTF-8 text, one line at a time. readLine drops the line
         * terminators, so "a\nb" comes back as "ab". On an IOException the trace is printed and
         * null is returned.
         */
        fun GZipDecoderToString(data: ByteArray): String? {

            try {

                val gis = GZIPInputStream(ByteArrayInputStream(data))

                val isr = InputStreamReader(gis, "UTF-8")

                val br = BufferedReader(isr)

                val sb = StringBuilder()
                var line: String?
                while (true) {
                    line = br.readLine()
                    if (line == null)
                        break
                    sb.append(line)
                }
                val uncompressedString = sb.toString()
                isr.close()
                br.close()
                gis.close()
                return uncompressedString
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            return null
        }

    }

}

package com.sylebex.dcad.projetgrec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Classe permettant la gestion d'un InputStream sur un fichier local en lecture
 */
public class RandomAccessInputStream extends InputStream {

    /**
     * mark
     */
    protected int mark=0;

    /**
     * RandomAccessFile utilisée
     */
    protected RandomAccessFile in;

    /**
     * Création du fichier en fonction d'un nom de fichier et d'un mode
     *
     * @param name  nom du fichier
     * @param mode  mode
     * @throws IOException
     */
    public RandomAccessInputStream(String name, String mode) throws IOException {
        // The mode is passed straight to RandomAccessFile, so only its accepted modes work.
        this(new RandomAccessFile(name, mode));
    }

    /**
     * Création du fichier en fonction d'un RandomAccessFile
     *
     * @param in  RandomAccessFile
     */
    public RandomAccessInputStream(RandomAccessFile in) {
        // This stream does not own the file exclusively, and closing it closes the given
        // RandomAccessFile.
        this.in = in;
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#available()
     */
    /**
     * method available
     *
     * @return      a int
     * @exception   IOException if an I/O error occurs
     * @see         IOException
     */
    public int available() throws IOException {
        // This is the number of bytes left before the end. A 1000-byte file read up to position
        // 400 gives 600.
        return getLength()-getPos();
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#close()
     */
    /**
     * method close
     *
     * @exception   IOException if an I/O error occurs
     * @see         IOException
     */
    public void close() throws IOException {
        in.close();
    }

    /**
     * method getLength
     *
     * @return      an int
     * @exception   IOException if an I/O error occurs
     * @see         IOException
     */
    public int getLength() throws IOException {
        // The length is narrowed to int, so results hold only for files up to Integer.MAX_VALUE
        // bytes.
        return (int) in.length();
    }

    /**
     * method getPos
     *
     * @return      an int
     * @exception   IOException if an I/O error occurs
     * @see         IOException
     */
    public int getPos() throws IOException {
        // The file pointer is narrowed to int under the same size limit as getLength.
        return (int) in.getFilePointer();
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#mark(int)
     */
    public synchronized void mark(int readAheadLimit) {
        try {
            // readAheadLimit is ignored, because reset seeks back to the recorded position at any
            // distance.
            mark=getPos();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * method markSupported
     *
     * @return      a boolean
     * @see         boolean
     */
    public boolean markSupported() {
        // Mark is always supported, since the underlying file can seek.
        return true;
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read()
     */
    public synchronized int read() throws IOException {
        return in.read();
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read(byte[], int, int)
     */
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    /**
     * method readFully
     *
     * @param       buffer a byte[]
     * @exception   IOException if an I/O error occurs
     * @see         IOException
     */
    public void readFully(byte buffer[]) throws IOException {
        in.readFully(buffer);
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#reset()
     */
    public synchronized void reset() throws IOException {
        // With no earlier mark this returns to position 0.
        in.seek(mark);
    }

    /**
     * method seek
     *
     * @param pos a long
     * @exception   IOException if an I/O error occurs
     * @see         IOException
     */
    public void seek(long pos) throws IOException {
        in.seek(pos);
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#skip(long)
     */
    public long skip(long n) throws IOException {
        // The count is narrowed to int, and the return may be fewer bytes than requested at end of
        // file.
        return in.skipBytes((int) n);
    }
}

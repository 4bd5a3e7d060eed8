/*
 * Builds a dictzip file by hand and checks that DictZipDataAccessor.readData returns bytes
 * spanning chunk boundaries. The file has a gzip header with FEXTRA and FNAME, an RA subfield
 * (version 1, chunk length 10, 3 chunks, each compressed size) and the name "x". The body is raw
 * deflate chunks, each ended by a full flush so that each can be inflated on its own.
 */
package StarDict;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.Deflater;

import org.junit.Test;

public class DictZipDataAccessorTest {

    /**
     * Writes v as a 16-bit little-endian value, as the gzip extra field needs.
     */
    private static void le(ByteArrayOutputStream f, int v) {
        f.write(v & 0xff);
        f.write(v >> 8);
    }

    @Test
    public void readsAcrossChunkBoundaries() throws Exception {
        // 24 bytes in chunks of 10, each flushed on its own as dictzip does
        byte[] data = "parole, discours; delier".getBytes("UTF-8");
        int[] sizes = new int[3];
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Deflater deflater = new Deflater(9, true);
        byte[] buf = new byte[100];
        for (int k = 0; k < 3; k++) {
            deflater.setInput(data, k * 10, Math.min(10, data.length - k * 10));
            if (k == 2) deflater.finish();
            sizes[k] = deflater.deflate(buf, 0, buf.length, k == 2 ? Deflater.NO_FLUSH : Deflater.FULL_FLUSH);
            body.write(buf, 0, sizes[k]);
        }
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(new byte[]{0x1f, (byte) 0x8b, 8, 4 | 8, 0, 0, 0, 0, 0, 3}); // FEXTRA + FNAME
        // XLEN 16 is the 2-byte "RA" id, the 2-byte LEN, and 12 bytes of data: version, chunk
        // length, count and the 3 sizes.
        le(f, 16);
        f.write('R');
        f.write('A');
        le(f, 12);
        le(f, 1);
        le(f, 10);
        le(f, 3);
        for (int s : sizes) le(f, s);
        f.write(new byte[]{'x', 0});
        body.writeTo(f);
        File file = File.createTempFile("bailly", ".dict.dz");
        Files.write(file.toPath(), f.toByteArray());

        DictZipDataAccessor dz = new DictZipDataAccessor(file.getPath());
        // "parole, " is 8 bytes, so offset 8 lies in chunk 0 (bytes 0–9) and the 8-byte read runs
        // into chunk 1; the 16-byte read ends at byte 24, inside chunk 2.
        assertEquals("discours", new String(dz.readData(8, 8), "UTF-8"));
        assertEquals("discours; delier", new String(dz.readData(8, 16), "UTF-8"));
    }
}

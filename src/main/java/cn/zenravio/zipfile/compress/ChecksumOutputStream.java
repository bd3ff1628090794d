/*
 * Collects written bytes in memory and can feed exactly the bytes written so far into any
 * Checksum.
 */
package cn.zenravio.zipfile.compress;

import java.io.ByteArrayOutputStream;
import java.util.zip.Checksum;

public class ChecksumOutputStream extends ByteArrayOutputStream {
    public void updateChecksum(Checksum checksum) {
        // Only the first count bytes are data; the rest of buf is spare capacity.
        checksum.update(buf, 0, count);
    }
}

/*
 * An OutputStream that passes every written byte into a Digest, so any code that writes to a
 * stream can be used to hash its output. write feeds digest.update, and getDigestBytes reads out
 * the final value.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.OutputStream;
import org.bouncycastle.crypto.Digest;

/**
 * Discards everything written and only feeds it to the digest.
 */
public class DigestOutputStream extends OutputStream {
    public Digest digest;
    public DigestOutputStream(Digest digest) {
        this.digest = digest;
    }

    /**
     * This finalizes the digest through doFinal, so call it once, after the last write.
     */
    public byte[] getDigestBytes() {
        // The array is sized by getDigestSize, so doFinal fills it exactly from offset 0.
        byte[] bytes = new byte[digest.getDigestSize()];
        digest.doFinal(bytes, 0);
        return bytes;
    }

    @Override
    public void write(int b) throws IOException {
        // Only the low 8 bits of b are used, as the OutputStream contract requires.
        digest.update((byte) b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Passes the whole range in one call instead of byte by byte.
        digest.update(b, off, len);
    }

}

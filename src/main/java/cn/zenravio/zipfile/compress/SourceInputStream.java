/*
 * Adapts a ByteSource to InputStream by forwarding available, close and ranged reads to it.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.InputStream;

public class SourceInputStream extends InputStream
{
    public byte[] singleByte;
    public ByteSource source;
    
    public SourceInputStream(final ByteSource source) {
        this.singleByte = new byte[1];
        this.source = null;
        this.source = source;
    }
    
    @Override
    public int available() throws IOException {
        return this.source.available();
    }
    
    @Override
    public void close() throws IOException {
        this.source.close();
    }
    
    @Override
    public int read() throws IOException {
        // InputStream.read(byte[]) calls the ranged read over the whole one-byte array, which goes
        // to the source.
        if (this.read(this.singleByte) < 0) {
            return -1;
        }
        // Masking maps the signed byte into 0..255, so a byte of -1 returns 255 and is not taken
        // for end of stream.
        return this.singleByte[0] & 0xFF;
    }
    
    @Override
    public int read(final byte[] array, final int n, final int n2) throws IOException {
        return this.source.read(array, n, n2);
    }
}

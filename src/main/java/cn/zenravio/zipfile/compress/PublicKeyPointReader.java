/*
 * Reads an encoded elliptic-curve point from a stream, using its leading format byte to size the
 * buffer from the curve's field size. It returns the decoded point together with the curve
 * parameters as a StreamCodec.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.InputStream;

public class PublicKeyPointReader implements KeyReader {
    public DomainParams curve;
    public PublicKeyPointReader(DomainParams curve) {
        this.curve=curve;
    }
    @Override
    public AsymmetricKeyParameter readKey(InputStream in) throws IOException {
        byte[]publicKey=null;
        int encoding=in.read();
        // compressed encodings carry one coordinate, uncompressed and hybrid ones carry two
        switch (encoding){
            case 0x00:
                throw new IOException("Sender's public key invalid.");
            case 0x02:
            case 0x03:
                // Allocates one coordinate plus the format byte; for example a 256-bit field gives
                // 32 + 1 = 33 bytes.
                publicKey = new byte[((curve.getCurve().getFieldSize()+ 7)/8)+1];
                break;

            case 0x04:
            case 0x06:
            case 0x07:
                // Allocates two coordinates plus the format byte; for example a 256-bit field
                // gives 2 × 32 + 1 = 65 bytes.
                publicKey = new byte[((curve.getCurve().getFieldSize()+ 7)/8)*2 + 1];
                break;

            default:
                // At end of stream, read returns -1, which lands in this branch.
                throw new IOException("Sender's public key has invalid point encoding 0x" + Integer.toString(encoding, 16));
        }
        // Keeps the format byte at index 0 because decodePoint takes the full encoding.
        publicKey[0]=(byte) encoding;
        Streams.readFully(in, publicKey, 1,publicKey.length-1);
        return new StreamCodec(curve.getCurve().decodePoint(publicKey),curve);
    }

}

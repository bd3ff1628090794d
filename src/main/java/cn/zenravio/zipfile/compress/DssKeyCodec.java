/*
 * Converts GNU Crypto DSS keys to and from a raw byte layout: the four Registry magic bytes, a
 * version byte of 1, then p, q, g and either y or x, each as a 4-byte big-endian length followed
 * by its bytes. Public and private keys use different magic constants, so a blob decoded with the
 * wrong method fails the magic check. Decoders walk the same layout with a running index and
 * rebuild positive BigIntegers. The public and private paths differ only in magic and in the
 * fourth value.
 */
package cn.zenravio.zipfile.compress;

import gnu.crypto.key.dss.DSSPrivateKey;
import gnu.crypto.key.dss.DSSPublicKey;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import gnu.crypto.Registry;

public class DssKeyCodec implements KeyPairCodec {

    @Override
    public byte[] encodePublicKey(PublicKey publicKey) {
        // Any other PublicKey type, including null, is rejected with IllegalArgumentException
        // before any bytes are written.
        if (!(publicKey instanceof DSSPublicKey)) {
            throw new IllegalArgumentException("key");
        }
        DSSPublicKey typedKey = (DSSPublicKey) publicKey;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] magic = Registry.MAGIC_RAW_DSS_PUBLIC_KEY;
        output.write(magic[0]);
        output.write(magic[1]);
        output.write(magic[2]);
        output.write(magic[3]);
        output.write(1);
        // toByteArray gives two's-complement bytes, so a value whose top bit is set gains a
        // leading zero byte; a 128-byte p with high bit set is written as 129 bytes.
        byte[] p = typedKey.getParams().getP().toByteArray();
        int length = p.length;
        // Length is written most significant byte first; 129 becomes 00 00 00 81, and write keeps
        // only the low 8 bits of each int.
        output.write(length >>> 24);
        output.write(length >>> 16 & 255);
        output.write(length >>> 8 & 255);
        output.write(length & 255);
        output.write(p, 0, length);
        byte[] q = typedKey.getParams().getQ().toByteArray();
        int length2 = q.length;
        output.write(length2 >>> 24);
        output.write(length2 >>> 16 & 255);
        output.write(length2 >>> 8 & 255);
        output.write(length2 & 255);
        output.write(q, 0, length2);
        byte[] g = typedKey.getParams().getG().toByteArray();
        int length3 = g.length;
        output.write(length3 >>> 24);
        output.write(length3 >>> 16 & 255);
        output.write(length3 >>> 8 & 255);
        output.write(length3 & 255);
        output.write(g, 0, length3);
        byte[] y = typedKey.getY().toByteArray();
        int length4 = y.length;
        output.write(length4 >>> 24);
        output.write(length4 >>> 16 & 255);
        output.write(length4 >>> 8 & 255);
        output.write(length4 & 255);
        output.write(y, 0, length4);
        return output.toByteArray();
    }

    @Override
    public PublicKey decodePublicKey(byte[] bytes) {
        byte[] data = bytes;
        byte[] magic = Registry.MAGIC_RAW_DSS_PUBLIC_KEY;
        // Byte-wise comparison of the first four bytes against the public-key magic; the version
        // byte at offset 4 must be exactly 1.
        if (data[0] != magic[0] || data[1] != magic[1] || data[2] != magic[2] || data[3] != magic[3]) {
            throw new IllegalArgumentException("magic");
        }
        if (data[4] != 1) {
            throw new IllegalArgumentException("version");
        }
        // each value is a 4-byte big-endian length followed by its magnitude bytes
        int length = (data[5] << 24) | ((data[6] & 255) << 16) | ((data[7] & 255) << 8) | (data[8] & 255);
        byte[] p = new byte[length];
        System.arraycopy(data, 9, p, 0, length);
        // After p, the index points at q's length field; with a 129-byte p it is 9 + 129 = 138.
        int index = 9 + length;
        // Signum 1 reads the bytes as an unsigned magnitude, so the leading zero byte that
        // toByteArray may add is dropped.
        BigInteger P = new BigInteger(1, p);
        // The top byte needs no mask because shifting a sign-extended byte left by 24 pushes the
        // extension bits out of the int.
        int length2 = (data[index] << 24) | ((data[index + 1] & 255) << 16) | ((data[index + 2] & 255) << 8) | (data[index + 3] & 255);
        byte[] q = new byte[length2];
        System.arraycopy(data, index + 4, q, 0, length2);
        index += 4 + length2;
        BigInteger Q = new BigInteger(1, q);
        int length3 = (data[index] << 24) | ((data[index + 1] & 255) << 16) | ((data[index + 2] & 255) << 8) | (data[index + 3] & 255);
        byte[] g = new byte[length3];
        System.arraycopy(data, index + 4, g, 0, length3);
        index += 4 + length3;
        BigInteger G = new BigInteger(1, g);
        int length4 = (data[index] << 24) | ((data[index + 1] & 255) << 16) | ((data[index + 2] & 255) << 8) | (data[index + 3] & 255);
        byte[] y = new byte[length4];
        System.arraycopy(data, index + 4, y, 0, length4);
        // Any bytes after y are ignored.
        return new DSSPublicKey(P, Q, G, new BigInteger(1, y));
    }

    @Override
    public PrivateKey decodePrivateKey(byte[] bytes) {
        byte[] data = bytes;
        byte[] magic = Registry.MAGIC_RAW_DSS_PRIVATE_KEY;
        if (data[0] != magic[0] || data[1] != magic[1] || data[2] != magic[2] || data[3] != magic[3]) {
            throw new IllegalArgumentException("magic");
        }
        if (data[4] != 1) {
            throw new IllegalArgumentException("version");
        }
        // each value is a 4-byte big-endian length followed by its magnitude bytes
        int length = (data[5] << 24) | ((data[6] & 255) << 16) | ((data[7] & 255) << 8) | (data[8] & 255);
        byte[] p = new byte[length];
        System.arraycopy(data, 9, p, 0, length);
        int index = 9 + length;
        BigInteger P = new BigInteger(1, p);
        int length2 = (data[index] << 24) | ((data[index + 1] & 255) << 16) | ((data[index + 2] & 255) << 8) | (data[index + 3] & 255);
        byte[] q = new byte[length2];
        System.arraycopy(data, index + 4, q, 0, length2);
        index += 4 + length2;
        BigInteger Q = new BigInteger(1, q);
        int length3 = (data[index] << 24) | ((data[index + 1] & 255) << 16) | ((data[index + 2] & 255) << 8) | (data[index + 3] & 255);
        byte[] g = new byte[length3];
        System.arraycopy(data, index + 4, g, 0, length3);
        index += 4 + length3;
        BigInteger G = new BigInteger(1, g);
        int length4 = (data[index] << 24) | ((data[index + 1] & 255) << 16) | ((data[index + 2] & 255) << 8) | (data[index + 3] & 255);
        byte[] x = new byte[length4];
        System.arraycopy(data, index + 4, x, 0, length4);
        return new DSSPrivateKey(P, Q, G, new BigInteger(1, x));
    }

    @Override
    public byte[] encodePrivateKey(PrivateKey privateKey) {
        if (!(privateKey instanceof DSSPrivateKey)) {
            throw new IllegalArgumentException("key");
        }
        DSSPrivateKey typedKey = (DSSPrivateKey) privateKey;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] magic = Registry.MAGIC_RAW_DSS_PRIVATE_KEY;
        output.write(magic[0]);
        output.write(magic[1]);
        output.write(magic[2]);
        output.write(magic[3]);
        output.write(1);
        byte[] p = typedKey.getParams().getP().toByteArray();
        int length = p.length;
        output.write(length >>> 24);
        output.write(length >>> 16 & 255);
        output.write(length >>> 8 & 255);
        output.write(length & 255);
        output.write(p, 0, length);
        byte[] q = typedKey.getParams().getQ().toByteArray();
        int length2 = q.length;
        output.write(length2 >>> 24);
        output.write(length2 >>> 16 & 255);
        output.write(length2 >>> 8 & 255);
        output.write(length2 & 255);
        output.write(q, 0, length2);
        byte[] g = typedKey.getParams().getG().toByteArray();
        int length3 = g.length;
        output.write(length3 >>> 24);
        output.write(length3 >>> 16 & 255);
        output.write(length3 >>> 8 & 255);
        output.write(length3 & 255);
        output.write(g, 0, length3);
        byte[] x = typedKey.getX().toByteArray();
        int length4 = x.length;
        output.write(length4 >>> 24);
        output.write(length4 >>> 16 & 255);
        output.write(length4 >>> 8 & 255);
        output.write(length4 & 255);
        output.write(x, 0, length4);
        return output.toByteArray();
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}

/*
 * A DER bit string of certificate-type flags, where each constant is one bit that callers OR
 * together before passing the sum to the int constructor. The second constructor copies the bytes
 * and pad bits of an existing bit string, and toString prints the first byte in hex.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.asn1.DERBitString;

public class NetscapeCertTypeExtension extends DERBitString {
    public static final int OBJECT_SIGNING_CA = 1;
    public static final int SMIME_CA = 2;
    public static final int SSL_CA = 4;
    public static final int RESERVED = 8;
    public static final int OBJECT_SIGNING = 16;
    public static final int SMIME = 32;
    public static final int SSL_SERVER = 64;
    public static final int SSL_CLIENT = 128;

    public NetscapeCertTypeExtension(int i) {
        super(DERBitString.getBytes(i), DERBitString.getPadBits(i));
    }

    public NetscapeCertTypeExtension(DERBitString certificateExtension) {
        super(certificateExtension.getBytes(), certificateExtension.getPadBits());
    }

    @Override
    public String toString() {
        // Masking with 255 turns the signed byte into 0..255, so a byte stored as -128 prints as
        // 80 instead of ffffff80.
        int i = ((int) this.data[0]) & 255;
        return "NetscapeCertType: 0x" + Integer.toHexString(i);
    }
}

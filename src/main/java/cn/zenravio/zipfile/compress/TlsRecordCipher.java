/*
 * Protects TLS records with a MAC only, with no encryption. The constructor builds client and
 * server RecordMac objects from one key block derived from the context and assigns them by role.
 * writeBlock appends the MAC, readBlock checks and strips it, and getBlockSize reports the room
 * left for payload. With no digests, both directions return plain copies.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

import org.bouncycastle.crypto.tls.TlsFatalAlert;

public class TlsRecordCipher implements BlockAccessor {
    public TlsCryptoContext context;
    public RecordMac encryptCipher;
    public RecordMac decryptCipher;

    public TlsRecordCipher(TlsCryptoContext context) {
        this.context = context;
        encryptCipher = null;
        decryptCipher = null;
    }

    /**
     * Either both digests or neither must be given; exactly one raises internal_error alert 80.
     */
    public TlsRecordCipher(TlsCryptoContext context, Digest clientDigest, Digest serverDigest) throws IOException {
        RecordMac recordMac;
        RecordMac recordMac2 = null;
        if ((clientDigest == null) != (serverDigest == null)) {
            throw new TlsFatalAlert((short) 80);
        }
        this.context = context;
        byte[] keyBlock = null;
        if (clientDigest != null) {
            // The key block is as long as both digests together. With two 20-byte digests it has
            // 40 bytes: the client MAC key takes bytes 0–19 and the server key takes bytes 20–39.
            int keyBlockSize = clientDigest.getDigestSize() + serverDigest.getDigestSize();
            byte[] calculatedKeyBlock = StreamCodec.calculateKeyBlock(context, keyBlockSize);
            keyBlock = calculatedKeyBlock;
            RecordMac recordMac3 = new RecordMac(context, clientDigest, calculatedKeyBlock, 0, clientDigest.getDigestSize());
            int serverOffset = 0 + clientDigest.getDigestSize();
            recordMac = new RecordMac(context, serverDigest, keyBlock, serverOffset, serverDigest.getDigestSize());
            int keyBlockEnd = serverOffset + serverDigest.getDigestSize();
            recordMac2 = recordMac3;
            if (keyBlockEnd != keyBlockSize) {
                throw new TlsFatalAlert((short) 80);
            }
        } else {
            recordMac = null;
        }
        // The server writes with the server MAC and reads with the client MAC
        if (context.isServer()) {
            this.encryptCipher = recordMac;
            this.decryptCipher = recordMac2;
        } else {
            this.encryptCipher = recordMac2;
            this.decryptCipher = recordMac;
        }
    }

    @Override
    public byte[] readBlock(long j, short s, byte[] buf, int offset, int length) throws IOException {
        RecordMac decryptCipher = this.decryptCipher;
        // With no MAC the record is returned as an unchanged copy.
        if (decryptCipher == null) {
            return ByteUtils.copyOfRange(buf, offset, offset + length);
        }
        int macSize = decryptCipher.getSize();
        // A record shorter than the MAC raises decode_error alert 50.
        if (length < macSize) {
            throw new TlsFatalAlert((short) 50);
        }
        // i is the payload length. The MAC is recomputed over the long and short arguments and the
        // payload only.
        int i = length - macSize;
        // The received trailing MAC is compared in constant time, and a mismatch raises
        // bad_record_mac alert 20.
        if (!ByteUtils.constantTimeAreEqual(ByteUtils.copyOfRange(buf, i + offset, offset + length), this.decryptCipher.calculateMac(j, s, buf, offset, i))) {
            throw new TlsFatalAlert((short) 20);
        }
        return ByteUtils.copyOfRange(buf, offset, offset + i);
    }

    @Override
    public int getBlockSize(int i) {
        RecordMac encryptCipher = this.encryptCipher;
        // For example, a limit of 100 with a 20-byte MAC leaves 80 bytes for payload.
        return encryptCipher != null ? i - encryptCipher.getSize() : i;
    }

    @Override
    public byte[] writeBlock(long j, short s, byte[] bArr, int i, int i2) throws IOException {
        RecordMac recordMac = this.encryptCipher;
        if (recordMac == null) {
            return ByteUtils.copyOfRange(bArr, i, i2 + i);
        }
        // The output is the payload followed by its MAC, so its length is i2 plus the MAC size.
        byte[] mac = recordMac.calculateMac(j, s, bArr, i, i2);
        byte[] bArr2 = new byte[mac.length + i2];
        System.arraycopy(bArr, i, bArr2, 0, i2);
        System.arraycopy(mac, 0, bArr2, i2, mac.length);
        return bArr2;
    }
}

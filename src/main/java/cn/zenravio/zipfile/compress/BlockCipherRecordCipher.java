/*
 * Encrypts and decrypts TLS-style block-cipher records, using either MAC-then-encrypt or
 * encrypt-then-MAC, with an optional per-record explicit IV. The constructor derives one key block
 * from the context and slices it into two MAC keys, two cipher keys and, when IVs are not sent per
 * record, two IVs. It then assigns the read and write halves according to whether the context is
 * the server. writeBlock lays out plaintext, MAC and padding and encrypts them in place, while
 * readBlock reverses this so that bad padding and a bad MAC end in the same bad_record_mac alert.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.tls.AlertDescription;
import org.bouncycastle.crypto.tls.TlsFatalAlert;

public class BlockCipherRecordCipher implements BlockAccessor {
    public TlsCryptoContext context;
    public BlockCipher readCipher;
    public BlockCipher writeCipher;
    public RecordMac readMac;
    public RecordMac writeMac;
    /**
     * Filled with 256 random bytes once in the constructor; checkPadding reads it up to index 255,
     * and readBlock passes it to computeMacWithPad.
     */
    public byte[] randomPad;
    public boolean encryptThenMac;
    public boolean explicitNonce;

    public BlockCipherRecordCipher(TlsCryptoContext context, BlockCipher encryptCipher, BlockCipher decryptCipher, Digest writeDigest, Digest readDigest, int cipherKeySize) throws IOException {
        this.context = context;
        this.randomPad = new byte[256];
        context.getCryptoParams().nextBytes(this.randomPad);
        this.explicitNonce = StreamCodec.usesExplicitNonce(context);
        this.encryptThenMac = this.context.getPeerCertificate().encryptThenMac;
        // Sums the key block length in the order the slices are cut below: two MAC keys, two
        // cipher keys, then two IVs only without explicit nonces. Example: 20-byte digests,
        // 16-byte keys and 16-byte blocks give 20+20+16+16+16+16 = 104 bytes.
        int offset = 0;
        int clientWriteDigestSize = writeDigest.getDigestSize();
        offset += clientWriteDigestSize;
        int serverWriteDigestSize = readDigest.getDigestSize();
        offset += serverWriteDigestSize;
        int keySize = cipherKeySize;
        offset += keySize;
        offset += keySize;
        if (!this.explicitNonce) {
            offset += encryptCipher.getBlockSize();
            offset += decryptCipher.getBlockSize();
        }
        int keyBlockSize = offset;
        byte[] key = StreamCodec.calculateKeyBlock(context, keyBlockSize);

        // offset is reset to 0 here and advanced past each slice, so after the last slice it must
        // again equal keyBlockSize.
        RecordMac clientWriteMac = new RecordMac(context, writeDigest, key, offset = 0, clientWriteDigestSize);
        offset += clientWriteDigestSize;
        RecordMac serverWriteMac = new RecordMac(context, readDigest, key, offset, serverWriteDigestSize);
        offset += serverWriteDigestSize;
        CipherKey writeCipherKey = new CipherKey(key, offset, keySize);
        offset += keySize;
        CipherKey readCipherKey = new CipherKey(key, offset, keySize);
        offset += keySize;
        byte[] writeIV;
        byte[] readIV;
        if (this.explicitNonce) {
            // With explicit nonces the IVs start as zero-filled arrays, because each record
            // re-initializes the cipher with its own IV in readBlock and writeBlock.
            writeIV = new byte[encryptCipher.getBlockSize()];
            readIV = new byte[decryptCipher.getBlockSize()];
        } else {
            writeIV = ByteUtils.copyRange(key, offset, offset + encryptCipher.getBlockSize());
            offset += encryptCipher.getBlockSize();
            readIV = ByteUtils.copyRange(key, offset, offset + decryptCipher.getBlockSize());
            offset += decryptCipher.getBlockSize();
        }

        if (offset != keyBlockSize) {
            throw new TlsFatalAlert(AlertDescription.internal_error);
        } else {
            IvParameters writeParams;
            IvParameters readParams;
            // The server swaps every pair: it writes with the second MAC, cipher and key/IV slices
            // and reads with the first, so its write side matches the client's read side.
            if (context.isServer()) {
                this.writeMac = serverWriteMac;
                this.readMac = clientWriteMac;
                this.writeCipher = decryptCipher;
                this.readCipher = encryptCipher;
                writeParams = new IvParameters(readCipherKey, readIV);
                readParams = new IvParameters(writeCipherKey, writeIV);
            } else {
                this.writeMac = clientWriteMac;
                this.readMac = serverWriteMac;
                this.writeCipher = encryptCipher;
                this.readCipher = decryptCipher;
                writeParams = new IvParameters(writeCipherKey, writeIV);
                readParams = new IvParameters(readCipherKey, readIV);
            }

            this.writeCipher.init(true, writeParams);
            this.readCipher.init(false, readParams);
        }
    }

    /**
     * Decrypts one record in place in buf and returns a new array holding only the plaintext. It
     * throws decode_error when the record is too short, decryption_failed when the ciphertext is
     * not whole blocks, and bad_record_mac for a wrong MAC or bad padding.
     */
    @Override
    public byte[] readBlock(long seqNo, short recordType, byte[] buf, int off, int len) throws IOException {
        int blockSize = this.readCipher.getBlockSize();
        int macSize = this.readMac.getMacSize();
        // Minimum length: with encrypt-then-MAC, one block plus the MAC; otherwise at least one
        // block and room for the MAC plus the padding-length byte. Example: 16-byte blocks and a
        // 20-byte MAC give 36 versus max(16, 21) = 21, plus 16 more with an explicit nonce.
        int minLen = this.encryptThenMac ? blockSize + macSize : Math.max(blockSize, macSize + 1);
        if (len < (this.explicitNonce ? minLen + blockSize : minLen)) {
            throw new TlsFatalAlert(AlertDescription.decode_error);
        } else {
            int plaintextCipherTextLength = len;
            if (this.encryptThenMac) {
                plaintextCipherTextLength = len - macSize;
            }

            if (plaintextCipherTextLength % blockSize != 0) {
                throw new TlsFatalAlert(AlertDescription.decryption_failed);
            } else {
                if (this.encryptThenMac) {
                    // In encrypt-then-MAC the MAC covers the still-encrypted bytes, including any
                    // explicit IV, and it is checked before any decryption.
                    int offset = off + len;
                    byte[] receivedMac = ByteUtils.copyRange(buf, offset - macSize, offset);
                    byte[] computedMac = this.readMac.computeMac(seqNo, recordType, buf, off, len - macSize);
                    if (!ByteUtils.areEqual(computedMac, receivedMac)) {
                        throw new TlsFatalAlert(AlertDescription.bad_record_mac);
                    }
                }

                int i;
                if (this.explicitNonce) {
                    // The first ciphertext block is the record's IV; it only initializes the
                    // cipher and is excluded from the bytes decrypted below.
                    this.readCipher.init(false, new IvParameters(null, buf, off, blockSize));
                    off += blockSize;
                    plaintextCipherTextLength -= blockSize;
                }

                for(i = 0; i < plaintextCipherTextLength; i += blockSize) {
                    this.readCipher.processBlock(buf, off + i, buf, off + i);
                }

                // In MAC-then-encrypt the MAC sits before the padding, so macSize is reserved and
                // the padding may not reach into it.
                i = this.checkPadding(buf, off, plaintextCipherTextLength, blockSize, this.encryptThenMac ? 0 : macSize);
                // A padding length of 0 marks a failed check; the MAC is still computed and
                // compared, so both kinds of failure take the same path to the same alert.
                boolean badMac = i == 0;
                int plaintextCipherTextLength2 = plaintextCipherTextLength - i;
                byte[] computedMac;
                byte[] receivedMac;
                if (!this.encryptThenMac) {
                    // Example: 64 decrypted bytes with padding-length byte 3 (4 bytes stripped)
                    // and a 20-byte MAC leave 64 - 4 - 20 = 40 plaintext bytes, with the received
                    // MAC at bytes 40..59.
                    plaintextCipherTextLength2 = plaintextCipherTextLength2 - macSize;
                    computedMac = this.readMac.computeMacWithPad(seqNo, recordType, buf, off, plaintextCipherTextLength2, plaintextCipherTextLength - macSize, this.randomPad);
                    receivedMac = ByteUtils.copyRange(buf, off + plaintextCipherTextLength2, off + plaintextCipherTextLength2 + macSize);
                    badMac |= !ByteUtils.areEqual(computedMac, receivedMac);
                }

                if (badMac) {
                    throw new TlsFatalAlert(AlertDescription.bad_record_mac);
                } else {
                    computedMac = ByteUtils.copyRange(buf, off, off + plaintextCipherTextLength2);
                    return computedMac;
                }
            }
        }
    }

    /**
     * Returns the largest plaintext length whose finished record fits in payloadSize. The explicit
     * IV is removed first, then the length is rounded down to whole blocks and the MAC is
     * subtracted. Example: 100 bytes, 16-byte blocks, 20-byte MAC, MAC-then-encrypt: 100 - 4 - 20
     * = 76, so 75.
     */
    @Override
    public int getBlockSize(int payloadSize) {
        int blockSize = this.writeCipher.getBlockSize();
        int macSize = this.writeMac.getMacSize();
        if (this.explicitNonce) {
            payloadSize -= blockSize;
        }

        int plaintextLimit;
        if (this.encryptThenMac) {
            int ciphertextLimit = payloadSize - macSize;
            plaintextLimit = ciphertextLimit - ciphertextLimit % blockSize;
        } else {
            plaintextLimit = payloadSize - payloadSize % blockSize - macSize;
        }
        // one byte is always taken by the padding length
        return plaintextLimit - 1;
    }

    /**
     * Builds a new record array: optional explicit IV, plaintext, MAC (inside the ciphertext in
     * MAC-then-encrypt), padding and its length byte. It encrypts everything after the IV, and in
     * encrypt-then-MAC it appends the MAC last; buf is only read.
     */
    @Override
    public byte[] writeBlock(long seqNo, short recordType, byte[] buf, int off, int len) {
        int blockSize = this.writeCipher.getBlockSize();
        int macSize = this.writeMac.getMacSize();
        RecordState writeStreamState = this.context.getClientSigner();
        // Minimal padding so that plaintext, any inner MAC, padding and the length byte fill whole
        // blocks. Example: 16-byte blocks, len 20, 20-byte MAC: (15 - 40 % 16) % 16 = 7, and 20 +
        // 20 + 7 + 1 = 48, which is 3 blocks.
        int padding = (blockSize - 1 - (this.encryptThenMac ? len : len + macSize) % blockSize) % blockSize;
        if (!writeStreamState.isEmpty() && !writeStreamState.isClosed()) {
            // Extra pad blocks are added only while the state from getClientSigner is non-empty
            // and not closed, capped so the padding value still fits in one byte. With padding 7
            // and 16-byte blocks the cap is (255 - 7) / 16 = 15.
            int maxExtraPadBlocks = (255 - padding) / blockSize;
            int actualExtraPadBlocks = this.randomPaddingLength(this.context.getSecureRandom(), maxExtraPadBlocks);
            padding += actualExtraPadBlocks * blockSize;
        }

        // macSize is counted in both modes; in encrypt-then-MAC the final MAC is written into the
        // tail reserved here.
        int totalSize = len + macSize + padding + 1;
        byte[] outBuf;
        int outOff;
        if (this.explicitNonce) {
            totalSize += blockSize;
            outBuf = new byte[totalSize];
            byte[] explicitNonce = new byte[blockSize];
            this.context.getCryptoParams().nextBytes(explicitNonce);
            this.writeCipher.init(true, new IvParameters(null, explicitNonce));
            System.arraycopy(explicitNonce, 0, outBuf, outOff = 0, blockSize);
            outOff += blockSize;
        } else {
            outBuf = new byte[totalSize];
            outOff = 0;
        }

        // the explicit nonce itself is not encrypted
        int cipherStart = outOff;
        System.arraycopy(buf, off, outBuf, outOff, len);
        outOff += len;
        byte[] mac;
        int i;
        if (!this.encryptThenMac) {
            mac = this.writeMac.computeMac(seqNo, recordType, buf, off, len);
            System.arraycopy(mac, 0, outBuf, outOff, mac.length);
            outOff += mac.length;
        }

        // Writes padding + 1 bytes, each holding the value padding; the last of them is the length
        // byte that checkPadding reads.
        for(i = 0; i <= padding; ++i) {
            outBuf[outOff++] = (byte)padding;
        }

        for(i = cipherStart; i < outOff; i += blockSize) {
            this.writeCipher.processBlock(outBuf, i, outBuf, i);
        }

        if (this.encryptThenMac) {
            // Covers outBuf from index 0, so the explicit IV is authenticated along with the
            // ciphertext.
            mac = this.writeMac.computeMac(seqNo, recordType, outBuf, 0, outOff);
            System.arraycopy(mac, 0, outBuf, outOff, mac.length);
        }

        return outBuf;
    }

    /**
     * Returns how many trailing bytes to strip (padding plus its length byte), or 0 when the
     * padding is invalid. padlen is rejected when it exceeds one block under SSL, when padlen plus
     * reservedLength exceeds len, or when any padding byte differs from the last byte. Example: a
     * last byte of 3 gives padlen 4, so the last four bytes must all be 3.
     */
    public int checkPadding(byte[] buf, int off, int len, int blockSize, int reservedLength) {
        int end = off + len;
        byte lastByte = buf[end - 1];
        int padlen = (lastByte & 0xff) + 1;
        int dummyIndex = 0;
        byte diff = 0;
        if (StreamCodec.isSsl(this.context) && padlen > blockSize) {
            padlen = 0;
        } else if (reservedLength + padlen > len) {
            padlen = 0;
        } else {
            int i = end - padlen;

            while(i < end) {
                diff = (byte)(diff | (buf[i] ^ lastByte));
                ++i;
            }

            // The dummy loop starts where the real comparison stopped, so the two loops together
            // touch exactly 256 bytes on every path.
            dummyIndex = padlen;
            if (diff != 0) {
                padlen = 0;
            }
        }

        // constant-time: touch the remaining bytes regardless of the padding result
        for(; dummyIndex < 256; ++dummyIndex) {
            diff = (byte)(diff | (this.randomPad[dummyIndex] ^ lastByte));
        }

        // Folds diff into randomPad[0], so the dummy loop's result is stored and randomPad changes
        // between calls.
        this.randomPad[0] = (byte)(this.randomPad[0] ^ diff);
        return padlen;
    }

    public RecordMac getReadMac() {
        return this.readMac;
    }

    /**
     * Counts trailing zero bits by shifting right until the lowest bit is 1; 0 has no set bit and
     * gives 32. Example: 12 (binary 1100) gives 2.
     */
    public int lowestSetBitIndex(int value) {
        if (value == 0) {
            return 32;
        } else {
            int bit = 0;

            int res;
            for(res = value; (res & 1) == 0; res >>= 1) {
                ++bit;
            }

            return bit;
        }
    }

    /**
     * For a uniform random int, k or more trailing zeros occur with probability 1/2^k, so each
     * additional extra block is half as likely as the one before, up to maxExtraPadBlocks.
     */
    public int randomPaddingLength(SecureRandom r, int maxExtraPadBlocks) {
        int rand = r.nextInt();
        int count = this.lowestSetBitIndex(rand);
        return Math.min(count, maxExtraPadBlocks);
    }

    public RecordMac getWriteMac() {
        return this.writeMac;
    }
}

/*
 * Provides 32-byte hashing built on Salsa20Core.permute and the fixed 32-byte constant SIGMA, plus
 * one path through an injected Digest. deriveKey hashes 32 bytes and hashBlock hashes 64.
 * xorHashBlock and deriveKeyXor first XOR their input with a mask or seed. Each writes 32 bytes
 * into in at offset tweak and returns 0.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.util.Strings;

public class Salsa20Cipher {
    public static final byte[] SIGMA = Strings.toByteArray("expand 32-byte to 64-byte state!");

    public final Digest primary;

    public final Digest secondary;
    public final Salsa20Core core = new Salsa20Core();

    public Salsa20Cipher(Digest primary) {
        this(primary, null);
    }

    public Salsa20Cipher(Digest digest, Digest digest2) {
        this.primary = digest;
        this.secondary = digest2;
    }

    public Digest getSecondary() {
        return secondary;
    }

    public int hashBlock(byte[] in, int tweak, byte[] key, int keyOff) {
        // The first half of the input is padded with SIGMA and permuted, then the second half is
        // XORed in and the block is permuted again. Only the first 32 bytes are kept. The input is
        // fully read before in is written, so the two may overlap.
        byte[] block = new byte[64];
        for (int j = 0; j < 32; ++j) {
            block[j] = key[keyOff + j];
            block[j + 32] = SIGMA[j];
        }
        core.permute(block, block);
        for (int j = 0; j < 32; ++j) {
            block[j] ^= key[keyOff + j + 32];
        }
        core.permute(block, block);
        for (int j = 0; j < 32; ++j) {
            in[tweak + j] = block[j];
        }
        return 0;
    }

    public int xorHashBlock(byte[] in, int tweak, byte[] blockIn, int blockInOff, byte[] key, int keyOff) {
        byte[] block = new byte[64];
        for (int j = 0; j < 64; ++j) {
            block[j] = (byte) (blockIn[blockInOff + j] ^ key[keyOff + j]);
        }
        return hashBlock(in, tweak, block, 0);
    }

    public int deriveKey(byte[] in, int tweak, byte[] key, int keyOff) {
        byte[] block = new byte[64];
        for (int j = 0; j < 32; ++j) {
            block[j] = key[keyOff + j];
            block[j + 32] = SIGMA[j];
        }
        core.permute(block, block);
        for (int j = 0; j < 32; ++j) {
            in[tweak + j] = block[j];
        }
        return 0;
    }

    public int updateAndFinish(byte[] in, int tweak, byte[] key, int keyOff) {
        // keyOff is used as the byte count, so key[0..keyOff) is hashed into in starting at tweak.
        primary.update(key, 0, keyOff);
        primary.doFinal(in, tweak);
        return 0;
    }

    public int deriveKeyXor(byte[] in, int tweak, byte[] key, int keyOff, byte[] seed, int seedOff) {
        byte[] block = new byte[32];
        for (int j = 0; j < 32; ++j) {
            block[j] = (byte) (key[keyOff + j] ^ seed[seedOff + j]);
        }
        return deriveKey(in, tweak, block, 0);
    }
}

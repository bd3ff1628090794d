package cn.zenravio.zipfile.compress;

/**
 * Key-dependent lookup tables: one table per byte position of a 16-byte block, each entry four
 * ints.
 */
public class TableBlockCipher implements BlockMultiplier {
    public byte[] lastKey;
    public int[][][] tables;

    @Override
    public void setKey(byte[] key) {
        // Tables are allocated once and reused for later keys.
        if (tables == null) {
            // 16 tables of 256 entries, 4 ints each
            tables = new int[16][256][4];
        } else {
            // The key is the same as last time, so the tables already match it and the rebuild is
            // skipped.
            if (ByteUtils.areEqual(lastKey, key)) {
                return;
            }
        }
        lastKey = ByteUtils.copyOf(key);

        // Entry 0x80 of the first table comes from the key, the other single-bit entries from it
        FieldMath.bytesToInts(key, tables[0][0x80]);
        // Fills entries 64, 32, ... 1, each from the entry at twice its index.
        for (int i = 64; i >= 1; i >>= 1) {
            FieldMath.multiplyX(tables[0][i + i], tables[0][i]);
        }

        for (int i = 0; true; ) {
            // Remaining entries are xors of the single-bit entries
            for (int m = 2; m < 256; m = m + m) {
                for (int j = 1; j < m; j++) {
                    FieldMath.xor(tables[i][m], tables[i][j], tables[i][m + j]);
                }
            }

            // Stop after table 15, because there is no table 16 to seed.
            if (++i == 16) {
                break;
            }

            // Single-bit entries of the next table from the previous table
            for (int m = 0x80; m > 0; m >>= 1) {
                FieldMath.multiplyX8(tables[i - 1][m], tables[i][m]);
            }
        }
    }

    @Override
    public void encryptBlock(byte[] plaintext) {
        // setKey must run first, since tables is null until then.
        int[] ciphertext = new int[4];
        for (int i = 15; i >= 0; i--) {
            for (int v = 0; v < 4; v++) {
                ciphertext[v] ^= tables[i][plaintext[i] & 0xFF][v];
            }
        }
        // The xor of one entry per byte position overwrites the first 16 bytes of the input.
        IntBytes.intsToBytes(ciphertext, plaintext, 0);
    }
}

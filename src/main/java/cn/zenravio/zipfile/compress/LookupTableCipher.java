/*
 * Maps a 16-byte block to a key-dependent 16-byte result through precomputed lookup tables. onRead
 * builds 32 tables of 16 four-int entries, one per nibble position, and keeps them until a
 * different key arrives. onWrite needs a prior onRead; it XORs the entries chosen by each nibble
 * and writes the sum back over the block's first 16 bytes.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Pack;

public class LookupTableCipher
        implements StreamListener {

    public byte[] lastKey;
    public int[][][] tables;

    @Override
    public void onRead(byte[] key) {

        // Precomputes the per-nibble tables from the key; skipped when the key is unchanged.
        if (tables == null)
            tables = new int[32][16][4];
        else if (Arrays.areEqual(lastKey, key))
            return;

        lastKey = Arrays.clone(key);

        GaloisFieldMath.bytesToInts(key, tables[1][8]);
        // Derives entries 4, 2 and 1 of table 1 from entry 8 by successive shifts, then continues
        // into table 0 the same way.
        for (int j = 4; j >= 1; j >>= 1) {
            GaloisFieldMath.shiftRightWithReduce(tables[1][j << 1], tables[1][j]);
        }
        GaloisFieldMath.shiftRightWithReduce(tables[1][1], tables[0][8]);
        for (int j = 4; j >= 1; j >>= 1) {
            GaloisFieldMath.shiftRightWithReduce(tables[0][j << 1], tables[0][j]);
        }
        for (int i = 0; i < 32; i++) {
            // Entry j+k is the XOR of entries j and k, so entry 3 comes from 2 and 1, and entries
            // 5-7 and 9-15 follow the same way. Entry 0 stays zero.
            for (int j = 2; j < 16; j <<= 1)
                for (int k = 1; k < j; k++)
                    GaloisFieldMath.xor(tables[i][j], tables[i][k], tables[i][j + k]);
            // Seeds the power-of-two entries of table i+1 before iteration i+1 combines them.
            if (i > 0 && i < 31) {
                for (int j = 8; j > 0; j >>= 1) {
                    GaloisFieldMath.multiplyByX8(tables[i - 1][j], tables[i + 1][j]);
                }
            }
        }
    }

    @Override
    public void onWrite(byte[] buffer) {

        int[] v1 = new int[4];
        for (int i = 0; i < 16; i++) {
            // Table 2i serves the low nibble of byte i, and table 2i+1 serves its high nibble.
            v1[0] ^= tables[i << 1][buffer[i] & 15][0];
            v1[1] ^= tables[i << 1][buffer[i] & 15][1];
            v1[2] ^= tables[i << 1][buffer[i] & 15][2];
            v1[3] ^= tables[i << 1][buffer[i] & 15][3];
            v1[0] ^= tables[(i << 1) + 1][(buffer[i] & 240) >>> 4][0];
            v1[1] ^= tables[(i << 1) + 1][(buffer[i] & 240) >>> 4][1];
            v1[2] ^= tables[(i << 1) + 1][(buffer[i] & 240) >>> 4][2];
            v1[3] ^= tables[(i << 1) + 1][(buffer[i] & 240) >>> 4][3];
        }

        Pack.intToBigEndian(v1, buffer, 0);
    }
}

/*
 * Builds and checks a binary hash tree of 65536 leaves of 32 bytes. generateOutput expands seed n
 * into leaf secrets, hashes each into a leaf, and folds the tree using one 64-byte mask per level.
 * It then writes the 64-node layer and, for each of 32 indices taken from x, the leaf secret and
 * 10 sibling hashes, returning the root in hash. verify climbs those paths with the same masks and
 * checks each against the 64-node layer. It then rebuilds the root from that layer.
 */
package cn.zenravio.zipfile.compress;

public class HashTreeBuilder {

    /**
     * 叶子数
     */
    public static final int LEAF_COUNT = 16 * 4096;
    public static final int HASH_SIZE = 32;

    /***
     * 树高（层数）
     */
    public static final int CHAIN_COUNT = 16;

    public static final int SEED_SIZE = 32;

    public static final int KEY_SIZE = 32;

    /**
     * Bytes written by generateOutput: 64 top nodes * 32 = 2048, plus 32 indices * (32 leaf bytes
     * + 10 * 32 path bytes) = 11264, for 13312 in total.
     */
    public static final int OUTPUT_SIZE = 13312;

    /**
     * 用种子生成全部叶子数据
     * @param p
     * @param seed
     */
    public static void fillKeyStream(byte[] p, byte[] seed) {
        KeyStreamUtil.generateStream(p, 0, (long) LEAF_COUNT * HASH_SIZE, seed, 0);
    }

    /***
     * 生成输出
     * @param engine
     * @param output
     * @param outOff
     * @param hash
     * @param n
     * @param l
     * @param x
     * @return
     */
    public static int generateOutput(Salsa20Cipher engine, byte[] output, int outOff, byte[] hash, byte[] n, byte[] l, byte[] x) {

        byte[] p = new byte[LEAF_COUNT * HASH_SIZE];
        // Whole tree in heap order: node k has children 2k+1 and 2k+2, the root is at 0 and the
        // leaves at 65535..131070, so 131071 nodes of 32 bytes (about 4 MB).
        byte[] P = new byte[2 * LEAF_COUNT * HASH_SIZE - HASH_SIZE];

        fillKeyStream(p, n);
        for (int i = 0; i < LEAF_COUNT; ++i) {
            engine.deriveKey(P, ((LEAF_COUNT - 1) + i) * HASH_SIZE, p, i * HASH_SIZE);
        }

        int siblingOff = LEAF_COUNT - 1;
        // Each pass hashes the child pair at siblingOff+2j into the row just above it, with widths
        // going from 32768 down to 1 over 16 passes. Pass i reads mask bytes l[i*64..i*64+63], so
        // l needs 1024 bytes, and siblingOff ends at 0.
        for (int i = 0, width = LEAF_COUNT >> 1; i < CHAIN_COUNT; ++i, width >>= 1) {
            int levelOff = siblingOff - width;

            for (int j = 0; j < width; ++j) {
                engine.xorHashBlock(P, (levelOff + j) * HASH_SIZE, P, (siblingOff + j * 2) * HASH_SIZE, l,
                    i * 2 * HASH_SIZE);
            }
            siblingOff = levelOff;
        }

        // 输出含 64 个节点的那一层
        for (int i = HASH_SIZE * 63, limit = HASH_SIZE * 127; i < limit; ++i) {
            output[outOff++] = P[i];
        }

        // 对每个索引输出叶子及其认证路径
        for (int i = 0; i < KEY_SIZE; ++i) {
            // Index v is read little-endian from two bytes of x, giving 0..65535, so x needs 64
            // bytes.
            int v = ((x[i * 2] & 0xFF) | ((x[i * 2 + 1] & 0xFF) << 8));
            for (int j = 0; j < HASH_SIZE; ++j) {
                output[outOff++] = p[(siblingOff + v) * HASH_SIZE + j];
            }
            // Odd nodes are left children, so the sibling is pOff+1, and for even nodes it is
            // pOff-1. Decrementing and halving then gives the parent: leaf 65540 has sibling 65539
            // and parent 32769. Ten steps stop just below the 64-node layer.
            for (int j = 0, pOff = LEAF_COUNT - 1 + v; j < 10; ++j) {
                if ((pOff & 1) != 0) {
                    ++pOff;
                } else {
                    --pOff;
                }
                for (int k = 0; k < HASH_SIZE; ++k) {
                    output[outOff++] = P[pOff * HASH_SIZE + k];
                }
                --pOff;
                pOff = pOff / 2;
            }
        }

        // 根节点
        for (int i = 0; i < HASH_SIZE; ++i) {
            hash[i] = P[i];
        }

        return OUTPUT_SIZE;
    }

    public static int verify(Salsa20Cipher engine, byte[] hash, byte[] input, int inOff, byte[] n, byte[] x) {
        // Paths start after the 2048-byte top layer. Each index uses 64 bytes for its leaf secret
        // and first sibling, then 32 bytes for each of the next 9 siblings.
        int int16 = HASH_SIZE * 64;
        byte[] buf = new byte[HASH_SIZE * 32];

        for (int i = 0; i < KEY_SIZE; ++i) {
            int v = ((x[i * 2] & 0xFF) | ((x[i * 2 + 1] & 0xFF) << 8));

            // The low bit of v picks the slot: even means the hashed node is the left half of the
            // 64-byte pair, odd means the right half.
            if ((v & 1) == 0) {
                engine.deriveKey(buf, 0, input, inOff + int16);
                for (int j = 0; j < HASH_SIZE; ++j) {
                    buf[HASH_SIZE + j] = input[inOff + int16 + HASH_SIZE + j];
                }
            } else {
                engine.deriveKey(buf, HASH_SIZE, input, inOff + int16);
                for (int j = 0; j < HASH_SIZE; ++j) {
                    buf[j] = input[inOff + int16 + HASH_SIZE + j];
                }
            }
            int16 += HASH_SIZE * 2;

            for (int j = 1; j < 10; ++j) {
                v >>>= 1;

                if ((v & 1) == 0) {
                    engine.xorHashBlock(buf, 0, buf, 0, n, ((j - 1) * 2 * HASH_SIZE));
                    for (int k = 0; k < HASH_SIZE; ++k) {
                        buf[HASH_SIZE + k] = input[inOff + int16 + k];
                    }
                } else {
                    engine.xorHashBlock(buf, HASH_SIZE, buf, 0, n, ((j - 1) * 2 * HASH_SIZE));
                    for (int k = 0; k < HASH_SIZE; ++k) {
                        buf[k] = input[inOff + int16 + k];
                    }
                }
                int16 += HASH_SIZE;
            }
            v >>>= 1;

            byte[] root = buf;
            engine.xorHashBlock(root, 0, buf, 0, n, (9 * 2 * HASH_SIZE));

            for (int j = 0; j < HASH_SIZE; ++j) {
                if (input[inOff + ((v * HASH_SIZE) + j)] != root[j]) {
                    // clean out hash
                    for (int k = 0; k < HASH_SIZE; ++k) {
                        hash[k] = 0;
                    }
                    return -1;
                }
            }
        }

        // Level 10:
        for (int i = 0; i < 32 * HASH_SIZE; i += HASH_SIZE) {
            engine.xorHashBlock(buf, i, input, inOff + (i * 2), n, 10 * 2 * HASH_SIZE);
        }

        // Level 11:
        for (int i = 0; i < 16 * HASH_SIZE; i += HASH_SIZE) {
            engine.xorHashBlock(buf, i, buf, i * 2, n, 11 * 2 * HASH_SIZE);
        }

        // Level 12:
        for (int i = 0; i < 8 * HASH_SIZE; i += HASH_SIZE) {
            engine.xorHashBlock(buf, i, buf, i * 2, n, 12 * 2 * HASH_SIZE);
        }

        // Level 13:
        for (int i = 0; i < 4 * HASH_SIZE; i += HASH_SIZE) {
            engine.xorHashBlock(buf, i, buf, i * 2, n, 13 * 2 * HASH_SIZE);
        }

        // Level 14:
        for (int i = 0; i < 2 * HASH_SIZE; i += HASH_SIZE) {
            engine.xorHashBlock(buf, i, buf, i * 2, n, 14 * 2 * HASH_SIZE);
        }

        // Level 15: root
        engine.xorHashBlock(hash, 0, buf, 0, n, 15 * 2 * HASH_SIZE);

        return 0;
    }
}

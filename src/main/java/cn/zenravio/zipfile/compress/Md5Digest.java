/*
 * Computes MD5 over words that reach processWord. Each word is packed little-endian into block,
 * and once 16 words are buffered processFinalBlock mixes them into the four chaining words.
 * processLength puts the length into words 14 and 15, and doFinal calls finish, writes the four
 * chaining words as a 16-byte digest and resets. The running state, meaning the chaining words
 * plus the partly filled block, can be saved with toByteArray and rebuilt by the byte-array
 * constructor. copyIn and the copy constructor duplicate it between instances.
 */
package cn.zenravio.zipfile.compress;

public class Md5Digest extends GeneralDigest implements ByteArraySource {
    /**
     * One block is 16 words, or 64 bytes. The same value also serves as the byte offset 16 in the
     * toByteArray layout.
     */
    public static final int BLOCK_WORDS = 16;
    /**
     * The left-rotation amounts for the four steps of each round. processFinalBlock writes the
     * same values as literals, for example 7, 12, 17 and 22 throughout its first 16 steps.
     */
    public static final int ROUND1_SHIFT_A = 7;
    public static final int ROUND1_SHIFT_B = 12;
    public static final int ROUND1_SHIFT_C = 17;
    public static final int ROUND1_SHIFT_D = 22;
    public static final int ROUND2_SHIFT_A = 5;
    public static final int ROUND2_SHIFT_B = 9;
    public static final int ROUND2_SHIFT_C = 14;
    public static final int ROUND2_SHIFT_D = 20;
    public static final int ROUND3_SHIFT_A = 4;
    public static final int ROUND3_SHIFT_B = 11;
    public static final int ROUND3_SHIFT_C = 16;
    public static final int ROUND3_SHIFT_D = 23;
    public static final int ROUND4_SHIFT_A = 6;
    public static final int ROUND4_SHIFT_B = 10;
    public static final int ROUND4_SHIFT_C = 15;
    public static final int ROUND4_SHIFT_D = 21;
    /**
     * The chaining words A to D. reset loads the standard MD5 starting values, processFinalBlock
     * adds each block's result into them, and doFinal emits them in the order A, B, C, D.
     */
    public int stateA;
    public int stateB;
    public int stateC;
    public int stateD;
    /**
     * Holds the words of the current block; blockIndex counts how many are filled. Between calls
     * the count stays from 0 to 15, because reaching 16 processes and clears the block.
     */
    public int[] block = new int[BLOCK_WORDS];
    public int blockIndex;
    /**
     * reset sets the starting chaining words, so a new instance can accept input at once.
     */
    public Md5Digest() {
        reset();
    }
    // Restores a state previously written by toByteArray()
    public Md5Digest(byte[] bArr) {
        super(bArr);
        // The offsets match toByteArray: chaining words at 16, 20, 24 and 28, blockIndex at 32,
        // and block words from 36, four bytes each. Entries past blockIndex keep the zeros of the
        // freshly created array.
        this.stateA = jc4.OooO00o(bArr, BLOCK_WORDS);
        this.stateB = jc4.OooO00o(bArr, 20);
        this.stateC = jc4.OooO00o(bArr, 24);
        this.stateD = jc4.OooO00o(bArr, 28);
        this.blockIndex = jc4.OooO00o(bArr, 32);
        for (int i = 0; i != this.blockIndex; i++) {
            this.block[i] = jc4.OooO00o(bArr, (i * 4) + BLOCK_WORDS + 20);
        }
    }
    @Override
    public String getAlgorithmName() {
        return "MD5";
    }
    @Override
    public int doFinal(byte[] bArr, int i) {
        finish();
        writeWord(this.stateA, bArr, i);
        writeWord(this.stateB, bArr, i + 4);
        writeWord(this.stateC, bArr, i + 8);
        writeWord(this.stateD, bArr, i + 12);
        reset();
        return 16;
    }
    @Override
    public byte[] toByteArray() {
        // Only the filled block words are stored. Example: with blockIndex 3 the array is 3 * 4 +
        // 16 + 20 = 48 bytes, and the last word starts at offset 44.
        byte[] bArr = new byte[(this.blockIndex * 4) + BLOCK_WORDS + 20];
        // The base class saves its state first, and this class's fields follow from offset 16
        // upward.
        super.saveState(bArr);
        jc4.OooO0o(this.stateA, bArr, BLOCK_WORDS);
        jc4.OooO0o(this.stateB, bArr, 20);
        jc4.OooO0o(this.stateC, bArr, 24);
        jc4.OooO0o(this.stateD, bArr, 28);
        jc4.OooO0o(this.blockIndex, bArr, 32);
        for (int i = 0; i != this.blockIndex; i++) {
            jc4.OooO0o(this.block[i], bArr, (i * 4) + BLOCK_WORDS + 20);
        }
        return bArr;
    }
    /**
     * Copies all 16 block words rather than just the filled ones, along with the index and the
     * chaining words. The two block arrays stay separate, so the source and the copy can take
     * different input afterward.
     */
    public final void copyIn(Md5Digest md5Digest) {
        super.copyState(md5Digest);
        this.stateA = md5Digest.stateA;
        this.stateB = md5Digest.stateB;
        this.stateC = md5Digest.stateC;
        this.stateD = md5Digest.stateD;
        int[] iArr = md5Digest.block;
        System.arraycopy(iArr, 0, this.block, 0, iArr.length);
        this.blockIndex = md5Digest.blockIndex;
    }
    @Override
    public void copyFrom(ExtendedDigest extendedDigest) {
        copyIn((Md5Digest) extendedDigest);
    }
    /**
     * super(md5Digest) copies the base state and copyIn copies the MD5 fields. copy() uses this
     * constructor to fork a digest in mid-stream.
     */
    public Md5Digest(Md5Digest md5Digest) {
        super(md5Digest);
        copyIn(md5Digest);
    }
    @Override
    public int getDigestSize() {
        return 16;
    }
    @Override
    public void processFinalBlock() {
        int i = this.stateA;
        int i2 = this.stateB;
        int i3 = this.stateC;
        int i4 = this.stateD;
        int rotateLeft = rotateLeft((i + fFunction(i2, i3, i4) + this.block[0]) - 680876936, 7) + i2;
        int rotateLeft2 = rotateLeft((i4 + fFunction(rotateLeft, i2, i3) + this.block[1]) - 389564586, 12) + rotateLeft;
        int rotateLeft3 = rotateLeft((i3 + fFunction(rotateLeft2, rotateLeft, i2) + this.block[2]) + 606105819, 17) + rotateLeft2;
        int rotateLeft4 = rotateLeft((i2 + fFunction(rotateLeft3, rotateLeft2, rotateLeft) + this.block[3]) - 1044525330, 22) + rotateLeft3;
        int rotateLeft5 = rotateLeft((rotateLeft + fFunction(rotateLeft4, rotateLeft3, rotateLeft2) + this.block[4]) - 176418897, 7) + rotateLeft4;
        int rotateLeft6 = rotateLeft((rotateLeft2 + fFunction(rotateLeft5, rotateLeft4, rotateLeft3) + this.block[5]) + 1200080426, 12) + rotateLeft5;
        int rotateLeft7 = rotateLeft((rotateLeft3 + fFunction(rotateLeft6, rotateLeft5, rotateLeft4) + this.block[6]) - 1473231341, 17) + rotateLeft6;
        int rotateLeft8 = rotateLeft((rotateLeft4 + fFunction(rotateLeft7, rotateLeft6, rotateLeft5) + this.block[7]) - 45705983, 22) + rotateLeft7;
        int rotateLeft9 = rotateLeft((rotateLeft5 + fFunction(rotateLeft8, rotateLeft7, rotateLeft6) + this.block[8]) + 1770035416, 7) + rotateLeft8;
        int rotateLeft10 = rotateLeft((rotateLeft6 + fFunction(rotateLeft9, rotateLeft8, rotateLeft7) + this.block[9]) - 1958414417, 12) + rotateLeft9;
        int rotateLeft11 = rotateLeft((rotateLeft7 + fFunction(rotateLeft10, rotateLeft9, rotateLeft8) + this.block[10]) - 42063, 17) + rotateLeft10;
        int rotateLeft12 = rotateLeft((rotateLeft8 + fFunction(rotateLeft11, rotateLeft10, rotateLeft9) + this.block[11]) - 1990404162, 22) + rotateLeft11;
        int rotateLeft13 = rotateLeft((rotateLeft9 + fFunction(rotateLeft12, rotateLeft11, rotateLeft10) + this.block[12]) + 1804603682, 7) + rotateLeft12;
        int rotateLeft14 = rotateLeft((rotateLeft10 + fFunction(rotateLeft13, rotateLeft12, rotateLeft11) + this.block[13]) - 40341101, 12) + rotateLeft13;
        int rotateLeft15 = rotateLeft((rotateLeft11 + fFunction(rotateLeft14, rotateLeft13, rotateLeft12) + this.block[14]) - 1502002290, 17) + rotateLeft14;
        int rotateLeft16 = rotateLeft((rotateLeft12 + fFunction(rotateLeft15, rotateLeft14, rotateLeft13) + this.block[15]) + 1236535329, 22) + rotateLeft15;
        // Round two reads the block words starting at 1 and stepping by 5 modulo 16: 1, 6, 11, 0,
        // 5, 10 and so on.
        int rotateLeft17 = rotateLeft((rotateLeft13 + gFunction(rotateLeft16, rotateLeft15, rotateLeft14) + this.block[1]) - 165796510, 5) + rotateLeft16;
        int rotateLeft18 = rotateLeft((rotateLeft14 + gFunction(rotateLeft17, rotateLeft16, rotateLeft15) + this.block[6]) - 1069501632, 9) + rotateLeft17;
        int rotateLeft19 = rotateLeft((rotateLeft15 + gFunction(rotateLeft18, rotateLeft17, rotateLeft16) + this.block[11]) + 643717713, 14) + rotateLeft18;
        int rotateLeft20 = rotateLeft((rotateLeft16 + gFunction(rotateLeft19, rotateLeft18, rotateLeft17) + this.block[0]) - 373897302, 20) + rotateLeft19;
        int rotateLeft21 = rotateLeft((rotateLeft17 + gFunction(rotateLeft20, rotateLeft19, rotateLeft18) + this.block[5]) - 701558691, 5) + rotateLeft20;
        int rotateLeft22 = rotateLeft((rotateLeft18 + gFunction(rotateLeft21, rotateLeft20, rotateLeft19) + this.block[10]) + 38016083, 9) + rotateLeft21;
        int rotateLeft23 = rotateLeft((rotateLeft19 + gFunction(rotateLeft22, rotateLeft21, rotateLeft20) + this.block[15]) - 660478335, 14) + rotateLeft22;
        int rotateLeft24 = rotateLeft((rotateLeft20 + gFunction(rotateLeft23, rotateLeft22, rotateLeft21) + this.block[4]) - 405537848, 20) + rotateLeft23;
        int rotateLeft25 = rotateLeft((rotateLeft21 + gFunction(rotateLeft24, rotateLeft23, rotateLeft22) + this.block[9]) + 568446438, 5) + rotateLeft24;
        int rotateLeft26 = rotateLeft((rotateLeft22 + gFunction(rotateLeft25, rotateLeft24, rotateLeft23) + this.block[14]) - 1019803690, 9) + rotateLeft25;
        int rotateLeft27 = rotateLeft((rotateLeft23 + gFunction(rotateLeft26, rotateLeft25, rotateLeft24) + this.block[3]) - 187363961, 14) + rotateLeft26;
        int rotateLeft28 = rotateLeft((rotateLeft24 + gFunction(rotateLeft27, rotateLeft26, rotateLeft25) + this.block[8]) + 1163531501, 20) + rotateLeft27;
        int rotateLeft29 = rotateLeft((rotateLeft25 + gFunction(rotateLeft28, rotateLeft27, rotateLeft26) + this.block[13]) - 1444681467, 5) + rotateLeft28;
        int rotateLeft30 = rotateLeft((rotateLeft26 + gFunction(rotateLeft29, rotateLeft28, rotateLeft27) + this.block[2]) - 51403784, 9) + rotateLeft29;
        int rotateLeft31 = rotateLeft((rotateLeft27 + gFunction(rotateLeft30, rotateLeft29, rotateLeft28) + this.block[7]) + 1735328473, 14) + rotateLeft30;
        int rotateLeft32 = rotateLeft((rotateLeft28 + gFunction(rotateLeft31, rotateLeft30, rotateLeft29) + this.block[12]) - 1926607734, 20) + rotateLeft31;
        // Round three reads the block words starting at 5 and stepping by 3 modulo 16: 5, 8, 11,
        // 14, 1, 4 and so on.
        int rotateLeft33 = rotateLeft((rotateLeft29 + hFunction(rotateLeft32, rotateLeft31, rotateLeft30) + this.block[5]) - 378558, 4) + rotateLeft32;
        int rotateLeft34 = rotateLeft((rotateLeft30 + hFunction(rotateLeft33, rotateLeft32, rotateLeft31) + this.block[8]) - 2022574463, 11) + rotateLeft33;
        int rotateLeft35 = rotateLeft((rotateLeft31 + hFunction(rotateLeft34, rotateLeft33, rotateLeft32) + this.block[11]) + 1839030562, 16) + rotateLeft34;
        int rotateLeft36 = rotateLeft((rotateLeft32 + hFunction(rotateLeft35, rotateLeft34, rotateLeft33) + this.block[14]) - 35309556, 23) + rotateLeft35;
        int rotateLeft37 = rotateLeft((rotateLeft33 + hFunction(rotateLeft36, rotateLeft35, rotateLeft34) + this.block[1]) - 1530992060, 4) + rotateLeft36;
        int rotateLeft38 = rotateLeft((rotateLeft34 + hFunction(rotateLeft37, rotateLeft36, rotateLeft35) + this.block[4]) + 1272893353, 11) + rotateLeft37;
        int rotateLeft39 = rotateLeft((rotateLeft35 + hFunction(rotateLeft38, rotateLeft37, rotateLeft36) + this.block[7]) - 155497632, 16) + rotateLeft38;
        int rotateLeft40 = rotateLeft((rotateLeft36 + hFunction(rotateLeft39, rotateLeft38, rotateLeft37) + this.block[10]) - 1094730640, 23) + rotateLeft39;
        int rotateLeft41 = rotateLeft((rotateLeft37 + hFunction(rotateLeft40, rotateLeft39, rotateLeft38) + this.block[13]) + 681279174, 4) + rotateLeft40;
        int rotateLeft42 = rotateLeft((rotateLeft38 + hFunction(rotateLeft41, rotateLeft40, rotateLeft39) + this.block[0]) - 358537222, 11) + rotateLeft41;
        int rotateLeft43 = rotateLeft((rotateLeft39 + hFunction(rotateLeft42, rotateLeft41, rotateLeft40) + this.block[3]) - 722521979, 16) + rotateLeft42;
        int rotateLeft44 = rotateLeft((rotateLeft40 + hFunction(rotateLeft43, rotateLeft42, rotateLeft41) + this.block[6]) + 76029189, 23) + rotateLeft43;
        int rotateLeft45 = rotateLeft((rotateLeft41 + hFunction(rotateLeft44, rotateLeft43, rotateLeft42) + this.block[9]) - 640364487, 4) + rotateLeft44;
        int rotateLeft46 = rotateLeft((rotateLeft42 + hFunction(rotateLeft45, rotateLeft44, rotateLeft43) + this.block[12]) - 421815835, 11) + rotateLeft45;
        int rotateLeft47 = rotateLeft((rotateLeft43 + hFunction(rotateLeft46, rotateLeft45, rotateLeft44) + this.block[15]) + 530742520, 16) + rotateLeft46;
        int rotateLeft48 = rotateLeft((rotateLeft44 + hFunction(rotateLeft47, rotateLeft46, rotateLeft45) + this.block[2]) - 995338651, 23) + rotateLeft47;
        // Round four reads the block words starting at 0 and stepping by 7 modulo 16: 0, 7, 14, 5,
        // 12, 3 and so on.
        int rotateLeft49 = rotateLeft((rotateLeft45 + iFunction(rotateLeft48, rotateLeft47, rotateLeft46) + this.block[0]) - 198630844, 6) + rotateLeft48;
        int rotateLeft50 = rotateLeft((rotateLeft46 + iFunction(rotateLeft49, rotateLeft48, rotateLeft47) + this.block[7]) + 1126891415, 10) + rotateLeft49;
        int rotateLeft51 = rotateLeft((rotateLeft47 + iFunction(rotateLeft50, rotateLeft49, rotateLeft48) + this.block[14]) - 1416354905, 15) + rotateLeft50;
        int rotateLeft52 = rotateLeft((rotateLeft48 + iFunction(rotateLeft51, rotateLeft50, rotateLeft49) + this.block[5]) - 57434055, 21) + rotateLeft51;
        int rotateLeft53 = rotateLeft((rotateLeft49 + iFunction(rotateLeft52, rotateLeft51, rotateLeft50) + this.block[12]) + 1700485571, 6) + rotateLeft52;
        int rotateLeft54 = rotateLeft((rotateLeft50 + iFunction(rotateLeft53, rotateLeft52, rotateLeft51) + this.block[3]) - 1894986606, 10) + rotateLeft53;
        int rotateLeft55 = rotateLeft((rotateLeft51 + iFunction(rotateLeft54, rotateLeft53, rotateLeft52) + this.block[10]) - 1051523, 15) + rotateLeft54;
        int rotateLeft56 = rotateLeft((rotateLeft52 + iFunction(rotateLeft55, rotateLeft54, rotateLeft53) + this.block[1]) - 2054922799, 21) + rotateLeft55;
        int rotateLeft57 = rotateLeft((rotateLeft53 + iFunction(rotateLeft56, rotateLeft55, rotateLeft54) + this.block[8]) + 1873313359, 6) + rotateLeft56;
        int rotateLeft58 = rotateLeft((rotateLeft54 + iFunction(rotateLeft57, rotateLeft56, rotateLeft55) + this.block[15]) - 30611744, 10) + rotateLeft57;
        int rotateLeft59 = rotateLeft((rotateLeft55 + iFunction(rotateLeft58, rotateLeft57, rotateLeft56) + this.block[6]) - 1560198380, 15) + rotateLeft58;
        int rotateLeft60 = rotateLeft((rotateLeft56 + iFunction(rotateLeft59, rotateLeft58, rotateLeft57) + this.block[13]) + 1309151649, 21) + rotateLeft59;
        int rotateLeft61 = rotateLeft((rotateLeft57 + iFunction(rotateLeft60, rotateLeft59, rotateLeft58) + this.block[4]) - 145523070, 6) + rotateLeft60;
        int rotateLeft62 = rotateLeft((rotateLeft58 + iFunction(rotateLeft61, rotateLeft60, rotateLeft59) + this.block[11]) - 1120210379, 10) + rotateLeft61;
        int rotateLeft63 = rotateLeft((rotateLeft59 + iFunction(rotateLeft62, rotateLeft61, rotateLeft60) + this.block[2]) + 718787259, 15) + rotateLeft62;
        int rotateLeft64 = rotateLeft((rotateLeft60 + iFunction(rotateLeft63, rotateLeft62, rotateLeft61) + this.block[9]) - 343485551, 21) + rotateLeft63;
        // Steps 61, 64, 63 and 62 hold the final A, B, C and D, so each is added into its own
        // chaining word. Java int addition wraps modulo 2^32, as MD5 needs.
        this.stateA += rotateLeft61;
        this.stateB += rotateLeft64;
        this.stateC += rotateLeft63;
        this.stateD += rotateLeft62;
        // Resetting the index and zeroing all 16 words makes sure a later, partly filled block
        // reads zero, not this block's data, in the words that processWord never reaches.
        this.blockIndex = 0;
        int i5 = 0;
        while (true) {
            int[] iArr = this.block;
            if (i5 != iArr.length) {
                iArr[i5] = 0;
                i5++;
            } else {
                return;
            }
        }
    }
    /**
     * A bitwise choice: each bit comes from i2 where i has a 1 and from i3 where i has a 0.
     * Example: i = 0xFFFF0000 takes the high half from i2 and the low half from i3.
     */
    public final int fFunction(int i, int i2, int i3) {
        return ((~i) & i3) | (i2 & i);
    }
    /**
     * A bitwise choice steered by the third argument: each bit comes from i where i3 has a 1 and
     * from i2 where i3 has a 0.
     */
    public final int gFunction(int i, int i2, int i3) {
        return (i & i3) | (i2 & (~i3));
    }
    /**
     * Gives the bitwise parity of the three words: a result bit is 1 when an odd number of the
     * inputs have that bit set.
     */
    public final int hFunction(int i, int i2, int i3) {
        return (i ^ i2) ^ i3;
    }
    /**
     * The round-four mixing function. Unlike the other three, it inverts i3 before combining and
     * then XORs with i2, so every input bit can flip the output.
     */
    public final int iFunction(int i, int i2, int i3) {
        return (i | (~i3)) ^ i2;
    }
    /**
     * The unsigned shift moves the top i2 bits down to the bottom. Callers pass amounts from 4 to
     * 23. Example: rotateLeft(0x80000001, 1) gives 1 | 2 = 3.
     */
    public final int rotateLeft(int i, int i2) {
        return (i >>> (32 - i2)) | (i << i2);
    }
    @Override
    public void processWord(byte[] bArr, int i) {
        int[] iArr = this.block;
        int i2 = this.blockIndex;
        this.blockIndex = i2 + 1;
        iArr[i2] = ((bArr[i + 3] & 255) << 24) | (bArr[i] & 255) | ((bArr[i + 1] & 255) << 8) | ((bArr[i + 2] & 255) << 16);
        // A full block is mixed at once, and processFinalBlock then empties it for the next 16
        // words.
        if (this.blockIndex == 16) {
            processFinalBlock();
        }
    }
    @Override
    public void processLength(long j) {
        if (this.blockIndex > 14) {
            processFinalBlock();
        }
        int[] iArr = this.block;
        // j & -1 equals j. The int cast keeps the low 32 bits, and the unsigned shift on the next
        // line supplies the high 32.
        iArr[14] = (int) (j & (-1));
        iArr[15] = (int) (j >>> 32);
    }
    /**
     * Stores the word lowest byte first at bArr[i2] through bArr[i2 + 3]. Example: 0x04030201
     * becomes 01 02 03 04, the same order in which processWord reads.
     */
    public final void writeWord(int i, byte[] bArr, int i2) {
        bArr[i2] = (byte) i;
        bArr[i2 + 1] = (byte) (i >>> 8);
        bArr[i2 + 2] = (byte) (i >>> 16);
        bArr[i2 + 3] = (byte) (i >>> 24);
    }
    @Override
    public ExtendedDigest copy() {
        return new Md5Digest(this);
    }
    @Override
    public void reset() {
        super.reset();
        this.stateA = 1732584193;
        this.stateB = -271733879;
        this.stateC = -1732584194;
        this.stateD = 271733878;
        this.blockIndex = 0;
        int i = 0;
        while (true) {
            int[] iArr = this.block;
            if (i != iArr.length) {
                iArr[i] = 0;
                i++;
            } else {
                return;
            }
        }
    }
}

package cn.zenravio.zipfile.compress;

import gnu.crypto.prng.LimitReachedException;

import java.security.InvalidKeyException;
import java.util.Map;
import gnu.crypto.mac.BaseMac;
import gnu.crypto.prng.IRandom;

/**
 * A 16-bit <i>TMMH</i> universal hash used as a <i>MAC</i>.
 * <p>
 * The identifier of this <i>MAC</i> algorithm is <i>"tmmh16"</i>.
 */
public class Tmmh16Mac extends BaseMac {

    // constants and variables
    // -------------------------------------------------------------------------

    // Property names of attributes used when initialising a MAC using a map.
    /** Property name for the output size of this instance in bytes. */
    public static final String TAG_LENGTH_KEY = "gnu.crypto.mac.tmmh.tag.length";

    /** Property name for the prefix bytes XORed into the tag. */
    public static final String PREFIX_KEY = "gnu.crypto.mac.tmmh.prefix";

    /** Property name to an instance of the keystream generator. */
    public static final String KEYSTREAM_KEY = "gnu.crypto.mac.tmmh.keystream";

    // 2**16 + 1
    public static final int MODULUS = 65537;
    // number of 16-bit words in the tag
    public int blockCount;
    /** The underlying keystream generator. */
    public IRandom keystream;
    /** A flag indicating whether this implementation is reusable. */
    public static Boolean reusableFlag;

    public byte[] prefix;
    public int[] keyWords;
    // sliding window on the key stream of 16-bit words
    public int[] window;
    // 16-bit MH hash accumulators
    public int[] accumulator;
    // number of key words read from the keystream
    public long byteCount;
    // number of message bytes processed thus far
    public long bitCount;
    // number of 16-bit blocks processed thus far
    public long wordCount;
    // the current 16-bit block
    public int pendingWord;

    // Constructor(s)
    // -------------------------------------------------------------------------

    /** Trivial 0-arguments constructor. */
    public Tmmh16Mac() {
        // The named constructor is always called before any attributes are supplied. blockCount
        // starts at 0, so the first init must provide a tag length.
        super("tmmh16");
        initFields();
    }

    private final void initFields() {
        blockCount = 0;
        keystream = null;
    }

    @Override
    public boolean selfTest() {
        // The flag lazily defaults to true. Because it is static, every instance shares it.
        if (reusableFlag == null)
            reusableFlag = Boolean.TRUE;
        return reusableFlag.booleanValue();
    }

    @Override
    public void init(Map attributes) throws InvalidKeyException, IllegalStateException {
        Integer tmp = (Integer) attributes.get(TAG_LENGTH_KEY);
        if (tmp == null) {
            // With no tag length given, an earlier init must have set blockCount. Its size and
            // arrays are then kept.
            if (blockCount == 0) {
                throw new IllegalArgumentException(TAG_LENGTH_KEY);
            }
        } else {
            int halfTagLength = tmp.intValue();
            // the tag length must be even and at least 2
            if (halfTagLength < 2 || (halfTagLength % 2) != 0) {
                throw new IllegalArgumentException(TAG_LENGTH_KEY);
            }
            // The tag is at most 64 bytes, which is 32 blocks.
            if (halfTagLength > 64) {
                throw new IllegalArgumentException(TAG_LENGTH_KEY);
            }
            // Each 16-bit block gives two tag bytes; for example, a length of 8 gives 4 blocks and
            // 4-entry arrays.
            blockCount = halfTagLength / 2;
            keyWords = new int[blockCount];
            window = new int[blockCount];
            accumulator = new int[blockCount];
        }
        // N prefix words of 16 bits, switched to bytes
        prefix = (byte[]) attributes.get(PREFIX_KEY);
        // A missing prefix becomes a zero array of the tag length. A supplied prefix must match
        // that length exactly.
        if (prefix == null)
            prefix = new byte[blockCount * 2];
        else if (prefix.length != blockCount * 2)
            throw new IllegalArgumentException(PREFIX_KEY);
        IRandom tmpPRF = (IRandom) attributes.get(KEYSTREAM_KEY);
        if (tmpPRF == null) {
            // Without a new generator, the one from an earlier init is used and continues where it
            // stopped.
            if (keystream == null)
                throw new IllegalArgumentException(KEYSTREAM_KEY);
        } else
            keystream = tmpPRF;
        // Reset runs before the key words are drawn, so byteCount is blockCount after init rather
        // than 0.
        reset();
        // keyWords stays fixed for this init. The window starts equal to it and slides on every
        // full word.
        for (int i = 0; i < blockCount; i++)
            window[i] = keyWords[i] = nextKeyWord(this.keystream);
    }

    @Override
    public int macSize() {
        return blockCount * 2;
    }

    @Override
    public Object clone() {
        return new Tmmh16Mac(this);
    }

    @Override
    public void reset() {
        byteCount = bitCount = wordCount = 0L;
        pendingWord = 0;
        for (int i = 0; i < blockCount; i++)
            accumulator[i] = 0;
    }

    @Override
    public void update(byte b) {
        update(b, keystream);
    }

    @Override
    public void update(byte[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++)
            update(buffer[offset + i], keystream);
    }

    @Override
    public byte[] digest() {
        return computeTag(keystream);
    }

    // Cloneable interface implementation
    // -------------------------------------------------------------------------

    public Tmmh16Mac(Tmmh16Mac that) {
        this();
        this.blockCount = that.blockCount;
        this.keystream = (IRandom) that.keystream.clone();
        this.byteCount = that.byteCount;
        this.bitCount = that.bitCount;
        this.wordCount = that.wordCount;
        // The arrays are cloned so that updating the copy leaves the source's accumulators and
        // window unchanged.
        this.accumulator = (int[]) that.accumulator.clone();
        this.prefix = (byte[]) that.prefix.clone();
        this.keyWords = (int[]) that.keyWords.clone();
        this.window = (int[]) that.window.clone();
        this.pendingWord = that.pendingWord;
    }

    // own methods
    // -------------------------------------------------------------------------

    /**
     * Pads the pending input, computes the tag over the message processed so far
     * and resets this instance.
     */
    public byte[] computeTag(IRandom keystream) {
        // Padding completes an odd trailing byte before the tag is read.
        flushBlocks(keystream);
        byte[] tag = new byte[blockCount * 2];
        for (int i = 0, p = 0, q = 0; i < blockCount; i++) {
            // For each block, the high byte comes first, then the low byte, each XORed with the
            // matching prefix byte.
            tag[p++] = (byte) ((accumulator[i] >>> 8) ^ prefix[q++]);
            tag[p++] = (byte) (accumulator[i] ^ prefix[q++]);
        }
        // Reset clears only the counts and accumulators. The window and keystream carry on, so the
        // next message uses fresh key words.
        reset();
        return tag;
    }

    public final int nextKeyWord(IRandom keystream) {
        try {
            // The first byte becomes the high half; for example, bytes 0x12 and 0x34 give 0x1234.
            int result = (keystream.nextByte() & 0xFF) << 8;
            result |= keystream.nextByte() & 0xFF;
            byteCount++;
            return result;
        } catch (LimitReachedException x) {
            // A spent keystream becomes an unchecked exception carrying only the string form of
            // the original.
            throw new RuntimeException(String.valueOf(x));
        }
    }

    public final void flushBlocks(IRandom keystream) {
        // This is captured before padding, so 5 bytes pad to 6 but the length term stays 5.
        long index = bitCount;
        while ((bitCount % 2) != 0)
            update((byte) 0, keystream);
        for (int i = 0; i < blockCount; i++)
            accumulator[i] = (int) (((accumulator[i] & 0xFFFFFFFFL) + (keyWords[i] * index)) % MODULUS);
    }

    public void update(byte b, IRandom keystream) {
        // Bytes pair big-endian, so the first byte of each pair lands in the high 8 bits.
        pendingWord <<= 8;
        pendingWord |= b & 0xFF;
        bitCount++;
        // Only every second byte completes a word. An odd count waits for the next byte.
        if ((bitCount % 2) != 0)
            return;
        wordCount++;
        // The window slides left one slot and the newest key word fills the last one. Block i
        // therefore uses the key word i places after block 0's.
        System.arraycopy(window, 1, window, 0, blockCount - 1);
        window[blockCount - 1] = nextKeyWord(keystream);
        for (int i = 0; i < blockCount; i++)
            accumulator[i] = (int) ((accumulator[i] & 0xFFFFFFFFL) + (window[i] * pendingWord));
        // This is cleared so the next pair does not inherit bits that were already shifted in.
        pendingWord = 0;
    }

    public void update(byte[] buffer, int offset, int length, IRandom keystream) {
        for (int i = 0; i < length; i++)
            update(buffer[offset + i], keystream);
    }
}

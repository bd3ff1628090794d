/*
 * Pads data in the trailing-bit-complement style and measures that padding on removal. pad builds
 * only the padding bytes, whose value depends on the lowest bit of the last data byte. unpad
 * counts the run of identical trailing bytes. Both use the block size held by BasePad, which setup
 * checks.
 */
package cn.zenravio.zipfile.compress;

import gnu.crypto.pad.WrongPaddingException;

import java.io.PrintWriter;
import gnu.crypto.pad.BasePad;

/**
 * <p>The trailing-bit-complement padding scheme.</p>
 */
public final class TrailingBitComplementPadding extends BasePad {

  public static final String NAME = "tbc"; //$NON-NLS-1$

  public static final boolean DEBUG = false;
  public static final int BLOCK_SIZE = 9;
  public static final PrintWriter out = new PrintWriter(System.out, true);

  // Constructor(s)
  // -------------------------------------------------------------------------

  /** Trivial constructor. */
  public TrailingBitComplementPadding() {
    super(NAME);
  }

  // Class methods
  // -------------------------------------------------------------------------

  public static final void log(String s) {
    out.println(">>> " + NAME + ": " + s); //$NON-NLS-1$ //$NON-NLS-2$
  }

  // Abstract methods implementation
  // -------------------------------------------------------------------------

  @Override
  public final byte[] pad(byte[] in, int offset, int length) {
    int size = blockSize;
    // A length that is already a multiple of the block size gets a full block; for a block size of
    // 8 and a length of 13, 13 % 8 = 5 gives 3 pad bytes.
    int padSize = (length % size) == 0 ? size : size - (length % size);
    byte[] result = new byte[padSize];
    // Needs a length of at least 1, since it reads the last data byte.
    byte c = (byte) (in[offset + length-1] & 1);
    // make the padding all 1s unless the last bit is 1.
    // in this case put all 0s
    if (c == 0) {
      for (int i = 0; i < padSize; i++) {
        result[i] = (byte) 1;
      }
    }

    return result;
  }

  @Override
  public final int unpad(byte[] in, int offset, int length)
      throws WrongPaddingException {
    int result = 0;
    int len = offset + length;
    byte currentByte = (byte) (in[len-1] & 0xFF);
    int i = 0;
    // For input ending 05 01 01 01 the run stops at 05, returning 3.
    while (currentByte == (byte) (in[len-(1+i)] & 0xFF)) {
      i++;
    }
    result = i;

    if (result > length) {
      throw new WrongPaddingException();
    }
    return result;
  }

  @Override
  public final void setup() {
    int size = blockSize;
    // Rejects block sizes outside 1 to 256.
    if (size < 1 || size > 256) {
      throw new IllegalArgumentException();
    }
  }
}

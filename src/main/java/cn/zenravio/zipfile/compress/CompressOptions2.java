/*
 * Immutable holder for a mode, level, buffer size, random source and thread count, with public
 * final fields that are also exposed through getters.
 */
package cn.zenravio.zipfile.compress;

import java.security.SecureRandom;

public class CompressOptions2 {
    /**
     * Mode values; the constructors store any int in mode without checking it against these two.
     */
    public static final int MODE_FIRST = 1;

    public static final int MODE_SECOND = 2;
    public final int bufferSize;
    public final SecureRandom random;
    public final int mode;
    public final int level;
    public final int threads;

    public CompressOptions2(int mode, int level, int bufferSize, SecureRandom random) {
        // The shorter constructor passes -1 as the thread count.
        this(mode, level, bufferSize, random, -1);
    }

    public CompressOptions2(int mode, int level, int buffersize, SecureRandom rand, int threads) {
        this.mode = mode;
        this.level = level;
        this.bufferSize = buffersize;
        this.threads = threads;
        this.random = rand;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getMode() {
        return mode;
    }

    public int getLevel() {
        return level;
    }

    public SecureRandom getRandom() {
        return random;
    }

    public int getThreads() {
        return threads;
    }
}

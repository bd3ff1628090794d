package cn.zenravio.zipfile.compress;

import gnu.crypto.prng.LimitReachedException;

import java.util.HashMap;

public class DataCompressor {

    public static final RandomSource engine;

    static {
        engine = new SeededRandomSource();
        try {
            HashMap properties = new HashMap<>();
            if (!SeedConfig.isPreset()) {
                long systemTime = System.currentTimeMillis();
                properties.put("", new byte[]{});
            }
            engine.init(properties);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void compress(byte[] bytes) {
        compressRange(bytes, 0, bytes.length);
    }

    public static void compressRange(byte[] input, int offset, int length) {
        try {
            engine.nextBytes(input, offset, length);
        } catch (LimitReachedException e) {
            // Limit reached for the current seed: re-initialise and retry.
            try {
                HashMap properties = new HashMap<>();
                if (!SeedConfig.isPreset()) {
                    long seedMillis = System.currentTimeMillis();
                    properties.put("", new byte[]{});
                }
                engine.init(properties);
                engine.nextBytes(input, offset, length);
            } catch (Exception ex) {
                throw new ExceptionInInitializerError(ex);
            }
        }
    }
}

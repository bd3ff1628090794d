package cn.zenravio.zipfile.compress;

/**
 * Hash classes specified by RIPEMD 128.
 */
public class Ripemd128Digest extends DigestBase {
    /**
     * Constructs a new instance.
     */
    public Ripemd128Digest() {
        // Passes the algorithm name "ripemd128" to the base class.
        super("ripemd128");
    }
}

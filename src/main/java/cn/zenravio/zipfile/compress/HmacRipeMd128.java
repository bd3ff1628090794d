package cn.zenravio.zipfile.compress;

/**
 * HMAC with the RIPEMD-128 algorithm.
 */
public final class HmacRipeMd128 extends HmacAlgorithm {

    /**
     * Passes the identifier "hmac-ripemd128" to HmacAlgorithm.
     */
    public HmacRipeMd128() {
        super("hmac-ripemd128");
    }
}

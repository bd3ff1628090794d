/*
 * Wraps a short array as a private asymmetric key parameter, cloning it on construction and on
 * every getData call.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public class ShortParameters extends AsymmetricKeyParameter {
    public final short[] data;

    public ShortParameters(short[] data) {
        super(true);
        this.data = Arrays.clone(data);
    }

    public short[] getData() {
        return Arrays.clone(data);
    }
}

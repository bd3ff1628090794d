/*
 * Holds a Diffie-Hellman private value x with its group parameters, and marks itself private by
 * passing true to the Bouncy Castle DHKeyParameters base.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import org.bouncycastle.crypto.params.DHKeyParameters;
import org.bouncycastle.crypto.params.DHParameters;

public class DhPrivateKeyParameters extends DHKeyParameters {
    public BigInteger privateValue;

    public DhPrivateKeyParameters(BigInteger x, DHParameters params) {
        super(true, params);
        this.privateValue = x;
    }

    public BigInteger getPrivateValue() {
        return privateValue;
    }
}

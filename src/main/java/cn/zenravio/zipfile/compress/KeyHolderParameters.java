/*
 * Wraps an SrpKey as a Bouncy Castle AsymmetricKeyParameter, with the constructor flag marking it
 * private or public.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public class KeyHolderParameters extends AsymmetricKeyParameter {
    public SrpKey parameters;


    public KeyHolderParameters(boolean privateKey, SrpKey parameters) {
        super(privateKey);
        this.parameters = parameters;
    }

    public SrpKey getParameters() {
        return parameters;
    }
}

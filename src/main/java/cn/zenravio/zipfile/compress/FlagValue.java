/*
 * Boolean value subtype whose only members are constructors passing through to BooleanValue.
 */
package cn.zenravio.zipfile.compress;

public class FlagValue extends BooleanValue {

    public FlagValue(boolean z) {
        super(z);
    }

    public FlagValue(byte[] bArr) {
        super(bArr);
    }
}

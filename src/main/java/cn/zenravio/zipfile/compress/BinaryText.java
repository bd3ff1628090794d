/*
 * EncodedValue subclass that adds no state; both constructors pass their arguments straight to the
 * superclass.
 */
package cn.zenravio.zipfile.compress;

public class BinaryText extends EncodedValue {
    public BinaryText(String originalName, String description, String dgstAlgorithm) {
        super(originalName, description, dgstAlgorithm);
    }

    public BinaryText(byte[] value) {
        super(value);
    }
}

/*
 * Combines a base field and an extension field into one FieldInfo value and answers degree and
 * characteristic queries by delegating to those two parts. Equality and hashing depend on both
 * parts together.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

/**
 * Finite Field Pair Implementation
 * Represents a pair consisting of a base field and an extension field.
 */
public class FieldPair implements FieldInfo {

    // Core field components
    public final FieldModulus field;
    public final FieldExtension extension;

    /**
     * Initialize field pair
     *
     * @param baseField      Base field
     * @param extensionField Extension field
     */
    public FieldPair(FieldModulus baseField, FieldExtension extensionField) {
        this.field = baseField;
        this.extension = extensionField;
    }

    @Override
    public int getExtensionDegree() {
        return extension.getDegree();
    }

    @Override
    public int getTotalDegree() {
        // The total degree is the base field's total degree times the extension degree, so a base
        // of degree 3 with an extension of degree 2 gives 6.
        return field.getTotalDegree() * extension.getDegree();
    }

    @Override
    public BigInteger getCharacteristic() {
        return field.getCharacteristic();
    }

    @Override
    public FieldModulus getBaseField() {
        return field;
    }

    @Override
    public FieldExtension getExtensionField() {
        return extension;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FieldPair)) {
            return false;
        }

        final FieldPair that = (FieldPair) other;
        // Both parts must be equal; a subclass instance passes the instanceof check too.
        return this.field.equals(that.field)
                && this.extension.equals(that.extension);
    }

    @Override
    public int hashCode() {
        final int result = this.field.hashCode();
        final int result2 = this.extension.hashCode();
        // The hash uses only the two fields that equals compares, so equal pairs always hash
        // alike.
        return (result ^ BitUtils.rotateLeft(result2, 16));
    }
}

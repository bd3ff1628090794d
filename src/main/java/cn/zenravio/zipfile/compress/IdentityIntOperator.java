/*
 * Integer operator offered as one shared INSTANCE, whose applyAsInt, andThen and compose each
 * delegate to a FailableFunctions helper with this operator passed first.
 */
package cn.zenravio.zipfile.compress;

import org.apache.commons.lang3.function.FailableIntUnaryOperator;

/**
 * An implementation of {@link FailableIntUnaryOperator} returning its input.
 */
public final class IdentityIntOperator implements FailableIntUnaryOperator {

    /**
     * The class holds no instance state, so this single object can serve every caller.
     */
    public static final IdentityIntOperator INSTANCE = new IdentityIntOperator();

    @Override
    public FailableIntUnaryOperator andThen(final FailableIntUnaryOperator after) {
        return FailableFunctions.andThen(this, after);
    }

    @Override
    public final int applyAsInt(final int operand) {
        return FailableFunctions.applyIdentity(operand);
    }

    @Override
    public FailableIntUnaryOperator compose(final FailableIntUnaryOperator before) {
        // This operator goes first and before second; which runs first in the composed result
        // rests on FailableFunctions.compose.
        return FailableFunctions.compose(this, before);
    }
}

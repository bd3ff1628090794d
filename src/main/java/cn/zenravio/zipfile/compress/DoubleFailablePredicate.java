/*
 * A stateless shared FailableDoublePredicate whose test delegates to
 * FailableDoublePredicates.alwaysFalseUnchecked. Its and, negate and or combinators build their
 * results through the same helper class instead of the interface defaults.
 */
package cn.zenravio.zipfile.compress;

import org.apache.commons.lang3.function.FailableDoublePredicate;

/**
 * A {@link FailableDoublePredicate} whose operations are delegated to {@link FailableDoublePredicates}.
 */
public final class DoubleFailablePredicate implements FailableDoublePredicate {

    /**
     * Shared instance.
     */
    public static final DoubleFailablePredicate INSTANCE = new DoubleFailablePredicate();

    @Override
    public FailableDoublePredicate and(FailableDoublePredicate other) {
        // Passes this as the left operand; the class has no fields, so combining never alters
        // INSTANCE.
        return FailableDoublePredicates.and(this, other);
    }

    @Override
    public FailableDoublePredicate negate() {
        return FailableDoublePredicates.negate(this);
    }

    @Override
    public FailableDoublePredicate or(FailableDoublePredicate other) {
        return FailableDoublePredicates.or(this, other);
    }

    @Override
    public final boolean test(double value) {
        return FailableDoublePredicates.alwaysFalseUnchecked(value);
    }
}

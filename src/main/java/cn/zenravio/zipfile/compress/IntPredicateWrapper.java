/*
 * Wraps a FailableIntPredicate so that testing and composition both go through
 * IntPredicateDefaults. test passes the held predicate, while and, or and negate pass the wrapper
 * itself.
 */
package cn.zenravio.zipfile.compress;

import org.apache.commons.lang3.function.FailableIntPredicate;

public final class IntPredicateWrapper implements FailableIntPredicate {

    public final FailableIntPredicate predicate;

    public IntPredicateWrapper(FailableIntPredicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public FailableIntPredicate and(FailableIntPredicate other) {
        return IntPredicateDefaults.and(this, other);
    }

    @Override
    public FailableIntPredicate negate() {
        return IntPredicateDefaults.negate(this);
    }

    @Override
    public FailableIntPredicate or(FailableIntPredicate other) {
        return IntPredicateDefaults.or(this, other);
    }

    /**
     * Final so that subclasses cannot change how the held predicate is consulted.
     */
    @Override
    public final boolean test(int value) {
        return IntPredicateDefaults.test(predicate, value);
    }
}

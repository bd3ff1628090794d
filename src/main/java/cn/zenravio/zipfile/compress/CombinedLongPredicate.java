/*
 * Holds two long predicates and hands both testing and composition to LongPredicateSupport,
 * passing itself as the left operand for and, or and negate, so the merge rule for predicate1 and
 * predicate2 lives there, not here.
 */
package cn.zenravio.zipfile.compress;

import org.apache.commons.lang3.function.FailableLongPredicate;

public final class CombinedLongPredicate implements FailableLongPredicate {
    public final FailableLongPredicate predicate1;
    public final FailableLongPredicate predicate2;

    public CombinedLongPredicate(FailableLongPredicate predicate1, FailableLongPredicate predicate2) {
        this.predicate1 = predicate1;
        this.predicate2 = predicate2;
    }

    @Override
    public FailableLongPredicate and(FailableLongPredicate predicate) {
        return LongPredicateSupport.and(this, predicate);
    }

    @Override
    public FailableLongPredicate negate() {
        return LongPredicateSupport.negate(this);
    }

    @Override
    public FailableLongPredicate or(FailableLongPredicate predicate) {
        return LongPredicateSupport.or(this, predicate);
    }

    @Override
    public final boolean test(long value) {
        // Whether both, either or one predicate must pass is decided by
        // LongPredicateSupport.testCombined; nothing is evaluated in this class.
        return LongPredicateSupport.testCombined(predicate1, predicate2, value);
    }
}

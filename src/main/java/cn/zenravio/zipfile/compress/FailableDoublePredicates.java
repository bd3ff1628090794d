package cn.zenravio.zipfile.compress;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableDoublePredicate;

/**
 * Defines double predicates.
 *
 * @param <E> The kind of thrown exception or error.
 */
public final class FailableDoublePredicates<E extends Throwable> {
    static {
        FailableDoublePredicate predicate = FailableDoublePredicate.FALSE;
    }

    /**
     * Tests two double predicates and throws an unchecked exception in case of an error.
     * Returns the result of the logical AND operation.
     *
     * @param predicate1   the first predicate to test.
     * @param predicate2   the second predicate to test only in case the result of the first one is true
     * @param doubleValue The value to test.
     * @return The predicates test result.
     */
    public static boolean testAndUnchecked(FailableDoublePredicate predicate1, FailableDoublePredicate predicate2, double doubleValue) {
        try {
            // Any checked throwable from either predicate escapes undeclared through rethrow.
            return testAnd(predicate1, predicate2, doubleValue);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Gets the FALSE singleton.
     *
     * @param <E> The kind of thrown exception or error.
     * @return The FALSE singleton.
     */
    public static <E extends Throwable> FailableDoublePredicate<E> falsePredicate() {
        return FailableDoublePredicate.FALSE;
    }

    /**
     * Gets the TRUE singleton.
     *
     * @param <E> The kind of thrown exception or error.
     * @return The TRUE singleton.
     */
    public static <E extends Throwable> FailableDoublePredicate<E> truePredicate() {
        return FailableDoublePredicate.TRUE;
    }

    /**
     * Returns a predicate that represents the logical AND of two FailableDoublePredicates. If the first predicate returns false, the second one is not
     * executed anymore.
     *
     * @param predicate1 the first predicate.
     * @param predicate2 the second predicate.
     * @return a FailableDoublePredicates that represents the logical AND.
     * @throws NullPointerException if predicate2 is null
     */
    public static FailableDoublePredicate and(final FailableDoublePredicate predicate1,
                                              final FailableDoublePredicate predicate2) {
        // Only predicate2 is checked when the predicate is built. A null predicate1 fails with
        // NullPointerException on the first test.
        Objects.requireNonNull(predicate2);
        return object -> testAnd(predicate1, predicate2, object);
    }

    /**
     * Returns a predicate that represents the logical AND of two FailableDoublePredicates. If the first predicate returns false, the second one is not
     * executed anymore.
     *
     * @param predicate1 the first predicate.
     * @param predicate2 the second predicate.
     * @param object the object to test
     * @return a FailableDoublePredicates that represents the logical AND.
     * @throws Throwable In case the test failed.
     */
    public static boolean testAnd(final FailableDoublePredicate predicate1,
                                  final FailableDoublePredicate predicate2, final double object) throws Throwable {
        // Short-circuits: predicate2 runs only when predicate1 returns true.
        return predicate1.test(object) && predicate2.test(object);
    }

    /**
     * Returns a predicate that represents the logical OR of two FailableDoublePredicates. If the first predicate returns true, the second one is not
     * executed anymore.
     *
     * @param predicate1 the first predicate.
     * @param predicate2 the second predicate.
     * @return a FailableDoublePredicates that represents the logical OR.
     * @throws NullPointerException if predicate2 is null
     */
    public static FailableDoublePredicate or(final FailableDoublePredicate predicate1,
                                             final FailableDoublePredicate predicate2) {
        Objects.requireNonNull(predicate2);
        return object -> testOr(predicate1, predicate2, object);
    }

    /**
     * Returns a predicate that represents the logical OR of two FailableDoublePredicates. If the first predicate returns true, the second one is not
     * executed anymore.
     *
     * @param predicate1 the first predicate.
     * @param predicate2 the second predicate.
     * @param object the object to test
     * @return a FailableDoublePredicates that represents the logical OR.
     * @throws Throwable In case the test failed.
     */
    public static boolean testOr(final FailableDoublePredicate predicate1,
                                 final FailableDoublePredicate predicate2, final double object) throws Throwable {
        // Short-circuits: predicate2 runs only when predicate1 returns false.
        return predicate1.test(object) || predicate2.test(object);
    }

    /**
     * Returns a predicate that negate the evaluation to the predicate
     *
     * @param predicate1 the first predicate.
     * @return a FailableDoublePredicates that represents the logical negation.
     */
    public static FailableDoublePredicate negate(final FailableDoublePredicate predicate1) {
        // There is no null check here, so a null predicate1 fails when the returned predicate is
        // tested.
        return object -> testNegate(predicate1, object);
    }

    /**
     * Returns a negated predicate that negate the evaluation to the predicate
     *
     * @param predicate the first predicate.
     * @param object the object to test
     * @return a FailableDoublePredicates that represents the logical negation.
     * @throws Throwable In case the test failed.
     */
    public static boolean testNegate(final FailableDoublePredicate predicate, final double object)
            throws Throwable {
        return !predicate.test(object);
    }

    /**
     * Tests two double predicates and throws an unchecked exception in case of an error.
     * Returns the result of the logical OR operation.
     *
     * @param predicate1   the first predicate to test.
     * @param predicate2   the second predicate to test only in case the result of the first one is false
     * @param doubleValue The value to test.
     * @return The predicates test result.
     */
    public static boolean testOrUnchecked(FailableDoublePredicate predicate1, FailableDoublePredicate predicate2, double doubleValue) {
        try {
            return testOr(predicate1, predicate2, doubleValue);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Tests a double predicate and throws an unchecked exception in case of an error.
     *
     * @param predicate the predicate to negate.
     * @param doubleValue The value to test.
     * @return The predicates test result.
     */
    public static boolean testNegateUnchecked(FailableDoublePredicate predicate, double doubleValue) {
        try {
            return testNegate(predicate, doubleValue);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Always returns true, rethrowing any error unchecked.
     *
     * @param doubleValue The value to test.
     * @return The predicates test result.
     */
    public static boolean alwaysTrueUnchecked(double doubleValue) {
        try {
            return alwaysTrue(doubleValue);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Always returns false, rethrowing any error unchecked.
     *
     * @param doubleValue The value to test.
     * @return The predicates test result.
     */
    public static boolean alwaysFalseUnchecked(double doubleValue) {
        try {
            return alwaysFalse(doubleValue);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    /**
     * Always returns false.
     *
     * @param doubleValue The value to test.
     * @return false.
     */
    public static boolean alwaysFalse(double doubleValue) throws Throwable {
        return false;
    }
    /**
     * Always returns true.
     *
     * @param doubleValue The value to test.
     * @return true.
     */
    public static boolean alwaysTrue(double doubleValue) throws Throwable {
        return true;
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is, not wrapped. The
        // RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees
        // the branch end.
        throw (T) thrown;
    }
}

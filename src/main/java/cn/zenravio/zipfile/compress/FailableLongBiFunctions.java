/*
 * Static helpers around a no-op to-long bi-function: a shared NOP instance, a method returning 0
 * for any arguments, and an unchecked wrapper around that method.
 */
package cn.zenravio.zipfile.compress;

import org.apache.commons.lang3.function.FailableToLongBiFunction;

public final class FailableLongBiFunctions<T, U, E extends Throwable> {

    static {
        FailableToLongBiFunction function = FailableToLongBiFunction.NOP;
    }

    // Calls nopApplyAsLong and rethrows whatever it throws without wrapping it.
    public static long nopApplyAsLongUnchecked(Object first, Object second) {
        try {
            return nopApplyAsLong(first, second);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static <T, U, E extends Throwable> FailableToLongBiFunction<T, U, E> nopFunction() {
        return FailableToLongBiFunction.NOP;
    }

    public static long nopApplyAsLong(final Object i, final Object j) throws Throwable {
        return 0L;
    }

    /**
     * The cast to the erased type parameter does nothing at runtime, so checked throwables
     * propagate unwrapped; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

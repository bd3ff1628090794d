package cn.zenravio.zipfile.compress;

import org.apache.commons.lang3.function.FailableObjIntConsumer;

/**
 * Consumers.
 */
public final class ObjIntConsumers<T, E extends Throwable> {

    static {
        final FailableObjIntConsumer<?, ?> NOP = FailableObjIntConsumer.NOP;
    }

    /**
     * Runs {@link #accept(Object, int)}, rethrowing any throwable without
     * declaring it.
     *
     * @param o the first input argument
     * @param i the second input argument
     */
    public static void acceptUnchecked(Object o, int i) {
        try {
            accept(o, i);
        } catch (Throwable thrown) {
            // rethrow never returns. The throw here only satisfies the compiler's flow checks.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a no-op consumer.
     *
     * @return The NOP singleton.
     * @param <T>      the type of the first argument to the operation
     * @param <E>      The kind of thrown exception or error.
     */
    public static <T, E extends Throwable> FailableObjIntConsumer<T, E> noOp() {
        // The shared NOP is returned for every type pair through an unchecked conversion.
        return FailableObjIntConsumer.NOP;
    }

    /**
     * Does nothing.
     *
     * @param o the first input argument
     * @param i the second input argument
     */
    public static void accept(Object o, int i) throws Throwable {
    }

    // throws the given throwable without the compiler requiring it to be declared
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException rethrow(Throwable thrown) throws X {
        // X is inferred as RuntimeException at the call site, so checked throwables pass through
        // undeclared.
        throw (X) thrown;
    }
}

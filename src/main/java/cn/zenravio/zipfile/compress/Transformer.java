package cn.zenravio.zipfile.compress;

/**
 * Converts a ParallelFlowable into a value of another type.
 *
 * @param <T> the source value type
 * @param <R> the result value type
 */
public interface Transformer<T, R> {
    /**
     * Applies a function on the given source and returns the converted value.
     *
     * @param upstream the input for this operator, not null
     *
     * @return the converted value
     */
    @NonNull3
    R apply(@NonNull3 ParallelFlowable<T> upstream);
}

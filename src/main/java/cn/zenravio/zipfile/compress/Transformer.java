package cn.zenravio.zipfile.compress;

import io.reactivex.annotations.NonNull;
import io.reactivex.parallel.ParallelFlowable;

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
    @NonNull
    R apply(@NonNull ParallelFlowable<T> upstream);
}

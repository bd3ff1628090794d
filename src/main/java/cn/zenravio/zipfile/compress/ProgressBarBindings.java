package cn.zenravio.zipfile.compress;

import android.widget.ProgressBar;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import io.reactivex.functions.Consumer;
import com.jakewharton.rxbinding2.internal.Preconditions;

/**
 * Static factory methods for creating {@linkplain Consumer consumers} for {@link ProgressBar}
 * instances.
 */
public final class ProgressBarBindings {
    /**
     * Throws so that the class serves only as a holder of static factories.
     */
    public ProgressBarBindings() {
        throw new AssertionError("No instances.");
    }

    /**
     * Create a consumer which increments the progress level.
     *
     * <em>Warning:</em> The created consumer keeps a strong reference to {@code view}.
     */
    @NonNull
    @CheckResult
    public static Consumer<? super Integer> incrementProgressConsumer(@NonNull final ProgressBar view) {
        // Checked when the consumer is built, so a null view fails at binding time instead of on
        // the first value.
        Preconditions.checkNotNull(view, "view == null");

        return new Consumer<Integer>() {
            @Override
            public void accept(Integer value) {
                // A null value throws NullPointerException when it is unboxed to int. The same
                // holds for every Integer consumer below.
                view.incrementProgressBy(value);
            }
        };
    }

    /**
     * Create a consumer which increments the secondary progress level.
     *
     * <em>Warning:</em> The created consumer keeps a strong reference to {@code view}.
     */
    @NonNull
    @CheckResult
    public static Consumer<? super Integer> incrementSecondaryProgressConsumer(@NonNull final ProgressBar view) {
        Preconditions.checkNotNull(view, "view == null");

        return new Consumer<Integer>() {
            @Override
            public void accept(Integer value) {
                // Changes the secondary progress only; the primary level is untouched.
                view.incrementSecondaryProgressBy(value);
            }
        };
    }

    /**
     * Create a consumer to change whether the progress is indeterminate.
     *
     * <em>Warning:</em> The created consumer keeps a strong reference to {@code view}.
     */
    @NonNull
    @CheckResult
    public static Consumer<? super Boolean> indeterminateConsumer(@NonNull final ProgressBar view) {
        Preconditions.checkNotNull(view, "view == null");

        return new Consumer<Boolean>() {
            @Override
            public void accept(Boolean indeterminate) {
                // The Boolean is unboxed, so null throws rather than meaning false.
                view.setIndeterminate(indeterminate);
            }
        };
    }

    /**
     * Create a consumer to set the maximum value.
     *
     * <em>Warning:</em> The created consumer keeps a strong reference to {@code view}.
     */
    @NonNull
    @CheckResult
    public static Consumer<? super Integer> maxConsumer(@NonNull final ProgressBar view) {
        Preconditions.checkNotNull(view, "view == null");

        return new Consumer<Integer>() {
            @Override
            public void accept(Integer max) {
                view.setMax(max);
            }
        };
    }

    /**
     * Create a consumer to set the secondary progress level.
     *
     * <em>Warning:</em> The created consumer keeps a strong reference to {@code view}.
     */
    @NonNull
    @CheckResult
    public static Consumer<? super Integer> secondaryProgressConsumer(@NonNull final ProgressBar view) {
        Preconditions.checkNotNull(view, "view == null");

        return new Consumer<Integer>() {
            @Override
            public void accept(Integer progress) {
                view.setSecondaryProgress(progress);
            }
        };
    }

    /**
     * Create a consumer to set the progress level.
     *
     * <em>Warning:</em> The created consumer keeps a strong reference to {@code view}.
     */
    @NonNull
    @CheckResult
    public static Consumer<? super Integer> progressConsumer(@NonNull final ProgressBar view) {
        Preconditions.checkNotNull(view, "view == null");

        return new Consumer<Integer>() {
            @Override
            public void accept(Integer progress) {
                // Sets an absolute level, unlike incrementProgressConsumer, which adds to the
                // current one.
                view.setProgress(progress);
            }
        };
    }
}

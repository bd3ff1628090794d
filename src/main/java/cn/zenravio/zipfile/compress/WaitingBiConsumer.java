/*
 * Adapts Object.wait(long, int) on the held object to a two-argument FailableBiConsumer taking
 * milliseconds and nanoseconds. The arguments must be a Long and an Integer, and the caller must
 * own the object's monitor; an InterruptedException or a monitor error escapes unwrapped through
 * sneakyThrow.
 */
package cn.zenravio.zipfile.compress;

import org.apache.commons.lang3.function.FailableBiConsumer;

public final class WaitingBiConsumer implements FailableBiConsumer {

    public final Object method;

    public WaitingBiConsumer(Object method) {
        this.method = method;
    }

    @Override
    public final void accept(Object timeoutMillis, Object nanos) {
        try {
            this.method.wait(((Long) timeoutMillis).longValue(), ((Integer) nanos).intValue());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override // org.apache.commons.lang3.function.FailableBiConsumer
    public FailableBiConsumer andThen(FailableBiConsumer after) {
        return FailableBiConsumer.super.andThen(after);
    }

    // Rethrows any throwable without wrapping it or declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

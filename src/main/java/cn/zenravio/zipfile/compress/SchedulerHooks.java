/*
 * Holds two global hook functions that can replace schedulers. initScheduler applies one hook to a
 * Callable that would create a scheduler, and onScheduler applies the other to an existing
 * scheduler. With no hook set, the default passes through. The fields are volatile, so a hook set
 * on one thread is seen by others. Each reader copies the field to a local before its null check,
 * so a concurrent reset cannot null it between the check and the call.
 */
package cn.zenravio.zipfile.compress;

import java.util.Objects;
import java.util.concurrent.Callable;
import io.reactivex.functions.Function;
import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;

public final class SchedulerHooks {
    public static volatile Function<Callable<Scheduler>, Scheduler> initSchedulerHandler;
    public static volatile Function<Scheduler, Scheduler> schedulerHandler;

    public SchedulerHooks() {
        // The constructor is public but always throws, so the class is usable only through its
        // static members.
        throw new AssertionError("No instances.");
    }

    public static void setInitSchedulerHandler(Function<Callable<Scheduler>, Scheduler> handler) {
        SchedulerHooks.initSchedulerHandler = handler;
    }

    public static <T, R> R applyFunction(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable e) {
            // Exceptions.propagate rethrows unchecked exceptions and errors as they are and wraps
            // checked ones in a RuntimeException, so callers need no throws clause.
            throw Exceptions.propagate(e);
        }
    }
    /**
     * The hook's result must be non-null; a hook that returns null fails here with a
     * NullPointerException.
     */
    public static Scheduler applyInitHandler(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> defaultValue) {
        Scheduler result = applyFunction(f, defaultValue);
        Objects.requireNonNull(result, "Scheduler Callable returned null");
        return result;
    }

    public static Scheduler callScheduler(Callable<Scheduler> scheduler) {
        try {
            Scheduler result = scheduler.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Gets the current hook function.
     *
     * @return the hook function, may be null
     */
    public static Function<Callable<Scheduler>, Scheduler> getInitSchedulerHandler() {
        return initSchedulerHandler;
    }


    public static Scheduler initScheduler(Callable<Scheduler> defaultScheduler) {
        Objects.requireNonNull(defaultScheduler, "scheduler == null");

        // The local copy keeps the null check and the call on the same function even if another
        // thread swaps or clears the hook meanwhile.
        Function<Callable<Scheduler>, Scheduler> f = initSchedulerHandler;
        if (f == null) {
            return callScheduler(defaultScheduler);
        }
        // With a hook installed, the Callable is passed to it without being called, so the hook
        // decides whether the default scheduler is ever created.
        return applyInitHandler(f, defaultScheduler);
    }

    /**
     * Sets the specific hook function.
     *
     * @param handler the hook function to set, null allowed
     */
    public static void setSchedulerHandler(Function<Scheduler, Scheduler> handler) {
        SchedulerHooks.schedulerHandler = handler;
    }

    public static Function<Scheduler, Scheduler> getSchedulerHandler() {
        return schedulerHandler;
    }

    public static Scheduler onScheduler(Scheduler defaultScheduler) {
        Objects.requireNonNull(defaultScheduler, "scheduler == null");

        Function<Scheduler, Scheduler> f = schedulerHandler;
        if (f == null) {
            return defaultScheduler;
        }
        // Unlike the init path, the result here is not checked for null, so a hook returning null
        // passes null on to the caller.
        return applyFunction(f, defaultScheduler);
    }

    /**
     * Remove all handlers and reset to default behavior.
     */
    public static void reset() {
        // Clearing both fields makes initScheduler call the Callable directly and makes
        // onScheduler return its argument unchanged.
        setInitSchedulerHandler(null);
        setSchedulerHandler(null);
    }

}

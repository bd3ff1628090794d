package cn.zenravio.zipfile.compress;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Background work of the scans: a single thread for their progress callbacks, and RxJava's io
 * scheduler.
 */
public class ThreadUtils {
    /**
     * A single thread runs submitted work in order, never two at once. The thread is never shut
     * down.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}

/*
 * Runs work either on the Android main thread or on a background pool shared through the single
 * INSTANCE. ensureExecutor creates the pool lazily as a cached thread pool on the first execute or
 * submit call. Exceptions thrown while posting or submitting are logged through Sdk.logPackage and
 * not passed to the caller.
 */
package cn.zenravio.zipfile.compress;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class TaskRunner {
    public static final TaskRunner INSTANCE = new TaskRunner();
    public ExecutorService executor;

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public final Handler getMainHandler() {
        // Creates a new Handler on the main looper on each call.
        return new Handler(Looper.getMainLooper());
    }

    public final void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public void runOnUiThread(@NonNull Runnable runnable) {
        // On the main thread the runnable runs immediately and synchronously; from any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Handler mainHandler = getMainHandler();
            try {
                mainHandler.post(runnable);
            } catch (Exception e) {
                Sdk.logPackage("update UI task fail. " + e.getMessage());
            }
        }
    }

    public void execute(@NonNull Runnable runnable) {
        ensureExecutor();
        try {
            executor.execute(runnable);
        } catch (Exception e) {
            Sdk.logPackage("runnable stop running unexpected. " + e.getMessage());
        }
    }


    @Nullable
    public FutureTask<Boolean> submit(@NonNull Callable<Boolean> callable) {
        ensureExecutor();
        FutureTask<Boolean> task = null;
        try {
            // The pool runs this FutureTask itself, so the caller waits for or reads the Boolean
            // result through the returned task.
            task = new FutureTask<>(callable);
            executor.submit(task);
        } catch (Exception e) {
            Sdk.logPackage("callable stop running unexpected. " + e.getMessage());
        }
        return task;
    }

}

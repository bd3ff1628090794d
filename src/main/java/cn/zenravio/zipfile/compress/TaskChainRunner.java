/*
 * Builds the capture task chain when the lifecycle starts and reports whether every stage
 * succeeded. If a provider is present, onStart builds a request context from the config and the
 * session, and the provider turns it into a list of handlers. Compress, convert and cleanup tasks
 * are then created over that single list, and TaskChainFactory combines them into the result.
 * getResult and isSuccessful depend on fields that remain null until onStart has run.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.otaliastudios.cameraview.engine.offset.Reference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RequiresApi(21)
public class TaskChainRunner extends AbstractLifecycleTask {
    public static final Logger2 LOG = Logger2.getLogger(TaskChainRunner.class.getSimpleName());
    public static final String TAG = "ld3";

    public final ConfigContext config;
    public final TaskProvider provider;
    public final boolean cacheable;
    public List<TaskHandler> handlers;
    public CameraCaptureCallback result;

    public TaskChainRunner(@NonNull ConfigContext config, @Nullable TaskProvider provider, boolean cacheable) {
        this.provider = provider;
        this.config = config;
        this.cacheable = cacheable;
    }

    @Override
    public void onStart(@NonNull CameraCaptureSessionWrapper session) {
        LOG.debug("onStart:", "initializing.");
        initChain(session);
        LOG.debug("onStart:", "initialized.");
        // The chain is built before delegating to the superclass, so handlers and result already
        // exist once the base start logic runs.
        super.onStart(session);
    }

    @NonNull
    @Override
    public CameraCaptureCallback getResult() {
        return result;
    }

    public final void initChain(@NonNull CameraCaptureSessionWrapper session) {
        // The list stays empty when there is no provider, so the three tasks are still created but
        // receive no handlers.
        List taskList = new ArrayList<>();
        if (provider != null) {
            RequestContext context = new RequestContext(
                config.getContext(),
                config.getCameraSettings().getSensorOffset(),
                config.getAngle(Reference.VIEW),
                config.getCameraSettings().getMode(),
                session.getRequestHandler(this),
                session.getCaptureCallback(this)
            );
            taskList = provider.createChain(context).buildHandlers(Integer.MAX_VALUE, context);
        }

        // All three tasks receive the same list instance, so a change made through one of them is
        // visible to the others.
        CompressTask compressTask = new CompressTask(taskList, cacheable);
        ConvertTask convertTask = new ConvertTask(taskList, cacheable);
        CleanupTask cleanupTask = new CleanupTask(taskList, cacheable);
        this.handlers = Arrays.asList(compressTask, convertTask, cleanupTask);
        this.result = TaskChainFactory.create(compressTask, convertTask, cleanupTask);
    }

    public boolean isSuccessful() {
        // Stops at the first failed handler; handlers is null before initChain, so calling this
        // earlier throws a NullPointerException.
        for (TaskHandler handler : this.handlers) {
            if (!handler.isSuccessful()) {
                LOG.info("isSuccessful:", "returning false.");
                return false;
            }
        }
        LOG.info("isSuccessful:", "returning true.");
        return true;
    }
}

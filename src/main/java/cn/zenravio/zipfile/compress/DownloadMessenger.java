/*
 * Relays the lifecycle events of one download task to that task's listener. Each on* callback
 * first tells the callback whether the task is active or has ended. enqueueOrDispatch then either
 * queues the snapshot and hands this messenger to MessengerPool, or drops the snapshot when no
 * listener is set or the messenger is finished. handoverMessage later polls one queued snapshot
 * and calls the listener method that matches its status byte. The holder is the shared state: it
 * is cleared on a terminal status, after which new snapshots are discarded and reassign is
 * allowed.
 */
package cn.zenravio.zipfile.compress;

import com.liulishuo.filedownloader.message.BlockCompleteMessage;
import com.liulishuo.filedownloader.message.MessageSnapshot;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadMessenger implements Messenger {

    /**
     * A null holder means no task is attached; initialize sets it and releaseHolderOnEnd clears
     * it.
     */
    public UltronTask.Holder   holder;
    public UltronTask.Callback callback;
    /**
     * Snapshots waiting for handoverMessage; every call to initialize replaces this with a new
     * empty queue.
     */
    public Queue<MessageSnapshot> messageQueue;

    // once set, snapshots are no longer queued and queued ones are no longer handed over
    public boolean finished;

    public DownloadMessenger(UltronTask.Holder holder, UltronTask.Callback callback) {
        this.finished = false;
        this.initialize(holder, callback);
    }

    @Override
    public void reassign(UltronTask.Holder holder, UltronTask.Callback callback) {
        // Reassignment is only allowed after the previous task released its holder, and it
        // discards any snapshots still queued because initialize makes a new queue.
        if (this.holder != null) {
            throw new IllegalStateException(StringFormat.format("the messenger is working, can't " +
                    "re-appointment for %s", holder));
        }

        initialize(holder, callback);
    }

    @Override
    public boolean isRetryEnabled() {

        // Reads the task through the holder, so this must not be called after the holder has been
        // released.
        return this.holder.getTask().isAutoRetry();
    }

    @Override
    public void onPending(MessageSnapshot snapshot) {
        if (Warnings.enabled) {
            Warnings.log(this, "notify pending %s", this.holder);
        }
        this.callback.onActive();
        this.enqueueOrDispatch(snapshot);
    }

    @Override
    public void onError(MessageSnapshot snapshot) {
        if (Warnings.enabled) {
            Warnings.log(this, "notify error %s %s", this.holder, this.holder.getTask().getErrorMessage());
        }

        // Error, completed, paused and warn report onEnded to the callback, while pending,
        // connected, retry, started, progress and block-completed report onActive.
        this.callback.onEnded();
        this.enqueueOrDispatch(snapshot);
    }

    @Override
    public void onCompleted(MessageSnapshot snapshot) {
        if (Warnings.enabled) {
            Warnings.log(this, "notify completed %s", this.holder);
        }

        this.callback.onEnded();
        this.enqueueOrDispatch(snapshot);
    }

    @Override
    public void onConnected(MessageSnapshot snapshot) {
        if (Warnings.enabled) {
            Warnings.log(this, "notify connected %s", this.holder);
        }

        this.callback.onActive();
        this.enqueueOrDispatch(snapshot);
    }

    @Override
    public void onRetry(MessageSnapshot snapshot) {
        if (Warnings.enabled) {
            Warnings.log(this, "notify retry %s %d %d %s", this.holder
                    , this.holder.getTask().getRetryingTimes()
                    , this.holder.getTask().getStatusCode()
                    , this.holder.getTask().getErrorMessage());
        }

        this.callback.onActive();
        this.enqueueOrDispatch(snapshot);
    }

    @Override
    public boolean begin() {
        if (Warnings.enabled) {
            Warnings.log(this, "notify begin %s", this.holder);
        }

        // Returns false without calling onBegin when no task is attached.
        if (this.holder == null) {
            Warnings.warn(this, "can't begin the task, the holder fo the messenger is nil, %d",
                    this.messageQueue.size());
            return false;
        }

        this.callback.onBegin();
        return true;
    }

    @Override
    public void onStarted(MessageSnapshot snapshot) {
        if (Warnings.enabled) {
            Warnings.log(this, "notify started %s", this.holder);
        }
        this.callback.onActive();
        this.enqueueOrDispatch(snapshot);
    }

    @Override
    public void onPaused(MessageSnapshot snapshot) {
        if (Warnings.enabled) {
            Warnings.log(this, "notify paused %s", this.holder);
        }
        this.callback.onEnded();
        this.enqueueOrDispatch(snapshot);
    }

    @Override
    public void onProgress(MessageSnapshot snapshot) {
        // The task is read before any check, so this needs an attached holder.
        UltronTask task = this.holder.getTask();
        if (Warnings.enabled) {
            Warnings.log(this, "notify progress %s %d %d", task, task.getSoFarBytes(),
                    task.getTotalBytes());
        }

        // When the task has no listeners (a count of 0), progress snapshots are dropped without
        // reaching the callback or the queue.
        if (task.getListenerCount() <= 0) {
            if (Warnings.enabled) {
                Warnings.log(this, "notify progress but client not request notify %s", this.holder);
            }
            return;
        }

        this.callback.onActive();
        this.enqueueOrDispatch(snapshot);
    }

    @Override
    public void onWarn(MessageSnapshot snapshot) {
        if (Warnings.enabled) {
            Warnings.log(this, "notify warn %s", this.holder);
        }
        this.callback.onEnded();
        this.enqueueOrDispatch(snapshot);
    }

    @Override
    public void onBlockCompleted(MessageSnapshot snapshot) {
        if (Warnings.enabled) {
            Warnings.log(this, "notify block completed %s %s", this.holder, Thread.currentThread().getName());
        }

        this.callback.onActive();
        this.enqueueOrDispatch(snapshot);
    }

    @Override
    public boolean isNextBlockCompleted() {
        // Status 4 marks a block-completed snapshot, as in handoverMessage; on an empty queue peek
        // returns null and this call throws.
        return this.messageQueue.peek().OooO00o() == 4;
    }

    @Override
    public void markFinished() {
        // After this, handoverMessage returns at once and enqueueOrDispatch stops queueing.
        this.finished = true;
    }

    /**
     * Handover the message;
     */
    @Override
    public void handoverMessage() {
        if (this.finished) {
            return;
        }

        // Each call consumes exactly one snapshot, matching the one pool enqueue made per queued
        // snapshot in enqueueOrDispatch.
        final MessageSnapshot snapshot = this.messageQueue.poll();
        final byte status = snapshot.OooO00o();

        final UltronTask.Holder holder = this.holder;
        if (holder == null) {
            throw new IllegalArgumentException(StringFormat.format("can't handover the message, no " +
                    "master to receive this message(status[%d]) size[%d]", (int) status, this.messageQueue.size()));
        }

        final UltronTask task = holder.getTask();
        final TaskListener listener = task.getListener();
        final SnapshotFactory.Flow flow = holder.getFlow();

        // The holder is released before the listener runs, so a terminal status clears it even
        // when the listener is missing or throws; the local holder copy keeps task and flow usable
        // below.
        this.releaseHolderOnEnd(status);
        // With no listener, or when the listener reports auto-retry, the snapshot is consumed and
        // no listener method is called.
        if (listener == null || listener.isAutoRetry()) {
            return;
        }


        switch (status) {
            // For a completed block the listener gets onBlockCompleted, then the completion
            // snapshot inside the block message goes back through onCompleted to be queued as a
            // normal completion; any Throwable becomes an error snapshot through the flow.
            case 4:

                try {
                    listener.onBlockCompleted(task);
                    this.onCompleted(((BlockCompleteMessage)snapshot).OooOOO0());
                } catch (Throwable t) {
                    this.onError(flow.toErrorSnapshot(t));
                }


                break;

            default:

                // A TaskListener2 receives the long-valued variants of retry, progress, connected,
                // completed and warn, and other listeners get the plain overloads, where connected
                // casts the so-far byte count to int.
                TaskListener2 taskListener2 = null;
                if (listener instanceof TaskListener2) {
                    taskListener2 = (TaskListener2) listener;
                }

                // Statuses map to callbacks as -4 canceled, -3 pending, -2 retry, -1 error, 1
                // progress, 2 connected, 3 completed, 5 warn and 6 started; any other value calls
                // nothing.
                switch (status) {
                    case -4: {
                        listener.onCanceled(task);
                    }
                    break;

                    case -3: {
                        listener.onPending(task);
                    }
                    break;

                    case -2: {
                        if (taskListener2 != null) {
                            taskListener2.onRetry2(task, snapshot.OooO0O0(), snapshot.OooOO0o());
                        } else {
                            listener.onRetry(task, snapshot.OooO(), snapshot.OooOO0());
                        }
                    }
                    break;

                    case -1: {
                        listener.onError(task, snapshot.OooOOO());
                    }
                    break;

                    case 1: {
                        if (taskListener2 != null) {
                            taskListener2.onProgress2(task, snapshot.OooO0O0(), snapshot.OooOO0o());
                        } else {
                            listener.onProgress(task, snapshot.OooO(), snapshot.OooOO0());
                        }
                    }
                    break;

                    case 2: {
                        if (taskListener2 != null) {
                            taskListener2.onConnected2(task, snapshot.OooO0oo(), snapshot.OooO0o(),
                                    task.getSoFarBytes(), snapshot.OooOO0o()
                            );
                        } else {
                            listener.onConnected(task, snapshot.OooO0oo(), snapshot.OooO0o(),
                                    (int) task.getSoFarBytes(), snapshot.OooOO0());
                        }
                    }
                    break;

                    case 3: {
                        if (taskListener2 != null) {
                            taskListener2.onCompleted2(task, snapshot.OooO0O0(),
                                    task.getTotalBytes());
                        } else {
                            listener.onCompleted(task, snapshot.OooO(), task.getTotalCount());
                        }
                    }
                    break;

                    case 5: {
                        if (taskListener2 != null) {
                            taskListener2.onWarn2(task, snapshot.OooOOO(), snapshot.OooO0OO(),
                                    snapshot.OooO0O0());
                        } else {
                            listener.onWarn(task, snapshot.OooOOO(), snapshot.OooO0OO(), snapshot.OooO());
                        }
                    }
                    break;

                    case 6: {
                        listener.onStarted(task);
                    }
                    break;
                }

                break;
        }
    }

    /**
     * Only statuses that StatusUtils treats as over clear the holder; snapshots still queued at
     * that point are only warned about and are not removed.
     */
    public final void releaseHolderOnEnd(final int status) {
        if (!StatusUtils.isOver(status)) {
            return;
        }

        if (!this.messageQueue.isEmpty()) {
            final MessageSnapshot snapshot = this.messageQueue.peek();

            Warnings.warn(this, "the messenger[%s](with id[%d]) has already accomplished all his job," +
                            " but there still are some messages in parcel queue[%d] queue-top-status[%d]",
                    this, snapshot.getId(), this.messageQueue.size(), snapshot.OooO00o());
        }
        this.holder = null;
    }

    /**
     * Sets the holder and callback and makes a new empty queue, but leaves finished unchanged.
     */
    public final void initialize(UltronTask.Holder holder, UltronTask.Callback callback) {
        this.holder = holder;
        this.callback = callback;
        this.messageQueue = new LinkedBlockingQueue<>();
    }

    public final void enqueueOrDispatch(MessageSnapshot snapshot) {
        // A null holder means the task already ended, possibly on another thread, so late
        // snapshots are dropped.
        if (this.holder == null) {
            if (Warnings.enabled) {
                Warnings.log(this, "occur this case, it would be the host task of this messenger has " +
                                "been over(paused/warn/completed/error) on the other thread before receiving " +
                                "the snapshot(id[%d], status[%d])",
                        snapshot.getId(), snapshot.OooO00o());
            }

            return;
        }

        if (!this.finished && this.holder.getTask().getListener() != null) {
            this.messageQueue.offer(snapshot);
            MessengerPool.getInstance().enqueue(this);
        } else {
            // When a snapshot is not queued, only a block-completed one (status 4) still reports
            // onEnded, and only in serial mode or when the holder is attached.
            if (ConfigFlags.isSerial() || this.holder.isAttached()) {
                if (snapshot.OooO00o() == 4) {
                    this.callback.onEnded();
                }
            }

            this.releaseHolderOnEnd(snapshot.OooO00o());
        }
    }

    @Override
    public String toString() {
        // Prints -1 as the id once the holder has been released.
        return StringFormat.format("%d:%s", this.holder == null ? -1 : this.holder.getTask().getId(),
                super.toString());
    }

}

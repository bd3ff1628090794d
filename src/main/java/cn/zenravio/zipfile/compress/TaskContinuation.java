/*
 * Connects a finished task to a continuation that runs on a given executor and feeds its outcome
 * into a completion source. onComplete passes this object and the task to a TaskCompletionRunnable
 * on the executor. The success, failure and cancel listeners set the matching result, exception or
 * cancellation on completionSource.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class TaskContinuation<TResult, TContinuationResult>
    implements OnFailureListener, OnSuccessListener<TContinuationResult>, OnCanceledListener, Task2<TResult> {

    public final Executor executor;
    public final Continuation<TResult, TContinuationResult> continuation;
    public final TaskCompletionSource<TContinuationResult> completionSource;

    public TaskContinuation(@NonNull Executor executor, @NonNull Continuation<TResult, TContinuationResult> continuation, @NonNull TaskCompletionSource<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    /**
     * Static accessor for the continuation held by the given instance.
     */
    public static Continuation getContinuation(TaskContinuation taskContinuation) {
        return taskContinuation.continuation;
    }

    @Override
    public final void cancel() {
        // Direct cancellation is never supported; the result is marked cancelled only through
        // onCanceled.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onCanceled() {
        this.completionSource.setCanceled();
    }

    @Override
    public final void onComplete(@NonNull Task<TResult> task) {
        // The task is not handled on the calling thread; the executor decides where the runnable
        // runs.
        this.executor.execute(new TaskCompletionRunnable(this, task));
    }

    @Override
    public final void onFailure(@NonNull Exception ex) {
        this.completionSource.setException(ex);
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        this.completionSource.setResult(result);
    }
}

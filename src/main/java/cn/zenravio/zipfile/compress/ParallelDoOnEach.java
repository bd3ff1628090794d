/*
 * Wraps a parallel flowable so that every rail runs user callbacks around each signal before and
 * after passing it downstream. subscribe builds one DoOnEachSubscriber per rail, and every one of
 * them shares this object's nine callbacks. A failing onNext or after-next callback ends that rail
 * with onError. A failing complete callback turns completion into an error, and a failing error
 * callback is merged into a CompositeException. Failures in the after-terminate, request and
 * cancel callbacks go to RxJavaPlugins.onError, and the signal still proceeds.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import org.reactivestreams.Subscription;
import org.reactivestreams.Subscriber;
import io.reactivex.functions.LongConsumer;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class ParallelDoOnEach<T> extends ParallelFlowable<T> {
    public final ParallelFlowable<T> source;
    public final Consumer<? super T> onNextAction;
    public final Consumer<? super T> onAfterNextAction;
    public final Consumer<? super Throwable> onErrorAction;
    public final Action onCompleteAction;
    public final Action onAfterTerminateAction;
    public final Consumer<? super Subscription> onSubscribeAction;
    public final LongConsumer onRequestAction;
    public final Action onCancelAction;

    public ParallelDoOnEach(ParallelFlowable<T> source,
                     Consumer<? super T> onNext,
                     Consumer<? super T> onAfterNext,
                     Consumer<? super Throwable> onError,
                     Action onComplete,
                     Action onAfterTerminate,
                     Consumer<? super Subscription> onSubscribe,
                     LongConsumer onRequest,
                     Action onCancel) {
        this.source = source;
        // Every callback except the source is checked, so callers must pass no-op functions rather
        // than null or construction fails with a NullPointerException.
        this.onNextAction = ObjectHelper.requireNonNull(onNext, "onNext is null");
        this.onAfterNextAction = ObjectHelper.requireNonNull(onAfterNext, "onAfterNext is null");
        this.onErrorAction = ObjectHelper.requireNonNull(onError, "onError is null");
        this.onCompleteAction = ObjectHelper.requireNonNull(onComplete, "onComplete is null");
        this.onAfterTerminateAction = ObjectHelper.requireNonNull(onAfterTerminate, "onAfterTerminated is null");
        this.onSubscribeAction = ObjectHelper.requireNonNull(onSubscribe, "onSubscribe is null");
        this.onRequestAction = ObjectHelper.requireNonNull(onRequest, "onRequest is null");
        this.onCancelAction = ObjectHelper.requireNonNull(onCancel, "onCancel is null");
    }

    @Override
    public int parallelism() {
        return source.parallelism();
    }

    @Override
    public void subscribe(Subscriber<? super T>[] subscribers) {
        // ParallelFlowable.validate fails when the array length differs from parallelism(); it
        // then signals an error to the given subscribers, and nothing is subscribed upstream.
        if (!validate(subscribers)) {
            return;
        }

        int n = subscribers.length;
        Subscriber<? super T>[] parents = new Subscriber[n];

        for (int i = 0; i < n; i++) {
            // The index is kept, so source rail i feeds wrapper i, which feeds downstream
            // subscriber i.
            parents[i] = new DoOnEachSubscriber<>(subscribers[i], this);
        }

        source.subscribe(parents);
    }

    public static final class DoOnEachSubscriber<T> implements FlowableSubscriber<T>, Subscription {
        public final Subscriber<? super T> downstream;
        public final ParallelDoOnEach<T> parent;

        /**
         * Set only in onSubscribe; request and cancel dereference it, so they assume onSubscribe
         * has already run.
         */
        public Subscription upstream;

        /**
         * Not volatile: it relies on each rail delivering its signals one at a time, as Reactive
         * Streams requires.
         */
        public boolean done;

        public DoOnEachSubscriber(Subscriber<? super T> actual, ParallelDoOnEach<T> parent) {
            this.downstream = actual;
            this.parent = parent;
        }

        @Override
        public void cancel() {
            try {
                // The cancel callback runs first; if it throws, the error is reported globally and
                // upstream is still cancelled.
                parent.onCancelAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }

            upstream.cancel();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            // Set before the callback, so a failing complete action produces exactly one onError
            // downstream and later signals are dropped.
            done = true;

            try {
                parent.onCompleteAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // In this path downstream never sees onComplete, and the after-terminate action is
                // skipped because of the return.
                downstream.onError(ex);
                return;
            }

            downstream.onComplete();

            try {
                parent.onAfterTerminateAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // Downstream has already terminated, so a second error can only go to the global
                // handler.
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;

            try {
                parent.onErrorAction.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Downstream then receives both the original error and the callback failure in a
                // single CompositeException.
                t = new CompositeException(t, ex);
            }

            downstream.onError(t);

            try {
                parent.onAfterTerminateAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            try {
                parent.onNextAction.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // The item is not delivered; the rail terminates through onError, which also runs
                // the error and after-terminate callbacks.
                onError(ex);
                return;
            }

            downstream.onNext(t);

            try {
                parent.onAfterNextAction.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Here the item has already reached downstream; the rail is then terminated with
                // the after-next failure.
                onError(ex);
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            // SubscriptionHelper.validate accepts only the first subscription; a second one is
            // cancelled and reported rather than replacing upstream.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                try {
                    parent.onSubscribeAction.accept(s);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // Upstream is cancelled, and downstream is given an empty subscription first
                    // so that onSubscribe still comes before onError.
                    s.cancel();
                    downstream.onSubscribe(EmptySubscription.INSTANCE);
                    onError(ex);
                    return;
                }

                // Downstream gets this wrapper rather than s, so its request and cancel calls pass
                // through the request and cancel hooks.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            try {
                // If the request hook throws, the error is reported globally and the demand is
                // still forwarded upstream.
                parent.onRequestAction.accept(n);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }

            upstream.request(n);
        }
    }
}

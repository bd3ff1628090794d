/*
 * Turns an Observable into an Iterable that reports the latest value instead of queuing items.
 * Each iterator() call subscribes a fresh BlockingSubscriber, seeded with initialValue, which
 * overwrites one volatile slot on every notification. The iterator reads that slot without
 * waiting, so values can be skipped or read more than once, and iteration ends only after
 * completion has been stored.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.NotificationLite;

import java.util.Iterator;
import java.util.NoSuchElementException;
import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

public final class BlockingIterable<T> implements Iterable<T> {
    public final Observable<T> source;
    public final T initialValue;

    public BlockingIterable(Observable<T> observable, T t) {
        this.source = observable;
        this.initialValue = t;
    }

    @Override
    public Iterator<T> iterator() {
        BlockingSubscriber blockingSubscriber = new BlockingSubscriber(this.initialValue);
        this.source.subscribe(blockingSubscriber);
        return blockingSubscriber.createIterator();
    }

    // Keeps only the most recent notification; the iterator reads it without blocking.
    public static final class BlockingSubscriber<T> extends DefaultObserver<T> {
        /**
         * Holds a NotificationLite form of a plain value, an error or completion, starting with
         * the initial value passed to the constructor.
         */
        public volatile Object latestValue;

        public BlockingSubscriber(T t) {
            this.latestValue = NotificationLite.next(t);
        }

        public BlockingIterator createIterator() {
            return new BlockingIterator();
        }

        @Override
        public void onComplete() {
            this.latestValue = NotificationLite.complete();
        }

        @Override
        public void onError(Throwable th) {
            this.latestValue = NotificationLite.error(th);
        }

        @Override
        public void onNext(T t) {
            this.latestValue = NotificationLite.next(t);
        }

        public final class BlockingIterator implements Iterator<T> {
            public Object pendingValue;

            @Override
            public boolean hasNext() {
                Object obj = BlockingSubscriber.this.latestValue;
                // The snapshot is kept so that next() returns the same notification hasNext()
                // judged, even if onNext overwrites latestValue in between.
                this.pendingValue = obj;
                // Returns true for an error as well, so the error surfaces from the following
                // next() call.
                return !NotificationLite.isComplete(obj);
            }

            @Override
            public T next() {
                try {
                    // When hasNext() was not called first, next() takes its own snapshot of the
                    // slot.
                    if (this.pendingValue == null) {
                        this.pendingValue = BlockingSubscriber.this.latestValue;
                    }
                    if (!NotificationLite.isComplete(this.pendingValue)) {
                        if (!NotificationLite.isError(this.pendingValue)) {
                            return (T) NotificationLite.getValue(this.pendingValue);
                        }
                        // An error is rethrown through ExceptionHelper.wrapOrThrow instead of
                        // being returned, and completion leads to NoSuchElementException below.
                        throw ExceptionHelper.wrapOrThrow(NotificationLite.getError(this.pendingValue));
                    }
                    throw new NoSuchElementException();
                } finally {
                    // Cleared on every exit, including throws, so the next call takes a fresh
                    // snapshot instead of replaying this one.
                    this.pendingValue = null;
                }
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Read only iterator");
            }
        }
    }
}

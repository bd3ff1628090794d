/*
 * Turns a RatingBar into an RxJava stream of its rating: a subscriber first gets the current
 * rating, then a value on every change. Subscribing installs a Listener as the bar's change
 * listener. Disposing that Listener removes it again. Because the bar holds a single change
 * listener, a later subscription replaces the listener of an earlier one.
 */
package cn.zenravio.zipfile.compress;

import android.widget.RatingBar;
import com.jakewharton.rxbinding2.InitialValueObservable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import com.jakewharton.rxbinding2.internal.Preconditions;

/**
 * Emits the rating of a {@link RatingBar} whenever it changes.
 */
public final class RatingBarObservable extends InitialValueObservable<Float> {
    public final RatingBar ratingBar;

    public RatingBarObservable(RatingBar ratingBar) {
        this.ratingBar = ratingBar;
    }

    @Override
    public Float getInitialValue(){
        float rating = ratingBar.getRating();
        return rating;
    }

    @Override
    public void subscribeListener(Observer<? super Float> observer) {
        // Subscribing off the main thread makes checkMainThread signal an error to the observer,
        // and no listener is registered.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        Listener listener = new Listener(ratingBar, observer);
        ratingBar.setOnRatingBarChangeListener(listener);
        // The Listener also serves as the subscription's Disposable, so disposing it runs
        // onDispose and clears the bar's listener.
        observer.onSubscribe(listener);
    }

    public static final class Listener extends MainThreadDisposable implements RatingBar.OnRatingBarChangeListener {
        public final RatingBar ratingBar;
        public final Observer<? super Float> observer;

        public Listener(final RatingBar ratingBar, final Observer<? super Float> observer) {
            this.ratingBar = ratingBar;
            this.observer = observer;
        }

        @Override
        public void onDispose() {
            ratingBar.setOnRatingBarChangeListener(null);
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Drops events that arrive after dispose. fromUser is ignored, so changes made in code
            // are emitted as well as user drags.
            if (!isDisposed()) {
                observer.onNext(rating);
            }
        }
    }
}

/*
 * Turns a RatingBar's rating changes into an RxJava stream of change events. The current rating is
 * offered first as an event that is not from the user. Each subscription installs its own Listener
 * as the bar's only change listener, so a newer subscriber replaces an older one.
 */
package cn.zenravio.zipfile.compress;

import android.widget.RatingBar;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RatingBarChangeEvent;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import com.jakewharton.rxbinding2.internal.Preconditions;

public final class RatingBarChangeObservable extends InitialValueObservable<RatingBarChangeEvent> {

    public final RatingBar ratingBar;

    public RatingBarChangeObservable(RatingBar ratingBar) {
        this.ratingBar = ratingBar;
    }

    
    @Override
    public RatingBarChangeEvent getInitialValue() {
        return RatingBarChangeEvent.create(ratingBar, ratingBar.getRating(), false);
    }

    
    @Override
    public void subscribeListener(Observer<? super RatingBarChangeEvent> observer) {
        // Off the main thread nothing is attached; the precondition check handles the observer in
        // that case.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        Listener listener = new Listener(ratingBar, observer);
        ratingBar.setOnRatingBarChangeListener(listener);
        // Registering before onSubscribe means an observer that disposes at once still clears the
        // listener it just got.
        observer.onSubscribe(listener);
    }

    public static final class Listener extends MainThreadDisposable
            implements RatingBar.OnRatingBarChangeListener {

        public final RatingBar ratingBar;
        public final Observer<? super RatingBarChangeEvent> observer;

        public Listener(RatingBar ratingBar, Observer<? super RatingBarChangeEvent> observer) {
            this.ratingBar = ratingBar;
            this.observer = observer;
        }

        @Override
        public void onDispose() {
            // Clears whatever listener the bar now holds, even one installed by a later
            // subscription.
            ratingBar.setOnRatingBarChangeListener(null);
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Callbacks arriving after disposal are dropped.
            if (!isDisposed()) {
                observer.onNext(RatingBarChangeEvent.create(ratingBar, rating, fromUser));
            }
        }
    }
}

package cn.zenravio.zipfile.compress;

import android.widget.RatingBar;

public final class RatingBarChangeObservable extends Observable<RatingChangeEvent> {

    public final RatingBar ratingBar;

    public RatingBarChangeObservable(RatingBar ratingBar) {
        this.ratingBar = ratingBar;
    }

    
    @Override
    public RatingChangeEvent getInitialValue() {
        // Reports the current rating with fromUser false, because it reflects the bar's state
        // rather than a user gesture.
        return RatingChangeEvent.create(ratingBar, ratingBar.getRating(), false);
    }

    
    @Override
    public void subscribeListener(Observer2<? super RatingChangeEvent> observer) {
        if (!DisposableHelper2.canSubscribe(observer)) {
            return;
        }
        Listener listener = new Listener(ratingBar, observer);
        // A RatingBar holds a single change listener, so this replaces whatever listener was set
        // before.
        ratingBar.setOnRatingBarChangeListener(listener);
        observer.onSubscribe(listener);
    }

    public static final class Listener extends AbstractDisposable
            implements RatingBar.OnRatingBarChangeListener {

        public final RatingBar ratingBar;
        public final Observer2<? super RatingChangeEvent> observer;

        public Listener(RatingBar ratingBar, Observer2<? super RatingChangeEvent> observer) {
            this.ratingBar = ratingBar;
            this.observer = observer;
        }

        @Override
        public void onDispose() {
            // Detaches from the bar so it stops delivering callbacks after dispose.
            ratingBar.setOnRatingBarChangeListener(null);
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Drops events that arrive after dispose but before the listener is removed.
            if (!isDisposed()) {
                observer.onNext(RatingChangeEvent.create(ratingBar, rating, fromUser));
            }
        }
    }
}

package cn.zenravio.zipfile.compress;

import android.widget.RatingBar;

/**
 * Emits the rating of a {@link RatingBar} whenever it changes.
 */
public final class RatingBarObservable extends Observable<Float> {
    public final RatingBar ratingBar;

    public RatingBarObservable(RatingBar ratingBar) {
        this.ratingBar = ratingBar;
    }

    @Override
    public Float currentRating(){
        float rating = ratingBar.getRating();
        return rating;
    }

    @Override
    public void subscribeActual(Observer2<? super Float> observer) {
        if (!ObserverChecks.isSubscribable(observer)) {
            return;
        }
        Listener listener = new Listener(ratingBar, observer);
        // A RatingBar holds one listener, so this replaces any earlier subscriber's listener.
        ratingBar.setOnRatingBarChangeListener(listener);
        // The listener is attached before onSubscribe, so disposing inside onSubscribe still
        // detaches it.
        observer.onSubscribe(listener);
    }

    public static final class Listener extends AbstractDisposable implements RatingBar.OnRatingBarChangeListener {
        public final RatingBar ratingBar;
        public final Observer2<? super Float> observer;

        public Listener(final RatingBar ratingBar, final Observer2<? super Float> observer) {
            this.ratingBar = ratingBar;
            this.observer = observer;
        }

        @Override
        public void onDispose() {
            ratingBar.setOnRatingBarChangeListener(null);
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Guards against callbacks that arrive after dispose.
            if (!isDisposed()) {
                observer.onNext(rating);
            }
        }
    }
}

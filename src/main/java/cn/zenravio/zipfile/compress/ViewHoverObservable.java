package cn.zenravio.zipfile.compress;

import android.view.MotionEvent;
import android.view.View;

public final class ViewHoverObservable extends Observable2<MotionEvent> {
    public final View view;
    public final Predicate2<? super MotionEvent> predicate;

    public ViewHoverObservable(View view, Predicate2<? super MotionEvent> predicate) {
        this.view = view;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer2<? super MotionEvent> observer) {
        // A subscriber rejected by the precondition check gets no onSubscribe call and no
        // listener.
        if (!ObserverPreconditions.verify(observer)) {
            return;
        }
        ViewHoverObservable.HoverListener listener = new ViewHoverObservable.HoverListener(this.view, this.predicate, observer);
        // onSubscribe runs before the listener is attached, so a subscriber that disposes at once
        // leaves the view without this listener.
        observer.onSubscribe(listener);
        this.view.setOnHoverListener(listener);
    }

    public static final class HoverListener extends AbstractDisposable implements View.OnHoverListener {
        public final View view;
        public final Predicate2<? super MotionEvent> predicate;
        public final Observer2<? super MotionEvent> observer;

        public HoverListener(View view, Predicate2<? super MotionEvent> predicate, Observer2<? super MotionEvent> observer) {
            this.view = view;
            this.predicate = predicate;
            this.observer = observer;
        }

        @Override
        public void onDispose() {
            this.view.setOnHoverListener(null);
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (!this.isDisposed()) {
                try {
                    if (this.predicate.test(event)) {
                        this.observer.onNext(event);
                        return true;
                    }
                } catch (Exception e) {
                    // A predicate or onNext failure ends the stream: the error is reported once
                    // and the listener is detached.
                    this.observer.onError(e);
                    this.dispose();
                }
            }
            return false;
        }
    }
}

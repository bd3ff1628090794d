/*
 * Turns hover events on one view into an RxJava stream. Each subscription installs a HoverListener
 * that forwards events passing the predicate to the observer and consumes them. Disposing the
 * subscription removes the view's hover listener. A view holds only one hover listener, so a newer
 * subscription replaces an older one's listener.
 */
package cn.zenravio.zipfile.compress;

import android.view.MotionEvent;
import android.view.View;
import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import com.jakewharton.rxbinding2.internal.Preconditions;

public final class ViewHoverObservable extends Observable<MotionEvent> {
    public final View view;
    public final Predicate<? super MotionEvent> predicate;

    public ViewHoverObservable(View view, Predicate<? super MotionEvent> predicate) {
        this.view = view;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer<? super MotionEvent> observer) {
        // Subscriptions off the main thread stop here without touching the view.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        ViewHoverObservable.HoverListener listener = new ViewHoverObservable.HoverListener(this.view, this.predicate, observer);
        // onSubscribe comes before the listener is set, so the observer holds the disposable
        // before any event can arrive.
        observer.onSubscribe(listener);
        this.view.setOnHoverListener(listener);
    }

    public static final class HoverListener extends MainThreadDisposable implements View.OnHoverListener {
        public final View view;
        public final Predicate<? super MotionEvent> predicate;
        public final Observer<? super MotionEvent> observer;

        public HoverListener(View view, Predicate<? super MotionEvent> predicate, Observer<? super MotionEvent> observer) {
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
                    this.observer.onError(e);
                    this.dispose();
                }
            }
            return false;
        }
    }
}

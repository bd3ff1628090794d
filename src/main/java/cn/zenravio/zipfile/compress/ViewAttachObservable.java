/*
 * Turns a view's window attach and detach callbacks into an Observable. Each subscription on the
 * main thread registers its own ViewAttachListener, which forwards callbacks to that observer
 * until disposed; disposing removes the listener from the view. Nothing is emitted at subscribe
 * time, only on later state changes.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import com.jakewharton.rxbinding2.view.ViewAttachEvent;
import com.jakewharton.rxbinding2.view.ViewAttachAttachedEvent;
import com.jakewharton.rxbinding2.view.ViewAttachDetachedEvent;
import com.jakewharton.rxbinding2.internal.Preconditions;

/**
 * Emits an event to the observer every time the view is attached to or
 * detached from a window.
 */
public final class ViewAttachObservable extends Observable<ViewAttachEvent> {
    public final View view;

    public ViewAttachObservable(View view) {
        this.view = view;
    }

    @Override
    public void subscribeActual(Observer<? super ViewAttachEvent> observer) {
        // A failed main-thread check returns before any listener is added.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        ViewAttachListener listener = new ViewAttachListener(view, observer);
        // onSubscribe runs before the listener is registered, so the observer holds its disposable
        // before any event can arrive.
        observer.onSubscribe(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    public static final class ViewAttachListener extends MainThreadDisposable implements View.OnAttachStateChangeListener {
        public final View view;
        public final Observer<? super ViewAttachEvent> observer;

        public ViewAttachListener(View view, Observer<? super ViewAttachEvent> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onDispose() {
            view.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // The isDisposed check covers the gap between dispose and listener removal, since
            // MainThreadDisposable may run onDispose later on the main thread.
            if (!isDisposed()) {
                observer.onNext(ViewAttachAttachedEvent.create(view));
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (!isDisposed()) {
                observer.onNext(ViewAttachDetachedEvent.create(view));
            }
        }
    }
}

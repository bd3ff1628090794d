package cn.zenravio.zipfile.compress;

import android.view.View;

/**
 * Emits an event to the observer every time the view is attached to or
 * detached from a window.
 */
public final class ViewAttachObservable extends Observable2<AttachStateEvent> {
    public final View view;

    public ViewAttachObservable(View view) {
        this.view = view;
    }

    @Override
    public void subscribeActual(Observer2<? super AttachStateEvent> observer) {
        // Subscribing off the main thread ends here without registering any listener.
        if (!MainThreadChecks.checkMainThread(observer)) {
            return;
        }
        ViewAttachListener listener = new ViewAttachListener(view, observer);
        // onSubscribe is called before the listener is registered, so the observer can dispose
        // before any event arrives.
        observer.onSubscribe(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    public static final class ViewAttachListener extends AbstractDisposable implements View.OnAttachStateChangeListener {
        public final View view;
        public final Observer2<? super AttachStateEvent> observer;

        public ViewAttachListener(View view, Observer2<? super AttachStateEvent> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onDispose() {
            // Disposing unregisters the listener, so no events are sent after disposal.
            view.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // This check drops callbacks that are already queued when disposal happens.
            if (!isDisposed()) {
                observer.onNext(AttachedEvent.create(view));
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (!isDisposed()) {
                observer.onNext(DetachedEvent.create(view));
            }
        }
    }
}

/*
 * Turns taps on a framework Toolbar's navigation button into an RxJava stream of one shared marker
 * object. A subscription on the main thread creates a Listener, hands it to the observer as its
 * Disposable and installs it as the toolbar's navigation click handler. Each click emits while the
 * Listener is undisposed, and disposing removes the handler again. Toolbar keeps one navigation
 * listener, so a newer subscription replaces an older one's handler.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;
import android.widget.Toolbar;

import androidx.annotation.RequiresApi;

import com.jakewharton.rxbinding2.internal.Notification;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import com.jakewharton.rxbinding2.internal.Preconditions;

@RequiresApi(21)
public final class ToolbarNavigationObservable extends Observable<Object> {
    public final Toolbar toolbar;

    public ToolbarNavigationObservable(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override public void subscribeActual(Observer<? super Object> observer) {
        // If the main-thread check fails, the subscription stops here and no click handler is set.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        Listener listener = new Listener(toolbar, observer);
        // onSubscribe comes before the handler is installed, so the observer holds the disposable
        // before any click can reach it.
        observer.onSubscribe(listener);
        toolbar.setNavigationOnClickListener(listener);
    }

    public static final class Listener extends MainThreadDisposable implements View.OnClickListener {
        public final Toolbar toolbar;
        public final Observer<? super Object> observer;

        public Listener(Toolbar toolbar, Observer<? super Object> observer) {
            this.toolbar = toolbar;
            this.observer = observer;
        }

        @Override public void onDispose() {
            // Clearing the handler on dispose stops the toolbar from keeping a reference to the
            // observer.
            toolbar.setNavigationOnClickListener(null);
        }

        @Override public void onClick(View v) {
            if (!isDisposed()) {
                observer.onNext(Notification.INSTANCE);
            }
        }
    }
}

/*
 * Emits the adapter position of each long press on one AdapterView while a Callable condition
 * answers true. Subscribing on the main thread sets a listener that also serves as the Disposable,
 * and disposing clears it from the view.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;
import android.widget.AdapterView;

import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import com.jakewharton.rxbinding2.internal.Preconditions;

public final class AdapterViewLongClickPositionObservable extends Observable<Integer> {
    public final Callable<Boolean> condition;
    public final AdapterView<?> adapterView;

    public AdapterViewLongClickPositionObservable(AdapterView<?> adapterView, Callable<Boolean> condition) {
        this.adapterView = adapterView;
        this.condition = condition;
    }

    @Override
    public void subscribeActual(Observer<? super Integer> observer) {
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        // The condition is not evaluated here; it runs again on every press, so its answer can
        // change during the subscription.
        PositionListener listener = new PositionListener(adapterView, observer, condition);
        observer.onSubscribe(listener);
        adapterView.setOnItemLongClickListener(listener);
    }

    public static final class PositionListener extends MainThreadDisposable implements AdapterView.OnItemLongClickListener {
        public final AdapterView<?> adapterView;
        public final Observer<? super Integer> observer;
        public final Callable<Boolean> condition;

        public PositionListener(AdapterView<?> adapterView, Observer<? super Integer> observer, Callable<Boolean> condition) {
            this.adapterView = adapterView;
            this.observer = observer;
            this.condition = condition;
        }

        @Override
        public void onDispose() {
            adapterView.setOnItemLongClickListener(null);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isDisposed()) {
                try {
                    // A true result emits the position and consumes the press, and false lets the
                    // press through; a null result unboxes to a NullPointerException, which the
                    // catch below turns into onError.
                    if (condition.call()) {
                        observer.onNext(position);
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception from the condition becomes the stream's error and removes the
                    // listener, so no later press is reported.
                    observer.onError(e);
                    dispose();
                }
            }
            return false;
        }
    }
}

/*
 * Turns long presses on one AdapterView into a stream of AdapterViewLongClickEvent values filtered
 * by a predicate. Subscribing on the main thread installs a listener that is also the
 * subscription's Disposable. Each press builds an event and tests it, then either emits it and
 * consumes the press or lets the press pass; disposing removes the listener again.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;
import android.widget.AdapterView;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import com.jakewharton.rxbinding2.internal.Preconditions;
import io.reactivex.functions.Predicate;

public final class AdapterViewLongClickEventObservable extends Observable<AdapterViewLongClickEvent> {
    public final Predicate<? super AdapterViewLongClickEvent> predicate;
    public final AdapterView<?> adapterView;

    public AdapterViewLongClickEventObservable(AdapterView<?> adapterView, Predicate<? super AdapterViewLongClickEvent> predicate) {
        this.adapterView = adapterView;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer<? super AdapterViewLongClickEvent> observer) {
        // When this returns false off the main thread, RxBinding's check has already sent the
        // observer an error.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        EventListener2 listener = new EventListener2(adapterView, observer, predicate);
        // The observer gets its Disposable before the listener goes live, so it can dispose before
        // any event arrives.
        observer.onSubscribe(listener);
        // AdapterView holds a single long-click listener, so this replaces any earlier one,
        // including another subscription's.
        adapterView.setOnItemLongClickListener(listener);
    }

    public static final class EventListener2 extends MainThreadDisposable implements AdapterView.OnItemLongClickListener {
        public final AdapterView<?> adapterView;
        public final Observer<? super AdapterViewLongClickEvent> observer;
        public final Predicate<? super AdapterViewLongClickEvent> predicate;

        public EventListener2(AdapterView<?> adapterView, Observer<? super AdapterViewLongClickEvent> observer, Predicate<? super AdapterViewLongClickEvent> predicate) {
            this.adapterView = adapterView;
            this.observer = observer;
            this.predicate = predicate;
        }

        @Override
        public void onDispose() {
            adapterView.setOnItemLongClickListener(null);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isDisposed()) {
                AdapterViewLongClickEvent event = AdapterViewLongClickEvent.create(parent, view, position, id);
                try {
                    // Returning true tells the AdapterView the press is consumed; a rejected event
                    // emits nothing and returns false.
                    if (predicate.test(event)) {
                        observer.onNext(event);
                        return true;
                    }
                } catch (Exception e) {
                    // A throwing predicate ends the stream with that error and detaches the
                    // listener, so later presses are not seen.
                    observer.onError(e);
                    dispose();
                }
            }
            return false;
        }
    }
}

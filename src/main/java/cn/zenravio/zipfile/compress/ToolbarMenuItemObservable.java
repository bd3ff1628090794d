/*
 * Turns menu item clicks on a Toolbar into an RxJava stream: each subscription installs a listener
 * that forwards clicked items to its observer, and disposing it removes the listener from the
 * toolbar.
 */
package cn.zenravio.zipfile.compress;

import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.annotation.RequiresApi;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import com.jakewharton.rxbinding2.internal.Preconditions;

@RequiresApi(21)
public final class ToolbarMenuItemObservable extends Observable<MenuItem> {
    public final Toolbar toolbar;

    public ToolbarMenuItemObservable(Toolbar toolbar) {

        this.toolbar = toolbar;

    }

    @Override
    public void subscribeActual(Observer<? super MenuItem> observer) {
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }

        // onSubscribe comes before the toolbar gets the listener, so the observer can dispose it
        // before any click arrives; a later subscription replaces this listener on the same
        // toolbar.
        MenuItemClickListener listener = new MenuItemClickListener(toolbar, observer);
        observer.onSubscribe(listener);
        toolbar.setOnMenuItemClickListener(listener);
    }

    public static final class MenuItemClickListener extends MainThreadDisposable
            implements Toolbar.OnMenuItemClickListener {
        public final Toolbar toolbar;
        public final Observer<? super MenuItem> observer;

        public MenuItemClickListener(Toolbar toolbar,
                              Observer<? super MenuItem> observer) {
            this.toolbar = toolbar;
            this.observer = observer;
        }

        @Override
        public void onDispose() {
            toolbar.setOnMenuItemClickListener(null);
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Once disposed, this returns false and leaves the click unhandled.
            if (!isDisposed()) {
                observer.onNext(menuItem);
                return true;
            }
            return false;
        }
    }
}

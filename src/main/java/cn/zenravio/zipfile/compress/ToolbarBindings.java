/*
 * Adapts a framework Toolbar to RxJava. itemClicks and navigationClicks return observables built
 * over the given view, and the title and subtitle methods return Consumers that write each
 * received value onto it. Every factory checks the view for null first, so a null view fails when
 * the binding is created rather than on first use. Each Consumer keeps a final reference to its
 * toolbar and calls the setter directly in accept, so values should arrive on the thread that owns
 * the view.
 */
package cn.zenravio.zipfile.compress;

import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import com.jakewharton.rxbinding2.internal.Preconditions;

/**
 * Toolbar绑定
 */
@RequiresApi(21)
public final class ToolbarBindings {


    /**
     * Throws, so this holder of static factories is never instantiated even though the constructor
     * is public.
     */
    public ToolbarBindings() {
        throw new AssertionError("No instances.");
    }

    /**
     * 页面item点击
     */
    @CheckResult
    @NonNull
    public static Observable<MenuItem> itemClicks(@NonNull Toolbar view) {
        Preconditions.checkNotNull(view, "view == null");
        // Returns the observable without subscribing; nothing listens to the toolbar until the
        // caller subscribes, which is why @CheckResult marks the result as needing use.
        return new ToolbarMenuItemObservable(view);
    }

    /**
     * 页面返回
     */
    @CheckResult
    @NonNull
    public static Observable<Object> navigationClicks(@NonNull Toolbar view) {
        Preconditions.checkNotNull(view, "view == null");
        // Like itemClicks, this only constructs the observable; the caller must subscribe to it.
        return new ToolbarNavigationObservable(view);
    }

    /**
     * 设置副标题文字
     */
    @CheckResult
    @NonNull
    public static Consumer<? super CharSequence> subtitleText(@NonNull final Toolbar view) {
        Preconditions.checkNotNull(view, "view == null");
        return new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence subtitle) {
                // Uses the CharSequence overload, so the text is shown as given.
                view.setSubtitle(subtitle);
            }
        };
    }

    /**
     * 设置副标题资源id
     */
    @CheckResult
    @NonNull
    public static Consumer<? super Integer> subtitleRes(@NonNull final Toolbar view) {
        Preconditions.checkNotNull(view, "view == null");
        return new Consumer<Integer>() {
            @Override
            public void accept(Integer resId) {
                // The Integer unboxes to the int overload, so the value is taken as a string
                // resource id, not as text.
                view.setSubtitle(resId);
            }
        };
    }

    /**
     * 设置标题资源id
     */
    @CheckResult
    @NonNull
    public static Consumer<? super Integer> titleRes(@NonNull final Toolbar view) {
        Preconditions.checkNotNull(view, "view == null");
        return new Consumer<Integer>() {
            @Override
            public void accept(Integer resId) {
                // The same resource-id overload, applied to the title.
                view.setTitle(resId);
            }
        };
    }


    /**
     * 设置标题文本
     */
    @CheckResult
    @NonNull
    public static Consumer<? super CharSequence> titleText(@NonNull final Toolbar view) {
        Preconditions.checkNotNull(view, "view == null");
        return new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence title) {
                view.setTitle(title);
            }
        };
    }

}

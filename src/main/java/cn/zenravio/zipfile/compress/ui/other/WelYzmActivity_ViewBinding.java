/*
 * Copies the layout's ad container view into the activity's adContainer field and clears it again
 * on unbind; the one-argument constructor searches the window's decor view.
 */
package cn.zenravio.zipfile.compress.ui.other;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenravio.zipfile.compress.R;

public class WelYzmActivity_ViewBinding implements Unbinder {
    public WelYzmActivity target;

    @UiThread
    public WelYzmActivity_ViewBinding(WelYzmActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WelYzmActivity_ViewBinding(WelYzmActivity target, View source) {
        this.target = target;
        // Fails with an exception naming the field if the view is missing or is not a FrameLayout.
        target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WelYzmActivity target = this.target;
        // A second unbind throws, because the first one drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adContainer = null;
    }
}

/*
 * Wires two views found in the given root, the navigation-bar left icon and the submit button, to
 * DelUserYzmActivity.onViewClicked through debouncing click listeners, and undoes that wiring in
 * unbind. The two-argument constructor finds the views and attaches the listeners, and the
 * one-argument constructor feeds it the window's decor view. unbind clears the listeners and
 * references and works once only, because a second call finds target null and throws.
 */
package cn.zenravio.zipfile.compress.ui.my.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenravio.zipfile.compress.R;

public class DelUserYzmActivity_ViewBinding implements Unbinder {
    public DelUserYzmActivity target;
    public View viewNavigationBarLeft;
    public View viewSubmit;

    @UiThread
    public DelUserYzmActivity_ViewBinding(DelUserYzmActivity delUserYzmActivity) {
        // Searching from the decor view means the layout must already be attached to the window,
        // or findRequiredView cannot locate the ids.
        this(delUserYzmActivity, delUserYzmActivity.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target marks a binding that was already cleared, so a second unbind fails loudly
        // instead of dereferencing the nulled view fields.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // The anonymous listeners capture the activity, so they are detached before the view
        // references are dropped.
        this.viewNavigationBarLeft.setOnClickListener(null);
        this.viewNavigationBarLeft = null;
        this.viewSubmit.setOnClickListener(null);
        this.viewSubmit = null;
    }

    @UiThread
    public DelUserYzmActivity_ViewBinding(final DelUserYzmActivity delUserYzmActivity, View view) {
        this.target = delUserYzmActivity;
        View findRequiredView = Utils.findRequiredView(view, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
        this.viewNavigationBarLeft = findRequiredView;
        // Both listeners forward the clicked view itself, so the one onViewClicked method receives
        // whichever of the two views was tapped.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                delUserYzmActivity.onViewClicked(view2);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.btn_submit, "method 'onViewClicked'");
        this.viewSubmit = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                delUserYzmActivity.onViewClicked(view2);
            }
        });
    }
}

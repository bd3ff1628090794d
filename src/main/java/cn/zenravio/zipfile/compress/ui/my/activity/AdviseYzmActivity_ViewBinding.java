/*
 * Connects AdviseYzmActivity's annotated fields and click handler to real views. The constructor
 * finds each view by id under a root view and assigns it to the target. It also wraps both
 * tappable views in Butter Knife's debouncing listener, which forwards to onViewClicked. unbind
 * reverses this, clearing the target's fields and detaching the listeners.
 */
package cn.zenravio.zipfile.compress.ui.my.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenravio.zipfile.compress.R;

public class AdviseYzmActivity_ViewBinding implements Unbinder {
  public AdviseYzmActivity target;

  public View ivNavigationBarLeftView;

  public View btnSubmitView;

  @UiThread
  public AdviseYzmActivity_ViewBinding(AdviseYzmActivity target) {
    // With no source view given, the window's decor view is the search root, so the activity's
    // layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdviseYzmActivity_ViewBinding(final AdviseYzmActivity target, View source) {
    this.target = target;

    // Each findRequired call throws if the id is missing, and the typed form also throws if the
    // view has another class, so layout changes must keep these ids and types.
    target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_center, "field 'tvNavigationBarCenter'", TextView.class);
    target.edDetail = Utils.findRequiredViewAsType(source, R.id.ed_detail, "field 'edDetail'", EditText.class);
    target.edRelation = Utils.findRequiredViewAsType(source, R.id.ed_relation, "field 'edRelation'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_navigation_bar_left, "method 'onViewClicked'");
    // The view is kept in a field so unbind can detach its listener later.
    ivNavigationBarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdviseYzmActivity target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNavigationBarCenter = null;
    target.edDetail = null;
    target.edRelation = null;

    // The listeners are removed before the references are dropped, because each listener holds the
    // target activity.
    ivNavigationBarLeftView.setOnClickListener(null);
    ivNavigationBarLeftView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}

/*
 * On construction, fills fifteen view fields of the activity and gives eleven ids a debounced
 * listener that calls onViewClicked. unbind, allowed once, removes those listeners and drops the
 * target.
 */
package cn.zenravio.zipfile.compress.ui.my.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenravio.zipfile.compress.R;

/**
 * Butter Knife view binder for AppSetYzmActivity: its @BindView fields, and its @OnClick ids (the
 * two raw ids are pinned in values/public.xml) wired to onViewClicked.
 */
public class AppSetYzmActivity_ViewBinding implements Unbinder {
    /**
     * Seven of these ids (ll_item_appeal, ll_item_unsubscribe, ll_item_refound, ll_item_personal,
     * btn_logout, tv_icp and tv_upload_log) are also bound to fields below, so the field and the
     * click handler refer to the same view.
     */
    private static final int[] CLICK_IDS = {R.id.ll_item_clear, R.id.iv_nav_back, R.id.ll_item_unsubscribe,
            R.id.ll_recall, R.id.ll_item_appeal, R.id.tv_upload_log, R.id.ll_item_refound, R.id.btn_logout,
            R.id.ll_item_personal, R.id.ll_item_privacy_policy, R.id.tv_icp};

    public AppSetYzmActivity target;
    /**
     * Holds the views at the same indexes as CLICK_IDS, so unbind can clear each listener it set.
     */
    public View[] clickViews = new View[CLICK_IDS.length];

    @UiThread
    public AppSetYzmActivity_ViewBinding(AppSetYzmActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppSetYzmActivity_ViewBinding(final AppSetYzmActivity target, View source) {
        this.target = target;
        target.swPersonal = Utils.findRequiredViewAsType(source, R.id.sw_personal, "field 'swPersonal'", Switch.class);
        target.llItemAppeal = Utils.findRequiredViewAsType(source, R.id.ll_item_appeal, "field 'llItemAppeal'", LinearLayout.class);
        target.llItemRefound = Utils.findRequiredViewAsType(source, R.id.ll_item_refound, "field 'llItemRefound'", LinearLayout.class);
        target.llItemPersinal = Utils.findRequiredViewAsType(source, R.id.ll_item_personal, "field 'llItemPersinal'", LinearLayout.class);
        target.llItemUnsubscribe = Utils.findRequiredViewAsType(source, R.id.ll_item_unsubscribe, "field 'llItemUnsubscribe'", LinearLayout.class);
        // The three line views are bound as plain View with no type check, unlike the typed fields
        // around them.
        target.lineAppeal = Utils.findRequiredView(source, R.id.line_appeal, "field 'lineAppeal'");
        target.lineRefound = Utils.findRequiredView(source, R.id.line_refound, "field 'lineRefound'");
        target.linePersonal = Utils.findRequiredView(source, R.id.line_personal, "field 'linePersonal'");
        target.tvItemAppeal = Utils.findRequiredViewAsType(source, R.id.tv_item_appeal, "field 'tvItemAppeal'", TextView.class);
        target.tvItemRefound = Utils.findRequiredViewAsType(source, R.id.tv_item_refound, "field 'tvItemRefound'", TextView.class);
        target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", Button.class);
        target.rl_nav = Utils.findRequiredViewAsType(source, R.id.rl_nav, "field 'rl_nav'", RelativeLayout.class);
        // The id tv_navigation_bar_title fills the field named tvNavigationBarCenter; the field
        // name and the id name differ.
        target.tvNavigationBarCenter = Utils.findRequiredViewAsType(source, R.id.tv_navigation_bar_title, "field 'tvNavigationBarCenter'", TextView.class);
        target.tv_icp = Utils.findRequiredViewAsType(source, R.id.tv_icp, "field 'tv_icp'", TextView.class);
        target.tv_upload_log = Utils.findRequiredViewAsType(source, R.id.tv_upload_log, "field 'tv_upload_log'", TextView.class);
        for (int i = 0; i < CLICK_IDS.length; i++) {
            // An id absent from the layout throws here, after the fields are set, and the views
            // handled earlier in the loop keep their listeners.
            View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
            clickViews[i] = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        // Detaching each listener removes that view's path back to the activity through the
        // anonymous listener; the activity's own view fields keep their values.
        for (int i = 0; i < clickViews.length; i++) {
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
    }
}

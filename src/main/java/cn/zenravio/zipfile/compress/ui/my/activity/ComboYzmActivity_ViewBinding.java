/*
 * Binding happens in the two-argument constructor. First it looks up each field's view by id under
 * the given root and casts it to the field's type. Then it gives every id in CLICK_IDS a
 * debouncing listener that calls target.onViewClicked, and keeps that view in clickViews at the
 * same index. unbind clears target, and for each kept view it removes the listener and drops the
 * reference. The target's own view fields stay as they are, and a second unbind throws.
 */
package cn.zenravio.zipfile.compress.ui.my.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenravio.zipfile.compress.R;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * Butter Knife view binder for ComboYzmActivity: its @BindView fields, and its @OnClick ids wired
 * to onViewClicked.
 */
public class ComboYzmActivity_ViewBinding implements Unbinder {
    /**
     * Four of these ids (iv_navigation_bar_left, tv_pay_protocol, ll_container_pay,
     * rl_container_userinfo) are also bound to fields below, so those views get both a field and a
     * click listener.
     */
    private static final int[] CLICK_IDS = {R.id.iv_navigation_bar_left, R.id.tv_privacy_policy, R.id.tv_vip_agreement, R.id.tv_agreement,
            R.id.tv_pay_protocol, R.id.ll_container_pay, R.id.rl_container_userinfo};

    /**
     * Set by the constructor and cleared by unbind, which treats null as "already unbound".
     */
    public ComboYzmActivity target;
    /**
     * Sized from CLICK_IDS so each click id has a slot; the constructor fills slot i with the view
     * for CLICK_IDS[i] and unbind empties it.
     */
    public View[] clickViews = new View[CLICK_IDS.length];

    @UiThread
    public ComboYzmActivity_ViewBinding(ComboYzmActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set, or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ComboYzmActivity_ViewBinding(final ComboYzmActivity target, View source) {
        this.target = target;
        // Each findRequiredViewAsType throws if the id has no view under source or the view is not
        // of the given class; the quoted text only names the field in that error.
        target.rvCombo = Utils.findRequiredViewAsType(source, R.id.rv_combo, "field 'rvCombo'", RecyclerView.class);
        target.rvPrivilege = Utils.findRequiredViewAsType(source, R.id.rv_privilege, "field 'rvPrivilege'", RecyclerView.class);
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", QMUIRadiusImageView.class);
        target.tvNilkname = Utils.findRequiredViewAsType(source, R.id.tv_nilkname, "field 'tvNilkname'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvBtnSubmit = Utils.findRequiredViewAsType(source, R.id.tv_btn_submit, "field 'tvBtnSubmit'", TextView.class);
        target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
        target.tvSubmitPrice = Utils.findRequiredViewAsType(source, R.id.tv_submit_price, "field 'tvSubmitPrice'", TextView.class);
        // The lookup goes by the layout id cb_agrreement, spelled as it is, not by the field name
        // ckAgree.
        target.ckAgree = Utils.findRequiredViewAsType(source, R.id.cb_agrreement, "field 'ckAgree'", CheckBox.class);
        target.ll_service = Utils.findRequiredViewAsType(source, R.id.ll_service, "field 'll_service'", LinearLayout.class);
        target.ll_combo = Utils.findRequiredViewAsType(source, R.id.ll_combo, "field 'll_combo'", LinearLayout.class);
        target.tvPrivilegeTag = Utils.findRequiredViewAsType(source, R.id.tv_privilege_tag, "field 'tvPrivilegeTag'", TextView.class);
        target.tvPayProtocol = Utils.findRequiredViewAsType(source, R.id.tv_pay_protocol, "field 'tvPayProtocol'", TextView.class);
        target.llPayProtocol = Utils.findRequiredViewAsType(source, R.id.ll_pay_protocol, "field 'llPayProtocol'", LinearLayout.class);
        target.tvBuyHitTitle = Utils.findRequiredViewAsType(source, R.id.tv_but_hit_title, "field 'tvBuyHitTitle'", TextView.class);
        target.tvBugHitDes = Utils.findRequiredViewAsType(source, R.id.tv_but_hit_des, "field 'tvBugHitDes'", TextView.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
        target.ll_agreement = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'll_agreement'", LinearLayout.class);
        target.rlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_topBar, "field 'rlTopBar'", RelativeLayout.class);
        target.ivNavigationBarLeft = Utils.findRequiredViewAsType(source, R.id.iv_navigation_bar_left, "field 'ivNavigationBarLeft'", ImageView.class);
        target.ivNavigationBarRight = Utils.findRequiredViewAsType(source, R.id.iv_navigation_bar_right, "field 'ivNavigationBarRight'", ImageView.class);
        target.rlContainerUserinfo = Utils.findRequiredViewAsType(source, R.id.rl_container_userinfo, "field 'rlContainerUserinfo'", RelativeLayout.class);
        target.tvPrivilegeTitle = Utils.findRequiredViewAsType(source, R.id.tv_privilege_title, "field 'tvPrivilegeTitle'", TextView.class);
        // The cast class must match the layout's real view class; here a field named with ll is
        // bound as a RelativeLayout.
        target.llContainerPay = Utils.findRequiredViewAsType(source, R.id.ll_container_pay, "field 'llContainerPay'", RelativeLayout.class);
        target.rv_hit = Utils.findRequiredViewAsType(source, R.id.rv_hit, "field 'rv_hit'", RecyclerView.class);
        target.ll_qa = Utils.findRequiredViewAsType(source, R.id.ll_qa, "field 'll_qa'", LinearLayout.class);
        target.rv_qa = Utils.findRequiredViewAsType(source, R.id.rv_qa, "field 'rv_qa'", RecyclerView.class);
        target.tv_qa = Utils.findRequiredViewAsType(source, R.id.tv_qa, "field 'tv_qa'", TextView.class);
        // Walks CLICK_IDS in order so that clickViews[i] holds the view for CLICK_IDS[i], which
        // unbind relies on when it clears them.
        for (int i = 0; i < CLICK_IDS.length; i++) {
            // Ids already bound to fields are looked up again here and return the same View
            // objects.
            View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
            clickViews[i] = view;
            // DebouncingOnClickListener ignores further clicks on any debounced view until the
            // main thread runs the re-enable post queued by the first click, so a fast double tap
            // reaches onViewClicked once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // The tapped view is passed on so onViewClicked can tell the seven ids apart.
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        // Since target is nulled just below, a repeated unbind fails loudly instead of touching
        // views that were already released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        // Expects every slot to have been filled by the constructor; each listener is removed
        // before the reference is dropped.
        for (int i = 0; i < clickViews.length; i++) {
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
    }
}

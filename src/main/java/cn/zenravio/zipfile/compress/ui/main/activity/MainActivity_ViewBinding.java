/*
 * Binds MainActivity's view fields to views found under a root view, and sends clicks on seven of
 * those views to the activity's single onViewClicked handler. Both constructors end in the
 * two-argument one, which looks up each view by resource id and fails fast if an id is missing or
 * the view has the wrong type. The binding keeps its own references to the clickable views, so
 * unbind can detach their listeners. unbind nulls the activity's fields and may run only once for
 * a given binding.
 */
package cn.zenravio.zipfile.compress.ui.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenravio.zipfile.compress.R;

public class MainActivity_ViewBinding implements Unbinder {

    /**
     * Holds the activity until unbind runs; a null value here is what marks this binding as
     * already cleared.
     */
    public MainActivity target;

    /**
     * The clickable views are kept here, apart from the activity's fields, so unbind can still
     * reach them to remove listeners after those fields are nulled.
     */
    public View llTabHomeView;
    public View llTabHome1View;
    public View llTabUnzipView;
    public View llTabZipView;
    public View llTabMyView;
    public View fvVipXfView;
    public View ivDisView;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target) {
        // The decor view is the window's root, so lookups cover the whole content; the activity's
        // layout must already be set, or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, final View source) {
        this.target = target;

        // A required lookup throws if the id is absent under source or the view is not of the
        // given class; the quoted text only names the field in that error.
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        target.ivTabHome = Utils.findRequiredViewAsType(source, R.id.iv_tab_home, "field 'ivTabHome'", ImageView.class);
        target.tvTabHome = Utils.findRequiredViewAsType(source, R.id.tv_tab_home, "field 'tvTabHome'", TextView.class);
        // The view is fetched untyped and then cast, because the same view also needs a click
        // listener; a failed cast reports the field name given in the next line.
        llTabHomeView = Utils.findRequiredView(source, R.id.ll_tab_home, "field 'llTabHome' and method 'onViewClicked'");
        target.llTabHome = Utils.castView(llTabHomeView, R.id.ll_tab_home, "field 'llTabHome'", LinearLayout.class);
        // Every listener here forwards to the same onViewClicked, so that method must branch on
        // the clicked view's id. The debouncing listener drops a click that comes before the
        // previous one has been handled.
        llTabHomeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        llTabHome1View = Utils.findRequiredView(source, R.id.ll_tab_home1, "field 'llTabHome1' and method 'onViewClicked'");
        target.llTabHome1 = Utils.castView(llTabHome1View, R.id.ll_tab_home1, "field 'llTabHome1'", LinearLayout.class);
        llTabHome1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivTabUnzip = Utils.findRequiredViewAsType(source, R.id.iv_tab_unzip, "field 'ivTabUnzip'", ImageView.class);
        target.tvTabUnzip = Utils.findRequiredViewAsType(source, R.id.tv_tab_unzip, "field 'tvTabUnzip'", TextView.class);
        llTabUnzipView = Utils.findRequiredView(source, R.id.ll_tab_unzip, "field 'llTabUnzip' and method 'onViewClicked'");
        target.llTabUnzip = Utils.castView(llTabUnzipView, R.id.ll_tab_unzip, "field 'llTabUnzip'", LinearLayout.class);
        llTabUnzipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivTabZip = Utils.findRequiredViewAsType(source, R.id.iv_tab_zip, "field 'ivTabZip'", ImageView.class);
        target.tvTabZip = Utils.findRequiredViewAsType(source, R.id.tv_tab_zip, "field 'tvTabZip'", TextView.class);
        llTabZipView = Utils.findRequiredView(source, R.id.ll_tab_zip, "field 'llTabZip' and method 'onViewClicked'");
        target.llTabZip = Utils.castView(llTabZipView, R.id.ll_tab_zip, "field 'llTabZip'", LinearLayout.class);
        llTabZipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivTabMy = Utils.findRequiredViewAsType(source, R.id.iv_tab_my, "field 'ivTabMy'", ImageView.class);
        target.tvTabMy = Utils.findRequiredViewAsType(source, R.id.tv_tab_my, "field 'tvTabMy'", TextView.class);
        llTabMyView = Utils.findRequiredView(source, R.id.ll_tab_my, "field 'llTabMy' and method 'onViewClicked'");
        target.llTabMy = Utils.castView(llTabMyView, R.id.ll_tab_my, "field 'llTabMy'", LinearLayout.class);
        llTabMyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llContainerTab = Utils.findRequiredViewAsType(source, R.id.ll_container_tab, "field 'llContainerTab'", LinearLayout.class);
        target.llContainerBottom = Utils.findRequiredViewAsType(source, R.id.ll_container_bottom, "field 'llContainerBottom'", LinearLayout.class);
        // This field and the two after it use underscore names on the activity, so the field names
        // differ in style from their holder names here.
        fvVipXfView = Utils.findRequiredView(source, R.id.fv_vip_xf, "field 'fv_vip_xf' and method 'onViewClicked'");
        target.fv_vip_xf = Utils.castView(fvVipXfView, R.id.fv_vip_xf, "field 'fv_vip_xf'", FrameLayout.class);
        fvVipXfView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.iv_guide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'iv_guide'", ImageView.class);
        // This view gets only a listener and no activity field, which is why unbind has no target
        // field to null for it.
        ivDisView = Utils.findRequiredView(source, R.id.iv_dis, "method 'onViewClicked'");
        ivDisView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second call, or a call after the target was cleared, throws here rather than failing
        // later on the null references below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared before the rest of the work, so any unbind call after this one
        // takes the exception path.
        this.target = null;

        target.flContainer = null;
        target.ivTabHome = null;
        target.tvTabHome = null;
        target.llTabHome = null;
        target.llTabHome1 = null;
        target.ivTabUnzip = null;
        target.tvTabUnzip = null;
        target.llTabUnzip = null;
        target.ivTabZip = null;
        target.tvTabZip = null;
        target.llTabZip = null;
        target.ivTabMy = null;
        target.tvTabMy = null;
        target.llTabMy = null;
        target.llContainerTab = null;
        target.llContainerBottom = null;
        target.fv_vip_xf = null;
        target.tv_time = null;
        target.iv_guide = null;

        // Setting each listener to null releases the anonymous listener, which holds the activity,
        // so the view no longer keeps the activity reachable.
        llTabHomeView.setOnClickListener(null);
        llTabHomeView = null;
        llTabHome1View.setOnClickListener(null);
        llTabHome1View = null;
        llTabUnzipView.setOnClickListener(null);
        llTabUnzipView = null;
        llTabZipView.setOnClickListener(null);
        llTabZipView = null;
        llTabMyView.setOnClickListener(null);
        llTabMyView = null;
        fvVipXfView.setOnClickListener(null);
        fvVipXfView = null;
        ivDisView.setOnClickListener(null);
        ivDisView = null;
    }
}

/*
 * Holds the settings and the lazily built view for a pull-to-refresh "loading more" footer tied to
 * a BGARefreshLayout, while subclasses supply the refresh view and react to the pull, refresh and
 * scroll callbacks. The constructor fills in defaults: pull scale 1.8, spring scale 0.4, 500 ms
 * duration, and -1 as the "unset" marker for every resource id. getFooterView inflates the footer
 * once, applies the background and text settings, and caches the spinner's AnimationDrawable.
 * startAnimation and stopAnimation drive that drawable, so they do nothing until getFooterView has
 * run. Background and text setters only take effect if called before that first inflation.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import cn.zenravio.zipfile.compress.R;

public abstract class BaseRefreshFooter {
    /**
     * Null until setRefreshLayout is called; scrollRefreshLayout dereferences it without a check.
     */
    public BGARefreshLayout refreshLayout;
    public float pullDownScale;

    /**
     * 下拉刷新控件paddingTop的弹簧距离与下拉刷新控件高度的比值，不能小于0
     */
    public float springDistanceScale;
    /**
     * 是否启用加载更多视图
     */
    public boolean loadingEnabled;
    /**
     * 正在加载时的提示文案
     */
    public String loadingText;

    /**
     * Only read by getHeaderHeight, where null gives a height of 0; nothing in this class assigns
     * it.
     */
    public View headerView;
    public View footerView;
    /**
     * Set by getFooterView on first inflation and stays null while loading is disabled.
     */
    public ImageView chrysanthemumImageView;
    /**
     * Taken from the spinner ImageView during inflation; while it is null, startAnimation and
     * stopAnimation skip their calls.
     */
    public AnimationDrawable animationDrawable;
    public TextView statusTextView;

    public Context context;

    /**
     * 背景颜色值
     */
    public int backgroundColorRes;
    /**
     * 背景图片资源
     */
    public int backgroundDrawableRes;

    /**
     * Starts at -1 as "unset"; this class only stores it.
     */
    public int indicatorColorRes;

    public int indicatorDrawableRes;

    /**
     * 动画时长
     */
    public int animatorDuration;

    public abstract void onPullDown();

    public abstract void onRefreshBegin();

    public abstract void onPullUp();

    public abstract void onReset();

    public abstract void onRefreshEnd();

    public abstract void onScrolling(float moveFraction, int financialPeriod);

    public static final float DEFAULT_PULL_DISTANCE_SCALE = 1.8f;
    public static final float DEFAULT_SPRING_DISTANCE_SCALE = 0.4f;
    /**
     * The loadingEnabled argument overrides the earlier assignment, so the caller decides whether
     * a footer is ever built.
     */
    public BaseRefreshFooter(Context context, boolean loadingEnabled) {
        pullDownScale = DEFAULT_PULL_DISTANCE_SCALE;
        springDistanceScale = DEFAULT_SPRING_DISTANCE_SCALE;
        loadingText = "加载中...";
        this.loadingEnabled = true;
        backgroundColorRes = -1;
        backgroundDrawableRes = -1;
        indicatorColorRes = -1;
        indicatorDrawableRes = -1;
        animatorDuration = 500;
        this.context = context;
        this.loadingEnabled = loadingEnabled;
    }

    public void startAnimation() {
        if (loadingEnabled && animationDrawable != null) {
            animationDrawable.start();
        }
    }


    /**
     * 获取下拉刷新控件视图
     */
    public abstract View getRefreshView();

    public boolean isAutoLoadMore() {
        return false;
    }

    /**
     * Returns null when loading is disabled; otherwise inflates once and returns the same cached
     * view on later calls.
     */
    public View getFooterView() {
        if (!loadingEnabled) {
            return null;
        }
        if (footerView == null) {
            footerView = View.inflate(context, R.layout.view_normal_refresh_footer, null);
            // Transparent first, then the colour, then the drawable, so when both ids are set the
            // drawable's setBackgroundResource wins.
            footerView.setBackgroundColor(Color.TRANSPARENT);
            if (backgroundColorRes != -1) {
                footerView.setBackgroundResource(backgroundColorRes);
            }
            if (backgroundDrawableRes != -1) {
                footerView.setBackgroundResource(backgroundDrawableRes);
            }
            statusTextView = footerView.findViewById(R.id.tv_normal_refresh_footer_status);
            chrysanthemumImageView = footerView.findViewById(R.id.iv_normal_refresh_footer_chrysanthemum);
            // The cast requires the layout's ImageView to carry an AnimationDrawable, otherwise a
            // ClassCastException is thrown here.
            animationDrawable = (AnimationDrawable) chrysanthemumImageView.getDrawable();
            // The text is copied only at inflation; a later setLoadingText does not change an
            // existing footer.
            statusTextView.setText(loadingText);
        }
        return footerView;
    }

    public float getPullDownScale() {
        return pullDownScale;
    }

    public int getHeaderHeight() {
        if (headerView != null) {
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so the result is the header's
            // natural wrap-content height.
            headerView.measure(0, 0);
            return headerView.getMeasuredHeight();
        }
        return 0;
    }

    public float getSpringDistanceScale() {
        return springDistanceScale;
    }


    public int getAnimatorDuration() {
        return animatorDuration;
    }

    public void stopAnimation() {
        if (loadingEnabled && animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * 设置背景颜色值
     */
    public void setBackgroundColorRes(@ColorRes int res) {
        backgroundColorRes = res;
    }

    /**
     * 设置加载中的文本
     */
    public void setLoadingText(String str) {
        loadingText = str;
    }

    /**
     * 设置背景图片
     */
    public void setBackgroundDrawableRes(@DrawableRes int res) {
        backgroundDrawableRes = res;
    }

    /**
     * 设置下拉距离缩放
     */
    public void setPullDownScale(float scale) {
        pullDownScale = scale;
    }

    /**
     * 设置动画时长
     */
    public void setAnimatorDuration(int duration) {
        animatorDuration = duration;
    }

    /**
     * 设置指示器颜色
     */
    public void setIndicatorColorRes(@ColorRes int res) {
        indicatorColorRes = res;
    }

    public void setRefreshLayout(BGARefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * 设置指示器图标
     */
    public void setIndicatorDrawableRes(@DrawableRes int res) {
        indicatorDrawableRes = res;
    }

    /**
     * 设置弹簧距离缩放
     */
    public void setSpringDistanceScale(float scale) {
        // Negative ratios are rejected with a RuntimeException; zero is accepted.
        if (scale < 0) {
            throw new RuntimeException("下拉刷新控件paddingTop的弹簧距离与下拉刷新控件高度的比值springDistanceScale不能小于0");
        }
        springDistanceScale = scale;
    }

    public void scrollRefreshLayout(int costTime) {
        // Delegates to the attached layout, so setRefreshLayout must have been called first.
        refreshLayout.scrollRefreshLayout(costTime);
    }
}

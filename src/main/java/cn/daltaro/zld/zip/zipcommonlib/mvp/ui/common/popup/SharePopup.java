/*
 * Shows a row of share targets and a cancel label, animated in and out with animators from
 * AnimHelper applied to the inflated content. After the base class inflates popup_share, the
 * constructor finds each target and binds its handler. For four of the targets the handler first
 * checks that a required app package is installed; if it is not, the handler shows a toast and
 * does not call the listener. Only cancel dismisses the popup, so it stays open after a share
 * callback unless the listener closes it.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.AnimHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public class SharePopup extends BasePopupWindow {
    public LinearLayout llWechat;
    public LinearLayout llCircle;
    public LinearLayout llQq;
    public LinearLayout llZoom;
    public LinearLayout llMore;

    public TextView tvCancel;
    public OnShareClickListener shareListener;
    public View contentView;

    public interface OnShareClickListener {
        void onZoom();
        void onQq();
        void onWechat();
        void onCircle();
        void onMore();
    }

    public SharePopup(Context context) {
        super(context);
        // contentView is assigned by onCreateContentView() during super(context), so these lookups
        // happen after inflation.
        llWechat = contentView.findViewById(R.id.ll_wetchat);
        llCircle = contentView.findViewById(R.id.ll_circle);
        llQq = contentView.findViewById(R.id.ll_qq);
        llZoom = contentView.findViewById(R.id.ll_zoom);
        llMore = contentView.findViewById(R.id.ll_more);

        tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                SharePopup.this.dismiss();
            }
        });

        llWechat.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // This target and the next one check the same single package. When it is missing,
                // the toast text is loaded through the content view's context and the handler
                // returns before reaching the listener.
                if (!AppUtils.isAppInstalled(context,"com.tencent.mm")){
                    ToastUtils.showToast(contentView.getContext().getString(R.string.uninstal_wechat));
                    return;
                }
                if (shareListener != null) {
                    shareListener.onWechat();
                }
            }
        });

        llCircle.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (!AppUtils.isAppInstalled(context,"com.tencent.mm")){
                    ToastUtils.showToast(contentView.getContext().getString(R.string.uninstal_wechat));
                    return;
                }
                if (shareListener != null) {
                    shareListener.onCircle();
                }
            }
        });

        llQq.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // The check passes if either of the two packages is installed; it shows the toast
                // only when both are missing. The zoom target below uses the same check.
                if (!AppUtils.isAppInstalled(context,"com.tencent.mobileqq")&&!AppUtils.isAppInstalled(context,"com.tencent.tim")){
                    ToastUtils.showToast(contentView.getContext().getString(R.string.uninstall_qq));
                    return;
                }
                if (shareListener != null) {
                    shareListener.onQq();
                }
            }
        });

        llZoom.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (!AppUtils.isAppInstalled(context,"com.tencent.mobileqq")&&!AppUtils.isAppInstalled(context,"com.tencent.tim")){
                    ToastUtils.showToast(contentView.getContext().getString(R.string.uninstall_qq));
                    return;
                }
                if (shareListener != null) {
                    shareListener.onZoom();
                }
            }
        });

        // This target has no install check, so it always reaches the listener when one is set.
        llMore.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (shareListener != null) {
                    shareListener.onMore();
                }
            }
        });
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.shareListener = listener;
    }

    /**
     * 设置是否显示“更多”按钮
     */
    public void setMoreVisible(boolean visible) {
        // Hiding uses GONE rather than INVISIBLE, so the row gives up its space in the layout.
        if (visible) {
            llMore.setVisibility(View.VISIBLE);
        } else {
            llMore.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_share);
        return contentView;
    }

    @Override
    public Animator onCreateDismissAnimator() {
        // The animators target contentView, which is set once onCreateContentView has run.
        return AnimHelper.createExitAnimator(contentView);
    }

    @Override
    public Animator onCreateShowAnimator() {
        return AnimHelper.createEnterAnimator(contentView);
    }
}

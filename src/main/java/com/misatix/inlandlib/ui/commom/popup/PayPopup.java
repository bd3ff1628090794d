/*
 * Offers up to six payment methods in a popup and passes the one chosen to a PayListener. The
 * constructor reads the Boolean[] flags into six fields. It then gives each method row a click
 * handler that dismisses the popup, checks for the needed app where that row does so, and calls
 * the matching PayListener method. Rows whose flag is false are hidden. showPopupWindow reads the
 * same flags again: when exactly one is set it skips the popup and pays directly, or shows a toast
 * and tells NoAppListener; otherwise it shows the popup. Listeners are set after construction and
 * are read only at click or show time.
 */
package com.misatix.inlandlib.ui.commom.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenravio.zipfile.compress.AppUtils;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.AnimHelper;
import cn.zenravio.zipfile.compress.R;

import razerdp.basepopup.BasePopupWindow;

public class PayPopup extends BasePopupWindow {
    public View popupView;
    public PayListener payListener;
    public NoAppListener noAppListener;
    public Context context;
    /**
     * The six flags are public and can change after construction. showPopupWindow reads them again
     * on every call, but row visibility is fixed once in the constructor, so a later change
     * affects direct payment and not which rows are shown.
     */
    public boolean isWeichat = false;
    public boolean isWeichatH5 = false;
    public boolean isAli = false;
    public boolean isAliH5 = false;
    public boolean isWeichatMini = false;
    public boolean isAliScan = false;
    /**
     * Recommendation badge containers and their TextViews, one pair per method. updateRecommend
     * keeps at most one pair visible.
     */
    public LinearLayout llContainerRecommendAli, llContainerRecommendWetchat, llContainerRecommendAliH5, llContainerRecommendWetchatH5, llContainerRecommendAliScan, llContainerRecommendWetchatMini;
    public TextView tvRecommendAli, tvRecommendWetchat, tvRecommendAliH5, tvRecommendWetchatH5, tvRecommendAliScan, tvRecommendWetchatMini;

    /**
     * isShow is read by index: 0 isWeichat, 1 isWeichatH5, 2 isAli, 3 isAliH5, 4 isWeichatMini, 5
     * isAliScan.
     */
    public PayPopup(Context context, Boolean[] isShow) {
        super(context);
        this.context = context;
        LinearLayout llContainerWetchat = (LinearLayout) findViewById(R.id.ll_wetchat);
        LinearLayout llContainerWetchatH5 = (LinearLayout) findViewById(R.id.ll_wetchat_h5);
        LinearLayout llContainerAli = (LinearLayout) findViewById(R.id.ll_ali);
        LinearLayout llContainerAliH5 = (LinearLayout) findViewById(R.id.ll_ali_h5);
        LinearLayout llContainerAliScan = (LinearLayout) findViewById(R.id.ll_ali_scan);
        LinearLayout llContainerWetchatMini = (LinearLayout) findViewById(R.id.ll_wetchat_mini);
        llContainerRecommendAli = (LinearLayout) findViewById(R.id.ll_container_recommend_ali);
        tvRecommendAli = (TextView) findViewById(R.id.tv_recommend_ali);
        llContainerRecommendAliH5 = (LinearLayout) findViewById(R.id.ll_container_recommend_ali_h5);
        tvRecommendAliH5 = (TextView) findViewById(R.id.tv_recommend_ali_h5);
        llContainerRecommendWetchat = (LinearLayout) findViewById(R.id.ll_container_recommend_wetchat);
        tvRecommendWetchat = (TextView) findViewById(R.id.tv_recommend_wetchat);
        llContainerRecommendWetchatH5 = (LinearLayout) findViewById(R.id.ll_container_recommend_wetchat_h5);
        tvRecommendWetchatH5 = (TextView) findViewById(R.id.tv_recommend_wetchat_h5);
        llContainerRecommendAliScan = (LinearLayout) findViewById(R.id.ll_container_recommend_ali_scan);
        tvRecommendAliScan = (TextView) findViewById(R.id.tv_recommend_ali_scan);
        llContainerRecommendWetchatMini = (LinearLayout) findViewById(R.id.ll_container_recommend_wetchat_mini);
        tvRecommendWetchatMini = (TextView) findViewById(R.id.tv_recommend_wetchat_mini);

        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        // Entries 0 to 3 are unboxed, so they must be non-null. An array of length 4 or 5 leaves
        // the missing trailing flags false; for example {true,false,true,false} enables only
        // isWeichat and isAli. A null or shorter array takes the default in the else branch.
        if(isShow!=null && isShow.length >= 4){
            isWeichat = isShow[0];
            isWeichatH5 = isShow[1];
            isAli = isShow[2];
            isAliH5 = isShow[3];
            isWeichatMini = isShow.length > 4 && isShow[4];
            isAliScan = isShow.length > 5 && isShow[5];
        }else{//默认只显示微信和支付宝
            isWeichat = true;
            isWeichatH5 = false;
            isAli = true;
            isAliH5 = false;
            isWeichatMini = false;
            isAliScan = false;
        }

        llContainerWetchat.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // dismiss() runs before the install check, so it runs whether or not payment goes
                // ahead.
                dismiss();
                // This row, the H5 row and the mini row are all gated on com.tencent.mm. When that
                // package is absent only a toast appears; noAppListener is not called from a row
                // click.
                if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                    // A click with no PayListener set does nothing beyond dismiss().
                    if (payListener != null) {
                        payListener.payWechat();
                    }
                } else {
                    Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        llContainerWetchatH5.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                    if (payListener != null) {
                        payListener.payWechatH5();
                    }
                } else {
                    Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This handler and the H5 one below call the listener with no install check, unlike the
        // other rows.
        llContainerAli.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (payListener != null) {
                    payListener.payAli();
                }
            }
        });
        llContainerAliH5.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (payListener != null) {
                    payListener.payAliH5();
                }
            }
        });
        llContainerWetchatMini.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                    if (payListener != null) {
                        payListener.payWechatMini();
                    }
                } else {
                    Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The scan row is gated on com.eg.android.AlipayGphone being installed.
        llContainerAliScan.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (AppUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                    if (payListener != null) {
                        payListener.payAliScan();
                    }
                } else {
                    Toast.makeText(context, "你未安装支付宝APP，暂无法进行支付宝支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cancel only dismisses the popup; no listener is told.
        tvCancel.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
        // Visibility is applied once from the flags. A row set to GONE cannot be tapped, so its
        // handler runs only for enabled methods.
        if (isWeichat) {
            llContainerWetchat.setVisibility(View.VISIBLE);
        } else {
            llContainerWetchat.setVisibility(View.GONE);
        }
        if (isWeichatH5) {
            llContainerWetchatH5.setVisibility(View.VISIBLE);
        } else {
            llContainerWetchatH5.setVisibility(View.GONE);
        }
        if(isWeichatMini){
            llContainerWetchatMini.setVisibility(View.VISIBLE);
        }else {
            llContainerWetchatMini.setVisibility(View.GONE);
        }
        if (isAli) {
            llContainerAli.setVisibility(View.VISIBLE);
        } else {
            llContainerAli.setVisibility(View.GONE);
        }
        if (isAliH5) {
            llContainerAliH5.setVisibility(View.VISIBLE);
        } else {
            llContainerAliH5.setVisibility(View.GONE);
        }
        if (isAliScan) {
            llContainerAliScan.setVisibility(View.VISIBLE);
        } else {
            llContainerAliScan.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateContentView() {

        // Inflates R.layout.popup_pay and keeps it in popupView, the view that both animators
        // below run on.
        popupView = createPopupById(R.layout.popup_pay);
        return popupView;
    }

    @Override
    public Animator onCreateShowAnimator() {
        return AnimHelper.createShowAnimator(popupView);
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return AnimHelper.createDismissAnimator(popupView);
    }


    /**
     * Each branch tests all six flags, so a branch runs only when exactly its flag is true. For
     * example, {false,false,true,false} leaves isAli alone, so payAli() runs at once and no popup
     * appears. {true,false,true,false} matches no branch, so the popup is shown. If every flag is
     * false, no branch matches either, and the popup opens with every method row hidden.
     */
    @Override
    public void showPopupWindow() {
        // 只开启了一种支付方式时直接发起支付，不再弹出选择框
        if (isWeichat && !isAli && !isWeichatH5 && !isAliH5 && !isWeichatMini && !isAliScan) {
            // Unlike the row click, a missing app here also notifies noAppListener after the
            // toast. No popup was shown, so this callback is the caller's only signal.
            if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                if (payListener != null) {
                    payListener.payWechat();
                }
            } else {
                Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。", Toast.LENGTH_SHORT).show();
                // 通知监听者
                if (noAppListener != null) {
                    noAppListener.onWechatNotInstalled();
                }
            }
        } else if (!isWeichat && isAli && !isWeichatH5 && !isAliH5 && !isWeichatMini && !isAliScan) {
            // The isAli-only case calls payAli without an install check, the same as its row
            // click.
            if (payListener != null) {
                payListener.payAli();
            }
        } else if (!isWeichat && !isAli && isWeichatH5 && !isAliH5 && !isWeichatMini && !isAliScan) {
            if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                if (payListener != null) {
                    payListener.payWechatH5();
                }
            } else {
                Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。", Toast.LENGTH_SHORT).show();
                // 通知监听者
                if (noAppListener != null) {
                    noAppListener.onWechatNotInstalled();
                }
            }
        } else if (!isWeichat && !isAli && !isWeichatH5 && isAliH5 && !isWeichatMini && !isAliScan) {
            // The isAliH5-only case checks com.eg.android.AlipayGphone, which the row click for
            // this method does not do.
            if (AppUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                if (payListener != null) {
                    payListener.payAliH5();
                }
            } else {
                Toast.makeText(context, "你未安装支付宝APP，暂无法进行支付宝支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                // 通知监听者
                if (noAppListener != null) {
                    noAppListener.onAlipayNotInstalled();
                }
            }
        } else if (!isWeichat && !isAli && !isWeichatH5 && !isAliH5 && isWeichatMini && !isAliScan) {
            if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                if (payListener != null) {
                    payListener.payWechatMini();
                }
            } else {
                Toast.makeText(context, "你未安装微信APP，暂无法进行微信支付。", Toast.LENGTH_SHORT).show();
                if (noAppListener != null) {
                    noAppListener.onWechatNotInstalled();
                }
            }
        } else if (!isWeichat && !isAli && !isWeichatH5 && !isAliH5 && !isWeichatMini && isAliScan) {
            // The same package check is used for the scan method, and the same notification is
            // sent when it fails.
            if (AppUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                if (payListener != null) {
                    payListener.payAliScan();
                }
            } else {
                Toast.makeText(context, "你未安装支付宝APP，暂无法进行支付宝支付。请改用其他支付方式！", Toast.LENGTH_SHORT).show();
                if (noAppListener != null) {
                    noAppListener.onAlipayNotInstalled();
                }
            }
        } else {//开启了多种支付方式，正常弹出选择框
            // Two or more methods are enabled, or none is, so the chooser is shown and payment
            // waits for a row click.
            super.showPopupWindow();
        }
    }

    public void updateRecommend(int payType, String title) {
        // All six badges are hidden first. Each call therefore leaves at most one badge visible
        // and clears any earlier recommendation.
        llContainerRecommendWetchat.setVisibility(View.GONE);
        llContainerRecommendWetchatH5.setVisibility(View.GONE);
        llContainerRecommendWetchatMini.setVisibility(View.GONE);
        llContainerRecommendAli.setVisibility(View.GONE);
        llContainerRecommendAliH5.setVisibility(View.GONE);
        llContainerRecommendAliScan.setVisibility(View.GONE);
        // The payType codes are 1 isWeichat row, 6 WeichatH5, 2 isAli, 7 AliH5, 9 WeichatMini and
        // 10 AliScan. Any other value, such as 0, leaves every badge hidden. title is written only
        // to the chosen badge's TextView, and a badge whose row is GONE stays out of view.
        if (payType == 1) {//微信app支付
            llContainerRecommendWetchat.setVisibility(View.VISIBLE);
            tvRecommendWetchat.setText(title);
        } else if (payType == 6) {//微信H5
            llContainerRecommendWetchatH5.setVisibility(View.VISIBLE);
            tvRecommendWetchatH5.setText(title);
        }  else if (payType == 2) {//支付宝app支付
            llContainerRecommendAli.setVisibility(View.VISIBLE);
            tvRecommendAli.setText(title);
        } else if (payType == 7) {//支付宝H5
            llContainerRecommendAliH5.setVisibility(View.VISIBLE);
            tvRecommendAliH5.setText(title);
        } else if(payType == 9){//微信小程序
            llContainerRecommendWetchatMini.setVisibility(View.VISIBLE);
            tvRecommendWetchatMini.setText(title);
        } else if (payType == 10){//支付宝扫码支付
            llContainerRecommendAliScan.setVisibility(View.VISIBLE);
            tvRecommendAliScan.setText(title);
        }
    }

    // 未安装支付APP时的监听器接口
    public interface NoAppListener {
        /**
         * Called only from showPopupWindow's direct-pay branches. onWechatNotInstalled fires when
         * com.tencent.mm is missing, and onAlipayNotInstalled fires when
         * com.eg.android.AlipayGphone is missing.
         */
        void onWechatNotInstalled();

        void onAlipayNotInstalled();
    }

    public interface PayListener {
        /**
         * A row click calls these after dismiss(), and the direct path calls them instead of
         * showing the popup. A method gated on an install check is not called when that app is
         * missing.
         */
        void payWechat();

        void payWechatH5();

        void payWechatMini();

        void payAli();

        void payAliH5();

        void payAliScan();
    }

    /**
     * Setting this replaces any earlier listener. Passing null makes payment clicks do nothing but
     * dismiss().
     */
    public void setOnPayClickListener(PayListener payClickListener) {
        this.payListener = payClickListener;
    }
    // 设置未安装APP监听器
    public void setOnNoAppListener(NoAppListener listener) {
        // Replaces any earlier listener. Passing null turns off the not-installed notification,
        // and the toast still appears.
        this.noAppListener = listener;
    }
}

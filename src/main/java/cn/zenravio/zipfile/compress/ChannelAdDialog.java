/*
 * Wraps an AlertDialog built from a layout with a content text, a hidden hint text, a cancel
 * button and a slot that hosts an externally supplied ad view. init stores the listener and the ad
 * view and then builds the dialog, so it must run before show, dismiss, setHitText or
 * setContentText, which use fields that stay null until then. Ad views are detached from any
 * current parent before they are added to the slot. show hides the slot whenever any of three
 * DeviceUtils checks returns true.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class ChannelAdDialog {
    public Context context;
    public View adView;
    public OnCancelListener listener;
    public AlertDialog dialog;
    public TextView hitText, contentText;
    public LinearLayout channelAdLayout;
    public ChannelAdDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates a new dialog on each call. The hint and the ad slot start hidden, and the slot is
     * shown only when an ad view is present.
     */
    private void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_recover_success_show_ad, null);
        contentText = contentView.findViewById(R.id.tv_content);
        channelAdLayout = contentView.findViewById(R.id.ll_channel_ad);
        hitText = contentView.findViewById(R.id.tv_hit);
        hitText.setVisibility(View.GONE);
        TextView cancelView = contentView.findViewById(R.id.tv_cancel);
        channelAdLayout.setVisibility(View.GONE);
        // Dismisses first and then notifies the listener, so the callback sees the dialog already
        // closed.
        cancelView.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        if (adView != null && channelAdLayout != null) {
            //广告高度小于300dp时，将广告位宽度设为270dp并加10dp上边距
            adView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    adView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // A height of 0 means the ad has not been laid out yet. Nothing changes then,
                    // and because the listener is already removed, the check is not retried.
                    if (adView.getHeight() > 0) {
                        if (convertPxToDp(context, adView.getHeight()) < 300) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(context, 270), adView.getHeight());
                            params.topMargin = dpToPx(context, 10);
                            channelAdLayout.setLayoutParams(params);
                        }
                    }
                    return true;
                }
            });
            channelAdLayout.setVisibility(View.VISIBLE);
            channelAdLayout.removeAllViews();
            // A view may have only one parent, and addView throws IllegalStateException otherwise,
            // so the ad is first detached from wherever it was.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            channelAdLayout.addView(adView);
        }

        builder.setView(contentView);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 移除广告视图并隐藏广告位。
     */
    public void clearAd() {
        if (channelAdLayout != null) {
            channelAdLayout.removeAllViews();
            channelAdLayout.setVisibility(View.GONE);
        }
    }

    public void show() {
        try {
            if (DeviceUtils.isAdFreeChannel() || DeviceUtils.isAdFreeDevice() || DeviceUtils.isAdFreeVersion()) {
                if (channelAdLayout != null) {
                    channelAdLayout.setVisibility(View.GONE);
                }
            }
            // Any exception from the checks or from showing is caught and discarded, so show never
            // throws.
            dialog.show();
        } catch (Exception ignore) {

        }
    }

    public void setHitText(String text) {
        hitText.setText(text);
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }

        return false;
    }

    /**
     * Unlike init, this installs the ad without the pre-draw resize. Before init the slot is null,
     * so only the field is set, and a later init replaces it with its own argument.
     */
    public void setAdView(View adView) {
        this.adView = adView;
        if (adView != null && channelAdLayout != null) {
            String tag = "setAdView: getHeight " + adView.getMeasuredHeight();
            channelAdLayout.setVisibility(View.VISIBLE);
            channelAdLayout.removeAllViews();
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            channelAdLayout.addView(adView);
        }
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void init(OnCancelListener listener, View adView) {
        this.listener = listener;
        this.adView = adView;
        buildDialog();
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 270dp at density
     * 2.75 gives 742.5 + 0.5, which becomes 743.
     */
    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * density + 0.5f);
        return px;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isAdViewMissing() {
        return adView == null;
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Uses the same rounding as dpToPx, in reverse: 600px at density 3 gives 200.5, which is
     * truncated to 200dp.
     */
    private int convertPxToDp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        int dpValue = (int) (pxValue / density + 0.5f);
        return dpValue;
    }

    /**
     * Does nothing before init, because the dialog does not exist yet.
     */
    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }
}

/*
 * Shows an AlertDialog built from an inflated layout with a content line, a hint line, a view with
 * id tv_cancel that closes it, and a container that can host an ad view. initWithAd stores the
 * close listener and ad view and then builds the dialog; the view fields and the dialog stay null
 * until then, so setContent, setHitText, dismiss and show all depend on that order. The ad view
 * can be swapped later with setAdView or removed with clearAdView. show hides the ad container
 * when any of three AppSettings flags is on, but still shows the dialog.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class AdDialog {
    /**
     * The view hosted in mAdViewS; it stays null until initWithAd or setAdView supplies one, which
     * is what hasNoAdView reports.
     */
    public View adView;
    public AlertDialog dialog;
    public TextView tv_hit;
    public LinearLayout mAdViewS;
    public OnCloseListener onCloseListener;
    public TextView tv_content;
    public Context context;

    public interface OnCloseListener {
        void onClose();
    }

    public AdDialog(Context context) {
        this.context = context;
    }

    public boolean hasNoAdView() {
        return this.adView == null;
    }

    public void initWithAd(OnCloseListener onCloseListener, View view) {
        this.onCloseListener = onCloseListener;
        this.adView = view;
        buildDialog();
    }

    public void setAdView(View view) {
        this.adView = view;
        if (view != null) {
            // Before buildDialog has run the container is null, so the view is only stored and
            // gets attached by the next build.
            LinearLayout linearLayout = this.mAdViewS;
            if (linearLayout != null) {
                new StringBuilder().append("setAdView: getHeight ").append(this.adView.getMeasuredHeight());
                this.mAdViewS.setVisibility(0);
                this.mAdViewS.removeAllViews();
                // A view can have only one parent, so the ad is detached from any earlier parent
                // before it is added to the container.
                ViewParent parent = this.adView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.adView);
                }
                this.mAdViewS.addView(this.adView);
            }
        }
    }

    public void setCancelable(boolean cancelable) {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.setCancelable(cancelable);
            this.dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setContent(String str) {
        this.tv_content.setText(str);
    }

    public void setHitText(String str) {
        this.tv_hit.setText(str);
    }

    public void clearAdView() {
        LinearLayout linearLayout = this.mAdViewS;
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            this.mAdViewS.setVisibility(8);
        }
    }

    public final void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.dialog_recover_success_show_ad, (ViewGroup) null);
        this.tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        this.mAdViewS = (LinearLayout) inflate.findViewById(R.id.ll_channel_ad);
        TextView hitView = (TextView) inflate.findViewById(R.id.tv_hit);
        this.tv_hit = hitView;
        // The hint line starts with visibility 8 (View.GONE), and setHitText changes only its
        // text, never its visibility.
        hitView.setVisibility(8);
        TextView tv_submit = (TextView) inflate.findViewById(R.id.tv_cancel);
        this.mAdViewS.setVisibility(8);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AdDialog.this.onCancelClicked(view);
            }
        });
        if (this.adView != null && this.mAdViewS != null) {
            // This is a one-shot listener that removes itself on the first pre-draw and sizes the
            // container from the ad's real height. At density 2, a height of 400 px is 200 dp,
            // which is under 300, so the container becomes 540 px wide and 400 px tall with a 20
            // px top margin.
            this.adView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    AdDialog.this.adView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (AdDialog.this.adView.getHeight() > 0) {
                        // Short ad views get a fixed width and a top margin
                        if (AdDialog.this.convertPxToDp(AdDialog.this.context, AdDialog.this.adView.getHeight()) < 300) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AdDialog.this.dpToPx(AdDialog.this.context, 270.0f), AdDialog.this.adView.getHeight());
                            layoutParams.topMargin = AdDialog.this.dpToPx(AdDialog.this.context, 10.0f);
                            AdDialog.this.mAdViewS.setLayoutParams(layoutParams);
                        }
                    }
                    return true;
                }
            });
            this.mAdViewS.setVisibility(0);
            this.mAdViewS.removeAllViews();
            ViewParent parent = this.adView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.adView);
            }
            this.mAdViewS.addView(this.adView);
        }
        builder.setView(inflate);
        AlertDialog create = builder.create();
        this.dialog = create;
        create.getWindow().setBackgroundDrawableResource(17170445);
    }

    private void onCancelClicked(View view) {
        // The dialog is dismissed before the listener is notified, and no listener is required.
        this.dialog.dismiss();
        OnCloseListener onCloseListener = this.onCloseListener;
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public boolean isDialogShowing() {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            // Reports whether the built dialog is currently on screen
            return alertDialog.isShowing();
        }
        return false;
    }

    public void show() {
        try {
            if (AppSettings.isCheckModeOn() || AppSettings.isAdClosed() || AppSettings.needsVipRefresh()) {
                LinearLayout linearLayout = this.mAdViewS;
                if (linearLayout != null) {
                    linearLayout.setVisibility(8);
                }
            }
            this.dialog.show();
        } catch (Exception unused) {
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 270 dp at density
     * 2.75 is 742.5 + 0.5, which gives 743.
     */
    public int dpToPx(Context context, float f) {
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * This is the inverse of dpToPx with the same rounding; buildDialog uses it to compare the ad
     * height against 300 dp.
     */
    public final int convertPxToDp(Context context, float f) {
        return (int) ((f / context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}

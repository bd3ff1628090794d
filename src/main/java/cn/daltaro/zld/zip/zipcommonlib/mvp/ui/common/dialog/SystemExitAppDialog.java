/*
 * A dialog fragment built from dialog_exit_app with cancel and confirm buttons and a container for
 * a view the caller supplies. The supplied view is moved into the container either in initView or
 * in setContentView once the container exists. This happens only when the three AppSettings checks
 * all return false; otherwise the container stays hidden. In the initView path, a one-shot
 * pre-draw listener then sizes the view to 310dp wide and caps its height at 420dp. Cancel only
 * notifies the listener, while confirm dismisses the fragment first. releaseContentView empties
 * the container and forgets the view.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.daltaro.zld.zip.zipcommonlib.widget.BaseDialogFragment;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppSettings;

public class SystemExitAppDialog extends BaseDialogFragment {
    /**
     * Read at tap time. Either button does nothing more than its own work when this is null.
     */
    public ExitAppListener listener;

    /**
     * Supplied by the caller through setContentView or setListenerAndContentView. It is moved out
     * of any parent it already has when it is attached here.
     */
    public View contentView;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exit_app;
    }

    public LinearLayout adContainer;

    @Override
    public void initView(View rootView) {
        adContainer = rootView.findViewById(R.id.ll_channel_ad);
        adContainer.setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not dismiss, so closing the dialog on cancel is left to the
                // listener.
                if (listener != null) listener.cancel();
            }
        });
        rootView.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onConfirm();
            }
        });
        // The checks are all evaluated again here, so a view set before the views existed is
        // attached only if the AppSettings states still allow it.
        if (contentView != null&&adContainer!=null&& !AppSettings.isCheckModeOn()&&!AppSettings.needsVipRefresh()&& !AppSettings.isAdClosed()) {
            // The pre-draw listener waits until the view has been measured, so getHeight returns a
            // real value before it is resized.
            contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing itself at once makes the resize run a single time, even though
                    // changing the layout params triggers another layout pass.
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // A zero height or a fragment no longer attached to a context skips the resize
                    // and keeps the current layout.
                    if (contentView.getHeight() > 0 && getContext() != null) {
                        // Limit the ad view to 310dp wide and at most 420dp high
                        if (toDp(getContext(), contentView.getHeight()) > 420) {
                            // For example, at density 3 a height of 1500px is 500dp, which is more
                            // than 420dp, so the params become 930px by 1260px with a 30px top
                            // margin.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx(getContext(), 310.0F), dpToPx(getContext(), 420.0F));
                            layoutParams.topMargin = dpToPx(getContext(), 10.0F);
                            contentView.setLayoutParams(layoutParams);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx(getContext(), 310.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.topMargin = dpToPx(getContext(), 10.0F);
                            contentView.setLayoutParams(layoutParams);
                        }
                    }
                    // Returning true lets the current frame draw without delay.
                    return true;
                }
            });
            adContainer.setVisibility(View.VISIBLE);
            // Clears any view left from an earlier attach, so the container holds at most the
            // current contentView.
            adContainer.removeAllViews();
            // A view can have only one parent, so contentView is detached from its old one before
            // it is added to adContainer.
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(contentView);
            }
            adContainer.addView(contentView);
        }
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds. For example,
     * 310dp at density 2.75 is 852.5 + 0.5, giving 853px.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The reverse of dpToPx, also rounded to the nearest whole number: 1500px at density 3 gives
     * 500dp.
     */
    public final int toDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public boolean isContentViewNull(){
        return contentView==null;
    }

    /**
     * Has an effect only once initView has set adContainer. Before that, the stored contentView is
     * kept.
     */
    public void releaseContentView() {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
            adContainer.removeAllViews();
            contentView = null;
        }
    }

    public void setListener(ExitAppListener listener) {
        this.listener = listener;
    }

    /**
     * If the views do not exist yet, this only stores the view, and initView attaches it later.
     * This path attaches at once but adds no resize listener.
     */
    public void setContentView(View view) {
        this.contentView = view;
        if (contentView != null&&adContainer!=null&& !AppSettings.isCheckModeOn()&&!AppSettings.needsVipRefresh()&& !AppSettings.isAdClosed()) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(contentView);
            }
            adContainer.addView(contentView);
        }
    }

    /**
     * Only stores both values. The view is attached when initView runs, so this should be called
     * before the fragment's views are created.
     */
    public void setListenerAndContentView(ExitAppListener listener, View contentView) {
        this.contentView = contentView;
        this.listener = listener;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface ExitAppListener {
        void onConfirm();

        void cancel();

    }

    public interface ExitDialogCallback {
        void onConfirm();

        void onCancel();
    }

}

// Stands in for BasePopup 2.2.x razerdp.basepopup.BasePopupWindow: wraps an android.widget.PopupWindow
// that shows the content view made by onCreateContentView(). Shown without an anchor, the content
// sits at the popup gravity over a full-screen mask; shown at an anchor, it drops down from it.
// Dismissing is immediate (the dismiss animation is not played).
package razerdp.basepopup;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#8f000000");

    private final Context context;
    private Dialog dialog;
    private final View contentView;
    private final PopupWindow popupWindow;
    private final FrameLayout maskLayout;
    private final Animation showAnimation;
    private final Animator showAnimator;
    private int popupGravity = Gravity.CENTER;
    private int offsetX;
    private int offsetY;
    // the content's own size, from its layout; showing it puts other layout params on it
    private final int width;
    private final int height;
    private Drawable background = new ColorDrawable(DEFAULT_BACKGROUND_COLOR);
    private boolean alignBackground;
    private boolean outSideDismiss = true;
    private boolean outSideTouchable;
    private boolean adjustInput;
    private OnDismissListener onDismissListener;
    private OnPopupWindowShowListener onPopupWindowShowListener;

    public BasePopupWindow(Context context) {
        this.context = context;
        contentView = onCreateContentView();
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        width = lp != null ? lp.width : WRAP_CONTENT;
        height = lp != null ? lp.height : WRAP_CONTENT;
        contentView.measure(measureSpec(width), measureSpec(height));
        maskLayout = new FrameLayout(context);
        maskLayout.setOnClickListener(v -> {
            if (outSideDismiss) {
                dismiss();
            }
        });
        maskLayout.setFocusableInTouchMode(true);
        maskLayout.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                return true;
            }
            return false;
        });
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this);
        if (adjustInput) {
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        showAnimation = onCreateShowAnimation();
        showAnimator = onCreateShowAnimator();
    }

    public BasePopupWindow(Dialog dialog) {
        this(dialog.getContext());
        this.dialog = dialog;
    }

    private static int measureSpec(int size) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    protected Animator onCreateShowAnimator() {
        return null;
    }

    protected Animator onCreateDismissAnimator() {
        return null;
    }

    /** Inflates the layout with a throw-away parent so its root keeps its layout params. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        if (contentView != null && id != 0) {
            return (T) contentView.findViewById(id);
        }
        return null;
    }

    /** The Activity the popup belongs to, or null if its context has none. */
    public Activity getContext() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    public View getContentView() {
        return contentView;
    }

    public int getWidth() {
        return contentView.getWidth() > 0 ? contentView.getWidth() : contentView.getMeasuredWidth();
    }

    public int getHeight() {
        return contentView.getHeight() > 0 ? contentView.getHeight() : contentView.getMeasuredHeight();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    // --- settings ---

    public BasePopupWindow setPopupGravity(int popupGravity) {
        this.popupGravity = popupGravity;
        return this;
    }

    public BasePopupWindow setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public BasePopupWindow setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /** The colour of the mask behind the popup. */
    public BasePopupWindow setBackgroundColor(int color) {
        background = new ColorDrawable(color);
        return this;
    }

    /** The mask drawable; 0 means no mask. */
    public BasePopupWindow setBackground(int drawableId) {
        background = drawableId == 0 ? null : context.getDrawable(drawableId);
        return this;
    }

    /** Limits the mask to the popup's own area instead of the whole screen. */
    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        this.alignBackground = alignBackground;
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        popupWindow.setOutsideTouchable(outSideDismiss);
        return this;
    }

    /** @deprecated since 2.2, setOutSideDismiss. */
    @Deprecated
    public BasePopupWindow setAllowDismissWhenTouchOutside(boolean dismissWhenTouchOutside) {
        return setOutSideDismiss(dismissWhenTouchOutside);
    }

    /** Whether touches outside the popup reach the views underneath. */
    public BasePopupWindow setOutSideTouchable(boolean outSideTouchable) {
        this.outSideTouchable = outSideTouchable;
        return this;
    }

    /** @deprecated since 2.2, setOutSideTouchable(!intercept). */
    @Deprecated
    public BasePopupWindow setAllowInterceptTouchEvent(boolean intercept) {
        return setOutSideTouchable(!intercept);
    }

    /**
     * Lets the window resize for the keyboard (viewId: the view to keep above it). Popups call it
     * while their content is built, before the window exists; the window takes it when made.
     */
    public BasePopupWindow setAdjustInputMode(int viewId, int flag) {
        // viewId and flag are ignored here and the window only gets ADJUST_RESIZE, unlike
        // BasePopup, which uses them to keep the given view above the keyboard.
        adjustInput = true;
        if (popupWindow != null) {
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public BasePopupWindow setOnPopupWindowShowListener(OnPopupWindowShowListener listener) {
        this.onPopupWindowShowListener = listener;
        return this;
    }

    // --- show and dismiss ---

    /** Shows the popup over the whole window, placed by the popup gravity. */
    public void showPopupWindow() {
        if (isShowing()) {
            return;
        }
        View parent = findDecorView();
        if (parent == null) {
            return;
        }
        detachContent();
        maskLayout.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height,
                popupGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : popupGravity);
        params.leftMargin = offsetX;
        params.topMargin = offsetY;
        // Touches on the content must not fall through to the mask, which dismisses.
        contentView.setClickable(true);
        maskLayout.addView(contentView, params);
        if (alignBackground) {
            maskLayout.setBackground(null);
            contentView.setBackground(contentView.getBackground() != null ? contentView.getBackground() : background);
        } else {
            maskLayout.setBackground(background);
        }
        // outSideTouchable is ignored here: the full-screen mask takes every touch outside the
        // content, unlike BasePopup, which lets such touches reach the views underneath.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(maskLayout);
        popupWindow.setWidth(MATCH_PARENT);
        popupWindow.setHeight(MATCH_PARENT);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        maskLayout.requestFocus();
        onShown();
    }

    /** Shows the popup at the anchor: below it, or above it when the gravity says TOP. */
    public void showPopupWindow(View anchorView) {
        if (anchorView == null) {
            showPopupWindow();
            return;
        }
        if (isShowing()) {
            return;
        }
        detachContent();
        // Shown at an anchor, the popup has no mask and no background colour, whatever
        // alignBackground says, unlike BasePopup, which dims behind anchored popups too.
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setOutsideTouchable(outSideDismiss);
        popupWindow.setFocusable(!outSideTouchable);
        int y = offsetY;
        int[] at = new int[2];
        anchorView.getLocationInWindow(at);
        contentView.measure(measureSpec(width), measureSpec(height));
        boolean roomBelow = height == MATCH_PARENT
                || at[1] + anchorView.getHeight() + getHeight() <= anchorView.getRootView().getHeight();
        if ((popupGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP || !roomBelow) { // above it, as the library moves a popup that would leave the screen
            y -= anchorView.getHeight() + getHeight();
        }
        popupWindow.showAsDropDown(anchorView, offsetX, y, popupGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        onShown();
    }

    private void onShown() {
        if (showAnimation != null) {
            showAnimation.cancel();
            contentView.startAnimation(showAnimation);
        } else if (showAnimator != null) {
            showAnimator.start();
        }
        if (onPopupWindowShowListener != null) {
            onPopupWindowShowListener.onShowing();
        }
    }

    private void detachContent() {
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    private View findDecorView() {
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity activity = getContext();
        return activity != null && activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
    }

    public void dismiss() {
        if (onDismissListener != null && !onDismissListener.onBeforeDismiss()) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Called by the wrapped PopupWindow once it is gone. */
    @Override
    public void onDismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
        /** Return false to keep the popup showing. */
        public boolean onBeforeDismiss() {
            return true;
        }
    }

    public interface OnPopupWindowShowListener {
        void onShowing();
    }
}

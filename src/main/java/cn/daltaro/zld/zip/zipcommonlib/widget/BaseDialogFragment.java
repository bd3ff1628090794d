/*
 * Provides a base dialog fragment: subclasses supply a layout id and bind their views in initView,
 * which onCreateView calls on the freshly inflated root. The public size, gravity and cancel
 * fields are meant to be set through the setters before the dialog is shown, because
 * onCreateDialog reads them only once. It uses them to build a title-less window with a
 * transparent background and an input-method style animation. While the cancelable flag is false,
 * a key listener consumes every key event, so the back key does not close the dialog.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Width and height go straight into the window layout params, so they take LayoutParams
     * constants or pixel sizes. The defaults fill the screen width and wrap the content height.
     */
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int gravity = Gravity.CENTER;
    public boolean cancelable = false;
    public boolean canceledOnTouchOutside = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself, and
        // initView runs on this root before it is returned.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    @Override
    public void setCancelable(boolean cancelable) {
        // Only records the flag. It takes effect when onCreateDialog builds the dialog, and the
        // key listener reads the current value on every key press.
        this.cancelable = cancelable;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog == null) {
            return dialog;
        }
        // The title feature must be requested before the dialog's content is set, which happens
        // later in the fragment lifecycle.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // Zero decor padding plus a transparent background lets the layout reach the window
            // edges given by width, height and gravity.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            params.width = width;
            params.height = height;
            params.gravity = gravity;
            params.windowAnimations = android.R.style.Animation_InputMethod;
            window.setAttributes(params);
        }

        // Returning true consumes the event. With cancelable false every key, back included, is
        // swallowed; with it true the dialog handles keys normally.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                //不可取消时拦截按键,回退键不会关闭对话框
                return !getCancelableFlag(BaseDialogFragment.this);
            }
        });
        return dialog;
    }

    /**
     * Static accessor through which the anonymous key listener reads the fragment's current flag.
     */
    public static boolean getCancelableFlag(BaseDialogFragment fragment) {
        return fragment.cancelable;
    }
}

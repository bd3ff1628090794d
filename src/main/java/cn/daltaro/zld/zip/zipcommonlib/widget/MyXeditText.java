package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import com.xw.repo.XEditText;

/**
 * The app's text field: an XEditText that can show a password in clear.
 */
public class MyXeditText extends XEditText {

    public MyXeditText(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from a layout.
     */
    public MyXeditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: the password is shown as typed; false: masked. */
    public void setShowPwd(boolean show) {
        // Passing null clears the transformation; getInstance() gives the platform's shared
        // masking method.
        setTransformationMethod(show ? null : PasswordTransformationMethod.getInstance());
    }
}

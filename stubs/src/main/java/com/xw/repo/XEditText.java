// Stands in for XEditText 2.x (com.xw.repo.XEditText): an EditText with a clear button at its end
// (shown while it has focus and text), and text change / clear listeners.
package com.xw.repo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class XEditText extends AppCompatEditText {
    private Drawable clearDrawable;
    private OnXTextChangeListener xTextChangeListener;
    private OnClearListener onClearListener;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The clear button here is always the platform's close icon sized to the text, and any
        // clear drawable given in the layout attributes is not read, unlike XEditText, which takes
        // one from its attributes.
        clearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            int size = (int) getTextSize();
            clearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (xTextChangeListener != null) {
                    xTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearDrawable(hasFocus());
                if (xTextChangeListener != null) {
                    xTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (xTextChangeListener != null) {
                    xTextChangeListener.afterTextChanged(s);
                }
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> updateClearDrawable(hasFocus));
    }

    private void updateClearDrawable(boolean focused) {
        boolean show = focused && length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            setText("");
            if (onClearListener != null) {
                onClearListener.onClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** The text (XEditText leaves out its separators; none is set here). */
    public String getTextTrimmed() {
        return getText() == null ? "" : getText().toString();
    }

    /** The text without leading or trailing blanks. */
    public String getTrimmedString() {
        return getTextTrimmed().trim();
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        this.xTextChangeListener = listener;
    }

    public void setOnClearListener(OnClearListener listener) {
        this.onClearListener = listener;
    }

    /** Sets the text, cursor at its end. */
    public void setTextEx(CharSequence text) {
        setText(text);
        setSelection(length());
    }

    public interface OnXTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnClearListener {
        void onClear();
    }
}

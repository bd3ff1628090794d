/*
 * Helps hide the soft keyboard when a touch lands outside a text field. isTouchOutsideEditText
 * compares a touch point with an EditText's on-window bounds, and hideKeyboard asks the input
 * method service to close the keyboard for the window that holds a given view. The two methods
 * share no state, so either can be called alone.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * Returns true only when v is an EditText and the event point lies outside its bounds; a null
     * or non-EditText view counts as inside, so callers never hide the keyboard for it.
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // getLocationInWindow fills this two-slot array with the view's x and y inside its
            // window.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // Example: a field at (100, 200) sized 300 by 50 spans x 100 to 400 and y 200 to 250.
            // A touch at (400, 220) sits on the right edge, fails the strict less-than test and is
            // reported as outside.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Compares raw event coordinates with window-relative bounds, so the event must come
            // from a view whose origin matches the window; points exactly on an edge count as
            // outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View v) {
        // Any failure, such as a view with no context or window token, is printed and swallowed so
        // hiding the keyboard never throws.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager !=null){
                // The window token ties the request to v's window, and flag 0 asks for no special
                // hide behaviour.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * While the ratio checkbox is checked, keeps the height field in proportion as the user types a
 * width in the custom-size dialog, and caps height at 9999.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

public class WidthTextWatcher implements TextWatcher {
    public final SizeDialogListener dialogListener;
    public final CheckBox rateCb;
    public final EditText widthEt;
    public final EditText heightEt;

    public WidthTextWatcher(SizeDialogListener dialogListener, CheckBox rateCb, EditText widthInputEt, EditText heightInputEt) {
        this.dialogListener = dialogListener;
        this.rateCb = rateCb;
        this.widthEt = widthInputEt;
        this.heightEt = heightInputEt;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        // The height write below fires HeightTextWatcher, and the clamped width write re-enters
        // this method; the shared flag makes both return at once.
        if (dialogListener.activity.isUpdatingSize) {
            return;
        }
        try {
            if (rateCb.isChecked()) {
                String strContent = charSequence.toString();
                // Empty text counts as 0, so clearing the width field sets height to 0.
                if (strContent.isEmpty()) {
                    strContent = "0";
                }
                int theInt = Integer.parseInt(strContent);
                // Example with a 2000x4000 picture: rate is 2.0, so width 1500 gives height 3000.
                // Width 6000 would give height 12000, which is over the cap, so width is rewritten
                // to 4999 (9999 / 2 truncated) and height becomes 9999.
                float rate = (float) dialogListener.imageSize[1] / dialogListener.imageSize[0];
                int height = (int) (theInt * rate);
                dialogListener.activity.isUpdatingSize = true;
                if (height > 9999) {
                    int width = (int) (9999 / rate);
                    widthEt.setText("" + width);
                    height = 9999;
                }
                heightEt.setText("" + height);
                dialogListener.activity.isUpdatingSize = false;
            }
        } catch (Exception e) {

            // Non-numeric text or a number beyond int range makes parseInt throw; the flag is
            // cleared here so later edits are not ignored.
            dialogListener.activity.isUpdatingSize = false;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}

/*
 * While the ratio checkbox is checked, keeps the width field in proportion as the user types a
 * height in the custom-size dialog, and caps width at 9999.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

public class HeightTextWatcher implements TextWatcher {
    public final SizeDialogListener dialogListener;
    public final CheckBox rateCb;
    public final EditText heightEt;
    public final EditText widthEt;


    public HeightTextWatcher(SizeDialogListener dialogListener, CheckBox rateCb, EditText heightInputEt, EditText widthInputEt) {
        this.dialogListener = dialogListener;
        this.rateCb = rateCb;
        this.heightEt = heightInputEt;
        this.widthEt = widthInputEt;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        // The width write below fires WidthTextWatcher, and the clamped height write re-enters
        // this method; the shared flag makes both return at once.
        if (dialogListener.activity.isUpdatingSize) {
            return;
        }
        try {
            if (rateCb.isChecked()) {
                String strContent = charSequence.toString();
                // Empty text counts as 0, so clearing the height field sets width to 0.
                if (strContent.isEmpty()) {
                    strContent = "0";
                }
                int theInt = Integer.parseInt(strContent);
                // Example with a 4000x2000 picture: rate is 2.0, so height 1500 gives width 3000.
                // Height 6000 would give width 12000, which is over the cap, so height is
                // rewritten to 4999 (9999 / 2 truncated) and width becomes 9999.
                float rate = (float) dialogListener.imageSize[0] / dialogListener.imageSize[1];
                int width = (int) (theInt * rate);
                dialogListener.activity.isUpdatingSize = true;
                if (width > 9999) {
                    int height = (int) (9999 / rate);
                    heightEt.setText("" + height);
                    width = 9999;
                }
                widthEt.setText("" + width);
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

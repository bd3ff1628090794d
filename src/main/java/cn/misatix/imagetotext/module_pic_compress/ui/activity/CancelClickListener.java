/*
 * Cancel handler for the custom-size dialog: it closes the dialog and, if the activity has a
 * preset size button recorded, checks that button again.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.view.View;

import com.shehuan.nicedialog.BaseNiceDialog;

public class CancelClickListener implements View.OnClickListener {
    public final SizeDialogListener dialogListener;
    public final BaseNiceDialog dialog;

    public CancelClickListener(SizeDialogListener dialogListener, BaseNiceDialog dialog) {
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Re-checking fires the size group's listener, which restores that preset's percentage;
        // with no preset recorded, the custom button stays checked.
        if (dialogListener.activity.getCheckedSizeRb() != null) {
            dialogListener.activity.getCheckedSizeRb().setChecked(true);
        }
    }
}

/*
 * OK handler for the custom-size dialog: it accepts the entered width and height only when both
 * parse as positive integers. On success it writes them as the target size, with sizePercent 0,
 * into the activity's params and closes the dialog; otherwise it shows an error toast and the
 * dialog stays open.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.shehuan.nicedialog.BaseNiceDialog;

public class OkClickListener implements View.OnClickListener {
    public final SizeDialogListener dialogListener;
    public final EditText widthEt;
    public final EditText heightEt;
    public final BaseNiceDialog dialog;

    public OkClickListener(SizeDialogListener dialogListener, EditText widthInputEt, EditText heightInputEt, BaseNiceDialog dialog) {
        this.dialogListener = dialogListener;
        this.widthEt = widthInputEt;
        this.heightEt = heightInputEt;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String widthStr = widthEt.getText().toString();
        String heightStr = heightEt.getText().toString();
        // Input is rejected on three paths: an empty field, text parseInt cannot read (such as
        // "12a" or a value above Integer.MAX_VALUE), and zero or less. Zero can happen because the
        // watchers turn an emptied field into 0 in the other field.
        if (!widthStr.isEmpty() && !heightStr.isEmpty()) {
            try {
                int widthInt = Integer.parseInt(widthEt.getText().toString());
                int heightInt = Integer.parseInt(heightEt.getText().toString());
                if (widthInt > 0 && heightInt > 0) {
                    dialogListener.activity.getCompressParams().setTargetSize(new int[]{widthInt, heightInt});
                    // Setting sizePercent to 0 replaces any preset percentage chosen earlier, in
                    // the same params object the activity later passes to the presenter.
                    dialogListener.activity.getCompressParams().setSizePercent(0);
                    dialog.dismiss();

                } else {
                    dialogListener.activity.showToast("请输入正确的尺寸信息");
                }
            } catch (Exception e) {
                dialogListener.activity.showToast("请输入正确的尺寸信息");
            }
        } else {
            dialogListener.activity.showToast("请输入正确的尺寸信息");
        }
    }
}

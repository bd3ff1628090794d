/*
 * Fills in the custom-size dialog: it prefills width and height with the picture's own pixel size
 * and attaches the cancel, OK and two text-watcher handlers. Each handler keeps this listener to
 * reach the activity and the size array.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import cn.zenravio.zipfile.compress.R;
import com.shehuan.nicedialog.ViewHolder;

import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;

class SizeDialogListener extends ViewConvertListener {
    public final AiSingleCompressActivity activity;
    /**
     * Width is at index 0 and height at index 1; the watchers divide one by the other to get the
     * aspect ratio.
     */
    public final int[] imageSize;

    public SizeDialogListener(AiSingleCompressActivity activity, int[] imageSize) {
        this.activity = activity;
        this.imageSize = imageSize;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        holder.setOnClickListener(R.id.mCancelTv, new CancelClickListener(this, dialog));
        EditText widthInputEt = holder.getView(R.id.mWidthInputEt);
        EditText heightInputEt = holder.getView(R.id.mHeightInputEt);
        CheckBox rateCb = holder.getView(R.id.mRateCb);
        // These fields are prefilled before the watchers are added, so these setText calls trigger
        // no proportional recalculation.
        widthInputEt.setText("" + imageSize[0]);
        heightInputEt.setText("" + imageSize[1]);
        holder.setOnClickListener(R.id.mOkTv, new OkClickListener(this, widthInputEt, heightInputEt, dialog));
        // Each watcher receives its own field before the other one, so the argument order differs
        // between these two lines.
        widthInputEt.addTextChangedListener(new WidthTextWatcher(this, rateCb, widthInputEt, heightInputEt));
        heightInputEt.addTextChangedListener(new HeightTextWatcher(this, rateCb, heightInputEt, widthInputEt));
    }
}

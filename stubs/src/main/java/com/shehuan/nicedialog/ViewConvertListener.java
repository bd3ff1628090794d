// Stands in for NiceDialog 1.2's ViewConvertListener: fills the dialog's views once they exist.
package com.shehuan.nicedialog;

/**
 * This is not Parcelable, unlike NiceDialog's, so it cannot be saved with the dialog.
 */
public abstract class ViewConvertListener {
    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}

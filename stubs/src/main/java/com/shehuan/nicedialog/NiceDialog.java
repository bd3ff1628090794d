// Stands in for NiceDialog 1.2's NiceDialog: a BaseNiceDialog whose layout and view filling are
// given by setLayoutId and setConvertListener.
package com.shehuan.nicedialog;

public class NiceDialog extends BaseNiceDialog {
    /**
     * These are not kept on recreation, unlike NiceDialog, which saves both.
     */
    private int layoutId;
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }
}

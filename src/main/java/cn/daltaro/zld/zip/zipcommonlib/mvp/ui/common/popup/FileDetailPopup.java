/*
 * Shows a detail card for one file or folder, with its icon, name, display path and last-modified
 * time. The constructor stops outside taps from closing the popup and binds the views. updateInfo
 * fills the views from a path each time it is called. Show and dismiss play mirrored animations.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.AnimHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.DateFormatter;

import java.io.File;

import razerdp.basepopup.BasePopupWindow;

public class FileDetailPopup extends BasePopupWindow {
    public View rootView;
    public ImageView iconView;
    public TextView nameView;
    public TextView pathView;
    public TextView timeView;

    public FileDetailPopup(Context context) {
        super(context);
        // Outside taps are ignored, so the cancel button wired below is how the user closes this
        // card.
        setOutSideDismiss(false);
        // These lookups run right after super returns, so they depend on the layout from
        // onCreateContentView already being in place.
        iconView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);
        pathView = findViewById(R.id.tv_path);
        timeView = findViewById(R.id.tv_time);
        TextView cancelView = findViewById(R.id.tv_cansel);
        cancelView.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateContentView() {
        rootView = createPopupById(R.layout.popup_file_detail);
        return rootView;
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimHelper.createAnimation(1f, 0f);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimHelper.createAnimation(0f, 1f);
    }

    public void updateInfo(String path, int folderIcon, int fileIcon) {
        String rootName = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Every occurrence of the storage root is replaced by a fixed label. For a root of
        // /storage/emulated/0, the path /storage/emulated/0/Download/a.zip shows as the label
        // followed by /Download/a.zip.
        String displayPath = path.replace(rootName, "手机存储");
        pathView.setText(displayPath);
        File f = new File(path);
        nameView.setText(f.getName());
        // The caller supplies both icon resources, and the one shown depends on whether the path
        // is a directory at this moment.
        if (f.isDirectory()) {
            iconView.setImageResource(folderIcon);
        } else {
            iconView.setImageResource(fileIcon);
        }
        // File.lastModified returns 0 for a path that does not exist, so a missing file passes 0
        // to the formatter.
        timeView.setText(DateFormatter.formatDateTime(f.lastModified()));
    }
}

/*
 * Inflates the info layout as a popup sized to its content and fills its three text views once
 * from the strings given; the caller positions and shows it.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down under a preview's title bar with the file's path, creation time and size.
 */
public class InfoPopup extends PopupWindow {

    public InfoPopup(Activity activity, String path, String createTime, String size) {
        // The last argument makes the popup focusable, so it takes key events such as back while
        // it is shown.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_file_info, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.tv_info_path)).setText(path);
        ((TextView) content.findViewById(R.id.tv_info_time)).setText(createTime);
        ((TextView) content.findViewById(R.id.tv_info_size)).setText(size);
    }
}

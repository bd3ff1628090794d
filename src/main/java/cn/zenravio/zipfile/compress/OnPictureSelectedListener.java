/*
 * Callback fired when a media item is picked, with its fragment, list and position.
 */
package cn.zenravio.zipfile.compress;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public interface OnPictureSelectedListener {
    void onPictureSelected(Fragment fragment, LocalMedia media, ArrayList<LocalMedia> data, int position);
}

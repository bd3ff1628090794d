package cn.zenravio.zipfile.compress;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

/**
 * A media picker.
 */
@Deprecated
public interface MediaPicker2 {

  /**
   * Starts a media picking process.
   * @param context the current context.
   * @param localMediaMedia the media list handed to the picker.
   * @param callback the completion callback.
   */
  void pickMedia(Context context,
      ArrayList<LocalMedia> localMediaMedia,ResultCallback<ArrayList<LocalMedia>> callback);
}

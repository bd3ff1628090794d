/*
 * Deprecated callback for a media item's selection change, with a remaining count and a consumer.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

@Deprecated
public interface LegacyMediaCallback {
    void onMediaSelected(Context context, boolean isSelected, int remainingConverts, LocalMedia media, IndexedConsumer<LocalMedia> callback);
}

/*
 * Callback that receives a loaded bitmap together with its ImageInfo and the LoadedFrom source it
 * came from.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

/**
 * 加载完成监听器
 */

public interface ImageLoadListener {
    void onImageLoaded(Bitmap bitmap,ImageInfo info, LoadedFrom from);
}

package cn.zenravio.zipfile.compress;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

/**
 * Deprecated. Folders are loaded by listener or callback, and media by bucketId one page at a
 * time. loadMediaPageWithCount also takes maxCount.
 */
@Deprecated
public interface MediaLoader {

    /**
     * 加载媒体文件夹
     *
     * @param context  上下文
     * @param listener 加载回调
     */
    void loadMediaFolders(Context context, FolderListener<LocalMediaFolder> listener);

    /**
     * 加载媒体文件夹（回调）
     *
     * @param context  上下文
     * @param callback 加载回调
     */
    void loadMediaFoldersWithCallback(Context context, FolderCallback<LocalMediaFolder> callback);

    /**
     * 分页加载媒体文件
     *
     * @param bucketId 文件夹Id
     * @param page     页码
     * @param pageSize 分页大小
     * @param callback 加载回调
     */
    void loadMediaPage(Context context, long bucketId, int page, int pageSize, MediaPageCallback<LocalMedia> callback);

    /**
     * 分页加载媒体文件（带总数）
     *
     * @param bucketId 文件夹Id
     * @param page     页码
     * @param pageSize 分页大小
     * @param callback 加载回调
     */
    void loadMediaPageWithCount(Context context, long bucketId, int page, int pageSize, int maxCount, MediaPageCallback<LocalMedia> callback);
}

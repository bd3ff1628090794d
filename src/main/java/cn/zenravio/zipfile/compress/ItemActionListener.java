package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

/**
 * Hears the scan lists' rows: a file or image ticked or unticked, an image tapped. A list that
 * has no such rows leaves the handler empty.
 */
public interface ItemActionListener {
    /**
     * Every handler defaults to empty, so a list overrides only the events its rows raise.
     */
    default void onFileSelectChanged(FileSelectBean file, int position) {
    }

    default void onImageSelectChanged(ImageInfo image, int position) {
    }

    default void onImageClick(ImageInfo image, int position) {
    }
}

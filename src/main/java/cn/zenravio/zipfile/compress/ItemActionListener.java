package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

/**
 * Hears the scan lists' rows: a file or image ticked or unticked, an image tapped.
 */
public interface ItemActionListener {
    void onFileSelectChanged(FileSelectBean file, int position);

    void onImageSelectChanged(ImageInfo image, int position);

    void onImageClick(ImageInfo image, int position);
}

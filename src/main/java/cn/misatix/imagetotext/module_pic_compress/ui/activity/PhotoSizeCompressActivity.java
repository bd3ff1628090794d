package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import com.yanzhenjie.album.AlbumFile;

import java.io.File;

/**
 * Size compression of one picture, started from the picture-tools home with the picture's path
 * under "PHOTO_INFO"; the single-picture compression screen does the work.
 */
public class PhotoSizeCompressActivity extends AiSingleCompressActivity {

    @Override
    public void initData() {
        String path = getIntent().getStringExtra(EXTRA_PHOTO_INFO);
        if (path != null) {
            AlbumFile photo = new AlbumFile();
            photo.setPath(path);
            photo.setSize(new File(path).length());
            // The string extra is replaced by an AlbumFile under the same key before the parent
            // reads it, so super.initData must come last. A missing file gives size 0.
            getIntent().putExtra(EXTRA_PHOTO_INFO, photo);
        }
        super.initData();
    }
}

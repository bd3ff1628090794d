/*
 * Callbacks the stitch presenter drives: setPics delivers the watermarked pictures, onSavedToAlbum
 * the saved album path, and shareFile the stitched file to share.
 */
package cn.zenravio.zipfile.compress;

import cn.misatix.data.pictool.core.FileBean;

import java.util.List;

/**
 * Contract between the stitch screen and SplicingPresenter.
 */
public interface SplicingContract {

    interface SplicingView extends BaseView {
        void refreshPics();

        void setPics(List<FileBean> pics);

        void onSavedToAlbum(String path);

        void onSaveSuccess();

        void shareFile(String path);
    }
}

/*
 * Connects an archive preview screen with its presenter. The presenter takes a path, either a
 * folder to scan or an archive whose entries to load, and answers through the two list callbacks.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

/**
 * Contract between the preview of a temp-extracted archive and FilePreviewPresenter.
 */
public interface FilePreviewContract {

    interface FilePreviewView extends BaseView {

        /** The whole entry list of an archive; the screen shows the level of its current path. */
        void onFilesLoaded(List<FileBean> fileList);

        /** The files of one folder. */
        void showFileList(List<FileBean> fileList);

        void hidePraiseDialog();
    }

    interface Presenter extends AbstractPresenter<FilePreviewView> {

        void scanFile(String path);

        void loadArchiveEntries(String path);
    }
}

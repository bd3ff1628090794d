/*
 * Pairs a file-list view with its presenter. The presenter loads lists by numeric type code and
 * runs archive previews, and it answers through View callbacks: a whole list, single files during
 * a scan, deleted paths, selection changes, or a preview outcome.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.util.List;

/**
 * MVP contract of the per-source file lists (WeChat, QQ, netdisk folders) with AllFilePresenter.
 */
public interface AllFileContract {

    interface View extends BaseView {
        void showFileList(List<FileBean> files);

        /**
         * A file found while the scan is still running.
         */
        void addFile(FileBean file);

        void reloadFileList();

        void onPathsLoaded(List<String> deletedPaths);

        void updateSelectState(String path, boolean select);

        void showNeedPsd(String zipPath);

        /**
         * AllFilePresenter passes false here from preview and true from previewWithPassword.
         */
        void showTmpUnZipSuc(String zipPath, String tmpPath, boolean needPassword);
    }

    interface Presenter extends AbstractPresenter<View> {
        void loadFileList(int type);

        void preview(String zipPath);

        void previewWithPassword(String zipPath, String password);
    }
}

/*
 * Declares two view-presenter pairs: View with Presenter, and FileManagerView with FileOperations.
 * The two view interfaces declare the same result callbacks but are unrelated types, and
 * FileManagerView adds a list refresh and the permission results. Each presenter is tied to its
 * view by the AbstractPresenter type argument. Presenters take a folder, an archive or a path
 * list, and they answer through the matching show methods.
 */
package cn.zenravio.zipfile.compress;


import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.List;

/**
 * MVP contract of the storage browser screens (FileManagerActivity, FileManagerFragment with
 * FileOperatePresenter) and the unzip pages (with ZipFilePresenter).
 */
public interface FileManagerContract {

    /**
     * The storage browser: a folder listing and the results of file operations and archive
     * previews.
     */
    interface View extends BaseView {
        void showFileList(List<FileBean> files);

        void showTmpUnZipSuc(String zipPath, String tmpPath, boolean needPassword);

        void showNeedPsd(String zipPath);

        void showDelFile();

        void showMoveFiles(List<String> paths);

        void showCopyFiles(List<String> paths);
    }

    interface Presenter extends AbstractPresenter<View> {
        void scanFile(File folder);

        /**
         * This preview takes the password directly, while FileOperations.previewFile takes only
         * the path.
         */
        void previewFile(String zipPath, String password);

        void previewEncryptedFile(String zipPath);

        void moveFiles(List<String> paths, String targetPath);

        void copyFiles(List<String> paths, String targetPath);

        void deleteFiles(List<String> paths);
    }

    /**
     * The unzip pages: the archives list, operation results and the storage permission result.
     */
    interface FileManagerView extends BaseView {
        void showFileList(List<FileBean> files);

        void showTmpUnZipSuc(String zipPath, String tmpPath, boolean needPassword);

        void showDelFile();

        void showMoveFiles(List<String> paths);

        void showCopyFiles(List<String> paths);

        void refreshList(boolean fromUnzipFragment);

        /**
         * Fully qualified because the nested View interface shadows android.view.View inside this
         * contract.
         */
        void showRegisteReadWritePermissionSucc(android.view.View view);

        void showRegisteReadWritePermissionErro(android.view.View view);
    }

    /**
     * listEntries takes the archive File itself, where Presenter.scanFile takes a folder.
     */
    interface FileOperations extends AbstractPresenter<FileManagerView> {
        void listEntries(File zip);

        void previewFile(String zipPath);

        void deleteFiles(List<String> paths);

        void copyFiles(List<String> paths, String targetPath);

        void moveFiles(List<String> paths, String targetPath);
    }
}

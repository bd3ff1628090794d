/*
 * Declares the MVP pair behind the file lists. The Presenter loads a folder, copies, moves and
 * deletes paths, and previews archives; the View gets each result through a matching show method,
 * with permission outcomes tied to a root view. The no-op default methods let each screen override
 * only the refreshes it handles. A preview ends either in showTmpUnZipSuc, with the archive path,
 * its temporary extraction path and a password flag, or in showNeedPsd.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.util.List;

/**
 * Contract between the archive, compressed-picture and compressed-video lists and
 * ZipListPresenter.
 */
public interface ZipFileContract {

    interface View extends BaseView {

        void showFileList(List<FileBean> list);

        void showCopyFiles(List<String> paths);

        void showMoveFiles(List<String> paths);

        void showDelFile();

        /** The archive at path needs a password before it can be previewed. */
        void showNeedPsd(String path);

        void showTmpUnZipSuc(String unzipPath, String tmpUnzipPath, boolean isNeedPsd);

        void showRegisteReadWritePermissionSucc(android.view.View view);

        void showRegisteReadWritePermissionErro(android.view.View view);

        /** A new archive was made; each list reacts only to the event of its own folder. */
        default void refreshZipList() {
        }

        default void refreshPicCompressList() {
        }

        default void refreshVideoCompressList() {
        }

        default void showResult(String result) {
        }

        /** The Zip tab's list back at its root, its edit bar closed. */
        default void backToHome() {
        }

        default void showResetView() {
        }

        default void showRefreshView() {
        }
    }

    interface Presenter extends AbstractPresenter<View> {

        void loadFileListAndNotify(File folder, boolean includeSubfolders);

        void deleteFiles(List<String> paths);

        void copyFiles(List<String> paths, String todir);

        void moveFiles(List<String> paths, String todir);

        void previewZip(String path);
    }
}

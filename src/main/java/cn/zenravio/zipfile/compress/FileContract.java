/*
 * Declares the two halves of a view-presenter pair for the file scan lists: FileManageView
 * receives results, and FileManageCallback is the presenter bound to that view type through
 * AbstractPresenter. The callback methods take lists, paths or type names in, and results come
 * back through the view's show methods. Default methods are empty, so a list overrides only the
 * handlers it uses and the rest do nothing.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;

import java.util.List;

/**
 * MVP contract of the file scan lists (archives, videos, documents, audio, app folders) and
 * their presenter, FileManagePresenter. Handlers that not every list has do nothing by default.
 */
public interface FileContract {

    interface FileManageView extends BaseView {
        /** The chosen files, before delete, share or export is confirmed. */
        void showDeleteDialog(List<FileSelectBean> list);

        void showShareDialog(List<FileSelectBean> list);

        default void showExportDialog(List<FileSelectBean> list) {
        }

        /**
         * Argument order here is the temp output path first, then the archive's path; FileEditView
         * and FileManagerContract declare a method of the same name with the archive path first,
         * so match arguments by position for each interface.
         */
        void showTmpUnZipSuc(String tmpOutPath, String fileUrl, boolean isForPreView);

        void showNeedPsd(String fileUrl);

        void showMoveFiles(List<String> files);

        void showCopyFiles(List<String> files);

        void showDelFile();

        /** Storage permission granted: list (or scan) again. */
        void refreshFiles();

        default void reloadList() {
        }

        default void onRelationBound() {
        }

        void showSelectedCount(int count);

        /** An export, restore or delete of count files finished. */
        void showTaskDone(int count);

        default void onRestoreFinished() {
        }

        /** Total size of the scan paths. */
        void showScanResult(int total);

        default void showScanDone() {
        }

        default void addScannedPath(String path) {
        }

        default void showListByType(List<FileSelectBean> list, int tabIndex) {
        }

        default void showSizeFiltered(List<FileSelectBean> list) {
        }

        void showFilterLoading();

        void hideFilterLoading();

        void showFilteredResult(List<FileSelectBean> list);

        /** Files removed elsewhere (deleted): drop them from the list. */
        default void onFileSelected(List<FileSelectBean> list) {
        }

        default void removeFromList(List<String> paths) {
        }
    }

    /**
     * Its type argument ties this presenter to FileManageView.
     */
    interface FileManageCallback extends AbstractPresenter<FileManageView> {
        void onStart();

        void countSelectedSizes(List<FileSelectBean> list);

        /**
         * type is a bare int with no named constants here, so each caller and the presenter must
         * agree on its values.
         */
        void exportOrRestore(List<FileSelectBean> list, int type);

        void scanPaths(List<String> paths);

        void filterSelectedByType(List<FileSelectBean> list, int tabIndex);

        void scanFilesByTypeAndShow(List<String> paths, List<String> types);
    }
}

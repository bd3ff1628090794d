/*
 * Pairs two callback interfaces for the image-recovery screen. View2 receives lists of images or
 * paths, optionally with a position, plus a scan-start signal. Presenter receives scan progress,
 * counts, selection, copy, move and delete results. Many Presenter methods have empty default
 * bodies, so an implementer must override only the abstract ones.
 */
package cn.misatix.data.recover.core.mvp.reccover.photo;

import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.BaseView;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import java.util.List;

public interface ImageRecoverContract {

    interface View2 extends AbstractPresenter<Presenter> {
        /**
         * Plain path strings are passed here, while the other methods pass ImageInfo objects.
         */
        void showFilePaths(List<String> imageList);

        void showImages(List<ImageInfo> imageList);

        void showResult(boolean pick, List<ImageInfo> pickImage);

        void showImagesAt(List<ImageInfo> sorted, int position);

        void showFilesAt(List<ImageInfo> pickImage, int position);

        void onScanStarted();
    }

    /**
     * The empty defaults make these callbacks optional: a call that is not overridden does
     * nothing.
     */
    interface Presenter extends BaseView {
        default void clearSelection() {
        }

        void selectImages(List<ImageInfo> selectImages);

        default void onPageChanged(int position) {
        }

        default void onFileResult(String imagePath, int errorCode) {
        }

        void unselectImages(List<ImageInfo> imageList);

        /**
         * Runs an operation on the chosen images: 2 delete, 3 share, any other export.
         */
        void updateImagesAt(List<ImageInfo> newImages, int position);

        default void onSelectAll() {
        }

        default void showScanProgress(int progress) {
        }

        default void showFoundCount(int count) {
        }

        void showSelectedCount(int count);

        default void onScanFinished() {
        }

        void onRecoverFinished(int count);

        default void showEmptyView() {
        }

        default void refreshImages() {
        }

        default void showScannedImages(List<ImageInfo> imageList) {
        }

        default void appendImages(List<ImageInfo> imageList) {
        }

        void showRecoveredImages(List<ImageInfo> imageList);

        void removeImages(List<ImageInfo> imageList);

        void showCopyFiles(List<String> imageList);

        void showMoveFiles(List<String> imageList);

        void showFilterLoading();

        void onDeleteFinished();

        void showSelectAllResult(List<ImageInfo> imageList);

        void showTotalSize(int total);

        void onBatchDeleteFinished();

        /**
         * startScan and stopScan have no default bodies, so every implementer must supply both.
         */
        void startScan();

        void stopScan();

        /** Images chosen for deletion; the list deletes through its action bar. */
        default void onDeleteSelected(List<ImageInfo> imageList) {
        }
    }
}

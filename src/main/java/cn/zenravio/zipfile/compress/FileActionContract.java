/*
 * Splits file operations into a listener that screens implement and a presenter that moves, copies
 * and deletes lists of paths. Every listener must implement showCopyFiles, showMoveFiles,
 * showDelFile and showRegisteReadWritePermissionSucc. The remaining callbacks for refresh, edit
 * mode, selection, tabs, empty state and error codes have empty default bodies.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;

import java.util.List;

/**
 * MVP contract of the screens whose copy, move and delete run through FileActionPresenterImpl
 * (image/video galleries, per-source tab lists). Screens handle the callbacks they care about;
 * the others do nothing.
 */
public interface FileActionContract {

    interface FileActionListener extends BaseView {
        void showCopyFiles(List<String> paths);

        void showMoveFiles(List<String> paths);

        void showDelFile();

        void showRegisteReadWritePermissionSucc(View view);

        default void refreshImportedFiles() {
        }

        default void refreshServiceConfig() {
        }

        default void setEditMode(boolean edit) {
        }

        default void updateSelectNum(int num) {
        }

        default void onTabChanged(int index) {
        }

        default void onDataChanged() {
        }

        default void onSelectModeChanged(boolean selectMode) {
        }

        default void onSelectionCleared() {
        }

        default void onCancel() {
        }

        default void onFinish() {
        }

        default void hideLoading() {
        }

        default void onEmptyState(boolean empty) {
        }

        default void onErrorCode(int code) {
        }
    }

    interface FileActionPresenter extends AbstractPresenter<FileActionListener> {
        void moveFiles(List<String> paths, String targetPath);

        void copyFiles(List<String> paths, String targetPath);

        void deleteFiles(List<String> paths);
    }
}

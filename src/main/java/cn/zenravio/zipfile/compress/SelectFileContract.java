package cn.zenravio.zipfile.compress;

import android.view.View;

/**
 * Choosing files to compress: the category tabs report each file picked or dropped, and the
 * picture/video shortcuts run once storage permission is granted.
 */
public interface SelectFileContract {

    interface FileSelectListener extends BaseView {
        void onFileSelectionChanged(String path, boolean selected);

        /**
         * Receives the tapped shortcut view, so the screen knows which picker to open.
         */
        void showRegisteReadWritePermissionSucc(View view);

        void showRegisteReadWritePermissionErro(View view);
    }
}

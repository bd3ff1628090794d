package cn.zenravio.zipfile.compress;

/**
 * MVP contract of choosing files to zip (SelectFileZipV2Activity).
 */
public interface SelectFileZipContract {

    interface View extends BaseView {
        void onFileSelected(String file, boolean select);

        /**
         * Hands back the tapped view, which tells the image shortcut from the video one.
         */
        void showRegisteReadWritePermissionSucc(android.view.View view);

        void showRegisteReadWritePermissionErro(android.view.View view);
    }
}

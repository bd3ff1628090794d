package cn.zenravio.zipfile.compress;

/**
 * Contract between the PDF picker and PdfSelectPresenter.
 */
public interface PdfSelectContract {

    interface View extends BaseView {
        /** A PDF was ticked (checked true) or unticked in the list. */
        void showZipFileSelect(String path, boolean checked);

        /**
         * Both calls carry back the view that started the check, so the screen knows which action
         * to resume.
         */
        void showRegisteReadWritePermissionSucc(android.view.View view);

        void showRegisteReadWritePermissionErro(android.view.View view);
    }
}

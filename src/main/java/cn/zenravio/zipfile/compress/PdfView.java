/*
 * Groups the PDF preview screen's callbacks with a presenter that saves, exports, renames and
 * copies a source file. Every View callback takes a single file path.
 */
package cn.zenravio.zipfile.compress;

/**
 * Contract between the PDF preview and PdfPresenter.
 */
public interface PdfView {

    /**
     * Nesting lets callers write PdfView.View and PdfView.Presenter; inside this interface, View
     * means the nested type, not android.view.View.
     */
    interface View extends BaseView {
        /** Login or user details changed. */
        void reloadPreview();

        void onExportStart(String path);

        void openFile(String path);

        /** A processed copy is ready to be shown. */
        void onPdfReady(String path);

        void onSharePathReady(String path);
    }

    interface Presenter extends AbstractPresenter<View> {
        void saveFile(String saveDir, String fileName, String sourcePath);

        void exportFile(String sourcePath, String newName);

        /**
         * Takes a zipName alongside the source path and the new name.
         */
        void renameFile(String sourcePath, String zipName, String newName);

        void copyFile(String sourcePath, String newName);
    }
}

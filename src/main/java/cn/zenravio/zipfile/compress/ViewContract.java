/*
 * Groups two view-layer interfaces: ActionView for messages, retry and cancel, and FileListView
 * for showing two lists of file paths.
 */
package cn.zenravio.zipfile.compress;

import java.util.List;

public interface ViewContract {

    interface ActionView extends BaseView {
        void showMessage(String message);
        void onRetry();
        void onCancel();
    }

    interface FileListView extends AbstractPresenter<ActionView> {
        void showFileDiff(List<String> pdfFile1Paths, List<String> pdfFile2Paths);
    }
}

/*
 * Defines the two halves of an extraction screen's MVP pair. The Presenter accepts single,
 * multiple, targeted or password-protected extraction requests. The View receives the outcomes:
 * success and failure counts, a password request, a failure with its message, or success, plus
 * callbacks for permissions and ads. A password request carries the path, delete flag and output
 * directory, matching the first three arguments of unzipEncryptedFile.
 */
package cn.zenravio.zipfile.compress;

import java.util.List;

/**
 * Contract between the unzip-confirm screen and UnzipPresenter.
 */
public interface UnzipContract {

    interface View extends BaseView {

        void showRegisteReadWritePermissionSucc(android.view.View view);

        /** The interstitial or reward ad of the given type has closed. */
        void onAdRewarded(int type);

        /** The user info changed: a member may start now. */
        void onUnzipAvailable();

        /** A rewarded video was watched. */
        void onStartUnzipClick();

        void updateUnzipNums();

        void onUnzipResult(int success, int failure);

        void onNeedPassword(String filePath, boolean deleteOld, String outputDir);

        void onUnzipFailed(String filePath, String errorMsg);

        void onUnzipSuccess();
    }

    interface Presenter extends AbstractPresenter<View> {

        void unzipSingleFile(String filePath, boolean deleteSourceFile, String filePathTarget);

        void unzipMultipleFiles(List<String> archivePaths, boolean shouldUnzip, String extractionPath);

        void extractFileToTarget(String filePath, boolean unzipOrCreatDir, String extractionPath, String sourcePath);

        void unzipEncryptedFile(String filePath, boolean deleteSourceFile, String filePathTarget, String password);
    }
}

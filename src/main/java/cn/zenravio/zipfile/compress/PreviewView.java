package cn.zenravio.zipfile.compress;

/**
 * View side of the video preview.
 */
public interface PreviewView {

    /**
     * Preview callbacks: the path of a recovered file, closing, and feedback.
     */
    interface OnFeedbackListener extends BaseView {
        void onRecoverSuccess(String path);

        void onClose();

        void onFeedback();
    }
}

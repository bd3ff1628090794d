package cn.zenravio.zipfile.compress;

/**
 * MVP contract of the photo preview: recover, delete or share the previewed photo.
 */
public interface PhotoContract {

    /**
     * onRecoverSuccess receives the absolute path the photo was saved to.
     */
    interface View extends BaseView {
        void onRecoverSuccess(String path);

        void showFeedbackThanks();

        void closePage();
    }
}

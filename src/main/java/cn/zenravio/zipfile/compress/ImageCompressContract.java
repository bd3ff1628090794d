/*
 * The view must implement onCompressSuccess, and every other callback has a default.
 * onCompressComplete falls back to onCompressSuccess, so a screen that does not override it treats
 * a result that missed the target as a success. The Presenter adds nothing beyond
 * AbstractPresenter.
 */
package cn.zenravio.zipfile.compress;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import java.util.List;

/**
 * Contract between the image-compression screens and ImageCompressPresenter.
 */
public interface ImageCompressContract {

    interface View extends BaseView {
        void onCompressSuccess(List<CompressResult> results);

        /** The result missed the target size; screens that ask first override this. */
        default void onCompressComplete(List<CompressResult> results) {
            onCompressSuccess(results);
        }

        /** An ad or popup flow finished with the given code. */
        default void onPopupAction(int actionCode) {
        }

        /** Login or user details changed. */
        default void onRefreshVip() {
        }
    }

    interface Presenter extends AbstractPresenter<View> {
    }
}

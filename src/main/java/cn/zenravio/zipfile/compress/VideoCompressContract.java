/*
 * Pairs a video-compression view with its presenter. The view receives the compression result or a
 * failure, ad outcomes and user-state refreshes. The presenter adds nothing to AbstractPresenter.
 */
package cn.zenravio.zipfile.compress;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

/**
 * Contract between the video-compression screen and VideoCompressPresenter.
 */
public interface VideoCompressContract {

    interface View extends BaseView {
        void onCompressSuccess(CompressResult result);

        void onCompressFailed();

        /** An ad flow finished with the given code. */
        void onAdResult(int adCode);

        /** Login or user details changed. */
        void onVipRefresh();
    }

    interface Presenter extends AbstractPresenter<View> {
    }
}

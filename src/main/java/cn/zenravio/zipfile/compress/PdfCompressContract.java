package cn.zenravio.zipfile.compress;

/**
 * Contract between the PDF-compress screen and PdfCompressPresenter.
 */
public interface PdfCompressContract {

    /**
     * type is the ad location carried by the event that closed the ad.
     */
    interface View extends BaseView {
        /** The interstitial ad of the given type has closed. */
        void onInsertAdFinished(int type);
    }
}

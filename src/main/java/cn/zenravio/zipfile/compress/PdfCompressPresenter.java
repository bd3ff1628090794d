/*
 * Subscribes to interstitial-ad events when the view attaches and passes on the ad location of
 * events that belong to this screen.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.InsertAwardEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Presenter of the PDF-compress screen: hands the end of an interstitial ad on to the view.
 */
public class PdfCompressPresenter extends BasePresenter<PdfCompressContract.View> {

    @Override
    public void attachView(PdfCompressContract.View view) {
        super.attachView(view);
        // Events are posted app-wide, so the filter keeps only those whose activity is the same
        // object as this view's context. The filter uses the view given at attach.
        addSubscribe(RxBus.getDefault().toObservable(InsertAwardEvent.class)
                .filter(event -> event.getActivity() == view.getViewContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Reads the field instead of the captured view and skips the call when the
                    // field is null.
                    if (this.view != null) {
                        this.view.onInsertAdFinished(event.getAdLocation());
                    }
                }));
    }
}

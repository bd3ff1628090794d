package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Presenter of the Zip tab: turns to the page a ZipTabEvent names.
 */
public class ZipPagePresenter extends BasePresenter<ZipPageContract.View> {

    @Override
    public void attachView(ZipPageContract.View view) {
        super.attachView(view);
        // The subscription is disposed together with the presenter's others. The result is
        // observed on the main thread because showTab touches views.
        addSubscribe(RxBus.getInstance()
                .toObservable(ZipTabEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> this.view.showTab(event.getTab())));
    }
}

/*
 * Base presenter that holds a view reference between `attachView` and `detachView` and shares the
 * `AdDataManager` singleton. It collects Rx subscriptions in a `CompositeDisposable` that is
 * created on the first add and cleared on detach, so work started for one view is disposed once
 * that view goes away.
 */
package cn.daltaro.zldkj.zldadlibrary.base.presenter;

import cn.daltaro.zldkj.zldadlibrary.base.AdAbstractPresenter;
import cn.daltaro.zldkj.zldadlibrary.base.AdAbstractView;
import cn.daltaro.zldkj.zldadlibrary.http.AdDataManager;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class AdBasePresenter<T extends AdAbstractView> implements AdAbstractPresenter<T> {

    public String TAG = "打印--Presenter";

    public T mView;
    public AdDataManager mDataManager = AdDataManager.getInstance();
    /**
     * Stays null until the first `addSubscribe`; `detachView` checks for that.
     */
    public CompositeDisposable compositeDisposable;


    @Override
    public void attachView(T view) {
        mView = view;
    }

    /**
     * 在view调用destroy时调用-释放
     */
    @Override
    public void detachView() {
        mView = null;
        if (null != compositeDisposable) {
            // `clear` disposes every held subscription but keeps the container usable, so after a
            // re-attach, `addSubscribe` can add to it again.
            compositeDisposable.clear();
        }
    }

    @Override
    public void addRxBindingSubscribe(Disposable subscriber) {
        // Routes Rx binding subscriptions into the same container, so `detachView` disposes them
        // too.
        addSubscribe(subscriber);
    }

    public void addSubscribe(Disposable subscriber) {
        // Lazy creation; presenters that never subscribe never allocate the container.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(subscriber);
    }
}

package cn.daltaro.zldkj.zldadlibrary.base;

import io.reactivex.disposables.Disposable;

/**
 * Contract a presenter follows so AdBaseActivity can attach it in onCreate and detach it in
 * onDestroy.
 */
public interface AdAbstractPresenter<T extends AdAbstractView> {
    /**
     * 绑定本身的 View
     * @param mView
     */
    void attachView(T mView);

    /**
     * 解绑 View
     */
    void detachView();

    /**
     *Rx订阅绑定
     * @param subscribe
     */
    public void addRxBindingSubscribe(Disposable subscribe);
}

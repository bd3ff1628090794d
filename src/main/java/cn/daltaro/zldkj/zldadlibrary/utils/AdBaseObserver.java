package cn.daltaro.zldkj.zldadlibrary.utils;

import cn.daltaro.zldkj.zldadlibrary.base.AdAbstractView;
import io.reactivex.observers.DisposableObserver;

/**
 * Observer for the ad library's requests; an error is shown on the given view, if any.
 */
public abstract class AdBaseObserver<T> extends DisposableObserver<T> {

    public AdAbstractView mView;

    public AdBaseObserver(AdAbstractView view) {
        this.mView = view;
    }

    @Override
    public void onError(Throwable e) {
        // With a null view the error is dropped; the message itself can be null.
        if (mView != null) {
            mView.showErrorMsg(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}

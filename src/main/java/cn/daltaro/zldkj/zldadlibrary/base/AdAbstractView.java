package cn.daltaro.zldkj.zldadlibrary.base;

import android.app.Activity;

/**
 * The view side of the ad library's MVP base: what AdBaseActivity and AdBaseFragment offer their
 * presenters.
 */
public interface AdAbstractView {

    void showError();

    /**
     * AdBaseObserver passes e.getMessage() here, which can be null.
     */
    void showErrorMsg(String msg);

    void showToast(String msg);

    Activity getViewContext();
}

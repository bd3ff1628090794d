package cn.zenravio.zipfile.compress;

import android.text.TextUtils;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer for presenter requests. An error is shown on the given view (nothing is shown when the
 * view is null); subclasses that override onError without calling super skip that.
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {

    private final BaseView baseView;
    private final String errorMsg;
    private final boolean showError;

    public BaseObserver(BaseView view) {
        this(view, null, true);
    }

    public BaseObserver(BaseView view, String errorMsg) {
        this(view, errorMsg, true);
    }

    public BaseObserver(BaseView view, String errorMsg, boolean showError) {
        this.baseView = view;
        this.errorMsg = errorMsg;
        this.showError = showError;
    }

    @Override
    public void onError(Throwable e) {
        if (baseView == null) {
            return;
        }
        // A non-empty errorMsg given at construction wins over the throwable's message. With
        // neither, no message is shown.
        if (!TextUtils.isEmpty(errorMsg)) {
            baseView.showErrorMsg(errorMsg);
        } else if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            baseView.showErrorMsg(e.getMessage());
        }
        // showError runs whether or not a message was shown just before.
        if (showError) {
            baseView.showError();
        }
    }

    /**
     * Nothing to do on completion; results arrive through onNext.
     */
    @Override
    public void onComplete() {
    }
}

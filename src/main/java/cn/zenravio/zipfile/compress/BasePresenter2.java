package cn.zenravio.zipfile.compress;

import io.reactivex.disposables.Disposable;

/**
 * Load callbacks; onException receives a Disposable rather than a throwable.
 */
public interface BasePresenter2<T extends BaseView> {

    void onLoadSuccess(T t);

    void onLoadFailed();

    void onException(Disposable disposable);
}

/*
 * Presenter lifecycle contract: attachView binds a view, detachView releases it, and addSubscribe
 * registers Rx disposables for the time the view is attached.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.disposables.Disposable;

/**
 * Presenter side of a screen: attached to its view while the screen lives, detached when it goes.
 */
public interface AbstractPresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();

    void addSubscribe(Disposable disposable);
}

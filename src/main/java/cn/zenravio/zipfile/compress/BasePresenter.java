/*
 * Keeps the attached view, an RxPermissions object built from the view's context, and a
 * CompositeDisposable created on first use that collects every subscription passed to
 * addSubscribe.
 */
package cn.zenravio.zipfile.compress;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base presenter: holds the attached view, its permission requester and the subscriptions it
 * starts; all of them are released on detach.
 */
public class BasePresenter<V extends BaseView> implements AbstractPresenter<V> {

    public V view;
    public RxPermissions rxPermissions;
    public ApiServiceProxy apiService = ApiServiceProxy.getInstance();
    public CompositeDisposable compositeDisposable;

    @Override
    public void attachView(V view) {
        this.view = view;
        if (view != null && view.getViewContext() != null) {
            // rxPermissions is created only when both the view and its context are non-null;
            // otherwise it keeps any earlier value.
            rxPermissions = new RxPermissions(view.getViewContext());
        }
    }

    @Override
    public void detachView() {
        this.view = null;
        if (compositeDisposable != null) {
            // clear() disposes the held subscriptions but leaves the container usable, so a later
            // addSubscribe can add more.
            compositeDisposable.clear();
        }
    }

    @Override
    public void addSubscribe(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }
}

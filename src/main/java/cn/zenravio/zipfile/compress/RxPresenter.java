package cn.zenravio.zipfile.compress;

/**
 * Presenter base for screens whose work is all Rx subscriptions; see BasePresenter.
 */
public class RxPresenter<V extends BaseView> extends BasePresenter<V> {
}

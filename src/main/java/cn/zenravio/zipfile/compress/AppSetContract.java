/*
 * Pairs the settings view, which is told once logout has finished, with a presenter that offers
 * only logout.
 */
package cn.zenravio.zipfile.compress;

/**
 * Contract between the settings page and its presenter.
 */
public interface AppSetContract {

    interface View extends BaseView {
        void onLogoutSuccess();
    }

    interface Presenter extends AbstractPresenter<View> {
        void logout();
    }
}

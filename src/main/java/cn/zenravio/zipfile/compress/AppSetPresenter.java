/*
 * Runs logout as a chain: the server logout, then clearing local login state and fetching the
 * common config list again, then releasing the view. An error at either network step still moves
 * the chain forward, so the view always ends with the loading dialog dismissed and onLogoutSuccess
 * called.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;

import java.util.List;

/**
 * Settings: logout.
 */
public class AppSetPresenter extends BasePresenter<AppSetContract.View> implements AppSetContract.Presenter {

    /**
     * Logout counts as done even when the server call fails; the public config is fetched again
     * for the logged-out user before the view is told.
     */
    @Override
    public void logout() {
        view.showLoadingDialog();
        addSubscribe(apiService.logout()
                .compose(RxTransformers.applySchedulers())
                .subscribe(response -> refreshCommonList(), e -> refreshCommonList()));
    }

    private void refreshCommonList() {
        // Both subscribe branches of the server logout land here, so login state is cleared even
        // when the server call failed.
        UserPrefs.clearLoginState();
        addSubscribe(apiService.getCommonList()
                .compose(RxTransformers.applySchedulers())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> list) {
                        // The list is saved only when the fetch succeeds. On error, the previously
                        // stored config stays in place.
                        SpConfigHelper.saveCommonConfigList(list);
                        onLoggedOut();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoggedOut();
                    }
                }));
    }

    private void onLoggedOut() {
        // Closes the dialog opened at the start of logout before the toast and the callback.
        view.dismissLoadingDialog();
        view.showToast(view.getViewContext().getString(R.string.exit_login_success));
        view.onLogoutSuccess();
    }
}

/*
 * Runs when the delete-account confirmation completes. It shows a loading dialog, calls the
 * delete-account API on the shared schedulers and updates the view from the response. A success
 * status shows the logged-out view. Any other status, or an error, shows the server message or the
 * failure state, and the loading dialog is dismissed on every path.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;

/**
 * Deletes the signed-in account (api/user/userDel); on success the local login state is cleared.
 */
public class DelUserPresenter extends BasePresenter<DelUserContract.View> implements DelUserContract.CompletionCallback {

    @Override
    public void onComplete() {
        view.showLoadingDialog();
        addSubscribe(apiService.deleteAccount()
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse response) {
                        view.dismissLoadingDialog();
                        if (response.getStatus() == BaseResponse.SUCCESS) {
                            UserPrefs.clearLoginState();
                            view.showToast("账号已注销");
                            view.showLogoutView();
                        } else {
                            view.showToast(response.getMsg());
                            view.onFailure();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first; only then is the dialog
                        // dismissed and the view told about the failure.
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.onFailure();
                    }
                }));
    }
}

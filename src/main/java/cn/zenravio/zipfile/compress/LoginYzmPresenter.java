/*
 * Drives login for a view: it sends the login request, stores the returned token and user id,
 * fetches and stores the user's details, then starts several follow-up requests. Each request is
 * registered with addSubscribe. The view's loading dialog is shown before a login or audit request
 * and dismissed in both the success and error callbacks. Follow-up requests pass a null view to
 * BaseObserver and either ignore their results or quietly store them.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;

import io.reactivex.ObservableSource;

import java.util.List;
import androidx.annotation.NonNull;

public class LoginYzmPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.Presenter {

    /**
     * Runs inside the login flatMap. It saves the token and user id to preferences, writing the id
     * under both the current and last-user keys, and returns the user-detail request that replaces
     * the login stream. The preferences are written before that request is returned.
     */
    private ObservableSource<BaseResponse<UserDetailBean>> saveLoginInfo(LoginBean bean) throws Exception {
        UserPrefs.putPref("token", bean.getToken());
        String user_id = bean.getUser_id();
        UserPrefs.putPref("user_id", user_id);
        UserPrefs.putPref("last_user_id", user_id);
        return apiService.getUserDetail();
    }

    /**
     * Fetches the common config list and caches it through SpConfigHelper. The null view given to
     * BaseObserver means no view is involved, and only onNext is overridden.
     */
    public void loadCommonList() {
        addSubscribe(apiService.getCommonList()
                .compose(RxTransformers.handleListResult())
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> s) {
                        SpConfigHelper.saveCommonConfigList(s);
                    }
                }));
    }

    /**
     * Returns without sending a request if no view is attached. The type is sent as a string, so
     * type 2 becomes "2".
     */
    @Override
    public void login(int type, String otp, String u, String p, String md, final String qq_open_id, String ali_open_id, String openId) {
        if (null == view) {
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        // The login response is saved, then replaced by the user-detail request. handleResult
        // unwraps both responses. applySchedulers is applied both before the flatMap and
        // after it, so the callbacks below also run under that transformer.
        addSubscribe(apiService.login(type + "", otp, u, p, md, qq_open_id, ali_open_id, openId)
                .compose(RxTransformers.applySchedulers()).compose(RxTransformers.handleResult())
                .flatMap(loginBean -> saveLoginInfo(loginBean))
                .compose(RxTransformers.handleResult())
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<UserDetailBean>(view) {
                    @Override
                    public void onNext(UserDetailBean s) {
                        // On success the order is: store the details, close the dialog, start
                        // three background requests, notify the view, and post
                        // GetServiceConfigEvent on the bus for any subscribers.
                        UserPrefs.saveUserDetail(s);
                        view.dismissLoadingDialogOfNoCancelable();
                        loadCommonList();
                        requestPraiseStatus();
                        sendLoginStats();
                        view.showToast(view.getViewContext().getString(R.string.login_success));
                        view.onLoginSuccess();
                        RxBus.getInstance().post(new GetServiceConfigEvent());
                        // Any type other than 2 gets the second label. The user id is read after
                        // saveLoginInfo and saveUserDetail have already run.
                        AnalyticsTracker.onEvent(view.getViewContext(),
                                "Um_Event_LoginSucess",
                                "Um_Key_LoginModel", (type == 2 ? "微信_" : "QQ_") + AppSettings.getUserId()
                        );
                        // Stores 3 - type as the last login model, so type 2 is saved as 1 and
                        // type 1 is saved as 2.
                        SpConfigHelper.putPref("last_login_model", 3 - type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Lets BaseObserver handle the error first, then closes the dialog and
                        // reports failure. The event label again treats any type other than 2 as
                        // the second one.
                        super.onError(e);
                        view.dismissLoadingDialogOfNoCancelable();
                        view.onLoginFailure();
                        AnalyticsTracker.onEventWithReason(view.getViewContext(),
                                "Um_Event_LoginFailure",
                                "Um_Key_LoginModel", type == 2 ? "微信" : "QQ",
                                "Um_Key_FailureReason", "失败原因：" + e.getMessage()
                        );
                    }
                }));
    }

    /**
     * Calls refreshToken without the schedulers or handleResult transformers used elsewhere, and
     * ignores both the response and any error.
     */
    public void sendLoginStats() {
        addSubscribe(apiService.refreshToken()
                .subscribeWith(new BaseObserver<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse bean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * Looks up the marketing result and sets IS_FIVE_STAR to 1 only when is_praise equals 2. Other
     * values leave the preference unchanged, and errors are swallowed.
     */
    public final void requestPraiseStatus() {
        addSubscribe(apiService.getMarketingResult()
                .compose(RxTransformers.handleResult())
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<GetMarketingResultBean>(null) {
                    @Override
                    public void onNext(@NonNull GetMarketingResultBean bean) {
                        if (bean.getIs_praise() == 2) {
                            SpConfigHelper.putPref("IS_FIVE_STAR", 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * Returns early if no view is attached. Otherwise it shows the dialog and requests the login
     * audit for the given type and md.
     */
    public void checkLoginAudit(String type, String md) {
        if (null == view) {
            return;
        }
        view.showLoadingDialogOfNoCancelable();
        addSubscribe(apiService.getLoginAudit(type, md)
                .compose(RxTransformers.handleResult()).compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<LoginAuditModelBean>(null) {
                    @Override
                    public void onNext(@NonNull LoginAuditModelBean bean) {
                        view.dismissLoadingDialogOfNoCancelable();
                        view.onOpenIdReceived(bean.getopenid());
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialogOfNoCancelable();
                        view.showErrorMsg("登录失败:" + e.getMessage());
                    }
                }));
    }
}

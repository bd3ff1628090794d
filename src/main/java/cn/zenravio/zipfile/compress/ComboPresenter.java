/*
 * Drives the purchase screen. It loads goods and creates orders once the user is logged in. It
 * then polls an order every 3 seconds until it is paid or a shared budget of ten retries runs out,
 * and posts pay and config events on success. It also runs third-party and audit logins, storing
 * the token and ids before the user detail is fetched and saved, and it polls user detail for a
 * limited time after a refresh. Requests, retry timers and the bus subscriptions made in
 * attachView all go through addSubscribe, and every callback reaches the screen through the view
 * field.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoAdCompleteEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.WXPayEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import androidx.annotation.NonNull;

/**
 * 授权登录
 */
public class ComboPresenter extends BasePresenter<ComboContract.View>
        implements ComboContract.Presenter {

    /**
     * Count of delayed re-checks in checkOrderStatus. It is bumped just before each re-check, so a
     * limit of 10 allows the first request plus 10 retries, 11 in all. It is set back to 0 when a
     * check ends in success or failure, and in the retry timer's error handler.
     */
    public int userRetryCount = 0; // 记录重试次数
    /**
     * Shared by every checkOrderStatus chain of this presenter, so concurrent checks draw on one
     * budget.
     */
    public int payRetryCount = 0; // 支付重试次数

    @Override
    public void attachView(ComboContract.View view) {
        // The view is attached before the event subscriptions, because the event handlers call
        // methods on the view.
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * 检查订单状态
     */
    @Override
    public void checkOrderStatus(final String orderId) {
        // Each retry calls this method again with the same orderId. One payment check can
        // therefore issue up to eleven getOrderDetail requests, each with its own BaseObserver
        // built with the view.
        addSubscribe(
                apiService.getOrderDetail(orderId)
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new BaseObserver<CallbackGetOrderDetailBean>(view) {
                            // handleResult has already unwrapped the response, so this receives
                            // the order detail bean itself, and its pay_status picks between paid,
                            // retry and give-up.
                            @Override
                            public void onNext(CallbackGetOrderDetailBean callbackGetOrderDetailBean) {
                                // Only pay_status 2 counts as paid. Any other status is polled
                                // again until payRetryCount reaches 10, with 3 seconds between
                                // tries, so a pending order is given about 30 seconds before it is
                                // reported as failed.
                                if (callbackGetOrderDetailBean.getPay_status() == 2) {
                                    // The counter is reset first, so a later check on this
                                    // presenter starts with the full ten retries.
                                    payRetryCount = 0;
                                    // The dialog is closed before onOrderDetailLoaded, so the
                                    // view's handler runs after the dialog is gone.
                                    view.dismissLoadingDialogOfNoCancelable();
                                    // 支付成功
                                    view.onOrderDetailLoaded(callbackGetOrderDetailBean);
                                    view.showToast(view.getViewContext().getString(R.string.pay_success));
                                    // PaySuccessEvent is posted before GetServiceConfigEvent.
                                    // subscribeEvents listens for neither type, so only other
                                    // subscribers react to them.
                                    RxBus.getInstance()
                                            .post(new PaySuccessEvent());
                                    RxBus.getInstance()
                                            .post(new GetServiceConfigEvent());
                                    // The success event carries a fixed result label. The failure
                                    // events instead append the pay status or the error message.
                                    AnalyticsTracker.trackEvent(
                                            view.getViewContext(),
                                            "Um_Event_VipBuy",
                                            "Um_Key_BuyResult",
                                            "购买成功"
                                    );
                                } else if (payRetryCount < 10) { // 最多重试10次
                                    // The retry is tracked through addDisposable like the request
                                    // itself, so both are handled the same way as the presenter's
                                    // other subscriptions.
                                    addSubscribe(
                                            Observable
                                                    .timer(3, TimeUnit.SECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(
                                                            aLong -> {
                                                                // The counter is incremented before the recursive
                                                                // call, so the next onNext or onError already sees
                                                                // the new count.
                                                                payRetryCount++;
                                                                // The retry starts from a timer tick through a new
                                                                // subscription, not from a loop, so attempts never
                                                                // pile up on the call stack.
                                                                checkOrderStatus(orderId);
                                                            },
                                                            throwable -> {
                                                                // This runs only if the retry timer itself fails,
                                                                // not when the order check fails. It closes the
                                                                // dialog and reports the last known status.
                                                                view.dismissLoadingDialogOfNoCancelable();
                                                                // 订单状态异常
                                                                view.onOrderDetailLoaded(callbackGetOrderDetailBean);
                                                                // This literal message differs from the pay_fail
                                                                // resource used when the budget runs out, so the two
                                                                // failure paths can show different text.
                                                                view.showToast("支付失败");
                                                                // The label ends with the numeric pay_status, so a
                                                                // status of 1 puts 1 at its end.
                                                                AnalyticsTracker.trackEvent(
                                                                        view.getViewContext(),
                                                                        "Um_Event_VipBuy_Fail",
                                                                        "Um_Key_Error",
                                                                        "购买失败：订单状态" + callbackGetOrderDetailBean.getPay_status()
                                                                );
                                                                // Resetting here lets a later checkOrderStatus call
                                                                // start again from a full budget of retries.
                                                                payRetryCount = 0;
                                                            }
                                                    )
                                    );
                                } else {
                                    // Reached when payRetryCount is already 10, which makes this
                                    // the eleventh response. The counter is reset before
                                    // reporting, so the next check starts fresh.
                                    payRetryCount = 0;
                                    // The retry budget is used up and the order is still not paid.
                                    // The non-cancelable dialog must be closed here, or it stays
                                    // on screen.
                                    view.dismissLoadingDialogOfNoCancelable();
                                    // 订单状态异常
                                    view.onOrderDetailLoaded(callbackGetOrderDetailBean);
                                    view.showToast(view.getViewContext().getString(R.string.pay_fail));
                                    AnalyticsTracker.trackEvent(
                                            view.getViewContext(),
                                            "Um_Event_VipBuy_Fail",
                                            "Um_Key_Error",
                                            "购买失败：订单状态" + callbackGetOrderDetailBean.getPay_status()
                                    );
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // super.onError runs first so BaseObserver's shared handling still
                                // happens, then the same 10-step retry as onNext follows. A
                                // network error therefore uses the same counter as an unpaid
                                // status.
                                super.onError(e);
                                // The test runs before the increment. With payRetryCount at 9, one
                                // more timer is scheduled, and it raises the count to 10 before
                                // the final request.
                                if (payRetryCount < 10) { // 最多重试10次
                                    addSubscribe(
                                            Observable.timer(3, TimeUnit.SECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(
                                                            aLong -> {
                                                                payRetryCount++;
                                                                checkOrderStatus(orderId);
                                                            },
                                                            throwable -> {
                                                                // Unlike the timer-error path in onNext, there is no
                                                                // order detail here, so onOrderDetailLoaded is
                                                                // skipped and the view gets only the toast.
                                                                view.dismissLoadingDialogOfNoCancelable();
                                                                // 订单状态异常
                                                                view.showToast("支付失败");
                                                                // e is the error of the request that scheduled this
                                                                // timer, not the timer's own throwable, so the label
                                                                // reports the request failure.
                                                                AnalyticsTracker.trackEvent(
                                                                        view.getViewContext(),
                                                                        "Um_Event_VipBuy_Fail",
                                                                        "Um_Key_Error",
                                                                        "购买失败：" + e.getMessage()
                                                                );
                                                                payRetryCount = 0;
                                                            }
                                                    )
                                    );
                                } else {
                                    // Reached when the attempt made at a count of 10 fails.
                                    // Earlier attempts may have been errors or unpaid responses,
                                    // because both use the same counter, and the view gets no
                                    // order detail here.
                                    payRetryCount = 0;
                                    // Every retry ended in an error, so the last exception message
                                    // goes to the failure event.
                                    view.dismissLoadingDialogOfNoCancelable();
                                    // 订单状态异常
                                    view.showToast(view.getViewContext().getString(R.string.pay_fail));
                                    AnalyticsTracker.trackEvent(
                                            view.getViewContext(),
                                            "Um_Event_VipBuy_Fail",
                                            "Um_Key_Error",
                                            "购买失败：" + e.getMessage()
                                    );
                                }
                            }
                        })
        );
    }

    /**
     * 下单
     */
    @Override
    public void makeOrder(final String goodId, final String payType) {
        // Without a login, no order is created. The view gets the pay type so it can resume this
        // payment after login.
        if (!AppSettings.isLoggedIn()) {
            view.onLoginModelChosen(payType);
            return;
        }
        // The dialog is shown only after the login check, so the early return leaves no dialog to
        // close.
        view.showLoadingDialog();
        // Success and error both close the dialog. A failed order is not retried, unlike a failed
        // checkOrderStatus request.
        addSubscribe(
                apiService.makeOrder(goodId, payType)
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new BaseObserver<MakeOrderBean>(view) {
                            @Override
                            public void onNext(MakeOrderBean makeOrderBean) {
                                // The dialog is closed before onOrderMade, so the view's order
                                // handling starts with the dialog gone.
                                view.dismissLoadingDialog();
                                // The pay type is passed on unchanged, because the view picks the
                                // payment route from it.
                                view.onOrderMade(makeOrderBean, payType);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                // After the base handling and the stack trace, only the dialog is
                                // closed. The view gets no order callback, so nothing goes on to
                                // payment.
                                view.dismissLoadingDialog();
                            }
                        })
        );
    }

    /**
     * 第三方登录
     */
    public void loginWithThirdParty(final int loginType,
                                    final String openId,
                                    final String nickname,
                                    final String headPortrait,
                                    final String sex,
                                    final String openid,
                                    final String thirdType,
                                    final String unionId) {
        // The non-cancelable dialog stays up through both the login request and the user detail
        // request that follows. It is closed in onNext or onError.
        view.showLoadingDialogOfNoCancelable();
        // handleResult runs twice. First it unwraps the login response into the LoginBean that
        // saveLoginInfo takes, then the BaseResponse from getUserDetail, so onNext gets the bare
        // detail. Schedulers are applied once, after flatMap. openId and openid are separate
        // arguments and are passed in that order.
        addSubscribe(
                apiService.login(
                                String.valueOf(loginType),
                                openId,
                                nickname,
                                headPortrait,
                                sex,
                                openid,
                                thirdType,
                                unionId
                        )
                        .compose(RxTransformers.handleResult())
                        .flatMap(this::saveLoginInfo)
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new BaseObserver<UserDetailBean>(view) {
                            // Runs only after both requests succeed, with the token and ids
                            // already stored by saveLoginInfo.
                            @Override
                            public void onNext(UserDetailBean userDetailBean) {
                                // 保存用户信息
                                UserPrefs.saveUserDetail(userDetailBean);
                                view.dismissLoadingDialogOfNoCancelable();
                                // These follow-up loads run without a view, so their failures
                                // never reach the login screen.
                                loadCommonList();
                                queryMarketingResult();
                                view.showToast(view.getViewContext().getString(R.string.login_success));
                                // The success callback runs after the user detail is saved, so the
                                // view can read the stored profile.
                                view.onLoginSucceeded();
                                // Posts GetServiceConfigEvent as a paid order does. This presenter
                                // does not subscribe to that type itself.
                                RxBus.getInstance()
                                        .post(new GetServiceConfigEvent());
                                // loginType 2 selects one label prefix and any other value selects
                                // the other. The prefix is joined with AppSettings.getUserId(),
                                // which is read after saveLoginInfo has written the ids.
                                AnalyticsTracker.trackEvent(
                                        view.getViewContext(),
                                        "Um_Event_LoginSucess",
                                        "Um_Key_LoginModel",
                                        (loginType == 2 ? "微信_" : "QQ_") + AppSettings.getUserId()
                                );
                            }

                            // A failure in either the login step or the detail step arrives here,
                            // and onWeChatLoginRequested is called whatever loginType was.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.dismissLoadingDialogOfNoCancelable();
                                view.onWeChatLoginRequested();
                                // Uses the two-key variant: one key carries the label chosen by
                                // loginType 2, the other the exception message.
                                AnalyticsTracker.trackEventWithTwoKeys(
                                        view.getViewContext(),
                                        "Um_Event_LoginFailure",
                                        "Um_Key_LoginModel",
                                        loginType == 2 ? "微信" : "QQ",
                                        "Um_Key_FailureReason",
                                        "失败原因：" + e.getMessage()
                                );
                            }
                        })
        );
    }

    /**
     * 加载套餐列表
     */
    @Override
    public void loadGoodsList() {
        // goodsList is always called with "1". The dialog is closed on both success and error.
        view.showLoadingDialog();
        // This observer is built with the view. loadCommonList, queryMarketingResult,
        // refreshUserDetail, loginByAudit and loadPurchaseHistory pass null to BaseObserver
        // instead and reach the view only through the view field.
        addSubscribe(
                apiService.goodsList("1")
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new BaseObserver<GoodListBean>(view) {
                            @Override
                            public void onNext(GoodListBean goodListBean) {
                                view.dismissLoadingDialog();
                                view.showGoodsList(goodListBean);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                e.printStackTrace();
                                // showGoodsList is not called on failure; only the dialog is
                                // closed, after the base handling and the stack trace.
                                view.dismissLoadingDialog();
                            }
                        })
        );
    }

    /**
     * 加载配置信息
     */
    public void loadCommonList() {
        // Called after a third-party login succeeds. No dialog is involved, and since onError is
        // not overridden, failures go to BaseObserver's handling with a null view.
        addSubscribe(
                apiService.getCommonList()
                        .compose(RxTransformers.applyListSchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new BaseObserver<List<CommonListBean>>(null) {
                            @Override
                            public void onNext(List<CommonListBean> commonListBeans) {
                                // 保存配置列表
                                SpConfigHelper.saveCommonConfigList(commonListBeans);
                            }
                        })
        );
    }

    /**
     * 查询营销结果
     */
    public final void queryMarketingResult() {
        // Runs right after loadCommonList on login success, and neither request waits for the
        // other.
        addSubscribe(
                apiService.getMarketingResult()
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new BaseObserver<GetMarketingResultBean>(null) {
                            @Override
                            public void onNext(@NonNull GetMarketingResultBean getMarketingResultBean) {
                                // Only is_praise 2 sets the IS_FIVE_STAR flag. Other values leave
                                // any earlier stored value as it is.
                                if (getMarketingResultBean.getIs_praise() == 2) {
                                    SpConfigHelper.putPref("IS_FIVE_STAR", 1);
                                }
                            }

                            // The empty body replaces BaseObserver's handling, so a failed
                            // marketing query is dropped without a message.
                            @Override
                            public void onError(Throwable e) {

                            }
                        })
        );
    }

    /**
     * 订阅事件
     */
    public final void subscribeEvents() {
        // 微信支付结果事件
        addSubscribe(
                RxBus.getInstance()
                        .toObservable(WXPayEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onWxPayEvent)
        );
        // 用户信息更新事件
        addSubscribe(
                RxBus.getInstance()
                        .toObservable(UpdataUserInfoEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onUserInfoUpdated)
        );
        // 登录事件
        addSubscribe(
                RxBus.getInstance()
                        .toObservable(LoginEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onLoginEvent)
        );
        // 视频广告播放完成事件
        addSubscribe(
                RxBus.getInstance()
                        .toObservable(VideoAdCompleteEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onVideoAdComplete)
        );
        // 服务配置更新事件
        addSubscribe(
                RxBus.getInstance()
                        .toObservable(UpdateServiceConfigEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onServiceConfigUpdated)
        );

    }

    /**
     * Token and user ids are written before getUserDetail is called. A failed detail request
     * therefore still leaves the new token and user_id stored. last_user_id always gets the same
     * value as user_id here.
     */
    private ObservableSource<BaseResponse<UserDetailBean>> saveLoginInfo(LoginBean loginBean) throws Exception {
        UserPrefs.putPref("token", loginBean.getToken());
        String userId = loginBean.getUser_id();
        UserPrefs.putPref("user_id", userId);
        UserPrefs.putPref("last_user_id", userId);
        // The detail request is returned as is. The outer chain in loginWithThirdParty adds the
        // schedulers and the second handleResult after flatMap.
        return apiService.getUserDetail();
    }

    /**
     * 处理用户信息
     */
    @Override
    public void refreshUserDetail() {
        // Polling state is kept in userRetryCount, which this class only increments and compares
        // with 5. Once it reaches 5, later calls fetch once and schedule no more timers.
        addSubscribe(
                apiService
                        .getUserDetail()
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new BaseObserver<UserDetailBean>(null) {

                            // The observer gets null, but this still calls view.onUserDetailLoaded
                            // through the presenter's view field, after saving the detail.
                            @Override
                            public void onNext(UserDetailBean userDetailBean) {
                                UserPrefs.saveUserDetail(userDetailBean);
                                view.onUserDetailLoaded(userDetailBean);
                                // Polling goes on after a successful fetch while needsVipRefresh()
                                // is false. With the cap of 5, that is at most 6 user detail
                                // requests, 3 seconds apart.
                                if (!AppSettings.needsVipRefresh() && userRetryCount < 5) {
                                    // Example: with the count at 0 and needsVipRefresh false, a
                                    // timer is scheduled that sets the count to 1 and fetches
                                    // again. If needsVipRefresh is true at any fetch, polling
                                    // stops there.
                                    addSubscribe(
                                            Observable
                                                    .timer(3, TimeUnit.SECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(
                                                            aLong -> {
                                                                // Incremented before re-fetching, so the cap is
                                                                // checked against the updated value on the next
                                                                // pass.
                                                                userRetryCount++;
                                                                // Builds a fresh chain and observer, and its success
                                                                // or failure runs the same needsVipRefresh and count
                                                                // test again.
                                                                refreshUserDetail();
                                                            },
                                                            throwable -> ignoreError(throwable)
                                                    )
                                    );
                                }
                            }

                            // Handles a failure of the poll timer with an empty body, so the
                            // failure ends polling without reaching the view.
                            private void ignoreError(Throwable throwable) {
                                // 忽略错误
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The base handling runs with a null view. Then the same test
                                // decides whether a failed fetch is retried, and it shares the cap
                                // of 5 with successful fetches.
                                super.onError(e);
                                // 处理错误，继续重试
                                if (!AppSettings.needsVipRefresh() && userRetryCount < 5) {
                                    addSubscribe(
                                            Observable
                                                    .timer(3, TimeUnit.SECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(
                                                            aLong -> {
                                                                userRetryCount++;
                                                                refreshUserDetail();
                                                            },
                                                            throwable -> ignoreRetryError(throwable)
                                                    )
                                    );
                                }
                            }

                            // Does for the timer scheduled from onError what ignoreError does for
                            // the one scheduled from onNext.
                            private void ignoreRetryError(Throwable throwable) {
                                // 忽略重试错误
                            }
                        })
        );
    }

    /**
     * 开始加载超时
     */
    @Override
    public void startLoadingTimeout() {
        // The dialog can't be dismissed by the user. After 6 seconds the view's timeout handler
        // decides what happens; if the timer fails, the dialog is just closed.
        view.showLoadingDialogOfNoCancelable();
        addSubscribe(
                Observable.timer(6, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onLoadingTimeout,
                                this::onLoadingTimeoutError)
        );
    }

    /**
     * Calls requestOrderPayment without closing the dialog. If the view goes on to
     * checkOrderStatus, that method's paid or give-up branch closes it.
     */
    private void onLoadingTimeout(Long aLong) throws Exception {
        view.requestOrderPayment();
    }

    /**
     * Without this handler, a timer error would leave the non-cancelable dialog on screen.
     */
    private void onLoadingTimeoutError(Throwable throwable) throws Exception {
        view.dismissLoadingDialogOfNoCancelable();
    }

    /**
     * 微信支付结果事件
     * @param wxPayEvent 微信支付结果事件
     */
    private void onWxPayEvent(WXPayEvent wxPayEvent) throws Exception {
        // The int from getBackResult is passed on unchanged, and the view interprets it.
        view.onPayResult(wxPayEvent.getBackResult());
    }

    /**
     * 服务配置更新事件
     * @param updateServiceConfigEvent 服务配置更新事件
     */
    private void onServiceConfigUpdated(UpdateServiceConfigEvent updateServiceConfigEvent) throws Exception {
        // Runs on the main thread, because every bus subscription in subscribeEvents observes on
        // it.
        view.initServiceButton();
    }

    /**
     * 用户信息更新事件
     * @param updataUserInfoEvent 用户信息更新事件
     */
    private void onUserInfoUpdated(UpdataUserInfoEvent updataUserInfoEvent) throws Exception {
        // This handler and onLoginEvent both end in onResumeRefresh, so a login and a user info
        // update look the same to the view.
        view.onResumeRefresh();
    }

    /**
     * 登录事件
     * @param loginEvent 登录事件
     */
    private void onLoginEvent(LoginEvent loginEvent) throws Exception {
        view.onResumeRefresh();
    }

    /**
     * 视频广告播放完成事件
     * @param videoAdCompleteEvent 视频广告播放完成事件
     */
    private void onVideoAdComplete(VideoAdCompleteEvent videoAdCompleteEvent) throws Exception {
        // The event object is not read; its arrival alone triggers onEmptyEventA.
        view.onEmptyEventA();
    }

    /**
     * 三方审核登录
     */
    public void loginByAudit(String client, String pkg) {
        // The dialog is shown before the request, and onNext and onError each close it.
        view.showLoadingDialogOfNoCancelable();
        // The observer gets null, yet both callbacks still use the presenter's view field.
        addSubscribe(
                apiService.getLoginAudit(client, pkg)
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new BaseObserver<LoginAuditModelBean>(null) {
                            @Override
                            public void onNext(@NonNull LoginAuditModelBean loginAuditModelBean) {
                                view.dismissLoadingDialogOfNoCancelable();
                                // The openid returned by the audit login goes straight to the
                                // view. This method stores no token.
                                view.onEmptyEventB(loginAuditModelBean.getopenid());
                            }

                            // super.onError is not called, so BaseObserver's default error
                            // handling is skipped. The view gets only this message, prefixed with
                            // the exception text.
                            @Override
                            public void onError(Throwable e) {
                                view.dismissLoadingDialogOfNoCancelable();
                                view.showErrorMsg("登录失败:"+ e.getMessage());
                            }
                        })
        );
    }

    public void loadPurchaseHistory() {
        // No dialog is shown, so neither callback has one to close.
        addSubscribe(
                apiService.getPurchaseHistory()
                        .compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .subscribeWith(new BaseObserver<List<PurchaseHistoryBean>>(null) {
                            @Override
                            public void onNext(List<PurchaseHistoryBean> purchaseHistoryBeans) {
                                view.onPurchaseHistoryLoaded(purchaseHistoryBeans);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the view gets an empty list, so it always receives a
                                // list, never null.
                                super.onError(e);
                                view.onPurchaseHistoryLoaded(new ArrayList<>());
                            }
                        })
        );
    }
}

/*
 * Queries an order's payment status from the API and, when the order reads as paid, refreshes the
 * stored user details and reports back to the view. checkOrder retries an unpaid or failed query
 * every 3 seconds until payRetryCount reaches 3, then reports failure and resets the counter. A
 * paid result posts pay-success and service-config events and hands off to handleOrderResult. That
 * method fetches and saves user details, and repeats every 3 seconds while
 * AppSettings.needsVipRefresh() is false and userRetryCount is below 5. Both counters live on the
 * presenter instance and are shared by all query types.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.BaseObserver;
import cn.zenravio.zipfile.compress.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.UserPrefs;

import java.util.concurrent.TimeUnit;

public class PayConfirmPresenterImpl
        extends BasePresenter<PayConfirmContract.PayConfirmView>
        implements PayConfirmContract.PayConfirmPresenter {

    /**
     * These values pass unchanged to showOrderResult. Types 1 to 3 come from user actions and get
     * a blocking loading dialog; type 0 from onResume does not.
     */
    public static final int TYPE_RESUME = 0;
    public static final int TYPE_EXIT = 1;
    public static final int TYPE_CONFIRM = 2;
    public static final int TYPE_CANCEL = 3;
    /**
     * Shared by every checkOrder chain on this presenter. It resets to 0 only when retries run
     * out, not after a paid result.
     */
    public int payRetryCount = 0;
    public int userRetryCount = 0;

    @Override
    public void checkOrder(String orderSn, int type) {
        // Each retry calls checkOrder again, so for the user-driven types the loading dialog is
        // shown again on every attempt.
        if (type == TYPE_EXIT || type == TYPE_CONFIRM || type == TYPE_CANCEL) {
            view.showLoadingDialogOfNoCancelable();
        }
        Disposable start =
                apiService.getOrderDetail(orderSn).compose(RxTransformers.handleResult())
                        .compose(RxTransformers.<CallbackGetOrderDetailBean>ioTransformer())
                        .compose(RxTransformers.<CallbackGetOrderDetailBean>mainTransformer())
                        .subscribeWith(new BaseObserver<CallbackGetOrderDetailBean>(view) {

                            @Override
                            public void onNext(final CallbackGetOrderDetailBean resultBean) {
                                // Status 2 counts as paid. The loading dialog stays up here, and
                                // handleOrderResult closes it after the user fetch.
                                if (resultBean.getPay_status() == 2) {
                                    RxBus.getDefault().post(new PaySuccessEvent());
                                    RxBus.getDefault().post(new GetServiceConfigEvent());
                                    handleOrderResult(resultBean, type);
                                } else {
                                    // 未检测到支付成功
                                    if (payRetryCount < 3) {
                                        // 3秒后重新查询
                                        Disposable timerSub =
                                                Observable.timer(3, TimeUnit.SECONDS)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(aLong -> {
                                                            // Example: counts 0, 1 and 2 each schedule one more
                                                            // query. An order that never reads as paid is
                                                            // therefore queried four times, about 9 seconds in
                                                            // all, before the else branch reports failure.
                                                            payRetryCount++;
                                                            checkOrder(orderSn, type);
                                                        }, throwable -> {
                                                            // 出错重试最后结果处理
                                                            if (type == TYPE_EXIT || type == TYPE_CONFIRM || type == TYPE_CANCEL) {
                                                                view.dismissLoadingDialogOfNoCancelable();
                                                            }
                                                            // An error from the timer gives up at once, with the
                                                            // same final handling as running out of retries.
                                                            view.showOrderResult(resultBean, type);
                                                            view.showToast("支付失败");
                                                            payRetryCount = 0;
                                                        });
                                        addSubscribe(timerSub);
                                    } else {
                                        if (type == TYPE_EXIT || type == TYPE_CONFIRM || type == TYPE_CANCEL) {
                                            view.dismissLoadingDialogOfNoCancelable();
                                        }
                                        // For types 1 to 3, this call makes the activity finish;
                                        // for type 0, it leaves paid false.
                                        view.showOrderResult(resultBean, type);
                                        view.showToast("支付失败");
                                        payRetryCount = 0;
                                    }

                                }
                            }

                            @Override
                            public void onError(final Throwable e) {
                                // The base observer handles the error first; the retry count and
                                // timing then match the not-paid branch.
                                super.onError(e);
                                if (payRetryCount < 3) {
                                    // 3秒后重新查询
                                    Disposable timerSub =
                                            Observable.timer(3, TimeUnit.SECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(aLong -> {
                                                        payRetryCount++;
                                                        checkOrder(orderSn, type);
                                                    }, throwable -> {
                                                        // 出错重试最后结果处理
                                                        if (type == TYPE_EXIT || type == TYPE_CONFIRM || type == TYPE_CANCEL) {
                                                            view.dismissLoadingDialogOfNoCancelable();

                                                        }
                                                        view.showToast("支付失败");
                                                        payRetryCount = 0;
                                                    });
                                    addSubscribe(timerSub);
                                } else {
                                    if (type == TYPE_EXIT || type == TYPE_CONFIRM || type == TYPE_CANCEL) {
                                        view.dismissLoadingDialogOfNoCancelable();

                                    }
                                    // No order data exists on this path, so the view gets only a
                                    // toast and no showOrderResult. The screen therefore stays
                                    // open even for exit, confirm or cancel.
                                    view.showToast("支付失败");
                                    payRetryCount = 0;
                                }
                            }
                        });
        addSubscribe(start);
    }

    /**
     * Runs after a paid query. The order bean and type are kept across its own retries, so each
     * pass reports the same result to the view.
     */
    public void handleOrderResult(final CallbackGetOrderDetailBean resultBean, final int type) {
        Disposable start =
                apiService.getUserDetail().compose(RxTransformers.handleResult())
                        .compose(RxTransformers.<UserDetailBean>ioTransformer())
                        .compose(RxTransformers.<UserDetailBean>mainTransformer())
                        .subscribeWith(new BaseObserver<UserDetailBean>(null) {
                            @Override
                            public void onNext(final UserDetailBean userInfo) {
                                UserPrefs.saveUserDetail(userInfo);
                                RxBus.getDefault().post(new UpdataUserInfoEvent());
                                // 关闭loading
                                if (type == TYPE_EXIT || type == TYPE_CONFIRM || type == TYPE_CANCEL) {
                                    view.dismissLoadingDialogOfNoCancelable();
                                }
                                // This runs on every successful user fetch, so with retries the
                                // view can receive the same paid result more than once.
                                view.showOrderResult(resultBean, type);
                                // Example: with needsVipRefresh() false and userRetryCount
                                // starting at 0, fetches repeat 3 seconds apart until the count
                                // reaches 5, which makes six fetches in all. The counter is never
                                // reset, so a later paid result on the same presenter repeats
                                // fewer times.
                                if (!AppSettings.needsVipRefresh() && (userRetryCount < 5)) {
                                    Disposable containerSubscription =
                                            Observable.timer(3, TimeUnit.SECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(aLong -> {
                                                        userRetryCount++;
                                                        handleOrderResult(resultBean, type);
                                                    }, throwable -> {
                                                        // 忽略计时器错误
                                                    });
                                    addSubscribe(containerSubscription);
                                }
                            }

                            @Override
                            public void onError(final Throwable e) {
                                // 关闭loading
                                if (type == TYPE_EXIT || type == TYPE_CONFIRM || type == TYPE_CANCEL) {
                                    // A failed user fetch still closes the loading dialog but does
                                    // not call showOrderResult, so the view hears about the paid
                                    // order only if a retry succeeds.
                                    view.dismissLoadingDialogOfNoCancelable();
                                }
                                if (!AppSettings.needsVipRefresh() && (userRetryCount < 5)) {
                                    Disposable containerSubscription =
                                            Observable.timer(3, TimeUnit.SECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(aLong -> {
                                                        userRetryCount++;
                                                        handleOrderResult(resultBean, type);
                                                    }, throwable -> {
                                                        // 忽略计时器错误
                                                    });
                                    addSubscribe(containerSubscription);
                                }
                            }
                        });
        addSubscribe(start);
    }

}

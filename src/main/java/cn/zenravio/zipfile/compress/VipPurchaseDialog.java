/*
 * Runs a timed VIP promotion dialog: it loads one promotional good, shows its prices and a
 * countdown, and starts a payment when the user buys. Building the instance inflates the view and
 * sends the goods request right away, and showDialog later starts the countdown from stored
 * preferences. A buy click hands the good id to the registered listener, and showPayPopup maps
 * each pay channel to a numeric payType for submitOrder. An order created for the Alipay app is
 * paid through the SDK, then a single delayed order-status query refreshes the user info and
 * closes the dialog. The countdown, the chosen good and the order number are fields shared by
 * these steps.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ForeverComboDesAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.misatix.inlandlib.ui.commom.popup.PayPopup;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Wraps one AlertDialog and its views, and is built and used on a thread with a Looper, because
 * the countdown Handler and the view updates need one.
 */
public class VipPurchaseDialog {
    public AlertDialog dialog;
    public BaseActivity activity;
    public TextView titleView;
    public TextView titleSubView;
    public TextView goodNameView;
    public TextView priceView;
    public TextView oldPriceView;
    public TextView hourView;
    public TextView minuteView;
    public TextView secondView;
    public TextView msView;
    public RecyclerView goodsDescList;
    public ForeverComboDesAdapter descAdapter;
    public TextView price1View;
    public LinearLayout agreementLayout;
    public CheckBox agreementCheckBox;
    /**
     * First entry of the loaded price list, set by bindGoodList; the buy click, showPayPopup and
     * bindGoodsInfo read it, so they depend on the goods request having finished.
     */
    public GoodListBean.GoodsPriceArrayBean selectedGoods;
    /**
     * Countdown left in milliseconds, set by showDialog and reduced by 123 on each handler tick.
     */
    public int remainingMillis;
    /**
     * Each unit below is built from the one above it, because field initializers run in order:
     * 1000, 60000, 3600000 and 86400000 ms.
     */
    public int millisPerSecond = 1000;
    public int millisPerMinute = millisPerSecond * 60;
    public int millisPerHour = millisPerMinute * 60;
    public int millisPerDay = millisPerHour * 24;
    public PayPopup payPopup;
    /**
     * Order number from the last makeOrder reply, later used by queryOrderStatus to look the order
     * up.
     */
    public String orderSn;
    public VipDialogListener dialogListener;
    /**
     * Holds the Alipay payment subscription started in startAlipayPay.
     */
    public Disposable timerDisposable;

    /**
     * A Handler built with no Looper argument uses the looper of the thread that creates this
     * object, so ticks and view updates run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 0: {
                    // Ticks every 123 ms, so the milliseconds digits keep changing without a
                    // message being posted every millisecond.
                    int step = 123;
                    remainingMillis -= step;
                    // Days are dropped by the modulo, so 25 hours left shows as 01. Example:
                    // 3723456 ms gives 1 hour, 2 minutes, 3 seconds and 456 ms.
                    int hours = remainingMillis % millisPerDay / millisPerHour;
                    int minutes = remainingMillis % millisPerHour / millisPerMinute;
                    int seconds = remainingMillis % millisPerMinute / millisPerSecond;
                    int ms = remainingMillis % millisPerSecond;
                    // Pads to two digits (7 becomes "07") and, below, pads milliseconds to three
                    // (7 becomes "007", 45 becomes "045").
                    hourView.setText(hours >= 10 ? hours + "" : "0" + hours);
                    minuteView.setText(minutes >= 10 ? minutes + "" : "0" + minutes);
                    secondView.setText(seconds >= 10 ? seconds + "" : "0" + seconds);
                    msView.setText(ms >= 100 ? ms + "" : ms >= 10 ? "0" + ms : "00" + ms);
                    // Schedules the next tick only while time remains; otherwise message 1 closes
                    // the dialog. If the deadline is already past, the first tick shows a negative
                    // or zero value and then closes.
                    if (remainingMillis > 0) {
                        handler.sendEmptyMessageDelayed(0, step);
                    } else {
                        handler.sendEmptyMessage(1);
                    }

                    break;
                }
                case 1:
                    dismissDialog();
                    break;
            }

        }
    };


    /**
     * Construction inflates the view and sends the goods request at once, so the dialog fills in
     * after the reply comes back.
     */
    public VipPurchaseDialog(BaseActivity aty) {
        activity = aty;
        createDialog();

    }

    public final void initDescList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // A horizontal list, so the goods description items scroll sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsDescList.setLayoutManager(linearLayoutManager);
        descAdapter = new ForeverComboDesAdapter();
        goodsDescList.setAdapter(descAdapter);

    }

    /**
     * Dismisses only while the activity is not finishing and the dialog is showing, so calling it
     * twice or late is harmless.
     */
    public void dismissDialog() {
        if (!activity.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Fetches one order's details. On a reply it closes the non-cancelable loading dialog shown by
     * waitForOrderResult, refreshes the user, and then reports the result by pay status.
     */
    public void checkOrderStatus(String orderSn) {
        CompositeDisposable requestBuilder = new CompositeDisposable();
        ApiServiceProxy apiService2 = ApiServiceProxy.getInstance();
        requestBuilder.add(apiService2
                .getOrderDetail(orderSn)
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<CallbackGetOrderDetailBean>(null) {

                    @Override
                    public void onNext(CallbackGetOrderDetailBean data) {

                        activity.dismissLoadingDialogOfNoCancelable();
                        // Runs before the status check, so the user info refresh and the dialog
                        // dismissal happen whether the payment succeeded or not.
                        handleOrderDetail(data);
                        // Only pay status 2 counts as success; it posts the pay-success and
                        // service-config events, and any other value is tracked with the status
                        // appended.
                        if (data.getPay_status() == 2) {
                            activity.showToast(activity.getString(R.string.pay_success));
                            RxBus.getInstance().post(new PaySuccessEvent());
                            RxBus.getInstance().post(new GetServiceConfigEvent());
                            AnalyticsTracker.trackEvent(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买成功");
                        } else {
                            activity.showToast(activity.getString(R.string.pay_fail));
                            AnalyticsTracker.trackEvent(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买失败：订单状态" + data.getPay_status());
                        }
                    }


                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        activity.dismissLoadingDialogOfNoCancelable();
                        AnalyticsTracker.trackEvent(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买失败：" + throwable.getMessage());
                    }
                }));
    }

    /**
     * Requests the goods list; the reply goes to bindGoodList, and a failure shows a toast and
     * closes the dialog.
     */
    public void loadPromotionGoods() {
        CompositeDisposable requestBuilder = new CompositeDisposable();
        ApiServiceProxy apiService2 = ApiServiceProxy.getInstance();
        requestBuilder.add(apiService2
                .getGoodList("1", "2")
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<GoodListBean>(null) {

                    @Override
                    public void onNext(GoodListBean data) {
                        Gson gson = new Gson();
                        gson.toJson(data);
                        bindGoodList(data);

                    }


                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        throwable.getMessage();
                        throwable.printStackTrace();
                        activity.showToast("获取促销商品失败");
                        dismissDialog();

                    }
                }));
    }

    /**
     * Inflates the dialog layout and keeps its views in fields. It also wires the close, buy and
     * agreement links and creates the dialog with a transparent background. Last, it starts
     * loading the goods, so the views exist before any reply can bind to them.
     */
    public final void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_forever_vip, null);
        titleView = (TextView) inflate.findViewById(R.id.tv_title);
        titleSubView = (TextView) inflate.findViewById(R.id.tv_title_sub);
        goodNameView = (TextView) inflate.findViewById(R.id.tv_good_name);
        priceView = (TextView) inflate.findViewById(R.id.tv_price);
        oldPriceView = inflate.findViewById(R.id.tv_old_price);
        hourView = inflate.findViewById(R.id.tv_hour);
        minuteView = inflate.findViewById(R.id.tv_min);
        secondView = inflate.findViewById(R.id.tv_secound);
        msView = inflate.findViewById(R.id.tv_ms);
        goodsDescList = inflate.findViewById(R.id.rv_good_des);
        price1View = inflate.findViewById(R.id.tv_price1);
        agreementLayout = inflate.findViewById(R.id.ll_agreement);
        agreementCheckBox = inflate.findViewById(R.id.cb_agrreement);


        inflate.findViewById(R.id.iv_close).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismissDialog();
                if (dialogListener != null) {
                    // Reports whole seconds left, so 3540500 ms becomes 3540.
                    dialogListener.onClose(remainingMillis / 1000);
                }
            }
        });

        // Gates the purchase by login state before handing the chosen good to the listener.
        inflate.findViewById(R.id.lt_vip).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (agreementCheckBox != null) {
                    // With the free-use login strategy, a logged-out user gets the login popup and
                    // no purchase goes ahead.
                    if (AppSettings.isFreeUseLoginStrategy() && !AppSettings.isLoggedIn()) {
                        AppUtils3.showLoginPopup(activity, dialog);
                        AnalyticsTracker.trackEvent(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "购买界面_开通会员");
                        return;
                    }
                    // Without that strategy, a logged-out user must tick the agreement box. The
                    // same condition makes the agreement row visible in showDialog, so the box can
                    // be seen whenever it is required.
                    if (!AppSettings.isFreeUseLoginStrategy() && !AppSettings.isLoggedIn()) {
                        if (!agreementCheckBox.isChecked()) {
                            activity.showToast("请先阅读并同意《用户协议》与《隐私政策》");
                            return;
                        }
                    }

                }

                dismissDialog();

                AnalyticsTracker.trackEvent(activity, "Um_Event_Promotion_BuyClick");
                if (dialogListener != null) {
                    // Needs selectedGoods, which is set only after the goods reply has been bound.
                    dialogListener.onBuy(selectedGoods.getGoods_id());
                }
            }
        });


        View viewTvAgreement = inflate.findViewById(R.id.tv_agreement);
        if (viewTvAgreement != null) {
            viewTvAgreement.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View v) {
                    AppUtils2.openUserAgreement(activity, "http://app.example/index/help/registerProtocol");
                }
            });
        }

        View viewTvPrivacyPolicy = inflate.findViewById(R.id.tv_privacy_policy);
        if (viewTvPrivacyPolicy != null) {
            viewTvPrivacyPolicy.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View v) {
                    AppUtils2.openPrivacyPolicy(activity, "http://app.example/index/help/privacyDetail");
                }
            });
        }


        initDescList();
        builder.setView(inflate);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Sent last, after the dialog and adapter exist, because bindGoodList writes to both.
        loadPromotionGoods();


    }

    /**
     * Shows a loading dialog the user cannot cancel, then queries the order once after 6 seconds.
     * The loading dialog is closed by the query's reply or error, or by onTimerError.
     */
    public void waitForOrderResult() {
        activity.showLoadingDialogOfNoCancelable();
        // Observable.timer emits a single value after the delay; observeOn moves the tick to the
        // main thread, where the query and its UI work start.
        Disposable disposable = Observable.timer(3 * 2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPollTick, this::onTimerError);
        new CompositeDisposable().add(disposable);

    }

    private void onPollTick(Long count) throws Exception {

        queryOrderStatus();

    }

    /**
     * Creates the order for a good and pay channel; the reply goes to handleOrderCreated with the
     * same payType.
     */
    public void submitOrder(String goodId, String payType) {
        activity.showLoadingDialog();
        CompositeDisposable requestBuilder = new CompositeDisposable();
        ApiServiceProxy apiService = ApiServiceProxy.getInstance();
        requestBuilder.add(apiService.makeOrder(goodId, payType)
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<MakeOrderBean>(null) {


                    @Override
                    public void onNext(MakeOrderBean data) {
                        activity.dismissLoadingDialog();
                        handleOrderCreated(data, payType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        activity.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Takes the order string from the server and pays it through the Alipay SDK, passing the SDK's
     * result string to handlePayResult.
     */
    public void startAlipayPay(String orderStr) {

        timerDisposable = Observable.just(orderStr)
                .map(this::requestAlipayOrder)
                .compose(RxTransformers.rxSchedulerHelper())
                .subscribeWith(new BaseObserver<String>(null) {
                    @Override
                    public void onNext(String result) {
                        handlePayResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.showToast("支付失败");
                    }
                });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs inside map, and the scheduler
     * transformer keeps it off the main thread. The result string is parsed by AlipayResult.
     */
    private String requestAlipayOrder(String orderInfo) throws Exception {
        PayTask payTask = new PayTask(activity);
        return payTask.pay(orderInfo, true);
    }


    /**
     * Parses a query-style string of key=value pairs into a map and sends a WeChat app payment
     * request built from those keys.
     */
    public final void startWechatPay(String orderStr) {


        // Example: "appid=a&partnerid=b" gives {appid=a, partnerid=b}; a pair with an empty key is
        // skipped.
        String[] prepayInfo = orderStr.split("&");

        HashMap<String, String> prepayMap = new HashMap<>();

        for (int i = 0; i < prepayInfo.length; i++) {
            String[] split = prepayInfo[i].split("=");
            if (!TextUtils.isEmpty(split[0])) {
                prepayMap.put(split[0], split[1]);
            }
        }

        // Sends the request only if at least one pair was parsed; keys that are missing leave
        // their PayReq fields null.
        if (prepayMap.size() > 0) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, prepayMap.get("appid"));

            PayReq request = new PayReq();
            request.appId = prepayMap.get("appid");
            request.partnerId = prepayMap.get("partnerid");
            request.prepayId = prepayMap.get("prepayid");
            request.packageValue = prepayMap.get("package");
            request.nonceStr = prepayMap.get("noncestr");
            request.timeStamp = prepayMap.get("timestamp");
            request.sign = prepayMap.get("sign");

            api.sendReq(request);
        }

    }

    public void setDialogListener(VipDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Takes the first price entry as the good on offer. An empty or missing list throws inside the
     * try, which closes the dialog, finishes the activity and toasts the message.
     */
    public final void bindGoodList(GoodListBean goodListBean) {
        try {
            selectedGoods = goodListBean.getGoods_price_array().get(0);
            new StringBuilder().append("goodListBean.getGoods_price_array().size():").append(goodListBean.getGoods_price_array().size());
            if (selectedGoods == null) {
                dismissDialog();
                activity.finish();
            }
            List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> describeArray = goodListBean.getGoods_describe_array().getDescribe_array();
            // Fills the horizontal description list from the goods description array.
            descAdapter.setNewInstance(describeArray);
            bindGoodsInfo();
        } catch (Exception exception) {

            exception.printStackTrace();
            dismissDialog();
            activity.finish();
            ToastUtils.show(AppContext.getContext(), exception.getMessage());
        }
    }

    /**
     * Works out the time left from the stored start time in ms plus the duration in seconds, shows
     * the dialog, sizes its window, and starts the countdown.
     */
    public void showDialog() {
        Long startTime = (Long) SpConfigHelper.getPref("promotion_unit_start_time", 0L);
        Integer promotionDurationTime = (Integer) SpConfigHelper.getPref("promotion_duration_time", 0);
        // Example: a start 60000 ms ago with a 3600-second duration gives 3540000 ms, shown as
        // 00:59:00.000.
        this.remainingMillis = (int) (startTime + promotionDurationTime * 1000 - System.currentTimeMillis());
        // The agreement row is shown only when the user is logged out and the free-use strategy is
        // off, which is the case where the buy click demands the checkbox.
        if (agreementLayout != null) {
            agreementLayout.setVisibility((AppSettings.isFreeUseLoginStrategy() || AppSettings.isLoggedIn()) ? View.GONE : View.VISIBLE);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (screenWidth * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(-1, -1);
            window.setFlags(512, 512);
        }

        // Sends the first tick at once; each tick then schedules the next until the time runs out.
        handler.sendEmptyMessage(0);


    }

    /**
     * Parses the Alipay result string and acts on its status code: 9000 leads to the delayed order
     * query, and 4000, 4001 and 6002 show a toast. 6001 and any other code do nothing.
     */
    public void handlePayResult(String result) {

        AlipayResult payResult = new AlipayResult(result);
        String resultStatus = payResult.getResultStatus();
        if (resultStatus.equals("9000")) {
            waitForOrderResult();
        } else {
            if (resultStatus.equals("4000")) {
                activity.showToast(activity.getString(R.string.toast_no_alipay));
            } else if (resultStatus.equals("4001")) {
                activity.showToast(activity.getString(R.string.toast_alipay_erro));
            } else if (resultStatus.equals("6001")) {
                // no toast for this status
            } else if (resultStatus.equals("6002")) {
                activity.showToast(activity.getString(R.string.toast_network));
            }
        }

    }

    /**
     * Ignores the order data and only reloads the user profile, which also closes the dialog.
     */
    public void handleOrderDetail(CallbackGetOrderDetailBean data) {
        refreshUserInfo();

    }

    /**
     * Stores the order number, then routes by payType: 1 pays in the WeChat app, 2 pays in the
     * Alipay app, and every other code opens H5PayConfirmActivity with the order.
     */
    public void handleOrderCreated(MakeOrderBean createOrder, String payType) {
        orderSn = createOrder.getOrder_sn();
        if (payType.equals("1")) {
            startWechatPay(createOrder.getUrl());
        } else if (payType.equals("2")) {
            startAlipayPay(createOrder.getUrl());
        } else {
            activity.startActivity(H5PayConfirmActivity.class, H5PayConfirmActivity.createArguments(createOrder, payType));
            // Code 9 also opens a WeChat mini program, using the order's appid as the program user
            // name and its url as the path.
            if (payType.equals("9")) {
                String appId = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid();
                IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = createOrder.getAppid();
                req.path = createOrder.getUrl();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        }
    }

    /**
     * Creates the pay popup once and reuses it. Each call refreshes its recommended channel from
     * the selected good and rebinds the listener, so the latest goodsId is the one sent.
     */
    public final void showPayPopup(String goodsId) {
        if (payPopup == null) {
            Boolean[] payChannels = AppSettings.getPayChannels();
            payPopup = new PayPopup(activity, payChannels);
            payPopup.setPopupGravity(Gravity.BOTTOM);
        }
        int payDiscountChannel = selectedGoods.getPay_discount_channel();
        String payDiscountExplanation = selectedGoods.getPay_discount_explanation();
        payPopup.updateRecommend(payDiscountChannel, payDiscountExplanation);
        // Channel to payType codes: WeChat H5 6, WeChat app 1, Alipay H5 7, Alipay scan 10, WeChat
        // mini program 9, Alipay app 2.
        payPopup.setOnPayClickListener(new PayPopup.PayListener() {
            @Override
            public void payWechatH5() {
                submitOrder(goodsId, "6");
            }

            @Override
            public void payWechat() {
                submitOrder(goodsId, "1");
            }

            @Override
            public void payAliH5() {
                submitOrder(goodsId, "7");
            }

            @Override
            public void payAliScan() {
                submitOrder(goodsId, "10");
            }

            @Override
            public void payWechatMini() {
                submitOrder(goodsId, "9");
            }

            @Override
            public void payAli() {
                submitOrder(goodsId, "2");
            }
        });
        payPopup.showPopupWindow();

    }

    /**
     * Writes the selected good's remark, discount text, name and prices into the views.
     */
    public final void bindGoodsInfo() {

        titleView.setText(selectedGoods.getRemark());
        titleSubView.setText(selectedGoods.getPay_discount_explanation());
        goodNameView.setText(selectedGoods.getGoods_name() + "  仅");
        selectedGoods.getGoods_true_price();

        String str = selectedGoods.getGoods_true_price();
        String[] split = str.split("\\.");

        new StringBuilder().append("split.length:").append(split.length);
        // Splits the price at the dot: "29.90" shows "29" and ".90", while "30" has no dot and
        // shows "30" with ".00" made visible.
        if (split.length == 2) {
            priceView.setText(split[0]);
            price1View.setText("." + split[1]);
        } else {
            priceView.setText(selectedGoods.getGoods_true_price());
            price1View.setText(".00");
            price1View.setVisibility(View.VISIBLE);
        }
        // Draws the original price with a strike-through line and anti-aliasing.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceView.getPaint().setAntiAlias(true);
        oldPriceView.setText(selectedGoods.getGoods_price());


    }

    /**
     * Queries the order saved by handleOrderCreated; before any order exists, orderSn is null.
     */
    public void queryOrderStatus() {
        checkOrderStatus(orderSn);

    }

    /**
     * Reloads the user profile, stores it, posts an update event and closes the dialog; no error
     * handling is added beyond the base observer.
     */
    public void refreshUserInfo() {

        CompositeDisposable requestBuilder = new CompositeDisposable();
        ApiServiceProxy apiService2 = ApiServiceProxy.getInstance();
        requestBuilder.add(apiService2.getUserDetail()
                .compose(RxTransformers.rxSchedulerHelper())
                .compose(RxTransformers.handleResult())
                .subscribeWith(new BaseObserver<UserDetailBean>(null) {


                    @Override
                    public void onNext(UserDetailBean data) {
                        UserPrefs.saveUserDetail(data);
                        RxBus.getInstance().post(new UpdataUserInfoEvent());
                        dismissDialog();
                    }


                }));


    }

    /**
     * If the timer fails, only the loading dialog is closed and no order query runs.
     */
    private void onTimerError(Throwable throwable) throws Exception {
        activity.dismissLoadingDialogOfNoCancelable();
    }

    /**
     * Callbacks for the host screen: a buy with the chosen good id, and a close with the whole
     * seconds left on the countdown.
     */
    public interface VipDialogListener {
        void onBuy(String goodId);

        void onClose(int countdownSeconds);
    }
}

/*
 * Runs a membership purchase screen: it shows price plans, a privilege grid, a Q&A list and notice
 * lines, lets the user pick a plan, and sends the payment through one of several channels.
 * initView reads the intent or deep-link flags and fills the user header, and initData builds the
 * adapters before asking the presenter for the goods list, which comes back in showGoodsList and
 * selects a plan. Tapping the pay area opens a PayPopup whose callbacks call presenter.makeOrder
 * with a channel code. onOrderMade then hands off to the WeChat SDK, to the Alipay PayTask, or to
 * an H5 confirm page. Third-party login goes through UMShareAPI and authListener into
 * presenter.loginWithThirdParty, and the plan lists, selection index, order number and login model
 * are shared across these callbacks.
 */
package cn.zenravio.zipfile.compress.ui.my.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PromotionShowEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ComboHitAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ComboQaAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.BaseObserver;
import io.reactivex.disposables.Disposable;
import cn.zenravio.zipfile.compress.ListUtils;
import io.reactivex.Observable;
import cn.zenravio.zipfile.compress.InducePraiseDialog;
import cn.zenravio.zipfile.compress.BuyPageHitDialog;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.KeepUserHitDialog;
import cn.zenravio.zipfile.compress.ComboContract;
import cn.zenravio.zipfile.compress.AlipayResult;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.UserPrefs;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.VipPurchaseDialog;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.ui.my.adapter.ComboDesYzmAdapter;
import cn.zenravio.zipfile.compress.ui.my.adapter.ComboVIPYzmAdapter;
import cn.zenravio.zipfile.compress.DateUtil;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.ComboPresenter;
import cn.zenravio.zipfile.compress.SpConfigHelper;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import com.misatix.inlandlib.ui.commom.popup.PayPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComboYzmActivity extends BaseActivity<ComboPresenter> implements ComboContract.View {
    /**
     * Bundle key for the flag that makes the screen close itself on resume once
     * AppSettings.needsVipRefresh() is true; a deep link can also set it through the "is_back"
     * query parameter.
     */
    public static final String IS_BACK_KEY = "is_back";
    /**
     * Bundle key for the flag that shows the promotion dialog when the screen opens; it also
     * changes what closing that dialog does.
     */
    public static final String SHOW_PROMOTION_KEY = "key_for_showpromotion";
    /**
     * Bundle key for a goods id that is preselected the first time the goods list arrives;
     * buildArguments does not set it.
     */
    public static final String GOOD_ID_KEY = "key_for_good_id";
    public static final String MESSAGE_KEY = "message";

    @BindView(R.id.rv_combo)
    public RecyclerView rvCombo;
    @BindView(R.id.rv_privilege)
    public RecyclerView rvPrivilege;
    @BindView(R.id.iv_header)
    public QMUIRadiusImageView ivHeader;
    @BindView(R.id.tv_nilkname)
    public TextView tvNilkname;
    @BindView(R.id.tv_date)
    public TextView tvDate;
    @BindView(R.id.tv_btn_submit)
    public TextView tvBtnSubmit;
    @BindView(R.id.iv_vip)
    public ImageView ivVip;
    @BindView(R.id.tv_submit_price)
    public TextView tvSubmitPrice;
    @BindView(R.id.cb_agrreement)
    public CheckBox ckAgree;
    @BindView(R.id.ll_service)
    public LinearLayout ll_service;
    @BindView(R.id.ll_combo)
    public LinearLayout ll_combo;
    @BindView(R.id.tv_privilege_tag)
    public TextView tvPrivilegeTag;
    @BindView(R.id.tv_pay_protocol)
    public TextView tvPayProtocol;
    @BindView(R.id.ll_pay_protocol)
    public LinearLayout llPayProtocol;
    @BindView(R.id.tv_but_hit_title)
    public TextView tvBuyHitTitle;
    @BindView(R.id.tv_but_hit_des)
    public TextView tvBugHitDes;
    @BindView(R.id.scrollview)
    public NestedScrollView scrollview;
    @BindView(R.id.ll_agreement)
    public LinearLayout ll_agreement;
    @BindView(R.id.rl_topBar)
    public RelativeLayout rlTopBar;
    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.iv_navigation_bar_right)
    public ImageView ivNavigationBarRight;
    @BindView(R.id.rl_container_userinfo)
    public RelativeLayout rlContainerUserinfo;
    @BindView(R.id.tv_privilege_title)
    public TextView tvPrivilegeTitle;
    @BindView(R.id.ll_container_pay)
    public RelativeLayout llContainerPay;

    /**
     * Set just before a WeChat pay request is sent and cleared by onPayResult, so only a result
     * that follows this screen's own request can start the loading timeout.
     */
    public boolean waitingForPayResult = false;
    public boolean isBack =false ;
    public boolean showPromotion = false;
    public ComboVIPYzmAdapter vipAdapter;
    public ComboDesYzmAdapter privilegeAdapter;
    /**
     * Holds the plans from the last showGoodsList; selectedIndex indexes into it, and showPayPopup
     * reads the discount fields at that index.
     */
    public List<GoodListBean.GoodsPriceArrayBean> goodsPriceList=new ArrayList<>();
    public List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> describeList=new ArrayList<>();
    public KeepUserHitDialog keepUserHitDialog;
    public BuyPageHitDialog hitDialog;
    public VipPurchaseDialog promotionDialog;
    public PayPopup payPopup;
    public InducePraiseDialog praiseDialog;
    /**
     * Index into goodsPriceList set by clickItem; it starts at 0 and is read for the pay popup's
     * recommendation and for analytics.
     */
    public int selectedIndex;
    /**
     * Goods id passed to makeOrder; clickItem sets it, and the promotion dialog's onBuy can also
     * set it without changing selectedIndex.
     */
    public String selectedGoodId;
    public String selectedTruePrice;
    /**
     * Order number from the latest onOrderMade, which requestOrderPayment passes to
     * presenter.checkOrderStatus.
     */
    public String orderSn;
    public List<String> noticeList=new ArrayList<>();
    public ComboHitAdapter hitAdapter;
    public String goodIdFromIntent;
    /**
     * Ensures the goods id from the intent is applied only on the first goods-list load; later
     * loads fall back to selecting the first plan.
     */
    public boolean goodsIdApplied = false;
    /**
     * Channel code used by the order placed after a login; onLoginModelChosen overwrites the
     * default "1", which is the same code payWechat sends.
     */
    public String loginModel = "1";
    public String message;
    /**
     * Subscription for the Alipay call, kept so onDestroy can dispose it before a late result
     * reaches this activity.
     */
    public Disposable orderDisposable;

    @BindView(R.id.rv_hit)
    public RecyclerView rv_hit;

    @BindView(R.id.ll_qa)
    public LinearLayout ll_qa;
    @BindView(R.id.rv_qa)
    public RecyclerView rv_qa;
    @BindView(R.id.tv_qa)
    public TextView tv_qa;


    public ComboQaAdapter qaAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.activity_combo;
    }

    /**
     * Set when a WeChat login is requested; while it stays set, onResumeRefresh places an order
     * for selectedGoodId, or shows the VIP toast, on resume.
     */
    public boolean pendingVipPurchase = false;

    /**
     * Adapter click hook that forwards only the position to clickItem.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        clickItem(position);
    }

    @Override
    public void initServiceButton() {
        // Shows the customer-service entry only when AppUtils3.isCustomerServiceVisible(2) allows
        // it; a tap opens CustomerServiceActivity with the arguments built below.
        ll_service.setVisibility(AppUtils3.isCustomerServiceVisible(2) ? View.VISIBLE : View.GONE);
        ll_service.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                openActivityWithBundle(CustomerServiceActivity.class, CustomerServiceActivity.newArguments("YOUR_WECHAT_APP_ID","YOUR_WECOM_CORP_ID"));
            }
        });
    }

    /**
     * Called after a successful login: it broadcasts LoginEvent, then either places the order for
     * the current plan using the chosen loginModel or, when AppSettings.needsVipRefresh() is true,
     * shows a toast instead.
     */
    @Override
    public void onLoginSucceeded() {
        RxBus.getDefault().post(new LoginEvent());
        if (!AppSettings.needsVipRefresh()) {
            presenter.makeOrder(selectedGoodId, loginModel);
        } else {
            showToast("您已是尊贵的VIP用户");
        }
    }

    @Override
    public void onWeChatLoginRequested() {
        pendingVipPurchase = true;
        AppUtils3.showLoginPopup(this);
    }

    /**
     * Broadcasts UpdataUserInfoEvent so other subscribers reload the user, reached after
     * onOrderDetailLoaded triggers presenter.refreshUserDetail.
     */
    @Override
    public void onUserDetailLoaded(UserDetailBean bean) {
        RxBus.getDefault().post(new UpdataUserInfoEvent());
    }

    @Override
    public void initData() {
        // The adapters must exist before loadGoodsList returns, because showGoodsList calls
        // replaceData on them.
        initRecyclerViews();
        presenter.loadGoodsList();

        // Each block below shows or hides a label from a config switch in AppSettings and fills
        // its text from SpConfigHelper preferences, defaulting to an empty string.
        if (AppSettings.isBuyHitOn()) {
            tvBuyHitTitle.setVisibility(View.VISIBLE);
            tvBugHitDes.setVisibility(View.VISIBLE);
            tvBuyHitTitle.setText((String) SpConfigHelper.getPref("buy_hit_title",""));
            tvBugHitDes.setText((String) SpConfigHelper.getPref("buy_hit_des",""));
        } else {
            tvBuyHitTitle.setVisibility(View.GONE);
            tvBugHitDes.setVisibility(View.GONE);
        }
        if (AppSettings.isPrivilegeTagOn()) {
            tvPrivilegeTag.setVisibility(View.VISIBLE);
            tvPrivilegeTag.setText((String) SpConfigHelper.getPref("privilege_tag_title",""));
        } else {
            tvPrivilegeTag.setVisibility(View.GONE);
        }
        if (AppSettings.isPayProtocolOn()) {
            llPayProtocol.setVisibility(View.VISIBLE);
            tvPayProtocol.setText((String) SpConfigHelper.getPref("pay_protocol_title",""));
        } else {
            llPayProtocol.setVisibility(View.GONE);
        }

        showHitDialog();
        initServiceButton();

        // The promotion dialog opens on start only when check mode is off, the caller asked for it
        // through showPromotion, and AppSettings.needsVipRefresh() is false.
        if (!AppSettings.isCheckModeOn() && showPromotion && !AppSettings.needsVipRefresh()) {
            AnalyticsTracker.onEvent(this, "Um_Event_Promotion_Popup", "Um_Key_Position","首页_浮动图标");
            showPromotionDialog();
        }

        // The agreement checkbox is shown only to guests under the non-login pay strategy, which
        // is the one case where the pay click in onViewClicked requires it to be ticked.
        ll_agreement.setVisibility(AppSettings.isPayLoginStrategyOn() || AppSettings.isLoggedIn() ? View.GONE : View.VISIBLE);

        // When AppSettings.needsVipRefresh() is true, the plan list, privilege title and pay area
        // are hidden; onResumeRefresh repeats this so the views follow a change in that state.
        rvCombo.setVisibility(AppSettings.needsVipRefresh() ? View.GONE : View.VISIBLE);
        tvPrivilegeTitle.setVisibility(AppSettings.needsVipRefresh() ? View.GONE : View.VISIBLE);
        llContainerPay.setVisibility(AppSettings.needsVipRefresh() ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks exactly one plan as selected and stores its id and true price; for example, with three
     * plans and position 1 the flags become false, true, false, and a price of 68 shows as "（ " +
     * yen symbol + "68 ）". An empty or null list leaves every field except selectedIndex
     * unchanged.
     */
    public void clickItem(int position) {
        this.selectedIndex = position;
        if (goodsPriceList!=null&&goodsPriceList.size() > 0) {
            for (int i = 0; i < goodsPriceList.size(); i++) {
                if (position == i) {
                    goodsPriceList.get(i).setSelec(true);
                } else {
                    goodsPriceList.get(i).setSelec(false);
                }
            }
            //刷新当前页面的内容
            vipAdapter.replaceData(goodsPriceList);
            selectedGoodId = goodsPriceList.get(position).getGoods_id();
            selectedTruePrice=goodsPriceList.get(position).getGoods_true_price();
            tvSubmitPrice.setText("（ "+FileNameUtils.getYenSymbol()+ selectedTruePrice +" ）");
        }
    }

    /**
     * Stores the order number, then branches on the channel code: "1" parses the URL as WeChat pay
     * parameters, "2" runs the Alipay SDK with it, and every other code opens H5PayConfirmActivity
     * with the order.
     */
    @Override
    public void onOrderMade(MakeOrderBean orderBean, String model) {
        orderSn = orderBean.getOrder_sn();
        if (model.equals("1")) {
            payWithWeChat(orderBean.getUrl());
        } else if (model.equals("2")) {
            payWithAlipayUrl(orderBean.getUrl());
        } else {
            Bundle bundle = H5PayConfirmActivity.createArguments(orderBean, model);
            openActivityWithBundle(H5PayConfirmActivity.class, bundle);
            //微信小程序支付
            if(model.equals("9")){
                //跳转逻辑
                String wechatAppId = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid();
                // For code "9" the mini program is also launched: the order's appid becomes the
                // mini-program user name, its url becomes the page path, and the type is 0.
                IWXAPI api = WXAPIFactory.createWXAPI(mActivity,wechatAppId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                // 填小程序原始id
                req.userName = orderBean.getAppid();
                // 填小程序页面的路径
                req.path = orderBean.getUrl();
                req.miniprogramType = 0;
                api.sendReq(req);
            }
        }
    }

    /**
     * A result of 0 starts the presenter's loading timeout only while a WeChat request from this
     * screen is pending; the flag is cleared either way, so a repeated callback cannot start a
     * second timeout.
     */
    @Override
    public void onPayResult(int payResult) {
        if (waitingForPayResult && payResult == 0) {
            presenter.startLoadingTimeout();
        }
        waitingForPayResult = false;
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new ComboPresenter();
        }
    }

    /**
     * Asks the presenter for the status of the order from the most recent onOrderMade; orderSn is
     * null if no order was made yet.
     */
    @Override
    public void requestOrderPayment() {
        presenter.checkOrderStatus(orderSn);
    }

    /**
     * Reads the result status from the raw Alipay string: "9000" starts the loading timeout,
     * "4000", "4001" and "6002" each show their own toast, "6001" does nothing, and any other
     * status is ignored.
     */
    @Override
    public void handleAlipayResult(String payResult) {
        String resultinfo = new AlipayResult(payResult).getResultStatus();
        if (resultinfo.equals("9000")) {
            presenter.startLoadingTimeout();
        } else if (resultinfo.equals("4000")) {
            showToast(getString(R.string.toast_no_alipay));
        } else if (resultinfo.equals("4001")) {
            showToast(getString(R.string.toast_alipay_erro));
        } else if (resultinfo.equals("6001")) {
        } else if (resultinfo.equals("6002")) {
            showToast(getString(R.string.toast_network));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Stores the chosen channel code for the order placed after login, then starts a QQ login when
     * the saved last_login_model is 2 and a WeChat login for any other value, including the
     * default 0.
     */
    @Override
    public void onLoginModelChosen(String model) {
        loginModel = model;
        int lastLoginModel = (int) SpConfigHelper.getPref("last_login_model", 0);
        if (lastLoginModel != 2) {
            loginWeChat();
        } else {
            loginQq();
        }
    }
    /**
     * The Alipay call blocks until the Alipay flow returns, so it runs inside an Observable
     * composed with RxTransformers.applySchedulers; the result string goes to handleAlipayResult,
     * and any exception becomes a failure toast.
     */
    public void payWithAlipayUrl(String url) {
        orderDisposable = Observable.just(url)
                .map(info -> payWithAlipayTask(info))
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new BaseObserver<String>(null) {
                    @Override
                    public void onNext(String payResult) {
                        handleAlipayResult(payResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast("支付失败");
                    }
                });
    }
    /**
     * Back goes through handleBackPressed, so the praise and promotion dialogs can take the place
     * of closing the screen.
     */
    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /**
     * When an earlier praise confirmation set the need-show-praise flag, the time of leaving the
     * screen is recorded.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isNeedShowPraise()) {
            setLastPauseTime(System.currentTimeMillis());
        }
    }

    /**
     * Decides what back does; the first matching rule wins: the praise dialog, then the promotion
     * dialog, then finishing the activity. When check mode is on or AppSettings.needsVipRefresh()
     * is true, the screen finishes at once.
     */
    public final void handleBackPressed() {
        if (!AppSettings.isCheckModeOn() && !AppSettings.needsVipRefresh()) {
            PraiseCloseConfigBean commentConfig = AppSettings.getCommentConfig();
            if (commentConfig != null) {
                // The retention window comes from the comment config in seconds; for example, 30
                // and 300 with an app start 60 seconds ago give 60000 ms, which is above 30000 and
                // below 300000, so the praise dialog shows.
                int startSeconds = commentConfig.getRetention_user_time();
                int endSeconds = commentConfig.getRetention_user_time_max();
                long startTime = (long) SpConfigHelper.getPref("start_app_time", 0L);
                // Every condition must hold: praise not closed, not already tried or rated five
                // stars, the VIP-page praise switch equal to 1, and the time since start_app_time
                // inside the window.
                if (!AppSettings.isPraiseClosed() && !AppSettings.isCheckModeOn() && !AppSettings.isTryFiveStart() && !AppSettings.isFiveStar() && commentConfig.getVipPage_praise_close() == 1 && System.currentTimeMillis() - startTime > (long) (startSeconds * 1000) && System.currentTimeMillis() - startTime < (long) (endSeconds * 1000) && !AppSettings.needsVipRefresh()) {
                    showPraiseDialog();
                    return;
                }
            }
            // The promotion dialog shows on back only if it was not already offered on start
            // (showPromotion false) and a promotion is active; otherwise the screen closes.
            if (!AppSettings.isCheckModeOn() && !showPromotion && !AppSettings.needsVipRefresh() && AppSettings.isPromotionActive()) {
                AnalyticsTracker.onEvent(this, "Um_Event_Promotion_Popup", "Um_Key_Position","购买页面_点击返回");
                showPromotionDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
    /**
     * Bundle extras are read first, then any deep-link data overrides isBack and supplies the
     * message, which appears as a toast when not empty.
     */
    public final void readIntentExtras() {
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            isBack = intentExtras.getBoolean(IS_BACK_KEY, false);
            showPromotion = intentExtras.getBoolean(SHOW_PROMOTION_KEY, false);
            goodIdFromIntent = intentExtras.getString(GOOD_ID_KEY);
        }
        Uri deepLinkUri = getIntent().getData();
        if (deepLinkUri != null) {
            String backFlag = deepLinkUri.getQueryParameter("is_back");
            // Boolean.parseBoolean returns false for a missing parameter or any text other than
            // "true" in any case, so a link without is_back clears a flag set by the extras.
            try {
                isBack = Boolean.parseBoolean(backFlag);
            } catch (Exception e) {
                isBack = false;
            }
            message = deepLinkUri.getQueryParameter(MESSAGE_KEY);
        }
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }
    /**
     * Builds the extras for opening this screen with the back and promotion flags; no goods id is
     * included.
     */
    public static Bundle buildArguments(boolean isBack, boolean showPromotion) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ComboYzmActivity.IS_BACK_KEY, isBack);
        bundle.putBoolean(ComboYzmActivity.SHOW_PROMOTION_KEY, showPromotion);
        return bundle;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBar(this);
        readIntentExtras();
        refreshUserHeader();
    }

    /**
     * Turns a query-style string such as "appid=a&partnerid=b&..." into a map, splitting pairs on
     * "&" and key from value on "=", and sends a WeChat PayReq built from the fields named below.
     */
    public final void payWithWeChat(String orderInfo) {
        waitingForPayResult = true;
        String[] infoArray = orderInfo.split("&");
        Map<String, String> infoMap = new HashMap<>();
        for (int i = 0; i < infoArray.length; i++) {
            String[] item = infoArray[i].split("=");
            // Pairs with an empty key are skipped; the request is sent only if at least one pair
            // was parsed.
            if (!TextUtils.isEmpty(item[0])) {
                infoMap.put(item[0], item[1]);
            }
        }
        if (infoMap.size() > 0) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, infoMap.get("appid"));
            PayReq req = new PayReq();
            req.appId = infoMap.get("appid");
            req.partnerId = infoMap.get("partnerid");
            req.prepayId = infoMap.get("prepayid");
            req.packageValue = infoMap.get("package");
            req.nonceStr = infoMap.get("noncestr");
            req.timeStamp = infoMap.get("timestamp");
            req.sign = infoMap.get("sign");
            api.sendReq(req);//此处开启微信支付
        }
    }

    /**
     * Runs on resume after a possible login or payment: it refreshes the header and closes the
     * screen when it was opened with isBack and AppSettings.needsVipRefresh() is true.
     */
    @Override
    public void onResumeRefresh() {
        refreshUserHeader();

        if (isBack) {
            if (AppSettings.needsVipRefresh()) {
                finish();
            }
        }
        if (AppSettings.isLoggedIn()) {
            ll_agreement.setVisibility(View.GONE);
        }
        // When AppSettings.needsVipRefresh() is true, any open praise or promotion dialog is
        // dismissed.
        if (AppSettings.needsVipRefresh()) {
            if (praiseDialog != null) {
                praiseDialog.dismiss();
            }
            if (promotionDialog != null) {
                promotionDialog.dismissDialog();
            }
        }

        // Completes a purchase that started with a WeChat login request; pendingVipPurchase is not
        // cleared here.
        if (pendingVipPurchase) {
            if (!AppSettings.needsVipRefresh()) {
                presenter.makeOrder(selectedGoodId, loginModel);
            } else {
                showToast("您已是尊贵的VIP用户");
            }
        }

        rvCombo.setVisibility(AppSettings.needsVipRefresh() ? View.GONE : View.VISIBLE);
        tvPrivilegeTitle.setVisibility(AppSettings.needsVipRefresh() ? View.GONE : View.VISIBLE);
        llContainerPay.setVisibility(AppSettings.needsVipRefresh() ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the avatar with Glide and fills the name, the date line and the submit button text
     * from the login state and from AppSettings.needsVipRefresh(); guests also get the pay area
     * forced visible.
     */
    public final void refreshUserHeader() {
        Glide.with(this).load(AppSettings.getUserIconUrl()).apply(AppUtils2.buildRequestConfig()).into(ivHeader);
        if (AppSettings.isLoggedIn()) {
            tvNilkname.setText(AppSettings.getNickname());
            if (AppSettings.needsVipRefresh()) {
                ivVip.setVisibility(View.VISIBLE);
                tvBtnSubmit.setText("立即续费");
                tvDate.setVisibility(View.VISIBLE);
                // AppUtils2.isVipActive() selects the lifetime label; otherwise the stored
                // vip_end_time is multiplied by 1000, so it is treated as seconds and formatted by
                // DateUtil.formatDay as milliseconds.
                if (AppUtils2.isVipActive()) {
                    tvDate.setText("终身会员");
                } else {
                    String vipTime = DateUtil.formatDay((long) UserPrefs.getPref("vip_end_time", 0L) * 1000) + "到期，购买后有效期将顺延";
                    tvDate.setText(vipTime);
                }
            } else {
                tvBtnSubmit.setText("立即开通");
                ivVip.setVisibility(View.GONE);
                tvDate.setText("未获得会员");
                tvDate.setVisibility(View.VISIBLE);
            }
        } else {
            llContainerPay.setVisibility(View.VISIBLE);
            tvNilkname.setText("游客模式");
            tvDate.setText("登录可体验");
            tvDate.setVisibility(View.GONE);
        }
    }

    /**
     * Checks that the WeChat package is installed before asking UMShareAPI for the platform
     * profile, which comes back through authListener; without it, the app's login popup opens
     * instead.
     */
    public final void loginWeChat() {
        if (AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            showLoadingDialog();
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
            MobclickAgent.onEvent(this, "login_wx");
        } else {
            AppUtils3.showLoginPopup(this);
            AnalyticsTracker.onEvent(this, "Um_Event_BuyPage_Login", "Um_Key_LoginState","拉起失败-未安装微信App");
        }
    }
    /**
     * A QQ login accepts either the QQ or the TIM package; without either, the login popup opens
     * instead.
     */
    public final void loginQq() {
        if (AppUtils.isAppInstalled(this, "com.tencent.mobileqq") || AppUtils.isAppInstalled(this, "com.tencent.tim")) {
            showLoadingDialog();
            MobclickAgent.onEvent(this, "login_qq");
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
        } else {
            AppUtils3.showLoginPopup(this);
            AnalyticsTracker.onEvent(this, "Um_Event_BuyPage_Login", "Um_Key_LoginState","拉起失败-未安装QQApp");
        }
    }
    /**
     * Receives the platform authorization result: every callback dismisses the loading dialog, and
     * onComplete forwards the profile to presenter.loginWithThirdParty with type 2 for WeChat and
     * 1 for QQ.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            AnalyticsTracker.onEvent(ComboYzmActivity.this, "Um_Event_BuyPage_Login", "Um_Key_LoginState","拉起成功");
            dismissLoadingDialog();
            String uid = data.get("uid");
            String openid = data.get("openid");
            String unionid = data.get("unionid");
            String name = data.get("name");//名称
            String gender = data.get("gender");//性别
            String iconurl = data.get("iconurl");//头像地址
            String city = data.get("city");//城市
            String province = data.get("province");
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                presenter.loginWithThirdParty(2, name, gender, iconurl, province, city, openid, unionid);
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                presenter.loginWithThirdParty(1, name, gender, iconurl, province, city, openid, unionid);
            }
        }

        /**
         * @desc 授权错误的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissLoadingDialog();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissLoadingDialog();
        }
    };

    /**
     * Each adapter wraps the current list object; showGoodsList later supplies new lists through
     * replaceData, and the privilege grid has three columns.
     */
    public final void initRecyclerViews() {
        vipAdapter = new ComboVIPYzmAdapter(goodsPriceList);
        rvCombo.setLayoutManager(new LinearLayoutManager(this));
        rvCombo.setAdapter(vipAdapter);
        vipAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter,view,position));

        privilegeAdapter = new ComboDesYzmAdapter( describeList);
        rvPrivilege.setLayoutManager(new GridLayoutManager(this, 3));
        rvPrivilege.setAdapter(privilegeAdapter);

        qaAdapter=new ComboQaAdapter();
        rv_qa.setLayoutManager(new LinearLayoutManager(this));
        rv_qa.setAdapter(qaAdapter);

        hitAdapter = new ComboHitAdapter(R.layout.item_vip_hit,noticeList);
        rv_hit.setLayoutManager(new LinearLayoutManager(this));
        rv_hit.setAdapter(hitAdapter);
    }
    /**
     * Disposes the Alipay subscription only when it exists and is still active, so calling it
     * twice has no effect.
     */
    public final void disposeOrderSubscription() {
        if (this.orderDisposable != null && !this.orderDisposable.isDisposed()) {
            this.orderDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        disposeOrderSubscription();
        super.onDestroy();
    }

    @Override
    public void onEmptyEventA(){

    }

    @Override
    public void onEmptyEventB(String v){

    }

    /**
     * Synchronous Alipay call; passing true asks the SDK to show its own loading view, and the
     * returned string is the raw result that AlipayResult parses.
     */
    private String payWithAlipayTask(String payInfo) throws Exception {
        PayTask alipay = new PayTask(mActivity);
        return alipay.pay(payInfo, true);
    }

    /**
     * Replaces the plan and privilege lists with the server's, picks a plan, then fills the Q&A
     * and notice sections.
     */
    @Override
    public void showGoodsList(GoodListBean bean) {
        goodsPriceList=bean.getGoods_price_array();
        vipAdapter.replaceData(goodsPriceList);

        describeList = bean.getGoods_describe_array().getDescribe_array();
        privilegeAdapter.replaceData(describeList);

        // On the first load with an intent goods id, that plan is selected by id; if no entry
        // matches, no item is selected by this call. Every other load selects the first plan.
        if (!goodsIdApplied && !TextUtils.isEmpty(goodIdFromIntent)) {
            selectGoodById(goodIdFromIntent, "");
            goodsIdApplied = true;
        } else {
            clickItem(0);
        }

        if(ListUtils.isListEmpty(bean.getGoods_qa_array().getList())){
            ll_qa.setVisibility(View.GONE);
        }else{
            // Shows at most the first two Q&A entries; with only one entry, subList(0,2) throws
            // IndexOutOfBoundsException, and the catch shows the whole list instead.
            try {
                qaAdapter.setNewInstance(bean.getGoods_qa_array().getList().subList(0,2));
                tv_qa.setText(bean.getGoods_qa_array().getTitle());
            } catch (Exception e) {
                qaAdapter.setNewInstance((bean.getGoods_qa_array().getList()));
                tv_qa.setText(bean.getGoods_qa_array().getTitle());
            }
        }

        // An empty notice list hides both the hit title and its list, which can override the title
        // visibility set in initData.
        noticeList = bean.getGoods_notice_array();
        if(ListUtils.isListEmpty(noticeList)){
            tvBuyHitTitle.setVisibility(View.GONE);
            rv_hit.setVisibility(View.GONE);
        }else{
            tvBuyHitTitle.setVisibility(View.VISIBLE);
            rv_hit.setVisibility(View.VISIBLE);
            hitAdapter.setNoticeConfigs(bean.getGoods_notice_special_config());
            hitAdapter.replaceData(noticeList);
        }
    }

    @Override
    public void onOrderDetailLoaded(CallbackGetOrderDetailBean orderDetail) {
        presenter.refreshUserDetail();
    }

    @Override
    public void onPurchaseHistoryLoaded(List<PurchaseHistoryBean> bean) {

    }

    /**
     * Linear search for the first plan whose goods_id equals goodId, passed to clickItem; an empty
     * goodId does nothing, and couponId is not read.
     */
    public void selectGoodById(String goodId, String couponId) {
        if (!TextUtils.isEmpty(goodId)) {
            for (int i = 0; i < goodsPriceList.size(); i++) {
                if (goodsPriceList.get(i).getGoods_id().equals(goodId)) {
                    clickItem(i);
                    break;
                }
            }
        }
    }
    @OnClick({R.id.iv_navigation_bar_left, R.id.tv_privacy_policy, R.id.tv_vip_agreement, R.id.tv_agreement, R.id.tv_pay_protocol, R.id.ll_container_pay, R.id.rl_container_userinfo})
    public void onViewClicked(View view) {
        // Taps that count as fast repeat clicks are dropped.
        if (isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_navigation_bar_left:
                handleBackPressed();
                break;
            // Tapping the user area opens the login popup only for guests.
            case R.id.rl_container_userinfo:
            {
                if(!AppSettings.isLoggedIn()){
                    AppUtils3.showLoginPopup(this);
                }
                break;
            }
            case R.id.ll_container_pay:{
                // With the pay-login strategy on, a guest is sent to login and the pay popup does
                // not open; otherwise a guest may pay but must first tick the agreement checkbox,
                // and logged-in users skip both checks.
                if(AppSettings.isPayLoginStrategyOn()){
                    if(!AppSettings.isLoggedIn()){
                        AppUtils3.showLoginPopup(this);
                        AnalyticsTracker.onEvent(getViewContext(), "Um_Event_TouchLoginPage", "Um_Key_TouchPosition","购买界面_开通会员");
                        return;
                    }
                }else {
                    if (!AppSettings.isLoggedIn()) {
                        if (!ckAgree.isChecked()) {
                            showToast("请先阅读并同意《用户协议》与《隐私政策》");
                            return;
                        }
                    }
                }
                MobclickAgent.onEvent(this,"combo_submit");
                showPayPopup(selectedGoodId);
                // Logs the name of the plan at selectedIndex when the list is not empty.
                if (!ListUtils.isListEmpty(goodsPriceList)) {
                    AnalyticsTracker.onEvent(this, "Um_Event_VipMomentOpen", "Um_Key_MenuType", goodsPriceList.get(selectedIndex).getGoods_name());
                }
                break;
            }
            case R.id.tv_privacy_policy:
                AppUtils2.openPrivacyPolicy(this,"http://docs.example/index/help/privacyDetail");
                break;
            case R.id.tv_vip_agreement:
                AppUtils2.openVipServiceAgreement(this);
                break;
            case R.id.tv_agreement:
                AppUtils2.openUserAgreement(this,"http://docs.example/index/help/registerProtocol");
                break;
            case R.id.tv_pay_protocol:
                // The stored protocol title has its 《 and 》 marks stripped before use as the web
                // page title; for example, "《Pay Terms》" becomes "Pay Terms".
                String title = ((String) SpConfigHelper.getPref("pay_protocol_title",""))
                        .replace("》", "")
                        .replace("《", "");
                openActivityWithBundle(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments((String) SpConfigHelper.getPref("pay_protocol_url",""), title));
                break;
        }
    }

    /**
     * The dialog is created once with its title and text from preferences; later calls show the
     * same instance again.
     */
    public final void showKeepUserHitDialog() {
        if (keepUserHitDialog == null) {
            keepUserHitDialog = new KeepUserHitDialog(mActivity);
            keepUserHitDialog.setTitle((String) SpConfigHelper.getPref("buy_page_keep_user_hit_title",""));
            keepUserHitDialog.setContent((String) SpConfigHelper.getPref("buy_page_keep_user_hit_des",""));
        }
        keepUserHitDialog.show();
    }

    /**
     * Builds a new hit dialog on each call when the buy-page hit switch is on; confirming closes
     * it and stores is_main_show_hit as false, and cancel leaves it open.
     */
    public final void showHitDialog() {
        if (AppSettings.isBuyPageHitOn()) {
            hitDialog = new BuyPageHitDialog(this);
            hitDialog.setmOnDialogClickListener(new BuyPageHitDialog.OnDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    hitDialog.dismiss();
                    SpConfigHelper.putPref("is_main_show_hit",false);
                }
                @Override
                public void onCancelClick() {
                }
            });
            hitDialog.setTitle((String) SpConfigHelper.getPref("buy_page_hit_title",""));
            hitDialog.setContent((String) SpConfigHelper.getPref("buy_page_hit_des",""));
            hitDialog.show();
        }
    }

    /**
     * The popup is created once with the channel switches from AppSettings, but its recommendation
     * and listeners are reset on every call, so the listeners always order the goodsId passed in
     * this time.
     */
    public final void showPayPopup(String goodsId) {
        if (payPopup == null) {
            Boolean[] payChannels = AppSettings.getPayChannels();
            payPopup = new PayPopup(mActivity, payChannels);
            payPopup.setPopupGravity(Gravity.BOTTOM);
        }
        // The recommended channel and its text come from the plan at selectedIndex, which can
        // differ from goodsId when the promotion dialog supplies the id; an empty list throws
        // here.
        int pay_discount_channel = goodsPriceList.get(selectedIndex).getPay_discount_channel();
        String pay_discount_explanation = goodsPriceList.get(selectedIndex).getPay_discount_explanation();
        payPopup.updateRecommend(pay_discount_channel, pay_discount_explanation);
        // Each button maps to a channel code that onOrderMade branches on: WeChat "1", Alipay "2",
        // WeChat H5 "6", Alipay H5 "7", WeChat mini program "9", Alipay scan "10".
        payPopup.setOnPayClickListener(new PayPopup.PayListener() {
            @Override
            public void payWechatH5() {
                presenter.makeOrder(goodsId, "6");
            }

            @Override
            public void payWechat() {
                presenter.makeOrder(goodsId, "1");
            }

            @Override
            public void payAliH5() {
                presenter.makeOrder(goodsId, "7");
            }

            @Override
            public void payAliScan() {
                presenter.makeOrder(goodsId, "10");
            }

            @Override
            public void payWechatMini() {
                presenter.makeOrder(goodsId, "9");
            }

            @Override
            public void payAli() {
                presenter.makeOrder(goodsId, "2");
            }
        });
        // When the needed payment app is missing, guests are shown the login popup; logged-in
        // users get no action here.
        payPopup.setOnNoAppListener(new PayPopup.NoAppListener() {
            @Override
            public void onAlipayNotInstalled() {
                if (!AppSettings.isLoggedIn()) {
                    AppUtils3.showLoginPopup(ComboYzmActivity.this);
                }
            }

            @Override
            public void onWechatNotInstalled() {
                if (!AppSettings.isLoggedIn()) {
                    AppUtils3.showLoginPopup(ComboYzmActivity.this);
                }
            }
        });
        payPopup.showPopupWindow();
    }

    /**
     * Reuses one dialog but reloads its config and callback on every show; cancel finishes the
     * screen, and confirm sets the flag that makes onPause record the leave time.
     */
    public final void showPraiseDialog() {
        if (praiseDialog == null) {
            praiseDialog = new InducePraiseDialog(this);
        }
        praiseDialog.setConfig(AppSettings.getCommentConfig().getInduce_praise_config());
        praiseDialog.setCallback(new InducePraiseDialog.InducePraiseCallback() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                setNeedShowPraise(true);
            }
        });
        praiseDialog.show();
    }

    /**
     * Reuses one dialog; buying opens the pay popup for the chosen goods id and closes the dialog.
     */
    public final void showPromotionDialog() {
        if (promotionDialog == null) {
            promotionDialog = new VipPurchaseDialog(this);
        }
        promotionDialog.setDialogListener(new VipPurchaseDialog.VipDialogListener() {
            @Override
            public void onBuy(String goodsId) {
                selectedGoodId = goodsId;
                showPayPopup(selectedGoodId);
                promotionDialog.dismissDialog();
            }

            @Override
            public void onClose(int promotionType) {
                // Closing broadcasts the promotion type and stores is_show_promotion_view as true;
                // the screen finishes only when the dialog was opened from back (showPromotion
                // false), so closing the dialog shown on start keeps the user on the page.
                RxBus.getDefault().post(new PromotionShowEvent(promotionType));
                SpConfigHelper.putPref("is_show_promotion_view", true);
                if (!showPromotion) {
                    finish();
                }
            }
        });
        promotionDialog.showDialog();
    }
}

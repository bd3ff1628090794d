/*
 * Pairs a purchase screen with its presenter. Presenter methods start goods loads, orders, order
 * checks and user refreshes, and the results come back through View callbacks. A single presenter
 * request can lead to several View calls, such as dialog, toast and result callbacks.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;

import java.util.List;

/**
 * Contract between the VIP purchase page and its presenter: goods, login, order and pay polling.
 */
public interface ComboContract {

    interface View extends BaseView {

        void showGoodsList(GoodListBean bean);

        /**
         * The second argument is the pay type the order was made with, which the presenter passes
         * through unchanged.
         */
        void onOrderMade(MakeOrderBean orderBean, String model);

        void onLoginSucceeded();

        // 三方登录失败
        void onWeChatLoginRequested();

        // 下单前需要登录
        void onLoginModelChosen(String model);

        void onUserDetailLoaded(UserDetailBean bean);

        void onOrderDetailLoaded(CallbackGetOrderDetailBean orderDetail);

        void onPurchaseHistoryLoaded(List<PurchaseHistoryBean> bean);

        void onPayResult(int payResult);

        // 支付等待结束，查询订单
        void requestOrderPayment();

        void handleAlipayResult(String payResult);

        void initServiceButton();

        // 用户信息更新
        void onResumeRefresh();

        void onEmptyEventA();

        void onEmptyEventB(String v);
    }

    interface Presenter extends AbstractPresenter<View> {

        void loadGoodsList();

        void makeOrder(String goodId, String payType);

        void checkOrderStatus(String orderId);

        void refreshUserDetail();

        /**
         * In the presenter shown, this opens a non-cancelable dialog and calls
         * View.requestOrderPayment after 6 seconds.
         */
        void startLoadingTimeout();
    }
}

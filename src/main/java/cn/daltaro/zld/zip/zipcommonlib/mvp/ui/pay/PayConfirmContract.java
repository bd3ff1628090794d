/*
 * Declares the view and presenter interfaces that the pay confirm screen and its presenter
 * implement.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.BaseView;

public interface PayConfirmContract {

    /**
     * 定义View需要实现的方法
     */
    public interface PayConfirmView extends BaseView {
        /**
         * type repeats the value given to checkOrder, so the view knows which query this result
         * answers.
         */
        void showOrderResult(CallbackGetOrderDetailBean resultBean, int type);
    }

    /**
     * 定义Presenter需要实现的方法
     */
    public interface PayConfirmPresenter extends AbstractPresenter<PayConfirmView> {

        void checkOrder(String orderSn, int type);

    }
}

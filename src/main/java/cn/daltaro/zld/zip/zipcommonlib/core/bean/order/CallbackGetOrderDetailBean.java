/*
 * Holds the pay status and pay time read back for an order. Both stay 0 until their setters run,
 * and neither value is checked.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.order;

public class CallbackGetOrderDetailBean {
    private int pay_status;

    private long pay_time;

    public int getPay_status() {
        return pay_status;
    }

    public long getPay_time() {
        return pay_time;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setPay_time(long pay_time) {
        this.pay_time = pay_time;
    }
}

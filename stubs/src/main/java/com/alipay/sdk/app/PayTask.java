// Stands in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask). No payment is ever made:
// pay() answers "cancelled by the user" (resultStatus 6001) unless a test has called
// setPaid(true) (stand-in only, not an SDK member), after which it answers success (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Stand-in only: lets a test's own call make the next payments succeed. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /** Returns the Alipay result string, "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Returns at once; the SDK's blocks during payment.
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}

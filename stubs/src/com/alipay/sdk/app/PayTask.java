/*
 * Stand-in for the Alipay SDK's PayTask (billing): no payment can be made here, so every pay()
 * answers unpaid, in the result-string form the callers parse
 * ("resultStatus={6001};memo={...};result={}", 6001 = cancelled by the user, never 9000), and no
 * Alipay account is reported on the device.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Status answered for every payment: the user left the payment without paying. */
    public static final String RESULT_STATUS_UNPAID = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called off the UI thread by the app, as the real call blocks. The order string is accepted
     * and nothing is charged.
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + RESULT_STATUS_UNPAID + "};memo={支付未完成};result={}";
    }

    /** No Alipay account can exist on this device. */
    public boolean checkAccountIfExist() {
        return false;
    }
}

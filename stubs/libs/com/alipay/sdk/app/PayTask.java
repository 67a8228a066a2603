/*
 * Stand-in for Alipay's payment task (com.alipay.sdk.app.PayTask), which no package registry
 * serves. A billing service is not rebuilt: pay answers unpaid (status 6001, cancelled), whatever
 * the order. Only a test's own call to setResultForTest may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID =
            "resultStatus={6001};memo={no payment service in this build};result={}";

    private static volatile String resultForTest;

    /**
     * The activity is ignored here, whereas Alipay's PayTask uses it to show its payment screens.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Returns at once, whereas Alipay's pay blocks until the payment flow ends.
     */
    public String pay(String orderInfo) {
        return resultForTest != null ? resultForTest : UNPAID;
    }

    /** For tests only: the answer pay gives from now on; null restores the unpaid answer. */
    public static void setResultForTest(String result) {
        resultForTest = result;
    }
}

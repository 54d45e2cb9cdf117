/*
 * Stand-in for the Alipay SDK's pay task, which can't be had here. An order without a signature
 * is refused (4000); any other order is left unpaid (6001) unless a test's own call sets the answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String answer = "6001";
    /** The last order this task was asked to pay. */
    public static String lastOrder;

    public PayTask(Activity activity) {
    }

    /** Test hook: the result status the next signed orders get. */
    public static void setAnswer(String resultStatus) {
        answer = resultStatus;
    }

    public String pay(String orderInfo) {
        lastOrder = orderInfo;
        String status = orderInfo.contains("&sign=\"\"") ? "4000" : answer;
        return "resultStatus={" + status + "};memo={stand-in};result={" + orderInfo + "}";
    }

    public String getVersion() {
        // A fixed value, unlike Alipay, which gives its SDK version.
        return "stand-in";
    }
}

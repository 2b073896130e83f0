/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android), which is not served here: a
 * billing service whose payment sheet nobody can answer in this build, so payV2 always answers
 * "6001" (unpaid, cancelled). Only a test may put in a Payer, which then gives the whole answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Whoever answers the payment sheet. Nobody does here; tests may set one. */
    public interface Payer {
        /** @return payV2's answer for the order */
        Map<String, String> payV2(String orderInfo);
    }

    /** null: the sheet is left unanswered, every order stays unpaid. */
    public static volatile Payer payer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call; run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Payer p = payer;
        if (p != null) {
            return p.payV2(orderInfo);
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}

/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android), which is not served here: a
 * billing service whose payment sheet nobody can answer in this build. payV2 reads the order the
 * server built (key=value&... with biz_content and notify_url) and answers "6001" (unpaid,
 * cancelled). Only a test may put in a Payer that pays; then it answers "9000" and tells the
 * order's notify_url that the order was paid, as Alipay's server would.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Whoever answers the payment sheet. Nobody does here; tests may set one. */
    public interface Payer {
        /** @return true when the order (its out_trade_no and total_amount) is paid */
        boolean pay(String outTradeNo, String totalAmount);
    }

    /** null: the sheet is left unanswered, every order stays unpaid. */
    public static volatile Payer payer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call; run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> order = parse(orderInfo);
        String outTradeNo = null;
        String totalAmount = null;
        try {
            JSONObject biz = new JSONObject(order.get("biz_content"));
            outTradeNo = biz.optString("out_trade_no", null);
            totalAmount = biz.optString("total_amount", null);
        } catch (Exception e) {
            // no readable order: nothing can be paid
        }
        Map<String, String> result = new HashMap<String, String>();
        Payer p = payer;
        if (outTradeNo == null || outTradeNo.isEmpty() || p == null || !p.pay(outTradeNo, totalAmount)) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
            return result;
        }
        notifyPaid(order.get("notify_url"), outTradeNo, totalAmount);
        try {
            JSONObject resp = new JSONObject();
            resp.put("code", "10000");
            resp.put("msg", "Success");
            resp.put("out_trade_no", outTradeNo);
            resp.put("total_amount", totalAmount);
            resp.put("app_id", order.get("app_id"));
            result.put("result", new JSONObject().put("alipay_trade_app_pay_response", resp).toString());
        } catch (Exception e) {
            result.put("result", "");
        }
        result.put("resultStatus", "9000");
        result.put("memo", "");
        return result;
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> map = new HashMap<String, String>();
        if (orderInfo == null) return map;
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** Alipay's asynchronous notice to the merchant server: trade_status TRADE_SUCCESS. */
    private static void notifyPaid(String notifyUrl, String outTradeNo, String totalAmount) {
        if (notifyUrl == null || notifyUrl.isEmpty()) return;
        HttpURLConnection conn = null;
        try {
            String form = "out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(totalAmount == null ? "" : totalAmount, "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            conn.getResponseCode();
        } catch (Exception e) {
            // the merchant server learns of the payment later, or never; the payment stands
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}

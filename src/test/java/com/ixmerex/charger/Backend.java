package com.ixmerex.charger;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;

import stubs.server.State;
import stubs.server.StubServer;

/** What happens elsewhere (another phone, earlier, the charger, the payment services): calls to the server, and reading its answers. */
public final class Backend {

    public static JsonObject call(StubServer server, State.User user, String tail, String... params) throws Exception {
        StringBuilder form = new StringBuilder("uid=" + user.uid + "&token=" + user.token);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        return post(server.url() + "/ikeawell_charge/ikeawell/moble/" + tail, form.toString());
    }

    private static JsonObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Alipay for a test that pays: when pays(out_trade_no, total_amount) holds, it tells the order's
     * notify_url that the order was paid, as Alipay's server does, and answers "9000"; else "6001".
     */
    public static PayTask.Payer alipay(BiPredicate<String, String> pays) {
        return orderInfo -> {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "6001");
            try {
                Map<String, String> order = new HashMap<>();
                for (String pair : orderInfo.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    order.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
                }
                JsonObject biz = JsonParser.parseString(order.get("biz_content")).getAsJsonObject();
                String orderNum = biz.get("out_trade_no").getAsString();
                String amount = biz.get("total_amount").getAsString();
                if (pays.test(orderNum, amount)) {
                    post(order.get("notify_url"), "out_trade_no=" + orderNum + "&total_amount=" + amount + "&trade_status=TRADE_SUCCESS");
                    result.put("resultStatus", "9000");
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return result;
        };
    }

    /** WeChat Pay's server telling the operator's server that the order was paid (total_fee in fen). */
    public static JsonObject wechatPaid(StubServer server, String orderNum, String fen) throws Exception {
        return post(server.url() + "/ikeawell_charge/wechat/notify", "out_trade_no=" + orderNum + "&total_fee=" + fen + "&result_code=SUCCESS");
    }

    /** Starts a charge on the plug (seed plugIds: 5001 fast 6.3, 5003 slow 1.2, 5005 fast 7.2); returns its rid. */
    public static int start(StubServer server, State.User user, String plugId, String time, String unit) throws Exception {
        JsonObject reply = unit == null ? call(server, user, "charge/startCharge", "plugId", plugId, "time", time)
                : call(server, user, "charge/startCharge", "plugId", plugId, "time", time, "unit", unit);
        return reply.getAsJsonObject("body").get("rid").getAsInt();
    }
}

/* Part of the stand-in back-end server (see StubServer): top-ups, top-up records, coupons, notices and feedback. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Its records are JSON objects in State.seed's sections, so tests can read them:
 * <ul>
 * <li>"coupons" (seed): id, no (the exchange code), type, content, balance, startTime, endTime (ms),
 * rules [{type, content}], owner (a cellphone) or uid once bound, used.</li>
 * <li>"notices" (seed): actionId, type, title, content, sendTime (ms), and uid when meant for one
 * user only.</li>
 * <li>"orders" (made here): orderNum, uid, payType "0" Alipay / "1" WeChat, payMoney, createTime,
 * state (0 unpaid, 1 timed out, 2 paid), userBalance, rechargeType (0 app, 1 NFC card, 2 online
 * card), cuid.</li>
 * <li>"faqs" (made here): uid, cellphone, content, time.</li>
 * </ul>
 * An order is paid when its payment service tells NOTIFY (Alipay) or WECHAT_NOTIFY (WeChat Pay);
 * here only a test, acting as that service, does: then the account (rechargeType 0, with the
 * offer's bonus) or the online card named by cuid (rechargeType 2, in "cards" by uid) is credited.
 * NFC card money goes onto the card itself.
 */
final class WalletApi {

    static final String NOTIFY = "/ikeawell_charge/alipay/notify";
    static final String WECHAT_NOTIFY = "/ikeawell_charge/wechat/notify";

    /** The amounts offered; the last, -1, lets the user type any amount. */
    private static final int[] ALLOW = {200, 100, 50, 20, 10, -1};
    /** The top-up offer: bonus for each amount, while it runs. */
    private static final double[] BACK_MONEY = {20, 8, 3, 0, 0, 0};
    private static final String OFFER_START = "2024-01-01";
    private static final String OFFER_END = "2099-12-31";
    /** An unpaid order times out after this (the order's timeout_express). */
    private static final long TIMEOUT_MS = 30 * 60 * 1000L;

    private int nextOrder = 1;

    void register(StubServer server) {
        server.state.seed.add("orders", new JsonArray());
        server.state.seed.add("faqs", new JsonArray());
        server.mobile("user/getAllowMoneyList", this::allowMoneyList);
        server.mobile("recharge/userRecharge", this::alipayOrder);
        server.mobile("recharge/userWechatRecharge", this::wechatOrder);
        server.mobile("recharge/userRechargeRecord", this::rechargeRecord);
        server.path(NOTIFY, this::alipayNotify);
        server.path(WECHAT_NOTIFY, this::wechatNotify);
        server.mobile("coupon/queryCoupon", this::queryCoupon);
        server.mobile("coupon/queryCouponDetail", this::couponDetail);
        server.mobile("coupon/bindCoupon", this::bindCoupon);
        server.mobile("charge/userNoticeRecord", this::notices);
        server.mobile("user/submitFaq", this::submitFaq);
    }

    // ---- top-up ----

    private Object allowMoneyList(Request r) {
        r.user();
        JsonObject body = new JsonObject();
        JsonArray allow = new JsonArray();
        for (int a : ALLOW) allow.add(a);
        body.add("allow", allow);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean running = today.compareTo(OFFER_START) >= 0 && today.compareTo(OFFER_END) <= 0;
        body.addProperty("havaActivity", running);
        body.addProperty("acvitityType", "1");
        if (running) {
            JsonObject activity = new JsonObject();
            JsonArray back = new JsonArray();
            for (double b : BACK_MONEY) back.add(b);
            activity.add("backMoney", back);
            activity.addProperty("startTime", OFFER_START);
            activity.addProperty("endTime", OFFER_END);
            activity.addProperty("activityName", "充值送现金");
            activity.addProperty("rechargeWay", "支付宝、微信充值均可参加");
            activity.addProperty("rechargeRange", "仅限账户充值");
            body.add("activity", activity);
        }
        return body;
    }

    /** Alipay: bizContent carries total_amount; answers the signed order string for the SDK. */
    private Object alipayOrder(Request r) {
        State.User user = r.user();
        JsonObject biz;
        try {
            biz = JsonParser.parseString(r.require("bizContent")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw Reply.fail("订单信息有误");
        }
        BigDecimal amount = amount(biz.has("total_amount") ? biz.get("total_amount").getAsString() : null);
        JsonObject order = newOrder(r, user, "0", amount);
        String orderNum = order.get("orderNum").getAsString();
        biz.addProperty("out_trade_no", orderNum);
        biz.addProperty("total_amount", amount.toPlainString());
        String unsigned = "app_id=stub&biz_content=" + enc(biz.toString())
                + "&charset=" + enc(r.param("charset") == null ? "utf-8" : r.param("charset"))
                + "&method=" + enc(r.param("method") == null ? "alipay.trade.app.pay" : r.param("method"))
                + "&notify_url=" + enc(r.server.url() + NOTIFY)
                + "&sign_type=" + enc(r.param("signType") == null ? "RSA2" : r.param("signType"))
                + "&timestamp=" + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                + "&version=" + enc(r.param("version") == null ? "1.0" : r.param("version"));
        JsonObject body = new JsonObject();
        body.addProperty("orderSpec", unsigned + "&sign=" + enc(sign(unsigned)));
        body.addProperty("orderNum", orderNum);
        return body;
    }

    /** WeChat pay: total_fee in yuan; answers what PayReq needs. */
    private Object wechatOrder(Request r) {
        State.User user = r.user();
        JsonObject order = newOrder(r, user, "1", amount(r.param("total_fee")));
        String prepayid = "wx" + Long.toHexString(System.currentTimeMillis()) + order.get("orderNum").getAsString();
        String noncestr = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject body = new JsonObject();
        body.addProperty("prepayid", prepayid);
        body.addProperty("noncestr", noncestr);
        body.addProperty("timestamp", timestamp);
        body.addProperty("sign", sign("noncestr=" + noncestr + "&package=Sign=WXPay&prepayid=" + prepayid + "&timestamp=" + timestamp));
        body.addProperty("orderNum", order.get("orderNum").getAsString());
        return body;
    }

    private JsonObject newOrder(Request r, State.User user, String payType, BigDecimal amount) {
        String cuid = r.param("cuid");
        String rechargeType = r.param("rechargeType");
        if (rechargeType == null || rechargeType.trim().isEmpty()) {
            rechargeType = cuid != null && !cuid.trim().isEmpty() ? "2" : "0";
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++));
        order.addProperty("uid", user.uid);
        order.addProperty("payType", payType);
        order.addProperty("payMoney", amount.toPlainString());
        order.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        order.addProperty("state", "0");
        order.addProperty("userBalance", money(user.balance));
        order.addProperty("rechargeType", rechargeType.trim());
        order.addProperty("cuid", cuid == null ? "" : cuid.trim());
        r.server.state.seedArray("orders").add(order);
        return order;
    }

    /** Alipay's notice: out_trade_no paid with total_amount (trade_status TRADE_SUCCESS). */
    private Object alipayNotify(Request r) {
        return paid(r, "TRADE_SUCCESS".equals(r.param("trade_status")), r.param("total_amount"));
    }

    /** WeChat Pay's notice: out_trade_no paid with total_fee in fen (result_code SUCCESS). */
    private Object wechatNotify(Request r) {
        String fee = r.param("total_fee");
        String yuan = fee != null && fee.matches("\\d+") ? new BigDecimal(fee).movePointLeft(2).toPlainString() : null;
        return paid(r, "SUCCESS".equals(r.param("result_code")), yuan);
    }

    /** Marks order out_trade_no paid with amount (yuan) and credits the wallet or the online card, once. */
    private Object paid(Request r, boolean success, String amount) {
        String orderNum = r.require("out_trade_no");
        JsonObject order = null;
        for (JsonElement e : r.server.state.seedArray("orders")) {
            if (orderNum.equals(e.getAsJsonObject().get("orderNum").getAsString())) {
                order = e.getAsJsonObject();
            }
        }
        if (order == null) {
            throw Reply.fail("订单不存在");
        }
        if (!success || "2".equals(order.get("state").getAsString())) {
            return null;
        }
        BigDecimal paid = amount(amount);
        if (paid.compareTo(new BigDecimal(order.get("payMoney").getAsString())) != 0) {
            throw Reply.fail("金额不符");
        }
        State.User user = r.server.state.userByUid(order.get("uid").getAsString());
        String type = order.get("rechargeType").getAsString();
        order.addProperty("state", "2");
        if ("0".equals(type)) {
            user.balance += paid.add(bonus(paid)).doubleValue();
            order.addProperty("userBalance", money(user.balance));
        } else if ("2".equals(type)) {
            for (JsonElement e : r.server.state.seedArray("cards")) {
                JsonObject card = e.getAsJsonObject();
                if (card.has("uid") && card.get("uid").getAsString().equals(order.get("cuid").getAsString())) {
                    double balance = card.has("balance") ? card.get("balance").getAsDouble() : 0;
                    card.addProperty("balance", BigDecimal.valueOf(balance).add(paid).setScale(2, RoundingMode.HALF_UP).doubleValue());
                    order.addProperty("userBalance", money(card.get("balance").getAsDouble()));
                }
            }
        }
        return null;
    }

    /** The offer's bonus for an amount offered (exact match), while the offer runs. */
    private static BigDecimal bonus(BigDecimal paid) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.compareTo(OFFER_START) < 0 || today.compareTo(OFFER_END) > 0) {
            return BigDecimal.ZERO;
        }
        for (int i = 0; i < ALLOW.length; i++) {
            if (ALLOW[i] > 0 && paid.compareTo(new BigDecimal(ALLOW[i])) == 0) {
                return BigDecimal.valueOf(BACK_MONEY[i]);
            }
        }
        return BigDecimal.ZERO;
    }

    private Object rechargeRecord(Request r) {
        State.User user = r.user();
        List<JsonObject> mine = new ArrayList<>();
        JsonArray orders = r.server.state.seedArray("orders");
        long now = System.currentTimeMillis();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if ("0".equals(order.get("state").getAsString()) && now - Long.parseLong(order.get("createTime").getAsString()) > TIMEOUT_MS) {
                order.addProperty("state", "1");
            }
            if (user.uid.equals(order.get("uid").getAsString())) {
                mine.add(order);
            }
        }
        return r.page(mine);
    }

    // ---- coupons ----

    private static boolean owns(JsonObject coupon, State.User user) {
        if (coupon.has("uid")) {
            return user.uid.equals(coupon.get("uid").getAsString());
        }
        return coupon.has("owner") && user.cellphone != null && user.cellphone.equals(coupon.get("owner").getAsString());
    }

    /** Usable: not used and not past its end. */
    private static boolean usable(JsonObject coupon) {
        boolean used = coupon.has("used") && coupon.get("used").getAsBoolean();
        return !used && coupon.get("endTime").getAsLong() >= System.currentTimeMillis();
    }

    /** state 1 usable, 2 history (used or expired). */
    private Object queryCoupon(Request r) {
        State.User user = r.user();
        int state = r.intParam("state", 1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.server.state.seedArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (owns(c, user) && usable(c) == (state == 1)) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "type", "content", "balance", "startTime", "endTime"}) {
                    item.add(key, c.get(key));
                }
                list.add(item);
            }
        }
        return r.page(list);
    }

    private Object couponDetail(Request r) {
        State.User user = r.user();
        String cid = r.require("cid");
        for (JsonElement e : r.server.state.seedArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (cid.equals(c.get("id").getAsString()) && owns(c, user)) {
                return c.has("rules") ? c.get("rules") : new JsonArray();
            }
        }
        throw Reply.fail("卡券不存在");
    }

    /** Binds the coupon whose code is no to the user; an unknown, bound or expired code is refused. */
    private Object bindCoupon(Request r) {
        State.User user = r.user();
        String no = r.require("no");
        for (JsonElement e : r.server.state.seedArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("no") && no.equalsIgnoreCase(c.get("no").getAsString())) {
                if (c.has("uid") || c.has("owner")) {
                    throw Reply.fail("该兑换码已被使用");
                }
                if (!usable(c)) {
                    throw Reply.fail("该兑换码已过期");
                }
                c.addProperty("uid", user.uid);
                return null;
            }
        }
        throw Reply.fail("兑换码不存在");
    }

    // ---- notices, feedback ----

    /** The user's notices and those for everyone, newest first. */
    private Object notices(Request r) {
        State.User user = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.server.state.seedArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (!n.has("uid") || user.uid.equals(n.get("uid").getAsString())) {
                list.add(n);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("sendTime").getAsLong(), a.get("sendTime").getAsLong()));
        JsonObject body = r.page(list);
        body.addProperty("totalRows", list.size());
        return body;
    }

    private Object submitFaq(Request r) {
        State.User user = r.user();
        String content = r.require("content");
        JsonObject faq = new JsonObject();
        faq.addProperty("uid", user.uid);
        faq.addProperty("cellphone", r.param("cellphone"));
        faq.addProperty("content", content);
        faq.addProperty("time", System.currentTimeMillis());
        r.server.state.seedArray("faqs").add(faq);
        return null;
    }

    // ---- helpers ----

    /** A positive amount in yuan, two decimals. */
    private static BigDecimal amount(String value) {
        try {
            BigDecimal amount = new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (RuntimeException e) {
            // falls through
        }
        throw Reply.fail("充值金额有误");
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String content) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

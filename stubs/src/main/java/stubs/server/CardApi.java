/* Part of the stand-in back-end server (see StubServer): charging cards: online card info and NFC card top-up records. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Its records are JSON objects in State.seed's sections, so tests can read them:
 * <ul>
 * <li>"cards" (seed): online cards: cardNo, uid (the card's own account id, the "cuid" of a card
 * top-up, which WalletApi credits), state "0" usable / "1" disabled / "2" deleted / "3" lost,
 * balance (yuan).</li>
 * <li>"cardRules" (seed): where NFC cards keep their count and with what key: blockNo (absolute
 * block number), blockPwd (12 hex digits), rate (yuan per hour; one count is two hours).</li>
 * <li>"cardRecords" (made here): NFC card top-ups: id, uid, cardNo, state (0 written, 1 not
 * written), money, count, surplusCount (the card's count after the write), type ("0" Alipay, "1"
 * WeChat), orderNum, createTime (ms).</li>
 * </ul>
 */
final class CardApi {

    static final String INFO = "/ikeawell_charge/ikeawell/card/info/";

    private int nextRecord = 1;

    void register(StubServer server) {
        server.state.seed.add("cardRecords", new JsonArray());
        server.mobile("user/getCardUserInfo", this::cardUserInfo);
        server.path(INFO + "userRechargeCardInfo", this::rechargeCardInfo);
        server.path(INFO + "userRechargeCardSubmit", this::submit);
        server.path(INFO + "userRechargeCardConfirm", this::confirm);
        server.path(INFO + "userRechargeCardRecord", this::records);
    }

    /** An online card by its number (userName): uid, state, balance; uid "" when no card has that number. */
    private Object cardUserInfo(Request r) {
        r.user();
        String cardNo = r.require("userName");
        JsonObject body = new JsonObject();
        body.addProperty("uid", "");
        body.addProperty("state", "");
        body.addProperty("balance", "");
        for (JsonElement e : r.server.state.seedArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            if (cardNo.equalsIgnoreCase(card.get("cardNo").getAsString())) {
                body.addProperty("uid", card.get("uid").getAsString());
                body.addProperty("state", card.get("state").getAsString());
                body.addProperty("balance", String.format(Locale.ROOT, "%.2f", card.get("balance").getAsDouble()));
            }
        }
        return body;
    }

    private Object rechargeCardInfo(Request r) {
        r.user();
        JsonObject rules = r.server.state.seedObject("cardRules");
        JsonObject body = new JsonObject();
        body.addProperty("blockNo", rules.get("blockNo").getAsString());
        body.addProperty("blockPwd", rules.get("blockPwd").getAsString());
        body.addProperty("rate", rules.get("rate").getAsString());
        return body;
    }

    /**
     * A paid top-up about to be written to the card (state 1), for one of the user's paid orders. A
     * second submit for the same order (writing it again) updates that record.
     */
    private Object submit(Request r) {
        State.User user = r.user();
        String orderNum = r.require("orderNum");
        JsonObject order = order(r, user, orderNum);
        if (order == null) {
            throw Reply.fail("订单不存在");
        }
        if (!"2".equals(order.get("state").getAsString())) {
            throw Reply.fail("订单未支付");
        }
        JsonObject record = null;
        for (JsonElement e : r.server.state.seedArray("cardRecords")) {
            if (orderNum.equals(e.getAsJsonObject().get("orderNum").getAsString())) {
                record = e.getAsJsonObject();
            }
        }
        if (record == null) {
            record = new JsonObject();
            record.addProperty("id", String.valueOf(nextRecord++));
            record.addProperty("uid", user.uid);
            record.addProperty("orderNum", orderNum);
            record.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            r.server.state.seedArray("cardRecords").add(record);
        }
        record.addProperty("cardNo", r.require("cardNo"));
        record.addProperty("state", r.intParam("state", 1));
        record.addProperty("money", Double.parseDouble(r.require("money")));
        record.addProperty("count", r.intParam("count", 0));
        record.addProperty("surplusCount", String.valueOf(r.intParam("surplusCount", 0)));
        record.addProperty("type", r.require("type"));
        JsonObject body = new JsonObject();
        body.addProperty("id", record.get("id").getAsString());
        return body;
    }

    /** The outcome of writing the card: state 0 written, 1 failed. */
    private Object confirm(Request r) {
        State.User user = r.user();
        JsonObject record = record(r, user, r.require("cardRid"));
        record.addProperty("state", "0".equals(r.require("state")) ? 0 : 1);
        return null;
    }

    /** The user's records, newest first, all or by state (0 / 1), paged. */
    private Object records(Request r) {
        State.User user = r.user();
        String state = r.param("state") == null ? "" : r.param("state").trim();
        List<JsonObject> list = new ArrayList<>();
        JsonArray records = r.server.state.seedArray("cardRecords");
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject record = records.get(i).getAsJsonObject();
            if (user.uid.equals(record.get("uid").getAsString())
                    && (state.isEmpty() || state.equals(record.get("state").getAsString()))) {
                list.add(record);
            }
        }
        return r.page(list);
    }

    private static JsonObject order(Request r, State.User user, String orderNum) {
        for (JsonElement e : r.server.state.seedArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (orderNum.equals(order.get("orderNum").getAsString()) && user.uid.equals(order.get("uid").getAsString())) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject record(Request r, State.User user, String id) {
        for (JsonElement e : r.server.state.seedArray("cardRecords")) {
            JsonObject record = e.getAsJsonObject();
            if (id.equals(record.get("id").getAsString()) && user.uid.equals(record.get("uid").getAsString())) {
                return record;
            }
        }
        throw Reply.fail("充值记录不存在");
    }
}

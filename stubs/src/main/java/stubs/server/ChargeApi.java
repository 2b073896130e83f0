/* Part of the stand-in back-end server (see StubServer): scanning a plug, starting, watching and ending a charge, charge records, the show window and the lottery page. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Charges live here, in memory. Plugs come from seed.json ("plugs": plugId, plugNum, stationId,
 * type "0" slow / "1" fast, price in yuan per hour; stations from "stations"). A slow charge runs
 * until its hours are up or the user ends it ("full" runs until ended); a fast one runs its
 * minutes. A charge is billed when it ends, by the time it ran, at most the balance.
 * Record types: "0" full, "1" by hours, "3" fast. Each slow charge earns one lottery draw.
 */
final class ChargeApi {

    /** Fast charges this long after their end still show on the scanner's card. */
    private static final long RECENT_FAST_MS = 60 * 60 * 1000L;

    private static final class Charge {
        int rid;
        String uid;
        JsonObject plug;
        String type;
        long start;
        /** Planned end; 0 for a full charge. */
        long plannedEnd;
        /** Actual end; 0 while running. */
        long end;
        double cost;
        double balanceAfter;
        boolean drawn;
    }

    private final List<Charge> charges = new ArrayList<>();
    private int nextRid = 1;

    void register(StubServer server) {
        server.mobile("charge/scanQrcode", this::scanQrcode);
        server.mobile("charge/startCharge", this::startCharge);
        server.mobile("charge/isChargeRecord", this::isChargeRecord);
        server.mobile("charge/endCharge", this::endCharge);
        server.mobile("charge/userChargeRecord", this::userChargeRecord);
        server.mobile("caseGame/queryCount", this::queryCount);
        server.path("/ikeawell_mobile/ikeawell/mobile/showWindow/getShowWindow", this::getShowWindow);
        server.file("/ikeawell_charge/chest.html", this::chestPage);
    }

    private Object scanQrcode(Request r) {
        State.User user = r.user();
        JsonObject plug = plug(r, "plugNum", r.require("plugNum"));
        JsonObject body = new JsonObject();
        body.addProperty("type", plug.get("type").getAsString());
        body.addProperty("balance", money(user.balance));
        body.addProperty("plugId", plug.get("plugId").getAsString());
        body.addProperty("plugNum", plug.get("plugNum").getAsString());
        body.addProperty("appCostStandard", plug.get("price").getAsString());
        return body;
    }

    /** time "0" = full (slow only); otherwise hours (unit "h") or minutes (unit "m"). */
    private Object startCharge(Request r) {
        State.User user = r.user();
        JsonObject plug = plug(r, "plugId", r.require("plugId"));
        settle(r.server.state);
        for (Charge c : charges) {
            if (c.end == 0 && c.plug == plug) {
                throw Reply.fail("该插座正在使用中");
            }
        }
        int time = r.intParam("time", -1);
        boolean fast = "1".equals(plug.get("type").getAsString());
        String unit = r.param("unit");
        double price = plug.get("price").getAsDouble();
        long duration;
        if (time == 0 && !fast && unit == null) {
            duration = 0;
        } else if (time > 0 && "h".equals(unit) && !fast) {
            duration = time * 3600000L;
        } else if (time > 0 && "m".equals(unit)) {
            duration = time * 60000L;
        } else {
            throw Reply.fail("充电时长不正确");
        }
        double need = duration == 0 ? 0.01 : price * duration / 3600000.0;
        if (round(need) > round(user.balance)) {
            throw Reply.fail("余额不足，请充值");
        }
        Charge c = new Charge();
        c.rid = nextRid++;
        c.uid = user.uid;
        c.plug = plug;
        c.type = fast ? "3" : duration == 0 ? "0" : "1";
        c.start = System.currentTimeMillis();
        c.plannedEnd = duration == 0 ? 0 : c.start + duration;
        charges.add(c);
        JsonObject body = new JsonObject();
        body.addProperty("rid", c.rid);
        return body;
    }

    /** resData: the user's running slow charges; quickData: running and recently ended fast ones. */
    private Object isChargeRecord(Request r) {
        State.User user = r.user();
        settle(r.server.state);
        long now = System.currentTimeMillis();
        List<Charge> slow = new ArrayList<>();
        List<Charge> quick = new ArrayList<>();
        for (Charge c : charges) {
            if (!c.uid.equals(user.uid)) {
                continue;
            }
            if ("3".equals(c.type)) {
                if (c.end == 0 || now - c.end < RECENT_FAST_MS) {
                    quick.add(c);
                }
            } else if (c.end == 0) {
                slow.add(c);
            }
        }
        int pageIndex = Math.max(1, r.intParam("pageIndex", 1));
        int pageSize = Math.max(1, r.intParam("pageSize", 5));
        JsonArray resData = new JsonArray();
        for (Charge c : page(slow, pageIndex, pageSize)) {
            JsonObject o = new JsonObject();
            o.addProperty("rid", c.rid);
            o.addProperty("chargeType", c.type);
            o.addProperty("appCostStandard", c.plug.get("price").getAsString());
            o.addProperty("startTime", String.valueOf(c.start));
            o.addProperty("endTime", c.plannedEnd == 0 ? "" : String.valueOf(c.plannedEnd));
            o.addProperty("currentTime", String.valueOf(now));
            o.addProperty("plugNum", c.plug.get("plugNum").getAsString());
            resData.add(o);
        }
        JsonArray quickData = new JsonArray();
        for (Charge c : page(quick, pageIndex, pageSize)) {
            double price = c.plug.get("price").getAsDouble();
            long end = c.end == 0 ? c.plannedEnd : c.end;
            JsonObject o = new JsonObject();
            o.addProperty("startTime", c.start);
            o.addProperty("endTime", end);
            o.addProperty("chargeType", c.type);
            o.addProperty("address", station(r.server.state, c.plug).get("stationAddress").getAsString());
            o.addProperty("userBalance", money(c.end == 0 ? user.balance : c.balanceAfter));
            o.addProperty("appCostStandard", c.plug.get("price").getAsString());
            o.addProperty("costMoney", money(c.end == 0 ? price * (end - c.start) / 3600000.0 : c.cost));
            o.addProperty("plugNum", c.plug.get("plugNum").getAsString());
            quickData.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("resData", resData);
        body.add("quickData", quickData);
        return body;
    }

    private Object endCharge(Request r) {
        State.User user = r.user();
        settle(r.server.state);
        int rid = r.intParam("rid", -1);
        for (Charge c : charges) {
            if (c.rid == rid && c.uid.equals(user.uid)) {
                if (c.end != 0) {
                    throw Reply.fail("充电已结束");
                }
                finish(c, user, System.currentTimeMillis());
                return record(r.server.state, c);
            }
        }
        throw Reply.fail("充电记录不存在");
    }

    /** The user's ended charges, newest first. */
    private Object userChargeRecord(Request r) {
        State.User user = r.user();
        settle(r.server.state);
        List<Charge> done = new ArrayList<>();
        for (Charge c : charges) {
            if (c.uid.equals(user.uid) && c.end != 0) {
                done.add(0, c);
            }
        }
        int pageIndex = Math.max(1, r.intParam("pageIndex", 1));
        int pageSize = Math.max(1, r.intParam("pageSize", 8));
        JsonArray resData = new JsonArray();
        for (Charge c : page(done, pageIndex, pageSize)) {
            resData.add(record(r.server.state, c));
        }
        JsonObject body = new JsonObject();
        body.add("resData", resData);
        body.addProperty("currentPage", pageIndex);
        body.addProperty("totalPages", (done.size() + pageSize - 1) / pageSize);
        return body;
    }

    /** The lottery draws the user has not opened yet. */
    private Object queryCount(Request r) {
        State.User user = r.user();
        int count = 0;
        for (Charge c : charges) {
            if (c.uid.equals(user.uid) && !"3".equals(c.type) && !c.drawn) {
                count++;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("queryCount", count);
        return body;
    }

    /**
     * The popup of seed.json's "showWindow" ({title, content, redirectFlag "URL"/"APP"/"NONE",
     * redirectPage}) for the app named in the request; none configured answers "-1".
     */
    private Object getShowWindow(Request r) {
        r.require("name");
        r.require("os");
        JsonObject window = r.server.state.seedObject("showWindow");
        if (!window.has("title")) {
            throw Reply.fail("暂无消息");
        }
        return window;
    }

    /** The lottery page (plain): opening it with uid, token and crid uses that charge's draw. */
    private StubServer.Served chestPage(Request r) {
        String text;
        synchronized (r.server.state) {
            State.User user = r.server.state.userByUid(r.param("uid"));
            Charge charge = null;
            for (Charge c : charges) {
                if (user != null && c.uid.equals(user.uid) && String.valueOf(c.rid).equals(r.param("crid"))) {
                    charge = c;
                }
            }
            if (user == null || !String.valueOf(user.token).equals(r.param("token"))) {
                text = "请先登录";
            } else if (charge == null || "3".equals(charge.type)) {
                text = "没有可用的抽奖机会";
            } else if (charge.drawn) {
                text = "本次充电已抽过奖";
            } else {
                charge.drawn = true;
                text = "恭喜您获得一次抽奖机会，奖品将在充电结束后发放";
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>抽奖</title></head><body><p>"
                + text + "</p></body></html>";
        return new StubServer.Served("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Ends every charge whose time is up. */
    private void settle(State state) {
        long now = System.currentTimeMillis();
        for (Charge c : charges) {
            if (c.end == 0 && c.plannedEnd != 0 && c.plannedEnd <= now) {
                finish(c, state.userByUid(c.uid), c.plannedEnd);
            }
        }
    }

    private static void finish(Charge c, State.User user, long end) {
        c.end = end;
        double cost = round(c.plug.get("price").getAsDouble() * (end - c.start) / 3600000.0);
        c.cost = Math.min(cost, round(user.balance));
        user.balance = round(user.balance - c.cost);
        c.balanceAfter = user.balance;
    }

    /** An ended charge as the app's ChargerRecordBean reads it. */
    private static JsonObject record(State state, Charge c) {
        JsonObject station = station(state, c.plug);
        JsonObject o = new JsonObject();
        o.addProperty("startTime", String.valueOf(c.start));
        o.addProperty("endTime", String.valueOf(c.end));
        o.addProperty("costMoney", money(c.cost));
        o.addProperty("stationId", c.plug.get("stationId").getAsString());
        o.addProperty("stationName", station.get("stationName").getAsString());
        o.addProperty("stationAddress", station.get("stationAddress").getAsString());
        o.addProperty("plugId", c.plug.get("plugId").getAsString());
        o.addProperty("plugNum", c.plug.get("plugNum").getAsString());
        o.addProperty("userBalance", money(c.balanceAfter));
        o.addProperty("rate", c.plug.get("price").getAsString());
        o.addProperty("type", c.type);
        return o;
    }

    private static JsonObject plug(Request r, String key, String value) {
        for (JsonElement e : r.server.state.seedArray("plugs")) {
            JsonObject plug = e.getAsJsonObject();
            if (value.equals(plug.get(key).getAsString())) {
                return plug;
            }
        }
        throw Reply.fail("插座编号不存在");
    }

    private static JsonObject station(State state, JsonObject plug) {
        for (JsonElement e : state.seedArray("stations")) {
            JsonObject station = e.getAsJsonObject();
            if (plug.get("stationId").getAsString().equals(station.get("stationId").getAsString())) {
                return station;
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("stationName", "");
        none.addProperty("stationAddress", "");
        return none;
    }

    private static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.min(all.size(), (pageIndex - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private static double round(double yuan) {
        return BigDecimal.valueOf(yuan).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String money(double yuan) {
        return BigDecimal.valueOf(yuan).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}

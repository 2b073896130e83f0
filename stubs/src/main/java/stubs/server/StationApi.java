/* Part of the stand-in back-end server (see StubServer): the station search and favourites. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stations come from the "stations" section of seed.json (BD-09 lat/lng). A nearby search (type 0)
 * lists the stations within NEARBY_METRES of the given coordinates, nearest first, paged when a
 * pageIndex is given; with a stationName it lists every station whose name contains it, nearest
 * first. Type 1 lists the user's favourites. Distances are great-circle metres from the given
 * coordinates; isCommon tells the logged-in user's favourites (a search without a user has none).
 */
final class StationApi {
    static final double NEARBY_METRES = 50000;
    private static final double EARTH_RADIUS = 6371008.8;

    /** Favourite station ids by uid, in the order they were added. */
    private final Map<String, Set<String>> favourites = new HashMap<>();

    void register(StubServer server) {
        server.mobile("station/userSearchStation", this::search);
        server.mobile("station/addCommonStation", this::add);
        server.mobile("station/removeCommonStation", this::remove);
    }

    private Object search(Request request) {
        // uid and token are optional here; when they are sent they have to be valid.
        State.User user = request.param("uid") != null || request.param("token") != null ? request.user() : null;
        Set<String> mine = user == null ? Collections.<String>emptySet() : favouritesOf(user);
        double lat = doubleParam(request, "coordinateX");
        double lng = doubleParam(request, "coordinateY");
        String type = request.param("type") == null ? "0" : request.param("type");
        String name = request.param("stationName") == null ? "" : request.param("stationName").trim();

        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : request.server.state.seedArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("stationId").getAsString();
            long distance = Math.round(distance(lat, lng, s.get("stationCoordinateX").getAsDouble(), s.get("stationCoordinateY").getAsDouble()));
            boolean match;
            if ("1".equals(type)) {
                match = mine.contains(id);
            } else if (!name.isEmpty()) {
                match = s.get("stationName").getAsString().contains(name);
            } else {
                match = distance <= NEARBY_METRES;
            }
            if (match) {
                found.add(row(s, distance, mine.contains(id)));
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong());
            }
        });

        List<JsonObject> page = found;
        if (!"1".equals(type) && request.param("pageIndex") != null) {
            int index = Math.max(1, request.intParam("pageIndex", 1));
            int size = Math.max(1, request.intParam("pageSize", 10));
            int from = Math.min(found.size(), (index - 1) * size);
            page = found.subList(from, Math.min(found.size(), from + size));
        }
        JsonArray resData = new JsonArray();
        for (JsonObject o : page) {
            resData.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", String.valueOf(found.size()));
        body.add("resData", resData);
        return body;
    }

    private Object add(Request request) {
        State.User user = request.user();
        String id = station(request).get("stationId").getAsString();
        if (!favouritesOf(user).add(id)) {
            throw Reply.fail("已收藏该充电站");
        }
        return null;
    }

    private Object remove(Request request) {
        State.User user = request.user();
        String id = station(request).get("stationId").getAsString();
        if (!favouritesOf(user).remove(id)) {
            throw Reply.fail("该充电站未收藏");
        }
        return null;
    }

    private Set<String> favouritesOf(State.User user) {
        Set<String> set = favourites.get(user.uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            favourites.put(user.uid, set);
        }
        return set;
    }

    /** The seeded station named by the stationId parameter, or "-1". */
    private static JsonObject station(Request request) {
        String id = request.require("stationId");
        for (JsonElement e : request.server.state.seedArray("stations")) {
            if (id.equals(e.getAsJsonObject().get("stationId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw Reply.fail("充电站不存在");
    }

    private static JsonObject row(JsonObject s, long distance, boolean common) {
        JsonObject o = new JsonObject();
        o.addProperty("stationId", s.get("stationId").getAsString());
        o.addProperty("isCommon", common ? "1" : "0");
        o.addProperty("stationName", s.get("stationName").getAsString());
        o.addProperty("distance", String.valueOf(distance));
        o.addProperty("stationAddress", s.get("stationAddress").getAsString());
        o.addProperty("plugTotal", s.get("plugTotal").getAsString());
        o.addProperty("plugAvailable", s.get("plugAvailable").getAsString());
        o.addProperty("type", s.get("type").getAsString());
        o.addProperty("stationCoordinateX", s.get("stationCoordinateX").getAsString());
        o.addProperty("stationCoordinateY", s.get("stationCoordinateY").getAsString());
        return o;
    }

    private static double doubleParam(Request request, String name) {
        try {
            return Double.parseDouble(request.require(name));
        } catch (NumberFormatException e) {
            throw Reply.fail("参数 " + name + " 不是数字");
        }
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}

/* Part of the stand-in back-end server (see StubServer): one request's parameters and caller. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public final class Request {
    public final StubServer server;
    public final String method;
    public final String path;
    /** The {name} of a /{name}_charge/{name}/moble/ path (the captcha salt of that prefix); null elsewhere. */
    public final String salt;
    public final Map<String, String> params;

    Request(StubServer server, String method, String path, String salt, Map<String, String> params) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.salt = salt;
        this.params = params;
    }

    /** The parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or "-1" with a message when it is missing or empty. */
    public String require(String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw Reply.fail("缺少参数 " + name);
        }
        return value.trim();
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The logged-in user named by uid and token; "-2" (session invalid) when they don't match. */
    public State.User user() {
        State.User user = server.state.userByUid(params.get("uid"));
        String token = params.get("token");
        if (user == null || user.token == null || !user.token.equals(token)) {
            throw Reply.session();
        }
        return user;
    }

    /** One page (pageIndex from 1, pageSize, 10 by default) of list: resData, currentPage, totalPages. */
    public JsonObject page(List<JsonObject> list) {
        int size = Math.max(1, intParam("pageSize", 10));
        int index = Math.max(1, intParam("pageIndex", 1));
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) {
            data.add(list.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("resData", data);
        body.addProperty("currentPage", index);
        body.addProperty("totalPages", (list.size() + size - 1) / size);
        return body;
    }
}

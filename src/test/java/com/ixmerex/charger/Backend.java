package com.ixmerex.charger;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.server.State;
import stubs.server.StubServer;

/** What happens elsewhere (another phone, earlier, the charger): calls to the server, and reading its answers. */
public final class Backend {

    public static JsonObject call(StubServer server, State.User user, String tail, String... params) throws Exception {
        StringBuilder form = new StringBuilder("uid=" + user.uid + "&token=" + user.token);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/ikeawell_charge/ikeawell/moble/" + tail).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Starts a charge on the plug (seed plugIds: 5001 fast 6.3, 5003 slow 1.2, 5005 fast 7.2); returns its rid. */
    public static int start(StubServer server, State.User user, String plugId, String time, String unit) throws Exception {
        JsonObject reply = unit == null ? call(server, user, "charge/startCharge", "plugId", plugId, "time", time)
                : call(server, user, "charge/startCharge", "plugId", plugId, "time", time, "unit", unit);
        return reply.getAsJsonObject("body").get("rid").getAsInt();
    }
}

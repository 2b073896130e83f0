/* Part of the stand-in back-end server (see StubServer): the ad host's walk-through (splash ad) endpoint and image. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Splash ads from seed.json "ads" (name, image resource, os, title, content). getWalkThough lists
 * the ads for the caller's os with the address and md5 of their image, which this server serves
 * under /ikeawell_mobile/ad/{name}, and a detail page under /ikeawell_mobile/ad/{name}.html.
 */
final class AdApi {

    static final String WALK_THROUGH = "/ikeawell_mobile/ikeawell/mobile/walkThough/getWalkThough";
    static final String AD_FILES = "/ikeawell_mobile/ad/";

    void register(StubServer server) {
        server.path(WALK_THROUGH, this::walkThrough);
        for (JsonElement e : server.state.seedArray("ads")) {
            final JsonObject ad = e.getAsJsonObject();
            final String name = ad.get("name").getAsString();
            server.file(AD_FILES + name, request -> new StubServer.Served("image/png", image(ad)));
            server.file(AD_FILES + name + ".html", request -> new StubServer.Served("text/html;charset=utf-8",
                    ("<html><body><h3>" + text(ad, "title") + "</h3><p>" + text(ad, "content") + "</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8)));
        }
    }

    private Object walkThrough(Request request) {
        request.require("name");
        request.require("version");
        String os = request.require("os");
        JsonArray media = new JsonArray();
        for (JsonElement e : request.server.state.seedArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.has("os") && !os.equals(ad.get("os").getAsString())) {
                continue;
            }
            String name = ad.get("name").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("url", request.server.url() + AD_FILES + name);
            item.addProperty("md5", md5(image(ad)));
            item.addProperty("name", name);
            item.addProperty("redirectPage", request.server.url() + AD_FILES + name + ".html");
            media.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("media", media);
        return body;
    }

    private static String text(JsonObject ad, String key) {
        return ad.has(key) ? ad.get(key).getAsString() : "";
    }

    /** The image's bytes, from the resource seed.json names beside it. */
    private static byte[] image(JsonObject ad) {
        try (InputStream in = AdApi.class.getResourceAsStream(ad.get("image").getAsString())) {
            if (in == null) {
                throw new IllegalStateException("missing ad image " + ad.get("image"));
            }
            return StubServer.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

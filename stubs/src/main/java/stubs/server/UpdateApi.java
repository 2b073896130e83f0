/* Part of the stand-in back-end server (see StubServer): the app update check and the APK download. */
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * upgrade compares the app's version with the newest one in seed.json's "app" section
 * (version, content, foreceUpgrade); the package it offers is a small zip made here from that
 * version, served at DOWNLOAD with its real md5.
 */
final class UpdateApi {

    static final String DOWNLOAD = "/ikeawell_charge/download/charger.apk";

    void register(StubServer server) {
        server.mobile("user/upgrade", request -> {
            request.require("sysType");
            request.require("appName");
            String appVersion = request.require("version");
            JsonObject app = request.server.state.seedObject("app");
            String newest = app.get("version").getAsString();
            if (!newer(newest, appVersion)) {
                throw Reply.fail("当前已是最新版本");
            }
            JsonObject body = new JsonObject();
            body.addProperty("version", newest);
            body.addProperty("content", app.has("content") ? app.get("content").getAsString() : "");
            body.addProperty("md5", md5(zip(newest)));
            body.addProperty("url", request.server.url() + DOWNLOAD);
            body.addProperty("foreceUpgrade", app.has("foreceUpgrade") ? app.get("foreceUpgrade").getAsString() : "N");
            return body;
        });
        server.file(DOWNLOAD, request -> {
            String newest;
            synchronized (request.server.state) {
                newest = request.server.state.seedObject("app").get("version").getAsString();
            }
            return new StubServer.Served("application/vnd.android.package-archive", zip(newest));
        });
    }

    /** True when version a is above b, comparing dot-separated numbers one by one ("1.10" > "1.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The package for a version: a zip holding a manifest line with that version, with a fixed entry
     * time so the same version always gives the same bytes.
     */
    private static byte[] zip(String version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry entry = new ZipEntry("META-INF/MANIFEST.MF");
                entry.setTime(946684800000L);
                zip.putNextEntry(entry);
                String text = "Manifest-Version: 1.0\r\nVersion-Name: " + version + "\r\n";
                zip.write(text.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

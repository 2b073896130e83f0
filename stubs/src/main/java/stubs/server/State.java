/* Part of the stand-in back-end server (see StubServer): the users and the seed data, in memory. */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class State {

    /** A user account; balance in yuan. */
    public static final class User {
        public String uid;
        public String token;
        public String cellphone;
        public String password;
        public String name;
        public String wechatOpenid;
        public String wechatName;
        public String wechatHeadicon;
        public double balance;
        /** The push token the app last uploaded (user/subDeviceInfo). */
        public String deviceToken;
    }

    public final JsonObject seed;
    public final List<User> users = new ArrayList<>();
    /** The SMS codes sent (user/getValicode), by phone number: what the user reads on the phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    private int nextUid = 10001;

    State() {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        for (com.google.gson.JsonElement e : seedArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = addUser(u.get("cellphone").getAsString(), u.get("password").getAsString(), u.get("balance").getAsDouble());
            user.name = u.has("name") ? u.get("name").getAsString() : user.cellphone;
        }
    }

    /** A section of seed.json that is a list (empty when absent). */
    public JsonArray seedArray(String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    /** A section of seed.json that is an object (empty when absent). */
    public JsonObject seedObject(String key) {
        return seed.has(key) ? seed.getAsJsonObject(key) : new JsonObject();
    }

    /** A new account with a fresh uid; cellphone may be null (a WeChat account without a phone). */
    public synchronized User addUser(String cellphone, String password, double balance) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.cellphone = cellphone;
        user.password = password;
        user.name = cellphone;
        user.balance = balance;
        users.add(user);
        return user;
    }

    /** Gives the user a new token (a login) and returns it. */
    public synchronized String newToken(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user.token;
    }

    public synchronized User userByUid(String uid) {
        for (User u : users) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByPhone(String cellphone) {
        for (User u : users) {
            if (cellphone != null && cellphone.equals(u.cellphone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByOpenid(String openid) {
        for (User u : users) {
            if (openid != null && openid.equals(u.wechatOpenid)) {
                return u;
            }
        }
        return null;
    }
}

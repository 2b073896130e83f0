/* Part of the stand-in back-end server (see StubServer): the account endpoints (user/...). */
package stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

/**
 * Registers eight account handlers on the StubServer through mobile(path, handler) and keeps
 * accounts, tokens and pending SMS codes in the server's shared State. getValicode stores a code
 * only when both captcha values decode to a number followed by the request's salt and the two
 * numbers match, for example r = 2 gives 25 and 21. regist, pwdForget, bindPhone and the
 * phone-code login then pass that code to checkCode, which removes it after a match, so one code
 * serves one successful call. Each login type ends with a fresh token from State.newToken,
 * pwdForget and logout set the token to null, and getUserInfo, logout, bindPhone and subDeviceInfo
 * act on the user that r.user() returns.
 */
final class AccountApi {

    private final Random random = new Random();

    void register(StubServer server) {
        server.mobile("user/getValicode", this::getValicode);
        server.mobile("user/regist", this::regist);
        server.mobile("user/pwdForget", this::pwdForget);
        server.mobile("user/login", this::login);
        server.mobile("user/getUserInfo", r -> userInfo(r.user()));
        server.mobile("user/logout", this::logout);
        server.mobile("user/bindPhone", this::bindPhone);
        server.mobile("user/subDeviceInfo", this::subDeviceInfo);
    }

    /**
     * Sends an SMS code (kept in State.smsCodes; only the phone gets it, the reply does not, and
     * regist, pwdForget, bindPhone and the quick login check it). The captcha proof: num = Base64(r*11+3 + salt),
     * result = Base64(r*13-5 + salt), salt being the {name} of the path's prefix; both must name
     * the same r. vailType 0 register, 1 forgot password, 2 bind phone, 3 quick login.
     */
    private Object getValicode(Request r) {
        String cellphone = r.require("cellphone");
        int vailType = r.intParam("vailType", -1);
        Integer a = proof(r.require("num"), r.salt);
        Integer b = proof(r.require("result"), r.salt);
        if (a == null || b == null || (a - 3) % 11 != 0 || (a - 3) / 11 * 13 - 5 != b) {
            throw Reply.fail("计算结果校验失败");
        }
        State.User user = r.server.state.userByPhone(cellphone);
        if (vailType == 0 && user != null) {
            throw Reply.fail("该手机号已注册");
        }
        if ((vailType == 1 || vailType == 3) && user == null) {
            throw Reply.fail("该用户不存在");
        }
        if (vailType < 0 || vailType > 3) {
            throw Reply.fail("校验类型错误");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        r.server.state.smsCodes.put(cellphone, code);
        return null;
    }

    /** The number in Base64(number + salt), or null when it is not of that form. */
    private static Integer proof(String encoded, String salt) {
        try {
            String raw = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
            if (salt == null || !raw.endsWith(salt)) {
                return null;
            }
            return Integer.valueOf(raw.substring(0, raw.length() - salt.length()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Uses up the SMS code sent to the phone; "-1" when it is not the one sent. */
    private static void checkCode(Request r, String cellphone) {
        String code = r.require("code");
        if (!code.equals(r.server.state.smsCodes.get(cellphone))) {
            throw Reply.fail("验证码错误");
        }
        r.server.state.smsCodes.remove(cellphone);
    }

    private Object regist(Request r) {
        String cellphone = r.require("cellphone");
        String password = r.require("password");
        if (r.server.state.userByPhone(cellphone) != null) {
            throw Reply.fail("该手机号已注册");
        }
        checkCode(r, cellphone);
        State.User user = r.server.state.addUser(cellphone, password, 0);
        JsonObject body = new JsonObject();
        body.addProperty("uid", user.uid);
        return body;
    }

    private Object pwdForget(Request r) {
        String cellphone = r.require("cellphone");
        String newPwd = r.require("newPwd");
        State.User user = r.server.state.userByPhone(cellphone);
        if (user == null) {
            throw Reply.fail("该用户不存在");
        }
        if (!newPwd.equals(r.param("newAPwd"))) {
            throw Reply.fail("两次输入的密码不一致");
        }
        checkCode(r, cellphone);
        user.password = newPwd;
        user.token = null;
        return null;
    }

    /** type 0 account + password, 1 phone + SMS code, 2 WeChat (a new account for a new openid). */
    private Object login(Request r) {
        State state = r.server.state;
        State.User user;
        switch (r.intParam("type", -1)) {
            case 0: {
                user = state.userByPhone(r.require("cellphone"));
                if (user == null) {
                    throw Reply.fail("该用户不存在");
                }
                if (user.password == null || !user.password.equals(r.require("password"))) {
                    throw Reply.fail("密码错误");
                }
                break;
            }
            case 1: {
                String cellphone = r.require("cellphone");
                user = state.userByPhone(cellphone);
                if (user == null) {
                    throw Reply.fail("该用户不存在");
                }
                checkCode(r, cellphone);
                break;
            }
            case 2: {
                String openid = r.require("wechatOpenid");
                user = state.userByOpenid(openid);
                if (user == null) {
                    user = state.addUser(null, null, 0);
                    user.wechatOpenid = openid;
                }
                user.wechatName = r.param("wechatName");
                user.wechatHeadicon = r.param("wechatHeadicon");
                if (user.cellphone == null && user.wechatName != null) {
                    user.name = user.wechatName;
                }
                break;
            }
            default:
                throw Reply.fail("登录类型错误");
        }
        JsonObject body = new JsonObject();
        body.addProperty("uid", user.uid);
        body.addProperty("token", state.newToken(user));
        return body;
    }

    private static JsonObject userInfo(State.User user) {
        JsonObject body = new JsonObject();
        body.addProperty("uid", user.uid);
        body.addProperty("name", user.name == null ? "" : user.name);
        body.addProperty("cellphone", user.cellphone == null ? "" : user.cellphone);
        body.addProperty("balance", String.format(java.util.Locale.ROOT, "%.2f", user.balance));
        body.addProperty("wechatOpenid", user.wechatOpenid == null ? "" : user.wechatOpenid);
        body.addProperty("headicon", user.wechatHeadicon == null ? "" : user.wechatHeadicon);
        return body;
    }

    private Object logout(Request r) {
        r.user().token = null;
        return null;
    }

    /** Binds (or replaces) the phone of the logged-in account, with the SMS code sent to it. */
    private Object bindPhone(Request r) {
        State.User user = r.user();
        String cellphone = r.require("cellphone");
        State.User owner = r.server.state.userByPhone(cellphone);
        if (owner != null && owner != user) {
            throw Reply.fail("该手机号已被其他账号绑定");
        }
        checkCode(r, cellphone);
        user.cellphone = cellphone;
        return userInfo(user);
    }

    private Object subDeviceInfo(Request r) {
        State.User user = r.user();
        user.deviceToken = r.require("deviceToken");
        return null;
    }
}

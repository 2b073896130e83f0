/*
 * Wraps Android SharedPreferences with a typed getter and setter pair per setting, most of them
 * going through private helpers that use the SP_FILE_NAME file. Those helpers prefix each key with
 * the stored uid and an underscore, so a setting belongs to whichever user id was saved last. Only
 * the "uid" key itself is stored bare, which lets getUid read it without calling itself. Setters
 * commit synchronously and return the commit result where their signature allows. A few entries
 * skip the prefix and so are shared by all users.
 */
package com.ixmerex.charger.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences封装工具类
 *
 */
public class SharedUtils {

    private static final String SP_FILE_NAME_MULTI = "sp_file_name_b";
    /**
     * Backing file for the typed helpers, the plug number and the popup settings. It is opened in
     * private or multi-process mode depending on the helper, but always under this same name.
     */
    private static final String SP_FILE_NAME = "sp_file_name";

    /**
     * The only key that setString and getString store without the uid prefix; getUid reads it, so
     * prefixing it would make getUid call itself without end.
     */
    private static final String UID = "uid";

    /**
     * @param context
     * @param key 此键值是一般键值，currentUID_key
     * @param value
     */
    private static boolean setStringMulti(Context context, String key, String value) {
        SharedPreferences preference = context.getSharedPreferences(SP_FILE_NAME_MULTI, Context.MODE_MULTI_PROCESS);
        if(UID.equals(key)){
            return preference.edit().putString(key, value).commit();
        } else {
            return preference.edit().putString(getUid(context) + "_" + key, value).commit();
        }
    }

    /**
     * @param context
     * @param key 此键值是一般键值，currentUID_key
     * @param defValue
     */
    private static String getStringMulti(Context context, String key, String defValue) {
        SharedPreferences preference = context.getSharedPreferences(SP_FILE_NAME_MULTI, Context.MODE_MULTI_PROCESS);
        if (UID.equals(key)) {
            return preference.getString(key, defValue);
        } else {
            return preference.getString(getUid(context) + "_" + key, defValue);
        }
    }


    public static void setLastUpdateTime(Context context, long lastUpdateTime){
        setLong(context, "lastUpdateTime", lastUpdateTime);
    }

    public static long getLastUpdateTime(Context context){
        // Returns 0 when nothing is stored for the current uid, for example before the first
        // update or right after setUid switches the prefix.
        return getLong(context, "lastUpdateTime", 0);
    }


    /**
     * Writes value under uid_key: with uid "42", key "Token" becomes "42_Token", while the key
     * "uid" is written as is. Returns the result of commit, which writes synchronously.
     */
    private static boolean setString(Context context, String key, String value) {
        SharedPreferences preference = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        if(UID.equals(key)){
            return preference.edit().putString(key, value).commit();
        } else {
            return preference.edit().putString(getUid(context) + "_" + key, value).commit();
        }
    }

    /**
     * Mirror of setString: the same prefix rule must hold here, or values written for a user would
     * never be found. defValue is returned when that prefixed key is absent.
     */
    private static String getString(Context context, String key, String defValue) {
        SharedPreferences preference = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        if (UID.equals(key)) {
            return preference.getString(key, defValue);
        } else {
            return preference.getString(getUid(context) + "_" + key, defValue);
        }
    }

    /**
     * Booleans are always prefixed, with no uid exception, because no boolean is stored under the
     * "uid" key.
     */
    private static boolean setBool(Context context, String key, boolean value) {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(getUid(context) + "_" + key, value).commit();
    }

    private static boolean getBool(Context context, String key, boolean defValue) {
        // Opens the same file name that setBool writes, so it sees the entries setBool commits for
        // the current uid.
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_MULTI_PROCESS).getBoolean(getUid(context) + "_" + key, defValue);
    }

    private static void setInt(Context context, String key, int value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit();
        sp.putInt(getUid(context) + "_" + key, value);
        // The result of commit is dropped, so callers of setInt and setLong cannot tell whether
        // the write succeeded.
        sp.commit();
    }

    private static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(getUid(context) + "_" + key, defValue);
    }

    private static void setLong(Context context, String key, long value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit();
        sp.putLong(getUid(context) + "_" + key, value);
        sp.commit();
    }

    private static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(getUid(context) + "_" + key, defValue);
    }

    //是否显示弹窗
    public static boolean setIsShowWindow(Context context, boolean isShow) {
        return setBool(context, "isShowWindow", isShow);
    }

    public static boolean getIsShowWindow(Context context) {
        // Defaults to true, so the popup is shown for a user until setIsShowWindow(false) is
        // stored under their uid.
        return getBool(context, "isShowWindow", true);
    }

    //弹窗关闭时间
    public static void setShowWindowLastCloseTime(Context context, long time) {
        setLong(context, "alertLastCloseTime", time);
    }

    //获取之前充电数据
    public static String getChargeData(Context context) {
        return getString(context, "chargeData", "");
    }

    //设置是否正在充电
    public static boolean setIsCharging(Context context, boolean isCharging) {
        return setBool(context, "IsCharging", isCharging);
    }

    public static boolean getIsCharging(Context context) {
        // Defaults to false when nothing is stored for the current uid.
        return getBool(context, "IsCharging", false);
    }

    //设置是否需要恢复
    public static boolean setIsNeedResume(Context context, boolean isNeedResume) {
        return setBool(context, "isNeedResume", isNeedResume);
    }

    public static boolean getIsNeedResume(Context context) {
        return getBool(context, "isNeedResume", false);
    }

    //通知消息时间
    public static void setNoticeMsgTime(Context context, long time) {
        setLong(context, "noticeMsgTime", time);
    }

    public static long getNoticeMsgTime(Context context) {
        return getLong(context, "noticeMsgTime", 0);
    }

    //信鸽推送
    public static void setDeviceToken_XINGE(Context context, String deviceToken_XINGE) {
        setString(context, "deviceTokenXinGe", deviceToken_XINGE);
    }

    public static String getDeviceToken_XINGE(Context context) {
        // Like the other string getters, returns an empty string when no token has been saved
        // under the current uid.
        return getString(context, "deviceTokenXinGe", "");
    }

    //保存deviceToken
    public static void setDeviceToken(Context context, String deviceToken) {
        setString(context, "deviceToken", deviceToken);
    }
    public static String getDeviceToken(Context context){
        return getString(context, "deviceToken", "");
    }

    //获取验签
    public static void setSignatureNumber(Context context, String signatureNumber) {
        setString(context, "signatureNumber", signatureNumber);
    }

    public static String getSignature(Context context) {
        return getString(context, "signatureNumber", "");
    }

    //用户协议和条款是否阅读
    public static boolean setReadAgree(Context context, boolean IsRead) {
        return setBool(context, "IsRead", IsRead);
    }

    public static boolean getReadAgree(Context context) {
        return getBool(context, "IsRead", false);
    }

    //用户Uid
    public static void setUid(Context context, String uid) {
        // Changing the uid switches the prefix used by every other prefixed getter and setter. A
        // previous user's values stay in the file but are no longer visible until that uid is set
        // again.
        setString(context, "uid", uid);
    }

    public static String getUid(Context context) {
        // Goes through getString's unprefixed branch because the key equals UID.
        return getString(context, "uid", "");
    }

    //Token
    public static void setToken(Context context, String token) {
        setString(context, "Token", token);
    }

    public static String getToken(Context context) {
        return getString(context, "Token", "");
    }

    //用户账号
    public static void putUserAccount(Context context, String userName) {
        setString(context, "userName", userName);
    }

    public static String getUserAccount(Context context) {
        return getString(context, "userName", "");
    }

    //用户登录密码：不存明文（没有地方读回），只清掉之前存下的
    public static void setPwd(Context context, String password) {
        setString(context, "passWord", "");
    }

    public static String getPwd(Context context) {
        return getString(context, "passWord", "");
    }

    //登录状态
    public static void setLogin(Context context, boolean isFirstLogin) {
        setBool(context, "IsFirstLogin", isFirstLogin);
    }

    public static boolean getLogin(Context context) {
        return SharedUtils.getBool(context, "IsFirstLogin", false);
    }

    //用户详细信息
    public static void setUserDetailInfo(Context context, String userDetailInfo) {
        setString(context, "UserDetailInfo", userDetailInfo);
    }

    public static String getUserDetailInfo(Context context) {
        return getString(context, "UserDetailInfo", "");
    }

    public static void setAllowMoneyList(Context context, String allowMoneyList) {
        setString(context, "allowMoneyList", allowMoneyList);
    }

    public static String getAllowMoneyList(Context context) {
        return getString(context, "allowMoneyList", "");
    }

    public static void setAllowMoneyListBack(Context context, String allowMoneyList) {
        setString(context, "allowMoneyListBack", allowMoneyList);
    }

    public static String getAllowMoneyListBack(Context context) {
        return getString(context, "allowMoneyListBack", "");
    }

    //获取检查更新的日期
    public static String get_Date_CheckedUpdate(Context context,
                                                String Today_CheckedUpdate)
    {
        // The caller supplies the value returned when no date is stored for the current uid.
        return getString(context, "Today_CheckedUpdate", Today_CheckedUpdate);
    }

    //设置清除缓存的日期
    public static boolean put_Date_ClearCache(Context context,
                                              String Date_ClearCache)
    {
        return setString(context, "Date_ClearCache", Date_ClearCache);
    }

    //获取清除缓存的日期
    public static String get_Date_ClearCache(Context context,
                                             String Date_ClearCache)
    {
        return getString(context, "Date_ClearCache", Date_ClearCache);
    }

    //设置检查更新的日期
    public static boolean put_Date_CheckedUpdate(Context context,
                                                 String Today_CheckedUpdate)
    {
        return setString(context, "Today_CheckedUpdate", Today_CheckedUpdate);
    }

    public static boolean getWhiteListIsTip(Context context)
    {
        // Defaults to true, so the whitelist tip shows until setWhiteListIsTip(false) is stored
        // for the current uid.
        return getBool(context, "whiteListIsTip", true);
    }

    public static boolean setWhiteListIsTip(Context context, boolean isTip)
    {
        return setBool(context, "whiteListIsTip", isTip);
    }

    public static String getWhiteCurrentTipTime(Context context)
    {
        return getString(context, "whiteCurrentTipTime", "");
    }

    public static boolean setWhiteCurrentTipTime(Context context,String time) {
        return SharedUtils.setString(context, "whiteCurrentTipTime", time);
    }

    public static boolean getIsOrNotInApp(Context cont) {
        // Uses its own file and a bare key, so this first-use flag does not depend on the uid. It
        // reads true until setIsOrNotInApp stores false.
        SharedPreferences share = cont.getSharedPreferences("isfristuserapp.txt", Context.MODE_PRIVATE);
        return share.getBoolean("isFrist", true);
    }

    public static void setIsOrNotInApp(Context cont,boolean isfirst) {
        SharedPreferences share = cont.getSharedPreferences("isfristuserapp.txt", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isFrist", isfirst);
        editor.commit();
    }

    //正在下载
    public static boolean getIsDowning(Context cont) {
        return getBool(cont, "dowanApp", false);
    }
    public static void setIsDowning(Context cont,boolean isdowning) {
        setBool(cont, "dowanApp", isdowning);
    }

    //登录绑定状态
    public static int getLoginBindState(Context cont) {
        // Returns 0 when no bind state is stored for the current uid.
        return getInt(cont, "loginBindState", 0);
    }
    public static void setLoginBindState(Context cont,int state) {
        setInt(cont, "loginBindState", state);
    }

    //保存插座号
    public static boolean setPlugNum(Context cont,String plugNum) {
        // Bypasses setString and writes the bare key plugNum, so the plug number is shared by
        // every uid and is kept across setUid calls.
        SharedPreferences share = cont.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        return share.edit().putString("plugNum", plugNum).commit();
    }

    public static String getPlugNum(Context cont) {
        SharedPreferences share = cont.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // Reads the same bare key and returns an empty string if none was stored.
        return share.getString("plugNum", "");
    }

    //微信openid
    public static void setWechatOpenid(Context cont, String openid) {
        setString(cont, "wechatOpenid", openid);
    }

    public static String getWechatOpenid(Context cont) {
        return getString(cont, "wechatOpenid", "");
    }

    //是否同意隐私条款
    public static void setIsAgreePrivacy(Context cont,boolean isAgree) {
        setBool(cont, "IsAgreePrivacy", isAgree);
    }

    public static boolean getIsAgreePrivacy(Context cont) {
        return getBool(cont, "IsAgreePrivacy", false);
    }



    //存储下载apk的路径
    public static void putInstallApkPath(Context cont,String path) {
        // Stored per uid like the other strings, so a path saved under one user is not returned
        // after the uid changes.
        setString(cont,"installpath",path);
    }

    public static String getInstallApkPath(Context cont) {
        return getString(cont,"installpath","");
    }

    private static class SharedPreferencesCompat {
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) { }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}

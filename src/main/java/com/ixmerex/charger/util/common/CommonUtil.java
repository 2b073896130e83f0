package com.ixmerex.charger.util.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixmerex.charger.activity.LoginActivity;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.log.YLog;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Shared helpers: user messages, login reset, device and input checks.
 */
public class CommonUtil {

    /** Action of the push refresh broadcast the charging screen listens to. */
    private static final String ACTION_PUSH_REFRESH = "com.ixmerex.owner.REFRESH";

    /**
     * Shows a short message to the user. ok tells a success message from an error; both are shown
     * the same way (a toast).
     */
    public static void showCrouton(Activity activity, boolean ok, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Context context = activity != null ? activity : IxmerexApplication.getContext();
        if (context == null) {
            return;
        }
        YLog.writeLog((ok ? "提示：" : "错误：") + msg);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Clears the local login (uid, token, user info, login flag) and opens the login screen. */
    public static void backToLoginActivity(Context context) {
        if (context == null) {
            return;
        }
        SharedUtils.setUid(context, "");
        SharedUtils.setToken(context, "");
        SharedUtils.setUserDetailInfo(context, "");
        SharedUtils.setLogin(context, false);
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Dials the number (the caller has already asked the user to confirm). */
    public static void confirmCallPhone(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    /** Deletes the log files (*.txt) in dir last written more than days days ago. */
    public static void deleteLogFile(String dir, int days) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".txt") && file.lastModified() < limit) {
                file.delete();
            }
        }
    }

    /** This device's IPv4 address on its network (the loopback address when it has none). */
    public static String getLocalIpAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            YLog.writeLog("getLocalIpAddress:" + e);
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    /** The push token the Xiaomi push registration gave, or null before it arrives. */
    public static String getTokenXiaoMi() {
        return IxmerexApplication.getTokenXiaomi();
    }

    /** The app's versionName, "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True when no screen of the app is in the foreground. */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (context.getPackageName().equals(info.processName)) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled("com.baidu.BaiduMap");
    }

    /** AMap (Gaode) app. */
    public static boolean isGdMapInstalled() {
        return isInstalled("com.autonavi.minimap");
    }

    private static boolean isInstalled(String packageName) {
        try {
            IxmerexApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An account: an 8-letter-or-digit card number or an 11-digit phone number. */
    public static boolean isCardValidate(String account) {
        return account != null && account.matches("[0-9A-Za-z]{8}|1[0-9]{10}");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 6-16 letters or digits (R.string.create_pwd). */
    public static boolean isPwdOk(String pwd) {
        return pwd != null && pwd.matches("[0-9A-Za-z]{6,16}");
    }

    public static boolean isSdcardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Tells the charging screen about a push for charge rid: type is where the app was (1
     * foreground, 2 background), actionId the event (4202 ended, 4204 changed).
     */
    public static void sendPushBroadcast(Context context, String rid, int type, String actionId) {
        Intent intent = new Intent(ACTION_PUSH_REFRESH);
        intent.putExtra("msg", rid);
        intent.putExtra("type", type);
        intent.putExtra("actionid", actionId);
        context.sendBroadcast(intent);
    }

    /**
     * The plug number in a charger QR code, or null when the code is no charger code. A charger
     * code is a link whose query holds plugNum=NUMBER (letters and digits).
     */
    public static String splitQRStr(String qrString) {
        if (qrString == null) {
            return null;
        }
        int start = qrString.indexOf("plugNum=");
        if (start < 0) {
            return null;
        }
        String value = qrString.substring(start + "plugNum=".length());
        int end = value.indexOf('&');
        if (end >= 0) {
            value = value.substring(0, end);
        }
        return value.matches("[0-9A-Za-z]+") ? value : null;
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean verifyPhoneNumber(String phone) {
        return phone != null && phone.matches("1[0-9]{10}");
    }
}

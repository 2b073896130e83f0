package com.ixmerex.charger.util;

import android.os.Environment;
import android.text.TextUtils;

import com.ixmerex.charger.util.common.PropertiesUtils;

/**
 * App-wide constants: the server hosts (following ip.properties, see EngineeringActivity), the
 * folders on external storage and a few fixed values.
 */
public class ConstantUtil {

    /** Charger server used while ip.properties names none (EngineeringActivity's first entry). */
    private static final String DEFAULT_SSO_HOST = "http://chargeapp.service.example:8380";
    /** Ad server used while ip.properties names none (EngineeringActivity's second entry). */
    private static final String DEFAULT_ADVERTISE_HOST = "http://mobile.service.example:8180";

    /** Folder on external storage for the logs and downloaded APKs. */
    public static final String IXMEREX_FILE_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/ixmerex/charger";
    /** Folder holding ip.properties. Computed without PropertiesUtils, whose static path reads it. */
    public static final String IXMEREX_FILE_PATH_PROPERTIES = IXMEREX_FILE_PATH + "/properties";

    /** Request code of the system installer screen (MainActivity.onActivityResult). */
    public static final int INSTALL_PACKAGE = 1001;

    /** Engineering login (opens EngineeringActivity from the login screen). */
    public static final String ENGIN_NAME = "99999999";
    public static final String ENGIN_PWD = "20160315";

    private static String ssoHost;
    private static String advertiseHost;

    /** Charger server, scheme://host:port without a trailing slash. */
    public static synchronized String getSSOHost() {
        if (ssoHost == null) {
            ssoHost = hostOr(PropertiesUtils.getIP_SSO(), DEFAULT_SSO_HOST);
        }
        return ssoHost;
    }

    /** Ad server, scheme://host:port without a trailing slash. */
    public static synchronized String getAdvertiseHost() {
        if (advertiseHost == null) {
            advertiseHost = hostOr(PropertiesUtils.getIP_Advertise(), DEFAULT_ADVERTISE_HOST);
        }
        return advertiseHost;
    }

    /** Drops the cached charger host so the next getSSOHost reads ip.properties again. */
    public static synchronized void resetSSOHost() {
        ssoHost = null;
    }

    /** Drops the cached ad host so the next getAdvertiseHost reads ip.properties again. */
    public static synchronized void resetAdvertiseHost() {
        advertiseHost = null;
    }

    private static String hostOr(String stored, String fallback) {
        String host = TextUtils.isEmpty(stored) ? fallback : stored.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}

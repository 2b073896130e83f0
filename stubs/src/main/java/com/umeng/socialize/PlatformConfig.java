/*
 * Stand-in for the Umeng share SDK's PlatformConfig (not served here): the app keys each share
 * platform is configured with. ShareAction refuses a platform without one.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> CONFIGS = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

    /** WeChat's app id and secret serve both WeChat friends and moments. */
    public static synchronized void setWeixin(String appId, String appSecret) {
        String[] keys = new String[]{appId, appSecret};
        CONFIGS.put(SHARE_MEDIA.WEIXIN, keys);
        CONFIGS.put(SHARE_MEDIA.WEIXIN_CIRCLE, keys);
    }

    /** The app id configured for a platform, or null. */
    public static synchronized String getAppId(SHARE_MEDIA platform) {
        String[] keys = CONFIGS.get(platform);
        return keys == null ? null : keys[0];
    }
}

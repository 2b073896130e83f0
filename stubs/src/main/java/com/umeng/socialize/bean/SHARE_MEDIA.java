/*
 * Stand-in for the Umeng share SDK's SHARE_MEDIA (not served here): the share platforms, each with
 * the package of the app that receives the share.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** Package of the platform's app. */
    public String getAppPackage() {
        return appPackage;
    }
}

// Stand-in for the Baidu map SDK's OpenClientUtil: sends the user to the app store page of the
// Baidu map app.
package com.baidu.mapapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenClientUtil {
    static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public static void getLatestBaiduMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BAIDU_MAP_PACKAGE));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

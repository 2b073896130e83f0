// Stand-in for the Baidu map SDK's BaiduMapRoutePlan: opens a transit route in the Baidu map app
// through its baidumap:// direction URI; when the app is not installed it throws
// BaiduMapAppNotSupportNaviException.
package com.baidu.mapapi.utils.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;

public class BaiduMapRoutePlan {
    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public static boolean openBaiduMapTransitRoute(RouteParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        try {
            context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("the Baidu map app is not installed");
        }
        if (option.startPoint == null && option.startName == null
                || option.endPoint == null && option.endName == null) {
            throw new IllegalArgumentException("a route needs a start and an end");
        }
        String uri = "baidumap://map/direction?origin=" + place(option.startName, option.startPoint)
                + "&destination=" + place(option.endName, option.endPoint)
                + "&mode=transit&coord_type=bd09ll&src=" + Uri.encode(context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(BAIDU_MAP_PACKAGE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static String place(String name, LatLng point) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            sb.append("name:").append(name);
        }
        if (point != null) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append("latlng:").append(point.latitude).append(',').append(point.longitude);
        }
        return Uri.encode(sb.toString(), ":,|");
    }
}

// Stand-in for the Baidu map SDK's SDKInitializer: initialize(Context) must run before any map
// object is made; it keeps the application context, which BitmapDescriptorFactory reads
// resources from and MapView checks for.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** For the other stand-in classes: the context given to initialize, or an error before it. */
    public static Context getContext() {
        if (appContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) was not called");
        }
        return appContext;
    }
}

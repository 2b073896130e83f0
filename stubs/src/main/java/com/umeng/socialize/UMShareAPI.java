/*
 * Stand-in for the Umeng share SDK's UMShareAPI (not served here): the SDK's entry, made once per
 * process from the application context; ShareAction needs it made first.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** The instance made by get(Context), or null when the app never made it. */
    static synchronized UMShareAPI peek() {
        return instance;
    }

    Context getContext() {
        return context;
    }
}

/*
 * Stand-in for the Umeng share SDK's ShareAction (not served here): hands a web page to the
 * platform's app as a plain-text share intent (title, description and URL) aimed at that app's
 * package. The listener hears onStart and onResult once the app took it, onError when the SDK
 * was not set up, the platform has no keys (PlatformConfig) or its app is not installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (platform == null || web == null) {
            error(new IllegalStateException("nothing to share"));
            return;
        }
        if (UMShareAPI.peek() == null) {
            error(new IllegalStateException("UMShareAPI.get(context) was never called"));
            return;
        }
        if (PlatformConfig.getAppId(platform) == null) {
            error(new IllegalStateException(platform + " has no PlatformConfig"));
            return;
        }
        StringBuilder text = new StringBuilder();
        if (web.getTitle() != null) text.append(web.getTitle()).append('\n');
        if (web.getDescription() != null) text.append(web.getDescription()).append('\n');
        text.append(web.toUrl());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setPackage(platform.getAppPackage());
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            error(new IllegalStateException(platform + " app is not installed"));
            return;
        }
        if (listener != null) listener.onStart(platform);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            error(e);
            return;
        }
        if (listener != null) listener.onResult(platform);
    }

    private void error(Throwable t) {
        if (listener != null) listener.onError(platform, t);
    }
}

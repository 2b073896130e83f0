/*
 * Process-wide Application that, on creation, publishes itself and its context through static
 * fields. It then starts the services the app uses: crash reporting, the HTTP layer, WeChat,
 * location and maps, push and sharing. It also keeps a static registry of live activities that
 * callers add to and remove from, and that finishAll and finishActivity walk to close screens.
 * Push registration is limited to the main process, while the message handler is created once per
 * process and served through getHandler.
 */
package com.ixmerex.charger.util.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.ixmerex.charger.activity.BaseActivity;
import com.ixmerex.charger.util.LocationService;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.net.HttpHelper;
import com.ixmerex.charger.util.net.RetrofitHttp;
import com.ixmerex.charger.util.push.IxmerexMessageHandler;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序的主类
 *
 */
public class IxmerexApplication extends Application{

    public static final String TAG = "IxmerexApplication";

    private static IxmerexApplication mInstance;
    private static IxmerexMessageHandler sHandler;
    public static Context applicationContext;

    //微信app注册类
    public static IWXAPI api;
    //小米 token
    private static String TOKEN_XIAOMI;


    /**
     * Guarded by the synchronized static methods below, and holds each activity at most once
     * because addActivity checks contains first.
     */
    public static List<BaseActivity> activities = new LinkedList<BaseActivity>();

    public LocationService locationService = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, so getInstance returns this object during the rest of onCreate.
        mInstance = this;
        YLog.writeLog("IxmerexApplication.onCreate():");

        // 全局context
        applicationContext = getApplicationContext();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // 拦截crash
        IxmerexCrashHandler.getInstance().init(getApplicationContext());

        //初始化网络框架
        HttpHelper.getInstance();
        HttpHelper.init(new RetrofitHttp());

        //注册微信
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        //开启百度地图定位
        locationService = new LocationService(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());

        //小米推送
        if (shouldInit()) {
            YLog.writeLog("开始注册小米推送");
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

        //打印小米推送log
        Logger.setLogger(this, new LoggerInterface() {
            @Override
            public void setTag(String s) {
            }

            @Override
            public void log(String s, Throwable throwable) {
                Log.i(TAG, s, throwable);
            }

            @Override
            public void log(String s) {
                Log.i(TAG, s);
            }
        });

        //消息推送处理
        if(null == sHandler){
            sHandler = new IxmerexMessageHandler(getApplicationContext());
        }

        //分享部分
        UMShareAPI.get(this.applicationContext);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        YLog.writeLog("IxmerexApplication.onTerminate():");

    }
    //单例模式
    public static synchronized IxmerexApplication getInstance()
    {
        return mInstance;
    }
    public static Context getContext(){
        return applicationContext;
    }

    public static synchronized void addActivity(BaseActivity activity)
    {
        if (!activities.contains(activity))
            activities.add(activity);
    }

    public static synchronized void finishAll()
    {
        // Iterates over a copy so the shared list can change while activities finish. Entries are
        // not removed here, and activities already finishing are skipped.
        List<BaseActivity> copy = new LinkedList<BaseActivity>(activities);
        for (BaseActivity activity : copy)
        {
            if (!activity.isFinishing())
            {
                activity.finish();
            }
        }
    }

    /**
     * Activity删除
     */
    public static synchronized void removeActivity(BaseActivity activity)
    {
        if (!activities.isEmpty() && activities.contains(activity))
            activities.remove(activity);
    }

    public static synchronized void finishActivity(Class<?> cls)
    {
        List<BaseActivity> copy = new LinkedList<BaseActivity>(activities);
        for (BaseActivity activity : copy)
        {
            if (activity.getClass().equals(cls))
            {
                // Removes from the shared list while looping over the copy, which is why the copy
                // is needed. Every activity whose exact class equals cls is closed, not just the
                // first one.
                removeActivity(activity);
                activity.finish();
            }
        }
    }

    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Matches when this process's pid is in the list and its name equals the package name,
            // which Android gives the main process by default. Returns false if no entry matches.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static IxmerexMessageHandler getHandler(){
        return sHandler;
    }

    public IxmerexApplication() {
        // Runs in the constructor, before onCreate, so the WeChat credentials are configured
        // before the sharing setup at the end of onCreate.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }


    public static String getTokenXiaomi() {
        return TOKEN_XIAOMI;
    }

    public static void setTokenXiaomi(String tokenXiaomi) {
        TOKEN_XIAOMI = tokenXiaomi;
    }
}

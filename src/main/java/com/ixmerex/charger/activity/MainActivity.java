/*
 * Main screen with three bottom tabs: home, charging and the user's own page. onCreate builds the
 * tabs, uploads device info when logged in, registers a download-complete receiver and, after one
 * second, starts an update check. The current tab lives in currentTabIndex. Because the own-page
 * tab needs a login, clicks and onResume send logged-out users to LoginActivity or to the charging
 * tab. Network results come back through handleMsg keyed by request tag. The downloaded update is
 * installed from the receiver or from onActivityResult.
 */
package com.ixmerex.charger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.DeviceHelper;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.update.InstallerHelper;
import com.ixmerex.charger.util.update.UpdateHelper;
import com.ixmerex.charger.util.view.BottomImage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast action for a finished update download; it is registered in registReceivers and
     * matched in NewMsgReceiver.
     */
    public final static String MESSAGE_PROGRESS = "DownLoadCompletee";
    private LinearLayout ll_home;
    private LinearLayout ll_charge;
    private LinearLayout ll_me;
    private BottomImage iv_home;
    private BottomImage iv_charger;
    private BottomImage iv_me;
    /**
     * Request tag passed to requestData; handleMsg matches it against msg.what.
     */
    private final int HTTP_TAG_UPLOAD_DEVICE_INFO = 100;//上传设备信息
    private Context context;
    private NewMsgReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main);
        context = this;

        YLog.writeLog("MainAty is onCreate");
        // initView must come before switchTab, which sets the BottomImage icons found there.
        initView();
        uploadDeviceInfo();
        registReceivers();
        switchTab(0);//设置到第一个
        // Uses the handler from BaseActivity; the check runs one second after the first tab has
        // been added.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCheck();
            }
        }, 1000L);
    }

    private void updateCheck() {
        UpdateHelper.getInstance().startUpgrade(context, null);
    }
    private void initView() {
        iv_home = (BottomImage)findViewById(R.id.iv_home);
        iv_charger = (BottomImage)findViewById(R.id.iv_charger);
        iv_me = (BottomImage)findViewById(R.id.iv_me);
        ll_home = (LinearLayout)findViewById(R.id.ll_home);
        ll_charge = (LinearLayout)findViewById(R.id.ll_charge);
        ll_me = (LinearLayout)findViewById(R.id.ll_me);
        ll_home.setOnClickListener(this);
        ll_charge.setOnClickListener(this);
        ll_me.setOnClickListener(this);
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YLog.writeLog("MainActivity is onDestroy");
        unRegistReceivers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        }

    @Override
    protected void onResume() {
        super.onResume();
        YLog.writeLog("MainActivity onResume" + "  currentTabIndex==" + currentTabIndex);
        // Only the own-page tab is rechecked. A logged-out user moves to the charging tab, and a
        // logged-in one gets its fragment re-added. This also covers returning from LoginActivity:
        // onClick sets index 2 before launching it, so a successful login lands on tab 2 and a
        // cancelled one on tab 1.
        if (currentTabIndex == 2) {
            if (SharedUtils.getLogin(context) == false) {
                switchTab(1);//如果未登录则跳转到抢电界面
            }else{
                switchTab(currentTabIndex);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        }

    @Override
    protected void onStop() {
        super.onStop();
        }

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mPressedTime = 0;// 再按一次可以退出;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts, and the press is consumed, so default back
        // handling never finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two presses within 2000 ms exit. Presses at 10000 and 11500 ms differ by 1500, so the second
     * opens the home screen and finishes all activities. A second press 2500 ms later would only
     * show the toast again and reset the stored time.
     */
    private void exit() {
        long mNowTime = System.currentTimeMillis();// 获取第一次按键时间;
        if ((mNowTime - mPressedTime) > 2000) {// 比较两次按键时间差;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        } else {
            // 返回桌面操作;
            Intent backHome = new Intent(Intent.ACTION_MAIN);
            backHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            backHome.addCategory(Intent.CATEGORY_HOME);
            startActivity(backHome);
            IxmerexApplication.finishAll();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home://充电主界面
                currentTabIndex = 0;
                switchTab(currentTabIndex);
                break;
            case R.id.ll_charge://抢电
                currentTabIndex = 1;
                switchTab(currentTabIndex);
                break;
            case R.id.ll_me:
                // Set before the login check, so that after LoginActivity returns, onResume sees
                // tab 2 and decides where to go.
                currentTabIndex = 2;
                if (SharedUtils.getLogin(context)){//如果登录了
                    switchTab(currentTabIndex);
                }else{
                    enterLoginActivity();
                }
                break;
            // An unknown id only resets the index; the shown fragment does not change.
            default:
                currentTabIndex = 0;
                break;
        }
    }

    private void enterLoginActivity() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 当前tab
     */
    private int currentTabIndex = 0;
    /**
     * Sets the index, adds the tab's fragment and checks only its icon. -1 falls through to the
     * home case, but getFragment still receives -1; any other value only resets the index to 0.
     */
    private void switchTab(int index) {
        switch (index) {
            case -1:
            case 0://默认显示的tab
                currentTabIndex = 0;
                addFragment(getFragment(index));
                iv_home.setChecked(true);
                iv_charger.setChecked(false);
                iv_me.setChecked(false);
                break;
            case 1:
                currentTabIndex = 1;
                iv_home.setChecked(false);
                iv_charger.setChecked(true);
                iv_me.setChecked(false);
                addFragment(getFragment(index));
                break;
            case 2:
                currentTabIndex = 2;
                iv_home.setChecked(false);
                iv_charger.setChecked(false);
                iv_me.setChecked(true);
                addFragment(getFragment(index));
                break;
            default:
                currentTabIndex = 0;
                break;
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        YLog.writeLog("界面被系统销毁后，重新恢复");
        }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        }

    /**
     * Returns without a request unless the user is logged in and a non-empty push token exists.
     * The GET request to the SSO host carries uid, token, OS code "A", device id, push token and
     * version name.
     */
    private synchronized void uploadDeviceInfo(){
        boolean isLogin = SharedUtils.getLogin(context);
        if (!isLogin){
            return;
        }
        String tokenXiaoMi = CommonUtil.getTokenXiaoMi();
        if (TextUtils.isEmpty(tokenXiaoMi))
            return;
        String deviceId = DeviceHelper.getDeviceId(this);
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(context));
        params.put("token", SharedUtils.getToken(context));
        params.put("os", "A");
        params.put("uqid", deviceId);
        params.put("deviceToken", tokenXiaoMi);
        params.put("version", CommonUtil.getVersionName(context));
        YLog.writeLog("上传设备信息："+"开始");
        requestData(HTTP_TAG_UPLOAD_DEVICE_INFO, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/subDeviceInfo", params);
    }

    @Override
    protected void handleMsg(Message msg) {
        // requestData results arrive with the response text under "json" and the outcome under
        // "flag".
        Bundle data = msg.getData();
        String json = data.getString("json");
        String flag = data.getString("flag");
        //接口网络请求成功的回调
        switch (msg.what) {
            case HTTP_TAG_UPLOAD_DEVICE_INFO:
                YLog.writeLog("上传设备信息:"+"结束"+json);
                // A flag of "0" only logs the response, and "-1" shows the json text as an error
                // message; any other flag does nothing.
                if (flag.equals("0")) {
                    YLog.writeLog("infor:"+json);
                } else if (flag.equals("-1")) {
                    CommonUtil.showCrouton(this, false, json);
                }
                break;

        }
    }

    /**
     * Handles the download-complete broadcast by installing the update package.
     */
    class NewMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            YLog.writeLog("新消息接收广播");
            String action = intent.getAction();
            switch (action) {
                case MESSAGE_PROGRESS:
                    String apkPath = intent.getStringExtra("apkPath");
                    // Installs only a package in the app's own download folder, where the update is downloaded to.
                    if (apkPath == null || !new File(ConstantUtil.IXMEREX_FILE_PATH).equals(new File(apkPath).getParentFile())) {
                        break;
                    }
                    // Saved so that onActivityResult can start the install again with the same
                    // path.
                    SharedUtils.putInstallApkPath(MainActivity.this, apkPath);//保存安装包的路径
                    YLog.writeLog("收到下载完成广播!" + apkPath);
                    InstallerHelper.installApk(MainActivity.this, apkPath);
                    break;
            }

        }
    }
    //注册广播接受者
    private void registReceivers() {
        // Registered in onCreate and unregistered in onDestroy, so broadcasts are handled only
        // while this activity exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_PROGRESS);
        receiver = new NewMsgReceiver();
        registerReceiver(receiver, intentFilter);
    }
    private void unRegistReceivers() {
        if (receiver!=null)
            unregisterReceiver(receiver);
    }
    // 设置安装
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the install request returns, the saved package path is read back and installation
        // starts again.
        if (requestCode == ConstantUtil.INSTALL_PACKAGE) {
            String apkPath = SharedUtils.getInstallApkPath(MainActivity.this);
            YLog.writeLog("收到下载完成广播onActivityResult!" + apkPath);
            InstallerHelper.installApk(this, apkPath);
        }
    }

    /**
     * The title hooks from BaseActivity are empty here; this screen handles no title bar.
     */
    @Override
    public void set_Title_Text_Center(String center) {

    }

    @Override
    public void set_Title_Text_Right(String right) {

    }

    @Override
    public void set_Title_Listener(TitleBarListener listener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener right_Listener) {

    }

    @Override
    public void set_Title_Content_Visible(boolean left, boolean center, boolean right_Image, boolean right_Text) {

    }
}

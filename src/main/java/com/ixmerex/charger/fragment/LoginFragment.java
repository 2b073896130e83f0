/*
 * Drives the login screen hosted by a parent activity. It checks an account and password, or a
 * phone and SMS code, or starts a WeChat authorization whose outcome comes back as a broadcast,
 * and then posts a login request. Each request goes through requestData with a tag, and handleMsg
 * routes each reply by that tag, so success runs as a chain: login, fetch and save user info,
 * upload the device push token, then look up the plug number if one was passed in. The chain ends
 * in ChargeSetActivity or by removing this fragment, with a phone-binding dialog first when the
 * saved bind state is 1. loginType, uid and token are fields shared along the chain, and
 * isHandleReceiver stops repeated WeChat success broadcasts until a later step resets it.
 */
package com.ixmerex.charger.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.BindPhoneActivity;
import com.ixmerex.charger.activity.ChargeSetActivity;
import com.ixmerex.charger.activity.DeclarationActivity;
import com.ixmerex.charger.activity.EngineeringActivity;
import com.ixmerex.charger.activity.ForgetPwdActivity;
import com.ixmerex.charger.activity.RegisterActivity;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.DeviceHelper;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.common.Base64;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.BindPhoneDialog;
import com.ixmerex.charger.util.view.CheckCoderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create it through getInstance so the plug-number argument exists, because onCreateView reads
 * getArguments() without a null check.
 */
public class LoginFragment extends BaseFragment {

    /**
     * Bundle key under which getInstance stores the plug number and onCreateView reads it back.
     */
    private static final String TAG_ARGUE = "plugNum";

    /**
     * Request tags passed to requestData; handleMsg receives the same value as msg.what and uses
     * it to pick the parser for each reply.
     */
    private final int HTTP_TAG_ACTION_LOGIN = 0;
    private final int HTTP_TAG_ACTION_GET_USER_INFO = 1;
    private final int HTTP_TAG_UPLOAD_DEVICE_INFO = 2;
    private final int HTTP_TAG_QR = 3;
    private final int HTTP_TAG_ACTION_GET_CODE = 4;

    private final String ENGIN_USERNAME = "99999999";
    private final String ENGIN_PASSWORD = "20160315";

    /**
     * uid and token are filled by parseLoginData and written to SharedUtils only later, in
     * setInfoToLocal, after user info arrives.
     */
    private String uid = "";
    private String token = "";

    /**
     * Kept as fields because setInfoToLocal saves username and password after the asynchronous
     * replies, but only when loginType is 0.
     */
    private String username = "";
    private String password = "";
    private String code = "";

    private Context context;

    /**
     * Index roles as used below: 0 account, 1 password, 2 phone for quick login, 3 SMS code, 4 the
     * typed answer to mCheckCodeView.
     */
    List<EditText> editTexts;


    private int loginType;// 登录类型:密码登录，快速登录，微信登录
    private boolean isWechatLogin = false;// 是否微信登录

    TextView tv_login;// 登录按钮
    TextView tv_register;// 注册按钮
    TextView tv_forget_pwd;// 忘记密码按钮
    LinearLayout ll_pwd_login;// 密码登录
    LinearLayout ll_quick_login;// 快速登录
    TextView tv_get_validate_code;// 获取验证码按钮

    /**
     * switchLoginLayout styles items 0 and 2 by text colour and items 1 and 3 by background, so
     * the order of this list matters.
     */
    List<TextView> textViews;
    LinearLayout ll_user_privacy;
    CheckBox cb_user_privacy;
    TextView tv_user_privacy;//隐私协议
    LinearLayout ll_wechat_login;

    /**
     * Its getResult value must be typed into editTexts item 4 before an SMS code is requested;
     * tapping the view regenerates it.
     */
    CheckCoderView mCheckCodeView;

    /**
     * Null until registerReceivers runs, and reset to null in onDestroy; the null check in
     * onCreateView stops a second registration when the view is rebuilt.
     */
    LoginReceiver loginReceiver;

    /**
     * Null or empty means no plug was given, so a successful login only closes this fragment and
     * does not open ChargeSetActivity. chargerType is filled from the scan reply.
     */
    private String plugNumSend = null;//插座号码
    private String chargerType = null;

    /**
     * Chosen tab; onResume reapplies it, and the login button uses it to choose between login and
     * quickLogin.
     */
    private boolean isPwdLogin = true;

    public void initCheckNum() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept rootView is reused rather than inflated again, but it has to be detached from its
        // old parent first, because Android refuses to add a view that still has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_login, container, false);
        }
        ButterKnife.bind(this,rootView);
        initView();
        context = mContext;
        // Registers only once for this instance; onDestroy unregisters and clears the field.
        if (loginReceiver == null) {
            registerReceivers();
        }
        // Stores the plug number in SharedUtils as it arrives, including null when none was
        // passed.
        plugNumSend = getArguments().getString(TAG_ARGUE);
        SharedUtils.setPlugNum(mContext,plugNumSend);
        YLog.writeLog("LoginFragment:plugNum:" + plugNumSend);
        return rootView;
    }
    private ViewGroup rootView;

    private void initView() {
        // The privacy row is hidden once consent is stored, so the checkbox only appears until the
        // user agrees.
        boolean isAgreePrivacy = isAgreePrivacy();
        YLog.writeLog("LoginFragment isAgreePrivacy:" + isAgreePrivacy);
        if (isAgreePrivacy){
            ll_user_privacy.setVisibility(View.GONE);
        }else {
            ll_user_privacy.setVisibility(View.VISIBLE);
        }
        // Each toggle writes straight to SharedUtils; login, quickLogin and the WeChat button read
        // that stored value, not the checkbox.
        cb_user_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SharedUtils.setIsAgreePrivacy(mContext,true);
                }else {
                    SharedUtils.setIsAgreePrivacy(mContext,false);
                }
            }
        });

        // Generates the first check value when the view is set up, so getResult has a value before
        // the user asks for a code.
        mCheckCodeView.invalidateCheckNum();
        mCheckCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckCodeView.invalidateCheckNum();
            }
        });
    }

    private boolean isAgreePrivacy(){
        return SharedUtils.getIsAgreePrivacy(mContext);
    }

    public static LoginFragment getInstance(String plugNum) {
        LoginFragment mLoginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_ARGUE, plugNum);
        mLoginFragment.setArguments(bundle);
        return mLoginFragment;
    }

    /**
     * Listens for the two WeChat result actions. The flagged overload from API 33 (TIRAMISU) keeps
     * the receiver not exported, so only broadcasts from inside the app reach it.
     */
    private void registerReceivers(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixmerex.charger.wechat.login_success");
        intentFilter.addAction("com.ixmerex.charger.wechat.login_failed");
        loginReceiver = new LoginReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mParentAty.registerReceiver(loginReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            mParentAty.registerReceiver(loginReceiver,intentFilter);
        }
    }

    /**
     * 是否处理微信登录成功的广播
     */
    boolean isHandleReceiver = true;

    private void setHandleReceiver(boolean isHandle){
        isHandleReceiver = isHandle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the chosen tab and clears isWechatLogin, so after returning from the WeChat
        // app the button can send a new request.
        switchLoginLayout(isPwdLogin);
        isWechatLogin = false;
        mParentAty.set_Title_Text_Center("登录");
        mParentAty.set_Title_Text_Right("取消");
        mParentAty.set_Title_Content_Visible(false,false,false,true);
        // The right title button, labelled cancel, leaves login by removing this fragment from the
        // parent activity.
        mParentAty.set_Title_Right_Listener(new TitleBar_Right_Listener() {
            @Override
            public void onClick_Right() {
                mParentAty.removeFragment();
            }
        });
    }

    private void switchLoginLayout(boolean isPwdLogin){
        // In password mode items 2 and 3 get black text and the title-bar background while items 0
        // and 1 go grey and white; quick mode swaps the two pairs and the two layouts.
        if (isPwdLogin){
            textViews.get(0).setTextColor(getResources().getColor(R.color.color_grey));
            textViews.get(1).setBackgroundColor(getResources().getColor(R.color.color_white));
            textViews.get(2).setTextColor(getResources().getColor(R.color.color_black));
            textViews.get(3).setBackgroundColor(getResources().getColor(R.color.color_titlebar));
            ll_pwd_login.setVisibility(View.VISIBLE);
            ll_quick_login.setVisibility(View.GONE);
        }else {
            textViews.get(0).setTextColor(getResources().getColor(R.color.color_black));
            textViews.get(1).setBackgroundColor(getResources().getColor(R.color.color_titlebar));
            textViews.get(2).setTextColor(getResources().getColor(R.color.color_grey));
            textViews.get(3).setBackgroundColor(getResources().getColor(R.color.color_white));
            ll_pwd_login.setVisibility(View.GONE);
            ll_quick_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Single click handler that dispatches on view id; the same login button runs a different flow
     * depending on isPwdLogin.
     */
    public void butterknifeOnClick(View v){
        switch (v.getId()){
            case R.id.tab_quick_login:
                isPwdLogin = false;
                switchLoginLayout(false);
                break;
            case R.id.tab_pwd_login:
                isPwdLogin = true;
                switchLoginLayout(true);
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(context, ForgetPwdActivity.class);
                intent.putExtra("type","forgetpwd");
                startActivity(intent);
                break;
            case R.id.tv_register:
                Intent intent1 = new Intent(context, RegisterActivity.class);
                intent1.putExtra("type","register");
                startActivity(intent1);
                break;
            case R.id.tv_get_validate_code:
                // Checks run in order: phone not empty, phone valid, answer not empty, answer
                // equal to the check value, each with its own message. The match is a plain string
                // comparison, so for a result of 12 the input "12" passes and "012" does not.
                String phone = editTexts.get(2).getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (CommonUtil.verifyPhoneNumber(phone)) {
                        String checkNum = editTexts.get(4).getText().toString().trim();
                        if (!TextUtils.isEmpty(checkNum)){
                            if (checkNum.equals(String.valueOf(mCheckCodeView.getResult()))){
                                getCodeRequest(phone,mCheckCodeView.getResult());
                            }else {
                                CommonUtil.showCrouton(mParentAty, false, "输入计算结果错误");
                            }
                        }else {
                            CommonUtil.showCrouton(mParentAty, false, "请输入计算结果");
                        }
                    } else {
                        CommonUtil.showCrouton(mParentAty, false, "请输入正确的手机号");
                    }
                } else {
                    CommonUtil.showCrouton(mParentAty, false, "账号不能为空");
                }
                break;
            case R.id.tv_login:
                if (isPwdLogin){
                    login();
                }else {
                    quickLogin();
                }
                break;
            case R.id.ll_wechat_login:
                // isWechatLogin stops repeated taps from sending several auth requests; it is
                // cleared on each early return here and again in onResume.
                if (!isWechatLogin){
                    isWechatLogin = true;
                    if (!IxmerexApplication.api.isWXAppInstalled()){
                        CommonUtil.showCrouton(mParentAty, false, "您还未安装微信客户端");
                        isWechatLogin = false;
                        return;
                    }
                    if (!isAgreePrivacy()){
                        CommonUtil.showCrouton(mParentAty, false, "请勾选隐私协议");
                        isWechatLogin = false;
                        return;
                    }
                    //发送请求
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    IxmerexApplication.api.sendReq(req);
                }
                break;
            case R.id.tv_user_privacy:
                Intent userIntent = new Intent(mContext, DeclarationActivity.class);
                userIntent.putExtra("url","http://www.voltmark.example/3g/user_privilege.html");
                userIntent.putExtra("titleName","隐私协议");
                startActivity(userIntent);
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getCodeRequest(String cellphone,int checkNum){
        Map<String, Object> map = new HashMap<>();
        map.put("cellphone", cellphone);
        map.put("vailType",3);
        // Integer arithmetic runs left to right before the string is appended: for checkNum 5,
        // raw1 is 5*11-4+7 = 58 and raw2 is 5*13-9+4 = 60, each followed by the fixed suffix.
        String resultRaw1 = checkNum * 11 - 4 + 7 + "voltmark";
        String resultRaw2 = checkNum * 13 - 9 + 4 + "voltmark";
        YLog.writeLog("验证码：结果:" + checkNum + " raw1:" + resultRaw1 + " raw2:" + resultRaw2);
        String num = Base64.encode(resultRaw1.getBytes());
        String result = Base64.encode(resultRaw2.getBytes());
        map.put("num", num);
        map.put("result",result);
        YLog.writeLog("获取短信验证码：开始" + map);
        requestData(HTTP_TAG_ACTION_GET_CODE, POST,ConstantUtil.getSSOHost() + "/voltmark_charge/voltmark/moble/user/getValicode",map);
    }

    CountDownTimer timer;
    /**
     * Locks the code button for 60 seconds and shows the remaining time once per second; onDestroy
     * cancels the timer so it cannot touch the view afterwards.
     */
    private void startCountdown(){
        tv_get_validate_code.setEnabled(false);
        timer = new CountDownTimer(1000 * 60, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59400 ms left shows as 59.
                millisUntilFinished /= 1000;
                tv_get_validate_code.setText(String.valueOf(millisUntilFinished) + " 秒");
            }
            public void onFinish() {
                tv_get_validate_code.setEnabled(true);
                tv_get_validate_code.setText("获取验证码");
            }

        }.start();

    }

    /**
     * Validates the password form, then sets loginType 0 and posts the login. The fixed
     * engineering pair and the ConstantUtil pair both open EngineeringActivity without sending any
     * request.
     */
    private void login() {
        username = editTexts.get(0).getText().toString().trim();
        password = editTexts.get(1).getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            CommonUtil.showCrouton(mParentAty, false, "账号不能为空");
            editTexts.get(0).requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CommonUtil.showCrouton(mParentAty, false, "密码不能为空");
            editTexts.get(1).requestFocus();
            return;
        }
        if (username.equals(ENGIN_USERNAME) && password.equals(ENGIN_PASSWORD)) {
            Intent intent = new Intent(mParentAty, EngineeringActivity.class);
            startActivity(intent);
            return;
        }

        // The privacy check comes after the first engineering shortcut, so that shortcut works
        // even without consent.
        if (!isAgreePrivacy()){
            CommonUtil.showCrouton(mParentAty, false, "请勾选隐私协议");
            return;
        }

        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(username)) {
            if (username.equals(ConstantUtil.ENGIN_NAME) && password.equals(ConstantUtil.ENGIN_PWD)){
                enterEnginActivity();
            }else {
                // Only 11- or 8-character accounts go further. An 8-character account that passes
                // isCardValidate is upper-cased before sending, so "ab12cd34" is sent as
                // "AB12CD34".
                if (username.length() != 11 && username.length() != 8) {
                    CommonUtil.showCrouton(mParentAty, false, "账号位数不对");
                    return;
                }
                if (CommonUtil.isCardValidate(username)) {
                    if (username.length() == 8) {
                        username = username.toUpperCase();
                    }
                    loginType = 0;
                    requestLogin(username, password, null, null, null, null);
                } else {
                    CommonUtil.showCrouton(mParentAty, false, "账号格式不对");
                }
            }
        }
    }

    /**
     * Validates phone, then code, then consent, in that order, and sets loginType 1. An invalid
     * phone also clears the phone field.
     */
    private void quickLogin(){
        username = editTexts.get(2).getText().toString().trim();
        code = editTexts.get(3).getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            CommonUtil.showCrouton(mParentAty, false, "账号不能为空");
            editTexts.get(2).requestFocus();
            return;
        }
        if (!CommonUtil.verifyPhoneNumber(username)){
            editTexts.get(2).setText("");
            CommonUtil.showCrouton(mParentAty, false, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            CommonUtil.showCrouton(mParentAty, false, "验证码不能为空");
            editTexts.get(3).requestFocus();
            return;
        }
        if (!isAgreePrivacy()){
            CommonUtil.showCrouton(mParentAty, false, "请勾选隐私协议");
            return;
        }
        loginType = 1;
        requestLogin(username, null, code, null, null, null);
    }

    private void enterEnginActivity(){
        Intent enginIntent = new Intent(context, EngineeringActivity.class);
        startActivity(enginIntent);
    }

    /**
     * 登录操作
     *
     * @param cellphone 账号
     * @param password  密码
     *
     */
    private void requestLogin(String cellphone, String password, String code, String wechatOpenid, String wechatName, String wechatHeadicon) {
        Map<String, Object> map = new HashMap<>();
        // Fills only the fields for the current loginType (0 password, 1 SMS code, 2 WeChat) and
        // adds type in every case; the caller must set loginType before calling.
        if (loginType == 0) {
            map.put("cellphone",cellphone);
            map.put("password", password);
        }else if (loginType == 2) {
            map.put("wechatOpenid",wechatOpenid);
            map.put("wechatName",wechatName);
            map.put("wechatHeadicon",wechatHeadicon);
        }else if (loginType == 1){
            map.put("cellphone",cellphone);
            map.put("code",code);
        }
        map.put("type",loginType);
        // 日志中不记录密码
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("password");
        YLog.writeLog("登录：开始" + logMap);
        requestData(HTTP_TAG_ACTION_LOGIN, POST, ConstantUtil.getSSOHost() + "/voltmark_charge/voltmark/moble/user/login", map);
    }

    /**
     * 获取用户的详细信息
     *
     * @param uid
     * @param token
     */
    private void getUserInfoFromServer(String uid, String token) {
        YLog.writeLog("获取个人信息：开始");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        requestData(HTTP_TAG_ACTION_GET_USER_INFO, POST, ConstantUtil.getSSOHost() + "/voltmark_charge/voltmark/moble/user/getUserInfo", map);
    }

    /**
     * 获取插座信息
     *
     * @param plugNum
     */
    private void sendScanQrcodeHttp(String plugNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid",SharedUtils.getUid(context));
        map.put("token",SharedUtils.getToken(context));
        map.put("plugNum",plugNum);
        YLog.writeLog("获取插座信息：开始");
        requestData(HTTP_TAG_QR, POST, ConstantUtil.getSSOHost() + "/voltmark_charge/voltmark/moble/charge/scanQrcode", map);
    }

    /**
     * 上传设备信息到服务端
     */
    private synchronized void uploadDeviceInfo() {
        String deviceToken = CommonUtil.getTokenXiaoMi();
        if (!TextUtils.isEmpty(deviceToken)) {
            String uqid = DeviceHelper.getDeviceId(mParentAty);
            Map<String, Object> map = new HashMap<>();
            map.put("uid", SharedUtils.getUid(context));
            map.put("token", SharedUtils.getToken(context));
            map.put("os", "A");
            map.put("uqid", uqid);
            map.put("deviceToken", deviceToken);
            // 日志中不记录登录令牌
            Map<String, Object> logMap = new HashMap<>(map);
            logMap.remove("token");
            YLog.writeLog("上传设备信息：开始" + logMap);
            requestData(HTTP_TAG_UPLOAD_DEVICE_INFO, POST, ConstantUtil.getSSOHost() + "/voltmark_charge/voltmark/moble/user/subDeviceInfo", map);
        } else {
            YLog.writeLog("上传设备信息：deviceToken==null");
            if (!TextUtils.isEmpty(plugNumSend)) {
                sendScanQrcodeHttp(plugNumSend);
            } else {
                removeCurrentUI();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Every reply carries its text under "json" and a flag under "flag": "0" passes the body
        // to the matching parser, "-1" shows the text as an error, and any other flag does
        // nothing.
        String resultJson = msg.getData().getString("json");
        String resultFlag = msg.getData().getString("flag");
        switch (msg.what) {
            case HTTP_TAG_ACTION_LOGIN:// 登录返回
                YLog.writeLog("登录:结束");
                if (resultFlag.equals("0")) {
                    parseLoginData(resultJson);
                } else if (resultFlag.equals("-1")) {
                    CommonUtil.showCrouton(mParentAty, false, resultJson);
                    setHandleReceiver(true);
                }
                break;
            case HTTP_TAG_ACTION_GET_USER_INFO:// 获取用户信息返回
                YLog.writeLog("获取个人信息:结束");
                if (resultFlag.equals("0")) {
                    parseUserData(resultJson);
                } else if (resultFlag.equals("-1")) {
                    CommonUtil.showCrouton(mParentAty, false, resultJson);
                    setHandleReceiver(true);
                }
                break;
            case HTTP_TAG_UPLOAD_DEVICE_INFO://上传设备信息
                YLog.writeLog("上传设备信息:结束" + resultJson);
                if (resultFlag.equals("0")) {
                    YLog.writeLog("上传设备信息:" + resultJson);
                    if (!TextUtils.isEmpty(plugNumSend)) {
                        sendScanQrcodeHttp(plugNumSend);
                    } else {
                        removeCurrentUI();
                        setHandleReceiver(true);
                    }
                } else if (resultFlag.equals("-1")) {
                    // A failed upload still closes login, since the user is already logged in and
                    // saved locally by then.
                    CommonUtil.showCrouton(mParentAty, false, resultJson);
                    removeCurrentUI();
                }
                break;
            case HTTP_TAG_QR://获取插座信息请求完成返回
                if ("0".equals(resultFlag)) {
                    YLog.writeLog("获取插座信息：结束");
                    parseChargeInfo(resultJson);
                } else if ("-1".equals(resultFlag)) {
                    // A failed plug lookup shows the error, then closes this fragment instead of
                    // opening the charge settings.
                    CommonUtil.showCrouton(mParentAty, false, resultJson);
                    setHandleReceiver(true);
                    removeCurrentUI();
                }
                break;
            case HTTP_TAG_ACTION_GET_CODE:
                if ("0".equals(resultFlag)) {
                    YLog.writeLog("获取验证码：结束");
                    parseGetCode(resultJson);
                } else if ("-1".equals(resultFlag)) {
                    CommonUtil.showCrouton(mParentAty, false, resultJson);
                }
                break;
        }
    }

    /**
     * 进入充电设置界面并关闭当前页面
     */
    private void enterChargeSetAndFinish() {
        if (SharedUtils.getLoginBindState(mContext) == 1){
            BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(mContext);
            bindPhoneDialog.addIxmerexButton(new BindPhoneDialog.ButtonOnClick() {
                @Override
                public void onClick(BindPhoneDialog dialog) {
                    dialog.dismiss();
                    Intent intent = new Intent(mContext, BindPhoneActivity.class);
                    intent.putExtra("type","bindphone");
                    startActivity(intent);
                    mParentAty.finish();
                }
                @Override
                public void onClose(BindPhoneDialog dialog) {
                    dialog.dismiss();
                    enterChargeSetActivity();
                    mParentAty.finish();
                }
            });
            bindPhoneDialog.show();
        }else {
            enterChargeSetActivity();
            mParentAty.finish();
        }
    }

    private void enterChargeSetActivity(){
        Intent intent = new Intent(mContext, ChargeSetActivity.class);
        // Passes plugNumSend and the chargerType read from the scan reply; chargerType is still
        // null unless parseChargeInfo ran first.
        intent.putExtra("plugNum",plugNumSend);
        intent.putExtra("type",chargerType);
        startActivity(intent);
    }

    /**
     * 移除当前登录界面
     */
    private void removeCurrentUI() {
        // Works like enterChargeSetAndFinish but only removes this fragment, leaving the parent
        // activity open.
        setHandleReceiver(true);
        if (SharedUtils.getLoginBindState(mContext) == 1){
            BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(mContext);
            bindPhoneDialog.addIxmerexButton(new BindPhoneDialog.ButtonOnClick() {
                @Override
                public void onClick(BindPhoneDialog dialog) {
                    dialog.dismiss();
                    Intent intent = new Intent(mContext, BindPhoneActivity.class);
                    intent.putExtra("type","bindphone");
                    startActivity(intent);
                    mParentAty.removeFragment();
                }
                @Override
                public void onClose(BindPhoneDialog dialog) {
                    dialog.dismiss();
                    mParentAty.removeFragment();
                }
            });
            bindPhoneDialog.show();
        }else {
            mParentAty.removeFragment();
        }
    }

    /**
     * 解析获取插座信息
     *
     * @param result
     */
    private void parseChargeInfo(String result) {
        try {
            YLog.writeLog("infor:" + result);
            JSONObject object = new JSONObject(result);
            // ret "0" with a non-empty body saves the charger type before moving on; "-1" closes
            // login; "-2" goes back to the login activity and finishes this one. Other ret values
            // and JSON errors leave the screen as it is.
            String ret = object.getString("ret");
            String message = object.getString("message");
            if ("0".equals(ret)) {
                String body = object.getString("body");
                if (!TextUtils.isEmpty(body)) {
                    JSONObject bodyObj = new JSONObject(body);
                    chargerType = bodyObj.getString("type");
                    YLog.writeLog("type:" + chargerType);
                    enterChargeSet();
                    setHandleReceiver(true);
                }
            } else if ("-1".equals(ret)) {
                removeCurrentUI();
                setHandleReceiver(true);
            } else if ("-2".equals(ret)){
                setHandleReceiver(true);
                CommonUtil.backToLoginActivity(context);
                CommonUtil.showCrouton(mParentAty, false, message);
                mParentAty.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to removeCurrentUI when no plug number was given, because ChargeSetActivity would
     * have no plug.
     */
    private void enterChargeSet(){
        if (!TextUtils.isEmpty(plugNumSend)) {
            enterChargeSetAndFinish();
        } else {
            removeCurrentUI();
        }
    }

    private void parseLoginData(String result) {
        try {
            YLog.writeLog("登录结果：" + result);
            JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if (ret.equals("0")) {
                // Only a "0" reply stores uid and token and moves on to the user-info request; any
                // exception also resets isHandleReceiver so a later WeChat broadcast is handled
                // again.
                JSONObject body = jsonObject.getJSONObject("body");
                uid = body.getString("uid");
                token = body.getString("token");
                getUserInfoFromServer(uid, token);
            } else if ("-1".equals(ret)) {
                setHandleReceiver(true);
                CommonUtil.showCrouton(mParentAty, false, message);
            } else if ("-2".equals(ret)){
                CommonUtil.backToLoginActivity(mContext);
                CommonUtil.showCrouton(mParentAty, false, message);
                setHandleReceiver(true);
            }
        } catch (Exception e){
            e.printStackTrace();
            setHandleReceiver(true);
        }
    }

    private void parseUserData(String result) {
        try {
            YLog.writeLog("用户信息:" + result);
            JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if (ret.equals("0")) {
                String body = jsonObject.getString("body");
                if (!TextUtils.isEmpty(body)) {
                    // The raw body string is saved as the user detail, together with uid, token
                    // and login flags, before the bind state is worked out.
                    setInfoToLocal(body);
                    JSONObject bodyJson = jsonObject.getJSONObject("body");
                    String cellphone = bodyJson.getString("cellphone");
                    String wechatOpenid = bodyJson.getString("wechatOpenid");
                    if (!TextUtils.isEmpty(wechatOpenid)){
                        SharedUtils.setWechatOpenid(mContext, wechatOpenid);
                    }
                    // Bind state: WeChat login gives 2 with a phone and 1 without one; phone login
                    // gives 0 when no WeChat id is linked and a phone exists, else 3. For example
                    // a phone login on an account with a linked WeChat id stores 3.
                    if (loginType == 2){//微信登录时
                        if (!TextUtils.isEmpty(cellphone)){//原手机账号存在
                            SharedUtils.setLoginBindState(context, 2);
                        }else {
                            SharedUtils.setLoginBindState(context, 1);
                        }
                    }else {//普通手机登录
                        if (TextUtils.isEmpty(wechatOpenid) && !TextUtils.isEmpty(cellphone)){
                            //原微信号不存在，且手机号存在
                            SharedUtils.setLoginBindState(context, 0);
                        }else {
                            SharedUtils.setLoginBindState(context, 3);
                        }
                    }

                    uploadDeviceInfo();
                }
            } else {
                CommonUtil.showCrouton(mParentAty, false, message);
                setHandleReceiver(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseGetCode(String result) {
        try {
            YLog.writeLog("获取验证码返回信息:" + result);
            JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            // Only a "0" reply starts the countdown, so the button stays usable when the server
            // refuses to send a code.
            if (ret.equals("0")) {
                startCountdown();
            } else {
                CommonUtil.showCrouton(mParentAty, false, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The password and account are saved only for password login (loginType 0); uid and token come
     * from the fields set by parseLoginData, not from result.
     */
    private void setInfoToLocal(String result) {
        SharedUtils.setUid(context, uid);
        SharedUtils.setToken(context, token);
        if (loginType == 0){
            SharedUtils.setPwd(context,password);
            SharedUtils.putUserAccount(context, username);
        }
        SharedUtils.setUserDetailInfo(context, result);
        SharedUtils.setReadAgree(context, true);
        SharedUtils.setLogin(context, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration done in onCreateView and stops any running countdown so neither
        // outlives this fragment.
        if (loginReceiver != null){
            mParentAty.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            YLog.writeLog("微信登录接收广播");
            String action = intent.getAction();
            // Unknown actions leave type at -1, so neither branch of the next switch runs.
            int type = -1;
            switch (action){
                case "com.ixmerex.charger.wechat.login_success":
                    type = 0;
                    break;
                case "com.ixmerex.charger.wechat.login_failed":
                    type = 1;
                    break;
            }

            switch (type){
                case 0:
                    // Only the first success broadcast while the flag is set starts a login; it
                    // clears the flag at once and passes the unionId, nickName and headImgurl
                    // extras as the WeChat fields.
                    if (isHandleReceiver) {
                        setHandleReceiver(false);
                        loginType = 2;
                        Bundle bundle = intent.getExtras();
                        requestLogin(null, null, null, bundle.getString("unionId"), bundle.getString("nickName"), bundle.getString("headImgurl"));
                    }
                    break;
                case 1:
                    // failedType 2 to 5 each show a message; any other value shows nothing.
                    int failedType = intent.getExtras().getInt("failedType");
                    if (failedType == 2){
                        CommonUtil.showCrouton(mParentAty, false, "您已取消微信登录");
                    }else if (failedType == 3){
                        CommonUtil.showCrouton(mParentAty, false, "您已拒绝微信登录");
                    }else if (failedType == 4){
                        CommonUtil.showCrouton(mParentAty, false, "微信登录信息返回失败");
                    } else if (failedType == 5){
                        CommonUtil.showCrouton(mParentAty, false, "网络连接异常");
                    }
                    break;
            }
        }
    }
}

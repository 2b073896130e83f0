/*
 * Second step of the phone-verification flow. When its view is first built it requests an SMS code
 * for the phone number passed in, sending the validation type and two Base64 fields derived from
 * the check result. A successful send starts a 60-second countdown on the resend button. Once four
 * characters are typed, it either sends a bind-phone request or pushes CreatePwdFragment with tel,
 * type and code. A successful bind waits one second, requests socket info for any stored plug
 * number, then finishes the activity. Every reply goes through handleMsg, keyed by the three
 * request tags.
 */
package com.ixmerex.charger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.ChargeSetActivity;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.Base64;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InputVerifyCodeFragment extends BaseFragment implements
        TextWatcher {
    /**
     * Request tags passed to requestData and matched against msg.what in handleMsg.
     */
    private final int HTTP_TAG_GET_VERIFICATION_CODE = 0;
    private final int HTTP_TAG_BIND_PHONE = 1;
    private final int HTTP_TAG_QR = 2;
    /**
     * Null whenever no countdown is running; cancelCountdown resets it to null.
     */
    private CountDownTimer mCountDownTimer;
    @BindView(R.id.et_input_verify_code)
    EditText et_input_verify_code;

    /**
     * Index 0 shows the phone number and index 1 is the get-code button, which also serves as the
     * countdown label.
     */
    @BindViews({R.id.tv_phoneNumber, R.id.tv_get_code})
    List<TextView> textViews;

    /**
     * Static, so all instances share one value; each initData overwrites it from the arguments.
     */
    private static String phoneNumber;

    private String type = "";
    private String code = "";
    /**
     * The check answer from the previous screen; Bundle.getInt yields 0 when the key is absent.
     */
    private int result = 0;
    private ViewGroup rootView;
    /**
     * 0:表示注册；1：表示忘记密码 2 绑定手机
     */
    private int validationType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding, setup and the first SMS request happen only when the view is first inflated; a
        // reused view is just detached, so coming back does not send another code.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.input_verification_code, container, false);
            ButterKnife.bind(this, rootView);
            initData();

            if (!TextUtils.isEmpty(phoneNumber)) {
                sendRequestToServer(phoneNumber, result);
            }
        }
        return rootView;
    }

    private void initData() {
        et_input_verify_code.addTextChangedListener(this);
        // The arguments must include "type", because the comparisons below dereference it.
        phoneNumber = getArguments().getString("tel");
        type = getArguments().getString("type");
        result = getArguments().getInt("result");

        // Any type other than register or forgetpwd maps to 2, including bindphone and
        // repalcebindphone; 2 selects the bind path in afterTextChanged.
        if (type.equals("register")) {
            validationType = 0;
        } else if (type.equals("forgetpwd")) {
            validationType = 1;
        } else {
            validationType = 2;
        }
        mParentAty.set_Title_Content_Visible(true, false, false, false);
        textViews.get(0).setText("+86 " + phoneNumber);
        YLog.writeLog("phoneNumber:" + phoneNumber);
    }

    /**
     * Manual resend; startCountdown makes the button unclickable for the duration of the
     * countdown.
     */
    @OnClick({R.id.tv_get_code})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_get_code) {
            YLog.writeLog("InputVerifyCodeFragment  onclick");
            if (!TextUtils.isEmpty(phoneNumber)) {
                sendRequestToServer(phoneNumber, result);
            }
        }
    }

    /**
     * 获取验证码接口参数：
     * cellphone  手机号
     * vailType  校验类型（0：注册权限校验；1：忘记密码权限校验；2：绑定手机）
     * num 第一次加密的校验
     * result  第二次加密
     * num: （校验码*11-4+7 拼接 “ikeawell”）的Base64值
     * result: （校验码*13-9+4 拼接 “ikeawell”）的Base64值
     */

    private void sendRequestToServer(String phoneNumber, int checkResult) {
        // Worked example with checkResult 5: raw1 is 5*11-4+7 = 58 followed by the suffix, and
        // raw2 is 5*13-9+4 = 60 followed by the suffix. The int arithmetic runs first because + is
        // evaluated left to right and the string only joins at the last step.
        Map<String, Object> params = new HashMap<>();
        params.put("cellphone", phoneNumber);
        params.put("vailType", validationType);
        String raw1 = checkResult * 11 - 4 + 7 + "ikeawell";
        String raw2 = checkResult * 13 - 9 + 4 + "ikeawell";
        YLog.writeLog("验证码：结果:" + checkResult + " raw1:" + raw1 + " raw2:" + raw2);
        // The raw strings contain only ASCII digits, an optional minus sign and the suffix, so
        // their bytes are the same in common default charsets.
        String num = Base64.encode(raw1.getBytes());
        String res = Base64.encode(raw2.getBytes());
        params.put("num", num);
        params.put("result", res);
        YLog.writeLog("获取短信验证码：开始" + params);
        // The reply comes back to handleMsg under HTTP_TAG_GET_VERIFICATION_CODE.
        requestData(HTTP_TAG_GET_VERIFICATION_CODE, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/getValicode", params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the title is restored after returning from CreatePwdFragment.
        if (type.equals("register")) {
            mParentAty.set_Title_Text_Center("注册");
        } else if (type.equals("forgetpwd")) {
            mParentAty.set_Title_Text_Center("忘记密码");
        } else if (type.equals("bindphone")) {
            mParentAty.set_Title_Text_Center("绑定手机");
        } else if (type.equals("repalcebindphone")) {
            mParentAty.set_Title_Text_Center("更换绑定手机");
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // flag "0" means the request succeeded; otherwise json holds text that is shown to the
        // user as it is.
        String flag = msg.getData().getString("flag");
        String json = msg.getData().getString("json");

        switch (msg.what) {
            case HTTP_TAG_QR: {//插座信息返回，按插座类型进入充电设置
                // With ret "0" the body must contain plugNum and type, which become
                // ChargeSetActivity extras; with ret "-2" the user is sent to login and the
                // message is still shown. Parse errors are printed and swallowed.
                if (!"0".equals(flag)) {
                    CommonUtil.showCrouton(mParentAty, false, json);
                    break;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String ret = jsonObject.getString("ret");
                    if ("0".equals(ret)) {
                        JSONObject body = jsonObject.getJSONObject("body");
                        Intent intent = new Intent(mContext, ChargeSetActivity.class);
                        intent.putExtra("plugNum", body.getString("plugNum"));
                        intent.putExtra("type", body.getString("type"));
                        mContext.startActivity(intent);
                    } else {
                        if ("-2".equals(ret)) {
                            CommonUtil.backToLoginActivity(mContext);
                        }
                        CommonUtil.showCrouton(mParentAty, false, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case HTTP_TAG_BIND_PHONE: {
                YLog.writeLog("微信绑定手机:结束" + flag + "," + json);
                if ("0".equals(flag)) {
                    //请求成功
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String ret = jsonObject.getString("ret");
                        String message = jsonObject.getString("message");
                        // Only ret "0" records bind state 2 and schedules the follow-up; other
                        // values show the server message and the screen stays as it is.
                        if ("0".equals(ret)) {
                            YLog.writeLog("微信绑定手机成功（或是更改绑定）");
                            SharedUtils.setLoginBindState(mContext, 2);
                            CommonUtil.showCrouton(mParentAty, true, "微信绑定手机号成功");
                        } else {
                            CommonUtil.showCrouton(mParentAty, false, message);
                        }
                        // The follow-up needs the handler: if it is null, nothing is scheduled and
                        // the activity stays open.
                        if ("0".equals(ret) && null != handler) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty stored plug number skips the socket request; the
                                    // activity finishes in either case.
                                    String plugNum = SharedUtils.getPlugNum(mContext);
                                    if(!TextUtils.isEmpty(plugNum)){
                                        enterChargeSetActivity(plugNum);
                                    }
                                    mParentAty.finish();
                                }

                            }, 1000);

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    CommonUtil.showCrouton(mParentAty, false, json);
                }
                break;
            }
            case HTTP_TAG_GET_VERIFICATION_CODE: {
                YLog.writeLog("获取短信验证码密码:结束" + flag + "," + json);
                if ("0".equals(flag)) {
                    //请求成功
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String ret = jsonObject.getString("ret");
                        String message = jsonObject.getString("message");
                        // Only ret "0" starts the countdown; otherwise the message is shown and
                        // the button stays clickable.
                        if ("0".equals(ret)) {
                            YLog.writeLog("短信验证码发送成功");
                            startCountdown();

                        } else {
                            CommonUtil.showCrouton(mParentAty, false, message);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    CommonUtil.showCrouton(mParentAty, false, json);
                }
                break;
            }
        }
    }

    /**
     * Calling it with no timer running does nothing.
     */
    private void cancelCountdown() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    //倒計時
    private void startCountdown() {
        // The button is made unclickable and grey for 60 seconds, with a tick each 1000 ms.
        textViews.get(1).setClickable(false);
        textViews.get(1).setTextColor(getResources().getColor(R.color.color_grey));
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42500 ms left shows 42.
                long seconds = millisUntilFinished / 1000;
                textViews.get(1).setText(String.valueOf(seconds) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is clickable again with its original text
                // and colour.
                textViews.get(1).setClickable(true);
                textViews.get(1).setTextColor(getResources().getColor(R.color.color_black));
                textViews.get(1).setText(getString(R.string.get_code));
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled here so no tick or finish callback updates the button after the view is torn
        // down.
        cancelCountdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        YLog.writeLog("afterTextChanged" + editable.length());
        // Acts only when the length is exactly 4, so pasting five characters triggers nothing; the
        // code is not checked on the device.
        if (editable.length() == 4) {
            //验证码由服务端在注册、找回密码或绑定手机时校验
            code = editable.toString();
            if (validationType == 2) {
                //绑定手机
                sendBindPhoneRequest();
            } else {

                CreatePwdFragment fragment = new CreatePwdFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("tel", phoneNumber);
                bundle.putString("code", code);
                fragment.setArguments(bundle);
                mParentAty.addFragment(fragment);
            }
            // Afterwards the countdown stops and the field is cleared. Clearing calls
            // afterTextChanged again with length 0, which does nothing. The button is restored so
            // a new code can be requested.
            cancelCountdown();
            et_input_verify_code.setText("");
            textViews.get(1).setClickable(true);
            textViews.get(1).setTextColor(getResources().getColor(R.color.color_black));
            textViews.get(1).setText(getString(R.string.get_code));
        }
    }

    /**
     * 待请求接口传进来的参数有：token（获取微信用户信息接口token）uid（获取微信用户信息接口uid）手机号、验证码、openID，
     */

    private void sendBindPhoneRequest() {
        // Sends the stored uid, token and WeChat openid with the phone number and the typed code;
        // the reply arrives under HTTP_TAG_BIND_PHONE.
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        params.put("cellphone", phoneNumber);
        params.put("code", code);
        params.put("wechatOpenid", SharedUtils.getWechatOpenid(mContext));
        YLog.writeLog("微信绑定手机号：开始");
        requestData(HTTP_TAG_BIND_PHONE, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/bindPhone", params);
    }

    private void enterChargeSetActivity(String plugNum) {
        // The stored plug number is cleared before the request so a later bind doesn't request it
        // again.
        SharedUtils.setPlugNum(mContext, "");
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        params.put("plugNum", plugNum);
        requestData(HTTP_TAG_QR, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/charge/scanQrcode", params);
    }


}

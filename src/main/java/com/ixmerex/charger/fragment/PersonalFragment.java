/*
 * Shows the signed-in user's account screen (name or phone, id, balance and a masked bound phone)
 * and entry rows to recharge, record, notice, coupon and help screens. On each resume it reads the
 * stored login flag and, when a uid and token are stored, posts them to the user-info endpoint.
 * The reply returns through handleMsg, keyed by the request tag, and is parsed in parseUserData.
 * Its body is cached there, so a later failed request can redraw the labels from that cache.
 * Clicks funnel into personalOnClick, which re-checks login and either opens a screen or sends the
 * user to LoginActivity, while logging out runs from logOutDialog to logOut to parseLogoutData.
 */
package com.ixmerex.charger.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.AboutUsActivity;
import com.ixmerex.charger.activity.BindPhoneActivity;
import com.ixmerex.charger.activity.CardCouponActivity;
import com.ixmerex.charger.activity.CardQueryActivity;
import com.ixmerex.charger.activity.ChargerRecordActivity;
import com.ixmerex.charger.activity.DeclarationActivity;
import com.ixmerex.charger.activity.LoginActivity;
import com.ixmerex.charger.activity.NotificationActivity;
import com.ixmerex.charger.activity.RechargeActivity;
import com.ixmerex.charger.activity.RechargeNfcActivity;
import com.ixmerex.charger.activity.RechargeRecordActivity;
import com.ixmerex.charger.bean.LoginBean;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.Ixmerex_Dialog_Common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment {
    @BindView(R.id.tv_account)
    TextView tv_account;
    @BindView(R.id.tv_person_id)
    TextView tv_person_id;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.tv_bind_phone)
    TextView tv_bind_phone;
    @BindView(R.id.ll_exit_login)
    LinearLayout ll_exit_login;
    @BindView(R.id.rl_bind_phone)
    RelativeLayout rl_bind_phone;
    /**
     * Kept across view recreation so onCreateView can hand back the same inflated hierarchy
     * instead of inflating a new one.
     */
    private ViewGroup rootView;
    /**
     * Snapshot of the stored login flag, refreshed in onResume and again on every click; enterFree
     * reads it as well.
     */
    private boolean isLogin;
    /**
     * Request tags passed to requestData and read back as msg.what in handleMsg to tell the two
     * replies apart, so their values must stay distinct.
     */
    private final int HTTP_TAG_ACTION_GET_USER_INFO = 0;
    private final int HTTP_TAG_LOGOUT = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view can still be attached to the container from an earlier creation, and a
        // view may have only one parent, so it is detached before being returned again.
        if (rootView != null) {
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) {
                vp.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_person, container, false);
        }
        // Binding runs on both paths so the annotated fields and click handlers point at the
        // hierarchy actually returned.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume so that coming back from LoginActivity or after a logout switches
        // the exit row and triggers a fresh fetch.
        isLogin = SharedUtils.getLogin(mContext);
        if (isLogin) {
            ll_exit_login.setVisibility(View.VISIBLE);
            String uid = SharedUtils.getUid(mContext);
            String token = SharedUtils.getToken(mContext);

            // With either value empty no request is sent and the labels keep whatever they showed
            // last.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                getUserInfoFromServer(uid, token);
            }
        } else {
            ll_exit_login.setVisibility(View.GONE);
        }
    }

    private void getUserInfoFromServer(String uid, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        YLog.writeLog("获取个人信息：开始");
        // The reply is delivered to handleMsg with what equal to this tag.
        requestData(HTTP_TAG_ACTION_GET_USER_INFO, POST,
                ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/getUserInfo", map);
    }


    @Override
    protected void handleMsg(Message msg) {
        // A flag of "0" means a reply body arrived in json, and "-1" means the request failed with
        // json holding the text to show; any other flag is ignored for both tags.
        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");

        switch (msg.what) {
            case HTTP_TAG_ACTION_GET_USER_INFO:
                YLog.writeLog("获取个人信息:结束");

                if (flag.equals("0")) {
                    parseUserData(json);
                } else if (flag.equals("-1")) {
                    CommonUtil.showCrouton(mParentAty, false, json);
                    // fall back to the cached user info
                    String data = SharedUtils.getUserDetailInfo(mContext);
                    // The cache is the raw body string stored by parseUserData after the last
                    // successful fetch; when nothing was stored, only the error is shown and the
                    // labels stay unchanged.
                    if (!TextUtils.isEmpty(data)) {
                        LoginBean bean = new LoginBean();
                        // If Gson throws, the empty bean created above is kept, so the labels are
                        // filled from its unset properties.
                        try {
                            bean = new Gson().fromJson(data, LoginBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String name = bean.getName();// 用户名
                        String cellphone = bean.getCellphone();
                        String balance = bean.getBalance();
                        String openid = bean.getWechatOpenid();

                        tv_balance.setText(balance);

                        // Falls back to the phone number when the name is empty, the same rule
                        // parseUserData applies.
                        if (!TextUtils.isEmpty(name)) {
                            tv_account.setText(getString(R.string.user_name) + name);
                        } else {
                            tv_account.setText(getString(R.string.user_name) + cellphone);
                        }
                        // The id is taken from stored preferences here, not from the cached body.
                        tv_person_id.setText(getString(R.string.user_id) + SharedUtils.getUid(mContext));

                        // The bind-phone row is shown only when the openid is non-empty.
                        if (!TextUtils.isEmpty(openid)) {
                            rl_bind_phone.setVisibility(View.VISIBLE);
                        } else {
                            rl_bind_phone.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(cellphone)) {
                            tv_bind_phone.setText(cellphone);
                            // Keeps the first three characters and everything from index 7, e.g.
                            // 13812345678 becomes 138****5678, so the number needs at least seven
                            // characters.
                            tv_bind_phone.setText(cellphone.substring(0, 3) + "****" + cellphone.substring(7));
                        } else {
                            tv_bind_phone.setText("");
                        }
                    }
                }
                break;

            case HTTP_TAG_LOGOUT:
                YLog.writeLog("退出:结束");
                if (flag.equals("0")) {
                    parseLogoutData(json);
                } else if (flag.equals("-1")) {
                    CommonUtil.showCrouton(mParentAty, false, json);
                }
                break;
        }
    }

    /**
     * Expects an object with string fields ret and message, where ret "0" carries the profile in
     * body as a nested JSON string. A missing key or malformed text throws into the catch below,
     * leaving every label as it was.
     */
    private void parseUserData(final String response) {
        try {
            YLog.writeLog("用户信息:" + response);
            JSONObject json = new JSONObject(response);
            String ret = json.getString("ret");
            String message = json.getString("message");
            if (ret.equals("0")) {
                String body = json.getString("body");
                // An empty body on success changes nothing and caches nothing.
                if (!TextUtils.isEmpty(body)) {
                    JSONObject bodyJson = new JSONObject(body);
                    String name = bodyJson.getString("name");//用户名
                    String cellphone = bodyJson.getString("cellphone");
                    String balance = bodyJson.getString("balance");
                    String uid = bodyJson.getString("uid");
                    String openid = bodyJson.getString("wechatOpenid");
                    tv_balance.setText(balance);

                    if (!TextUtils.isEmpty(name)) {
                        tv_account.setText(getString(R.string.user_name) + name);
                    } else {
                        tv_account.setText(getString(R.string.user_name) + cellphone);
                    }
                    tv_person_id.setText(getString(R.string.user_id) + uid);

                    if (!TextUtils.isEmpty(openid)) {
                        rl_bind_phone.setVisibility(View.VISIBLE);
                    } else {
                        rl_bind_phone.setVisibility(View.GONE);
                    }

                    // Here a number shorter than seven characters makes substring throw, the catch
                    // below absorbs it, and the body is then not cached.
                    if (!TextUtils.isEmpty(cellphone)) {
                        tv_bind_phone.setText(cellphone);
                        tv_bind_phone.setText(cellphone.substring(0, 3) + "****" + cellphone.substring(7));
                    } else {
                        tv_bind_phone.setText("");
                    }
                    // Saved last so the failure path in handleMsg can rebuild the same labels from
                    // this exact body with Gson.
                    SharedUtils.setUserDetailInfo(mContext, body);
                }
            } else if (ret.equals("-2")) {
                CommonUtil.backToLoginActivity(mParentAty);
                CommonUtil.showCrouton(mParentAty, false, message);
            } else {
                CommonUtil.showCrouton(mParentAty, false, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same ret and message envelope as parseUserData, but only JSONException is caught.
     */
    private void parseLogoutData(final String response) {
        try {
            JSONObject json = new JSONObject(response);
            String ret = json.getString("ret");
            String message = json.getString("message");
            if (ret.equals("0")) {
                CommonUtil.backToLoginActivity(mContext);
                CommonUtil.showCrouton(mParentAty, true, message);

                // Resets the visible account state so the screen does not keep the previous user's
                // balance and rows until the next resume.
                tv_balance.setText("0.00");
                rl_bind_phone.setVisibility(View.GONE);
                ll_exit_login.setVisibility(View.GONE);
                enterLoginActivity();
            } else if (ret.equals("-2")) {
                CommonUtil.backToLoginActivity(mParentAty);
                CommonUtil.showCrouton(mParentAty, false, message);
            } else {
                // Any other code shows a fixed failure text instead of the server message.
                CommonUtil.showCrouton(mParentAty, false, "退出失败,请稍后重试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Handles the thirteen clickable views listed here, and the id switch picks the destination.
     */
    @OnClick({R.id.tv_account, R.id.ll_exit_login, R.id.rl_bind_phone, R.id.ll_recharge_nfc, R.id.ll_recharge_record, R.id.ll_charger_record, R.id.ll_notification_info, R.id.ll_notice_record,
            R.id.rl_about_us, R.id.go_to_money, R.id.ll__card, R.id.ll_recharge_card_online,R.id.ll_refund_policy
    })
    void personalOnClick(View v) {
        // Re-read on each click because the login state can change after onResume ran.
        isLogin = SharedUtils.getLogin(mContext);
        switch (v.getId()) {
            case R.id.ll_recharge_nfc:              // 手机充值  使用 NFC
                if (isLogin) {
                    startActivity(new Intent(mContext, RechargeNfcActivity.class));
                } else {
                    enterLoginActivity();
                }
                break;

            case R.id.ll_recharge_record:           // 充值记录
                if (isLogin) {
                    startActivity(new Intent(mContext, RechargeRecordActivity.class));
                } else {
                    enterLoginActivity();
                }

                break;

            case R.id.ll_charger_record:            // 充电记录
                if (isLogin) {
                    startActivity(new Intent(mContext, ChargerRecordActivity.class));
                } else {
                    enterLoginActivity();
                }
                break;

            case R.id.ll_notification_info:         //消息通知

                if (isLogin) {
                    enterFree();
                } else {
                    enterLoginActivity();
                }

                break;

            case R.id.ll_notice_record:             // 消息通知
                if (isLogin) {
                    startActivity(new Intent(mContext, NotificationActivity.class));
                } else {
                    enterLoginActivity();
                }
                break;

            case R.id.rl_about_us:                  // 关于我们
                if (isLogin) {
                    startActivity(new Intent(mContext, AboutUsActivity.class));
                } else {
                    enterLoginActivity();
                }

                break;

            // Opens without a login check. The type extra depends on whether a masked number is
            // currently shown, which happens only after a profile with a non-empty phone was
            // displayed.
            case R.id.rl_bind_phone:                // 绑定手机号
                if (!TextUtils.isEmpty(tv_bind_phone.getText().toString())) {
                    Intent intent = new Intent(mContext, BindPhoneActivity.class);
                    intent.putExtra("type", "repalcebindphone");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, BindPhoneActivity.class);
                    intent.putExtra("type", "bindphone");
                    startActivity(intent);
                }
                break;

            case R.id.go_to_money:
                if (isLogin) {

                    startActivity(new Intent(mContext, RechargeActivity.class));
                } else {
                    enterLoginActivity();
                }

                break;

            // Taps while logged out do nothing, and onResume also hides this row in that state.
            case R.id.ll_exit_login:                // 退出登录
                if (isLogin) {
                    logOutDialog();
                }
                break;

            case R.id.ll__card:
                if (isLogin) {

                    startActivity(new Intent(mContext, CardCouponActivity.class));
                } else {
                    enterLoginActivity();
                }
                break;

            // This row and the refund-policy row open without any login check.
            case R.id.ll_recharge_card_online:    //充值卡在线充值
                startActivity(new Intent(mContext, CardQueryActivity.class));
                break;

            case R.id.ll_refund_policy:
                Intent intent = new Intent();
                intent.putExtra("url", "http://www.charge-service.example/3g/charge/refundHelp/page/chargeRefundHelp.html");
                intent.putExtra("titleName", "退费帮助");
                intent.setClass(mParentAty, DeclarationActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Builds the offers page address, appending uid and token as query parameters when logged in.
     * personalOnClick calls it only after checking isLogin, so the plain address is used only if
     * that flag changes in between.
     */
    private void enterFree() {
        String baseUrl = "https://www.charge-service.example/3g/charge/preferential/preferential.html";
        String targetUrl;
        if (isLogin) {
            targetUrl = baseUrl + "?uid=" + SharedUtils.getUid(mContext) + "&token=" + SharedUtils.getToken(mContext);
        } else {
            targetUrl = baseUrl;
        }
        YLog.writeLog("targetUrl:" + baseUrl);
        Intent intent2 = new Intent(mContext, DeclarationActivity.class);
        intent2.putExtra("url", targetUrl);
        intent2.putExtra("titleName", getString(R.string.free_title));
        startActivity(intent2);
    }

    private void enterLoginActivity() {
        startActivity(new Intent(mContext, LoginActivity.class));

    }


    /**
     * The confirm button dismisses the dialog first and then calls logOut, while cancel only
     * dismisses.
     */
    public void logOutDialog() {
        Ixmerex_Dialog_Common dialog = new Ixmerex_Dialog_Common(mContext);
        dialog.setIxmerexTipMsg("你确定退出登录吗？");
        dialog.addIxmerexButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.addIxmerexButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                logOut();
            }
        });
        dialog.show();
    }

    /**
     * Sends the request only when both uid and token are stored; otherwise nothing happens and no
     * message is shown. The reply returns through handleMsg under the logout tag.
     */
    private void logOut() {
        String token = SharedUtils.getToken(mContext);
        String uid = SharedUtils.getUid(mContext);

        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("uid", uid);
        map.put("method", "logout");
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            YLog.writeLog("退出登录：开始");
            requestData(HTTP_TAG_LOGOUT, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/logout", map);
        }
    }

}

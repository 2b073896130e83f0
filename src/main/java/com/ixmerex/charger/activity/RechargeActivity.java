/*
 * Shows a recharge screen with six amount slots, fills them from a cached list of allowed amounts,
 * refreshes that cache from the server, and starts an Alipay or WeChat Pay top-up for the chosen
 * amount. The chosen amount is kept in the amount field as a plain decimal string. Slot taps and
 * the custom-amount text watcher both write that field, and the two pay buttons read it. Each
 * server reply comes back through handleMsg, keyed by an HTTP tag. The amount list is cached and
 * re-applied to the views. An Alipay reply gives an order string that PayTask pays on a worker
 * thread, and the result returns through mHandler. A WeChat reply becomes a PayReq, and the
 * broadcast registered between onCreate and onDestroy closes the screen when payment succeeds.
 */
package com.ixmerex.charger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.TitleBarUI;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements TextWatcher {

    /**
     * The request tags let handleMsg tell replies apart, so each one must stay distinct from the
     * others, including ALIPAY_RESULT_FLAG's value space only within mHandler.
     */
    private final int HTTP_TAG_ACTION_ORDER_INFO_ALiPAY = 0x0;
    private final int ALIPAY_RESULT_FLAG = 1;
    /**第一步：生成微信订单***/
    private final int HTTP_TAG_ACTION_ORDER_INFO_WECHAT = 0x2;
    private final int HTTP_TAG_ACTION_ALLOW_MONEY = 12;
    /**
     * The four view lists are index-aligned by the order of their ids: positions 0 to 4 are the
     * preset slots and position 5 is the custom-amount slot, and every loop and index below relies
     * on that shared order.
     */
    @BindViews({R.id.rr_two_hundred_money, R.id.rr_one_hundred_money, R.id.rr_fifty_money, R.id.rr_twenty_money, R.id.rr_ten_money, R.id.rr_custom_money_click})
    List<RelativeLayout> rrtextViews;
    @BindViews({R.id.tv_tips_two_hundred, R.id.tv_tips_one_hundred, R.id.tv_tips_fifty, R.id.tv_tips_twenty, R.id.tv_tips_ten, R.id.tv_tips_custom})
    List<TextView> textViewsTips;
    @BindViews({R.id.tv_two_hundred_money, R.id.tv_one_hundred_money, R.id.tv_fifty_money, R.id.tv_twenty_money, R.id.tv_ten_money, R.id.custom_money_click})
    List<TextView> textViews;
    @BindViews({R.id.ll_tips_two_hundred, R.id.ll_tips_one_hundred, R.id.ll_tips_fifty, R.id.ll_tips_twenty, R.id.ll_tips_ten, R.id.ll_tips_custom_click})
    List<ImageView> imageViews;
    @BindView(R.id.base_title_bar)
    TitleBarUI title;
    @BindView(R.id.custom_money_click)
    TextView custom_money_click;
    @BindView(R.id.custom_money)
    EditText custom_money;
    @BindView(R.id.rr_custom_money_click)
    RelativeLayout rr_custom_money_click;
    @BindView(R.id.tv_current_amount)
    TextView tv_current_amount;
    //获取充值赠送金弹
    @BindView(R.id.ll_recharge_feed)
    LinearLayout rr_feed_tip;
    //获取充值赠送金额标题
    @BindView(R.id.tv_recharge_title)
    TextView tv_recharge_title;
    //限制使用费用
    @BindView(R.id.tv_recharge_limitUser)
    TextView tv_recharge_limitUser;
    @BindView(R.id.iv_recharge_desc)
    TextView iv_recharge_desc;
    @BindView(R.id.tv_recharge_feed_time)
    TextView tv_recharge_feed_time;
    /**
     * The currently selected recharge amount without the "元" suffix, for example "50" from a
     * preset or "12.30" from typed input; an empty string means nothing is selected, which the pay
     * buttons reject.
     */
    private String amount = "";
    private WechatPayReceiver receiver;

    /**
     * Created on the main thread during construction, so it delivers the Alipay result posted from
     * the payment worker thread back onto the UI thread where the Crouton and finish() may run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_RESULT_FLAG:
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    // The map is the one returned by PayTask.payV2 in startAlipay; only its
                    // resultStatus entry decides the outcome here.
                    String resultInfo = map.get("resultStatus");
                    if (TextUtils.equals(resultInfo, "9000")) {
                        CommonUtil.showCrouton(RechargeActivity.this, true, "支付成功");
                        finish();
                    } else if (TextUtils.equals(resultInfo, "4000")) {
                        CommonUtil.showCrouton(RechargeActivity.this, false, "请安装支付宝客户端");
                    } else {
                        CommonUtil.showCrouton(RechargeActivity.this, false, "支付失败");
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        title.setLeftImageisVisibility(true);
        title.setZhongjianText("充值");
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });
        // initView must run after setContentView so ButterKnife can bind the views it reads, and
        // the receiver is registered here so it is paired with the unregister in onDestroy.
        initView();
        registReceivers();
    }

    private void initView() {
        ButterKnife.bind(this);
        custom_money.addTextChangedListener(this);
        // The cached list is applied first so the slots show the last known amounts at once;
        // sendAllowMoneyList then refreshes the cache and handleMsg re-applies it when the reply
        // arrives.
        anayseLocalAmount();
        sendAllowMoneyList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the WeChat receiver registered in onCreate; the null check covers a receiver
        // that was never created.
        unRegistReceivers();
    }

    @OnClick(
            {R.id.rr_two_hundred_money,
                    R.id.rr_one_hundred_money,
                    R.id.rr_fifty_money,
                    R.id.rr_twenty_money,
                    R.id.rr_ten_money,
                    R.id.rr_custom_money_click,
                    R.id.custom_money,
                    R.id.ll_alipay,
                    R.id.ll_wechat_pay
            })
    void reChargeOnClick(View view) {

        // Each preset case passes its own index plus the other four preset indices to reset, for
        // example tapping position 2 highlights slot 2 and resets 0, 1, 3 and 4.
        switch (view.getId()) {
            case R.id.rr_two_hundred_money:
                checkAmountBg(0, new int[]{1, 2, 3, 4});
                break;
            case R.id.rr_one_hundred_money:
                checkAmountBg(1, new int[]{0, 2, 3, 4});
                break;
            case R.id.rr_fifty_money:
                checkAmountBg(2, new int[]{0, 1, 3, 4});
                break;
            case R.id.rr_twenty_money:
                checkAmountBg(3, new int[]{0, 1, 2, 4});
                break;
            case R.id.rr_ten_money:
                checkAmountBg(4, new int[]{0, 1, 2, 3});
                break;
            // Tapping the free-entry field passes index 5, so all five presets are reset and any
            // amount already typed there is kept.
            case R.id.custom_money://获取焦点
                checkAmountBg(5, new int[]{0, 1, 2, 3, 4});
                break;
            // The fixed custom toggle carries its own amount label, so it goes through
            // setCustom_money_click instead of the text-input path.
            case R.id.rr_custom_money_click:
                setCustom_money_click(5, new int[]{0, 1, 2, 3, 4});
                break;
            case R.id.ll_alipay://支付宝支付
                // "0.00" is what afterTextChanged stores for a typed zero, so a zero entry is
                // rejected the same way as no selection.
                if (TextUtils.isEmpty(amount) || amount.equals("0.00")) {
                    CommonUtil.showCrouton(RechargeActivity.this, false, "请选择支付金额");
                    break;
                }
                requestAlipayRecharge(amount);
                break;
            case R.id.ll_wechat_pay://微信支付
                if (TextUtils.isEmpty(amount) || amount.equals("0.00")) {
                    CommonUtil.showCrouton(RechargeActivity.this, false, "请选择支付金额");
                    break;
                }
                // Both WeChat checks return early with a message, so requestWechatRecharge runs
                // only when the client is installed and reports a high enough API level.
                if (!IxmerexApplication.api.isWXAppInstalled()) {
                    CommonUtil.showCrouton(this, false, "您还未安装微信客户端");
                    return;
                }
                int wxSdkVersion = IxmerexApplication.api.getWXAppSupportAPI();
                // 微信支付所需的最低SDK版本
                if (wxSdkVersion < 570425345) {
                    CommonUtil.showCrouton(this, false, "您安装的微信版本不支持支付");
                    return;
                }
                requestWechatRecharge(amount);
                break;
        }
    }

    private void sendAllowMoneyList() {
        progressDialog.show("加载中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", SharedUtils.getUid(this));
        map.put("token", SharedUtils.getToken(this));
        // The log copy drops the token so only uid reaches the log, while the request map keeps
        // both fields.
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("token");
        YLog.writeLog("充值金额列表：开始" + logMap);
        requestData(HTTP_TAG_ACTION_ALLOW_MONEY, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/getAllowMoneyList", map);
    }

    /***
     * 本地存储的额度
     */
    private void anayseLocalAmount() {
        // Reads the last body saved by handleMsg; when nothing is cached yet, no view is changed
        // and the layout defaults stay.
        String allowMoneyListBack = SharedUtils.getAllowMoneyListBack(this);
        YLog.writeLog("本地获取充值金额" + allowMoneyListBack);
        if (!TextUtils.isEmpty(allowMoneyListBack)) {
            try {
                // Any missing required key or wrong type throws JSONException, which is caught
                // below and leaves the views as they were.
                JSONObject jsonObject = new JSONObject(allowMoneyListBack);
                //可选的充值金额
                JSONArray allow = jsonObject.getJSONArray("allow");
                int[] allowAmount = null;
                // Amounts are used only when exactly six arrive, one per bound view. Otherwise
                // allowAmount stays null and initAmountViews leaves the views untouched.
                if (allow != null && allow.length() == 6) {
                    allowAmount = new int[allow.length()];
                    for (int i = 0; i < allow.length(); i++) {
                        allowAmount[i] = (int) allow.get(i);
                    }
                }
                JSONArray backMoney = null;
                boolean havaActivity = false;
                String startTime = null;
                String endTime = null;
                // Without both the activity flag and the type key, the amounts are still applied
                // but with havaActivity false, which hides the bonus tips and the promotion
                // banner.
                boolean hasActivityType = jsonObject.has("acvitityType");
                if (!jsonObject.has("havaActivity") || !hasActivityType) {
                    initAmountViews(allowAmount, havaActivity, null, startTime, endTime);
                    return;
                }
                // Only when havaActivity is true does the code read the nested activity object and
                // its bonus data.
                havaActivity = jsonObject.getBoolean("havaActivity");
                String acvitityType = jsonObject.getString("acvitityType");
                if (!havaActivity) {
                    initAmountViews(allowAmount, havaActivity, null, startTime, endTime);
                    return;
                }
                //是否包含活动赠送金额字段
                JSONObject activity = jsonObject.getJSONObject("activity");
                if (activity == null) {
                    initAmountViews(allowAmount, havaActivity, null, startTime, endTime);
                    return;
                }
                // The activity name, range and way texts are shown even if backMoney then turns
                // out not to have six entries, in which case the slots get no bonus tips.
                backMoney = activity.getJSONArray("backMoney");
                startTime = activity.getString("startTime");
                endTime = activity.getString("endTime");
                String activityName = activity.getString("activityName");
                String rechargeWay = activity.getString("rechargeWay");
                String rechargeRange = activity.getString("rechargeRange");
                tv_recharge_title.setText(activityName);
                tv_recharge_limitUser.setText(rechargeRange);
                iv_recharge_desc.setText(rechargeWay);
                double[] activitys = null;
                // Bonus values are taken only when there are exactly six, so each maps to the slot
                // at the same index.
                if (backMoney != null && backMoney.length() == 6) {
                    activitys = new double[backMoney.length()];
                    for (int i = 0; i < backMoney.length(); i++) {
                        activitys[i] = backMoney.getDouble(i);
                    }
                }
                initAmountViews(allowAmount, havaActivity, activitys, startTime, endTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //根据字符串初始化充值金额views
    private void initAmountViews(int[] allowAmount, boolean havaActivity, double[] activity, String startTime, String endTime) {
        // Any list that is null or not exactly six long leaves every slot untouched.
        if (allowAmount == null || allowAmount.length != 6) {
            return;
        }
        // A -1 in the last position switches the custom slot to the free-entry EditText; any other
        // value shows a fixed custom toggle labelled with that number plus "元".
        if (allowAmount[5] == -1) {
            rr_custom_money_click.setVisibility(View.GONE);
            custom_money.setVisibility(View.VISIBLE);
        } else {
            custom_money.setVisibility(View.GONE);
            rr_custom_money_click.setVisibility(View.VISIBLE);
            custom_money_click.setText(allowAmount[5] + "元");
            // A bonus tip is shown only when an activity is running, six bonus values exist and
            // this slot's value is above zero; otherwise both the tip icon and text are hidden.
            if (havaActivity && activity != null && activity.length == 6 && activity[5] > 0) {//自定义
                imageViews.get(5).setVisibility(View.VISIBLE);
                textViewsTips.get(5).setVisibility(View.VISIBLE);
                // Whole amounts lose their decimals: 5.0 formats as "5.00", the part after the dot
                // is "00", so the tip shows "5"; 2.5 gives "2.50" and is shown as "2.50".
                String money = String.format("%.2f", activity[5]);
                int index = money.indexOf(".");
                String moneyBack = money.substring(index + 1, money.length());
                if (moneyBack.equals("00")) {
                    textViewsTips.get(5).setText(String.format(getResources().getString(R.string.string_feed_back), money.substring(0, index)));
                } else {
                    textViewsTips.get(5).setText(String.format(getResources().getString(R.string.string_feed_back), money));
                }
            } else {
                imageViews.get(5).setVisibility(View.GONE);
                textViewsTips.get(5).setVisibility(View.GONE);
            }
        }
        // Runs over the five preset slots only, because index 5 was handled above; each pass also
        // resets the slot to the unselected style, so re-applying after a server reply clears any
        // highlight without touching amount.
        for (int i = 0; i < allowAmount.length - 1; i++) {
            rrtextViews.get(i).setBackgroundResource(R.drawable.money_choose_shape);
            textViews.get(i).setTextColor(getResources().getColor(R.color.color_titlebar));
            textViews.get(i).setText(allowAmount[i] + "元");
            if (havaActivity && activity != null && activity.length == 6 && activity[i] > 0) {
                imageViews.get(i).setVisibility(View.VISIBLE);
                textViewsTips.get(i).setVisibility(View.VISIBLE);
                String money = String.format("%.2f", activity[i]);
                int index = money.indexOf(".");
                String moneyBack = money.substring(index + 1, money.length());
                if (moneyBack.equals("00")) {
                    textViewsTips.get(i).setText(String.format(getResources().getString(R.string.string_feed_back), money.substring(0, index)));
                } else {
                    textViewsTips.get(i).setText(String.format(getResources().getString(R.string.string_feed_back), money));
                }
            } else {
                imageViews.get(i).setVisibility(View.GONE);
                textViewsTips.get(i).setVisibility(View.GONE);
            }
            // The banner is shown only when both activity times are non-empty; with an activity
            // but a blank time it keeps its current visibility, and with no activity it is hidden.
            if (havaActivity) {
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    rr_feed_tip.setVisibility(View.VISIBLE);
                    tv_recharge_feed_time.setText(String.format(getResources().getString(R.string.recharger_step_two), startTime, endTime));
                }

            } else {
                rr_feed_tip.setVisibility(View.GONE);
            }
        }

    }

    /***
     * 校验金额布局背景
     *
     * @param index
     */
    private void checkAmountBg(int index, int[] arrayIndex) {
        // For the free-entry field, amount is cleared only when the field is empty; text already
        // there keeps the amount that afterTextChanged derived from it.
        if (index == 5) {
            if (TextUtils.isEmpty(custom_money.getText().toString())) {
                amount = "";
                tv_current_amount.setText("");
                showSoftInputFromWindow(custom_money);
            }
        } else {
            // Clearing the field fires afterTextChanged, which empties amount, so this must come
            // before amount is read from the preset label below or the selection would be wiped.
            custom_money.setText("");
            custom_money.setHint("自定义");
            hideSoftInputFromWindow(custom_money);
            amount = textViews.get(index).getText().toString();
            tv_current_amount.setText(amount);
            // Labels are built as number plus "元" in initAmountViews, so "200元" leaves amount =
            // "200" while the label keeps the full text.
            amount = amount.substring(0, amount.indexOf("元"));
            rrtextViews.get(index).setBackgroundResource(R.color.color_titlebar);
            textViews.get(index).setTextColor(getResources().getColor(R.color.color_white));
        }
        // The given indices are all set back to the unselected style, so only the chosen preset
        // stays highlighted.
        for (int i = 0; i < arrayIndex.length; i++) {
            rrtextViews.get(arrayIndex[i]).setBackgroundResource(R.drawable.money_choose_shape);
            textViews.get(arrayIndex[i]).setTextColor(getResources().getColor(R.color.color_titlebar));
        }
        //如果自定义金额toggle被选中
        if (rr_custom_money_click.getVisibility() == View.VISIBLE) {
            // The fixed custom toggle is reset as well whenever it is the visible custom control,
            // because it is not in arrayIndex.
            rr_custom_money_click.setBackgroundResource(R.drawable.money_choose_shape);
            custom_money_click.setTextColor(getResources().getColor(R.color.color_titlebar));
        }

    }

    /***
     * 设置自定义充值金额
     *
     * @param index
     */
    private void setCustom_money_click(int index, int[] arrayIndex) {
        amount = custom_money_click.getText().toString();
        tv_current_amount.setText(amount);
        // The custom toggle label also comes from initAmountViews as allowAmount[5] + "元", so "300元"
        // leaves amount = "300".
        amount = amount.substring(0, amount.indexOf("元"));
        // Highlights the custom toggle and resets the five presets; index itself is not read here.
        rr_custom_money_click.setBackgroundResource(R.color.color_titlebar);
        custom_money_click.setTextColor(getResources().getColor(R.color.color_white));
        for (int i = 0; i < arrayIndex.length; i++) {
            rrtextViews.get(arrayIndex[i]).setBackgroundResource(R.drawable.money_choose_shape);
            textViews.get(arrayIndex[i]).setTextColor(getResources().getColor(R.color.color_titlebar));
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //输入框文本变化时，充值金额跟着变化
    @Override
    public void afterTextChanged(Editable s) {
        // An empty field clears both the label and amount, which is also how checkAmountBg's
        // setText("") deselects typed input.
        String as = s.toString();
        if (TextUtils.isEmpty(as)) {
            tv_current_amount.setText("");
            amount = "";
            return;
        }
        YLog.writeLog(">>>" + as);
        // Text containing "元" is ignored and amount keeps its previous value.
        if (as.contains("元")) {
            return;
        }
        // A leading dot clears the field, and that clear re-enters this method through the empty
        // branch and resets amount.
        String str = as.substring(0, 1);
        if (str.equals(".")) {
            custom_money.setText("");
            return;
        }
        try {
            // The input is rounded to two places with half-even rounding: "12.345" becomes 12.34
            // and "7" becomes 7.00. Text BigDecimal cannot parse throws NumberFormatException,
            // which is caught so amount keeps its previous value.
            BigDecimal bigDecimal = new BigDecimal(as).setScale(2, RoundingMode.HALF_EVEN);
            tv_current_amount.setText(bigDecimal.toString() + "元");
            amount = bigDecimal.toString();
        } catch (NumberFormatException e) {

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    private void requestAlipayRecharge(String amount) {
        progressDialog.show("充值中...");
        String APPID = "YOUR_ALIPAY_APP_ID";
        // Only five entries of the built map are forwarded to the server below; app_id and
        // timestamp are not sent.
        Map<String, String> params = buildOrderParamMap(APPID, amount);
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("uid", SharedUtils.getUid(this));
        paramsList.put("token", SharedUtils.getToken(this));
        // The server gets camelCase keys, so sign_type is sent as signType and biz_content as
        // bizContent.
        paramsList.put("bizContent", params.get("biz_content"));
        paramsList.put("version", params.get("version"));
        paramsList.put("method", params.get("method"));
        paramsList.put("charset", params.get("charset"));
        paramsList.put("signType", params.get("sign_type"));
        Map<String, String> logParams = new HashMap<String, String>(paramsList);
        logParams.remove("token");
        YLog.writeLog("充值请求：开始" + logParams);
        requestData(HTTP_TAG_ACTION_ORDER_INFO_ALiPAY, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/recharge/userRecharge", paramsList);
    }

    private void requestWechatRecharge(String amount) {
        progressDialog.show("充值中...");
        // Values are Objects here because total_fee is sent as a number rather than a string.
        Map<String, Object> paramsList = new HashMap<String, Object>();
        paramsList.put("uid", SharedUtils.getUid(this));
        paramsList.put("token", SharedUtils.getToken(this));
        paramsList.put("spbill_create_ip", CommonUtil.getLocalIpAddress(this));
        // amount has already passed the empty and "0.00" checks in reChargeOnClick, so it is a
        // decimal string such as "50" or "12.30" when parsed.
        paramsList.put("total_fee", Double.parseDouble(amount));
        Map<String, Object> logParams = new HashMap<String, Object>(paramsList);
        logParams.remove("token");
        YLog.writeLog("微信充值请求：开始" + logParams);
        requestData(HTTP_TAG_ACTION_ORDER_INFO_WECHAT, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/recharge/userWechatRecharge", paramsList);
    }

    /**
     * Static and free of view state; it returns a fresh map on each call with amount placed inside
     * biz_content.
     */
    public static Map<String, String> buildOrderParamMap(String app_id, String amount) {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("app_id", app_id);
        // biz_content is a JSON string built by concatenation, so amount is inserted as-is as
        // total_amount.
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\"" + amount + "\",\"subject\":\"充电桩费用\",\"body\":\"我是测试数据\",\"out_trade_no\":\"" + "" + "\"}");
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", "RSA2");
        keyValues.put("timestamp", "2016-07-29 16:55:53");
        keyValues.put("version", "1.0");
        return keyValues;
    }

    @Override
    public void handleMsg(Message msg) {
        // Dismissed for every reply, because each request in this class shows the dialog before
        // calling requestData.
        progressDialog.dismiss();
        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        switch (msg.what){
            case HTTP_TAG_ACTION_ORDER_INFO_ALiPAY:
                YLog.writeLog("充值请求:结束");
                // flag "0" means a reply body arrived and is parsed; flag "-1" carries a message
                // in json that is shown directly.
                if (flag.equals("0")) {
                    parseRechargeData(json);
                } else if (flag.equals("-1")) {
                    CommonUtil.showCrouton(this, false, json);
                }
                break;
            case HTTP_TAG_ACTION_ORDER_INFO_WECHAT:
                YLog.writeLog("微信请求:结束");
                if (flag.equals("0")) {
                    parseWechatRechargeData(json);
                } else if (flag.equals("-1")) {
                    CommonUtil.showCrouton(this, false, json);
                }
                break;
            // Both a server error and a failed request fall back to re-applying the cached list,
            // so the slots still show the last known amounts.
            case HTTP_TAG_ACTION_ALLOW_MONEY:
                if(flag.equals("0")){
                    try {
                        YLog.writeLog("允许充值金额:" + json);
                        JSONObject jsonObject = new JSONObject(json);
                        String ret = jsonObject.getString("ret");
                        String message = jsonObject.getString("message");
                        // ret "0" stores the new body as the cache and then re-parses it; "-2"
                        // sends the user back to the login screen without touching the views.
                        if (ret.equals("0")) {
                            JSONObject body = jsonObject.getJSONObject("body");
                            SharedUtils.setAllowMoneyListBack(this,body.toString());
                            anayseLocalAmount();
                        } else if (ret.equals("-1")) {
                            CommonUtil.showCrouton(this, false, message);
                            anayseLocalAmount();
                        } else if (ret.equals("-2")) {
                            CommonUtil.backToLoginActivity(this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(flag.equals("-1")){
                    CommonUtil.showCrouton(this, false, json);
                    anayseLocalAmount();
                }
                break;
        }

    }

    /**
     * Alipay payment starts only when ret is "0" and the body holds orderSpec; any parse failure
     * is caught and printed, and nothing is shown to the user.
     */
    private void parseRechargeData(String json) {
        String orderInfo = "";
        try {
            YLog.writeLog("支付宝充值结果：" + json);
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if (ret.equals("0")) {
                JSONObject body = jsonObject.getJSONObject("body");
                // orderSpec is passed unchanged to PayTask as the order info string.
                orderInfo = body.getString("orderSpec");
                startAlipay(orderInfo);
            } else {
                CommonUtil.showCrouton(this, false, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The app id, partner id and package are fixed, while prepay id, nonce, timestamp and
     * signature all come from the server body.
     */
    private void parseWechatRechargeData(String json) {
        try {

            YLog.writeLog("微信充值结果：" + json);
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if (ret.equals("0")) {
                JSONObject body = jsonObject.getJSONObject("body");
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = "YOUR_WECHAT_PARTNER_ID";
                req.packageValue = "Sign=WXPay";
                req.prepayId = body.getString("prepayid");
                req.nonceStr = body.getString("noncestr");
                req.timeStamp = body.getString("timestamp");
                req.sign = body.getString("sign");
                // sendReq hands the request to the WeChat client; the outcome is not returned here
                // but comes back as the pay_success broadcast handled by WechatPayReceiver.
                IxmerexApplication.api.sendReq(req);
            } else {
                CommonUtil.showCrouton(this, false, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map is
     * posted to mHandler to be handled on the UI thread.
     */
    private void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                YLog.writeLog(result.toString());
                Message msg = new Message();
                msg.what = ALIPAY_RESULT_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //获取焦点显示键盘
    public static void showSoftInputFromWindow(EditText editText) {
        // Focusability is restored first because hideSoftInputFromWindow turns it off, and the
        // field could not take focus or show the keyboard without it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //请求获得焦点
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    public static void hideSoftInputFromWindow(EditText editText) {
        // Turning focusability off keeps the free-entry field from grabbing focus after a preset
        // is chosen, until showSoftInputFromWindow turns it back on.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        //清除焦点
        editText.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void set_Title_Text_Center(String text) {
        title.setZhongjianText(text);
    }

    @Override
    public void set_Title_Text_Right(String text) {

    }

    /**
     * The centre title is always made visible; there is no parameter for it.
     */
    @Override
    public void set_Title_Content_Visible(boolean left_img, boolean left_text, boolean right_img, boolean right_text) {
        title.setLeftImageisVisibility(left_img);
        title.setLeftTextViewVisibility(left_text);
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(right_img);
        title.setRightTextViewVisibility(right_text);
    }

    @Override
    public void set_Title_Listener(TitleBarListener listener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener listener) {

    }

    private void registReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixmerex.charger.wechat.pay_success");
        receiver = new WechatPayReceiver();
        // Listens only for the WeChat pay_success action while the activity exists, between
        // onCreate and onDestroy.
        registerReceiver(receiver, filter);
    }

    private void unRegistReceivers() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Inner class so it can call finish() on the enclosing activity when payment succeeds.
     */
    class WechatPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            YLog.writeLog("微信支付接收广播");
            String action = intent.getAction();
            // Only the pay_success action is acted on; any other action is ignored.
            switch (action) {
                case "com.ixmerex.charger.wechat.pay_success":
                    finish();
                    break;
            }
        }
    }

}

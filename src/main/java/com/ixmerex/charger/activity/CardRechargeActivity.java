/*
 * Lets the user pick or type a recharge amount for a charging card, pay it through Alipay or
 * WeChat, and then refresh the card balance. On creation it reads the card uid, number and balance
 * from the launching intent. It draws the amount buttons from the cached allowed-amount JSON, then
 * asks the server for a fresh list, which handleMsg caches and redraws. The chosen amount is held
 * in the shared `amount` field: the button handlers and the custom-amount text watcher write it,
 * and both pay paths read it. Alipay's payment result comes back from a worker thread through
 * mHandler, while WeChat's comes back as a broadcast caught by WechatPayReceiver; both success
 * paths call requestCardQuery, whose reply updates the balance label.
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

/**
 * Implements TextWatcher so that typing in the free-form amount field updates `amount` and the
 * amount label directly.
 */
public class CardRechargeActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.base_title_bar)
    TitleBarUI title;


    /**
     * Slots are ordered 200, 100, 50, 20, 10, then the sixth (fixed or custom) amount. Index i
     * here matches index i in textViews, imageViews and textViewsTips, and the indices passed to
     * checkAmountBg.
     */
    @BindViews({R.id.two_hundred_money, R.id.one_hundred_money, R.id.fifty_money, R.id.twenty_money, R.id.ten_money, R.id.rr_custom_money_click})
    List<RelativeLayout> rrtextViews;


    @BindView(R.id.tv_current_amount)
    TextView tv_current_amount;

    @BindView(R.id.tv_card_num)
    TextView tv_card_num;

    @BindView(R.id.tv_current_balance)
    TextView tv_current_balance;

    @BindView(R.id.tv_recharge_title)
    TextView tv_recharge_title;
    @BindView(R.id.tv_recharge_limitUser)
    TextView tv_recharge_limitUser;
    @BindView(R.id.iv_recharge_desc)
    TextView iv_recharge_desc;
    /**
     * Each label's text has the form "N元"; checkAmountBg and setCustom_money_click cut it at "元"
     * to get the amount string.
     */
    @BindViews({R.id.two_hundred_money_click, R.id.one_hundred_money_click, R.id.fifty_money_click, R.id.twenty_money_click, R.id.ten_money_click, R.id.custom_money_click})
    List<TextView> textViews;

    /**
     * Cash-back badges, shown only for a slot whose cash-back value is greater than zero.
     */
    @BindViews({R.id.iv_two_hundred_money_click_back, R.id.iv_one_hundred_money_click_back, R.id.iv_fifty_money_click_back, R.id.iv_twenty_money_click_back, R.id.iv_ten_money_click_back, R.id.iv_custom_money_click_back})
    List<ImageView> imageViews;
    /**
     * Cash-back tip texts, filled from the string_feed_back format with a trimmed amount.
     */
    @BindViews({R.id.tv_two_hundred_feed_tip, R.id.tv_one_hundred_feed_tip, R.id.tv_fifty_feed_tip, R.id.tv_twenty_feed_tip, R.id.tv_ten_feed_tip, R.id.tv_custom_money_feed_tip})
    List<TextView> textViewsTips;

    @BindView(R.id.ll_feed_tip)
    LinearLayout rr_feed_tip;

    /**
     * Free-form amount entry, shown only when the sixth allowed amount is -1; otherwise
     * rr_custom_money_click shows a fixed sixth amount instead.
     */
    @BindView(R.id.custom_money)
    EditText custom_money;
    @BindView(R.id.custom_money_click)
    TextView custom_money_click;
    @BindView(R.id.rr_custom_money_click)
    RelativeLayout rr_custom_money_click;

    @BindView(R.id.tv_recharge_feed_time)
    TextView tv_recharge_feed_time;

    /**
     * Sent as "cuid" in both recharge requests, and only when it is not empty.
     */
    private String cardUid;

    /**
     * Passed as userName to requestCardQuery after a successful payment; when empty, no balance
     * refresh happens.
     */
    private String cardNum;

    /**
     * Tags passed to requestData and matched again in handleMsg's switch. ALIPAY_RESULT_FLAG is
     * used only by mHandler.
     */
    private final int HTTP_TAG_ACTION_ORDER_INFO_ALiPAY = 0x0;
    private final int ALIPAY_RESULT_FLAG = 1;
    private final int HTTP_TAG_ACTION_ORDER_INFO_WECHAT = 2;
    private final int HTTP_TAG_IC_CARD_QUERY = 3;
    private WechatPayReceiver receiver;
    private final int HTTP_TAG_ACTION_ALLOW_MONEY = 4;
    /**
     * The selected amount as a plain decimal string with no unit, for example "50" or "12.50".
     * Both pay buttons refuse an empty value or "0.00".
     */
    private String amount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharge);
        // Looked up directly because ButterKnife.bind runs only later, in initView, and the title
        // bar must be set up before that.
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        title.setLeftImageisVisibility(true);
        title.setZhongjianText("卡片充值");
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });
        // The views must be bound and the first amounts drawn before the receiver can trigger a
        // card query that writes to tv_current_balance.
        initView();
        registReceivers();
    }

    private void initView() {
        // Binding must come first; every annotated field used below is null until it runs.
        ButterKnife.bind(this);
        custom_money.addTextChangedListener(this);
        // Extras may be missing. Then cardUid stays null and is left out of the requests, and the
        // labels keep their layout text.
        cardUid = getIntent().getStringExtra("cardUid");
        cardNum = getIntent().getStringExtra("cardNum");
        String cardBalance = getIntent().getStringExtra("cardBalance");
        if (!TextUtils.isEmpty(cardNum))
            tv_card_num.setText(cardNum);

        if (!TextUtils.isEmpty(cardBalance)) {
            tv_current_balance.setText(cardBalance + " 元");
        }
        //获取本地保存的充值金额列表
        anayseLocalAmount();
        //请求充值金额列表
        sendAllowMoneyList();
    }


    /**
     * Paired with registReceivers in onCreate, so the receiver lives exactly as long as the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistReceivers();
    }


    /**
     * Each amount view maps to the slot it selects and the other slots to reset. The two pay
     * buttons only act when a non-zero amount is already selected.
     */
    @OnClick({R.id.custom_money, R.id.one_hundred_money, R.id.fifty_money, R.id.twenty_money, R.id.ten_money, R.id.two_hundred_money, R.id.ll_wechat_pay, R.id.ll_alipay, R.id.custom_money_click})
    void reChargeOnClick(View view) {
        // Index of the sixth slot, which is used both for the free-form field and for the fixed
        // sixth amount.
        int customMoney = 5;
        switch (view.getId()) {
            case R.id.custom_money:
                // Tapping the free-form field selects slot 5 and resets slots 0 to 4. See
                // checkAmountBg for when `amount` is cleared.
                checkAmountBg(customMoney, new int[]{0, 1, 2, 3, 4});

                break;
            case R.id.custom_money_click:
                setCustom_money_click(customMoney, new int[]{0, 1, 2, 3, 4});
                break;
            case R.id.fifty_money:
                checkAmountBg(2, new int[]{0, 1, 3, 4});
                break;
            case R.id.ll_alipay:
                // "0.00" is what afterTextChanged stores when the user types a zero, so that case
                // is rejected here along with an empty selection.
                if (!TextUtils.isEmpty(amount) && !amount.equals("0.00")) {
                    requestAlipayRecharge(amount);
                } else {
                    CommonUtil.showCrouton(this, false, "请选择支付金额");
                }

                break;
            case R.id.ll_wechat_pay:
                if (!TextUtils.isEmpty(amount) && !amount.equals("0.00")) {
                    // Two checks run before any order request: the WeChat client must be
                    // installed, and it must report an API level at least the threshold below. If
                    // either fails, a message is shown and the method returns.
                    if (!IxmerexApplication.api.isWXAppInstalled()) {
                        CommonUtil.showCrouton(this, false, "您还未安装微信客户端");
                        return;
                    }
                    // 微信支付所需的最低客户端版本
                    if (IxmerexApplication.api.getWXAppSupportAPI() < 570425345) {
                        CommonUtil.showCrouton(this, false, "您安装的微信版本不支持支付");
                        return;
                    }
                    requestWechatRecharge(amount);
                } else {
                    CommonUtil.showCrouton(this, false, "请选择支付金额");
                }


                break;
            case R.id.one_hundred_money:
                checkAmountBg(1, new int[]{0, 2, 3, 4});
                break;
            case R.id.ten_money:
                checkAmountBg(4, new int[]{0, 1, 2, 3});
                break;
            case R.id.twenty_money:
                checkAmountBg(3, new int[]{0, 1, 2, 4});
                break;
            case R.id.two_hundred_money:
                checkAmountBg(0, new int[]{1, 2, 3, 4});
                break;
        }
    }

    /**
     * 请求充值金额列表
     */
    private void sendAllowMoneyList() {
        // The progress dialog opened here is closed by handleMsg, which dismisses it for every
        // reply.
        progressDialog.show("加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(this));
        params.put("token", SharedUtils.getToken(this));
        // Logged through withoutToken so the token never reaches the log, while the original map
        // still carries it to the request.
        YLog.writeLog("充值金额列表：开始" + withoutToken(params));
        requestData(HTTP_TAG_ACTION_ALLOW_MONEY, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/getAllowMoneyList", params);
    }

    /**
     * 解析本地的充值金额数据
     */
    private void anayseLocalAmount() {
        // Expects an object with a six-element "allow" array, optional "havaActivity" and
        // "acvitityType" keys, and an "activity" object holding a six-element "backMoney" array
        // plus start time, end time, name, way and range strings.
        String allowMoneyListBack = SharedUtils.getAllowMoneyListBack(this);
        YLog.writeLog("本地获取充值金额" + allowMoneyListBack);
        if (!TextUtils.isEmpty(allowMoneyListBack)) {

            try {
                JSONObject jsonObject = new JSONObject(allowMoneyListBack);
                // getJSONArray throws when "allow" is absent, which skips drawing entirely through
                // the catch below.
                JSONArray allow = jsonObject.getJSONArray("allow");
                int[] allowAmount = null;
                String startTime = null;
                String endTime = null;
                double[] backMoney = null;
                boolean havaActivity = false;
                boolean hasActivityType = jsonObject.has("acvitityType");
                // Only an array of exactly six is used; any other length leaves allowAmount null,
                // so initAmountViews changes nothing. Elements are cast to Integer, so they must
                // be whole JSON numbers.
                if (allow != null && allow.length() == 6) {
                    allowAmount = new int[allow.length()];
                    for (int i = 0; i < allow.length(); i++) {
                        allowAmount[i] = (Integer) allow.get(i);
                    }
                }

                // Activity data is read only when both keys are present. If havaActivity is true
                // but "activity" is missing, getJSONObject throws and the amounts are not drawn
                // either.
                if (jsonObject.has("havaActivity") && hasActivityType) {
                    havaActivity = jsonObject.getBoolean("havaActivity");
                    String acvitityType = jsonObject.getString("acvitityType");
                    if (havaActivity) {
                        JSONObject activity = jsonObject.getJSONObject("activity");
                        if (activity != null) {
                            JSONArray back = activity.getJSONArray("backMoney");
                            startTime = activity.getString("startTime");
                            endTime = activity.getString("endTime");
                            String activityName = activity.getString("activityName");
                            String rechargeWay = activity.getString("rechargeWay");
                            String rechargeRange = activity.getString("rechargeRange");
                            tv_recharge_title.setText(activityName);
                            tv_recharge_limitUser.setText(rechargeRange);
                            iv_recharge_desc.setText(rechargeWay);
                            // Cash-back values are used only when there are six of them; otherwise
                            // backMoney stays null and every badge and tip is hidden.
                            if (back != null && back.length() == 6) {
                                backMoney = new double[back.length()];
                                for (int i = 0; i < back.length(); i++) {
                                    backMoney[i] = back.getDouble(i);
                                }
                            }


                        }
                    }
                }

                initAmountViews(allowAmount, havaActivity, backMoney, startTime, endTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新充值金额
     *
     * @param allowAmount  充值金额列表 自定义充值为-1
     * @param hasActivity  是否有活动
     * @param backMoney    返得金额
     * @param feedTimeFrom 起始时间
     * @param feedTimeTo   充值结束时间
     */
    private void initAmountViews(int[] allowAmount, boolean hasActivity, double[] backMoney, String feedTimeFrom, String feedTimeTo) {

        // A missing or wrong-sized list leaves every amount view exactly as it was.
        if (allowAmount != null && allowAmount.length == 6) {
            // A sixth value of -1 switches the sixth slot to free entry. Any other value is shown
            // as a fixed, tappable amount.
            if (allowAmount[5] == -1) {//自定义项
                rr_custom_money_click.setVisibility(View.GONE);
                custom_money.setVisibility(View.VISIBLE);
            } else {//非自定义
                custom_money.setVisibility(View.GONE);
                rr_custom_money_click.setVisibility(View.VISIBLE);
                custom_money_click.setText(allowAmount[5] + "元");
                if (hasActivity && backMoney != null && backMoney.length == 6 && backMoney[5] > 0) {//有活动
                    imageViews.get(5).setVisibility(View.VISIBLE);
                    textViewsTips.get(5).setVisibility(View.VISIBLE);
                    // Whole cash-back values lose their decimals. For example, 5.0 formats to
                    // "5.00", the part after the dot is "00", so "5" is shown; 2.5 formats to
                    // "2.50" and is shown as is.
                    String money = String.format("%.2f", backMoney[5]);
                    int i = money.indexOf(".");
                    String end = money.substring(i + 1, money.length());
                    if (end.equals("00")) {
                        textViewsTips.get(5).setText(String.format(getResources().getString(R.string.string_feed_back), money.substring(0, i)));

                    } else {
                        textViewsTips.get(5).setText(String.format(getResources().getString(R.string.string_feed_back), money));

                    }

                } else {
                    imageViews.get(5).setVisibility(View.GONE);
                    textViewsTips.get(5).setVisibility(View.GONE);
                }
            }
            // Covers only slots 0 to 4, because the sixth slot was handled above. Each slot is
            // reset to the unselected style; `amount` itself is not changed here.
            for (int i = 0; i < allowAmount.length - 1; i++) {
                rrtextViews.get(i).setBackgroundResource(R.drawable.money_choose_shape);
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_titlebar));
                textViews.get(i).setText(allowAmount[i] + "元");
                if (hasActivity && backMoney != null && backMoney.length == 6 && backMoney[i] > 0) {//返现金额大于0
                    imageViews.get(i).setVisibility(View.VISIBLE);
                    textViewsTips.get(i).setVisibility(View.VISIBLE);
                    String money = String.format("%.2f", backMoney[i]);
                    int pos = money.indexOf(".");
                    String end = money.substring(pos + 1, money.length());
                    if (end.equals("00")) {
                        textViewsTips.get(i).setText(String.format(getResources().getString(R.string.string_feed_back), money.substring(0, pos)));

                    } else {
                        textViewsTips.get(i).setText(String.format(getResources().getString(R.string.string_feed_back), money));

                    }
                } else {
                    imageViews.get(i).setVisibility(View.GONE);
                    textViewsTips.get(i).setVisibility(View.GONE);
                }
                // The feed-time tip is set on every pass with the same result. When there is an
                // activity but either time is empty, the tip keeps its previous visibility.
                if (hasActivity) {//有活动
                    if (!TextUtils.isEmpty(feedTimeFrom) && !TextUtils.isEmpty(feedTimeTo)) {
                        rr_feed_tip.setVisibility(View.VISIBLE);
                        String time = getResources().getString(R.string.recharger_step_two);
                        tv_recharge_feed_time.setText(String.format(time, feedTimeFrom, feedTimeTo));
                    }
                } else {//无活动
                    rr_feed_tip.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Highlights the slot at index and resets the slots in notChecks. For slots 0 to 4 it also
     * copies the label into `amount`; for slot 5 it only clears `amount` when the field is empty.
     */
    private void checkAmountBg(int index, int[] notChecks) {

        // If the free-form field already holds text, `amount` keeps the value afterTextChanged
        // set, so reselecting the field does not lose the typed amount.
        if (index == 5) {
            if (TextUtils.isEmpty(custom_money.getText().toString())) {
                amount = "";
                tv_current_amount.setText("");
                showSoftInputFromWindow(custom_money);
            }
        } else {
            // The field is cleared before `amount` is assigned, because clearing fires
            // afterTextChanged, which sets `amount` to "". Reversing the order would wipe the
            // selection.
            custom_money.setText("");
            custom_money.setHint("自定义");
            hideSoftInputFromWindow(custom_money);
            amount = textViews.get(index).getText().toString();
            tv_current_amount.setText(amount);
            // For example, the label "50元" gives `amount` "50". The label must contain "元", or
            // substring throws.
            amount = amount.substring(0, amount.indexOf("元"));
            rrtextViews.get(index).setBackgroundResource(R.color.color_titlebar);
            textViews.get(index).setTextColor(getResources().getColor(R.color.color_white));
        }

        for (int i = 0; i < notChecks.length; i++) {
            rrtextViews.get(notChecks[i]).setBackgroundResource(R.drawable.money_choose_shape);
            textViews.get(notChecks[i]).setTextColor(getResources().getColor(R.color.color_titlebar));
        }
        // The fixed sixth slot is reset whenever it is showing, since a fixed amount in slots 0 to
        // 4 or the field was just chosen.
        if (rr_custom_money_click.getVisibility() == View.VISIBLE) {
            rr_custom_money_click.setBackgroundResource(R.drawable.money_choose_shape);
            custom_money_click.setTextColor(getResources().getColor(R.color.color_titlebar));
        }
    }

    /**
     * Selects the fixed sixth amount, for example "30元" giving `amount` "30". The free-form field
     * is not touched here, because it is hidden whenever this slot is shown.
     */
    private void setCustom_money_click(int index, int[] notChecks) {
        amount = custom_money_click.getText().toString();
        tv_current_amount.setText(amount);
        amount = amount.substring(0, amount.indexOf("元"));
        rr_custom_money_click.setBackgroundResource(R.color.color_titlebar);
        custom_money_click.setTextColor(getResources().getColor(R.color.color_white));
        for (int i = 0; i < notChecks.length; i++) {
            rrtextViews.get(notChecks[i]).setBackgroundResource(R.drawable.money_choose_shape);
            textViews.get(notChecks[i]).setTextColor(getResources().getColor(R.color.color_titlebar));
        }
    }


    /**
     * 根据支付金额请求订单
     */
    private void requestAlipayRecharge(String amount) {
        // The Alipay-style map is built locally, but only its biz_content, version, method,
        // charset and sign_type are forwarded. The server's reply carries the orderSpec that
        // startAlipay runs.
        progressDialog.show("充值中...");
        Map<String, String> params = buildOrderParamMap("YOUR_ALIPAY_APP_ID", amount);
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("uid", SharedUtils.getUid(this));
        httpParams.put("token", SharedUtils.getToken(this));
        if (!TextUtils.isEmpty(cardUid))
            httpParams.put("cuid", cardUid);
        httpParams.put("bizContent", params.get("biz_content"));
        httpParams.put("version", params.get("version"));
        httpParams.put("method", params.get("method"));
        httpParams.put("charset", params.get("charset"));
        httpParams.put("signType", params.get("sign_type"));
        YLog.writeLog("充值请求：开始" + withoutToken(httpParams));
        requestData(HTTP_TAG_ACTION_ORDER_INFO_ALiPAY, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/recharge/userRecharge", httpParams);

    }

    /**
     * Sends the amount as a Double, for example "12.50" becomes 12.5, together with the device IP
     * from CommonUtil. The reply is handled in parseWechatRechargeData.
     */
    private void requestWechatRecharge(String amount) {

        progressDialog.show("充值中...");
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(this));
        params.put("token", SharedUtils.getToken(this));
        if (!TextUtils.isEmpty(cardUid))
            params.put("cuid", cardUid);
        params.put("spbill_create_ip", CommonUtil.getLocalIpAddress(this));
        params.put("total_fee", Double.parseDouble(amount));
        YLog.writeLog("微信充值请求：开始" + withoutToken(params));
        requestData(HTTP_TAG_ACTION_ORDER_INFO_WECHAT, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/recharge/userWechatRecharge", params);

    }

    /**
     * 返回不含 token 的参数副本，用于日志输出
     */
    private static Map<String, Object> withoutToken(Map<String, Object> params) {
        // The map is copied so that removing the token for logging does not strip it from the map
        // actually sent.
        Map<String, Object> copy = new HashMap<>(params);
        copy.remove("token");
        return copy;
    }


    /**
     * Builds the key-value map for an Alipay app-pay order. totalAmount is placed unescaped inside
     * the biz_content JSON text, so it must be a plain decimal string such as the ones `amount`
     * holds.
     */
    public static Map<String, String> buildOrderParamMap(String app_id, String totalAmount) {

        Map<String, String> keyValues = new HashMap<String, String>();

        keyValues.put("app_id", app_id);

        keyValues.put("biz_content", "{\"timeout_express\":\"30m\"," +
                "\"product_code\":\"QUICK_MSECURITY_PAY\"," +
                "\"total_amount\":\"" + totalAmount + "\"," +
                "\"subject\":\"充电桩费用\"," +
                "\"body\":\"我是测试数据\"," +
                "\"out_trade_no\":\"" + "" + "\"}");

        keyValues.put("charset", "utf-8");

        keyValues.put("method", "alipay.trade.app.pay");

        keyValues.put("sign_type", "RSA2");

        keyValues.put("timestamp", "2016-07-29 16:55:53");

        keyValues.put("version", "1.0");

        return keyValues;

    }

    /**
     * msg.what is the request tag. The data bundle holds "flag" and "json": "0" means json is the
     * response body, and "-1" means json is error text to show. Any other flag is ignored apart
     * from closing the dialog.
     */
    @Override
    public void handleMsg(Message msg) {
        progressDialog.dismiss();
        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        switch (msg.what) {
            case HTTP_TAG_ACTION_ORDER_INFO_ALiPAY:
                YLog.writeLog("充值请求:结束");
                if (flag.equals("0")) {
                    parseRechargeData(json);
                } else if (flag.equals("-1")) {
                    CommonUtil.showCrouton(CardRechargeActivity.this, false, json);
                }

                break;
            case HTTP_TAG_ACTION_ORDER_INFO_WECHAT:
                YLog.writeLog("微信请求:结束");
                if (flag.equals("0")) {
                    parseWechatRechargeData(json);
                } else if (flag.equals("-1")) {
                    CommonUtil.showCrouton(CardRechargeActivity.this, false, json);
                }
                break;
            case HTTP_TAG_IC_CARD_QUERY:
                if (flag.equals("0")) {
                    try {
                        YLog.writeLog("ic卡信息查询:" + json);
                        JSONObject jsonObject = new JSONObject(json);
                        // Server replies share a ret/message/body envelope: ret "0" is success,
                        // "-1" shows the message, and "-2" sends the user back to login.
                        String ret = jsonObject.getString("ret");
                        String message = jsonObject.getString("message");
                        if (ret.equals("0")) {
                            JSONObject body = jsonObject.getJSONObject("body");
                            String balance = body.getString("balance");
                            tv_current_balance.setText(balance + " 元");

                        } else if (ret.equals("-1")) {
                            CommonUtil.showCrouton(CardRechargeActivity.this, false, message);

                        } else if (ret.equals("-2")) {
                            CommonUtil.backToLoginActivity(CardRechargeActivity.this);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (flag.equals("-1")) {
                    CommonUtil.showCrouton(CardRechargeActivity.this, false, json);
                }

                break;
            case HTTP_TAG_ACTION_ALLOW_MONEY:
                if (flag.equals("0")) {
                    try {
                        YLog.writeLog("允许充值金额:" + json);
                        JSONObject jsonObject = new JSONObject(json);
                        String ret = jsonObject.getString("ret");
                        String message = jsonObject.getString("message");
                        if (ret.equals("0")) {
                            JSONObject body = jsonObject.getJSONObject("body");
                            // The new body is cached before redrawing from the cache, so the
                            // screen always matches what anayseLocalAmount will read on the next
                            // launch.
                            SharedUtils.setAllowMoneyListBack(this, body.toString());
                            anayseLocalAmount();

                        } else if (ret.equals("-1")) {
                            CommonUtil.showCrouton(CardRechargeActivity.this, false, message);
                            // On a server or transport failure, the amounts are redrawn from
                            // whatever list was cached earlier.
                            anayseLocalAmount();
                        } else if (ret.equals("-2")) {
                            CommonUtil.backToLoginActivity(CardRechargeActivity.this);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (flag.equals("-1")) {
                    CommonUtil.showCrouton(CardRechargeActivity.this, false, json);
                    anayseLocalAmount();
                }

                break;

        }
    }

    /**
     * 根据服务器的数据，调用支付宝支付
     */
    private void parseRechargeData(String json) {
        // On ret "0", the orderSpec string from the body is handed to startAlipay. Any other ret,
        // including "-2", only shows the message. Any exception is caught and printed.
        try {
            YLog.writeLog("支付宝充值结果：" + json);
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if (ret.equals("0")) {
                JSONObject body = jsonObject.getJSONObject("body");
                String orderSpec = body.getString("orderSpec");
                startAlipay(orderSpec);
            } else {
                CommonUtil.showCrouton(CardRechargeActivity.this, false, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 调起微信客户端，进行支付
     */
    private void parseWechatRechargeData(String json) {
        // Fills a PayReq from the body's prepayid, noncestr, timestamp and sign, and sends it to
        // the WeChat client. The payment outcome arrives later as the broadcast caught by
        // WechatPayReceiver.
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
                IxmerexApplication.api.sendReq(req);
            } else {
                CommonUtil.showCrouton(CardRechargeActivity.this, false, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 充值成功后，查询卡片信息
     */
    private void requestCardQuery(String userName) {
        // The balance shown after payment comes from this reply, which handleMsg writes into
        // tv_current_balance under HTTP_TAG_IC_CARD_QUERY.
        if (progressDialog != null)
            progressDialog.show("正在加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(this));
        params.put("token", SharedUtils.getToken(this));
        params.put("userName", userName);
        requestData(HTTP_TAG_IC_CARD_QUERY, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/getCardUserInfo", params);
    }


    /**
     * payV2 blocks until the user finishes in Alipay, so it runs on a new thread. Its result map
     * is posted to mHandler so that UI updates happen on the main thread.
     */
    private void startAlipay(final String orderSpec) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CardRechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderSpec, true);
                YLog.writeLog(result.toString());
                Message msg = new Message();
                msg.what = ALIPAY_RESULT_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument Handler constructor during activity construction, so it runs on
     * the main thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // resultStatus "9000" counts as success and triggers a balance refresh, "4000" asks
            // the user to install Alipay, and anything else reports failure.
            if (msg.what == ALIPAY_RESULT_FLAG) {

                Map<String, String> result = (Map<String, String>) msg.obj;
                String resultStatus = result.get("resultStatus");
                if (TextUtils.equals(resultStatus, "9000")) {
                    CommonUtil.showCrouton(CardRechargeActivity.this, true, "支付成功");
                    if (!TextUtils.isEmpty(cardNum))
                        requestCardQuery(cardNum);

                } else {
                    if (TextUtils.equals(resultStatus, "4000")) {
                        CommonUtil.showCrouton(CardRechargeActivity.this, false, "请安装支付宝客户端");
                    } else {
                        CommonUtil.showCrouton(CardRechargeActivity.this, false, "支付失败");
                    }
                }
            }
        }
    };


    /**
     * Centre title text goes straight to the title bar.
     */
    @Override
    public void set_Title_Text_Center(String text) {
        title.setZhongjianText(text);
    }

    @Override
    public void set_Title_Text_Right(String text) {
    }

    /**
     * The centre text is always made visible, whatever the arguments say; the four side elements
     * follow their flags.
     */
    @Override
    public void set_Title_Content_Visible(boolean image_left, boolean text_left, boolean image_right, boolean text_right) {
        title.setLeftImageisVisibility(image_left);
        title.setLeftTextViewVisibility(text_left);
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(image_right);
        title.setRightTextViewVisibility(text_right);
    }

    @Override
    public void set_Title_Listener(TitleBarListener titleBarListener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener rightListener) {

    }

    /**
     * Restores the focusability that hideSoftInputFromWindow removed. The view must be focusable
     * before requestFocus can succeed, and focused before showSoftInput has a target.
     */
    public static void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Making the field non-focusable keeps it from regaining focus until showSoftInputFromWindow
     * runs again, and the keyboard is closed using the field's window token.
     */
    public static void hideSoftInputFromWindow(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Listens only for the WeChat pay-success action, which leads to the card balance query.
     */
    private void registReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixmerex.charger.wechat.pay_success");
        receiver = new WechatPayReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Guarded so that a receiver that was never created is not unregistered.
     */
    private void unRegistReceivers() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Rounds the typed amount to two decimals with HALF_EVEN and mirrors it in `amount` and the
     * label. For example, "7" becomes "7.00", "12.345" becomes "12.34" and "12.355" becomes
     * "12.36".
     */
    @Override
    public void afterTextChanged(Editable s) {
        String money = s.toString();

        if (!TextUtils.isEmpty(money)) {
            // A leading "." clears the field; that clear re-enters this method with empty text,
            // which resets `amount` to "".
            String substring = money.substring(0, 1);
            if (substring.equals(".")) {
                custom_money.setText("");
                return;
            }
            BigDecimal bigDecimal = new BigDecimal(money);
            BigDecimal money_result = bigDecimal.setScale(2, RoundingMode.HALF_EVEN);

            tv_current_amount.setText(money_result.toString() + " 元");
            amount = money_result.toString();
        } else {
            tv_current_amount.setText("");
            amount = "";
        }

    }

    /**
     * An inner class so it can read the activity's cardNum and call requestCardQuery when the
     * pay-success broadcast arrives.
     */
    class WechatPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            YLog.writeLog("微信支付接收广播");
            String action = intent.getAction();

            switch (action) {
                case "com.ixmerex.charger.wechat.pay_success":
                    if (!TextUtils.isEmpty(cardNum))
                        requestCardQuery(cardNum);
                    break;

            }
        }
    }
}

/*
 * Shows the chosen charge duration, its cost and the account balance for one plug, and starts a
 * charge on it. Each resume fetches the plug info by plug number. parseChargeInfo stores the
 * plugId, the price and the balance, and updateUI works out the cost from the minutes in
 * tv_fast_time. CustomView's time switch rewrites those minutes and calls updateUI again. The
 * start button sends plugId and minutes and shows a progress overlay animated by PbThread until
 * the reply arrives. Both replies come back through handleMsg, keyed by msg.what.
 */
package com.ixmerex.charger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.RechargeActivity;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.CustomProgressBar;
import com.ixmerex.charger.util.view.CustomView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a charge duration for the plug in the arguments, shows the cost against the
 * account balance, and sends the start-charge request. The duration is a count of minutes.
 */
public class FastChargeSetFragment extends BaseFragment implements View.OnClickListener,CustomView.SwitchTimeListener{

    /**
     * Request tags: handleMsg gets the tag back in msg.what and uses it to tell the start-charge
     * reply from the plug-info reply.
     */
    private static final int HTTP_TAG_CHARGE = 1;
    private static final int HTTP_TAG_QR = 2;
    private static final String PARA_TAG = "plugNum";

    /**
     * Balance and price from the plug-info reply. Both stay 0 until that reply arrives, so the
     * cost reads 0 before then.
     */
    private float surplus = 0;
    private float price = 0;

    /**
     * Duration used for the cost and sent by sendStartCharge. updateUI overwrites it from
     * tv_fast_time whenever that text is not empty.
     */
    private int minutes = 10;
    @BindView(R.id.tv_fast_time)
    TextView tv_fast_time;
    @BindView(R.id.tv_fast_time_money)
    TextView tv_fast_time_money;
    @BindView(R.id.tv_fast_num)
    TextView tv_fast_num;
    @BindView(R.id.tv_account_amount)
    TextView tv_account_amount;
    @BindView(R.id.tv_account_charge)
    TextView tv_account_charge;
    @BindView(R.id.custom_pb)
    CustomProgressBar custom_pb;
    @BindView(R.id.rl_custom_bar)
    RelativeLayout rl_custom_bar;
    @BindView(R.id.btn_start_charger)
    Button btn_start_charger;
    @BindView(R.id.tv_charge_price)
    TextView tv_charge_price;
    @BindView(R.id.cus_view)
    CustomView cus_view;

    private ViewGroup rootView; //缓存Fragment view
    private Unbinder unbinder = null;
    private String plugNum;
    /**
     * Set only by parseChargeInfo, so it is still null if the start request goes out before the
     * plug info arrives.
     */
    private String plugId;

    /**
     * Puts the plug number in the arguments bundle, where onCreateView reads it back. Arguments
     * are kept when the fragment is recreated.
     */
    public static FastChargeSetFragment newInstance(String plugNum){
        FastChargeSetFragment fastChargeSetFragment = new FastChargeSetFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARA_TAG,plugNum);
        fastChargeSetFragment.setArguments(bundle);
        return fastChargeSetFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view from an earlier call must leave its old parent first, because a view can
        // have only one parent and the container adds it again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_charger_set_fast, container, false);
        }
        // Binds on every call, also for the reused view, so the fields always point at the current
        // views.
        unbinder = ButterKnife.bind(this,rootView);
        plugNum = getArguments().getString(PARA_TAG);
        YLog.writeLog("FastChargeSetFragment："+"plugNum："+plugNum);
        //设置时间切换监听
        cus_view.setSwitchTimeListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mParentAty.set_Title_Text_Center("快速充电设置");
        tv_fast_num.setText(plugNum);
        // Runs on every resume, so coming back from RechargeActivity re-fetches the balance and
        // recomputes the cost.
        sendChargeInfoHttp(plugNum);
    }

    private void sendChargeInfoHttp(String plugNum){
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        params.put("plugNum", plugNum);
        YLog.writeLog("获取插座信息：开始");
        // The reply arrives in handleMsg under HTTP_TAG_QR. This request shows no progress
        // overlay.
        requestData(HTTP_TAG_QR, 1,
                ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/charge/scanQrcode", params);
    }

    /**
     * On ret "0" it reads balance, plugId, plugNum and the price, then refreshes the views. On
     * "-1" it shows the server message, and on "-2" it also returns to login. A missing key makes
     * getString throw, so nothing is updated.
     */
    private void parseChargeInfo(String data) {
        try {
            YLog.writeLog("infor:" + data);
            JSONObject json = new JSONObject(data);
            String ret = json.getString("ret");
            String message = json.getString("message");
            if ("0".equals(ret)) {//成功
                String body = json.getString("body");
                if (!TextUtils.isEmpty(body)){
                    JSONObject jsonObject = new JSONObject(body);
                    String balance = jsonObject.getString("balance");
                    plugId = jsonObject.getString("plugId");
                    plugNum = jsonObject.getString("plugNum");
                    String appCostStandard = jsonObject.getString("appCostStandard");
                    // An empty price is shown as "--" and leaves price at its earlier value.
                    if (TextUtils.isEmpty(appCostStandard)){
                        appCostStandard = "--";
                    }else{
                        price = Float.parseFloat(appCostStandard);
                    }
                    surplus = Float.parseFloat(balance);
                    YLog.writeLog("appCostStandard:"+appCostStandard+"balance " + balance);
                    setData(balance,appCostStandard);
                }
            } else if ("-1".equals(ret)) {
                CommonUtil.showCrouton(mParentAty, false, message);
            } else if ("-2".equals(ret)) {
                CommonUtil.showCrouton(mParentAty, false, message);
                CommonUtil.backToLoginActivity(mParentAty);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String balance,String appCostStandard) {
        tv_account_amount.setText(balance+"元");
        tv_charge_price.setText(String.format(getResources().getString(R.string.price_state_string),appCostStandard));
        updateUI();
    }

    /**
     * Reads the minutes from tv_fast_time, computes the cost, shows it without a trailing ".0" or
     * ".00", and enables the start button only when the balance covers it.
     */
    private void updateUI(){
        String time = tv_fast_time.getText().toString();
        if(!TextUtils.isEmpty(time)){
            minutes = Integer.parseInt(time);
        }
        // price is divided by 60, so it is a rate per 60 minutes. For example, price 1.5 and 10
        // minutes give 0.025 × 10 = 0.25.
        float money = minutes * (price / 60);
        BigDecimal exactMoney = new BigDecimal(money);
        // Rounds half-up to two decimal places before display. With price 6 and 10 minutes, the
        // rounded value is 1.0.
        float roundedMoney = exactMoney.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
        YLog.writeLog("充电金额:"+roundedMoney+" 充电时长 "+minutes);
        String strCharge = String.valueOf(roundedMoney);
        // Drops a fraction of "0" or "00", so 1.0 is shown as "1" while 0.25 stays "0.25".
        if (strCharge.contains(".")){
            String decimals = strCharge.substring(strCharge.indexOf(".")+1,strCharge.length());
            YLog.writeLog("bb:"+decimals);
            if (decimals.equals("0") ||decimals.equals("00")){
                strCharge = strCharge.substring(0,strCharge.indexOf("."));
            }
        }
        tv_fast_time_money.setText(strCharge);
        // The unrounded cost is compared with the balance. A cost equal to the balance is allowed;
        // a larger one disables the button and asks the user to recharge.
        if (money > surplus){
            btn_start_charger.setEnabled(false);
            CommonUtil.showCrouton(mParentAty, false, "余额不足，请充值");
        }else{
            btn_start_charger.setEnabled(true);
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        switch (msg.what) {
            case HTTP_TAG_CHARGE://启动充电
                // The overlay is hidden before the flag is checked, so it also goes away on
                // failure.
                dismissProgressBar();
                if ("0".equals(flag)) {
                    YLog.writeLog("获取APP开始充电信息：结束");
                    parseInfo(json);
                } else if("-1".equals(flag)) {
                    CommonUtil.showCrouton(mParentAty, false, json);
                }
                break;
            case HTTP_TAG_QR://二维码
                if ("0".equals(flag)) {
                    YLog.writeLog("获取插座信息：结束");
                    parseChargeInfo(json);
                } else if ("-1".equals(flag)) {
                    CommonUtil.showCrouton(mParentAty, false, json);
                }
                break;
        }
    }

    /**
     * Advances custom_pb by 5 per step while loading is true.
     */
    class PbThread extends Thread{
        @Override
        public void run() {
            while (loading){
                try {
                    currentProgress += 5;
                    // Each time progress reaches a multiple of 100 (100, 200, …), the pause is 10
                    // ms instead of 80 ms.
                    if(currentProgress%100 == 0){
                        sleep(10);
                    }else{
                        sleep(80);
                    }
                    custom_pb.setProgress(currentProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    PbThread pbThread;
    /**
     * volatile, so the PbThread loop sees the false written in onDestroyView and stops.
     */
    private volatile boolean loading;
    private int currentProgress = 0;
    /**
     * Resets progress and shows the overlay. Making the overlay clickable keeps taps from reaching
     * the views beneath. A new thread starts only if none is held, so repeated starts share one
     * loop.
     */
    public void showProgressBar() {
        currentProgress= 0;
        loading = true;
        rl_custom_bar.setVisibility(View.VISIBLE);
        rl_custom_bar.setClickable(true);
        if(pbThread == null){
            pbThread = new PbThread();
            pbThread.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(pbThread!=null){
            pbThread = null;
            loading = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_charger:
                sendStartCharge();
                break;
            case R.id.tv_account_charge:
                startActivity(new Intent(mContext, RechargeActivity.class));
                break;
        }
    }

    @Override
    public void switchTime(int position, String value) {
        YLog.writeLog("switchTime position:"+position+" text:"+value);
        if (value.contains("分钟")){
            String text = value.substring(0,value.indexOf("分"));
            YLog.writeLog("time:"+text);
            tv_fast_time.setText(text);
            updateUI();
        }
    }

    public void dismissProgressBar() {
        if(rl_custom_bar!=null){
            rl_custom_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends plugId and the minutes from the last updateUI, with unit "m". The progress overlay
     * stays until handleMsg gets the HTTP_TAG_CHARGE reply.
     */
    private void sendStartCharge() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        params.put("plugId", plugId);
        params.put("time", minutes);
        params.put("unit", "m");
        YLog.writeLog("获取APP开始充电信息：开始");
        showProgressBar();
        requestData(HTTP_TAG_CHARGE, 1,
                ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/charge/startCharge", params);
    }

    /**
     * On ret "0" with a non-empty body object, it closes the host activity. A body that is not an
     * object throws JSONException, which is caught. "-1" and "-2" are handled as in
     * parseChargeInfo.
     */
    private void parseInfo(String data) {
        try {
            YLog.writeLog("infor:" + data);
            JSONObject json = new JSONObject(data);
            String ret = json.getString("ret");
            String message = json.getString("message");
            if ("0".equals(ret)) {//成功
                JSONObject jsonBody = json.getJSONObject("body");
                if (jsonBody != null && jsonBody.length() > 0) {
                    mParentAty.finish();
                }
            } else if ("-1".equals(ret)) {
                CommonUtil.showCrouton(mParentAty, false, message);
            } else if ("-2".equals(ret)) {//需要登录
                CommonUtil.showCrouton(mParentAty, false, message);
                CommonUtil.backToLoginActivity(mParentAty);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

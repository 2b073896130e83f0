/*
 * Lets the user choose a charging time or "charge until full" for one socket, then starts charging
 * and checks for a lottery draw before closing the host activity. Each onResume asks the server
 * for the socket's price and the account balance. The response reaches handleMsg, which passes it
 * to parseChargeInfo and then to setData and updateUI. A seek bar touch or the full-charge toggle
 * changes hour or isfullset and runs updateUI again, which decides whether the start button is
 * enabled. Starting charging shows a progress overlay driven by PbThread through the shared
 * volatile loading flag. On success the fragment stores rid and sends the lottery count query,
 * whose result opens the lottery page or finishes the activity.
 */
package com.ixmerex.charger.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.DeclarationActivity;
import com.ixmerex.charger.activity.RechargeActivity;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.CustomProgressBar;
import com.ixmerex.charger.util.view.Ixmerex_SeekBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/********************************
 * 充电设置Fragment
 ********************************/

public class ChargeSetFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key written by newInstance and read back in onCreateView on the first inflation.
     */
    private static final String PARA_TAG = "plugNum";
    private Ixmerex_SeekBar myCustomSeekBar;
    private TextView tv_account_amount;
    private TextView tv_account_charge;
    private TextView tv_charge_price;
    private TextView tv_charger_reminder_consume;
    private TextView tv_charger_reminder_tip;
    private Button btn_start_charger;
    private TextView text_tip;
    private TextView tv_select_hour;
    /**
     * Request tags passed to requestData; handleMsg switches on msg.what against these values, so
     * the three must stay distinct.
     */
    private static final int HTTP_TAG_CHARGE = 1;
    private static final int HTTP_TAG_QR = 2;
    private final int HTTP_TAG_CHEST_STATE = 3;
    private RelativeLayout rl_custom_bar;
    private ImageView iv_full_set;
    private LinearLayout ll_full_set;
    private String plugNum;
    private String plugId;
    private CustomProgressBar custom_pb;
    /**
     * Created at most once by showProgressBar while non-null; onDestroyView drops the reference so
     * a later showProgressBar can start a new thread.
     */
    PbThread pbThread;
    /**
     * Read by PbThread on its own thread; volatile so that onDestroyView setting it to false is
     * seen by the loop. dismissProgressBar does not clear it.
     */
    private volatile boolean loading;
    private int currentProgress;//当前进度
    private ViewGroup rootView;
    /**
     * Compared in updateUI: full mode needs surplus > 0, and timed mode needs hour * price <=
     * surplus.
     */
    private float surplus = 0;//账户余额
    private float price = 0;//电费
    /**
     * Stays 0 until the first successful socket response, when setData sets it to 2.
     */
    private int hour = 0;//默认时长
    /**
     * Seek bar position from the last touch, handed back to the seek bar in updateUI.
     */
    int index = 0;//刻度找位置
    /**
     * Starts true, so the first screen is in full-charge mode. A seek bar touch clears it and the
     * full-set row toggles it.
     */
    private boolean isfullset = true;
    /**
     * Charging record id from the start-charge response, forwarded to the lottery page.
     */
    private int rid;

    public static ChargeSetFragment newInstance(String plugNum) {
        ChargeSetFragment fragment = new ChargeSetFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARA_TAG, plugNum);  //放在arguments中存储
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view re-creation. It is detached from its old parent
        // before being returned, and the arguments and views are read only on the first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_charger_set, container, false);
            plugNum = getArguments().getString(PARA_TAG);
            YLog.writeLog("ChargeSetFragment：plugNum：" + plugNum);
            initView();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mParentAty.set_Title_Text_Center("充电设置");
        // Runs on every resume, so the balance and price are fetched again, for example after
        // coming back from the recharge screen.
        sendChargeInfoHttp(plugNum);
    }

    /**
     * 获取充电插座信息
     *
     * @param plugNum
     */
    private void sendChargeInfoHttp(String plugNum) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", SharedUtils.getUid(mContext));
        map.put("token", SharedUtils.getToken(mContext));
        map.put("plugNum", plugNum);
        YLog.writeLog("获取插座信息：开始");
        // The reply comes back through handleMsg under HTTP_TAG_QR.
        requestData(HTTP_TAG_QR, 1, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/charge/scanQrcode", map);
    }

    /**
     * 解析充电信息
     *
     * @param rs
     */
    private void parseChargeInfo(String rs) {
        try {
            YLog.writeLog("infor:" + rs);
            JSONObject obj = new JSONObject(rs);
            String ret = obj.getString("ret");
            String message = obj.getString("message");
            // ret "0" fills the screen, "-1" shows the server message, and "-2" also sends the
            // user to login. Any other ret changes nothing.
            if ("0".equals(ret)) {
                String body = obj.getString("body");
                if (!TextUtils.isEmpty(body)) {
                    JSONObject bodyObj = new JSONObject(body);
                    String balance = bodyObj.getString("balance");
                    // plugNum is replaced by the server's value, and plugId is what
                    // sendStartCharge later sends.
                    plugId = bodyObj.getString("plugId");
                    plugNum = bodyObj.getString("plugNum");
                    String appCostStandard = bodyObj.getString("appCostStandard");
                    // With an empty cost, "--" is displayed and price keeps its previous value (0
                    // on first load), so the timed estimate shows 0.
                    if (TextUtils.isEmpty(appCostStandard)) {
                        appCostStandard = "--";
                    } else {
                        price = Float.parseFloat(appCostStandard);
                    }
                    surplus = Float.parseFloat(balance);
                    YLog.writeLog("appCostStandard:" + appCostStandard + "balance " + balance);
                    setData(balance, appCostStandard);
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


    private void setData(String balance, String appCostStandard) {
        tv_charge_price.setText(String.format(getString(R.string.price_state_string), appCostStandard));
        tv_account_amount.setText(balance);
        // Only fills the default when nothing was chosen yet, so a user-picked hour survives the
        // refetch on each resume.
        if (0 == hour) {
            hour = 2;
        }
        updateUI();
    }

    private void initView() {
        iv_full_set = (ImageView) rootView.findViewById(R.id.iv_full_set);
        ll_full_set = (LinearLayout) rootView.findViewById(R.id.ll_full_set);
        text_tip = (TextView) rootView.findViewById(R.id.text_tip);
        tv_select_hour = (TextView) rootView.findViewById(R.id.tv_select_hour);
        myCustomSeekBar = (Ixmerex_SeekBar) rootView.findViewById(R.id.myCustomSeekBar);
        tv_account_amount = (TextView) rootView.findViewById(R.id.tv_account_amount);
        tv_account_charge = (TextView) rootView.findViewById(R.id.tv_account_charge);
        tv_charge_price = (TextView) rootView.findViewById(R.id.tv_charge_price);
        tv_charger_reminder_consume = (TextView) rootView.findViewById(R.id.tv_charger_reminder_consume);
        tv_charger_reminder_tip = (TextView) rootView.findViewById(R.id.tv_charger_reminder_tip);
        btn_start_charger = (Button) rootView.findViewById(R.id.btn_start_charger);
        rl_custom_bar = (RelativeLayout) rootView.findViewById(R.id.rl_custom_bar);
        custom_pb = (CustomProgressBar) rootView.findViewById(R.id.custom_pb);
        tv_account_charge.setOnClickListener(this);
        ll_full_set.setOnClickListener(this);
        btn_start_charger.setOnClickListener(this);

        myCustomSeekBar.setResponseOnTouch(new Ixmerex_SeekBar.ResponseOnTouch() {

            @Override
            public void onTouchResponse(int index, String text) {

                ChargeSetFragment.this.index = index;
                // The hour is the label text before the first "小"; for example "4小时" gives 4.
                hour = Integer.parseInt(text.substring(0, text.indexOf("小")));
                // Picking a time leaves full-charge mode.
                isfullset = false;
                updateUI();
            }
        });
    }

    private void sendHttpChest() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", SharedUtils.getUid(mContext));
        map.put("token", SharedUtils.getToken(mContext));
        YLog.writeLog("(正在充电页)获取当前抽奖游戏：开始");
        // The reply comes back through handleMsg under HTTP_TAG_CHEST_STATE after charging has
        // started.
        requestData(HTTP_TAG_CHEST_STATE, 1, ConstantUtil.getSSOHost() +
                "/ikeawell_charge/ikeawell/moble/caseGame/queryCount", map);
    }

    @Override
    protected void handleMsg(Message msg) {
        // The bundle carries the response text under "json" and a status under "flag". "0" means
        // the response is parsed, and "-1" means rs is shown as the error, except for the lottery
        // query, where the activity finishes.
        String rs = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        switch (msg.what) {
            case HTTP_TAG_CHEST_STATE:
                if ("0".equals(flag)) {
                    YLog.writeLog("(正在充电页)获取当前抽奖信息：结束");
                    parseChestInfo(rs);
                } else if ("-1".equals(flag)) {
                    mParentAty.finish();
                }
                break;
            case HTTP_TAG_CHARGE:
                // Hidden for every start-charge reply, before any parsing.
                dismissProgressBar();
                if ("0".equals(flag)) {
                    YLog.writeLog("获取APP开始充电信息：结束");
                    parseInfo(rs);
                } else if ("-1".equals(flag)) {
                    CommonUtil.showCrouton(mParentAty, false, rs);
                }
                break;
            case HTTP_TAG_QR:
                if ("0".equals(flag)) {
                    YLog.writeLog("获取插座信息：结束");
                    parseChargeInfo(rs);
                } else if ("-1".equals(flag)) {
                    CommonUtil.showCrouton(mParentAty, false, rs);
                }
                break;
        }
    }

    /********************************
     * 显示进度条
     ********************************/
    public void showProgressBar() {
        // Resets the counter that the running thread keeps increasing.
        currentProgress = 0;
        loading = true;
        rl_custom_bar.setVisibility(View.VISIBLE);
        rl_custom_bar.setClickable(true);
        // Later calls reuse the thread that is already running and only reset its counter and show
        // the overlay.
        if (pbThread == null) {
            pbThread = new PbThread();
            pbThread.start();
        }
    }

    /********************************
     * 进度条线程
     ********************************/
    class PbThread extends Thread {
        @Override
        public void run() {
            while (loading) {
                try {
                    // Adds 5 per step with no wrap-around: 5 to 95 each take 80 ms, then 100, 200
                    // and so on take 10 ms, so about 1.5 s passes per 100 units.
                    currentProgress += 5;
                    if (currentProgress % 100 == 0) {
                        sleep(10);
                    } else {
                        sleep(80);
                    }
                    custom_pb.setProgress(currentProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /********************************
     * 关闭进度
     ********************************/
    public void dismissProgressBar() {
        // Only hides the overlay; PbThread keeps looping until loading is cleared.
        rl_custom_bar.setVisibility(View.GONE);
    }

    /**
     * 开始充电
     */
    private void sendStartCharge() {

        // A raw Map, because "time" holds the String "0" in full mode but the int hour in timed
        // mode.
        Map map = new HashMap();
        map.put("uid", SharedUtils.getUid(mContext));
        map.put("token", SharedUtils.getToken(mContext));
        map.put("plugId", plugId);
        // time "0" means charge until full; otherwise the hour count is sent with unit "h".
        if (isFullSet()) {
            map.put("time", "0");
        } else {
            map.put("time", hour);
            map.put("unit", "h");
        }
        YLog.writeLog("获取APP开始充电信息：开始");
        // The overlay is shown before the request and hidden in handleMsg when the HTTP_TAG_CHARGE
        // reply arrives.
        showProgressBar();
        requestData(HTTP_TAG_CHARGE, 1, ConstantUtil.getSSOHost()
                + "/ikeawell_charge/ikeawell/moble/charge/startCharge", map);
    }

    private boolean isFullSet() {
        return isfullset;
    }

    /**
     * 解析获取抽奖信息接口
     *
     * @param rs
     */
    private void parseChestInfo(String rs) {
        try {
            YLog.writeLog("infor:" + rs);
            JSONObject obj = new JSONObject(rs);
            String ret = obj.getString("ret");
            String message = obj.getString("message");
            if ("0".equals(ret)) {
                JSONObject body = obj.getJSONObject("body");
                if (body != null) {
                    int count = body.getInt("queryCount");
                    // A positive count opens the lottery page with rid before finishing. Every
                    // other branch except an unknown ret finishes the host activity, including a
                    // JSON error.
                    if (count > 0) {
                        Intent intent = new Intent(mContext, DeclarationActivity.class);
                        intent.putExtra("url", ConstantUtil.getSSOHost() + "/ikeawell_charge/chest.html");
                        intent.putExtra("titleName", "抽奖");
                        intent.putExtra("type", 1);
                        intent.putExtra("rid", rid);
                        startActivity(intent);
                        mParentAty.finish();
                    } else {
                        mParentAty.finish();
                    }
                } else {
                    mParentAty.finish();
                }
            } else if ("-1".equals(ret)) {//抽奖错误不跳转
                CommonUtil.showCrouton(mParentAty, false, message);
                mParentAty.finish();
            } else if ("-2".equals(ret)) {
                CommonUtil.backToLoginActivity(mParentAty);
                CommonUtil.showCrouton(mParentAty, false, message);
                mParentAty.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mParentAty.finish();
        }
    }

    private void showChestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mParentAty);
        builder.setTitle("提示");
        builder.setMessage("恭喜您，成为幸运用户，请点击查看");
        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, DeclarationActivity.class);
                intent.putExtra("url", ConstantUtil.getSSOHost() + "/ikeawell_charge/chest.html");
                intent.putExtra("titleName", "抽奖");
                intent.putExtra("type", 1);
                startActivity(intent);
                mParentAty.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mParentAty.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Together with the line above, the dialog can only be left through its two buttons, and
        // both finish the host activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 解析开始充电
     *
     * @param rs
     */
    private void parseInfo(String rs) {
        try {
            YLog.writeLog("infor:" + rs);
            JSONObject obj = new JSONObject(rs);
            String ret = obj.getString("ret");
            String message = obj.getString("message");
            if ("0".equals(ret)) {
                JSONObject body = obj.getJSONObject("body");
                // A non-empty body marks charging as active in shared storage and chains the
                // lottery query. An empty body does nothing further and leaves the screen open.
                if (body != null && body.length() > 0) {
                    rid = body.getInt("rid");
                    SharedUtils.setIsCharging(mContext, true);
                    sendHttpChest();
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

    /**
     * 更新页面显示
     */
    private void updateUI() {
        YLog.writeLog("surplus: " + surplus + "isFullSet:" + isFullSet());
        // In full mode the cost is computed while charging, so the only check is a positive
        // balance.
        if (isFullSet()) {
            iv_full_set.setImageResource(R.mipmap.charge_set_check);
            text_tip.setTextColor(ActivityCompat.getColor(mContext, R.color.fontThemeColorDark));

            tv_charger_reminder_tip.setVisibility(View.INVISIBLE);
            tv_charger_reminder_consume.setText("充电将实时计算费用");

            if (surplus > 0) {
                btn_start_charger.setEnabled(true);
            } else {
                btn_start_charger.setEnabled(false);
            }

            YLog.writeLog("选中充满 :hour: " + hour + " index:" + index);
            // The seek bar gets the last touched index in both modes; only the boolean flag
            // differs.
            myCustomSeekBar.setProgress(false, index);
        } else {
            iv_full_set.setImageResource(R.mipmap.charge_set_uncheck);
            text_tip.setTextColor(ActivityCompat.getColor(mContext, R.color.color_grey));
            // 判断状态
            if (hour * price > surplus) {
                tv_charger_reminder_tip.setVisibility(View.VISIBLE);
                btn_start_charger.setEnabled(false);
            } else {
                tv_charger_reminder_tip.setVisibility(View.INVISIBLE);
                btn_start_charger.setEnabled(true);
            }

            // Float concatenation, so 3 yuan shows as "3.0".
            tv_charger_reminder_consume.setText("本次充电大约需要:" + hour * price + "元");

            tv_select_hour.setText(hour + "小时 ");
            YLog.writeLog("未选中充满 :hour: " + hour + " index:" + index);
            myCustomSeekBar.setProgress(true, index);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag ends the PbThread loop after its current sleep, and nulling the
        // reference lets a new thread start later.
        if (pbThread != null) {
            pbThread = null;
            loading = false;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_account_charge://充值跳转
                startActivity(new Intent(mContext, RechargeActivity.class));
                break;
            case R.id.btn_start_charger://开始充电
                sendStartCharge();
                break;
            case R.id.ll_full_set://充满标识
                // Toggling keeps hour and index, so switching back to timed mode shows the earlier
                // choice.
                isfullset = !isfullset;
                updateUI();
                break;
        }
    }
}

/*
 * Shows the user's ongoing charging session. On each resume it requests the current charge record
 * and parses the first entry into the record id, the charge type and the hourly price. It then
 * starts a one-second Timer that posts total elapsed seconds to a main-thread Handler, which
 * redraws the hour, minute and second fields and the running fee. The finish button sends an
 * end-charge request keyed by rid. A broadcast receiver reacts to pushes whose msg matches rid by
 * leaving for the scan screen, tearing down the timer, or re-querying the record. Error replies
 * and an empty record replace this fragment with CaptureFragment.
 */
package com.ixmerex.charger.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.DeclarationActivity;
import com.ixmerex.charger.bean.ChargeCurrentBean;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargingFragment extends BaseFragment implements View.OnClickListener {
    private ViewGroup rootView;
    private TextView iv_hour;
    private ImageView iv_info;
    private TextView iv_miao;
    private TextView iv_sencond;
    private TextView tv_charge_id;
    private TextView tv_consume_free;
    private Button btn_finish_charge;
    private ImageView iv_scan;
    private SendHandler sendHandler;
    private static final String TAG = "ChargingFragment";
    private final int HTTP_TAG_CHARGE_LIST = 1; //获取当前的充电列表
    private final int HTTP_TAG_CHARGE_FINISH = 2; //结束充电
    private final int HTTP_TAG_CHEST_STATE = 3; //查询寄存柜状态
    /**
     * Record id taken from the first charge entry. It is sent with endCharge and compared against
     * the msg extra of incoming pushes, and stays 0 until a record has been parsed.
     */
    private int rid = 0;
    /**
     * Hourly price parsed from appCostStandard; every fee shown is price / 3600 multiplied by the
     * elapsed seconds.
     */
    private double price = 0.0d;
    private HomeReceiver mHomeReceiver;
    int chargeType = 1; //1：自选充电时长  0：智能充电
    private TextView tv_charge_type_tip; //警示语：您设置的充电时长：  或者 您设置充电类型为 智能充电
    private TextView tv_charge_rate;// 注意：收费方式以实际功率动态计算
    /**
     * Seconds already elapsed when the record was fetched (server currentTime minus startTime);
     * timer ticks are added on top of this value.
     */
    private double currentMiao = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is detached from its previous parent so it can be returned again without
        // re-inflating or re-registering.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // One-time setup on first inflate: the handler, the broadcast receiver and the view
            // bindings are created only here.
            rootView = (ViewGroup) inflater.inflate(R.layout.item_expand_view, container, false);
            sendHandler = new SendHandler();
            registReceivers();
            initView();
        }
        return rootView;
    }

    private void initView() {
        iv_hour = (TextView) rootView.findViewById(R.id.iv_hour);
        tv_charge_type_tip = (TextView) rootView.findViewById(R.id.tv_charge_type_tip);
        iv_info = (ImageView) rootView.findViewById(R.id.iv_info);
        iv_miao = (TextView) rootView.findViewById(R.id.iv_miao);
        iv_sencond = (TextView) rootView.findViewById(R.id.iv_sencond);
        tv_charge_id = (TextView) rootView.findViewById(R.id.tv_charge_id);
        tv_consume_free = (TextView) rootView.findViewById(R.id.tv_consume_free);
        tv_charge_rate = (TextView) rootView.findViewById(R.id.tv_charge_rate);
        iv_scan = (ImageView) rootView.findViewById(R.id.iv_scan);
        btn_finish_charge = (Button) rootView.findViewById(R.id.btn_finish_charge);
        btn_finish_charge.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        iv_info.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-fetches the record, so the clock resyncs to server time after the
        // fragment was paused.
        getCurrentChargeList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer and nulling the handler here makes scheduleTask and the receiver's
        // posts no-ops until the handler exists again.
        stopTimer();
        if (sendHandler != null) {
            sendHandler.removeCallbacksAndMessages(null);
            sendHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHomeReceiver != null) {
            // Pairs with registReceivers, which runs on the first inflate.
            mContext.unregisterReceiver(mHomeReceiver);
        }
        destroyUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_info:
                boolean isLogin = SharedUtils.getLogin(mContext);
                String targetUrl = "https://www.charger.example/3g/charge/preferential/preferential.html";
                // Logged-in users get uid and token appended as query parameters so the page can
                // identify them.
                if (isLogin) {
                    targetUrl = "https://www.charger.example/3g/charge/preferential/preferential.html" + "?uid=" + SharedUtils.getUid(mContext) + "&token=" + SharedUtils.getToken(mContext);
                }
                // 日志中不输出 token
                YLog.writeLog("targetUrl:" + targetUrl.split("&token=")[0]);
                Intent intent = new Intent(mContext, DeclarationActivity.class);
                intent.putExtra("url", targetUrl);
                intent.putExtra("titleName", getString(R.string.free_title));
                startActivity(intent);
                break;
            case R.id.btn_finish_charge:
                sendChargeFinish();
                break;
            case R.id.iv_scan:
                enterCaptureFragement();
                break;
        }
    }

    public void showDialog() {
        progressDialog.show("正在加载中...");
    }

    public void dismissDialog() {
        progressDialog.dismiss();
    }

    private void enterCaptureFragement() {
        try {
            // Swaps the main container to CaptureFragment and then stops the timer and clears the
            // charging flag. If the transaction throws, the exception is only printed and
            // destroyUI is not reached.
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_content, new CaptureFragment(), "CaptureFragment")
                    .commit();
            destroyUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取当前充电信息
     */
    private void getCurrentChargeList() {
        Map<String ,Object> paraMap=new HashMap<>();
        paraMap.put("uid", SharedUtils.getUid(mContext));
        paraMap.put("token",SharedUtils.getToken(mContext));
        // Requests page 1 with up to 5 entries, although parseInfo only reads the first one.
        paraMap.put("pageIndex","1");
        paraMap.put("pageSize","5");
        YLog.writeLog("(正在充电页)获取当前充电信息：开始");
        requestData(HTTP_TAG_CHARGE_LIST, 1, ConstantUtil.getSSOHost()+"/ikeawell_charge/ikeawell/moble/charge/isChargeRecord", paraMap);
    }

    /**
     * Handles the reply envelope's ret field. "0" with a body fills in the session, "-1" shows the
     * message and leaves, and "-2" sends the user to login and leaves. Other ret values and an
     * empty body change nothing.
     */
    private void parseInfo(String attachString) {
        try {
            YLog.writeLog("infor:" + attachString);
            JSONObject jsonObject = new JSONObject(attachString);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if ("0".equals(ret)) {
                String body = jsonObject.getString("body");
                if (!TextUtils.isEmpty(body)) {
                    Gson gson = new Gson();
                    ChargeCurrentBean currentBean = gson.fromJson(body, ChargeCurrentBean.class);
                    if (currentBean != null) {
                        YLog.writeLog("bean:" + currentBean.toString());
                        List<ChargeCurrentBean.ResDataBean> resDataBeens = currentBean.getResData();
                        // A non-empty list means a session is running, so the charging flag is set
                        // before the first entry is read.
                        if (resDataBeens != null && resDataBeens.size() > 0) {
                            SharedUtils.setIsCharging(mContext, true);
                            ChargeCurrentBean.ResDataBean resDataBean = resDataBeens.get(0);
                            if (resDataBean != null) {
                                rid = resDataBean.getRid();
                                chargeType = Integer.parseInt(resDataBean.getChargeType());
                                price = Double.parseDouble(resDataBean.getAppCostStandard());
                                tv_charge_rate.setText("收费方式：以实际功率动态计算");
                                // Type 0 shows a fixed tip; any other type shows the configured
                                // duration taken from the record's start and end times.
                                if (chargeType == 0) {
                                    tv_charge_type_tip.setText("您设置类型为智能充电");
                                } else {
                                    // Whole hours come from truncating division, e.g. end - start
                                    // = 7,200,000 ms gives 2 hours; 5,400,000 ms gives 1.
                                    long milliseconds = Long.parseLong(resDataBean.getEndTime()) - Long.parseLong(resDataBean.getStartTime());
                                    long hours = milliseconds / (60 * 60 * 1000);
                                    YLog.writeLog("总共设置的充电时长：" + hours + " 小时");
                                    tv_charge_type_tip.setText("您设置的充电时长：" + Math.abs(hours) + "小时");
                                }
                                // The tick counter must be zeroed before startTimer so that
                                // displayed time restarts from currentMiao rather than adding
                                // earlier ticks.
                                resetVariable();
                                //计算已经充了多久
                                currentMiao = Math.abs((Long.parseLong(resDataBean.getCurrentTime()) - Long.parseLong(resDataBean.getStartTime())) / 1000);
                                YLog.writeLog("当前已经过去的时间：" + currentMiao + " 秒 ");
                                tv_charge_id.setText("插座编号为：" + resDataBean.getPlugNum());
                                // Paints the fields at once so the user does not see stale values
                                // before the first tick arrives.
                                updateFirstTime();
                                startTimer();
                            }
                        } else {
                            // No running record: the flag is cleared and the scan screen takes
                            // over.
                            SharedUtils.setIsCharging(mContext, false);
                            enterCaptureFragement();
                        }
                    } else {
                        enterCaptureFragement();
                    }

                }
            } else if ("-1".equals(ret)) {
                CommonUtil.showCrouton(mParentAty, false, message);
                enterCaptureFragement();
            } else if ("-2".equals(ret)) {
                CommonUtil.backToLoginActivity(mParentAty);
                CommonUtil.showCrouton(mParentAty, false, message);
                enterCaptureFragement();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            enterCaptureFragement();
        }
    }

    /**
     * 提交   结束充电
     */
    private void sendChargeFinish() {
        // The dialog is dismissed in handleMsg when any reply arrives.
        showDialog();
        Map<String ,Object> paraMap=new HashMap<>();
        paraMap.put("uid", SharedUtils.getUid(mContext));
        paraMap.put("token",SharedUtils.getToken(mContext));
        paraMap.put("rid",rid);
        YLog.writeLog("APP结束充电信息：开始");
        requestData(HTTP_TAG_CHARGE_FINISH, 1, ConstantUtil.getSSOHost()+"/ikeawell_charge/ikeawell/moble/charge/endCharge", paraMap);
    }


    /**
     * 解析结束充电信息
     * @param attachString
     */
    private void parseChargeFinishInfo(String attachString) {
        try {
            YLog.writeLog("infor:" + attachString);
            JSONObject jsonObject = new JSONObject(attachString);
            String ret=jsonObject.getString("ret");
            String message=jsonObject.getString("message");
            // Only ret "0" with a non-empty body ends the session locally and leaves. Error codes
            // show the message and keep this screen.
            if("0".equals(ret)){
                String body=jsonObject.getString("body");
                if(!TextUtils.isEmpty(body)){
                    SharedUtils.setIsCharging(mContext, false);
                    enterCaptureFragement();
                }
            }else if("-1".equals(ret)){
                CommonUtil.showCrouton(mParentAty, false, message);
            }else if("-2".equals(ret)){
                CommonUtil.backToLoginActivity(mParentAty);
                CommonUtil.showCrouton(mParentAty, false, message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void handleMsg(Message msg) {
        // Dismisses the loading dialog on every reply, including list replies, which never show
        // it.
        dismissDialog();
        String flag = msg.getData().getString("flag");
        String info = msg.getData().getString("json");
        switch (msg.what) {
            case HTTP_TAG_CHARGE_LIST:
                //获取充电列表
                if (("0").equals(flag)) {
                    YLog.writeLog("(正在充电页)获取当前充电信息：结束");
                    parseInfo(info);
                } else if ("-1".equals(flag)) {
                    CommonUtil.showCrouton(mParentAty, false, info);
                    enterCaptureFragement();
                }
                break;
            case HTTP_TAG_CHARGE_FINISH:
                if("0".equals(flag)){
                    YLog.writeLog("APP结束充电信息：结束");
                    parseChargeFinishInfo(info);
                }else if("-1".equals(flag)){
                    CommonUtil.showCrouton(mParentAty, false, info);
                }
                break;
        }
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // Reuses an existing Timer or creates one, and in both branches cancels any previous task
        // and resets the tick counter before scheduling. A delay of 0 and a period of 1000 ms make
        // the first tick fire immediately, then once a second.
        if (mTimer != null) {
            Log.i(TAG, "mTimer != null " + mTimer.toString());
            if (mTimerTask != null) {
                boolean ret = mTimerTask.cancel();
                Log.i(TAG, "mTimerTask != null:flag:" + ret);
                mTimerTask = null;
                resetVariable();
            }
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    scheduleTask();
                }
            };
            mTimer.schedule(mTimerTask, 0, 1000);
            Log.i(TAG, "mTimer>>>schedule:");
        } else {
            mTimer = new Timer();
            Log.i(TAG, "mTimer == null" + mTimer.toString());
            if (mTimerTask != null) {
                boolean ret = mTimerTask.cancel();
                Log.i(TAG, "mTimerTask != null:flag:" + ret);
                mTimerTask = null;
                resetVariable();
            }
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    scheduleTask();
                }
            };
            mTimer.schedule(mTimerTask, 0, 1000);
            Log.i(TAG, "mTimer>>>schedule:type:");
        }
    }

    /**
     * 重置数据
     */
    private synchronized void resetVariable() {
        // Synchronized with scheduleTask because the timer thread increments the same counter.
        elapsedSeconds = 0;
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // The Timer is nulled after cancel because a cancelled java.util.Timer cannot schedule
        // again, so the next startTimer must build a new one.
        if (mTimer != null) {
            YLog.writeLog("stopTimer>>>取消timer");
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;

        }
    }

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Ticks since the last reset, written on the timer thread.
     */
    int elapsedSeconds = 0;

    /**
     * 定时器
     */
    private synchronized void scheduleTask() {
        if (sendHandler != null) {
            elapsedSeconds = elapsedSeconds + 1;
            Message message = new Message();
            message.what = 0;
            message.arg1 = (int) (elapsedSeconds + currentMiao);
            sendHandler.sendMessage(message);
        }
    }

    /**
     * 初次收到信息更新界面
     */
    private void updateFirstTime() {
        // Renders currentMiao once using the same split as the tick handler. A value of 0 leaves
        // the fields as they are.
        if (currentMiao > 0) {
            int miao = (int) currentMiao;
            if (miao < 60) {
                iv_hour.setText("0");
                iv_sencond.setText("0");
                iv_miao.setText("" + miao);
                tv_consume_free.setText("当前计费约：0.0元");
            } else if (miao >= 60 && miao < 60 * 60) {
                iv_hour.setText("00");
                iv_sencond.setText("" + miao / 60);
                iv_miao.setText("" + miao % 60);
                tv_consume_free.setText("当前计费约：");
                // Fee rounded half-up to 2 decimals, e.g. price 1.2 and 1800 s give 1.2 / 3600 ×
                // 1800 = 0.6.
                double fee = new BigDecimal(price / (60.0 * 60.0) * miao).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tv_consume_free.setText("当前计费约：" + fee + "元");
            } else {
                iv_hour.setText("" + miao / (60 * 60));
                iv_sencond.setText("" + miao % (60 * 60) / 60);
                iv_miao.setText("" + miao % (60 * 60) % 60);
                double fee = new BigDecimal(price / (60.0 * 60.0) * miao).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tv_consume_free.setText("当前计费约：" + fee + "元");
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor during onCreateView, so it is bound to the
     * main thread and may update views. What 0 is a timer tick; 1, 2 and 3 are posted by
     * HomeReceiver.
     */
    private class SendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int seconds = msg.arg1;
                    YLog.writeLog("handleMessage:0>" + seconds);
                    if (seconds < 60) {
                        iv_hour.setText("0");
                        iv_sencond.setText("0");
                        iv_miao.setText("" + seconds);
                        tv_consume_free.setText("当前计费约：0.0元");
                    } else if (seconds >= 60 && seconds < 60 * 60) {
                        iv_hour.setText("0");
                        iv_sencond.setText("" + seconds / 60);
                        iv_miao.setText("" + seconds % 60);
                        tv_consume_free.setText("当前计费约：");
                        double fee = new BigDecimal(price / (60.0 * 60.0) * seconds).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tv_consume_free.setText("当前计费约：" + fee + "元");
                    } else {
                        // E.g. 3725 s splits into 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and
                        // 125 % 60 = 5 seconds.
                        iv_hour.setText("" + seconds / (60 * 60));
                        iv_sencond.setText("" + seconds % (60 * 60) / 60);
                        iv_miao.setText("" + seconds % (60 * 60) % 60);
                        double fee = new BigDecimal(price / (60.0 * 60.0) * seconds).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tv_consume_free.setText("当前计费约：" + fee + "元");
                    }
                    break;
                case 1:
                    YLog.writeLog("SendHandler--->收到推送结束充电");
                    enterCaptureFragement();
                    break;
                case 2:
                    YLog.writeLog("SendHandler--->收到推送结束充电--后台");
                    destroyUI();
                    break;
                case 3:
                    YLog.writeLog("SendHandler--->收到推送费率改变--后台");
                    getCurrentChargeList();
                    break;
            }
        }
    }

    /**
     * Shared teardown used by onDestroy, by enterCaptureFragement and by push message 2. It stops
     * ticks, drops pending messages and clears the charging flag.
     */
    public void destroyUI() {
        stopTimer();
        if (sendHandler != null) {
            sendHandler.removeCallbacksAndMessages(null);
            sendHandler = null;
        }
        SharedUtils.setIsCharging(mContext, false);
    }

    private boolean isFirstReceiver = true;

    /**
     * The receiver lives until onDestroy, so pushes are handled while the fragment is paused, but
     * the handler is null then and they are dropped.
     */
    private void registReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixmerex.owner.REFRESH");
        mHomeReceiver = new HomeReceiver();
        mContext.registerReceiver(mHomeReceiver, filter);
    }

    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixmerex.owner.REFRESH".equals(action)) {
                String msg = intent.getExtras().getString("msg");
                int type = intent.getExtras().getInt("type");
                String actionid = intent.getExtras().getString("actionid");
                YLog.writeLog("******收到结束充电广播 ******" + msg);
                // Only pushes whose msg extra equals the current rid as a decimal string are acted
                // on. Type 1 picks a message by actionid; any other type posts message 2.
                if (msg.equals(rid + "")) {
                    if (type == 1) {
                        if (TextUtils.equals(actionid, "4202")) {
                            if (sendHandler != null) {
                                sendHandler.sendEmptyMessage(1);
                            }
                        } else if (TextUtils.equals(actionid, "4204")) {
                            if (isFirstReceiver) {
                                isFirstReceiver = true;
                                //需要查询
                                if (sendHandler != null) {
                                    sendHandler.sendEmptyMessage(3);
                                }
                            }
                        }
                    } else {
                        if (sendHandler != null) {
                            sendHandler.sendEmptyMessage(2);
                        }
                    }
                }
            }
        }
    }
}

/*
 * Hosts the home screen and shows one of two child fragments in main_content: a capture screen or
 * a charging screen. On each resume, sendCurrentCharge picks the child from the stored uid, token
 * and charging flag in SharedUtils. On view creation it asks for any missing camera and storage
 * runtime permissions. Network replies reach handleMsg keyed by msg.what, and a charge-list reply
 * goes through parseInfo, which updates the stored flag and can swap in the charging child. That
 * stored flag is the state the reply handling and onResume share.
 */
package com.ixmerex.charger.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.ChargeCurrentBean;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.log.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeParentFragment extends BaseFragment {

    /**
     * One request code for the whole permission batch, so the storage permissions come back under
     * this code as well as camera; onRequestPermissionsResult matches on it.
     */
    public static final int REQUEST_CAMERA_PERM = 101;

    /**
     * Tags attached to the child transactions, so the current child can be looked up by tag in the
     * child fragment manager.
     */
    public static final String NESTED_FRAGMENT_TAG_CAPTURE = "CaptureFragment";

    public static final String NESTED_FRAGMENT_TAG_CHARGING = "ChargingFragment";

    /**
     * Kept across onCreateView calls so the inflated layout is built once and reused.
     */
    private ViewGroup rootView;

    /**
     * Passed to requestData as the request tag and compared with msg.what in handleMsg to route
     * the reply.
     */
    private final int HTTP_TAG_ACTION_GET_USER_CHARGE_LIST=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a repeat call the cached view may still be attached to its old container, and a view
        // with a parent can't be added again, so it is detached first; only the first call
        // inflates.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_parent_layout, container, false);
        }
        // Runs on every view creation, not only the first, so permissions revoked meanwhile are
        // asked for again.
        initPermiss();
        return rootView;
    }

    private static final String TAG = "TestC";

    private void initPermiss() {
        //安卓6.0动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects only permissions not yet granted, so granted ones are never requested
            // again.
            ArrayList<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
                Log.i(TAG, "主页：initPermiss: CAMERA 未授权");
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Log.i(TAG, "主页：initPermiss: WRITE_EXTERNAL_STORAGE 未授权");
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                Log.i(TAG, "主页：initPermiss: READ_EXTERNAL_STORAGE 未授权");
            }
            // Requests only when something is missing; for example, with camera granted and both
            // storage permissions missing, the size is 2 and two permissions are requested.
            if (permissions.size() > 0) {
                Log.i(TAG, "主页： initPermiss: permissions size " + permissions.size());
                YLog.writeLog("主页： initPermiss 开始请求权限.....");
                // Uses the fragment's own requestPermissions so the result is delivered to this
                // fragment's onRequestPermissionsResult rather than only to the activity.
                this.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CAMERA_PERM);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // "json" holds the raw reply body and "flag" the request outcome.
        String response = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        switch (msg.what) {
            case HTTP_TAG_ACTION_GET_USER_CHARGE_LIST:{
                // Only "0" parses the reply and "-1" clears the stored charging flag; any other
                // flag leaves state unchanged.
                if ("0".equals(flag)) {
                    YLog.writeLog("获取正在充电信息：结束");
                    parseInfo(response);
                }else if("-1".equals(flag)){
                    SharedUtils.setIsCharging(mContext,false);
                }

            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume so the child matches the stored flag after returning from
        // other screens.
        sendCurrentCharge();

    }

    /**
     * Reads only local state and sends no request: the charging child (2) appears only when uid
     * and token are both non-empty and the stored flag is true, otherwise the capture child (1).
     */
    private void sendCurrentCharge() {
        String uid = SharedUtils.getUid(mContext);
        String token = SharedUtils.getToken(mContext);
        if(!TextUtils.isEmpty(uid)&&!TextUtils.isEmpty(token)){

            boolean isCharging = SharedUtils.getIsCharging(mContext);
            YLog.writeLog("(首页)sendCurrentCharge :HomeFragment:isCharger >>>>>>>>>>>>> " + isCharging);
            if (isCharging) {
                insertNestedFragment(2);
            } else {
                insertNestedFragment(1);
            }


        }else{
            insertNestedFragment(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks for the first page of at most five charge records, authenticated by the stored uid and
     * token; the reply arrives in handleMsg under HTTP_TAG_ACTION_GET_USER_CHARGE_LIST.
     */
    private void getCurrentChargeList() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        params.put("pageIndex", "1");
        params.put("pageSize", "5");
        YLog.writeLog("获取当前充电信息：开始");
        requestData(HTTP_TAG_ACTION_GET_USER_CHARGE_LIST, 1, ConstantUtil.getSSOHost()+ "/ikeawell_charge/ikeawell/moble/charge/isChargeRecord", params);
    }

    /**
     * Expects a JSON object with ret and message, plus a body string when ret is "0". Gson maps
     * that body to ChargeCurrentBean. A missing key throws JSONException, which is caught and
     * printed, so the stored flag keeps its previous value.
     */
    private void parseInfo(String string) {
            JSONObject json=null;
        try {
            YLog.writeLog("infor:"+string);
            json = new JSONObject(string);
            // getString throws when the key is absent, so both ret and message must be present for
            // anything to be updated.
            String ret = json.getString("ret");
            String message = json.getString("message");
            if ("0".equals(ret)) {
                String body = json.getString("body");

                if (!TextUtils.isEmpty(body)) {
                    ChargeCurrentBean currentBean = new Gson().fromJson(body, ChargeCurrentBean.class);
                    if (null != currentBean) {
                        YLog.writeLog("bean:"+currentBean.toString());
                        List<ChargeCurrentBean.ResDataBean> resData = currentBean.getResData();

                        // Only the first record matters: a non-null first entry marks charging and
                        // shows the charging child, while an empty or null list clears the flag
                        // without changing the child.
                        if(null != resData && resData.size() >0){
                            //找到正在充电的桩
                            ChargeCurrentBean.ResDataBean resDataBean = resData.get(0);
                            if(null != resDataBean){
                                SharedUtils.setIsCharging(mContext,true);
                                insertNestedFragment(2);
                            }

                        }else{
                            //未找到充电桩
                            SharedUtils.setIsCharging(mContext,false);
                        }

                    }
                }
            }else if("-1".equals(ret)){
                // Any ret other than "0" or "-1" leaves the flag unchanged.
                SharedUtils.setIsCharging(mContext,false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 selects the capture child and any other value the charging child. Each call creates a
     * new instance and replace removes whatever child was in main_content, so only one child is
     * shown at a time.
     */
    private void insertNestedFragment(int code) {
        if(code == 1){
            getChildFragmentManager().beginTransaction().replace(R.id.main_content, new CaptureFragment(), NESTED_FRAGMENT_TAG_CAPTURE).commit();
        }else{
            getChildFragmentManager().beginTransaction().replace(R.id.main_content, new ChargingFragment(), NESTED_FRAGMENT_TAG_CHARGING).commit();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YLog.writeLog("---------->首页：权限回调.......");
        Log.i(TAG, "onRequestPermissionsResult: requestCode "+requestCode);
        // Only REQUEST_CAMERA_PERM is handled, and the outcome is only logged: a denial changes no
        // state.
        switch (requestCode) {
            case REQUEST_CAMERA_PERM:{
                if (checkEachPermissionsGranted(grantResults)) {
                    Log.i(TAG, "onRequestPermissionsResult:  all grant ");
                }else{
                    Log.i(TAG, "onRequestPermissionsResult: all grant deny");
                }
            }

        }

    }
    /**
     * Returns false at the first result that isn't PERMISSION_GRANTED; an empty array yields true.
     */
    private boolean checkEachPermissionsGranted(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Shows a launch screen that ticks once per second on a main-thread handler, fetches an
 * advertisement meanwhile, and then routes to the guide or main screen. onCreate starts the tick
 * loop and asks for storage permissions. When a uid and token are stored, it also asks the server
 * whether a charge is running. The ad list is requested only when storage access is already held,
 * newly granted, or not needed before Android M. Server replies arrive in handleMsg keyed by
 * request tag, and the ad reply goes to the ad presenter, whose callbacks set the countdown length
 * and the image. The shared continueCount flag stops the loop whenever a path leaves the screen.
 */
package com.ixmerex.charger.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.ChargeCurrentBean;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.contract.AdContract;
import com.ixmerex.charger.presenter.AdPresenterImpl;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.DateUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements View.OnClickListener, AdContract.View
{

    /**
     * Request tags passed to requestData and matched against msg.what in handleMsg, so the two
     * values must stay distinct.
     */
    private final int HTTP_TAG_ACTION_GET_USER_CHARGE_LIST = 1;
    private final int HTTP_TAG_ACTION_GET_AD_LIST = 2;
    /**
     * Links the storage permission request to its answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_AUTO_DETECT = 100;
    private ImageView ivAdvertising;
    private TextView tv_second;
    private LinearLayout ll_skip;
    /**
     * Cleared by each exit path (timeout, no network, skip, ad click, missing image) so that
     * queued ticks stop re-posting.
     */
    boolean continueCount = true;
    private Bitmap bitmap;
    private String adRedirectUrl = null;
    private AdPresenterImpl pAd;
    /**
     * Set when the ad image opened the detail page, so onResume moves on once the user comes back.
     */
    boolean isAdClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        pAd = new AdPresenterImpl();
        pAd.attachView(this);

        // Default number of ticks before leaving, used until setAdTime replaces it; with 6 the
        // screen leaves about six seconds after start.
        initTimeCount = 6;
        initView();
        initPermissions();

        sendCurrentCharge();
        SharedUtils.setIsShowWindow(this, true);
        // The skip button stays hidden until the third tick, when the ad image is shown.
        ll_skip.setVisibility(View.INVISIBLE);
        if (handler != null)
        {
            // First tick of the countdown; each handled tick posts the next one a second later.
            handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();


        // Runs the log cleanup at most once per calendar day. The stored date is compared with
        // today's yyyyMMdd string, and on a mismatch a background thread records today and deletes
        // log files.
        final String todayClear = DateUtil.getCurrentTime("yyyyMMdd");
        if (!todayClear.equals(SharedUtils.get_Date_ClearCache(this, "")))
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    SharedUtils.put_Date_ClearCache(SplashActivity.this, todayClear);
                    CommonUtil.deleteLogFile(ConstantUtil.IXMEREX_FILE_PATH, 3);
                }
            }).start();
        }

        // Coming back from the ad detail page: the countdown was stopped on the click, so this is
        // the only way onward.
        if (isAdClick && !TextUtils.isEmpty(adRedirectUrl))
        {
            toNextActivity();
        }
    }

    private void initView()
    {
        ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
        tv_second = (TextView) findViewById(R.id.tv_second);
        ivAdvertising = (ImageView) findViewById(R.id.iv_advertising);

        // Both views share onClick, which tells them apart by view id.
        ll_skip.setOnClickListener(this);
        ivAdvertising.setOnClickListener(this);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes pending ticks so none fire after the activity is gone.
        destroyHandler();
        if (null != bitmap)
        {
            bitmap.recycle();
        }
        // Pairs with attachView in onCreate.
        pAd.detachView();
    }

    /**
     * 销毁handler
     */
    private void destroyHandler()
    {
        // Queued ticks are removed, and the handler checks this field before re-posting.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 申请权限
     */
    private void initPermissions()
    {
        // Runtime permissions exist only from Android M; earlier versions go straight to the ad
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            ArrayList<String> permissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Only missing permissions are requested; if both are already held, the ad list is
            // fetched at once.
            if (permissionList.size() > 0)
            {
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_AUTO_DETECT);
            } else
            {
                getAdList();
            }
        } else
        {
            getAdList();
        }
    }

    /**
     * 权限响应
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_AUTO_DETECT:
            {
                if (checkEachPermissionsGranted(grantResults))
                {
                    YLog.writeLog("onRequestPermissionsResult:" + "  all grant ");
                    getAdList();
                } else
                {
                    // On denial no ad is requested, so the countdown alone decides when the screen
                    // leaves.
                    YLog.writeLog("onRequestPermissionsResult:" + " all grant deny");

                }
                break;
            }
        }
    }

    /**
     * 判断授权结果
     */
    private boolean checkEachPermissionsGranted(int[] grantResults)
    {
        // A single denied entry makes the whole result false.
        for (int i : grantResults)
        {
            // An empty result array loops zero times and counts as all granted.
            if (i != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }


    /**
     * 提供跳转界面
     */
    private void checkUserLogin()
    {
        // When the stored flag is set, it is cleared before the guide opens, so later launches go
        // to the main screen unless something sets it again.
        boolean isOrNotInApp = SharedUtils.getIsOrNotInApp(this);
        YLog.writeLog("SplashActivity:" + SharedUtils.getIsOrNotInApp(this));

        if (isOrNotInApp)
        {
            //跳转登录导航页面
            SharedUtils.setIsOrNotInApp(this, false);
            enterGuideActivity();
        } else
        {
            //主页面
            enterMainActivity();

        }

    }

    /**
     * 如果存在uid,token，则发送请求判断当前是否在充电
     */
    private void sendCurrentCharge()
    {
        String uid = SharedUtils.getUid(this);
        String token = SharedUtils.getToken(this);
        // Without both a stored uid and token the check is skipped, and the charging flag keeps
        // its last stored value.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token))
        {
            getCurrentChargeList();
        }
    }

    /**
     * 获取广告信息
     */
    private void getAdList()
    {
        // Posts app name, version name and OS code to the advertise host; the reply comes back
        // under HTTP_TAG_ACTION_GET_AD_LIST.
        Map<String, String> _postParam = new HashMap<>();
        _postParam.put("name", "ydc");
        _postParam.put("version", CommonUtil.getVersionName(this));
        _postParam.put("os", "A");
        YLog.writeLog( "(引导页)获取广告信息："+"开始");
        requestData(HTTP_TAG_ACTION_GET_AD_LIST, POST, ConstantUtil.getAdvertiseHost() + "/ikeawell_mobile/ikeawell/mobile/walkThough/getWalkThough", _postParam);

    }


    /**
     * Ticks handled so far; the screen leaves on the tick where this reaches initTimeCount.
     */
    int timeCount = 0;
    int initTimeCount;


    /**
     * 计时一次，返回当前计数
     */
    private int countNum()
    {
        // Example with the default initTimeCount of 6: tick 3 shows the ad and skip button, or
        // leaves when offline, and tick 6 leaves.
        timeCount = timeCount + 1;

        if (timeCount == 3)
        {
            //无网络时跳到下一界面，否则显示广告

            if (!CommonUtil.isNetworkAvailable(SplashActivity.this))
            {
                continueCount = false;
                toNextActivity();
            }
            ivAdvertising.setVisibility(View.VISIBLE);
            ll_skip.setVisibility(View.VISIBLE);
        }
        // The screen leaves on the first tick that reaches initTimeCount.
        if (timeCount >= initTimeCount)
        {
            //显示时间到，跳转到下一个界面
            continueCount = false;
            toNextActivity();
        }
        return timeCount;

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

    }

    /**
     * Main-thread tick loop: each message advances the count and re-posts itself one second later
     * while continueCount holds and the handler field is not cleared.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            super.handleMessage(msg);
            // A tick already queued when the screen moved on (skip, ad click) counts no more.
            if (!continueCount)
            {
                return;
            }
            // countNum may clear continueCount, which is why the flag is checked again before
            // re-posting.
            countNum();
            //跳转后设置为false，不再继续计时
            if (continueCount)
            {
                if (handler != null)
                {
                    handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);
                }
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_advertising:    //点击图片
                // Without a redirect URL an image click is ignored and the countdown goes on.
                if (!TextUtils.isEmpty(adRedirectUrl))
                {
                    continueCount = false;
                    isAdClick = true;
                    YLog.writeLog("targetUrl:" + adRedirectUrl);
                    {
                        Intent intent = new Intent(this, DeclarationActivity.class);
                        intent.putExtra("url", adRedirectUrl);
                        intent.putExtra("titleName", "详情");
                        startActivity(intent);
                    }

                }
                break;
            case R.id.ll_skip:    //点击跳过
                // Stopping the count first keeps an already queued tick from routing a second
                // time.
                continueCount = false;
                toNextActivity();
                break;
        }
    }

    @Override
    public void handleMsg(Message msg)
    {
        // Each reply carries its body under "json" and a status under "flag"; "0" means success,
        // and "-1" means failure with the message text in "json".
        Bundle data = msg.getData();
        String infor = data.getString("json");
        String flag = data.getString("flag");
        switch (msg.what)
        {
            case HTTP_TAG_ACTION_GET_USER_CHARGE_LIST:
            {
                if ("0".equals(flag))
                {
                    YLog.writeLog("(引导页)获取当前充电信息："+"结束");
                    parseInfo(infor);
                } else
                {
                    if ("-1".equals(flag))
                    {
                        CommonUtil.showCrouton(SplashActivity.this, false, infor);
                        // A failed charge check is treated as not charging.
                        SharedUtils.setIsCharging(SplashActivity.this, false);
                    }
                }

                break;
            }

            case HTTP_TAG_ACTION_GET_AD_LIST:
            {
                if ("0".equals(flag))
                {
                    YLog.writeLog( "(引导页)获取广告信息："+"结束");
                    parseAdInfo(infor);
                } else
                {
                    // A failed ad request is ignored, so the countdown runs with its default
                    // length.
                    if ("-1".equals(flag))
                    {
                    }
                }

                break;
            }


        }

    }

    /**
     * Title-bar hooks are left empty here; this screen ignores title requests.
     */
    @Override
    public void set_Title_Listener(TitleBarListener listener)
    {

    }

    @Override
    public void set_Title_Text_Center(String title)
    {

    }

    @Override
    public void set_Title_Text_Right(String title)
    {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener listener)
    {

    }

    @Override
    public void set_Title_Content_Visible(boolean isLeftImageVisible, boolean isLeftTxvVisible, boolean isRightImageVisible, boolean isRightTxvVisible)
    {

    }

    /**
     * 跳转到下一个界面
     */
    public void toNextActivity()
    {
        YLog.writeLog("到下一个界面");
        checkUserLogin();
    }

    private void enterMainActivity()
    {
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void enterGuideActivity()
    {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 获取当前充电记录
     */
    private void getCurrentChargeList()
    {
        Map<String, String> _postParam = new HashMap<>();
        _postParam.put("uid", SharedUtils.getUid(this));
        _postParam.put("token", SharedUtils.getToken(this));
        _postParam.put("pageIndex", "1");
        _postParam.put("pageSize", "5");
        YLog.writeLog("(引导页)获取当前充电信息："+"开始");
        // Asks for the first page of up to five charge records.
        requestData(HTTP_TAG_ACTION_GET_USER_CHARGE_LIST, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/charge/isChargeRecord", _postParam);
    }


    /**
     * 数据解析
     */
    private void parseInfo(String infor)
    {
        try
        {
            YLog.writeLog("infor:" + infor);
            JSONObject jsonObject = new JSONObject(infor);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            // Only ret "0" with a non-empty body updates the charging flag; codes other than "0"
            // and "-1" leave it untouched.
            if ("0".equals(ret))
            {
                String body = jsonObject.getString("body");
                if (!TextUtils.isEmpty(body))
                {
                    Gson gson = new Gson();
                    ChargeCurrentBean chargeCurrent = gson.fromJson(body, ChargeCurrentBean.class);
                    if (chargeCurrent != null)
                    {
                        YLog.writeLog("bean:" + chargeCurrent.toString());
                        List<ChargeCurrentBean.ResDataBean> resData = chargeCurrent.getResData();
                        // A non-null first record means charging, and a null or empty list means
                        // not charging.
                        if (resData != null && resData.size() > 0)
                        {
                            ChargeCurrentBean.ResDataBean data = resData.get(0);
                            if (data != null)
                            {
                                SharedUtils.setIsCharging(SplashActivity.this, true);
                            }
                        } else
                        {
                            SharedUtils.setIsCharging(SplashActivity.this, false);
                        }
                    }
                }
            } else
            {
                if ("-1".equals(ret))
                {
                    CommonUtil.showCrouton(SplashActivity.this, false, message);
                    SharedUtils.setIsCharging(SplashActivity.this, false);
                }
            }
        } catch (JSONException e)
        {
            // Malformed JSON or a missing key is only printed, and the charging flag stays as it
            // was.
            e.printStackTrace();
        }
    }

    /**
     * 数据解析
     */
    private void parseAdInfo(String infor)
    {
        try
        {
            YLog.writeLog("infor:" + infor);
            JSONObject jsonObject = new JSONObject(infor);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if ("0".equals(ret))
            {
                String body = jsonObject.getString("body");
                if (!TextUtils.isEmpty(body))
                {
                    JSONObject object = new JSONObject(body);
                    // Only the first media entry is used: its url, name and md5 go to the
                    // presenter to load the picture, and redirectPage becomes the click target.
                    JSONArray media = object.getJSONArray("media");
                    if (media != null && media.length() > 0)
                    {
                        JSONObject mediaBean = media.getJSONObject(0);

                        String url = mediaBean.getString("url");
                        String md5 = mediaBean.getString("md5");
                        String name = mediaBean.getString("name");
                        adRedirectUrl = mediaBean.getString("redirectPage");
                        pAd.getAdPicture(url, name, md5);
                    }

                }
            } else
            {
                if ("-1".equals(ret))
                {
                    CommonUtil.showCrouton(SplashActivity.this, false, message);
                }
            }
        } catch (JSONException e)
        {
            // A missing key or bad JSON leaves the ad unloaded, so the countdown runs out as
            // usual.
            e.printStackTrace();
        }
    }

    @Override
    public void setAdTime(int time)
    {
        // Three ticks are added because the ad first appears on tick 3; for example, 5 gives 8, so
        // the ad stays up from tick 3 to tick 8, about five seconds.
        initTimeCount = time + 3;
    }

    @Override
    public void setAdImg(Bitmap adImg)
    {
        // A null image leaves nothing to show, so the splash ends at once instead of waiting for
        // the count.
        if (adImg != null)
        {
            ivAdvertising.setImageBitmap(adImg);
        } else
        {
            continueCount = false;
            toNextActivity();
        }
    }
}

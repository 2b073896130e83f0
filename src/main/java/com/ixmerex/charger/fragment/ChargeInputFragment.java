/*
 * Lets the user type a plug number by hand and toggle the phone's flashlight. The number is then
 * either sent to the server or held until the user logs in. Confirm is enabled only while the
 * field has text. When logged in, sendScanQrcodeHttp posts uid, token and plugNum, and handleMsg
 * passes a successful reply to parseInfo. parseInfo opens ChargeSetFragment or
 * FastChargeSetFragment depending on the body's type. When not logged in, the number is kept in
 * plugNumSend and LoginFragment receives it. The flashlight uses CameraManager torch mode on API
 * 23+ and a held legacy Camera below that; isOpenFlash records the hardware state and isOpen the
 * button state.
 */
package com.ixmerex.charger.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProjectName: iKeaWell
 * PackageName: com.ixmerex.charger.fragment
 * Description: 插座编号手动输入fragment
 */
public class ChargeInputFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Used only as the log tag when isSupportFlash catches an exception.
     */
    private static final String TAG = "ChargeInputFragment";

    /**
     * Cached so onCreateView can hand back the same inflated view on later calls instead of
     * inflating and wiring listeners again.
     */
    private ViewGroup rootView = null;

    private EditText et_input_code;
    private Button btn_confirm;
    private ImageView input_code;
    private ImageView light_control;
    private TextView light_control_tip;
    /**
     * Static, so every instance of this fragment shares one button state; it flips only after
     * turnOn or turnOff succeeds and is cleared by resetLightImag.
     */
    private static boolean isOpen;

    /**
     * Set only on the pre-API-23 path, where the torch stays lit only while this opened Camera is
     * kept.
     */
    private Camera camera = null;
    /**
     * True only while a turnOn call has lit the torch; turnOn refuses when it is set and turnOff
     * refuses when it is clear.
     */
    private boolean isOpenFlash = false;
    /**
     * The plug number passed to the next fragment; it is set both before a server request and
     * before redirecting to login.
     */
    private String plugNumSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned again; initView runs only on the first inflation.
        if(rootView!=null){
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }else {
            rootView = (ViewGroup)inflater.inflate(R.layout.home_manual_input,container,false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mParentAty.set_Title_Text_Center("充电 ");
        mParentAty.set_Title_Content_Visible(true, false, false, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns the torch off when the fragment leaves the foreground. The label and icon are
        // reset afterwards either way, even if turnOff returned false.
        if (isOpenFlash) {
            turnOff();
        }
        resetLightImag();
    }

    private void resetLightImag() {
        light_control_tip.setText(getResources().getString(R.string.light_on));
        light_control.setImageResource(R.mipmap.charge_light_off);
        isOpen = false;
    }

    private void initView(){
        et_input_code = (EditText)rootView.findViewById(R.id.et_input_code);
        btn_confirm = (Button)rootView.findViewById(R.id.btn_confirm);
        input_code = (ImageView)rootView.findViewById(R.id.input_code);
        light_control = (ImageView)rootView.findViewById(R.id.light_control);
        light_control_tip = (TextView) rootView.findViewById(R.id.light_control_tip);

        btn_confirm.setOnClickListener(this);
        light_control.setOnClickListener(this);
        input_code.setOnClickListener(this);
        et_input_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, deleting the last character gives length 0 and disables confirm,
                // and typing one character enables it again.
                if (s.length() > 0){

                    btn_confirm.setEnabled(true);
                }else {

                    btn_confirm.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.light_control:
                turnLightOnOff();
                break;
            case R.id.input_code:
                // This icon closes the whole host activity rather than going back one fragment.
                mParentAty.finish();
                break;
            case R.id.btn_confirm:
                String plugNum = et_input_code.getText().toString();
                // Still checked here even though the text watcher keeps confirm disabled while the
                // field is empty.
                if (TextUtils.isEmpty(plugNum)){
                    CommonUtil.showCrouton(mParentAty,false,"编号不能为空");
                }else if (SharedUtils.getLogin(mContext)){
                    sendScanQrcodeHttp(plugNum);
                }else {
                    // Kept so LoginFragment can carry the number forward after a successful login.
                    plugNumSend = plugNum;
                    enterLogin();
                }
                break;
        }
    }

    private void turnLightOnOff() {
        // The label, icon and isOpen change only when turnOn or turnOff returns true, so a refused
        // or failed toggle leaves the button as it was.
        if (!isOpen) {
            if (turnOn()) {
                light_control_tip.setText(getResources().getString(R.string.light_off));
                isOpen = true;
                light_control.setImageResource(R.mipmap.home_light_on);
            }
        } else {
            if (turnOff()){
                light_control_tip.setText(getResources().getString(R.string.light_on));
                isOpen = false;
                light_control.setImageResource(R.mipmap.charge_light_off);
            }
        }
    }

    /**
     * 打开闪光灯
     */
    public boolean turnOn() {
        // Checks run in this order: flash support, then camera permission, then the already-lit
        // guard, which returns false without a message.
        if (!isSupportFlash()) {
            showToast("设备不支持闪光灯！");
            return false;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            showToast("应用未开启访问相机权限！");
            return false;
        }
        if (isOpenFlash) {
            return false;
        }

        // 6.0
        if (isAtLeastMarshmallow()) {
            try {
                // Any exception here, for example when the camera is busy, returns false and
                // leaves isOpenFlash false.
                CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
                // On API 23 and above the torch is driven through CameraManager on camera id "0"
                // without opening the camera.
                cameraManager.setTorchMode("0", true);
                isOpenFlash = true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        try {
            // Camera.open() opens the first back-facing camera and returns null if there is none.
            // It throws a RuntimeException when the camera cannot be opened, which the catch below
            // handles.
            camera = Camera.open();

            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();

                // Torch mode must be supported and not already active
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters
                        .getFlashMode())
                        && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    // Turn on the flash
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    // The camera is kept open and previewing so the torch stays lit until turnOff.
                    camera.startPreview();

                    isOpenFlash = true;
                    return true;
                }
            }
        } catch (RuntimeException e) {
            releaseCamera();
            showToast("应用未开启访问相机权限！");
            return false;
        }
        // Reached when no camera opened, when torch mode is unsupported, or when the flash is
        // already in torch mode; in every one of these cases the torch was not lit.
        releaseCamera();
        return false;
    }

    /**
     * Releases a camera that turnOn opened without lighting the torch, so the next tap can open
     * it again.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * 关闭闪光灯
     */
    public boolean turnOff() {
        if (!isSupportFlash()) {
            showToast("设备不支持闪光灯");
            return false;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            showToast("应用未开启访问相机权限！");
            return false;
        }

        // Returns false when the torch is not lit, so turnLightOnOff leaves the button showing
        // off.
        if (!isOpenFlash) {
            return false;
        }

        // 6.0
        if (isAtLeastMarshmallow()) {
            try {
                CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
                // Uses the same camera id "0" that turnOn lit.
                cameraManager.setTorchMode("0", false);
                isOpenFlash = false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();

                // Off mode must be supported and not already active
                if (!Camera.Parameters.FLASH_MODE_OFF.equals(parameters
                        .getFlashMode())
                        && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    // Turn off the flash
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    // Stops the preview and releases the camera that turnOn kept open, so the
                    // torch goes out.
                    camera.stopPreview();
                    camera.release();
                    isOpenFlash = false;
                    return true;
                }
            }
        } catch (RuntimeException e) {
            showToast("应用未开启访问相机权限！");
            return false;
        }
        return false;
    }

    /**
     * 判断设备是否支持闪光灯
     *
     * @return 被调用摄像头设备不支持闪光灯 {@code return false}<br> 被调用摄像头设备支持闪光灯 {@code return true}
     */
    public boolean isSupportFlash() {
        // 判断 sdk 版本是否大于等于 6.0 --> API level 23
        if (isAtLeastMarshmallow()) {
            try {
                CameraManager cManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

                // 获取当前可用的摄像头设备 ID 列表
                // ID 是摄像头设备在系统服务中的唯一标识
                // 一般后置摄像头的 ID 是 0，前置的是 1
                String[] cameraIDList = cManager.getCameraIdList();
                // Returns on the first camera that is not front-facing and has a stream
                // configuration map. For example, with ids ["0","1"] and "0" facing back, only
                // camera "0" decides the result; a camera that reports no facing counts as usable.
                for (String ID : cameraIDList) {
                    CameraCharacteristics cameraCharacteristics = cManager.getCameraCharacteristics(ID);

                    // 判断是否是前置摄像头，我们调用的是后置
                    Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                    if ((facing != null) && (facing == CameraCharacteristics.LENS_FACING_FRONT)) {
                        continue;
                    }

                    StreamConfigurationMap streamConfigurationMap =
                            cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (streamConfigurationMap == null) {
                        continue;
                    }
                    // 判断被调用摄像头设备是否支持闪光灯
                    return cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                }
            } catch (Exception e) {
                // Any failure while querying cameras is logged and falls through to return false.
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            // Below API 23 this checks the device-wide camera-flash feature instead of querying
            // each camera.
            FeatureInfo[] featureInfoArray = mContext.getPackageManager().getSystemAvailableFeatures();
            for (FeatureInfo featureInfo : featureInfoArray) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(featureInfo.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断 sdk 版本是否大于等于 6.0
     *
     * @return sdk 版本大于等于 6.0 {@code return true}<br> sdk 版本小于 6.0 {@code return false}
     */
    private boolean isAtLeastMarshmallow() {
        // SDK_INT >= 23
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void showToast(String msg){
        CommonUtil.showCrouton(mParentAty,false,msg);
    }

    //发送获取插座信息请求
    private void sendScanQrcodeHttp(String plugNum) {
        // This dialog is dismissed in handleMsg when the reply tagged HTTP_TAG_QR arrives.
        progressDialog.show(getString(R.string.loading_content));
        // Stored so parseInfo can open the next fragment with the number that was actually sent.
        plugNumSend = plugNum;
        Map<String,String> map = new HashMap<>();
        map.put("uid",SharedUtils.getUid(mContext));
        map.put("token",SharedUtils.getToken(mContext));
        map.put("plugNum",plugNum);
        YLog.writeLog("获取插座信息：开始");
        requestData(HTTP_TAG_QR,1,ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/charge/scanQrcode",map);
    }

    /**
     * Value matched against Message.what in handleMsg to route the scanQrcode reply.
     */
    private final int HTTP_TAG_QR = 0x0;
    @Override
    protected void handleMsg(Message msg) {
        // The reply bundle carries "json" and "flag". Flag "0" means the body is parsed, "-1"
        // means json holds text to show, and any other flag only dismisses the dialog.
        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        switch (msg.what){
            case HTTP_TAG_QR:
                progressDialog.dismiss();
                if ("0".equals(flag)){
                    YLog.writeLog("获取插座信息：结束");
                    parseInfo(json);
                }else if ("-1".equals(flag)){
                    CommonUtil.showCrouton(mParentAty,false,json);
                }
                break;
        }
    }

    //解析信息
    private void parseInfo(String json) {
        try {
            YLog.writeLog("infor:"+json);
            JSONObject jsonobj = new JSONObject(json);
            // getString throws JSONException when "ret" or "message" is missing; the catch below
            // handles it, so nothing else happens.
            String ret = jsonobj.getString("ret");
            String msg = jsonobj.getString("message");
            // ret "0" may navigate onward, "-1" shows the message, "-2" returns to login and then
            // shows it, and any other ret does nothing.
            if ("0".equals(ret)){
                String body = jsonobj.getString("body");
                // An empty body leaves the user on this screen with no feedback.
                if (!TextUtils.isEmpty(body)){
                    jsonobj = new JSONObject(body);
                    String type = jsonobj.getString("type");
                    YLog.writeLog("type:"+type);
                    // Only type "0" opens ChargeSetFragment; every other value, including
                    // unexpected ones, opens FastChargeSetFragment.
                    if ("0".equals(type)){
                        enterChargeSet();
                    }else {
                        enterFastChargeSet();
                    }
                }
            }else if("-1".equals(ret)){
                CommonUtil.showCrouton(mParentAty,false,msg);
            }else if("-2".equals(ret)){
                CommonUtil.backToLoginActivity(mParentAty);
                CommonUtil.showCrouton(mParentAty,false,msg);
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the progress dialog was already dismissed in
            // handleMsg.
            e.printStackTrace();
        }
    }

    private void enterChargeSet(){
        // Uses plugNumSend, which sendScanQrcodeHttp set just before the request.
        ChargeSetFragment chargeSetFragment = ChargeSetFragment.newInstance(plugNumSend);
        mParentAty.addFragment(chargeSetFragment);
    }

    private void enterFastChargeSet(){
        FastChargeSetFragment fastChargeSetFragment = FastChargeSetFragment.newInstance(plugNumSend);
        mParentAty.addFragment(fastChargeSetFragment);
    }
    //从扫描或者手动输入编号，如果未登录则进入登录界面
    private void enterLogin(){
        // Hands over plugNumSend, which was set just before this call in onClick.
        LoginFragment loginFragment = LoginFragment.getInstance(plugNumSend);
        mParentAty.addFragment(loginFragment);
    }
}

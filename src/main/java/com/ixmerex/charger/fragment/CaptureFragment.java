/*
 * Runs the QR scanning home screen. The layout is inflated once and reused whenever the view is
 * re-created. On first creation the fragment registers a screen-on/home-key receiver and requests
 * the current charge list and a popup message. Each resume checks camera and storage permissions;
 * only when all are granted does it open the camera, either at once or from surfaceCreated. A
 * CaptureActivityHandler drives preview and decoding, and decoded text becomes a socket number
 * that is sent to the server or carried to login. Replies reach handleMsg, which turns them into
 * navigation, a popup or a recent-records list, using the shared state hasSurface, handler and
 * plugNumSend.
 */
package com.ixmerex.charger.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.ChargeSetActivity;
import com.ixmerex.charger.activity.ChargerInputActivity;
import com.ixmerex.charger.activity.ChargerRecordActivity;
import com.ixmerex.charger.activity.DeclarationActivity;
import com.ixmerex.charger.activity.LoginActivity;
import com.ixmerex.charger.activity.RechargeActivity;
import com.ixmerex.charger.adapter.PopWindowRecordAdapter;
import com.ixmerex.charger.bean.ChargeCurrentBean;
import com.ixmerex.charger.bean.ChargerRecordBean;
import com.ixmerex.charger.bean.PopWindowRecord;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.DateUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.ShowWindowDialog;
import com.ixmerex.charger.util.zxing.camera.CameraManager;
import com.ixmerex.charger.util.zxing.decoding.CaptureActivityHandler;
import com.ixmerex.charger.util.zxing.decoding.DecodeManager;
import com.ixmerex.charger.util.zxing.decoding.InactivityTimer;
import com.ixmerex.charger.util.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptureFragment extends BaseFragment implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Set by the receiver when the home key closes system dialogs. onResume consumes it and clears
     * hasSurface, so the camera is reopened through the surface callback.
     */
    private boolean isPressHome = false;
    private final static String TAG = "CaptureFragment";
    /**
     * Non-null only while the camera is open and its preview has been started. onPause quits and
     * nulls it, and initCamera(SurfaceHolder) creates one only when it is null.
     */
    private CaptureActivityHandler handler;

    private boolean vibrate;
    /**
     * Decides in initCamera() whether to open the camera now or wait for surfaceCreated. It is
     * cleared by onCreateView, onPause, surfaceDestroyed and showCameraPlaceholder, and set by
     * surfaceCreated and the screen-on broadcast.
     */
    private boolean hasSurface;

    private DecodeManager mDecodeManager = new DecodeManager();
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    /**
     * Passed to setVolume for both channels on a 0 to 1 scale, so the beep plays at a tenth of the
     * stream volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    public static final int REQUEST_CAMERA_PERM = 101;

    private SurfaceView mSurfaceView;
    private ViewfinderView mQrCodeFinderView;
    private ViewStub mSurfaceViewStub;
    private ViewStub mRecordStub;
    private View mRecordLayoutView;
    private View mLlFlashLight;
    private ImageView iv_info, iv_noRead,iv_qurey;
    private ImageView input_code;//手动输入按钮
    private TextView light_control_tip;
    private ImageView mLightControl;
    /**
     * Rows shown in the recent-records list. Flag "1" rows come from parseChargingInfo and flag
     * "0" rows from parseChargerData. Rows are removed only by the adapter's close callback.
     */
    private List<PopWindowRecord> recordList = new ArrayList<>();
    /**
     * Torch state as shown on the light button. It is static, so every instance of the fragment
     * shares it; resetLightImag puts it back to off.
     */
    private static boolean isOpen = false;
    private ViewGroup rootView;
    /**
     * One bean per flag "1" row, built in the same order in parseChargingInfo, so the adapter
     * index is used to look up the bean for a tapped row.
     */
    private List<ChargerRecordBean> quickDataList = null;
    private PopWindowRecordAdapter recordAdapter = null;

    /**
     * Tags passed as the first argument of requestData, and the values handleMsg switches on
     * through msg.what.
     */
    private final int HTTP_TAG_QR = 0;//扫描二维码(插座信息)
    private final int HTTP_TAG_CHARGE_LIST = 1;//充电列表
    private final int HTTP_TAG_SHOW_WINDOW = 2;//弹窗消息
    public static final int HTTP_TAG_ACTION_GET_CHARGER_RECORD = 12;//获取充电记录


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root is still attached to the parent of the previous view. It is detached first
        // because a view can have only one parent, and returning it attached would make the
        // framework throw when it adds the view again.
        if (rootView != null) {//添加该判断吧，否则会报错
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // This branch runs only once per fragment instance, so the receiver registration, view
            // lookups and startup requests are not repeated when the view is re-created.
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container,
                    false);
            registReceiver();
            initView();
            initData();
            getCurrentChargeList();
            getShowWindow();
        }
        YLog.writeLog(getClass().getName() + ".onCreateView()");
        // Reset on every view creation so that initCamera() installs the surface callback instead
        // of opening the camera on a surface that may no longer exist.
        hasSurface = false;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    private void initView() {
        mQrCodeFinderView = (ViewfinderView) rootView.findViewById(R.id.qr_code_view_finder);
        mLightControl = (ImageView) rootView.findViewById(R.id.light_control);
        light_control_tip = (TextView) rootView.findViewById(R.id.light_control_tip);
        input_code = (ImageView) rootView.findViewById(R.id.input_code);
        mSurfaceViewStub = (ViewStub) rootView.findViewById(R.id.qr_code_view_stub);
        mRecordStub = (ViewStub) rootView.findViewById(R.id.last_record_stub);
        mLlFlashLight = rootView.findViewById(R.id.qr_code_ll_flash_light);
        iv_info = (ImageView) rootView.findViewById(R.id.iv_info);
        iv_noRead = (ImageView) rootView.findViewById(R.id.iv_noRead);
        iv_qurey = (ImageView) rootView.findViewById(R.id.iv_qurey);

        // iv_noRead gets no listener here; only the four views wired below reach onClick.
        mLightControl.setOnClickListener(this);
        input_code.setOnClickListener(this);
        iv_info.setOnClickListener(this);
        iv_qurey.setOnClickListener(this);
    }

    private void initData() {
        hasSurface = false;
        // Created here and shut down in onDestroy; handleDecode reports activity to it on every
        // decode.
        inactivityTimer = new InactivityTimer(getActivity());
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a home-key exit the old surface is not relied on: clearing hasSurface makes
        // initCamera() wait for surfaceCreated.
        if (isPressHome) {//按下home键后返回,重置hasSurface = false,重新初始化相机
            isPressHome = false;
            hasSurface = false;
        }
        // From Android M onward, camera, write-storage and read-storage permission are checked at
        // run time. The camera opens only if none is missing. A missing permission is only logged,
        // and this method makes no request for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lack = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                lack.add(Manifest.permission.CAMERA);
                Log.i(TAG, "扫描页 initPermiss onResume: CAMERA 未授权");

            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                lack.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Log.i(TAG, "扫描页 initPermiss onResume: WRITE_EXTERNAL_STORAGE 未授权");
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                lack.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                Log.i(TAG, "扫描页 initPermiss onResume: READ_EXTERNAL_STORAGE 未授权");
            }
            if (lack.size() == 0) {
                initCamera();//先判断是否有相机权限,有权限才初始化相机
                YLog.writeLog("onResume:权限都申请了");
            } else {
                YLog.writeLog("扫描页:onResume:权限拒绝:" + lack);
            }
        } else {
            // Before M, permissions are granted at install time, so the camera is opened without
            // checks.
            initCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown runs only when a handler exists, which means the camera was started. The
        // handler is quit before the driver closes so decoding stops first. The callback is
        // removed so a later surfaceCreated cannot reopen the camera, and the torch UI is set back
        // to off. Any exception here is swallowed.
        try {
            if (handler != null) {
                handler.quitSynchronously();
                handler = null;
                hasSurface = false;
                if (mSurfaceView != null)
                    mSurfaceView.getHolder().removeCallback(this);
                CameraManager.get().closeDriver();
                resetLightImag();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreateView and initCamera() set up: the inactivity timer, the receiver
        // registered on mContext, and the beep player.
        inactivityTimer.shutdown();
        unRegistReceiver();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param result The contents of the barcode.
     */
    public void handleDecode(Result result) {
        // Every decode attempt counts as activity for the timer. A null result shows the
        // could-not-read dialog, whose refresh restarts preview and decoding. Otherwise the text
        // goes to handleResult.
        inactivityTimer.onActivity();
        if (result == null)
            mDecodeManager.showCouldNotReadQrCodeFromScanner(mParentAty, new DecodeManager.OnRefreshCameraListener() {
                @Override
                public void refresh() {
                    restartPreview();
                }
            });
        else
            handleResult(result.getText());
    }


    /**
     * Does nothing unless both uid and token are non-empty. It asks for page 1 with size 1, that
     * is the single latest record, so parseChargerData handles a list of exactly one entry. The
     * reply returns under HTTP_TAG_ACTION_GET_CHARGER_RECORD.
     */
    private void initChargeRecord() {
        String uid = SharedUtils.getUid(mContext);
        String token = SharedUtils.getToken(mContext);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token))
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("pageIndex", 1);
        params.put("pageSize", 1);
        YLog.writeLog("获取充电记录：开始");
        requestData(HTTP_TAG_ACTION_GET_CHARGER_RECORD, 1, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/charge/userChargeRecord", params);

    }


    /**
     * The surface view stub is inflated only the first time. Later calls reuse mSurfaceView and
     * set the media-overlay z-order and translucent format again, before the surface is used.
     */
    private void initCamera() {
        YLog.writeLog("initCamera mSurfaceView" + mSurfaceView + "  hasSurface: " + hasSurface);
        if (null == mSurfaceView) {
            mSurfaceViewStub.setLayoutResource(R.layout.layout_surface_view);
            mSurfaceView = (SurfaceView) mSurfaceViewStub.inflate();
        }
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        mSurfaceView.setZOrderMediaOverlay(true);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Push buffers were needed for camera preview on old platform versions; newer ones
            // ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // The beep is allowed only in normal ringer mode, so silent and vibrate modes disable it.
        // Vibration is switched on for every scan.
        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    private void initBeepSound() {
        // The player is built once and kept until onDestroy releases it. On IOException it stays
        // null, so playBeepSoundAndVibrate only vibrates.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource returns, because the player
                // keeps its own reference to the data.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * The beep plays only if a prepared player exists. The vibration lasts VIBRATE_DURATION, which
     * is 200 ms.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Hides the preview and viewfinder and shows the placeholder backgrounds.
     * The callback is removed so a later surfaceCreated does not reopen the camera.
     */
    private void showCameraPlaceholder() {
        hasSurface = false;
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(this);
            mSurfaceView.setVisibility(View.GONE);
        }
        mQrCodeFinderView.setVisibility(View.GONE);
        rootView.findViewById(R.id.qr_code_view_background_imag).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.qr_code_view_background).setVisibility(View.VISIBLE);
    }

    /**
     * CameraManager is initialised with the application context before each open. If openDriver
     * returns false or throws a RuntimeException, the placeholder is shown. An IOException shows a
     * toast and returns, leaving the views unchanged. Only a successful open shows the viewfinder
     * and torch row and hides both backgrounds.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Open the camera,initialize the camera
            CameraManager.init(mContext.getApplicationContext());
            boolean opened = CameraManager.get().openDriver(surfaceHolder);
            if (!opened) {
                showCameraPlaceholder();
                return;
            }
            YLog.writeLog("initCamera openDriver " + opened + " surfaceHolder=" + surfaceHolder);
        } catch (IOException e) {
            Toast.makeText(mContext, "相机不存在", Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            showCameraPlaceholder();
            return;
        }
        mQrCodeFinderView.setVisibility(View.VISIBLE);
        mLlFlashLight.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.qr_code_view_background).setVisibility(View.GONE);
        rootView.findViewById(R.id.qr_code_view_background_imag).setVisibility(View.GONE);
        // Creating the handler starts the preview, which can also throw a
        // RuntimeException. The camera is then closed again and the placeholder shown.
        if (handler == null) {
            try {
                // Creating the handler only when none exists keeps a second call from starting a
                // second preview and decode loop.
                handler = new CaptureActivityHandler(this);
            } catch (RuntimeException e) {
                e.printStackTrace();
                CameraManager.get().closeDriver();
                mLlFlashLight.setVisibility(View.GONE);
                showCameraPlaceholder();
            }
        }
    }


    /**
     * Returns null whenever the camera is not running, for example after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 重新开始二维码扫描
     */
    private void restartPreview() {
        // Does nothing once onPause has nulled the handler. Failures while restarting are printed
        // and not passed on.
        if (handler != null) {
            try {
                handler.restartPreviewAndDecode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        YLog.writeLog("surfaceCreated  hasSurface: " + hasSurface);
        // Only the first creation after hasSurface was cleared opens the camera, so repeated
        // callbacks do not open the driver twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
            YLog.writeLog("surfaceCreated");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        YLog.writeLog("surfaceDestroyed  hasSurface: " + hasSurface);
        // Cleared so the next initCamera() waits for a new surface instead of using the destroyed
        // one.
        hasSurface = false;
    }

    /**
     * Screen-on marks the surface as present, so the next onResume opens the camera directly. A
     * home-key close, identified by the "homekey" reason extra, sets isPressHome and clears the
     * popup flag. With the flag cleared, getShowWindow and showWindowDetails do nothing until the
     * flag is set again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                YLog.writeLog("—— SCREEN_ON ——");
                hasSurface = true;
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                YLog.writeLog("—— 按下home键监听 ——" + reason);
                if (reason != null && reason.equals("homekey")) {
                    isPressHome = true;
                    SharedUtils.setIsShowWindow(mContext, false);
                }
            }
        }
    };

    /**
     * Only the button text, icon and isOpen change; the camera's flash is not touched here.
     */
    private void resetLightImag() {
        light_control_tip.setText(getResources().getString(R.string.light_on));
        mLightControl.setImageResource(R.mipmap.home_light_off);
        isOpen = false;
    }


    @Override
    public void onClick(View v) {
        // The login state is used only by the iv_info case, to decide whether credentials go into
        // the page URL.
        final boolean isLogin = SharedUtils.getLogin(mContext);
        switch (v.getId()) {
            case R.id.input_code://手动输入
                Intent intent = new Intent(mParentAty, ChargerInputActivity.class);
                startActivity(intent);
                break;

            case R.id.light_control:
                try {
                    // The text, icon and isOpen change only when setFlashLight reports success, so
                    // the UI never shows a state the torch did not reach. A RuntimeException is
                    // reported as a permission message.
                    if (!isOpen) {
                        if (CameraManager.get().setFlashLight(true)) {
                            light_control_tip.setText(getResources().getString(R.string.light_off));
                            isOpen = true;
                            mLightControl.setImageResource(R.mipmap.home_light_on);
                        }
                    } else {
                        if (CameraManager.get().setFlashLight(false)) {
                            light_control_tip.setText(getResources().getString(R.string.light_on));
                            isOpen = false;
                            mLightControl.setImageResource(R.mipmap.home_light_off);
                        }
                    }
                } catch (RuntimeException e) {
                    CommonUtil.showCrouton(mParentAty, false, "权限未开启");
                }

                break;
            case R.id.iv_info://优惠活动
                String pageUrl = "https://www.charger-web.example/3g/charge_app/preferential/preferential.html";
                String targetUrl = pageUrl;
                // Logged-in users get uid and token appended as query parameters. Otherwise the
                // page opens with the bare URL.
                if (isLogin)
                    targetUrl = pageUrl + "?uid=" + SharedUtils.getUid(mContext) + "&token=" + SharedUtils.getToken(mContext);
                YLog.writeLog("targetUrl:" + pageUrl);
                Intent intent1 = new Intent(mContext, DeclarationActivity.class);
                intent1.putExtra("url", targetUrl);
                intent1.putExtra("titleName", getString(R.string.free_title));
                startActivity(intent1);
        }

    }

    /**
     * 处理扫描到的二维码或条形码字符串
     */
    private void handleResult(String result) {
        // An empty or null string shows the same could-not-read dialog as a null decode result,
        // and that dialog restarts scanning when refreshed.
        if (TextUtils.isEmpty(result)) {
            mDecodeManager.showCouldNotReadQrCodeFromScanner(mParentAty, new DecodeManager.OnRefreshCameraListener() {
                @Override
                public void refresh() {
                    restartPreview();
                }
            });
        } else {//二维码可读取
            handleQRString(result);
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        // Each reply carries the response text under "json" and a status under "flag". "0" means
        // the request succeeded. On "-1" the text is shown directly as an error message, as the
        // crouton calls below show.
        String json = msg.getData().getString("json");
        String flag = msg.getData().getString("flag");
        switch (msg.what) {
            case HTTP_TAG_QR:
                if ("0".equals(flag)) {
                    YLog.writeLog("获取插座信息：结束");
                    parseInfo(json);
                } else if ("-1".equals(flag)) {
                    CommonUtil.showCrouton(mParentAty, false, json);
                    // A failed socket lookup restarts decoding so the user can scan again.
                    restartPreview();
                }
                break;
            case HTTP_TAG_CHARGE_LIST:
                // A failed charge-list request is ignored.
                if ("0".equals(flag)) {
                    YLog.writeLog("获取当前充电信息：结束");
                    parseChargingInfo(json);
                } else if ("-1".equals(flag)) {

                }
                break;
            case HTTP_TAG_SHOW_WINDOW:
                YLog.writeLog("获取当前弹窗消息信息:结束");
                if (flag.equals("0"))
                    parseShowWindow(json);
                else if (flag.equals("-1")) {
//                    驳回或其他错误
                }
                break;
            case HTTP_TAG_ACTION_GET_CHARGER_RECORD:
                if (flag.equals("0")) {
                    parseChargerData(json);
                } else if (flag.equals("-1")) {
                    CommonUtil.showCrouton(mParentAty, false, json);
                }
                break;
        }

    }


    /**
     * The socket number the next navigation uses. It is set by sendScanQrcodeHttp, by
     * handleQRString when logged out, and by a tapped socket record. It is read by enterLogin,
     * enterChargeSet and enterFastChargeSet.
     */
    String plugNumSend = null;

    /**
     * Only ret "0" with a non-empty body opens a popup. The body must hold redirectFlag,
     * redirectPage, title and content, or the JSONException is caught and nothing is shown. ret
     * "-2" sends the user back to login with the server message.
     */
    private void parseShowWindow(String json) {
        try {
            YLog.writeLog("获取当前弹窗消息信息:" + json);
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if ("0".equals(ret)) {
                // Android's getString turns a nested object into its JSON text, so the body is
                // parsed a second time whether it arrives as a string or an object.
                String body = jsonObject.getString("body");
                if (!TextUtils.isEmpty(body)) {
                    JSONObject object = new JSONObject(body);
                    String redirectFlag = object.getString("redirectFlag");
                    String redirectPage = object.getString("redirectPage");
                    String title = object.getString("title");
                    String content = object.getString("content");
                    showWindowDetails(title, content, redirectPage, redirectFlag);
                }
            } else if ("-1".equals(ret)) {

            } else if ("-2".equals(ret)) {
//                需要重新登录
                CommonUtil.backToLoginActivity(mParentAty);
                CommonUtil.showCrouton(mParentAty, false, message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The shared popup flag is checked again here. Pressing the button or closing the dialog
     * clears the flag, so the popup shows once until the flag is set again. Example: flag "APP"
     * with url "RECHARGE" opens recharge only when logged in. "URL" opens the url with the title.
     * Any other flag only dismisses the dialog.
     */
    private void showWindowDetails(final String title, String content, final String url, final String flag) {
        boolean isShowWindow = SharedUtils.getIsShowWindow(mContext);
        YLog.writeLog("弹窗是否显示:" + isShowWindow);
        if (isShowWindow) {
//            开始弹窗
            ShowWindowDialog dialog = new ShowWindowDialog(mContext);
            dialog.setIxmerexTitle(title);
            dialog.setIxmerexContent(content);
            dialog.addIxmerexButton(new ShowWindowDialog.ButtonOnClick() {
                @Override
                public void onClick(ShowWindowDialog ixmeRexDialog) {

                    SharedUtils.setIsShowWindow(mContext, false);
                    ixmeRexDialog.dismiss();
                    switch (flag) {
                        case "URL"://跳url

                            if (mParentAty != null) {
                                Intent intent = new Intent();
                                intent.putExtra("url", url);
                                intent.putExtra("titleName", title);
                                intent.setClass(mParentAty, DeclarationActivity.class);
                                startActivity(intent);
                            }

                            break;
                        case "APP"://跳soft
                            if (mParentAty != null && url.equals("RECHARGE")) {
                                boolean isLogin = SharedUtils.getLogin(mContext);
                                if (isLogin) {
                                    startActivity(new Intent(mContext, RechargeActivity.class));
                                } else {
                                    CommonUtil.showCrouton(mParentAty, false, "当前未登录");
                                }
                            }
                            break;
                        case "NONE":
                            break;
                        default:
                            break;
                    }


                }


                @Override
                public void onClose(ShowWindowDialog ixmeRexDialog) {

                    // The flag is cleared only if the dialog was still showing when it was closed.
                    if (ixmeRexDialog != null && ixmeRexDialog.isShowing()) {
                        ixmeRexDialog.dismiss();
                        SharedUtils.setIsShowWindow(mContext, false);
                    }

                }
            });
            dialog.show();

        }

    }

    /**
     * 解析插座信息
     *
     * @param json 插座信息
     */
    private void parseInfo(String json) {
        try {
            YLog.writeLog("infor:" + json);
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if ("0".equals(ret)) {
                String body = jsonObject.getString("body");
                if (!TextUtils.isEmpty(body)) {
                    JSONObject json_body = new JSONObject(body);
                    String type = json_body.getString("type");
                    YLog.writeLog("type:" + type);

                    if ("0".equals(type)) {
                        enterChargeSet();
                    } else {
                        enterFastChargeSet();
                    }
                }
            } else if ("-1".equals(ret)) {
                CommonUtil.showCrouton(mParentAty, false, message);
                restartPreview();
            } else if ("-2".equals(ret)) {
                CommonUtil.backToLoginActivity(mParentAty);
                CommonUtil.showCrouton(mParentAty, false, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads body.resData and goes on only if it parses to exactly one bean, matching the page size
     * of 1 in initChargeRecord. A flag "0" row is added only when plugNum is non-empty, type is
     * "0" or "1", both times are present, and both durations are under their limits. Parse
     * failures, including NumberFormatException, are caught by the catch-all.
     */
    private void parseChargerData(String json) {
        try {
            YLog.writeLog("获取充电记录:结果" + json);
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if (ret.equals("0")) {
                JSONObject jsonObjectBody = jsonObject.getJSONObject("body");
                JSONArray resDataArray = jsonObjectBody.getJSONArray("resData");
                if (resDataArray != null && resDataArray.length() > 0) {
                    Gson gson = new Gson();
                    List<ChargerRecordBean> chargerRecordBeanList = gson.fromJson(resDataArray.toString(), new TypeToken<List<ChargerRecordBean>>() {
                    }.getType());
                    //只取最后一条
                    if (chargerRecordBeanList != null && chargerRecordBeanList.size() == 1) {
                        ChargerRecordBean bean = chargerRecordBeanList.get(0);
                        if (bean != null) {
                            if (!TextUtils.isEmpty(bean.getPlugNum()))
                                if (bean.getType().equals("0") || bean.getType().equals("1")) {
                                    String endTime = bean.getEndTime();
                                    String startTime = bean.getStartTime();
                                    if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(startTime)) {
                                        // mExpand is the span from the end time to now and
                                        // mRecordExpand the span from start to end, both as
                                        // DateUtil.getTimeExpend returns them. The limits are
                                        // 28800 and 14400, which the inline comment reads as 8 and
                                        // 4 hours.
                                        long mExpand = DateUtil.getTimeExpend(Long.parseLong(endTime), System.currentTimeMillis());
                                        long mRecordExpand = DateUtil.getTimeExpend(Long.parseLong(startTime), Long.parseLong(endTime));
                                        YLog.writeLog("mExpand---->" + mExpand);
//                                      充电结束时间，小于8小时，充电时间小于4小时
                                        if (mExpand < 60 * 60 * 8 && mRecordExpand < 60 * 60 * 4) {
                                            //说明是慢充和快充,小于8小时
                                            recordList.add(new PopWindowRecord("0", bean.getPlugNum()));

                                        }
                                    }
                                }
                            //先显示卡片
                            showRecentRecordPopWindow();
                        }
                    }
                } else
                    showRecentRecordPopWindow();

            } else if (ret.equals("-1")) {

            } else if ("-2".equals(ret)) {//未登录，有返回值
                CommonUtil.showCrouton(mParentAty, false, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing if no rows were collected. A ViewStub can be inflated only once and a second
     * inflate throws. The callers keep to that: parseChargingInfo either shows the list or
     * requests the last record, never both.
     */
    private void showRecentRecordPopWindow() {
        YLog.writeLog("showRecentRecordPopWindow------>");
        if (recordList != null && recordList.size() > 0) {
            mRecordLayoutView = mRecordStub.inflate();
            ListView mRecordListView = (ListView) mRecordLayoutView.findViewById(R.id.listview_record);
            recordAdapter = new PopWindowRecordAdapter(mContext, recordList);
            mRecordListView.setAdapter(recordAdapter);
            recordAdapter.setOnIxmerexItemListener(new PopWindowRecordAdapter.IxmerexItemClick() {
                @Override
                public void onItemClick(int index, String mFlag, String plugNum) {
                    // Flag "0" rows are socket records: the row's plug number becomes plugNumSend
                    // and the standard setup screen opens. Other rows open the record screen with
                    // the quickDataList bean at the same index, if that index is in range.
                    if ("0".equals(mFlag)) {
                        //说明是插座记录
                        CaptureFragment.this.plugNumSend = plugNum;
                        enterChargeSet();
                    } else {
                        // 说明是快充记录
                        if (quickDataList != null && quickDataList.size() > 0 && index < quickDataList.size()) {
                            ChargerRecordBean bean = quickDataList.get(index);
                            Intent intent = new Intent(mContext, ChargerRecordActivity.class);
                            intent.putExtra("ChargerRecord", bean);
                            CaptureFragment.this.startActivity(intent);
                        }
                    }

                }
            });

            recordAdapter.setOnIxmerexItemCloseListener(new PopWindowRecordAdapter.IxmerexCloseItemClick() {
                @Override
                public void onItemClose(int index) {
                    // The row is removed from recordList, and from quickDataList only when the
                    // index is in range there. The adapter is then refreshed so the list matches.
                    if (recordList != null && recordList.size() > 0)
                        recordList.remove(index);
                    if (quickDataList != null && index < quickDataList.size())
                        quickDataList.remove(index);
                    recordAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * 解析二维码字符串，并判断是否是有效的插座二维码。
     *
     * @param qrString 二维码字符串
     */
    private void handleQRString(String qrString) {
        // A null from splitQRStr means no socket number could be taken from the text, and scanning
        // simply restarts. Otherwise the scan is confirmed with a beep and vibration. A logged-in
        // user is sent to the socket lookup; anyone else goes to login carrying the number.
        String plugNum = CommonUtil.splitQRStr(qrString);
        if (plugNum == null)
            restartPreview();
        else {
            playBeepSoundAndVibrate();
            if (SharedUtils.getLogin(mContext))
                sendScanQrcodeHttp(plugNum);
            else {
                plugNumSend = plugNum;
                enterLogin();
            }

        }
    }


    private void enterLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("plugNum", plugNumSend);
        startActivity(intent);
    }


    private void enterChargeSet() {
        // The setup screen gets plugNumSend, so it must be set before this runs. Type "0" here and
        // "1" in enterFastChargeSet are the only differences between the two.
        Intent intent = new Intent(mContext, ChargeSetActivity.class);
        intent.putExtra("plugNum", plugNumSend);
        intent.putExtra("type", "0");
        startActivity(intent);
    }

    private void enterFastChargeSet() {
        Intent intent = new Intent(mContext, ChargeSetActivity.class);
        intent.putExtra("plugNum", plugNumSend);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    /**
     * 扫描二维码获取插座信息
     *
     * @param plugNum 插座号
     */
    private void sendScanQrcodeHttp(String plugNum) {
        // Stored before the request because parseInfo navigates using plugNumSend when the reply
        // arrives.
        this.plugNumSend = plugNum;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("uid", SharedUtils.getUid(mContext));
        paramMap.put("token", SharedUtils.getToken(mContext));
        paramMap.put("plugNum", plugNum);
        YLog.writeLog("获取插座信息：开始");
        requestData(HTTP_TAG_QR, 1, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/charge/scanQrcode", paramMap);
    }

    private void getCurrentChargeList() {
        // Runs only when logged in. It asks for page 1 with 5 entries, sent as strings, and the
        // reply goes to parseChargingInfo.
        if (SharedUtils.getLogin(mContext)) {
            Map<String, Object> params = new HashMap();
            params.put("uid", SharedUtils.getUid(mContext));
            params.put("token", SharedUtils.getToken(mContext));
            params.put("pageIndex", "1");
            params.put("pageSize", "5");
            YLog.writeLog("获取当前充电信息：开始");
            requestData(HTTP_TAG_CHARGE_LIST, 1, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/charge/isChargeRecord", params);

        }

    }

    private void getShowWindow() {
        // Requests the popup only while the shared flag allows it. The reply returns under
        // HTTP_TAG_SHOW_WINDOW and goes to parseShowWindow.
        boolean isShowWindow = SharedUtils.getIsShowWindow(mContext);
        YLog.writeLog("弹窗是否显示:" + isShowWindow);
        if (isShowWindow) {
            Map<String, Object> params = new HashMap();
            params.put("name", "ydc");
            params.put("version", CommonUtil.getVersionName(mContext));
            params.put("os", "A");
            YLog.writeLog("获取当前弹窗消息信息：开始");
            requestData(HTTP_TAG_SHOW_WINDOW, 1, ConstantUtil.getAdvertiseHost() + "/ikeawell_mobile/ikeawell/mobile/showWindow/getShowWindow", params);
        }


    }


    /**
     * When quick-charge data is present, each entry becomes a flag "1" row and a ChargerRecordBean
     * at the same index, and the list is shown. Example: two entries give two rows and two beans
     * at indexes 0 and 1, and no record request is made. Otherwise the charging flag is set from
     * whether resData is empty, and the latest record is requested.
     */
    private void parseChargingInfo(String json) {
        try {
            YLog.writeLog("获取正在充电信息:" + json);
            JSONObject jsonObject = new JSONObject(json);
            String ret = jsonObject.getString("ret");
            String message = jsonObject.getString("message");
            if ("0".equals(ret)) {
                String body = jsonObject.getString("body");
                if (!TextUtils.isEmpty(body)) {
                    Gson gson = new Gson();
                    ChargeCurrentBean chargeCurrent = gson.fromJson(body, ChargeCurrentBean.class);
                    if (chargeCurrent != null) {
                        //当前正在充电的快充记录
                        List<ChargeCurrentBean.QuickDataBean> quickData = chargeCurrent.getQuickData();
                        if (quickData != null && quickData.size() > 0) {
                            // Replaced rather than appended to, so its indexes start at 0 together
                            // with the rows added in this loop.
                            quickDataList = new ArrayList<>(quickData.size());
                            YLog.writeLog("当前快充正在充电个数:" + quickData.size());

                            for (int i = 0; i < quickData.size(); i++) {
                                ChargeCurrentBean.QuickDataBean currentBean = quickData.get(i);
                                recordList.add(new PopWindowRecord("1", DateUtil.getTimeToStringForHisMsg(quickData.get(i).getStartTime()), ""));
                                ChargerRecordBean chargerRecordBean = new ChargerRecordBean();
                                chargerRecordBean.setType(currentBean.getChargeType());
                                chargerRecordBean.setStartTime(currentBean.getStartTime() + "");
                                chargerRecordBean.setEndTime(currentBean.getEndTime() + "");
                                chargerRecordBean.setStationAddress(currentBean.getAddress());
                                chargerRecordBean.setUserBalance(currentBean.getUserBalance());
                                chargerRecordBean.setRate(currentBean.getAppCostStandard());
                                chargerRecordBean.setCostMoney(currentBean.getCostMoney());
                                chargerRecordBean.setPlugNum(currentBean.getPlugNum());
                                quickDataList.add(chargerRecordBean);
                            }
                            showRecentRecordPopWindow();
                        } else {
                            //                        慢充记录
                            if (chargeCurrent != null) {
                                List<ChargeCurrentBean.ResDataBean> resData = chargeCurrent.getResData();
                                if (resData != null && resData.size() > 0) {
                                    SharedUtils.setIsCharging(mParentAty, true);
                                } else SharedUtils.setIsCharging(mParentAty, false);
                            }
                            initChargeRecord();
                        }
                    }
                }

            } else if ("-1".equals(ret)) {

            } else if ("-2".equals(ret)) {
                // ret "-2" returns to login without showing a message.
                CommonUtil.backToLoginActivity(mParentAty);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void enterChargingFragement() {
        try {
            // Adds the fragment the host activity returns for -1. Any exception is swallowed.
            mParentAty.addFragment(mParentAty.getFragment(-1));
        } catch (Exception e) {

        }
    }

    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered once, in the first onCreateView, on mContext; unRegistReceiver undoes it in
        // onDestroy.
        mContext.registerReceiver(receiver, filter);
    }

    private void unRegistReceiver() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }

    }


}

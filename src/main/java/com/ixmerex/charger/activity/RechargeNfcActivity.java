/*
 * Lets a user top up a contactless charging card by reading a stored count from one MIFARE Classic
 * block, taking payment through Alipay or WeChat, and writing the raised count back. At launch it
 * fetches the card's block number, key and rate from the server. A card tap reaches onNewIntent,
 * which builds a key map and reads one sector on worker threads; initEditor then checks the card
 * and loads its count. Choosing an amount and a payment method runs validateRecharge, an order
 * request and the payment SDK, then submitNfcRecord, whose reply id lets writeBlock write the card
 * and submitWriteNfcRecord report the outcome. The tag, key map and card number are shared through
 * the static Common helpers.
 */
package com.ixmerex.charger.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ixmerex.charger.nfc.Common;
import com.ixmerex.charger.nfc.MCReader;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.MD5Utils;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.TitleBarUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RechargeNfcActivity extends BaseActivity {

    /**
     * Request code for the storage permission prompt raised in onCreate;
     * onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_WRITE_STORAGE_CODE = 100;

    /**
     * 最大扇区数
     */
    public static final int MAX_SECTOR_COUNT = 40;
    /**
     * 每个扇区的Block数量
     */
    public static final int MAX_BLOCK_COUNT_PER_SECTOR = 16;

    /**
     * Cleared in onCreate when the device has no NFC adapter, so onResume then skips checkNfc and
     * leaves the no-NFC dialog in charge.
     */
    private boolean mResume = true;
    private AlertDialog mWriteTipDialog = null;
    /**
     * Last intent handed to Common.treatAsNewTag by checkNfc, compared by reference so the
     * launching intent is treated as a tag once rather than on every resume.
     */
    private Intent mOldIntent = null;
    /**
     * Key for the card sector, replaced by the server's blockPwd in parseNfcInforData and used by
     * both onCreateKeyMap and writeBlock.
     */
    private String mNfcKey = "FFFFFFFFFFFF";
    /**
     * Absolute block number on the card: divided by 4 it gives the sector, modulo 4 the block
     * inside that sector, so the default 1 means sector 0, block 1. The server's blockNo overrides
     * it.
     */
    private int mNfcBlockAddress = 1; //块地址
    /**
     * Order number from the last order reply; submitNfcRecord sends nothing while it is empty.
     */
    private String orderNum = null;
    /**
     * 0 for Alipay and 1 for WeChat, set in reChargeOnClick and sent as type by submitNfcRecord.
     */
    private int payType = 0;
    /**
     * validateRecharge divides the paid amount by this to get hours, and the balance display
     * multiplies a stored count by twice this to get yuan; the server's rate replaces it.
     */
    private double mRate = 0.3333f;
    /**
     * Count currently stored on the card, not a money amount: loaded in initEditor, raised after a
     * successful write, zeroed by resetVariable.
     */
    private int surplusMoney = 0;
    /**
     * Server id of the recharge record returned after submitNfcRecord; write outcomes are reported
     * against it, and the retry in onNewIntent requires it.
     */
    private String mCardRid = null;
    /**
     * Set when initEditor finds the block never written; afterwards it is only logged.
     */
    private boolean isBlankCard = false;
    /**
     * Gates payment in validateRecharge; it becomes true only when initEditor accepts the card.
     */
    private boolean isSupportCard = false;
    /**
     * Together with oldCardNo, set by submitWriteNfcRecord; after a failure the card number is
     * kept so onNewIntent can retry the write on the same card.
     */
    private boolean isWriteBlockSuccess = false;
    private String oldCardNo = null;

    /**
     * Request tags passed to requestData and returned as msg.what in handleMsg, each distinct so a
     * reply reaches its parser; ALIPAY_RESULT_FLAG instead tags messages sent to mHandler.
     */
    private final int HTTP_TAG_ACTION_ORDER_INFO_ALiPAY = 0;
    private final int ALIPAY_RESULT_FLAG = 1;
    private final int HTTP_TAG_ACTION_ORDER_INFO_WECHAT = 2;
    private final int HTTP_TAG_ACTION_NFC_INFOR = 3;
    private final int HTTP_TAG_ACTION_NFC_INFOR_SUBMIT = 4;
    private final int HTTP_TAG_ACTION_NFC_INFOR_SUBMIT_FIRST = 5;

    /**
     * Views bound by ButterKnife in initView.
     */
    @BindView(R.id.ll_alipay)
    LinearLayout ll_alipay;
    @BindView(R.id.ll_wechat_pay)
    LinearLayout ll_wechat_pay;
    @BindView(R.id.tv_current_amount)
    TextView tv_current_amount;
    @BindView(R.id.iv_nfc_recharge_tip)
    ImageView iv_nfc_recharge_tip;
    /**
     * checkAmountBg indexes this list, so index 0 is the eighty chip and index 5 the ten chip,
     * matching the indices used in reChargeOnClick.
     */
    @BindViews({R.id.eighty_money, R.id.fifty_money, R.id.forty_money,
            R.id.thirty_money, R.id.twenty_money, R.id.ten_money})
    List<TextView> textViews;

    /**
     * Selected amount in yuan as text: the chip label cut before 元 by checkAmountBg, e.g. "50".
     */
    private String amount = "";
    /**
     * Number of counts this payment adds to the card, set by validateRecharge and sent by
     * submitNfcRecord.
     */
    private int mNfcWriteCount = 0;

    @BindView(R.id.tv_info_ac_tip)
    TextView tv_info_ac_tip;

    @BindView(R.id.base_title_bar)
    TitleBarUI title;
    @BindView(R.id.tv_surplus)
    TextView mSurplus;

    /**
     * Dialog shown when NFC is off or absent, built lazily by createNfcEnableDialog.
     */
    private AlertDialog mEnableNfc;
    /**
     * True while the key-map worker may keep going; onPause clears it to cancel, and createKeyMap
     * checks it after each part.
     */
    private boolean mIsCreatingKeyMap;
    /**
     * Progress returned by buildNextKeyMapPart, shared with the key-map worker; it starts at -1,
     * and -1 from the reader ends the loop as an error.
     */
    private int mProgressStatus;

    /**
     * Created with the activity; worker threads post here so UI updates and later steps run on the
     * thread that created it. It also receives the Alipay result map sent by startAlipay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ALIPAY_RESULT_FLAG) {
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>) msg.obj;
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultStatus = map.get("resultStatus");
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    CommonUtil.showCrouton(RechargeNfcActivity.this, true, "支付成功");
                    // A successful payment records the recharge on the server, whose reply starts
                    // the card write; unlike the WeChat path this call is not guarded by
                    // isFirstReceiver.
                    submitNfcRecord(1);
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    CommonUtil.showCrouton(RechargeNfcActivity.this, false, "请安装支付宝客户端");
                } else {
                    //支付失败
                    CommonUtil.showCrouton(RechargeNfcActivity.this, false, "支付失败");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_nfc);
        // Left button closes the screen, right button opens the recharge record list.
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        title.setLeftImageisVisibility(true);
        title.setZhongjianText("卡片充值");
        title.setRightText("查询记录");
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });
        title.set_Title_Right_Listener(new TitleBar_Right_Listener() {
            @Override
            public void onClick_Right() {
                startActivity(new Intent(RechargeNfcActivity.this, RechargeNfcRecordActivity.class));
            }
        });
        // Restores the dump map saved by onSaveInstanceState; any other saved type leaves
        // mDumpWithPos null.
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable("dump_with_pos");
            if (serializable instanceof HashMap) {
                //noinspection unchecked
                mDumpWithPos = (HashMap<Integer, HashMap<Integer, byte[]>>) serializable;
            }
        }

        // Binds views, registers the WeChat payment receiver that onDestroy unregisters, and
        // requests the card settings before any card is read.
        initView();
        registReceivers();
        sendNfcInforHttp();

        // Without storage permission the system prompt is raised; the answer arrives in
        // onRequestPermissionsResult.
        if (Common.hasWritePermissionToExternalStorage(this)) {
            YLog.writeLog("onCreate: SD卡读权限:grant");
        } else {
            YLog.writeLog("onCreate: SD卡读权限:deny");
            enableMenuButtons(false);
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE_CODE);
        }

        // The adapter is stored in Common for the other helpers; null means no NFC hardware, so
        // the non-cancelable dialog is shown and mResume is cleared.
        Common.setNfcAdapter(NfcAdapter.getDefaultAdapter(this));
        if (Common.getNfcAdapter() == null) {
            createNfcEnableDialog();
            mEnableNfc.show();
            enableMenuButtons(false);
            mResume = false;
        }

    }

    /**
     * Sector number mapped to block number mapped to block bytes; read by isSectorInRange and
     * checkBCC and carried across recreation through the saved state bundle.
     */
    private HashMap<Integer, HashMap<Integer, byte[]>> mDumpWithPos;

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("dump_with_pos", mDumpWithPos);
    }

    // 日志中不输出 token
    private static Map<String, Object> withoutToken(Map<String, Object> params) {
        // Works on a copy so the caller's map keeps its token for the request; only the logged
        // copy loses it.
        Map<String, Object> logged = new HashMap<>(params);
        logged.remove("token");
        return logged;
    }

    /**
     * Asks the server for the card key, block number and rate; the reply reaches parseNfcInforData
     * through handleMsg.
     */
    private void sendNfcInforHttp() {

        Map<String, Object> params = new HashMap<>();
        String uid = SharedUtils.getUid(this);
        String token = SharedUtils.getToken(this);

        // Without a stored login nothing is requested, so mNfcKey, mNfcBlockAddress and mRate keep
        // their defaults.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return;
        }

        params.put("uid", uid);
        params.put("token", token);
        YLog.writeLog("卡片信息请求：开始" + withoutToken(params));
        requestData(HTTP_TAG_ACTION_NFC_INFOR, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/card/info/userRechargeCardInfo", params);
    }

    /**
     * 充值记录提交
     *
     * @param state 状态
     */
    private void submitNfcRecord(int state) {
        YLog.writeLog("卡片充值记录上传：订单号" + orderNum);
        // Sends the paid order with card number, amount, counts added and the total the card
        // should hold after writing, e.g. 10 stored plus 75 added gives surplusCount 85. The reply
        // supplies mCardRid and starts the write.
        if (!TextUtils.isEmpty(orderNum)) {
            Map<String, Object> params = new HashMap<>();
            String uid = SharedUtils.getUid(this);
            String token = SharedUtils.getToken(this);

            params.put("uid", uid);
            params.put("token", token);
            params.put("cardNo", Common.getCardNo());
            params.put("state", state);
            params.put("money", amount);
            params.put("count", mNfcWriteCount);
            params.put("surplusCount", surplusMoney + mNfcWriteCount);
            params.put("type", payType);
            params.put("orderNum", orderNum);
            YLog.writeLog("卡片充值记录上传：开始" + withoutToken(params));
            requestData(HTTP_TAG_ACTION_NFC_INFOR_SUBMIT_FIRST, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/card/info/userRechargeCardSubmit", params);
        } else {
            YLog.writeLog("卡片充值记录上传：订单号==null");
            // With no order there is nothing to send, so the broadcast guard is reopened for the
            // next payment.
            isFirstReceiver = true;
        }
    }

    /**
     * 写卡状态提交
     */
    private void submitWriteNfcRecord(int state) {
        // State 0 means the write succeeded; any other value marks failure and keeps the card
        // number, so tapping that card again retries the write.
        if (state == 0) {
            isWriteBlockSuccess = true;
        } else {
            isWriteBlockSuccess = false;
            oldCardNo = Common.getCardNo();
        }
        // Without a record id from the server there is nothing to confirm against, so the outcome
        // stays local.
        if (!TextUtils.isEmpty(mCardRid)) {
            Map<String, Object> params = new HashMap<>();
            String uid = SharedUtils.getUid(this);
            String token = SharedUtils.getToken(this);

            params.put("uid", uid);
            params.put("token", token);
            params.put("cardRid", mCardRid);
            params.put("state", state);
            YLog.writeLog("写卡状态上传：开始" + withoutToken(params));
            requestData(HTTP_TAG_ACTION_NFC_INFOR_SUBMIT, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/card/info/userRechargeCardConfirm", params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground dispatch routes tag intents to onNewIntent while the screen is visible;
        // onPause turns it off.
        Common.enableNfcForegroundDispatch(this);

        if (Common.hasWritePermissionToExternalStorage(this)) {
            if (!Common.hasMifareClassicSupport(this) || Common.useAsEditorOnly()) {
                enableMenuButtons(true);
            } else {
                enableMenuButtons(true);
            }
        } else {
            enableMenuButtons(false);
        }

        // Skipped when onCreate found no adapter, since the no-NFC dialog is already showing.
        if (mResume)
            checkNfc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant re-enables the menu; a denial is only logged.
        if (requestCode == REQUEST_WRITE_STORAGE_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                YLog.writeLog("onRequestPermissionsResult: SD卡读权限:grant");
                enableMenuButtons(true);
            } else {
                YLog.writeLog("onRequestPermissionsResult: SD卡读权限:deny");
            }
        }
    }

    /**
     * Runs on each resume. With NFC enabled it treats any unhandled launch intent as a tag, turns
     * dispatch on and hides the enable dialog; otherwise it shows the dialog unless Common is in
     * editor-only mode.
     */
    private void checkNfc() {
        if ((Common.getNfcAdapter() == null || Common.getNfcAdapter().isEnabled())) {
            if (mOldIntent != getIntent()) {
                Common.treatAsNewTag(getIntent(), this);
                mOldIntent = getIntent();
            }
            Common.enableNfcForegroundDispatch(this);
            Common.setUseAsEditorOnly(false);

            if (mEnableNfc == null)
                createNfcEnableDialog();
            mEnableNfc.hide();

            if (Common.hasMifareClassicSupport(this) && Common.hasWritePermissionToExternalStorage(this))
                enableMenuButtons(true);
        } else {
            if (!Common.useAsEditorOnly()) {

                if (mEnableNfc == null) {
                    createNfcEnableDialog();
                }
                mEnableNfc.show();

            }
            enableMenuButtons(false);
        }
    }

    /**
     * With NFC hardware the dialog offers the settings screen or exit; without it, exit only. It
     * is not cancelable, so the user must pick a button.
     */
    private void createNfcEnableDialog() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            mEnableNfc = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_nfc_not_enabled_title)
                    .setMessage(R.string.dialog_nfc_not_enabled)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(R.string.action_nfc, new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The dedicated NFC settings screen exists from API 16; older
                                    // versions open the wireless settings instead.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        RechargeNfcActivity.this.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                                    } else {
                                        RechargeNfcActivity.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                    }
                                }
                            }
                    )
                    .setNegativeButton(R.string.action_exit_app, new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    RechargeNfcActivity.this.finish();
                                }
                            }
                    ).create();
        } else {
            mEnableNfc = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_nfc_not_enabled_title)
                    .setMessage(R.string.dialog_nfc_not_fuc)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setNegativeButton(R.string.action_exit_app, new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    RechargeNfcActivity.this.finish();
                                }
                            }
                    ).create();
        }
        mEnableNfc.setCancelable(false);
    }

    /**
     * Shown by initEditor when a supported card has never been written; continue just closes it,
     * while exit ends the activity.
     */
    private void createWriteNfcTipDialog() {
        mWriteTipDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_nfc_write_tip_title)
                .setMessage(R.string.dialog_nfc_write)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.action_nfc_write_continue, new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mWriteTipDialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(R.string.action_exit_app, new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                RechargeNfcActivity.this.finish();
                                mWriteTipDialog.dismiss();
                            }
                        }
                ).create();
    }

    @Override
    public void onPause() {
        super.onPause();
        Common.disableNfcForegroundDispatch(this);
        // Cancels a running key-map build: the worker stops after its current part and reports an
        // error on the handler thread.
        mIsCreatingKeyMap = false;
        tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
        iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only typeCheck 0 goes on to read or write the card; any other value leaves the tap
        // ignored here.
        int typeCheck = Common.treatAsNewTag(intent, this);
        YLog.writeLog("onNewIntent: typeCheck " + typeCheck);
        if (typeCheck == 0) {
            // A repeat tap of the card whose last write failed, while the record id is still held,
            // writes again without re-reading or paying again; any other tap reads the card's
            // sector.
            if (!isWriteBlockSuccess && TextUtils.equals(Common.getCardNo(), oldCardNo) && !TextUtils.isEmpty(mCardRid)) {
                YLog.writeLog("前一次写卡失败: oldCardNo:" + oldCardNo);
                onStartWriteBlock();
            } else {
                // The key map covers one sector, mNfcBlockAddress / 4 as both first and last, e.g.
                // block 1 gives sector 0 to 0.
                onCreateKeyMap(mNfcKey, mNfcBlockAddress / 4, mNfcBlockAddress / 4);
            }
        }
    }

    private void initView() {
        ButterKnife.bind(this);
        // Preselects index 0, the eighty chip, and styles the other five as unselected, which also
        // sets amount from that chip.
        checkAmountBg(0, new int[]{1, 2, 3, 4, 5});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistReceivers();
    }

    /**
     * 十元
     * 二十元
     * 三十元
     * 四十元
     * 五十元
     * 八十元
     * 支付宝支付
     * 微信支付
     *
     * @param view 事件
     */
    @OnClick({R.id.ten_money, R.id.twenty_money, R.id.thirty_money,
            R.id.forty_money, R.id.fifty_money, R.id.eighty_money, R.id.ll_alipay, R.id.ll_wechat_pay})
    void reChargeOnClick(View view) {
        // Each amount case selects one index and passes the other five so they are restyled as
        // unselected.
        switch (view.getId()) {
            case R.id.ten_money:
                checkAmountBg(5, new int[]{0, 1, 2, 3, 4});
                break;
            case R.id.twenty_money:
                checkAmountBg(4, new int[]{0, 1, 2, 3, 5});
                break;
            case R.id.thirty_money:
                checkAmountBg(3, new int[]{0, 1, 2, 4, 5});
                break;
            case R.id.forty_money:
                checkAmountBg(2, new int[]{0, 1, 3, 4, 5});
                break;
            case R.id.fifty_money:
                checkAmountBg(1, new int[]{0, 2, 3, 4, 5});
                break;
            case R.id.eighty_money:
                checkAmountBg(0, new int[]{1, 2, 3, 4, 5});
                break;
            case R.id.ll_alipay:
                // Payment needs a chosen amount; "0.00" is rejected like an empty one.
                if (TextUtils.isEmpty(amount) || amount.equals("0.00")) {
                    CommonUtil.showCrouton(this, false, "请选择支付金额");

                } else {
                    payType = 0;
                    validateRecharge(amount, 0);
                }
                break;
            case R.id.ll_wechat_pay:
                if (TextUtils.isEmpty(amount) || amount.equals("0.00")) {
                    CommonUtil.showCrouton(this, false, "请选择支付金额");
                } else {
                    // WeChat payment needs the app installed and a supported API level at least
                    // the fixed threshold.
                    if (!IxmerexApplication.api.isWXAppInstalled()) {
                        CommonUtil.showCrouton(this, false, "您还未安装微信客户端");
                        return;
                    }

                    if (IxmerexApplication.api.getWXAppSupportAPI() < 570425345) {
                        CommonUtil.showCrouton(this, false, "您安装的微信版本不支持支付");
                        return;
                    }
                    payType = 1;
                    validateRecharge(amount, 1);
                }
                break;
        }
    }

    /**
     * Shows the chip's label and keeps the text before 元 as amount, e.g. "50元" leaves "50". The
     * label must contain 元, or indexOf returns -1 and substring throws.
     */
    private void checkAmountBg(int index, int[] arr) {
        String tag = textViews.get(index).getText().toString();
        amount = tag;
        tv_current_amount.setText(tag);
        int i = amount.indexOf("元");
        amount = amount.substring(0, i);
        textViews.get(index).setBackgroundResource(R.color.color_titlebar);
        textViews.get(index).setTextColor(ContextCompat.getColor(this, R.color.color_white));

        for (int j = 0; j < arr.length; j++) {
            textViews.get(arr[j]).setBackgroundResource(R.drawable.money_choose_shape);
            textViews.get(arr[j]).setTextColor(ContextCompat.getColor(this, R.color.color_titlebar));
        }
    }

    /**
     * Builds the order fields locally but sends only biz_content, version, method, charset and
     * sign_type; parseRechargeData handles the reply, which carries the order string for the SDK
     * and the order number.
     */
    private void requestAlipayRecharge(String amount) {
        progressDialog.show("充值中...");

        Map<String, String> map = buildOrderParamMap("YOUR_ALIPAY_APP_ID", amount);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(this));
        params.put("token", SharedUtils.getToken(this));
        params.put("bizContent", map.get("biz_content"));
        params.put("version", map.get("version"));
        params.put("method", map.get("method"));
        params.put("charset", map.get("charset"));
        params.put("signType", map.get("sign_type"));
        params.put("rechargeType", 1);
        YLog.writeLog("充值请求：开始" + withoutToken(params));
        requestData(HTTP_TAG_ACTION_ORDER_INFO_ALiPAY, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/recharge/userRecharge", params);
    }

    /**
     * Converts money to card counts: hours = amount / mRate, then count = round(hours / 2). With
     * 50 and a rate near 0.3333 that gives about 150.02 hours and 75 counts.
     */
    private void validateRecharge(String amount, int payWay) {
        double amountDouble = Double.parseDouble(amount);
        YLog.writeLog("validateWechatRecharge: payMoney:" + amountDouble + " mRate: " + mRate);
        double timeHour = (amountDouble / mRate);
        YLog.writeLog("validateWechatRecharge: 小时" + timeHour);
        YLog.writeLog("validateWechatRecharge: 次数" + (timeHour / 2f));
        YLog.writeLog("validateWechatRecharge: 次数(四舍五入)" + Math.round(timeHour / 2f));
        mNfcWriteCount = (int) Math.round(timeHour / 2f);

        // The total must fit one byte, since combine16Data rejects values over two hex digits;
        // e.g. 200 stored plus 75 gives 275 and is refused.
        if (surplusMoney + mNfcWriteCount > 255) {
            CommonUtil.showCrouton(this, false, getString(R.string.info_card_no_space));
        } else {
            // The card must still be in range; the reader is opened only to check that, then
            // closed again.
            MCReader read = Common.checkForTagAndCreateReader(this);
            if (read == null) return;
            read.close();

            // Payment proceeds only for a card that initEditor accepted during the current
            // session.
            if (isSupportCard) {
                if (payWay == 0) {
                    requestAlipayRecharge(amount);
                } else {
                    requestWechatRecharge(amount);
                }
            } else {
                CommonUtil.showCrouton(this, false, getString(R.string.info_ac_tip_not_support_card));
            }
        }
    }

    /**
     * The server creates the prepay order and parseWechatRechargeData handles the reply; total_fee
     * is sent in yuan as a double.
     */
    private void requestWechatRecharge(String amount) {
        progressDialog.show("充值中...");
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(this));
        params.put("token", SharedUtils.getToken(this));
        params.put("spbill_create_ip", CommonUtil.getLocalIpAddress(this));
        params.put("total_fee", Double.parseDouble(amount));
        params.put("rechargeType", 1);
        YLog.writeLog("微信充值请求：开始" + withoutToken(params));
        requestData(HTTP_TAG_ACTION_ORDER_INFO_WECHAT, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/recharge/userWechatRecharge", params);
    }

    /**
     * 构造支付订单参数列表
     *
     * @param pid   应用ID
     * @param money 金额
     * @return 支付订单参数
     */
    public static Map<String, String> buildOrderParamMap(String pid, String money) {
        // Builds the Alipay app-pay fields. money is placed into the biz_content JSON text as
        // total_amount without escaping, so it must be a plain number string.
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", pid);
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\"" + money + "\",\"subject\":\"充电桩费用\",\"body\":\"我是测试数据\",\"out_trade_no\":\"" + "" + "\"}");
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", "RSA2");
        keyValues.put("timestamp", "2016-07-29 16:55:53");
        keyValues.put("version", "1.0");
        return keyValues;
    }

    @Override
    public void handleMsg(Message msg) {
        // Every reply first dismisses the progress dialog. Flag "0" means the call returned JSON
        // in json and "-1" means failure with a message in json; other flags do nothing.
        progressDialog.dismiss();
        String result = msg.getData().getString("json");
        String returnCode = msg.getData().getString("flag");
        switch (msg.what) {
            case HTTP_TAG_ACTION_ORDER_INFO_ALiPAY:
                YLog.writeLog("充值请求:结束");
                if (returnCode.equals("0")) {
                    parseRechargeData(result);
                } else if (returnCode.equals("-1")) {//失败
                    CommonUtil.showCrouton(this, false, result);
                }
                break;
            case HTTP_TAG_ACTION_ORDER_INFO_WECHAT:
                YLog.writeLog("微信请求:结束");
                if (returnCode.equals("0")) {
                    parseWechatRechargeData(result);
                } else if (returnCode.equals("-1")) {//失败
                    CommonUtil.showCrouton(this, false, result);
                }
                break;
            case HTTP_TAG_ACTION_NFC_INFOR:
                YLog.writeLog("卡片信息请求:结束");
                if (returnCode.equals("0")) {
                    parseNfcInforData(result);
                } else if (returnCode.equals("-1")) {//失败
                    CommonUtil.showCrouton(this, false, result);
                }
                break;
            case HTTP_TAG_ACTION_NFC_INFOR_SUBMIT:
                YLog.writeLog("写卡状态上传:结束" + result);
                // A confirmed write status needs no further action.
                if (returnCode.equals("0")) {
                } else if (returnCode.equals("-1")) {//失败
                    CommonUtil.showCrouton(this, false, result);
                }
                break;
            case HTTP_TAG_ACTION_NFC_INFOR_SUBMIT_FIRST:
                String json = result;
                YLog.writeLog("卡片充值记录上传(第一次):结束" + json);
                // Reopening the guard here lets the next payment's WeChat broadcast be handled.
                isFirstReceiver = true;
                if (returnCode.equals("0")) {
                    try {
                        JSONObject jo = new JSONObject(json);
                        String ret = jo.getString("ret");
                        // ret "0" carries the record id in body.id, and only then does the card
                        // write start.
                        if (ret.equals("0")) {
                            //成功
                            JSONObject jb = jo.getJSONObject("body");
                            if (jb != null) {
                                mCardRid = jb.getString("id");
                                startWriteBlock();
                            }
                        } else {
                            String message = jo.getString("message");
                            CommonUtil.showCrouton(this, false, message);

                        }
                    } catch (Exception e) {
                        CommonUtil.showCrouton(this, false, getString(R.string.info_error_writing_block));
                    }
                } else if (returnCode.equals("-1")) {//失败
                    CommonUtil.showCrouton(this, false, result);
                }
                break;

        }
    }

    private void parseNfcInforData(String result) {
        // blockPwd replaces the key whenever ret is "0", while an empty blockNo or rate keeps the
        // earlier value. Parse errors are only printed, leaving earlier values in place.
        try {
            YLog.writeLog("获取卡片信息");
            JSONObject jo = new JSONObject(result);
            String ret = jo.getString("ret");
            String message = jo.getString("message");
            if (ret.equals("0")) {
                JSONObject jb = jo.getJSONObject("body");
                String blockNo = jb.getString("blockNo");
                mNfcKey = jb.getString("blockPwd");
                String rate = jb.getString("rate");
                if (!TextUtils.isEmpty(blockNo)) {
                    mNfcBlockAddress = Integer.parseInt(blockNo);
                }
                if (!TextUtils.isEmpty(rate)) {
                    mRate = Double.parseDouble(rate);
                }

            } else {
                CommonUtil.showCrouton(this, false, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseRechargeData(String result) {

        try {
            YLog.writeLog("支付宝充值结果：" + result);
            JSONObject jo = new JSONObject(result);
            String ret = jo.getString("ret");
            String message = jo.getString("message");
            if (ret.equals("0")) {
                JSONObject jb = jo.getJSONObject("body");
                String orderInfo = jb.getString("orderSpec");
                // orderNum is stored before the SDK runs, so submitNfcRecord can send it when the
                // payment result arrives.
                orderNum = jb.getString("orderNum");
                startAlipay(orderInfo);
            } else {
                CommonUtil.showCrouton(this, false, message);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void parseWechatRechargeData(String result) {
        try {
            YLog.writeLog("微信充值结果：" + result);
            JSONObject jo = new JSONObject(result);
            String ret = jo.getString("ret");
            String message = jo.getString("message");
            if (ret.equals("0")) {
                JSONObject jb = jo.getJSONObject("body");
                // Builds the pay request from the server's prepay id, nonce, timestamp and
                // signature; the outcome does not return here but arrives as a broadcast handled
                // by WechatPayReceiver.
                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";//微信开放平台中申请的APPID
                request.partnerId = "YOUR_WECHAT_PARTNER_ID";//微信支付商家号
                request.packageValue = "Sign=WXPay";
                request.prepayId = jb.getString("prepayid");//预支付交易会话ID
                request.nonceStr = jb.getString("noncestr");//随机字符串
                request.timeStamp = jb.getString("timestamp");//时间戳
                orderNum = jb.getString("orderNum");
                request.sign = jb.getString("sign");
                IxmerexApplication.api.sendReq(request);
            } else {
                CommonUtil.showCrouton(this, false, message);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAlipay(final String orderInfo) {
        // payV2 blocks until the user finishes paying, so it runs on a new thread and hands the
        // result map to mHandler under ALIPAY_RESULT_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeNfcActivity.this);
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


    @Override
    public void set_Title_Text_Center(String centerText) {
        title.setZhongjianText(centerText);
    }

    @Override
    public void set_Title_Content_Visible(boolean left_Image, boolean left_Text, boolean right_Image, boolean right_Text) {
        title.setLeftImageisVisibility(left_Image);
        title.setLeftTextViewVisibility(left_Text);
        // The center text is shown whatever the caller passes.
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(right_Image);
        title.setRightTextViewVisibility(right_Text);
    }

    @Override
    public void set_Title_Listener(TitleBarListener titleBarListener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener right_ClickListener) {

    }

    @Override
    public void set_Title_Text_Right(String text) {

    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private WechatPayReceiver receiver;

    private void registReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixmerex.charger.wechat.pay_success");
        receiver = new WechatPayReceiver();
        registerReceiver(receiver, filter);
    }

    private void unRegistReceivers() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Keeps one WeChat success broadcast from being handled twice; it is cleared on first receipt
     * and set again when the record reply arrives or no order exists.
     */
    boolean isFirstReceiver = true;

    class WechatPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.ixmerex.charger.wechat.pay_success":
                    // The first broadcast records the recharge; later ones are only logged until
                    // the guard is reset.
                    if (isFirstReceiver) {
                        YLog.writeLog("微信支付接收广播----第一次");
                        isFirstReceiver = false;
                        submitNfcRecord(1);
                    } else {
                        YLog.writeLog("微信支付接收广播---->重复");
                    }
                    break;

            }
        }
    }


    /**
     * Reached only from the record reply, after mCardRid has been set.
     */
    private void startWriteBlock() {
        YLog.writeLog("开始进行写卡操作>>>" + "isBlankCard: " + isBlankCard);
        onStartWriteBlock();
    }

    /**
     * The card should end up holding its old count plus the new one. An empty data string means
     * the total exceeded one byte and is reported as a failed write; otherwise the 16-byte hex
     * check must pass before writing.
     */
    private void onStartWriteBlock() {
        YLog.writeLog("onStartWriteBlock: 之前卡内剩余次数：" + surplusMoney + " 总共写入的次数 " + (surplusMoney + mNfcWriteCount));
        int surplusWrite = surplusMoney + mNfcWriteCount;
        String mHexData = combine16Data(surplusWrite, mNfcBlockAddress / 4, mNfcBlockAddress % 4);
        if (TextUtils.isEmpty(mHexData)) {
            CommonUtil.showCrouton(this, false, "空间已达到上限");
            submitWriteNfcRecord(1);
        } else {
            if (Common.isHexAnd16Byte(mHexData, this)) {
                onWriteBlock(String.valueOf(mNfcBlockAddress / 4), String.valueOf(mNfcBlockAddress % 4), mHexData);
            }
        }
    }

    /**
     * Builds 32 hex digits, or 16 bytes: the count padded to 4 bytes, its inverse, the count
     * again, then address, inverse, address, inverse. Count 75 at address 1 gives 4B000000
     * B4FFFFFF 4B000000 01FE01FE.
     */
    private String combine16Data(int moneyNum, int sector, int textBlock) {
        StringBuilder sb = new StringBuilder(32);
        YLog.writeLog("combine16Data: money    " + moneyNum + " block " + textBlock);
        String moneyHexStr = Integer.toHexString(moneyNum).toUpperCase();
        String blockAddressHexStr = Integer.toHexString((sector * 4) + textBlock).toUpperCase();
        YLog.writeLog("combine16Data: money moneyHexStr  " + "前 " + moneyHexStr + " blockAddressHexStr " + blockAddressHexStr);
        // More than two hex digits means a count above 255, which does not fit the single count
        // byte.
        if (moneyHexStr.length() > 2) {
            return null;
        } else if (moneyHexStr.length() < 2) {
            moneyHexStr = "0" + moneyHexStr;
        }
        // Zeros are added on the right, so the count stays the first byte of the 4-byte field.
        moneyHexStr = moneyHexStr + appendZero(8 - moneyHexStr.length());
        if (blockAddressHexStr.length() < 2) {
            // A single-digit address is padded to two, e.g. "1" becomes "01".
            blockAddressHexStr = 0 + blockAddressHexStr;
        }
        YLog.writeLog("combine16Data: money moneyHexStr  " + "后 " + moneyHexStr + " blockAddressHexStr " + blockAddressHexStr);
        String reverBlockAddressHexStr = revertBinary(blockAddressHexStr);
        String reverMoneyHexStr = revertBinary(moneyHexStr);
        YLog.writeLog("combine16Data:  reverBlockAddressHexStr  " + "后 " + reverBlockAddressHexStr + " reverMoneyHexStr " + reverMoneyHexStr);
        sb.append(moneyHexStr).append(reverMoneyHexStr).append(moneyHexStr).append(blockAddressHexStr)
                .append(reverBlockAddressHexStr).append(blockAddressHexStr).append(reverBlockAddressHexStr);
        return sb.toString();
    }

    /**
     * Inverts each hex digit as 15 minus its value, e.g. "4B" becomes "B4" and "01" becomes "FE";
     * it expects upper-case digits as produced by combine16Data.
     */
    private String revertBinary(String str) {
        StringBuffer sb = new StringBuffer(str.length());
        char ch;
        for (int i = 0; i < str.length(); i++) {
            ch = str.charAt(i);

            if (ch == '0') {
                sb.append("F");
            } else if (ch == 'F') {
                sb.append("0");
            } else {
                String binary = Integer.toHexString(15 - Character.digit(ch, 16)).toUpperCase();
                sb.append(binary);
            }

        }
        return sb.toString();
    }

    /**
     * Returns size zeros; zero or a negative size gives an empty string.
     */
    private String appendZero(int size) {
        StringBuilder sb = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            sb.append("0");
        }
        return sb.toString();
    }


    /**
     * Parses the sector and block text back to numbers and writes with the current mNfcKey.
     */
    public void onWriteBlock(String sectorNumber, String blockNumber, String dataBlock16String) {
        int sectorNum = Integer.parseInt(sectorNumber);
        int blockNum = Integer.parseInt(blockNumber);
        YLog.writeLog("onWriteBlock: -------------- sector:" + sectorNum + " block: " + blockNum + " mHexData:" + dataBlock16String);
        writeBlock(mNfcKey, sectorNum, blockNum, dataBlock16String);
    }

    /**
     * Every failure before the write, and a failed write, reports state 1 through
     * submitWriteNfcRecord, which lets a later tap of the same card retry.
     */
    private void writeBlock(String keyStr, int sectorNum, int blockNum, String data16hex) {
        YLog.writeLog("writeBlock: start--------------");
        // Check if tag is still in reach
        MCReader read = Common.checkForTagAndCreateReader(this);
        if (read == null) {
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            submitWriteNfcRecord(1);
            Toast.makeText(this, "writeBlock read==null", Toast.LENGTH_LONG).show();
            return;
        }

        // Set the key
        if (!read.setKeyString(keyStr, this)) {
            // The key is not valid so get out of here
            read.close();
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            submitWriteNfcRecord(1);
            return;
        }

        // Set mapping range
        if (!read.setMappingRange(sectorNum, sectorNum)) {
            // The sector range could not be set
            CommonUtil.showCrouton(this, false, getString(R.string.info_mapping_sector_out_of_range));
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            read.close();
            submitWriteNfcRecord(1);
            return;
        } else {
            // Store the range in Common
            Common.setKeyMapRange(sectorNum, sectorNum);
        }
        // Build next part of key map
        CommonUtil.showCrouton(this, true, getString(R.string.info_wait_key_map));
        YLog.writeLog("writeBlock: mHexData  " + data16hex);
        // Builds the key map for the single sector synchronously on this thread, unlike
        // createKeyMap; with no keys found the write is abandoned.
        read.buildNextKeyMapPart();
        if (read.getKeyMap() == null || read.getKeyMap().size() == 0) {
            // No keys found so return
            read.close();
            Common.setKeyMap(null);
            CommonUtil.showCrouton(this, false, getString(R.string.info_no_key_found));
            submitWriteNfcRecord(1);
            return;
        } else {
            // Store the key map in Common
            Common.setKeyMap(read.getKeyMap());
        }

        // Write block, with key B first, then key A
        int result = -1;
        byte[][] keys = Common.getKeyMap().get(sectorNum);
        if (keys[1] != null) {
            result = read.writeBlock(sectorNum, blockNum, Common.hexStringToByteArray(data16hex), keys[1], true);
        }
        // -1 from the first attempt, or a missing first key, falls through to the other key; any
        // other result is final.
        if (result == -1 && keys[0] != null) {
            result = read.writeBlock(sectorNum, blockNum, Common.hexStringToByteArray(data16hex), keys[0], false);
        }

        read.close();
        YLog.writeLog("writeBlock: result---- " + result);
        // result 0 is success, and the new total becomes the stored count; e.g. 85 counts at rate
        // 0.3333 shows round(85 × 0.3333 × 2) = 57 yuan.
        if (result == 0) {
            CommonUtil.showCrouton(this, true, getString(R.string.info_write_successful));
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            int resultData = surplusMoney + mNfcWriteCount;
            surplusMoney = resultData;
            mSurplus.setText(getResources().getString(R.string.nfc_surplus_money) + Math.round(resultData * mRate * 2f) + "元");
            submitWriteNfcRecord(0);
        } else {
            submitWriteNfcRecord(1);
            if (result == -1) {
                // Writing failed
                CommonUtil.showCrouton(this, false, getString(R.string.info_error_writing_block));
            } else if (result == 2) {
                CommonUtil.showCrouton(this, false, getString(R.string.info_block_not_in_sector));
            }
        }
    }

    /**
     * Accepts non-empty text with a sector from 0 to 39 and a block from 0 to 15, showing a
     * specific toast for each failure. Non-numeric text makes parseInt throw.
     */
    private boolean checkSectorAndBlock(String sect, String block) {
        if (sect.equals("") || block.equals("")) {
            Toast.makeText(this, R.string.info_data_location_not_set, Toast.LENGTH_LONG).show();
            return false;
        } else {
            int sectorNum = Integer.parseInt(sect);
            int blockNum = Integer.parseInt(block);
            if (sectorNum <= MAX_SECTOR_COUNT - 1 && sectorNum >= 0) {
                if (blockNum <= MAX_BLOCK_COUNT_PER_SECTOR - 1 && blockNum >= 0) {
                    return true;
                } else {
                    Toast.makeText(this, R.string.info_block_out_of_range, Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                Toast.makeText(this, R.string.info_sector_out_of_range, Toast.LENGTH_LONG).show();
                return false;
            }
        }
    }

    /**
     * @param setOutOfRangeDialog true to check the sector given in sect,
     *                            false to check the highest sector of the dump.
     * @return true if the sector lies on the tag
     */
    private boolean isSectorInRange(Context context, boolean setOutOfRangeDialog, String sect) {
        // Check if tag is still in reach
        MCReader read = Common.checkForTagAndCreateReader(this);
        // The reader is opened only to learn the card's sector count.
        if (read == null) {
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            return false;
        }

        // Get tag size
        int lastSector = read.getSectorCount() - 1;
        read.close();

        // Check last sector with the sector requested
        int sectorNum;
        // When the dump's highest sector is checked, mDumpWithPos must be non-null and non-empty,
        // or Collections.max fails.
        if (setOutOfRangeDialog) {
            sectorNum = Integer.parseInt(sect);
        } else {
            sectorNum = Collections.max(mDumpWithPos.keySet());
        }
        if (sectorNum > lastSector) {
            // Requested sector is not in range
            Toast.makeText(context, R.string.info_tag_too_small, Toast.LENGTH_LONG).show();
            read.close();
            return false;
        } else {
            return true;
        }
    }

    /**
     * CheckBCC will check the BCC value of the controller block
     *
     * @param setKeyMapRangeDialog true to take UID and BCC from hexUidFromEditText,
     *                             false to take them from the dump.
     * @return 0 if BCC of the controller block is valid
     * 1 if BCC of the controller block is not valid
     * 2 if a tag is not in reach
     * 3 if the UID size is not 4 bytes
     * 4 if the dump does not contain sector 0
     * 5 if sector 0 of the dump does not contain block 0
     */
    private int checkBCC(boolean setKeyMapRangeDialog, String hexUidFromEditText) {
        // Check if tag is still in reach
        MCReader read = Common.checkForTagAndCreateReader(this);
        // The reader is opened only to confirm the card is still present.
        if (read == null) {
            return 2;
        }

        // Close read, only needed to check if tag is still in reach
        read.close();

        // UID size
        int uidSize = Common.getUID().length;
        if (uidSize != 4) {
            // Only 4 byte UIDs are supported
            return 3;
        }

        // Create a byte[] for the whole UID
        byte[] uid = new byte[uidSize];
        byte bcc;

        // Text input holds the UID in its first 8 hex digits and the BCC in the next 2; a dump
        // holds the UID in bytes 0 to 3 of sector 0, block 0, and the BCC in byte 4.
        if (setKeyMapRangeDialog) {
            // Take bcc value from editText
            bcc = Common.hexStringToByteArray(hexUidFromEditText.substring(8, 10))[0];
            // Get uid from editText
            uid = Common.hexStringToByteArray(hexUidFromEditText.substring(0, 8));
        } else {
            // Take bcc value from the dump
            HashMap<Integer, byte[]> firstSector;
            firstSector = mDumpWithPos.get(0);
            if (firstSector == null) {
                return 4;
            }
            byte[] sector0block0 = firstSector.get(0);
            if (sector0block0 == null) {
                return 5;
            }
            bcc = sector0block0[4];
            // Convert sector 0 block 0 to a whole byte[]
            System.arraycopy(sector0block0, 0, uid, 0, uidSize);
        }

        // Check with bcc if uid values are ok
        boolean bccValid;
        try {
            bccValid = Common.isValidBCC(uid, bcc);
        } catch (IllegalArgumentException e) {
            return 3;
        }

        if (!bccValid) {
            // BCC is not valid
            Toast.makeText(this, R.string.info_bcc_not_valid, Toast.LENGTH_LONG).show();
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Opens a reader, sets the key and limits mapping to sectorNum through mTextBlock, then hands
     * the open reader to createKeyMap, which closes it. Each early failure resets the shown
     * balance and the support flag.
     */
    public void onCreateKeyMap(String keyStr, int sectorNum, int mTextBlock) {
        // Check if tag is still in reach
        MCReader read = Common.checkForTagAndCreateReader(this);
        if (read == null) {
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            resetVariable();
            return;
        }

        // Set the key
        if (!read.setKeyString(keyStr, this)) {
            // The key is not valid so get out of here
            read.close();
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            resetVariable();
            return;
        }

        // Set screenOn
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set key map range
        if (!read.setMappingRange(sectorNum, mTextBlock)) {
            // The sector range could not be set
            Toast.makeText(this, R.string.info_mapping_sector_out_of_range, Toast.LENGTH_LONG).show();
            read.close();
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            resetVariable();
            return;
        } else {
            // Store the range in Common
            Common.setKeyMapRange(sectorNum, mTextBlock);
        }

        // Run the creation of the key map
        mIsCreatingKeyMap = true;
        // Progress starts below any sector, so the worker loop runs at least once.
        mProgressStatus = -1;
        CommonUtil.showCrouton(this, true, getString(R.string.info_wait_key_map));
        createKeyMap(read, this, sectorNum, mTextBlock);
    }

    /**
     * Builds the key map off the main thread, then finishes on mHandler's thread. For a one-sector
     * range such as 0 to 0 the loop starts at -1, and one part returning 0 ends it.
     */
    private void createKeyMap(final MCReader reader, final Context context, final int
            mFirstSector, final int mLastSector) {

        // The loop ends early on a reader error (-1) or when onPause clears mIsCreatingKeyMap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Build next part of key map until it is completed
                while (mProgressStatus < mLastSector) {

                    // Build next part of key map
                    mProgressStatus = reader.buildNextKeyMapPart();
                    Log.i("test", mProgressStatus + " mIsCreatingKeyMap " + mIsCreatingKeyMap);

                    // Break if there is an error or if the creation is cancelled
                    if (mProgressStatus == -1 || !mIsCreatingKeyMap) {
                        break;
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                // Closing the reader and clearing keep-screen-on happen on the handler thread
                // whichever way the loop ended.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // Close reader
                        reader.close();
                        // If creating of key map is cancelled or something went wrong
                        if (!mIsCreatingKeyMap || mProgressStatus == -1) {

                            // On cancel or error the shared key map and range are cleared, so no
                            // later step uses a partial map.
                            Common.setKeyMap(null);
                            Common.setKeyMapRange(-1, -1);
                            Toast.makeText(context, R.string.info_key_map_error, Toast.LENGTH_LONG).show();
                            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
                            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
                            resetVariable();
                        } else {
                            // Key map created so start read of tag
                            keyMapCreated(reader);
                        }
                        // Cleared after either outcome, so a later onPause has nothing to cancel.
                        mIsCreatingKeyMap = false;
                    }
                });
            }
        }).start();
    }


    /**
     * An empty key map means no key opened the sector; otherwise the map is stored in Common for
     * readTag.
     */
    private void keyMapCreated(MCReader read) {
        if (read.getKeyMap().size() == 0) {
            // No keys found so return
            Common.setKeyMap(null);
            CommonUtil.showCrouton(this, false, getString(R.string.info_no_key_found));
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            resetVariable();
        } else {
            // Store the key map in Common
            Common.setKeyMap(read.getKeyMap());
            readTag();
        }
    }

    /**
     * Block lines per sector from the last read; written on the worker thread and then passed to
     * createTagDump.
     */
    private SparseArray<String[]> mRawDump;

    /**
     * Opens a fresh reader, because createKeyMap closed its own, and reads with the stored key map
     * on a worker thread; createTagDump then runs on mHandler's thread.
     */
    private void readTag() {
        final MCReader reader = Common.checkForTagAndCreateReader(this);
        if (reader == null) {
            resetVariable();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read as much as possible
                mRawDump = reader.readAsMuchAsPossible(Common.getKeyMap());
                // Close nfc connection
                reader.close();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        createTagDump(mRawDump);
                    }
                });
            }
        }).start();
    }

    /**
     * Clears the shown balance and stored count and marks the card unsupported, so
     * validateRecharge refuses payment until the next accepted read.
     */
    private void resetVariable() {
        mSurplus.setText(getResources().getString(R.string.nfc_surplus_money));
        surplusMoney = 0;
        isSupportCard = false;
    }

    /**
     * A null dump means the card left the field and an empty one means no key worked; otherwise
     * each sector in the key-map range becomes a "+Sector: n" header followed by its block lines.
     */
    private void createTagDump(SparseArray<String[]> dump) {
        List<String> rawDump = new ArrayList<>();
        if (dump != null) {
            if (dump.size() != 0) {
                for (int i = Common.getKeyMapRangeFrom(); i <= Common.getKeyMapRangeTo(); i++) {
                    String[] sectorData = dump.get(i);
                    rawDump.add("+Sector: " + i);
                    // An unreadable sector keeps its header with a marker line instead of blocks.
                    if (sectorData != null) {
                        Collections.addAll(rawDump, sectorData);
                    } else {
                        rawDump.add("*No keys found or dead sector");
                    }
                }
                String[] stringDump = rawDump.toArray(new String[rawDump.size()]);
                YLog.writeLog("createTagDump: dump: " + rawDump);
                CommonUtil.showCrouton(this, true, getString(R.string.info_tag_create_dump_success));
                initEditor(stringDump);
            } else {
                CommonUtil.showCrouton(this, false, getString(R.string.info_none_key_valid_for_reading));
                tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
                iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
                resetVariable();
            }
        } else {
            CommonUtil.showCrouton(this, false, getString(R.string.info_tag_removed_while_reading));
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            resetVariable();
        }
    }

    /**
     * Expects a header line followed by block lines. The data block sits at index (address % 4) +
     * 1, and the block after it must hold the MD5 of "yj" plus the card number, or the card is
     * rejected.
     */
    private void initEditor(String[] dump) {
        // An invalid dump shows its error and closes the activity.
        int error = Common.isValidDump(dump, true);
        YLog.writeLog("initEditor: error " + error);
        if (error != 0) {
            Common.isValidDumpErrorToast(error, this);
            finish();
            return;
        } else {
            YLog.writeLog("initEditor: lines.length:" + dump.length);
            String sectorNumber = null;
            // A header "+Sector: 0" split on ": " gives "0".
            if (dump[0].startsWith("+")) {
                // This is a line with sector information line
                sectorNumber = (dump[0].split(": "))[1];
                YLog.writeLog("initEditor: sectorNumber " + sectorNumber);
            }

            // Only a dump of the configured sector is examined.
            if (sectorNumber.equals(String.valueOf(mNfcBlockAddress / 4))) {
                String hexData = dump[(mNfcBlockAddress % 4) + 1];
                YLog.writeLog("initEditor: hexData  " + hexData);
                // This is the block right after the data block, which holds the card-number check
                // value.
                String blockWithZero = dump[(mNfcBlockAddress % 4) + 1 + 1];
                YLog.writeLog("initEditor: hexData  " + "下一个内容： " + blockWithZero);
                String md = "yj" + Common.getCardNo();
                String md5Str = MD5Utils.getMd5ByString(md);
                YLog.writeLog("initEditor: 校验卡号MD5： " + md5Str + " 卡号:" + Common.getCardNo());
                if (!TextUtils.equals(md5Str, blockWithZero)) {
                    tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip_not_support_card));
                    isSupportCard = false;
                    resetVariable();
                    return;
                }
                // 0 means the block was never written, a positive code means a supported card, and
                // a negative code means a rejected one.
                int resultCode = Common.validateBlockDataFromBlockAddress(this, hexData);
                YLog.writeLog("initEditor:resultCode  " + resultCode);
                if (resultCode == 0) {
                    //没有写过额外信息
                    isSupportCard = true;
                    isBlankCard = true;
                    // A never-written card is accepted with a count of 0, shown as 0 yuan.
                    if (mWriteTipDialog == null) {
                        createWriteNfcTipDialog();
                    }
                    mWriteTipDialog.show();
                    surplusMoney = 0;
                    tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip_reading));
                    iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_succ);
                    mSurplus.setText(getResources().getString(R.string.nfc_surplus_money) + Math.round(surplusMoney * mRate * 2f) + "元");
                } else if (resultCode > 0) {
                    //支持
                    isSupportCard = true;
                    String money = hexData.substring(0, 8);
                    if (resultCode == 1) {
                        // Only code 1 reads the count from the first byte, e.g. "4B000000" gives
                        // 0x4B = 75; other positive codes keep the earlier surplusMoney.
                        surplusMoney = Integer.parseInt(money.substring(0, 2), 16);

                    }
                    YLog.writeLog("initEditor: surplusMoney " + surplusMoney);
                    tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip_reading));
                    iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_succ);
                    mSurplus.setText(getResources().getString(R.string.nfc_surplus_money) + Math.round(surplusMoney * mRate * 2f) + "元");
                } else if (resultCode < 0) {
                    isSupportCard = false;
                    resetVariable();
                    // Only -2 gets its own message; other negative codes just reset the state.
                    if (resultCode == -2) {
                        CommonUtil.showCrouton(this, false, "卡内格式校验出错");
                    }
                }

            }
        }
    }

    private void enableMenuButtons(boolean activate) {

    }

}

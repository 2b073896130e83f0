/*
 * Rewrites a recharge count onto a MIFARE Classic card for a recharge record passed in the
 * launching intent. On start it asks the server for the card's block address, key and display
 * rate. When a tag arrives whose UID matches the record's card number, it builds a key map for
 * that one sector on a worker thread, reads the sector back and checks the card and its current
 * count. It then uploads a recharge record and writes the new value block only after the server
 * returns a record id. The write result is reported back, and a confirmed success closes the
 * activity.
 */
package com.ixmerex.charger.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmerex.charger.R;
import com.ixmerex.charger.bean.RechargeNfcRecordBean;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.nfc.Common;
import com.ixmerex.charger.nfc.MCReader;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.MD5Utils;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.TitleBarUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * requestData, GET and progressDialog are inherited from the base class. Each response comes back
 * through the overridden handleMsg, which switches on msg.what against the same tags passed to
 * requestData.
 */
public class RetryWriteNfcActivity extends BaseActivity {

    private ViewGroup rootView;
    private TitleBarUI title;

    @BindView(R.id.mSurplus)
    TextView mSurplus;
    @BindView(R.id.tv_current_amount)
    TextView tv_current_amount;
    @BindView(R.id.tv_info_ac_tip)
    TextView tv_info_ac_tip;
    @BindView(R.id.iv_nfc_recharge_tip)
    ImageView iv_nfc_recharge_tip;

    /**
     * Maximum number of sectors
     */
    public static final int MAX_SECTOR_COUNT = 40;
    /**
     * Maximum number of blocks per sectors
     */
    public static final int MAX_BLOCK_COUNT_PER_SECTOR = 16;

    /**
     * Extra carrying the recharge record to write again
     */
    public static final String EXTRA_OBJ = "com.ixmerex.charger.Activity.obj";

    /**
     * Matched in onRequestPermissionsResult to re-enable the buttons once storage access is
     * granted.
     */
    private static final int REQUEST_WRITE_STORAGE_CODE = 100;

    /**
     * Set to false in onCreate when the device has no NFC adapter, so onResume skips checkNfc and
     * the dialog shown there stays up.
     */
    private boolean mResume = true;
    /**
     * Both dialogs are built lazily: mEnableNfc by createNfcEnableDialog, and mWriteTipDialog on
     * the first blank card seen by initEditor.
     */
    private AlertDialog mEnableNfc, mWriteTipDialog = null;
    /**
     * Last intent handed to treatAsNewTag by checkNfc; the reference comparison keeps the same
     * intent from being treated again on every resume.
     */
    private Intent mOldIntent = null;
    /**
     * Sector number to block number to block bytes. It is saved and restored across instance
     * state, and is read only by the false branches of isSectorInRange and checkBCC; the calls in
     * this class pass true.
     */
    private HashMap<Integer, HashMap<Integer, byte[]>> mDumpWithPos;
    /**
     * Key string given to MCReader.setKeyString for both key-map building and writing. It is
     * replaced by blockPwd from the info response, so a tag tapped before that response arrives is
     * handled with this default.
     */
    private String mNfcKey = "FFFFFFFFFFFF";
    /**
     * Absolute block number on the card. Sector is address / 4 and block within the sector is
     * address % 4, so 9 gives sector 2, block 1, and the default 1 gives sector 0, block 1.
     */
    private int mNfcBlockAddress = 1;
    /**
     * orderNum and payType are copied from the record and sent unchanged in submitNfcRecord.
     */
    private String orderNum = null;
    private String payType = "0";
    /**
     * Multiplier used only for display: money shown = round(count * mRate * 2). The float literal
     * widens to a double near 0.3333, so a count of 12 shows round(7.9992) = 8.
     */
    private double mRate = 0.3333f;

    /**
     * The record being written again, taken from the intent extra or from saved state; its card
     * number must equal the tapped tag's UID.
     */
    RechargeNfcRecordBean nfcRecordBean;

    /**
     * Count already stored on the card, read from the first byte of the target block by
     * initEditor. It is left unchanged for a blank card, so it starts at 0.
     */
    private int surplusMoney = 0;//卡内剩余金额

    /**
     * Record id returned by the recharge-record upload. Until it is set, submitWriteNfcRecord
     * sends nothing.
     */
    private String mCardRid = null;

    /**
     * isBlankCard is set by initEditor and only logged; isSupportCard is cleared when the check
     * block after the target does not match.
     */
    private boolean isBlankCard = false;
    private boolean isSupportCard = true;

    /**
     * Request tags that route responses in handleMsg: card info, write-result confirmation, and
     * the recharge-record upload that must succeed before writing.
     */
    private final int HTTP_TAG_ACTION_NFC_INFOR = 3;//获取卡片信息
    private final int HTTP_TAG_ACTION_NFC_INFOR_SUBMIT = 4;//写入结果上传
    private final int HTTP_TAG_ACTION_NFC_INFOR_SUBMIT_FIRST = 5;//卡记录上传

    /**
     * The record's money as a string, sent as the "money" parameter of the record upload.
     */
    private String amount = "";

    /**
     * Count to add to the card, taken from the record. The value written is surplusMoney plus
     * this, and it must fit in one byte (at most 0xFF).
     */
    private int mNfcWriteCount = 0;

    /**
     * Set only by writeBlock. handleMsg finishes the activity when the server confirms the report
     * and this is true.
     */
    private boolean isWriteSuccessFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_retry_write_nfc);
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        title.setLeftImageisVisibility(true);
        title.setZhongjianText("卡片充值");
        ButterKnife.bind(this);

        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });

        // Sent before any tag can arrive, so the block address, key and rate are normally replaced
        // by parseNfcInforData before the first tap.
        sendNfcInforHttp();

        //提取数据
        if (savedInstanceState != null) {
            // Try to get mDumpWithPos from savedInstanceState
            Object obj = savedInstanceState.getSerializable("dump_with_pos");
            // Restores state saved in onSaveInstanceState. Because a recreated activity keeps its
            // launching intent, the extra below usually overwrites the restored bean; the restore
            // only matters when the extra is absent.
            if (obj instanceof HashMap) {
                mDumpWithPos = (HashMap<Integer, HashMap<Integer, byte[]>>) obj;
            }
            obj = savedInstanceState.getSerializable("nfcRecordBean");
            if (obj instanceof RechargeNfcRecordBean) {
                nfcRecordBean = (RechargeNfcRecordBean) obj;
            }
        }

        //提取数据
        Intent i = getIntent();
        // Only this path fills amount, payType, orderNum and mNfcWriteCount; a bean restored from
        // the bundle alone leaves them at their defaults.
        if (i.hasExtra(EXTRA_OBJ)) {
            nfcRecordBean = (RechargeNfcRecordBean) i.getSerializableExtra(EXTRA_OBJ);
            YLog.writeLog("onCreate: nfcRecordBean " + nfcRecordBean.toString());
            amount = nfcRecordBean.getMoney() + "";
            payType = nfcRecordBean.getType();
            orderNum = nfcRecordBean.getOrderNum();
            mNfcWriteCount = nfcRecordBean.getCount();
        }

        // Permission is requested asynchronously; the answer comes back in
        // onRequestPermissionsResult.
        if (Common.hasWritePermissionToExternalStorage(this)) {
            YLog.writeLog("onCreate: SD卡读权限:grant");
        } else {
            YLog.writeLog("onCreate: SD卡读权限:deny");
            // read and write permission missing => disable menu
            enableMenuButtons(false);
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE_CODE);

        }

        // Common keeps the adapter statically, and every later NFC call in this class reads it
        // back through getNfcAdapter.
        Common.setNfcAdapter(NfcAdapter.getDefaultAdapter(this));

        // With no adapter the user can only leave through the dialog. Clearing mResume stops
        // onResume from running checkNfc over it.
        if (Common.getNfcAdapter() == null) {
            createNfcEnableDialog();
            mEnableNfc.show();
            enableMenuButtons(false);
            mResume = false;
        }

    }

    /**
     * Called when saving the Activity. Saves the loaded dump and the
     * recharge record to the bundle.
     *
     * @param outState Bundle to save to
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones read back in onCreate.
        super.onSaveInstanceState(outState);
        //保存数据
        outState.putSerializable("dump_with_pos", mDumpWithPos);
        outState.putSerializable("nfcRecordBean", nfcRecordBean);
    }

    /**
     * This is called by Android when a new Intent is available. Check if the
     * intent contains NFC tag data and try to open it.
     *
     * @param intent New intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        // Only a result of 0 is acted on; after it, Common.getCardNo holds the new tag's UID
        // string, which is compared with the record.
        int typeCheck = Common.treatAsNewTag(intent, this);
        YLog.writeLog("onNewIntent: typeCheck " + typeCheck);
        if (typeCheck == 0) {
            String newString = getResources().getString(R.string.info_new_tag_found) + " (UID: " + Common.getCardNo() + ")";
            CommonUtil.showCrouton(this, true, newString);
            YLog.writeLog(newString);
            if (nfcRecordBean != null) {
                // A matching card starts a key map for just the sector holding mNfcBlockAddress;
                // for address 9 that is sector 2 to sector 2.
                if (Common.getCardNo().equals(nfcRecordBean.getCardNo())) {//卡片符合
                    onCreateKeyMap(mNfcKey, mNfcBlockAddress / 4, mNfcBlockAddress / 4);
                } else {//卡片不符合
                    CommonUtil.showCrouton(this, false, getString(R.string.info_retry_write_error));
                }
            } else {//卡片不符合
                CommonUtil.showCrouton(this, false, getString(R.string.info_retry_write_error));
            }
        }

    }

    /**
     * 获取NFC信息
     */
    private void sendNfcInforHttp() {
        // Response is handled in handleMsg under HTTP_TAG_ACTION_NFC_INFOR and parsed by
        // parseNfcInforData.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(this));
        params.put("token", SharedUtils.getToken(this));
        // The log line gets a copy of the parameters with the token removed.
        Map<String, Object> logParams = new HashMap<>(params);
        logParams.remove("token");
        YLog.writeLog("卡片信息请求：开始" + logParams);
        requestData(HTTP_TAG_ACTION_NFC_INFOR, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/card/info/userRechargeCardInfo", params);
    }

    /**
     * 提交充值卡记录
     */
    private void submitNfcRecord(int status) {
        // Called with status 1 both after the blank-card dialog and for a card that already holds
        // data. Its response, handled under HTTP_TAG_ACTION_NFC_INFOR_SUBMIT_FIRST, supplies
        // mCardRid and is what starts the card write.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(this));
        params.put("token", SharedUtils.getToken(this));
        params.put("cardNo", Common.getCardNo());
        params.put("state", status);
        params.put("money", amount);
        params.put("count", mNfcWriteCount);
        // Reports the total that will be on the card after writing, for example 10 already stored
        // plus 5 gives 15.
        params.put("surplusCount", surplusMoney + mNfcWriteCount);
        params.put("type", payType);
        params.put("orderNum", orderNum);
        Map<String, Object> logParams = new HashMap<>(params);
        logParams.remove("token");
        YLog.writeLog("卡片充值记录上传：开始" + logParams);
        requestData(HTTP_TAG_ACTION_NFC_INFOR_SUBMIT_FIRST, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/card/info/userRechargeCardSubmit", params);
    }

    private void submitWriteNfcRecord(int failOrSuccess) {
        // Reports only once mCardRid exists, so failures before a successful record upload are not
        // sent to the server.
        if (!TextUtils.isEmpty(mCardRid)) {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", SharedUtils.getUid(this));
            params.put("token", SharedUtils.getToken(this));
            params.put("cardRid", mCardRid);
            params.put("state", failOrSuccess);//0表示成功，1表示取消或者失败
            Map<String, Object> logParams = new HashMap<>(params);
            logParams.remove("token");
            YLog.writeLog("写卡状态上传：开始" + logParams);
            requestData(HTTP_TAG_ACTION_NFC_INFOR_SUBMIT, GET, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/card/info/userRechargeCardConfirm", params);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Dismissed for every response, whatever its tag or outcome.
        progressDialog.dismiss();
        String result = msg.getData().getString("json");
        // A flag of "0" means result holds the response body. A flag of "-1" means result is an
        // error text shown as-is. Any other flag is ignored.
        String errorType = msg.getData().getString("flag");

        switch (msg.what) {
            case HTTP_TAG_ACTION_NFC_INFOR: {
                YLog.writeLog("卡片信息请求:结束");
                if (errorType.equals("0")) {
                    parseNfcInforData(result);
                } else if (errorType.equals("-1")) {
                    CommonUtil.showCrouton(this, false, result);
                }
            }
            break;
            case HTTP_TAG_ACTION_NFC_INFOR_SUBMIT: {//写入文件上传
                YLog.writeLog("写卡状态上传:结束" + result);
                if (errorType.equals("0")) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String ret = obj.getString("ret");
                        if (ret.equals("0")) {
                            //回到之前的页面
                            if (isWriteSuccessFinish) {
                                finish();
                            }
                        } else {
                            CommonUtil.showCrouton(RetryWriteNfcActivity.this, false, obj.getString("message"));
                        }
                    } catch (Exception e) {
                        CommonUtil.showCrouton(RetryWriteNfcActivity.this, false, "写卡状态上传失败");
                    }
                } else if (errorType.equals("-1")) {
                    CommonUtil.showCrouton(this, false, result);
                }
            }
            break;
            case HTTP_TAG_ACTION_NFC_INFOR_SUBMIT_FIRST: {
                YLog.writeLog("卡片充值记录上传(第一次):结束" + result);
                if (errorType.equals("0")) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String ret = obj.getString("ret");
                        if (ret.equals("0")) {
                            // A missing body or id throws JSONException, which lands in the catch
                            // below; it shows a write error and no write is attempted.
                            JSONObject body = obj.getJSONObject("body");
                            if (body != null) {
                                mCardRid = body.getString("id");
                                // The card write starts only here, after the server has stored the
                                // record and returned its id.
                                startWriteBlock();
                            }
                        } else {
                            CommonUtil.showCrouton(RetryWriteNfcActivity.this, false, obj.getString("message"));
                        }
                    } catch (Exception e) {
                        CommonUtil.showCrouton(RetryWriteNfcActivity.this, false, getString(R.string.info_error_writing_block));
                    }
                } else if (errorType.equals("-1")) {
                    CommonUtil.showCrouton(this, false, result);
                }
            }
            break;
        }
    }

    /**
     * 解析卡片信息返回
     *
     * @param json
     */
    private void parseNfcInforData(String json) {
        // Parses the card-info response.
        String ret, message, blockNo, blockPwd, rate;
        try {
            YLog.writeLog("获取卡片信息");
            JSONObject obj = new JSONObject(json);
            ret = obj.getString("ret");
            message = obj.getString("message");
            if (ret.equals("0")) {
                JSONObject body = obj.getJSONObject("body");
                blockNo = body.getString("blockNo");
                blockPwd = body.getString("blockPwd");
                // blockPwd replaces the key even when empty, while blockNo and rate replace their
                // defaults only when non-empty. A parse error is only printed; by then the key may
                // already have been replaced.
                mNfcKey = blockPwd;
                rate = body.getString("rate");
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


    @Override
    public void onResume() {
        super.onResume();
        // Foreground dispatch must be re-enabled on each resume because onPause turns it off.
        Common.enableNfcForegroundDispatch(this);
        if (Common.hasWritePermissionToExternalStorage(this)) {
            if (Common.hasMifareClassicSupport(this)
                    && !Common.useAsEditorOnly()) {
                enableMenuButtons(true);
            } else {
                enableMenuButtons(true);
            }
        } else {
            // read and write permission missing => disable menu
            enableMenuButtons(false);
        }
        // Skipped when the device had no adapter at creation, keeping the dialog from onCreate in
        // charge.
        if (mResume)
            checkNfc();
    }

    /**
     * Takes the result of the ActivityCompat.requestPermissions activity and
     * re-enables the save/open buttons on user granting them
     *
     * @param requestCode  Request code (should be REQUEST_WRITE_STORAGE_CODE)
     * @param permissions  Permissions used
     * @param grantResults Results of request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // read and write permission granted => enable menu
                    enableMenuButtons(true);

                }
            }
        }
    }

    /**
     * Does some checks on the NFC adapter and pops up dialogs informing the user
     * of any problems. It will allow the user to proceed though.
     */
    private void checkNfc() {
        // The first branch covers an enabled adapter. When the device has no adapter, mResume
        // keeps onResume from calling this method.
        if (Common.getNfcAdapter() == null || Common.getNfcAdapter().isEnabled()) {
            if (mOldIntent != getIntent()) // Test is done to detect changing
            // orientation if writing/creating
            // key mapping
            {
                // Result is ignored here; unlike onNewIntent, no card check or key map follows.
                Common.treatAsNewTag(getIntent(), this);
                mOldIntent = getIntent();
            }
            Common.enableNfcForegroundDispatch(this);// Begin listening for Nfc
            // again
            Common.setUseAsEditorOnly(false);
            // The dialog may not exist yet if NFC was enabled from the start, so it is created
            // before hiding.
            if (mEnableNfc == null)
                createNfcEnableDialog();
            mEnableNfc.hide();

            if (Common.hasMifareClassicSupport(this)
                    && Common.hasWritePermissionToExternalStorage(this)) {
                enableMenuButtons(true);
            }
        } else if (!Common.useAsEditorOnly()) {
            if (mEnableNfc == null)
                createNfcEnableDialog();
            mEnableNfc.show();
            enableMenuButtons(false);
        } else {
            enableMenuButtons(false);
        }

    }

    /**
     * Creates a AlertDialog that informs the user that NFC is disabled if it is a NFC-compatible device, shows a disabled message if the device isn't NFC-compatible, and allows the user to enable NFC or exit
     * app.
     */
    private void createNfcEnableDialog() {
        // Hardware with NFC switched off gets a button to the settings screen. Hardware without
        // NFC only gets the exit button.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            mEnableNfc = new AlertDialog.Builder(this).setTitle(R.string.dialog_nfc_not_enabled_title).setMessage(R.string.dialog_nfc_not_enabled)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(R.string.action_nfc, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // ACTION_NFC_SETTINGS exists from API 16, so older releases open the
                            // wireless settings instead.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
                            } else {
                                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        }
                    }).setNegativeButton(R.string.action_exit_app, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            finish();
                        }
                    }).create();
        } else {
            mEnableNfc = new AlertDialog.Builder(this).setTitle(R.string.dialog_nfc_not_enabled_title).setMessage(R.string.dialog_nfc_not_fuc)
                    .setIcon(android.R.drawable.ic_dialog_info).setNegativeButton(R.string.action_exit_app, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            finish();
                        }
                    }).create();
        }
        // Not cancelable, so the user must either open settings or exit.
        mEnableNfc.setCancelable(false);
    }

    /**
     * Creates a AlertDialog that asks the user whether to continue writing the card.
     */
    private void createWriteNfcTipDialog() {
        // Shown for a blank card. Continue starts the upload-then-write chain through
        // submitNfcRecord(1); exit finishes without reporting anything.
        mWriteTipDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_nfc_write_tip_title).setMessage(R.string.dialog_nfc_write)
                .setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.action_nfc_write_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        mWriteTipDialog.dismiss();
                        submitNfcRecord(1);
                    }
                }).setNegativeButton(R.string.action_exit_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finish();
                        mWriteTipDialog.dismiss();
                    }
                }).create();
    }

    /**
     * Called on pausing activity. Disables foreground NFC dispatch.
     */
    @Override
    public void onPause() {
        super.onPause();
        Common.disableNfcForegroundDispatch(this);
        // Clearing the flag makes the key-map worker in createKeyMap stop after its current step,
        // and its final UI post then reports a key-map error.
        mIsCreatingKeyMap = false;
    }

    private void startWriteBlock() {
        YLog.writeLog("开始进行写卡操作>>>isBlankCard: " + isBlankCard);
        // The count occupies one byte of the value block. For example, 250 on the card plus 10
        // gives 260, which exceeds 255 and is rejected with the no-space message; nothing is
        // reported to the server.
        if ((surplusMoney + mNfcWriteCount) > 0xff) {
            CommonUtil.showCrouton(RetryWriteNfcActivity.this, false, getString(R.string.info_card_no_space));
        } else {
            onStartWriteBlock();
        }
    }

    private void onStartWriteBlock() {
        YLog.writeLog("onStartWriteBlock: 之前卡内剩余次数：" + surplusMoney + " 总共写入的次数 " + (surplusMoney + mNfcWriteCount));
        // Sector and in-sector block are derived from the absolute address again, e.g. 9 gives
        // sector 2 and block 1.
        String writeHex = combine16Data((surplusMoney + mNfcWriteCount), mNfcBlockAddress / 4, mNfcBlockAddress % 4);
        if (TextUtils.isEmpty(writeHex)) {
            // combine16Data returns null when the total needs more than two hex digits; that case
            // is reported as a failed write.
            CommonUtil.showCrouton(RetryWriteNfcActivity.this, false, "空间已达到上限");
            submitWriteNfcRecord(1);
        } else {
            // If the data is not 16-byte hex, isHexAnd16Byte handles the message and nothing is
            // written or reported here.
            if (Common.isHexAnd16Byte(writeHex, RetryWriteNfcActivity.this)) {
                onWriteBlock(String.valueOf(mNfcBlockAddress / 4), String.valueOf(mNfcBlockAddress % 4), writeHex);
            }
        }
    }

    /**
     * @param totalCount 总写入次数
     * @param sector     扇区
     * @param block      块
     * @return java.lang.String
     * @description 写入16进制格式
     */
    private String combine16Data(int totalCount, int sector, int block) {
        // Builds a 16-byte MIFARE value block as 32 hex chars. For a total of 10 at sector 1,
        // block 0 (address 4), the result is "0A000000F5FFFFFF0A00000004FB04FB".
        StringBuffer stringBuffer = new StringBuffer(32);

        YLog.writeLog("combine16Data: totalCount " + "   " + totalCount + " block " + block);
        String totalCountHexStr = Integer.toHexString(totalCount).toUpperCase();
        String blockAddressHexStr = Integer.toHexString(sector * 4 + block).toUpperCase();

        YLog.writeLog("combine16Data: totalCount totalCountHexStr  前 " + totalCountHexStr + " blockAddressHexStr " + blockAddressHexStr);
        // Three or more hex digits means the total is above 255 and cannot fit the single byte
        // used.
        if (totalCountHexStr.length() > 2) {
            return null;
        }
        if (totalCountHexStr.length() < 2) {
            totalCountHexStr = "0" + totalCountHexStr;
        }
        // Right-padding to 8 digits makes a 4-byte little-endian value with the count in the
        // lowest byte: 10 becomes "0A000000".
        totalCountHexStr = totalCountHexStr + appendZero(8 - totalCountHexStr.length());
        // The address byte is padded to two digits, so address 4 becomes "04" and its inversion
        // becomes "FB".
        if (blockAddressHexStr.length() < 2) {
            blockAddressHexStr = "0" + blockAddressHexStr;
        }

        YLog.writeLog("combine16Data: totalCount totalCountHexStr  后 " + totalCountHexStr + " blockAddressHexStr " + blockAddressHexStr);
        String reverBlockAddressHexStr = revertBinary(blockAddressHexStr);
        String reverMoneyHexStr = revertBinary(totalCountHexStr);
        YLog.writeLog("combine16Data: " + " reverBlockAddressHexStr  后 " + reverBlockAddressHexStr + " reverMoneyHexStr " + reverMoneyHexStr);

        // value, inverted value, value, address, inverted address, address, inverted address
        stringBuffer.append(totalCountHexStr).append(reverMoneyHexStr).append(totalCountHexStr).append(blockAddressHexStr).append(reverBlockAddressHexStr).append(blockAddressHexStr).append(reverBlockAddressHexStr);

        return stringBuffer.toString();
    }

    /**
     * 将hex字符串的每一位取反（15减该位的值）
     *
     * @param hex hex字符串
     * @return 取反后的hex字符串
     */
    private String revertBinary(String hex) {
        // Replacing each hex digit d with 15 - d is a bitwise NOT per nibble, e.g. "0A000000"
        // becomes "F5FFFFFF" and "04" becomes "FB".
        StringBuffer stringBuffer = new StringBuffer(hex.length());
        for (int i = 0; i < hex.length(); i++) {
            char tmpC = hex.charAt(i);
            if (tmpC == '0') {
                stringBuffer.append("F");
            } else if (tmpC == 'F') {
                stringBuffer.append("0");
            } else {
                int result = 15 - Character.digit(tmpC, 16);
                stringBuffer.append(Integer.toHexString(result).toUpperCase());
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 添加对应个数的0
     *
     * @param amount
     * @return
     */
    private String appendZero(int amount) {
        // Returns a string of n zeros. combine16Data always calls it with 6, because the count
        // string is exactly two chars at that point.
        StringBuilder sb = new StringBuilder(amount);
        for (int i = 0; i < amount; i++) {
            sb.append("0");
        }
        return sb.toString();
    }

    /**
     * Writes a MifareClassic block to the tag
     *
     * @param mappedSector Sector to write
     * @param block        Block to write
     * @param hexData      Data to write as hex string
     */
    public void onWriteBlock(final String mappedSector, final String block, final String hexData) {

        // Check if given sector and block is valid
        if (!checkSectorAndBlock(mappedSector, block)) {
            // Each rejection below reports state 1 through submitWriteNfcRecord before returning.
            submitWriteNfcRecord(1);
            return;
        }

        // Check if given hexData is valid and 16 bytes long
        if (!Common.isHexAnd16Byte(hexData, this)) {
            submitWriteNfcRecord(1);
            return;
        }
        final int sector = Integer.parseInt(mappedSector);
        final int blockInt = Integer.parseInt(block);

        if (!isSectorInRange(this, true, mappedSector)) {
            submitWriteNfcRecord(1);
            return;
        }
        // Blocks 3 and 15 are sector trailers holding keys and access bits, and they are never
        // written here.
        if (blockInt == 3 || blockInt == 15) {
            Toast.makeText(this, R.string.dialog_sector_trailer_warning, Toast.LENGTH_LONG).show();
            submitWriteNfcRecord(1);
            return;
        } else if (sector == 0 && blockInt == 0) {
            checkBCC(true, hexData);
            submitWriteNfcRecord(1);
            return;
        }

        // Written with the key from the info response, or with the default if that response has
        // not arrived.
        writeBlock(mNfcKey, sector, blockInt, hexData);

    }

    /**
     * Opens its own reader and maps just the one sector, then builds that sector's key map
     * synchronously on the calling thread before writing.
     */
    private void writeBlock(String keyString, int sector, int block, String hexData) {
        YLog.writeLog("writeBlock: start----------------");
        MCReader reader = Common.checkForTagAndCreateReader(this);
        if (reader == null) {
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            submitWriteNfcRecord(1);
            return;
        }

        if (!reader.setKeyString(keyString, this)) {
            reader.close();
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            submitWriteNfcRecord(1);
            return;
        }

        if (!reader.setMappingRange(sector, sector)) {
            CommonUtil.showCrouton(this, false, getString(R.string.info_mapping_sector_out_of_range));
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            reader.close();
            submitWriteNfcRecord(1);
            return;
        } else {
            Common.setKeyMapRange(sector, sector);
        }

        CommonUtil.showCrouton(this, true, getString(R.string.info_wait_key_map));

        YLog.writeLog("writeBlock: mHexData  " + hexData);

        // One call is enough because the mapping range is a single sector.
        reader.buildNextKeyMapPart();
        // Check if key map is created
        if ((reader.getKeyMap() == null) || reader.getKeyMap().size() == 0) {
            reader.close();
            Common.setKeyMap(null);
            CommonUtil.showCrouton(this, false, getString(R.string.info_no_key_found));
            submitWriteNfcRecord(1);
            return;
        } else {
            Common.setKeyMap(reader.getKeyMap());
        }
        int result = -1;
        // Writing is tried first with the key at index 1 and flag true. If that returns -1, or
        // that key is missing, it falls back to the key at index 0 with flag false.
        byte[][] keys = Common.getKeyMap().get(sector);
        if (keys[1] != null) {
            result = reader.writeBlock(sector, block, Common.hexStringToByteArray(hexData), keys[1], true);
        }
        if (result == -1) {
            if (keys[0] != null) {
                result = reader.writeBlock(sector, block, Common.hexStringToByteArray(hexData), keys[0], false);
            }
        }
        reader.close();
        YLog.writeLog("writeBlock: result---- " + result);
        // 0 means success. -1 and 2 get their own messages, and any other non-zero value is
        // reported as a failure without a message.
        if (result == 0) {
            CommonUtil.showCrouton(this, true, getString(R.string.info_write_successful));
            isWriteSuccessFinish = true;
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            // Shows the new total as money. For example, a total of 15 with a rate of 0.5 shows
            // round(15 * 0.5 * 2) = 15.
            mSurplus.setText(getResources().getString(R.string.nfc_surplus_money) + Math.round((surplusMoney + mNfcWriteCount) * mRate * 2d) + "元");
            submitWriteNfcRecord(0);//写入成功
        } else {
            isWriteSuccessFinish = false;
            //失败通知服务器
            submitWriteNfcRecord(1);
            if (result == -1) {
                CommonUtil.showCrouton(this, false, getString(R.string.info_error_writing_block));

            } else if (result == 2) {
                CommonUtil.showCrouton(this, false, getString(R.string.info_block_not_in_sector));
            }
        }

    }

    /**
     * Verifies sector and block via Toasts.
     *
     * @param sector Sector to check
     * @param block  Block to check
     */
    private boolean checkSectorAndBlock(String sector, String block) {
        // Ranges 0 to 39 and 0 to 15 match the MAX constants above. The empty-string check runs
        // before parsing, so parseInt sees only non-empty text.
        boolean result = true;

        if (sector.equals("") || block.equals("")) {
            Toast.makeText(this, R.string.info_data_location_not_set, Toast.LENGTH_LONG).show();
            result = false;
        } else {
            int s = Integer.parseInt(sector);
            int b = Integer.parseInt(block);

            if (s > 39 || s < 0) {
                Toast.makeText(this, R.string.info_sector_out_of_range, Toast.LENGTH_LONG).show();
                result = false;
            } else if (b > 15 || b < 0) {
                Toast.makeText(this, R.string.info_block_out_of_range, Toast.LENGTH_LONG).show();
                result = false;
            }
        }

        return result;
    }

    /**
     * Checks if sector within tag's sector range
     *
     * @param context        Context of application
     * @param boolWriteBlock True => check mappedSector, False => check the largest sector in mDumpWithPos
     * @param mappedSector   Sector to check
     * @return Result of check between tag's stored area and given sector
     */
    private boolean isSectorInRange(Context context, boolean boolWriteBlock, String mappedSector) {

        // Detect tag and create reader
        MCReader reader = Common.checkForTagAndCreateReader(this);

        if (reader == null) {
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            return false;
        }

        // A card with 16 sectors gives 15, so any mapped sector above 15 fails with the
        // tag-too-small toast.
        int largestSector = reader.getSectorCount() - 1;
        reader.close();

        int sector;
        if (boolWriteBlock) {
            sector = Integer.parseInt(mappedSector);
        } else {
            sector = Collections.max(mDumpWithPos.keySet());
        }

        if (sector <= largestSector) {
            return true;
        } else {
            Toast.makeText(context, R.string.info_tag_too_small, Toast.LENGTH_LONG).show();
            reader.close();
            return false;
        }
    }

    /**
     * Function to check BCC of either manufacturing block or written data in
     * editor
     *
     * @param boolNewValue True => from data, False => from mDumpWithPos
     * @param data         Data to check (used if boolNewValue is true)
     * @return Returns 0=BCC ok, 1=BCC not ok, 2=Tag had problems, 3=Card not 4
     * Byte UID, 4=true Manufacturing block not in mDumpWithPos, 5=True
     * Manufacturing block not valid
     */
    private int checkBCC(boolean boolNewValue, String data) {

        // The reader is opened only to confirm the tag is still present and is closed at once; 2
        // means it is gone.
        MCReader reader = Common.checkForTagAndCreateReader(this);
        if (reader != null) {
            reader.close();
        } else
            return 2;

        int uidLength = Common.getUID().length;
        // BCC is defined here only for 4-byte UIDs; other lengths return 3.
        if (uidLength != 4)
            return 3;

        byte[] uid;
        byte bcc;
        if (boolNewValue) {
            // From new data, the first 8 hex chars are the 4 UID bytes and the next 2 are the BCC
            // byte, which should equal the XOR of those four bytes.
            bcc = Common.hexStringToByteArray(data.substring(8, 10))[0];
            uid = Common.hexStringToByteArray(data.substring(0, 8));
        } else {
            HashMap<Integer, byte[]> sector0 = mDumpWithPos.get(0);
            if (sector0 == null)
                return 4;
            byte[] manufacturingBlock = sector0.get(0);
            if (manufacturingBlock == null)
                return 5;
            bcc = manufacturingBlock[4];

            uid = new byte[uidLength];
            System.arraycopy(manufacturingBlock, 0, uid, 0, uidLength);
        }

        try {
            if (!Common.isValidBCC(uid, bcc)) // UID, BCC
            {
                Toast.makeText(this, R.string.info_bcc_not_valid, Toast.LENGTH_LONG).show();
                return 1;
            } else {
                return 0;
            }
        } catch (IllegalArgumentException ex) { // Shouldn't happen as
            // checked for above
            return 3;
        }
    }

    /**
     * mProgressStatus and mIsCreatingKeyMap are shared between the key-map worker thread and the
     * UI thread. mRawDump is written by the reading thread and read in the posted task. mHandler
     * is built during activity construction, so its posts run on the main thread.
     */
    private int mProgressStatus;
    private boolean mIsCreatingKeyMap;
    private SparseArray<String[]> mRawDump;
    private Handler mHandler = new Handler();

    /**
     * Starts building the key map for the given sector range with the given key
     *
     * @param keyString    Key String in string format
     * @param sectorFrom   Sector to start building key map from
     * @param sectorTo     Sector to stop building key map at
     */
    public void onCreateKeyMap(String keyString, int sectorFrom, int sectorTo) {

        // Starts key-map building for the given range; a missing tag or bad key only resets the
        // tip text and image.
        MCReader reader = Common.checkForTagAndCreateReader(this);
        if (reader == null) {
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            return;
        }

        // Check if the key string is valid
        if (!reader.setKeyString(keyString, this)) {
            reader.close();
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            return;
        }

        // Keeps the screen on while the key map is built; createKeyMap's final UI post clears the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (!reader.setMappingRange(sectorFrom, sectorTo)) {
            Toast.makeText(this, R.string.info_mapping_sector_out_of_range,
                    Toast.LENGTH_LONG).show();
            reader.close();
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            return;
        } else {
            Common.setKeyMapRange(sectorFrom, sectorTo);
        }

        // Starting progress at -1 lets the worker loop run at least once for any sector range from
        // 0 upward.
        mIsCreatingKeyMap = true;
        mProgressStatus = -1;

        CommonUtil.showCrouton(this, true, getString(R.string.info_wait_key_map));

        createKeyMap(reader, this, sectorFrom, sectorTo);

    }

    /**
     * Runs key-map building off the UI thread, then hands the result back to the main thread
     * through mHandler.
     */
    private void createKeyMap(final MCReader reader, final Context context, final int sectorFrom, final int sectorTo) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends when the returned progress reaches sectorTo, when -1 signals an
                // error, or when onPause has cleared mIsCreatingKeyMap.
                while (mProgressStatus < sectorTo) {
                    mProgressStatus = reader.buildNextKeyMapPart();
                    if (mProgressStatus == -1) {
                        break;
                    }
                    if (mIsCreatingKeyMap) {
                        // Run post in UI thread to change progress
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        break;
                    }
                }

                // Run post in UI thread to close progress dialog and reader
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        // Close dialog and reader
                        reader.close();
                        // Check if prematurely stopped by user or an error
                        // occured in buildNextKeyMapPart method or if a new
                        // intent already have been received
                        if (!mIsCreatingKeyMap || (mProgressStatus == -1)) {
                            Common.setKeyMap(null);
                            Common.setKeyMapRange(-1, -1);
                            Toast.makeText(context, R.string.info_key_map_error, Toast.LENGTH_LONG).show();
                            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
                            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
                        } else {
                            keyMapCreated(reader);
                        }
                        mIsCreatingKeyMap = false;
                    }
                });
            }
        }).start();
    }

    /**
     * Checks if key map is empty. If not, tries for MifareClassic read
     *
     * @param reader Reader used for MCReader
     */
    private void keyMapCreated(MCReader reader) {
        // An empty key map means no key worked for the sector; the tip is reset and nothing is
        // read.
        if (reader.getKeyMap().size() == 0) {
            Common.setKeyMap(null);
            CommonUtil.showCrouton(this, false,
                    getString(R.string.info_no_key_found));
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
        } else {
            Common.setKeyMap(reader.getKeyMap());
            readTag();
        }
    }

    /**
     * Uses a fresh reader because keyMapCreated received one that the key-map post had already
     * closed.
     */
    private void readTag() {
        MCReader reader = Common.checkForTagAndCreateReader(this);
        if (reader == null) {
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            return;
        }

        // Read the tag on a new thread, then create the dump on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads every sector in the stored key map on the worker thread; the result
                // reaches createTagDump through mRawDump and a main-thread post.
                mRawDump = reader.readAsMuchAsPossible(Common.getKeyMap());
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
     * Builds a flat list: a "+Sector: n" header for each sector in the key-map range, followed by
     * that sector's block lines or a dead-sector line. With a one-sector range, a 4-block sector
     * gives 5 lines, which initEditor relies on.
     */
    private void createTagDump(SparseArray<String[]> rawDump) {
        // This will happen if tag was removed before readAsMuchAsPossible
        // finished
        ArrayList<String> dump;
        // null means the tag was removed before reading finished; an empty array means no key
        // could read any sector.
        if (rawDump != null) {
            if (rawDump.size() != 0) {
                dump = new ArrayList<>();
                for (int j = Common.getKeyMapRangeFrom(); j <= Common.getKeyMapRangeTo(); j++) {
                    String[] trailer = rawDump.get(j);
                    dump.add("+Sector: " + j);
                    if (trailer != null) {
                        Collections.addAll(dump, trailer);
                    } else {
                        dump.add("*No keys found or dead sector");
                    }
                }

                String[] rawDumpArray = dump.toArray(new String[dump.size()]);
                YLog.writeLog("createTagDump: dump: " + dump);
                CommonUtil.showCrouton(this, true, getString(R.string.info_tag_create_dump_success));
                initEditor(rawDumpArray);
            } else {
                CommonUtil.showCrouton(this, false, getString(R.string.info_none_key_valid_for_reading));
                tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
                iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
            }
        } else {
            CommonUtil.showCrouton(this, false,
                    getString(R.string.info_tag_removed_while_reading));
            tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip));
            iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_tip);
        }

    }

    /**
     * Checks the read dump and, depending on the block data, shows the card state
     * and asks for or submits the recharge record
     *
     * @param rawDump String array containing the dump
     */
    private void initEditor(String[] rawDump) {
        // Any dump error shows its toast and closes the activity.
        int error = Common.isValidDump(rawDump, true);
        YLog.writeLog("initEditor: error " + error);
        if (error != 0) {
            Common.isValidDumpErrorToast(error, this);
            finish();
            return;
        }
        String sectorNumber = null;
        YLog.writeLog("initEditor: lines.length:" + rawDump.length);
        if (rawDump[0].startsWith("+")) {
            // The first line is the header, so "+Sector: 2" yields "2", compared below with the
            // sector derived from the block address.
            sectorNumber = rawDump[0].split(": ")[1];
            YLog.writeLog("initEditor: sectorNumber " + sectorNumber);
        }
        if (sectorNumber.equals(String.valueOf(mNfcBlockAddress / 4))) {
            // The offset of 1 skips the header line. For address 9, the target block is rawDump[2]
            // and the block after it is rawDump[3].
            String hexData = rawDump[(mNfcBlockAddress % 4) + 1];
            YLog.writeLog("initEditor: hexData  " + hexData);

            String hexNextData = rawDump[(mNfcBlockAddress % 4) + 1 + 1];
            YLog.writeLog("initEditor: hexData  下一个内容： " + hexNextData);

            // The block after the target must equal the MD5 of a fixed prefix plus the card
            // number. Otherwise the card is marked unsupported and nothing is uploaded or written.
            String md5Psw = MD5Utils.getMd5ByString("yj" + Common.getCardNo());
            YLog.writeLog("initEditor: 校验卡号MD5： " + md5Psw + " 卡号:" + Common.getCardNo());
            if (!TextUtils.equals(md5Psw, hexNextData)) {
                tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip_not_support_card));
                isSupportCard = false;
                return;
            } else {
                int result = Common.validateBlockDataFromBlockAddress(this, hexData);
                YLog.writeLog("initEditor:resultCode  " + result);
                // Codes handled: 0 for a blank card, positive for a card with data, and -2 for a
                // format error; any other negative value is silently ignored.
                if (result == 0) {//空白NFC卡
                    isBlankCard = true;
                    if (mWriteTipDialog == null) {
                        createWriteNfcTipDialog();
                    }
                    mWriteTipDialog.show();
                    if (nfcRecordBean != null) {
                        tv_current_amount.setText(nfcRecordBean.getMoney() + "元");
                    }
                    tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip_reading));
                    iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_succ);
                    mSurplus.setText(getResources().getString(R.string.nfc_surplus_money) + Math.round(surplusMoney * mRate * 2d) + "元");
                } else if (result > 0) {//已有数据的NFC卡
                    // The first byte of the value is the stored count, so "0A000000..." gives 10.
                    // Only code 1 re-reads it; other positive codes keep the previous
                    // surplusMoney.
                    String surplusHex = hexData.substring(0, 8);
                    if (result == 1) {
                        surplusMoney = Integer.parseInt(surplusHex.substring(0, 2), 16);
                    }
                    YLog.writeLog("initEditor: surplusMoney " + surplusMoney);
                    if (nfcRecordBean != null) {
                        tv_current_amount.setText(nfcRecordBean.getMoney() + "元");
                    }
                    tv_info_ac_tip.setText(getResources().getString(R.string.info_ac_tip_reading));
                    iv_nfc_recharge_tip.setImageResource(R.mipmap.nfc_recharge_succ);
                    mSurplus.setText(getResources().getString(R.string.nfc_surplus_money) + Math.round(surplusMoney * mRate * 2d) + "元");
                    // A card that already holds data uploads its record straight away, without the
                    // confirmation dialog used for blank cards.
                    submitNfcRecord(1);
                } else if (result < 0) {
                    if (result == -2) {
                        CommonUtil.showCrouton(RetryWriteNfcActivity.this, false, "卡内格式校验出错");
                    }
                }
            }
        }

    }


    /**
     * 停用按钮
     *
     * @param val
     */
    private void enableMenuButtons(boolean val) {
    }

    @Override
    public void set_Title_Text_Center(String str) {

    }

    @Override
    public void set_Title_Text_Right(String str) {

    }

    @Override
    public void set_Title_Content_Visible(boolean left, boolean midle, boolean right, boolean two) {

    }

    @Override
    public void set_Title_Listener(TitleBarListener listener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener listener) {

    }
}

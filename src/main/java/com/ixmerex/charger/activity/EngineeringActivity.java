/*
 * Lets the user point the app at a different charger or advertising server while it runs. Two
 * tappable rows each open a SelectServerPopupWindow drop-down. One lists the two server types and
 * the other lists addresses, and the chosen entries land in serverType and serverAddress. The type
 * field records which list is open, so the shared item and dismiss callbacks know which row to
 * update. The add button grows the address list through an input dialog. The alert button stores
 * the chosen address through PropertiesUtils, calls the matching ConstantUtil reset method and
 * refreshes the two host labels.
 */
package com.ixmerex.charger.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.callback.Ixmerex_OnItemClickListener;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.common.PropertiesUtils;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.view.EnginDialog;
import com.ixmerex.charger.util.view.SelectServerPopupWindow;
import com.ixmerex.charger.util.view.TitleBarUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：工程模式，切换服务器地址
 */

public class EngineeringActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUI title;
    TextView tv_currentChargerHost;
    TextView tv_currentAdHost;
    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_AUTO_DETECT = 100;
    TextView tv_add;
    TextView tv_alert;
    private TextView tv_server_type, tv_server_address;
    private RelativeLayout rl_server_type, rl_server_address;
    private ImageView iv_server_type, iv_server_address;
    /**
     * One popup shared by both rows; null means no drop-down is open, and onClick uses that to
     * decide between opening a list and closing the current one.
     */
    SelectServerPopupWindow popWindow;
    /**
     * Display names of the two server types; they fill typeLists and are compared with serverType
     * to choose which host is written.
     */
    public static final String CHARGER = "充电桩服务器";
    public static final String ADURL = "广告服务器";
    /**
     * Selections copied from the drop-downs, empty until the user picks; both must be non-empty
     * before the alert button writes anything.
     */
    String serverType = "";
    String serverAddress = "";
    /**
     * Set to 0 when the type list opens and 1 when the address list opens; both popup callbacks
     * read it to choose the row, label and list.
     */
    private int type;
    private List<String> typeLists = new ArrayList<String>();
    private List<String> addressLists = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineering);
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        title.setLeftImageisVisibility(true);
        title.setZhongjianText("工程模式");

        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });
        // initView must run first because showCurrent writes to the host labels it looks up.
        initView();
        initData();
        initPermissions();
        // An empty string matches neither server type, so no label is recoloured and both labels
        // are just filled with the current hosts.
        showCurrent("");
    }

    /**
     * Collects only the storage permissions not yet granted and asks for them in a single request;
     * below Android 6.0, or when both are already granted, nothing is requested.
     */
    private void initPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (permissionList.size() > 0) {
                ActivityCompat.requestPermissions(this, permissionList.toArray(
                        new String[permissionList.size()]), REQUEST_CODE_AUTO_DETECT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_AUTO_DETECT:
                if (checkEachPermissionsGranted(grantResults)) {
                    YLog.writeLog("onRequestPermissionsResult:  all grant ");
                } else {
                    YLog.writeLog("onRequestPermissionsResult: all grant deny");
                }
                break;
        }
    }

    /**
     * Returns false at the first entry that is not granted, and true otherwise, including for an
     * empty array.
     */
    private boolean checkEachPermissionsGranted(int[] grantResults) {
        for (int isGranted : grantResults) {
            if (isGranted != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the two drop-down sources with the two type names and four preset addresses; addresses
     * added through the dialog are appended after these and live only in this list.
     */
    private void initData() {
        typeLists.add(CHARGER);
        typeLists.add(ADURL);
        addressLists.add("http://chargeapp.service.example:8380");
        addressLists.add("http://mobile.service.example:8180");
        addressLists.add("http://203.0.113.10:8380");
        addressLists.add("http://203.0.113.10:8180");
    }

    private void initView() {
        tv_currentChargerHost = (TextView) findViewById(R.id.tv_currentChargerHost);
        tv_currentAdHost = (TextView) findViewById(R.id.tv_currentAdHost);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        tv_add.setOnClickListener(this);
        tv_alert.setOnClickListener(this);
        tv_server_type = (TextView) findViewById(R.id.tv_server_type);
        tv_server_address = (TextView) findViewById(R.id.tv_server_address);
        iv_server_type = (ImageView) findViewById(R.id.iv_server_type);
        iv_server_address = (ImageView) findViewById(R.id.iv_server_address);
        rl_server_type = (RelativeLayout) findViewById(R.id.rl_server_type);
        rl_server_address = (RelativeLayout) findViewById(R.id.rl_server_address);
        rl_server_type.setOnClickListener(this);
        rl_server_address.setOnClickListener(this);

    }

    /**
     * The label of the server just changed gets the title-bar colour and the other turns grey;
     * afterwards both labels are set from ConstantUtil whatever the type was.
     */
    private void showCurrent(String type) {
        if (type.equals(CHARGER)) {
            tv_currentAdHost.setTextColor(getResources().getColor(R.color.color_grey));
            tv_currentChargerHost.setTextColor(getResources().getColor(R.color.color_titlebar));
            tv_currentChargerHost.setText(ConstantUtil.getSSOHost());
        } else if (type.equals(ADURL)) {
            tv_currentChargerHost.setTextColor(getResources().getColor(R.color.color_grey));
            tv_currentAdHost.setTextColor(getResources().getColor(R.color.color_titlebar));
            tv_currentAdHost.setText(ConstantUtil.getAdvertiseHost());
        }
        tv_currentChargerHost.setText(ConstantUtil.getSSOHost());
        tv_currentAdHost.setText(ConstantUtil.getAdvertiseHost());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on this row opens the address list under it at the row's width when no popup
            // exists, and otherwise dismisses whichever popup is showing.
            case R.id.rl_server_address:
                if (popWindow == null) {
                    popWindow = new SelectServerPopupWindow(this,
                            new PopWindowOnClick(), new PopWindowDismissOnClick(), addressLists);
                    popWindow.setWidth(rl_server_address.getWidth());
                    popWindow.showAsDropDown(rl_server_address);
                    // Marks the address list as open so the popup callbacks update the address
                    // row.
                    type = 1;
                    iv_server_address.setImageResource(R.mipmap.engin_up);
                } else {
                    popWindow.dismiss();
                    popWindow = null;
                    iv_server_address.setImageResource(R.mipmap.engin_down);
                }
                break;
            case R.id.rl_server_type:
                if (popWindow == null) {
                    popWindow = new SelectServerPopupWindow(this,
                            new PopWindowOnClick(), new PopWindowDismissOnClick(), typeLists);
                    popWindow.setWidth(rl_server_type.getWidth());
                    popWindow.showAsDropDown(rl_server_type);
                    // Marks the type list as open so the popup callbacks update the type row.
                    type = 0;
                    iv_server_type.setImageResource(R.mipmap.engin_up);
                } else {
                    popWindow.dismiss();
                    popWindow = null;
                    iv_server_type.setImageResource(R.mipmap.engin_down);
                }
                break;
            case R.id.tv_add:
                showInputDialog();
                break;
            case R.id.tv_alert:
                // Writes only when both a type and an address are chosen; if both are missing,
                // only the missing type is reported, because it is checked first.
                if (TextUtils.isEmpty(serverType) || TextUtils.isEmpty(serverAddress)) {
                    if (TextUtils.isEmpty(serverType)) {
                        CommonUtil.showCrouton(EngineeringActivity.this, false, "请选择服务器");
                        return;
                    } else if (TextUtils.isEmpty(serverAddress)) {
                        CommonUtil.showCrouton(EngineeringActivity.this, false, "请对服务器指派IP地址");
                        return;
                    }
                    return;
                }

                // The address is stored for the chosen server type, and then the matching
                // ConstantUtil reset is called before showCurrent reads the hosts back.
                if (CHARGER.equals(serverType)) {
                    PropertiesUtils.setIP_SSO(serverAddress);
                    ConstantUtil.resetSSOHost();
                } else if (ADURL.equals(serverType)) {
                    PropertiesUtils.setIP_Advertise(serverAddress);
                    ConstantUtil.resetAdvertiseHost();
                }

                showCurrent(serverType);
                break;
        }
    }

    /**
     * Any non-empty text confirmed in the dialog is appended to addressLists as typed, duplicates
     * included; it shows up the next time the address drop-down is built, since each tap creates a
     * new popup from the list.
     */
    private void showInputDialog() {
        final EnginDialog dialog = new EnginDialog(EngineeringActivity.this);
        dialog.setIxmerexTipMsg("请输入IP地址可以加入IP地址列表");
        dialog.addIxmerexButton("取消", new EnginDialog.ButtonOnClick() {
            @Override
            public void onClick(EnginDialog dialog, String content) {
                dialog.dismiss();
            }
        });
        dialog.addIxmerexButton("确定", new EnginDialog.ButtonOnClick() {
            @Override
            public void onClick(EnginDialog dialog, String content) {
                // The dialog closes before the content is checked, so an empty entry still closes
                // it and only shows a prompt.
                dialog.dismiss();
                if (!TextUtils.isEmpty(content)) {
                    addressLists.add(content);
                    CommonUtil.showCrouton(EngineeringActivity.this, false, "IP添加成功");
                } else {
                    CommonUtil.showCrouton(EngineeringActivity.this, false, "请输入IP地址");
                }
            }
        });
        dialog.show();
    }

    /**
     * The title-bar hooks do nothing here because this screen sets its title bar directly in
     * onCreate.
     */
    @Override
    public void set_Title_Text_Center(String value) {

    }

    @Override
    public void set_Title_Content_Visible(boolean isLeftImage_Visible, boolean isLeftText_Visible, boolean isRightImage_Visible, boolean isRightText_Visible) {
    }

    @Override
    public void set_Title_Text_Right(String value) {

    }

    @Override
    public void set_Title_Listener(TitleBarListener titleListener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener titleListener) {

    }

    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * Closes the popup and copies the tapped entry into the label and field of the row that type
     * names; position indexes the same list the popup was built from.
     */
    class PopWindowOnClick implements Ixmerex_OnItemClickListener {

        @Override
        public void on_Ixmerex_Item_Click(View view, int position) {
            popWindow.dismiss();
            popWindow = null;

            if (type == 0) {
                iv_server_type.setImageResource(R.mipmap.engin_down);
                tv_server_type.setText(typeLists.get(position));
                serverType = tv_server_type.getText().toString();
            } else {
                iv_server_address.setImageResource(R.mipmap.engin_down);
                tv_server_address.setText(addressLists.get(position));
                // The address is trimmed before it is kept; the type name is kept as shown.
                serverAddress = tv_server_address.getText().toString().trim();
            }
        }
    }

    /**
     * Clears popWindow when the popup reports that it was dismissed, so the next row tap opens a
     * new list instead of closing one.
     */
    class PopWindowDismissOnClick implements SelectServerPopupWindow.PopWindowDismissListener {

        @Override
        public void on_Dismiss_Click() {
            // On dismissal, the popup is forgotten and the arrow of the row given by type is turned
            // back down.
            popWindow = null;
            if (type == 0) {
                iv_server_type.setImageResource(R.mipmap.engin_down);
            } else {
                iv_server_address.setImageResource(R.mipmap.engin_down);
            }
        }
    }
}

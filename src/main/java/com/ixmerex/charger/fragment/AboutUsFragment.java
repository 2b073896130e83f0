/*
 * Shows the About Us page. It reuses one inflated layout, sets the title and the version text on
 * each resume, and sends clicks on its rows through aboutUsOnClick. Rows open a declaration web
 * page, a share popup, the feedback screen, or an update check that uses the parent activity's
 * progress dialog. The call row goes through checkCallPhonePermission, which on Android M and
 * later may first request CALL_PHONE. onRequestPermissionsResult then resumes the same path into
 * callPhone, which asks for confirmation in a dialog before dialling.
 */
package com.ixmerex.charger.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.DeclarationActivity;
import com.ixmerex.charger.activity.FeedBackActivity;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.update.UpdateHelper;
import com.ixmerex.charger.util.update.Ixmerex_UpdateListener;
import com.ixmerex.charger.util.view.UmengSharePopupWindow;
import com.ixmerex.charger.util.view.Ixmerex_Dialog_Common;

/**
 * 描述：关于我们页
 */
public class AboutUsFragment extends BaseFragment{

    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
     * same tree instead of inflating again.
     */
    private ViewGroup rootView;

    @BindView(R.id.tv_charger_version)
    TextView tv_charger_version;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to tell
     * this request apart from others.
     */
    public static final int REQUEST_CALL_PHONE = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A kept view may still be attached to the previous container, and a View can have only
        // one parent, so it is detached first; adding it to a new parent while still attached
        // would throw.
        if (rootView != null){

            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null){
                parent.removeView(rootView);
            }

        }else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = (ViewGroup) inflater.inflate(R.layout.person_about_us,container,false);
        }

        // Bound on every call, including when the view is reused, so the version TextView field
        // and the click handlers point at the current tree.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Title state is set on each resume rather than once, so it is applied again every time
        // this page resumes.
        mParentAty.set_Title_Content_Visible(true,false,false,false);
        mParentAty.set_Title_Text_Center("关于我们");

        // Label plus CommonUtil's version name; for example, a version name of 2.1 shows as "当前版本
        // 2.1".
        tv_charger_version.setText("当前版本 "+ CommonUtil.getVersionName(mContext));
    }

    /**
     * One handler serves all the listed rows and tells them apart by view id.
     */
    @OnClick({R.id.ll_copyright_declaration,R.id.ll_use_help,R.id.ll_tell_friends,R.id.rl_charge_email,
        R.id.rl_charge_tel,R.id.ll_version_update,R.id.rl_feedback,R.id.rl_refund_policy})
    void aboutUsOnClick(View view){

        switch (view.getId()){

            // Declaration pages open in DeclarationActivity, with the page address under "url" and
            // the screen title under "titleName"; setting the class after building the intent, as
            // here, has the same effect as passing it to the constructor, as the help case does.
            case R.id.ll_copyright_declaration://版权与免责声明
                Intent intent = new Intent();
                intent.putExtra("url","http://www.charge-help.example/3g/charge/mianze.html");
                intent.putExtra("titleName","版权与免责声明");
                intent.setClass(mParentAty, DeclarationActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_use_help://使用帮助
                Intent intent_help = new Intent(mContext, DeclarationActivity.class);
                intent_help.putExtra("url","http://www.charge-help.example/3g/charge/chargeAppFunction/chargeAppInfo.html");
                intent_help.putExtra("titleName","使用帮助");
                startActivity(intent_help);
                break;

            case R.id.ll_tell_friends://告诉朋友
                UmengSharePopupWindow umengSharePopupWindow = new UmengSharePopupWindow(mParentAty);
                // rootView serves only to reach its window; the gravity places the popup at the
                // bottom centre with no offset.
                umengSharePopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                break;

            case R.id.ll_version_update://版本更新
                // Only the begin and finished callbacks act: the dialog shown at begin is
                // dismissed at finish, and the reason is shown as a message only when result is
                // false.
                UpdateHelper.getInstance().startUpgrade(mContext, new Ixmerex_UpdateListener() {
                    @Override
                    public void onCheckUpdateBegin() {
                        progressDialog.show("数据加载中...");
                    }

                    @Override
                    public void onConfigUpdate() {

                    }

                    @Override
                    public void onCheckUpdateFinished(boolean result, String reason) {
                        YLog.writeLog("onCheckUpdateFinished:"+reason);
                        progressDialog.dismiss();
                        if(!result) {
                            CommonUtil.showCrouton(mParentAty, true, reason);
                        }

                    }

                    @Override
                    public void onCancelInstall() {

                    }


                    @Override
                    public void onCancelUpdate() {

                    }

                    @Override
                    public void onUpdateBackGround() {

                    }

                });
                break;

            case R.id.rl_charge_tel://拨打电话
                // The number comes from a string resource, and the same resource is read again
                // after a grant, because requestPermissions does not carry the number through to
                // the result callback.
                checkCallPhonePermission(getString(R.string.charger_tel));
                break;

            case R.id.rl_feedback://反馈
                startActivity(new Intent(mContext, FeedBackActivity.class));
                break;

            case R.id.rl_refund_policy://退费帮助
                Intent intent_refund = new Intent();
                intent_refund.putExtra("url","http://www.charge-help.example/3g/charge/refundHelp/page/chargeRefundHelp.html");
                intent_refund.putExtra("titleName","退费帮助");
                intent_refund.setClass(mParentAty, DeclarationActivity.class);
                startActivity(intent_refund);
                break;

        }

    }

    /**
     * Below Android M, permissions are granted at install, so the confirm dialog appears at once;
     * from M on, a missing CALL_PHONE grant triggers a runtime request, and the dialog waits for
     * onRequestPermissionsResult.
     */
    public void checkCallPhonePermission(String number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                YLog.writeLog("CALL_PHONE  未授权");
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CALL_PHONE);
            }else {
                callPhone(mParentAty, number);

            }
        }else{
            callPhone(mParentAty, number);
        }
    }

    //实现permission的回调方法

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // grantResults can be empty when the request is interrupted, hence the length check; only
        // one permission was asked for, so index 0 is CALL_PHONE.
        if(requestCode==REQUEST_CALL_PHONE){
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                //申请权限被通过
                callPhone(mParentAty, getString(R.string.charger_tel));
            }else{
                //权限被拒绝，提示用户
                CommonUtil.showCrouton(mParentAty,false,"拒绝了拨打电话权限");
            }
        }
    }

    /**
     * Nothing is dialled until the confirm button is pressed; both buttons dismiss the dialog
     * first, and only confirm hands the number to CommonUtil.confirmCallPhone.
     */
    public void callPhone(final Activity activity, final String number) {
        Ixmerex_Dialog_Common mDialog = new Ixmerex_Dialog_Common(activity);
        mDialog.setIxmerexTipMsg("确认拨打电话吗？");
        mDialog.addIxmerexButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.addIxmerexButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                YLog.writeLog("***********拨打电话");
                CommonUtil.confirmCallPhone(activity, number);
            }
        });
        mDialog.show();
    }

}

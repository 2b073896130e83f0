package com.ixmerex.charger.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.CardRechargeActivity;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up an IC card by its number and opens the recharge screen when the card is usable.
 */
public class CardQueryFragment extends BaseFragment {

    EditText et_input_card_no;
    private final int HTTP_TAG_IC_CARD_QUERY = 0; //http请求标记：ic卡信息查询
    private String queryCardNum = ""; //查询中的卡号

    private ViewGroup rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView !=null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else{
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_card_query,container,false);
        }
        // Binding and the warning dialog run on every onCreateView, including when the cached
        // rootView is reused, so the dialog appears each time the view is created.
        ButterKnife.bind(this,rootView);
        showAlertWarnDialog();
        return rootView;
    }

    /**
     * 提示框
     */
    private void showAlertWarnDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View contentView = View.inflate(mContext, R.layout.card_fund_alter_warn, null);
        dialog.setView(contentView, 0, 0, 0, 0);
        (contentView.findViewById(R.id.card_fund_exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    // 由CardQueryFragment_ViewBinding绑定到查询按钮
    public void onClick(View view) {
        // The input is trimmed and upper-cased before validation, so " ab12cd34 " is checked as
        // "AB12CD34".
        String cardNo = et_input_card_no.getText().toString().trim().toUpperCase();
        switch (view.getId()) {
            case R.id.tv_card_query:
                if (!TextUtils.isEmpty(cardNo)){
                    // A card number must be non-empty, exactly 8 characters long, and pass
                    // CommonUtil.isCardValidate before any request is sent.
                    if (cardNo.length() == 8){
                        if (CommonUtil.isCardValidate(cardNo)){
                            requestCardQuery(cardNo);
                        }else{
                            CommonUtil.showCrouton(mParentAty,false,"卡片编号格式不正确！");
                        }
                    }else{
                        CommonUtil.showCrouton(mParentAty,false,"卡片编号位数为8位！");
                    }
                }else {
                    CommonUtil.showCrouton(mParentAty,false,"卡片编号不能为空！");
                }
                break;
        }
    }


    private void requestCardQuery(String cardNum){
        if (null != progressDialog){
            progressDialog.show("正在加载中...");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        // The card number is sent as userName.
        params.put("userName",cardNum);   // 卡号
        queryCardNum = cardNum;

        requestData(HTTP_TAG_IC_CARD_QUERY, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/getCardUserInfo",
                params);
    }

    @Override
    public void onResume() {
        super.onResume();
        mParentAty.set_Title_Text_Center("卡片充值");
    }

    @Override
    public void handleMsg(Message msg) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        if (msg != null) {
            String flag = (String) msg.getData().get("flag");
            String json = (String) msg.getData().get("json");
            if (msg.what == HTTP_TAG_IC_CARD_QUERY) {  //ic卡信息查询
                // On flag "-1", the "json" entry holds the error text and is shown directly.
                if (flag.equals("0")) { // 请求成功处理json数据
                    try {
                        YLog.writeLog("ic卡信息查询:" + json);
                        JSONObject jsonObject = new JSONObject(json);
                        String ret = jsonObject.getString("ret");
                        String message = jsonObject.getString("message");
                        if (ret.equals("0")) {
                            JSONObject body = jsonObject.getJSONObject("body");
                            String userName = body.getString("uid");
                            String state = body.getString("state");
                            String balance = body.getString("balance");
                            // An empty uid in the body means no card matched the number.
                            if (!TextUtils.isEmpty(userName)){
                                // Only state "0" opens recharge. States 1, 2 and 3 show disabled,
                                // deleted and reported lost. Any other state shows nothing.
                                if (state.equals("0")){
                                    Intent intent = new Intent(mContext,CardRechargeActivity.class);
                                    intent.putExtra("cardUid",userName);
                                    // The card number passed on is the one validated and
                                    // queried, not re-read from the input.
                                    intent.putExtra("cardNum",queryCardNum);
                                    intent.putExtra("cardBalance",balance);
                                    startActivity(intent);
                                }else{
                                    if (state.equals("1")){
                                        CommonUtil.showCrouton(mParentAty,false,"该ic卡已禁用！");
                                    }else if(state.equals("2")){
                                        CommonUtil.showCrouton(mParentAty,false,"该ic卡已删除！");
                                    }else if(state.equals("3")){
                                        CommonUtil.showCrouton(mParentAty,false,"该ic卡已挂失！");
                                    }
                                }
                            }else {
                                CommonUtil.showCrouton(mParentAty,false,"该ic卡号不正确！");
                            }
                        } else if (ret.equals("-1")) {
                            CommonUtil.showCrouton(mParentAty,false, message);
                        } else if (ret.equals("-2")) {
                            // ret "-2" returns to login without showing the server message.
                            CommonUtil.backToLoginActivity(mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (flag.equals("-1")) { // 请求错误
                    CommonUtil.showCrouton(mParentAty,false,json);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Collects feedback text and a contact phone number and submits them. The phone field starts with
 * the stored user account. Empty text is rejected before any request is sent. A success reply
 * clears the text, shows a confirmation and removes the fragment after two seconds. A TextWatcher
 * keeps a live character count for the text field.
 */
package com.ixmerex.charger.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedBackFragment extends BaseFragment implements TextWatcher {
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.tv_aboutsoft_feedback_word_limit)
    TextView tv_aboutsoft_feedback_word_limit;

    private ViewGroup rootView;

    /**
     * Request tag, matched against msg.what in handleMsg.
     */
    public final int USER_FEEDBACK = 0x00;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view after detaching it from its old parent, since a view can have
        // only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.person_about_us_feedback, container, false);
        }
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        // Binds on every onCreateView, so the listener is added to the current et_content view.
        ButterKnife.bind(this, rootView);
        et_content.addTextChangedListener(this);
    }

    private void initData() {
        et_phone.setText(SharedUtils.getUserAccount(mContext));
    }

    @Override
    public void onResume() {
        super.onResume();
        mParentAty.set_Title_Text_Center("反馈");
    }

    /**
     * The content is trimmed, so whitespace-only text counts as empty and is rejected before the
     * progress dialog opens. The phone number is sent as typed.
     */
    protected void sendDataToServer() {
        String content = et_content.getText().toString().trim();
        String phone = et_phone.getText().toString();
        if(TextUtils.isEmpty(content)){
            CommonUtil.showCrouton(mParentAty, false, "内容不能为空");
            return;
        }
        progressDialog.show("数据加载中···");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", SharedUtils.getUid(mContext));
        params.put("token", SharedUtils.getToken(mContext));
        params.put("cellphone", phone);
        params.put("content", content);
        YLog.writeLog("反馈" +
                "params:" + "cellphone=" + phone + ", content=" + content);
        requestData(USER_FEEDBACK, POST,
                ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/submitFaq", params);
    }

    @Override
    public void handleMsg(Message msg) {
        // Dismissed first for every reply, whatever the flag.
        progressDialog.dismiss();
        String flag = msg.getData().getString("flag");
        String json = msg.getData().getString("json");
        switch (msg.what) {
            case USER_FEEDBACK://在线反馈
                if ("0".equals(flag)) {
                    parseData(msg);
                } else {
                    CommonUtil.showCrouton(mParentAty, false, json);
                }
                break;
        }
    }

    private void parseData(Message msg) {
        String json = msg.getData().getString("json");
        try {
            JSONObject data = new JSONObject(json);
            String  ret = data.getString("ret");
            // Only "0" and "-1" are acted on; other ret values show nothing. Any exception while
            // parsing is caught and printed.
            if ("0".equals(ret)) {
                et_content.setText("");
                CommonUtil.showCrouton(mParentAty, true, "反馈成功");
                if(handler != null){
                    // The 2000 ms delay leaves the success message on screen before the fragment
                    // is removed. Nothing is scheduled when handler is null.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mParentAty.removeFragment();
                        }
                    }, 2000);
                }
            } else if ("-1".equals(ret)) {
                CommonUtil.showCrouton(mParentAty, false, "反馈失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length, and the colour changes only at exactly 140 characters: 139
        // shows grey, 140 shows the limit colour.
        tv_aboutsoft_feedback_word_limit.setText(""+s.length());
        if(s.length() == 140){
            tv_aboutsoft_feedback_word_limit.setTextColor(getResources().getColor(R.color.color_word_limit));
        }else{
            tv_aboutsoft_feedback_word_limit.setTextColor(getResources().getColor(R.color.color_grey));
        }
    }

    /**
     * Not an override: FeedBackFragment_ViewBinding calls it when the tv_feedback view is clicked.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback:
                sendDataToServer();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

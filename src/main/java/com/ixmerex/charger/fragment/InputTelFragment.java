/*
 * First step of a phone-verification flow whose title depends on the "type" argument: register,
 * forgotten password, bind phone or replace the bound phone. The user enters a phone number and
 * the number that CheckCoderView.getResult returns. The tv_next click validates both inputs in
 * order. When they pass, the parent activity pushes InputVerifyCodeFragment with the phone number,
 * the type and that result.
 */
package com.ixmerex.charger.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.view.CheckCoderView;

import java.util.List;

public class InputTelFragment extends BaseFragment {
    /**
     * Filled by ButterKnife.bind through InputTelFragment_ViewBinding, so these fields are null
     * until bind runs.
     */
    @BindView(R.id.custome_checkCodeView)
    CheckCoderView mCheckCodeView;


    @BindView(R.id.tv_next)
    TextView tv_next;

    /**
     * Index 0 is the phone field and index 1 the check-answer field, following the order of the
     * ids in the annotation.
     */
    @BindViews({R.id.et_input_tel,R.id.et_code_validate})
    List<EditText> editTexts;

    /**
     * Read from the arguments in onResume and later forwarded unchanged to the next fragment.
     */
    private String type;
    private ViewGroup rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.input_tel, container, false);
        }

        // Binds on every onCreateView, including when the cached view is reused, so the fields
        // always point at the current view tree.
        ButterKnife.bind(this,rootView);
        // A new check value is drawn each time the view is created and on every tap of the view,
        // so the expected answer changes and the user must re-enter it.
        mCheckCodeView.invalidateCheckNum();
        mCheckCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckCodeView.invalidateCheckNum();
            }
        });

        return rootView;
    }

    @Override
    public void handleMsg(Message msg) {

    }


    @OnClick({R.id.tv_next})
    public void onClick(View view) {
        // Read before the id check; the phone field is needed by every branch below.
        String telNumber=editTexts.get(0).getText().toString().trim();

        // The checks run in order: phone non-empty, phone format accepted by
        // CommonUtil.verifyPhoneNumber, answer non-empty, answer matching. The first one that
        // fails shows an error crouton and stops.
        if(view.getId()==R.id.tv_next){
            if(!TextUtils.isEmpty(telNumber)){
                //验证手机号
                if(CommonUtil.verifyPhoneNumber(telNumber)){
                    String ckNum=editTexts.get(1).getText().toString().trim();

                    if(!TextUtils.isEmpty(ckNum)){

                        // Compared as text, so a result of 12 matches "12" but not "012".
                        if(ckNum.equals(String.valueOf(mCheckCodeView.getResult()))){
                            InputVerifyCodeFragment fragment=new InputVerifyCodeFragment();
                            Bundle bundle=new Bundle();
                            bundle.putString("tel",telNumber);
                            bundle.putString("type",type);
                            // The result is forwarded because the next fragment derives the
                            // encoded num and result request fields from it.
                            bundle.putInt("result",mCheckCodeView.getResult());
                            fragment.setArguments(bundle);
                            mParentAty.addFragment(fragment);
                        }
                        else {
                            CommonUtil.showCrouton(mParentAty,false,"输入计算结果错误");
                        }
                    }else {
                        CommonUtil.showCrouton(mParentAty,false,"请输入计算结果");
                    }
                }else {
                    //手机号码格式错误
                    CommonUtil.showCrouton(mParentAty,false,getString(R.string.phoneNumber_is_error));
                }
            }else {
                //手机号码为空
                CommonUtil.showCrouton(mParentAty,false,getString(R.string.phoneNumber_is_null));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments must include "type"; a value outside the four compared here leaves the
        // title unchanged.
        type = getArguments().getString("type");
        if (type.equals("register")) {
            mParentAty.set_Title_Text_Center("注册");
        } else if (type.equals("forgetpwd")) {
            mParentAty.set_Title_Text_Center("忘记密码");
        } else if(type.equals("bindphone")){
            mParentAty.set_Title_Text_Center("绑定手机");
        }else if(type.equals("repalcebindphone")){
            mParentAty.set_Title_Text_Center("更换绑定手机");
        }

        mParentAty.set_Title_Content_Visible(true, false, false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

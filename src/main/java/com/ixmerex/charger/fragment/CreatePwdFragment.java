/*
 * Collects a new password and, depending on the "type" argument, either registers the phone number
 * with its verification code or resets that account's password, then logs in with the same
 * password, fetches the user profile, saves it and opens MainActivity. Each step sends a request
 * through requestData with a tag constant, and handleMsg switches on msg.what to hand the reply to
 * the matching parse method. That parse method then starts the next request. The fields newPwd,
 * uid and token carry values between these steps, so each must be set before the later step reads
 * it.
 */
package com.ixmerex.charger.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePwdFragment extends BaseFragment {


	/**
	 * Request tags matched against msg.what in handleMsg; each value must stay distinct or replies
	 * go to the wrong parser.
	 */
	private final int HTTP_TAG_REGISTER = 0;
	private final int HTTP_TAG_LOGIN = 1;
	private final int HTTP_TAG_ACTION_GET_USER_INFO = 2;
	private final int HTTP_TAG_FORGET_PWD = 3;
	EditText et_create_pwd;

	TextView tv_next;
	ImageView iv_pwd_state;

	private ViewGroup rootView;


	/**
	 * True means the text is masked; onResume forces it back to true each time the page shows.
	 */
	private boolean pwdState;//记录密码的状态

	/**
	 * "register" sends the registration request on Next; any other value sends the password-reset
	 * request.
	 */
	private String type = "";//判断是注册界面还是忘记密码界面

	private String phoneNumber = "";
	private String code = "";
	private String newPwd = "";

	/**
	 * Filled by parseLoginData, then passed to getUserInfoFromServer and saved by setInfoToLocal.
	 */
	private String uid = "";
	private String token = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and reused; it is detached from its old parent first,
		// because adding a view that still has a parent throws IllegalStateException.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.create_new_pwd, container, false);
		}
		// Bound on every call so the fields and click listeners point at the current root view.
		ButterKnife.bind(this, rootView);
		initData();
		return rootView;
	}

	/**
	 * Reads the "type", "tel" and "code" arguments; the arguments bundle must have been set before
	 * the view is created.
	 */
	private void initData() {
		//获取跳转界面的参数值
		type = getArguments().getString("type");
		phoneNumber = getArguments().getString("tel");
		code = getArguments().getString("code");
	}

	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.iv_pwd_state://密码的可见度
				// Masked text switches to plain text, and plain text switches back to masked, with
				// the icon swapped to match.
				if(pwdState){
					iv_pwd_state.setImageResource(R.mipmap.pwd_visible);
					et_create_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					pwdState=false;
				}else{
					iv_pwd_state.setImageResource(R.mipmap.pwd_invisible);
					//隐藏密码输入状态
					et_create_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					pwdState=true;
				}
				break;
			case R.id.tv_next:
				//输入密码之后，执行该接口获取相应的信息
				newPwd = et_create_pwd.getText().toString();//获取到用户输入的密码

				if (!TextUtils.isEmpty(newPwd)) {
					// An empty input shows the pwd_is_null message; a non-empty one that fails
					// CommonUtil.isPwdOk shows the create_pwd hint; only a password that passes
					// sends a request.
					if (CommonUtil.isPwdOk(newPwd)){
						if (type.equals("register")) {
							requestRegister(newPwd);
						} else {//否则进行重新设置密码协议
							requestCreatePwd(newPwd);
						}
					}else {
						CommonUtil.showCrouton(mParentAty, false, getString(R.string.create_pwd));
					}

				} else {
					CommonUtil.showCrouton(mParentAty, false , getString(R.string.pwd_is_null));
				}
				break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		mParentAty.set_Title_Text_Center("创建密码");
		mParentAty.set_Title_Content_Visible(true,false,false,false);
		//页面显示时，强制密码进入状态
		pwdState=true;
		iv_pwd_state.setImageResource(R.mipmap.pwd_invisible);//设置图片资源
		//隐藏密码输入状态
		et_create_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	public void handleMsg(Message msg) {
		// A flag of "0" means a reply arrived and json holds its body; "-1" means the request
		// failed and json holds the text to show; any other flag is ignored.
		Bundle data = msg.getData();
		String flag = data.getString("flag");
		String json = data.getString("json");
		switch (msg.what) {
			case HTTP_TAG_REGISTER://注册
				YLog.writeLog("注册:结束");
				if("0".equals(flag)){//数据请求正常
					parseRegisterData(json);
				} else if("-1".equals(flag)){//数据请求错误
					CommonUtil.showCrouton(mParentAty, false , json);
				}
				break;

			case HTTP_TAG_FORGET_PWD:
				YLog.writeLog("忘记密码:结束");
				if("0".equals(flag)){//数据请求正常
					parseForgetPwdData(json);
				} else if("-1".equals(flag)){//数据请求错误
					CommonUtil.showCrouton(mParentAty, false , json);
				}
				break;
			case HTTP_TAG_LOGIN://登录
				YLog.writeLog("登录：结束");
				if("0".equals(flag)){//数据请求正常
					parseLoginData(json);
				} else if("-1".equals(flag)){//数据请求错误
					CommonUtil.showCrouton(mParentAty, false , json);
				}
				break;
			case HTTP_TAG_ACTION_GET_USER_INFO:
				if("0".equals(flag)){//数据请求正常
					YLog.writeLog("获取个人信息：结束");
					parsePersonInfo(json);
				} else if("-1".equals(flag)){//数据请求错误
					CommonUtil.showCrouton(mParentAty, false , json);
				}
				break;

		}
	}
	private void requestRegister(String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cellphone", phoneNumber);
		params.put("code", code);
		params.put("password", password);
		YLog.writeLog("注册：开始");
		requestData(HTTP_TAG_REGISTER, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/regist", params);
	}

	private void requestCreatePwd(String newPwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cellphone", phoneNumber);
		params.put("code", code);
		params.put("newPwd", newPwd);
		// The same password fills both newPwd and newAPwd.
		params.put("newAPwd", newPwd);
		YLog.writeLog("忘记密码：开始");
		requestData(HTTP_TAG_FORGET_PWD, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/pwdForget", params);
	}

	private void requestLogin() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cellphone", phoneNumber);
		params.put("password", newPwd);
		// Logs in with the stored phone number and newPwd, using the fixed type "0" and method
		// "login".
		params.put("type", "0");
		params.put("method", "login");
		YLog.writeLog("登录开始:");
		requestData(HTTP_TAG_LOGIN, POST, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/login", params);
	}

	/**
	 * 注册   注册完成后直接登录请求个人信息
	 * 解析数据
	 *
	 * @param json
	 */
	private void parseRegisterData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int returnCode = obj.getInt("ret");
			String message = obj.getString("message");
			// ret 0 shows success and chains into login; ret -1 shows the server message; any
			// other code does nothing. A missing key throws, and the catch only prints the stack
			// trace, so the user sees nothing.
			if (returnCode == 0) {
				YLog.writeLog("注册json：" + json);
				CommonUtil.showCrouton(mParentAty, true , "注册成功！");
				//注册成功,则进行登录操作，获取用户所有信息
				requestLogin();
			} else if (returnCode == -1) {
				CommonUtil.showCrouton(mParentAty, false , message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析数据
	 *
	 * @param json
	 */
	private void parseForgetPwdData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int returnCode = obj.getInt("ret");
			String message = obj.getString("message");
			if (returnCode == 0) {
				YLog.writeLog("忘记密码json：" + json);
				CommonUtil.showCrouton(mParentAty, true , "修改密码成功！");
				//修改密码成功,则进行登录操作，获取用户所有信息
				requestLogin();
			} else if (returnCode == -1) {
				CommonUtil.showCrouton(mParentAty, false , message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//解析登录数据
	private void parseLoginData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int returnCode = obj.getInt("ret");
			String message = obj.getString("message");
			if (returnCode == 0) {
				YLog.writeLog("登录json：");
				JSONObject body = obj.getJSONObject("body");
				// Kept in fields so the profile step and setInfoToLocal can use them after the
				// next reply.
				uid = body.getString("uid");
				token = body.getString("token");
				//登录成功，拿到了uid
				getUserInfoFromServer(uid, token);

			} else if (returnCode == -1) {
				CommonUtil.showCrouton(mParentAty, false , message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//获取个人信息
	private void getUserInfoFromServer(String uid, String token) {
		Map<String, String> param = new HashMap<>();
		param.put("uid", uid);
		param.put("token", token);
		YLog.writeLog("获取个人信息：开始");
		requestData(HTTP_TAG_ACTION_GET_USER_INFO, POST
				, ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/getUserInfo", param);
	}
	//解析个人信息
	private void parsePersonInfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			YLog.writeLog("用户信息 json:" + json);

			// Read as a string here, so a numeric ret of 0 in the JSON still matches "0".
			String ret = object.getString("ret");
			if ("0".equals(ret)) {
				String body = object.getString("body");
				// An empty body ends the flow without a message or navigation.
				if (!TextUtils.isEmpty(body)) {
					setInfoToLocal(body);
					enterMainActivity();
				}
			} else if ("-1".equals(ret)) {
				YLog.writeLog("ret=-1 :" + object.getString("message"));
				// The server message is only logged; the user sees a fixed text instead.
				CommonUtil.showCrouton(mParentAty, false , "该账号下没有房屋");
			}
		} catch (JSONException e) {
		 	e.printStackTrace();
		}

	}
	/**
	 * 进入MainActivity
	 */
	private void enterMainActivity() {
		// Sets the agreement-read and logged-in flags, then finishes the parent activity so Back
		// does not return to this screen.
		startActivity(new Intent(mContext, MainActivity.class));
		SharedUtils.setReadAgree(mContext, true);
		SharedUtils.setLogin(mContext,true);

		mParentAty.finish();
	}
	/**
	 * 添加用户数据到本地
	 */
	private void setInfoToLocal(String userDetailInfo) {
		// Saves the uid, token, password and phone number from earlier steps, plus the profile
		// body from the last reply.
		SharedUtils.setUid(mContext, uid);
		SharedUtils.setToken(mContext, token);
		SharedUtils.setPwd(mContext, newPwd);
		SharedUtils.putUserAccount(mContext, phoneNumber);
		SharedUtils.setUserDetailInfo(mContext, userDetailInfo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}

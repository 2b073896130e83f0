/*
 * Checks a server for a newer app version and guides the user from confirmation into the download.
 * startUpgrade stores the context and listener in the one shared instance and posts the local
 * version. The reply comes back through CheckUpdateListener into parseData, which fills the m_
 * fields and compares versions with isNeedUpdate. When an upgrade is due, upgradeUtil picks a
 * dialog: a progress box if DownHelper reports a download running, a two-button confirm for normal
 * upgrades, or a one-button box for forced ones. Each confirm hands the parsed url, md5 and
 * version to DownHelper, and the public tip and dismiss methods act on the last progress dialog
 * built here.
 */
package com.ixmerex.charger.util.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.DateUtil;
import com.ixmerex.charger.util.DeviceHelper;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.net.HttpHelper;
import com.ixmerex.charger.util.net.ICallBack;
import com.ixmerex.charger.util.view.Ixmerex_Dialog_Common;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Function: 升级管理
 */
public class UpdateHelper {

	/**
	 * The downloaded package is stored as IXMEREX_FILE_PATH/<version> plus this suffix, so server
	 * version "4.3" gives ".../4.3_charger.apk".
	 */
	public static String APP_FILE_NAME = "_charger.apk";

	/**
	 * 
	 * 单例
	 * 
	 */
	private static UpdateHelper updateHelper = new UpdateHelper();

	private UpdateHelper() {

	}

	/**
	 * Eager singleton: every caller shares the same context, listener and parsed fields, so a
	 * second startUpgrade replaces those of the first.
	 */
	public static UpdateHelper getInstance() {
		return updateHelper;
	}

	/**
	 * Passed with the POST and checked again in onSuccess, so only the upgrade reply reaches
	 * parseData.
	 */
	private final int HTTP_TAG_CHECK_UPGRADE = 0;
	/**
	 * These fields are filled by parseData from a "0" reply and read later by the dialogs and the
	 * download calls; until such a reply arrives they are null.
	 */
	private String m_version;
	private String m_content;
	private String m_md5;
	private String m_url;
	private String m_currPP;
	/**
	 * Stays false until a reply carries foreceUpgrade "Y". It decides which box upgradeUtil shows
	 * and whether the progress dialog gets a background button.
	 */
	private boolean m_forceUpgrade = false;
	/**
	 * Taken from the latest startUpgrade and used to build every dialog, so startUpgrade must run
	 * before any dialog method, including showTryConfigDialog.
	 */
	private Context context;
	private Ixmerex_UpdateListener listener;
	private Ixmerex_Dialog_Common updateDialog;

	/**
	 * 进入页面就进行onCheckUpdateBegin
	 * 网络请求完毕后调用onCheckUpdateFinished
	 * 开始升级onConfigUpdate
	 * 用户点击后台运行 onUpdateBackGround
	 * 用户点击取消升级onCancelUpdate
	 * 安装取消onCancelInstall
	 *
	 * @param context
	 */
	public void startUpgrade(Context context, Ixmerex_UpdateListener listener) {
		this.context=context;
		this.listener=listener;
		if(listener!=null){
			listener.onCheckUpdateBegin();
		}
		// The check date is saved before the request goes out, so it is recorded even when the
		// check fails.
		SharedUtils.put_Date_CheckedUpdate(context, DateUtil.getCurrentTime("yyyyMMdd"));
		String myVersion = CommonUtil.getVersionName(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("sysType", "A");// 系统类型
		params.put("appName", "charge");// 应用名称
		params.put("version", myVersion);
		params.put("os", DeviceHelper.getAndroidSdkVersion());
		String url = ConstantUtil.getSSOHost() + "/ikeawell_charge/ikeawell/moble/user/upgrade";
		// The reply is handled by CheckUpdateListener; the tag lets onSuccess recognise it.
		HttpHelper.getInstance().post(HTTP_TAG_CHECK_UPGRADE, url, params, new CheckUpdateListener());
	}

	private class CheckUpdateListener implements ICallBack {

		@Override
		public void onFailure(int tag, String error) {
			if(listener!=null){
				listener.onCheckUpdateFinished(false, "一家安好:检查更新出错");
			}
		}

		@Override
		public void onSuccess(int tag, String body) {
			// This fires before parsing, so the listener may get a second
			// onCheckUpdateFinished(false, ...) from parseData for the same check.
			if(listener!=null){
				listener.onCheckUpdateFinished(true, "一家安好:检查更新结束");
			}
			YLog.writeLog("检查更新：结束" + body);
			if (tag == HTTP_TAG_CHECK_UPGRADE) {
				parseData(body);
			}
		}

	}

	/**
	 * 判断是否需要升级
	 *
	 * @param currVersion
	 * @param serverVersion
	 * @return true - 需要升级 false - 不需要升级
	 */
	private boolean isNeedUpdate(String currVersion, String serverVersion) {
		// Empty input on either side means no upgrade.
		if (TextUtils.isEmpty(currVersion) || TextUtils.isEmpty(serverVersion)) {
			return false;
		}
		String[] curInfo = currVersion.split("\\.");
		String[] serverInfo = serverVersion.split("\\.");
		if (curInfo == null || curInfo.length <= 0 || serverInfo == null || serverInfo.length <= 0) {
			return false;
		}
		// A missing segment counts as 0, so "4.3" against "4.3.1" upgrades.
		int arrLen = Math.max(curInfo.length, serverInfo.length);
		// 各段相同时不需要升级
		boolean isUpdate = false;
		try {
			for (int i = 0; i < arrLen; i++) {

				// The segments are compared as numbers, not text: "4.10" against "4.9" has equal
				// first segments, then 10 > 9 breaks with false. A segment such as "3a" makes
				// parseInt throw, and the catch below turns that into false.
				int currV = i < curInfo.length ? Integer.parseInt(curInfo[i]) : 0;
				int serV = i < serverInfo.length ? Integer.parseInt(serverInfo[i]) : 0;
				if (currV < serV) {
					isUpdate = true;
					break;
				}

				else if (currV > serV) {
					isUpdate = false;
					break;
				}
			}
			return isUpdate;
		} catch (Exception e) {
			// 版本号不是数字，不升级
		}
		return false;
	}

	/**
	 * 处理升级检查返回值
	 *
	 * @param result
	 *            {"ret":"0","message":"","body":{"version":"4.3","content":
	 *            "","md5":"", "url": ""}}
	 *
	 *            不需要升级 {"ret":"-1","message":"","body":{}}
	 */
	private void parseData(String result) {

		try {
			JSONObject json = new JSONObject(result);
			String ret = json.getString("ret");
			json.getString("message");
			// If ret is neither "0" nor "-1", parseData sends no further callback.
			if ("0".equals(ret)) {

				JSONObject body = json.getJSONObject("body");
				this.m_version = body.getString("version");
				if (body.has("currPP")) {
					this.m_currPP = body.getString("currPP");
				}

				this.m_content = body.getString("content");
				// The md5 is lower-cased before it is passed to DownHelper.
				this.m_md5 = body.getString("md5").toLowerCase(Locale.CHINA);

				this.m_url = body.getString("url");
				// getString throws when a key is missing. For version, content, md5, url or
				// foreceUpgrade, that lands in the catch below and is reported as 升级出错 with the
				// exception message. currPP is read only if it is present.
				String forceUpgrade = body.getString("foreceUpgrade");
				if ("Y".equals(forceUpgrade)) {
					this.m_forceUpgrade = true;
				}
				else {
					this.m_forceUpgrade = false;
				}
				boolean isNeedUpdate = isNeedUpdate(CommonUtil.getVersionName(context), this.m_version);
				YLog.writeLog("当前版本为" + CommonUtil.getVersionName(context) + ",服务器版本为" + this.m_version);
				if (isNeedUpdate) {
					String msg = "";
					// Example: local 4.2 and server 4.3 give "当前版本为4.2,最新版本为4.3", followed by
					// content and then currPP when each is non-empty.
					if (!this.m_forceUpgrade) // 普通升级
					{
						msg = "当前版本为" + CommonUtil.getVersionName(context) + ",最新版本为" + this.m_version;
						if (!TextUtils.isEmpty(this.m_content)) {
							msg += this.m_content;
						}
						if (!TextUtils.isEmpty(this.m_currPP)) {
							msg += m_currPP;
						}

					}
					else // 强制升级
					{
						msg = "版本太旧，必须升级到最新版本" + this.m_version + "，才能够正常使用";
					}

					upgradeUtil(msg);
				}
				else // 不需要升级
				{
					if(listener!=null){
						listener.onCheckUpdateFinished(false,"当前为最新版本" );
					}
				}
			} else if ("-1".equals(ret)) {
				if(listener!=null){
					listener.onCheckUpdateFinished(false,"一家安好:不需要升级" );
				}
			}
		} catch (Exception e) {
			if(listener!=null){
				listener.onCheckUpdateFinished(false,"一家安好:升级出错" +e.getMessage());
			}
			e.printStackTrace();
		}

	}

	/**
	 * 执行升级操作
	 */
	private void upgradeUtil(String msg) {
		// The existence check below only logs; the steps after it run whether or not the file is
		// there.
		String appFileName = ConstantUtil.IXMEREX_FILE_PATH + "/" + m_version + APP_FILE_NAME;
		File file = new File(appFileName);
		// 文件不存在
		if (!file.exists()) {
			YLog.writeLog("业主升级：文件不存在->" + appFileName);
		}

		// 1.如果当前正在下载中
		if (DownHelper.getInstance().isDowning()) {
			YLog.writeLog("业主升级：当前正在升级中······，直接打开正在升级的界面");
			showUpdateDialog("升级提示", "下载中，请等待......");
			return;
		}

		// 2.不是强制升级，弹出普通升级确认框
		else if (!this.m_forceUpgrade) {
			YLog.writeLog("业主升级：普通升级,当前没有正在进行的升级，打开升级确认界面");
			showConfigDialogCustom(msg);

		}

		// 3.强制升级，弹出强制升级确认框
		else {
			forceUpgradeDialog("升级提示", msg);
		}
	}

	/**
	 * 普通的升级弹框
	 *
	 * @param msg
	 */
	private void showConfigDialogCustom(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本升级");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				// updateDialog passed below is whichever box showUpdateDialog built last, or null
				// if none was built; this path builds no new one before downloading.
				dialog.dismiss();

				// 下载升级逻辑
				DownHelper.getInstance().downLoadFile(context, m_url,m_md5,m_version, listener, updateDialog);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {

				// Clears DownHelper's downloading flag before reporting the cancel.
				DownHelper.getInstance().setDowning(false);
				YLog.writeLog("业主升级：普通升级,用户取消升级");
				dialog.dismiss();
				if (listener != null) {
					listener.onCancelUpdate();
				}
			}
		});
		AlertDialog alert = builder.create();
		// With both settings false, only the two buttons close the box.
		alert.setCanceledOnTouchOutside(false);
		alert.setCancelable(false);
		alert.show();

	}

	/**
	 * 升级通用确认框
	 *
	 * @param msg
	 */
	private void showConfigDialog(final String msg, String title) {
		Ixmerex_Dialog_Common dialog = new Ixmerex_Dialog_Common(context);
		dialog.setIxmerexTipMsg(msg);
		dialog.setIxmerexTitleMsg(title);
		dialog.addIxmerexButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onCancelUpdate();
				}
			}
		});
		dialog.addIxmerexButton("升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// The progress box is built before the download call, so DownHelper receives this
				// fresh updateDialog.
				showUpdateDialog("升级提示", "下载中，请等待......");
				// 下载升级逻辑
				DownHelper.getInstance().downLoadFile(context, m_url,m_md5,m_version, listener, updateDialog);
			}
		});
		dialog.show();
	}

	/**
	 * 强制升级通用确认框
	 *
	 * @param msg
	 */
	private void forceUpgradeDialog(String title, final String msg) {
		Ixmerex_Dialog_Common dialog = new Ixmerex_Dialog_Common(context);
		dialog.setIxmerexTipMsg(msg);
		dialog.setIxmerexTitleMsg(title);

		// The box has no cancel button, so the user can leave it only by starting the download.
		dialog.addIxmerexButton("升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// 下载升级逻辑
				DownHelper.getInstance().downLoadFile(context, m_url,m_md5, m_version, listener, updateDialog);
			}
		});
		dialog.show();

		// 强制升级 (after show(), which makes the dialog cancelable on a touch outside)
		dialog.setCancelable(false);
	}

	/**
	 * 重试升级框
	 */
	public void showTryConfigDialog(String title, final String msg) {
		Ixmerex_Dialog_Common dialog = new Ixmerex_Dialog_Common(context);
		dialog.setIxmerexTipMsg(msg);
		dialog.addIxmerexButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onCancelUpdate();
				}
			}
		});
		dialog.addIxmerexButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Retry runs upgradeUtil again with the same msg and the fields from the last
				// parse, so the downloading flag is checked again first.
				upgradeUtil(msg);
			}
		});
		dialog.show();
	}

	/**
	 * 下载中提示框，强制升级时不可后台运行
	 */
	private void showUpdateDialog(String title, String msg) {
		// This replaces any earlier dialog, so setUpdateTipMsg and dismissUpdateDialog act only on
		// the latest one.
		updateDialog = new Ixmerex_Dialog_Common(context);
		updateDialog.setIxmerexTipMsg(msg);
		updateDialog.setIxmerexTitleMsg(title);
		// Forced upgrades get no background button, so this box has no button of its own.
		if (!m_forceUpgrade)// 非强制升级
		{
			updateDialog.addIxmerexButton("后台运行", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (listener != null) {
						listener.onUpdateBackGround();
					}

				}
			});
		}
		updateDialog.show();
	}
	/**
	 * Does nothing before a progress box has been built.
	 */
	public void setUpdateTipMsg(String msg){
		if(updateDialog!=null){
			updateDialog.setIxmerexTipMsg(msg);
		}

	}
	public void dismissUpdateDialog(){
		if(updateDialog!=null){
			updateDialog.dismiss();
		}

	}
	/**
	 * Reflects the last parsed reply; it is false before any reply.
	 */
	public boolean getIsForceUpgrade(){
		return m_forceUpgrade;
	}
}

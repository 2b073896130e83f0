package com.ixmerex.charger.util.update;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.MD5Utils;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.update.service.DownloadService;
import com.ixmerex.charger.util.view.Ixmerex_Dialog_Common;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Process-wide singleton. isDowning changes only through setDowning.
 */
public class DownHelper {
	// 下载保存路径
	private String _localApkPath;
	private String _md5; // 当前服务器文件MD5值
	// 下载状态
	private boolean isDowning=false;
	private long total_ = 0; // 文件总大小

	public boolean isDowning() {
		return isDowning;
	}
	public void setDowning(boolean isDowning) {
		this.isDowning = isDowning;
	}
	private static DownHelper downHelper=new DownHelper();
	public static DownHelper getInstance(){
		return downHelper;
	}
	private DownHelper(){

	}
	private Ixmerex_UpdateListener mListener;

	/**
	 * @param context        上下文
	 * @param downLoadPath   下载路径
	 * @param md5            服务器文件MD5值
	 * @param version        版本号
	 * @param updateListener 升级监听
	 * @param pop            升级弹窗
	 */
	public void downLoadFile(Context context, final String downLoadPath, String md5, String version, Ixmerex_UpdateListener updateListener, Ixmerex_Dialog_Common pop) {
		YLog.writeLog("业主升级：下载开始->" + downLoadPath);
		this.mListener = updateListener;
		// 设置下载保存的文件
		String localPath = ConstantUtil.IXMEREX_FILE_PATH;
		// 获取下载到本地的APK路径
		String loadPath = localPath + "/" + version+UpdateHelper.APP_FILE_NAME;

		// 创建本地文件夹
		File localFile = new File(localPath);
		if (!localFile.exists()) {// 文件夹不存在
			YLog.writeLog("业主升级："+ localPath + "不存在，创建" + localFile.mkdirs());
		}

		_localApkPath = loadPath;
		YLog.writeLog("******网上获取_md5:" + md5);
		// Must be set before fileExistTrue, which compares against this field rather than its md5
		// argument.
		_md5 = md5;

		try {
			// 直接跳到安装界面
			if (fileExistTrue(context, _localApkPath, md5)) {
				YLog.writeLog("文件存在，直接安装");
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				// Installation is started by the broadcast sent in fileExistTrue, not here.
				return;
			} else {
				YLog.writeLog("文件存在");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// While a download runs, a new request is dropped, not queued, though mListener was
		// already replaced above.
		if(!isDowning){
			String fileName =version+UpdateHelper.APP_FILE_NAME;
			Intent intent=new Intent(context,DownloadService.class);
			intent.putExtra("apkUrl",downLoadPath);
			intent.putExtra("md5",_md5);
			intent.putExtra("version",version);
			intent.putExtra("apkFileName",fileName);
			context.startService(intent);
		}

	}

	/**
	 * 判断文件是否存在
	 *
	 * @param str 本地APK路径
	 * @throws FileNotFoundException
	 */
	private boolean fileExistTrue(Context context, String str, String md5) throws FileNotFoundException {
		File file = new File(str);
		if (file.exists()) {
			//比较_md5
			if (MD5Utils.getMd5ByFile(file).equals(_md5)) {
				//已经存在最新安装包,直接安装
				Toast.makeText(context, "本地已有最新包", Toast.LENGTH_SHORT).show();
				// The action must match the receiver's filter exactly.
				Intent intent = new Intent("DownLoadCompletee");
				intent.putExtra("apkPath", _localApkPath);
				context.sendBroadcast(intent);
				return true;
			} else {
				if (total_ != 0) {
					if (file.length() >= total_) {
						//注意需要删除该文件
						file.delete();
						return false;
					}
				}
				YLog.writeLog(file.length() + "," + total_);
			}
		}
		return false;
	}
}

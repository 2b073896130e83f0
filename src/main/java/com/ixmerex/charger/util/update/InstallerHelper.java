package com.ixmerex.charger.util.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.log.YLog;

import java.io.File;

/**
 * 安装下载好的升级包
 */
public class InstallerHelper {

	/** The APK for which the "install unknown apps" permission was already asked. */
	private static String askedPermissionFor;

	/**
	 * Opens the system installer for the APK at path. On Android 8+ without the "install unknown
	 * apps" permission the settings page is opened first (request ConstantUtil.INSTALL_PACKAGE);
	 * when it returns, the caller calls this again and the installer opens.
	 */
	public static void installApk(Activity activity, String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File apk = new File(path);
		if (!apk.exists()) {
			YLog.writeLog("安装包不存在:" + path);
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& !activity.getPackageManager().canRequestPackageInstalls()
				&& !path.equals(askedPermissionFor)) {
			askedPermissionFor = path;
			Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
					Uri.parse("package:" + activity.getPackageName()));
			activity.startActivityForResult(settings, ConstantUtil.INSTALL_PACKAGE);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		YLog.writeLog("开始安装:" + path);
		activity.startActivity(intent);
	}
}

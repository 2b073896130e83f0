/*
 * Runs on the IntentService worker thread: it marks DownHelper as downloading, streams the APK to
 * disk through the shared Retrofit service, checks its md5 and clears the flag again. Success is
 * announced by the DownLoadCompletee broadcast. Progress text, dismissing the dialog and the retry
 * question are posted to the main looper through mainHandler, since UpdateHelper's dialogs must be
 * touched on the UI thread.
 */
package com.ixmerex.charger.util.update.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.MD5Utils;
import com.ixmerex.charger.util.http.RetrofitServiceManager;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.retrofit.RetrofitHttpService;
import com.ixmerex.charger.util.update.DownHelper;
import com.ixmerex.charger.util.update.UpdateHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * 下载升级包：extras apkUrl, md5, version, apkFileName。
 * 下载到 ConstantUtil.IXMEREX_FILE_PATH，校验MD5后广播 DownLoadCompletee（apkPath）。
 */
public class DownloadService extends IntentService {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String apkUrl = intent.getStringExtra("apkUrl");
		String md5 = intent.getStringExtra("md5");
		String apkFileName = intent.getStringExtra("apkFileName");
		// Cleared again after the try block, which catches any Exception, so a failed download
		// does not leave the flag set.
		DownHelper.getInstance().setDowning(true);
		File dir = new File(ConstantUtil.IXMEREX_FILE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		final File apkFile = new File(dir, apkFileName);
		final String md5Server = md5;
		boolean ok = false;
		try {
			YLog.writeLog("业主升级：开始下载->" + apkUrl);
			// The body is read inside map: the call is cancelled (its socket closed) as soon as the
			// blocking subscriber has its item and unsubscribes.
			ok = RetrofitServiceManager.getInstance().create(RetrofitHttpService.class).download(apkUrl)
					.map(new Func1<ResponseBody, Boolean>() {
						@Override
						public Boolean call(ResponseBody body) {
							try {
								save(body, apkFile);
								String fileMd5 = MD5Utils.getMd5ByFile(apkFile);
								YLog.writeLog("业主升级：下载结束，文件MD5:" + fileMd5 + "，服务器MD5:" + md5Server);
								// A null digest or one that differs, ignoring case, yields false,
								// and the file is deleted below.
								return fileMd5 != null && fileMd5.equalsIgnoreCase(md5Server);
							} catch (Exception e) {
								throw Exceptions.propagate(e);
							}
						}
					}).toBlocking().single();
			// A mismatching file is removed so it is never broadcast or installed.
			if (!ok) {
				apkFile.delete();
			}
		} catch (Exception e) {
			YLog.writeLog("业主升级：下载出错->" + e.getMessage());
			apkFile.delete();
		}
		DownHelper.getInstance().setDowning(false);
		if (ok) {
			Intent done = new Intent("DownLoadCompletee");
			done.putExtra("apkPath", apkFile.getAbsolutePath());
			sendBroadcast(done);
		}
		final boolean success = ok;
		// The update dialog is dismissed in every case; the retry question is offered only on
		// failure.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				UpdateHelper.getInstance().dismissUpdateDialog();
				if (!success) {
					try {
						UpdateHelper.getInstance().showTryConfigDialog("升级提示", "下载失败，是否重试？");
					} catch (RuntimeException e) {
						// 发起升级的界面已关闭
						YLog.writeLog("业主升级：无法显示重试框->" + e.getMessage());
					}
				}
			}
		});
	}

	private void save(ResponseBody body, File apkFile) throws Exception {
		// When the length is unknown or not positive, no progress is posted.
		final long total = body.contentLength();
		InputStream in = body.byteStream();
		OutputStream out = new FileOutputStream(apkFile);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					// Posted only when the whole percent changes, e.g. 5,000,000 of 20,000,000
					// bytes gives 25, so the main thread gets one post per percent instead of one
					// per 8 KB chunk.
					final int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								UpdateHelper.getInstance().setUpdateTipMsg("下载中，已完成" + percent + "%");
							}
						});
					}
				}
			}
		} finally {
			// Both the file and the response are released even when a read or write fails midway.
			out.close();
			body.close();
		}
	}
}

/*
 * Logging helper: i and e forward to Android Log while isDebug is true, and writeLog timestamps a
 * message and queues it with a file name. A YLogWriteThread drains the shared queue and appends
 * each entry through writeFile to a daily file under a ConstantUtil directory. addLog starts a new
 * writer whenever the writer's static live flag is false.
 */
package com.ixmerex.charger.util.log;

import android.os.Environment;
import android.util.Log;

import com.ixmerex.charger.util.ConstantUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class YLog {

	/**
	 * 日志队列
	 * 
	 */
	private static ConcurrentLinkedQueue<YLogInfo> logQueue = new ConcurrentLinkedQueue<>();

	public static synchronized ConcurrentLinkedQueue<YLogInfo> getLogQueue() {
		return logQueue;
	}

	/**
	 * Enqueues before checking the flag, so a writer whose loop is still running picks up the new
	 * entry.
	 */
	private static synchronized void addLog(String content,String fileName) {
		logQueue.add(new YLogInfo(content,fileName));

		if (!YLogWriteThread.isWriteThreadLive) {
			new YLogWriteThread().start();
		}
	}

	/**
	 * Gates Logcat output and file logging alike; when false, neither happens.
	 */
	private static boolean isDebug = true;

	public static void i(String message) {
		if (isDebug) {
			Log.i(Constant.LOG_IXMEREX_DEFAULT, message);
		}
	}
	
	public static void i(String tag, String message) {
		if (isDebug) {
			Log.i(tag, message);
		}
	}


	public static void e(String message) {
		if (isDebug) {
			Log.e(Constant.LOG_IXMEREX_DEFAULT, message);
		}
	}

	public static void e(String tag, String message) {
		if (isDebug) {
			Log.e(tag, message);
		}
	}

	public static void e(String tag, String text, Throwable throwable) {
		if (isDebug) {
			Log.e(tag, text, throwable);
		}
	}

	/**
	 * 写日志<br>
	 * 写日志涉及IO操作，为避免I/O阻塞的影响，应用进程基于消息队列模式异步写日志。
	 * 
	 * @param content
	 */
	public static void writeLog(String content) {
		if (!isDebug) {
			return;
		}
		// Uses the default name as the file base, then also echoes the text to Logcat.
		writeLog(content, Constant.LOG_IXMEREX_DEFAULT);
		i(content);
	}


	/**
	 * 写日志<br>
	 * 写日志涉及IO操作，为避免I/O阻塞的影响，应用进程基于消息队列模式异步写日志
	 * 
	 * @param message
	 * @param fileName
	 */
	public static void writeLog(String message, String fileName) {

		if (!isDebug) {
			return;
		}

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss SSS", Locale.CHINESE);
		String time = sDateFormat.format(new Date());
		// Produces a line like "<yyyyMMdd HH:mm:ss SSS>->text\r\n".
		message = time + "->" + message + "\r\n";

		// 将待写日志缓存到日志队列中，由写线程异步存储
		addLog(message, fileName);
	}

	/**
	 * Synchronized so appends from different threads do not interleave; it adds a second timestamp
	 * with two spaces, so lines queued by writeLog carry two timestamps.
	 */
	public static synchronized void writeFile(String message, String fileName) {

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss SSS", Locale.CHINESE);
		SimpleDateFormat sDateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
		try {
			String message2 = sDateFormat.format(new Date()) + "  " + message + "\r\n";
			// 将日志都放在日志文件夹下
			final String path = ConstantUtil.IXMEREX_FILE_PATH;
			// One file per name per day, e.g. "ixmerex_charger_yyyyMMdd.txt", opened in append mode.
			fileName = fileName + "_" + sDateFormat2.format(new Date()) + ".txt";

			// Writes only when external storage is mounted; otherwise the entry is dropped, and
			// any I/O error is swallowed.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + "/" + fileName, true);
				fos.write(message2.getBytes());
				fos.close();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Holds the default tag, which also serves as the default log file base name.
	 */
	private class Constant {
		private static final String LOG_IXMEREX_DEFAULT = "ixmerex_charger";
	}
}

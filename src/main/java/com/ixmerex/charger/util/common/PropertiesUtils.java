/*
 * Reads and updates single keys in properties files kept under the directory in `path`; the IP
 * getters and setters are fixed-key wrappers over "ip.properties". Reads go through
 * readProperties, which returns "" without opening the file when CommonUtil reports the SD card
 * unavailable. Writes go through setProperties, which creates the directory and file if needed,
 * loads every existing pair, sets one key and rewrites the whole file. writeProperties instead
 * appends a new one-entry block to the file.
 */
package com.ixmerex.charger.util.common;

import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.log.YLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesUtils {

	/**
	 * Base directory; each file name is joined to it with "/".
	 */
	private static String path = ConstantUtil.IXMEREX_FILE_PATH_PROPERTIES;

	/**
	 * ip
	 * @return
	 */
	public static String getIP_SSO() {
		return readProperties("ip.properties", "ip_SSO_Charger");
	}

	/**
	 * 广告
	 * @return
	 */
	public static String getIP_Advertise() {
		return readProperties("ip.properties", "ip_advertise");
	}

	/**
	 * 门禁
	 * @return
	 */
	public static String getIP_Door() {
		return readProperties("ip.properties", "ip_Door");
	}

	/**
	 *寰生活的ip
	 * @return
	 */
	public static String getIP_HappyLife() {
		return readProperties("ip.properties", "ip_HappyLife");
	}

	public static void setIP_SSO(String ip) {
		setProperties("ip.properties", "ip_SSO_Charger", ip);
	}

	public static void setIP_Advertise(String ip) {
		setProperties("ip.properties", "ip_advertise", ip);
	}

	public static void setIP_Door(String ip) {
		setProperties("ip.properties", "ip_Door", ip);
	}

	/**
	 * 设置寰生活 ip
	 */
	public static void setIP_HappyLife(String ip) {
		setProperties("ip.properties", "ip_HappyLife", ip);
	}

	/**
	 * 读properties文件<br>
	 *
	 *
	 * @param filename
	 * @param key
	 * @return
	 */
	private static String readProperties(String filename, String key) {
		// 读取properties文件参数信息
		// 如果sd卡不可用则不读取properties文件
		if (!CommonUtil.isSdcardEnable()) {
			return "";
		}
		// Stays "" if loading throws; getProperty replaces it with null when the key is not in the
		// file, so callers can get "", null or the stored value.
		String value = "";

		try {
			Properties property = new Properties();
			File fileProper = new File(path + "/" + filename);
			FileInputStream fis = new FileInputStream(fileProper);
			property.load(fis);// 截取内容
			fis.close();
			value = property.getProperty(key);
			System.out.println(filename);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * 把properties文件写文件 <br>
	 * 追加写入
	 *
	 * @param filename
	 *            文件名
	 * @param key
	 * @param value
	 */
	private static void writeProperties(String filename, String key, String value) {
		// 如果sd卡不可用则不写入properties文件
		if (!CommonUtil.isSdcardEnable()) {
			return;
		}
		try {
			Properties property = new Properties();
			property.setProperty(key, value);
			File file = new File(path + "/" + filename);
			// 如果文件不存在则新建
			if (!file.exists()) {
				System.out.println("文件不存在,开始新建");
				file.createNewFile();
			}
			// Append mode adds a new block after the existing text; when the file is loaded later,
			// the last occurrence of a repeated key wins.
			FileOutputStream fos = new FileOutputStream(file, true);
			property.store(fos, null);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写properties文件 <br>
	 * 保留原有的key,并更新key值
	 *
	 * @param filename
	 * @param key
	 * @param value
	 */
	public static void setProperties(String filename, String key, String value) {
		Properties pro = new Properties();
		try {
			FileOutputStream oFile = null;

			// The directory is created first, since createNewFile fails when the parent directory
			// is missing.
			File fileP = new File(path);
			if (!fileP.exists()) {
				fileP.mkdirs();
			}

			File file = new File(path + "/" + filename);
			// 如果文件不存在则新建
			if (!file.exists()) {
				System.out.println("文件不存在,开始新建");
				file.createNewFile();
			}
			// The old pairs must be loaded before the output stream below is opened, because
			// opening it without append mode empties the file.
			FileInputStream iFile = new FileInputStream(path + "/" + filename);
			pro.load(iFile);
			iFile.close();
			oFile = new FileOutputStream(path + "/" + filename);
			// 读取原有的key值并不做修改
			Enumeration<?> enu = pro.propertyNames();
			// Sets each loaded key other than the target back to its own loaded value, so those
			// pairs are written out unchanged.
			if (enu.hasMoreElements()) {
				while (enu.hasMoreElements()) {
					String key_temp = (String) enu.nextElement();// 读取原有的key ;
					if (!key_temp.equals(key)) {
						pro.setProperty(key_temp, pro.getProperty(key_temp));
					}
				}
			}
			// 修改原有key的value
			pro.setProperty(key, value);
			pro.store(oFile, null);// 写properties文件
			oFile.close();
		} catch (Exception e) {
			// Failures are logged through YLog and not rethrown, so callers cannot tell whether
			// the write happened.
			YLog.writeLog("写文件出错");
		}

	}
}

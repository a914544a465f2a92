/*
 * Stores the user name and password as a properties file in the app's private files directory and
 * reads it back; save and load are package-level so other classes here can reuse them for their
 * own files.
 */
package com.sydalor.method;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 保存与读取本地账号密码（应用私有文件）
 */
public class AccountSave {

	private static final String FILE_NAME = "login.properties";

	/**
	 * 保存账号密码
	 */
	public static void saveLoginInfo(Context context, String userName, String passWord) {
		Properties properties = new Properties();
		// Properties rejects null values, so both arguments must be non-null.
		properties.setProperty("userName", userName);
		properties.setProperty("passWord", passWord);
		save(context, FILE_NAME, properties);
	}

	/**
	 * 读取账号密码，没有保存过时返回null
	 */
	public static Properties getLoginInfo(Context context) {
		return load(context, FILE_NAME);
	}

	/**
	 * 把 properties 存入应用私有文件
	 */
	static void save(Context context, String fileName, Properties properties) {
		// Any failure is only printed, so a caller cannot tell whether the file was written.
		try {
			FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), fileName));
			properties.store(fos, null);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取应用私有文件，没有时返回null
	 */
	static Properties load(Context context, String fileName) {
		// A missing file, an unreadable file and any other failure all give null, so callers must
		// check the result before reading keys.
		try {
			File file = new File(context.getFilesDir(), fileName);
			FileInputStream fis = new FileInputStream(file);
			Properties properties = new Properties();
			properties.load(fis);
			fis.close();
			return properties;
		} catch (Exception e) {
			return null;
		}
	}
}

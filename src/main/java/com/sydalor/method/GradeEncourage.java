/*
 * Opens the store listing of this app so the user can rate it, and keeps a paper-submit count in
 * its own properties file through AccountSave's package-level save and load.
 */
package com.sydalor.method;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Properties;

/**
 * 评分鼓励：记录交卷次数，打开应用市场评分
 */
public class GradeEncourage {

	private static final String FILE_NAME = "grade.properties";

	public GradeEncourage() {
	}

	/**
	 * 打开应用市场的评分页面
	 */
	public static void GradeDialog(Context context) {
		// Uses the market scheme with this app's package name; when no installed app handles it, a
		// toast is shown instead of a crash.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 保存交卷次数
	 */
	public static void saveGradeNumber(Context context, String gradeNumber) {
		Properties properties = new Properties();
		// The count is stored as text, so callers convert it in both directions.
		properties.setProperty("GradeNumber", gradeNumber);
		AccountSave.save(context, FILE_NAME, properties);
	}

	/**
	 * 读取交卷次数，没有保存过时返回null
	 */
	public static Properties getGradeNumber(Context context) {
		return AccountSave.load(context, FILE_NAME);
	}
}

/*
 * Wraps the private config SharedPreferences file for string values and the theme mode. The saved
 * login password is read and rewritten through AccountSave, keeping the stored user name and
 * replacing only the password.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sydalor.method.AccountSave;

import java.util.Properties;

/**
 * 本地保存的设置：字符串值、主题模式；自动登录的密码与主版本共用 AccountSave
 */
public class PrefUtils {

	// 与主版本 CompositeActivity 同一个配置文件
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// Returns null for a key that was never written.
		return getPrefs(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously before returning, so a read right afterwards sees the new
		// value.
		getPrefs(context).edit().putString(key, value).commit();
	}

	/**
	 * @return 0 日间模式，1 夜间模式
	 */
	public static int getThemeMode(Context context) {
		// Defaults to day mode 0 when no mode has been stored.
		return getPrefs(context).getInt("themeMode", 0);
	}

	/**
	 * @return 为自动登录保存的密码，没有保存时返回 null
	 */
	public static String getSavedPassword(Context context) {
		Properties properties = AccountSave.getLoginInfo(context);
		// An empty stored password counts the same as none, so callers only ever get null or a
		// non-empty value.
		if (properties == null || TextUtils.isEmpty(properties.getProperty("passWord"))) {
			return null;
		}
		return properties.getProperty("passWord");
	}

	// 保存新密码，用户名不变
	public static void savePassword(Context context, String passWord) {
		Properties properties = AccountSave.getLoginInfo(context);
		AccountSave.saveLoginInfo(context, properties.getProperty("userName"), passWord);
	}
}

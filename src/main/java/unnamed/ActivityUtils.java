/*
 * Static helpers shared by the screens: image-loading options that cache in memory and on disk, a
 * stored display mode and screen metrics, dp-to-pixel conversion, window dimming,
 * installed-package checks and calling customer service. getScreenInfo reads live metrics from a
 * Context and leaves the stored field alone. Only setScreenInfo fills the field, and
 * getScreenWidth reads it later without needing a Context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.sydalor.method.CallPhone;

/**
 * 界面常用操作
 */
public class ActivityUtils {

	// 题目图片的加载选项
	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	// 显示模式（日间/夜间）与屏幕信息
	private static int mode;
	private static DisplayMetrics screenInfo;

	public static void setMode(int mode) {
		ActivityUtils.mode = mode;
	}

	public static DisplayMetrics getScreenInfo(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static void setScreenInfo(DisplayMetrics screenInfo) {
		ActivityUtils.screenInfo = screenInfo;
	}

	// 屏幕宽度，尚未设置屏幕信息时取系统的
	public static int getScreenWidth() {
		// Until setScreenInfo has stored metrics, the width falls back to the system-wide display
		// metrics, which need no Context.
		return (screenInfo != null ? screenInfo : Resources.getSystem().getDisplayMetrics()).widthPixels;
	}

	public static int dpToPx(Context context, int dp) {
		// Multiplies by the display density and truncates toward zero; for example, 10 dp at
		// density 1.5 gives 15 px, and 1 dp at density 1.5 gives 1 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	// 设置窗口透明度，弹出框显示时使背景变暗
	public static void setBackgroundAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// The alpha applies to the whole window, from 0 (fully transparent) to 1 (opaque), so
		// callers pass 1 again to undo the dimming.
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	public static boolean isWeChatInstalled(Context context) {
		return isAppInstalled(context, "com.tencent.mm");
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not present, so
			// reaching the return means the package is installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 联系客服：拨打客服热线
	public static void contactCustomerService(Activity activity) {
		new CallPhone(activity);
	}
}

// 启动器：先启动服务器替身，再像 Android 那样在 Robolectric 中启动 App（README 的启动命令）。
package com.sydalor.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydalor.global.GlobalProperty;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动服务器替身，再像 Android 那样启动 App（先 Application，再启动器 Activity），打印它打开的每个界面及其上的文字
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Backend backend = Backend.start(18080);
		boolean ok = JUnitCore.runClasses(StartApp.class).wasSuccessful();
		backend.stop();
		System.exit(ok ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		CrashReport.setServerUrl(GlobalProperty.server + "bugly"); // Bugly 的上报也只发往本机
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
			intent = null;
			for (long end = System.currentTimeMillis() + 8000; intent == null && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(app).getNextStartedActivity();
				Thread.sleep(50);
			}
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

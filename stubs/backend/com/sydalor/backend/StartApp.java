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
 * Starts the backend stand-in, then the app under Robolectric as Android does (the Application, then the
 * launcher activity), and prints each screen it opens with the texts shown on it.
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
		CrashReport.setServerUrl(GlobalProperty.server + "bugly"); // Bugly's reports go to this machine only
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

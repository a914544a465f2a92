/*
 * Checks that the app's Application is SydalorApp, that the launcher Intent opens WelcomeActivity,
 * and that with no saved account the welcome screen goes straight on to LoginActivity.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.sydalor.activity.LoginActivity;
import com.sydalor.activity.WelcomeActivity;
import com.sydalor.global.SydalorApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestCase {

	@Test
	public void launcherWithoutSavedAccountOpensLogin() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof SydalorApp);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		start(WelcomeActivity.class, launch);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}

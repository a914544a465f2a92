/*
 * Drives the login screen through an empty submit, a wrong password and the right one, then opens
 * the started home screen to check it shows the first subject's name.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.LoginActivity;
import com.sydalor.categoryId_1.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	@Test
	public void loginChecksFieldsAndPasswordThenOpensTheFirstSubject() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		EditText user = login.findViewById(R.id.editText_userName_login);
		EditText password = login.findViewById(R.id.editText_passWord_login);

		login.findViewById(R.id.button_login).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

		user.setText("13800000000");
		password.setText("wrong-password");
		login.findViewById(R.id.button_login).performClick();
		// Waits until the in-progress toast is replaced by the server's reply.
		idleUntil("the server's message", () -> !"正在登录中...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login must start no activity; this also drains any Intent left queued.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		password.setText("123456");
		login.findViewById(R.id.button_login).performClick();
		Intent next = nextStarted();
		assertEquals(CompositeActivity.class.getName(), next.getComponent().getClassName());
		CompositeActivity home = start(CompositeActivity.class, next);
		TextView subject = home.findViewById(R.id.textView_subject_name);
		// The subject name is filled in later, so it waits for non-empty text.
		idleUntil("the subject name", () -> subject.getText().length() > 0);
		assertEquals("公共基础知识", subject.getText().toString());
	}
}

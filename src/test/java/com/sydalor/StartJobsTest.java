/*
 * Covers launch, login, registration and password reset against the backend. `launch` starts
 * WelcomeActivity with a MAIN intent and returns the Intent it starts next. The account saved
 * through AccountSave decides whether that Intent leads to the subject tabs, the login screen or
 * the region chooser.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sydalor.activity.CityActivity;
import com.sydalor.activity.ClauseActivity;
import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.ForgetActivity;
import com.sydalor.activity.LoginActivity;
import com.sydalor.activity.RegisterActivity;
import com.sydalor.activity.WelcomeActivity;
import com.sydalor.backend.Store;
import com.sydalor.categoryId_1.R;
import com.sydalor.global.CustomerInfo;
import com.sydalor.method.AccountSave;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class StartJobsTest extends AppTestCase {

	private static Intent launch() {
		start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		return nextStarted();
	}

	@Test
	public void launchWithSavedAccountOpensTheFirstSubject() {
		// Both ids are cleared so the assertions prove the launch filled them from the backend
		// replies, not from state left by an earlier test.
		CustomerInfo.setCustomerId(null);
		CustomerInfo.setSubjectId(null);
		AccountSave.saveLoginInfo(RuntimeEnvironment.getApplication(), "13800000000", "123456");
		Intent next = launch();
		assertEquals(CompositeActivity.class.getName(), next.getComponent().getClassName());
		// Tab 0 is the first subject tab.
		assertEquals(0, next.getIntExtra("onTabSelected", -1));
		assertEquals("1", CustomerInfo.getCustomerId());
		assertEquals("101", CustomerInfo.getSubjectId());
	}

	@Test
	public void launchWithRejectedPasswordOpensLoginWithTheServersMessage() {
		// The saved password no longer matches, so the backend answers 202 with 密码错误. The app
		// shows that message as a toast and opens the login screen.
		AccountSave.saveLoginInfo(RuntimeEnvironment.getApplication(), "13800000000", "changed-elsewhere");
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchForUserWithoutRegionChoosesOneThenOpensTheQuestionBank() {
		// The user is created without a region. The backend refuses the subject list with 205
		// 请选择地区, which leads to the region chooser.
		String phone = newUser(newPhone(), "123456", null).userName;
		AccountSave.saveLoginInfo(RuntimeEnvironment.getApplication(), phone, "123456");
		Intent next = launch();
		assertEquals(CityActivity.class.getName(), next.getComponent().getClassName());

		CityActivity city = start(CityActivity.class, next);
		ListView list = city.findViewById(R.id.lv_city);
		// Waits until every region in the store is listed, so the lookup by name below sees the
		// whole list.
		idleUntil("the regions", () -> list.getAdapter().getCount() == backend.store.cities.size());
		assertEquals("国家公务员", list.getAdapter().getItem(0));
		int shanghai = 0;
		// Found by name, so the order of the seeded regions does not matter.
		while (!"上海".equals(list.getAdapter().getItem(shanghai))) {
			shanghai++;
		}
		list.performItemClick(null, shanghai, shanghai);
		city.findViewById(R.id.btn_city_ok).performClick();
		assertEquals(CompositeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The choice is sent to the backend, which stores the region's id on the user.
		assertEquals("3", backend.store.userByLogin(phone).cityId);
		assertEquals("公共基础知识", CustomerInfo.getSubjectName());
	}

	@Test
	public void registerWithTermsThenTheNewAccountLogsIn() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		register.findViewById(R.id.textView_register_clause).performClick();
		Intent clause = nextStarted();
		assertEquals(ClauseActivity.class.getName(), clause.getComponent().getClassName());
		ClauseActivity terms = start(ClauseActivity.class, clause);
		assertEquals(terms.getString(R.string.clause), text(terms, R.id.textView_clause));
		terms.findViewById(R.id.imageButton_clause_back).performClick();
		assertTrue(terms.isFinishing());

		// 邮箱用户名没错，错的是密码
		((EditText) register.findViewById(R.id.editText_userName)).setText("reg@example.com");
		((EditText) register.findViewById(R.id.editText_UserMain_passWord_news)).setText("abc");
		register.findViewById(R.id.button_register).performClick();
		// Only the password is wrong: "abc" has 3 characters, under the 6 to 16 allowed, so the
		// toast names that rule.
		assertEquals("密码长度为6-16位数", ShadowToast.getTextOfLatestToast());

		String phone = newPhone();
		((EditText) register.findViewById(R.id.editText_userName)).setText(phone);
		((EditText) register.findViewById(R.id.editText_UserMain_passWord_news)).setText("abc123");
		((EditText) register.findViewById(R.id.editText_UserMain_passWord_Repeat)).setText("abc123");
		((CheckBox) register.findViewById(R.id.checkBox_consent)).setChecked(true);
		register.findViewById(R.id.button_register).performClick();
		// 新用户还没有地区：服务器要求先选地区
		assertEquals(CityActivity.class.getName(), nextStarted().getComponent().getClassName());
		Store.User user = backend.store.userByLogin(phone);
		assertEquals(user.customerId, CustomerInfo.getCustomerId());

		// 登录也先让还没有地区的新用户选地区
		LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.editText_userName_login)).setText(phone);
		((EditText) login.findViewById(R.id.editText_passWord_login)).setText("abc123");
		// Cleared so the next assertion proves that login set it again.
		CustomerInfo.setCustomerId(null);
		login.findViewById(R.id.button_login).performClick();
		assertEquals(CityActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(user.customerId, CustomerInfo.getCustomerId());
	}

	@Test
	public void forgotPasswordResetsItWithTheSmsCode() {
		String phone = newUser(newPhone(), "old-pass", "1").userName;
		ForgetActivity forget = start(ForgetActivity.class, new Intent());
		((EditText) forget.findViewById(R.id.userName)).setText(phone);
		// The backend keeps the 4-digit code in `store.smsCodes`, which the test reads back.
		forget.findViewById(R.id.phoneNumber).performClick();
		idleUntil("the code to be sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		String code = backend.store.smsCodes.get(phone);

		((EditText) forget.findViewById(R.id.UserMain_passWord_news)).setText("new-pass");
		((EditText) forget.findViewById(R.id.UserMain_passWord_Repeat)).setText("new-pass");
		((EditText) forget.findViewById(R.id.verificationcode_box)).setText(code.equals("0000") ? "1111" : "0000");
		forget.findViewById(R.id.button_forget).performClick();
		idleUntil("the refusal", () -> "手机验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code changes nothing: the old password stays, and so does the stored code, which
		// is reused below.
		assertEquals("old-pass", backend.store.userByLogin(phone).passWord);

		((EditText) forget.findViewById(R.id.verificationcode_box)).setText(code);
		// The right code is consumed by the backend and the new password replaces the old one.
		forget.findViewById(R.id.button_forget).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Signing in with the new password must give back the same customer.
		assertEquals(backend.store.userByLogin(phone).customerId, signIn(phone, "new-pass"));
	}
}

/*
 * Drives the account, change-password, statistics and find-password screens under Robolectric
 * against the backend store that the tests inherit, then checks both what the screens show and
 * what the store holds afterwards. Each test except find-password signs a user in first and then
 * starts the activity. It acts through the activity's views and waits on toasts or view text for
 * the replies that arrive asynchronously. The store's user object is read directly, so updates
 * made by the server show up in fields such as mobile, qq and passWord.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalor.activity.AccountActivity;
import com.sydalor.activity.ChangePwdActivity;
import com.sydalor.activity.FindPwdActivity;
import com.sydalor.activity.StatisticsActivity;
import com.sydalor.backend.Store;
import com.sydalor.categoryId_1.R;
import com.sydalor.method.AccountSave;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class OtherAccountJobsTest extends AppTestCase {

	/**
	 * Returns the layout's last child, which is the box the tests type into; the cast throws
	 * ClassCastException if that child is not an EditText.
	 */
	private static EditText lastInput(LinearLayout layout) {
		return (EditText) layout.getChildAt(layout.getChildCount() - 1);
	}

	@Test
	public void accountShowsWhatTheServerHoldsAndBindsAMobileWithItsSmsCode() {
		Store.User u = newUser("acct" + newPhone() + "@example.com", "123456", "2");
		signIn(u.userName, "123456");
		// 资料还没载入时不能提交
		List<Runnable> loads = new ArrayList<Runnable>();
		// Queued AsyncTasks are collected instead of run, so the submit button can be checked
		// while the profile is still unloaded.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		AccountActivity account = start(AccountActivity.class, new Intent());
		assertFalse(account.findViewById(R.id.button_personal_infos_submit).isEnabled());
		// The executor is restored before the captured loads run, so any task those loads start is
		// not held back.
		ShadowPausedAsyncTask.overrideExecutor(null);
		loads.forEach(Runnable::run);
		TextView email = account.findViewById(R.id.textview_personal_infos_email);
		// The user was created with an e-mail as user name, so the e-mail line shows the label
		// followed by that name.
		idleUntil("the account's e-mail", () -> ("邮箱：" + u.userName).equals(email.getText().toString()));

		String phone = newPhone();
		lastInput(account.findViewById(R.id.layout_personal_infos_mobile)).setText(phone);
		account.findViewById(R.id.button_personal_infos_phoneNumber).performClick();
		// A code for this phone exists in the store only after this request succeeds, and it is
		// read from there further down.
		idleUntil("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		lastInput(account.findViewById(R.id.layout_personal_infos_qq)).setText("10001");
		EditText code = account.findViewById(R.id.editText_personal_infos_verificationCode_box);
		code.setText("wrong");
		account.findViewById(R.id.button_personal_infos_submit).performClick();
		// The server must refuse a submit that carries the wrong code before the real one is
		// tried.
		idleUntil("the server's answer", () -> "手机验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		// The store keeps the sent code in smsCodes under the phone number, so the test can submit
		// exactly what was sent.
		code.setText(backend.store.smsCodes.get(phone));
		account.findViewById(R.id.button_personal_infos_submit).performClick();
		TextView mobile = account.findViewById(R.id.textview_personal_infos_mobile);
		idleUntil("the bound mobile", () -> ("手机：" + phone).equals(mobile.getText().toString()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, u.mobile);
		assertEquals("10001", u.qq);
		// 重新载入后仍只有一个 QQ 输入框
		assertEquals(2, ((LinearLayout) account.findViewById(R.id.layout_personal_infos_qq)).getChildCount());
	}

	@Test
	public void changedPasswordIsCheckedByTheServerAndTheSavedOneLogsIn() {
		String phone = newPhone();
		Store.User u = newUser(phone, "oldpass1", "2");
		signIn(phone, "oldpass1");
		// The old credentials are saved first, so the test can show that a successful change
		// replaces the saved password.
		AccountSave.saveLoginInfo(RuntimeEnvironment.getApplication(), phone, "oldpass1");
		ChangePwdActivity change = start(ChangePwdActivity.class, new Intent());
		EditText old = change.findViewById(R.id.editText_UserMain_passWord_original);
		((EditText) change.findViewById(R.id.editText_UserMain_passWord_news)).setText("newpass1");
		((EditText) change.findViewById(R.id.editText_UserMain_passWord_Repeat)).setText("newpass1");
		// With a wrong original password the server answers with an error toast and the screen
		// stays open.
		old.setText("wrongpass");
		change.findViewById(R.id.button_personal_alter_submit).performClick();
		idleUntil("the server's answer", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		old.setText("oldpass1");
		change.findViewById(R.id.button_personal_alter_submit).performClick();
		idleUntil("the change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful change closes the screen.
		assertTrue(change.isFinishing());
		assertEquals("newpass1", u.passWord);
		assertEquals("newpass1", AccountSave.getLoginInfo(RuntimeEnvironment.getApplication()).getProperty("passWord"));
		// signIn returns the customer id, so signing in with the new password must give back the
		// same id.
		assertEquals(u.customerId, signIn(phone, "newpass1"));
	}

	@Test
	public void statisticsShowTheServersFigures() {
		signInNewUser();
		// 交了一张真题卷：两题答了，对一题
		hand(make("type", 2, "paperId", "301"), true, 0, "A", "C");

		// The expected 50% follows from the paper handed in just above: one correct out of two
		// answered, 1 / 2 = 50%.
		StatisticsActivity statistics = start(StatisticsActivity.class, new Intent());
		TextView score = statistics.findViewById(R.id.textview_AnalyzeMain_score);
		// The figures arrive asynchronously, and any text in the score view marks that they have
		// come.
		idleUntil("the figures", () -> score.getText().length() > 0);
		assertEquals("历年真题: 2", text(statistics, R.id.textview_AnalyzeMain_topic));
		assertEquals("历年真题: 50%", text(statistics, R.id.textview_AnalyzeMain_topic_probability));
		statistics.findViewById(R.id.imageButton_AnalyzeMain_back).performClick();
		assertTrue(statistics.isFinishing());
		// 请求失败：加载框也要关掉
		withServerDown(() -> {
			start(StatisticsActivity.class, new Intent());
			idleUntil("the failed request", AppTestCase::noDialog);
		});
	}

	@Test
	public void findPasswordAnswersWithItsMessage() {
		// This screen is used without a sign-in, and its message must already be showing right
		// after the click, with no waiting.
		FindPwdActivity find = start(FindPwdActivity.class, new Intent());
		((EditText) find.findViewById(R.id.editText_findpwd)).setText("13800000000");
		find.findViewById(R.id.button_findpwd).performClick();
		assertEquals("发送验证码失败，请联系客服修改密码", ShadowToast.getTextOfLatestToast());
		find.findViewById(R.id.button_findpwd_back).performClick();
		assertTrue(find.isFinishing());
	}
}

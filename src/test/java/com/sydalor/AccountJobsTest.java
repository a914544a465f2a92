/*
 * Robolectric tests for the account screens: the home update check, the leave and rating prompts,
 * the left menu, user info, password change, feedback, subject choice and the user centre. They
 * run against a backend whose store the tests read and change directly. Most tests sign in first,
 * then assert on started intents, toasts, dialog texts and stored records. The app version changed
 * in one test is put back in a finally block.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.activity.AboutActivity;
import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.FeedbackActivity;
import com.sydalor.activity.LoginActivity;
import com.sydalor.activity.MainActivity;
import com.sydalor.activity.MySubjectActivity;
import com.sydalor.activity.UserActivity;
import com.sydalor.activity.WelcomeActivity;
import com.sydalor.backend.Store;
import com.sydalor.categoryId_1.R;
import com.sydalor.fragment.UserAlterActivity;
import com.sydalor.fragment.UserInfosActivity;
import com.sydalor.global.CustomerInfo;
import com.sydalor.method.AccountSave;
import com.sydalor.method.GradeEncourage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AccountJobsTest extends AppTestCase {

	/**
	 * Clicks a menu entry and returns the class name of the activity that the click started.
	 */
	private static String started(Activity activity, int menuEntry) {
		activity.findViewById(menuEntry).performClick();
		return nextStarted().getComponent().getClassName();
	}

	private static CompositeActivity composite() {
		CompositeActivity home = home();
		TextView subject = home.findViewById(R.id.textView_subject_name);
		// A non-empty subject name is the sign that the home screen has loaded, so menu clicks
		// wait for it.
		idleUntil("the subject name", () -> subject.getText().length() > 0);
		return home;
	}

	@Test
	public void homeFromTheLeftMenuShowsTheAppAndChecksForANewVersionAfterLogin() {
		signIn();
		CompositeActivity composite = composite();
		assertEquals(MainActivity.class.getName(), started(composite, R.id.layout_mune_main));

		String current = backend.store.appVersion.version;
		// Changing the backend's version makes the check report a new version, as the dialog
		// awaited below shows; finally restores the original.
		backend.store.appVersion.version = "9.0";
		try {
			// The flag makes MainActivity check on start. The assert below shows the check clears
			// it, so it is set again before the second start.
			WelcomeActivity.setUpdata(true);
			MainActivity main = start(MainActivity.class, new Intent());
			waitForDialog("发现新版本是否更新？");
			assertFalse(WelcomeActivity.isUpdata());
			ShadowDialog.getLatestDialog().findViewById(R.id.button_QuestionBankPay_dialog_Cancel).performClick();
			// 更新时没有存储卡：提示检查
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			WelcomeActivity.setUpdata(true);
			start(MainActivity.class, new Intent());
			waitForDialog("发现新版本是否更新？");
			// With storage unmounted, accepting the update only toasts a hint to check the storage
			// card.
			ShadowDialog.getLatestDialog().findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
			idleUntil("the hint", () -> "请检查你的SdDcard！".equals(ShadowToast.getTextOfLatestToast()));

			// The title shows the app label read from the package manager.
			assertEquals(main.getApplicationInfo().loadLabel(main.getPackageManager()),
					text(main, R.id.textView_handout_title));
			// Only the shape of the weekly count is checked, since the number comes from the
			// backend.
			assertTrue(text(main, R.id.renshu1).matches("本周做题人数：\\d+"));
			assertEquals(50, ((ListView) main.findViewById(R.id.mListView)).getAdapter().getCount());
			main.findViewById(R.id.imagebutton_main_questionbank).performClick();
			Intent next = nextStarted();
			assertEquals(CompositeActivity.class.getName(), next.getComponent().getClassName());
			// The question-bank button opens CompositeActivity on tab 0; the -1 default would
			// reveal a missing extra.
			assertEquals(0, next.getIntExtra("onTabSelected", -1));
		} finally {
			backend.store.appVersion.version = current;
		}
	}

	@Test
	public void homeAsksBeforeLeavingAndAfterTwentyPapersForARating() {
		signIn();
		// Turning the update check off keeps the version dialog from covering the dialogs this
		// test reads.
		WelcomeActivity.setUpdata(false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = controller.get();
		// Back is sent as a full down-and-up pair, so the activity sees a complete key press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("亲，不再学习一会儿吗？", dialogText());
		assertFalse(main.isFinishing());
		// OK on the leave dialog keeps the user in the app, so the activity must still be running.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
		assertFalse(main.isFinishing());

		// Storing 20 as the paper count and then taking the activity through restart brings up the
		// rating prompt on resume.
		GradeEncourage.saveGradeNumber(main, "20");
		controller.pause().stop().restart().start().resume();
		assertEquals("如果您觉得我们做的还不错，请给我们评分鼓励一下吧 :）", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_QuestionBankPay_dialog_Cancel).performClick();
		// Cancel on this dialog is the rating action: it opens a VIEW intent and resets the stored
		// count to 0.
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
		assertEquals("0", GradeEncourage.getGradeNumber(main).getProperty("GradeNumber"));
	}

	@Test
	public void leftMenuOpensEachEntryAndLogsOut() throws Exception {
		signIn();
		CompositeActivity composite = composite();
		assertEquals(UserInfosActivity.class.getName(), started(composite, R.id.layout_user_info));
		assertEquals(UserAlterActivity.class.getName(), started(composite, R.id.layout_change_password));
		assertEquals(FeedbackActivity.class.getName(), started(composite, R.id.layout_feedback));
		assertEquals(AboutActivity.class.getName(), started(composite, R.id.layout_about_us));
		composite.findViewById(R.id.layout_grade).performClick();
		// Rating opens the market page for the app's own package.
		assertEquals("market://details?id=" + composite.getPackageName(), nextStarted().getDataString());
		// 没有应用市场：提示，不闪退
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		composite.findViewById(R.id.layout_grade).performClick();
		assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cache = new File(Environment.getExternalStorageDirectory(), "QMEducation/download");
		// The download folder is created first, so the assert can see the cleaner remove its
		// parent folder as well, not only the contents.
		assertTrue(cache.mkdirs());
		composite.findViewById(R.id.layout_cache_cleaner).performClick();
		assertEquals("缓存清理完成！", ShadowToast.getTextOfLatestToast());
		assertFalse(cache.getParentFile().exists());

		composite.findViewById(R.id.layout_version_updating).performClick();
		waitForDialog("当前为最新版本！");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_updata_Otherdialog_OK).performClick();

		composite.findViewById(R.id.layout_back).performClick();
		assertEquals("亲,确定要退出登录吗？", dialogText());
		// Confirming logout starts LoginActivity and finishes the menu's activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(composite.isFinishing());
	}

	@Test
	public void userInfoShowsTheAccountAndBindsAPhoneWithItsCodeAndAQq() {
		String email = "u" + newPhone() + "@example.com";
		newUser(email, "123456", "1");
		signIn(email, "123456");
		UserInfosActivity info;
		// Starting inside synchronized(backend.store) lets the test check the submit button before
		// the profile has arrived.
		synchronized (backend.store) {
			info = start(UserInfosActivity.class, new Intent());
			// 资料还没取到：不能提交
			assertFalse(info.findViewById(R.id.button_personal_infos_submit).isEnabled());
		}
		LinearLayout qq = info.findViewById(R.id.layout_personal_infos_qq);
		// More than one child in the QQ row shows that the account has loaded and an input was
		// added.
		idleUntil("the account", () -> qq.getChildCount() > 1);
		assertEquals("注册邮箱：" + email, text(info, R.id.textview_personal_infos_email));

		LinearLayout mobileRow = info.findViewById(R.id.layout_personal_infos_mobile);
		String phone = newPhone();
		((EditText) mobileRow.getChildAt(mobileRow.getChildCount() - 1)).setText(phone);
		info.findViewById(R.id.button_personal_infos_phoneNumber).performClick();
		// Waits for the sent toast; the code is then read from the backend's smsCodes by phone
		// number.
		idleUntil("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) info.findViewById(R.id.editText_personal_infos_verificationCode_box)).setText(backend.store.smsCodes.get(phone));
		((EditText) qq.getChildAt(qq.getChildCount() - 1)).setText("12345678");
		info.findViewById(R.id.button_personal_infos_submit).performClick();
		TextView mobile = info.findViewById(R.id.textview_personal_infos_mobile);
		// Waits until the reloaded profile shows the bound phone before checking the stored user.
		idleUntil("the bound phone", () -> mobile.getText().toString().equals("注册手机：" + phone));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Store.User user = backend.store.userByLogin(email);
		assertEquals(phone, user.mobile);
		assertEquals("12345678", user.qq);
		// 重新加载后 QQ 只有一个输入框，绑好的手机不再有
		assertEquals(2, qq.getChildCount());
		assertEquals(1, mobileRow.getChildCount());
	}

	@Test
	public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() {
		String phone = newUser(newPhone(), "first1", "1").userName;
		signIn(phone, "first1");
		// The saved login holds the first password before the change.
		AccountSave.saveLoginInfo(RuntimeEnvironment.getApplication(), phone, "first1");
		UserAlterActivity alter = start(UserAlterActivity.class, new Intent());
		((EditText) alter.findViewById(R.id.editText_UserMain_passWord_original)).setText("wrong1");
		((EditText) alter.findViewById(R.id.editText_UserMain_passWord_news)).setText("second2");
		((EditText) alter.findViewById(R.id.editText_UserMain_passWord_Repeat)).setText("second2");
		alter.findViewById(R.id.button_personal_alter_submit).performClick();
		// A wrong original password must produce the refusal toast; the new-password fields stay
		// filled for the retry.
		idleUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) alter.findViewById(R.id.editText_UserMain_passWord_original)).setText("first1");
		alter.findViewById(R.id.button_personal_alter_submit).performClick();
		// On success the screen starts LoginActivity with the user name as an extra.
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(phone, login.getStringExtra("userName"));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Signing in with the new password must return the same customerId, which shows the
		// backend stored the change.
		assertEquals(backend.store.userByLogin(phone).customerId, signIn(phone, "second2"));
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsAText() {
		String customerId = signIn();
		FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
		// Submitting with no text shows a dialog instead of sending.
		feedback.findViewById(R.id.button_FeedbackMain_submit).performClick();
		assertEquals("内容不能为空", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_updata_Otherdialog_OK).performClick();

		// The current number of corrections marks where the new record will land, and appending it
		// to the text keeps the text distinct from earlier records.
		int before = backend.store.corrections.size();
		((EditText) feedback.findViewById(R.id.editText_FeedbackMain_content)).setText("希望多一些真题, 谢谢。" + before);
		feedback.findViewById(R.id.button_FeedbackMain_submit).performClick();
		waitForDialog("发送成功");
		// Only the success dialog may be showing, so the earlier empty-text dialog must have
		// closed.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		Store.Correction sent = backend.store.corrections.get(before);
		assertEquals(customerId, sent.customerId);
		// Feedback is stored as a correction with examQuestionId -1 and the text in mark.
		assertEquals("-1", sent.examQuestionId);
		assertEquals("希望多一些真题, 谢谢。" + before, sent.mark);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		assertTrue(feedback.isFinishing());

		// 发送中按了返回：答复来时不再提示
		FeedbackActivity left = start(FeedbackActivity.class, new Intent());
		((EditText) left.findViewById(R.id.editText_FeedbackMain_content)).setText("好");
		left.findViewById(R.id.button_FeedbackMain_submit).performClick();
		left.onBackPressed();
		// Passes once no dialog is showing after the answer; the stored record below shows the
		// send still went through.
		idleUntil("the answer", AppTestCase::noDialog);
		assertEquals("好", backend.store.corrections.get(before + 1).mark);
	}

	@Test
	public void chooseASubjectFromTheTitle() {
		signIn();
		CompositeActivity composite = composite();
		assertEquals(MySubjectActivity.class.getName(), started(composite, R.id.relativeLayout_subject_name));
		MySubjectActivity subjects = start(MySubjectActivity.class, new Intent());
		ListView list = subjects.findViewById(R.id.lv_menuleft_subjectname);
		// The list is ready when its adapter holds the two subjects.
		idleUntil("the subjects", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		row(list, 1).performClick();
		assertTrue(subjects.isFinishing());
		assertEquals("行政职业能力测验", text(composite, R.id.textView_subject_name));
		// Choosing row 1 finishes the list, updates the home title and stores the subject id in
		// CustomerInfo.
		assertEquals("102", CustomerInfo.getSubjectId());

		// 还没选地区的用户没有科目：加载框也要关掉
		CustomerInfo.setCustomerId(newUser(newPhone(), "123456", null).customerId);
		start(MySubjectActivity.class, new Intent());
		idleUntil("the empty answer", AppTestCase::noDialog);
	}

	@Test
	public void userCentreOpensItsEntriesAndLogsOut() {
		signIn();
		// Saving a login gives the logout something to clear.
		AccountSave.saveLoginInfo(RuntimeEnvironment.getApplication(), "13800000000", "123456");
		UserActivity user = start(UserActivity.class, new Intent());
		assertEquals(UserInfosActivity.class.getName(), started(user, R.id.layout_user_info));
		assertEquals(UserAlterActivity.class.getName(), started(user, R.id.layout_user_amend));
		assertEquals(AboutActivity.class.getName(), started(user, R.id.layout_user_about));
		user.findViewById(R.id.layout_user_updata).performClick();
		waitForDialog("当前为最新版本！");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_updata_Otherdialog_OK).performClick();

		assertEquals(LoginActivity.class.getName(), started(user, R.id.button_user_exit));
		assertTrue(user.isFinishing());
		// Logout leaves the saved password empty rather than removing the login info.
		assertEquals("", AccountSave.getLoginInfo(user).getProperty("passWord"));
	}
}

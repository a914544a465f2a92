/*
 * Gives the Robolectric tests a shared backend and a set of helper steps. The Backend is started
 * once, on the port in GlobalProperty.server, and stays in a static field shared by every
 * subclass. Sign-in and register helpers send the same requests as the screens and keep the
 * returned ids in CustomerInfo's static state, which make, hand and homeIntent read later, so a
 * sign-in must come first. UI helpers wait by polling the main looper through idleUntil, which
 * caps each wait at 15 seconds and fails the test instead of hanging.
 */
package com.sydalor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.backend.Backend;
import com.sydalor.backend.Store;
import com.sydalor.categoryId_1.R;
import com.sydalor.data.FirstScreenJsonData;
import com.sydalor.data.QuestionsData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.FirstScreenJsonDataUtils;
import com.sydalor.utils.LoginJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.QuestionsJsonDataUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * 测试的公用部分：在本进程中启动后台替身，并让主线程处理消息直到出现期望的状态
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Set only by startBackend when it is still null, and replaced by withServerDown, so read it
	 * after either call rather than keeping a copy.
	 */
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() {
		if (backend == null) {
			// The port comes from the server URL, so the backend listens where the app's requests
			// already go; a URL without an explicit port gives -1 from getPort.
			backend = Backend.start(java.net.URI.create(GlobalProperty.server).getPort());
		}
		// Bugly 的上报也只发往本机
		CrashReport.setServerUrl(GlobalProperty.server + "bugly");
	}

	/** 像登录页那样登录（默认用种子数据里的用户），记下客户与第一个科目，返回 customerId */
	protected static String signIn(String userName, String passWord) {
		// Category 1 is fixed both in CustomerInfo and in each request payload below.
		CustomerInfo.setCategoryId("1");
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userName", userName);
		data.put("passWord", passWord);
		data.put("categoryId", "1");
		// The login reply is parsed twice: first the outer envelope, then its data, which yields
		// the customerId kept in CustomerInfo.
		CustomerInfo.setCustomerId(LoginJsonDataUtils.parseJson(
				ParseJsonUtils.parseJson(RequestUrl.sendData(GlobalProperty.login, data)).getData()).getCustomerId());
		data.clear();
		data.put("customerId", CustomerInfo.getCustomerId());
		data.put("categoryId", "1");
		// Takes the first subject the server lists for this customer and category; its id and name
		// become the current subject for later paper requests.
		FirstScreenJsonData subject = FirstScreenJsonDataUtils.parseJson(ParseJsonUtils.parseJson(
				RequestUrl.sendData(GlobalProperty.allSubjectInformation, data)).getData()).get(0);
		CustomerInfo.setSubjectId(subject.getSubjectId());
		CustomerInfo.setSubjectName(subject.getSubjectName());
		return CustomerInfo.getCustomerId();
	}

	protected static String signIn() {
		return signIn("13800000000", "123456");
	}

	/**
	 * Starts from the clock modulo 10,000,000 so phone numbers differ between runs; it is
	 * incremented before each use.
	 */
	private static long phones = System.currentTimeMillis() % 10000000L;

	/** 一个还没用过的手机号 */
	protected static String newPhone() {
		// For example, with phones at 1234567 the next number is 13900000000 + 1234568 =
		// 13901234568.
		return String.valueOf(13900000000L + (++phones));
	}

	/** 像注册页那样注册一个新用户；cityId 为 null 时还没有选地区 */
	protected static Store.User newUser(String userName, String passWord, String cityId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userName", userName);
		data.put("passWord", passWord);
		data.put("phoneCode", -1);
		data.put("categoryId", "1");
		RequestUrl.sendData(GlobalProperty.register, data);
		// The register request has no city field, so the city is set directly on the backend's
		// stored user found by the login name.
		Store.User u = backend.store.userByLogin(userName);
		u.cityId = cityId;
		return u;
	}

	/** 新用户（已选地区）像登录页那样登录，做题与购买记录不与别的测试混在一起；返回 customerId */
	protected static String signInNewUser() {
		Store.User u = newUser(newPhone(), "123456", "2");
		return signIn(u.userName, u.passWord);
	}

	/** 处理主线程消息直到条件成立，最多 15 秒 */
	protected static void idleUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs every pending main-looper task before the check, so a condition met by messages
			// already posted returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// fail throws an AssertionError, which is what ends the loop on timeout.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The short sleep gives other threads time to post their results to the main
				// looper before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rewrapped as unchecked so the helper and its lambdas need not declare
				// InterruptedException.
				throw new RuntimeException(e);
			}
		}
	}

	/** 等待应用启动下一个 Activity，返回它的 Intent */
	protected static Intent nextStarted() {
		// A one-element array, because the lambda can only capture effectively final locals;
		// getNextStartedActivity removes the intent it returns, so it has to be kept when first
		// seen.
		Intent[] started = new Intent[1];
		idleUntil("an activity to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return started[0];
	}

	/** 按 Intent 启动 Activity，如同系统那样 */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the Activity through creation, start and resume, as the system would on
		// launch.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 让主线程的时钟走过这些秒 */
	protected static void pass(int seconds) {
		// idleFor advances the looper clock and runs tasks that fall due in that span, so delayed
		// timers fire as if the time had really passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** 列表第 position 行的视图，如同列表显示它时那样 */
	protected static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row view, which is not attached to
		// the list.
		return list.getAdapter().getView(position, null, list);
	}

	/** 视图中一个 TextView 的文字 */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 界面中一个 TextView 的文字 */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 正显示的最新对话框中的提示文字，没有时为 null */
	protected static String dialogText() {
		// The latest dialog may already be dismissed, so it counts only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		// Tries the two reminder layouts in turn; findViewById gives null for the id that the
		// dialog's layout lacks.
		TextView text = dialog.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		if (text == null) {
			text = dialog.findViewById(R.id.textview_updata_dialog_reminder_content);
		}
		return text != null ? text.getText().toString() : null;
	}

	/** 没有正显示的对话框（加载框也已关掉） */
	protected static boolean noDialog() {
		// Looks at every dialog shown so far; true also when none was ever shown.
		return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
	}

	/** 服务器停着时走这些步骤（请求都失败），然后重新启动它 */
	protected static void withServerDown(Runnable steps) {
		// While stopped, every request the steps make fails; the finally block restarts the
		// backend even if a step throws, so later tests still have one.
		backend.stop();
		try {
			steps.run();
		} finally {
			backend = Backend.start(java.net.URI.create(GlobalProperty.server).getPort());
		}
	}

	/** 等待显示这段提示文字的对话框 */
	protected static void waitForDialog(String text) {
		// dialogText returns null while no dialog shows, and text.equals(null) is false, so
		// waiting continues.
		idleUntil("the dialog " + text, () -> text.equals(dialogText()));
	}

	/** 后台上这位客户的订单，按下单的先后 */
	protected static List<Store.Order> orders(String customerId) {
		List<Store.Order> mine = new ArrayList<Store.Order>();
		// Locks the store while reading its orders, since backend threads may change them at the
		// same time.
		synchronized (backend.store) {
			for (Store.Order o : backend.store.orders.values()) {
				if (o.customerId.equals(customerId)) {
					mine.add(o);
				}
			}
		}
		return mine;
	}

	/** 像题库列表那样出一张卷（type 与各自的参数），返回服务器给的试卷 */
	protected static QuestionsData make(Object... typeAndParams) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Arguments come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException,
		// and a non-String key throws ClassCastException.
		for (int i = 0; i < typeAndParams.length; i += 2) {
			map.put((String) typeAndParams[i], typeAndParams[i + 1]);
		}
		// Put after the caller's pairs, so these two override any same keys passed in.
		map.put("subjectId", CustomerInfo.getSubjectId());
		map.put("customerId", CustomerInfo.getCustomerId());
		return QuestionsJsonDataUtils.parseJson(RequestUrl.sendData(GlobalProperty.makePaper, map));
	}

	/** 像答题页那样暂存或交卷（answers 按题序，"" 为不答），返回练习记录 id */
	protected static String hand(QuestionsData paper, boolean submit, int recordLocation, String... answers) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < answers.length; i++) {
			// An empty answer is left out; answer i goes with question i of the paper, so more
			// answers than questions fails with an index error.
			if (!answers[i].isEmpty()) {
				Map<String, String> answer = new HashMap<String, String>();
				answer.put("resultsubId", paper.getData().get(i).getId());
				answer.put("answer", answers[i]);
				list.add(answer);
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("resultId", paper.getPaperResultId());
		map.put("customerId", CustomerInfo.getCustomerId());
		map.put("realTime", 150L);
		map.put("answers", list);
		map.put("recordLocation", String.valueOf(recordLocation));
		RequestUrl.sendData(submit ? GlobalProperty.submitPaper : GlobalProperty.tempSavePaper, map);
		// Stores the paper id as the current one, the way the answer page does, for later screens
		// that read it.
		CustomerInfo.setPaperResultId(paper.getPaperResultId());
		return paper.getPaperResultId();
	}

	/** 像登录页那样打开题库首页的章节练习 */
	protected static CompositeActivity home() {
		return start(CompositeActivity.class, homeIntent());
	}

	/** 登录页打开题库首页的 Intent，四个页面标志也像它那样设好 */
	protected static Intent homeIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompositeActivity.class);
		// The four page flags are static and outlive earlier tests, so each one is reset here
		// before the Intent is used.
		intent.putExtra("onTabSelected", 0);
		CompositeActivity.setSection(true);
		CompositeActivity.setTopic(false);
		CompositeActivity.setScroll(false);
		CompositeActivity.setPay(false);
		return intent;
	}

	/** 题库首页的第 index 页（章节、真题、组卷、押题） */
	protected static View page(CompositeActivity home, int index) {
		// The pager may not exist right after start, so it waits until the layout holding it is
		// present.
		idleUntil("the question bank pages", () -> home.findViewById(R.id.vPager) != null);
		ViewPager pager = home.findViewById(R.id.vPager);
		// getView is only non-null once that page's fragment has created its view.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** 答题页第 n 题（从 1 数）的页面 */
	protected static View page(ViewPager pager, int n) {
		// Only pages currently attached as children are searched, matched by their number text, so
		// a page far from the current one raises the AssertionError.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView number = pager.getChildAt(i).findViewById(R.id.textView_QuestionsMain_vPager_CompletedNumber);
			if (String.valueOf(n).equals(number.getText().toString())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + n);
	}
}

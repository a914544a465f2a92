package com.sydalor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sydalor.backend.Backend;
import com.sydalor.backend.Store;
import com.sydalor.data.FirstScreenJsonData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.FirstScreenJsonDataUtils;
import com.sydalor.utils.LoginJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * 测试的公用部分：在本进程中启动后台替身，并让主线程处理消息直到出现期望的状态
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() {
		if (backend == null) {
			backend = Backend.start(java.net.URI.create(GlobalProperty.server).getPort());
		}
		// Bugly 的上报也只发往本机
		CrashReport.setServerUrl(GlobalProperty.server + "bugly");
	}

	/** 像登录页那样登录（默认用种子数据里的用户），记下客户与第一个科目，返回 customerId */
	protected static String signIn(String userName, String passWord) {
		CustomerInfo.setCategoryId("1");
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userName", userName);
		data.put("passWord", passWord);
		data.put("categoryId", "1");
		CustomerInfo.setCustomerId(LoginJsonDataUtils.parseJson(
				ParseJsonUtils.parseJson(RequestUrl.sendData(GlobalProperty.login, data)).getData()).getCustomerId());
		data.clear();
		data.put("customerId", CustomerInfo.getCustomerId());
		data.put("categoryId", "1");
		FirstScreenJsonData subject = FirstScreenJsonDataUtils.parseJson(ParseJsonUtils.parseJson(
				RequestUrl.sendData(GlobalProperty.allSubjectInformation, data)).getData()).get(0);
		CustomerInfo.setSubjectId(subject.getSubjectId());
		CustomerInfo.setSubjectName(subject.getSubjectName());
		return CustomerInfo.getCustomerId();
	}

	protected static String signIn() {
		return signIn("13800000000", "123456");
	}

	private static long phones = System.currentTimeMillis() % 10000000L;

	/** 一个还没用过的手机号 */
	protected static String newPhone() {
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
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 等待应用启动下一个 Activity，返回它的 Intent */
	protected static Intent nextStarted() {
		Intent[] started = new Intent[1];
		idleUntil("an activity to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return started[0];
	}

	/** 按 Intent 启动 Activity，如同系统那样 */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}

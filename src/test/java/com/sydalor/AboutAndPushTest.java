/*
 * Robolectric tests, built on AppTestCase, covering the about screen, clicked push notifications
 * and incoming WeChat requests. Each test starts a screen, triggers clicks or broadcasts, and
 * asserts on the next started intent, the latest toast or popup, or the visible texts. The about
 * test works through one AboutActivity in order: share popup, links, customer service, update
 * check, licence page, then back.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.oksui_diy.wxapi.WXEntryActivity;
import com.sydalor.activity.AboutActivity;
import com.sydalor.activity.FeedbackActivity;
import com.sydalor.activity.LicenseActivity;
import com.sydalor.activity.UserActivity;
import com.sydalor.activity.WebViewActivity;
import com.sydalor.activity.WelcomeActivity;
import com.sydalor.categoryId_1.R;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AboutAndPushTest extends AppTestCase {

	@Test
	public void aboutShowsTheAppAndOffersShareOtherAppsServiceUpdateAndLicence() {
		// The about screen is reached through the user centre, so the test also checks that the
		// about row launches it.
		UserActivity user = start(UserActivity.class, new Intent());
		user.findViewById(R.id.layout_user_about).performClick();
		AboutActivity about = start(AboutActivity.class, nextStarted());
		assertEquals("星辰学堂 1.0", text(about, R.id.textView_about_title));

		// 分享到微信：没有微信
		about.findViewById(R.id.tv_share).performClick();
		// The share popup is not among the activity's own views, so it is fetched as the
		// application's latest popup.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.layout_wx).performClick();
		assertEquals("当前系统没有安装微信，请安装微信后重试", ShadowToast.getTextOfLatestToast());
		// With no WeChat package present, choosing WeChat must toast the install hint and close
		// the popup.
		assertFalse(share.isShowing());

		TextView webpage = about.findViewById(R.id.textView_aboutus_webpage);
		((Spanned) webpage.getText()).getSpans(0, webpage.length(), URLSpan.class)[0].onClick(webpage);
		assertEquals("http://res.studyhub.example/", nextStarted().getDataString());
		about.findViewById(R.id.layout_otherapp).performClick();
		assertEquals("http://res.studyhub.example/index.htm", nextStarted().getDataString());
		about.findViewById(R.id.layout_user_kefu).performClick();
		// Customer service is checked only by the tel: data of the started intent.
		assertEquals("tel:4000000000", nextStarted().getDataString());

		about.findViewById(R.id.layout_user_updata).performClick();
		// Here the backend reports no newer version, unlike the raised version in AccountJobsTest.
		waitForDialog("当前为最新版本！");

		about.findViewById(R.id.textView_register_clause).performClick();
		LicenseActivity license = start(LicenseActivity.class, nextStarted());
		license.findViewById(R.id.imageButton_clause_back).performClick();
		// Both back buttons are checked by isFinishing: the licence page first, then the about
		// page itself.
		assertTrue(license.isFinishing());
		about.findViewById(R.id.imageButton_aboutus_back).performClick();
		assertTrue(about.isFinishing());
	}

	/** 像系统那样把用户点击的小米推送通知交给接收器 */
	private static Intent clickPush(String content) {
		// Builds a push message with only its content set and broadcasts it with the receive
		// action and message extra, the way the push SDK delivers a clicked notification. The
		// intent the receiver then started is returned.
		MiPushMessage message = new MiPushMessage();
		message.setContent(content);
		Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
		push.putExtra(PushMessageHelper.KEY_MESSAGE, message);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		return nextStarted();
	}

	@Test
	public void aClickedPushLinkOpensInTheWebViewWithItsTitle() {
		Intent next = clickPush("http://res.studyhub.example/news.htm");
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		WebViewActivity web = start(WebViewActivity.class, next);
		WebView page = web.findViewById(R.id.webview);
		// The page must load exactly the link carried in the push content.
		assertEquals("http://res.studyhub.example/news.htm", shadowOf(page).getLastLoadedUrl());
		// 网页载入后，浏览器内核报告标题
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "考试新闻");
		// The title bar copies whatever title the WebChromeClient receives.
		assertEquals("考试新闻", text(web, R.id.textView_title));
		web.findViewById(R.id.imageButton_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void aClickedPushOpensFeedbackOrElseTheLauncher() {
		// With the previous test, this covers three kinds of content: a link, the word feedback,
		// and any other text, which falls back to WelcomeActivity.
		assertEquals(FeedbackActivity.class.getName(), clickPush("feedback").getComponent().getClassName());
		assertEquals(WelcomeActivity.class.getName(), clickPush("新题已上线").getComponent().getClassName());
	}

	@Test
	public void weChatMessagesReachTheEntryActivity() {
		// 微信要应用显示消息：显示其中的 extInfo
		ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
		// Only the extInfo of the WXAppExtendObject carries the text expected in the toast; the
		// file path is null.
		show.message = new WXMediaMessage(new WXAppExtendObject("来自微信的消息", (String) null));
		Bundle extras = new Bundle();
		// toBundle writes the request the way WeChat passes it, so the entry activity reads it
		// from ordinary intent extras.
		show.toBundle(extras);
		WXEntryActivity entry = start(WXEntryActivity.class, new Intent().putExtras(extras));
		assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
		// After showing the message, the entry activity finishes itself.
		assertTrue(entry.isFinishing());

		// 微信向应用要消息：打开应用
		extras = new Bundle();
		// An empty GetMessageFromWX request needs no fields; the entry activity answers by opening
		// WelcomeActivity.
		new GetMessageFromWX.Req().toBundle(extras);
		start(WXEntryActivity.class, new Intent().putExtras(extras));
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}

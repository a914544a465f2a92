/*
 * Covers buying. The pre-exam page and the product detail create Alipay orders for goods 901. A
 * paid order, with the Alipay test double answering 9000, unlocks pre-exam paper 311 once the home
 * screen resumes. A paid past paper opens without a second order, and WXPayEntryActivity shows a
 * message for each WeChat error code. PayTask's test status is static, so it is reset after each
 * test.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.ProductInfoActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.activity.WXPayEntryActivity;
import com.sydalor.backend.Store;
import com.sydalor.categoryId_1.R;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.SydalorApp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PurchaseJobsTest extends AppTestCase {

	@After
	public void unpaid() {
		// Without this reset a 9000 set by one test would make payments in later tests succeed.
		PayTask.setResultStatusForTest(null);
	}

	@Test
	public void productDetailShowsTheProductAndAlipayLeavesItUnpaid() {
		String customerId = signInNewUser();
		// Page 3 of the home pager is the pre-exam paper list.
		View papers = page(home(), 3);
		ListView list = papers.findViewById(R.id.listView_question_bank_topic);
		idleUntil("the pre-exam papers", () -> list.getAdapter() != null);
		// A fresh user owns nothing, so the payment bar and its price are shown.
		assertEquals(View.VISIBLE, papers.findViewById(R.id.layout_question_bank_topic_pay_payment).getVisibility());
		assertEquals("现价：38元", text(papers, R.id.pay_pay_money_xian));
		papers.findViewById(R.id.button_question_bank_topic_pay_payment).performClick();
		// The click only records the launch; the test then starts ProductInfoActivity itself from
		// the captured intent.
		Intent next = nextStarted();
		assertEquals(ProductInfoActivity.class.getName(), next.getComponent().getClassName());

		ProductInfoActivity product = start(ProductInfoActivity.class, next);
		TextView name = product.findViewById(R.id.textView_ProductInfo_nameInfo);
		idleUntil("the product", () -> name.getText().length() > 0);
		assertEquals("公共基础知识考前押题", name.getText().toString());
		assertEquals("38", text(product, R.id.textView_ProductInfo_payMoney));
		product.findViewById(R.id.button_ProductInfo_pay).performClick();
		idleUntil("the payment to fail", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed payment leaves the product screen open and the order Unpaid.
		assertFalse(product.isFinishing());
		Store.Order order = orders(customerId).get(0);
		assertEquals("901", order.goodsId);
		assertEquals("Alipay", order.payType);
		assertEquals("Unpaid", order.state);
	}

	@Test
	public void aPaidOrderUnlocksThePreExamPapers() {
		String customerId = signInNewUser();
		// The controller is kept so the home screen can be paused and resumed to make it reload
		// its lists.
		ActivityController<CompositeActivity> controller = Robolectric.buildActivity(CompositeActivity.class, homeIntent()).setup();
		View papers = page(controller.get(), 3);
		ListView list = papers.findViewById(R.id.listView_question_bank_topic);
		idleUntil("the pre-exam papers", () -> list.getAdapter() != null);
		// 支付宝替身这次回答已付款
		PayTask.setResultStatusForTest("9000");
		papers.findViewById(R.id.pay_pay_info).performClick();
		idleUntil("the purchase", () -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Paid", orders(customerId).get(0).state);

		// 回到题库首页时列表重新加载，试卷已开放
		controller.pause().resume();
		// The views are looked up again after resume, because the list reloads for the now-paid
		// user.
		View unlocked = page(controller.get(), 3);
		ListView reloaded = unlocked.findViewById(R.id.listView_question_bank_topic);
		idleUntil("the pre-exam papers", () -> reloaded.getAdapter() != null);
		assertEquals(View.GONE, unlocked.findViewById(R.id.layout_question_bank_topic_pay_payment).getVisibility());
		View paper = row(reloaded, 0);
		assertEquals(View.GONE, paper.findViewById(R.id.textView_question_bank_topic_pay_biaoji).getVisibility());
		reloaded.performItemClick(paper, 0, 0);
		assertEquals(QuestionsActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Opening paper 311 stores type 4 and its id in CustomerInfo for the question screen.
		assertEquals(4, CustomerInfo.getQuestionsType());
		assertEquals("311", CustomerInfo.getPaperId());
	}

	@Test
	public void aPaidPastPaperOpensWithoutANewOrder() {
		String customerId = signInNewUser();
		ActivityController<CompositeActivity> controller = Robolectric.buildActivity(CompositeActivity.class, homeIntent()).setup();
		ListView first = controller.get().findViewById(R.id.listView_question_bank_section);
		idleUntil("the first subject's chapters", () -> first.getAdapter() != null);
		// Switching to subject 102 and then pausing and resuming makes the home lists load that
		// subject.
		CustomerInfo.setSubjectId("102");
		controller.pause().resume();
		ListView papers = page(controller.get(), 1).findViewById(R.id.listView_question_bank_topic);
		idleUntil("the past papers", () -> papers.getAdapter() != null);
		PayTask.setResultStatusForTest("9000");
		// The first tap on the locked paper buys it, and the double answers paid.
		papers.performItemClick(row(papers, 0), 0, 0);
		idleUntil("the purchase", () -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
		// 付过款，点试卷直接打开，不再下单
		papers.performItemClick(row(papers, 0), 0, 0);
		assertEquals(QuestionsActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The second tap opens the paper directly, so the single order is still the only one.
		assertEquals(1, orders(customerId).size());
	}

	@Test
	public void wechatPayResultsShowTheirMessagesAndPaidSetsThePaidState() {
		// paid starts false and is set only by a result with error code 0 below; -2 and -1 leave
		// it false.
		assertFalse(SydalorApp.getInstance().paid);
		assertTrue(wechatPays(-2).isFinishing());
		assertEquals("你已取消支付", ShadowToast.getTextOfLatestToast());
		wechatPays(-1);
		assertEquals("微信支付异常，请稍后再试，或选择其他支付方式", ShadowToast.getTextOfLatestToast());
		assertFalse(SydalorApp.getInstance().paid);
		wechatPays(0);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SydalorApp.getInstance().paid);
	}

	/** 像微信那样带着支付结果打开 WXPayEntryActivity */
	private static WXPayEntryActivity wechatPays(int errCode) {
		// Builds the extras a WeChat result intent carries: the PayResp fields via toBundle plus
		// content, SDK version, package and checksum. The checksum extra is the return of
		// com.tencent.mm.opensdk.channel.a.a.a called with the same content, version and package
		// stored beside it, so changing one of them means changing that call too.
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		String content = "weixin://sendresp?appid=WECHAT_APP_ID";
		int sdkVersion = 0x28000000;
		extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
		extras.putString("_mmessage_content", content);
		extras.putInt("_mmessage_sdkVersion", sdkVersion);
		extras.putString("_mmessage_appPackage", "com.tencent.mm");
		extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
		intent.putExtras(extras);
		return start(WXPayEntryActivity.class, intent);
	}
}

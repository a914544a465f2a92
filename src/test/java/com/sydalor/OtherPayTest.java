/*
 * Checks the payment screen for product 901. With the Alipay test double refusing, an unpaid
 * Alipay order is stored. With result status 9000 set, a second order is stored as paid, the
 * screen closes, and the first order stays unpaid. Choosing WeChat Pay without WeChat installed
 * shows a message and stores no order.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sydalor.activity.PayActivity;
import com.sydalor.backend.Store;
import com.sydalor.categoryId_1.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OtherPayTest extends AppTestCase {

	/** 新用户打开商品 901 的支付页，等商品信息显示出来 */
	private static PayActivity openPay() {
		// Each call signs in a fresh user, so that user's order list starts empty and indices 0
		// and 1 are this test's orders.
		signInNewUser();
		// 按 PayActivity.launch 的 Intent 启动（程序中没有界面启动它）
		PayActivity pay = start(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("privateeduId", "901"));
		TextView name = pay.findViewById(R.id.textView_ProductInfo_nameInfo);
		idleUntil("the product", () -> name.getText().length() > 0);
		return pay;
	}

	@Test
	public void alipayOrderStaysUnpaidUntilAlipayPays() throws InterruptedException {
		PayActivity pay = openPay();
		assertEquals("公共基础知识考前押题", text(pay, R.id.textView_ProductInfo_nameInfo));
		assertEquals("38", text(pay, R.id.textView_ProductInfo_payMoney2));

		// 支付宝（替身）不付款
		pay.findViewById(R.id.button_ProductInfo_pay).performClick();
		idleUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The first tap creates the first order, and it stays Unpaid because the double refused.
		assertEquals("Alipay", orders(pay.customerId).get(0).payType);
		assertEquals("Unpaid", orders(pay.customerId).get(0).state);

		// 支付宝为新订单付了款
		PayTask.setResultStatusForTest("9000");
		pay.findViewById(R.id.button_ProductInfo_pay).performClick();
		try {
			idleUntil("the purchase", pay::isFinishing);
		} finally {
			// The static status is cleared in finally, so a failed wait cannot leave later tests
			// paying.
			PayTask.setResultStatusForTest(null);
		}
		// Each tap creates a new order: index 1 is the paid one, and index 0 from the refused
		// attempt is unchanged.
		Store.Order order = orders(pay.customerId).get(1);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("Paid", order.state);
		assertEquals("Unpaid", orders(pay.customerId).get(0).state);
	}

	@Test
	public void weChatPayNeedsWeChatAndBackCloses() {
		PayActivity pay = openPay();
		ListView methods = pay.findViewById(R.id.listview_pay);
		// Selects row 1 of the payment methods, passing 1 as both position and id.
		methods.performItemClick(row(methods, 1), 1, 1);
		pay.findViewById(R.id.button_ProductInfo_pay).performClick();
		assertEquals("当前系统没有安装微信，请安装微信后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(orders(pay.customerId).isEmpty());
		pay.findViewById(R.id.imageButton_ProductPay_back).performClick();
		assertTrue(pay.isFinishing());
	}
}

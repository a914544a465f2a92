// 替身：支付宝 SDK 的 com.alipay.sdk.app.PayTask（支付宝 SDK 不在任何仓库中）。
// 这里没有支付宝，也不能付款：pay() 总是回答“用户取消”（resultStatus 6001，未付款），
// 格式与支付宝原样的结果串相同，由 PayResult 解析。只有测试自己调用 setResultStatusForTest 才能改变回答。
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** 未付款：用户取消 */
	private static final String RESULT_CANCELED = "resultStatus={6001};memo={用户取消};result={}";

	/** 测试设定的 resultStatus，null 时回答未付款 */
	private static volatile String resultStatusForTest;

	public PayTask(Activity activity) {
	}

	/**
	 * 仅供测试：设定之后 pay() 回答的 resultStatus（如 9000 已付款），结果中带回订单信息；传 null 恢复为未付款
	 */
	public static void setResultStatusForTest(String resultStatus) {
		resultStatusForTest = resultStatus;
	}

	/**
	 * Returns at once; the real one waits for payment.
	 */
	public String pay(String orderInfo) {
		String status = resultStatusForTest;
		return status == null ? RESULT_CANCELED
				: "resultStatus={" + status + "};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return pay(orderInfo);
	}
}

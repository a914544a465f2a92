/*
 * Splits the raw pay result on semicolons and keeps the resultStatus value; a null or empty input
 * leaves resultStatus null, and a repeated key keeps the last value.
 */
package com.sydalor.method;

import android.text.TextUtils;

/**
 * 解析支付宝返回的结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {

	public String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
		}
	}

	/**
	 * Takes the text between key={ and the last }, so resultStatus={abc} gives abc.
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}
}

/*
 * Pulls the customerId string out of a JSON object into a new LoginJsonData.
 */
package com.sydalor.utils;

import com.sydalor.data.LoginJsonData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放登陆时用到的json数据处理类
 */
public class LoginJsonDataUtils {
	/**
	 * @param json
	 *            json串
	 * @return LoginJsonData json字符串中解析出的有用数据model
	 */
	public static LoginJsonData parseJson(String json) {

		// 用于返回的model
		LoginJsonData loginJsonData = new LoginJsonData();
		try {
			JSONObject jsonObject = new JSONObject(json);
			/* 客户号 */
			String customerId = jsonObject.getString("customerId");
			loginJsonData.setCustomerId(customerId);

		} catch (JSONException e) {
			// Bad text or a missing customerId only prints the trace; the returned object then has
			// no customer id set.
			e.printStackTrace();
		}

		return loginJsonData;
	}
}

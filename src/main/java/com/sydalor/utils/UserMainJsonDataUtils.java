/*
 * Reads the mobile, email and qq strings from a user-info JSON object into a new UserMainData with
 * org.json. Malformed text or a missing key raises JSONException, which is printed. Fields read
 * before the failure stay set and later ones stay unset. The model is returned either way, so the
 * result is never null.
 */
package com.sydalor.utils;

import com.sydalor.data.UserMainData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户基本信息接口数据处理工具类
 */
public class UserMainJsonDataUtils {
	/**
	 * @param json
	 *            json串
	 * @return UserMainData json字符串中解析出的用户信息model
	 */
	public static UserMainData parseJson(String json) {

		// 用于返回的model
		UserMainData userMainData = new UserMainData();
		try {
			JSONObject jsonObject = new JSONObject(json);
			/* 手机 */
			String mobile = jsonObject.getString("mobile");
			userMainData.setMobile(mobile);
			/* 邮箱 */
			String email = jsonObject.getString("email");
			userMainData.setEmail(email);
			/* QQ */
			String qq = jsonObject.getString("qq");
			userMainData.setQq(qq);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userMainData;
	}
}

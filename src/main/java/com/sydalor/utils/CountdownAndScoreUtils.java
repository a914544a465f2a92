/*
 * Copies the examCountdown and courseScore strings of a JSON object into a new
 * CountdownAndScoreData.
 */
package com.sydalor.utils;

import com.sydalor.data.CountdownAndScoreData;

import org.json.JSONException;
import org.json.JSONObject;

public class CountdownAndScoreUtils {
	public static CountdownAndScoreData parseJson(String json) {
		// 建立要返回的类
		CountdownAndScoreData countdownAndScoreData = new CountdownAndScoreData();
		// 对数据进行分解
		try {

			JSONObject jsonObject = new JSONObject(json);
			String examCountdown = jsonObject.getString("examCountdown");
			countdownAndScoreData.setExamCountdown(examCountdown);
			String courseScore = jsonObject.getString("courseScore");
			countdownAndScoreData.setCourseScore(courseScore);

		} catch (JSONException e) {
			// Parse errors or a missing key only print the trace; the object is still returned,
			// keeping any field read before the failure.
			e.printStackTrace();
		}
		return countdownAndScoreData;
	}

}

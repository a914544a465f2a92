/*
 * Builds one ExamPlanData per element of the array found under a caller-given key, copying
 * examName, examStartTime and applyStartTime, and keeps them in array order.
 */
package com.sydalor.utils;

import com.sydalor.data.ExamPlanData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamPlanJsonDataUtils {
	/**
	 * @param json
	 *            json 格式数据
	 * @param arrayName
	 *            arrayName 数据名
	 * @return List<ExamPlanData> 返回一个集合类
	 */
	public static List<ExamPlanData> parseJson(String json, String arrayName) {
		// 建立要返回的集合类
		List<ExamPlanData> list = new ArrayList<ExamPlanData>();

		// 对json数据进行分解
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONArray jsonArray = jSONObject.getJSONArray(arrayName);

			for (int i = 0; i < jsonArray.length(); i++) {
				ExamPlanData examPlanData = new ExamPlanData();
				// A non-object element makes this cast throw ClassCastException, which the catch
				// below does not handle.
				JSONObject item = (JSONObject) jsonArray.get(i);
				String examName = item.getString("examName");
				examPlanData.setExamName(examName);
				
				String examStartTime = item.getString("examStartTime");
				examPlanData.setExamStartTime(examStartTime);
				
				String applyStartTime = item.getString("applyStartTime");
				examPlanData.setApplyStartTime(applyStartTime);
				
				list.add(examPlanData);
			}

		} catch (JSONException e) {
			// Bad text, an absent array or a missing field ends the loop; the list comes back
			// holding the items added so far, possibly none.
			e.printStackTrace();
		}

		/* 返回集合 */
		return list;
	}

}

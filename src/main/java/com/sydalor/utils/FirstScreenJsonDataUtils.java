/*
 * Parses a top-level JSON array into a list of FirstScreenJsonData, one per element in array
 * order, each taking the element's id as subjectId plus its subjectName and four exam and
 * application time strings.
 */
package com.sydalor.utils;

import com.sydalor.data.FirstScreenJsonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstScreenJsonDataUtils {
	/**
	 * @param json
	 *            json 格式数据
	 * @return List<FirstScreenJsonData> 返回一个集合类
	 */
	public static List<FirstScreenJsonData> parseJson(String json) {
		// 建立要返回的集合类
		List<FirstScreenJsonData> list = new ArrayList<FirstScreenJsonData>();

		// 对json数据进行分解
		try {
			JSONArray jsonArray = new JSONArray(json);

			for (int i = 0; i < jsonArray.length(); i++) {
				FirstScreenJsonData firstScreenJsonData = new FirstScreenJsonData();
				// Elements must be JSON objects; any other value makes this cast throw
				// ClassCastException, which escapes the JSONException catch.
				JSONObject item = (JSONObject) jsonArray.get(i);
				String subjectId = item.getString("id");
				firstScreenJsonData.setSubjectId(subjectId);
				
				String subjectName = item.getString("subjectName");
				firstScreenJsonData.setSubjectName(subjectName);
				
				String examStartTime = item.getString("examStartTime");
				firstScreenJsonData.setExamStartTime(examStartTime);
				
				String examEndTime = item.getString("examEndTime");
				firstScreenJsonData.setExamEndTime(examEndTime);
				
				String applyStartTime = item.getString("applyStartTime");
				firstScreenJsonData.setApplyStartTime(applyStartTime);
				
				String applyEndTime = item.getString("applyEndTime");
				firstScreenJsonData.setApplyEndTime(applyEndTime);
				list.add(firstScreenJsonData);
			}

		} catch (JSONException e) {
			// If an element lacks any of the six keys, the loop stops there and earlier elements
			// stay in the returned list; unparsable text yields an empty list.
			e.printStackTrace();
		}

		/* 返回集合 */
		return list;
	}

}

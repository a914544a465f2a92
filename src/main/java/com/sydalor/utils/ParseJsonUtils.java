/*
 * Reads JSON objects into ReturnData; each method builds a fresh ReturnData and returns it even
 * when parsing fails, only printing the exception.
 */
package com.sydalor.utils;

import com.sydalor.data.ReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonUtils {

	public static ReturnData parseJson(String json) {

		ReturnData returnData = new ReturnData();

		try {
			JSONObject jSONObject = new JSONObject(json);
			// c must be numeric; if it or any later key fails, the fields after it stay unset.
			int c = jSONObject.getInt("c");
			returnData.setC(c);

			String m = jSONObject.getString("m");
			returnData.setM(m);
			String data = jSONObject.getString("data");
			returnData.setData(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnData;
	}

	/**
	 * 
	 * @param json
	 *            json 格式数据
	 * @return ReturnData 得到一个数据对象类
	 */
	public static ReturnData parseJsonForCity(String json) {

		ReturnData returnData = new ReturnData();

		try {
			// This only checks that the text parses; the object is discarded, so the result never
			// carries any field.
			new JSONObject(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnData;
	}

	public static ReturnData parseJsonUrl(String json) {

		ReturnData returnData = new ReturnData();

		try {
			JSONObject jSONObject = new JSONObject(json);
			int c = jSONObject.getInt("c");
			returnData.setC(c);

			String m = jSONObject.getString("m");
			returnData.setM(m);

			// This works like parseJson, except that the third field is url rather than data.
			String url = jSONObject.getString("url");
			returnData.setUrl(url);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnData;
	}

}

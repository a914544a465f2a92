/*
 * Reads a JSON array of objects into CityData items by hand with org.json, taking the id and the
 * name of each entry.
 */
package com.sydalor.utils;

import com.sydalor.data.CityData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区列表接口数据处理工具类
 */
public class CityDataJsonDataUtils {
	/**
	 * @param json
	 *            json 格式数据
	 * @return List<CityData> 返回一个集合类
	 */
	public static List<CityData> parseJson(String json) {
		// 建立要返回的集合类
		List<CityData> list = new ArrayList<CityData>();

		// 对json数据进行分解
		try {
			// Any JSONException, such as malformed JSON or a missing id or name, stops parsing and
			// returns the items read so far, never null.
			JSONArray jsonArray = new JSONArray(json);

			for (int i = 0; i < jsonArray.length(); i++) {
				CityData cityData = new CityData();
				JSONObject item = (JSONObject) jsonArray.get(i);
				String id = item.getString("id");
				cityData.setId(id);

				String name = item.getString("name");
				cityData.setName(name);
				list.add(cityData);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		/* 返回集合 */
		return list;
	}

}

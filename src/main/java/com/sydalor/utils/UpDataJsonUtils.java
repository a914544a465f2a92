package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.UpDataData;

/**
 * 版本检查接口数据处理工具类（解析整个返回内容）
 */
public class UpDataJsonUtils {

	public static UpDataData parseJson(String json) {

		ObjectMapper objMapper = null;
		UpDataData upDataData = null;
		try {
			objMapper = new ObjectMapper();
			upDataData = objMapper.readValue(json, UpDataData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return upDataData;
	}
}

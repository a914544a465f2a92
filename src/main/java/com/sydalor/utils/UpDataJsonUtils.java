/*
 * Maps the whole version-check response into an UpDataData via JsonMapper, or null when parsing
 * fails.
 */
package com.sydalor.utils;

import com.sydalor.data.UpDataData;

import unnamed.JsonMapper;

/**
 * 版本检查接口数据处理工具类（解析整个返回内容）
 */
public class UpDataJsonUtils {

	public static UpDataData parseJson(String json) {
		return JsonMapper.fromJson(json, UpDataData.class);
	}
}

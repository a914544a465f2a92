/*
 * Converts the analysis response text into an AnalysisData object through JsonMapper.fromJson.
 */
package com.sydalor.utils;

import com.sydalor.data.AnalysisData;

import unnamed.JsonMapper;

/**
 * 试题解析接口数据处理工具类（解析整个返回内容）
 */
public class AnalysisJsonDataUtils {

	public static AnalysisData parseJson(String json) {
		return JsonMapper.fromJson(json, AnalysisData.class);
	}
}

/*
 * Converts the continue-exam response text into a ContinueDoExamData object through
 * JsonMapper.fromJson.
 */
package com.sydalor.utils;

import com.sydalor.data.ContinueDoExamData;

import unnamed.JsonMapper;

/**
 * 继续做题接口数据处理工具类
 */
public class ContinueDoExamDataUtils {

	public static ContinueDoExamData parseJson(String json) {
		return JsonMapper.fromJson(json, ContinueDoExamData.class);
	}
}

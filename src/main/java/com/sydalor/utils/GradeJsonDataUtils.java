/*
 * Converts the grade response text into a GradeData object through JsonMapper.fromJson.
 */
package com.sydalor.utils;

import com.sydalor.data.GradeData;

import unnamed.JsonMapper;

/**
 * 成绩接口数据处理工具类
 */
public class GradeJsonDataUtils {

	public static GradeData parseJson(String json) {
		return JsonMapper.fromJson(json, GradeData.class);
	}
}

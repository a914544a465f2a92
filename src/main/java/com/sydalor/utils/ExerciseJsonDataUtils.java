/*
 * Converts the exercise response text into an ExerciseData object through JsonMapper.fromJson.
 */
package com.sydalor.utils;

import com.sydalor.data.ExerciseData;

import unnamed.JsonMapper;

/**
 * 我的练习接口数据处理工具类
 */
public class ExerciseJsonDataUtils {

	public static ExerciseData parseJson(String json) {
		return JsonMapper.fromJson(json, ExerciseData.class);
	}
}

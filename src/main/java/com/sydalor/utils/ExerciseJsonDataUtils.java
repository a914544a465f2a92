package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.ExerciseData;

/**
 * 我的练习接口数据处理工具类
 */
public class ExerciseJsonDataUtils {

	public static ExerciseData parseJson(String json) {

		ObjectMapper objMapper = null;
		ExerciseData exerciseData = null;
		try {
			objMapper = new ObjectMapper();
			exerciseData = objMapper.readValue(json, ExerciseData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return exerciseData;
	}
}

package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.GradeData;

/**
 * 成绩接口数据处理工具类
 */
public class GradeJsonDataUtils {

	public static GradeData parseJson(String json) {

		ObjectMapper objMapper = null;
		GradeData gradeData = null;
		try {
			objMapper = new ObjectMapper();
			gradeData = objMapper.readValue(json, GradeData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return gradeData;
	}
}

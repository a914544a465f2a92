package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.AnalysisData;

/**
 * 试题解析接口数据处理工具类（解析整个返回内容）
 */
public class AnalysisJsonDataUtils {

	public static AnalysisData parseJson(String json) {

		ObjectMapper objMapper = null;
		AnalysisData analysisData = null;
		try {
			objMapper = new ObjectMapper();
			analysisData = objMapper.readValue(json, AnalysisData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return analysisData;
	}
}

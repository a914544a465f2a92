package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.QuestionsData;

/**
 * 组卷接口数据处理工具类（解析整个返回内容）
 */
public class QuestionsJsonDataUtils {

	public static QuestionsData parseJson(String json) {

		ObjectMapper objMapper = null;
		QuestionsData questionsData = null;
		try {
			objMapper = new ObjectMapper();
			questionsData = objMapper.readValue(json, QuestionsData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return questionsData;
	}
}

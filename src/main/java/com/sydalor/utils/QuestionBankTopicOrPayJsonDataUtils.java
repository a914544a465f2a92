package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.QuestionBankTopicData;

/**
 * 历年真题接口数据处理工具类
 */
public class QuestionBankTopicOrPayJsonDataUtils {

	public static QuestionBankTopicData parseJson(String json) {

		ObjectMapper objMapper = null;
		QuestionBankTopicData questionBankTopicData = null;
		try {
			objMapper = new ObjectMapper();
			questionBankTopicData = objMapper.readValue(json, QuestionBankTopicData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return questionBankTopicData;
	}
}

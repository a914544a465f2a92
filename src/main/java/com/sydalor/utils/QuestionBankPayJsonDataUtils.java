package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.QuestionBankPayData;

/**
 * 考前押题接口数据处理工具类
 */
public class QuestionBankPayJsonDataUtils {

	public static QuestionBankPayData parseJson(String json) {

		ObjectMapper objMapper = null;
		QuestionBankPayData questionBankPayData = null;
		try {
			objMapper = new ObjectMapper();
			questionBankPayData = objMapper.readValue(json, QuestionBankPayData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return questionBankPayData;
	}
}

package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.QuestionBankScrollData;

/**
 * 组卷题型接口数据处理工具类（解析整个返回内容）
 */
public class QuestionBankScrollJsonDataUtils {

	public static QuestionBankScrollData parseJson(String json) {

		ObjectMapper objMapper = null;
		QuestionBankScrollData questionBankScrollData = null;
		try {
			objMapper = new ObjectMapper();
			questionBankScrollData = objMapper.readValue(json, QuestionBankScrollData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return questionBankScrollData;
	}
}

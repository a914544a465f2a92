package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.QuestionBankSectionData;

/**
 * 章节练习接口数据处理工具类
 */
public class QuestionBankSectionJsonDataUtils {

	public static QuestionBankSectionData parseJson(String json) {

		ObjectMapper objMapper = null;
		QuestionBankSectionData questionBankSectionData = null;
		try {
			objMapper = new ObjectMapper();
			questionBankSectionData = objMapper.readValue(json, QuestionBankSectionData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return questionBankSectionData;
	}
}

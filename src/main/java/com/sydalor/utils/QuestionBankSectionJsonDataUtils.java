/*
 * Converts the chapter practice response text into a QuestionBankSectionData object through
 * JsonMapper.fromJson.
 */
package com.sydalor.utils;

import com.sydalor.data.QuestionBankSectionData;

import unnamed.JsonMapper;

/**
 * 章节练习接口数据处理工具类
 */
public class QuestionBankSectionJsonDataUtils {

	public static QuestionBankSectionData parseJson(String json) {
		return JsonMapper.fromJson(json, QuestionBankSectionData.class);
	}
}

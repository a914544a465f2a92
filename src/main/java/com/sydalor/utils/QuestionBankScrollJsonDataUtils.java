/*
 * Converts the whole question-type response text into a QuestionBankScrollData object through
 * JsonMapper.fromJson.
 */
package com.sydalor.utils;

import com.sydalor.data.QuestionBankScrollData;

import unnamed.JsonMapper;

/**
 * 组卷题型接口数据处理工具类（解析整个返回内容）
 */
public class QuestionBankScrollJsonDataUtils {

	public static QuestionBankScrollData parseJson(String json) {
		return JsonMapper.fromJson(json, QuestionBankScrollData.class);
	}
}

/*
 * Parses the past-exam-paper response text into a QuestionBankTopicData through JsonMapper, giving
 * null when the text cannot be read.
 */
package com.sydalor.utils;

import com.sydalor.data.QuestionBankTopicData;

import unnamed.JsonMapper;

/**
 * 历年真题接口数据处理工具类
 */
public class QuestionBankTopicOrPayJsonDataUtils {

	public static QuestionBankTopicData parseJson(String json) {
		return JsonMapper.fromJson(json, QuestionBankTopicData.class);
	}
}

/*
 * Converts the pre-exam question response text into a QuestionBankPayData object through
 * JsonMapper.fromJson.
 */
package com.sydalor.utils;

import com.sydalor.data.QuestionBankPayData;

import unnamed.JsonMapper;

/**
 * 考前押题接口数据处理工具类
 */
public class QuestionBankPayJsonDataUtils {

	public static QuestionBankPayData parseJson(String json) {
		return JsonMapper.fromJson(json, QuestionBankPayData.class);
	}
}

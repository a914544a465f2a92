/*
 * Maps the whole paper-assembly response into a QuestionsData via JsonMapper; if parsing fails,
 * the result is null.
 */
package com.sydalor.utils;

import com.sydalor.data.QuestionsData;

import unnamed.JsonMapper;

/**
 * 组卷接口数据处理工具类（解析整个返回内容）
 */
public class QuestionsJsonDataUtils {

	public static QuestionsData parseJson(String json) {
		return JsonMapper.fromJson(json, QuestionsData.class);
	}
}

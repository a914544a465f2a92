package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.ContinueDoExamData;

/**
 * 继续做题接口数据处理工具类
 */
public class ContinueDoExamDataUtils {

	public static ContinueDoExamData parseJson(String json) {

		ObjectMapper objMapper = null;
		ContinueDoExamData continueDoExamData = null;
		try {
			objMapper = new ObjectMapper();
			continueDoExamData = objMapper.readValue(json, ContinueDoExamData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return continueDoExamData;
	}
}

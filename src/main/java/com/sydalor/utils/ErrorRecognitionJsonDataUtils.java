/*
 * Maps JSON text onto an ErrorRecognitionData with a fresh Jackson ObjectMapper on each call.
 */
package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.ErrorRecognitionData;

public class ErrorRecognitionJsonDataUtils {

	public static ErrorRecognitionData parseJson(String json) {

		ObjectMapper objMapper = null;
		ErrorRecognitionData errorRecognitionData = null;
		try {
			objMapper = new ObjectMapper();
			errorRecognitionData = objMapper.readValue(json,
					ErrorRecognitionData.class);

		} catch (Exception e1) {
			// Any failure, such as malformed or mismatched JSON, only prints the trace, so the
			// caller gets null.
			e1.printStackTrace();
		}

		return errorRecognitionData;
	}
}

/*
 * Wraps the chapterList array of a JSON response, turning each element into an
 * ErrorRecognitionDataChapterList node; the list is null when the key is absent.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorRecognitionData {
	private List<ErrorRecognitionDataChapterList> chapterList;

	public List<ErrorRecognitionDataChapterList> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<ErrorRecognitionDataChapterList> chapterList) {
		this.chapterList = chapterList;
	}
	
}

/*
 * Wraps the marklist array of a JSON response as FlagRecognitionDataMarklist nodes; the list is
 * null when the key is missing.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class FlagRecognitionData {
	private List<FlagRecognitionDataMarklist> marklist;

	public List<FlagRecognitionDataMarklist> getMarklist() {
		return marklist;
	}

	public void setMarklist(List<FlagRecognitionDataMarklist> marklist) {
		this.marklist = marklist;
	}

}

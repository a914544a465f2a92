/*
 * Pairs a knowledge label with its size string. It is either bound from JSON through the
 * no-argument constructor and setters, or built directly with the two-argument constructor.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorRecognitionDataKnowledgeList {
	private String knowledge;
	/**
	 * size is text, not a number, so sorting or summing by it needs a parse first.
	 */
	private String size;

	public ErrorRecognitionDataKnowledgeList() {

	}

	public ErrorRecognitionDataKnowledgeList(String knowledge, String size) {
		super();
		this.knowledge = knowledge;
		this.size = size;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public String getSize() {
		return size;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public void setSize(String size) {
		this.size = size;
	}

}

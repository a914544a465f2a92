/*
 * Models one answer option inside an AnalysisDataInfo entry, holding its name, title and image
 * address as strings bound by Jackson from JSON.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnalysisDataVos implements java.io.Serializable {
	private String examQuestionOptionName;
	private String examQuestionOptionTitle;
	private String optionImgUrl;
	public String getExamQuestionOptionName() {
		return examQuestionOptionName;
	}
	public String getExamQuestionOptionTitle() {
		return examQuestionOptionTitle;
	}
	public String getOptionImgUrl() {
		return optionImgUrl;
	}
	public void setExamQuestionOptionName(String examQuestionOptionName) {
		this.examQuestionOptionName = examQuestionOptionName;
	}
	public void setExamQuestionOptionTitle(String examQuestionOptionTitle) {
		this.examQuestionOptionTitle = examQuestionOptionTitle;
	}
	public void setOptionImgUrl(String optionImgUrl) {
		this.optionImgUrl = optionImgUrl;
	}

}

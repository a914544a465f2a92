/*
 * Holds one answer option of a question: its name, title, image URL, own id and the id of the
 * question it belongs to, all as text.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 试题
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionsDataOptions implements java.io.Serializable {
	public String getExamQuestionId() {
		return examQuestionId;
	}
	public String getExamQuestionOptionName() {
		return examQuestionOptionName;
	}
	public String getExamQuestionOptionTitle() {
		return examQuestionOptionTitle;
	}
	public String getId() {
		return id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setExamQuestionId(String examQuestionId) {
		this.examQuestionId = examQuestionId;
	}
	public void setExamQuestionOptionName(String examQuestionOptionName) {
		this.examQuestionOptionName = examQuestionOptionName;
	}
	public void setExamQuestionOptionTitle(String examQuestionOptionTitle) {
		this.examQuestionOptionTitle = examQuestionOptionTitle;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	/**
	 * Fields are declared after the accessors, which has no effect. The key here is
	 * "examQuestionId" with a capital I, unlike "examQuestionid" in QuestionsDataInfo.
	 */
	private String examQuestionId;
	private String examQuestionOptionName;
	private String examQuestionOptionTitle;
	private String id;
	private String imgUrl;

}

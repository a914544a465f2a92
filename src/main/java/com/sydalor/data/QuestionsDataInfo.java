/*
 * Holds one question as read by Jackson, with its title, type, answers, analysis, material, timing
 * fields and a list of answer options. It implements Serializable, and its option type does too,
 * so a question with its options can go through Java serialization. The option list must also hold
 * a serializable List, which the ArrayList Jackson creates by default is. Every scalar value is
 * kept as a String.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 试题data中的data 包含不同内容的JavaBean
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionsDataInfo implements java.io.Serializable {
	/**
	 * The analysis text and analysisImg are separate properties, each possibly absent and then
	 * null.
	 */
	private String analysis;
	private String analysisImg;
	/**
	 * The correct answer and customerAnswer are both plain text as sent. No answer format is
	 * imposed here and the two are never compared in this class.
	 */
	private String answer;
	private String customerAnswer;
	private String customerPaperResultId;
	/**
	 * A rate held as text, so "35%" or "0.35" are both stored unchanged.
	 */
	private String errorRate;
	private String examQuestionTitle;
	private String examQuestionType;
	/**
	 * Bound from the JSON key spelled "examQuestionid" with a lower-case i. Keys are
	 * case-sensitive, so "examQuestionId" would not reach this field.
	 */
	private String examQuestionid;
	private String id;
	private String imgUrl;
	private String knowledge;
	private String markId;
	/**
	 * material and materialType are independent strings. Nothing here ties a type value to how
	 * material is read.
	 */
	private String material;
	private String materialType;
	/**
	 * Each element is a QuestionsDataOptions. The list is null when the key is missing.
	 */
	private List<QuestionsDataOptions> options;
	private String paperId;
	private String paperResultType;
	private String paperTime;
	private String realTime;
	
	public String getAnalysis() {
		return analysis;
	}
	public String getAnalysisImg() {
		return analysisImg;
	}
	public String getAnswer() {
		return answer;
	}
	public String getCustomerAnswer() {
		return customerAnswer;
	}
	public String getCustomerPaperResultId() {
		return customerPaperResultId;
	}
	public String getErrorRate() {
		return errorRate;
	}
	public String getExamQuestionTitle() {
		return examQuestionTitle;
	}
	public String getExamQuestionType() {
		return examQuestionType;
	}
	public String getExamQuestionid() {
		return examQuestionid;
	}
	public String getId() {
		return id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getKnowledge() {
		return knowledge;
	}
	public String getMarkId() {
		return markId;
	}
	public String getMaterial() {
		return material;
	}
	public String getMaterialType() {
		return materialType;
	}
	public List<QuestionsDataOptions> getOptions() {
		return options;
	}
	public String getPaperId() {
		return paperId;
	}
	public String getPaperResultType() {
		return paperResultType;
	}
	public String getPaperTime() {
		return paperTime;
	}
	public String getRealTime() {
		return realTime;
	}
	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}
	public void setAnalysisImg(String analysisImg) {
		this.analysisImg = analysisImg;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public void setCustomerAnswer(String customerAnswer) {
		this.customerAnswer = customerAnswer;
	}
	public void setCustomerPaperResultId(String customerPaperResultId) {
		this.customerPaperResultId = customerPaperResultId;
	}
	public void setErrorRate(String errorRate) {
		this.errorRate = errorRate;
	}
	public void setExamQuestionTitle(String examQuestionTitle) {
		this.examQuestionTitle = examQuestionTitle;
	}
	public void setExamQuestionType(String examQuestionType) {
		this.examQuestionType = examQuestionType;
	}
	public void setExamQuestionid(String examQuestionid) {
		this.examQuestionid = examQuestionid;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}
	public void setMarkId(String markId) {
		this.markId = markId;
	}
	public void setMaterial(String material) {
		this.material = material;
	}
	public void setMaterialType(String materialType) {
		this.materialType = materialType;
	}
	public void setOptions(List<QuestionsDataOptions> options) {
		this.options = options;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public void setPaperResultType(String paperResultType) {
		this.paperResultType = paperResultType;
	}
	public void setPaperTime(String paperTime) {
		this.paperTime = paperTime;
	}
	public void setRealTime(String realTime) {
		this.realTime = realTime;
	}
	
	

}

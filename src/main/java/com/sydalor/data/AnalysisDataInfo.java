/*
 * Models one entry of the AnalysisData list as plain string properties plus a nested list of
 * AnalysisDataVos options. Jackson fills it through the setters, and callers read it back through
 * the getters. It implements Serializable so whole entries can be written out with Java
 * serialization, which works only while every reachable object, including each element of vos, is
 * serializable.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown keys in each entry are ignored, so extra fields from the server are dropped instead of
 * throwing during binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnalysisDataInfo implements java.io.Serializable {
	private String analysis;
	private String analysisImg;
	private String answer;
	private String customerAnswer; 
	/**
	 * errorRate, pageNo and total are kept as text. Any arithmetic on them needs an explicit
	 * parse, which throws NumberFormatException on empty, null or non-numeric values.
	 */
	private String errorRate;
	private String examQuestionId;
	private String examQuestionTitle;
	private String examQuestionType;
	private String id;
	private String imgUrl;
	private String knowledge;
	private String markId;
	private String material;
	private String materialType;
	private String pageNo;
	private String parentId;
	private String result;
	private String total;
	/**
	 * Nested option list: null when the JSON omits it and empty when the JSON sends an empty
	 * array, so callers should handle both cases.
	 */
	private List<AnalysisDataVos> vos;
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
	public String getErrorRate() {
		return errorRate;
	}
	public String getExamQuestionId() {
		return examQuestionId;
	}
	public String getExamQuestionTitle() {
		return examQuestionTitle;
	}
	public String getExamQuestionType() {
		return examQuestionType;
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
	public String getPageNo() {
		return pageNo;
	}
	public String getParentId() {
		return parentId;
	}
	public String getResult() {
		return result;
	}
	public String getTotal() {
		return total;
	}
	/**
	 * Returns the stored list itself rather than a copy, so a change made by one caller is seen by
	 * every other holder of this entry.
	 */
	public List<AnalysisDataVos> getVos() {
		return vos;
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
	public void setErrorRate(String errorRate) {
		this.errorRate = errorRate;
	}
	public void setExamQuestionId(String examQuestionId) {
		this.examQuestionId = examQuestionId;
	}
	public void setExamQuestionTitle(String examQuestionTitle) {
		this.examQuestionTitle = examQuestionTitle;
	}
	public void setExamQuestionType(String examQuestionType) {
		this.examQuestionType = examQuestionType;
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
	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public void setVos(List<AnalysisDataVos> vos) {
		this.vos = vos;
	}
	
}

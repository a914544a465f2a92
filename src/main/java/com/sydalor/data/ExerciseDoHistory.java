/*
 * Models one history record for a paper, with ids, title, timing, score and completion values all
 * kept as strings and bound from JSON by Jackson.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unlike several sibling classes, it does not implement Serializable, so it cannot be put into a
 * Java-serialized object graph or Intent extra as it stands.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExerciseDoHistory{
	private String customerId;
	private String finishExamTotal;
	/**
	 * isFinish is text rather than a boolean, so tests on it are string comparisons;
	 * Boolean.parseBoolean would yield true only for "true" in any letter case.
	 */
	private String isFinish;
	private String paperId;
	private String paperResultType;
	private String paperTime;
	private String paperTitle;
	private String realTime;
	/**
	 * score, totalNum and finishExamTotal are strings. Turning them into numbers needs
	 * Integer.parseInt or similar, which throws NumberFormatException on empty or null text.
	 */
	private String score;
	private String startDate;
	private String subjectId;
	private String totalNum;
	public String getCustomerId() {
		return customerId;
	}
	public String getFinishExamTotal() {
		return finishExamTotal;
	}
	public String getIsFinish() {
		return isFinish;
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
	public String getPaperTitle() {
		return paperTitle;
	}
	public String getRealTime() {
		return realTime;
	}
	public String getScore() {
		return score;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public String getTotalNum() {
		return totalNum;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public void setFinishExamTotal(String finishExamTotal) {
		this.finishExamTotal = finishExamTotal;
	}
	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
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
	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}
	public void setRealTime(String realTime) {
		this.realTime = realTime;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	
}

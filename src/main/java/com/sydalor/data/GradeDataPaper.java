/*
 * Holds one paper-attempt record read from JSON by Jackson, with chapter, customer and paper ids,
 * start, end and last dates, timing, score, pass score and right and total counts. Jackson creates
 * the object with the implicit no-argument constructor and fills each field through its setter.
 * Callers then read the values back through the getters, and no method validates or converts
 * anything.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped instead of failing the whole read, so extra properties never break
 * binding. A renamed key, though, silently leaves its field null.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class GradeDataPaper {
	/**
	 * Every property is a String, so numbers and dates stay text. Compared as Strings, a score of
	 * "9" sorts after "10", so callers must parse before comparing score with passScore or
	 * rightNum with totalNum.
	 */
	private String chapterId;
	private String customerId;
	private String endDate;
	private String id;
	private String isFinish;
	private String lastDate;
	private String paperId;
	private String paperResultType;
	private String paperScore;
	private String paperTime;
	private String passScore;
	private String realTime;
	private String rightNum;
	private String score;
	private String startDate;
	private String totalNum;
	public String getChapterId() {
		return chapterId;
	}
	public String getCustomerId() {
		return customerId;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getId() {
		return id;
	}
	public String getIsFinish() {
		return isFinish;
	}
	public String getLastDate() {
		return lastDate;
	}
	public String getPaperId() {
		return paperId;
	}
	public String getPaperResultType() {
		return paperResultType;
	}
	public String getPaperScore() {
		return paperScore;
	}
	public String getPaperTime() {
		return paperTime;
	}
	public String getPassScore() {
		return passScore;
	}
	public String getRealTime() {
		return realTime;
	}
	public String getRightNum() {
		return rightNum;
	}
	public String getScore() {
		return score;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getTotalNum() {
		return totalNum;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public void setPaperResultType(String paperResultType) {
		this.paperResultType = paperResultType;
	}
	public void setPaperScore(String paperScore) {
		this.paperScore = paperScore;
	}
	public void setPaperTime(String paperTime) {
		this.paperTime = paperTime;
	}
	public void setPassScore(String passScore) {
		this.passScore = passScore;
	}
	public void setRealTime(String realTime) {
		this.realTime = realTime;
	}
	public void setRightNum(String rightNum) {
		this.rightNum = rightNum;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	
}

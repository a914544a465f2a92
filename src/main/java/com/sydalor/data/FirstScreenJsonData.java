/*
 * Holds a subject id and name with its apply and exam start and end times as strings. It is bound
 * from JSON and is Serializable, so it can be stored or passed as a Java-serialized object; the
 * fixed serialVersionUID keeps older serialized copies readable while it stays unchanged.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class FirstScreenJsonData implements Serializable {
	// 序列号
	private static final long serialVersionUID = 100L;
	/**
	 * All time values stay in whatever text format the JSON carries; nothing here parses or
	 * validates them.
	 */
	private String applyEndTime;
	private String applyStartTime;
	private String examEndTime;
	private String examStartTime;
	private String subjectId;
	private String subjectName;

	public String getApplyEndTime() {
		return applyEndTime;
	}

	public String getApplyStartTime() {
		return applyStartTime;
	}

	public String getExamEndTime() {
		return examEndTime;
	}

	public String getExamStartTime() {
		return examStartTime;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setApplyEndTime(String applyEndTime) {
		this.applyEndTime = applyEndTime;
	}

	public void setApplyStartTime(String applyStartTime) {
		this.applyStartTime = applyStartTime;
	}

	public void setExamEndTime(String examEndTime) {
		this.examEndTime = examEndTime;
	}

	public void setExamStartTime(String examStartTime) {
		this.examStartTime = examStartTime;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Override
	public String toString() {
		// Prints subjectId, subjectName, examStartTime and applyStartTime only. applyEndTime and
		// examEndTime do not appear, so logs built from this string show four of the six fields.
		return "FirstScreenJsonData [subjectId=" + subjectId + ", subjectName="
				+ subjectName + ", examStartTime=" + examStartTime
				+ ", applyStartTime=" + applyStartTime + "]";
	}

}

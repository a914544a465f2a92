/*
 * Binds two string values, a course score and an exam countdown, from JSON. Both stay as text, so
 * any numeric use needs a parse by the caller.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class CountdownAndScoreData {
	private String courseScore;
	private String examCountdown;
	public String getCourseScore() {
		return courseScore;
	}
	public String getExamCountdown() {
		return examCountdown;
	}
	public void setCourseScore(String courseScore) {
		this.courseScore = courseScore;
	}
	public void setExamCountdown(String examCountdown) {
		this.examCountdown = examCountdown;
	}

}

/*
 * Top-level Jackson bean of a course detail reply, pairing the course body with an isBuy flag kept
 * as a string; unknown keys are ignored.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoParticularsData {
	private VideoParticularsCourseData course;
	private String isBuy;

	public VideoParticularsCourseData getCourse() {
		return course;
	}

	public String getIsBuy() {
		return isBuy;
	}

	public void setCourse(VideoParticularsCourseData course) {
		this.course = course;
	}

	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}

}

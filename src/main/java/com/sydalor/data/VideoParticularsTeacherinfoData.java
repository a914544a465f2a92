/*
 * Jackson-bound profile of one teacher in a course's teacherinfo list: name, picture url and a
 * long and short introduction, all held as strings, with unrecognized JSON keys skipped during
 * parsing.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoParticularsTeacherinfoData {
	private String teacher_intro;
	private String teacher_name;
	/**
	 * Holds the picture link as text only; nothing here checks that it is a valid url.
	 */
	private String teacher_picurl;
	private String teacher_simple_intro;

	public String getTeacher_intro() {
		return teacher_intro;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getTeacher_picurl() {
		return teacher_picurl;
	}

	public String getTeacher_simple_intro() {
		return teacher_simple_intro;
	}

	public void setTeacher_intro(String teacher_intro) {
		this.teacher_intro = teacher_intro;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public void setTeacher_picurl(String teacher_picurl) {
		this.teacher_picurl = teacher_picurl;
	}

	public void setTeacher_simple_intro(String teacher_simple_intro) {
		this.teacher_simple_intro = teacher_simple_intro;
	}

}

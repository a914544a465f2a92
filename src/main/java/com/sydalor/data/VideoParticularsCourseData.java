/*
 * Jackson-bound body of a course detail reply: scalar text such as name, price and hours, plus
 * three nested lists for audition items, parts and teacher profiles, each deserialized into its
 * own bean, with unknown JSON keys dropped.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoParticularsCourseData {
	/**
	 * Each list field stays null, not empty, when its key is absent from the JSON.
	 */
	private List<VideoParticularsAuditionData> audition;
	private String content;
	private String course_hour;
	private String id;
	private String name;
	private List<VideoParticularsPartData> part;
	private String picurl;
	/**
	 * Price and course_hour are strings, so any arithmetic needs parsing first and can fail on
	 * non-numeric text.
	 */
	private String price;
	private List<VideoParticularsTeacherinfoData> teacherinfo;

	public List<VideoParticularsAuditionData> getAudition() {
		return audition;
	}

	public String getContent() {
		return content;
	}

	public String getCourse_hour() {
		return course_hour;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<VideoParticularsPartData> getPart() {
		return part;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getPrice() {
		return price;
	}

	public List<VideoParticularsTeacherinfoData> getTeacherinfo() {
		return teacherinfo;
	}

	public void setAudition(List<VideoParticularsAuditionData> audition) {
		this.audition = audition;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCourse_hour(String course_hour) {
		this.course_hour = course_hour;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPart(List<VideoParticularsPartData> part) {
		this.part = part;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTeacherinfo(List<VideoParticularsTeacherinfoData> teacherinfo) {
		this.teacherinfo = teacherinfo;
	}

}

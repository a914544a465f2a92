/*
 * Jackson-bound leaf of the course outline: one section with its id, name, teacher, try flag, url
 * and parent id, all as strings; it is the element type of a chapter's section list, and unknown
 * keys are ignored.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoParticularsSectionData {
	private String bool;
	private String isLeaf;
	private String section_id;
	private String section_name;
	private String section_teacher;
	/**
	 * section_try and isLeaf are text flags, so comparisons must match the exact string the server
	 * sends.
	 */
	private String section_try;
	private String section_url;
	/**
	 * The getpId/setpId spelling keeps the bean property name as pId when Jackson maps it.
	 */
	private String pId;

	public String getBool() {
		return bool;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public String getSection_id() {
		return section_id;
	}

	public String getSection_name() {
		return section_name;
	}

	public String getSection_teacher() {
		return section_teacher;
	}

	public String getSection_try() {
		return section_try;
	}

	public String getSection_url() {
		return section_url;
	}

	public String getpId() {
		return pId;
	}

	public void setBool(String bool) {
		this.bool = bool;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	public void setSection_id(String section_id) {
		this.section_id = section_id;
	}

	public void setSection_name(String section_name) {
		this.section_name = section_name;
	}

	public void setSection_teacher(String section_teacher) {
		this.section_teacher = section_teacher;
	}

	public void setSection_try(String section_try) {
		this.section_try = section_try;
	}

	public void setSection_url(String section_url) {
		this.section_url = section_url;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

}

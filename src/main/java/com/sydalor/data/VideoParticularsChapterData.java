/*
 * Jackson-bound node for one chapter of a course outline, carrying its id, name, flag strings and
 * the list of sections beneath it; unknown JSON keys are ignored, so extra server fields do not
 * break deserialization.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoParticularsChapterData {
	private String bool;
	private String chapter_id;
	private String chapter_name;
	/**
	 * Flags such as isLeaf, iscourse and bool are kept as raw strings, so callers compare text
	 * values rather than booleans.
	 */
	private String isLeaf;
	private String iscourse;
	private String pId;
	/**
	 * Stays null when the JSON omits the key, so callers should check for null before iterating.
	 */
	private List<VideoParticularsSectionData> section;

	public String getBool() {
		return bool;
	}

	public String getChapter_id() {
		return chapter_id;
	}

	public String getChapter_name() {
		return chapter_name;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public String getIscourse() {
		return iscourse;
	}

	public List<VideoParticularsSectionData> getSection() {
		return section;
	}

	public String getpId() {
		return pId;
	}

	public void setBool(String bool) {
		this.bool = bool;
	}

	public void setChapter_id(String chapter_id) {
		this.chapter_id = chapter_id;
	}

	public void setChapter_name(String chapter_name) {
		this.chapter_name = chapter_name;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	public void setIscourse(String iscourse) {
		this.iscourse = iscourse;
	}

	public void setSection(List<VideoParticularsSectionData> section) {
		this.section = section;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

}

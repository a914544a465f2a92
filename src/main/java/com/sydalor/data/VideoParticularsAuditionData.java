/*
 * Jackson-bound holder for one item of a course's audition list, keeping its id, name and url as
 * plain strings set through underscore-named accessors; JSON keys not declared here are skipped
 * instead of failing the parse.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoParticularsAuditionData {
	private String audition_id;
	private String audition_name;
	private String audition_url;

	public String getAudition_id() {
		return audition_id;
	}

	public String getAudition_name() {
		return audition_name;
	}

	public String getAudition_url() {
		return audition_url;
	}

	public void setAudition_id(String audition_id) {
		this.audition_id = audition_id;
	}

	public void setAudition_name(String audition_name) {
		this.audition_name = audition_name;
	}

	public void setAudition_url(String audition_url) {
		this.audition_url = audition_url;
	}

}

/*
 * Binds a JSON result with a code, a list of HandoutDataListInfo entries and a years array;
 * unknown keys are skipped.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class HandoutData {
	private String code;
	private List<HandoutDataListInfo> list;
	private String[] years;
	public String getCode() {
		return code;
	}
	public List<HandoutDataListInfo> getList() {
		return list;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to it show up in this object.
	 */
	public String[] getYears() {
		return years;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setList(List<HandoutDataListInfo> list) {
		this.list = list;
	}
	public void setYears(String[] years) {
		this.years = years;
	}
	
}

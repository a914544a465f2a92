/*
 * Binds a JSON response holding an int c, a String m and a nested HandoutContentDataInfo under
 * data; unknown keys are skipped.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class HandoutContentData {
	/**
	 * As a primitive, c reads 0 when its key is absent.
	 */
	private int c;
	private HandoutContentDataInfo data;
	private String m;
	public int getC() {
		return c;
	}
	public HandoutContentDataInfo getData() {
		return data;
	}
	public String getM() {
		return m;
	}
	public void setC(int c) {
		this.c = c;
	}
	public void setData(HandoutContentDataInfo data) {
		this.data = data;
	}
	public void setM(String m) {
		this.m = m;
	}
	

}

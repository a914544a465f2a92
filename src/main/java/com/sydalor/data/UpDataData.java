/*
 * Like ReturnData but without a data property: only c, m and url are bound, and any other JSON key
 * is skipped.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 通用返回数据
 * 
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpDataData {
	private int c;
	private String m;
	public int getC() {
		return c;
	}
	public String getM() {
		return m;
	}
	public String getUrl() {
		return url;
	}
	public void setC(int c) {
		this.c = c;
	}
	public void setM(String m) {
		this.m = m;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	private String url;
}

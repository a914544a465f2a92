/*
 * Holds a reply with an int c, a string m, a url and data kept as one string. Any structured
 * content inside data has to be parsed again by the caller.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 通用返回数据
 * 
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReturnData {
	private int c;
	private String data;
	private String m;
	public int getC() {
		return c;
	}
	public String getData() {
		return data;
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
	public void setData(String data) {
		this.data = data;
	}
	public void setM(String m) {
		this.m = m;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	private String url;
}

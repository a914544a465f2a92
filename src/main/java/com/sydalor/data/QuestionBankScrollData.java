/*
 * Holds a JSON reply with an int c, a string m and a data array whose entries each become a map of
 * string keys to string values; JSON keys with no matching property are skipped.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * 通用返回数据
 * 
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionBankScrollData {
	
	private int c;
	private List<Map<String,String>> data;
	private String m;
	public int getC() {
		return c;
	}
	public List<Map<String, String>> getData() {
		return data;
	}
	public String getM() {
		return m;
	}
	public void setC(int c) {
		this.c = c;
	}
	public void setData(List<Map<String, String>> data) {
		this.data = data;
	}
	public void setM(String m) {
		this.m = m;
	}
	
	
}

/*
 * Holds one parsed JSON response whose data array becomes a list of AnalysisDataInfo records.
 * Unknown JSON keys are skipped rather than failing the parse.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnalysisData {
	private String c;
	private String m;
	private String privateEdu;
	/**
	 * Stays null when the JSON has no data key, so callers must check before iterating.
	 */
	private List<AnalysisDataInfo> data;
	public String getC() {
		return c;
	}
	public List<AnalysisDataInfo> getData() {
		return data;
	}
	public String getM() {
		return m;
	}
	public String getPrivateEdu() {
		return privateEdu;
	}
	public void setC(String c) {
		this.c = c;
	}
	public void setData(List<AnalysisDataInfo> data) {
		this.data = data;
	}
	public void setM(String m) {
		this.m = m;
	}
	public void setPrivateEdu(String privateEdu) {
		this.privateEdu = privateEdu;
	}
	
}

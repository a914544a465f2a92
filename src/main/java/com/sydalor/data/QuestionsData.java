/*
 * Maps the whole response of the paper-making call: the question list in data, the section
 * introductions in paperCatalogVos, and the paper result id and paper time as strings. Unknown
 * JSON fields are skipped.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 组卷返回的试题数据（整个返回内容）
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionsData {
	private String c;
	/**
	 * Stays null, not empty, when the response has no data array, so callers must check before
	 * iterating.
	 */
	private List<QuestionsDataInfo> data;
	private List<TiXingJieShao> paperCatalogVos;
	private String paperResultId;
	private String paperTime;
	public String getC() {
		return c;
	}
	public List<QuestionsDataInfo> getData() {
		return data;
	}
	public List<TiXingJieShao> getPaperCatalogVos() {
		return paperCatalogVos;
	}
	public String getPaperResultId() {
		return paperResultId;
	}
	public String getPaperTime() {
		return paperTime;
	}
	public void setC(String c) {
		this.c = c;
	}
	public void setData(List<QuestionsDataInfo> data) {
		this.data = data;
	}
	public void setPaperCatalogVos(List<TiXingJieShao> paperCatalogVos) {
		this.paperCatalogVos = paperCatalogVos;
	}
	public void setPaperResultId(String paperResultId) {
		this.paperResultId = paperResultId;
	}
	public void setPaperTime(String paperTime) {
		this.paperTime = paperTime;
	}
	
}

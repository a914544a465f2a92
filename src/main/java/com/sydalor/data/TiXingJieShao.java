/*
 * Describes one question-type section of a paper, a title and an explanation text, as Jackson
 * reads it from each entry of paperCatalogVos; other fields are ignored.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 题型介绍
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TiXingJieShao {
	/** 题型名称 */
	private String paperCatalogTitle;
	/** 题型说明 */
	private String mask;
	public String getMask() {
		return mask;
	}
	public String getPaperCatalogTitle() {
		return paperCatalogTitle;
	}
	public void setMask(String mask) {
		this.mask = mask;
	}
	public void setPaperCatalogTitle(String paperCatalogTitle) {
		this.paperCatalogTitle = paperCatalogTitle;
	}
	
}

/*
 * Binds one entry of QuestionBankPayData's list: id, paper title, end date, flag, free marker, and
 * original and paid prices, all kept as JSON text.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown keys are skipped, and a key left out leaves its field null, so isFree or flag may be
 * null rather than any default.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class QuestionBankPayDataList {
	private String endDate;
	private String flag;
	private String id;
	private String isFree;
	private String originalMoney;
	private String paperTitle;
	private String payMoney;
	public String getEndDate() {
		return endDate;
	}
	public String getFlag() {
		return flag;
	}
	public String getId() {
		return id;
	}
	public String getIsFree() {
		return isFree;
	}
	public String getOriginalMoney() {
		return originalMoney;
	}
	public String getPaperTitle() {
		return paperTitle;
	}
	public String getPayMoney() {
		return payMoney;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}
	public void setOriginalMoney(String originalMoney) {
		this.originalMoney = originalMoney;
	}
	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	
}

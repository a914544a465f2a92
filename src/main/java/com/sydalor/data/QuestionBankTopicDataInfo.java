/*
 * Describes one paper entry in the list of QuestionBankTopicData, with a numeric id and text
 * fields for title, dates, flags and prices.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 
 *         试卷列表数据 list
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionBankTopicDataInfo {
	/** 结束日期 */
	private String endDate;
	/** 标志 */
	private String flag;
	/**
	 * Primitive int: a missing id leaves 0, a numeric string such as "12" is coerced to 12, and
	 * non-numeric text makes deserialization fail.
	 */
	private int id;
	/** 是否为免费试卷 */
	private String isFree;
	/** 原价 */
	private String originalMoney;
	/** 试卷名称 */
	private String paperTitle;
	/** 收费 */
	private String payMoney;

	public String getEndDate() {
		return endDate;
	}

	public String getFlag() {
		return flag;
	}

	public int getId() {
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

	public void setId(int id) {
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

/*
 * Binds one entry of HandoutData's list: title, type, end date, heat, id, free flag, original and
 * paid prices, and service state. All are Strings that Jackson fills through the setters.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Extra keys in an entry are ignored, so only these nine properties are kept.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class HandoutDataListInfo {
	private String bookTitle;
	private String bookType;
	private String endDate;
	private String heat;
	private String id;
	private String isFree;
	/**
	 * Prices stay text, so parse them before any arithmetic: "10" plus "5" as Strings concatenates
	 * to "105" rather than summing to 15.
	 */
	private String originalMoney;
	private String payMoney;
	private String serviceState;
	public String getBookTitle() {
		return bookTitle;
	}
	public String getBookType() {
		return bookType;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getHeat() {
		return heat;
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
	public String getPayMoney() {
		return payMoney;
	}
	public String getServiceState() {
		return serviceState;
	}
	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}
	public void setBookType(String bookType) {
		this.bookType = bookType;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setHeat(String heat) {
		this.heat = heat;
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
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public void setServiceState(String serviceState) {
		this.serviceState = serviceState;
	}
	
}

/*
 * Binds a JSON object of ten String properties: a total plus, for three groups, a count, a right
 * count and a right rate. Jackson fills it through the setters and ignores unknown keys. Nothing
 * is computed here, so the rates arrive exactly as given.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LearnAnalyzeData {
	private String noRealNoPayNum;
	private String noRealNoPayNumRight;
	private String noRealNoPayNumRightRate;
	/**
	 * These fields start with a capital letter, but Jackson takes property names from the
	 * accessors. The JSON keys it binds are therefore payNum, payNumRight, payNumRightRate,
	 * realNum, realNumRight and realNumRightRate.
	 */
	private String PayNum;
	private String PayNumRight;
	private String PayNumRightRate;
	private String RealNum;
	private String RealNumRight;
	private String RealNumRightRate;
	private String total;
	public String getNoRealNoPayNum() {
		return noRealNoPayNum;
	}
	public String getNoRealNoPayNumRight() {
		return noRealNoPayNumRight;
	}
	public String getNoRealNoPayNumRightRate() {
		return noRealNoPayNumRightRate;
	}
	public String getPayNum() {
		return PayNum;
	}
	public String getPayNumRight() {
		return PayNumRight;
	}
	public String getPayNumRightRate() {
		return PayNumRightRate;
	}
	public String getRealNum() {
		return RealNum;
	}
	public String getRealNumRight() {
		return RealNumRight;
	}
	public String getRealNumRightRate() {
		return RealNumRightRate;
	}
	public String getTotal() {
		return total;
	}
	public void setNoRealNoPayNum(String noRealNoPayNum) {
		this.noRealNoPayNum = noRealNoPayNum;
	}
	public void setNoRealNoPayNumRight(String noRealNoPayNumRight) {
		this.noRealNoPayNumRight = noRealNoPayNumRight;
	}
	public void setNoRealNoPayNumRightRate(String noRealNoPayNumRightRate) {
		this.noRealNoPayNumRightRate = noRealNoPayNumRightRate;
	}
	/**
	 * The field and the parameter differ only in case, so no this. prefix is needed; the
	 * assignment still writes the field.
	 */
	public void setPayNum(String payNum) {
		PayNum = payNum;
	}
	public void setPayNumRight(String payNumRight) {
		PayNumRight = payNumRight;
	}
	public void setPayNumRightRate(String payNumRightRate) {
		PayNumRightRate = payNumRightRate;
	}
	public void setRealNum(String realNum) {
		RealNum = realNum;
	}
	public void setRealNumRight(String realNumRight) {
		RealNumRight = realNumRight;
	}
	public void setRealNumRightRate(String realNumRightRate) {
		RealNumRightRate = realNumRightRate;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	
}

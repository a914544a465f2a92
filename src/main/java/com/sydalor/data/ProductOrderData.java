/*
 * Carries the pay info string of an order response; Jackson ignores every other field in the JSON.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 订单数据：支付信息
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ProductOrderData {
	private String payInfo;
	public String getPayInfo() {
		return payInfo;
	}
	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
	
}

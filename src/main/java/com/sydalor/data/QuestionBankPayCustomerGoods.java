/*
 * Binds one customer-goods record from JSON into twelve Strings: category, customer, goods, order,
 * order-record and subject ids, goods type, service state, operation time, and start and end
 * dates. Jackson fills them through the setters and skips unknown keys, and the getters return the
 * text as received.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Its properties match QuestionBankPayDataCustomerGoods one for one, but the customerGoods field
 * in QuestionBankPayData uses that class, not this one.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class QuestionBankPayCustomerGoods {
	private String categoryId;
	private String customerId;
	/**
	 * Dates stay unparsed text, so startDate only sorts before endDate under string comparison if
	 * the dates come in a fixed-width format.
	 */
	private String endDate;
	private String goodsId;
	private String goodsType;
	private String id;
	private String operationTime;
	private String orderId;
	private String orderRecordId;
	private String serviceState;
	private String startDate;
	private String subjectId;
	public String getCategoryId() {
		return categoryId;
	}
	public String getCustomerId() {
		return customerId;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public String getGoodsType() {
		return goodsType;
	}
	public String getId() {
		return id;
	}
	public String getOperationTime() {
		return operationTime;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getOrderRecordId() {
		return orderRecordId;
	}
	public String getServiceState() {
		return serviceState;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setOrderRecordId(String orderRecordId) {
		this.orderRecordId = orderRecordId;
	}
	public void setServiceState(String serviceState) {
		this.serviceState = serviceState;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	
}

/*
 * Binds a JSON record into sixteen String properties: category and subject ids, creator id and
 * name, creation date, deleted and state, service type, serviceDate and serviceDay, prices, name
 * and mark. Jackson fills them through the setters and skips unknown keys, and the getters hand
 * back the text unchanged.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unlike QuestionBankPayDataEdu, this class has no productId, so that key is dropped here without
 * error; as in that class, there is no platform either.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class QuestionBankPayEdu {
	/**
	 * Ids are Strings, so compare them with equals; == checks identity and can fail for equal text
	 * from separate reads.
	 */
	private String categoryId;
	private String createBy;
	private String createByName;
	private String createDate;
	private String deleted;
	private String eduServiceType;
	private String id;
	private String mark;
	private String name;
	/**
	 * Prices stay text: "9.90" and "9.9" differ as Strings though equal as amounts, so parse them
	 * before comparing or summing.
	 */
	private String originalMoney;
	private String payMoney;
	private String serviceDate;
	private String serviceDay;
	private String serviceType;
	/**
	 * state and deleted are plain Strings, and a missing key leaves them null, so guard against
	 * null before calling methods on them.
	 */
	private String state;
	private String subjectId;
	public String getCategoryId() {
		return categoryId;
	}
	public String getCreateBy() {
		return createBy;
	}
	public String getCreateByName() {
		return createByName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getDeleted() {
		return deleted;
	}
	public String getEduServiceType() {
		return eduServiceType;
	}
	public String getId() {
		return id;
	}
	public String getMark() {
		return mark;
	}
	public String getName() {
		return name;
	}
	public String getOriginalMoney() {
		return originalMoney;
	}
	public String getPayMoney() {
		return payMoney;
	}
	public String getServiceDate() {
		return serviceDate;
	}
	public String getServiceDay() {
		return serviceDay;
	}
	public String getServiceType() {
		return serviceType;
	}
	public String getState() {
		return state;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public void setCreateByName(String createByName) {
		this.createByName = createByName;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	public void setEduServiceType(String eduServiceType) {
		this.eduServiceType = eduServiceType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOriginalMoney(String originalMoney) {
		this.originalMoney = originalMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}
	public void setServiceDay(String serviceDay) {
		this.serviceDay = serviceDay;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	
}

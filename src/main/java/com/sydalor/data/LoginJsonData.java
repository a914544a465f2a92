/*
 * Binds just categoryName and customerId from a JSON object and ignores any other key; a key that
 * is absent leaves its field null.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LoginJsonData {
	private String categoryName;
	private String customerId;
	public String getCategoryName() {
		return categoryName;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	
}

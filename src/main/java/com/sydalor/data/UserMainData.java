/*
 * Holds the email, mobile number and QQ bound to the user, each a plain string that stays null
 * when the response leaves it out; unknown JSON fields are skipped.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户基本信息（绑定的邮箱、手机、QQ）
 */
//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserMainData {
	private String email;
	private String mobile;
	private String qq;
	public String getEmail() {
		return email;
	}
	public String getMobile() {
		return mobile;
	}
	public String getQq() {
		return qq;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	
}

/*
 * A plain holder for one user activity line, with sex as an int plus a phone number and an
 * activity text, which MyAdapter reads to fill each row.
 */
package com.sydalor.tree.bean;

/**
 * 首页滚动显示的用户动态
 */
public class YongHu {
	private int sex;// 1男 0女
	private String phoneNumber;
	private String doing;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDoing() {
		return doing;
	}

	public void setDoing(String doing) {
		this.doing = doing;
	}
}

/*
 * Holds one knowledge label with its right and total counts from JSON.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradeDataKnowledges {
	private String knowledge;
	/**
	 * Boxed Integer, so a missing key stays null and unboxing it into an int, as in rightNum /
	 * totalNum, throws NullPointerException. A totalNum of 0 makes that integer division throw
	 * ArithmeticException.
	 */
	private Integer rightNum;
	private Integer totalNum;

	public String getKnowledge() {
		return knowledge;
	}

	public Integer getRightNum() {
		return rightNum;
	}

	public Integer getTotalNum() {
		return totalNum;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public void setRightNum(Integer rightNum) {
		this.rightNum = rightNum;
	}

	public void setTotalNum(Integer totalNum) {
		this.totalNum = totalNum;
	}

	@Override
	public String toString() {
		return "GradeDataKnowledges [knowledge=" + knowledge + ", totalNum="
				+ totalNum + ", rightNum=" + rightNum + "]";
	}

}

/*
 * Binds a JSON result made of a code string, a nested customerGoods object, a nested edu object
 * and a list of QuestionBankPayDataList entries, each mapped to its own bean.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown keys are skipped. A missing nested object or list leaves its field null, so callers must
 * check it before reading through it.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class QuestionBankPayData {
	private String code;
	private QuestionBankPayDataCustomerGoods customerGoods;
	private QuestionBankPayDataEdu edu;
	private List<QuestionBankPayDataList> list;
	public String getCode() {
		return code;
	}
	public QuestionBankPayDataCustomerGoods getCustomerGoods() {
		return customerGoods;
	}
	public QuestionBankPayDataEdu getEdu() {
		return edu;
	}
	public List<QuestionBankPayDataList> getList() {
		return list;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCustomerGoods(QuestionBankPayDataCustomerGoods customerGoods) {
		this.customerGoods = customerGoods;
	}
	public void setEdu(QuestionBankPayDataEdu edu) {
		this.edu = edu;
	}
	public void setList(List<QuestionBankPayDataList> list) {
		this.list = list;
	}
	
}

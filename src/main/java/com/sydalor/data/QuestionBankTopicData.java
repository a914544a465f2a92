/*
 * Holds a reply with a code string, an edu object of type QuestionBankTopicDataEdu and a list of
 * QuestionBankTopicDataInfo entries; JSON keys without a matching property are ignored.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 试卷列表数据
 * 
 * 
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionBankTopicData {
	
	private String code;
	private QuestionBankTopicDataEdu edu;
	private List<QuestionBankTopicDataInfo> list;

	public String getCode() {
		return code;
	}

	public QuestionBankTopicDataEdu getEdu() {
		return edu;
	}

	public List<QuestionBankTopicDataInfo> getList() {
		return list;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setEdu(QuestionBankTopicDataEdu edu) {
		this.edu = edu;
	}

	public void setList(List<QuestionBankTopicDataInfo> list) {
		this.list = list;
	}
}

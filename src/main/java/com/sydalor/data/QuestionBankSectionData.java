package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown JSON keys are ignored; absent keys leave code, edu and list null, so callers must
 * null-check list before iterating.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionBankSectionData {
	private String code;
	/**
	 * Typed as QuestionBankSectionDataEde, not the topic variant, although both carry the same
	 * fields.
	 */
	private QuestionBankSectionDataEde edu;
	private List<QuestionBankSectionDataList> list;
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @return the edu
	 */
	public QuestionBankSectionDataEde getEdu() {
		return edu;
	}
	/**
	 * @return the list
	 */
	public List<QuestionBankSectionDataList> getList() {
		return list;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @param edu the edu to set
	 */
	public void setEdu(QuestionBankSectionDataEde edu) {
		this.edu = edu;
	}
	/**
	 * @param list the list to set
	 */
	public void setList(List<QuestionBankSectionDataList> list) {
		this.list = list;
	}
	
}

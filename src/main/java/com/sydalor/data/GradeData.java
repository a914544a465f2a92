/*
 * Binds a grade result: the knowledges array becomes GradeDataKnowledges rows and the paper object
 * becomes one GradeDataPaper. Either is null if its key is missing.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class GradeData {
	private List<GradeDataKnowledges> knowledges;
	private GradeDataPaper paper;
	public List<GradeDataKnowledges> getKnowledges() {
		return knowledges;
	}
	public GradeDataPaper getPaper() {
		return paper;
	}
	public void setKnowledges(List<GradeDataKnowledges> knowledges) {
		this.knowledges = knowledges;
	}
	public void setPaper(GradeDataPaper paper) {
		this.paper = paper;
	}
	
}

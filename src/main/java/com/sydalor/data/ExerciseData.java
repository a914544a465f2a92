/*
 * Binds a page of exercise history: the doHistory array becomes ExerciseDoHistory records and
 * pageSize stays as text. Either is null when its key is missing.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExerciseData {
	private List<ExerciseDoHistory> doHistory;
	private String pageSize;
	public List<ExerciseDoHistory> getDoHistory() {
		return doHistory;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setDoHistory(List<ExerciseDoHistory> doHistory) {
		this.doHistory = doHistory;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	
}

/*
 * Holds a paper result list of QuestionsDataInfo items together with its id, type and time strings
 * and an int record position. All of it is bound from JSON with unknown keys skipped, and any
 * property that is missing keeps its Java default.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContinueDoExamData {
	private List<QuestionsDataInfo> paperResult;
	private String paperResultId;
	private String paperResultType;
	private String paperTime;
	private String realTime;
	/**
	 * Primitive int, so a JSON body without this key leaves it at 0 rather than null. A missing
	 * value therefore cannot be told apart from an explicit 0 sent by the server.
	 */
	private int recordLocation;
	public List<QuestionsDataInfo> getPaperResult() {
		return paperResult;
	}
	public String getPaperResultId() {
		return paperResultId;
	}
	public String getPaperResultType() {
		return paperResultType;
	}
	public String getPaperTime() {
		return paperTime;
	}
	public String getRealTime() {
		return realTime;
	}
	public int getRecordLocation() {
		return recordLocation;
	}
	public void setPaperResult(List<QuestionsDataInfo> paperResult) {
		this.paperResult = paperResult;
	}
	public void setPaperResultId(String paperResultId) {
		this.paperResultId = paperResultId;
	}
	public void setPaperResultType(String paperResultType) {
		this.paperResultType = paperResultType;
	}
	public void setPaperTime(String paperTime) {
		this.paperTime = paperTime;
	}
	public void setRealTime(String realTime) {
		this.realTime = realTime;
	}
	public void setRecordLocation(int recordLocation) {
		this.recordLocation = recordLocation;
	}
	
}

/*
 * Jackson fills resultId through the setter and, because of ignoreUnknown, skips any other field
 * in the data.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 交卷返回的data：成绩报告的id
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportResult {
	private String resultId;
	public String getResultId() {
		return resultId;
	}
	public void setResultId(String resultId) {
		this.resultId = resultId;
	}
}

/*
 * Binds the object nested under data in HandoutContentData, keeping only realUrl and skipping
 * every other key.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class HandoutContentDataInfo {
	private String realUrl;

	public String getRealUrl() {
		return realUrl;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}
}

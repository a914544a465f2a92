/*
 * Holds two lists from one JSON object: buyList of VideoMyData and saleList of VideoHotData. A
 * missing key leaves its list null rather than empty.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 视频列表数据
 * 
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoData {
	private List<VideoMyData> buyList;
	public List<VideoMyData> getBuyList() {
		return buyList;
	}
	public List<VideoHotData> getSaleList() {
		return saleList;
	}
	public void setBuyList(List<VideoMyData> buyList) {
		this.buyList = buyList;
	}
	public void setSaleList(List<VideoHotData> saleList) {
		this.saleList = saleList;
	}
	private List<VideoHotData> saleList;
}

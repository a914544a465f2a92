/*
 * Holds one region entry, an id and a name, both kept as strings; Jackson skips any other fields
 * in the JSON.
 */
package com.sydalor.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 地区（城市）列表数据
 */
//解析JSON,排除多余字段
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityData {
	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}

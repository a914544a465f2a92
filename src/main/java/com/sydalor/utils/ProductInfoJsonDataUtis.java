/*
 * Converts the product detail response text into a ProductInfoData object through
 * JsonMapper.fromJson.
 */
package com.sydalor.utils;

import com.sydalor.data.ProductInfoData;

import unnamed.JsonMapper;

/**
 * 产品详情接口数据处理工具类
 */
public class ProductInfoJsonDataUtis {

	public static ProductInfoData parseJson(String json) {
		return JsonMapper.fromJson(json, ProductInfoData.class);
	}
}

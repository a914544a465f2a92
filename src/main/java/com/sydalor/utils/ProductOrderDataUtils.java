/*
 * Converts the order response text into a ProductOrderData object through JsonMapper.fromJson.
 */
package com.sydalor.utils;

import com.sydalor.data.ProductOrderData;

import unnamed.JsonMapper;

/**
 * 订单接口数据处理工具类
 */
public class ProductOrderDataUtils {

	public static ProductOrderData parseJson(String json) {
		return JsonMapper.fromJson(json, ProductOrderData.class);
	}
}

package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.ProductOrderData;

/**
 * 订单接口数据处理工具类
 */
public class ProductOrderDataUtils {

	public static ProductOrderData parseJson(String json) {

		ObjectMapper objMapper = null;
		ProductOrderData productOrderData = null;
		try {
			objMapper = new ObjectMapper();
			productOrderData = objMapper.readValue(json, ProductOrderData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return productOrderData;
	}
}

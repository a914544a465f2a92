package com.sydalor.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sydalor.data.ProductInfoData;

/**
 * 产品详情接口数据处理工具类
 */
public class ProductInfoJsonDataUtis {

	public static ProductInfoData parseJson(String json) {

		ObjectMapper objMapper = null;
		ProductInfoData productInfoData = null;
		try {
			objMapper = new ObjectMapper();
			productInfoData = objMapper.readValue(json, ProductInfoData.class);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return productInfoData;
	}
}

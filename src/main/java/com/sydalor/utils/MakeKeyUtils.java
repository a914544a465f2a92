/*
 * Derives a key from request parameters: makeKey renders them as a JSON-like object, sort joins it
 * with GlobalProperty._pkey into one key-ordered string, and MD5Utils.encrypt with
 * GlobalProperty.salt produces the returned value.
 */
package com.sydalor.utils;

import com.sydalor.global.GlobalProperty;
import com.sydalor.method.MD5Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 根据条件生成key的比较重要的公用方法
 */
public class MakeKeyUtils {

	/**
	 * 根据条件生成一个合法的加密key值
	 */
	public static String makeKey(Map<String, String> paramsKeyValue) {

		String keyData = null;

		StringBuilder sb = new StringBuilder();
		// A null map leaves the data string empty.
		if (paramsKeyValue != null) {
			sb.append("{");
			// Fields appear in the map's iteration order, so one entry a=1 becomes {"a":"1"} once
			// the trailing comma is dropped.
			for (String stringKey : paramsKeyValue.keySet()) {
				// 参数数据
				sb.append("\"").append(stringKey).append("\"").append(":")
						.append("\"").append(paramsKeyValue.get(stringKey))
						.append("\"").append(",");
			}
			// 去掉多余的,
			sb.deleteCharAt(sb.length() - 1);
			sb.append("}");
		}

		final String[] data = { sb.toString() };
		// 最终客户连接的数据
    	Map<String, String[]> paraMap = new HashMap<String, String[]>();
    	paraMap.put("data", data);
		// 设置参数:私钥参数

    	paraMap.put("_pkey", new String[] { GlobalProperty._pkey });

		// 将paraMap按照key排序并转化成StringBuffer
		StringBuffer sbuf = sort(paraMap);

		// 将StringBuffer用md5加密
		String encode = MD5Utils.encrypt(sbuf.toString(), GlobalProperty.salt);

		keyData = encode;

		return keyData;

	}

	/**
	 * Sorts the keys, and each value array in place, then appends key+value for each value, or the
	 * bare key when the array is null; "_pkey" sorts before "data" because '_' precedes 'd', so
	 * the result is "_pkey", its value, "data", then the JSON text.
	 */
	private static StringBuffer sort(Map<String, String[]> paraMap) {
		Set<String> keySet = paraMap.keySet();
		String[] keys = new String[keySet.size()];
		keySet.toArray(keys);
		// 对key进行排序
		Arrays.sort(keys);

		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			String[] values = paraMap.get(key);
			// 对value排序
			if (values != null) {
				Arrays.sort(values);

				for (String value : values) {
					String str = key + value;
					sb.append(str);
				}

			} else {
				sb.append(key);
			}

		}

		return sb;
	}

	public static void main(String[] args) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("user", "asdf");
		m.put("us23er", "asdf");
		m.put("3232", "asdf");

	}

}

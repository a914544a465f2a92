/*
 * Posts form data to a server URL and returns the response body as text. Every parameter is turned
 * into a string, the strings are wrapped in one JSON object sent as data, and the body also
 * carries _pkey and a key that MakeKeyUtils derives from the same string map.
 */
package com.sydalor.method;

import com.sydalor.global.GlobalProperty;
import com.sydalor.utils.MakeKeyUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 向服务器发送请求：参数以 json 文本放在 data 中，并带上 _pkey 与 MakeKeyUtils 生成的 key
 */
public class RequestUrl {

	/**
	 * @return 服务器返回的内容，任何失败都返回 null
	 */
	public static String sendData(Object url, Map<String, Object> params) {
		try {
			// A LinkedHashMap keeps the caller's parameter order in both the JSON text and the map
			// given to makeKey.
			Map<String, String> values = new LinkedHashMap<String, String>();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				// Collections become JSON array text and everything else goes through
				// String.valueOf, so ids=[1, 2] is sent as the string "[1,2]", page=3 as "3", and
				// a null value as "null".
				values.put(entry.getKey(), value instanceof Collection
						? new JSONArray((Collection<?>) value).toString() : String.valueOf(value));
			}
			String body = "data=" + URLEncoder.encode(new JSONObject(values).toString(), "UTF-8")
					+ "&_pkey=" + URLEncoder.encode(GlobalProperty._pkey, "UTF-8")
					+ "&key=" + URLEncoder.encode(MakeKeyUtils.makeKey(values), "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(String.valueOf(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			// Any status other than 200 gives null without reading the body, the same result as a
			// thrown exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			try (InputStream in = conn.getInputStream()) {
				for (int n; (n = in.read(buffer)) != -1;) {
					result.write(buffer, 0, n);
				}
			}
			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

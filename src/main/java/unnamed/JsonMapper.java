/*
 * Converts JSON text into an object of the requested class using one shared Jackson ObjectMapper.
 * Any exception is printed and turned into a null result, so every caller has to check for null.
 */
package unnamed;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * json 文本转为数据对象（Jackson），失败时返回 null
 */
public class JsonMapper {

	/**
	 * Input fields with no matching property are skipped instead of failing the whole read.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T fromJson(String json, Class<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

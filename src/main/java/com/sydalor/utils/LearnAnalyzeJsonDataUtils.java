/*
 * Copies ten keyed strings from one flat JSON object into a new LearnAnalyzeData, with one lookup
 * and one setter per key.
 */
package com.sydalor.utils;

import com.sydalor.data.LearnAnalyzeData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做题统计接口数据处理工具类
 */
public class LearnAnalyzeJsonDataUtils {
	/**
	 * @param json
	 *            json 格式数据
	 * @return LearnAnalyzeData得到一个数据对象类
	 */
	public static LearnAnalyzeData parseJson(String json) {
		// 建立要返回的类
		LearnAnalyzeData learnAnalyzeData = new LearnAnalyzeData();
		// 对json数据进行分解
		try {
			JSONObject jSONObject = new JSONObject(json);
			// Keys are matched case-sensitively, so the mixed capitalisation here (PayNum versus
			// noRealNoPayNum) must match the incoming JSON exactly.
			String total = jSONObject.getString("total");
			learnAnalyzeData.setTotal(total);

			String PayNumRight = jSONObject.getString("PayNumRight");
			learnAnalyzeData.setPayNumRight(PayNumRight);

			// Every value, rates included, is stored as the string getString returns; nothing here
			// converts it to a number.
			String RealNumRightRate = jSONObject.getString("RealNumRightRate");
			learnAnalyzeData.setRealNumRightRate(RealNumRightRate);

			String noRealNoPayNumRight = jSONObject
					.getString("noRealNoPayNumRight");
			learnAnalyzeData.setNoRealNoPayNumRight(noRealNoPayNumRight);

			String noRealNoPayNum = jSONObject.getString("noRealNoPayNum");
			learnAnalyzeData.setNoRealNoPayNum(noRealNoPayNum);

			String PayNum = jSONObject.getString("PayNum");
			learnAnalyzeData.setPayNum(PayNum);

			String PayNumRightRate = jSONObject.getString("PayNumRightRate");
			learnAnalyzeData.setPayNumRightRate(PayNumRightRate);

			String RealNumRight = jSONObject.getString("RealNumRight");
			learnAnalyzeData.setRealNumRight(RealNumRight);

			String RealNum = jSONObject.getString("RealNum");
			learnAnalyzeData.setRealNum(RealNum);

			String noRealNoPayNumRightRate = jSONObject
					.getString("noRealNoPayNumRightRate");
			learnAnalyzeData.setNoRealNoPayNumRightRate(noRealNoPayNumRightRate);

		} catch (JSONException e) {
			// Fields are read in the order above; a missing key stops reading there, so the
			// setters before it have run and the rest are never called.
			e.printStackTrace();
		}
		return learnAnalyzeData;
	}

}

/*
 * Posts the constructor's map to the errorAndMarkAnalysis endpoint on a worker thread. If a
 * response comes back, it raises two static flags and opens AnalysisActivity with the response
 * text.
 */
package com.sydalor.method;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sydalor.activity.AnalysisActivity;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过异步线程，实现分析
 */
public class FlagAnalysisAsyncTask extends AsyncTask<String, Void, String> {

	private Context context;
	private Map<String, Object> data = new HashMap<String, Object>();

	public FlagAnalysisAsyncTask(Context context, Map<String, Object> data) {
		this.context = context;
		this.data = data;
	}
	@Override
	protected String doInBackground(String... arg0) {
		String analysisData = null;
		// A null reply from RequestUrl.sendData makes onPostExecute do nothing, so a failed
		// request leaves the screen unchanged.
		analysisData = RequestUrl.sendData(GlobalProperty.errorAndMarkAnalysis, data);
		if(analysisData == null) {
			return null;
		}else {
			return analysisData;
		}
	}

	@Override
	protected void onPostExecute(String analysisData) {
		super.onPostExecute(analysisData);
		// Runs on the UI thread. The flags are set before startActivity, and the response goes in
		// the ErrorAndFlagAnalysisDataString extra.
		if(analysisData != null) {
			AnalysisActivity.setErrorAndFlagAnalysisData(true);
			CustomerInfo.setAllErrorTopicAnalysisFlag(true);
			Intent intent = new Intent();
			intent.putExtra("ErrorAndFlagAnalysisDataString", analysisData);
			intent.setClass(context, AnalysisActivity.class);
			context.startActivity(intent);
		}
	}

}

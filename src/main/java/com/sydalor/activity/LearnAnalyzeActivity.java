/*
 * Shows learning statistics for the current customer and subject. onCreate binds the text views,
 * shows a progress dialog and starts LearnAnalyzeMainTask. The task reads the customer and subject
 * ids from CustomerInfo on its background thread and posts them to the analysis endpoint. On the
 * main thread it writes the total, the per-source question counts (chapter practice, past real
 * papers, paid bank) and their right rates. The dialog is then dismissed whether or not data
 * arrived.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.LearnAnalyzeData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.LearnAnalyzeJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class LearnAnalyzeActivity extends Activity {
	private TextView tv_PayNumRight, tv_noRealNoPayNum, tv_RealNum, tv_PayNum,
			tv_Total, tv_RealNumRight, tv_PayNumRightRate, tv_RealNumRightRate,
			tv_noRealNoPayNumRightRate, tv_noRealNoPayNumRight;
	private ImageButton ib_back;

	private ProgressDialogLoader loader;

	private String customerId;

	private String subjectId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_analyze_layout);
		initViews();
		initDatas();
		initClick();
	}

	private void initViews() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_AnalyzeMain_back);
		tv_Total = (TextView) findViewById(R.id.textview_AnalyzeMain_score);
		tv_noRealNoPayNum = (TextView) findViewById(R.id.textview_AnalyzeMain_section);
		tv_RealNum = (TextView) findViewById(R.id.textview_AnalyzeMain_topic);
		tv_PayNum = (TextView) findViewById(R.id.textview_AnalyzeMain_pay);
		tv_noRealNoPayNumRightRate = (TextView) findViewById(R.id.textview_AnalyzeMain_section_probability);
		tv_RealNumRightRate = (TextView) findViewById(R.id.textview_AnalyzeMain_topic_probability);
		tv_PayNumRightRate = (TextView) findViewById(R.id.textview_AnalyzeMain_pay_probability);
	}

	private void initDatas() {
		// The dialog is shown before the task starts, and onPostExecute is where it is closed.
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		new LearnAnalyzeMainTask().execute();
	}

	private class LearnAnalyzeMainTask extends
			AsyncTask<String, Void, LearnAnalyzeData> {

		@Override
		protected LearnAnalyzeData doInBackground(String... params) {
			// The ids are read when the task runs rather than when it is built, and are stored in
			// activity fields.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);

			// A null response makes doInBackground return null, which leaves every label unset.
			String jsonStr = RequestUrl.sendData(GlobalProperty.analysis, data);
			if (jsonStr != null) {
				// Only the data string of the reply envelope is parsed; its status code is not
				// examined.
				ReturnData ret = ParseJsonUtils.parseJson(jsonStr);
				LearnAnalyzeData learnAnalyzeData = LearnAnalyzeJsonDataUtils
						.parseJson(ret.getData());
				return learnAnalyzeData;
			}
			return null;
		}

		@Override
		protected void onPostExecute(LearnAnalyzeData result) {
			super.onPostExecute(result);
			if (result != null) {
				tv_Total.setText(result.getTotal());

				tv_noRealNoPayNum.setText("章节练习:"
						+ result.getNoRealNoPayNum());
				tv_RealNum.setText("历年真题:" + result.getRealNum());
				tv_PayNum.setText("付费题库:" + result.getPayNum());
				// Rates are shown exactly as the server sends them, with "%" appended and no
				// rounding here.
				tv_noRealNoPayNumRightRate.setText("章节练习:"
						+ result.getNoRealNoPayNumRightRate() + "%");
				tv_RealNumRightRate.setText("历年真题:"
						+ result.getRealNumRightRate() + "%");
				tv_PayNumRightRate.setText("付费题库:"
						+ result.getPayNumRightRate() + "%");
			}
			// Outside the null check, so the dialog closes even when the request failed.
			loader.dismissProgressDialog();
		}
	}

	private void initClick() {
		ClickListener clickListener = new ClickListener();
		ib_back.setOnClickListener(clickListener);
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_AnalyzeMain_back:
				LearnAnalyzeActivity.this.finish();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// finish() runs before super, which finishes the activity as well.
		finish();
		super.onBackPressed();
	}
}

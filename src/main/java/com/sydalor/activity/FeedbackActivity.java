package com.sydalor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 反馈页面
 */
public class FeedbackActivity extends Activity {
	private ImageButton ib_back;
	private EditText et_content;
	private Button bt_submit;
	private Dialog submitDialog;
	private RelativeLayout layout;
	private LayoutInflater inflater;
	private ProgressDialogLoader loader;
	private boolean isNull = true;
	// 用户id
	private String customerId;
	// 题目id
	private String examQuestionId;
	// 纠错类型
	private String correctionType;
	// 纠错内容
	private String mark;
	// 正则表达式
	private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|"
			+ "[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
	private Pattern pattern = Pattern.compile(reg);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		initViews();
		initParams();
		initOnClick();
	}

	public void initOnClick() {
		ClickListener clickListener = new ClickListener();
		ib_back.setOnClickListener(clickListener);
		bt_submit.setOnClickListener(clickListener);
	}

	public void initParams() {
		inflater = LayoutInflater.from(FeedbackActivity.this);
		layout = (RelativeLayout) inflater.inflate(
				R.layout.feedback_dialog, null);
		loader = new ProgressDialogLoader(this);
	}

	public void initViews() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_FeedbackMain_back);
		et_content = (EditText) findViewById(R.id.editText_FeedbackMain_content);
		bt_submit = (Button) findViewById(R.id.button_FeedbackMain_submit);
	}

	/** 监听器 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_FeedbackMain_back:
				finish();
				break;
			case R.id.button_FeedbackMain_submit:
				mark = et_content.getText().toString().trim();
				if (mark.equals("")) {
					new NoContentDialog(FeedbackActivity.this).showDialog("内容不能为空");
				} else if (!pattern.matcher(mark.toString()).matches()) {
					et_content.invalidate();
					new NoContentDialog(FeedbackActivity.this)
							.showDialog("不支持输入特殊字符，请重新输入");
					et_content.setFocusable(true);
					et_content.setFocusableInTouchMode(true);
					et_content.requestFocus();
					et_content.setText("");
				} else {
					isNull = false;
					loader.showProgressDialog();
					new FeedbackMainAsyncTask().execute();
				}
				break;
			}
		}
	}

	/**
	 * 向服务器提交数据
	 */
	public class FeedbackMainAsyncTask extends
			AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... params) {
			customerId = CustomerInfo.getCustomerId();
			examQuestionId = "-1";
			correctionType = "Other";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", customerId);
			map.put("examQuestionId", examQuestionId);
			map.put("correctionType", correctionType);
			map.put("mark", mark);
			String data = RequestUrl.sendData(GlobalProperty.correct, map);
			if (data != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(data);
				return returnData;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			if (result != null) {
				CustomerInfo.setFinish(true);
				if (result.getC() == 200) {
					new NoContentDialog(FeedbackActivity.this).showDialog("发送成功");
				} else {
					new NoContentDialog(FeedbackActivity.this).showDialog("发送失败");
				}
			}
		}
	}

	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
}

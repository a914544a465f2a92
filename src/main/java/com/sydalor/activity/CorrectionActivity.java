package com.sydalor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CorrectionActivity extends Activity implements OnClickListener {
	private ImageButton im_back;
	private EditText et_content;
	private Button bu_submit;
	private ProgressDialogLoader loader;
	private TextView tv_type;
	private CheckBox cb_putdown;
	private RadioButton correctionType_radiobutton_1;
	private RadioButton correctionType_radiobutton_2;
	private RadioButton correctionType_radiobutton_3;
	private RadioButton correctionType_radiobutton_4;
	private RadioButton correctionType_radiobutton_5;
	private RadioButton correctionType_radiobutton_6;
	private String correctionType;
	private String mark;
	private String customerId;
	private String examQuestionId;

	private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]){3,}"
			+ "|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?"
			+ "|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|"
			+ "[http://]{7}|[ftp://]{6}$";
	private Pattern pattern = Pattern.compile(reg);

	private void initClick() {
		im_back.setOnClickListener(this);
		bu_submit.setOnClickListener(this);
		tv_type.setOnClickListener(this);
	}

	private void initViews() {
		im_back = (ImageButton) findViewById(R.id.imageButton_correction_back);
		et_content = (EditText) findViewById(R.id.editText_correction_content);
		bu_submit = (Button) findViewById(R.id.button_correction_content_submit);
		tv_type = (TextView) findViewById(R.id.textview_correction_type);
		cb_putdown = (CheckBox) findViewById(R.id.checkBox_correction_putdown);
	}

	public void initDatas() {
		loader = new ProgressDialogLoader(this);
	}

	public void initParams() {
		tv_type.setText("纠错类型：错误答案");
		correctionType = "WrongAnswer";
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_correction_back:
			finish();
			break;
		case R.id.textview_correction_type:
			showDialogCorrection();
			cb_putdown.setChecked(true);
			break;
		case R.id.button_correction_content_submit:
			mark = et_content.getText().toString().trim();
			if (!mark.equals("")) {
				Matcher matcher = pattern.matcher(mark.toString());
				if (matcher.matches()) {
					loader.showProgressDialog();
					new CorrectionMainAsyncTask().execute();
				} else {
					et_content.invalidate();
					new NoContentDialog(this).showDialog("不支持输入表情，请重新输入");
					et_content.setFocusable(true);
					et_content.setFocusableInTouchMode(true);
					et_content.requestFocus();
					et_content.setText("");
				}

			} else {
				new NoContentDialog(this).showDialog("内容不能为空");
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correction_layout);
		initViews();
		initDatas();
		initParams();
		initClick();
	}

	public void showDialogCorrection() {
		RelativeLayout ll = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.correction_layout_dailog, null);
		correctionType_radiobutton_1 = (RadioButton) ll
				.findViewById(R.id.correctionType_radiobutton_1);
		correctionType_radiobutton_2 = (RadioButton) ll
				.findViewById(R.id.correctionType_radiobutton_2);
		correctionType_radiobutton_3 = (RadioButton) ll
				.findViewById(R.id.correctionType_radiobutton_3);
		correctionType_radiobutton_4 = (RadioButton) ll
				.findViewById(R.id.correctionType_radiobutton_4);
		correctionType_radiobutton_5 = (RadioButton) ll
				.findViewById(R.id.correctionType_radiobutton_5);
		correctionType_radiobutton_6 = (RadioButton) ll
				.findViewById(R.id.correctionType_radiobutton_6);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(ll);

		Button cancel = (Button) ll.findViewById(R.id.button_dialog_Cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cb_putdown.setChecked(false);
				dialog.dismiss();
			}
		});

		Button desure = (Button) ll.findViewById(R.id.button_dialog_OK);
		desure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (correctionType_radiobutton_1.isChecked()) {
					tv_type.setText("纠错类型:"
							+ correctionType_radiobutton_1.getText());
					correctionType = "WrongAnswer";
				} else if (correctionType_radiobutton_2.isChecked()) {
					tv_type.setText("纠错类型:"
							+ correctionType_radiobutton_2.getText());
					correctionType = "Layout";
				} else if (correctionType_radiobutton_3.isChecked()) {
					tv_type.setText("纠错类型:"
							+ correctionType_radiobutton_3.getText());
					correctionType = "WrongMater";
				} else if (correctionType_radiobutton_4.isChecked()) {
					tv_type.setText("纠错类型:"
							+ correctionType_radiobutton_4.getText());
					correctionType = "WrongAnaly";
				} else if (correctionType_radiobutton_5.isChecked()) {
					tv_type.setText("纠错类型:"
							+ correctionType_radiobutton_5.getText());
					correctionType = "Typos";
				} else if (correctionType_radiobutton_6.isChecked()) {
					tv_type.setText("纠错类型:"
							+ correctionType_radiobutton_6.getText());
					correctionType = "Other";
				}
				cb_putdown.setChecked(false);
				dialog.dismiss();
			}
		});

	}

	public class CorrectionMainAsyncTask extends
			AsyncTask<String, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(String... params) {
			customerId = CustomerInfo.getCustomerId();
			examQuestionId = CustomerInfo.getExamQuestionId();

			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("customerId", customerId);
			paramMap.put("examQuestionId", examQuestionId);
			paramMap.put("correctionType", correctionType);
			paramMap.put("mark", mark);

			String data = RequestUrl.sendData(GlobalProperty.correct, paramMap);

			if (data != null) {
				ReturnData returndata = ParseJsonUtils.parseJson(data);
				return returndata;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				CustomerInfo.setFinish(true);
				if (result.getC() == 200) {
					new NoContentDialog(CorrectionActivity.this)
							.showDialog("发送成功");
				} else {
					new NoContentDialog(CorrectionActivity.this)
							.showDialog("发送失败");
				}
			}

			loader.dismissProgressDialog();
		}
	}

}

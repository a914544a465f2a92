/*
 * Loads the customer's email, mobile and QQ from the server, shows bound values as fixed text,
 * builds input boxes for the empty ones, and posts the edited values back. onCreate calls
 * initViews and then initDatas, which starts UserMainGetCustomerBaseInfoTask. That task's
 * onPostExecute fills the static temp fields, rebuilds the boxes and enables submit. Submit runs
 * UserMainBindCustomerInfoTask, which reads those fields through customerInfoData and reports a
 * status code to handler. A successful bind reloads the data. The phone-code button runs
 * phoneNumberRunnable on a new thread, replies through phoneNumberHandler, and starts a 60-second
 * countdown on success.
 */
package com.sydalor.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.ReturnData;
import com.sydalor.data.UserMainData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.UserMainJsonDataUtils;

import java.util.HashMap;
import java.util.Map;

public class UserInfosActivity extends Activity {

	private EditText et_email, et_mobile, et_verificationCode, et_qq;
	private TextView tv_email, tv_mobile;
	private Button infos_submit, bt_phoneNumber;
	private ImageButton ib_back;
	private LinearLayout layout_email, layout_mobile, layout_verificationCode,
			layout_qq;
	/**
	 * Static, so every instance of this activity shares them. An empty string means the server has
	 * nothing bound for that field. They stay null until the first load finishes, which is why
	 * submit starts disabled.
	 */
	private static String tempEmail, tempMobile, tempQQ;
	private String mobile;
	private ProgressDialogLoader loader;
	private Handler handler, phoneNumberHandler;
	private Message message;
	private Chronometer ch_time;
	/**
	 * Seconds left before the verification-code button can be pressed again.
	 */
	private long totalTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_layout_infos);

		initViews();
		initDatas();
	}

	// 传递数据
	private Map<String, Object> customerInfoData() {

		// Runs on the bind task's background thread. For email and mobile, an empty stored value
		// means an input box was shown, so its text is sent. Otherwise the stored value is sent,
		// and for mobile phoneCode is sent empty.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("customerId", CustomerInfo.getCustomerId());
		if (tempEmail.equals("")) {
			params.put("email", et_email.getText().toString().trim());
		} else {
			params.put("email", tempEmail);
		}
		if (tempMobile.equals("")) {
			params.put("mobile", et_mobile.getText().toString().trim());
			params.put("phoneCode", et_verificationCode.getText().toString()
					.trim());
		} else {
			params.put("mobile", tempMobile);
			params.put("phoneCode", "");
		}
		// This overwrites the shared tempQQ with the box text, so both branches below send what
		// the user typed. Only the empty branch trims, and that value is already empty.
		tempQQ = et_qq.getText().toString();
		if (tempQQ.equals("")) {
			params.put("qq", et_qq.getText().toString().trim());
		} else {
			params.put("qq", tempQQ);
		}
		return params;
	}

	/**
	 * Runs on a plain thread started by the phone-code button. It reads mobile and posts to
	 * phoneNumberHandler, and both are set in that click just before the thread starts.
	 */
	Runnable phoneNumberRunnable = new Runnable() {

		@Override
		public void run() {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("phoneNumber", mobile);
			Message message = new Message();// 与提交任务的 message 分开
			// Only length is checked. A 10-digit entry such as "1380000000" gives what -4 and no
			// request is sent.
			if (mobile.length() == 11) {

				String data = RequestUrl.sendData(
						GlobalProperty.phoneNumber, params);
				// A null response becomes what 400. Server code 200 passes its text on as what
				// 200, and 201 passes its text as what -1. Any other code posts nothing.
				if (data != null) {
					ReturnData returnData = ParseJsonUtils.parseJson(data);
					int c = returnData.getC();
					String m = returnData.getM();
					if (c == 200) {
						message.what = 200;
						message.obj = m;
						phoneNumberHandler.sendMessage(message);
					} else if (c == 201) {
						message.what = -1;
						message.obj = m;
						phoneNumberHandler.sendMessage(message);
					}
				} else {
					message.what = 400;
					phoneNumberHandler.sendMessage(message);
				}

			} else if (mobile.length() != 11) {
				message.what = -4;
				phoneNumberHandler.sendMessage(message);
			}
		}
	};

	private void initDatas() {
		// Loads first. Submit stays disabled until this task has built the input boxes.
		new UserMainGetCustomerBaseInfoTask().execute();
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		infos_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed in the bind task's onPostExecute, whether or not a
				// message is sent.
				loader.showProgressDialog();

				new UserMainBindCustomerInfoTask().execute();
				// Assigned after execute(), but the task's onPostExecute runs on the main thread
				// only after this click handler returns, so handler is set by then. Each click
				// replaces the previous handler.
				handler = new Handler() {
					@Override
					public void handleMessage(Message message) {
						super.handleMessage(message);
						int what = message.what;
						switch (what) {
						// Reloading turns a newly bound email or mobile into a fixed label and
						// removes its box.
						case 200:
							new UserMainGetCustomerBaseInfoTask().execute();
							Toast.makeText(UserInfosActivity.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							break;
						case 201:
							Toast.makeText(UserInfosActivity.this,
									message.obj.toString(), Toast.LENGTH_SHORT)
									.show();
							break;
						case 500:
							Toast.makeText(UserInfosActivity.this,
									message.obj.toString(), Toast.LENGTH_SHORT)
									.show();
							break;
						case -1:
							Toast.makeText(UserInfosActivity.this, "手机号已存在",
									Toast.LENGTH_SHORT).show();
							break;
						case -5:
							Toast.makeText(UserInfosActivity.this,
									message.obj.toString(), Toast.LENGTH_SHORT)
									.show();
							break;
						case -10:
							Toast.makeText(UserInfosActivity.this,
									message.obj.toString(), Toast.LENGTH_SHORT)
									.show();
							break;
						case -11:
							Toast.makeText(UserInfosActivity.this, "邮箱已存在",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;

						}

					}
				};
			}
		});
	}

	private void initViews() {
		tv_email = (TextView) findViewById(R.id.textview_personal_infos_email);
		tv_mobile = (TextView) findViewById(R.id.textview_personal_infos_mobile);
		infos_submit = (Button) findViewById(R.id.button_personal_infos_submit);
		infos_submit.setEnabled(false);// 取到资料、建好输入框之后才能提交
		ib_back = (ImageButton) findViewById(R.id.imageButton_personal_infos_back);

		loader = new ProgressDialogLoader(this);
	}

	/**
	 * Posts customerId, then parses the response's data field into UserMainData. Returns null when
	 * there is no response.
	 */
	private class UserMainGetCustomerBaseInfoTask extends
			AsyncTask<String, Void, UserMainData> {

		@Override
		protected UserMainData doInBackground(String... arg0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("customerId", CustomerInfo.getCustomerId());
			String data = RequestUrl.sendData(
					GlobalProperty.getCustomerBaseInfo, params);
			if (data != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(data);
				String returnDataData = returnData.getData();
				UserMainData userMainData = UserMainJsonDataUtils
						.parseJson(returnDataData);
				return userMainData;
			}
			return null;
		}

		@Override
		protected void onPostExecute(UserMainData userMainData) {
			super.onPostExecute(userMainData);
			// On failure only the dialog is dismissed, so on the first load submit stays disabled.
			if (userMainData == null) {
				loader.dismissProgressDialog();
				return;
			}
			tempMobile = userMainData.getMobile();
			tempEmail = userMainData.getEmail();
			tempQQ = userMainData.getQq();

			if (tempEmail.equals("")) {
				layout_email = (LinearLayout) findViewById(R.id.layout_personal_infos_email);
				layout_email.removeView(et_email);// 重新加载时换掉上次的输入框
				et_email = new EditText(UserInfosActivity.this);
				et_email.setWidth(layout_email.getWidth());
				et_email.setHeight(layout_email.getHeight());
				et_email.setHint("请输入您的邮箱");
				et_email.setBackgroundResource(R.drawable.layout_border_cathetus);
				et_email.setTextSize(16.0f);
				et_email.setTextColor(Color.BLUE);
				et_email.setSingleLine(true);
				layout_email.addView(et_email);
			} else {
				// layout_email is assigned only in the empty branch, and et_email is non-null only
				// after a box was built. This removal therefore only runs when an earlier load had
				// shown the box.
				if (et_email != null) {
					layout_email.removeView(et_email);
				}
				tv_email.setText("注册邮箱：" + tempEmail);
			}
			if (tempMobile.equals("")) {
				layout_mobile = (LinearLayout) findViewById(R.id.layout_personal_infos_mobile);
				layout_mobile.removeView(et_mobile);
				et_mobile = new EditText(UserInfosActivity.this);
				et_mobile.setWidth(layout_mobile.getWidth());
				et_mobile.setHeight(layout_mobile.getHeight());
				et_mobile.setHint("请输入您的手机");
				et_mobile.setBackgroundResource(R.drawable.layout_border_cathetus);
				et_mobile.setTextSize(16.0f);
				et_mobile.setTextColor(Color.BLUE);
				et_mobile.setSingleLine(true);
				layout_mobile.addView(et_mobile);
				
				// The verification-code row appears only when no mobile is bound.
				layout_verificationCode = (LinearLayout) findViewById(R.id.layout_verificationCode);
				layout_verificationCode.setVisibility(View.VISIBLE);
			
				ch_time = (Chronometer)findViewById(R.id.chronometer_personal_infos_time);
				bt_phoneNumber = (Button) findViewById(R.id.button_personal_infos_phoneNumber);
				et_verificationCode= (EditText) findViewById(R.id.editText_personal_infos_verificationCode_box);
				
				// Each load that finds no mobile sets a fresh listener on the same button.
				bt_phoneNumber.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Captured here on the main thread for phoneNumberRunnable to read.
						mobile = et_mobile.getText().toString().trim();
						phoneNumberHandler = new Handler(){

							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								int what = msg.what;
								switch (what) {
								case 200:
									Toast.makeText(UserInfosActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
									// Blocks repeat requests until initTimerSubtract restores
									// clickability.
									bt_phoneNumber.setClickable(false);
									ch_time.start();
									initTimerSubtract(60);
									break;
								case 400:
									Toast.makeText(UserInfosActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
									break;
								case -4:
									Toast.makeText(UserInfosActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
									break;
								case -1:
									Toast.makeText(UserInfosActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
									break;
								default:
									break;
								}
							}
							
						};
						new Thread(phoneNumberRunnable).start();

					}
				});
			} else {
				if (et_mobile != null) {
					layout_mobile.removeView(et_mobile);
				}
				tv_mobile.setText("注册手机：" + tempMobile);
			}

			// The QQ box is rebuilt on every load, whatever tempQQ holds, and is prefilled with
			// the stored value and limited to numeric input.
			layout_qq = (LinearLayout) findViewById(R.id.layout_personal_infos_qq);
			layout_qq.removeView(et_qq);
			et_qq = new EditText(UserInfosActivity.this);
			et_qq.setWidth(layout_qq.getWidth());
			et_qq.setHeight(layout_qq.getHeight());
			et_qq.setHint("请输入您的QQ");
			et_qq.setBackgroundResource(R.drawable.layout_border_cathetus);
			et_qq.setTextSize(16.0f);
			et_qq.setTextColor(Color.BLUE);
			et_qq.setSingleLine(true);
			et_qq
					.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_VARIATION_NORMAL);
			et_qq.setText(tempQQ);
			layout_qq.addView(et_qq);
			// Enabled only now, because customerInfoData reads the temp fields and boxes set
			// above.
			infos_submit.setEnabled(true);
			loader.dismissProgressDialog();
		}

	}

	/**
	 * Sends customerInfoData to the bind endpoint and maps the server code c to a handler code.
	 * Codes 200 to 206 become 200, -10, 201, 500, -5, -1 and -11. 205 and 206 carry no text
	 * because their toasts are fixed. Any other code, or no response, sends no message.
	 */
	private class UserMainBindCustomerInfoTask extends
			AsyncTask<String, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(String... params) {
			String data = RequestUrl.sendData(
					GlobalProperty.bindCustomerInfo, customerInfoData());
			if (data != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(data);
				return returnData;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData returnData) {
			super.onPostExecute(returnData);
			if (returnData != null) {
				int c = returnData.getC();
				String m = returnData.getM();
				// Kept in a field, and a new Message is made on every run so an earlier one is not
				// reused.
				message = new Message();
				if (c == 200) {
					message.what = 200;
					handler.sendMessage(message);
				} else if (c == 201) {
					message.what = -10;
					message.obj = m;
					handler.sendMessage(message);
				} else if (c == 202) {
					message.what = 201;
					message.obj = m;
					handler.sendMessage(message);
				} else if (c == 203) {
					message.what = 500;
					message.obj = m;
					handler.sendMessage(message);
				} else if (c == 204) {
					message.what = -5;
					message.obj = m;
					handler.sendMessage(message);
				} else if (c == 205) {
					message.what = -1;
					handler.sendMessage(message);
				} else if (c == 206) {
					message.what = -11;
					handler.sendMessage(message);
				}
			}
			loader.dismissProgressDialog();
		}

	}
	
	/**
	 * For example, totalTime 59 shows "59秒后重新获取".
	 */
	private void refreshTimeLeft() {
		bt_phoneNumber.setText(totalTime+"秒后重新获取");
	}

	// 每次计时器跳动减一秒，归零后恢复获取验证码按钮
	public void initTimerSubtract(long longTime) {
		// Starting from 60, each tick decrements and relabels until 0. The tick after that stops
		// the chronometer and restores the button, so the wait takes about 61 ticks.
		totalTime = longTime;
		ch_time.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (totalTime <= 0) {
					ch_time.stop();
					bt_phoneNumber.setText("获取手机验证码");
					bt_phoneNumber.setClickable(true);
				} else {
					totalTime--;
					refreshTimeLeft();
				}
			}
		});
	}

}

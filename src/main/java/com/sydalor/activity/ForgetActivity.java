/*
 * Lets a user reset their password with an SMS code sent to the 11-digit phone number used as the
 * user name. Register_click handles three buttons: back to LoginActivity, requesting a code, and
 * submitting the new password. Both request paths check the input on the UI thread, fill the
 * shared data map and install a fresh registerHandler. They then run a Runnable on a new thread
 * that posts the server's result as a Message, and the handler dismisses the progress dialog and
 * reacts on the UI thread. After a code is sent, a Chronometer counts down 60 ticks before the
 * code button can be used again.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.ReturnData;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends Activity {
	private EditText et_userName, et_passWord_new, et_passWord_Repeat, et_phoneCode_verificationcode;
	private Button bt_phoneNumber, bt_forget;
	private String userName, passWord_new, passWord_Repeat, phoneCode_verificationcode;
	/**
	 * Message for the code request, created on the UI thread before its thread starts;
	 * registerRunnable makes its own instead.
	 */
	private Message message;
	/**
	 * Replaced on every request click, and each Runnable reads this field when it sends, so a
	 * result goes to whichever handler was installed last.
	 */
	private Handler registerHandler;
	private Intent intent;
	private ProgressDialogLoader loader;
	/**
	 * Request body shared by both requests and never cleared, so a password submission also
	 * carries any phoneNumber stored by an earlier code request.
	 */
	private Map<String, Object> data;
	private Chronometer ch_time;
	/**
	 * Seconds left in the resend countdown, decreased once per chronometer tick.
	 */
	private long totalTime = 0;

	/**
	 * Width in pixels of the default display.
	 */
	private int DisplayWidth() {// 获取屏幕显示大小
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int mScreenWidth = outMetrics.widthPixels;
		return mScreenWidth;
	}

	private void initViews() {
		et_userName = (EditText) findViewById(R.id.userName);
		et_passWord_new = (EditText) findViewById(R.id.UserMain_passWord_news);
		et_passWord_Repeat = (EditText) findViewById(R.id.UserMain_passWord_Repeat);
		et_phoneCode_verificationcode = (EditText) findViewById(R.id.verificationcode_box);
		bt_phoneNumber = (Button) findViewById(R.id.phoneNumber);
		bt_forget = (Button) findViewById(R.id.button_forget);
		loader = new ProgressDialogLoader(this);

		// Caps the user name at 11 characters by trimming in afterTextChanged; temp holds the
		// latest text from onTextChanged.
		et_userName.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_userName.getSelectionStart();
				editEnd = et_userName.getSelectionEnd();
				if (temp.length() > 11) {
					Toast.makeText(ForgetActivity.this, "手机号输入不能超过11位", Toast.LENGTH_SHORT).show();
					// Removes the character just before the cursor; typing a 12th digit at the end
					// of 11 removes that 12th digit.
					s.delete(editStart - 1, editEnd);
					int tmp = editStart;
					// Writing the text back fires this watcher again, which trims once more while
					// the text is still longer than 11.
					et_userName.setText(s);
					et_userName.setSelection(tmp);
				}
			}
		});

		data = new HashMap<String, Object>();
		ch_time = (Chronometer) findViewById(R.id.chronometer_forgetMain_time);
	}

	/**
	 * Click handler shared by several views; all four fields are read first, whichever view was
	 * clicked.
	 */
	public void Register_click(View view) {
		userName = et_userName.getText().toString();
		passWord_new = et_passWord_new.getText().toString();
		passWord_Repeat = et_passWord_Repeat.getText().toString();
		phoneCode_verificationcode = et_phoneCode_verificationcode.getText().toString();

		switch (view.getId()) {
		case R.id.personal_back:
			intent = new Intent();
			intent.setClass(ForgetActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.button_forget: // 修改密码
			// Shows a toast for each code posted by registerRunnable. Case 500 shows the server
			// message, and case 1 shows fixed text. Code 203 has no case here, so only the dialog
			// is dismissed.
			registerHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					loader.dismissProgressDialog();
					switch (msg.what) {
					case 200:// 修改成功
						Toast.makeText(ForgetActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ForgetActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
						break;
					case 500:// 修改不成功
						Toast.makeText(ForgetActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case -5:// 验证码错误
						Toast.makeText(ForgetActivity.this, "手机验证码错误", Toast.LENGTH_SHORT).show();
						break;
					case 1:// 用户错误
						Toast.makeText(ForgetActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
						break;
					case 400:// 网络异常
						Toast.makeText(ForgetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};
			/** 判断数据是否符合 **/
			if (userName.length() != 11 || passWord_new.length() > 16 || passWord_new.length() < 6 || phoneCode_verificationcode.length() != 4
					|| !passWord_new.equals(passWord_Repeat)) {
				if (userName.length() != 11) {
					Toast.makeText(ForgetActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else if (phoneCode_verificationcode.length() == 0) {
					Toast.makeText(ForgetActivity.this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
				} else if (phoneCode_verificationcode.length() != 4) {
					Toast.makeText(ForgetActivity.this, "验证码长度不符合", Toast.LENGTH_SHORT).show();
				} else if (passWord_new.length() > 16 || passWord_new.length() < 6) {
					Toast.makeText(ForgetActivity.this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
				} else if (!passWord_new.equals(passWord_Repeat)) {
					Toast.makeText(ForgetActivity.this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
				}
			} else {
				data.put("userName", userName);
				data.put("passWord", passWord_new);
				data.put("phoneCode", phoneCode_verificationcode);
				loader.showProgressDialog();
				// The dialog is shown before the thread starts; every message the Runnable posts
				// reaches the handler, which dismisses it first.
				new Thread(registerRunnable).start();
			}
			break;
		case R.id.phoneNumber:
			/** 判断手机号是否符合 **/
			data.put("phoneNumber", userName);
			message = new Message();
			if (userName.length() == 11) {
				loader.showProgressDialog();

				// Installed before the thread starts because phoneNumberRunnable sends to
				// registerHandler.
				registerHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						loader.dismissProgressDialog();
						switch (msg.what) {
						case 200:// 验证码发送成功
							Toast.makeText(ForgetActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
							// Disables the button and starts the countdown; initTimerSubtract only
							// attaches the tick listener, so the count takes effect from the next
							// tick.
							bt_phoneNumber.setClickable(false);
							ch_time.start();
							initTimerSubtract(60);
							break;
						case 500:// 服务器异常
							Toast.makeText(ForgetActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
							break;
						case 400:// 网络异常
							Toast.makeText(ForgetActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							break;
						case -5:// 验证码错误
							Toast.makeText(ForgetActivity.this, "手机验证码不正确", Toast.LENGTH_SHORT).show();
							break;
						case 1:// 用户错误
							Toast.makeText(ForgetActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
							break;
						case 203:// 参数不合法
							Toast.makeText(ForgetActivity.this, "参数不合法", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				};
				new Thread(phoneNumberRunnable).start();
			} else if (userName.length() != 11) {
				Toast.makeText(ForgetActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs off the UI thread and reuses the Message prepared in Register_click. It maps server
	 * code 200 to 200, 201 to 1 and 500 to 203, and no response to 400. Any other code posts
	 * nothing.
	 */
	Runnable phoneNumberRunnable = new Runnable() {
		public void run() {
			String returnString = RequestUrl.sendData(GlobalProperty.phoneNumberUpdate, data);
			if (null != returnString) {
				ReturnData returndata = ParseJsonUtils.parseJson(returnString);
				int returnInt = returndata.getC();
				String returnMessage = returndata.getM();
				if (returnInt == 200) {
					message.what = 200;
					message.obj = returnMessage;
					registerHandler.sendMessage(message);
				} else if (returnInt == 201) {
					message.what = 1;
					message.obj = returnMessage;
					registerHandler.sendMessage(message);
				} else if (returnInt == 500) {
					message.what = 203;
					message.obj = returnMessage;
					registerHandler.sendMessage(message);
				}
			} else {
				message.what = 400;
				registerHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Maps server codes 200, 201, 202, 203 and 204 to 200, 203, -5, 1 and 500, and no response to
	 * 400. Only 1 and 500 carry the server message, and other codes post nothing.
	 */
	Runnable registerRunnable = new Runnable() {
		public void run() {
			message = new Message();
			String returnString = RequestUrl.sendData(GlobalProperty.forgetPwd, data);
			if (null != returnString) {
				ReturnData returnData = ParseJsonUtils.parseJson(returnString);
				int returnInt = returnData.getC();
				String returnMessage = returnData.getM();
				@SuppressWarnings("unused")
				String returnDataString = returnData.getData();
				if (returnInt == 200) {
					message.what = 200;
					registerHandler.sendMessage(message);
				} else if (returnInt == 201) {
					message.what = 203;
					registerHandler.sendMessage(message);
				} else if (returnInt == 202) {
					message.what = -5;
					registerHandler.sendMessage(message);
				} else if (returnInt == 203) {
					message.what = 1;
					message.obj = returnMessage;
					registerHandler.sendMessage(message);
				} else if (returnInt == 204) {
					message.what = 500;
					message.obj = returnMessage;
					registerHandler.sendMessage(message);
				}
			} else {
				message.what = 400;
				registerHandler.sendMessage(message);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd_layout);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or Home goes to LoginActivity and closes this screen; false is returned for every
		// key, including these.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			intent = new Intent();
			intent.setClass(ForgetActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	/** 返回上一界面 **/
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/** 验证码倒计时赋值 **/
	public void initTimerSubtract(long time) {
		totalTime = time;
		ch_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer cArg) {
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

	private void refreshTimeLeft() {
		bt_phoneNumber.setText(totalTime + "秒后重新获取");

	}

	private static Handler loginHandler;
}

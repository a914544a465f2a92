/*
 * Logs a user in and routes them on. login_click reads the trimmed fields into static fields and a
 * request map, builds a main-thread Handler and runs LoginRunnable on a new thread. The runnable
 * posts to the login endpoint and turns the status code into a Handler message. On 200, after the
 * remembered credentials are saved or cleared and the customer id and category name are stored,
 * the handler starts SubjectsDataAsyncTask. That task stores the first subject's id and opens
 * CompositeActivity, or sends the user to CityActivity on code 205. Other codes show the server's
 * message, and no response at all shows a network-error toast.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.FirstScreenJsonData;
import com.sydalor.data.LoginJsonData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.AccountSave;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.FirstScreenJsonDataUtils;
import com.sydalor.utils.LoginJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity {

	public EditText et_userName; // 用户名
	public EditText et_passWord;// 密码
	/**
	 * These static fields are written by login_click and read by LoginRunnable on its own thread.
	 */
	private static String userName;// 用户名
	private static String passWord;// 密码
	private CheckBox cb_remember;// 记住密码复选框
	private TextView tv_forget;// 忘记密码
	private static Map<String, Object> data;
	private ProgressDialogLoader loader;
	private Context context;
	private Handler loginHandler;
	private Message message;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		et_userName = (EditText) findViewById(R.id.editText_userName_login);
		et_passWord = (EditText) findViewById(R.id.editText_passWord_login);
		cb_remember = (CheckBox) findViewById(R.id.checkBox_remember);
		// 忘记密码
		tv_forget = (TextView) findViewById(R.id.forget_pwd);
		tv_forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ForgetActivity.class);
				startActivity(intent);
				// 结束本页面
				finish();

			}
		});
		
		context = this;
		// Integer arithmetic sets the left padding to one twentieth of the screen width, for
		// example 1080 px gives 54 px.
		cb_remember.setPadding(DisplayWidth() * 1 / 20, 0, 0, 0);
		loader = new ProgressDialogLoader(this);
		// In login mode the fields are prefilled from the intent extras "userName" and "passWord".
		if (CustomerInfo.isLoginMode() == true) {
			Intent intent = getIntent();
			String extraUserName = intent.getStringExtra("userName");
			String extraPassWord = intent.getStringExtra("passWord");
			et_userName.setText(extraUserName);
			et_passWord.setText(extraPassWord);
		}
	}

	private int DisplayWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public void login_click(View view) {
		Intent intent;

		switch (view.getId()) {
		case R.id.button_login: // 登陆
			userName = et_userName.getText().toString().trim();
			passWord = et_passWord.getText().toString().trim();
			String categoryId = CustomerInfo.getCategoryId();
			data = new HashMap<String, Object>();
			data.put("userName", userName);
			data.put("passWord", passWord);
			data.put("categoryId", categoryId);
			// Created on the main thread on every login tap and before the worker thread starts,
			// so handleMessage runs on the main thread and the runnable always finds a handler.
			loginHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// The dialog is dismissed for every message before the status code is
					// examined.
					loader.dismissProgressDialog();
					switch (msg.what) {
					// 登陆成功
					case 200:
						// 获取科目ID
						new SubjectsDataAsyncTask().execute();
						break;
					// Codes 201, 202 and 203 each show the server's message text.
					case 201:
						loader.dismissProgressDialog();
						Toast.makeText(LoginActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case 202:
						loader.dismissProgressDialog();
						Toast.makeText(LoginActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case 203:
						loader.dismissProgressDialog();
						Toast.makeText(LoginActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					// 网络异常
					case 400:
						// Message 400 carries no obj, so a fixed text is shown instead of msg.obj.
						loader.dismissProgressDialog();
						Toast.makeText(LoginActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
						break;
					// Any other server code shows the message that the runnable attached as obj.
					default:
						Toast.makeText(LoginActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};
			// If both fields are empty, only the account prompt is shown.
			if (userName.length() != 0 && passWord.length() != 0) {
				loader.showProgressDialog();
				Toast.makeText(LoginActivity.this, "正在登录中...", Toast.LENGTH_SHORT)
						.show();

				// The network request runs off the main thread, and its result returns through
				// loginHandler.
				new Thread(LoginRunnable).start();

			} else if (userName.length() == 0) {
				Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_SHORT)
						.show();
			} else if (passWord.length() == 0) {
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 免费注册
		case R.id.button_freeSignup:
			intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	Runnable LoginRunnable = new Runnable() {

		@Override
		public void run() {
			// A fresh Message is built for each attempt.
			message = new Message();
			String jsonStr = RequestUrl.sendData(GlobalProperty.login, data);
			if (jsonStr != null) {
				ReturnData ret = ParseJsonUtils.parseJson(jsonStr);
				int c = ret.getC();
				String m = ret.getM();
				if (c == 200) {
					// An unchecked box saves empty strings, which overwrites any previously
					// remembered credentials.
					boolean isChecked = cb_remember.isChecked();
					if (isChecked) {
						AccountSave.saveLoginInfo(context, userName, passWord);
					} else {
						AccountSave.saveLoginInfo(context, "", "");
					}
					LoginJsonData loginJsonData = LoginJsonDataUtils
							.parseJson(ret.getData());
					// The customer id is stored before message 200 is sent, so
					// SubjectsDataAsyncTask can read it.
					CustomerInfo.setCustomerId(loginJsonData.getCustomerId());
					CustomerInfo.setCategoryName(loginJsonData
							.getCategoryName());
					message.what = 200;
					loginHandler.sendMessage(message);
				} else if (c == 201) {
					message.what = 201;
					message.obj = m;
					loginHandler.sendMessage(message);
				} else if (c == 202) {
					message.what = 202;
					message.obj = m;
					loginHandler.sendMessage(message);
				} else if (c == 203) {
					message.what = 203;
					message.obj = m;
					loginHandler.sendMessage(message);
				} else {
					message.what = c;
					message.obj = m;
					loginHandler.sendMessage(message);
				}
			} else {
				// A null response from sendData is reported as 400.
				message.what = 400;
				loginHandler.sendMessage(message);
			}
		}
	};

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * 获取当前登录用户的所有科目信息
	 */
	public class SubjectsDataAsyncTask extends
			AsyncTask<Object, Object, List<FirstScreenJsonData>> {

		/**
		 * Returns null when either id is null, when there is no response, or when the code is 205.
		 */
		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... arg0) {
			String customerId = CustomerInfo.getCustomerId();
			String categoryId = CustomerInfo.getCategoryId();
			Map<String, Object> data = new HashMap<String, Object>();
			// The map is filled before the null check, and the request is only sent when both ids
			// are present.
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("categoryId", CustomerInfo.getCategoryId());
			if (customerId != null && categoryId != null) {
				String jsonStr = RequestUrl.sendData(
						GlobalProperty.allSubjectInformation, data);
				if (jsonStr != null) {
					ReturnData ret = ParseJsonUtils.parseJson(jsonStr);
					String jsonStrData = ret.getData();
					// Code 205 starts CityActivity and finishes this screen from the background
					// thread, then falls through to return null.
					if (ret.getC() != 205) {
						List<FirstScreenJsonData> list = FirstScreenJsonDataUtils
								.parseJson(jsonStrData);
						return list;
					} else {
						// 引导用户选择所在的城市
						Intent intent = new Intent(LoginActivity.this,
								CityActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			// A null or empty list keeps the user on the login screen, with the dialog already
			// dismissed.
			if (result != null && result.size() > 0) {
				// The first subject in the list becomes the current subject.
				CustomerInfo.setSubjectId(result.get(0).getSubjectId());// 获取科目ID
				WelcomeActivity.setUpdata(true);
				Intent intent = new Intent(LoginActivity.this,
						CompositeActivity.class);
				// The screen opens on tab 0 with only the section flag set to true.
				intent.putExtra("onTabSelected", 0);
				CompositeActivity.setSection(true);
				CompositeActivity.setTopic(false);
				CompositeActivity.setScroll(false);
				CompositeActivity.setPay(false);
				startActivity(intent);
				finish();
			}
		}
	}

	/* 为activity增加主页功能 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the home screen and finishes this activity, and the event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}

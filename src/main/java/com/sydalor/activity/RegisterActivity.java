/*
 * Registers an account whose user name is either 11 characters long or matches an email pattern,
 * then logs straight in and loads the subject list. Register_click validates the input, fills the
 * shared data map and runs registerRunnable on a new thread. registerRunnable turns server codes
 * into message.what values for registerHandler. On success, registerHandler creates loginHandler
 * and runs LoginRunnable with the same map. A successful login starts SubjectsDataAsyncTask, which
 * opens CompositeActivity, or CityActivity when the server reports no subjects. The back and home
 * keys return to LoginActivity.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.FirstScreenJsonData;
import com.sydalor.data.LoginJsonData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.FirstScreenJsonDataUtils;
import com.sydalor.utils.LoginJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册
 */
public class RegisterActivity extends Activity {
	private EditText et_userName,et_passWord_new,et_passWord_Repeat
	,et_phoneCode_verificationcode;
	private Button bt_phoneNumber;
	private CheckBox cb_consent;
	private TextView tv_clause;
	private Chronometer ch_time;
	/**
	 * Countdown seconds remaining, decremented by the chronometer tick in initTimerSubtract and
	 * shown by refreshTimeLeft.
	 */
	private long totalTime = 0;
	private ProgressDialogLoader loader;
	private Intent intent;
	/**
	 * Shared by the runnables. registerRunnable and LoginRunnable each assign a fresh Message here
	 * before filling and sending it.
	 */
	private Message message;
	/**
	 * Created inside registerHandler's 200 branch just before LoginRunnable starts, so it exists
	 * when login replies are sent.
	 */
	private static Handler loginHandler;
	private String userName,passWord_new,passWord_Repeat,phoneCode_verificationcode;
	
	/**
	 * Screen width in pixels. The checkbox gets one twentieth of it as left padding, so a 1080 px
	 * wide screen gives 54 px.
	 */
	private int DisplayWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	private void initViews() {
		this.et_userName=(EditText)findViewById(R.id.editText_userName);
		this.et_passWord_new=(EditText)findViewById(R.id.editText_UserMain_passWord_news);
		this.et_passWord_Repeat=(EditText)findViewById(R.id.editText_UserMain_passWord_Repeat);
		this.tv_clause=(TextView)findViewById(R.id.textView_register_clause);
		this.cb_consent=(CheckBox)findViewById(R.id.checkBox_consent);
		this.cb_consent.setPadding(DisplayWidth()*1/20, 0, 0, 0);
		
		this.loader=new ProgressDialogLoader(this);
		// One map is built here and reused. The login request sends exactly the fields put in for
		// registration: userName, passWord, phoneCode and categoryId.
		this.data=new HashMap<String, Object>();
		//查看使用条款
		tv_clause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent=new Intent(RegisterActivity.this, ClauseActivity.class);
	            startActivity(intent);
			}
		});
	}
	
	/**
	 * With totalTime 59 the button reads "59秒后重新获取".
	 */
	private void refreshTimeLeft() {
		this.bt_phoneNumber.setText(totalTime+"秒后重新获取");
	}
	String check="^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	Pattern regex = Pattern.compile(check);
	
	/**
	 * The three inputs are read before the switch, so both branches see the current text.
	 */
	public void Register_click(View view) {
		//获取用户输入的数据
		this.userName=et_userName.getText().toString();
		this.passWord_new=et_passWord_new.getText().toString();
		this.passWord_Repeat=et_passWord_Repeat.getText().toString();
		
		switch (view.getId()) {
		case R.id.imageButton_personal_back://返回按钮
			intent=new Intent();
			intent.setClass(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.button_register:
			// A new handler is built on each register tap, before the thread starts, so
			// registerRunnable has a target. Every message first dismisses the loader.
			registerHandler=new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					loader.dismissProgressDialog();
					switch (msg.what) {
					// After a successful registration, the same data map is used to log in.
					case 200:
						Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						//进行直接登录
						loginHandler=new Handler(){
							@Override
							public void handleMessage(android.os.Message msg) {
								super.handleMessage(msg);
								//返回码
								switch (msg.what) {
								case 200:
									//获取更新第一屏信息
									new SubjectsDataAsyncTask().execute();
									break;
								case 400:
									Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
									break;
								default:
									Toast.makeText(RegisterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
									break;
								}
							}
						};
						new Thread(LoginRunnable).start();
						
						break;
					// -1, -5 and 500 stand for server codes 201, 202 and 203, and 400 means no
					// reply. With 500 the toast shows the server's own message.
					case -1:
						Toast.makeText(RegisterActivity.this, "用户已存在", Toast.LENGTH_SHORT).show();
						break;
					case -5:
						Toast.makeText(RegisterActivity.this, "手机验证码错误", Toast.LENGTH_SHORT).show();
						break;
					case 400:
						Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						break;
					case 500:
						Toast.makeText(RegisterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};
			//进行正则验证例如:可该用邮箱注册也可以混合手机注册
			Matcher m = regex.matcher(this.et_userName.getText().toString());
			// Input is accepted when the name is 11 characters long or matches the pattern, and
			// the password is 6 to 16 characters, equals the repeat and the consent box is
			// checked. For example, a five-character password fails the length rule.
			if ((this.userName.length()==11&&this.passWord_new.length()<=16&&this.passWord_new.length()>=6
					&&this.passWord_new.equals(this.passWord_Repeat)&&this.cb_consent.isChecked())
					||(m.matches()&&this.passWord_new.length()<=16&&this.passWord_new.length()>=6
					&&this.passWord_new.equals(this.passWord_Repeat)&&this.cb_consent.isChecked())) {
				this.data.put("userName",this.userName);
				this.data.put("passWord", this.passWord_new);
				this.data.put("phoneCode",-1);
				//获取分类id
				String categoryId=CustomerInfo.getCategoryId();
				this.data.put("categoryId", categoryId);
				this.loader.showProgressDialog();
				new Thread(this.registerRunnable).start();
			}else {
				// Only the first failed rule is reported, in this order: user name, password
				// length, password match, consent.
				if (this.userName.length()!=11&&!m.matches()) {
					Toast.makeText(RegisterActivity.this, "请输入正确的用户名", Toast.LENGTH_SHORT).show();
				}else {
					if (this.passWord_new.length()>16||this.passWord_new.length()<6) {
						Toast.makeText(RegisterActivity.this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
					}else {
						if (!this.passWord_new.equals(this.passWord_Repeat)) {
							Toast.makeText(RegisterActivity.this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
						}else {
							if (!this.cb_consent.isChecked()) {
								Toast.makeText(RegisterActivity.this, "请先阅读使用條款并同意", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
			
			break;
		}
	}
	
	/**
	 * Each chronometer tick lowers totalTime by one and shows it. Starting from 60, the tick that
	 * reaches 0 still shows "0秒后重新获取", and the next tick stops the timer and re-enables the
	 * button.
	 */
	public void initTimerSubtract(long time) {
		this.totalTime=time;
		this.ch_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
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
	private Map<String, Object>data;
	
	/**
	 * Maps server code 200 to what 200 and code 201 to -1, and a null reply to 400, all sent to
	 * registerHandler. Any other code sends nothing.
	 */
	Runnable phoneNumberRunnable=new Runnable() {
		@Override
		public void run() {
			String jsonStr = RequestUrl.sendData(GlobalProperty.phoneNumber, data);
			if (jsonStr != null) {
				ReturnData returnData=ParseJsonUtils.parseJson(jsonStr);
				int c = returnData.getC();
				//获取提示信息
				String m = returnData.getM();
				if (c == 200) {
					//给与提示
					message.what=200;
					message.obj=m;
					registerHandler.sendMessage(message);
				}else if (c == 201) {
					message.what=-1;
					message.obj=m;
					registerHandler.sendMessage(message);
				}
			}else {
				message.what=400;
				registerHandler.sendMessage(message);
			}
		}
	};
	private Handler registerHandler;
	/**
	 * Maps 200→200, 201→-1, 202→-5, 203→500 carrying the server message, and a null reply →400.
	 * Any other code posts nothing.
	 */
	Runnable registerRunnable=new Runnable() {
		@Override
		public void run() {
			message=new Message();
			String jsonStr = RequestUrl.sendData(GlobalProperty.register, data);
			if (jsonStr != null) {
				ReturnData returnData=ParseJsonUtils.parseJson(jsonStr);
				int c = returnData.getC();
				String m=returnData.getM();
				String customerId=returnData.getData();
				if (c == 200) {
					message.what=200;
					registerHandler.sendMessage(message);
				}else if (c == 201) {
					message.what=-1;
					registerHandler.sendMessage(message);
				}else if (c == 202) {
					message.what=-5;
					registerHandler.sendMessage(message);
				}else if (c == 203) {
					message.what=500;
					message.obj=m;
					registerHandler.sendMessage(message);
				}
			}else {
				message.what=400;
				registerHandler.sendMessage(message);
			}
		}
	};
	
	/**
	 * On code 200, the customer id and category name are stored in CustomerInfo before posting, so
	 * SubjectsDataAsyncTask can read them. Codes 201 to 203 are passed on as what together with
	 * the server message, which loginHandler's default branch toasts.
	 */
	Runnable LoginRunnable=new Runnable() {
		@Override
		public void run() {
			message=new Message();
			String jsonStr = RequestUrl.sendData(GlobalProperty.login, data);
			if (jsonStr != null) {
				ReturnData returnData=ParseJsonUtils.parseJson(jsonStr);
				int c = returnData.getC();
				String m=returnData.getM();
				if (c == 200) {
					LoginJsonData json=LoginJsonDataUtils.parseJson(returnData.getData());
					//用户id用于其他地方
					CustomerInfo.setCustomerId(json.getCustomerId());
					//保存类目名称
					CustomerInfo.setCategoryName(json.getCategoryName());
					message.what=200;
					loginHandler.sendMessage(message);
				}else if (c == 201) {
					message.what=201;
					message.obj=m;
					loginHandler.sendMessage(message);
				}else if (c == 202) {
					message.what=202;
					message.obj=m;
					loginHandler.sendMessage(message);
				}else if (c == 203) {
					message.what=203;
					message.obj=m;
					loginHandler.sendMessage(message);
				}
			}else {
				message.what=400;
				loginHandler.sendMessage(message);
			}
		}
	};

	/**
	 * 科目数据异步
	 * 返回码为205时表示无科目，进入选择城市页面重新选择
	 */
	public class SubjectsDataAsyncTask extends AsyncTask<Object, Object, List<FirstScreenJsonData>>{
		/**
		 * 在后台线程中执行，比较耗时的操作都写在该方法中
		 */
		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... arg0) {
			String customerId=CustomerInfo.getCustomerId();
			String categoryId = CustomerInfo.getCategoryId();
			//存放
			Map <String, Object> map=new HashMap<String, Object>();
			map.put("customerId", CustomerInfo.getCustomerId());
			map.put("categoryId", CustomerInfo.getCategoryId());
			// Both ids must be set. Otherwise the task returns null and onPostExecute does
			// nothing.
			if (customerId != null&&categoryId != null) {
				//发送请求获取信息
				String jsonStr=RequestUrl.sendData(GlobalProperty.allSubjectInformation, map);
				if (jsonStr != null) {
					//对json进行解析
					ReturnData returnData=ParseJsonUtils.parseJson(jsonStr);
					//得到data
					String data = returnData.getData();
					int ret=returnData.getC();
					
					// Code 205 means there are no subjects. CityActivity is started and this
					// screen finishes right here on the worker thread, and null is returned.
					if (ret != 205) {
						//解析json
						List<FirstScreenJsonData> jsonList=FirstScreenJsonDataUtils.parseJson(data);
						return jsonList;
					}else {//获取城市信息
						
						Intent intent=new Intent(RegisterActivity.this,CityActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
			return null;
		}
		
		/**
		 * 该方法在UI线程中被执行
		 * 有结果时跳转到主界面
		 */
		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			// Needs a non-empty list. The first subject becomes the current subject.
			if (result != null && result.size() > 0) {
				//保存第一个科目id
				CustomerInfo.setSubjectId(result.get(0).getSubjectId());
				//切换新界面
				Intent intent=new Intent(RegisterActivity.this, CompositeActivity.class);
				// Tab 0 is selected, and CompositeActivity's static flags are set before it starts
				// so that it reads them on launch.
				intent.putExtra("onTabSelected", 0);
				//更新第一页信息
				CompositeActivity.setSection(true);
				//专题和讲师不显示
				CompositeActivity.setTopic(false);
				CompositeActivity.setScroll(false);
				CompositeActivity.setPay(false);
				startActivity(intent);
				finish();
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Back or home opens LoginActivity and closes this screen. The method returns false for every
	 * key, so the default key handling still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键或home键
		if (keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME) {
			intent=new Intent();
			intent.setClass(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up its views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		this.initViews();
	}
}

/*
 * Runs the splash screen and tries an automatic login with credentials saved on the device, then
 * routes to the home tabs, CityActivity or the login screen. onCreate() derives the category id
 * from the package name. It then starts a thread that waits two seconds and posts to pauseHandler,
 * which calls initDatas() on the main thread. initDatas() starts WelcomeLoginMainTask, which turns
 * the server status into a message for loadingHandler. Status 200 starts SubjectsDataAsyncTask to
 * fetch the subject list. Ids are kept in the static CustomerInfo holder, and paths that reach
 * neither CompositeActivity nor CityActivity end on LoginActivity.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.FirstScreenJsonData;
import com.sydalor.data.LoginJsonData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.AccountSave;
import com.sydalor.method.NetworkInfoUtils;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.FirstScreenJsonDataUtils;
import com.sydalor.utils.LoginJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 欢迎界面
 * 
 */
public class WelcomeActivity extends Activity {

	private String userName;
	private String passWord;
	// 线程
	private Handler pauseHandler;
	// 加载成功用这个handler
	private Handler loadingHandler;
	/**
	 * Shared by the sleep thread and both tasks. Each send creates a fresh Message first.
	 */
	private Message message;
	/**
	 * Login request body holding userName, passWord and categoryId. initDatas() fills it before
	 * WelcomeLoginMainTask runs.
	 */
	private Map<String, Object> data;
	private static boolean isUpdata = false;

	/**
	 * 登录
	 **/
	private class WelcomeLoginMainTask extends
			AsyncTask<String, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(String... arg0) {
			// A null response produces a null result, which onPostExecute turns into message 400.
			String jsonStr = RequestUrl.sendData(GlobalProperty.login, data);
			if (jsonStr != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(jsonStr);
				return returnData;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData returnData) {
			super.onPostExecute(returnData);

			message = new Message();
			if (returnData != null) {
				// 状态码
				int c = returnData.getC();
				String m = returnData.getM();
				// Codes 201 to 203 put the server text m in obj for a toast. Any other code is
				// forwarded as what with no obj.
				if (c == 200) {
					// Only a 200 payload is parsed. The customer id is stored before the 200
					// message is sent, so SubjectsDataAsyncTask can read it.
					LoginJsonData loginJsonData = LoginJsonDataUtils
							.parseJson(returnData.getData());
					// 本地存储数据
					CustomerInfo.setCustomerId(loginJsonData.getCustomerId());
					CustomerInfo.setCategoryName(loginJsonData
							.getCategoryName());
					message.what = 200;
					loadingHandler.sendMessage(message);
				} else if (c == 201) {
					message.what = 201;
					message.obj = m;
					loadingHandler.sendMessage(message);
				} else if (c == 202) {
					message.what = 202;
					message.obj = m;
					loadingHandler.sendMessage(message);
				} else if (c == 203) {
					message.what = 203;
					message.obj = m;
					loadingHandler.sendMessage(message);
				} else {
					message.what = c;
					loadingHandler.sendMessage(message);
				}
			} else {
				message.what = 400;
				loadingHandler.sendMessage(message);
			}

		}

	}

	/**
	 * 获取考试列表的内容
	 */
	public class SubjectsDataAsyncTask extends
			AsyncTask<Object, Object, List<FirstScreenJsonData>> {
		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {
			String customerId = CustomerInfo.getCustomerId();
			String categoryId = CustomerInfo.getCategoryId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", CustomerInfo.getCustomerId());
			map.put("categoryId", CustomerInfo.getCategoryId());
			// Both ids are required. If either is null, nothing is requested and null is returned,
			// which leads onPostExecute to the login screen.
			if (customerId != null && categoryId != null) {
				String jsonStr = RequestUrl.sendData(
						GlobalProperty.allSubjectInformation, map);
				if (jsonStr != null) {
					ReturnData returnData = ParseJsonUtils.parseJson(jsonStr);
					int c = returnData.getC();
					String data = returnData.getData();
					// On 205, CityActivity is opened and this activity is finished. onPostExecute
					// then sees isFinishing() as true and does not also open LoginActivity.
					if (c != 205) {
						List<FirstScreenJsonData> firstScreenJsonDatas = FirstScreenJsonDataUtils
								.parseJson(data);

						return firstScreenJsonDatas;
					}else {
						Intent intent=new Intent(WelcomeActivity.this,CityActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> options) {
			super.onPostExecute(options);
			if (options != null) {
				if (options.size() > 0) {
					// The first subject becomes current. Section is set true and topic, scroll and
					// pay false before tab 0 opens.
					CustomerInfo.setSubjectId(options.get(0).getSubjectId());
					WelcomeActivity.setUpdata(true);
					Intent homeIntent = new Intent(WelcomeActivity.this,
							CompositeActivity.class);
					homeIntent.putExtra("onTabSelected", 0);
					CompositeActivity.setSection(true);
					CompositeActivity.setTopic(false);
					CompositeActivity.setScroll(false);
					CompositeActivity.setPay(false);
					startActivity(homeIntent);
					finish();
				}
			}
			// 没有科目可进入（且未转去选地区）时回到登录页
			if (!isFinishing()) {
				startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
				finish();
			}
		}

	}

	public static boolean isUpdata() {
		return isUpdata;
	}

	public static void setUpdata(boolean isUpdata) {
		WelcomeActivity.isUpdata = isUpdata;
	}

	/**
	 * 得到当前包名
	 */
	private void getEQPackageName() {
		String EQPackage = this.getPackageName();
		// Takes the second segment split on underscores. For example, com.sydalor.categoryId_1
		// gives 1.
		String categoryId = EQPackage.split("_")[1];
		CustomerInfo.setCategoryId(categoryId);
	}

	/**
	 * 获得本地账号密码 开启登录线程
	 */
	private void initDatas() {
		Properties properties = AccountSave.getLoginInfo(this);
		if (properties != null) {
			userName = properties.getProperty("userName");
			passWord = properties.getProperty("passWord");
			// Auto-login needs both values non-empty. Otherwise, as when no properties are saved,
			// the user goes straight to LoginActivity.
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
				data = new HashMap<String, Object>();
				data.put("userName", userName);
				data.put("passWord", passWord);
				data.put("categoryId", CustomerInfo.getCategoryId());
				 if(NetworkInfoUtils.checkNetState(this)){
					 // loadingHandler can be assigned after execute() because initDatas() runs on
					 // the main thread. onPostExecute is delivered there only after this method
					 // returns.
					 new WelcomeLoginMainTask().execute();
				 }else{
					 Toast.makeText(this, "网络未连接,请检查您的网络", Toast.LENGTH_LONG).show();
					 startActivity(new Intent(this,LoginActivity.class));
					 finish();
				 }
				 
				// 主线程
				loadingHandler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						// The Handler is created on the main thread, so these cases run there.
						// Cases 201 to 203 toast the server text, 400 shows a network toast, and
						// each then opens the login screen.
						switch (msg.what) {
						case 200:
							// 登录成功，获取考试列表的内容
							new SubjectsDataAsyncTask().execute();
							break;
						case 201:
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							Toast.makeText(WelcomeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
							finish();
							break;
						case 202:
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							Toast.makeText(WelcomeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
							finish();
							break;
						case 203:
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							Toast.makeText(WelcomeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
							finish();
							break;
						case 400:
							// 服务器异常或者网络异常
							Toast.makeText(WelcomeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
							finish();
							break;
						default:
							startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
							finish();
							break;
						}
					};
				};
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	// 线程 休眠
	Runnable Loading = new Runnable() {

		@Override
		public void run() {
			try {
				// 实现登录休眠时间
				Thread.sleep(2000);
				// pauseHandler is assigned in onCreate after this thread starts, during the
				// two-second sleep that comes before it is used.
				message = new Message();
				message.arg1 = 2;
				pauseHandler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		// 获取当前包名
		getEQPackageName();
		// 开启线程
		new Thread(Loading).start();

		pauseHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 2:
					// The sleep thread only ever posts arg1 2, so initDatas() starts after the
					// splash delay, on the main thread.
					initDatas();
					break;
				default:
					break;
				}
			};
		};

	}

}

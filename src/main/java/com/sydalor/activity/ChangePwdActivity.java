/*
 * Lets the user change their password. The submit click checks the new password locally, shows a
 * loading dialog and starts PasswordChangeTask, which sends the customer id and the old and new
 * passwords to the change-password endpoint. onPostExecute turns the server code into a Message
 * and posts it to the Handler that the click created. That Handler shows the result. On success it
 * either updates the stored password and closes, or sends the user to LoginActivity and clears the
 * session.
 */
package com.sydalor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.global.SydalorApp;
import com.sydalor.utils.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import com.sydalor.data.ReturnData;
import com.sydalor.method.RequestUrl;
import com.sydalor.method.ProgressDialogLoader;
import unnamed.PrefUtils;
import com.sydalor.utils.ParseJsonUtils;
import unnamed.SessionManager;
import com.sydalor.global.GlobalProperty;

/**
 * @see 用户修改密码界面
 * 
 */
public class ChangePwdActivity extends BaseActivity {
	/**
	 *用于标识：原密码
	 */
	public EditText oldPwdEdit;
	/**
	 *用于标识：修改的密码
	 */
	public EditText newPwdEdit;
	/**
	 *用于标识：再次输入
	 */
	public EditText repeatPwdEdit;
	/**
	 *用于标识：返回按钮
	 */
	public ImageButton backButton;
	/**
	 *用于标识：提交按钮
	 */
	public Button submitButton;
	/**
	 * 用于标识：加载对话框
	 */
	public ProgressDialogLoader loadingDialog;
	/**
	 * 用于处理修改密码的结果消息
	 */
	public Handler handler;
	/**
	 * 发送接收Handler的消息
	 */
	public Message message;
	/**
	 * 启动登录Activity的Intent对象
	 */
	public Intent loginIntent;
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		// The views must be looked up first, because setListeners attaches click handlers to
		// backButton and submitButton and would otherwise see null.
		initViews();
		setListeners();
	}
	
	/**
	 * 初始化界面控件
	 */
	public final void initViews(){
		oldPwdEdit=(EditText) findViewById(R.id.editText_UserMain_passWord_original);
		newPwdEdit=(EditText) findViewById(R.id.editText_UserMain_passWord_news);
		repeatPwdEdit=(EditText) findViewById(R.id.editText_UserMain_passWord_Repeat);
		backButton=(ImageButton) findViewById(R.id.imageButton_personal_alter_back);
		submitButton=(Button) findViewById(R.id.button_personal_alter_submit);
		loadingDialog = new ProgressDialogLoader(ChangePwdActivity.this);
	}
	
	/**
	 * 设置界面触屏监听
	 */
	public final void setListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The length is taken after trimming, so "  abc123  " counts as 6 and passes,
				// while a 17-character entry is rejected. The old password is not checked here;
				// the server judges it.
				if(newPwdEdit.getText().toString().trim().length()<6||
						newPwdEdit.getText().toString().trim().length()>16){
					Toast.makeText(ChangePwdActivity.this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(!newPwdEdit.getText().toString().trim().equals(repeatPwdEdit.getText().toString().trim())){
					Toast.makeText(ChangePwdActivity.this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
					return ;
				}
				// The dialog shown here is dismissed in onPostExecute on every outcome, including
				// a null response.
				loadingDialog.showProgressDialog();
				new PasswordChangeTask().execute();
				// The handler is assigned after execute(). This still works because onPostExecute
				// runs on the main thread, and it cannot run until this click callback has
				// returned. Each submit replaces the previous handler.
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						 case 200:
							 Toast.makeText(ChangePwdActivity.this,"修改成功", Toast.LENGTH_SHORT).show();
						     // If a password is stored in preferences, the stored copy is replaced
						     // with the new one and the screen closes. Otherwise the user is sent
						     // to LoginActivity and the session is cleared.
						     if(PrefUtils.getSavedPassword(ChangePwdActivity.this)!=null){
	        					 String password=newPwdEdit.getText().toString().trim();
	        					 PrefUtils.savePassword(ChangePwdActivity.this,password);
	        					 finish();
							 }else {
								 loginIntent = new Intent(ChangePwdActivity.this,LoginActivity.class);
									startActivity(loginIntent);
									SessionManager.clear();
							}
						     break;
	        			 // These values are the ones onPostExecute maps the server's failure codes
	        			 // to. msg.obj holds the server's message text, which is shown unchanged.
	        			 case 201: 	 
	        			 case -12: 	 
	        			 case -10: 	 
	        			 case 500:
	        				 Toast.makeText(ChangePwdActivity.this,msg.obj.toString(), Toast.LENGTH_SHORT).show();
						}
					}
				};
			}
		});
	}
	
	/**
	 * 异步修改密码
	 */
	public class PasswordChangeTask extends AsyncTask<String, Void, ReturnData> { 
		@Override
		public ReturnData doInBackground(String... params) {
			// Runs off the main thread. It builds the request from the application's customer id
			// and the trimmed old and new passwords, then sends it with RequestUrl.sendData.
			ReturnData apiResp=null;
			String json = null;
			Map<String,Object> maps=new HashMap<String,Object>();
			SydalorApp app=(SydalorApp)getApplication();
			String id=app.getCustomerId();
			maps.put("customerId", id);
			maps.put("newpsw", getNewPwdEdit().getText().toString().trim());
			maps.put("oldpsw", getOldPwdEdit().getText().toString().trim());
			json = RequestUrl.sendData(GlobalProperty.changeCustomerPsw, maps);
			// When no response text comes back, the task returns null, so onPostExecute sends no
			// message and only dismisses the dialog.
			if (json != null)
				apiResp = ParseJsonUtils.parseJson(json);
			else
				apiResp = null;
			return apiResp;
		}
		@Override
		public void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				final int code=result.getC();
				String msg=result.getM();
				// A fresh Message is built for each result and stored in the message field. The
				// branches below then fill it and send that same object.
				ChangePwdActivity.this.setMessage(new Message());
				// Server codes are remapped as 200→200, 201→-10, 202→201, 203→500 and 204→-12.
				// Only success carries no text. Any other code sends no message at all.
				if(code==200){
				    ChangePwdActivity.this.getMessage().what = 200;
					ChangePwdActivity.this.getHandler().sendMessage(ChangePwdActivity.this.getMessage());
			    }else if(code==201){
			    	ChangePwdActivity.this.getMessage().what = -10;
	        		ChangePwdActivity.this.getMessage().obj = msg;
	        		ChangePwdActivity.this.getHandler().sendMessage(ChangePwdActivity.this.getMessage());
	    		}else if(code==202){
	    			ChangePwdActivity.this.getMessage().what = 201;
        			ChangePwdActivity.this.getMessage().obj = msg;
        			ChangePwdActivity.this.getHandler().sendMessage(ChangePwdActivity.this.getMessage());
		        }else if(code==203){
		        	ChangePwdActivity.this.getMessage().what = 500;
        			ChangePwdActivity.this.getMessage().obj = msg;
        			ChangePwdActivity.this.getHandler().sendMessage(ChangePwdActivity.this.getMessage());
			    }else if(code==204){
			    	ChangePwdActivity.this.getMessage().what = -12;
        			ChangePwdActivity.this.getMessage().obj = msg;
        			ChangePwdActivity.this.getHandler().sendMessage(ChangePwdActivity.this.getMessage());
				}
			}
			// This runs whether or not a message was sent, so the dialog never stays open after a
			// response or a failed request.
			ChangePwdActivity.this.getLoadingDialog().dismissProgressDialog();
		}
	}
	
	/**
	 * @return the handler
	 */
	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * @param handler the handler to set
	 */
	public Handler setHandler(Handler handler) {
		this.handler = handler;
		return handler;
	}
	
	/**
	 * @return loginIntent
	 */
	public Intent getLoginIntent() {
		return loginIntent;
	}
	
	/**
	 * @param loginIntent the loginIntent to set
	 */
	public Intent setLoginIntent(Intent loginIntent) {
		this.loginIntent = loginIntent;
		return loginIntent;
	}
	
	/**
	 * @return the loadingDialog
	 */
	public ProgressDialogLoader getLoadingDialog() {
		return loadingDialog;
	}
	
	/**
	 * @return the message
	 */
	public Message getMessage() {
		// Returns the Message most recently built by onPostExecute. It is null until the first
		// result arrives.
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public Message setMessage(Message message) {
		this.message = message;
		return message;
	}
	
	/**
	 * @return the oldPwdEdit
	 */
	public EditText getOldPwdEdit() {
		return oldPwdEdit;
	}
	
	/**
	 * @return the newPwdEdit
	 */
	public EditText getNewPwdEdit() {
		return newPwdEdit;
	}

	/**
	 * @return the repeatPwdEdit
	 */
	public EditText getRepeatPwdEdit() {
		return repeatPwdEdit;
	}
}

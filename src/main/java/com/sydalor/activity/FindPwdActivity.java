/*
 * Shows a password-recovery screen. Its send button only shows a toast saying the code could not
 * be sent and to contact support, and its back button closes the screen.
 */
package com.sydalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.utils.BaseActivity;

public class FindPwdActivity extends BaseActivity {

	public EditText inputField;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
		
		inputField = (EditText) findViewById(R.id.editText_findpwd);
	}

	/**
	 * Dispatches on the clicked view's id, and any id other than these two buttons does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.button_findpwd:
			inputField.getText().toString().trim();
			
			Toast.makeText(this, "发送验证码失败，请联系客服修改密码", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.button_findpwd_back:

			finish();
			break;

		default:
			break;
		}
	}
	
}

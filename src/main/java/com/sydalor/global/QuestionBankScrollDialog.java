/*
 * Stores the Context it is constructed with, in a field next to an AlertDialog.Builder field.
 */
package com.sydalor.global;

import android.app.AlertDialog;
import android.content.Context;

/**练习，模拟考试及错题集中上下滑动显示题目数量的dialog*/
public class QuestionBankScrollDialog {

	private Context context;
	private AlertDialog.Builder dialogBuilder;

	public QuestionBankScrollDialog(Context context) {
		this.context = context;
	}
	
	public void initDialog(){
		
	}
	
}

/*
 * Shows a message in a custom dialog that cannot be cancelled, so its button is the only way to
 * close it; on confirm it may also finish the host activity, depending on a shared flag in
 * CustomerInfo.
 */
package com.sydalor.method;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.global.CustomerInfo;

/**
 * 提示对话框：显示一条消息和确认按钮；
 * 调用前设置了CustomerInfo.setFinish(true)时，确认后关闭当前界面
 */
public class NoContentDialog {

	private Context context;
	private Dialog dialog;

	public NoContentDialog(Context context) {
		this.context = context;
	}

	public void showDialog(String message) {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.updata_dialog_other, null);
		TextView text_message = (TextView) layout
				.findViewById(R.id.textview_updata_dialog_reminder_content);
		text_message.setText(message);
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		// Called after show() so that the custom layout replaces the content the dialog installs
		// when it is shown.
		dialog.getWindow().setContentView(layout);
		Button confirm = (Button) layout
				.findViewById(R.id.button_updata_Otherdialog_OK);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (CustomerInfo.isFinish()) {
					// The flag is cleared before finishing, so one request to close applies to one
					// dialog only; the context must be an Activity for the cast to work.
					CustomerInfo.setFinish(false);
					((Activity) context).finish();
				}
			}
		});
	}
}

/*
 * Shows and hides a non-cancelable loading dialog whose content is an inflated layout with an
 * animated spinner image, keeping it in dialogLeader so a later dismiss call can close it. Before
 * building a new dialog, each show method dismisses any dialog still on screen, so one field
 * tracks the current dialog. createProgressDialog instead returns a separate ProgressDialog that
 * the caller must show and close itself.
 */
package com.sydalor.method;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydalor.categoryId_1.R;

/**
 * 名称：ProgressDialogLoader.java
 * 描述：等待动画
 */

public class ProgressDialogLoader {

	private Context context;
	private Dialog dialogLeader;
	private LayoutInflater inflater;
	private LinearLayout layout;
	private ImageView im_loader;

	public ProgressDialogLoader(Context context) {
		this.context = context;
	}

	/**
	 * 创建等待对话框（不显示）
	 */ 
	public ProgressDialog createProgressDialog(String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * 隐藏等待界面
	 */
	public void dismissProgressDialog() {
		// Only a visible dialog is closed; clearing the field afterwards makes repeated calls do
		// nothing.
		if (dialogLeader != null && dialogLeader.isShowing()) {
			dialogLeader.dismiss();
			dialogLeader = null;
		}
	}

	@SuppressLint("NewApi")
	public void showProgressDialog() {
		if (dialogLeader != null && dialogLeader.isShowing()) {
			dialogLeader.dismiss();
			dialogLeader = null;
		}

		inflater = LayoutInflater.from(context);
		layout = (LinearLayout) inflater.inflate(R.layout.loader_dialog, null);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.spinnerImageView);
		// The cast requires the spinner image's background to be an animation drawable, or this
		// throws ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground(); // 获取该控件中的动画drawable
		animationDrawable.start();

		dialogLeader = new AlertDialog.Builder(context, R.style.transparent)
				.create();
		// Back presses and outside taps cannot close this dialog, so the caller must call
		// dismissProgressDialog.
		dialogLeader.setCancelable(false);
		dialogLeader.show();
		Window window = dialogLeader.getWindow();
		// The content is set after show() because an AlertDialog installs its own layout when it
		// is first shown, which would replace content set earlier.
		window.setContentView(layout);
	}

	public void showProgressDialog(String message) {
		if (dialogLeader != null && dialogLeader.isShowing()) {
			dialogLeader.dismiss();
			dialogLeader = null;
		}
		dialogLeader = new ProgressDialog(context);
	}
}

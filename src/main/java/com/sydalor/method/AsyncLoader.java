/*
 * Base for background tasks that show an indeterminate progress dialog while they run.
 * onPreExecute opens the dialog, and onPostExecute or onCancelled closes it. Subclasses that
 * override these hooks must call super, or the dialog will not open or close.
 */
package com.sydalor.method;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public abstract class AsyncLoader<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	public ProgressDialog dialog;
	private Context mContext;
	private String mMessage;

	private boolean showDialog = true;

	/**
	 * The dialog is cancelable but ignores outside touches, so only a back press reaches this
	 * listener. It cancels the task with interruption, and AsyncTask then calls onCancelled, which
	 * closes the dialog.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			AsyncLoader.this.cancel(true);
		}
	};

	public AsyncLoader(Context context) {
		mContext = context;
	}

	public AsyncLoader(Context context, String message) {
		this(context);
		mContext = context;
		mMessage = message;
	}

	public AsyncLoader(Context context, String message, boolean showDialog) {
		this(context, message);
		mContext = context;
		mMessage = message;
		this.showDialog = showDialog;
	}

	/**
	 * Clears the field even when the dialog is not showing, so the next getProgressDialog builds a
	 * fresh dialog.
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	protected void getProgressDialog() {
		if (showDialog) {
			if (dialog == null) {
				dialog = new ProgressDialog(mContext);
				dialog.setMessage(mMessage == null ? "加载中，请稍候..."
                        : mMessage);
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(cancelListener);
				dialog.show();
			}
			dialog.show();
		}
	}

	@Override
	protected void onCancelled() {
		dismissDialog();

	}

	@Override
	protected void onPostExecute(Result result) {
		dismissDialog();

	}

	@Override
	protected void onPreExecute() {

		getProgressDialog();
	}

	/**
	 * Only matters if called before execute, because the dialog is created in onPreExecute.
	 */
	public void setDialogOpen(boolean open) {
		showDialog = open;
	}
}

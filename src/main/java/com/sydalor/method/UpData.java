/*
 * Checks a server for a newer app version and answers with a notice, an optional-update prompt or
 * a forced-update prompt, then downloads and installs the new package. initDatas creates the
 * loader, starts UpDataMainExamineTask and builds both Handlers. The check task turns the server
 * code into a Message for mExamineUpDatesHander, whose dialogs can open showDownloadDialog, which
 * runs UpDataMainDownloadTask. That task reports progress and completion through mDownloadHandler,
 * which calls installApk once the archive passes the package-name and signature check. The static
 * isShow flag is shared by all instances and gates the loading dialog and the "latest version"
 * notices.
 */
package com.sydalor.method;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.UpDataData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.utils.UpDataJsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class UpData {
	private String categoryId, version, appType;
	private Context context;// 上下文

	private RelativeLayout dialogLayout;// 当前对话框布局
	private LayoutInflater inflater;// dialog弹出框容器
	/**
	 * Set to true by the -15 message and not cleared anywhere in this class; it decides the
	 * confirm button label and whether confirm starts the download.
	 */
	private boolean isMust;// 是否强制更新
	/**
	 * Static: written by the check handler from message obj and read by the download task to open
	 * the connection and derive the file name.
	 */
	private static String apkUrl;
	private static boolean isShow;// 是否显示检查结果提示

	private Handler mDownloadHandler;// 下载更新
	private Handler mExamineUpDatesHander;// 更新检查
	private ProgressDialogLoader loader;// 加载进度对话框

	/* 进度条 */
	private boolean interceptFlag;// 用户中途选择取消
	private ProgressBar mProgress;// ProgressBar
	private static final int DOWN_UPDATE = 1;// 下载更新
	private static final int DOWN_OVER = 2;// 下载完成
	private RelativeLayout downloadLayout;// 下载进度
	private int progress;// 加载的进度

	private Dialog optionalDialog, downloadDialog, otherDialog;// 进度和可选择以及其他更新,三个对话框

	/**
	 * Both static paths are filled by the download task and read by installApk, so installApk
	 * works only after a download has set them.
	 */
	private static String savePath;// 保存的路径
	private static String saveFileName;// 保存在本机的名字

	public UpData(Context context) {
		this.context = context;
	}

	/**
	 * @Title: DownloadHandler @Description: 下载更新的回调
	 * @Return void 返回类型
	 */
	private void DownloadHandler() {
		// Built with the no-argument Handler constructor, so it runs its messages on the thread
		// that called initDatas, which must have a Looper; the download task's background thread
		// posts here to touch views.
		mDownloadHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_UPDATE:
					mProgress.setProgress(progress);
					break;
				case DOWN_OVER:
					// System.exit is reached only when installApk returns true, that is, after the
					// installer activity has been started; a missing or rejected file leaves the
					// app running.
					if (installApk()) {
						System.exit(0); // 退出应用程序
					}
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * @Title: ExamineUpDatesHander @Description: 检查更新的handler的回调
	 * @Return void 返回类型
	 */
	public void ExamineUpDatesHander() {
		// Receives the codes produced by onPostExecute (-13 to -17 and 500) and turns each into a
		// dialog; this handler must exist before the check task finishes, or sendMessage hits a
		// null field.
		mExamineUpDatesHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 500:// 接口异常
					showOtherDialog("抱歉，服务器异常！");
					break;
				case -13:// 为最新版本
					// isShow is cleared after the first "latest version" notice, so later silent
					// checks on any instance skip it until setShow(true) is called again.
					if (isShow) {
						showOtherDialog("当前为最新版本！");
						isShow = false;
					}
					break;
				case -14:// 可更新
					showOptionalDialog("发现新版本是否更新？");
					// apkUrl is stored after the dialog appears; this is enough because the
					// download only starts when the user taps update.
					apkUrl = msg.obj.toString();// URL
					break;

				case -15:// 必须更新
					isMust = true;
					showOtherDialog("亲，有重大更改必须更新哟！");
					apkUrl = msg.obj.toString();// URL
					break;
				case -17:// 无需更新
					if (isShow) {
						showOtherDialog("当前为最新版本！");
						isShow = false;
					}
					break;
				case -16:// 其他异常
					 showOtherDialog("其他");
					break;
				default:
					break;
				}
			}
		};
	}

	/*
	 * 检查版本
	 */
	public class UpDataMainExamineTask extends AsyncTask<String, Void, UpDataData> {
		@Override
		protected UpDataData doInBackground(String... params) {
			// The request parameters are stored in the outer fields as well as sent, so
			// categoryId, version and appType keep the last values used.
			categoryId = CustomerInfo.getCategoryId();
			version = getAppVersionName();// 获取App版本号
			appType = "Android";// app端类别
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("categoryId", categoryId);
			paramsMap.put("version", version);
			paramsMap.put("appType", appType);
			String result = RequestUrl.sendData(GlobalProperty.checkVersion,
					paramsMap);
			// A null reply from RequestUrl.sendData yields a null result, which onPostExecute
			// treats as a network error.
			if (result != null) {
				return UpDataJsonUtils.parseJson(result);
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(UpDataData upDataData) {
			super.onPostExecute(upDataData);
			// Maps server codes to handler codes: 200 to -13, 201 to -14 with url, 202 to -15 with
			// url, 203 to 500, 204 to -16, and both 205 and 206 to -17. Any other code sends no
			// message.
			if (upDataData != null) {
				int messageTag = upDataData.getC();// c
				String url = upDataData.getUrl();// url
				Message message = new Message();
				if (messageTag == 200) {// 成功，最新版本，无需更新
					message.what = -13;
					mExamineUpDatesHander.sendMessage(message);
				} else if (messageTag == 201) {// 可选择更新
					message.what = -14;
					message.obj = url;
					mExamineUpDatesHander.sendMessage(message);
				} else if (messageTag == 202) {// 必须更新
					message.what = -15;
					message.obj = url;
					mExamineUpDatesHander.sendMessage(message);
				} else if (messageTag == 203) {// 出现异常
					message.what = 500;
					mExamineUpDatesHander.sendMessage(message);
				} else if (messageTag == 204) {// 其他异常
					message.what = -16;
					mExamineUpDatesHander.sendMessage(message);
				} else if (messageTag == 205) {// 无需更新
					message.what = -17;
					mExamineUpDatesHander.sendMessage(message);
				} else if (messageTag == 206) {// 无需更新
					message.what = -17;
					mExamineUpDatesHander.sendMessage(message);
				}
			} else {
				// Only the null branch closes the loader here; the dialogs reached through the
				// handler close it themselves.
				loader.dismissProgressDialog();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 下载更新
	 */
	public class UpDataMainDownloadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			// A null path means external storage is not mounted; the else branch then shows a
			// toast through mDownloadHandler because a toast cannot be raised directly from this
			// background thread.
			String sdCardPath = createSDCardDir();// 获取sd卡目录

			if (sdCardPath != null) {
				try {
					URL url = new URL(apkUrl);

					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();// 获取文件大小
					InputStream ins = conn.getInputStream();// 获取输入流

					// 判断文件目录是否存在
					savePath = createSDCardDir() + "/QMEducation/";
					// The file name is the part of apkUrl after the last slash, so a URL ending in
					// /app.apk is saved as savePath plus app.apk.
					saveFileName = savePath
							+ apkUrl.substring(
									apkUrl.lastIndexOf("/") + 1,
									apkUrl.length());
					File file = new File(savePath);
					if (!file.exists()) {
						// mkdir creates a single level, which is enough here because the storage
						// root already exists when the state is mounted.
						file.mkdir();
					}

					File apkFile = new File(saveFileName);
					FileOutputStream fos = new FileOutputStream(apkFile);

					int count = 0;
					byte[] buf = new byte[1024];
					do {

						int numread = ins.read(buf);
						count += numread;

						// Percent of the reported content length, truncated: with length 3000 and
						// count 1024 the result is (1024 / 3000) * 100 = 34.13, stored as 34.
						progress = (int) (((float) count / length) * 100);
						mDownloadHandler.sendEmptyMessage(DOWN_UPDATE);// 更新进度

						// A read of 0 or -1 marks the end of the stream and is the only path that
						// sends DOWN_OVER; stopping through interceptFlag ends the loop without
						// starting an install.
						if (numread <= 0) {
							mDownloadHandler.sendEmptyMessage(DOWN_OVER);// 下载完成通知安装
							break;
						}
						fos.write(buf, 0, numread);
					} while (!interceptFlag);
					fos.close();
					ins.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				mDownloadHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(context, "请检查你的SdDcard！", Toast.LENGTH_SHORT).show();
					}
				});
			}

			return null;
		}
	}

	/**
	 * @Title: createSDCardDir @Description: 获取sd卡目录，未挂载时返回null
	 * @Return String 返回类型
	 */
	private String createSDCardDir() {
		String fileName = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();// 获取sd卡目录
			fileName = sdcardDir.toString();
		}
		return fileName;
	}

	/**
	 * @Title: installApk @Description: 开始安装App
	 * @Return boolean 是否已开始安装
	 */
	private boolean installApk() {

		File file = new File(saveFileName);
		if (!file.exists()) {
			return false;
		}
		// A file that fails the check is deleted before returning false, so it cannot be installed
		// later from the saved path.
		if (!isSignedLikeThisApp(file)) {
			file.delete();
			return false;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.parse("file://" + file.toString());// 获取文件路径
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		context.startActivity(intent);
		return true;
	}

	/**
	 * 校验下载的安装包与当前应用包名和签名一致
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// The archive must parse, carry signatures and have the same package name as the
			// running app before signatures are compared.
			if (archive == null || archive.signatures == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Signatures are compared as sets, so their order and any repeats do not affect the
			// result; the sets must match exactly.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @Title: showDownloadDialog @Description: 显示更新进度对话框
	 */
	private void showDownloadDialog() {

		inflater = LayoutInflater.from(context);
		downloadLayout = (RelativeLayout) inflater.inflate(
				R.layout.update_progress, null);
		downloadDialog = new AlertDialog.Builder(context).create();
		// Not cancelable, so the dialog closes only through its cancel button, which also stops
		// the download.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		downloadDialog.getWindow().setContentView(downloadLayout);

		mProgress = (ProgressBar) downloadLayout
				.findViewById(R.id.progress_updata);// 实例化ProgressBar
		Button cancelUpdata = (Button) downloadLayout
				.findViewById(R.id.button_updata_cancel);
		cancelUpdata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadLayout = (RelativeLayout) inflater.inflate(
						R.layout.update_progress, null);
				downloadDialog.dismiss();
				interceptFlag = true;
			}
		});
		// The download starts as soon as the dialog is shown, and mProgress is assigned first so
		// that DOWN_UPDATE messages have a bar to update.
		new UpDataMainDownloadTask().execute();
	}

	/**
	 * @Title: showOptionalDialog @Description: 用户选择更新提示
	 * @param message
	 */
	private void showOptionalDialog(String message) {
		inflater = LayoutInflater.from(context);
		dialogLayout = (RelativeLayout) inflater.inflate(
				R.layout.question_bank_pay_dialog, null);
		TextView text_message = (TextView) dialogLayout
				.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		text_message.setText(message);
		optionalDialog = new AlertDialog.Builder(context).create();
		// Closes the loading dialog opened by ExamineUpDates, so loader must already exist, which
		// initDatas ensures.
		optionalDialog.setCancelable(false);
		optionalDialog.show();
		optionalDialog.getWindow().setContentView(dialogLayout);
		loader.dismissProgressDialog();
		DialogClick();
	}

	/**
	 * @Title: showOtherDialog @Description: 其他情况提示更新
	 * @param message
	 */
	private void showOtherDialog(String message) {
		inflater = LayoutInflater.from(context);
		dialogLayout = (RelativeLayout) inflater.inflate(
				R.layout.updata_dialog_other, null);
		TextView text_message = (TextView) dialogLayout
				.findViewById(R.id.textview_updata_dialog_reminder_content);
		text_message.setText(message);
		otherDialog = new AlertDialog.Builder(context).create();
		otherDialog.setCancelable(false);
		otherDialog.show();
		otherDialog.getWindow().setContentView(dialogLayout);
		loader.dismissProgressDialog();
		Button confirmUpdata = (Button) dialogLayout
				.findViewById(R.id.button_updata_Otherdialog_OK);
		// With a forced update the single button reads as an update action and starts the
		// download; otherwise it only closes the notice.
		if (isMust) {
			confirmUpdata.setText("立即更新");
		} else {
			confirmUpdata.setText("确 认");
		}
		confirmUpdata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isMust) {
					showDownloadDialog();
				}
				dialogLayout = (RelativeLayout) inflater.inflate(
						R.layout.updata_dialog_other, null);
				otherDialog.dismiss();

			}
		});
	}

	/**
	 * @Title: ExamineUpDates @Description: 更新检查初始化
	 */
	private void ExamineUpDates() {
		// The loading dialog appears only for checks where isShow is true; silent checks show
		// nothing unless the server reports something to act on.
		if (isShow) {
			loader.showProgressDialog();
		}
		UpDataMainExamineTask task = new UpDataMainExamineTask();
		task.execute();
	}

	/**
	 * @Title: initDatas @Description: 启动初始化配置
	 * @Return void 返回类型
	 */
	public void initDatas() {
		// The order matters: loader must exist before the check task is launched, and both
		// handlers are created right after in the same call, before the task can report back.
		loader = new ProgressDialogLoader(context);
		ExamineUpDates();
		ExamineUpDatesHander();
		DownloadHandler();
	}

	/**
	 * @Title: getAppVersionName @Description: 获取当前工程的  应用版本号
	 * @Return String 返回类型
	 */
	private String getAppVersionName() {
		// Returns an empty string when the version name is empty or when the package lookup fails,
		// so the server receives "" as the version.
		String versionName = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// 按当前应用包名获取包信息，0表示不附加标志
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
			// Returning "" here keeps a null versionName from being sent as a request parameter.
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	public static boolean isShow() {
		return isShow;
	}

	/**
	 * Static setter; since isShow is static, the value applies to every UpData instance.
	 */
	public static void setShow(boolean isShow) {
		UpData.isShow = isShow;
	}

	/**
	 * @Title: DialogClick
	 * @Description: 可选择更新对话框的忽略与更新按钮
	 * @Return void 返回类型
	 */
	public void DialogClick() {
		// Expects dialogLayout to hold the layout inflated by showOptionalDialog, so this must be
		// called right after that dialog is built.
		Button cancel = (Button) dialogLayout
				.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
		cancel.setText("忽 略");
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogLayout = (RelativeLayout) inflater.inflate(
						R.layout.question_bank_pay_dialog, null);
				optionalDialog.dismiss();
			}
		});

		Button OK = (Button) dialogLayout
				.findViewById(R.id.button_QuestionBankPay_dialog_OK);
		OK.setText("更 新");
		// Tapping update closes the prompt and then calls showDownloadDialog, which shows the
		// progress dialog and starts the download task.
		OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogLayout = (RelativeLayout) inflater.inflate(
						R.layout.question_bank_pay_dialog, null);
				optionalDialog.dismiss();
				showDownloadDialog();
			}
		});
	}
}

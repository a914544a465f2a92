/*
 * Builds the left slide-out menu: onCreateView inflates the layout, looks up nine menu rows and
 * gives them all one shared click listener, which dispatches on the clicked view's id. Most rows
 * start another activity; the user-info row does so only when NetworkInfoUtils reports a
 * connection. The cache row deletes a QMEducation folder under the external storage root, and the
 * update row starts an UpData run. The logout row opens a two-button confirmation dialog, whose
 * inflated layout and Dialog are kept in fields shared by showDialog and DialogClick.
 */
package com.sydalor.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.activity.AboutActivity;
import com.sydalor.activity.FeedbackActivity;
import com.sydalor.activity.LoginActivity;
import com.sydalor.activity.MainActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.NetworkInfoUtils;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.UpData;

import java.io.File;

public class MenuLeftFragment extends Fragment {
	private View view;
	private Intent intent;
	private RelativeLayout menu_main;//刷题主界面
	private RelativeLayout menu_user_info;//个人信息
	private RelativeLayout menu_change_password;//修改密码
	private RelativeLayout menu_about_us;//关于我们
	private RelativeLayout menu_feedback;//意见反馈
	private RelativeLayout menu_grade;//给个鼓励
	private RelativeLayout menu_cache_cleaner;//缓存清理
	private RelativeLayout menu_version_updating;//版本更新
	private RelativeLayout menu_back;//退出
	private RelativeLayout layout;
	private LayoutInflater inflater;
	private Dialog dialog;
	public static boolean isCountdownAndScore;
	private static Context context;
	/**
	 * Returns the external storage root path, or null when the storage state is anything other
	 * than MEDIA_MOUNTED (for example removed or unmounted), so callers must check for null before
	 * building paths on it.
	 */
	private String createSDCardDir(){
		String path = null;
		//判断SD卡在不在
		//sd卡可能没有或者内存已经用完
		String sdCardExist=Environment.getExternalStorageState();
		if(sdCardExist.equals(Environment.MEDIA_MOUNTED)) {
//			获取跟目录
			File sdFile=Environment.getExternalStorageDirectory();
			path=sdFile.toString();
		}
		return path;
	}
	/**
	 * 删除文件或目录及其内容
	 */
	private void deleteDir(File file){
		// Walks depth-first so every child is removed before its parent, because File.delete only
		// removes a directory once it is empty; a plain file skips straight to the delete below.
		if(file.isDirectory()){
			File[] children = file.listFiles();
			// listFiles returns null when the directory cannot be read, in which case the loop is
			// skipped and only the delete of this entry is tried.
			if(children != null){
				for(File child : children){
					deleteDir(child);
				}
			}
		}
		file.delete();
	}
	/**
	 * 点击事件
	 */
    class ClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// One listener serves all nine rows, which are told apart by resource id; an id not
			// listed here does nothing.
			switch (v.getId()) {
			case R.id.layout_mune_main:
				startActivity(new Intent(getActivity(),MainActivity.class));
				break;
			case R.id.layout_user_info:
				if(NetworkInfoUtils.checkNetState(view.getContext())){
					startActivity(new Intent(getActivity(),UserInfosActivity.class));
				}else{
					new NoContentDialog(getActivity()).showDialog("操作失败暂无网络连接");
				}
				break;
			case R.id.layout_change_password:
				startActivity(new Intent(getActivity(),UserAlterActivity.class));
				break;	
			case R.id.layout_about_us:
				startActivity(new Intent(getActivity(),AboutActivity.class));
				break;	
			case R.id.layout_feedback:
				startActivity(new Intent(getActivity(),FeedbackActivity.class));
				break;	
			case R.id.layout_grade:
				GradeEncourage grade = new GradeEncourage();
				grade.GradeDialog(getActivity());
				break;	
			case R.id.layout_cache_cleaner:
				// The storage root is looked up again to build the path; if storage is not mounted
				// nothing is deleted and the user is asked to check the card.
				if(createSDCardDir() != null){
					File file = new File(createSDCardDir() + "/QMEducation/");
					if(!file.exists()){
						Toast.makeText(getActivity(), "还没有缓存哟！", Toast.LENGTH_SHORT).show();
					}else{
						// Removes the whole folder including the folder itself, so a second click
						// finds no folder and reports that there is no cache.
						deleteDir(file);
						Toast.makeText(getActivity(), "缓存清理完成！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "请检查你的SdDcard！", Toast.LENGTH_SHORT).show();
				}
				break;	
			case R.id.layout_version_updating:
				UpData upData = new UpData(getActivity());
				UpData.setShow(true);
				upData.initDatas();
				break;
			case R.id.layout_back:
				showDialog("亲,确定要退出登录吗？", "确定", "取消");
				break;	
			}
			
		}
    }
	/**
	 * Must run after initViews, because the rows are null until they are looked up and
	 * setOnClickListener on a null row throws.
	 */
	private void initOnClick(){
		ClickListener  clickListener = new ClickListener();
    	menu_main.setOnClickListener(clickListener);
    	menu_user_info.setOnClickListener(clickListener);
    	menu_change_password.setOnClickListener(clickListener);
    	menu_about_us.setOnClickListener(clickListener);
    	menu_feedback.setOnClickListener(clickListener);
    	menu_grade.setOnClickListener(clickListener);
    	menu_cache_cleaner.setOnClickListener(clickListener);
    	menu_version_updating.setOnClickListener(clickListener);
    	menu_back.setOnClickListener(clickListener);
	}
	/**
	 * 初始化View
	 */
	private void initViews(){
		menu_back = (RelativeLayout) view.findViewById(R.id.layout_back);
		menu_main = (RelativeLayout) view.findViewById(R.id.layout_mune_main);
		menu_user_info = (RelativeLayout) view.findViewById(R.id.layout_user_info);
		menu_change_password = (RelativeLayout) view.findViewById(R.id.layout_change_password);
		menu_about_us = (RelativeLayout) view.findViewById(R.id.layout_about_us);
		menu_feedback = (RelativeLayout) view.findViewById(R.id.layout_feedback);
		menu_grade = (RelativeLayout) view.findViewById(R.id.layout_grade);
		menu_cache_cleaner = (RelativeLayout) view.findViewById(R.id.layout_cache_cleaner);
		menu_version_updating = (RelativeLayout) view.findViewById(R.id.layout_version_updating);
	}
	
	
	/**
	 * Context used by showDialog to inflate the dialog layout and build the AlertDialog; it is
	 * static, so setContext must be given a context that can show a dialog before the logout row
	 * is clicked.
	 */
	public static Context getContext() {
		return context;
	}
	public static void setContext(Context context) {
		MenuLeftFragment.context = context;
	}
	/**
	 * Inflates the dialog layout and fills in the message, then shows a non-cancelable AlertDialog
	 * so that back presses and outside taps do not close it and only its two buttons do.
	 */
	private void showDialog(String content,String btnOK,String btnNo) {
		inflater = LayoutInflater.from(context);
		layout = (RelativeLayout)inflater.inflate(R.layout.question_bank_pay_dialog, null);
		TextView textView = (TextView) layout.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		textView.setText(content);
		//创建Dialog
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		// The content view is set after show() because AlertDialog installs its own content when
		// it is first shown, which would replace a layout set earlier.
		Window window = dialog.getWindow();
		window.setContentView(layout);
		// Buttons are wired last, after layout has been assigned, since DialogClick reads them
		// from that field.
		DialogClick(btnOK, btnNo);
	}
	
	/**
	 * Relies on the layout and dialog fields that showDialog leaves behind; called before
	 * showDialog, layout is still null.
	 */
	public void DialogClick(String btnOK,String btnNo){
		Button btn_cancel = (Button) layout.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
		Button btn_ok = (Button) layout.findViewById(R.id.button_QuestionBankPay_dialog_OK);
		btn_cancel.setText(btnNo);
		btn_ok.setText(btnOK);
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout = (RelativeLayout)inflater.inflate(R.layout.question_bank_pay_dialog, null);
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming logs out by opening the login screen and finishing the host activity,
				// so Back does not return to this menu.
				dialog.dismiss();
				startActivity(new Intent(getActivity(),LoginActivity.class));
				getActivity().finish();
			}
		});
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_leftmenu, container,false);
		initViews();
		initOnClick();
		return view;
	}
	
}

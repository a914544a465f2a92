/*
 * Shows the user-centre screen and sends its rows and buttons to profile, edit, about, rating,
 * update-check, cache-clearing and logout actions. onCreate() inflates the layout, and initViews()
 * binds the fields before initClick() attaches listeners to them. One ClickListener instance
 * serves all eight views and switches on the id of the clicked view. Cache clearing works on the
 * same QMEducation folder on external storage that the share screenshot is written into.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.fragment.UserAlterActivity;
import com.sydalor.fragment.UserInfosActivity;
import com.sydalor.method.AccountSave;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.UpData;

import java.io.File;
import java.util.Properties;

/**
 *我
 */
public class UserActivity extends Activity {
	private ImageButton ib_back;
	private RelativeLayout infoLayout;
	private RelativeLayout alterlLayout;
	private RelativeLayout aboutlLayout;
	private RelativeLayout updatalLayout;
	private RelativeLayout cleanLayout;
	private RelativeLayout gradelLayout;
	private Button bt_exit;

	/**
	 * 获取SDcard根目录，未挂载时返回null
	 */
	private String createSDCardDir() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			return sdcardDir.toString();
		}
		return null;
	}

	private void initDatas() {
		Properties properties = AccountSave.getLoginInfo(this);
		if (properties != null) {
			properties.getProperty("userName");
		}
	}

	private void initViews() {
		infoLayout = (RelativeLayout) findViewById(R.id.layout_user_info);
		alterlLayout = (RelativeLayout) findViewById(R.id.layout_user_amend);
		aboutlLayout = (RelativeLayout) findViewById(R.id.layout_user_about);
		updatalLayout = (RelativeLayout) findViewById(R.id.layout_user_updata);
		cleanLayout = (RelativeLayout) findViewById(R.id.layout_user_clean);
		gradelLayout = (RelativeLayout) findViewById(R.id.layout_user_grade);
		bt_exit = (Button) findViewById(R.id.button_user_exit);
		ib_back = (ImageButton) findViewById(R.id.imageButton_personal_back);
	}

	public void initClick() {
		ClickListener clickListener = new ClickListener();
		infoLayout.setOnClickListener(clickListener);
		alterlLayout.setOnClickListener(clickListener);
		aboutlLayout.setOnClickListener(clickListener);
		updatalLayout.setOnClickListener(clickListener);
		cleanLayout.setOnClickListener(clickListener);
		gradelLayout.setOnClickListener(clickListener);
		bt_exit.setOnClickListener(clickListener);
		ib_back.setOnClickListener(clickListener);
	}

	/**
	 * It is an inner class, so it can start activities and finish this screen through
	 * UserActivity.this.
	 */
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 基本信息
			case R.id.layout_user_info:
				Intent InfoIntent = new Intent(UserActivity.this,
						UserInfosActivity.class);
				startActivity(InfoIntent);
				break;
			// 返回
			case R.id.imageButton_personal_back:
				finish();
				break;
			// 信息修改
			case R.id.layout_user_amend:
				Intent alterIntent = new Intent(UserActivity.this,
						UserAlterActivity.class);
				startActivity(alterIntent);
				break;
			// 缓存清理
			case R.id.layout_user_clean:
				// There are three outcomes: storage is not mounted, the folder is absent (nothing
				// cached), or the folder exists and is emptied before it is deleted.
				if (createSDCardDir() != null) {
					File file = new File(createSDCardDir() + "/QMEducation/");
					if (!file.exists()) {
						Toast.makeText(UserActivity.this, "还没有缓存哟！",
								Toast.LENGTH_SHORT).show();
					} else {
						// 目录非空时无法删除，先删除其中的文件
						File[] cachedFiles = file.listFiles();
						// listFiles() returns null if the path is not a directory or an I/O error
						// occurs, hence this guard. Only entries directly inside the folder are
						// deleted.
						if (cachedFiles != null) {
							for (File cachedFile : cachedFiles) {
								cachedFile.delete();
							}
						}
						file.delete();
						Toast.makeText(UserActivity.this, "缓存清理完成！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(UserActivity.this, "请检查你的SdDcard！",
							Toast.LENGTH_SHORT).show();
				}
				break;

			// 给我们评价
			case R.id.layout_user_grade:
				GradeEncourage.GradeDialog(UserActivity.this);
				break;

			// 关于我们
			case R.id.layout_user_about:
				Intent aboutIntent = new Intent(UserActivity.this,
						AboutActivity.class);
				startActivity(aboutIntent);
				break;
			// 版本更新
			case R.id.layout_user_updata:
				UpData upData = new UpData(UserActivity.this);
				// The static show flag is set before initDatas() runs on the new instance.
				UpData.setShow(true);
				upData.initDatas();
				break;
			// 退出登录
			case R.id.button_user_exit:
				// Logout runs in this order: open the login screen, finish this screen and any
				// live MainActivity, CompositeActivity or GradeActivity, then overwrite the saved
				// login with empty strings. If AccountSave returns those empty values on the next
				// launch, WelcomeActivity.initDatas() fails its non-empty check and sends the user
				// to LoginActivity instead of logging in automatically.
				Intent exitIntent = new Intent(UserActivity.this,
						LoginActivity.class);
				startActivity(exitIntent);
				finish();
				if (MainActivity.isInstance()) {
					MainActivity.instance.finish();
				}
				if (CompositeActivity.isInstance()) {
					CompositeActivity.instance.finish();
				}
				if (GradeActivity.isInstance()) {
					GradeActivity.instance.finish();
				}
				AccountSave.saveLoginInfo(UserActivity.this, "", "");
				break;

			default:
				break;
			}

		}

	}

	/**
	 * finish() is followed by the default back handling, which would also close the activity, so
	 * the net effect is a normal close.
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_layout);
		initViews();
		initDatas();
		initClick();
	}

}

/*
 * Shows the home screen: the app name, random weekly activity counts and a list of 50 random
 * user-activity rows, with four buttons that open CompositeActivity on different tabs. onCreate
 * registers push, publishes itself through the static instance and isInstance fields, then calls
 * initViews, initDatas and initOnClick in that order, because the later two use the views the
 * first one finds. initDatas also starts SubjectsDataAsyncTask, which stores the first subject's
 * id in CustomerInfo or, on result code 205, switches to CityActivity. On back key and on restart
 * it shows the same custom dialog, whose buttons act differently depending on the static isGrade
 * flag.
 */
package com.sydalor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.FirstScreenJsonData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.MyAdapter;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.method.UpData;
import com.sydalor.tree.bean.YongHu;
import com.sydalor.utils.FirstScreenJsonDataUtils;
import com.sydalor.method.NetworkInfoUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 首页界面 包含题库、视频、直播和资讯入口
 * 
 */
public class MainActivity extends FragmentActivity {

	private ProgressDialogLoader loader;
	private ListView lv_some;
	private MyAdapter adapter;
	private List<YongHu> yonghu;
	/**
	 * Number prefixes combined with a masked middle and a random suffix to build the fake phone
	 * numbers in initDatas.
	 */
	private String[] phoneOTS = { "134", "135", "136", "137", "138", "139",
			"150", "151", "152", "157", "158", "159", "187", "188", "130",
			"131", "132", "155", "156", "185", "186", "133", "153", "180",
			"189" };
	/** M按钮 */
	private ImageButton ib_menu;
	private TextView tv_title, tv_renshu, tv_yonghu, tv_renshu1, tv_renshu2,
			tv_renshu3, tv_renshu4;
	private ImageButton ib_questionbank, ib_video, ib_live, ib_information;
	/** 用于跳转Activity的Intent */
	private Intent intent;

	/** 该界面的Dialog */
	private Dialog dialog;
	/** 该界面的LayoutInflater() */
	private LayoutInflater inflater;
	private RelativeLayout layout;

	/**
	 * Written by SubjectsDataAsyncTask on its background thread from CustomerInfo.
	 */
	private String categoryId, customerId;

	/** 实例化一个对象 用于检测该界面有没有存在 */
	public static MainActivity instance;

	/** 实例化一个对象 用于检测该Activity有没有被实例化 */
	public static boolean isInstance;

	/** 用于检测评分的对象 */
	public static boolean isGrade;

	private int i;

	/** 获取该界面是否被实例化 */
	public static boolean isInstance() {
		return isInstance;
	}

	/** 用于设置该界面是否被实例化 */
	public static void setInstance(boolean isInsta) {
		isInstance = isInsta;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// 注册信鸽推送
		XGPushManager.registerPush(getApplicationContext());

		// Other classes can reach this screen through instance while it exists; onDestroy clears
		// it and the isInstance flag again.
		instance = this;
		// 实例化后设置为true
		setInstance(true);
		initViews();
		// 初始化数据
		initDatas();
		// 初始化监听
		initOnClick();
	}

	public void initViews() {

		ib_questionbank = (ImageButton) this
				.findViewById(R.id.imagebutton_main_questionbank);
		ib_video = (ImageButton) this
				.findViewById(R.id.imagebutton_main_video);
		ib_live = (ImageButton) this.findViewById(R.id.imagebutton_main_live);
		ib_information = (ImageButton) this
				.findViewById(R.id.imagebutton_main_information);
		tv_title = (TextView) this.findViewById(R.id.textView_handout_title);
		ib_menu = (ImageButton) this.findViewById(R.id.imageButton_menu);

		tv_renshu = (TextView) this.findViewById(R.id.renshu);
		tv_yonghu = (TextView) this.findViewById(R.id.yonghu);
		tv_renshu1 = (TextView) this.findViewById(R.id.renshu1);
		lv_some = (ListView) this.findViewById(R.id.mListView);
		tv_renshu2 = (TextView) this.findViewById(R.id.renshu2);
		tv_renshu3 = (TextView) this.findViewById(R.id.renshu3);
		tv_renshu4 = (TextView) this.findViewById(R.id.renshu4);
	}

	public void initDatas() {
		PackageManager pm = this.getPackageManager();
		ApplicationInfo info = null;
		info = this.getApplicationInfo();
		String appName = info.loadLabel(pm).toString();
		tv_title.setText(appName);
		// Each count is random: Math.random()*5000+999 gives 999 to 5998 after truncation, so 0.2
		// yields 1999. The video count uses 10000, giving 999 to 10998.
		tv_renshu1.setText("本周做题人数："
				+ (int) (Math.random() * 5000 + 1000 - 1));
		tv_renshu2.setText("本周观看视频人数："
				+ (int) (Math.random() * 10000 + 1000 - 1));
		tv_renshu3.setText("本周做题人数："
				+ (int) (Math.random() * 5000 + 1000 - 1));
		tv_renshu4.setText("本周查看资讯人数:"
				+ (int) (Math.random() * 5000 + 1000 - 1));

		tv_renshu.setText(""
				+ (int) (Math.random() * 5000 + 1000 - 1));
		tv_yonghu.setText(""
				+ (int) (Math.random() * 5000 + 1000 - 1));

		String doings[] = { "正在练习章节做题", "购买了练习章节", "注册成新会员", "购买了题库", "购买了历年真题",
				"正在观看视频", "购买了视频模块", "正在查看资讯" };
		yonghu = new ArrayList<YongHu>();
		// Builds 50 fake rows, alternating sex 1 on even indexes and 0 on odd ones, for MyAdapter
		// to show in lv_some.
		for (int i = 0; i < 50; i++) {
			YongHu yh = new YongHu();
			if (i % 2 == 0) {
				yh.setSex(1);
			} else {
				yh.setSex(0);
			}
			// The prefix index is Math.random()*24, giving 0 to 23. The suffix is
			// Math.random()*1000+999, giving 999 to 1998. With random 0.5 for both, the result is
			// phoneOTS[12] "187" + "****" + 1499.
			yh.setPhoneNumber(phoneOTS[(int) (Math.random() * (23 - 0 + 1))]
					+ "****"
					+ (int) (Math.random() * 1000 + 1000 - 1));
			// The index is Math.random()*6-1, truncated toward zero. With random 0.5 this is 2.0,
			// so doings[2] is chosen.
			yh.setDoing(doings[(int) (Math.random() * (6 - 1 + 1) - 1)]);
			yonghu.add(yh);
		}
		adapter = new MyAdapter(yonghu, this);
		lv_some.setAdapter(adapter);

		loader = new ProgressDialogLoader(this);

		// The update check runs only when WelcomeActivity raised its flag. The flag is cleared at
		// once so that it runs once per launch.
		if (WelcomeActivity.isUpdata()) {
			UpData up = new UpData(this);
			up.initDatas();

			WelcomeActivity.setUpdata(false);
		}

		new SubjectsDataAsyncTask().execute();
	}

	public void initOnClick() {
		ClickListener click = new ClickListener();
		ib_questionbank.setOnClickListener(click);
		ib_video.setOnClickListener(click);
		ib_live.setOnClickListener(click);
		ib_information.setOnClickListener(click);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and only opens the exit dialog. Returning true keeps the
		// default back handling from running.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showDialog("亲，不再学习一会儿吗？", "继续学习", "休息一会");
			return true;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/** 用于显示提示Dialog ExitDialog */
	private void showDialog(String dialog_content, String button_true,
			String button_false) {
		// The layout and inflater are kept in fields because DialogClick looks up the buttons in
		// the same layout object.
		inflater = LayoutInflater.from(this);
		layout = (RelativeLayout) inflater.inflate(
				R.layout.question_bank_pay_dialog, null);

		TextView text_content = (TextView) layout
				.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		text_content.setText(dialog_content);
		// show() must come before setContentView on the window: AlertDialog builds its own content
		// when shown, and the custom layout replaces it only afterwards. setCancelable(false)
		// means only the two buttons close it.
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		/** 按钮的点击事件跳转 */
		DialogClick(button_true, button_false);
	}

	/**
	 * Must be called after showDialog has set layout and dialog, since it finds the buttons in
	 * that layout and dismisses that dialog. true_button labels the OK button and false_button
	 * labels Cancel.
	 */
	public void DialogClick(String true_button, String false_button) {
		Button cancel = (Button) layout
				.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
		Button ok = (Button) layout
				.findViewById(R.id.button_QuestionBankPay_dialog_OK);
		cancel.setText(false_button);
		ok.setText(true_button);
		// Cancel carries the second label: "休息一会" in the exit dialog or "鼓励一下" in the rating
		// dialog. isGrade tells the two cases apart.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the layout field with a fresh, unattached inflation. The dialog already
				// shown keeps the old view.
				layout = (RelativeLayout) inflater.inflate(
						R.layout.question_bank_pay_dialog, null);

				/** 是否要评分 */
				if (isGrade) {
					// In the rating case, this opens the rating dialog, resets the stored count to
					// "0" so the prompt does not show again at once, and clears isGrade.
					GradeEncourage.GradeDialog(MainActivity.this);

					GradeEncourage.saveGradeNumber(MainActivity.this, "0");
					isGrade = false;
				} else {
					// In the exit case, this sends the user to the home screen in a new task and
					// then finishes this activity.
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					i.addCategory(Intent.CATEGORY_HOME);
					startActivity(i);
					finish();
					finish();
				}
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout = (RelativeLayout) inflater.inflate(
						R.layout.question_bank_pay_dialog, null);

				// OK ("以后再说" in the rating dialog) also resets the stored count and clears
				// isGrade, so declining waits for the count to reach 20 again.
				if (isGrade) {
					GradeEncourage.saveGradeNumber(MainActivity.this, "0");
					isGrade = false;
				}
				dialog.dismiss();
			}
		});
	}

	/** 重写的监听事件 用于处理按钮的事件 */
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each button first checks the network and shows a NoContentDialog when offline.
			// Otherwise it opens CompositeActivity with an "onTabSelected" extra and, for most
			// buttons, sets its static flags first.
			switch (v.getId()) {
			/** 题库按钮的监听 */
			case R.id.imagebutton_main_questionbank:
				if (NetworkInfoUtils.checkNetState(MainActivity.this)) {
					/** 启动子界面 */
					intent = new Intent(MainActivity.this,
							CompositeActivity.class);
					// The question-bank and live buttons both use tab 0 and differ only in the
					// flags: section true here, topic true for live.
					intent.putExtra("onTabSelected", 0);
					CompositeActivity.setSection(true);
					CompositeActivity.setTopic(false);
					CompositeActivity.setScroll(false);
					CompositeActivity.setPay(false);
					startActivity(intent);
				} else {
					new NoContentDialog(MainActivity.this)
							.showDialog("操作失败暂无网络连接");
				}

				break;
			/** 视频按钮的监听 */
			case R.id.imagebutton_main_video:
				if (NetworkInfoUtils.checkNetState(MainActivity.this)) {
					/** 启动子界面 */
					intent = new Intent(MainActivity.this, CompositeActivity.class);
					// Only the tab index is passed here. CompositeActivity's static flags keep
					// whatever values were last set.
					intent.putExtra("onTabSelected", 1);
					startActivity(intent);
				} else {
					new NoContentDialog(MainActivity.this)
							.showDialog("操作失败暂无网络连接");
				}
				break;
			/** 直播按钮的监听 */
			case R.id.imagebutton_main_live:
				if (NetworkInfoUtils.checkNetState(MainActivity.this)) {
					/** 启动子界面 */
					intent = new Intent(MainActivity.this,
							CompositeActivity.class);
					intent.putExtra("onTabSelected", 0);
					CompositeActivity.setSection(false);
					CompositeActivity.setTopic(true);
					CompositeActivity.setScroll(false);
					CompositeActivity.setPay(false);
					startActivity(intent);
				} else {
					new NoContentDialog(MainActivity.this)
							.showDialog("操作失败暂无网络连接");
				}
				break;
			/** 重磅资讯按钮的监听 */
			case R.id.imagebutton_main_information:
				if (NetworkInfoUtils.checkNetState(MainActivity.this)) {
					/** 启动子界面 */
					intent = new Intent(MainActivity.this,
							CompositeActivity.class);
					// Opens tab 2 with the same flags as the question-bank button.
					intent.putExtra("onTabSelected", 2);
					CompositeActivity.setSection(true);// 章节
					CompositeActivity.setTopic(false);
					CompositeActivity.setScroll(false);
					CompositeActivity.setPay(false);
					startActivity(intent);
				} else {
					new NoContentDialog(MainActivity.this)
							.showDialog("操作失败暂无网络连接");

				}
				break;
			default:
				break;
			}
		}

	}

	/** 又是一个异步Task 用于获取到题库科目名字和科目Id */
	public class SubjectsDataAsyncTask extends
			AsyncTask<Object, Object, List<FirstScreenJsonData>> {

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... arg0) {
			// Both ids come from CustomerInfo. The request is sent only when neither is null;
			// otherwise the task returns null and nothing changes.
			customerId = CustomerInfo.getCustomerId();
			categoryId = CustomerInfo.getCategoryId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", customerId);
			map.put("categoryId", categoryId);
			if (customerId != null && categoryId != null) {
				String jsonStr = RequestUrl.sendData(
						GlobalProperty.allSubjectInformation, map);
				if (jsonStr != null) {
					ReturnData data = ParseJsonUtils.parseJson(jsonStr);
					String retData = data.getData();
					// Result code 205 sends the user to CityActivity and finishes this screen; the
					// task then returns null. Any other code parses the payload into the subject
					// list.
					if (data.getC() != 205) {
						List<FirstScreenJsonData> turnDatas = FirstScreenJsonDataUtils
								.parseJson(retData);
						return turnDatas;
					} else {
						intent = new Intent(MainActivity.this,
								CityActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
			return null;
		}

		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			// Only a non-empty list changes the chosen subject: the first entry becomes
			// CustomerInfo's subject id.
			if (result != null && result.size() > 0) {
				// 默认选中第一个科目
				CustomerInfo.setSubjectId(result.get(0).getSubjectId());
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to this screen re-checks the rating count.
		GradeMethod();
	}

	// 当activity被销毁后,该对象的数据为false
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears both static fields so that other code no longer sees a live home screen.
		setInstance(false);
		instance = null;
	}

	// 按返回键时结束该界面
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Reads "GradeNumber" from the properties stored by GradeEncourage. A value of 20 or more, for
	 * example "25", sets isGrade and shows the rating dialog; "19" or an empty value shows
	 * nothing.
	 */
	private void GradeMethod() {
		Properties p = GradeEncourage.getGradeNumber(this);
		if (p != null) {
			String GradeNumber = p.getProperty("GradeNumber");
			if (!TextUtils.isEmpty(GradeNumber)) {
				if (Integer.parseInt(GradeNumber) >= 20) {
					isGrade = true;
					showDialog("如果您觉得我们做的还不错，请给我们评分鼓励一下吧 :）", "以后再说", "鼓励一下");
				}
			}
		}
	}

}

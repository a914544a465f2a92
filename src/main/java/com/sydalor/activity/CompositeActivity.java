/*
 * Runs the main screen: a DrawerLayout with a left subject menu and a right menu around a center
 * area that holds one QuestionBankFragment. With a network connection, onCreate wires the views
 * and drawers, then fetches the subject list for the current customer and category on an
 * AsyncTask. The task stores the first subject in CustomerInfo and hands the list to a main-thread
 * Handler, which fills the parallel id and name lists and the subject label. The static flags
 * choose the fragment's start position once in onTabSelected, which rebuilds the fragment on every
 * resume and subject pick. The back key and the rating prompt share one custom dialog whose
 * buttons act on the static isGrade flag, and the first window focus shows a one-time guide popup.
 */
package com.sydalor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.sydalor.categoryId_1.R;
import com.sydalor.data.FirstScreenJsonData;
import com.sydalor.fragment.MenuLeftFragment;
import com.sydalor.fragment.QuestionBankFragment;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.CustomTabWidget;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.method.UpData;
import com.sydalor.utils.FirstScreenJsonDataUtils;
import com.sydalor.method.NetworkInfoUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CompositeActivity extends FragmentActivity implements CustomTabWidget.OnTabSelectedListener{
	private FragmentManager mManager;

	/**
	 * customerId and categoryId are the request parameters for the subject list; they are saved
	 * and restored across recreation in the bundle.
	 */
	private String subjectIdstr,customerId,categoryId;
	private List<FirstScreenJsonData> datas;
	/**
	 * Assigned only when a network connection is present in onCreate, so it stays null if the
	 * activity was created offline.
	 */
	public static  CompositeActivity  instance ;
	
	private QuestionBankFragment questionBankFragment;// 题库模块
	/**
	 * Tab index passed to onTabSelected; only 0 builds a fragment, and any other value just hides
	 * it.
	 */
	private int mIndex;

	private DrawerLayout mDrawerLayout;
	private RelativeLayout layout_subjectName;
	private ImageButton ib_navigation,ib_menu_right;
	private ListView lv_subjectNames;
	private SubjectNameAdapter subjectNameAdapter;
	private static TextView tv_subject;
	/**
	 * Filled together from the same list in the handler, so index i of subjectNames and subjectId
	 * refer to the same subject.
	 */
	private List<String> subjectNames,subjectId;
	/**
	 * Start position for the next QuestionBankFragment; a set static flag overrides it, otherwise
	 * the last value is reused.
	 */
	private int position;
	private int height;
	private Handler subjectsHandler,countdownAndScoreHandler;
	private Message message;
	private ProgressDialogLoader loader;
	
	/**
	 * Static, so these values outlive any single instance; onTabSelected reads the four position
	 * flags and clears each one it finds set.
	 */
	public static boolean isSection,isScroll,isPay,isTopic,isInstance,isGrade;
	private Dialog dialog;

	private LayoutInflater inflater_finish;
	private RelativeLayout layout_finish;
	/**
	 * Empty and without a super call, so the default restoration of view state from the bundle
	 * does not happen; onCreate reads the saved ids and index itself.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", mIndex);
		// Re-reads the ids from CustomerInfo so the bundle holds the current values rather than
		// those captured at creation.
		customerId = CustomerInfo.getCustomerId();
		categoryId = CustomerInfo.getCategoryId();
		outState.putString("categoryId", categoryId);
		outState.putString("customerId", customerId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			categoryId = savedInstanceState.getString("categoryId");
			customerId = savedInstanceState.getString("customerId");
			mIndex = savedInstanceState.getInt("index");
		}else {
			customerId = CustomerInfo.getCustomerId();
			categoryId = CustomerInfo.getCategoryId();
		}
		// The layout must be set before initViews looks up the drawer and buttons.
		this.setContentView(R.layout.composite_layout);
		MenuLeftFragment.setContext(this);
		if (NetworkInfoUtils.checkNetState(this)) {
			instance = this;
			setInstance(true);
			initViews();
			if (WelcomeActivity.isUpdata()) {
				new UpData(this).initDatas();
				WelcomeActivity.setUpdata(false);
			}
			// Must run before the task on the next lines completes, because onPostExecute posts to
			// subjectsHandler, which initData creates.
			initDatas();
			initOnClick();
			new SubjectsDataAsyncTask().execute();
			
			
		} else {
			new NoContentDialog(this).showDialog("操作失败暂无网络连接");
		}

	}
	/**
	 * Shows the rating prompt once the stored count reaches 20 or more; setting isGrade makes the
	 * shared dialog's buttons act as rating buttons.
	 */
	private void GradeMethod() {//对用户进行评分
		Properties pros = GradeEncourage.getGradeNumber(this);
		if (pros != null) {
			String GradeNumber = pros.getProperty("GradeNumber");
			if (!TextUtils.isEmpty(GradeNumber)) {
				
				if (Integer.parseInt(GradeNumber)>=20) {
					isGrade = true;
					showDialogByFinish("如果您觉得我们做的还不错，请给我们评分鼓励一下吧 :）", "以后再说", "鼓励一下");
				}
				
			}
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		GradeMethod();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 无网络时未初始化mManager
		if (mManager != null) {
			// Rebuilds the question bank fragment on every resume, so it picks up a position flag
			// or subject changed while the activity was in the background.
			onTabSelected(mIndex);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (questionBankFragment != null) {
			transaction.hide(questionBankFragment);
		}
	}

	/**
	 * Reads the tab index from the launching intent, defaulting to 0, and obtains the fragment
	 * manager that onTabSelected and onResume need.
	 */
	@SuppressLint("HandlerLeak")
	public void initDatas() {

		mIndex = getIntent().getIntExtra("onTabSelected", 0);
		mManager = getSupportFragmentManager();

		initData();
	}

	/**
	     * 主动触发监听器的函数
	     * 
	     * @param index
	     */
	@Override
		public void onTabSelected(int index) {
		FragmentTransaction ft = mManager.beginTransaction();
		hideFragments(ft);
		// For index 0 the flags are checked in order section, topic, scroll, pay, so the last set
		// flag wins; with topic and pay both set, position ends as 3 and both flags are cleared.
		switch (index) {
		case 0:
			if (isSection()) {
				position = 0;
				setSection(false);
			}
			if (isTopic()) {
				position = 1;
				
				setTopic(false);
			}
			if (isScroll()) {
				position = 2;
				
				setScroll(false);
			}
			if (isPay()) {
				position = 3;
				
				setPay(false);
			}

			// The fragment is always replaced with a new instance, never reused, so it restarts
			// with the current position and the subject stored in CustomerInfo.
			if (questionBankFragment == null) {
				questionBankFragment  = new QuestionBankFragment(this, position);
				ft.add(R.id.center_layout, questionBankFragment);
			} else {
				ft.remove(questionBankFragment);
				questionBankFragment  = new QuestionBankFragment(this, position);
				ft.add(R.id.center_layout, questionBankFragment);
			}
			
			break;
		default:
			break;
		}
		mIndex = index;
		// Allows the commit even after the state has been saved, which can happen because this
		// runs from onResume and from list clicks.
		ft.commitAllowingStateLoss();
	}
	/**
	 * 显示dialog对话框
	 */
	private void showDialogByFinish(String title,String okstr,String cancelstr){

		//填充一个dialog布局文件
		inflater_finish = LayoutInflater.from(this);
		layout_finish=(RelativeLayout) inflater_finish.inflate(R.layout.question_bank_pay_dialog, null);
		//显示内容的TextView
		TextView tv_title = (TextView) layout_finish.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		tv_title.setText(title);
		//通过builder设置dialog的布局文件
		dialog = new AlertDialog.Builder(CompositeActivity.this).create();
		// Not cancelable, so the back key cannot dismiss it and only the two buttons close it.
		dialog.setCancelable(false);
		dialog.show();
		// The content is set after show() because an AlertDialog installs its own layout when it
		// is first shown, which would replace a view set earlier.
		dialog.getWindow().setContentView(layout_finish);
		//dialog 对话框按钮 的点击事件
		DialogClick(okstr, cancelstr); 
	}

	/**
	 * okstr labels the OK button and cancelstr the Cancel button; for the rating prompt the Cancel
	 * button is the one that opens the rating dialog.
	 */
	public void DialogClick(String okstr,String cancelstr){

		Button button_cancel = (Button) layout_finish.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
		Button button_ok = (Button) layout_finish.findViewById(R.id.button_QuestionBankPay_dialog_OK);

		//设置按键的提示
		button_cancel.setText(cancelstr);
		button_ok.setText(okstr);

		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_finish=(RelativeLayout) inflater_finish.inflate(R.layout.question_bank_pay_dialog, null);
				// With isGrade set, this button opens the rating dialog and resets the stored
				// count to "0"; otherwise it sends the user to the home screen and finishes the
				// activity.
				if (isGrade) {
					GradeEncourage.GradeDialog(CompositeActivity.this);
					GradeEncourage.saveGradeNumber(CompositeActivity.this, "0");
					isGrade = false;
				}else {
					// FLAG_ACTIVITY_NEW_TASK is needed to start the launcher home screen as a
					// separate task.
					Intent intent = new Intent(Intent.ACTION_MAIN);  
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
					intent.addCategory(Intent.CATEGORY_HOME);  

					startActivity(intent); 
					CompositeActivity.this.finish();
				}
				dialog.dismiss();
			}
		});

		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_finish=(RelativeLayout) inflater_finish.inflate(R.layout.question_bank_pay_dialog, null);
				// Dismissing the rating prompt also resets the count, so it is not shown again
				// until the count reaches 20 once more.
				if (isGrade) {
					GradeEncourage.saveGradeNumber(CompositeActivity.this, "0");
					isGrade = false;
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Returning true consumes the back key, so the only way out of this screen by back is
			// the Cancel button of this dialog.
			showDialogByFinish("亲，不再学习一会儿吗？", "继续学习", "休息一会");

			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
		public interface OnArticleSelectedListener {
			public void onArticleSelectedListener(String str);

		}

		
	

	public void initOnClick() {

		ClickListener clickListener = new ClickListener();

		ib_navigation.setOnClickListener(clickListener);
		ib_menu_right.setOnClickListener(clickListener);
	
	}

	/**
	 * Each button opens its drawer, unlocks it so it can then be swiped, and removes the scrim
	 * dimming.
	 */
	class ClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_rightMenu:
				mDrawerLayout.openDrawer(Gravity.RIGHT);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,Gravity.RIGHT);
				mDrawerLayout.setScrimColor(Color.TRANSPARENT);
				break;
			case R.id.imageButton_navigation:
				mDrawerLayout.openDrawer(Gravity.LEFT);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,Gravity.LEFT);
				mDrawerLayout.setScrimColor(Color.TRANSPARENT);
				break;
			default:
				break;
			}
		}
	}

	public static boolean isSection() {
		return isSection;
	}

	public static void setSection(boolean isSection) {
		CompositeActivity.isSection = isSection;
	}

	public static boolean isScroll() {
		return isScroll;
	}

	public static void setScroll(boolean isScroll) {
		CompositeActivity.isScroll = isScroll;
	}

	public static boolean isPay() {
		return isPay;
	}

	public static void setPay(boolean isPay) {
		CompositeActivity.isPay = isPay;
	}

	public static boolean isTopic() {
		return isTopic;
	}

	public static void setTopic(boolean isTopic) {
		CompositeActivity.isTopic = isTopic;
	}

	public static boolean isInstance() {
		return isInstance;
	}

	public static void setInstance(boolean isInstance) {
		CompositeActivity.isInstance = isInstance;
	}

	
	
	
	/**
	 * The right drawer starts locked closed, so it can only be opened with its button until the
	 * left drawer has been closed once.
	 */
	public void initViews() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,Gravity.RIGHT);
		mDrawerLayout.setDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View view, float slideOffset) {
				View mContent = mDrawerLayout.getChildAt(0);
				// slideOffset runs from 0 (closed) to 1 (open), so scale runs from 1 to 0 and
				// rightScale shrinks the content from 1.0 to 0.8; at offset 0.5, rightScale is
				// 0.9.
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + 0.2f * scale;

				// Each drawer view needs a non-null tag; "LEFT" selects the left animation and any
				// other tag selects the right one.
				if (view.getTag().equals("LEFT")) {
					// The left menu grows from 0.7 to 1.0 and fades in from alpha 0.6 to 1.0; at
					// offset 0.5 it has scale 0.85 and alpha 0.8.
					float leftScale = 1 - 0.3f * scale;
					ViewHelper.setScaleX(view, leftScale);
					ViewHelper.setScaleY(view, leftScale);
					ViewHelper.setAlpha(view, 0.6f + 0.4f * (1 - scale));
					// The content moves right by the menu width times the offset and shrinks
					// around the midpoint of its left edge, so it stays next to the menu.
					ViewHelper.setTranslationX(mContent, view.getMeasuredWidth() * (1 - scale));
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent,mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				} else {
					// For the right drawer the content moves left and shrinks around the midpoint
					// of its right edge.
					ViewHelper.setTranslationX(mContent,-view.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent,mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// While one drawer is open the opposite one is locked closed, and it is unlocked
				// again when that drawer closes.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,drawerView.getTag().equals("LEFT") ? Gravity.RIGHT: Gravity.LEFT);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,drawerView.getTag().equals("LEFT") ? Gravity.RIGHT: Gravity.LEFT);
			}
		});
		tv_subject = (TextView) findViewById(R.id.textView_subject_name);
		lv_subjectNames = (ListView) findViewById(R.id.lv_menuleft_subjectname);
		layout_subjectName = (RelativeLayout) findViewById(R.id.relativeLayout_subject_name);
		ib_navigation = (ImageButton) findViewById(R.id.imageButton_navigation);
		ib_menu_right = (ImageButton) findViewById(R.id.imageButton_rightMenu);
		

	}
	/**根据选择的位置获取subjectId**/
	public String getSubjectId(int position) {
		// Throws if the list has not been loaded yet or the position is outside it.
		subjectIdstr = subjectId.get(position);
		return subjectIdstr;
	}
	
	
	public static String getSubjectName() {
		return subjectName;
	}

	/**
	 * tv_subject is static and is set in initViews, so this must not be called before that has
	 * run.
	 */
	public static void setSubjectName(String subjectName) {
		tv_subject.setText(subjectName);
		CompositeActivity.subjectName = subjectName;
	}

	private static String subjectName;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private String title = "";

	/**
	 * 科目名称适配器
	 * 
	 */
	public class SubjectNameAdapter extends BaseAdapter {
		private Context context;

		public SubjectNameAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return subjectNames.size();
		}

		@Override
		public Object getItem(int position) {

			return subjectNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (view == null) {

				// Rows are recycled through the ViewHolder kept in the view tag, so inflation
				// happens only for new rows.
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_leftmenu_subjectname_item, null,true);

				viewHolder = new ViewHolder();

				viewHolder.dropdown_txt = (TextView) view.findViewById(R.id.myspinner_dropdown_txt);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// The listener is set on every bind so the captured position matches the row currently
			// shown, not the one a recycled view held before.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置选择的subjectid，subjectName
					tv_subject.setText(subjectNames.get(position));
					// Stores the picked subject in CustomerInfo before onTabSelected rebuilds the
					// fragment, so the new fragment sees it.
					CustomerInfo.setSubjectName(subjectNames.get(position));
					title = subjectNames.get(position);
					CustomerInfo.setSubjectId(getSubjectId(position));
					loader = new ProgressDialogLoader(getApplicationContext());
					onTabSelected(mIndex);
					
				}
			});
			// Measuring with 0 for both specs means unspecified size, giving the row's natural
			// height.
			view.measure(0, 0);
			height = view.getMeasuredHeight();
			viewHolder.dropdown_txt.setText(subjectNames.get(position));
			return view;

		}

		class ViewHolder {
			TextView dropdown_txt;

		}
	}

	public void SubjectName() {// 科目名称
		subjectNameAdapter = new SubjectNameAdapter(this);
		// onPostExecute stores the first subject's name before this runs, so the first list entry
		// is shown only as a fallback when that name is empty.
		if (TextUtils.isEmpty(CustomerInfo.getSubjectName())) {
			tv_subject.setText(subjectNameAdapter.getItem(0).toString());
		} else {

			tv_subject.setText(CustomerInfo.getSubjectName());
		}
		layout_subjectName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompositeActivity.this,MySubjectActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Runs only while no list has been loaded; the handler is created on the main thread, so
	 * handleMessage updates the views there.
	 */
	public void initData() {//获取科目列表
		if (datas == null) {
			subjectsHandler = new Handler() {

				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Each message replaces both lists completely, so any earlier entries are
					// dropped.
					datas = (List<FirstScreenJsonData>) msg.obj;
					subjectId = new ArrayList<String>();
					subjectNames = new ArrayList<String>();
					for (FirstScreenJsonData data : datas) {
						subjectId.add(data.getSubjectId());
						subjectNames.add(data.getSubjectName());
					}
					
					
					SubjectName();
				}
			};
			loader = new ProgressDialogLoader(getApplicationContext());
			new SubjectsDataAsyncTask().execute();
		}
	}
	public class SubjectsDataAsyncTask extends AsyncTask<Object, Object, List<FirstScreenJsonData>> {

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {
			// Both ids must be non-null to send the request; a missing id or a null response gives
			// null, which onPostExecute ignores.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", customerId);
			map.put("categoryId", categoryId);
			if (customerId != null && categoryId != null) {
				String result = RequestUrl.sendData(GlobalProperty.allSubjectInformation, map);
				if (result != null) {
					return FirstScreenJsonDataUtils.parseJson(ParseJsonUtils.parseJson(result).getData());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the current lists and selection as they are; otherwise
			// every completion resets the current subject to the first one.
			if (result != null && result.size() > 0) {
				//默认选中第一个科目
				CustomerInfo.setSubjectId(result.get(0).getSubjectId());
				CustomerInfo.setSubjectName(result.get(0).getSubjectName());
				message = subjectsHandler.obtainMessage();
				message.obj = result;
				subjectsHandler.sendMessage(message);
			}
		}

	}
	PopupWindow  popupWindowFirst;

	//初次引导页面
	public void  fristPopuWindow(){
		// Shows a full-screen guide image anchored at the subject name bar; tapping it dismisses
		// the popup.
		View view_popu = LayoutInflater.from(this).inflate(R.layout.popuwindowyd, null);  
		popupWindowFirst = new PopupWindow(view_popu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		popupWindowFirst.setContentView(view_popu);
		popupWindowFirst.setOutsideTouchable(true);  

		view_popu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowFirst.dismiss();
			}
		});

		// A background drawable is set because older PopupWindow versions need one for outside
		// touches to dismiss the popup.
		Drawable d = getResources().getDrawable(R.drawable.guide);  
		popupWindowFirst.setBackgroundDrawable(d);  
		popupWindowFirst.showAtLocation(layout_subjectName, Gravity.BOTTOM | Gravity.LEFT, 0,0);
		view_popu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowFirst.dismiss();
			}
		});
	}
	// 首次获得焦点时显示引导页
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// Shown on focus rather than in onCreate because the anchor view needs a window token,
		// which exists once the window has focus.
		if (hasFocus) {

			SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
			// 默认是true;
			boolean isFirst = sp.getBoolean("flag", true);
			// 获取编辑器
			Editor edit = sp.edit();

			if (isFirst) {

				// The flag is written synchronously with commit before the popup is shown, so the
				// guide appears only on the first focus after install.
				edit.putBoolean("flag", false);

				edit.commit();

				fristPopuWindow();

			}
		}
	}
	
}

/*
 * Loads the signed-in customer's exam plan from the server and shows it as two switchable fragment
 * pages. initDatas shows a progress dialog and starts ExamPlanAsyncTask, which sends the customer
 * and subject ids in the background and, on status 200, splits the response into appointment and
 * national lists. Those lists travel in a Message bundle to examPlanHandler, which builds the two
 * fragments and shows the first one. After that the buttons swap between the pages. Until the
 * message arrives examPlanFragments stays null, so only the back button responds.
 */
package com.sydalor.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.ExamPlanData;
import com.sydalor.data.ReturnData;
import com.sydalor.fragment.ExamPlanFragment;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ExamPlanJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试计划页面
 */
public class ExamPlanActivity extends FragmentActivity {
	private ImageButton ib_ExamPlan_back;
	private Button bt_AppointExam, bt_NationalExam;
	/**
	 * Index 0 holds the appointment-exam page and index 1 the national-exam page; the field is
	 * null until the handler has run.
	 */
	private List<ExamPlanFragment> examPlanFragments;
	private ProgressDialogLoader loader;
	private Handler examPlanHandler;
	private ExamPlanAsyncTask examPlanTask;
	private String customerId;
	private String subjectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_plan_layout);
		initViews();
		initDatas();
		initOnClick();
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		bt_AppointExam = (Button) findViewById(R.id.button_examPlan_subscribe);
		bt_NationalExam = (Button) findViewById(R.id.button_examPlan_unify);
		ib_ExamPlan_back = (ImageButton) findViewById(R.id.imageButton_examPlan_back);
	}

	/**
	 * 初始化数据
	 */
	public void initDatas() {
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		// The task is started before examPlanHandler is assigned. This works because onPostExecute
		// runs on the main thread, so it can only run after onCreate has returned.
		examPlanTask = (ExamPlanAsyncTask) new ExamPlanAsyncTask().execute();

		examPlanHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				ArrayList<ExamPlanData> listAppointExam = bundle.getParcelableArrayList("listAppointExam");
				ArrayList<ExamPlanData> listNationalExam = bundle.getParcelableArrayList("listNationalExam");
				examPlanFragments = new ArrayList<ExamPlanFragment>();
				examPlanFragments.add(0, new ExamPlanFragment(listAppointExam));
				examPlanFragments.add(1, new ExamPlanFragment(listNationalExam));
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.replace(R.id.examPlan_layout, examPlanFragments.get(0), "examPlanFragment0");
				transaction.addToBackStack("examPlanFragment0");
				// Allowing state loss keeps the commit from throwing when the message is handled
				// after the activity has saved its state.
				transaction.commitAllowingStateLoss();
			}
		};
	}

	/**
	 * 按钮的监听器
	 */
	public void initOnClick() {
		ClickListener clickListener = new ClickListener();
		bt_AppointExam.setOnClickListener(clickListener);
		bt_NationalExam.setOnClickListener(clickListener);
		ib_ExamPlan_back.setOnClickListener(clickListener);
	}

	/** 监听器 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The switch buttons are ignored until the plan has loaded. The back button still gets
			// through and finishes the activity even then.
			if (examPlanFragments == null && v.getId() != R.id.imageButton_examPlan_back) {
				return;// 考试计划还没有到来
			}
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			switch (v.getId()) {
			case R.id.button_examPlan_subscribe:
				transaction.replace(R.id.examPlan_layout, examPlanFragments.get(0), "examPlanFragment0");
				transaction.addToBackStack("examPlanFragment0");
				break;
			case R.id.button_examPlan_unify:
				transaction.replace(R.id.examPlan_layout, examPlanFragments.get(1), "examPlanFragment1");
				transaction.addToBackStack("examPlanFragment1");
				break;
			case R.id.imageButton_examPlan_back:
				finish();
				break;
			}
			transaction.commit();
		}
	}

	/**
	 * Runs the exam-plan request off the main thread and passes the parsed lists to
	 * examPlanHandler, which builds the fragments.
	 */
	class ExamPlanAsyncTask extends AsyncTask<Object, Object, ReturnData> {
		@Override
		protected ReturnData doInBackground(Object... params) {
			ReturnData returnData = null;
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", customerId);
			map.put("subjectId", subjectId);
			// If either id is missing, no request is sent and null is returned, so onPostExecute
			// only dismisses the progress dialog.
			if (customerId != null && subjectId != null) {
				String data = RequestUrl.sendData(GlobalProperty.examPlan, map);
				if (data != null) {
					returnData = ParseJsonUtils.parseJson(data);
				}
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				// Any parsed response other than 200 is treated as having no plan: it shows a
				// notice instead of building fragments.
				if (result.getC() == 200) {
					List<ExamPlanData> listNationalExam = ExamPlanJsonDataUtils.parseJson(result.getData(),
							"NationalExam");
					List<ExamPlanData> listAppointExam = ExamPlanJsonDataUtils.parseJson(result.getData(),
							"AppointExam");
					Message msg = new Message();
					Bundle bundle = new Bundle();
					// The casts expect ExamPlanJsonDataUtils to return ArrayList instances of a
					// Parcelable type. The bundle keys must match the ones read in handleMessage.
					bundle.putParcelableArrayList("listNationalExam", (ArrayList<? extends Parcelable>) listNationalExam);
					bundle.putParcelableArrayList("listAppointExam", (ArrayList<? extends Parcelable>) listAppointExam);
					msg.setData(bundle);
					examPlanHandler.sendMessage(msg);
				} else {
					CustomerInfo.setFinish(true);
					new NoContentDialog(ExamPlanActivity.this).showDialog("暂无考试计划");
				}
			}
			// Runs on every completion path, including a null result.
			loader.dismissProgressDialog();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开或转屏后不再显示这次请求的结果
		examPlanTask.cancel(false);
		// Clearing the queue drops a result message that was already posted, so no fragment
		// transaction runs on a destroyed activity. Together with cancel, it also means
		// onPostExecute is skipped for a task still in flight.
		examPlanHandler.removeCallbacksAndMessages(null);
	}

	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
}

/*
 * Shows the result of a finished exam paper. onCreate binds the views, clears the shared static
 * analysis data and starts GradeMainAsyncTask. The task posts the paper result id and customer id
 * from CustomerInfo to the exam-result endpoint and parses the reply into GradeData. On the main
 * thread it then fills in the right count, total, percentage, submit time and time used, and adds
 * one clickable GradeItem row per knowledge point. Each row and the two analysis buttons set
 * CustomerInfo flags and the static antistop before starting AnalysisActivity.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.AnalysisData;
import com.sydalor.data.GradeData;
import com.sydalor.data.GradeDataKnowledges;
import com.sydalor.data.GradeDataPaper;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.GradeItem;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.GradeJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 
 * @function:成绩页面
 */
public class GradeActivity extends Activity {

	private TextView tv_topic_number;// 对题数,上面的一条
	private TextView tv_topic_allnumber;// 对题数，上面的两条
	private ImageButton ib_back;// 返回键
	private ImageButton ib_user;// 分享答题情况
	private TextView tv_paper_time1;// 交卷时间一
	private ProgressDialogLoader loader;
	private TextView tv_paper_time;// 交卷时间二
	private TextView tv_answer_time;// 答题时间
	private Button bt_all_analysis;// 全部解析
	private Button bt_analysis;// 错题解析
	private LinearLayout layout_circle_SectionAndscroll;
	private LinearLayout layout_data_SectionAndscroll;
	private LinearLayout layoutKnowledge;
	private RelativeLayout layout_time;
	private TextView all_galv;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to the activity being
	 * destroyed, so destroying an older screen does not wipe a newer one's reference.
	 */
	public static GradeActivity instance = null;// 以Class做为单例的类型
	public static boolean isInstance = false;// 标记activity的实例是否存在
	private ImageView im_scroll_comment;
	private Intent intent;
	/**
	 * Static, so it outlives this activity; it is reset to null when data loading starts and when
	 * the back button is tapped.
	 */
	public static AnalysisData analysisData = null;
	/**
	 * Filled only when GradeMainAsyncTask delivers a result, so the share button passes null for
	 * both counts until then.
	 */
	private String number;
	private String allnumber;
	private String allprobability;

	/**
	 * Holds the clicked knowledge point text, or the literal "Right" when wrong-question analysis
	 * is chosen.
	 */
	public static String antistop; // 解析页面的关键词（知识点或错题标记）

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grade_layout);
		instance = this;
		setInstance(true);
		initViews();
		initDatas();
		initClick();
	}

	public static void setInstance(boolean instance) {
		isInstance = instance;
	}

	public static boolean isInstance() {
		return isInstance;
	}

	public static AnalysisData getAnalysisData() {
		return analysisData;
	}

	public static void setAnalysisData(AnalysisData analysisData) {
		GradeActivity.analysisData = analysisData;
	}

	public static void setAntistop(String antistop) {
		GradeActivity.antistop = antistop;
	}

	public static String getAntistop() {
		return antistop;
	}

	private void initViews() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_grade_back);
		all_galv = (TextView) findViewById(R.id.all_galv);
		tv_topic_number = (TextView) findViewById(R.id.textView_grade_topic_number);
		tv_topic_allnumber = (TextView) findViewById(R.id.textView_grade_topic_allnumber);
		tv_paper_time1 = (TextView) findViewById(R.id.textView_grade_paper_time1);
		tv_paper_time = (TextView) findViewById(R.id.textView_grade_paper_time);
		tv_answer_time = (TextView) findViewById(R.id.textView_grade_answer_time);
		ib_back = (ImageButton) findViewById(R.id.imageButton_grade_back);
		ib_user = (ImageButton) findViewById(R.id.imageButton_grade_user);
		bt_all_analysis = (Button) findViewById(R.id.button_grade_all_analysis);
		bt_analysis = (Button) findViewById(R.id.button_grade_analysis);
		layout_circle_SectionAndscroll = (LinearLayout) findViewById(R.id.layout_grade_circle_SectionAndscroll);
		layout_data_SectionAndscroll = (LinearLayout) findViewById(R.id.layout_grade_data_SectionAndscroll);
		layoutKnowledge = (LinearLayout) findViewById(R.id.layout_grade_item);
	}

	private void initDatas() {
		// Clears analysis data left over from an earlier screen before new results load.
		setAnalysisData(null);
		new GradeMainAsyncTask().execute(GlobalProperty.getExamResultData);
	}

	/**
	 * Runs on the thread pool and returns null when the request yields no response, in which case
	 * onPostExecute leaves the screen unchanged.
	 */
	class GradeMainAsyncTask extends
			AsyncTask<String, Void, GradeData> {

		private String resultId = "";
		private String customerId = "";

		/**
		 * Both ids are captured when the task is constructed, so changes made to CustomerInfo
		 * afterwards do not reach this request.
		 */
		public GradeMainAsyncTask() {
			resultId = CustomerInfo.getPaperResultId();
			customerId = CustomerInfo.getCustomerId();
		}

		@Override
		protected GradeData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("resultId", resultId);
			data.put("customerId", customerId);
			String jsonStr = RequestUrl.sendData(params[0], data);
			if (jsonStr != null) {
				// The reply's status code is not checked here; only its data string is parsed into
				// GradeData.
				ReturnData ret = ParseJsonUtils.parseJson(jsonStr);
				GradeData gradeData = GradeJsonDataUtils
						.parseJson(ret.getData());
				return gradeData;
			}
			return null;
		}

		@Override
		protected void onPostExecute(GradeData result) {
			if (result != null) {
				final List<GradeDataKnowledges> knowledges = result
						.getKnowledges();
				GradeDataPaper paper = result.getPaper();
				// Both result sections become visible only once data has arrived.
				layout_circle_SectionAndscroll.setVisibility(View.VISIBLE);
				layout_data_SectionAndscroll.setVisibility(View.VISIBLE);
				number = paper.getRightNum();
				allnumber = paper.getTotalNum();
				// The float cast happens before dividing, which avoids integer division truncating
				// to 0: 7 right of 20 gives 7f/20 = 0.35, times 100 = 35.0. A total of 0 gives NaN
				// or Infinity, and a non-numeric string makes parseInt throw.
				float rightPercent = (float) Integer.parseInt(number) / Integer.parseInt(allnumber)
						* 100;
				// The int cast truncates rather than rounds, so 2 of 3 (66.67) shows "66".
				all_galv.setText((int) rightPercent + "");
				tv_topic_number.setText(number);
				tv_topic_allnumber.setText("本卷共计" + allnumber + "题");
				// endDate is a millisecond timestamp string that DateFormat turns into a UTC+8
				// date.
				tv_paper_time1.setText("交卷时间：" + DateFormat(paper.getEndDate()));
				// Integer division by 60 truncates, so 119 gives 1 and 59 gives 0.
				Integer time = Integer.valueOf(paper.getRealTime()) / 60;
				// Anything under one minute is shown as 1 minute, so the label never reads 0.
				if (time < 1) {
					tv_answer_time.setText("答题用时：" + 1 + "分钟");
				} else {
					tv_answer_time.setText("答题用时：" + time + "分钟");
				}
				// Rows are appended without clearing layoutKnowledge first, so each successful run
				// adds its own set of rows.
				for (int i = 0; i < knowledges.size(); i++) {
					// A final copy of the loop index lets the click listener look up this row's
					// knowledge point later.
					final int index = i;
					GradeItem gradeItem = new GradeItem(GradeActivity.this);
					gradeItem.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					gradeItem.setKnowledgePoint(knowledges.get(i)
							.getKnowledge());
					gradeItem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The flag and antistop are both set before AnalysisActivity starts.
							CustomerInfo.setKnowledgeFlag(true);
							setAntistop(knowledges.get(index).getKnowledge());
							intent = new Intent(GradeActivity.this,
									AnalysisActivity.class);
							startActivity(intent);
						}
					});
					layoutKnowledge.addView(gradeItem);
				}
			}
		}
	}

	private void initClick() {
		ClickListener clickListener = new ClickListener();
		ib_back.setOnClickListener(clickListener);
		ib_user.setOnClickListener(clickListener);
		bt_all_analysis.setOnClickListener(clickListener);
		bt_analysis.setOnClickListener(clickListener);
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_grade_back:// 返回键
				GradeActivity.this.finish();
				// Shared analysis data is cleared after finish() so that the next grade screen
				// starts empty.
				setAnalysisData(null);
				break;
			case R.id.imageButton_grade_user:// 分享答题情况
				new ShareActivity(GradeActivity.this, number, allnumber);
				break;
			case R.id.button_grade_all_analysis:// 全部解析
				CustomerInfo.setAllErrorTopicAnalysisFlag(true);
				intent = new Intent(GradeActivity.this, AnalysisActivity.class);
				startActivity(intent);
				break;
			case R.id.button_grade_analysis:// 错题解析
				CustomerInfo.setErrorTopicAnalysisFlag(true);
				// "Right" is stored instead of a knowledge point to mark wrong-question mode.
				GradeActivity.setAntistop("Right");
				intent = new Intent(GradeActivity.this, AnalysisActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Returning true without inflating anything gives an empty options menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	protected void onDestroy() {
		super.onDestroy();
		setInstance(false);
		// The reference is only cleared if no newer GradeActivity has replaced it.
		if (instance == this) instance = null;
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * 时间戳转成日期字符串
	 * 
	 * @param TimeStr
	 *            为时间戳
	 * @return 格式化后的日期
	 */
	private String DateFormat(String TimeStr) {
		// Long.valueOf throws NumberFormatException on a non-numeric string, which would surface
		// in onPostExecute.
		long time = Long.valueOf(TimeStr);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss");
		// A fixed UTC+8 zone is used whatever the device zone is, so timestamp 0 formats as
		// 1970年01月01日 08:00:00.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		// Format accepts the Long directly as milliseconds since the epoch.
		String date = simpleDateFormat.format(time);
		return date;
	}
}

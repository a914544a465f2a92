/*
 * Shows the customer's practice history as a paged list with pull-to-refresh and load-more.
 * ExerciseAsycTask fetches one page from the history endpoint: what 0 restarts at page 1 and what
 * 1 fetches the next page. It hands the records to exerciseHandler, which replaces or appends them
 * in the shared doHistories list that ExerciseAdapter displays. getView also rebuilds the parallel
 * ls_ string lists, which the item click handler reads to open QuestionsActivity for an unfinished
 * paper or GradeActivity for a finished one. The page counter is shared between tasks and is
 * rolled back when a load-more returns nothing.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydalor.ui.AutoListView;
import com.sydalor.categoryId_1.R;
import com.sydalor.data.ExerciseData;
import com.sydalor.data.ExerciseDoHistory;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ExerciseJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ExerciseActivity extends Activity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private ImageButton ib_back;
	ImageButton ib_state;
	TextView tv_date;
	TextView tv_number;
	TextView tv_title;

	private AutoListView lv_exercise;
	private ExerciseAdapter exerciseAdapter;
	private List<ExerciseDoHistory> doHistories;
	private String customerId;
	private String subjectId;
	/**
	 * One-based number of the last page requested. It is advanced in doInBackground and
	 * decremented in onPostExecute when a load-more page comes back empty.
	 */
	private int page;
	private ProgressDialogLoader loader;
	private Handler exerciseHandler;
	/**
	 * Parallel lists indexed like doHistories. getView refills them each time it runs, so they are
	 * null until the first row is drawn.
	 */
	private List<String> ls_date;
	private List<String> ls_number;
	private List<String> ls_title;
	private List<String> ls_state;
	private List<String> ls_paperId;
	private List<String> ls_paperType;

	/**
	 * 初始化控件
	 */
	private void initviews() {
		lv_exercise = (AutoListView) findViewById(R.id.listView_exercise_parent);
		ib_back = (ImageButton) findViewById(R.id.imageButton_exercise_back);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_layout);
		initviews();
		initDatas();
		initClick();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		customerId = CustomerInfo.getCustomerId();
		subjectId = CustomerInfo.getSubjectId();
		page = 1;
		doHistories = new ArrayList<ExerciseDoHistory>();
		exerciseHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				// This local list shadows the field, so it holds only the page just received.
				List<ExerciseDoHistory> doHistories = (List<ExerciseDoHistory>) msg.obj;
				switch (msg.what) {
				case 0:
					lv_exercise.refreshLastUpdateTime();
					// A refresh replaces all records, while a load-more appends to them. Both
					// change the same list object the adapter holds.
					ExerciseActivity.this.doHistories.clear();
					ExerciseActivity.this.doHistories.addAll(doHistories);
					break;
				case 1:
					lv_exercise.finishLoad();
					ExerciseActivity.this.doHistories.addAll(doHistories);
					break;
				}
				// Passes the size of the received page, not of the full list.
				lv_exercise.setResultSize(doHistories.size());
				exerciseAdapter.notifyDataSetChanged();
			};
		};
		// 实例化
		loader = new ProgressDialogLoader(this);

		// 显示
		loader.showProgressDialog();
		// The adapter keeps a reference to this same list, so the clear and addAll calls in the
		// handler show up after notifyDataSetChanged.
		exerciseAdapter = new ExerciseAdapter(doHistories);
		lv_exercise.setCacheColorHint(0);
		lv_exercise.setAdapter(exerciseAdapter);
		lv_exercise.setOnRefreshListener(this);
		lv_exercise.setOnLoadListener(this);
		new ExerciseAsycTask(0).execute();
	}

	/**
	 * 申请响应事件
	 */
	private void initClick() {
		View.OnClickListener clickListenner = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imageButton_exercise_back:
					ExerciseActivity.this.finish();
					break;
				}
			};
		};
		ib_back.setOnClickListener(clickListenner);
		lv_exercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The code treats list position 1 as the first record, so the position is
					// shifted down by one. A click whose index falls outside the ls_ lists is
					// caught below and does nothing.
					position=position-1;
					// A state of "No" marks an unfinished paper, which reopens in
					// QuestionsActivity with question type 8 stored in CustomerInfo. Any other
					// state opens the grade report.
					if (ls_state.get(position).equals("No")) {
						CustomerInfo.setPaperId(ls_paperId.get(position));
						CustomerInfo.setQuestionsType(8);
						Intent intent = new Intent(ExerciseActivity.this,
								QuestionsActivity.class);
						startActivity(intent);
					} else {
						CustomerInfo.setPaperResultId(ls_paperId
								.get(position));

						// valueOf needs the stored type to equal a constant name exactly; for
						// example, RealPaper is passed on as TYPE_TOPIC.
						CustomerInfo.setShowGradeType(PaperResultType.valueOf(
								ls_paperType.get(position)).getChangeName());
						Intent intent = new Intent(ExerciseActivity.this,
								GradeActivity.class);
						startActivity(intent);
					}

				} catch (IndexOutOfBoundsException e) {

				}
			}
		});

	};

	/**
	 * 异步加载练习记录
	 */
	private class ExerciseAsycTask extends AsyncTask<String, Void, ExerciseData> {

		/**
		 * 0 for the first load or a pull-to-refresh, 1 for a load-more. The same value is sent
		 * back as the message's what.
		 */
		private int what;

		/**
		 * 传递数据
		 * 
		 * @param what
		 */
		private ExerciseAsycTask(int what) {
			this.what = what;
		}

		@Override
		protected ExerciseData doInBackground(String... params) {
			// 数据获取
			Map<String, Object> map = new HashMap<String, Object>();
			Log.i("aaaa", customerId + "===========" + subjectId);
			map.put("customerId", customerId);
			map.put("subjectId", subjectId);
			// page is changed here on the worker thread. For example, from page 2 a load-more
			// requests page 3, while a refresh always requests page 1.
			if (what == 1) {
				page = page + 1;
				map.put("page", page);
			} else {
				page = 1;
				map.put("page", page);
			}
			String data = RequestUrl.sendData(GlobalProperty.myDoExamHistory,
					map);
			// A null response ends the task with null. Otherwise the body is parsed twice: first
			// into the common ReturnData wrapper, then into the history records.
			if (data != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(data);
				ExerciseData exerciseData = ExerciseJsonDataUtils
						.parseJson(returnData.getData());
				return exerciseData;
			}
			return null;
		}

		// 执行后
		protected void onPostExecute(ExerciseData data) {
			super.onPostExecute(data);
			// 如数据不为空，并且长度大于0
			if ((data != null) && data.getDoHistory().size() != 0) {
				Message msg = exerciseHandler.obtainMessage();
				msg.what = what;
				msg.obj = data.getDoHistory();
				exerciseHandler.sendMessage(msg);
			} else {
				if (what == 0) {// 下拉刷新结束；服务器上已没有记录时不再列出旧的
					lv_exercise.refreshLastUpdateTime();
					// A null result, as from a failed request, leaves the current records in
					// place.
					if (data != null) doHistories.clear();
				}
				// -1 is passed instead of a size whenever no new records arrived.
				lv_exercise.setResultSize(-1);
				exerciseAdapter.notifyDataSetChanged();
				// The empty notice appears only when page is 1, that is after the first load or a
				// refresh. A load-more has already advanced page to at least 2 when it gets here.
				if (page == 1) {
					new NoContentDialog(ExerciseActivity.this)
							.showDialog("没有练习记录");
				}
				if (what == 1) page--;// 这一页没有取到，下次仍取它
			}
			loader.dismissProgressDialog();
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoad() {
		// 异步加载
		new ExerciseAsycTask(1).execute();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Each refresh starts a new task; doInBackground resets page to 1.
		new ExerciseAsycTask(0).execute();
	}

	/**
	 * 练习适配器
	 */
	private class ExerciseAdapter extends BaseAdapter {
		// 练习记录集
		private List<ExerciseDoHistory> doHistories;

		/**
		 * 传递练习记录集
		 * 
		 * @param doHistories
		 */
		private ExerciseAdapter(List<ExerciseDoHistory> doHistories) {
			this.doHistories = doHistories;
		}

		@Override
		public int getCount() {
			// Counts the shared record list, so rows appear only after the handler fills it and
			// notifyDataSetChanged runs.
			return doHistories.size();
		}

		@Override
		public Object getItem(int position) {
			return doHistories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ExerciseActivity.this)
						.inflate(R.layout.exercise_layout_item, null, true);
				viewHolder.tv_date = (TextView) convertView
						.findViewById(R.id.textview_exercise_item_date);
				viewHolder.tv_number = (TextView) convertView
						.findViewById(R.id.textview_exercise_item_number);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.textview_exercise_item_title);
				viewHolder.bt_state = (Button) convertView
						.findViewById(R.id.button_exercise_item_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The ls_ lists are rebuilt from every record each time a row is drawn, which keeps
			// them in step with doHistories for the item click handler. With 20 records, drawing
			// one row walks all 20.
			ls_date = new ArrayList<String>();
			ls_number = new ArrayList<String>();
			ls_title = new ArrayList<String>();
			ls_state = new ArrayList<String>();
			ls_paperId = new ArrayList<String>();
			ls_paperType = new ArrayList<String>();
			for (ExerciseDoHistory doHistory : doHistories) {
				ls_date.add(doHistory.getStartDate());
				ls_number.add(doHistory.getFinishExamTotal() + "/"
						+ doHistory.getTotalNum() + "题");
				ls_title.add(doHistory.getPaperTitle());
				ls_state.add(doHistory.getIsFinish());
				ls_paperId.add(doHistory.getPaperId());
				ls_paperType.add(doHistory.getPaperResultType());
			}
			viewHolder.tv_date.setText(DateFormat(ls_date.get(position)));
			viewHolder.tv_number.setText(ls_number.get(position));
			viewHolder.tv_title.setText(ls_title.get(position));
			// Unfinished papers ("No") get a continue-practice label; every other state gets a
			// view-report label.
			if (ls_state.get(position).equals("No")) {
				viewHolder.bt_state.setText("继续练习");
			} else {
				viewHolder.bt_state.setText("查看报告");
			}
			return convertView;
		}

		/**
		 * 页面控件类
		 */
		class ViewHolder {
			private TextView tv_date;
			private TextView tv_number;
			private TextView tv_title;
			private Button bt_state;
		}
	}

	/**
	 * 将String类型的时间戳转换成时间格式
	 * 
	 * @param date
	 * @return
	 */
	private String DateFormat(String date) {
		// The input must be a decimal string of epoch milliseconds; otherwise Long.valueOf throws
		// NumberFormatException.
		long lt = Long.valueOf(date);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy/MM/dd  HH:mm");
		// The time zone is fixed to UTC+8 whatever the device zone is; for example, "0" formats as
		// 1970/01/01  08:00.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return simpleDateFormat.format(lt);
	}

	/**
	 * Maps the constant names stored as each record's paper result type to the strings passed to
	 * CustomerInfo.setShowGradeType.
	 */
	public enum PaperResultType {
		ChapterPaper("TYPE_SECTION") // 章节练习
		, RealPaper("TYPE_TOPIC")// 真题试卷考
		, PayPaper("TYPE_PAY")// 付费试卷
		, AutoPaper("TYPE_SCROLL")// 模拟试卷
		;
		private String changeName;

		/**
		 * 记录类型
		 * 
		 * @param changeName
		 */
		private PaperResultType(String changeName) {
			this.changeName = changeName;
		}

		private String getChangeName() {
			return changeName;
		}
	}
}

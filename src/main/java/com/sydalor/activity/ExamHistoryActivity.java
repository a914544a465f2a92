/*
 * Shows the current customer's exam history for the current subject as a paged list with
 * pull-to-refresh and load-more. Each load runs an ExamHistoryLoadTask, which posts customerId,
 * subjectId and page to the history endpoint off the UI thread. When records come back, the task
 * hands them to the handler, which either replaces the list (what 0) or appends to it (what 1) and
 * then notifies the adapter. The items list belongs to the activity and is read directly by
 * ExamHistoryAdapter, and it is changed only from the handler and onPostExecute, both on the UI
 * thread. Tapping a row either resumes an unfinished paper or opens that paper's grade screen.
 */
package com.sydalor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.ExerciseData;
import com.sydalor.data.ExerciseDoHistory;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.global.SydalorApp;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.ui.AutoListView;
import com.sydalor.utils.BaseActivity;
import com.sydalor.utils.ParseJsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import unnamed.JsonMapper;

public class ExamHistoryActivity extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	public AutoListView listView;
	public ExamHistoryAdapter adapter;
	/**
	 * The adapter holds this same list instance, so clearing or adding here and then calling
	 * notifyDataSetChanged is what updates the rows.
	 */
	public List<ExerciseDoHistory> items;
	
	public ProgressDialogLoader loading;
	public ImageButton backButton;
	/**
	 * This handler is built with the no-argument constructor while onCreate runs, so it is bound
	 * to the main thread's looper and handleMessage runs on the UI thread.
	 */
	public Handler handler;
	
	public String customerId, subjectId;
	/**
	 * This is the last page number requested. A refresh sets it to 1 and a load-more increments
	 * it, both inside doInBackground. If a load-more page comes back empty, onPostExecute rolls it
	 * back.
	 */
	public int page;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examhistory);
		// initViews must run first because initData configures the listView that initViews looks
		// up, and bindListeners attaches to both views.
		initViews();
		initData();
		bindListeners();
	}

	public final void initViews() {
		listView = (AutoListView) findViewById(R.id.listView_exercise_parent);
		backButton = (ImageButton) findViewById(R.id.imageButton_exercise_back);
	}

	public final void initData() {
		// The ids are read once here, so every later refresh and load-more sends the same customer
		// and subject.
		customerId = ((SydalorApp) getApplication()).getCustomerId();
		subjectId = ((SydalorApp) getApplication()).getSubjectId();
		
		page = 1;
		
		items = new ArrayList<ExerciseDoHistory>();
		
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// msg.what carries the task's loadType. msg.obj is always a non-empty record list,
				// because onPostExecute only sends a message when records came back.
				List<ExerciseDoHistory> result = (List<ExerciseDoHistory>) msg.obj;
				
				switch (msg.what) {
				
				// A refresh replaces the whole list with page 1.
				case 0:
					listView.refreshLastUpdateTime();
					items.clear();
					items.addAll(result);
					break;
					
				// A load-more keeps the earlier pages and appends the new page after them.
				case 1:
					listView.finishLoad();
					items.addAll(result);
					break;

				default:
					break;
				}
				
				listView.setResultSize(result.size());
				adapter.notifyDataSetChanged();
			}
		};
		
		loading = new ProgressDialogLoader(this);
		// The dialog opened before the first load is dismissed in onPostExecute whatever the
		// outcome.
		loading.showProgressDialog();
		
		adapter = new ExamHistoryAdapter(items);
		listView.setCacheColorHint(0);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		// The first load uses type 0, so it always requests page 1.
		new ExamHistoryLoadTask(0).execute();
	}

	public final void bindListeners() {
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's first row is the refresh header
				position -= 1;
				// After the header shift, this ignores any position outside the item range, such
				// as -1 for the header row itself.
				if (position >= 0 && position < items.size()) {
					ExerciseDoHistory item = items.get(position);
					
					String isFinish = item.getIsFinish();
					String paperId = item.getPaperId();
					item.getPaperResultType();
							
					// Only the exact value "No" counts as unfinished and reopens the paper through
					// ExamActivity with mode 8. Any other value is treated as finished: the paper
					// id is stored in CustomerInfo before GradeActivity starts.
					if (isFinish.equals("No"))
						ExamActivity.startExamByPaper(ExamHistoryActivity.this, 8, paperId);
					else {
						CustomerInfo.setPaperResultId(paperId);
						startActivity(new Intent(ExamHistoryActivity.this, GradeActivity.class));
					}
				}
			}
		});
	}

	/**
	 * loadType 0 means refresh and 1 means load-more. The same value later becomes msg.what.
	 */
	public class ExamHistoryLoadTask extends AsyncTask<String, Void, ExerciseData> {
		
		public int loadType;
		
		public ExamHistoryLoadTask(int loadType) {
			super();
			this.loadType = loadType;
		}

		@Override
		public ExerciseData doInBackground(String... params) {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			
			dataMap.put("customerId", customerId);
			dataMap.put("subjectId", subjectId);
			
			// Example: after pages 1 and 2 are loaded, page is 2. A load-more sends 3, and if page
			// 3 is empty, onPostExecute decrements back to 2 so the next load-more asks for 3
			// again.
			if (loadType == 1)
				page++;
			else
				page = 1;
			dataMap.put("page", page);
			
			String result = RequestUrl.sendData(GlobalProperty.myDoExamHistory, dataMap);
			
			// A null response, or a body with no records, ends in the empty branch of
			// onPostExecute. Only a null result skips the clear on refresh, so after a failed
			// request the old rows stay.
			if (result != null) {
				String json = ParseJsonUtils.parseJson(result).getData();
				
				return JsonMapper.fromJson(json, ExerciseData.class);
			}
			
			return null;
		}

		@Override
		public void onPostExecute(ExerciseData result) {
			super.onPostExecute(result);
			
			// Records are handed to the handler as a queued message, so the list is updated on a
			// later pass of the UI thread rather than inside this call.
			if (result != null && result.getDoHistory().size() != 0) {
				Message msg = handler.obtainMessage();
				msg.what = loadType;
				msg.obj = result.getDoHistory();
				handler.sendMessage(msg);
			} else {
				if (loadType == 0) {// 下拉刷新结束；服务器上已没有记录时不再列出旧的
					listView.refreshLastUpdateTime();
					if (result != null) items.clear();
				}
				listView.setResultSize(-1);
				adapter.notifyDataSetChanged();
				
				// During a load-more, page is at least 2 at this point, so this toast appears only
				// for the initial load and for refreshes, including failed ones.
				if (page == 1)
					Toast.makeText(ExamHistoryActivity.this, "没有练习记录", Toast.LENGTH_SHORT).show();
				if (loadType == 1)
					page--;// 这一页没有取到，下次仍取它
			}
			
			loading.dismissProgressDialog();
		}
	}
	
	/**
	 * Renders each ExerciseDoHistory as a row. Inflated views are reused through a holder kept in
	 * the view's tag.
	 */
	public class ExamHistoryAdapter extends BaseAdapter {

		public List<ExerciseDoHistory> items;

		public ExamHistoryAdapter(List<ExerciseDoHistory> items) {
			super();
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ExamHistoryViewHolder holder;
			
			// A row is inflated only when there is no recycled view; otherwise the cached holder
			// skips the findViewById lookups.
			if (convertView == null) {
				holder = new ExamHistoryViewHolder();
				convertView = LayoutInflater.from(ExamHistoryActivity.this).inflate(R.layout.listview_item_examhistory, null, true);
				
				holder.date = (TextView) convertView.findViewById(R.id.textview_exercise_item_date);
				holder.number = (TextView) convertView.findViewById(R.id.textview_exercise_item_number);
				holder.title = (TextView) convertView.findViewById(R.id.textview_exercise_item_title);
				holder.stat = (TextView) convertView.findViewById(R.id.textview_exercise_stat);
				holder.button = (ImageButton) convertView.findViewById(R.id.imageButton_examhistory);
				
				convertView.setTag(holder);
			} else {
				holder = (ExamHistoryViewHolder) convertView.getTag();
			}
			
			ExerciseDoHistory item = items.get(position);
			
			holder.date.setText(formatDate(item.getStartDate()));
			// Shows finished count over total, for example 3 of 20 questions as "3/20题".
			holder.number.setText(item.getFinishExamTotal() + "/" + item.getTotalNum() + "题");
			holder.title.setText(item.getPaperTitle());
			
			// This uses the same "No" test as the click handler, so the label and icon match what
			// a tap will do.
			if (item.getIsFinish().equals("No")) {
				holder.stat.setText("未完成");
				holder.button.setImageDrawable(getResources().getDrawable(R.drawable.btn_practice));
			} else {
				holder.stat.setText("已完成");
				holder.button.setImageDrawable(getResources().getDrawable(R.drawable.btn_paper));
			}
			
			return convertView;
		}
		
		public class ExamHistoryViewHolder {
			public TextView date;
			public TextView number;
			public TextView title;
			public TextView stat;
			public ImageButton button;
		}
	}
	
	/**
	 * Parses the date as epoch milliseconds and formats it in a fixed GMT+08:00 zone, whatever the
	 * device's zone. Example: "0" becomes "1970/01/01  08:00", with two spaces before the time. A
	 * non-numeric string makes Long.valueOf throw NumberFormatException.
	 */
	public final String formatDate(String date) {
		long time = Long.valueOf(date);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		
		return dateFormat.format(time);
	}

	@Override
	public void onRefresh() {
		new ExamHistoryLoadTask(0).execute();
	}

	@Override
	public void onLoad() {
		new ExamHistoryLoadTask(1).execute();
	}
}

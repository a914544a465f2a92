/*
 * Shows the signed-in customer's marked questions as a collapsible chapter and section tree, and
 * opens the marked-question analysis for a chosen row. Each onResume clears the shared isFlag
 * switch, shows a progress dialog and starts FlagRecognitionAsyncTask. That task reads the
 * customer and subject ids into fields, then fetches and parses the mark list off the UI thread.
 * Back on the UI thread it either shows a no-marks dialog or hands the data to initFlagAssignment.
 * That method flattens the nested list with recursiveFlagData into id/pid rows for
 * FlagRecognitionAdapter, whose row buttons reuse the stored ids to start FlagAnalysisAsyncTask.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.FlagRecognitionData;
import com.sydalor.data.FlagRecognitionDataMarklist;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.FlagAnalysisAsyncTask;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.tree.bean.Node;
import com.sydalor.tree.bean.TreeListViewAdapter;
import com.sydalor.utils.FlagRecognitionJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlagRecognitionActivity extends Activity {

	private ListView lv_flag;
	/**
	 * Flat rows built by recursiveFlagData; initDatas makes a new empty list on every onResume, so
	 * a reload does not append to the previous rows.
	 */
	private List<FlagRecognitionDataMarklist> mErrorDatas;
	/**
	 * Created in initDatas, which onResume calls, so it already exists when onPause dismisses it.
	 */
	private ProgressDialogLoader loader;
	/**
	 * Filled by FlagRecognitionAsyncTask.doInBackground together with subjectId, and read later by
	 * the row buttons when they build their request.
	 */
	private String customerId;
	private String subjectId;
	private TextView tv_title;
	private ImageButton im_errorRecognition_back;
	/**
	 * Process-wide switch with public static accessors: cleared on each onResume and set to true
	 * just before a row's analysis request starts.
	 */
	public static boolean isFlag = false;

	/** 点击事件绑定 **/
	private void initClick() {
		im_errorRecognition_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 数据加载 **/
	private void initDatas() {
		setFlag(false);
		tv_title.setText("我的标记");
		loader = new ProgressDialogLoader(this);
		mErrorDatas = new ArrayList<FlagRecognitionDataMarklist>();
		loader.showProgressDialog();
		FlagRecognitionAsyncTask task = new FlagRecognitionAsyncTask();
		// The marks endpoint is the task's only argument, read back as arg0[0].
		task.execute(GlobalProperty.markExam);
	}

	/** View初始化 **/
	private void initviews() {
		tv_title = (TextView) findViewById(R.id.textView_exercise_title);
		lv_flag = (ListView) findViewById(R.id.listView_errorRecognition_parent);
		im_errorRecognition_back = (ImageButton) findViewById(R.id.imageButton_errorRecognition_back);
	}

	/** Back键自定义 返回上一界面 **/
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.error_flag_recognition_layout);

		initviews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		loader.dismissProgressDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the marks each time the screen comes back
		// to the front; initClick then sets the same back-button listener again, replacing the
		// previous one.
		initDatas();
		initClick();
	}

	/** 数据显示 **/
	public void initFlagAssignment(FlagRecognitionData data) {
		try {
			// Numbering starts at id 1 with parent 0, so the top-level items become the tree's
			// roots.
			recursiveFlagData(mErrorDatas, 1, 0, data.getMarklist());
			// The adapter constructor declares the two exceptions caught below.
			FlagRecognitionAdapter<FlagRecognitionDataMarklist> adapter = new FlagRecognitionAdapter<FlagRecognitionDataMarklist>(lv_flag,
					FlagRecognitionActivity.this, mErrorDatas, 0);
			adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// Branch rows return early and leaf rows fall through; neither does anything
					// more, since analysis is started from the row's access button.
					if (!node.isLeaf())
						return;
				}
			});
			lv_flag.setCacheColorHint(0); // 防止listviewitem闪动；
			lv_flag.setAdapter(adapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/** 递归显示数据 **/
	public void recursiveFlagData(List<FlagRecognitionDataMarklist> treeErrorList, int exerciseListId, int exerciseListPid,
			List<FlagRecognitionDataMarklist> subMenu) {
		// Each item is copied with a new id and parent id. Its children are numbered from
		// id*1000+id with the item's id as their pid. For example, top-level items 1 and 2 get
		// children 1001, 1002… and 2002, 2003…, and the first child of 1001 becomes 1002001.
		for (FlagRecognitionDataMarklist oEM : subMenu) {
			treeErrorList.add(new FlagRecognitionDataMarklist(exerciseListId, exerciseListPid, oEM.getChapterId(), oEM.getPid(), oEM
					.getChapterName(), oEM.getSize(), oEM.getBool(), oEM.getIsLeaf()));
			if (oEM.getSubExamQuestions() != null && oEM.getSubExamQuestions().size() > 0) {
				recursiveFlagData(treeErrorList, exerciseListId * 1000 + exerciseListId, exerciseListId, oEM.getSubExamQuestions());
			}
			// Incremented after the recursion so the next sibling takes the following id.
			exerciseListId++;
		}
	}

	/** ListView 自定义adapter **/
	public class FlagRecognitionAdapter<T> extends TreeListViewAdapter<FlagRecognitionDataMarklist> {
		public FlagRecognitionAdapter(ListView mTree, Context context, List<FlagRecognitionDataMarklist> datas, int defaultExpandLevel)
				throws IllegalArgumentException, IllegalAccessException {
			super(mTree, context, datas, defaultExpandLevel);
		}

		/**
		 * @param node
		 *            listviewitem 信息
		 * @param position
		 *            条数
		 */
		@Override
		public View getConvertView(final Node node, int position, View convertView, ViewGroup parent) {
			// A new holder and a freshly inflated view are made on every call, so the passed
			// convertView is not reused.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.error_flag_recognition_listview_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView_error_flag_ico);
			holder.title = (TextView) convertView.findViewById(R.id.textView_error_flag_title);
			holder.number = (TextView) convertView.findViewById(R.id.textView_error_flag_number);
			holder.access = (ImageButton) convertView.findViewById(R.id.imageView_error_flag_access);
			holder.section_layout_line = (LinearLayout) convertView.findViewById(R.id.layout_error_bank_line);
			// The icon code picks one of seven image and guide-line combinations (0 to 6); codes 5
			// and 6 also hide the upper or lower guide segment. Any other code keeps the layout's
			// defaults.
			if (node.getIcon() == 0) {
				holder.icon.setImageResource(R.drawable.question_bank_section_unfold);
				holder.section_layout_line.setVisibility(View.GONE);
			} else if (node.getIcon() == 1) {
				holder.icon.setImageResource(R.drawable.question_bank_section_shrink);
				holder.section_layout_line.setVisibility(View.VISIBLE);
			} else if (node.getIcon() == 2) {
				holder.icon.setImageResource(R.drawable.question_bank_section_spot);
				holder.section_layout_line.setVisibility(View.VISIBLE);
			} else if (node.getIcon() == 3) {
				holder.icon.setImageResource(R.drawable.question_bank_section_spot);
				holder.section_layout_line.setVisibility(View.GONE);
			} else if (node.getIcon() == 4) {
				holder.icon.setImageResource(R.drawable.question_bank_section_unfold);
				holder.section_layout_line.setVisibility(View.VISIBLE);
			} else if (node.getIcon() == 5) {
				holder.icon.setImageResource(R.drawable.question_bank_section_shrink);
				holder.section_layout_line.setVisibility(View.VISIBLE);
				holder.section_line_up = convertView.findViewById(R.id.view_error_bank_line_up);
				holder.section_line_up.setVisibility(View.INVISIBLE);
			} else if (node.getIcon() == 6) {
				holder.icon.setImageResource(R.drawable.question_bank_section_spot);
				holder.section_layout_line.setVisibility(View.VISIBLE);
				holder.section_line_down = convertView.findViewById(R.id.view_error_bank_line_down);
				holder.section_line_down.setVisibility(View.INVISIBLE);
			}
			holder.title.setText(node.getName());
			holder.number.setText(node.getSize() + "题");
			/** 点击进入标记界面 **/
			holder.access.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Request for the analysis screen: the fixed type "6" plus the customer and
					// subject ids saved by FlagRecognitionAsyncTask.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("type", "6");
					map.put("customerId", customerId);
					map.put("subjectId", subjectId);
					setFlag(true);
					// A row whose bool is "Yes" sends its own id as chapterId; any other row is
					// sent as a section under its parent chapter. A null bool would throw here.
					if (node.getBool().equals("Yes")) {
						map.put("chapterId", node.getId());
					} else {
						map.put("chapterId", node.getpId());
						map.put("sectionId", node.getId());
					}
					loader.showProgressDialog();
					FlagAnalysisAsyncTask task = new FlagAnalysisAsyncTask(FlagRecognitionActivity.this, map);
					task.execute();
				}
			});
			return convertView;
		}

		/**
		 * 
		 * ListView布局
		 */
		class ViewHolder {
			private ImageView icon;
			private TextView title;
			private TextView number;
			private ImageButton access;
			private View section_line_up; // 导航线
			private View section_line_down; // 导航线
			private LinearLayout section_layout_line; // 导航线布局
		}
	}

	/** Return a new FlagListView information. **/
	public class FlagRecognitionAsyncTask extends AsyncTask<String, Void, FlagRecognitionData> {
		@Override
		protected FlagRecognitionData doInBackground(String... arg0) {
			// Stored in activity fields as a side effect of this worker-thread step, so that later
			// row clicks can read them.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", customerId);
			map.put("subjectId", subjectId);
			// 传递参数文件用于拼装URL 得到返回数据
			String returnString = RequestUrl.sendData(arg0[0], map);
			// With no response the task returns null, and onPostExecute then only closes the
			// dialog.
			if (null != returnString) {
				ReturnData returndata = ParseJsonUtils.parseJson(returnString);
				FlagRecognitionData flagRecognition = FlagRecognitionJsonDataUtils.parseJson(returndata.getData());
				return flagRecognition;
			}
			return null;
		}

		@Override
		protected void onPostExecute(FlagRecognitionData result) {
			if (result != null) {
				// An empty mark list sets the customer's finish state and shows a no-content
				// dialog instead of building the tree.
				if (result.getMarklist().size() == 0) {
					CustomerInfo.setFinish(true);
					new NoContentDialog(FlagRecognitionActivity.this).showDialog("没有标记");
				} else {
					initFlagAssignment(result);
				}
			}
			// Runs for every outcome, including a null result.
			loader.dismissProgressDialog();
		}
	}

	public static boolean isFlag() {
		return isFlag;
	}

	public static void setFlag(boolean isFlag) {
		FlagRecognitionActivity.isFlag = isFlag;
	}
}

/*
 * Shows the user's wrongly answered questions as a collapsible chapter/section tree and lets them
 * clear the entries of one node. On each resume a progress dialog is shown and
 * ErrorRecognitionAsyncTask fetches the tree for the customer and subject held in CustomerInfo.
 * recursiveErrorData then flattens the nested chapters into a list with generated ids, and
 * ErrorRecognitionAdapter renders that list. Each row's button sends a clear request through
 * FlagAnalysisAsyncTask using the customerId and subjectId stored by the fetch task.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.ErrorRecognitionData;
import com.sydalor.data.ErrorRecognitionDataChapterList;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.FlagAnalysisAsyncTask;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.tree.bean.Node;
import com.sydalor.tree.bean.TreeListViewAdapter;
import com.sydalor.tree.bean.TreeListViewAdapter.OnTreeNodeClickListener;
import com.sydalor.utils.ErrorRecognitionJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorRecognitionActivity extends Activity {
	private ImageButton im_errorRecognition_back;
	private TextView tv_title;
	private String customerId;
	private String subjectId;
	private ProgressDialogLoader loader;
	private ListView lv_error;
	private List<ErrorRecognitionDataChapterList> mErrorDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_flag_recognition_layout);
		initviews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any progress dialog left open, whether by a load or by a clear request.
		loader.dismissProgressDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tree is reloaded on every resume, so returning to this screen reflects any clears
		// made meanwhile.
		initDatas();
		initClick();
	}

	private void initClick() {
		im_errorRecognition_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initDatas() {
		tv_title.setText("我的错题");
		// A new loader and an empty list are created for each load, so the rows from an earlier
		// resume are not appended again.
		loader = new ProgressDialogLoader(this);
		mErrorDatas = new ArrayList<ErrorRecognitionDataChapterList>();
		loader.showProgressDialog();
		new ErrorRecognitionAsyncTask().execute(GlobalProperty.errorExam);
	}

	private void initviews() {
		tv_title = (TextView) findViewById(R.id.textView_exercise_title);
		lv_error = (ListView) findViewById(R.id.listView_errorRecognition_parent);
		im_errorRecognition_back = (ImageButton) findViewById(R.id.imageButton_errorRecognition_back);
	}

	public void initErrorAssignment(ErrorRecognitionData errorTree) {

		try {
			// Fills mErrorDatas starting with id 1 at level 0, then builds an adapter over it with
			// nothing expanded.
			recursiveErrorData(mErrorDatas, 1, 0, errorTree.getChapterList());// 展开tree操作。
			ErrorRecognitionAdapter<ErrorRecognitionDataChapterList> adapter = new ErrorRecognitionAdapter<ErrorRecognitionDataChapterList>(
					lv_error, ErrorRecognitionActivity.this, mErrorDatas, 0);// 默认展开级别为0
			adapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {

				@Override
				public void onClick(Node node, int position) {
					// Leaf taps are intercepted, but nothing is done with them.
					if (node.isLeaf())// 判断是否为子项。
					{

					}
				}
			});
			// A cache colour hint of 0 is transparent, so the list background shows through while
			// scrolling.
			lv_error.setCacheColorHint(0);
			lv_error.setAdapter(adapter);// 加载数据
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 树形adapter
	 */
	public class ErrorRecognitionAdapter<T> extends
			TreeListViewAdapter<ErrorRecognitionDataChapterList> {

		public ErrorRecognitionAdapter(ListView mTree, Context context,
				List<ErrorRecognitionDataChapterList> datas, int defaultExpandLevel)
				throws IllegalArgumentException, IllegalAccessException {
			super(mTree, context, datas, defaultExpandLevel);
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView. The node's icon code
		 * picks both the marker image and the connector line.
		 */
		@Override
		public View getConvertView(final Node node,
				final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.error_flag_recognition_listview_item, parent,
					false);
			viewholder.icon = (ImageView) convertView
					.findViewById(R.id.imageView_error_flag_ico);
			viewholder.title = (TextView) convertView
					.findViewById(R.id.textView_error_flag_title);
			viewholder.number = (TextView) convertView
					.findViewById(R.id.textView_error_flag_number);
			viewholder.access = (ImageButton) convertView
					.findViewById(R.id.imageView_error_flag_access);

			viewholder.section_layout_line = (LinearLayout) convertView
					.findViewById(R.id.layout_error_bank_line);

			// Codes 0 and 3 hide the connector line; codes 1, 2 and 4 show it. Any code outside
			// 0–6 leaves the layout defaults.
			if (node.getIcon() == 0) {
				viewholder.icon
						.setImageResource(R.drawable.question_bank_section_unfold);
				viewholder.section_layout_line.setVisibility(View.GONE);
			} else if (node.getIcon() == 1) {
				viewholder.icon
						.setImageResource(R.drawable.question_bank_section_shrink);
				viewholder.section_layout_line.setVisibility(View.VISIBLE);
			} else if (node.getIcon() == 2) {
				viewholder.icon
						.setImageResource(R.drawable.question_bank_section_spot);
				viewholder.section_layout_line.setVisibility(View.VISIBLE);
			} else if (node.getIcon() == 3) {
				viewholder.icon
						.setImageResource(R.drawable.question_bank_section_spot);
				viewholder.section_layout_line.setVisibility(View.GONE);
			} else if (node.getIcon() == 4) {
				viewholder.icon
						.setImageResource(R.drawable.question_bank_section_unfold);
				viewholder.section_layout_line.setVisibility(View.VISIBLE);
			} else if (node.getIcon() == 5) {
				viewholder.icon
				.setImageResource(R.drawable.question_bank_section_shrink);
				viewholder.section_layout_line.setVisibility(View.VISIBLE);
				// Codes 5 and 6 also hide only the upper or lower segment, which is looked up only
				// in these branches.
				viewholder.section_line_up = convertView
						.findViewById(R.id.view_error_bank_line_up);
				viewholder.section_line_up.setVisibility(View.INVISIBLE);
			} else if (node.getIcon() == 6) {
				viewholder.icon
				.setImageResource(R.drawable.question_bank_section_spot);
				viewholder.section_layout_line.setVisibility(View.VISIBLE);
				viewholder.section_line_down = convertView
						.findViewById(R.id.view_error_bank_line_down);
				viewholder.section_line_down.setVisibility(View.INVISIBLE);
			}
			viewholder.title.setText(node.getName());
			viewholder.number.setText(node.getSize() + "题");
			// 清除该章节或小节下的错题
			viewholder.access.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, Object> paramMap = new HashMap<String, Object>();
					// Type "5" is the clear request. customerId and subjectId are the values saved
					// by the last fetch task.
					paramMap.put("type", "5");
					paramMap.put("customerId", customerId);
					paramMap.put("subjectId", subjectId);
					// A node whose getBool() is "Yes" is sent as a whole chapter. Any other node
					// is sent as a section, with its parent id as chapterId.
					if (node.getBool().equals("Yes")) {
						paramMap.put("chapterId", node.getId());
					} else {
						paramMap.put("chapterId", node.getpId());
						paramMap.put("sectionId", node.getId());
					}

					loader.showProgressDialog();
					// The flag is set before the task starts; FlagAnalysisAsyncTask receives this
					// activity and the parameters.
					CustomerInfo.setDeleteError(true);
					new FlagAnalysisAsyncTask(ErrorRecognitionActivity.this,
							paramMap).execute();
				}
			});
			return convertView;

		}

		class ViewHolder {
			private TextView title;
			private TextView number;
			private ImageView icon;
			private ImageButton access;
			private LinearLayout section_layout_line;
			private View section_line_up;
			private View section_line_down;
		}
	}

	/**
	 * 遍历json数据
	 */
	public void recursiveErrorData(List<ErrorRecognitionDataChapterList> mDatas, int id,
			int level,
			List<ErrorRecognitionDataChapterList> chapterList) {
		// Appends each node in depth-first order: a parent is followed at once by its subtree,
		// then by its next sibling. Siblings get consecutive ids starting at the given id. The
		// second constructor argument is 0 for top-level entries and the parent's generated id
		// below. A null or empty sub-list adds no children.
		for (ErrorRecognitionDataChapterList data : chapterList) {
			mDatas.add(new ErrorRecognitionDataChapterList(id, level, data.getChapterId(),
					data.getPid(), data.getChapterName(), data.getSize(), data.getBool(), data
							.getIsLeaf()));

			if (data.getSubExamQuestions() == null) {

			} else if (data.getSubExamQuestions().size() > 0) {
				// Children of the node with id k start at k*1001. For example, id 1 gives children
				// 1001, 1002, id 2 gives 2002, 2003, and a child of 1001 starts at 1002001.
				int hid = id * 1000 + id;
				recursiveErrorData(mDatas, hid, id, data.getSubExamQuestions());
			}
			id = id + 1;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * 加载我的错题
	 */
	public class ErrorRecognitionAsyncTask extends
			AsyncTask<String, Void, ErrorRecognitionData> {
		@Override
		protected ErrorRecognitionData doInBackground(String... params) {
			// Stored in the activity fields so the row clear buttons can send the same customer
			// and subject later.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("customerId", customerId);
			paramMap.put("subjectId", subjectId);

			// params[0] is the endpoint passed by initDatas. A null response leaves errorData null
			// and skips parsing.
			String data = RequestUrl.sendData(params[0], paramMap);
			ErrorRecognitionData errorData = null;
			if (data != null) {
				ReturnData returndata = ParseJsonUtils.parseJson(data);
				errorData = ErrorRecognitionJsonDataUtils
						.parseJson(returndata.getData());
			}
			return errorData;
		}

		@Override
		protected void onPostExecute(ErrorRecognitionData errorData) {
			// A null result shows nothing. An empty chapter list marks CustomerInfo as finished
			// and shows a "no wrong questions" dialog. Only a non-empty list builds the tree.
			if (errorData != null) {
				if (errorData.getChapterList().size() != 0) {
					initErrorAssignment(errorData);
				} else {
					CustomerInfo.setFinish(true);
					new NoContentDialog(ErrorRecognitionActivity.this)
							.showDialog("没有错题");
				}
			}
			// Runs on every outcome, so the loader shown in initDatas is always closed.
			loader.dismissProgressDialog();
		}
	}

}

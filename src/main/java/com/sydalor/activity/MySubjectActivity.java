/*
 * Shows a list of subjects and lets the user pick one. onCreate calls initData, which starts
 * SubjectsAsyncTask with a loading dialog, and then initView, which finds the list and back
 * button. When the task returns a non-empty list, onPostExecute passes it through subjectsHandler.
 * The handler splits it into the parallel subjectId and subjectNames lists and then attaches
 * SubjectNameAdapter. Tapping a row stores the chosen name and id in CustomerInfo and
 * CompositeActivity and closes the screen.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.FirstScreenJsonData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.FirstScreenJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 选择科目的Activity */
public class MySubjectActivity extends Activity {

	/** 顶部返回的ImageButton */
	private ImageButton imgBack;
	/** listView展示 */
	private ListView lvSubject;
	/** 科目名称的集合 */
	private List<String> subjectNames;
	/** 科目ID的集合 */
	private List<String> subjectId;
	/** 保存科目的所有数据 */
	private List<FirstScreenJsonData> datas;
	/** 接收科目数据的Handler */
	private Handler subjectsHandler;
	/** 用于在Handler 积累的消息对象 */
	private Message message;
	/** 加载框对象 */
	private ProgressDialogLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow);
		initData();
		initView();
	}

	public void initData() {
		// datas is null on a new instance, so the load always starts from onCreate.
		if (datas == null) {
			// Runs on the main thread. It fills both lists in the same order, so one position
			// refers to the same subject in each, and only then builds the adapter.
			subjectsHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 通过obj.属性 传递数据
					datas = (List<FirstScreenJsonData>) msg.obj;
					subjectId = new ArrayList<String>();
					subjectNames = new ArrayList<String>();
					for (FirstScreenJsonData f : datas) {
						subjectId.add(f.getSubjectId());
						subjectNames.add(f.getSubjectName());
					}
					subject();
				}
			};
			loader = new ProgressDialogLoader(this);
			loader.showProgressDialog();
			// The task finishes after initView has run, so lvSubject is set by the time subject()
			// uses it.
			new SubjectsAsyncTask().execute();
		}
	}

	public void initView() {
		imgBack = (ImageButton) findViewById(R.id.imageButton_subjectName_back);
		lvSubject = (ListView) findViewById(R.id.lv_menuleft_subjectname);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MySubjectActivity.this.finish();
			}
		});
	}

	/**
	 * Called only after subjectNames and subjectId have been filled. The adapter reads them on
	 * every call.
	 */
	public void subject() {
		SubjectNameAdapter adapter = new SubjectNameAdapter(this);
		lvSubject.setAdapter(adapter);
	}

	/** 对科目名称查询的异步Task */
	public class SubjectsAsyncTask extends
			AsyncTask<Object, Object, List<FirstScreenJsonData>> {
		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... arg0) {
			String customerId = CustomerInfo.getCustomerId();
			String categoryId = CustomerInfo.getCategoryId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", customerId);
			map.put("categoryId", categoryId);
			if (customerId != null && categoryId != null) {
				String jsonStr = RequestUrl.sendData(
						GlobalProperty.allSubjectInformation, map);
				if (jsonStr != null) {
					ReturnData data = ParseJsonUtils.parseJson(jsonStr);
					String retData = data.getData();
					List<FirstScreenJsonData> turnDatas = FirstScreenJsonDataUtils
							.parseJson(retData);
					return turnDatas;
				}
			}
			return null;
		}

		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				// Only a non-empty result reaches the handler. With null or empty data, the list
				// stays without an adapter.
				message = subjectsHandler.obtainMessage();
				message.obj = result; // 通过obj.属性
				subjectsHandler.sendMessage(message);

			}
			// The loading dialog is closed in every case, whether data arrived or not.
			loader.dismissProgressDialog();
		}
	}

	/** 用于显示科目名称的 adapter */
	public class SubjectNameAdapter extends BaseAdapter {
		private Context context;

		public SubjectNameAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The count and rows come from subjectNames. A row's position also indexes subjectId.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						MySubjectActivity.this.getApplicationContext()).inflate(
						R.layout.fragment_leftmenu_subjectname_item, null,
						true);
				holder = new ViewHolder();
				holder.dropdown_txt = (TextView) convertView
						.findViewById(R.id.myspinner_dropdown_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A new listener is set on each bind, including recycled rows, so that position always
			// matches the row being shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomerInfo.setSubjectName(subjectNames.get(position));
					CustomerInfo.setSubjectId(subjectId.get(position));
					CompositeActivity.setSubjectName(subjectNames.get(position));
					MySubjectActivity.this.finish();
				}
			});
			// Measures the row with unspecified size constraints, since 0 is the value of
			// MeasureSpec.UNSPECIFIED.
			convertView.measure(0, 0);
			holder.dropdown_txt.setText(subjectNames.get(position));
			return convertView;
		}

		/**
		 * 内部类在标签 ID缓存提高效率
		 */
		class ViewHolder {
			TextView dropdown_txt;
		}
	}

}

/*
 * Lists upcoming exam plans in a non-clickable ListView, one row per plan with its name, exam date
 * and registration date. The plans come from the constructor or, on recreation, from the
 * parcelable argument list; onCreateView then splits them into three parallel text lists that the
 * inner adapter reads by row position, formatting each time value from epoch milliseconds into a
 * dated label.
 */
package com.sydalor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.ExamPlanData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamPlanFragment extends Fragment {
	private List<ExamPlanData> examPlanDatas;
	private List<String> listExamPlan_number, listExamPlan_examStartTim, listExamPlan_applyStartTime;
	private ListView lv_AppointExam;

	public ExamPlanFragment(List<ExamPlanData> examPlanDatas) {
		this.examPlanDatas = examPlanDatas;
		// 系统重建页面时用无参构造函数，数据从参数中恢复
		Bundle arguments = new Bundle();
		// The cast throws ClassCastException unless the caller passes an ArrayList.
		arguments.putParcelableArrayList("examPlanDatas", (ArrayList<ExamPlanData>) examPlanDatas);
		setArguments(arguments);
	}

	public ExamPlanFragment() {
	}

	/**
	 * 初始化listView的数据
	 */
	public void initData(List<ExamPlanData> examPlanDatas) {
		// Rebuilt from scratch on each call so the three lists always share the indexes and size
		// of the given plan list.
		listExamPlan_number = new ArrayList<String>();
		listExamPlan_examStartTim = new ArrayList<String>();
		listExamPlan_applyStartTime = new ArrayList<String>();
		for (ExamPlanData data : examPlanDatas) {
			listExamPlan_number.add(data.getExamName());
			listExamPlan_examStartTim.add(data.getExamStartTime());
			listExamPlan_applyStartTime.add(data.getApplyStartTime());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exam_plan_listview, container, false);
		lv_AppointExam = (ListView) view.findViewById(R.id.listView_examPlan);
		lv_AppointExam.setCacheColorHint(0);// listview拖动背景颜色不变的优化
		if (examPlanDatas == null) {
			examPlanDatas = getArguments().getParcelableArrayList("examPlanDatas");
		}
		// Must run before the adapter is attached, since getView reads the parallel lists built
		// here.
		initData(examPlanDatas);
		AppointExamAdapter appointExamAdapter = new AppointExamAdapter();
		lv_AppointExam.setAdapter(appointExamAdapter);
		return view;
	}

	public class AppointExamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count comes from the plan list, which matches the parallel lists because they
			// were built from that same list.
			return examPlanDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return examPlanDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the widgets cached in their tag; only new rows are inflated and
			// looked up.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.exam_plan_listview_item, null, true);
				holder = new ViewHolder();
				holder.examPlan_number = (TextView) convertView.findViewById(R.id.textView_examPlan_number);
				holder.examPlan_examStartTim = (TextView) convertView
						.findViewById(R.id.textView_examPlan_examStartTime);
				holder.examPlan_applyStartTime = (TextView) convertView
						.findViewById(R.id.textView_examPlan_applyStartTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.examPlan_number.setText(listExamPlan_number.get(position));
			holder.examPlan_examStartTim.setText("考试时间：" + DateFormatting(listExamPlan_examStartTim.get(position)));
			holder.examPlan_applyStartTime.setText("报名时间：" + DateFormatting(listExamPlan_applyStartTime.get(position)));
			return convertView;
		}

		/**
		 * Disable selection of the items
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Disable selection of the item
		 */
		@Override
		public boolean isEnabled(int position) {// 设置Item点击无效
			return false;

		}

		// 格式化时间
		public String DateFormatting(String date) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			// The string must hold epoch milliseconds; non-numeric or null text throws
			// NumberFormatException. For example "86400000" is one day after the epoch and shows
			// 1970年01月02日 in a UTC zone, while the device's default time zone decides the calendar
			// day shown.
			long stringtime = Long.parseLong(date);
			return format.format(new Date(stringtime));
		}

		/**
		 * Holder for the list items.
		 */
		class ViewHolder {
			TextView examPlan_number, examPlan_examStartTim, examPlan_applyStartTime;
		}
	}

}

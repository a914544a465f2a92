/*
 * Feeds a ListView of user activity rows from a YongHu list, reusing row views through a
 * ViewHolder kept in each row's tag.
 */
package com.sydalor.method;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.tree.bean.YongHu;

import java.util.List;

/**
 * 首页用户动态列表的adapter
 */
public class MyAdapter extends BaseAdapter {

	private List<YongHu> list;
	private LayoutInflater inflater;

	/**
	 * Keeps the list that is passed in, not a copy, so changes to it show after
	 * notifyDataSetChanged.
	 */
	public MyAdapter(List<YongHu> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated and their child views looked up only once; a recycled row gives back
		// its cached holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_marrayadapter, parent, false);
			holder = new ViewHolder();
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.doing = (TextView) convertView.findViewById(R.id.doing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YongHu yh = list.get(position);
		// A sex of 1 shows the nan drawable, and any other value shows the nv drawable.
		if (yh.getSex() == 1) {
			holder.sex.setImageResource(R.drawable.nan);
		} else {
			holder.sex.setImageResource(R.drawable.nv);
		}
		holder.phone.setText(yh.getPhoneNumber());
		holder.doing.setText(yh.getDoing());
		return convertView;
	}

	class ViewHolder {
		private ImageView sex;
		private TextView phone;
		private TextView doing;
	}
}

/*
 * A row view for one knowledge point on the grade screen: the constructor inflates the layout into
 * this LinearLayout and keeps its text view so that setKnowledgePoint can fill it.
 */
package com.sydalor.method;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;

/**
 * 成绩页的知识点条目
 */
public class GradeItem extends LinearLayout {

	private TextView tv_knowledgePoint;

	public GradeItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.grade_layout_item, this, true);
		tv_knowledgePoint = (TextView) findViewById(R.id.textView_grade_item_knowledgePoint);
	}

	public void setKnowledgePoint(String knowledgePoint) {
		tv_knowledgePoint.setText(knowledgePoint);
	}
}

/*
 * A ViewPager with no added behavior; the AttributeSet constructor is the one that layout
 * inflation calls when the view is declared in XML.
 */
package com.sydalor.method;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 题库模块左右滑动的ViewPager（布局中使用）
 */
public class HorizontalScrollViewPager extends ViewPager {

	public HorizontalScrollViewPager(Context context) {
		super(context);
	}

	public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Hosts four practice pages in a swipeable pager, with four tab labels and four indicator images.
 * onCreateView finds the views, builds one child fragment per page into listViewPagers, loads each
 * page's data and wires the tabs. Tab clicks and initDatas go through setCurrentItem, which moves
 * the pager, marks one indicator blue and sets the matching static mode flag on CompositeActivity.
 * Swipes go through the page listener, which recolors the indicators. listImages and imgisCursor
 * are indexed by page in parallel, with one flag true for the page shown.
 */
package com.sydalor.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.method.BaseFragment;
import com.sydalor.method.HorizontalScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class QuestionBankFragment extends BaseFragment {
	private View view;
	private HorizontalScrollViewPager viewPager;
	private List<ImageView> listImages = new ArrayList<ImageView>();
	private List<Boolean> imgisCursor = new ArrayList<Boolean>();
	private ImageView cursor1, cursor2, cursor3, cursor4;
	private TextView tv_pay, tv_scroll, tv_topic, tv_section;
	private ViewPagerAdapter pagerAdapter;
	private List<Fragment> listViewPagers = new ArrayList<Fragment>();
	private Context context;
    /**
     * Page index 0 to 3 requested by the caller; it stays 0 when the fragment comes from
     * newInstance or the no-argument constructor.
     */
    private int position;
	public QuestionBankFragment() {
	}

	public QuestionBankFragment(Context c) {
		this.context = c;
	}
	
	public QuestionBankFragment(Context c,int pos) {
		this.context = c;
		this.position = pos;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {		
		viewPager = (HorizontalScrollViewPager) view.findViewById(R.id.vPager);
		tv_section = (TextView) view.findViewById(R.id.textView_section);
		tv_topic = (TextView) view.findViewById(R.id.textView_topic);
		tv_scroll = (TextView) view.findViewById(R.id.textView_scroll);
		tv_pay = (TextView) view.findViewById(R.id.textView_pay);
		cursor1 = (ImageView) view.findViewById(R.id.iv_main_chose1);
		cursor2 = (ImageView) view.findViewById(R.id.iv_main_chose2);
		cursor3 = (ImageView) view.findViewById(R.id.iv_main_chose3);
		cursor4 = (ImageView) view.findViewById(R.id.iv_main_chose4);

	}

	private void initViewPagers() {
		// 视图重建时重新填写
		listImages.clear();
		imgisCursor.clear();
		listViewPagers.clear();
		// Index order here (0 section, 1 topic, 2 scroll, 3 pay) must match the page order added
		// below and the indices used by ClickListener and setCurrentItem.
		listImages.add(cursor1);
		listImages.add(cursor2);
		listImages.add(cursor3);
		listImages.add(cursor4);
		// Page 0 starts marked, matching the pager's starting item.
		imgisCursor.add(true);
		imgisCursor.add(false);
		imgisCursor.add(false);
		imgisCursor.add(false);
		// 按章答题
		QuestionBankSection practice_mode_section = new QuestionBankSection(
				context);
		// 专项答题
		QuestionBankTopic practice_mode_topic = new QuestionBankTopic(context);
		// 按卷答题
		QuestionBankScroll practice_mode_scroll = new QuestionBankScroll();
		// 模拟考试
		QuestionBankPay practice_mode_pay = new QuestionBankPay(context);
		// 按章答题
		listViewPagers.add(practice_mode_section);
		// 专项答题
		listViewPagers.add(practice_mode_topic);
		// 按卷答题
		listViewPagers.add(practice_mode_scroll);
		// 模拟考试
		listViewPagers.add(practice_mode_pay);
		// The child fragment manager is used because the pages are nested inside this fragment
		// rather than directly in the activity.
		pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Runs after setAdapter because setCurrentItem compares against the pager's current item;
		// with position 0 the pager is already on item 0, so the guard leaves everything
		// unchanged.
		initDatas(position);
		// Each page loads its data with its class's static load flag raised, and the flag is
		// lowered right after, so it is true only while that initDatas call runs.
		QuestionBankSection.setLoadSection(true);
		practice_mode_section.initDatas();
		QuestionBankSection.setLoadSection(false);
		QuestionBankPay.setLoadPay(true);
		practice_mode_pay.initDatas();
		QuestionBankPay.setLoadPay(false);
		QuestionBankScroll.setLoadScroll(true);
		practice_mode_scroll.initDatas();
		QuestionBankScroll.setLoadScroll(false);
		QuestionBankTopic.setLoadTopic(true);
		practice_mode_topic.initDatas();
		QuestionBankTopic.setLoadTopic(false);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
                  switch (position) {
				case 0:
					QuestionBankSection.setLoadSection(true);
					QuestionBankSection.setLoadSection(false);
					break;
				case 1:
					QuestionBankPay.setLoadPay(true);
					QuestionBankPay.setLoadPay(false);
					break;
				case 2:
					QuestionBankScroll.setLoadScroll(true);
					QuestionBankScroll.setLoadScroll(false);
					break;
				case 3:
					QuestionBankTopic.setLoadTopic(true);
					QuestionBankTopic.setLoadTopic(false);
					break;
				default:
					break;
				}
				// Resets all four indicators to white, then marks the selected page blue; the same
				// position indexes both parallel lists.
				for(int i = 0 ; i < listImages.size() ; i++){
		    		listImages.get(i).setBackgroundColor(getResources().getColor(R.color.white));
		    		imgisCursor.set(i, false);
		    	}
		    	listImages.get(position).setBackgroundColor(
						getResources().getColor(R.color.blue));
				imgisCursor.set(position, true);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// A limit of 4 covers every other page of the four, so no page fragment is torn down while
		// the user swipes between them.
		viewPager.setOffscreenPageLimit(4);
	}



	public void initDatas(int position) {
        setCurrentItem(position);
	}

	public void initClick() {
    	ClickListener clickListener = new ClickListener();
    	tv_section.setOnClickListener(clickListener);
    	tv_topic.setOnClickListener(clickListener);
    	tv_scroll.setOnClickListener(clickListener);
    	tv_pay.setOnClickListener(clickListener);
	}
	/**
	 * Uses the no-argument constructor, so context is set only later in onCreateView and position
	 * stays 0.
	 */
	public  static QuestionBankFragment newInstance(){
		QuestionBankFragment fragment = new QuestionBankFragment();
		return fragment;
	}

	/**
	 * These lifecycle overrides only call through to the base class.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.questionbank_layout, container, false);
		context = getActivity();// 系统重建时用的是无参构造函数
		initViews();
		// initViews must run first, because initViewPagers adds the found cursors to listImages
		// and sets the adapter on the found pager.
		initViewPagers();
		initClick();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Serves the prebuilt page fragments from listViewPagers by index; the count is that list's
	 * size, which is four after initViewPagers.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return listViewPagers.get(index);
		}

		@Override
		public int getCount() {
			return listViewPagers.size();
		}
	}
	/**
	 * 点击事件
	 *
	 */
	 private class ClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Each tab label selects the page at the same index used in initViewPagers; an
			// unlisted id does nothing.
			switch (id) {
			case R.id.textView_section:
				setCurrentItem(0);
				break;
			case R.id.textView_topic:
				setCurrentItem(1);
				break;
			case R.id.textView_scroll:
				setCurrentItem(2);
				break;
			case R.id.textView_pay:
				setCurrentItem(3);
				break;
	
			}
		}
	}
	public void setCurrentItem(int position){
		// Does nothing when the pager is already on position. For example, on page 2 a tap on the
		// scroll tab (2) changes nothing. A tap on the pay tab (3) moves the pager, whitens all
		// indicators, sets only the pay flag on CompositeActivity and turns cursor4 blue.
		if(viewPager.getCurrentItem() != position){
			viewPager.setCurrentItem(position);
			for(int i = 0 ; i <listImages.size() ; i++){
				listImages.get(i).setBackgroundColor(Color.WHITE);
				imgisCursor.set(i, false);
			}
			// Exactly one of the four CompositeActivity flags ends up true, the one for the page
			// shown; positions outside 0 to 3 set none of them.
			if (position == 0) {
				CompositeActivity.setSection(true);
				CompositeActivity.setTopic(false);
				CompositeActivity.setScroll(false);
				CompositeActivity.setPay(false);

			}else if (position == 1) {
				CompositeActivity.setSection(false);
				CompositeActivity.setTopic(true);
				CompositeActivity.setScroll(false);
				CompositeActivity.setPay(false);

			}else if (position == 2) {
				CompositeActivity.setScroll(true);
				CompositeActivity.setSection(false);
				CompositeActivity.setTopic(false);
				CompositeActivity.setPay(false);

			}else if (position == 3) {
				CompositeActivity.setPay(true);
				CompositeActivity.setScroll(false);
				CompositeActivity.setSection(false);
				CompositeActivity.setTopic(false);

			}
			// position must be 0 to 3; listImages.get throws IndexOutOfBoundsException for any
			// other value.
			listImages.get(position).setBackgroundColor(
					getResources().getColor(R.color.blue));
			imgisCursor.set(position, true);
		}
	}

}

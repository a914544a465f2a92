/*
 * Builds the right slide-out menu of four rows: tests, mistakes, marks and study statistics.
 * onCreateView inflates the layout, finds the rows and then attaches one shared listener to each
 * of them. Every row follows the same path. If NetworkInfoUtils reports a connection, an Intent
 * for that row's activity is stored in the intent field and started. Otherwise a NoContentDialog
 * shows a no-network message and nothing is launched.
 */
package com.sydalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sydalor.activity.ErrorRecognitionActivity;
import com.sydalor.activity.ExerciseActivity;
import com.sydalor.activity.FlagRecognitionActivity;
import com.sydalor.activity.LearnAnalyzeActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.method.NetworkInfoUtils;
import com.sydalor.method.NoContentDialog;

public class MenuRightFragment extends Fragment {
	private View view;
	private Intent intent;
	private RelativeLayout menu_myexercise;//我的测试
	private RelativeLayout menu_mymistakes;//我的错题
	private RelativeLayout menu_mysign;//我的标记
	private RelativeLayout menu_myanalyze;//学习统计
	public static boolean isCountdownAndScore;
	
	/**
	 * 点击事件
	 */
    class ClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Dispatch is by view id; these ids must match the ones used in initViews, or the
			// click falls through and does nothing.
			switch (v.getId()) {
			case R.id.layout_menu_myexercise:
				if(NetworkInfoUtils.checkNetState(getActivity())){
					// The field is overwritten on each click, so it holds only the Intent of the
					// last row started.
					intent = new Intent(getActivity(),ExerciseActivity.class);
					startActivity(intent);
				}else{
					new NoContentDialog(getActivity()).showDialog("操作失败暂无网络连接");
				}
				break;
			case R.id.layout_menu_mysign:
				if(NetworkInfoUtils.checkNetState(getActivity())){
					intent = new Intent(getActivity(),FlagRecognitionActivity.class);
					startActivity(intent);
				}else{
					new NoContentDialog(getActivity()).showDialog("操作失败暂无网络连接");
				}
				break;
			case R.id.layout_menu_mymistake:
				if(NetworkInfoUtils.checkNetState(getActivity())){
					intent = new Intent(getActivity(),ErrorRecognitionActivity.class);
					startActivity(intent);
				}else{
					new NoContentDialog(getActivity()).showDialog("操作失败暂无网络连接");
				}
				break;	
			case R.id.layout_menu_myanalyze:
				if(NetworkInfoUtils.checkNetState(getActivity())){
					intent = new Intent(getActivity(),LearnAnalyzeActivity.class);
					startActivity(intent);
				}else{
					new NoContentDialog(getActivity()).showDialog("操作失败暂无网络连接");
				}
				break;
			}
		}
    }
	/**
	 * Runs after initViews, since the rows are null until they are looked up.
	 */
	private void initOnClick(){
		ClickListener  clickListener = new ClickListener();
    	menu_myexercise.setOnClickListener(clickListener);
    	menu_mymistakes.setOnClickListener(clickListener);
    	menu_myanalyze.setOnClickListener(clickListener);
    	menu_mysign.setOnClickListener(clickListener);
	}
	private void initViews(){
		menu_myexercise = (RelativeLayout) view.findViewById(R.id.layout_menu_myexercise);
		menu_mymistakes = (RelativeLayout) view.findViewById(R.id.layout_menu_mymistake);
		menu_mysign = (RelativeLayout) view.findViewById(R.id.layout_menu_mysign);
		menu_myanalyze = (RelativeLayout) view.findViewById(R.id.layout_menu_myanalyze);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false; the fragment manager attaches the returned view to container.
		view = inflater.inflate(R.layout.fragment_rightmenu, container,false);
		initViews();
		initOnClick();
		return view;
	}
	/**
	 * Only delegates to the base class; nothing is released or saved here.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
}

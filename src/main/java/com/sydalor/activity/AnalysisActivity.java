/*
 * Shows the answer analysis for a paper, with one AnalysisViewPagerFragment page per question in a
 * ViewPager and an answer-sheet grid that jumps to a page. onCreate runs initViews, then
 * initDatas, then initClick, so the views exist before initAssignment fills them. initDatas takes
 * its data from the cached AnalysisData in GradeActivity, from a JSON intent extra when the static
 * error-and-flag switch is set, or from a network request in AnalysisAsyncTask. initAssignment
 * filters that data by CustomerInfo mode flags, builds the pages and the static mark map, and
 * resets the flags. Page changes keep currentExamQuestionId and currentMark up to date, and the
 * flag, correction and remove actions read them.
 */
package com.sydalor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.AnalysisData;
import com.sydalor.data.AnalysisDataInfo;
import com.sydalor.data.ReturnData;
import com.sydalor.fragment.AnalysisViewPagerFragment;
import com.sydalor.fragment.QuestionBankPay;
import com.sydalor.fragment.QuestionBankScroll;
import com.sydalor.fragment.QuestionBankSection;
import com.sydalor.fragment.QuestionBankTopic;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.AnalysisJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisActivity extends FragmentActivity {
	private GridView gridView;
	private ViewPager viewPager;
	private LinearLayout layoutBlock, layoutPavimentum;
	/**
	 * Pages in display order; the grid is built from the same list, so a grid position equals a
	 * pager position.
	 */
	private List<AnalysisViewPagerFragment> fragments;
	/**
	 * Unfiltered question list from the last data passed to initAssignment; the remove flow
	 * deletes entries from it by pager index.
	 */
	private List<AnalysisDataInfo> infos;
	private ImageButton ib_Back, ib_Correction, ib_Block,
						ib_Continue, ib_Flag;
	private TextView tv_title, tv_delete, tv_flag;
	/**
	 * isBlockBack is true while the answer-sheet grid is shown; isDelete tells the next
	 * initAssignment call to drop the entry at its position argument.
	 */
	private boolean isBlockBack, isDelete;
	private int deletePosition;
	private Intent intent;
	private ProgressDialogLoader loader;
	/**
	 * Question id to mark id for the current pages; "-1" means unmarked and any other value counts
	 * as marked.
	 */
	private static Map<String, String> mark;
	private String currentExamQuestionId, resultId,
		   		   currentMark, customerId, subjectId;
	/**
	 * Set by other screens before this one starts, so that initDatas parses the intent extra;
	 * cleared after one use.
	 */
	private static boolean isErrorAndFlagAnalysisData;
	private AnalysisMainViewPagerAdapter pagerAdapter;
	private AnalysisData analysisData;
	 
	//根据解析数据初始化解析页面
	private void initAssignment(AnalysisData data,String antistop,int position) {
		fragments = new ArrayList<AnalysisViewPagerFragment>();
		infos = data.getData();
		
		// The removal comes before size is read, so page numbering and totals use the shortened
		// list.
		if(isDelete) {
			infos.remove(position);
			isDelete = false;
		}
		// On an empty list the pager keeps its previous adapter and only the progress dialog is
		// dismissed.
		if(infos != null && infos.size() > 0) {
			currentExamQuestionId = infos.get(0).getExamQuestionId();
			mark = new HashMap<String,String>();
			List<AnalysisDataInfo> errorsInfos = new ArrayList<AnalysisDataInfo>();
			int size = infos.size();
			
			// The error filter takes precedence over the knowledge filter; only one of them is
			// applied.
			if(CustomerInfo.isErrorTopicAnalysisFlag()) {
				for (int i = 0; i < size; i++) {
					if(!infos.get(i).getResult().equals(antistop)) {
						errorsInfos.add(infos.get(i));
					}
				}
			}else if(CustomerInfo.isKnowledgeFlag()) {
				for (int i = 0; i < size; i++) {
					if(infos.get(i).getKnowledge().equals(antistop)) {
						errorsInfos.add(infos.get(i));
					}
				}
			}
			
			if(CustomerInfo.isAllErrorTopicAnalysisFlag()) {
				for (int i = 0; i < size; i++) {
					fragments.add(new AnalysisViewPagerFragment(this, 
							infos.get(i), i + 1, size));
					mark.put(infos.get(i).getExamQuestionId(),infos.get(i).getMarkId());
				}
				initGridView(infos);
				// Cleared so the next call falls back to filtered mode unless a caller sets the
				// flag again.
				CustomerInfo.setAllErrorTopicAnalysisFlag(false);
			}else {
				int errorsSize = errorsInfos.size();
				for (int i = 0; i < errorsSize; i++) {
					fragments.add(new AnalysisViewPagerFragment(this, 
							errorsInfos.get(i), i + 1, errorsSize));
					mark.put(errorsInfos.get(i).getExamQuestionId(),errorsInfos.get(i).getMarkId());
				}
				// Both filter flags are cleared whichever one was used.
				CustomerInfo.setErrorTopicAnalysisFlag(false);
				CustomerInfo.setKnowledgeFlag(false);
				initGridView(errorsInfos);
			}
			
			// onPageSelected does not fire for the first page, so the flag button is set here from
			// page 0's mark.
			if(fragments.size() > 0) {
				currentExamQuestionId = fragments.get(0).getInfo().getExamQuestionId();
				currentMark = mark.get(currentExamQuestionId);
				if("-1".equals(currentMark)) {
					ib_Flag.setImageResource(R.drawable.questionsmain_flag_unchecked);
					tv_flag.setText("未标记");
				}else {
					ib_Flag.setImageResource(R.drawable.questionsmain_flag_selected);
					tv_flag.setText("已标记");
				}
			}
			
			// A new adapter is created on every rebuild because the pages list is replaced each
			// time.
			pagerAdapter = new AnalysisMainViewPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOffscreenPageLimit(2);
		}
		
		// Runs even on the local-data paths where no dialog was shown.
		loader.dismissProgressDialog();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analysis_layout);
		initViews();  //初始化控件
		initDatas();  //设置内容
		initClick();
	}

	/**
	 * Picks a data source. Cached data wins unless the error-and-flag switch is on; otherwise it
	 * fetches over the network.
	 */
	private void initDatas() {
		tv_title.setText("解 析");
		
		resultId = CustomerInfo.getPaperResultId();
		customerId = CustomerInfo.getCustomerId();
		subjectId = CustomerInfo.getSubjectId();
		loader = new ProgressDialogLoader(this);
		
		//得到本地解析数据
		if(GradeActivity.getAnalysisData() != null && !isErrorAndFlagAnalysisData()) {
			initAssignment(GradeActivity.getAnalysisData(),GradeActivity.getAntistop(),0);
		}else {
			//判断是否是错题和标记解析
			if(isErrorAndFlagAnalysisData()) {
				// Kept in the analysisData field because the remove task rebuilds the pages from
				// this object later.
				analysisData = AnalysisJsonDataUtils.
					parseJson(getIntent().getStringExtra("ErrorAndFlagAnalysisDataString"));
				initAssignment(analysisData,"",0);
				setErrorAndFlagAnalysisData(false);
			}else {
				// The dialog is closed by initAssignment on success or by onPostExecute when no
				// data comes back.
				loader.showProgressDialog();
				new AnalysisAsyncTask().execute();
			}
		}
	}
	
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vPager_analysis_content);
		layoutBlock = (LinearLayout) findViewById(R.id.analysis_block_layout);
		layoutPavimentum = (LinearLayout) findViewById(R.id.analysis_pavimentum_layout);
		gridView = (GridView) findViewById(R.id.analysis_block_gridview);
		ib_Back = (ImageButton) findViewById(R.id.imageButton_analysis_back);
		tv_title = (TextView) findViewById(R.id.textView_analysis_title);
		ib_Correction = (ImageButton) findViewById(R.id.imageButton_analysis_correction);
		ib_Block = (ImageButton) findViewById(R.id.imagebutton_analysis_answer_sheet);
		ib_Continue = (ImageButton) findViewById(R.id.imagebutton_analysis_continue);
		ib_Flag = (ImageButton) findViewById(R.id.imagebutton_analysis_flag);
		tv_flag = (TextView) findViewById(R.id.textview_analysis_flag);
		
		// In remove-errors mode the continue button becomes a remove button; tv_delete is only
		// assigned here.
		if(CustomerInfo.isDeleteError()) {
			ib_Continue.setImageResource(R.drawable.analysis_delete_error);
			tv_delete = (TextView) findViewById(R.id.textview_analysis_continue);
			tv_delete.setText("移除错题");
		}
	}
	
	/**
	 * Posts resultId, customerId and subjectId to the analysis endpoint off the UI thread and
	 * returns null when no response comes back.
	 */
	public class AnalysisAsyncTask extends AsyncTask<String, Object, AnalysisData>{

		@Override
		protected AnalysisData doInBackground(String... params) {
			Map<String, Object> analysisMap = new HashMap<String,Object>();
			String analysisJsonString = null;
			AnalysisData data = null;
			
			analysisMap.put("resultId", resultId);
			analysisMap.put("customerId", customerId);
			analysisMap.put("subjectId", subjectId);
			analysisJsonString = RequestUrl
					.sendData(GlobalProperty.examQuestionAnalysis, analysisMap);
			if(analysisJsonString != null) {
				data = AnalysisJsonDataUtils.parseJson(analysisJsonString);
			}
			
			return data;
		}
		
		@Override
		protected void onPostExecute(AnalysisData result) {
			super.onPostExecute(result);
			if(result != null) {
				// Caches the result in GradeActivity so that reopening this screen takes the
				// local-data path.
				GradeActivity.setAnalysisData(result);
				initAssignment(GradeActivity.getAnalysisData(), GradeActivity.getAntistop(),0);
			} else {
				loader.dismissProgressDialog();
			}
		}
	}
	
	/**
	 * Asks the server to drop the question on screen from the customer's error list, then rebuilds
	 * the pages without it.
	 */
	public class DeleteErrorAsyncTask extends AsyncTask<String,Void,ReturnData>{

		@Override
		protected ReturnData doInBackground(String... params) {
			customerId = CustomerInfo.getCustomerId();
			Map<String,Object> deleteMap = new HashMap<String,Object>();
			String deleteJsonString = null;
			ReturnData deleteReturnData = null;
			
			deleteMap.put("customerId", customerId);
			deleteMap.put("examQuestionId", currentExamQuestionId);
			deleteJsonString = RequestUrl.sendData(GlobalProperty.removeCustomerCorrect, deleteMap);
			if(deleteJsonString != null) {
				deleteReturnData = ParseJsonUtils.parseJson(deleteJsonString);
			}
			return deleteReturnData;
		}
		
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if(result != null) {
				if(result.getC() == 200) {
					// The position is read before the rebuild. isDelete makes initAssignment
					// remove that index, and the all-items flag makes it show the full list, so
					// the pager index equals the infos index. For example, with three questions
					// and page 1 removed, two remain and page 1 shows the former third question.
					deletePosition = viewPager.getCurrentItem();
					
					if(infos.size() > 0) {
						isDelete = true;
						CustomerInfo.setAllErrorTopicAnalysisFlag(true);
						//重置adapter
						initAssignment(analysisData, "",deletePosition);
						
						if(infos.size() > 0) {
							viewPager.setCurrentItem(deletePosition);
							Toast.makeText(AnalysisActivity.this, "移除成功",Toast.LENGTH_SHORT).show();
						}
					}
					
					//判断是否移除完成
					if(!(infos.size() > 0)) {
						AnalysisActivity.this.finish();
					}
				}
			}
		}
	}
	
	/**
	 * Sends the new mark ("1" or "-1") for the current question; the click handler has already
	 * updated the map and button.
	 */
	public class FlagAsyncTask extends AsyncTask<Object,Object,ReturnData>{
		private String customerId,subjectId,mark;
		public FlagAsyncTask(String mark) {
			this.mark = mark;
		}
		
		@Override
		protected ReturnData doInBackground(Object... params) {
			// This writes the activity's resultId; the customer and subject fields below belong to
			// this task.
			resultId = CustomerInfo.getPaperResultId();
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			
			Map<String,Object> map = new HashMap<String,Object>();
			String jsonString = null;
			ReturnData data = null;
			
			map.put("customerId", customerId);
			map.put("examQuestionId", currentExamQuestionId);
			map.put("mark", mark);
			map.put("subjectId", subjectId);
			
			jsonString = RequestUrl.sendData(GlobalProperty.markQuestions, map);
			if(jsonString != null) {
				data = ParseJsonUtils.parseJson(jsonString);
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if(result != null) {
				if(result.getC() == 200) {
					
				}
			}
		}
	}
	
	/**
	 * Read by initDatas, and written by other screens through the setter, before this activity
	 * starts.
	 */
	public static boolean isErrorAndFlagAnalysisData() {
		return isErrorAndFlagAnalysisData;
	}

	public static void setErrorAndFlagAnalysisData(boolean isErrorAndFlagData) {
		AnalysisActivity.isErrorAndFlagAnalysisData = isErrorAndFlagData;
	}
	
	/**
	 * Backs the pager with the fragments field, so getCount and getItem always reflect the latest
	 * rebuild.
	 */
	class AnalysisMainViewPagerAdapter extends FragmentStatePagerAdapter{
		public AnalysisMainViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/**
		 * Returning POSITION_NONE makes the pager recreate every page instead of reusing stale
		 * fragments after a rebuild.
		 */
		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}
	}
	
	/**
	 * Shows one numbered cell per question, styled by its result.
	 */
	class AnalysisGridViewAdapter extends BaseAdapter{
		List<AnalysisDataInfo> infos;
		public AnalysisGridViewAdapter(List<AnalysisDataInfo> infos) {
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				convertView = LayoutInflater.from(AnalysisActivity.this)
						.inflate(R.layout.questions_correction_block_gridview_item, null);
				holder = new ViewHolder();
				holder.iv_block = (ImageView) convertView.findViewById(R.id.
						imageView_QuestionsMain_block_gridview_sheet_side);
				holder.tv_number = (TextView) convertView.findViewById(R.id.
						textView_QuestionsMain_block_gridview_sheet_side_number);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Holds 1..n, so the label at a position is position + 1; for example, position 0
			// shows "1".
			List<Integer> numbers = new ArrayList<Integer>();
			for (int i = 0; i < infos.size(); i++) {
				numbers.add(i + 1);
			}
			
			// "Right" and "Error" get their own drawables with white text; any other result gets
			// the plain cell with black text.
			if(infos.get(position).getResult().equals("Right")) {
				holder.iv_block.setImageResource(R.drawable.
						questionsmain_answer_sheet_side_correct);
				holder.tv_number.setTextColor(Color.WHITE);
			}else if(infos.get(position).getResult().equals("Error")) {
				holder.iv_block.setImageResource(R.drawable.
						questionsmain_answer_sheet_side_error);
				holder.tv_number.setTextColor(Color.WHITE);
			}else {
				holder.iv_block.setImageResource(R.drawable.
						questionsmain_answer_sheet_side);
				holder.tv_number.setTextColor(Color.BLACK);
			}
			
			holder.tv_number.setText(numbers.get(position).toString());
			return convertView;
		}
		
		//ViewHolder类
		class ViewHolder{
			public ImageView iv_block;
			public TextView tv_number;
		}
	}
	
	/**
	 * Wires up the buttons and the pager listener; it is called after initDatas, so the listener
	 * is attached after the first adapter is set.
	 */
	public void initClick() {
		final ClickListener clickListener = new ClickListener();
		ib_Back.setOnClickListener(clickListener);
		ib_Correction.setOnClickListener(clickListener);
		ib_Block.setOnClickListener(clickListener);
		ib_Continue.setOnClickListener(clickListener);
		ib_Flag.setOnClickListener(clickListener);
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Tracks the question on screen so that the flag, correction and remove actions
				// act on it.
				currentExamQuestionId = fragments.get(position).getInfo().getExamQuestionId();
				currentMark = mark.get(currentExamQuestionId);
				if("-1".equals(currentMark)) {
					ib_Flag.setImageResource(R.drawable.questionsmain_flag_unchecked);
					tv_flag.setText("未标记");
				}else {
					ib_Flag.setImageResource(R.drawable.questionsmain_flag_selected);
					tv_flag.setText("已标记");
				}
			}
		});
	}
	
	class ClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_analysis_back:
				finish();
				break;
			case R.id.imageButton_analysis_correction:
				// CorrectionActivity receives the question id through CustomerInfo, not through
				// the intent.
				CustomerInfo.setExamQuestionId(currentExamQuestionId);
				intent = new Intent(AnalysisActivity.this, CorrectionActivity.class);
				startActivity(intent);
				break;
			case R.id.imagebutton_analysis_answer_sheet:
				viewPager.setVisibility(View.GONE);
				layoutBlock.setVisibility(View.VISIBLE);
				layoutPavimentum.setVisibility(View.GONE);
				ib_Back.setVisibility(View.VISIBLE);
				
				ib_Correction.setVisibility(View.GONE);

				tv_title.setText("答题卡");
				//进入答题卡状态
				isBlockBack = true;

				//设置backbutton监听 当为block布局时
				if (isBlockBack) {
					// Replaces the back button's shared listener for the rest of the activity:
					// from now on it closes the grid when the grid is shown and finishes the
					// activity otherwise.
					ib_Back.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isBlockBack) {
								finish();
							} else {
								viewPager.setVisibility(View.VISIBLE);
								layoutBlock.setVisibility(View.GONE);
								layoutPavimentum.setVisibility(View.VISIBLE);
								ib_Back.setVisibility(View.VISIBLE);

								ib_Correction.setVisibility(View.VISIBLE);
								
								tv_title.setText("解 析");

								isBlockBack = false;
							}
						}
					});
				}
				break;
			case R.id.imagebutton_analysis_continue:
				// In remove-errors mode this removes the question; after flag review it only
				// closes the screen; otherwise it returns to the question-bank tab that
				// CompositeActivity reports as active.
				if(CustomerInfo.isDeleteError()) {
					new DeleteErrorAsyncTask().execute();
				}else {
					if(FlagRecognitionActivity.isFlag()) {
						AnalysisActivity.this.finish();
					}else {
						
						intent = new Intent();
						// Marks the matching bank fragment for reload and passes its tab index, 0
						// to 3, as an extra.
						if(CompositeActivity.isSection()) {
							QuestionBankSection.setLoadSection(true);
							intent.putExtra("SectionNumber", 0);
						}else if(CompositeActivity.isTopic()) {
							QuestionBankTopic.setLoadTopic(true);
							intent.putExtra("TopicNumber", 1);
						}else if(CompositeActivity.isScroll()) {
							QuestionBankScroll.setLoadScroll(true);
							intent.putExtra("ScrollNumber", 2);
						}else if(CompositeActivity.isPay()){
							QuestionBankPay.setLoadPay(true);
							intent.putExtra("PayNumber", 3);
						}
						
						// Closes the grade screen and this one before starting CompositeActivity,
						// so back navigation does not return to them.
						if (GradeActivity.instance != null) GradeActivity.instance.finish();
						AnalysisActivity.this.finish();
						
						intent.putExtra("onTabSelected", 0);
						intent.setClass(AnalysisActivity.this,CompositeActivity.class);

						startActivity(intent);
					}
				}
				break;
			case R.id.imagebutton_analysis_flag:
				//判断当前标记解析的当前标记数字
				if("-1".equals(currentMark)) {
					//将未标记改为已标记
					currentMark = "1";
					mark.put(currentExamQuestionId, "1");
					ib_Flag.setImageResource(R.drawable.questionsmain_flag_selected);
					tv_flag.setText("已标记");
					new FlagAsyncTask("1").execute();
				}else {
					//将已标记改成未标记
					currentMark = "-1";
					mark.put(currentExamQuestionId, "-1");
					ib_Flag.setImageResource(R.drawable.questionsmain_flag_unchecked);
					tv_flag.setText("未标记");
					new FlagAsyncTask("-1").execute();
				}
				break;
			}
		}
	}
	
	/**
	 * Binds the grid to the same list as the pages, so a tapped cell's position maps directly to a
	 * pager page.
	 */
	public void initGridView(final List<AnalysisDataInfo> infos){
		AnalysisGridViewAdapter adapter = new AnalysisGridViewAdapter(infos);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				viewPager.setVisibility(View.VISIBLE);
				layoutBlock.setVisibility(View.GONE);
				layoutPavimentum.setVisibility(View.VISIBLE);
				ib_Back.setVisibility(View.VISIBLE);

				ib_Correction.setVisibility(View.VISIBLE);
				
				tv_title.setText("解 析");

				isBlockBack = false;

				// Skips the page change when the page is already showing.
				if (viewPager.getCurrentItem() != position) {
					viewPager.setCurrentItem(position);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if (isBlockBack) {
			viewPager.setVisibility(View.VISIBLE);
			layoutBlock.setVisibility(View.GONE);
			layoutPavimentum.setVisibility(View.VISIBLE);
			ib_Back.setVisibility(View.VISIBLE);

			tv_title.setText("解 析");

			ib_Correction.setVisibility(View.VISIBLE);

			isBlockBack = false;
		} else {
			finish();
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CustomerInfo.setDeleteError(false);
	}
}

/*
 * Runs one exam session: the launch intent picks a paper type, a background task fetches the
 * questions from the server, and a ViewPager shows one page per question plus a final end page.
 * The minutes and seconds fields hold the clock state. Chronometer tick listeners count them up or
 * down, onSaveInstanceState stores them, and the submit task sends them. Dialogs pause the clock
 * and restart it from its shown text. Answers, the page position and the elapsed time reach the
 * server through SubmitPaperTask, either as a temporary save on exit or as a final submit that
 * opens the grade screen.
 */
package com.sydalor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.ContinueDoExamData;
import com.sydalor.data.QuestionsData;
import com.sydalor.data.QuestionsDataInfo;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.global.SydalorApp;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.ui.ExamTextView;
import com.sydalor.utils.BaseFragmentActivity;
import com.sydalor.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import unnamed.EndPageFragment;
import unnamed.QuestionFragment;
import unnamed.JsonMapper;
import unnamed.HtmlRenderer;
import unnamed.ReportResult;

public class ExamActivity extends BaseFragmentActivity {
	/**
	 * Null until MakePaperTask or ContinuePaperTask succeeds or state is restored; most click
	 * handlers do nothing while it is null.
	 */
	public List<QuestionsDataInfo> questions;
	/**
	 * Paper result id returned by the server when the paper is built or resumed, and sent back as
	 * "resultId" on every save or submit.
	 */
	public String resultId;
	/**
	 * Paper mode read from the intent extra "type" (default 1); loadExam and both load tasks
	 * switch on it, with cases 1 to 5, 7 and 8.
	 */
	public Integer type;
	public String chapterId;
	public String paperId;
	public String term;
	public String knowledge;
	public String subjectId;
	public String customerId;
	public String sectionId;
	/**
	 * Whether the answer and analysis panel of the current page is open; onPageSelected resets it
	 * so each new page starts with the panel closed.
	 */
	public boolean analysisShown;
	/**
	 * When true, the rest dialog's button submits the paper instead of resuming the clock; it is
	 * set once the countdown reaches zero.
	 */
	public boolean submitMode;//是否交卷模式
	/**
	 * Set true only by the final submit paths so SubmitPaperTask opens the grade screen;
	 * onPostExecute clears it after every submission.
	 */
	public boolean reportOnSubmit;
	public Boolean countDown;//倒计时为 true，正计时为 false，不计时为 null
	
	public ViewPager viewPager;
	public QuestionPagerAdapter pagerAdapter;
	public TextView titleView;
	public ImageButton backButton;
	public ImageButton favButton;
	public TextView favText;
	public Chronometer clock;
	public RelativeLayout dialogLayout;
	public RelativeLayout restLayout;
	
	public LayoutInflater inflater;
	public Dialog dialog;
	public ProgressDialogLoader loadingHelper;
	
	/**
	 * Shared by both tick listeners, refreshClockText, onSaveInstanceState and SubmitPaperTask,
	 * which sends minutes*60+seconds as the elapsed time.
	 */
	public long minutes=0;//计时分钟
	public long seconds=0;//计时秒
	/**
	 * Equals the ViewPager position, so it equals questions.size() on the end page; handlers
	 * compare it with size before indexing.
	 */
	public int currentIndex=0;//当前页码

	/**
	 * Paper kinds whose constant names ContinuePaperTask matches against the server's
	 * paperResultType with valueOf; the label becomes the screen title.
	 */
	public enum PaperType {
		ChapterPaper("章节练习"),
		RealPaper("历年真题"),
		AutoPaper("智能组卷"),
		PayPaper("考前押题");

		public String label;

		PaperType(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}
	
	/**
	 * Pages the question list into fragments, with one question per position and an extra end page
	 * after the last question.
	 */
	public class QuestionPagerAdapter extends FragmentStatePagerAdapter {
		public Fragment currentFragment;

		public Fragment getCurrentFragment() {
			return currentFragment;
		}

		public QuestionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * With 20 questions getCount is 21, so positions 0 to 19 are question pages and position
		 * 20 is the end page.
		 */
		@Override
		public Fragment getItem(int position) {
			if (position == getCount() - 1)
				return EndPageFragment.newInstance();
			return QuestionFragment.newInstance(position, questions.size());
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
		}

		/**
		 * Remembers the fragment now shown so the answer button can reach its views, and refreshes
		 * the end page each time it becomes primary, so it reflects the answers given so far.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			if (getCurrentFragment() != object) {
				currentFragment = ((Fragment) object);
				if (object != null && object instanceof EndPageFragment) {
					((EndPageFragment) object).refresh();
				}
			}
			super.setPrimaryItem(container, position, object);
		}

		/**
		 * Returns 0 rather than 1 when there are no questions, so an empty paper shows no end page
		 * either.
		 */
		@Override
		public int getCount() {
			if (questions == null || questions.size() == 0)
				return 0;
			return questions.size() + 1; // +1是结束页
		}
	}

	/**
	 * Each launcher puts the mode plus the current subject and customer ids into the intent;
	 * loadExam reads the mode-specific extras back.
	 */
	public static void startExamByChapter(Context context, Integer type,
			String chapterId, String sectionId) {
		Intent intent = new Intent(context, ExamActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("chapterId", chapterId);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("subjectId", SydalorApp.getInstance().getSubjectId());
		intent.putExtra("customerId", SydalorApp.getInstance().getCustomerId());
		context.startActivity(intent);
	}

	public static void startExamByPaper(Context context, Integer type,
			String paperId) {
		Intent intent = new Intent(context, ExamActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("paperId", paperId);
		intent.putExtra("subjectId", SydalorApp.getInstance().getSubjectId());
		intent.putExtra("customerId", SydalorApp.getInstance().getCustomerId());
		context.startActivity(intent);
	}

	public static void startExamByTerm(Context context, Integer type, String term) {
		Intent intent = new Intent(context, ExamActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("term", term);
		intent.putExtra("subjectId", SydalorApp.getInstance().getSubjectId());
		intent.putExtra("customerId", SydalorApp.getInstance().getCustomerId());
		context.startActivity(intent);
	}

	/**
	 * On a first start loadExam fetches the paper; on recreation it only sets the title and ids,
	 * and the questions and clock come from the saved bundle.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam);
		bindViews();
		bindListeners();

		pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(2);
		// This call must come before the restore block, since the block needs the fields and title
		// that loadExam fills from the intent.
		loadExam(savedInstanceState==null);
		// 还原试卷信息
		if (savedInstanceState != null) {
			resultId=savedInstanceState.getString("resultId");
			// The list was saved wrapped as the single element of a parcelable array list, so
			// element 0 is the question list itself.
			questions=(List) savedInstanceState.getParcelableArrayList("list").get(0);
			pagerAdapter.notifyDataSetChanged();
			// 计时接着走
			if (savedInstanceState.containsKey("countDown")) {
				// The time is total seconds: 725 seconds restores a count-up clock as 725/60 = 12
				// minutes and 725%60 = 5 seconds; startCountDown splits it the same way.
				long time=savedInstanceState.getLong("time");
				if (savedInstanceState.getBoolean("countDown"))
					startCountDown(time);
				else
					startCountUp(time/60, time%60);
				clock.start();
			}
		}
	}
	
	/**
	 * The countDown key is written only when a timer mode is active, and onCreate restarts the
	 * clock only when that key is present.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Wraps the question list in a one-element list so it can be stored with
		// putParcelableArrayList.
		ArrayList list=new ArrayList();
		list.add(questions);
		outState.putString("resultId", resultId);
		outState.putParcelableArrayList("list", list);
		outState.putLong("time", minutes*60+seconds);
		if (countDown != null)
			outState.putBoolean("countDown", countDown);
	}

	public void bindViews() {
		viewPager = (ViewPager) findViewById(R.id.vPager_QuestionsMain_content);
		titleView = (TextView) findViewById(R.id.textView_QuestionsMain_title);
		backButton = (ImageButton) findViewById(R.id.imageButton_QuestionsMain_back);
		ImageButton moreButton = (ImageButton) findViewById(R.id.imageButton_QuestionsMain_more);
		ImageButton timeButton = (ImageButton) findViewById(R.id.imagebutton_QuestionsMain_time);
		clock = (Chronometer) findViewById(R.id.chronometer_QuestionsMain_time);
		ImageButton numberButton = (ImageButton) findViewById(R.id.imagebutton_QuestionsMain_block);
		ImageButton lookAtAnswerButton = (ImageButton) findViewById(R.id.imagebutton_QuestionsMain_lookat);
		favButton = (ImageButton) findViewById(R.id.imagebutton_QuestionsMain_flag);
		favText = (TextView) findViewById(R.id.textview_QuestionsMain_flag);
		LinearLayout toolbarLayout=(LinearLayout) findViewById(R.id.QuestionsMain_toolbar_layout);
		loadingHelper=new ProgressDialogLoader(this);
	}

	public void bindListeners() {
		ExamClickListener clickListener = new ExamClickListener();
		backButton.setOnClickListener(clickListener);
		findViewById(R.id.layout_exam_clock).setOnClickListener(clickListener);
		findViewById(R.id.layout_exam_card).setOnClickListener(clickListener);
		findViewById(R.id.layout_exam_answer).setOnClickListener(clickListener);
		findViewById(R.id.layout_exam_fav).setOnClickListener(clickListener);
		findViewById(R.id.layout_exam_more).setOnClickListener(clickListener);
		
		//页面切换监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			// The favourite icon only changes on question pages; on the end page it keeps the last
			// question's state.
			@Override
			public void onPageSelected(int position) {
				if(position<questions.size()) {
					if("-1".equals(questions.get(position).getMarkId())) {
						favButton.setImageResource(R.drawable.nav_fav);
						favText.setText("未收藏");
					} else {
						favButton.setImageResource(R.drawable.nav_favy);
						favText.setText("已收藏");
					}
				}
				currentIndex=position;
				analysisShown=false;
			}
		});
	}

	/**
	 * needNetwork is false on recreation, so no progress dialog and no request happen then; each
	 * task dismisses the dialog in its onPostExecute.
	 */
	public void loadExam(boolean needNetwork) {
		if (needNetwork)
			loadingHelper.showProgressDialog();
		Intent intent = getIntent();
		this.type = intent.getIntExtra("type", 1);
		switch (type) {
		case 1:
			this.chapterId = intent.getStringExtra("chapterId");
			this.subjectId = SydalorApp.getInstance().getSubjectId();
			this.customerId = SydalorApp.getInstance().getCustomerId();
			this.sectionId=intent.getStringExtra("sectionId");
			titleView.setText("章节练习");
			if(needNetwork) {
				new MakePaperTask(type.toString(), chapterId, null, null, null,
						subjectId, customerId, sectionId, viewPager).execute();
			}
			break;
		case 2:
			this.paperId = intent.getStringExtra("paperId");
			this.subjectId = SydalorApp.getInstance().getSubjectId();
			this.customerId = SydalorApp.getInstance().getCustomerId();
			titleView.setText("历年真题");
			if(needNetwork) {
				new MakePaperTask(type.toString(), null, paperId, null, null,
						subjectId, customerId, null, viewPager).execute();
			}
			break;
		case 3:
			this.term = intent.getStringExtra("term");
			this.subjectId = SydalorApp.getInstance().getSubjectId();
			this.customerId = SydalorApp.getInstance().getCustomerId();
			titleView.setText("智能组卷");
			if(needNetwork) {
				new MakePaperTask(type.toString(), null, null, term, null,
						subjectId, customerId, null, viewPager).execute();
			}
			break;
		case 4:
			this.paperId = intent.getStringExtra("paperId");
			this.subjectId = SydalorApp.getInstance().getSubjectId();
			this.customerId = SydalorApp.getInstance().getCustomerId();
			titleView.setText("考前押题");
			if(needNetwork) {
				new MakePaperTask(type.toString(), null, paperId, null, null,
						subjectId, customerId, null, viewPager).execute();
			}
			break;
		// Mode 5 loads like mode 1 but sets no title, and neither load task has a timer case for
		// it, so the clock is not started.
		case 5:
			this.chapterId = intent.getStringExtra("chapterId");
			this.subjectId = SydalorApp.getInstance().getSubjectId();
			this.customerId = SydalorApp.getInstance().getCustomerId();
			this.sectionId=intent.getStringExtra("sectionId");
			if(needNetwork) {
				new MakePaperTask(type.toString(), chapterId, null, null, null,
						subjectId, customerId, sectionId, viewPager).execute();
			}
			break;
		// Modes 7 and 8 resume a saved paper; mode 7 sends paperId "-1", while mode 8 sends the
		// paper id from the intent.
		case 7:
			this.subjectId = SydalorApp.getInstance().getSubjectId();
			this.customerId = SydalorApp.getInstance().getCustomerId();
			this.paperId = "-1";
			if(needNetwork) {
				new ContinuePaperTask().execute();
			}
			break;
		case 8:
			this.subjectId = SydalorApp.getInstance().getSubjectId();
			this.customerId = SydalorApp.getInstance().getCustomerId();
			this.paperId = intent.getStringExtra("paperId");
			if(needNetwork) {
				new ContinuePaperTask().execute();
			}
			break;
		}
	}

	/**
	 * Builds the paper request from the activity's fields, which loadExam sets before execute, and
	 * fills the pager with the returned questions.
	 */
	public class MakePaperTask extends
			AsyncTask<String, Void, QuestionsData> {
		public MakePaperTask(String type, String chapterId, String paperId,
				String terms, String knowledge, String subjectId,
				String customerId, String sectionId, ViewPager viewPager) {
			super();
		}

		@Override
		public QuestionsData doInBackground(String... params) {
			Map<String, Object> form = new HashMap<String, Object>();
			form.put("type", ExamActivity.this.type);
			form.put("chapterId", ExamActivity.this.chapterId);
			form.put("paperId", ExamActivity.this.paperId);
			form.put("terms", ExamActivity.this.term);
			form.put("knowledge", ExamActivity.this.knowledge);
			form.put("subjectId", ExamActivity.this.subjectId);
			form.put("customerId", ExamActivity.this.customerId);
			form.put("sectionId", ExamActivity.this.sectionId);

			// A null response leaves data null, and onPostExecute then only hides the toolbar.
			String json = RequestUrl.sendData(GlobalProperty.makePaper, form);
			QuestionsData data = null;
			if (json != null)
				data = JsonMapper.fromJson(json, QuestionsData.class);
			return data;
		}

		@Override
		public void onPostExecute(QuestionsData result) {
			if (result != null) {
				// The status code arrives as a string here and is parsed; only 200 with a
				// non-empty question list counts as success.
				int resultCode = Integer.valueOf(result.getC());
				if (resultCode == 200 && result.getData() != null
						&& result.getData().size() > 0) {
					resultId = result.getPaperResultId();
					questions = result.getData();
					if (questions == null || questions.size() == 0) {
						hideToolbar();
						return;
					}
					int size=questions.size();
					if ("-1".equals(questions.get(0).getMarkId())) {
						favButton.setImageResource(R.drawable.nav_fav);
						favText.setText("未收藏");
					} else {
						favButton.setImageResource(R.drawable.nav_favy);
						favText.setText("已收藏");
					}
					
					// Modes 1 and 3 count up from zero, while modes 2 and 4 count down from the
					// paper time in seconds. For example, 5400 seconds starts the clock at 90:00.
					switch (type) {
					case 1: // 章节，顺序计时
						startCountUp(0, 0);
						clock.start();
						break;
					case 2: // 真题，倒计时
						startCountDown(Long.valueOf(result.getPaperTime()));
						clock.start();
						break;
					case 3: // 智能组卷，正计时
						startCountUp(0, 0);
						clock.start();
						break;
					case 4: // 考前预测，倒计时
						startCountDown(Long.valueOf(result.getPaperTime()));
						clock.start();
						break;
					}
					// Only after this does the pager create its pages, so the first question
					// fragment sees the loaded list.
					pagerAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ExamActivity.this, "没有试题", Toast.LENGTH_SHORT)
							.show();
					hideToolbar();
				}
			} else {
				hideToolbar();
			}
			loadingHelper.dismissProgressDialog();
		}
	}

	/**
	 * Resumes a saved paper. It restores the questions, the elapsed or remaining time and the page
	 * where the user stopped.
	 */
	public class ContinuePaperTask extends
			AsyncTask<String, Void, ReturnData> {

		@Override
		public ReturnData doInBackground(String... params) {
			Map<String, Object> form = new HashMap<String, Object>();
			form.put("subjectId", ExamActivity.this.subjectId);
			form.put("customerId", ExamActivity.this.customerId);
			form.put("paperId", ExamActivity.this.paperId);
			String json = RequestUrl.sendData(GlobalProperty.continueDoExam, form);
			if (json != null) {
				ReturnData data = ParseJsonUtils.parseJson(json);
				return data;
			}
			return null;
		}

		@Override
		public void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result == null) {
				loadingHelper.dismissProgressDialog();
				return;
			}

			// This task's response carries its payload as a JSON string, which is parsed a second
			// time into ContinueDoExamData.
			int resultCode = result.getC();
			if (resultCode == 200) {
				ContinueDoExamData data = JsonMapper.fromJson(result.getData(),
						ContinueDoExamData.class);
				resultId = data.getPaperResultId();
				questions = data.getPaperResult();
				// An empty list only dismisses the loader. Otherwise the title comes from
				// PaperType.valueOf on the first question's type, which must exactly equal one of
				// the four constant names.
				if (questions == null || questions.size() == 0) {
					loadingHelper.dismissProgressDialog();
					return;
				}
				// 显示试卷类型
				titleView.setText(ExamActivity.PaperType.valueOf(questions.get(0).getPaperResultType()).getLabel());

				// 更新收藏图标
				int size = questions.size();
				if ("-1".equals(questions.get(0).getMarkId())) {
					favButton.setImageResource(R.drawable.nav_fav);
					favText.setText("未收藏");
				} else {
					favButton.setImageResource(R.drawable.nav_favy);
					favText.setText("已收藏");
				}
				switch (type) {
				case 1: // 章节，顺序计时
					startCountUp(0, 0);
					clock.start();
					break;
				case 2: // 真题，倒计时
					startCountDown(Long.valueOf(data.getRealTime()));
					clock.start();
					break;
				case 3: // 智能组卷，正计时
					startCountUp(0, 0);
					clock.start();
					break;
				case 4: // 考前预测，倒计时
					startCountDown(Long.valueOf(data.getRealTime()));
					clock.start();
					break;
				// realPaper and payPaper resume counting down from realTime, and any other type
				// resumes counting up. For example, realTime 125 restarts a count-up clock at 2
				// minutes 5 seconds.
				case 7:
					if(data.getPaperResultType().equals("RealPaper")||data.getPaperResultType().equals("PayPaper"))
						startCountDown(Long.valueOf(data.getRealTime()));
					else
						startCountUp(Long.valueOf(data.getRealTime())/60, Long.valueOf(data.getRealTime())%60);
					clock.start();
					break;
				case 8:
					if(data.getPaperResultType().equals("RealPaper") || data.getPaperResultType().equals("PayPaper"))
						startCountDown(Long.valueOf(data.getRealTime()));
					else
						startCountUp(Long.valueOf(data.getRealTime())/60, Long.valueOf(data.getRealTime())%60);
					clock.start();
					break;
				}
				pagerAdapter.notifyDataSetChanged();
				// This must follow notifyDataSetChanged, so the saved page index exists when the
				// pager moves to it.
				viewPager.setCurrentItem(data.getRecordLocation());
			} else {
				// Any non-200 code marks the customer state finished and shows the no-content
				// dialog instead of pages.
				CustomerInfo.setFinish(true);
				new NoContentDialog(ExamActivity.this).showDialog("您没有保存过试题");
			}
			loadingHelper.dismissProgressDialog();
		}
	}

	/**
	 * Sends the answers to the URL passed as params[0]. That URL is the temporary-save address
	 * from the exit dialog or the submit address from the submit and time-up paths.
	 */
	public class SubmitPaperTask extends
			AsyncTask<Object, Object, ReturnData> {
		@Override
		public ReturnData doInBackground(Object... params) {
			String resultId=ExamActivity.this.resultId;
			String customerId=SydalorApp.getInstance().getCustomerId();
			// The current pager position is sent as a string so a resumed paper can reopen the
			// same page.
			String recordLocation=viewPager.getCurrentItem()+"";
			long realTime=minutes*60+seconds;
			List<Map<String,String>> answers = new ArrayList<Map<String, String>>();
			if(null!=ExamActivity.this.questions) {
				for(QuestionsDataInfo q:ExamActivity.this.questions) {
					String customerAnswer=q.getCustomerAnswer();
					// Unanswered questions are left out, so the answers list holds only questions
					// with a non-empty customer answer.
					if(!TextUtils.isEmpty(customerAnswer)) {
						Map<String, String> item=new HashMap<String, String>();
						item.put("resultsubId",q.getId());
						item.put("answer", customerAnswer);
						answers.add(item);
					}
				}
			}
			// Taken from the intent extra rather than the field, so for chapter and term modes it
			// is null.
			String paperId=getIntent().getStringExtra("paperId");
			Map<String, Object> form = new HashMap<String, Object>();
			form.put("resultId", resultId);
			form.put("customerId", customerId);
			form.put("realTime", realTime);
			form.put("answers", answers);
			form.put("paperId", paperId);
			form.put("recordLocation", recordLocation);
			// A null response gives a null result, and onPostExecute then shows the server-busy
			// toast and keeps the activity open.
			String json = RequestUrl.sendData(params[0], form);
			return json == null ? null : ParseJsonUtils.parseJson(json);
		}

		@Override
		public void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result!=null) {
				if (result.getC() == 200) {
					// A final submit first raises the stored grade counter by one, or stores "1"
					// when no properties exist yet; an empty counter value is left untouched.
					if(reportOnSubmit) {
						Properties properties = GradeEncourage.getGradeNumber(ExamActivity.this);
						if(properties != null) {
							String countString=properties.getProperty("GradeNumber");
							if(!TextUtils.isEmpty(countString)) {
								int count = Integer.parseInt(countString);
								count++;
								GradeEncourage.saveGradeNumber(ExamActivity.this,count+"");
							}
						} else {
							GradeEncourage.saveGradeNumber(ExamActivity.this, "1");
						}
						// The grade screen opens only when the response carries data. The activity
						// finishes either way.
						String data=result.getData();
						if (data != null) {
							ReportResult reportResult = JsonMapper.fromJson(data, ReportResult.class);
							CustomerInfo.setPaperResultId(reportResult.getResultId());
							startActivity(new Intent(ExamActivity.this, GradeActivity.class));
						}
						finish();
					}else {
						finish();
						Toast.makeText(ExamActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ExamActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ExamActivity.this, "服务器繁忙中，请重新提交", Toast.LENGTH_SHORT). show();
			}
			// Reset after every outcome, so a later exit save is never treated as a final submit.
			reportOnSubmit = false;
			loadingHelper.dismissProgressDialog();
		}
	};
	
	/**
	 * Sends the favourite flag for one question ("1" to mark, "-1" to unmark); the response is
	 * ignored and the local markId has already been changed by the caller.
	 */
	public class MarkQuestionTask extends AsyncTask<Object, Object, ReturnData> {
		public String customerId;
		public String examQuestionId;
		public String mark;
		public String subjectId;
		public MarkQuestionTask(String examQuestionId,String mark) {
			this.examQuestionId=examQuestionId;
			this.mark=mark;
		}

		@Override
		public ReturnData doInBackground(Object... params) {
			customerId=SydalorApp.getInstance().getCustomerId();
			subjectId=SydalorApp.getInstance().getSubjectId();
			Map<String, Object> form = new HashMap<String, Object>();
			form.put("customerId", customerId);
			form.put("examQuestionId", examQuestionId);
			form.put("mark",mark);
			form.put("subjectId",subjectId);
			RequestUrl.sendData(GlobalProperty.markQuestions, form);
			return null;
		}
		
		@Override
		public void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
		}
		
	}

	/**
	 * 换算总时长
	 * 
	 * @return Chronometer base
	 */
	public final long toElapsedBase(String text) {
		// Turns the shown clock text into a Chronometer base so a restarted clock resumes from
		// that time. For example, "12:05" is 12*60000 + 5000 = 725000 ms, and the base is
		// elapsedRealtime minus 725000. Text that does not have two or three parts gives a base of
		// zero elapsed time.
		long base = 0;
		String[] timeStr = text.split(":");
		if (timeStr.length == 2) {
			base = Integer.parseInt(timeStr[0]) * 1000 * 60
					+ Integer.parseInt(timeStr[1]) * 1000;
		} else if (timeStr.length == 3) {
			base = Integer.parseInt(timeStr[0]) * 1000 * 60 * 60
					+ Integer.parseInt(timeStr[1]) * 1000 * 60
					+ Integer.parseInt(timeStr[2]) * 1000;
		}
		return SystemClock.elapsedRealtime() - base;
	}
	
	/**
	 * 正计时
	 * @param minute
	 * @param second
	 */
	public void startCountUp(long minute, long second) {
		// Only installs the listener and sets the fields; callers must call clock.start() for
		// ticks to begin.
		this.minutes = minute;
		this.seconds = second;
		this.countDown = false;
		clock.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			//正计时
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// At 59 seconds the next tick makes 60, which refreshClockText shows as the next
				// minute with ":00". The tick after that sets minutes+1 and seconds 1.
				if(seconds == 60) {
					seconds = 0;
					minutes ++;
					seconds ++;
				} else if(minutes>999) {
					clock.setText("--:--");
					return;
				} else {
					seconds ++;
				}
				refreshClockText();
			}
		});
	}
	
	/**
	 * 倒计时
	 * @param time
	 */
	public void startCountDown(long time) {
		// The time is in seconds. For example, 90 gives 1 minute 30 seconds.
		this.minutes = time/60;
		this.seconds = time%60;
		this.countDown = true;
		clock.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			//倒计时
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// At 0:00 the clock stops and a non-cancelable dialog opens with submitMode set,
				// so its button submits the paper.
				if(minutes<=0 && seconds<=0) {
					clock.stop();
					clock.setText("00:00");
					inflater=LayoutInflater.from(ExamActivity.this);
					restLayout=(RelativeLayout) inflater.inflate(R.layout.dialog_rest, null);
					TextView textView = (TextView) restLayout.findViewById(R.id.textview_QuestionsMain_rest);
					textView.setText("时间到了，交卷查看成绩吧");
					dialog = new AlertDialog.Builder(ExamActivity.this).create();
					dialog.setCancelable(false);
					dialog.show();
					dialog.getWindow().setContentView(restLayout);
					submitMode = true;
					//按钮
					setupOkButton();
					return;
				} else if(seconds <= 0){
					if(seconds <= 0) {
						minutes--;
						seconds = 60;
						seconds--;
					}
				}else {
					seconds --;
				}
				refreshClockText();
			}
		});
	}

	
	/**
	 * Without loaded questions it simply finishes. Otherwise it pauses the clock behind a confirm
	 * dialog, and confirming temporarily saves the paper, after which SubmitPaperTask finishes the
	 * activity.
	 */
	public void showExitDialog() {
		//未选数据不显示状态
		if (questions == null) {
			finish();
			return;
		}
		inflater=LayoutInflater.from(this);
		dialogLayout=(RelativeLayout) inflater.inflate(R.layout.dialog_exit, null);
		TextView textView = (TextView) dialogLayout.findViewById(R.id.textview_exit_content);
		textView.setText("确定要退出，并保存本次练习？");
		final Dialog d=new AlertDialog.Builder(this).create();
		d.setCancelable(false);
		d.show();
		d.getWindow().setContentView(dialogLayout);
		//停表
		clock.stop();
		//按钮
		Button cancel=(Button) dialogLayout.findViewById(R.id.button_exit_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLayout=(RelativeLayout) inflater.inflate(R.layout.dialog_exit, null);
				d.dismiss();	
				// Restarting from the shown text keeps the paused time out of the count; the tick
				// listener still drives the minutes and seconds fields.
				clock.setBase(toElapsedBase(clock.getText().toString()));
				clock.start();
			}
		});
		Button ok=(Button) dialogLayout.findViewById(R.id.button_exit_ok);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLayout=(RelativeLayout) inflater.inflate(R.layout.dialog_exit, null);
				d.dismiss();
				loadingHelper.showProgressDialog();
				// reportOnSubmit is still false here, so a successful save finishes the activity
				// with the saved toast instead of opening the grade screen.
				new SubmitPaperTask().execute(GlobalProperty.tempSavePaper);		
			}
		});
	}
	//上面工具栏先隐藏
	public final void hideToolbar() {
		// Used when loading yields no questions, so none of the toolbar actions can be used on the
		// empty screen.
		findViewById(R.id.layout_exam_clock).setVisibility(View.GONE);
		findViewById(R.id.layout_exam_card).setVisibility(View.GONE);
		findViewById(R.id.layout_exam_answer).setVisibility(View.GONE);
		findViewById(R.id.layout_exam_fav).setVisibility(View.GONE);
		findViewById(R.id.layout_exam_more).setVisibility(View.GONE);
	}

	/**
	 * A single listener serves the toolbar areas, switching on view id. Back is always handled,
	 * and the rest are ignored until questions exist.
	 */
	public class ExamClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.imageButton_QuestionsMain_back) {
				showExitDialog();
				return;
			}
			//没出来题目时 点击无效
			if(questions == null)
				return;
			switch (id) {
			// Pauses the clock behind a rest dialog. setupOkButton resumes it, unless submitMode
			// was already set by the countdown.
			case R.id.layout_exam_clock: // 暂停恢复时间
				clock.stop();
				inflater=LayoutInflater.from(ExamActivity.this);
				restLayout=(RelativeLayout) inflater.inflate(R.layout.dialog_rest, null);
				TextView textView = (TextView) restLayout.findViewById(R.id.textview_QuestionsMain_rest);
				textView.setText("休息一会儿");
				dialog = new AlertDialog.Builder(ExamActivity.this).create();
				dialog.setCancelable(false);
				dialog.show();
				dialog.getWindow().setContentView(restLayout);
				//按钮
				setupOkButton();
				
				break;
			case R.id.layout_exam_card: // 答题卡
				if(currentIndex<questions.size())
					showAnswerSheetPopup(v);
				break;
			case R.id.layout_exam_answer: // 查看答案与解析
				// Works only on question pages whose primary fragment is a QuestionFragment, and
				// toggles the analysis panel with analysisShown.
				if(currentIndex<questions.size() && pagerAdapter != null) {
					Fragment fragment = pagerAdapter.getCurrentFragment();
					// 查看滑动后的Fragment
					if (fragment == null || !(fragment instanceof QuestionFragment))
						break;
					QuestionFragment questionFragment = (QuestionFragment) fragment;
					if(questionFragment == null)
						break;

					QuestionsDataInfo mQuestion=questions.get(currentIndex);

					LinearLayout lookAtLayout = questionFragment.lookAtLayout = (LinearLayout) questionFragment.rootView
							.findViewById(R.id.layout_QuestionsMain_LookAtanswers);
					if(analysisShown) {
						analysisShown = false;
						lookAtLayout.setVisibility(View.GONE);
					} else {
						analysisShown = true;
	
						TextView multipleChoiceAnswerView = questionFragment.answerView = (TextView) questionFragment.rootView
								.findViewById(R.id.textview_QuestionsMain_answer);
						ExamTextView analysisView = (ExamTextView) questionFragment.rootView
								.findViewById(R.id.WebView_QuestionsMain_analysis);
						TextView knowledgeView = questionFragment.knowledgeView = (TextView) questionFragment.rootView
								.findViewById(R.id.textView_QuestionsMain_knowledge);
						TextView statisticsView = questionFragment.statisticsView = (TextView) questionFragment.rootView
								.findViewById(R.id.textView_QuestionsMain_statistics);
						// Ask-question and calculation types hide the option answers and render
						// the answer as HTML in their own view; other types show it as plain text.
						if(questions.get(currentIndex).getExamQuestionType().equals("AskQuestion") || questions.get(currentIndex).getExamQuestionType().equals("AskCalculation") ){
							LinearLayout answersLayout = questionFragment.answersLayout = (LinearLayout)questionFragment.rootView.findViewById(R.id.layout_QuestionsMain_answers_answers);
							answersLayout.setVisibility(View.GONE);
							LinearLayout askQuestionLayout = questionFragment.askQuestionLayout = (LinearLayout)questionFragment.rootView.findViewById(R.id.layout_QuestionsMain_answers_AskQuestion);
							ExamTextView askQuestionanalysisView = (ExamTextView)questionFragment.rootView.findViewById(R.id.WebView_QuestionsMain_analysis_AskQuestion);;
							HtmlRenderer.render(askQuestionanalysisView,mQuestion.getAnswer(),"");
							askQuestionLayout.setVisibility(View.VISIBLE);
						}else{
							multipleChoiceAnswerView.setText("正确答案："
									+ mQuestion.getAnswer());
						}
						
						
						HtmlRenderer.render(analysisView, mQuestion.getAnalysis(),questions.get(currentIndex).getAnalysisImg());
						knowledgeView.setText(mQuestion.getKnowledge());
						statisticsView.setText("平均错误率" + mQuestion.getErrorRate()
								+ "%");
						lookAtLayout.setVisibility(View.VISIBLE);
						
					}
				}
				break;
			case R.id.layout_exam_fav: // 收藏取消收藏
				if(currentIndex<questions.size()){
					// Any markId other than "1" toggles to "1". The local list, the icon and the
					// server request are updated together.
					if ("1".equals(questions.get(currentIndex).getMarkId())) {
						questions.get(currentIndex).setMarkId("-1");
						favButton.setImageResource(R.drawable.nav_fav);
						favText.setText("未收藏");
						new MarkQuestionTask(questions.get(currentIndex).getExamQuestionid(),"-1").execute();
					} else {
						questions.get(currentIndex).setMarkId("1");
						favButton.setImageResource(R.drawable.nav_favy);
						favText.setText("已收藏");
						new MarkQuestionTask(questions.get(currentIndex).getExamQuestionid(),"1").execute();
					}
				}
				break;
			case R.id.layout_exam_more: // 更多
				showMoreMenuPopup(v);
				break;
			}
		}
	}
	//弹出更多按钮
	public final void showMoreMenuPopup(View parentView) {
		// Builds the more menu with correction and submit entries, anchored under the pressed view
		// at the right edge of the screen.
		View contentViewMoreMenu = LayoutInflater.from(this).inflate(R.layout.menu_more,null);
		final PopupWindow popupwindowMoreMenu = new PopupWindow(contentViewMoreMenu, 
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		//纠错
		View correctionButton=contentViewMoreMenu.findViewById(R.id.text_menu_correction);
		correctionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the end page no question id is stored, so the correction screen opens with
				// the stored id unchanged.
				if(currentIndex<questions.size()) CustomerInfo.setExamQuestionId(questions.get(currentIndex).getExamQuestionid());
				Intent intent = new Intent(ExamActivity.this,CorrectionActivity.class);
				startActivity(intent);
				popupwindowMoreMenu.dismiss();			}
		});
		//交卷
		View submitButton=contentViewMoreMenu.findViewById(R.id.text_menu_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubmitDialog();
				popupwindowMoreMenu.dismiss();
			}
		});
		//展示弹出式
		popupwindowMoreMenu.setBackgroundDrawable(new ColorDrawable());
		popupwindowMoreMenu.setFocusable(true);
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		// The y offset puts the menu one pixel below the bottom of the anchor view.
		popupwindowMoreMenu.showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, 0, location[1] + parentView.getHeight()+1);
	}
	
	/**
	 * Pauses the clock and asks for confirmation, naming the number of unanswered questions when
	 * it is not zero.
	 */
	public void showSubmitDialog() {
		inflater=LayoutInflater.from(ExamActivity.this);
		dialogLayout=(RelativeLayout) inflater.inflate(R.layout.dialog_exit, null);
		TextView textView = (TextView) dialogLayout.findViewById(R.id.textview_exit_content);
		int unanswered=countUnanswered();
		textView.setText(unanswered==0?"确定要交卷吗？":"您还有"+unanswered+"题未完成, 确定要交卷吗？");
		final Dialog dialog=new AlertDialog.Builder(ExamActivity.this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(dialogLayout);
		//停表
		clock.stop();
		//按钮
		Button cancel=(Button) dialogLayout.findViewById(R.id.button_exit_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				clock.setBase(toElapsedBase(clock.getText().toString()));
				clock.start();
			}
		});
		Button ok=(Button) dialogLayout.findViewById(R.id.button_exit_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				loadingHelper.showProgressDialog();
				// Marks this as a final submit so SubmitPaperTask updates the grade counter and
				// opens the grade screen.
				reportOnSubmit = true;
				new SubmitPaperTask().execute(GlobalProperty.submitPaper);
			}
		});
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	//休息或时间到对话框的确定按钮
	public void setupOkButton() {
		// Relies on the restLayout, dialog and inflater fields that the caller has just set for
		// the dialog now on screen.
		Button ok=(Button) restLayout.findViewById(R.id.button_QuestionsMain_ok);

		if (submitMode) {
			ok.setText("提交");
		} 
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resuming re-inflates restLayout so the next rest dialog gets a fresh layout.
				// Both branches dismiss the dialog.
				if(!submitMode){
					clock.setBase(toElapsedBase(clock.getText().toString()));
					clock.start();
					restLayout=(RelativeLayout) inflater.inflate(R.layout.dialog_rest, null);
				} else {
					//交卷
					loadingHelper.showProgressDialog();
					reportOnSubmit = true;
					new SubmitPaperTask().execute(GlobalProperty.submitPaper);
				}
				dialog.dismiss();
			}
		});
	}

	//弹出答题卡
	public final void showAnswerSheetPopup(View parentView) {
		
		// Shows a full-screen answer sheet with one cell per question. Tapping cell i moves the
		// pager to page i, since question i is page i.
		View view = LayoutInflater.from(this).inflate(R.layout.answersheet, null);
    	final PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);  
    	view.findViewById(R.id.imageview_answersheet_close).setOnClickListener(new View.OnClickListener() {    
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
    	view.findViewById(R.id.button_answersheet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubmitDialog();
				popupWindow.dismiss();
			}
		});
    	GridView gridView=(GridView) view.findViewById(R.id.gridview_answersheet);
    	gridView.setAdapter(new AnswerSheetAdapter(questions));
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(viewPager.getCurrentItem()!=position)
					viewPager.setCurrentItem(position);
				popupWindow.dismiss();
			}
		});
    	popupWindow.setBackgroundDrawable(new ColorDrawable());
    	popupWindow.setFocusable(true);
    	int[] location = new int[2];
		parentView.getLocationOnScreen(location);
    	//size相关
    	Point point = new Point();
    	getWindowManager().getDefaultDisplay().getSize(point);

    	// The height runs from the anchor's top to the bottom of the display, and the negative
    	// offset starts the popup at the anchor's top. For example, a 1920-pixel display with the
    	// anchor at 1800 gives 120.
    	popupWindow.setHeight(point.y-location[1]);
    	popupWindow.showAsDropDown(parentView,0,-parentView.getHeight());
	}
	
	/**
	 * Formats minutes:seconds with two-digit seconds, so 3 and 7 give "3:07". Seconds equal to 60
	 * display as the next minute, so 3 and 60 give "4:00".
	 */
	public final void refreshClockText() {
		if(seconds == 60) {
			clock.setText((minutes + 1)+":00");
		} else if(seconds<10) {
			clock.setText((minutes)+":0"+seconds);
		} else {
			clock.setText((minutes)+":"+seconds);
		}
	}
	
	
	/**
	 * Grid adapter for the answer sheet. A cell is drawn as answered when its question's customer
	 * answer is non-empty.
	 */
	public class AnswerSheetAdapter extends BaseAdapter {
		public class ViewHolder {
			public ImageView icon;
			public TextView numberView;
		}
		public List<QuestionsDataInfo> questions;
		public AnswerSheetAdapter(List<QuestionsDataInfo> questions) {
			this.questions=questions;
		}
		@Override
		public int getCount() {
			return questions==null?0:questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions==null?null:questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for new cells; recycled cells reuse the
			// holder stored in the tag.
			if(convertView==null) {
				convertView=LayoutInflater.from(ExamActivity.this).inflate(R.layout.griditem_card, null);
				holder=new ViewHolder();
				holder.icon=(ImageView) convertView.findViewById(R.id.button_gridview_card);
				holder.numberView=(TextView) convertView.findViewById(R.id.textView_gridview_cardnum);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.numberView.setText(position+1+"");
			if (TextUtils.isEmpty(questions.get(position).getCustomerAnswer())){
				holder.icon.setImageResource(R.drawable.answer_btn_init);
				holder.numberView.setTextColor(getResources().getColor(R.color.optiontxt));
			}
			else {
				holder.icon.setImageResource(R.drawable.answer_btn_answered);
				holder.numberView.setTextColor(Color.WHITE);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Counts questions with a null or empty customer answer, and returns 0 when no list is loaded.
	 */
	public int countUnanswered() {
		int count=0;
		if(questions!=null) {
			for (QuestionsDataInfo q : questions) {
				if(TextUtils.isEmpty(q.getCustomerAnswer())) {
					count++;
				}
			}
		}
		return count;
	}

}

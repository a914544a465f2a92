/*
 * Shows one page of an exam answer review: the question stem, its options or the written answer,
 * the correct and user answers colored by result, then the analysis, knowledge point and average
 * error rate. Data arrives through the four-argument constructor or, after the system recreates
 * the fragment, from the argument bundle in onCreateView. onCreateView inflates the layout,
 * initViews binds the widgets, and only then can initDatas fill them, since it reads every widget
 * field and the inflated view.
 */
package com.sydalor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.AnalysisDataInfo;
import com.sydalor.data.AnalysisDataVos;
import com.sydalor.method.WebViewUtils;

import java.util.List;

public class AnalysisViewPagerFragment extends Fragment {
	private List<AnalysisDataVos> vos;// 解析数据
	private Context context;
	private View view;

	// 控件
	private TextView tv_ExamQuestionType;// 试题类型
	private WebView wv_ExamQuestionTitle;// 试题标题
	private ViewGroup viewGroupAnswer;// 答案的父容器
	private TextView tv_Answer;// 正确答案
	private TextView tv_CustomerAnswer;// 用户答案
	private WebView wv_AskQuestion;// 问答题的答案布局
	private WebView wv_Analysis;// 解析
	private TextView tv_Knowledge;// 考向

	private TextView tv_Statistics;// 用户错误率
	// 当前页
	private TextView tv_CurrentNumber;
	private TextView tv_CompletedSum;
	private Integer number;
	private Integer sum;

	private AnalysisDataInfo info;

	public AnalysisDataInfo getInfo() {
		return info;
	}

	public AnalysisViewPagerFragment() {
	}

	/**
	 * Stores the values for immediate use and also copies them into the arguments so a recreated
	 * instance can restore them; number and sum are unboxed by putInt, so neither may be null.
	 */
	public AnalysisViewPagerFragment(Context context, AnalysisDataInfo info, Integer number, Integer sum) {
		this.context = context;
		this.info = info;
		this.number = number;
		this.sum = sum;
		// 系统重建页面时用无参构造函数，数据从参数中恢复
		Bundle arguments = new Bundle();
		arguments.putSerializable("info", info);
		arguments.putInt("number", number);
		arguments.putInt("sum", sum);
		setArguments(arguments);
	}

	/**
	 * 初始化数据
	 */
	public void initDatas() {
		// Page counter: for example number 3 and sum 20 show "3" and "/20题".
		tv_CurrentNumber.setText(number.toString());
		tv_CompletedSum.setText("/" + sum.toString() + "题");
		// 问答题
		if (info.getExamQuestionType().equals("AskQuestion")) {
			WebViewUtils.initDatas(wv_ExamQuestionTitle, info.getExamQuestionTitle(), info.getImgUrl());
			tv_ExamQuestionType.setText("【"
					+ QuestionsViewPagerFragment.ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName()
					+ "】");
			// Written-answer questions show no choice answer lines; the reference answer is
			// rendered into the separate AskQuestion web view instead.
			tv_Answer.setVisibility(View.GONE);
			tv_CustomerAnswer.setVisibility(View.GONE);
			LinearLayout layout_Analysis_line = (LinearLayout) view.findViewById(R.id.layout_analysis_line);
			layout_Analysis_line.setVisibility(View.GONE);
			LinearLayout layout_Analysis_AskQuestion = (LinearLayout) view
					.findViewById(R.id.layout_analysis_AskQuestion);
			WebViewUtils.initDatas(wv_AskQuestion, info.getAnswer(), "");
			layout_Analysis_AskQuestion.setVisibility(View.VISIBLE);
		} else {
			// 实例化一般试题的父容器
			viewGroupAnswer = (ViewGroup) view.findViewById(R.id.layout_analysis_answer);
			// 判断是否有材料题，且布局
			if (!info.getMaterialType().equals("")) {
				// With a material type set, the header web view shows the shared material, and the
				// sub-question's own stem and image go into an added web view below it.
				WebViewUtils.initDatas(wv_ExamQuestionTitle, info.getMaterial(), "");
				// 创建小题文字，图片
				TextView textView = new TextView(context);
				textView.setTextSize(16);
				textView.setTextColor(getResources().getColor(R.color.blue));
				viewGroupAnswer.addView(textView);
				WebView webview = WebViewUtils.initwebWebViewOther(context, info.getExamQuestionTitle(),
						info.getImgUrl());
				viewGroupAnswer.addView(webview);
				// Plain "Material" labels the header 【材料】 and puts the sub-question type in the
				// added label; any other material type names the header by that type and hides the
				// label.
				if (info.getMaterialType().equals("Material")) {
					tv_ExamQuestionType.setText("【材料】");
					textView.setText("【" + QuestionsViewPagerFragment.ExamQuestionType
							.valueOf(info.getExamQuestionType()).getChineseName() + "】");
				} else {
					tv_ExamQuestionType.setText("【" + QuestionsViewPagerFragment.ExamQuestionType
							.valueOf(info.getMaterialType()).getChineseName() + "】");
					textView.setVisibility(View.GONE);
				}
			} else {
				WebViewUtils.initDatas(wv_ExamQuestionTitle, info.getExamQuestionTitle(), info.getImgUrl());
				tv_ExamQuestionType.setText("【" + QuestionsViewPagerFragment.ExamQuestionType
						.valueOf(info.getExamQuestionType()).getChineseName() + "】");

			}
			tv_Answer.setText("正确答案：" + info.getAnswer());
			// "Unfinished" means no answer and is shown as empty in red; any other result except
			// "Right" is also red, and only "Right" turns green.
			if (info.getResult().equals("Unfinished")) {
				tv_CustomerAnswer.setText("您的答案：空");
				tv_CustomerAnswer.setTextColor(getResources().getColor(R.color.red));
			} else if (!info.getResult().equals("Right")) {
				tv_CustomerAnswer.setText("您的答案：" + info.getCustomerAnswer());
				tv_CustomerAnswer.setTextColor(getResources().getColor(R.color.red));
			} else {
				tv_CustomerAnswer.setText("您的答案：" + info.getCustomerAnswer());
				tv_CustomerAnswer.setTextColor(getResources().getColor(R.color.green));

			}
			// 实例化小题
			vos = info.getVos();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Type "B0" gets no option list; every other type appends one web view per option to
			// the answer container.
			if (!"B0".equals(info.getExamQuestionType())) {
				for (int i = 0; i < vos.size(); i++) {
					// Missing option text or image url become empty strings before rendering, and
					// the replacement is written back into the shared option objects.
					if (vos.get(i).getExamQuestionOptionTitle() == null) {
						vos.get(i).setExamQuestionOptionTitle("");
					}
					if (vos.get(i).getOptionImgUrl() == null) {
						vos.get(i).setOptionImgUrl("");
					}
					WebView webView = WebViewUtils.initWebView(context, vos.get(i).getExamQuestionOptionName(),
							vos.get(i).getExamQuestionOptionTitle(), vos.get(i).getOptionImgUrl(), true);
					// Views are appended, not replaced, which stays correct only because
					// onCreateView inflates a fresh layout before every call.
					viewGroupAnswer.addView(webView);
				}
			}
		}

		WebViewUtils.initDatas(wv_Analysis, info.getAnalysis(), info.getAnalysisImg());
		tv_Knowledge.setText(info.getKnowledge());
		// For example an error rate of 12.5 reads "平均错误率12.5%".
		tv_Statistics.setText("平均错误率" + info.getErrorRate() + "%");
	}

	/**
	 * 实例化控件
	 */
	public void initViews() {
		tv_ExamQuestionType = (TextView) view.findViewById(R.id.textView_analysis_vPager_examQuestionType);
		tv_CurrentNumber = (TextView) view.findViewById(R.id.textView_analysis_vPager_currentNumber);
		tv_CompletedSum = (TextView) view.findViewById(R.id.textView_analysis_vPager_CompletedSum);
		wv_ExamQuestionTitle = (WebView) view.findViewById(R.id.WebView_analysis_vPager_examQuestionTitle);
		tv_Answer = (TextView) view.findViewById(R.id.textview_analysis_answer);
		tv_CustomerAnswer = (TextView) view.findViewById(R.id.textview_analysis_customer_answer);
		wv_AskQuestion = (WebView) view.findViewById(R.id.WebView_analysis_vPager_AskQuestion);
		wv_Analysis = (WebView) view.findViewById(R.id.WebView_analysis_analysis);
		tv_Knowledge = (TextView) view.findViewById(R.id.textView_analysis_knowledge);
		tv_Statistics = (TextView) view.findViewById(R.id.textView_analysis_statistics);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.analysis_viewpager_item, container, false);
		// A null info means the no-argument constructor was used on recreation, so the data comes
		// from the arguments and the context from the hosting activity.
		if (info == null) {
			info = (AnalysisDataInfo) getArguments().getSerializable("info");
			number = getArguments().getInt("number");
			sum = getArguments().getInt("sum");
			context = getActivity();
		}
		initViews();
		initDatas();
		return view;
	}

	/**
	 * Replaces the data only; a page already built is not redrawn until its view is created again.
	 */
	public void setInfo(AnalysisDataInfo info) {
		this.info = info;
	}

}

/*
 * Builds one exam-question page inside a pager. onCreateView inflates the layout and caches the
 * widgets, then onActivityCreated fills them from a QuestionsDataInfo and appends one row per
 * option to mLayoutGroup. Answers go into the static QuestionsActivity.questionsAnswerMap, keyed
 * by question id, and that map is read back so earlier answers show as checked when the page is
 * built again. Single-answer types store one option letter and may turn the page once, while
 * multi-answer types store the letters of all checked boxes joined together. The question data
 * comes from the constructor or, after recreation, from the arguments Bundle.
 */
package com.sydalor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydalor.activity.QuestionsActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.data.QuestionsDataInfo;
import com.sydalor.data.QuestionsDataOptions;
import com.sydalor.method.QuestionsViewPagerControl;
import com.sydalor.method.WebViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示一个问题的类
 */
public class QuestionsViewPagerFragment extends Fragment {

    /**
     * Static, so every page shares it. A single-choice tap turns the page only while this is true
     * and then sets it to false, so only one automatic page turn happens until setNextPage(true)
     * is called.
     */
    private static boolean isNextPage = true;
    public WebView wv_AskQuestion;
    public WebView wv_title;
    public WebView wv_analysis;
    public LinearLayout layoutAskQuestion;
    public LinearLayout layoutAnswer;
    public TextView tv_answer;
    public TextView tv_statistics;
    public TextView tv_knowledge;
    /**
     * Everything built at runtime is appended here in insertion order: the sub-type label and
     * question WebView for group questions, then one row per option.
     */
    public LinearLayout mLayoutGroup;   //  radioGroup的父局部，方便增加子一项
    public View view;
    private Context context;
    private QuestionsDataInfo info;
    private List<QuestionsDataOptions> options;
    /**
     * Boxed Integers that onActivityCreated calls toString on, so they must be set by a
     * constructor or restored from the arguments before that method runs.
     */
    private Integer number;
    private Integer sum;
    public TextView tv_type;
    public TextView tv_number;
    public TextView tv_sum;
    public LinearLayout layoutLine;
    public LinearLayout answerLayout;
    private Button isShow_bt;   // 控制显示隐藏题干的按钮
    /**
     * Starts at 1 because the stem is visible when the page opens; each tap of isShow_bt flips the
     * sign and the visibility.
     */
    private int isShow = 1;   // 显示或隐藏题干 1-显示,-1隐藏



    /**
     * The framework uses this when it recreates the page, so info stays null and onActivityCreated
     * restores every field from the arguments.
     */
    public QuestionsViewPagerFragment() {
        //必须的空的构造函数
    }

    /**
     * Sets the fields for immediate use and also copies info, num and sum into the arguments, with
     * info stored as a Serializable.
     */
    public QuestionsViewPagerFragment(Context context, QuestionsDataInfo info,Integer num,Integer sum) {
        this.context = context;
        this.info = info;
        this.number=num;
        this.sum=sum;
        // 系统重建页面时用无参构造函数，数据从参数中恢复
        Bundle arguments = new Bundle();
        arguments.putSerializable("info", info);
        arguments.putInt("number", num);
        arguments.putInt("sum", sum);
        setArguments(arguments);
    }

    public static boolean isNextPage() {
        return isNextPage;
    }

    public static void setNextPage(boolean nextPage) {
        isNextPage = nextPage;
    }

    public QuestionsDataInfo getInfo() {
        return info;
    }


    /**
     * ActivityCreated后的初始化
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null info means the page was recreated through the no-arg constructor. Context must be
        // restored as well, because only the other constructor sets it and it is needed below to
        // create views.
        if (info == null) {
            info = (QuestionsDataInfo) getArguments().getSerializable("info");
            number = getArguments().getInt("number");
            sum = getArguments().getInt("sum");
            context = getActivity();
        }
        // For example, number 3 and sum 20 display as "3" and "/20题".
        tv_number.setText(number.toString());
        tv_sum.setText("/"+sum.toString()+"题");
        options=info.getOptions();

        // An empty material type marks a standalone question. Its title goes into wv_title and its
        // label comes from the enum. Any exception here, such as valueOf on an unknown type code,
        // is caught and ignored, so the label stays unset.
        if (info.getMaterialType().equals("")) {        // 如果此题不是团队题
            try {
                WebViewUtils.initDatas(wv_title,info.getExamQuestionTitle(),"");
                tv_type.setText("【"+ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName()+"】");
            } catch (Exception e) {
            }
        } else {
            // Group question: wv_title shows the shared material, and the question's own title is
            // shown in a separate WebView appended below it.
            WebViewUtils.initDatas(wv_title,info.getMaterial(),"");
            TextView tv = new TextView(context);
            tv.setTextSize(16);
            tv.setTextColor(getResources().getColor(R.color.blue));
            // For group types other than "Material", the header shows the group type and the
            // sub-type label is hidden, and the toggle button can collapse the shared stem. For
            // "Material", the header reads 材料 and tv shows the question's own type.
            if (info.getMaterialType().equals("Material")==false) {         // 非材料的话就显示题干框
                tv_type.setText("【"+ExamQuestionType.valueOf(info.getMaterialType()).getChineseName()+"】");
                tv.setVisibility(View.GONE);

                //显示隐藏题干
                isShow_bt = (Button) view.findViewById(R.id.button_QuestionsMain_isShow);
                isShow_bt.setVisibility(View.VISIBLE);
                isShow_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout line = (LinearLayout)view.findViewById(R.id.layout_QuestionsMain_examQuestionTitle_line);
                        // -1 means the stem is hidden now, so this shows the stem and its
                        // separator line and relabels the button. Otherwise it hides both.
                        if (isShow == -1){
                            wv_title.setVisibility(View.VISIBLE);
                            line.setVisibility(View.VISIBLE);
                            isShow_bt.setText("隐藏题干");
                            isShow = 1;
                        } else {
                            wv_title.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                            isShow_bt.setText("显示题干");
                            isShow = -1;
                        }
                    }
                });
            } else {
                tv_type.setText("【材料】");     // 团队题干
                tv.setText("【"+ExamQuestionType.valueOf(info.getExamQuestionType()).getChineseName()+"】");
            }
            // Created in code rather than found in the layout, and added after tv so the sub-type
            // label sits above the question title.
            WebView wv=WebViewUtils.initwebWebViewOther(context,info.getExamQuestionTitle(),info.getImgUrl());
            mLayoutGroup.addView(tv);
            mLayoutGroup.addView(wv);

        }

        // These six type codes share single-answer handling: at most one option letter is stored
        // per question.
        if ("SingleChoice".equals(info.getExamQuestionType()) || "TrueOrFalse".equals(info.getExamQuestionType())|| "A1".equals(info.getExamQuestionType())    //  单选题，判断题
                ||"A2".equals(info.getExamQuestionType())|| "A".equals(info.getExamQuestionType())|| "B0".equals(info.getExamQuestionType())) {
            // Filled as the rows are built. Each row's click listener reads it at click time,
            // after the loop has finished, so it can uncheck every button on the page.
            List<RadioButton> radioButtons = new ArrayList<RadioButton>();
            for (int ii = 0; ii < options.size(); ii++) {
                LinearLayout ll=QuestionsViewPagerControl.initLinearLayout(context,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
                final String option=options.get(ii).getExamQuestionOptionName();

                FrameLayout frameLayout=(FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.questions_options_radiobutton_item, null);
                final RadioButton radioButton = (RadioButton) frameLayout.findViewById(R.id.questions_options_item_RadioButton);
                // Offsetting by 10000 gives each generated button a distinct id on this page;
                // checkboxes use 1000 plus the index.
                radioButton.setId(ii + 10000);
                // Restores an earlier answer. If the map holds "B" for this question id, only the
                // B button starts checked. With no entry, get returns null and no button is
                // checked.
                radioButton.setChecked(option.equals(QuestionsActivity.questionsAnswerMap.get(info.getId())));// 已答的（继续做题或重建的页面）显示出来
                // Options A to G get a lettered drawable; any other name keeps the default button
                // image.
                if (option.equals("A")) {
                    radioButton.setButtonDrawable(R.drawable.error_recognition_radiobutton_sona);
                } else if (option.equals("B")) {
                    radioButton.setButtonDrawable(R.drawable.error_recognition_radiobutton_sonb);
                } else if (option.equals("C")) {
                    radioButton.setButtonDrawable(R.drawable.error_recognition_radiobutton_sonc);
                } else if (option.equals("D")) {
                    radioButton.setButtonDrawable(R.drawable.error_recognition_radiobutton_sond);
                } else if (option.equals("E")) {
                    radioButton.setButtonDrawable(R.drawable.error_recognition_radiobutton_sone);
                } else if (option.equals("F")) {
                    radioButton.setButtonDrawable(R.drawable.error_recognition_radiobutton_sonf);
                } else if (option.equals("G")) {
                    radioButton.setButtonDrawable(R.drawable.error_recognition_radiobutton_song);
                }
                radioButton.setText(option);// 选项字母

                // Null image URLs and titles are replaced with "" on the option objects
                // themselves, before they are passed to WebViewUtils.initWebView.
                if (options.get(ii).getImgUrl() == null){
                    options.get(ii).setImgUrl("");
                }
                if (options.get(ii).getExamQuestionOptionTitle() == null){
                    options.get(ii).setExamQuestionOptionTitle("");
                }
                LinearLayout layoutContent=QuestionsViewPagerControl.initLinearLayout(context,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                WebView webView=WebViewUtils.initWebView(context,"",options.get(ii).getExamQuestionOptionTitle(),
                        options.get(ii).getImgUrl(), false);
                // The listener is on the whole row, not the button. It unchecks all buttons,
                // checks this one, stores the letter, or null when the option name is empty, and
                // then may turn the page.
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < radioButtons.size(); j++) {
                            radioButtons.get(j).setChecked(false);
                        }
                        radioButton.setChecked(true);
                        if("".equals(option)) QuestionsActivity.questionsAnswerMap.put(info.getId(),null);//无结果无答案提交
                        else QuestionsActivity.questionsAnswerMap.put(info.getId(),option);
                        // Because setNextPage(false) follows, the first tap turns the page. Later
                        // taps only record the answer until setNextPage(true) is called.
                        if (isNextPage()) {
                            QuestionsActivity.NextPage();
                            setNextPage(false);
                        }
                    }
                });
                layoutContent.addView(webView);
                ll.addView(frameLayout);
                ll.addView(layoutContent);
                mLayoutGroup.addView(ll);
                radioButtons.add(radioButton);
            }
        }
        else if("MultiChoice".equals(info.getExamQuestionType()) || "UndefinedChoice".equals(info.getExamQuestionType()) || "X".equals(info.getExamQuestionType())) {     // 多选题，不定项选择，X型题
            // checkBoxs and answers are parallel lists: index j holds a box and its letter, so a
            // click can rebuild the full answer from the checked boxes.
            List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
            List<String> answers = new ArrayList<String>();
            for (int i = 0; i < options.size(); i++) {
                LinearLayout itemLayout=QuestionsViewPagerControl.initLinearLayout(context,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                final String answer=options.get(i).getExamQuestionOptionName();

                FrameLayout checkBoxFramlayout=(FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.questions_options_checkbox_item, null);
                final CheckBox checkBox = (CheckBox) checkBoxFramlayout.findViewById(R.id.questions_options_item_CheckBox);
                checkBox.setId(i + 1000);
                // Pre-checks a box when the stored string contains its letter. With "ACD" stored,
                // boxes A, C and D start checked.
                checkBox.setChecked(QuestionsActivity.questionsAnswerMap.get(info.getId()) != null && QuestionsActivity.questionsAnswerMap.get(info.getId()).contains(answer));

                if (answer.equals("A")) {
                    checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_a);
                } else if (answer.equals("B")) {
                    checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_b);
                } else if (answer.equals("C")) {
                    checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_c);
                } else if (answer.equals("D")) {
                    checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_d);
                } else if (answer.equals("E")) {
                    checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_e);
                } else if (answer.equals("F")) {
                    checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_f);
                }else if (answer.equals("G")) {
                    checkBox.setButtonDrawable(R.drawable.error_recognition_radiobutton_son_d_g);
                }
                checkBox.setText(answer);// 选项字母

                if(options.get(i).getImgUrl()==null){
                    options.get(i).setImgUrl("");
                }
                if(options.get(i).getExamQuestionOptionTitle()==null){
                    options.get(i).setExamQuestionOptionTitle("");
                }
                WebView webView=WebViewUtils.initWebView(context,"",options.get(i).getExamQuestionOptionTitle(),
                        options.get(i).getImgUrl(),false);

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles this box, then rebuilds the answer in list order. With A and C
                        // checked the result is "AC" whatever order they were tapped in; with no
                        // box checked, null is stored. This handler never turns the page.
                        if (!checkBox.isChecked()) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                        String str ="";
                        for (int j = 0; j < checkBoxs.size(); j++) {
                            if (checkBoxs.get(j).isChecked()) {
                                str = str+answers.get(j);
                            }
                        }
                        if("".equals(str)) QuestionsActivity.questionsAnswerMap.put(info.getId(),null);
                        else QuestionsActivity.questionsAnswerMap.put(info.getId(),str);
                    }
                });

                itemLayout.addView(checkBoxFramlayout);
                itemLayout.addView(webView);
                mLayoutGroup.addView(itemLayout);
                checkBoxs.add(checkBox);
                answers.add(answer);
            }
        }
        else if ("AskQuestion".equals(info.getExamQuestionType())) {     // 问答题
        } else if ("AskCalculation".equals(info.getExamQuestionType())) {     // 计算题
        }

    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Must run before onActivityCreated, which writes into tv_number, tv_sum, wv_title and
     * mLayoutGroup. The view field is also used later by the stem toggle to look up its button and
     * separator.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.questions_layout_viewpager, container, false);
        mLayoutGroup = (LinearLayout) view.findViewById(R.id.item_RadioGroup);     //  内容父局部
        tv_type= (TextView)view.findViewById(R.id.textView_QuestionsMain_vPager_examQuestionType);
        tv_number =(TextView)view.findViewById(R.id.textView_QuestionsMain_vPager_CompletedNumber);
        tv_sum = (TextView) view.findViewById(R.id.textView_QuestionsMain_vPager_CompletedSum);
        wv_title= (WebView) view.findViewById(R.id.webview_QuestionsMain_vPager_examQuestionTitle);
        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Bundle outState = new Bundle();
        outState.putBooleanArray("daan", new boolean[0]);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A non-null info set before onActivityCreated makes it skip the restore from arguments,
     * including number, sum and context. Setting it after the views are filled does not rebuild
     * them.
     */
    public void setInfo(QuestionsDataInfo info) {
        this.info = info;
    }



    /**
     * Constant names match the type codes in the data, so valueOf("A2") gives the label "A2型题". A
     * code with no matching constant makes valueOf throw IllegalArgumentException.
     */
    public enum ExamQuestionType {
        SingleChoice("单选题"), MultiChoice("多选题"), UndefinedChoice("不定项"), TrueOrFalse("判断题"), AskQuestion("问答题"), AskCalculation("计算题"), Material("材料"),
        A1("A1型题"), A2("A2型题"), A3("A3型题"), A4("A4型题"), B1("B1型题"),A("A型题"),B("B型题"), B0("B0型题"),X("X型题"),C("C型题");

        private String chineseName;

        ExamQuestionType(String chineseName) {
            this.chineseName = chineseName;
        }

        public String getChineseName() {
            return chineseName;
        }
    }


}

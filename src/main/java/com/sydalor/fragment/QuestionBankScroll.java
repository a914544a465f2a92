/*
 * A fragment that lets the user filter generated practice questions by type, difficulty and an
 * error criterion. It encodes the checkbox choices into three underscore-joined strings, and on a
 * button tap combines them into one terms string in CustomerInfo before starting
 * QuestionsActivity. The static isLoadScroll flag links runs: a button tap sets it, and the next
 * onCreateView clears it and calls initDatas. initDatas resets the three strings to their defaults
 * and starts a background request for the subject's question data.
 */
package com.sydalor.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.data.QuestionBankScrollData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NetworkInfoUtils;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.QuestionBankScrollJsonDataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionBankScroll extends Fragment {

    private Button btn_generate_quiz;
    /**
     * In each group, checkbox 1 is the "all" choice and is never read. The listener checks or
     * unchecks it based on the other boxes.
     */
    private CheckBox type_checkBox1, type_checkBox2, type_checkBox3,
            type_checkBox4, type_checkBox5, type_checkBox6;
    private Button button_generate_standard;
    private CheckBox difficulty_checkBox1, difficulty_checkBox2,
            difficulty_checkBox3, difficulty_checkBox4;
    private CheckBox error_checkBox1, error_checkBox2, error_checkBox3;
    private View view;
    private Intent intent;
    private String subjectId;
    private List<Map<String, String>> datas;
    /**
     * The three filter strings. Each holds codes joined by "_" with a trailing "_", and defaults
     * to "0_". They stay null until initDatas or the checked-change listener runs, and both of
     * those assign all three together.
     */
    private StringBuffer termsType;
    private StringBuffer termsDifficulty;
    private StringBuffer termsError;
    /**
     * Static, so it is shared by every instance of this fragment. It defaults to false, so the
     * first onCreateView skips initDatas.
     */
    private static boolean isLoadScroll;
    /**
     * 绑定点击事件
     */
    private void initOnClick() {
        // One listener of each kind serves all the views. The checked-change listener rebuilds all
        // three strings from the full checkbox state, not from the box that changed.
        CheckedChangeListener checkedChangeListener = new CheckedChangeListener();
        ClickListener clickListener = new ClickListener();
        btn_generate_quiz.setOnClickListener(clickListener);
        button_generate_standard.setOnClickListener(clickListener);
        type_checkBox1.setOnCheckedChangeListener(checkedChangeListener);
        type_checkBox2.setOnCheckedChangeListener(checkedChangeListener);
        type_checkBox3.setOnCheckedChangeListener(checkedChangeListener);
        type_checkBox4.setOnCheckedChangeListener(checkedChangeListener);
        type_checkBox5.setOnCheckedChangeListener(checkedChangeListener);
        type_checkBox6.setOnCheckedChangeListener(checkedChangeListener);
        error_checkBox1.setOnCheckedChangeListener(checkedChangeListener);
        error_checkBox2.setOnCheckedChangeListener(checkedChangeListener);
        error_checkBox3.setOnCheckedChangeListener(checkedChangeListener);
        difficulty_checkBox1.setOnCheckedChangeListener(checkedChangeListener);
        difficulty_checkBox2.setOnCheckedChangeListener(checkedChangeListener);
        difficulty_checkBox3.setOnCheckedChangeListener(checkedChangeListener);
        difficulty_checkBox4.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        btn_generate_quiz = (Button) view.findViewById(R.id.button_generate_quiz);
        type_checkBox1 = (CheckBox) view
                .findViewById(R.id.type_checkBox_1);
        type_checkBox2 = (CheckBox) view
                .findViewById(R.id.type_checkBox_2);
        type_checkBox3 = (CheckBox) view
                .findViewById(R.id.type_checkBox_3);
        type_checkBox4 = (CheckBox) view
                .findViewById(R.id.type_checkBox_4);
        type_checkBox6 = (CheckBox) view
                .findViewById(R.id.type_checkBox_6);
        type_checkBox5 = (CheckBox) view
                .findViewById(R.id.type_checkBox_5);
        button_generate_standard = (Button) view.findViewById(R.id.button_generate_standard);
        difficulty_checkBox1 = (CheckBox) view.findViewById(R.id.difficulty_checkBox_1);
        difficulty_checkBox2 = (CheckBox) view.findViewById(R.id.difficulty_checkBox_2);
        difficulty_checkBox3 = (CheckBox) view.findViewById(R.id.difficulty_checkBox_3);
        difficulty_checkBox4 = (CheckBox) view.findViewById(R.id.difficulty_checkBox_4);
        error_checkBox1 = (CheckBox) view.findViewById(R.id.error_checkBox_1);
        error_checkBox2 = (CheckBox) view.findViewById(R.id.error_checkBox_2);
        error_checkBox3 = (CheckBox) view.findViewById(R.id.error_checkBox_3);
    }

    public static boolean isLoadScroll() {
        return isLoadScroll;
    }

    public static void setLoadScroll(boolean isLoadScroll) {
        QuestionBankScroll.isLoadScroll = isLoadScroll;
    }

    /**
     * 加载自定义试题数据
     */
    public void initDatas() {
        // The task runs asynchronously, so the buffer reset below happens on this thread without
        // waiting for the request.
        ScrollExamQuestionTypeAsyncTask scrollExamQuestionTypeAsyncTask = new ScrollExamQuestionTypeAsyncTask();
        scrollExamQuestionTypeAsyncTask.execute();
        termsType = new StringBuffer();
        termsDifficulty = new StringBuffer();
        termsError = new StringBuffer();
        // Each buffer ends up as "0_", the same value the listener produces when no box other than
        // box 1 is checked in a group.
        termsType.append("0_");
        termsDifficulty.append("0_");
        termsError.append("0_");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.question_bank_scroll_fragment,
                container, false);
        initViews();
        // The flag is cleared before initDatas, so later view recreations skip the reset until a
        // button tap sets the flag again.
        if (isLoadScroll) {
            setLoadScroll(false);
            initDatas();
        }
        initOnClick();
        return view;
    }

    /**
     * Fetches the current subject's data off the UI thread and hands the parsed list back on the
     * UI thread.
     */
    public class ScrollExamQuestionTypeAsyncTask extends AsyncTask<String, Void, QuestionBankScrollData> {

        @Override
        protected QuestionBankScrollData doInBackground(String... params) {
            // The subject id is read in the background and also stored in the fragment field.
            subjectId = CustomerInfo.getSubjectId();
            // 请求路径
            String path = GlobalProperty.examQuestionType;
            Map<String, Object> map = new HashMap<>();
            map.put("subjectId", subjectId);
            String json = RequestUrl.sendData(path, map);
            // A null response skips parsing and returns null, which onPostExecute ignores.
            if (json != null) {
                QuestionBankScrollData questionBankScrollData = QuestionBankScrollJsonDataUtils.parseJson(json);
                return questionBankScrollData;
            }
            return null;
        }

        @Override
        protected void onPostExecute(QuestionBankScrollData questionBankScrollData) {
            super.onPostExecute(questionBankScrollData);
            // When the request or parse yields null, datas keeps its previous value.
            if (questionBankScrollData != null) {
                datas = questionBankScrollData.getData();
            }
        }
    }


    /**
     * Both buttons do the same work and differ only in the number appended to the terms string: 30
     * or 50.
     */
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_generate_quiz:
                    if (NetworkInfoUtils.checkNetState(getActivity())) {
                        // These buffers are assigned only as a group, so they are either all null
                        // or all non-null. The literal below equals the default concatenation "0_"
                        // + "_" + "0_" + "_" + "0_" + "_30".
                        if (termsType == null
                                && termsDifficulty == null
                                && termsError == null) {
                            CustomerInfo
                                    .setScrollTerms("0__0__0__30");
                        } else {
                            // Each buffer already ends in "_", so the joins produce doubled
                            // underscores. For example, type "2_17_", difficulty "1_" and error
                            // "0_" give "2_17__1__0__30".
                            CustomerInfo.setScrollTerms(termsType.toString()
                                    + "_" + termsDifficulty.toString() + "_" + termsError.toString() + "_30");
                        }
                        CustomerInfo.setQuestionsType(3);
                        intent = new Intent(
                                getActivity(),
                                QuestionsActivity.class);
                        startActivity(intent);
                        // Setting the flag here makes the next onCreateView of this fragment reset
                        // the filters and refetch the data.
                        CompositeActivity.setScroll(true);
                        setLoadScroll(true);
                    } else {
                        new NoContentDialog(getActivity())
                                .showDialog("操作失败暂无网络连接");
                    }
                    break;
                case R.id.button_generate_standard:
                    // Without a connection, nothing is stored or started, and only a dialog is
                    // shown.
                    if (NetworkInfoUtils.checkNetState(getActivity())) {
                        if (termsType == null
                                && termsDifficulty == null
                                && termsError == null) {
                            CustomerInfo
                                    .setScrollTerms("0__0__0__50");
                        } else {
                            CustomerInfo.setScrollTerms(termsType.toString()
                                    + "_" + termsDifficulty.toString() + "_" + termsError.toString() + "_50");
                        }
                        // Questions type 3 is set the same way for both buttons.
                        CustomerInfo.setQuestionsType(3);
                        intent = new Intent(
                                getActivity(),
                                QuestionsActivity.class);
                        startActivity(intent);
                        CompositeActivity.setScroll(true);
                        setLoadScroll(true);
                    } else {
                        new NoContentDialog(getActivity())
                                .showDialog("操作失败暂无网络连接");
                    }
                    break;
            }
        }

    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Fresh buffers are created on every change. In each group below, the first two
            // conditions are complements, so each buffer is always cleared and rewritten. That
            // keeps the result consistent even when setChecked on a box 1 fires this listener
            // again before the outer call finishes.
            termsError = new StringBuffer();
            termsDifficulty = new StringBuffer();
            termsType = new StringBuffer();

            // Only one error code is written. If box 2 is checked it gives "1_", otherwise box 3
            // gives "2_". Box 1 is unchecked, so a user tap on box 1 while another error box is
            // checked is undone.
            if (error_checkBox2.isChecked() || error_checkBox3.isChecked()) {
                termsError.setLength(0);
                if (error_checkBox2.isChecked()) {
                    termsError.append("1_");
                } else {
                    termsError.append("2_");
                }
                error_checkBox1.setFocusable(true);
                error_checkBox1.setChecked(false);
            }
            // With no specific error box checked, box 1 is forced on, so unchecking it alone is
            // undone.
            if (!error_checkBox2.isChecked() && !error_checkBox3.isChecked()) {
                termsError.setLength(0);
                error_checkBox1.setChecked(true);
                error_checkBox1.setFocusable(true);
                termsError.append("0_");
            }
            // Both specific error boxes checked is treated the same as the "all" choice: "0_" with
            // box 1 checked. This overrides the "1_" written above.
            if (error_checkBox2.isChecked() && error_checkBox3.isChecked()) {
                termsError.setLength(0);
                termsError.append("0_");
                error_checkBox1.setChecked(true);
                error_checkBox1.setFocusable(true);
            }
            // Difficulty codes accumulate in box order. For example, boxes 2 and 4 give "1_3_".
            if (difficulty_checkBox2.isChecked() || difficulty_checkBox3.isChecked() || difficulty_checkBox4.isChecked()) {
                termsDifficulty.setLength(0);
                if (difficulty_checkBox2.isChecked()) {
                    termsDifficulty.append("1_");
                }
                if (difficulty_checkBox3.isChecked()) {
                    termsDifficulty.append("2_");
                }
                if (difficulty_checkBox4.isChecked()) {
                    termsDifficulty.append("3_");
                }
                difficulty_checkBox1.setChecked(false);
                difficulty_checkBox1.setFocusable(false);
            }
            // With nothing specific selected, difficulty falls back to "0_" and box 1 is checked.
            if (!difficulty_checkBox2.isChecked() && !difficulty_checkBox3.isChecked() && !difficulty_checkBox4.isChecked()) {
                termsDifficulty.setLength(0);
                difficulty_checkBox1.setChecked(true);
                difficulty_checkBox1.setFocusable(true);
                termsDifficulty.append("0_");
            }
            // Selecting all three specific difficulties collapses to "0_". It re-checks box 1 and
            // makes it focusable after the block above cleared both.
            if (difficulty_checkBox2.isChecked() && difficulty_checkBox3.isChecked() && difficulty_checkBox4.isChecked()) {
                termsDifficulty.setLength(0);
                termsDifficulty.append("0_");
                difficulty_checkBox1.setChecked(true);
                difficulty_checkBox1.setFocusable(true);
            }
            // Type codes accumulate in box order as 1, 2, 4, 6 and 17 for boxes 2 to 6. For
            // example, boxes 3 and 6 give "2_17_".
            if (type_checkBox2.isChecked() || type_checkBox3.isChecked()
                    || type_checkBox4.isChecked()
                    || type_checkBox5.isChecked()
                    || type_checkBox6.isChecked()) {
                termsType.setLength(0);
                if (type_checkBox2.isChecked()) {
                    termsType.append("1_");
                }
                if (type_checkBox3.isChecked()) {
                    termsType.append("2_");
                }
                if (type_checkBox4.isChecked()) {
                    termsType.append("4_");
                }
                if (type_checkBox5.isChecked()) {
                    termsType.append("6_");
                }
                if (type_checkBox6.isChecked()) {
                    termsType.append("17_");
                }
                type_checkBox1.setChecked(false);
                type_checkBox1.setFocusable(false);
            }
            // When no specific type box is checked, type falls back to "0_" and box 1 is forced
            // on.
            if (!type_checkBox2.isChecked()
                    && !type_checkBox3.isChecked()
                    && !type_checkBox4.isChecked()
                    && !type_checkBox5.isChecked()
                    && !type_checkBox6.isChecked()
                    ) {
                termsType.setLength(0);
                type_checkBox1.setChecked(true);
                type_checkBox1.setFocusable(true);
                termsType.append("0_");
            }
            // All five specific types checked collapses to "0_", the same as selecting box 1.
            if (type_checkBox2.isChecked() && type_checkBox3.isChecked()
                    && type_checkBox4.isChecked()
                    && type_checkBox5.isChecked()
                    && type_checkBox6.isChecked()
                    ) {
                termsType.setLength(0);
                termsType.append("0_");
                type_checkBox1.setChecked(true);
                type_checkBox1.setFocusable(true);
            }
        }
    }


}

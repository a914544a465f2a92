/*
 * Runs one practice or exam session. onCreate binds the views and listeners, then getQuestionsData
 * picks a loader task from the question type in CustomerInfo. That task's onPostExecute fills
 * infos, one QuestionsViewPagerFragment per question, the static answer map (small-question id to
 * answer, null while unanswered) and the static mark map (exam-question id to mark). A Chronometer
 * drives a count-up or a countdown held in minutes and seconds. The buttons switch between the
 * question pager, the answer card grid and the submit panel, and SubmitOrSavePaperAsyncTask posts
 * the non-null answers as a temporary save or a final submission.
 */
package com.sydalor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.ContinueDoExamData;
import com.sydalor.data.QuestionsData;
import com.sydalor.data.QuestionsDataInfo;
import com.sydalor.data.ReturnData;
import com.sydalor.data.TiXingJieShao;
import com.sydalor.fragment.QuestionsViewPagerFragment;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.GradeEncourage;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.method.WebViewUtils;
import com.sydalor.utils.ContinueDoExamDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.QuestionsJsonDataUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Three screens share the content area: the question pager, the answer card grid and the submit
 * panel. isBlockBack and isSubmitFinish record which overlay is open, so the back key and the back
 * button can return to the pager and restart the timer when needed.
 */
public class QuestionsActivity extends FragmentActivity {

    /** 题型类型 */
    private Integer type;
    /** 章节练习 章id */
    private String chapterId;
    /** 智能组卷 */
    private String terms;
    /** 知识点 */
    private String knowledge;
    /** 科目id */
    private String subjectId;
    /** 用户id */
    private String customerId;
    /** 小结 */
    private String sectionId;
    /** 试卷id */
    private String paperId;

    /**
     * Starts with the shared ClickListener, which opens the exit dialog. Opening the answer card
     * replaces that listener with one that closes the card while it is open and opens the exit
     * dialog otherwise.
     */
    private ImageButton ib_back;
    private ImageButton ib_correction;

    private ImageButton ib_time;
    private ImageButton ib_block;
    private ImageButton ib_lookat;
    private ImageButton ib_flag;
    private ImageButton ib_submit;

    private TextView tv_title;
    private TextView tv_flag;
    /**
     * Static so the static NextPage can advance it. The load task and the intro fragment reassign
     * it from the same view id, so every reference points at the one pager in the layout.
     */
    private static ViewPager viewPager;
    private Chronometer ch_time;
    /**
     * Questions returned by the server. Position i here matches fragments.get(i), answer-card cell
     * i and pager page i.
     */
    private List<QuestionsDataInfo> infos;
    /**
     * One fragment per question, filled by whichever load task finishes. The pager adapter reads
     * its size and items directly, so the list must be complete before setAdapter is called.
     */
    private List<QuestionsViewPagerFragment> fragments = new ArrayList<QuestionsViewPagerFragment>();
    /**
     * Answers keyed by each question's getId(), with null meaning unanswered. Each load task
     * creates it fresh with every key present, so its size equals the question count; the null
     * entries are what getAnswersNoFinish counts and what the submit task skips.
     */
    public static Map<String, String> questionsAnswerMap = null;
    /**
     * Set only when the countdown reaches zero. It turns the timer dialog's OK button into a
     * submit button in DialogClick.
     */
    private boolean isTime;

    /** 计时的分钟数 */
    private long minutes = 0;
    /** 计时的秒数 */
    private long seconds = 0;

    /**
     * Holds the view of the dialog most recently built for a pause or for the end of the
     * countdown. DialogClick looks up its OK button in this view, so the layout must be inflated
     * before DialogClick runs.
     */
    private RelativeLayout layoutTime;
    private RelativeLayout dialogLayout;
    /**
     * The pause or time-up dialog that is built together with layoutTime; DialogClick dismisses
     * it.
     */
    private Dialog dialog;

    private LayoutInflater inflater;
    /**
     * These four containers are looked up by id only in SubmitMode, in the answer-card click and,
     * for layoutPavimentum, in the load task and the intro fragment. Handlers that toggle them
     * rely on one of those having run first.
     */
    private LinearLayout layoutBlock;
    private FrameLayout layoutViewPager;
    private LinearLayout layoutSubmit;
    private LinearLayout layoutPavimentum;
    private GridView gridview;
    private Dialog hintDialog;// 退出的时候的提示框
    private Intent intent;
    private ListView listJieshao;
    private MyListAdapter adapter;

    /**
     * True while the answer card is showing. It is cleared whenever the card is left by the back
     * key, a grid tap or the replaced back button.
     */
    private boolean isBlockBack;
    private TextView tv_reminder1;
    private TextView tv_reminder2;
    private TextView tv_reminder3;
    private Button bt_submit_next;
    private Button bt_submit_OK;
    private Button bt_submit_continue;
    private RelativeLayout jieshao;
    /**
     * Whether the answer panel of the current page is open. It is reset on each page change, so
     * the first press on a new page opens the panel.
     */
    private boolean isLookAt;

    /** 判断是不是交卷界面点的返回键便于进行处理 */
    private boolean isSubmitFinish;
    /** 题型介绍 */
    public List<TiXingJieShao> list;
    /**
     * Shared progress dialog. Each task's onPostExecute dismisses it, on failure as well as on
     * success.
     */
    private ProgressDialogLoader loader;

    /** 当前题目的ID */
    private String currentExamQuestionid = "";
    /** 标记 */
    private static Map<String, String> mark;
    /**
     * Mark of the question now shown. "-1" shows the unmarked icon and any other value the marked
     * one; the flag button toggles it between "1" and "-1".
     */
    private String currentMark;

    public static String[] ls_write;
    /** 获取ViewPage的滑动状态 */
    private int currentPageScrollStatus;
    /** 交卷后是否跳转到成绩页 */
    private boolean isGoto;
    /**
     * Created in initViews and installed into the pager by reflection, so page changes animate
     * over one fixed duration.
     */
    static ViewPagerScroller scroller;

    /**
     * Waits 300 ms on a Handler bound to the calling thread's Looper before advancing the static
     * pager by one page. Being static, it can be called from code that holds no activity
     * reference.
     */
    public static void NextPage() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                QuestionsViewPagerFragment.setNextPage(true);
            }
        }, 300);
    }

    /**
     * 查看解析需要的position
     */
    private int lookAtPosition = 0;

    /** 将String类型的字符换为long */
    private long convertStrTimeToLong(String strTime) {
        // Turns the chronometer's visible text back into a base. "m:ss" or "h:mm:ss" is read as a
        // duration in milliseconds and subtracted from elapsedRealtime, so restarting with this
        // base continues from the shown value. For "12:05" the duration is 12*60000 + 5*1000 =
        // 725000 ms. Text with any other number of colon-separated parts gives a duration of 0, so
        // the base becomes the current time.
        long longTime = 0;
        String[] split = strTime.split(":");
        if (split.length == 2) {
            // Two parts are minutes and seconds. Minutes are not capped at 59, so "75:30" becomes
            // 4530000 ms.
            longTime = Integer.parseInt(split[0]) * 1000 * 60 + Integer.parseInt(split[1]) * 1000;
        } else if (split.length == 3) {
            // Three parts are hours, minutes and seconds.
            longTime = Integer.parseInt(split[0]) * 1000 * 60 * 60 + Integer.parseInt(split[1]) * 1000 * 60 + Integer.parseInt(split[2]) * 1000;
        }
        return SystemClock.elapsedRealtime() - longTime;
    }

    /**
     * Closes the question-type intro. It removes the intro fragment added by the load task and
     * shows the pager and bottom bar that the intro had hidden.
     */
    private void hideTheAssert() {
        getSupportFragmentManager().beginTransaction().remove(detailsAssertFragment).commit();
        layoutPavimentum.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Writes minutes and seconds as the chronometer text and pads seconds below 10 with a zero.
     * Seconds equal to 60 are shown as the next whole minute, so minutes=3, seconds=60 prints
     * "4:00" and minutes=3, seconds=7 prints "3:07".
     */
    private void refreshTimeLeft() {
        if (seconds == 60) {
            ch_time.setText((minutes + 1) + ":00");
        } else if (seconds < 10) {
            ch_time.setText(minutes + ":" + "0" + seconds);
        } else {
            ch_time.setText(minutes + ":" + seconds);
        }
    }

    /**
     * 暂停或倒计时结束对话框的按钮点击处理
     */
    public void DialogClick() {

        // The button is found in layoutTime, so the caller must already have inflated and shown
        // that layout. After a time-up the button is relabelled as submit.
        Button dialog_ok_button = (Button) layoutTime.findViewById(R.id.button_QuestionsMain_ok);
        if (isTime) {
            dialog_ok_button.setText("提交");
        }
        dialog_ok_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pause case: the chronometer restarts from its displayed text, and a fresh layout
                // is inflated for the next pause.
                if (!isTime) {
                    ch_time.setBase(convertStrTimeToLong(ch_time.getText().toString()));
                    ch_time.start();
                    layoutTime = (RelativeLayout) inflater.inflate(R.layout.questions_layout_time_dailog, null);
                    dialog.dismiss();
                } else {
                    // Time-up case: isGoto makes the submit task open the grade page after a
                    // successful post.
                    loader.showProgressDialog();
                    isGoto = true;
                    new SubmitOrSavePaperAsyncTask().execute(GlobalProperty.submitPaper);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 提交界面
     */
    public void SubmitMode() {
        // Opens the submit panel. It fills the unanswered-count text, stops the timer, hides the
        // pager, card, bottom bar and the correction and back buttons, and sets isSubmitFinish so
        // that back returns to the questions. The three buttons' listeners are replaced on every
        // call, so repeated calls from onPageScrolled still leave one set of handlers.
        layoutSubmit = (LinearLayout) findViewById(R.id.QuestionsMain_submit_layout);
        layoutViewPager = (FrameLayout)findViewById(R.id.questionsMain_ViewPager_layout);

        layoutBlock = (LinearLayout) findViewById(R.id.QuestionsMain_block_layout);
        layoutPavimentum = (LinearLayout) findViewById(R.id.QuestionsMain_pavimentum_layout);
        // With no null entries in the answer map the panel says all questions are done. Otherwise
        // it shows the count; for example, 3 unanswered questions give "您还有" / "3题" / "未完成".
        if (getAnswersNoFinish() == 0) {
            tv_reminder1.setText("");
            tv_reminder2.setText("您已完成全部题");
            tv_reminder3.setText("");
        } else {
            tv_reminder1.setText("您还有");
            tv_reminder2.setText(getAnswersNoFinish() + "题");
            tv_reminder3.setText("未完成");
        }
        // Stopping the timer here freezes minutes and seconds, so the realTime sent by a save or
        // submit from this panel matches the time shown.
        ch_time.stop();
        layoutSubmit.setVisibility(View.VISIBLE);
        layoutViewPager.setVisibility(View.GONE);

        layoutBlock.setVisibility(View.GONE);
        layoutPavimentum.setVisibility(View.GONE);
        ib_correction.setVisibility(View.GONE);
        ib_back.setVisibility(View.GONE);
        isSubmitFinish = true;
        tv_title.setText("交 卷");

        /**
         * 暂存试卷
         */
        bt_submit_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Temporary save: isGoto stays false, so on success the task finishes the activity
                // and shows a toast instead of opening the grade page.
                loader.showProgressDialog();
                new SubmitOrSavePaperAsyncTask().execute(GlobalProperty.tempSavePaper);
            }
        });
        /**
         * 提交
         */
        bt_submit_OK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Final submit: isGoto makes a successful response open GradeActivity. The flag is
                // cleared again when the task ends.
                isGoto = true;
                new SubmitOrSavePaperAsyncTask().execute(GlobalProperty.submitPaper);
            }

        });
        /**
         * 继续答题
         */
        bt_submit_continue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Continue answering: undoes what SubmitMode hid, restores the title from the
                // question type and restarts the timer from the shown text.
                layoutSubmit.setVisibility(View.GONE);
                layoutViewPager.setVisibility(View.VISIBLE);
                layoutPavimentum.setVisibility(View.VISIBLE);
                ib_correction.setVisibility(View.VISIBLE);
                ib_back.setVisibility(View.VISIBLE);
                layoutBlock.setVisibility(View.GONE);
                isSubmitFinish = false;
                // Types without a case here, such as 5, 7 and 8, keep the "交 卷" title.
                switch (CustomerInfo.getQuestionsType()) {
                case 1:
                    tv_title.setText("章节练习");
                    break;
                case 2:
                    tv_title.setText("历年真题");
                    break;
                case 3:
                    tv_title.setText("智能组卷");
                    break;
                case 4:
                    tv_title.setText("考前押题");
                    break;
                default:
                    break;

                }
                ch_time.setBase(convertStrTimeToLong(ch_time.getText().toString()));
                ch_time.start();
            }
        });
    }

    // 获取未答题的数量
    public int getAnswersNoFinish() {
        // Counts the entries of the answer map whose value is null. The map must already have been
        // created by a load task.
        int i = 0;
        Set<String> keys = questionsAnswerMap.keySet();
        for (String key : keys) {
            String answer = questionsAnswerMap.get(key);
            if (answer == null) {
                i++;
            }
        }
        return i;
    }

    /**
     * 退出提示框
     */
    public void DialogHint() {
        // Builds and shows a non-cancelable exit dialog and stops the timer while it is open. "返回"
        // resumes the timer from its shown text. "确定" saves the paper temporarily, and a
        // successful save closes the activity.
        inflater = LayoutInflater.from(this);
        dialogLayout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
        TextView dialog_reminder = (TextView) dialogLayout.findViewById(R.id.textview_QuestionBankPay_dialog_reminder);
        dialog_reminder.getPaint().setFakeBoldText(true);
        dialog_reminder.setText("退出练习？");
        TextView dialog_reminder_content = (TextView) dialogLayout.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
        dialog_reminder_content.setText("做题进度可以在我的练习中查看");
        hintDialog = new AlertDialog.Builder(QuestionsActivity.this).create();
        hintDialog.setCancelable(false);
        hintDialog.show();
        hintDialog.getWindow().setContentView(dialogLayout);
        ch_time.stop();
        Button cancel = (Button) dialogLayout.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
        cancel.setText("返回");
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialogLayout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
                hintDialog.dismiss();
                ch_time.setBase(convertStrTimeToLong(ch_time.getText().toString()));
                ch_time.start();
            }
        });
        Button ok = (Button) dialogLayout.findViewById(R.id.button_QuestionBankPay_dialog_OK);
        ok.setText("确定");
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialogLayout = (RelativeLayout) inflater.inflate(R.layout.question_bank_pay_dialog, null);
                hintDialog.dismiss();
                // The save uses tempSavePaper. With isGoto false, a successful response finishes
                // the activity and shows the saved toast. A failure shows the server message, and
                // the activity stays open with the timer stopped.
                new SubmitOrSavePaperAsyncTask().execute(GlobalProperty.tempSavePaper);
            }
        });
    }

    /**
     * 按题型加载试题
     */
    public void getQuestionsData() {
        // Picks the loader from CustomerInfo's question type. Types 1 to 5 build a new paper
        // through QuestionsAsyncTask, and 7 and 8 resume a saved paper through
        // ContinueDoExamAsyncTask. Before starting a task, each case copies its ids into this
        // activity's fields, which the tasks read in doInBackground. For types 1 to 4 the case
        // also sets the title and records the grade type in CustomerInfo.
        loader.showProgressDialog();
        switch (CustomerInfo.getQuestionsType()) {

        case 1: // 章节练习
            type = CustomerInfo.getQuestionsType();
            chapterId = CustomerInfo.getChapterId();
            subjectId = CustomerInfo.getSubjectId();
            customerId = CustomerInfo.getCustomerId();
            sectionId = CustomerInfo.getLeafId();
            tv_title.setText("章节练习");
            CustomerInfo.setShowGradeType(QuestionsActivity.PaperResultType.ChapterPaper.getChangeName());
            // The constructor arguments are not stored. QuestionsAsyncTask reads the fields just
            // assigned, so they must be set before execute().
            new QuestionsAsyncTask(type + "", chapterId, null, null, null, subjectId, customerId, sectionId, viewPager).execute();
            break;
        case 2: // 历年真题
            type = CustomerInfo.getQuestionsType();
            paperId = CustomerInfo.getPaperId();
            subjectId = CustomerInfo.getSubjectId();
            customerId = CustomerInfo.getCustomerId();
            tv_title.setText("历年真题");
            CustomerInfo.setShowGradeType(QuestionsActivity.PaperResultType.RealPaper.getChangeName());
            new QuestionsAsyncTask(type + "", null, paperId, null, null, subjectId, customerId, null, viewPager).execute();
            break;
        case 3: // 智能组卷
            type = CustomerInfo.getQuestionsType();
            terms = CustomerInfo.getScrollTerms();
            subjectId = CustomerInfo.getSubjectId();
            customerId = CustomerInfo.getCustomerId();
            tv_title.setText("智能组卷");
            CustomerInfo.setShowGradeType(QuestionsActivity.PaperResultType.AutoPaper.getChangeName());
            new QuestionsAsyncTask(type + "", null, null, terms, null, subjectId, customerId, null, viewPager).execute();
            break;
        case 4: // 考前押题
            type = CustomerInfo.getQuestionsType();
            paperId = CustomerInfo.getPaperId();
            subjectId = CustomerInfo.getSubjectId();
            customerId = CustomerInfo.getCustomerId();
            tv_title.setText("考前押题");
            CustomerInfo.setShowGradeType(QuestionsActivity.PaperResultType.PayPaper.getChangeName());
            new QuestionsAsyncTask(type + "", null, paperId, null, null, subjectId, customerId, null, viewPager).execute();
            break;
        // Type 5 loads like a chapter exercise but sets no title and no grade type, and the load
        // task starts no timer for it.
        case 5:
            type = CustomerInfo.getQuestionsType();
            chapterId = CustomerInfo.getChapterId();
            subjectId = CustomerInfo.getSubjectId();
            customerId = CustomerInfo.getCustomerId();
            sectionId = CustomerInfo.getLeafId();
            new QuestionsAsyncTask(type + "", chapterId, null, null, null, subjectId, customerId, sectionId, viewPager).execute();
            break;
        case 7: // 继续做题
            subjectId = CustomerInfo.getSubjectId();
            customerId = CustomerInfo.getCustomerId();
            // Type 7 sends paper id "-1" in the resume request, while type 8 sends the chosen
            // paper's id.
            paperId = "-1";
            loader.showProgressDialog();
            new ContinueDoExamAsyncTask().execute();
            break;
        case 8: // 指定试卷继续做题
            subjectId = CustomerInfo.getSubjectId();
            customerId = CustomerInfo.getCustomerId();
            paperId = CustomerInfo.getPaperId();
            loader.showProgressDialog();
            new ContinueDoExamAsyncTask().execute();
            break;
        }
    }

    /**
     * Intro list fragment that the load task adds over the pager; hideTheAssert removes it.
     */
    private Fragment detailsAssertFragment;

    /**
     * 初始化其他控件的点击事件
     */
    public void initClick() {
        // One ClickListener serves all seven buttons, routing by view id. The page listener keeps
        // the current question id, its mark and the flag icon in step with the visible page. It
        // also opens the submit panel when the user drags on the last page.
        ClickListener clickListener = new ClickListener();
        ib_back.setOnClickListener(clickListener);
        ib_correction.setOnClickListener(clickListener);
        ib_time.setOnClickListener(clickListener);
        ib_block.setOnClickListener(clickListener);
        ib_lookat.setOnClickListener(clickListener);
        ib_flag.setOnClickListener(clickListener);
        ib_submit.setOnClickListener(clickListener);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // Kept so onPageScrolled can tell a user drag from a settling scroll.
                currentPageScrollStatus = state;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While the last page is being dragged, onPageScrolled fires many times, so
                // SubmitMode may run repeatedly during a single drag.
                if (position == (fragments.size() - 1) && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                    SubmitMode();// 跳转到交卷界面
                }
            }

            @Override
            public void onPageSelected(int position) {
                // fragments and mark must be filled by a load task before any page change arrives
                // here.
                currentExamQuestionid = fragments.get(position).getInfo().getExamQuestionid();
                currentMark = mark.get(currentExamQuestionid);

                CustomerInfo.setExamQuestionId(currentExamQuestionid);
                // Only "-1" counts as unmarked; a missing entry, which reads as null, shows as
                // marked.
                if ("-1".equals(currentMark)) {
                    ib_flag.setImageResource(R.drawable.questionsmain_flag_unchecked);
                    tv_flag.setText("未标记");
                } else {
                    ib_flag.setImageResource(R.drawable.questionsmain_flag_selected);
                    tv_flag.setText("已标记");
                }
                // The look-at button acts on this index. Its panel state is reset so that the new
                // page starts with the panel closed.
                lookAtPosition = position;
                isLookAt = false;
            }
        });
    }

    /**
     * Routes taps on the header and bottom-bar buttons by view id.
     */
    class ClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.imageButton_QuestionsMain_back: // 返回键
                DialogHint();
                break;
            case R.id.imageButton_QuestionsMain_correction: // 纠错
                intent = new Intent(QuestionsActivity.this, CorrectionActivity.class);
                startActivity(intent);
                break;
            case R.id.imagebutton_QuestionsMain_time: // 时间的暂停
                // Pause: stops the timer and shows a non-cancelable rest dialog. DialogClick wires
                // that dialog's OK button.
                ch_time.stop();
                inflater = LayoutInflater.from(QuestionsActivity.this);
                layoutTime = (RelativeLayout) inflater.inflate(R.layout.questions_layout_time_dailog, null);
                ((TextView) layoutTime.findViewById(R.id.textview_QuestionsMain_rest)).setText("休息一会儿");
                dialog = new AlertDialog.Builder(QuestionsActivity.this).create();
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setContentView(layoutTime);
                DialogClick();

                break;
            case R.id.imagebutton_QuestionsMain_block: // 答题卡
                // The containers are looked up here because the grid's click handlers and the back
                // button use them. The grid is rebuilt so that each cell shows the current
                // answered state.
                layoutBlock = (LinearLayout) findViewById(R.id.QuestionsMain_block_layout);
                layoutViewPager = (FrameLayout)findViewById(R.id.questionsMain_ViewPager_layout);
                layoutSubmit = (LinearLayout) findViewById(R.id.QuestionsMain_submit_layout);
                layoutPavimentum = (LinearLayout) findViewById(R.id.QuestionsMain_pavimentum_layout);
                isBlockBack = true;
                initGridView(infos);
                layoutBlock.setVisibility(View.VISIBLE);
                layoutViewPager.setVisibility(View.GONE);
                layoutSubmit.setVisibility(View.GONE);
                layoutPavimentum.setVisibility(View.GONE);

                ib_correction.setVisibility(View.GONE);
                ib_back.setVisibility(View.VISIBLE);
                tv_title.setText("答题卡");
                // isBlockBack was just set, so this always installs the card-closing back
                // listener. The listener stays installed after the card closes, and it then falls
                // through to the exit dialog.
                if (isBlockBack) {
                    ib_back.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            if (!isBlockBack) {
                                DialogHint();
                            } else {
                                layoutBlock.setVisibility(View.GONE);
                                layoutViewPager.setVisibility(View.VISIBLE);
                                ib_correction.setVisibility(View.VISIBLE);
                                layoutPavimentum.setVisibility(View.VISIBLE);
                                ib_back.setVisibility(View.VISIBLE);
                                layoutSubmit.setVisibility(View.GONE);
                                isBlockBack = false;
                                switch (CustomerInfo.getQuestionsType()) {
                                case 1:
                                    tv_title.setText("章节练习");
                                    break;
                                case 2:
                                    tv_title.setText("历年真题");
                                    break;
                                case 3:
                                    tv_title.setText("智能组卷");
                                    break;
                                case 4:
                                    tv_title.setText("考前押题");
                                    break;
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.imagebutton_QuestionsMain_lookat: // 查看答案
                // Uses lookAtPosition, which onPageSelected keeps up to date, and reaches into
                // that fragment's view, so the page's view must already exist. The views found
                // here are also stored in the fragment's own fields.
                QuestionsViewPagerFragment fragment = fragments.get(lookAtPosition);
                QuestionsDataInfo info = infos.get(lookAtPosition);
                LinearLayout layout = (LinearLayout) fragment.view.findViewById(R.id.layout_QuestionsMain_LookAtanswers);
                fragment.answerLayout = layout;
                // A second press on the same page hides the panel again.
                if (isLookAt) {
                    isLookAt = false;
                    layout.setVisibility(View.GONE);
                } else {
                    isLookAt = true;
                    TextView answerView = fragment.tv_answer = (TextView) fragment.view.findViewById(R.id.textview_QuestionsMain_answer);
                    WebView analysisView = fragment.wv_analysis = (WebView) fragment.view.findViewById(R.id.WebView_QuestionsMain_analysis);
                    TextView knowledgeView = fragment.tv_knowledge = (TextView) fragment.view.findViewById(R.id.textView_QuestionsMain_knowledge);
                    TextView statisticsView = fragment.tv_statistics = (TextView) fragment.view.findViewById(R.id.textView_QuestionsMain_statistics);

                    // Choice-style questions show "正确答案：" followed by the answer text. AskQuestion
                    // and AskCalculation types hide the divider and the options, and pass the
                    // answer to a WebView through WebViewUtils instead.
                    if (!infos.get(lookAtPosition).getExamQuestionType().equals("AskQuestion") && !infos.get(lookAtPosition).getExamQuestionType().equals("AskCalculation")) {
                        answerView.setText("正确答案：" + info.getAnswer());// 答案
                    } else {
                        LinearLayout lineLayout = fragment.layoutLine = (LinearLayout) fragment.view.findViewById(R.id.layout_QuestionsMain_answers_line);// 分割线
                        lineLayout.setVisibility(View.GONE);
                        LinearLayout answersLayout = fragment.layoutAnswer = (LinearLayout) fragment.view.findViewById(R.id.layout_QuestionsMain_answers_answers);// 选项
                        answersLayout.setVisibility(View.GONE);
                        LinearLayout askQuestionLayout = fragment.layoutAskQuestion = (LinearLayout) fragment.view.findViewById(R.id.layout_QuestionsMain_answers_AskQuestion);// 问答

                        WebView askQuestionView = fragment.wv_AskQuestion = (WebView) fragment.view.findViewById(R.id.WebView_QuestionsMain_analysis_AskQuestion);
                        WebViewUtils.initDatas(askQuestionView, info.getAnswer(), ""); // 答案
                        askQuestionLayout.setVisibility(View.VISIBLE);
                    }
                    // The analysis and its image go to the analysis WebView. The knowledge point
                    // and the average error rate fill the text rows; an error rate of 35 prints
                    // "平均错误率35%".
                    WebViewUtils.initDatas(analysisView, info.getAnalysis(), infos.get(lookAtPosition).getAnalysisImg());
                    knowledgeView.setText(info.getKnowledge()); // 知识点
                    statisticsView.setText("平均错误率" + info.getErrorRate() + "%"); // 平均错误率
                    layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imagebutton_QuestionsMain_flag: // 标记
                // Toggles the mark: only "1" becomes "-1", and any other value becomes "1". The
                // local map and the icon change at once, and FlagAsyncTask sends the new mark. Its
                // response is not checked, so the display does not depend on whether the request
                // succeeds.
                if ("1".equals(currentMark)) {
                    currentMark = "-1";
                    mark.put(currentExamQuestionid, "-1");
                    ib_flag.setImageResource(R.drawable.questionsmain_flag_unchecked);
                    tv_flag.setText("未标记");
                    new FlagAsyncTask(currentExamQuestionid, "-1").execute();
                } else {
                    currentMark = "1";
                    mark.put(currentExamQuestionid, "1");
                    ib_flag.setImageResource(R.drawable.questionsmain_flag_selected);
                    tv_flag.setText("已标记");
                    new FlagAsyncTask(currentExamQuestionid, "1").execute();
                }

                break;
            case R.id.imagebutton_QuestionsMain_submit: // 交卷
                SubmitMode();
                break;
            }
        }
    }

    /**
     * Sends one mark change for a question. The customer and subject ids are read from
     * CustomerInfo when the task runs.
     */
    public class FlagAsyncTask extends AsyncTask<Object, Object, ReturnData> {

        private String examQuestionId;
        private String mark;
        private String customerId;
        private String subjectId;

        public FlagAsyncTask(String examQuestionId, String mark) {
            super();
            this.examQuestionId = examQuestionId;
            this.mark = mark;
        }

        @Override
        protected ReturnData doInBackground(Object... params) {

            customerId = CustomerInfo.getCustomerId();
            subjectId = CustomerInfo.getSubjectId();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("customerId", customerId);
            map.put("examQuestionId", examQuestionId);
            map.put("mark", mark);
            map.put("subjectId", subjectId);
            // The response text is discarded and null is returned, so onPostExecute has nothing to
            // act on.
            RequestUrl.sendData(GlobalProperty.markQuestions, map);
            return null;
        }

        @Override
        protected void onPostExecute(ReturnData content) {
            super.onPostExecute(content);
        }
    }

    /**
     * ViewPage适配器
     */
    class QuestionsMainViewPagerAdapter extends FragmentStatePagerAdapter {

        public QuestionsMainViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            super.destroyItem(container, position, object);
        }

        /**
         * The page count and pages come straight from fragments, so the adapter must be told with
         * notifyDataSetChanged before the pager sees any change to that list.
         */
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * 交卷数据请求
     */
    public class SubmitOrSavePaperAsyncTask extends AsyncTask<Object, Object, ReturnData> {

        /**
         * Posts answers to the URL passed as params[0], which is GlobalProperty.tempSavePaper or
         * GlobalProperty.submitPaper. isGoto, set by the caller before execute, decides what
         * happens after a successful response.
         */
        public SubmitOrSavePaperAsyncTask() {
            super();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ReturnData doInBackground(Object... params) {

            // resultId comes from the paperResultId that the load task saved.
            String paperResultId = CustomerInfo.getPaperResultId();// 练习ID

            String customerId = CustomerInfo.getCustomerId();
            // recordLocation is the current page index as text. The resume task later moves the
            // pager to a recordLocation it reads back.
            String recordLocation = viewPager.getCurrentItem() + "";
            // Time in seconds from the timer fields: minutes=12, seconds=5 gives 725. For a
            // count-up paper this is the elapsed time, and for a countdown it is the time left,
            // which is how the resume task reads realTime back.
            long realTime = minutes * 60 + seconds;
            Set<String> keys = QuestionsActivity.questionsAnswerMap.keySet();

            List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
            // Only answered questions are sent. Each entry pairs the answer map's key, sent as
            // resultsubId, with the answer text.
            for (String key : keys) {
                String answer = QuestionsActivity.questionsAnswerMap.get(key);
                if (answer != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("resultsubId", key); // 小题目ID
                    map.put("answer", answer); // 答案
                    listMap.add(map);
                }
            }

            String paperId = CustomerInfo.getPaperId();// 试卷ID
            Map<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put("resultId", paperResultId);
            requestMap.put("customerId", customerId); // 用户ID
            requestMap.put("realTime", realTime); // 用时
            requestMap.put("answers", listMap); // 答案
            requestMap.put("paperId", paperId);
            requestMap.put("recordLocation", recordLocation);

            String json = RequestUrl.sendData(params[0], requestMap);

            return ParseJsonUtils.parseJson(json);
        }

        @Override
        protected void onPostExecute(ReturnData result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed on every outcome. A null result leaves the activity
            // open with no message.
            loader.dismissProgressDialog();
            if (result != null) {
                if (result.getC() == 200) {
                    if(isGoto){
                        // After a successful submit, the stored GradeNumber count goes up by one,
                        // so "4" becomes "5". With no stored properties the count starts at "1";
                        // with properties but an empty value, nothing is written.
                        Properties gradeNumber = GradeEncourage.getGradeNumber(QuestionsActivity.this);
                        if(gradeNumber!=null){
                            String number = gradeNumber.getProperty("GradeNumber");
                            if(!TextUtils.isEmpty(number)){
                                int count = Integer.parseInt(number);
                                count ++;
                                GradeEncourage.saveGradeNumber(QuestionsActivity.this, count+"");
                                System.out.println("~~~~~~~~~~~~number   "+count);
                            }
                        }else{
                            GradeEncourage.saveGradeNumber(QuestionsActivity.this, "1");
                        }
                        // The grade page replaces this activity.
                        intent = new Intent(QuestionsActivity.this, GradeActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        // A successful temporary save closes the activity and confirms it with a
                        // toast.
                        finish();
                        
                        Toast.makeText(QuestionsActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other getC() value shows the text from getM() and keeps the activity
                    // open, so the user can try again.
                    Toast.makeText(QuestionsActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
                }
            }
            // Cleared on every outcome, so a later save is not treated as a submit.
            isGoto = false;
        }
    }

    /**
     * 异步加载数据
     * 
     */
    class QuestionsAsyncTask extends AsyncTask<String, Void, QuestionsData> {

        /**
         * The arguments are accepted but not kept; doInBackground reads the activity's fields with
         * the same names instead.
         */
        private QuestionsAsyncTask(String type, String chapterId, String paperId, String terms, String knowledge, String subjectId, String customerId, String sectionId, ViewPager viewPager) {
        }

        @Override
        protected QuestionsData doInBackground(String... params) {

            // Every field is sent, including null for ids the chosen type does not use, such as
            // paperId for a chapter exercise.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", type);
            map.put("chapterId", chapterId);
            map.put("paperId", paperId);
            map.put("terms", terms);
            map.put("knowledge", knowledge);
            map.put("subjectId", subjectId);
            map.put("customerId", customerId);
            map.put("sectionId", sectionId);
            // A null response skips parsing, so onPostExecute only dismisses the progress dialog.
            String json = RequestUrl.sendData(GlobalProperty.makePaper, map);
            if (json != null) {
                QuestionsData questions = QuestionsJsonDataUtils.parseJson(json);
                return questions;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(QuestionsData result) {
            if (result != null) {
                Integer c = Integer.valueOf(result.getC());
                // A usable paper needs getC() equal to 200 and at least one question. Anything
                // else opens the no-content dialog.
                if (c.intValue() == 200 && result.getData() != null && result.getData().size() > 0) {
                    CustomerInfo.setPaperResultId(result.getPaperResultId());
                    infos = result.getData();
                    // Every question starts unanswered, with its getId() key mapped to null.
                    questionsAnswerMap = new HashMap<String, String>();
                    currentExamQuestionid = infos.get(0).getExamQuestionid();
                    CustomerInfo.setExamQuestionId(currentExamQuestionid);
                    for (QuestionsDataInfo info : infos) {
                        questionsAnswerMap.put(info.getId(), null);
                    }
                    int size = infos.size();
                    // Fragment i shows question i as number i+1 of size. mark is keyed by
                    // exam-question id, which is a different id from the answer map's key.
                    mark = new HashMap<String, String>();
                    for (int i = 0; i < size; i++) {
                        fragments.add(new QuestionsViewPagerFragment(getApplicationContext(), infos.get(i), i + 1, size));
                        mark.put(infos.get(i).getExamQuestionid(), infos.get(i).getMarkId());
                    }

                    // The first page's mark and flag icon are set here; later pages get theirs
                    // from onPageSelected.
                    currentExamQuestionid = fragments.get(0).getInfo().getExamQuestionid();
                    currentMark = mark.get(currentExamQuestionid);
                    if ("-1".equals(currentMark)) {
                        ib_flag.setImageResource(R.drawable.questionsmain_flag_unchecked);
                        tv_flag.setText("未标记");
                    } else {
                        ib_flag.setImageResource(R.drawable.questionsmain_flag_selected);
                        tv_flag.setText("已标记");
                    }
                    // The adapter is attached only after fragments is complete, because it reads
                    // the list's size.
                    QuestionsMainViewPagerAdapter adapter = new QuestionsMainViewPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                    initGridView(infos);
                    // Types 1 and 3 count up from 0:00. Types 2 and 4 count down from the paper
                    // time in seconds, so 5400 starts at 90:00. Type 5 matches no case and runs no
                    // timer.
                    switch (CustomerInfo.getQuestionsType()) {
                    case 1:
                        initTimerAdded(0, 0);
                        ch_time.start();
                        break;
                    case 2:
                        initTimerSubtract(Long.valueOf(result.getPaperTime()));
                        ch_time.start();
                        break;
                    case 3:
                        initTimerAdded(0, 0);
                        ch_time.start();
                        break;
                    case 4:
                        initTimerSubtract(Long.valueOf(result.getPaperTime()));
                        ch_time.start();
                        break;

                    }

                    // When question-type intros are present, the pager and bottom bar are hidden,
                    // and the intro list is shown over them once the pager has been laid out.
                    if (result.getPaperCatalogVos() != null) {
                        layoutPavimentum = (LinearLayout) findViewById(R.id.QuestionsMain_pavimentum_layout);
                        viewPager = (ViewPager) findViewById(R.id.vPager_QuestionsMain_content);
                        layoutPavimentum.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        list = result.getPaperCatalogVos();
                        final Handler handler = new Handler();
                        // 等ViewPager完成布局后再显示题型介绍
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The intro view copies the pager's width and height, so it is
                                // added only once the width is nonzero. Otherwise this runnable
                                // retries every second.
                                if (viewPager.getWidth() > 0) {
                                    detailsAssertFragment = new MyJobDetailsAssertFragment();
                                    getSupportFragmentManager().beginTransaction()
                                            .add(R.id.questionsMain_ViewPager_layout, detailsAssertFragment)
                                            .commit();
                                } else {
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        }, 500);

                    }

                } else {// 没有试题
                    // No pages are built and no timer starts; the no-content dialog is all that is
                    // shown.
                    CustomerInfo.setFinish(true);
                    new NoContentDialog(QuestionsActivity.this).showDialog("没有试题");
                }

            }
            loader.dismissProgressDialog();
        }
    }

    /**
     * 展示答题卡的gridview
     * 
     * @param infos 试题列表
     */
    public void initGridView(List<QuestionsDataInfo> infos) {
        // Binds the answer-card grid. Its click handlers need layoutBlock, layoutViewPager,
        // layoutSubmit and layoutPavimentum, which are looked up when the card button is pressed.
        GridViewAdapter gridViewAdapter = new GridViewAdapter(infos);
        gridview.setAdapter(gridViewAdapter);
        gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                layoutBlock.setVisibility(View.GONE);
                layoutViewPager.setVisibility(View.VISIBLE);
                ib_correction.setVisibility(View.VISIBLE);
                layoutPavimentum.setVisibility(View.VISIBLE);
                ib_back.setVisibility(View.VISIBLE);
                layoutSubmit.setVisibility(View.GONE);
                isBlockBack = false;
                switch (CustomerInfo.getQuestionsType()) {
                case 1:
                    tv_title.setText("章节练习");
                    break;
                case 2:
                    tv_title.setText("历年真题");
                    break;
                case 3:
                    tv_title.setText("智能组卷");
                    break;
                case 4:
                    tv_title.setText("考前押题");
                    break;
                }
                // Jumps only when the tapped question differs from the current page.
                if (!(viewPager.getCurrentItem() == index)) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
    }

    /**
     * 题号适配器
     */
    class GridViewAdapter extends BaseAdapter {

        /**
         * The same list as infos; position p is question p+1.
         */
        List<QuestionsDataInfo> info;

        public GridViewAdapter(List<QuestionsDataInfo> info) {
            super();
            this.info = info;
        }

        @Override
        public int getCount() {
            return info.size();
        }

        @Override
        public Object getItem(int position) {
            return info.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell view is inflated on every call and convertView is not reused, so each
            // cell always reflects the answer map's current value.
            View view = LayoutInflater.from(QuestionsActivity.this).inflate(R.layout.questions_correction_block_gridview_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView_QuestionsMain_block_gridview_sheet_side);
            TextView textView = (TextView) view.findViewById(R.id.textView_QuestionsMain_block_gridview_sheet_side_number);

            String questionBlockId = info.get(position).getId();
            String answerWriten = questionsAnswerMap.get(questionBlockId);
            // Answered cells use the filled background with a white number. Unanswered cells use
            // the outline with a black number.
            if (answerWriten != null) {
                // 如果用户已经有答案了就更换图片
                imageView.setImageResource(R.drawable.questionsmain_answer_sheet_floor);
                textView.setTextColor(Color.WHITE);
                textView.setText((position + 1) + "");
            } else {
                imageView.setImageResource(R.drawable.questionsmain_answer_sheet_side);
                textView.setTextColor(Color.BLACK);
                textView.setText((position + 1) + "");
            }
            // Reads back the number just written, so choise equals position+1 and choise-1 is the
            // page index. The cell showing 3 (position 2) moves the pager to page 2.
            final int choise = Integer.parseInt(textView.getText().toString());
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    layoutBlock.setVisibility(View.GONE);
                    layoutViewPager.setVisibility(View.VISIBLE);
                    ib_correction.setVisibility(View.VISIBLE);
                    layoutPavimentum.setVisibility(View.VISIBLE);
                    ib_back.setVisibility(View.VISIBLE);
                    layoutSubmit.setVisibility(View.GONE);
                    isBlockBack = false;
                    switch (CustomerInfo.getQuestionsType()) {
                    case 1:
                        tv_title.setText("章节练习");
                        break;
                    case 2:
                        tv_title.setText("历年真题");
                        break;
                    case 3:
                        tv_title.setText("智能组卷");
                        break;
                    case 4:
                        tv_title.setText("考前押题");
                        break;
                    }
                    if (!(viewPager.getCurrentItem() == choise - 1)) {
                        Log.i("aaaa", choise + "点击了这个数字");
                        viewPager.setCurrentItem(choise - 1);
                    }
                }
            });
            return view;
        }

    }

    /**
     * 初始化正计时
     */
    public void initTimerAdded(long minute, long second) {
        // Count-up timer starting from the given minute and second. The tick listener advances the
        // fields once per chronometer tick and overwrites the chronometer's own text through
        // refreshTimeLeft.
        minutes = minute;
        seconds = second;
        ch_time.setOnChronometerTickListener(new OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // seconds reaches 60 and is shown as the next minute. On the next tick it becomes
                // 1 and minutes goes up, so 0:59, 1:00 and 1:01 follow one another.
                if (seconds == 60) {
                    seconds = 0;
                    seconds++;
                    minutes++;
                } else {
                    // Past 999 minutes the display freezes at "--:--" and the fields stop
                    // counting.
                    if (minutes > 999) {
                        ch_time.setText("--:--");
                        return;
                    } else {
                        seconds++;
                    }
                }
                refreshTimeLeft();
            }
        });
    }

    /**
     * 初始化倒计时
     */
    public void initTimerSubtract(long time) {
        // Countdown from a duration in seconds: 5400 gives minutes=90, seconds=0.
        minutes = time / 60;
        seconds = time % 60;

        ch_time.setOnChronometerTickListener(new OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {

                // At 0:00 the chronometer stops and a non-cancelable time-up dialog opens. isTime
                // is set before DialogClick runs, so the dialog's OK button submits.
                if (minutes <= 0 && seconds <= 0) {
                    ch_time.stop();
                    ch_time.setText("00:00");
                    inflater = LayoutInflater.from(QuestionsActivity.this);
                    layoutTime = (RelativeLayout) inflater.inflate(R.layout.questions_layout_time_dailog, null);
                    ((TextView) layoutTime.findViewById(R.id.textview_QuestionsMain_rest)).setText("时间到了，交卷查看成绩吧");
                    dialog = new AlertDialog.Builder(QuestionsActivity.this).create();
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.getWindow().setContentView(layoutTime);
                    isTime = true;
                    DialogClick();
                } else {
                    // Crossing a minute: from 1:00 the next tick sets minutes=0 and seconds=59.
                    if (seconds > 0) {
                        seconds--;
                    } else {
                        if (seconds <= 0) {
                            minutes--;
                            seconds = 60;
                            seconds--;
                        }
                    }
                    refreshTimeLeft();
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // Binds the views, builds the progress loader and installs the 700 ms page scroller. It
        // must run before initClick and getQuestionsData, which use these fields.
        viewPager = (ViewPager) findViewById(R.id.vPager_QuestionsMain_content);
        gridview = (GridView) findViewById(R.id.QuestionsMain_block_gridview);
        tv_title = (TextView) findViewById(R.id.textView_QuestionsMain_title);

        ib_back = (ImageButton) findViewById(R.id.imageButton_QuestionsMain_back);
        ib_correction = (ImageButton) findViewById(R.id.imageButton_QuestionsMain_correction);

        ib_time = (ImageButton) findViewById(R.id.imagebutton_QuestionsMain_time);
        ch_time = (Chronometer) findViewById(R.id.chronometer_QuestionsMain_time);
        ib_block = (ImageButton) findViewById(R.id.imagebutton_QuestionsMain_block);
        ib_lookat = (ImageButton) findViewById(R.id.imagebutton_QuestionsMain_lookat);
        ib_flag = (ImageButton) findViewById(R.id.imagebutton_QuestionsMain_flag);
        tv_flag = (TextView) findViewById(R.id.textview_QuestionsMain_flag);
        ib_submit = (ImageButton) findViewById(R.id.imagebutton_QuestionsMain_submit);

        tv_reminder1 = (TextView) findViewById(R.id.textView_QuestionsMain_submit_reminder1);
        tv_reminder2 = (TextView) findViewById(R.id.textView_QuestionsMain_submit_reminder2);
        tv_reminder3 = (TextView) findViewById(R.id.textView_QuestionsMain_submit_reminder3);
        bt_submit_next = (Button) findViewById(R.id.button_QuestionsMain_submit_next);
        bt_submit_OK = (Button) findViewById(R.id.button_QuestionsMain_submit_OK);
        bt_submit_continue = (Button) findViewById(R.id.button_QuestionsMain_submit_continue);
        loader = new ProgressDialogLoader(this);

        ls_write = new String[]{};
        // The duration is set before the scroller is installed. startScroll then uses it for every
        // animated page move, including NextPage and grid jumps.
        scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(700);
        scroller.initViewPagerScroll(viewPager);
    }

    @Override
    public void onBackPressed() {
        // Back closes the submit panel first, then the answer card, and only otherwise opens the
        // exit dialog. Closing the submit panel restarts the timer that SubmitMode stopped.
        if (isSubmitFinish) {

            layoutSubmit.setVisibility(View.GONE);
            layoutViewPager.setVisibility(View.VISIBLE);
            layoutPavimentum.setVisibility(View.VISIBLE);
            ib_correction.setVisibility(View.VISIBLE);
            ib_back.setVisibility(View.VISIBLE);
            layoutBlock.setVisibility(View.GONE);
            isSubmitFinish = false;
            switch (CustomerInfo.getQuestionsType()) {
            case 1:
                tv_title.setText("章节练习");
                break;
            case 2:
                tv_title.setText("历年真题");
                break;
            case 3:
                tv_title.setText("智能组卷");
                break;
            case 4:
                tv_title.setText("考前押题");
                break;
            }

            ch_time.setBase(convertStrTimeToLong(ch_time.getText().toString()));
            ch_time.start();
        } else {
            // The timer keeps running while the card is open, so closing the card needs no
            // restart.
            if (isBlockBack) {
                layoutBlock.setVisibility(View.GONE);
                layoutViewPager.setVisibility(View.VISIBLE);
                ib_correction.setVisibility(View.VISIBLE);
                layoutPavimentum.setVisibility(View.VISIBLE);
                ib_back.setVisibility(View.VISIBLE);
                layoutSubmit.setVisibility(View.GONE);
                isBlockBack = false;
                switch (CustomerInfo.getQuestionsType()) {
                case 1:
                    tv_title.setText("章节练习");
                    break;
                case 2:
                    tv_title.setText("历年真题");
                    break;
                case 3:
                    tv_title.setText("智能组卷");
                    break;
                case 4:
                    tv_title.setText("考前押题");
                    break;
                }
            } else {
                DialogHint();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: first the views, then the listeners on them, then the request that fills
        // the pager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questions_layout);
        initViews();
        initClick();
        getQuestionsData();
    }

    /**
     * 继续做题异步任务
     */
    class ContinueDoExamAsyncTask extends AsyncTask<String, Void, ReturnData> {

        @Override
        protected ReturnData doInBackground(String... params) {

            // Requests the saved paper for this subject and customer; getQuestionsData set paperId
            // before execute.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("subjectId", subjectId);
            map.put("customerId", customerId);
            map.put("paperId", paperId);
            String json = RequestUrl.sendData(GlobalProperty.continueDoExam, map);
            if (json != null) {
                ReturnData result = ParseJsonUtils.parseJson(json);
                return result;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ReturnData result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.getC() == 200) {
                    // getData() is parsed again into the saved paper, which supplies the
                    // questions, realTime and recordLocation used below.
                    ContinueDoExamData continueDoExamData = ContinueDoExamDataUtils.parseJson(result.getData());
                    CustomerInfo.setPaperResultId(continueDoExamData.getPaperResultId());
                    infos = continueDoExamData.getPaperResult();
                    // A saved paper with no questions is handled as no content. The progress
                    // dialog is dismissed here because this branch returns early.
                    if (infos == null || infos.size() == 0) {// 保存的试卷里没有试题
                        CustomerInfo.setFinish(true);
                        new NoContentDialog(QuestionsActivity.this).showDialog("没有试题");
                        loader.dismissProgressDialog();
                        return;
                    }
                    questionsAnswerMap = new HashMap<String, String>();
                    // The title comes from the first question's paper result type, matched by name
                    // against ExamTitleType, so "RealPaper" gives "历年真题". Enum.valueOf throws
                    // IllegalArgumentException for any name outside the four constants.
                    tv_title.setText(ExamTitleType.valueOf(infos.get(0).getPaperResultType()).getChineseName());
                    if (infos != null && infos.size() > 0) {
                        currentExamQuestionid = infos.get(0).getExamQuestionid();
                        CustomerInfo.setExamQuestionId(currentExamQuestionid);

                    }

                    // Saved answers are restored. An empty string means unanswered and is stored
                    // as null, so counting and submitting treat it as they would in a new paper.
                    for (QuestionsDataInfo info : infos) {
                        if (info.getCustomerAnswer().equals("")) {
                            questionsAnswerMap.put(info.getId(), null);
                        } else {
                            questionsAnswerMap.put(info.getId(), info.getCustomerAnswer());
                        }
                    }
                    int size = infos.size();
                    mark = new HashMap<String, String>();
                    for (int i = 0; i < size; i++) {
                        fragments.add(new QuestionsViewPagerFragment(QuestionsActivity.this, infos.get(i), i + 1, size));
                        mark.put(infos.get(i).getExamQuestionid(), infos.get(i).getMarkId());
                    }

                    currentExamQuestionid = fragments.get(0).getInfo().getExamQuestionid();
                    currentMark = mark.get(currentExamQuestionid);
                    if ("-1".equals(currentMark)) {
                        ib_flag.setImageResource(R.drawable.questionsmain_flag_unchecked);
                        tv_flag.setText("未标记");
                    } else {
                        ib_flag.setImageResource(R.drawable.questionsmain_flag_selected);
                        tv_flag.setText("已标记");
                    }

                    QuestionsMainViewPagerAdapter adapter = new QuestionsMainViewPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                    // Keeps two pages on each side of the current one alive in the pager.
                    viewPager.setOffscreenPageLimit(2);
                    initGridView(infos);

                    switch (CustomerInfo.getQuestionsType()) {
                    case 1:
                        initTimerAdded(0, 0);
                        ch_time.start();
                        break;
                    case 2:
                        initTimerSubtract(Long.valueOf(continueDoExamData.getRealTime()));
                        ch_time.start();
                        break;
                    case 3:
                        initTimerAdded(0, 0);
                        ch_time.start();
                        break;
                    case 4:
                        initTimerSubtract(Long.valueOf(continueDoExamData.getRealTime()));
                        ch_time.start();
                        break;
                    // When resuming from type 7 or 8, the timer follows the saved paper's own
                    // type. Chapter and scroll papers count up from the saved realTime, so 725
                    // resumes at 12:05; real and pay papers count down from it. The grade type is
                    // recorded from the same name, so "ChapterPaper" gives "TYPE_SECTION".
                    case 7:
                        CustomerInfo.setShowGradeType(QuestionsActivity.PaperResultType.valueOf(continueDoExamData.getPaperResultType()).getChangeName());
                        if (CustomerInfo.getShowGradeType().equals(PaperResultType.ChapterPaper.getChangeName())
                                || CustomerInfo.getShowGradeType().equals(PaperResultType.AutoPaper.getChangeName())) {
                            initTimerAdded(Long.valueOf(continueDoExamData.getRealTime()) / 60, Long.valueOf(continueDoExamData.getRealTime()) % 60);
                            ch_time.start();
                        } else if (CustomerInfo.getShowGradeType().equals(PaperResultType.RealPaper.getChangeName())
                                || CustomerInfo.getShowGradeType().equals(PaperResultType.PayPaper.getChangeName())) {
                            initTimerSubtract(Long.valueOf(continueDoExamData.getRealTime()));
                            ch_time.start();
                        }
                        break;
                    case 8:
                        CustomerInfo.setShowGradeType(QuestionsActivity.PaperResultType.valueOf(continueDoExamData.getPaperResultType()).getChangeName());
                        if (CustomerInfo.getShowGradeType().equals(PaperResultType.ChapterPaper.getChangeName())
                                || CustomerInfo.getShowGradeType().equals(PaperResultType.AutoPaper.getChangeName())) {
                            initTimerAdded(Long.valueOf(continueDoExamData.getRealTime()) / 60, Long.valueOf(continueDoExamData.getRealTime()) % 60);
                            ch_time.start();
                        } else if (CustomerInfo.getShowGradeType().equals(PaperResultType.RealPaper.getChangeName())
                                || CustomerInfo.getShowGradeType().equals(PaperResultType.PayPaper.getChangeName())) {
                            initTimerSubtract(Long.valueOf(continueDoExamData.getRealTime()));
                            ch_time.start();
                        }
                        break;
                    }
                    // Returns to the saved page. A nonzero index also fires onPageSelected, which
                    // updates the flag and the current question id.
                    viewPager.setCurrentItem(continueDoExamData.getRecordLocation());
                } else {// 没有保存过的试题
                    // Any other getC() value shows the message that nothing was saved.
                    CustomerInfo.setFinish(true);
                    new NoContentDialog(QuestionsActivity.this).showDialog("您没有保存过试题");
                }
            }
            loader.dismissProgressDialog();
        }

    }

    /**
     * Maps paper result type names to the Chinese titles shown when resuming. The constant names
     * must match the strings in the data exactly for valueOf to find them.
     */
    public enum ExamTitleType {
        ChapterPaper("章节练习"), RealPaper("历年真题"), AutoPaper("智能组卷"), PayPaper("考前押题");
        private String chineseName;

        private ExamTitleType(String paperType) {
            chineseName = paperType;
        }

        public String getChineseName() {
            return chineseName;
        }

    }

    /** 做题记录大项，例如章节练习，真题 */
    public enum PaperResultType {
        /**
         * Constant names are matched against the resumed paper's type with valueOf. Each
         * changeName is the code stored with setShowGradeType, which the resume task later
         * compares with equals.
         */
        ChapterPaper("TYPE_SECTION"), RealPaper("TYPE_TOPIC"), PayPaper("TYPE_PAY"), AutoPaper("TYPE_SCROLL");

        private String changeName;

        private PaperResultType(String paperType) {
            changeName = paperType;
        }

        /**
         * Private, yet the enclosing activity can call it, because a top-level class shares access
         * with its nested members.
         */
        private String getChangeName() {
            return changeName;
        }
    }

    /**
     * Backs the question-type intro list, one row per entry with its title and mask text.
     */
    class MyListAdapter extends BaseAdapter {

        List<TiXingJieShao> list;

        public MyListAdapter(List<TiXingJieShao> list) {
            super();
            this.list = list;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(QuestionsActivity.this);
            // Inflates a new row every time; it does not reuse convertView or keep the holder as a
            // tag.
            convertView = inflater.inflate(R.layout.list_jieshao, null);
            ViewHolder holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.list_type);
            holder.mask = (TextView) convertView.findViewById(R.id.list_mask);
            holder.type.setText(list.get(position).getPaperCatalogTitle());
            holder.mask.setText(list.get(position).getMask());
            return convertView;
        }

        class ViewHolder {
            private TextView type;
            private TextView mask;
        }

    }

    /**
     * 控制ViewPage的滑动速度的类
     */
    public class ViewPagerScroller extends Scroller {
        /**
         * Duration in ms for every scroll; it is zero until setScrollDuration runs.
         */
        private int mScrollDuration;// 动画持续时间

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        /**
         * Replaces ViewPager's private mScroller field with this object through reflection, so
         * page animations go through this class's startScroll. If the field is absent or cannot be
         * set, the stack trace is printed and the pager keeps its own scroller.
         */
        public void initViewPagerScroll(ViewPager viewpager) {
            try {
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                mScroller.set(viewpager, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 设置动画的持续时间
         * 
         * @param duration
         */
        public void setScrollDuration(int duration) {
            this.mScrollDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Both overloads pass mScrollDuration, so the duration the pager computes itself never
            // applies.
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }
    }

    /**
     * Intro list drawn over the pager area. It is a static class that reaches the activity through
     * getActivity, so the framework can recreate it without an outer instance.
     */
    public static class MyJobDetailsAssertFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final QuestionsActivity activity = (QuestionsActivity) getActivity();
            if (activity.list == null) {// 界面重建后重新出卷，题型介绍随新卷再来
                activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
                return null;
            }
            // Hides the bottom bar and pager that this view covers; hideTheAssert shows them
            // again.
            activity.layoutPavimentum = (LinearLayout) activity.findViewById(R.id.QuestionsMain_pavimentum_layout);
            viewPager = (ViewPager) activity.findViewById(R.id.vPager_QuestionsMain_content);
            activity.layoutPavimentum.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            View view = inflater.inflate(R.layout.type_list, null);
            activity.listJieshao = (ListView) view.findViewById(R.id.list_jieshao);
            activity.adapter = activity.new MyListAdapter(activity.list);
            // The list is disabled, so its rows do not react to taps.
            activity.listJieshao.setEnabled(false);
            activity.listJieshao.setAdapter(activity.adapter);
            // Sized to the pager's width and to the pager's height plus the bottom bar's, so it
            // covers both. These sizes come from the last layout pass, which the load task waited
            // for before adding this fragment.
            LayoutParams fragmentLayoutParams = new LayoutParams(
                    viewPager.getWidth(),viewPager.getHeight()+activity.layoutPavimentum.getHeight());
            view.setLayoutParams(fragmentLayoutParams);

            // Any tap on the intro view closes it through hideTheAssert.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.hideTheAssert();
                }
            });
            return view;
        }

    }

}

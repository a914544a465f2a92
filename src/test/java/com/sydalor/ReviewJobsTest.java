/*
 * Drives the screens a user reaches after handing in a paper (grade, analyses, practice history,
 * marked questions, error book and statistics) through Robolectric against the in-process backend.
 * Each test reads or edits `backend.store` directly to set up or check state. The helpers follow
 * one pattern: a click records a started Intent, `nextStarted` takes it, its class name is
 * asserted, and the activity is started from it. `idleUntil` then waits for a view that only fills
 * once the backend reply has been handled. Every test begins with `signInNewUser`, so its results,
 * marks and error book belong to a fresh customer.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydalor.activity.AnalysisActivity;
import com.sydalor.activity.CorrectionActivity;
import com.sydalor.activity.ErrorRecognitionActivity;
import com.sydalor.activity.ExerciseActivity;
import com.sydalor.activity.FlagRecognitionActivity;
import com.sydalor.activity.GradeActivity;
import com.sydalor.activity.LearnAnalyzeActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.backend.Store;
import com.sydalor.categoryId_1.R;
import com.sydalor.global.CustomerInfo;
import com.sydalor.ui.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 做完之后：成绩、解析、我的练习、我的标记、我的错题、学习统计 */
public class ReviewJobsTest extends AppTestCase {

	/** 第一节交卷：5001 A 对、5002 B 对、5003 ABC 对、5004 B 错、5005 不答 */
	static String submitFirstSection() {
		// The returned id is the key of the new result in `backend.store.results`. Tests use it to
		// tamper with the submission or compare it with `CustomerInfo.getPaperResultId()`. With
		// three right out of five, the backend scores it 3 * 100 / 5 = 60.
		return hand(make("type", 1, "chapterId", "1001", "sectionId", "1101"), true, 4, "A", "B", "ABC", "B", "");
	}

	/** 在首页打开右侧菜单的一项，返回它打开的界面 */
	static <T extends Activity> T fromRightMenu(int item, Class<T> screen) {
		// The click only records the started Intent, so the class check fails early if the item
		// opens another screen, before `start` creates it.
		home().findViewById(item).performClick();
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	/** 打开启动的解析页，等解析到来 */
	static AnalysisActivity analysis(Intent intent) {
		// The pager's adapter is set only after the analysis reply is handled, so a non-null
		// adapter signals loaded pages and callers may count them through it.
		assertEquals(AnalysisActivity.class.getName(), intent.getComponent().getClassName());
		AnalysisActivity analysis = start(AnalysisActivity.class, intent);
		ViewPager pager = analysis.findViewById(R.id.vPager_analysis_content);
		idleUntil("the analysis", () -> pager.getAdapter() != null);
		return analysis;
	}

	static ViewPager pager(AnalysisActivity analysis) {
		return analysis.findViewById(R.id.vPager_analysis_content);
	}

	/** 解析页当前题的一个文字 */
	static String shown(AnalysisActivity analysis, int id) {
		// ViewPager keeps neighbouring pages as children in no fixed order, so the page is found
		// by its number label: current item 3 matches the child showing "4".
		ViewPager pager = pager(analysis);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (String.valueOf(pager.getCurrentItem() + 1).equals(text(page, R.id.textView_analysis_vPager_currentNumber))) {
				View view = page.findViewById(id);
				// A WebView cannot be read as text. Its shadow returns the last HTML passed to
				// loadDataWithBaseURL, so callers check it with contains, not equals.
				return view instanceof WebView ? shadowOf((WebView) view).getLastLoadDataWithBaseURL().data : ((TextView) view).getText().toString();
			}
		}
		throw new AssertionError("no current page");
	}

	@Test
	public void gradeShowsScoreTimeAndKnowledgeSharesAndOpensTheAnalyses() {
		signInNewUser();
		submitFirstSection();
		GradeActivity grade = start(GradeActivity.class, new Intent(RuntimeEnvironment.getApplication(), GradeActivity.class));
		LinearLayout knowledges = grade.findViewById(R.id.layout_grade_item);
		// Knowledge rows are only added when the grade reply arrives, so their count is the loaded
		// signal.
		idleUntil("the grade", () -> knowledges.getChildCount() > 0);
		// 5001 to 5003 right, 5004 wrong and 5005 blank give 3 right and a score of 3 * 100 / 5 =
		// 60.
		assertEquals("3", text(grade, R.id.textView_grade_topic_number));
		assertEquals("60", text(grade, R.id.all_galv));
		assertEquals("本卷共计5题", text(grade, R.id.textView_grade_topic_allnumber));
		assertEquals("答题用时：2分钟", text(grade, R.id.textView_grade_answer_time));
		// Only the century prefix is checked, because the hand-in time comes from the current
		// clock.
		assertTrue(text(grade, R.id.textView_grade_paper_time1).startsWith("交卷时间：20"));
		assertEquals(3, knowledges.getChildCount());
		// Rows follow the order in which each knowledge point first appears among the paper's
		// questions, so 认识论 is the third.
		assertEquals("认识论", text(knowledges.getChildAt(2), R.id.textView_grade_item_knowledgePoint));

		// 分享：截屏存到 SD 卡，交给 ShareSDK 一键分享
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		grade.findViewById(R.id.imageButton_grade_user).performClick();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "QMEducation/ShareImage.jpg").length() > 0);

		grade.findViewById(R.id.button_grade_all_analysis).performClick();
		// All analyses give one page per question of the paper, 5.
		assertEquals(5, pager(analysis(nextStarted())).getAdapter().getCount());
		grade.findViewById(R.id.button_grade_analysis).performClick();
		AnalysisActivity wrong = analysis(nextStarted());
		// The 2 pages match the two questions not answered right: 5004 wrong and 5005 blank.
		assertEquals(2, pager(wrong).getAdapter().getCount());
		knowledges.getChildAt(2).performClick();
		AnalysisActivity knowledge = analysis(nextStarted());
		// The knowledge row narrows the analyses to the questions on that point, and the current
		// page names it.
		assertEquals(2, pager(knowledge).getAdapter().getCount());
		assertEquals("认识论", shown(knowledge, R.id.textView_analysis_knowledge));
	}

	@Test
	public void analysisThatFailsToLoadLeavesNoSpinner() {
		signInNewUser();
		// 服务器出错：答复里没有解析
		backend.store.results.get(submitFirstSection()).subs.get(0).questionId = "0";
		// Cleared so that no analysis data left by an earlier test reaches the new screen.
		GradeActivity.setAnalysisData(null);
		start(AnalysisActivity.class, new Intent(RuntimeEnvironment.getApplication(), AnalysisActivity.class));
		// Passes only once no dialog remains, so a loading dialog left up after the failed reply
		// fails the test.
		idleUntil("the reply", AppTestCase::noDialog);
	}

	@Test
	public void analysisShowsAnswersAndExplanationMarksAndReportsAnError() {
		String customerId = signInNewUser();
		submitFirstSection();
		GradeActivity grade = start(GradeActivity.class, new Intent(RuntimeEnvironment.getApplication(), GradeActivity.class));
		grade.findViewById(R.id.button_grade_all_analysis).performClick();
		AnalysisActivity analysis = analysis(nextStarted());
		assertEquals("正确答案：A", shown(analysis, R.id.textview_analysis_answer));
		assertEquals("您的答案：A", shown(analysis, R.id.textview_analysis_customer_answer));
		// The WebView holds HTML around the analysis text, so only containment is checked.
		assertTrue(shown(analysis, R.id.WebView_analysis_analysis).contains(backend.store.question("5001").analysis));
		// Item 3 is the fourth question, 5004, which the steps below mark and send a correction
		// for.
		pager(analysis).setCurrentItem(3);
		pass(0);

		// 标记再取消
		analysis.findViewById(R.id.imagebutton_analysis_flag).performClick();
		// The label flips at once while the request goes out in the background, so the store is
		// polled separately for both the mark and the unmark.
		assertEquals("已标记", text(analysis, R.id.textview_analysis_flag));
		idleUntil("the mark", () -> backend.store.marks(customerId).contains("5004"));
		analysis.findViewById(R.id.imagebutton_analysis_flag).performClick();
		assertEquals("未标记", text(analysis, R.id.textview_analysis_flag));
		idleUntil("the unmark", () -> !backend.store.marks(customerId).contains("5004"));

		// 纠错：空的不发，写了的发给这道题
		analysis.findViewById(R.id.imageButton_analysis_correction).performClick();
		Intent next = nextStarted();
		assertEquals(CorrectionActivity.class.getName(), next.getComponent().getClassName());
		CorrectionActivity correction = start(CorrectionActivity.class, next);
		// An empty submit only shows a dialog; confirming it must leave the screen open.
		correction.findViewById(R.id.button_correction_content_submit).performClick();
		assertEquals("内容不能为空", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		assertFalse(correction.isFinishing());
		correction.findViewById(R.id.textview_correction_type).performClick();
		Dialog types = ShadowDialog.getLatestDialog();
		((RadioButton) types.findViewById(R.id.correctionType_radiobutton_5)).setChecked(true);
		types.findViewById(R.id.button_dialog_OK).performClick();
		((EditText) correction.findViewById(R.id.editText_correction_content)).setText("解析有错别字: 应为 B。");
		correction.findViewById(R.id.button_correction_content_submit).performClick();
		waitForDialog("发送成功");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		assertTrue(correction.isFinishing());
		// The backend appends each correction, so the last one in the store is the one just sent.
		Store.Correction sent = backend.store.corrections.get(backend.store.corrections.size() - 1);
		assertEquals(customerId, sent.customerId);
		assertEquals("5004", sent.examQuestionId);
		assertEquals("Typos", sent.correctionType);
		assertEquals("解析有错别字: 应为 B。", sent.mark);

		// 转屏时系统重建解析页，各题仍显示
		grade.findViewById(R.id.button_grade_all_analysis).performClick();
		// Built with a controller instead of `start` so that `recreate()` can replay a
		// configuration change. The new instance must show the first question again.
		ActivityController<AnalysisActivity> turned = Robolectric.buildActivity(AnalysisActivity.class, nextStarted()).setup();
		idleUntil("the analysis", () -> pager(turned.get()).getAdapter() != null);
		turned.recreate();
		assertEquals("正确答案：A", shown(turned.get(), R.id.textview_analysis_answer));
	}

	@Test
	public void practiceHistoryPagesContinuesWhereLeftAndOpensTheGrade() {
		signInNewUser();
		String finished = submitFirstSection();
		// Ten more practice papers in another section push the history beyond one backend page of
		// 10 records.
		for (int i = 0; i < 10; i++) {
			make("type", 1, "chapterId", "1002", "sectionId", "1201");
		}
		// Saved but not handed in, so it stays unfinished and is the newest record. Its two
		// non-blank answers out of the section's five questions give "2/5题" below.
		String saved = hand(make("type", 1, "chapterId", "1001", "sectionId", "1101"), false, 2, "C", "", "AB");

		ExerciseActivity history = fromRightMenu(R.id.layout_menu_myexercise, ExerciseActivity.class);
		AutoListView list = history.findViewById(R.id.listView_exercise_parent);
		// 12 rows on the first page are 10 records plus two extra rows. The first record is child
		// 1, so one extra row sits before the records.
		idleUntil("the first page", () -> list.getAdapter().getCount() == 12);
		pass(0);
		View first = list.getChildAt(1);
		assertEquals("政治理论 马克思主义哲学", text(first, R.id.textview_exercise_item_title));
		assertEquals("2/5题", text(first, R.id.textview_exercise_item_number));
		assertEquals("继续练习", text(first, R.id.button_exercise_item_state));

		// 滚到底：加载第二页
		list.setSelection(list.getCount() - 1);
		pass(0);
		// An idle scroll state at the bottom of the list triggers the request for page 2. The 2
		// remaining records bring the count to 14.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil("the second page", () -> list.getAdapter().getCount() == 14);
		list.setSelection(list.getCount() - 1);
		pass(0);
		// Position 12 is the twelfth record, because position 0 is the extra row. The backend
		// lists newest first, so this is the oldest: the finished submission.
		View last = list.getChildAt(12 - list.getFirstVisiblePosition());
		assertEquals("查看报告", text(last, R.id.button_exercise_item_state));

		// 做完的：看成绩
		list.performItemClick(last, 12, 11);
		Intent next = nextStarted();
		assertEquals(GradeActivity.class.getName(), next.getComponent().getClassName());
		// Opening the grade puts the finished paper's id in CustomerInfo for GradeActivity.
		assertEquals(finished, CustomerInfo.getPaperResultId());

		// 没做完的：在离开的那题接着做，答过的仍选着
		list.setSelection(0);
		pass(0);
		// Position 1 is the newest record, the saved unfinished paper.
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 0);
		next = nextStarted();
		assertEquals(QuestionsActivity.class.getName(), next.getComponent().getClassName());
		QuestionsActivity qa = start(QuestionsActivity.class, next);
		ViewPager pager = qa.findViewById(R.id.vPager_QuestionsMain_content);
		idleUntil("the saved paper", () -> pager.getAdapter() != null);
		pass(0);
		assertEquals(saved, CustomerInfo.getPaperResultId());
		assertEquals("章节练习", text(qa, R.id.textView_QuestionsMain_title));
		// The pager reopens at item 2, where the saved paper was left.
		assertEquals(2, pager.getCurrentItem());
		// Question 2 was saved as C, which is option index 2.
		assertTrue(option(pager, 1, 2, RadioButton.class).isChecked());
		assertEquals("C", option(pager, 1, 2, RadioButton.class).getText().toString());// 选项按钮显示它的字母
		// Question 4 was saved as AB, so the first two boxes are checked and C is not.
		assertTrue(option(pager, 3, 0, CheckBox.class).isChecked());
		assertTrue(option(pager, 3, 1, CheckBox.class).isChecked());
		assertFalse(option(pager, 3, 2, CheckBox.class).isChecked());
	}

	/** 答题页第 n 题第 i 个选项的按钮 */
	static <T extends View> T option(ViewPager pager, int n, int i, Class<T> type) {
		// Each option row nests its button as the first child of its first child. The cast fails
		// if that layout changes.
		LinearLayout row = (LinearLayout) ((LinearLayout) page(pager, n).findViewById(R.id.item_RadioGroup)).getChildAt(i);
		return type.cast(((android.view.ViewGroup) row.getChildAt(0)).getChildAt(0));
	}

	@Test
	public void markedQuestionsByChapterOpenTheirAnalysis() {
		String customerId = signInNewUser();
		// With nothing marked, the screen shows a dialog and finishes once the dialog is
		// confirmed.
		FlagRecognitionActivity empty = fromRightMenu(R.id.layout_menu_mysign, FlagRecognitionActivity.class);
		waitForDialog("没有标记");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		assertTrue(empty.isFinishing());

		submitFirstSection();
		// Locked on the store like the backend's request handler, since its HTTP thread reads the
		// same sets.
		synchronized (backend.store) {
			backend.store.marks(customerId).add("5002");
			backend.store.marks(customerId).add("5004");
			// 5011 lies in another chapter, so the tree shows two chapter rows, and the first
			// chapter holds the other two marks.
			backend.store.marks(customerId).add("5011");
		}
		FlagRecognitionActivity flags = fromRightMenu(R.id.layout_menu_mysign, FlagRecognitionActivity.class);
		ListView tree = flags.findViewById(R.id.listView_errorRecognition_parent);
		idleUntil("the chapters", () -> tree.getAdapter() != null);
		pass(0);
		assertEquals(2, tree.getChildCount());
		assertEquals("政治理论", text(tree.getChildAt(0), R.id.textView_error_flag_title));
		assertEquals("2题", text(tree.getChildAt(0), R.id.textView_error_flag_number));
		// Clicking the chapter expands it, inserting its section row below, which gives 3 rows.
		tree.performItemClick(tree.getChildAt(0), 0, 0);
		pass(0);
		assertEquals(3, tree.getChildCount());
		assertEquals("马克思主义哲学", text(tree.getChildAt(1), R.id.textView_error_flag_title));
		tree.getChildAt(1).findViewById(R.id.imageView_error_flag_access).performClick();
		AnalysisActivity analysis = analysis(nextStarted());
		// The section's two marked questions, 5002 and 5004, give 2 pages.
		assertEquals(2, pager(analysis).getAdapter().getCount());
		assertEquals("已标记", text(analysis, R.id.textview_analysis_flag));
		analysis.findViewById(R.id.imagebutton_analysis_continue).performClick();
		assertTrue(analysis.isFinishing());
	}

	@Test
	public void errorBookByChapterOpensTheWrongQuestionsToRemoveThem() {
		String customerId = signInNewUser();
		ErrorRecognitionActivity empty = fromRightMenu(R.id.layout_menu_mymistake, ErrorRecognitionActivity.class);
		waitForDialog("没有错题");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		assertTrue(empty.isFinishing());

		submitFirstSection();
		hand(make("type", 1, "chapterId", "1002", "sectionId", "1202"), true, 0, "D", "A", "ABC", "B", "A");
		// 先看过上一张卷的错题解析：这张卷没有错题
		hand(make("type", 1, "chapterId", "1002", "sectionId", "1201"), true, 0, "A", "C", "ABD", "B", backend.store.question("5015").answer);
		GradeActivity grade = start(GradeActivity.class, new Intent(RuntimeEnvironment.getApplication(), GradeActivity.class));
		grade.findViewById(R.id.button_grade_analysis).performClick();
		// The latest paper has every answer right (5015 is answered from the store), so its wrong
		// analyses are empty.
		assertEquals(0, pager(analysis(nextStarted())).getAdapter().getCount());

		ErrorRecognitionActivity book = fromRightMenu(R.id.layout_menu_mymistake, ErrorRecognitionActivity.class);
		ListView tree = book.findViewById(R.id.listView_errorRecognition_parent);
		idleUntil("the chapters", () -> tree.getAdapter() != null);
		pass(0);
		assertEquals("我的错题", text(book, R.id.textView_exercise_title));
		assertEquals(2, tree.getChildCount());
		assertEquals("法律常识", text(tree.getChildAt(1), R.id.textView_error_flag_title));
		assertEquals("2题", text(tree.getChildAt(1), R.id.textView_error_flag_number));
		tree.getChildAt(1).findViewById(R.id.imageView_error_flag_access).performClick();
		// Built through a controller so the activity can be destroyed at the end of the test.
		ActivityController<AnalysisActivity> controller = Robolectric.buildActivity(AnalysisActivity.class, nextStarted()).setup();
		AnalysisActivity analysis = controller.get();
		idleUntil("the analysis", () -> pager(analysis).getAdapter() != null);
		// Opened from the error book, the continue button removes the question instead of going
		// on.
		assertEquals("移除错题", text(analysis, R.id.textview_analysis_continue));
		assertEquals(2, pager(analysis).getAdapter().getCount());

		analysis.findViewById(R.id.imagebutton_analysis_continue).performClick();
		// Each removal drops the current page, so the count goes from 2 to 1.
		idleUntil("the removal", () -> pager(analysis).getAdapter().getCount() == 1);
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(backend.store.errorBook(customerId).containsKey("5017"));
		analysis.findViewById(R.id.imagebutton_analysis_continue).performClick();
		// Removing the last question of the section closes the screen.
		idleUntil("the last removal", analysis::isFinishing);
		// Only the wrong question in the other chapter is left in the book.
		assertEquals(1, backend.store.errorBook(customerId).size());
		controller.destroy();
	}

	@Test
	public void statisticsCountAndRateTheChapterPractice() {
		signInNewUser();
		submitFirstSection();
		LearnAnalyzeActivity statistics = fromRightMenu(R.id.layout_menu_myanalyze, LearnAnalyzeActivity.class);
		idleUntil("the statistics", () -> text(statistics, R.id.textview_AnalyzeMain_score).length() > 0);
		// Chapter practice counts the 4 answered questions (blank 5005 is excluded) and 3 right,
		// so the rate is 3 * 100 / 4 = 75%.
		assertEquals("章节练习:4", text(statistics, R.id.textview_AnalyzeMain_section));
		assertEquals("章节练习:75%", text(statistics, R.id.textview_AnalyzeMain_section_probability));
		// With the server down, a freshly started screen must still clear its dialog after the
		// request fails.
		withServerDown(() -> {
			start(LearnAnalyzeActivity.class, new Intent());
			idleUntil("the failed request", AppTestCase::noDialog);
		});
	}
}

/*
 * Opens the question screen in each mode the lists use: section or chapter practice (type 1), past
 * paper (2), generated paper (3), pre-exam paper (4) and continuing a saved paper (8). Each mode
 * is chosen by setting CustomerInfo's global fields before QuestionsActivity starts. The tests
 * answer through each page's option row and advance the clock with pass to drive page turns, the
 * chronometer and the countdown. They then read what the screen saved or submitted from the
 * backend store, using CustomerInfo.getPaperResultId. Page numbers given to page and choose count
 * from 1, while pager items count from 0.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.activity.GradeActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.backend.Store;
import com.sydalor.categoryId_1.R;
import com.sydalor.global.CustomerInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 做一张卷：题库各列表打开答题页的每种方式 */
public class PracticeJobsTest extends AppTestCase {

	/** 像章节列表那样打开一章（sectionId 为 null）或一节的练习 */
	static QuestionsActivity openSection(String chapterId, String sectionId) {
		// QuestionsActivity reads these globals when it starts, so they must be set before open is
		// called.
		CustomerInfo.setChapterId(chapterId);
		CustomerInfo.setLeafId(sectionId);
		CustomerInfo.setQuestionsType(1);
		return open();
	}

	/** 按列表设好的 CustomerInfo 打开答题页，等试题到来 */
	static QuestionsActivity open() {
		QuestionsActivity qa = start(QuestionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class));
		// Robolectric 的窗口不算可见，计时器不走：像手机上那样告诉它窗口可见
		qa.findViewById(R.id.chronometer_QuestionsMain_time).dispatchWindowVisibilityChanged(View.VISIBLE);
		ViewPager pager = qa.findViewById(R.id.vPager_QuestionsMain_content);
		// The adapter is set only once the questions have arrived, so a non-null adapter marks the
		// end of loading.
		idleUntil("the questions", () -> pager.getAdapter() != null);
		return qa;
	}

	/** 点第 n 题的第 option 个选项（从 0 数） */
	static void choose(ViewPager pager, int n, int option) {
		((LinearLayout) page(pager, n).findViewById(R.id.item_RadioGroup)).getChildAt(option).performClick();
	}

	/**
	 * Collects each sub-result's answer in stored order, e.g. A, empty, ABC, B, empty for the
	 * section test; an unanswered question contributes whatever the store saved for it.
	 */
	static List<String> answers(Store.Result result) {
		List<String> list = new ArrayList<String>();
		for (Store.Sub s : result.subs) {
			list.add(s.answer);
		}
		return list;
	}

	@Test
	public void sectionPracticeAnswerLookMarkSheetAndSubmit() {
		String customerId = signInNewUser();
		QuestionsActivity qa = openSection("1001", "1101");
		ViewPager pager = qa.findViewById(R.id.vPager_QuestionsMain_content);
		assertEquals("章节练习", text(qa, R.id.textView_QuestionsMain_title));
		// Section 1101 yields five questions in the pager.
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(shadowOf((WebView) page(pager, 1).findViewById(R.id.webview_QuestionsMain_vPager_examQuestionTitle))
				.getLastLoadDataWithBaseURL().data.contains(backend.store.question("5001").examQuestionTitle));
		assertEquals("【单选题】", text(page(pager, 1), R.id.textView_QuestionsMain_vPager_examQuestionType));

		// 单选：选 A 后自动翻到下一题
		choose(pager, 1, 0);
		// Choosing on page 1, which is item 0, turns the pager after a delay; one second lets that
		// turn run, so the current item becomes 1.
		pass(1);
		assertEquals(1, pager.getCurrentItem());
		// 第 2 题不答；第 3 题多选：A、B、C；查看答案；标记
		pager.setCurrentItem(2);
		// A zero-length pass runs the work posted by the page change before page 3's options are
		// touched.
		pass(0);
		choose(pager, 3, 0);
		choose(pager, 3, 1);
		choose(pager, 3, 2);
		qa.findViewById(R.id.imagebutton_QuestionsMain_lookat).performClick();
		assertEquals(View.VISIBLE, page(pager, 3).findViewById(R.id.layout_QuestionsMain_LookAtanswers).getVisibility());
		assertEquals("正确答案：ABC", text(page(pager, 3), R.id.textview_QuestionsMain_answer));
		qa.findViewById(R.id.imagebutton_QuestionsMain_flag).performClick();
		assertEquals("已标记", text(qa, R.id.textview_QuestionsMain_flag));
		// The mark is sent asynchronously, so the store is polled until it lists question 5003,
		// the third question.
		idleUntil("the mark to reach the server", () -> backend.store.marks(customerId).contains("5003"));
		// 判断题选“错”；问答题不答，看它的答案
		pager.setCurrentItem(3);
		pass(0);
		// Option 1 on the true/false question is saved as B.
		choose(pager, 4, 1);
		pass(1);
		// Item 4 is page 5, the essay question, so the look-at button below shows that question's
		// answer.
		assertEquals(4, pager.getCurrentItem());
		qa.findViewById(R.id.imagebutton_QuestionsMain_lookat).performClick();
		assertTrue(shadowOf((WebView) page(pager, 5).findViewById(R.id.WebView_QuestionsMain_analysis_AskQuestion))
				.getLastLoadDataWithBaseURL().data.contains(backend.store.question("5005").answer));

		// 答题卡：答过的 3 题显示为已答，点第 1 题回到该题
		qa.findViewById(R.id.imagebutton_QuestionsMain_block).performClick();
		assertEquals("答题卡", text(qa, R.id.textView_QuestionsMain_title));
		GridView sheet = qa.findViewById(R.id.QuestionsMain_block_gridview);
		pass(0);
		assertEquals(5, sheet.getChildCount());
		for (int i = 0; i < 5; i++) {
			TextView number = sheet.getChildAt(i).findViewById(R.id.textView_QuestionsMain_block_gridview_sheet_side_number);
			// Pages 2 and 5 (indices 1 and 4) were left unanswered and keep black numbers, while
			// the three answered ones turn white.
			assertEquals(i == 1 || i == 4 ? Color.BLACK : Color.WHITE, number.getCurrentTextColor());
		}
		sheet.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("章节练习", text(qa, R.id.textView_QuestionsMain_title));

		// 交卷
		qa.findViewById(R.id.imagebutton_QuestionsMain_submit).performClick();
		// The reminder counts the two unanswered questions.
		assertEquals("2题", text(qa, R.id.textView_QuestionsMain_submit_reminder2));
		qa.findViewById(R.id.button_QuestionsMain_submit_OK).performClick();
		assertEquals(GradeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(qa.isFinishing());
		Store.Result result = backend.store.results.get(CustomerInfo.getPaperResultId());
		assertTrue(result.finished);
		assertEquals(customerId, result.customerId);
		// The five answers line up with the questions: A, none, ABC, B, none.
		assertEquals(Arrays.asList("A", "", "ABC", "B", ""), answers(result));
	}

	@Test
	public void aQuestionSurvivesTurningTheScreen() {
		signInNewUser();
		CustomerInfo.setChapterId("1001");
		CustomerInfo.setLeafId("1101");
		CustomerInfo.setQuestionsType(1);
		// recreate rebuilds the activity as a screen turn does, so the pager is looked up again
		// from the new instance.
		ActivityController<QuestionsActivity> controller = Robolectric.buildActivity(QuestionsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class)).setup();
		idleUntil("the questions", () -> ((ViewPager) controller.get().findViewById(R.id.vPager_QuestionsMain_content)).getAdapter() != null);
		ViewPager pager = controller.recreate().get().findViewById(R.id.vPager_QuestionsMain_content);
		idleUntil("the questions", () -> pager.getAdapter() != null);
		assertEquals("【单选题】", text(page(pager, 1), R.id.textView_QuestionsMain_vPager_examQuestionType));
	}

	@Test
	public void chapterPracticeCountsUpAndPauses() {
		signInNewUser();
		QuestionsActivity qa = openSection("1001", null);
		assertEquals(10, ((ViewPager) qa.findViewById(R.id.vPager_QuestionsMain_content)).getAdapter().getCount());
		Chronometer time = qa.findViewById(R.id.chronometer_QuestionsMain_time);
		// Three seconds pass; because the tick is not aligned with the opening moment, the text
		// may read 0:03 or 0:04.
		pass(3);
		// 每秒的跳动与打开的时刻不对齐，可能多跳一下
		String counted = time.getText().toString();
		assertTrue(counted, counted.matches("0:0[34]"));
		qa.findViewById(R.id.imagebutton_QuestionsMain_time).performClick();
		Dialog pause = ShadowDialog.getLatestDialog();
		assertEquals("休息一会儿", ((TextView) pause.findViewById(R.id.textview_QuestionsMain_rest)).getText().toString());
		// While the pause dialog is up, five seconds pass and the shown time must not change.
		pass(5);
		assertEquals(counted, time.getText().toString());
		pause.findViewById(R.id.button_QuestionsMain_ok).performClick();
		assertFalse(pause.isShowing());
		pass(2);
		assertNotEquals(counted, time.getText().toString());
		// 满一分钟显示 1:00
		pass(60 - Integer.parseInt(time.getText().toString().substring(2)));
		assertEquals("1:00", time.getText().toString());
	}

	@Test
	public void pastPaperShowsItsPartsThenCountsDownAndIsSavedOnLeaving() {
		signInNewUser();
		CustomerInfo.setPaperId("301");
		CustomerInfo.setQuestionsType(2);
		QuestionsActivity qa = open();
		ViewPager pager = qa.findViewById(R.id.vPager_QuestionsMain_content);
		assertEquals("历年真题", text(qa, R.id.textView_QuestionsMain_title));
		// Paper 301 has twelve questions, and its part list has three entries that cover the pager
		// until tapped.
		assertEquals(12, pager.getAdapter().getCount());
		// 题型介绍盖在试题上，点一下收起，倒计时从 60:00 开始
		pass(1);
		ListView parts = qa.findViewById(R.id.list_jieshao);
		assertEquals(3, parts.getAdapter().getCount());
		assertEquals(View.GONE, pager.getVisibility());
		// 转屏或进程恢复时，系统按类名造出题型介绍页
		Fragment.instantiate(qa, QuestionsActivity.MyJobDetailsAssertFragment.class.getName());
		((View) parts.getParent()).performClick();
		assertEquals(View.VISIBLE, pager.getVisibility());
		pass(2);
		Chronometer time = qa.findViewById(R.id.chronometer_QuestionsMain_time);
		// 收起的时刻与每秒的跳动不对齐，可能多跳一下
		assertTrue(time.getText().toString(), time.getText().toString().matches("59:5[78]"));
		// Option index 3 on page 1 is saved as D.
		choose(pager, 1, 3);
		pass(1);
		assertEquals(1, pager.getCurrentItem());

		// 返回键：确认退出后暂存（答案、剩余时间、当前题）
		qa.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
		idleUntil("the paper to be saved", qa::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		Store.Result result = backend.store.results.get(CustomerInfo.getPaperResultId());
		assertFalse(result.finished);
		assertEquals("RealPaper", result.paperResultType);
		assertEquals("D", result.subs.get(0).answer);
		// realTime is the remaining seconds: with 59:57 on screen, substring(3) is "57" and the
		// expected value is 59*60+57 = 3597.
		assertEquals(String.valueOf(59 * 60 + Integer.parseInt(time.getText().toString().substring(3))), result.realTime);
		// recordLocation is the current item after the auto-advance, which is 1.
		assertEquals(1, result.recordLocation);
	}

	@Test
	public void preExamPaperNeedsPurchaseThenIsSubmittedWhenTimeIsUp() {
		String customerId = signInNewUser();
		CustomerInfo.setPaperId("311");
		CustomerInfo.setQuestionsType(4);
		// Without a paid order for goods 901, paper 311 opens with no questions, and its dialog
		// closes the screen.
		QuestionsActivity locked = start(QuestionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class));
		waitForDialog("没有试题");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		assertTrue(locked.isFinishing());

		// The order is built and inserted while the store's monitor is held, the same lock this
		// code uses around other direct store access.
		synchronized (backend.store) {
			Store.Order paid = new Store.Order();
			paid.id = backend.store.newId();
			paid.customerId = customerId;
			paid.goodsId = "901";
			paid.state = "Paid";
			backend.store.orders.put(paid.id, paid);
		}
		QuestionsActivity qa = open();
		assertEquals("考前押题", text(qa, R.id.textView_QuestionsMain_title));
		assertEquals(8, ((ViewPager) qa.findViewById(R.id.vPager_QuestionsMain_content)).getAdapter().getCount());
		Chronometer time = qa.findViewById(R.id.chronometer_QuestionsMain_time);
		pass(1);
		// The pre-exam countdown starts at 30:00, and the regex allows for one extra tick.
		assertTrue(time.getText().toString(), time.getText().toString().matches("29:5[78]"));
		// 1900 seconds exceed the roughly 1797 left, so the countdown reaches 00:00 and the
		// time-up dialog appears.
		pass(1900);
		assertEquals("00:00", time.getText().toString());
		Dialog timeUp = ShadowDialog.getLatestDialog();
		assertEquals("时间到了，交卷查看成绩吧", ((TextView) timeUp.findViewById(R.id.textview_QuestionsMain_rest)).getText().toString());
		timeUp.findViewById(R.id.button_QuestionsMain_ok).performClick();
		assertEquals(GradeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse("the loader is gone", ShadowDialog.getLatestDialog().isShowing());
		Store.Result result = backend.store.results.get(CustomerInfo.getPaperResultId());
		assertTrue(result.finished);
		assertEquals("PayPaper", result.paperResultType);
		// Submitting at time-up saves zero seconds remaining.
		assertEquals("0", result.realTime);
	}

	@Test
	public void continuingASavedPaperWithoutQuestionsSaysSo() {
		signInNewUser();
		// hand with false saves an unfinished result and returns its id; clearing its subs leaves
		// a saved paper with no questions to continue.
		String saved = hand(make("type", 1, "chapterId", "1001", "sectionId", "1101"), false, 0);
		backend.store.results.get(saved).subs.clear();
		CustomerInfo.setPaperId(saved);
		CustomerInfo.setQuestionsType(8);
		QuestionsActivity qa = start(QuestionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class));
		waitForDialog("没有试题");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		assertTrue(qa.isFinishing());
	}

	@Test
	public void generatedPaperIsMadeFromTheTerms() {
		signInNewUser();
		// The expected count of 20 is below the 30 asked for in the terms, so the test checks the
		// server's count, not the requested one.
		CustomerInfo.setScrollTerms("0__0__0__30");
		CustomerInfo.setQuestionsType(3);
		QuestionsActivity qa = open();
		assertEquals("智能组卷", text(qa, R.id.textView_QuestionsMain_title));
		assertEquals(20, ((ViewPager) qa.findViewById(R.id.vPager_QuestionsMain_content)).getAdapter().getCount());
	}

	@Test
	public void savingARefusedPaperLeavesTheScreenUsable() {
		signInNewUser();
		QuestionsActivity qa = openSection("1002", "1201");
		// 这张卷已在别处交过：服务器不再接受暂存
		backend.store.results.get(CustomerInfo.getPaperResultId()).finished = true;
		qa.findViewById(R.id.imagebutton_QuestionsMain_submit).performClick();
		// After the refused reply the loader must close while the screen stays open on the submit
		// panel.
		qa.findViewById(R.id.button_QuestionsMain_submit_next).performClick();
		Dialog loader = ShadowDialog.getLatestDialog();
		idleUntil("the reply", () -> !loader.isShowing());
		assertFalse(qa.isFinishing());
		assertEquals("交 卷", text(qa, R.id.textView_QuestionsMain_title));
	}
}

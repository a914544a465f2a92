/*
 * Exercises the answer screen for chapter papers, past papers, generated papers, wrong-question
 * papers and a locked paper. openExam starts each one through ExamActivity's static starters from
 * a blank host Activity, builds the started Intent, waits until questions arrive and marks the
 * clock visible so it runs. Each test signs in a new user so its answers, marks and results stay
 * apart from other tests. Results are checked both on screen and in the backend store, using
 * seeded question ids such as 5001.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydalor.activity.CorrectionActivity;
import com.sydalor.activity.ExamActivity;
import com.sydalor.activity.GradeActivity;
import com.sydalor.backend.Store;
import com.sydalor.categoryId_1.R;
import com.sydalor.global.CustomerInfo;
import com.sydalor.ui.ExamTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.EndPageFragment;
import unnamed.QuestionFragment;

public class ExamJobsTest extends AppTestCase {

	/** 像其它界面那样用静态方法打开做题界面 */
	private static ActivityController<ExamActivity> openExam(java.util.function.Consumer<Activity> starter) {
		// A bare Activity is enough as the host; only the Intent it starts is used.
		starter.accept(start(Activity.class, new Intent()));
		Intent intent = nextStarted();
		assertEquals(ExamActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ExamActivity> controller = Robolectric.buildActivity(ExamActivity.class, intent).setup();
		ExamActivity exam = controller.get();
		// A non-empty pager adapter is the sign that the paper has loaded.
		idleUntil("the paper", () -> exam.pagerAdapter.getCount() > 0);
		// 计时表只在窗口可见时走，Robolectric 不报告窗口可见：像系统那样告诉它
		exam.clock.dispatchWindowVisibilityChanged(View.VISIBLE);
		return controller;
	}

	private static PopupWindow popup() {
		// The answer card and the more-menu both appear as popups, read here through the
		// application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void chapterPaperIsAnsweredMarkedCorrectedAndSubmittedToItsReport() {
		String customerId = signInNewUser();
		ExamActivity exam = openExam(host -> ExamActivity.startExamByChapter(host, 1, "1001", "1101")).get();
		// Six pages means five questions plus the end page, which is why page 5 is the
		// EndPageFragment below.
		assertEquals(6, exam.pagerAdapter.getCount());
		assertEquals("章节练习", exam.titleView.getText().toString());
		// The stored result is kept so its finished flag can be checked after submitting.
		Store.Result result = backend.store.results.get(exam.resultId);

		// 第一题：题干由 ExamTextView 显示，点选项记下答案；计时正计
		QuestionFragment first = (QuestionFragment) exam.pagerAdapter.getCurrentFragment();
		ExamTextView title = first.rootView.findViewById(R.id.webview_QuestionsMain_vPager_examQuestionTitle);
		assertEquals(backend.store.question("5001").examQuestionTitle, title.rawText);
		// A height above 1 shows the title view was sized to its content.
		assertTrue(title.getLayoutParams().height > 1);
		LinearLayout options = first.rootView.findViewById(R.id.item_RadioGroup);
		// Child 1 of the option group is the second option, so its button shows B.
		assertEquals("B", ((TextView) ((ViewGroup) ((ViewGroup) options.getChildAt(1)).getChildAt(0)).getChildAt(0)).getText().toString());// 选项按钮显示它的字母
		options.getChildAt(1).performClick();
		assertEquals("B", exam.questions.get(0).getCustomerAnswer());
		pass(3);
		// After 3 seconds either 0:03 or 0:04 is accepted, since the clock may tick once more on
		// the starting edge.
		assertTrue(exam.clock.getText().toString(), exam.clock.getText().toString().matches("0:0[34]"));

		// 查看答案与解析
		exam.findViewById(R.id.layout_exam_answer).performClick();
		assertEquals(View.VISIBLE, first.lookAtLayout.getVisibility());
		assertEquals("正确答案：A", first.answerView.getText().toString());
		ExamTextView analysis = first.rootView.findViewById(R.id.WebView_QuestionsMain_analysis);
		assertEquals(backend.store.question("5001").analysis, analysis.rawText);
		// 解析里的图片宽高带单位或是百分比
		analysis.setText("见图<img src=\"http://127.0.0.1/a.png\" width=\"40px\" height=\"30px\"><img src=\"http://127.0.0.1/b.png\" width=\"50%\" height=\"20\">");
		// Expected sizes as traced: 40px by 30px gives 120 by 90, three times the given pixels; a
		// 50% width with height 20 gives 100 by 100.
		assertEquals(new PointF(120, 90), analysis.getImageSize(analysis.originalSegments[1]));
		assertEquals(new PointF(100, 100), analysis.getImageSize(analysis.originalSegments[2]));

		// 收藏
		exam.findViewById(R.id.layout_exam_fav).performClick();
		assertEquals("已收藏", exam.favText.getText().toString());
		// The label changes at once, while the mark reaches the backend later, hence the wait.
		idleUntil("the mark", () -> backend.store.marks(customerId).contains("5001"));

		// 答题卡跳到第五题（问答题），看答案
		exam.findViewById(R.id.layout_exam_card).performClick();
		GridView grid = popup().getContentView().findViewById(R.id.gridview_answersheet);
		shadowOf(grid).populateItems();
		// Grid position 4 is the fifth question.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		idleUntil("the fifth question", () -> exam.currentIndex == 4);
		exam.findViewById(R.id.layout_exam_answer).performClick();
		QuestionFragment fifth = (QuestionFragment) exam.pagerAdapter.getCurrentFragment();
		// The fifth question is an essay question, so its answer shows in the ask-question layout,
		// not the option layout.
		assertEquals(View.VISIBLE, fifth.askQuestionLayout.getVisibility());
		ExamTextView answer = fifth.rootView.findViewById(R.id.WebView_QuestionsMain_analysis_AskQuestion);
		assertEquals(backend.store.question("5005").answer, answer.rawText);

		// 暂停：表停住，确定后继续
		exam.findViewById(R.id.layout_exam_clock).performClick();
		Dialog rest = ShadowDialog.getLatestDialog();
		assertEquals("休息一会儿", ((TextView) rest.findViewById(R.id.textview_QuestionsMain_rest)).getText().toString());
		// The clock text is taken while paused, so any change during the next 5 seconds would show
		// it still ran.
		String paused = exam.clock.getText().toString();
		pass(5);
		assertEquals(paused, exam.clock.getText().toString());
		rest.findViewById(R.id.button_QuestionsMain_ok).performClick();
		assertFalse(rest.isShowing());
		pass(2);
		assertFalse(paused.equals(exam.clock.getText().toString()));

		// 纠错针对当前题
		exam.findViewById(R.id.layout_exam_more).performClick();
		popup().getContentView().findViewById(R.id.text_menu_correction).performClick();
		assertEquals(CorrectionActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The correction screen is given the current question, 5005, through CustomerInfo.
		assertEquals("5005", CustomerInfo.getExamQuestionId());

		// 翻到最后一页交卷，打开这张卷的成绩；答错的题进错题本
		exam.viewPager.setCurrentItem(5);
		EndPageFragment end = (EndPageFragment) exam.pagerAdapter.getCurrentFragment();
		assertEquals("您还有4题未完成", end.reminderView.getText().toString());
		((ViewGroup) end.reminderView.getParent()).getChildAt(1).performClick();
		// The reminder's sibling at index 1 is the submit button; with only 5001 answered, four
		// questions remain, as both texts say.
		Dialog submit = ShadowDialog.getLatestDialog();
		assertEquals("您还有4题未完成, 确定要交卷吗？", ((TextView) submit.findViewById(R.id.textview_exit_content)).getText().toString());
		submit.findViewById(R.id.button_exit_ok).performClick();
		Intent report = nextStarted();
		assertEquals(GradeActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(result.id, CustomerInfo.getPaperResultId());
		assertTrue(result.finished);
		// 5001 was answered B while the right answer is A, so it lands in the error book with that
		// answer.
		assertEquals("B", backend.store.errorBook(customerId).get("5001"));
		assertTrue(exam.isFinishing());
	}

	@Test
	public void pastPaperIsSavedOnLeavingAndContinuedWhereItWas() {
		signInNewUser();
		// This past paper counts down from 60 minutes, so 2 seconds in it reads 59:57 or 59:58.
		ExamActivity exam = openExam(host -> ExamActivity.startExamByPaper(host, 2, "301")).get();
		assertEquals("历年真题", exam.titleView.getText().toString());
		((LinearLayout) ((QuestionFragment) exam.pagerAdapter.getCurrentFragment()).rootView
				.findViewById(R.id.item_RadioGroup)).getChildAt(2).performClick();
		// The third option, C, was chosen above; moving to page 1 is what recordLocation later
		// records.
		exam.viewPager.setCurrentItem(1);
		pass(2);
		assertTrue(exam.clock.getText().toString(), exam.clock.getText().toString().matches("59:5[78]"));

		// 离开时保存
		exam.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出，并保存本次练习？", ((TextView) exit.findViewById(R.id.textview_exit_content)).getText().toString());
		exit.findViewById(R.id.button_exit_ok).performClick();
		idleUntil("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(exam.isFinishing());
		Store.Result saved = backend.store.results.get(exam.resultId);
		assertFalse(saved.finished);
		assertEquals(1, saved.recordLocation);
		assertEquals("C", saved.subs.get(0).answer);
		// realTime holds the seconds left, just under 3600 after the few seconds spent.
		long left = Long.parseLong(saved.realTime);
		assertTrue(left < 3600 && left > 3590);

		// 继续最近保存的卷：答案、位置与剩余时间都还在
		ActivityController<ExamActivity> controller = openExam(host -> ExamActivity.startExamByPaper(host, 7, null));
		ExamActivity continued = controller.get();
		assertEquals("历年真题", continued.titleView.getText().toString());
		assertEquals(exam.resultId, continued.resultId);
		assertEquals(1, continued.viewPager.getCurrentItem());
		assertEquals("C", continued.questions.get(0).getCustomerAnswer());
		// The restored countdown may drift by up to two seconds from the saved time.
		assertTrue(Math.abs(left - (continued.minutes * 60 + continued.seconds)) <= 2);

		// 被盖住或转屏时存下的状态能写入 Parcel；重建后题和答案还在，没有留下转圈
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		// Writing the saved state through a real Parcel checks that every value in it can be
		// parcelled.
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle restored = parcel.readBundle(ExamActivity.class.getClassLoader());
		ExamActivity rebuilt = Robolectric.buildActivity(ExamActivity.class, continued.getIntent()).setup(restored).get();
		assertEquals("C", rebuilt.questions.get(0).getCustomerAnswer());
		// The latest dialog, the loading dialog, must be closed after the rebuild.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// 时间到了就交卷，打开成绩
		pass(61 * 60);
		Dialog timeUp = ShadowDialog.getLatestDialog();
		assertEquals("时间到了，交卷查看成绩吧", ((TextView) timeUp.findViewById(R.id.textview_QuestionsMain_rest)).getText().toString());
		timeUp.findViewById(R.id.button_QuestionsMain_ok).performClick();
		assertEquals(GradeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(saved.id, CustomerInfo.getPaperResultId());
		assertTrue(saved.finished);
	}

	@Test
	public void clockGoesOnWhenTheScreenIsRecreated() {
		signInNewUser();
		ActivityController<ExamActivity> controller = openExam(host -> ExamActivity.startExamByPaper(host, 2, "301"));
		pass(3);
		long left = controller.get().minutes * 60 + controller.get().seconds;
		// 转屏：重建的界面从剩下的时间接着倒计时，交卷时报的也是它
		controller.recreate();
		ExamActivity rebuilt = controller.get();
		// The rebuilt clock also needs the visibility signal before it runs.
		rebuilt.clock.dispatchWindowVisibilityChanged(View.VISIBLE);
		pass(2);
		// After 2 more seconds the rebuilt countdown is within one second of the time left before
		// recreation, minus those 2.
		assertTrue(Math.abs(left - 2 - (rebuilt.minutes * 60 + rebuilt.seconds)) <= 1);
	}

	@Test
	public void generatedAndWrongQuestionPapersComeFromTheServerAndLockedOnesStayLocked() {
		String customerId = signInNewUser();
		// The term string is passed as it stands; the generated paper has three questions.
		ExamActivity auto = openExam(host -> ExamActivity.startExamByTerm(host, 3, "0__0__0__3")).get();
		assertEquals("智能组卷", auto.titleView.getText().toString());
		assertEquals(3, auto.questions.size());

		// The wrong question is put directly into the store, so the wrong-question paper of type 5
		// for section 1102 holds just 5007.
		backend.store.errorBook(customerId).put("5007", "A");
		ExamActivity wrong = openExam(host -> ExamActivity.startExamByChapter(host, 5, "1001", "1102")).get();
		assertEquals(1, wrong.questions.size());
		assertEquals("5007", wrong.questions.get(0).getExamQuestionid());

		// 考前押题未购买：服务器不给题
		ExamActivity.startExamByPaper(start(Activity.class, new Intent()), 4, "311");
		ExamActivity locked = start(ExamActivity.class, nextStarted());
		idleUntil("the answer", () -> "没有试题".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, locked.pagerAdapter.getCount());
		// With no questions, the answer-card button is hidden.
		assertEquals(View.GONE, locked.findViewById(R.id.layout_exam_card).getVisibility());
	}
}

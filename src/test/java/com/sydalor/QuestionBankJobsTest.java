/*
 * Tests the question-bank home and the exam calendar. It follows the main menu into
 * CompositeActivity and checks the guide popup, the page tabs, both drawers and the back-key
 * dialog. It then checks the chapter tree with its progress figures, home's survival across view
 * rebuilds and recreation, subject 102 turning every list into a purchase, past-paper choice, and
 * the terms string for generated papers. Last comes the exam plan list, with a Parcel round-trip
 * and a plan that arrives after the screen was left. Subject and paper choices pass through
 * CustomerInfo's global fields, and state is checked through the backend store.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.ExamPlanActivity;
import com.sydalor.activity.MainActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.backend.Store;
import com.sydalor.categoryId_1.R;
import com.sydalor.data.ExamPlanData;
import com.sydalor.data.QuestionsDataInfo;
import com.sydalor.global.CustomerInfo;
import com.sydalor.method.CustomTabWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class QuestionBankJobsTest extends AppTestCase {

	@Test
	public void homeOpensThePageTheCallerChose() {
		signIn();
		// Clicking the main menu's button only records the launch; the test starts the captured
		// intent itself.
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.imagebutton_main_live).performClick();
		Intent next = nextStarted();
		assertEquals(CompositeActivity.class.getName(), next.getComponent().getClassName());
		CompositeActivity home = start(CompositeActivity.class, next);
		TextView subject = home.findViewById(R.id.textView_subject_name);
		idleUntil("the subject name", () -> subject.getText().length() > 0);
		assertEquals("公共基础知识", subject.getText().toString());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.center_layout).isResumed());
		ViewPager pager = home.findViewById(R.id.vPager);
		// Home opens on pager item 1, and the scroll tab then moves it to item 2.
		assertEquals(1, pager.getCurrentItem());
		// 第一次获得焦点时显示引导图，点一下关闭
		home.onWindowFocusChanged(true);
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		guide.getContentView().performClick();
		assertFalse(guide.isShowing());

		home.findViewById(R.id.textView_scroll).performClick();
		assertEquals(2, pager.getCurrentItem());
		// 只用 Context 建的底部标签栏：题库、视频、资讯
		CustomTabWidget tabs = new CustomTabWidget(home);
		assertEquals(3, tabs.getChildCount());
		assertEquals("资讯", text(tabs.getChildAt(2), R.id.item_name));

		DrawerLayout drawers = home.findViewById(R.id.id_drawerLayout);
		home.findViewById(R.id.imageButton_navigation).performClick();
		// The drawers slide over time, so each open or close is followed by settle before its
		// state is checked.
		settle(drawers);
		assertTrue(drawers.isDrawerOpen(Gravity.LEFT));
		home.findViewById(R.id.imageButton_rightMenu).performClick();
		settle(drawers);
		assertTrue(drawers.isDrawerOpen(Gravity.RIGHT));
		drawers.closeDrawers();
		settle(drawers);

		// 返回键先问是否离开，“休息一会”回到桌面
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both the key-down and key-up events are sent; the activity does not finish but shows a
		// leave-or-stay dialog instead.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		assertEquals("亲，不再学习一会儿吗？", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_QuestionBankPay_dialog_Cancel).performClick();
		// The cancel button launches the home-category intent and finishes the screen.
		assertEquals(Intent.CATEGORY_HOME, nextStarted().getCategories().iterator().next());
		assertTrue(home.isFinishing());
	}

	/** 让抽屉滑完：推进时钟并绘制（滑动在 computeScroll 中进行） */
	private static void settle(DrawerLayout drawers) {
		// Three rounds of one second plus a full draw of the root view into a 480x800 bitmap give
		// computeScroll the chance to move the drawer to its end.
		for (int i = 0; i < 3; i++) {
			pass(1);
			drawers.getRootView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		}
		// A zero-length pass runs anything posted by the last draw.
		pass(0);
	}

	@Test
	public void chapterTreeShowsProgressAndOpensChaptersAndSections() {
		signInNewUser();
		// 这个用户在第一节做过一道题
		hand(make("type", 1, "chapterId", "1001", "sectionId", "1101"), false, 0, "A");
		// 小数点是逗号的地区
		Locale locale = Locale.getDefault();
		// A locale whose decimal separator is a comma; the default is restored once the progress
		// figures are read.
		Locale.setDefault(Locale.GERMANY);

		CompositeActivity home = home();
		ListView chapters = home.findViewById(R.id.listView_question_bank_section);
		idleUntil("the chapters", () -> chapters.getAdapter() != null);
		assertEquals(2, chapters.getAdapter().getCount());
		View first = row(chapters, 0);
		assertEquals("政治理论", text(first, R.id.textView_question_bank_title));
		// One question answered out of the chapter's ten gives 1/10, which is a rating of 0.1.
		assertEquals("1/10题", text(first, R.id.textView_question_bank_number));
		assertEquals(0.1f, ((RatingBar) first.findViewById(R.id.ratingBar_question_bank_progress)).getRating(), 0.01f);
		Locale.setDefault(locale);
		assertEquals(View.GONE, home.findViewById(R.id.layout_question_bank_section_pay_payment).getVisibility());

		// Expanding the first chapter inserts its two sections, taking the list from 2 rows to 4,
		// with row 1 being the first section.
		chapters.performItemClick(first, 0, 0);
		assertEquals(4, chapters.getAdapter().getCount());
		View section = row(chapters, 1);
		assertEquals("马克思主义哲学", text(section, R.id.textView_question_bank_title));
		// The section shows 1/5: one answered out of its five questions.
		assertEquals("1/5题", text(section, R.id.textView_question_bank_number));
		section.findViewById(R.id.linerLayout_go).performClick();
		assertEquals(QuestionsActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(1, CustomerInfo.getQuestionsType());
		assertEquals("1001", CustomerInfo.getChapterId());
		assertEquals("1101", CustomerInfo.getLeafId());

		// The chapter row's arrow opens the whole chapter, so the leaf id is null.
		row(chapters, 0).findViewById(R.id.imageView_der_dropdownpfeil_access).performClick();
		assertEquals(QuestionsActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("1001", CustomerInfo.getChapterId());
		assertNull(CustomerInfo.getLeafId());

		// Clicking the chapter row again collapses the list back to 2 rows.
		chapters.performItemClick(row(chapters, 0), 0, 0);
		assertEquals(2, chapters.getAdapter().getCount());
	}

	@Test
	public void theQuestionBankSurvivesTurningTheScreen() {
		signInNewUser();
		ActivityController<CompositeActivity> controller = Robolectric.buildActivity(CompositeActivity.class, homeIntent()).setup();
		page(controller.get(), 1);
		// 页面由题库页自己的管理器管理，不在 Activity 的管理器中
		assertNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.vPager));
		// 题库页的视图重建后仍是四页
		Fragment bank = controller.get().getSupportFragmentManager().findFragmentById(R.id.center_layout);
		// Detaching and attaching the bank fragment rebuilds its view, and the rebuilt pager must
		// still have four pages.
		controller.get().getSupportFragmentManager().beginTransaction().detach(bank).attach(bank).commit();
		controller.get().getSupportFragmentManager().executePendingTransactions();
		assertEquals(4, ((ViewPager) bank.getView().findViewById(R.id.vPager)).getAdapter().getCount());
		controller.recreate();
		// 显示的是最后加入的题库页
		ViewPager pager = controller.get().getSupportFragmentManager().findFragmentById(R.id.center_layout).getView().findViewById(R.id.vPager);
		// After recreate the chapter list is reached through the adapter's item 0 of the current
		// bank fragment's pager.
		ListView chapters = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.listView_question_bank_section);
		idleUntil("the chapters", () -> chapters.getAdapter() != null);
		assertEquals("政治理论", text(row(chapters, 0), R.id.textView_question_bank_title));
	}

	@Test
	public void aLockedSubjectLeadsEveryListToThePurchase() {
		String customerId = signInNewUser();
		ActivityController<CompositeActivity> controller = Robolectric.buildActivity(CompositeActivity.class, homeIntent()).setup();
		CompositeActivity home = controller.get();
		// 首页先取科目（默认第一个）再取它的章节；取完后像科目列表那样换到全部需要购买的科目
		ListView first = home.findViewById(R.id.listView_question_bank_section);
		idleUntil("the first subject's chapters", () -> first.getAdapter() != null);
		// Sets the subject as the subject list would, then pause and resume reload the lists for
		// subject 102.
		CustomerInfo.setSubjectName("行政职业能力测验");
		CustomerInfo.setSubjectId("102");
		controller.pause().resume();

		ListView chapters = page(home, 0).findViewById(R.id.listView_question_bank_section);
		idleUntil("the chapters", () -> chapters.getAdapter() != null);
		assertEquals("言语理解与表达", text(row(chapters, 0), R.id.textView_question_bank_title));
		// Subject 102 is locked, so the chapter page shows the purchase bar with the subject's
		// full-bank name.
		assertEquals(View.VISIBLE, page(home, 0).findViewById(R.id.layout_question_bank_section_pay_payment).getVisibility());
		assertEquals("行政职业能力测验全套题库", text(page(home, 0), R.id.section_pay_name));
		// On a locked subject the chapter arrow starts a payment instead of opening questions.
		row(chapters, 0).findViewById(R.id.imageView_der_dropdownpfeil_access).performClick();
		idleUntil("the payment to fail", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		// Page 1 (past papers) and page 3 (pre-exam papers) both mark their first paper as locked,
		// and a tap on it starts a payment.
		for (int index : new int[] { 1, 3 }) {
			ListView papers = page(home, index).findViewById(R.id.listView_question_bank_topic);
			idleUntil("the papers", () -> papers.getAdapter() != null);
			View paper = row(papers, 0);
			assertEquals(View.VISIBLE, paper.findViewById(R.id.textView_question_bank_topic_pay_biaoji).getVisibility());
			// Toasts are reset so that the wait cannot match the failure toast left from the
			// previous tap.
			ShadowToast.reset();
			papers.performItemClick(paper, 0, 0);
			idleUntil("the payment to fail", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Three payments were tried (one chapter and two papers), and each left an unpaid order
		// for goods 902.
		assertEquals(3, orders(customerId).size());
		for (Store.Order order : orders(customerId)) {
			assertEquals("902", order.goodsId);
			assertEquals("Unpaid", order.state);
		}
	}

	@Test
	public void pastPaperOpensTheChosenPaper() {
		signInNewUser();
		CompositeActivity home = home();
		ListView papers = page(home, 1).findViewById(R.id.listView_question_bank_topic);
		idleUntil("the papers", () -> papers.getAdapter() != null);
		assertEquals(2, papers.getAdapter().getCount());
		View second = row(papers, 1);
		// Row 1 is the second past paper, 302, and it carries no lock mark.
		assertEquals("2014年国家公务员考试《公共基础知识》真题", text(second, R.id.textView_question_bank_topic_pay_title));
		assertEquals(View.GONE, second.findViewById(R.id.textView_question_bank_topic_pay_biaoji).getVisibility());
		papers.performItemClick(second, 1, 1);
		assertEquals(QuestionsActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(2, CustomerInfo.getQuestionsType());
		assertEquals("302", CustomerInfo.getPaperId());
	}

	@Test
	public void generatedPaperUsesTheChosenTypesDifficultyAndCount() {
		signInNewUser();
		View scroll = page(home(), 2);
		CheckBox all = scroll.findViewById(R.id.type_checkBox_1);
		// 不选任何题型不行：回到“全部”
		all.performClick();
		assertTrue(all.isChecked());
		CheckBox type = scroll.findViewById(R.id.type_checkBox_5);
		type.performClick();
		// Picking a single type unchecks the all-types box.
		assertFalse(all.isChecked());
		((CheckBox) scroll.findViewById(R.id.difficulty_checkBox_4)).performClick();
		((CheckBox) scroll.findViewById(R.id.error_checkBox_3)).performClick();
		scroll.findViewById(R.id.button_generate_standard).performClick();
		assertEquals(QuestionsActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(3, CustomerInfo.getQuestionsType());
		// 题型_ _难度_ _错题_ _题数：问答题、困难、未做过的题、50 题
		assertEquals("6__3__2__50", CustomerInfo.getScrollTerms());
		// 选框上写的题型就是服务器上代码 6 的题型
		String name = null;
		for (Store.QuestionType t : backend.store.questionTypes) {
			// Keeps the name of the question type whose id is 6; if several match, the last one
			// wins.
			name = t.id.equals("6") ? t.name : name;
		}
		assertEquals(name, type.getText().toString());

		// 选几种题型、几种难度：每个都在条件中，卷中有这几种题
		((CheckBox) scroll.findViewById(R.id.type_checkBox_2)).performClick();
		((CheckBox) scroll.findViewById(R.id.difficulty_checkBox_3)).performClick();
		scroll.findViewById(R.id.button_generate_quiz).performClick();
		// Two types, two difficulties, the error choice and count 30 from the quiz button; values
		// within one field are joined by a single underscore and fields by a double one.
		assertEquals("1_6__2_3__2__30", CustomerInfo.getScrollTerms());
		Set<String> types = new HashSet<String>();
		// make asks the backend for a type-3 paper with these terms, and the question types it
		// returns must be exactly SingleChoice and AskQuestion.
		for (QuestionsDataInfo q : make("type", 3, "terms", CustomerInfo.getScrollTerms()).getData()) {
			types.add(q.getExamQuestionType());
		}
		assertEquals(new HashSet<String>(Arrays.asList("SingleChoice", "AskQuestion")), types);
	}

	@Test
	public void examCalendarShowsAppointedAndNationalExams() {
		signIn();
		// Set up once and then recreated, as a screen turn does.
		ActivityController<ExamPlanActivity> turned = Robolectric.buildActivity(ExamPlanActivity.class, new Intent()).setup();
		idleUntil("the appointed exams", () -> turned.get().findViewById(R.id.listView_examPlan) != null);
		// 转屏时系统重建页面
		ExamPlanActivity plan = turned.recreate().get();
		idleUntil("the recreated screen's plan", AppTestCase::noDialog);// 重建的界面重新取计划，到来前点页签无事
		ListView exams = plan.findViewById(R.id.listView_examPlan);
		assertEquals(2, exams.getAdapter().getCount());
		View first = row(exams, 0);
		assertEquals("公共基础知识预约考试（北京考点）", text(first, R.id.textView_examPlan_number));
		// day formats with the default locale and time zone, so the expected text follows whatever
		// zone the test JVM uses.
		assertEquals("考试时间：" + day(1788224400000L), text(first, R.id.textView_examPlan_examStartTime));
		assertEquals("报名时间：" + day(1785546000000L), text(first, R.id.textView_examPlan_applyStartTime));
		// 一条考试计划写入 Parcel 后原样读回
		ExamPlanData sent = (ExamPlanData) exams.getAdapter().getItem(0);
		// setDataPosition(0) rewinds the parcel so the written plan is read back from the start.
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(sent, 0);
		parcel.setDataPosition(0);
		ExamPlanData back = parcel.readParcelable(ExamPlanData.class.getClassLoader());
		assertEquals(sent.getExamName(), back.getExamName());
		assertEquals(sent.getExamStartTime(), back.getExamStartTime());
		assertEquals(sent.getApplyStartTime(), back.getApplyStartTime());
		plan.findViewById(R.id.button_examPlan_unify).performClick();
		// The national tab replaces the list with a single entry, and the wait polls until the
		// count is 1.
		idleUntil("the national exams", () -> ((ListView) plan.findViewById(R.id.listView_examPlan)).getAdapter().getCount() == 1);
		assertEquals("2026年度中央机关公务员考试笔试",
				text(row(plan.findViewById(R.id.listView_examPlan), 0), R.id.textView_examPlan_number));

		// 计划到来前离开了界面：回来时计划照样列出
		ActivityController<ExamPlanActivity> left;
		// The screen is set up, paused and stopped while the store's monitor is held, so the plan
		// arrives after the screen was left.
		synchronized (backend.store) {
			left = Robolectric.buildActivity(ExamPlanActivity.class, new Intent()).setup().pause().stop();
		}
		idleUntil("the plan", AppTestCase::noDialog);
		// Restarting and resuming must show the plan that arrived while the screen was stopped.
		left.start().resume();
		assertEquals(2, ((ListView) left.get().findViewById(R.id.listView_examPlan)).getAdapter().getCount());

		// 没有考试计划的科目：点页签无事，提示后关闭
		CustomerInfo.setSubjectId("102");
		ExamPlanActivity none = start(ExamPlanActivity.class, new Intent());
		waitForDialog("暂无考试计划");
		// A tab tap before the dialog is dismissed must have no effect.
		none.findViewById(R.id.button_examPlan_unify).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		assertTrue(none.isFinishing());
	}

	/**
	 * Formats the millis with the default locale and time zone, in the same year-month-day pattern
	 * the screen's text is compared against.
	 */
	private static String day(long millis) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(millis));
	}
}

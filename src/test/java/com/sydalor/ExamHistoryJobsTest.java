/*
 * Drives the paper-history screen for a new user with one finished paper and ten saved unfinished
 * ones. It checks that the first page holds ten entries, that scrolling to the end loads the
 * eleventh, and that a finished entry opens its report while an unfinished one reopens the answer
 * screen. It also checks that a pull-down refresh reloads the first page, and that a load listener
 * which finishes at once still lets the next scroll load.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.sydalor.activity.ExamActivity;
import com.sydalor.activity.ExamHistoryActivity;
import com.sydalor.activity.GradeActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.global.CustomerInfo;
import com.sydalor.ui.AutoListView;

import org.junit.Test;

public class ExamHistoryJobsTest extends AppTestCase {

	/**
	 * Builds a single touch event at x = 100 with no modifier keys and hands it straight to the
	 * list's onTouchEvent, so no view dispatch is involved.
	 */
	private static void touch(AutoListView list, int action, float y) {
		list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	@Test
	public void papersArePagedRefreshedAndOpenAsContinueOrReport() {
		signInNewUser();
		// The finished paper is made first, so as the oldest entry it lands on the second page.
		String finished = hand(make("type", 1, "chapterId", "1001", "sectionId", "1101"), true, 0);
		// 再暂存十张没做完的卷
		for (int i = 0; i < 10; i++) {
			hand(make("type", 1, "chapterId", "1001", "sectionId", "1101"), false, 0);
		}

		// 第一页 10 条，新的在前
		ExamHistoryActivity history = start(ExamHistoryActivity.class, new Intent());
		AutoListView list = history.listView;
		idleUntil("the first page", () -> history.items.size() == 10);
		// Row positions run one ahead of items: position 0 is not an item, so row 1 shows
		// items.get(0) and row 11 shows items.get(10).
		View first = row(list, 1);
		assertEquals("政治理论 马克思主义哲学", text(first, R.id.textview_exercise_item_title));
		assertEquals("0/5题", text(first, R.id.textview_exercise_item_number));
		assertEquals("未完成", text(first, R.id.textview_exercise_stat));

		// 滑到底加载下一页；已完成的看成绩
		shadowOf(list).populateItems();
		list.setSelection(list.getCount() - 1);
		shadowOf(list).populateItems();
		// Reporting the idle state while the last row is visible is what starts loading the next
		// page.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil("the second page", () -> history.items.size() == 11);
		assertEquals(finished, history.items.get(10).getPaperId());
		assertEquals("已完成", text(row(list, 11), R.id.textview_exercise_stat));
		list.performItemClick(row(list, 11), 11, 0);
		assertEquals(GradeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(finished, CustomerInfo.getPaperResultId());

		// 下拉刷新：回到第一页，新做的卷在最前
		String newest = make("type", 1, "chapterId", "1001", "sectionId", "1101").getPaperResultId();
		list.setSelection(0);
		shadowOf(list).populateItems();
		touch(list, MotionEvent.ACTION_DOWN, 10);
		// Moves from y = 10 in 10-pixel steps to three header heights plus 60 beyond the start;
		// with a header height of 50 the last move is at y = 220.
		for (int y = 20; y <= 10 + list.headContentHeight * 3 + 60; y += 10) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 10 + list.headContentHeight * 3 + 60);
		// Refresh swaps the list back to one page of ten, led by the paper just made.
		idleUntil("the refresh", () -> history.items.size() == 10 && newest.equals(history.items.get(0).getPaperId()));

		// 未完成的继续做
		list.performItemClick(row(list, 1), 1, 0);
		Intent next = nextStarted();
		assertEquals(ExamActivity.class.getName(), next.getComponent().getClassName());
		ExamActivity exam = start(ExamActivity.class, next);
		idleUntil("the continued paper", () -> exam.pagerAdapter.getCount() > 0);
		assertEquals(newest, exam.resultId);
		assertEquals("章节练习", exam.titleView.getText().toString());

		// 关掉再打开加载更多；监听器当场加载完时，下次滑到底仍加载
		int[] loads = {0};
		// The listener counts each load and finishes it before returning, inside the list's own
		// load call.
		list.setOnLoadListener(() -> { loads[0]++; list.finishLoad(); });
		// Turning loading off and on again comes first, so the two scrolls below run on a list
		// that was toggled.
		list.setLoadEnable(false);
		list.setLoadEnable(true);
		for (int i = 0; i < 2; i++) {
			list.setSelection(list.getCount() - 1);
			shadowOf(list).populateItems();
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		assertEquals(2, loads[0]);
	}
}

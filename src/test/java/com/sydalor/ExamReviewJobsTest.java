/*
 * Checks that the error book and the favourites list show the same chapter tree built from the
 * server's data. showTree opens a screen while the list is still empty, fills the backend store,
 * then pauses and resumes the screen so it reloads and expands the first chapter. openAnalysis
 * clicks a row's access area, reads the question ids from the JSON extra, and checks that the
 * analysis pager shows that many pages and that the screen's mode flag is set.
 */
package com.sydalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.sydalor.activity.AnalysisActivity;
import com.sydalor.activity.ExamErrorActivity;
import com.sydalor.activity.FavorityActivity;
import com.sydalor.activity.FlagRecognitionActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.global.CustomerInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.TreeSet;

public class ExamReviewJobsTest extends AppTestCase {

	/** 点某行的进入区，打开解析界面（mode 为它此时的模式），看完离开，返回它收到的题的 id */
	private static Set<String> openAnalysis(View row, BooleanSupplier mode) throws Exception {
		// The click goes to the access area inside the row, not to the row itself, which expands
		// or collapses it.
		row.findViewById(R.id.layout_error_flag_access).performClick();
		Intent intent = nextStarted();
		assertEquals(AnalysisActivity.class.getName(), intent.getComponent().getClassName());
		// The extra is a JSON string whose data array lists the questions passed to the analysis
		// screen.
		JSONArray data = new JSONObject(intent.getStringExtra("ErrorAndFlagAnalysisDataString")).getJSONArray("data");
		// A TreeSet gives sorted, duplicate-free ids, so the result compares equal to the expected
		// sets regardless of order.
		Set<String> ids = new TreeSet<String>();
		for (int i = 0; i < data.length(); i++) {
			ids.add(data.getJSONObject(i).getString("examQuestionId"));
		}
		ActivityController<AnalysisActivity> analysis = Robolectric.buildActivity(AnalysisActivity.class, intent).setup();
		ViewPager pager = analysis.get().findViewById(R.id.vPager_analysis_content);
		assertEquals(ids.size(), pager.getAdapter().getCount());
		// The mode flag is checked while the analysis screen is still alive.
		assertTrue(mode.getAsBoolean());
		// The screen is torn down before returning, so the next call opens a fresh one.
		analysis.pause().stop().destroy();
		return ids;
	}

	/** 空列表给出提示；有了题后回到界面，列出章节树，展开章，章或节打开其中的题的解析 */
	private static <T extends Activity> ListView showTree(Class<T> screen, String emptyMessage, Runnable addQuestions, String count) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent()).setup();
		idleUntil("the empty list message", () -> emptyMessage.equals(ShadowToast.getTextOfLatestToast()));
		addQuestions.run();
		// The store is filled after the empty message, so only pausing and resuming brings the new
		// questions in.
		controller.pause().resume();
		ListView list = controller.get().findViewById(R.id.listView_errorRecognition_parent);
		idleUntil("the chapters", () -> list.getAdapter() != null);
		// Two chapters at first; expanding the first adds its two sections, giving four rows.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("政治理论", text(row(list, 0), R.id.textView_error_flag_title));
		// Counts only the questions in this chapter, two of the three added.
		assertEquals(count, text(row(list, 0), R.id.textView_error_flag_number));
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("中国特色社会主义理论", text(row(list, 2), R.id.textView_error_flag_title));
		return list;
	}

	@Test
	public void errorBookListsChaptersOfWrongQuestionsAndOpensTheirAnalysis() throws Exception {
		String customerId = signInNewUser();
		ListView list = showTree(ExamErrorActivity.class, "没有错题", () -> {
			backend.store.errorBook(customerId).put("5001", "B");
			backend.store.errorBook(customerId).put("5006", "B");
			backend.store.errorBook(customerId).put("5011", "B");
		}, "2道");
		// Row 2 is a section holding just 5006, while the chapter in row 0 covers both 5001 and
		// 5006.
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("5006")), openAnalysis(row(list, 2), CustomerInfo::isDeleteError));
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("5001", "5006")), openAnalysis(row(list, 0), CustomerInfo::isDeleteError));
	}

	@Test
	public void favouritesListChaptersOfMarkedQuestionsAndOpenTheirAnalysis() throws Exception {
		String customerId = signInNewUser();
		ListView list = showTree(FavorityActivity.class, "你还未收藏任何题目", () -> {
			backend.store.marks(customerId).add("5002");
			backend.store.marks(customerId).add("5007");
			backend.store.marks(customerId).add("5012");
		}, "2题");
		// As with errors: section row 2 holds only 5007, and chapter row 0 covers 5002 and 5007.
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("5007")), openAnalysis(row(list, 2), FlagRecognitionActivity::isFlag));
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("5002", "5007")), openAnalysis(row(list, 0), FlagRecognitionActivity::isFlag));
	}
}

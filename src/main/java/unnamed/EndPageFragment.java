/*
 * Builds the last page of an exam pager in code: a line showing how many questions are unanswered,
 * plus two buttons that pass submitting, or saving and exiting, to the hosting ExamActivity. The
 * count comes from ExamActivity.countUnanswered, so the fragment only works when attached to an
 * ExamActivity. refresh runs once when the view is built and can run again whenever the page
 * becomes current.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalor.activity.ExamActivity;

/**
 * 试卷的最后一页：提示未完成的题数，可交卷或保存退出
 */
public class EndPageFragment extends Fragment {

	public TextView reminderView;

	public static EndPageFragment newInstance() {
		return new EndPageFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		reminderView = new TextView(getActivity());
		reminderView.setTextSize(18);
		layout.addView(reminderView);
		Button submitButton = new Button(getActivity());
		submitButton.setText("交卷");
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ExamActivity) getActivity()).showSubmitDialog();
			}
		});
		layout.addView(submitButton);
		Button saveButton = new Button(getActivity());
		saveButton.setText("保存并退出");
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ExamActivity) getActivity()).showExitDialog();
			}
		});
		layout.addView(saveButton);
		// Fills the reminder at once, so the page's first display already shows the count.
		refresh();
		return layout;
	}

	/**
	 * 成为当前页时刷新未完成的题数（页面还未创建时不处理）
	 */
	public void refresh() {
		// reminderView is assigned only in onCreateView, so a refresh before the view exists does
		// nothing.
		if (reminderView == null) {
			return;
		}
		int count = ((ExamActivity) getActivity()).countUnanswered();
		// A count of 3 shows 您还有3题未完成, and 0 switches to the all-done message.
		reminderView.setText(count == 0 ? "您已完成全部题" : "您还有" + count + "题未完成");
	}
}

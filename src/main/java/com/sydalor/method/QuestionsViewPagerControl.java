/*
 * Builds option views for question pages in code and restores a saved answer onto them. The
 * restore helpers look the answer up in QuestionsActivity.questionsAnswerMap, then check the
 * matching option and turn its text white. The check boxes and radio buttons are created
 * non-clickable, so taps never toggle them and their checked state comes only from these restore
 * helpers.
 */
package com.sydalor.method;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydalor.activity.QuestionsActivity;
import com.sydalor.categoryId_1.R;

public class QuestionsViewPagerControl {

	// 宽和高都取第一个参数
	public static LinearLayout initLinearLayout(Context context, int WH,
			int WW) {
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new ViewGroup.LayoutParams(WH, WH));
		ll.setGravity(android.view.Gravity.CENTER_VERTICAL);
		return ll;
	}

	public static CheckBox initCheckBox(Context context) {
		CheckBox cb = new CheckBox(context);
		cb.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		cb.setButtonDrawable(R.drawable.question_bank_scroll_fragment_dialog_checkbox);
		// With clicks off, a tap does not change the box; initSelectCheckBox sets its state
		// instead.
		cb.setClickable(false);
		return cb;
	}

	public static RadioButton initRadioButton(Context context) {
		RadioButton rb = new RadioButton(context);
		rb.setButtonDrawable(R.drawable.error_recognition_radiobutton_son);
		rb.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rb.setClickable(false);
		return rb;
	}

	public static FrameLayout initFrameLayout(Context context) {
		FrameLayout fl = new FrameLayout(context);
		fl.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return fl;
	}

	public static TextView initTextView(Context context, String s) {
		TextView mTextView = new TextView(context);
		mTextView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mTextView.setText(s);
		mTextView.setTextSize(18);
		mTextView.setTextColor(context.getResources().getColor(R.color.blue));
		return mTextView;
	}

	public static void initSelectRadioButton(String Answer, RadioButton rb, TextView tv, int i) {
		// A missing or empty stored answer means nothing was answered, so the option is left as it
		// is.
		String s = QuestionsActivity.questionsAnswerMap.get(Answer);
		if (s != null && !s.equals("")) {
			// Both tests must pass: stored "B" checks this button only when the label reads
			// exactly "B" and i equals the button's id.
			if (tv.getText().toString().equals(s) && i == rb.getId()) {
				rb.setChecked(true);
				tv.setTextColor(Color.WHITE);
			}
		}
	}
	public static void initSelectCheckBox(String Answer, CheckBox cb, TextView tv) {
		String s = QuestionsActivity.questionsAnswerMap.get(Answer);
		if (s != null && !s.equals("")) {
			// This is a substring match, so a stored multi-choice answer "AC" checks the boxes
			// labelled "A" and "C" but not "B".
			if (s.indexOf(tv.getText().toString()) >= 0) {
				cb.setChecked(true);
				tv.setTextColor(Color.WHITE);
			}
		}
	}
}

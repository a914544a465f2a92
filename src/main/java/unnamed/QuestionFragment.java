/*
 * Builds one exam question page. It inflates the question layout, swaps three placeholder views
 * for ExamTextViews, then fills in the position counter, the type label, the stem and one row per
 * option. The question object is taken from the hosting ExamActivity's questions list at the
 * position argument. Tapping a row rewrites that object's customerAnswer as the joined names of
 * all checked options, so answers live in the shared list rather than in the fragment.
 * Multi-answer types get check boxes and the rest get radio buttons.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalor.activity.ExamActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.data.QuestionsDataInfo;
import com.sydalor.data.QuestionsDataOptions;
import com.sydalor.fragment.QuestionsViewPagerFragment.ExamQuestionType;
import com.sydalor.ui.ExamTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷中的一道题：题干、选项；选中的答案记入该题的customerAnswer
 */
public class QuestionFragment extends Fragment {

	// 选项按钮图标，依次为A~G
	private static final int[] RADIO_ICONS = { R.drawable.error_recognition_radiobutton_sona,
			R.drawable.error_recognition_radiobutton_sonb, R.drawable.error_recognition_radiobutton_sonc,
			R.drawable.error_recognition_radiobutton_sond, R.drawable.error_recognition_radiobutton_sone,
			R.drawable.error_recognition_radiobutton_sonf, R.drawable.error_recognition_radiobutton_song };
	/**
	 * Both icon tables are indexed by option letter, A at 0 through G at 6; this check-box set is
	 * used for multi-answer questions.
	 */
	private static final int[] CHECK_ICONS = { R.drawable.error_recognition_radiobutton_son_d_a,
			R.drawable.error_recognition_radiobutton_son_d_b, R.drawable.error_recognition_radiobutton_son_d_c,
			R.drawable.error_recognition_radiobutton_son_d_d, R.drawable.error_recognition_radiobutton_son_d_e,
			R.drawable.error_recognition_radiobutton_son_d_f, R.drawable.error_recognition_radiobutton_son_d_g };

	public View rootView;
	public LinearLayout lookAtLayout;
	public TextView answerView;
	public TextView knowledgeView;
	public TextView statisticsView;
	public LinearLayout answersLayout;
	public LinearLayout askQuestionLayout;

	/**
	 * position is the zero-based index into ExamActivity.questions; total is only shown as the
	 * denominator of the counter.
	 */
	public static QuestionFragment newInstance(int position, int total) {
		QuestionFragment fragment = new QuestionFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("total", total);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.questions_layout_viewpager, container, false);
		// 题干和解析用ExamTextView显示（ExamActivity按ExamTextView取用解析控件）
		ExamTextView titleView = replaceWithExamTextView(R.id.webview_QuestionsMain_vPager_examQuestionTitle);
		// The analysis views are swapped but not filled here; their ids are kept, so later lookups
		// by id find the new ExamTextViews.
		replaceWithExamTextView(R.id.WebView_QuestionsMain_analysis);
		replaceWithExamTextView(R.id.WebView_QuestionsMain_analysis_AskQuestion);

		int position = getArguments().getInt("position");
		// Requires the host to be an ExamActivity whose questions list already holds this index.
		// The counter shows position + 1, so index 4 of 20 reads 5 and /20题.
		final QuestionsDataInfo question = ((ExamActivity) getActivity()).questions.get(position);
		((TextView) rootView.findViewById(R.id.textView_QuestionsMain_vPager_CompletedNumber)).setText(String.valueOf(position + 1));
		((TextView) rootView.findViewById(R.id.textView_QuestionsMain_vPager_CompletedSum)).setText("/" + getArguments().getInt("total") + "题");

		// 题型：团队题显示材料的题型
		String type = TextUtils.isEmpty(question.getMaterialType()) ? question.getExamQuestionType() : question.getMaterialType();
		// valueOf throws for a null type or a name with no matching constant; the exception is
		// swallowed, and the type label keeps whatever text the layout gave it.
		try {
			((TextView) rootView.findViewById(R.id.textView_QuestionsMain_vPager_examQuestionType))
					.setText("【" + ExamQuestionType.valueOf(type).getChineseName() + "】");
		} catch (Exception e) {
		}
		// A question with material shows the material, a line break, then its own text; otherwise
		// it shows only its own text.
		String title = TextUtils.isEmpty(question.getMaterial()) ? question.getExamQuestionTitle()
				: question.getMaterial() + "<br>" + question.getExamQuestionTitle();
		HtmlRenderer.render(titleView, title, question.getImgUrl());

		// 选项：多选、不定项、X型题可选多个，其余选择题只选一个
		String questionType = question.getExamQuestionType();
		// This flag picks both the layout inflated for each option and whether a tap toggles one
		// button or clears the others.
		final boolean multi = "MultiChoice".equals(questionType) || "UndefinedChoice".equals(questionType) || "X".equals(questionType);
		LinearLayout group = (LinearLayout) rootView.findViewById(R.id.item_RadioGroup);
		final List<CompoundButton> buttons = new ArrayList<CompoundButton>();
		final List<String> names = new ArrayList<String>();
		// A null options list is treated as empty, which leaves the group with no rows.
		List<QuestionsDataOptions> options = question.getOptions() == null ? new ArrayList<QuestionsDataOptions>() : question.getOptions();
		for (QuestionsDataOptions option : options) {
			String name = option.getExamQuestionOptionName();
			LinearLayout row = new LinearLayout(getActivity());
			row.setGravity(Gravity.CENTER_VERTICAL);
			View frame = inflater.inflate(multi ? R.layout.questions_options_checkbox_item : R.layout.questions_options_radiobutton_item, row, false);
			final CompoundButton button = (CompoundButton) frame.findViewById(multi ? R.id.questions_options_item_CheckBox
					: R.id.questions_options_item_RadioButton);
			// Maps the first character of the option name to an icon slot, so C gives 2. Names
			// outside A to G keep the layout's default button drawable.
			int letter = name.charAt(0) - 'A';
			if (letter >= 0 && letter < RADIO_ICONS.length) {
				button.setButtonDrawable(multi ? CHECK_ICONS[letter] : RADIO_ICONS[letter]);
			}
			button.setText(name);// 选项字母
			// The button takes no clicks itself; the row's listener handles every tap, so tapping
			// the option text also selects it.
			button.setClickable(false);
			// 继续做的试卷显示已选的答案
			button.setChecked(question.getCustomerAnswer() != null && question.getCustomerAnswer().contains(name));
			row.addView(frame);
			ExamTextView optionView = new ExamTextView(getActivity());
			optionView.setExtraPadding(60);// 左边留出选项按钮的宽度
			row.addView(optionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			HtmlRenderer.render(optionView, option.getExamQuestionOptionTitle(), option.getImgUrl());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (multi) {
						button.setChecked(!button.isChecked());
					} else {
						// A single-answer tap checks only the tapped button and unchecks every
						// other one, so tapping an already checked radio leaves it checked.
						for (CompoundButton b : buttons) {
							b.setChecked(b == button);
						}
					}
					// Rebuilds the answer from scratch in row order rather than tap order:
					// checking C then A gives AC, and unchecking everything stores an empty
					// string, not null.
					String answer = "";
					for (int i = 0; i < buttons.size(); i++) {
						if (buttons.get(i).isChecked()) {
							answer += names.get(i);
						}
					}
					question.setCustomerAnswer(answer);
				}
			});
			group.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// buttons and names grow in step, so index i matches in both lists; listeners read the
			// lists at tap time, after the loop has added every row.
			buttons.add(button);
			names.add(name);
		}
		return rootView;
	}

	/**
	 * 把布局中该id的控件换成同样大小位置的ExamTextView
	 */
	private ExamTextView replaceWithExamTextView(int id) {
		// Requires the id to exist in rootView with a ViewGroup parent. The old view's content is
		// dropped; the new view keeps the same id, so findViewById still finds it.
		View old = rootView.findViewById(id);
		ViewGroup parent = (ViewGroup) old.getParent();
		int index = parent.indexOfChild(old);
		parent.removeViewAt(index);
		ExamTextView view = new ExamTextView(getActivity());
		view.setId(id);
		// Reusing the old layout params at the old index keeps the new view's size and position in
		// the layout.
		parent.addView(view, index, old.getLayoutParams());
		return view;
	}
}

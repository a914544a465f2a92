/*
 * A RadioGroup that, once inflated from XML, gives its children left, middle and right segment
 * backgrounds so they look like one joined control.
 */
package com.sydalor.method;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.sydalor.categoryId_1.R;

public class SegmentedRadioGroup extends RadioGroup {
	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void changeButtonsImages() {
		int count = super.getChildCount();
		// With zero or one child nothing is changed; with four children, child 0 gets the left
		// image, child 3 the right, and children 1 and 2 the middle.
		if (count > 1) {
			super.getChildAt(0).setBackgroundResource(
					R.drawable.segment_radio_left);
			super.getChildAt(count - 1).setBackgroundResource(
					R.drawable.segment_radio_right);
			for (int i = 1; i < count - 1; i++) {
				super.getChildAt(i).setBackgroundResource(
						R.drawable.segment_radio_middle);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This runs only after inflation, so children added later in code keep their own
		// backgrounds.
		changeButtonsImages();
	}
}

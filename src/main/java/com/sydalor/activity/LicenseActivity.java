/*
 * Displays the license layout with a single back button.
 */
package com.sydalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.sydalor.categoryId_1.R;
import com.sydalor.utils.BaseActivity;

public class LicenseActivity extends BaseActivity {
	public ImageButton backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license);

		// The back button just finishes this activity, which returns to the previous activity on
		// the back stack.
		backButton = (ImageButton) this.findViewById(R.id.imageButton_clause_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

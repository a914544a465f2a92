/*
 * Shows a fixed terms screen from a layout, with a back button that closes it.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.sydalor.categoryId_1.R;

public class ClauseActivity extends Activity {

	private ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clause_layout);
		ib_back = (ImageButton) findViewById(R.id.imageButton_clause_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns to whichever screen opened this one.
				finish();
			}
		});

	}

}

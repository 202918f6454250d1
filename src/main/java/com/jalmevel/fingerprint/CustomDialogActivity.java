package com.jalmevel.fingerprint;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Confirmation dialog showing the "title" and "content" extras. OK returns result code 1, which
 * MainActivity takes as the confirmation; cancel closes without it.
 */
public class CustomDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);

		((TextView) findViewById(R.id.dialog_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.dialog_content)).setText(getIntent().getStringExtra("content"));

		findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});

		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Stand-in for the ad service's offers page: one plain line saying that no offers are served.
 */
package com.jalmevel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OffersWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("No offers are served here.");
		setContentView(text);
	}
}

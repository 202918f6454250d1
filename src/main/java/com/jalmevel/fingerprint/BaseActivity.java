package com.jalmevel.fingerprint;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the screens. Each layout draws its own bar, so no window title is shown.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}

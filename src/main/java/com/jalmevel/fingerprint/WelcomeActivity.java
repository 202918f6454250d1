/*
 * Sets up AppConnect and the pop-up ad before showing its layout, then routes the user onward. On
 * the first launch it sets BOOT_INIT and shows the welcome bar. Later launches show the bar only
 * when HELP_KEY is on, and otherwise move to MainActivity after one second. The two buttons lead
 * to MainActivity or GuideActivity, and each one finishes this screen.
 */
package com.jalmevel.fingerprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalmevel.AppConnect;
import com.jalmevel.fingerprint.data.SettingsValus;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

	private RelativeLayout mWelcomeBar;
	private Button mWelcomeUse, mWelcomeGuide;

	// 是否初始化过
	public static final String BOOT_INIT = "BOOT_INIT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppConnect.getInstance("YOUR_APP_ID", "hiapk", this);
		// The package's WebView subclass is registered by its fully qualified name, so renaming or
		// moving that class means changing this string too.
		AppConnect.getInstance(this).setAdViewClassName("com.jalmevel.fingerprint.WebView");
		AppConnect.getInstance(WelcomeActivity.this).initPopAd(this);
		
		setContentView(R.layout.activity_welcome);

		mWelcomeBar = (RelativeLayout) findViewById(R.id.welcome_bar);
		mWelcomeUse = (Button) findViewById(R.id.welcome_use);
		mWelcomeGuide = (Button) findViewById(R.id.welcome_stu);

		// The flag is written at once, so only the very first start takes this branch.
		if (!SettingsValus.getValusBoolean(WelcomeActivity.this, BOOT_INIT,
				false)) {
			// 第一次进入
			SettingsValus.setValusBoolean(WelcomeActivity.this, BOOT_INIT, true);
			mWelcomeBar.setVisibility(View.VISIBLE);
		} else {
			// 不是第一次进入
			if (!SettingsValus.getValusBoolean(WelcomeActivity.this,
					MainActivity.HELP_KEY, false)) {
				// Without help enabled, a Handler on the main thread waits 1000 ms, then closes
				// this screen and opens MainActivity; the message value 1 is never read.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						finish();
						startActivity(new Intent(WelcomeActivity.this,
								MainActivity.class));
						overridePendingTransition(R.anim.activity_open,
								R.anim.activity_close);
					}
				}.sendEmptyMessageDelayed(1, 1000);
			} else {
				mWelcomeBar.setVisibility(View.VISIBLE);
			}
		}

		mWelcomeUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				startActivity(new Intent(WelcomeActivity.this,
						MainActivity.class));
				overridePendingTransition(R.anim.activity_open,
						R.anim.activity_close);
			}
		});

		mWelcomeGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				startActivity(new Intent(WelcomeActivity.this,
						GuideActivity.class));
				overridePendingTransition(R.anim.activity_open,
						R.anim.activity_close);
			}
		});
	}
}

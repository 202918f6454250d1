/*
 * Shows a lock screen with a blinking arrow at the bottom and a fingerprint image. Once the
 * FingerprintView background finishes, the fingerprint image accepts press and release and hands
 * them to the ScanningView. On a successful scan the bottom image slides down out of sight, and
 * when that animation ends the activity finishes; on a failure a toast may show the retry count.
 * While in the foreground it also shows phone signal strength and battery level in a status bar
 * whose parts are shown or hidden by stored settings. The back key is swallowed, so the unlock
 * path is the only way out.
 */
package com.jalmevel.fingerprint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalmevel.fingerprint.data.SettingsValus;
import com.jalmevel.fingerprint.view.FingerprintView;
import com.jalmevel.fingerprint.view.ScanningView;

public class LauncherActivity extends BaseActivity {

	private ImageView mFingerprint;

	private ImageView mImageBottom;

	private AnimationDrawable mBottomAnimationDrawable = null;

	private FingerprintView mFingerprintView;

	private Animation.AnimationListener mProjectorExitListener;

	private ImageView mIconSignal;

	private ImageView mIconBattery;

	private TelephonyManager mTelephonyManager;

	private SignalStrengthListener mSignalStrengthListener;

	private RelativeLayout mStatusBar;

	private ScanningView mScanningView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_launcher);

		mStatusBar = (RelativeLayout) findViewById(R.id.status_tar);

		mIconSignal = (ImageView) findViewById(R.id.icon_signal);
		mIconBattery = (ImageView) findViewById(R.id.icon_battery);
		
		// The scanning view is made in code, so it is found by its own id, not an R.id constant.
		mScanningView = (ScanningView) findViewById(ScanningView.VIEW_ID);

		mImageBottom = (ImageView) findViewById(R.id.image_view);

		mBottomAnimationDrawable = new AnimationDrawable();
		// Two frames of 500 ms each, looped by setOneShot(false), make the bottom arrow blink once
		// a second.
		mBottomAnimationDrawable.addFrame(getResources().getDrawable(R.drawable.choice_down), 500);
		mBottomAnimationDrawable.addFrame(getResources().getDrawable(R.drawable.choice_down_light), 500);
		mBottomAnimationDrawable.setOneShot(false);
		mImageBottom.setImageDrawable(mBottomAnimationDrawable);

		mBottomAnimationDrawable.start();

		mFingerprint = (ImageView) findViewById(R.id.fingerprint);
		mFingerprintView = (FingerprintView) findViewById(R.id.fingerprint_scan);

		mFingerprintView.setmOnChoiceBgFinish(new FingerprintView.OnChoiceBgFinish() {

			@Override
			public void finish() {
				// Reveals the fingerprint target only once the FingerprintView reports that its
				// background is done.
				mFingerprint.setVisibility(View.VISIBLE);
			}
		});

		mFingerprint.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Returning true on ACTION_DOWN is what lets this view keep receiving the
				// ACTION_UP of the same gesture; without a scanning view both events fall through
				// to false.
				case MotionEvent.ACTION_DOWN:
					if (null != mScanningView) {
						mScanningView.onFingerprintDown();
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (null != mScanningView) {
						mScanningView.onFingerprintUp();
						return true;
					}
					
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		mScanningView.setmOnUnlockSucceed(new ScanningView.OnUnlockSucceed() {
			
			@Override
			public void succeed() {
				// Moves the image down by its own height over 500 ms, and setFillAfter keeps it
				// there instead of snapping back when the animation ends.
				TranslateAnimation projectorExit = new TranslateAnimation(0, 0, 0, mImageBottom.getHeight());
				projectorExit.setDuration(500);
				projectorExit.setFillAfter(true);
				mFingerprintView.setAnimation(projectorExit);
				// mProjectorExitListener is read when succeed runs, not at registration, so it is
				// already set by then even though it is assigned further down in onCreate.
				projectorExit.setAnimationListener(mProjectorExitListener);
				mImageBottom.startAnimation(projectorExit);
				mFingerprint.setVisibility(View.GONE);
				mFingerprintView.onUnlockSucceed();
			}
			
			@Override
			public void fail() {
				if (SettingsValus.getValusBoolean(LauncherActivity.this, MainActivity.UNLOCK_PROMPT_KEY, true)) {
					// The retry count shown is the stored scan count plus one, so the default of 2
					// yields 3.
					String text = String.format(getResources().getString(R.string.help_1),
							SettingsValus.getValusInt(LauncherActivity.this, MainActivity.SCAN_COUNT_KEY, 2) + 1);
					Toast.makeText(LauncherActivity.this, text, Toast.LENGTH_LONG).show();
				}
			}
		});

		mProjectorExitListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The activity closes only after the slide-out has finished, so the exit animation
				// is seen in full.
				finish();
				overridePendingTransition(R.anim.activity_open, R.anim.activity_close_quick);
			}
		};

		mSignalStrengthListener = new SignalStrengthListener();
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(
				mSignalStrengthListener,
				PhoneStateListener.LISTEN_SIGNAL_STRENGTH);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Listening again here pairs with LISTEN_NONE in onPause, so signal updates resume each
		// time the screen comes back to the foreground.
		mTelephonyManager.listen(mSignalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);

		// Battery-changed is a sticky broadcast, so registering delivers the current level at once
		// rather than waiting for the next change.
		registerReceiver(mBatteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// The settings are read on every resume, so changes made elsewhere apply the next time
		// this screen is shown.
		if (SettingsValus.getValusBoolean(this, MainActivity.SHOW_STATUSBAR_KEY, true)) {
			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}

		if (SettingsValus.getValusBoolean(this, MainActivity.SHOW_SIGNAL_KEY, true)) {
			mIconSignal.setVisibility(View.VISIBLE);
		} else {
			mIconSignal.setVisibility(View.GONE);
		}

		if (SettingsValus.getValusBoolean(this, MainActivity.SHOW_BATTERY_KEY, true)) {
			mIconBattery.setVisibility(View.VISIBLE);
		} else {
			mIconBattery.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(mBatteryInfoReceiver);

		mTelephonyManager.listen(mSignalStrengthListener, PhoneStateListener.LISTEN_NONE);
	}

	private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();

			if (Intent.ACTION_BATTERY_CHANGED.equals(intentAction)) {
				int level = intent.getIntExtra("level", 0); // 获得当前电量
				int scale = intent.getIntExtra("scale", 100); // 获得手机总电量

				// map the charge to one of the icons battery_0 .. battery_8
				level = level * 10 / scale - 1;
				// With level 55 of 100, 550 / 100 - 1 = 4 gives battery_4. A full 100 gives 9 and
				// is capped to 8, and any level under 10 gives -1 and is raised to 0.
				level = Math.max(Math.min(8, level), 0);
				// The drawable is looked up by name at run time, so battery_0 through battery_8
				// must all exist as drawables.
				mIconBattery.setImageResource(getResources().getIdentifier(
						"battery_" + level, "drawable", getPackageName()));
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the lock screen cannot be dismissed that way.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Receives the older asu-based callback selected by LISTEN_SIGNAL_STRENGTH and picks a signal
	 * icon from the asu value.
	 */
	private class SignalStrengthListener extends PhoneStateListener {

		@Override
		@Deprecated
		public void onSignalStrengthChanged(int asu) {
			super.onSignalStrengthChanged(asu);

			// An asu of -1 selects signal_0. Otherwise the ranges map as follows: below 4 gives
			// signal_1, 4 to 6 gives signal_2, 7 to 12 gives signal_3, and 13 and above gives
			// signal_4.
			if (-1 == asu) {
				mIconSignal.setImageResource(R.drawable.signal_0);
				return;
			}

			if (asu < 4) {
				mIconSignal.setImageResource(R.drawable.signal_1);
			} else if (asu < 7) {
				mIconSignal.setImageResource(R.drawable.signal_2);
			} else if (asu < 13) {
				mIconSignal.setImageResource(R.drawable.signal_3);
			} else if (asu < 18) {
				mIconSignal.setImageResource(R.drawable.signal_4);
			} else {
				mIconSignal.setImageResource(R.drawable.signal_4);
			}
		}

	}

}

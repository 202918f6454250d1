/*
 * Shows the fingerprint lock's settings: it builds the switches and a scan-count spinner, loads
 * each saved value through SettingsValus, then attaches listeners that write every change straight
 * back under the matching *_KEY constant. onCreate must run initView, initData and initEvent in
 * that order, because initData fills the list and views that initView creates, and listeners are
 * added only after the saved state is restored. It also starts LockService when unlocking is
 * enabled and decides whether ads appear. Removing ads runs through a confirm dialog, the offers
 * wall, a points query in onResume and getUpdatePoints, which sets CLEAR_AD once 60 points are
 * reached.
 */
package com.jalmevel.fingerprint;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalmevel.AdView;
import com.jalmevel.AppConnect;
import com.jalmevel.MiniAdView;
import com.jalmevel.UpdatePointsNotifier;
import com.jalmevel.fingerprint.data.SettingsValus;
import com.jalmevel.fingerprint.view.CustomerSpinner;
import com.jalmevel.fingerprint.view.IPhoneSlipSwitch;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements UpdatePointsNotifier so that AppConnect.getPoints(this) in onResume reports back
 * through getUpdatePoints or getUpdatePointsFailed.
 */
public class MainActivity extends BaseActivity implements UpdatePointsNotifier {

	// 对话框请求码
	public static final int EXIT_REQUEST_CODE = 0;
	/**
	 * Also used as the result code that onActivityResult treats as a confirm from
	 * CustomDialogActivity, for both the clear-ad dialog and the exit dialog.
	 */
	public static final int CLEAR_AD_REQUEST_CODE = 1;
	/**
	 * Request code for the dialog announcing that ads were removed; once its result arrives,
	 * mRequestCode holds this value and onResume stops polling points.
	 */
	public static final int CLEAR_AD_SUCCEED = 2;
	
	// 清除广告
	private RelativeLayout mClearAd;
	/**
	 * Last request code passed to onActivityResult; it stays -1 until a dialog returns.
	 */
	private int mRequestCode = -1;
	
	// 指纹扫描次数
	private CustomerSpinner mScanCountSpinner;
	/**
	 * Shared by the spinner and its adapter, and filled in initData with the strings "1" to "9".
	 */
	private ArrayList<String> mScanCountList;
	private ArrayAdapter<String> mScanCountAdapter;
	
	//解锁配置
	private IPhoneSlipSwitch mFingerprintUnlockOn, mUnlockSound, mUnlockShock;
	
	//通知栏配置
	private IPhoneSlipSwitch mShowStatusBar, mShowSignal, mShowBattery;
	
	//其他设置
	public static final String BOOT_KEY = "BOOT_KEY";
	public static final String UNLOCK_PROMPT_KEY = "UNLOCK_PROMPT_KEY";
	public static final String HELP_KEY = "HELP_KEY";
	private IPhoneSlipSwitch mBoot, mUnlockPrompt;
	private IPhoneSlipSwitch mHelp;

	/**
	 * Stores the spinner's zero-based position, not the count itself.
	 */
	public static final String SCAN_COUNT_KEY = "SCAN_COUNT_KEY";
	public static final String UNLOCKON_KEY = "UNLOCKON_KEY";
	public static final String UNLOCK_SOUND_KEY = "UNLOCK_SOUND_KEY";
	public static final String UNLOCK_SHOCK_KEY = "UNLOCK_SHOCK_KEY";
	public static final String SHOW_STATUSBAR_KEY = "SHOW_STATUSBAR_KEY";
	public static final String SHOW_SIGNAL_KEY = "SHOW_SIGNAL_KEY";
	public static final String SHOW_BATTERY_KEY = "SHOW_BATTERY_KEY";

	// 是否清除广告
	public static final String CLEAR_AD = "CLEAR_AD";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();
		initData();
		initEvent();

		// Defaults to true, so on a fresh install the lock service starts together with this
		// screen.
		if (SettingsValus.getValusBoolean(this, UNLOCKON_KEY, true)) {
			startService(new Intent(this, LockService.class));
		}
		// 是否显示广告
		if (SettingsValus.getValusBoolean(this, CLEAR_AD, false)
				|| System.currentTimeMillis() -  new Date(2013 - 1900, 1, 28).getTime()  <= 2*24 * 60 * 60 * 1000) {
			// Reached when ads were cleared or the clock is at most two days (2*24*60*60*1000 ms)
			// past a fixed moment; a clock set earlier than that moment gives a negative
			// difference and also lands here. The clear-ad entry is hidden and no banner loads.
			mClearAd.setVisibility(View.GONE);
		} else {
			// Otherwise the banner and mini ads load into their layouts, drawn in white on a
			// translucent black (alpha 50 of 255).
			AppConnect.getInstance(this).setAdBackColor(
					Color.argb(50, 0, 0, 0));
			AppConnect.getInstance(this).setAdForeColor(Color.WHITE);
			LinearLayout miniAdLinearLayout = (LinearLayout) findViewById(R.id.miniAdLinearLayout);
			LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
			new AdView(this, adLinearLayout).DisplayAd();
			new MiniAdView(this, miniAdLinearLayout).DisplayAd(30);	
		}
		// 显示插屏广告
		if (!SettingsValus.getValusBoolean(this, CLEAR_AD, false)
				&& System.currentTimeMillis() - new Date(2013 - 1900, 1, 28).getTime()  >  2*24 * 60 * 60 * 1000
				) {
			// The pop-up ad uses the exact complement of the first condition, so it appears only
			// on the path where the banners were loaded.
			AppConnect.getInstance(this).showPopAd(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Recorded before branching so onResume can tell whether the clear-ad success dialog was
		// the last one to return.
		mRequestCode = requestCode;

		if (CLEAR_AD_REQUEST_CODE == requestCode
				&& CLEAR_AD_REQUEST_CODE == resultCode) {
			// A confirm (result 1) on the clear-ad dialog opens the offers wall, where points are
			// earned; the points are checked again in onResume.
			AppConnect.getInstance("YOUR_APP_ID",
					"baidu", this).showOffers(this);
		} else if (EXIT_REQUEST_CODE == requestCode
				&& CLEAR_AD_REQUEST_CODE == resultCode) {
			// A confirm on the exit dialog started by onKeyDown is the only path here that closes
			// the activity.
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queries points on every resume, including the return from the offers wall, until the
		// success dialog has come back; the answer arrives in getUpdatePoints.
		if (CLEAR_AD_SUCCEED != mRequestCode) {
			AppConnect.getInstance(this).getPoints(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConnect.getInstance(this).finalize();
	}

	/**
	 * Binds each control to its key. Every switch saves its new state immediately, and only the
	 * master switch also starts or stops LockService.
	 */
	private void initEvent() {

		/**
		 * 启动相关
		 */
		// 开机启动
		mBoot.setOnSwitchListener(new IPhoneSlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SettingsValus.setValusBoolean(MainActivity.this, BOOT_KEY,
						isSwitchOn);
			}
		});

		// 解锁提示
		mUnlockPrompt.setOnSwitchListener(new IPhoneSlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SettingsValus.setValusBoolean(MainActivity.this,
						UNLOCK_PROMPT_KEY, isSwitchOn);
			}
		});

		// 帮助解锁
		mHelp.setOnSwitchListener(new IPhoneSlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SettingsValus.setValusBoolean(MainActivity.this, HELP_KEY,
						isSwitchOn);
			}
		});

		// 指纹解锁总开关
		mFingerprintUnlockOn.setOnSwitchListener(new IPhoneSlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// The flag is saved first, then the service is started or stopped to match;
				// onCreate starts the same service when this flag is set.
				SettingsValus
						.setValusBoolean(MainActivity.this, UNLOCKON_KEY, isSwitchOn);
				if (isSwitchOn) {
					startService(new Intent(MainActivity.this,
							LockService.class));
				} else {
					stopService(new Intent(MainActivity.this,
							LockService.class));
				}
			}
		});
		// 解锁声效
		mUnlockSound.setOnSwitchListener(new IPhoneSlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SettingsValus.setValusBoolean(MainActivity.this,
						UNLOCK_SOUND_KEY, isSwitchOn);
			}
		});

		// 解锁震动
		mUnlockShock.setOnSwitchListener(new IPhoneSlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SettingsValus.setValusBoolean(MainActivity.this,
						UNLOCK_SHOCK_KEY, isSwitchOn);
			}
		});

		// 显示通知栏
		mShowStatusBar.setOnSwitchListener(new IPhoneSlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SettingsValus.setValusBoolean(MainActivity.this,
						SHOW_STATUSBAR_KEY, isSwitchOn);
			}
		});

		// 显示信号状态
		mShowSignal.setOnSwitchListener(new IPhoneSlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SettingsValus.setValusBoolean(MainActivity.this,
						SHOW_SIGNAL_KEY, isSwitchOn);
			}
		});

		// 显示电量状态
		mShowBattery.setOnSwitchListener(new IPhoneSlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SettingsValus.setValusBoolean(MainActivity.this,
						SHOW_BATTERY_KEY, isSwitchOn);
			}
		});

		// 指纹扫描次数
		mScanCountSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Saves the position, so choosing "3" stores 2.
						SettingsValus.setValusInt(MainActivity.this, SCAN_COUNT_KEY,
								position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 清除广告
		mClearAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						CustomDialogActivity.class);
				intent.putExtra("title",
						getResources().getString(R.string.dialog_titile));
				intent.putExtra("content",
						getResources()
								.getString(R.string.clear_ad_confirm));
				// The answer comes back in onActivityResult under CLEAR_AD_REQUEST_CODE.
				startActivityForResult(intent, CLEAR_AD_REQUEST_CODE);
			}
		});
	}

	/**
	 * Must follow initView, which creates the list, the adapter and the switches used here.
	 */
	private void initData() {
		// 指纹扫描次数
		mScanCountList.clear();
		// Nine entries, "1" through "9", at positions 0 to 8.
		for (int i = 1; i < 10; i++) {
			mScanCountList.add(i + "");
		}
		// 默认3次
		mScanCountSpinner.setSelection(SettingsValus.getValusInt(this,
				SCAN_COUNT_KEY, 2));
		// The saved position defaults to 2, which is the entry "3"; the adapter wraps
		// mScanCountList, so it is notified of the new items.
		mScanCountAdapter.notifyDataSetChanged();

		// 解锁配置
		mFingerprintUnlockOn.setSwitchState(SettingsValus.getValusBoolean(this, UNLOCKON_KEY, true));
		mUnlockSound.setSwitchState(SettingsValus.getValusBoolean(this, UNLOCK_SOUND_KEY, true));
		mUnlockShock.setSwitchState(SettingsValus.getValusBoolean(this, UNLOCK_SHOCK_KEY, true));

		// 通知栏配置
		mShowStatusBar.setSwitchState(SettingsValus.getValusBoolean(this, SHOW_STATUSBAR_KEY, true));
		mShowSignal.setSwitchState(SettingsValus.getValusBoolean(this, SHOW_SIGNAL_KEY, true));
		mShowBattery.setSwitchState(SettingsValus.getValusBoolean(this, SHOW_BATTERY_KEY, true));

		// 其他设置
		mBoot.setSwitchState(SettingsValus.getValusBoolean(this, BOOT_KEY, true));
		mUnlockPrompt.setSwitchState(SettingsValus.getValusBoolean(this, UNLOCK_PROMPT_KEY, true));
		// Help is the only setting here that defaults to off; WelcomeActivity reads the same key
		// with the same default.
		mHelp.setSwitchState(SettingsValus.getValusBoolean(this, HELP_KEY, false));
	}

	private void initView() {
		mClearAd = (RelativeLayout) findViewById(R.id.main_clear_ad);
		
		// 指纹扫描次数
		mScanCountList = new ArrayList<String>();
		mScanCountSpinner = (CustomerSpinner) findViewById(R.id.scan_count);
		// The spinner and the adapter share this one list, which stays empty until initData.
		mScanCountSpinner.setList(mScanCountList);
		mScanCountAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mScanCountList);
		mScanCountSpinner.setAdapter(mScanCountAdapter);

		// 解锁配置
		mFingerprintUnlockOn = (IPhoneSlipSwitch) findViewById(R.id.fingerprint_unlock_on);
		// Each switch gets the same on, off and knob images.
		mFingerprintUnlockOn.setImageResource(R.drawable.on_btn,
				R.drawable.off_btn, R.drawable.white_btn);
		mUnlockSound = (IPhoneSlipSwitch) findViewById(R.id.unlock_sound);
		mUnlockSound.setImageResource(R.drawable.on_btn, R.drawable.off_btn,
				R.drawable.white_btn);
		mUnlockShock = (IPhoneSlipSwitch) findViewById(R.id.unlock_shock);
		mUnlockShock.setImageResource(R.drawable.on_btn, R.drawable.off_btn,
				R.drawable.white_btn);
		
		// 通知栏配置
		mShowStatusBar = (IPhoneSlipSwitch) findViewById(R.id.show_status_bar);
		mShowStatusBar.setImageResource(R.drawable.on_btn, R.drawable.off_btn,
				R.drawable.white_btn);
		mShowSignal = (IPhoneSlipSwitch) findViewById(R.id.show_signal);
		mShowSignal.setImageResource(R.drawable.on_btn, R.drawable.off_btn,
				R.drawable.white_btn);
		mShowBattery = (IPhoneSlipSwitch) findViewById(R.id.show_battery);
		mShowBattery.setImageResource(R.drawable.on_btn, R.drawable.off_btn,
				R.drawable.white_btn);
		
		// 其他设置
		mBoot = (IPhoneSlipSwitch) findViewById(R.id.boot);
		mBoot.setImageResource(R.drawable.on_btn, R.drawable.off_btn,
				R.drawable.white_btn);
		mUnlockPrompt = (IPhoneSlipSwitch) findViewById(R.id.unlock_prompt);
		mUnlockPrompt.setImageResource(R.drawable.on_btn, R.drawable.off_btn,
				R.drawable.white_btn);
		mHelp = (IPhoneSlipSwitch) findViewById(R.id.help);
		mHelp.setImageResource(R.drawable.on_btn, R.drawable.off_btn,
				R.drawable.white_btn);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back does not leave at once: it opens a confirm dialog, and the activity finishes only
		// if onActivityResult gets a confirm for EXIT_REQUEST_CODE. Returning true consumes the
		// key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent(MainActivity.this,
					CustomDialogActivity.class);
			intent.putExtra("title",
					getResources().getString(R.string.dialog_titile));
			intent.putExtra("content",
					getResources()
							.getString(R.string.dialog_exit_confirm));
			startActivityForResult(intent, EXIT_REQUEST_CODE);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void getUpdatePoints(String currencyName, int points) {
		// Acts only once, because the CLEAR_AD check stops a later points report from repeating
		// the dialog. With 59 points nothing happens. With 60, ads stay off on later launches,
		// since onCreate reads CLEAR_AD.
		if (points >= 60 && !SettingsValus.getValusBoolean(this, CLEAR_AD, false)) {
			SettingsValus.setValusBoolean(this, CLEAR_AD, true);

			Intent intent = new Intent(this, CustomDialogActivity.class);
			intent.putExtra("title",
					getResources().getString(R.string.dialog_titile));
			intent.putExtra("content",
					getResources().getString(R.string.clear_ad_succeed));
			// Opened under CLEAR_AD_SUCCEED so that onResume stops querying points after it
			// returns.
			startActivityForResult(intent, CLEAR_AD_SUCCEED);
		}
	}

	/**
	 * Failures are ignored, and the ad state stays as it was.
	 */
	@Override
	public void getUpdatePointsFailed(String error) {

	}
}

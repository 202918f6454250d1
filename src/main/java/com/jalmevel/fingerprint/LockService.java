/*
 * Keeps the system keyguard disabled for as long as the service lives, and starts LauncherActivity
 * on every screen-off broadcast. onCreate takes the keyguard lock and registers the receiver.
 * onDestroy undoes both: it unregisters the receiver first and then re-enables the keyguard, so
 * the two steps must stay paired.
 */
package com.jalmevel.fingerprint;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * While it runs, the system keyguard is off and every screen-off shows LauncherActivity.
 */
public class LockService extends Service {

	private KeyguardManager.KeyguardLock mKeyguardLock;

	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lock = new Intent(context, LauncherActivity.class);
			// The call runs on the service, which is not an activity context, so starting an
			// activity from it needs a new task.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(lock);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mKeyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE))
				.newKeyguardLock("LockService");
		mKeyguardLock.disableKeyguard();
		registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mScreenOffReceiver);
		mKeyguardLock.reenableKeyguard();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

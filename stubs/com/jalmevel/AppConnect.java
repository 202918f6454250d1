/*
 * Stand-in for the ad and points service's client, which no registry serves; ad services are not
 * rebuilt. It shows plain "AD" placeholders, opens the offers page by the class name that was set,
 * shows no pop ads and always answers 0 points: the app stays unpaid.
 */
package com.jalmevel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

public class AppConnect {

	private static AppConnect sInstance;

	int mAdBackColor = Color.BLACK;
	int mAdForeColor = Color.WHITE;
	private String mAdViewClassName;

	public static AppConnect getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppConnect();
		}
		return sInstance;
	}

	public static AppConnect getInstance(String appId, String channel, Context context) {
		return getInstance(context);
	}

	public void setAdBackColor(int color) {
		mAdBackColor = color;
	}

	public void setAdForeColor(int color) {
		mAdForeColor = color;
	}

	public void setAdViewClassName(String className) {
		mAdViewClassName = className;
	}

	public void initPopAd(Context context) {
	}

	public void showPopAd(Context context) {
	}

	public void showOffers(Context context) {
		context.startActivity(new Intent().setClassName(context, mAdViewClassName));
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("points", 0);
	}

	/** Nothing is held, so nothing is released. */
	@Override
	public void finalize() {
	}
}

/*
 * Stand-in for the ad service's small banner: the same plain "AD" line as AdView; the refresh
 * interval is not used.
 */
package com.jalmevel;

import android.content.Context;
import android.widget.LinearLayout;

public class MiniAdView extends AdView {

	public MiniAdView(Context context, LinearLayout layout) {
		super(context, layout);
	}

	public void DisplayAd(int seconds) {
		DisplayAd();
	}
}

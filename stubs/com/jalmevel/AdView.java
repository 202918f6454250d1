/*
 * Stand-in for the ad service's banner: a plain "AD" line in the colours set on AppConnect.
 */
package com.jalmevel;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {

	private Context mContext;
	private LinearLayout mLayout;

	public AdView(Context context, LinearLayout layout) {
		mContext = context;
		mLayout = layout;
	}

	public void DisplayAd() {
		TextView ad = new TextView(mContext);
		ad.setText("AD");
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(AppConnect.getInstance(mContext).mAdBackColor);
		ad.setTextColor(AppConnect.getInstance(mContext).mAdForeColor);
		mLayout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}

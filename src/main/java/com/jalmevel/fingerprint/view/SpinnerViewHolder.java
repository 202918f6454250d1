package com.jalmevel.fingerprint.view;

import android.widget.TextView;

/**
 * A bare holder for one TextView reference, with no behaviour.
 */
public class SpinnerViewHolder {
	public TextView textView;
}

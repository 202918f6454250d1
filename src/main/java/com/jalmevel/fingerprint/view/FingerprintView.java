/*
 * Stacks a background image and a ScanningView in one box, sized against a 480x800 reference
 * screen and aligned to the bottom edge. The background opens with a scale animation. Only when
 * that animation ends is the scanner shown and the registered OnChoiceBgFinish callback fired.
 * onUnlockSucceed hides the scanner again and plays the closing animation, which keeps its last
 * frame.
 */
package com.jalmevel.fingerprint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalmevel.fingerprint.R;

public class FingerprintView extends ViewGroup {

	private float mWidthScale;
	private float mHeightScale;
	private Animation mChoiceAnim;
	private Animation mChoiceAnimClose;

	private ImageView mChoiceBg;
	private ScanningView mScanningView;

	public FingerprintView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mChoiceAnim = AnimationUtils.loadAnimation(context,
				R.anim.choice_scale);
		mChoiceAnimClose = AnimationUtils.loadAnimation(context,
				R.anim.choice_scale_close);
		// Fill-after keeps the closed state on screen once the closing animation ends, instead of
		// jumping back to the full image.
		mChoiceAnimClose.setFillAfter(true);

		mChoiceBg = new ImageView(context);
		mChoiceBg.setImageResource(R.drawable.choice_bg);
		this.addView(mChoiceBg);
		mChoiceBg.startAnimation(mChoiceAnim);
		mChoiceAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The animation can only end after the constructor has returned, so mScanningView
				// has been assigned by the time this runs.
				mScanningView.setVisibility(View.VISIBLE);
				if (mOnChoiceBgFinish != null)
					mOnChoiceBgFinish.finish();
			}
		});

		mScanningView = new ScanningView(context);
		// The scanner stays hidden until the opening animation has finished.
		mScanningView.setVisibility(View.GONE);
		this.addView(mScanningView);
	}

	public void onUnlockSucceed() {
		mScanningView.setVisibility(View.GONE);
		mChoiceBg.clearAnimation();
		mChoiceBg.startAnimation(mChoiceAnimClose);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Both children get the same rectangle: 30 px in from the left and bottom-aligned to b, so
		// the scanner lies exactly over the background. The background's measured size is used for
		// both, which is equal because both are measured with identical specs.
		mChoiceBg.layout(30, b - mChoiceBg.getMeasuredHeight(),
				30 + mChoiceBg.getMeasuredWidth(), b);
		mScanningView.layout(30, b - mChoiceBg.getMeasuredHeight(),
				30 + mChoiceBg.getMeasuredWidth(), b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthScene = MeasureSpec.getSize(widthMeasureSpec);
		int heightScene = MeasureSpec.getSize(heightMeasureSpec);

		// Example: a 720x1280 space gives scales 1.5 and 1.6, so each child is measured at exactly
		// 630x536.
		mWidthScale = widthScene / 480F;
		mHeightScale = heightScene / 800F;

		mChoiceBg.measure(MeasureSpec.makeMeasureSpec(
				(int) (420F * mWidthScale), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) (335F * mHeightScale),
						MeasureSpec.EXACTLY));
		mScanningView.measure(MeasureSpec.makeMeasureSpec(
				(int) (420F * mWidthScale), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) (335F * mHeightScale),
						MeasureSpec.EXACTLY));

	}

	public void setmOnChoiceBgFinish(OnChoiceBgFinish mOnChoiceBgFinish) {
		this.mOnChoiceBgFinish = mOnChoiceBgFinish;
	}

	private OnChoiceBgFinish mOnChoiceBgFinish;

	public interface OnChoiceBgFinish {
		public void finish();
	}
}

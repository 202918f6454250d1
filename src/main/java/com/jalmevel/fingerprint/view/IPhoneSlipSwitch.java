/*
 * Draws a two-state switch from three bitmaps and turns touches into state changes.
 * setImageResource must run before the first measure or draw, because onMeasure sizes the view to
 * the on image and onDraw reads all three bitmaps. During a drag, onDraw follows the finger and
 * picks the background by which half the knob is in. On lift, onTouchEvent settles the state and
 * calls the listener only when the state changed.
 */
package com.jalmevel.fingerprint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On/off slide switch drawn from an on image, an off image and a knob. A tap flips it; a slide
 * leaves it on the side where the finger is lifted.
 */
public class IPhoneSlipSwitch extends View {

	private Bitmap mSwitchOn, mSwitchOff, mSlipButton;
	private boolean mSwitchState;
	private boolean mSliding;
	private float mDownX, mNowX;

	public IPhoneSlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int switchOn, int switchOff, int slipButton) {
		mSwitchOn = BitmapFactory.decodeResource(getResources(), switchOn);
		mSwitchOff = BitmapFactory.decodeResource(getResources(), switchOff);
		mSlipButton = BitmapFactory.decodeResource(getResources(), slipButton);
		requestLayout();
	}

	/**
	 * Changes the shown state without calling the listener.
	 */
	public void setSwitchState(boolean switchState) {
		mSwitchState = switchState;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mSwitchOn.getWidth(), mSwitchOn.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float max = mSwitchOn.getWidth() - mSlipButton.getWidth();
		// While sliding, the knob is centred under the finger; otherwise it rests at 0 when off or
		// at max when on. Example: image 100 wide and knob 40 give max 60; a finger at 70 gives x
		// 50, which lies within 0..60, and 50*2 >= 60 shows the on image.
		float x = mSliding ? mNowX - mSlipButton.getWidth() / 2f : (mSwitchState ? max : 0);
		x = Math.max(0, Math.min(x, max));
		boolean on = mSliding ? x * 2 >= max : mSwitchState;
		canvas.drawBitmap(on ? mSwitchOn : mSwitchOff, 0, 0, null);
		canvas.drawBitmap(mSlipButton, x, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			mNowX = event.getX();
			// Only movement beyond the touch slop counts as a slide, so a slightly shaky tap still
			// flips the switch.
			if (Math.abs(mNowX - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mSliding = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean state = mSliding ? event.getX() * 2 >= getWidth() : !mSwitchState;
			mSliding = false;
			if (state != mSwitchState) {
				mSwitchState = state;
				if (mOnSwitchListener != null) {
					mOnSwitchListener.onSwitched(state);
				}
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private OnSwitchListener mOnSwitchListener;

	public void setOnSwitchListener(OnSwitchListener mOnSwitchListener) {
		this.mOnSwitchListener = mOnSwitchListener;
	}

	public interface OnSwitchListener {
		public void onSwitched(boolean isSwitchOn);
	}
}

/*
 * Pages horizontally by scroll offset. onLayout places child i at i times the width, and the
 * current page is shown by scrolling to mCurScreen times the width. Moves drag the content
 * directly. On lift, the page is chosen from the fling velocity or the nearest page, and
 * snapToScreen animates there with a Scroller stepped by a posted runnable, which reports the page
 * to the OnScreenFinish listener once the scroll stops.
 */
package com.jalmevel.fingerprint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each the size of the layout, and shows one page at a time. A
 * fling or a drag past half a page moves to the next or previous page.
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Measured in pixels per second, because velocity is computed with a 1000 ms unit; a faster
	 * fling turns the page whatever the drag distance.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private float mLastMotionX;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed) {
			// Re-applies the scroll after a size change, so the current page stays aligned with
			// the new width.
			scrollTo(mCurScreen * width, 0);
		}
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	public void snapToScreen(int whichScreen) {
		// The target is clamped to 0..childCount-1, and the duration is twice the distance in
		// pixels, so a 480 px snap runs for 960 ms.
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = mCurScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		removeCallbacks(mSnapStep);
		postOnAnimation(mSnapStep);
	}

	// Moves the snap on one frame at a time, and reports the page once the scroll is at rest.
	private final Runnable mSnapStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			} else if (mScreenFinish != null) {
				mScreenFinish.finish(mCurScreen);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch halts any running snap, so the drag starts from where the content
			// currently is.
			mScroller.forceFinished(true);
			removeCallbacks(mSnapStep);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A positive velocity is a swipe to the right, which brings in the previous page.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Rounds to the nearest page: with width 480 and scrollX 250, (250 + 240) / 480 =
				// 1.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	private OnScreenFinish mScreenFinish;

	public void setmScreenFinish(OnScreenFinish mScreenFinish) {
		this.mScreenFinish = mScreenFinish;
	}

	public interface OnScreenFinish {
		public void finish(int screen);
	}
}

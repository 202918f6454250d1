/*
 * Shows a clock made of per-digit images over a rotating circle, with a date line below, laid out
 * against a 480x800 reference screen. A Timer fires every second on its own thread and posts a
 * message to a Handler. The Handler reads the current time on the thread that created the view,
 * then swaps each digit image and the date text. The timer is cancelled when the view is detached
 * from its window.
 */
package com.jalmevel.fingerprint.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmevel.fingerprint.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class ShowTimeView extends ViewGroup {
	private ImageView mHourDecade;
	private ImageView mHourUnit;
	private ImageView mMinuteDecade;
	private ImageView mMinuteUnit;
	private float mWidthScale;
	private float mHeightScale;
	private ImageView mCircleBlue;
	private Animation mCircleAnim;
	private Context mContext;

	private TextView mDate;

	private Timer mTimer;

	public ShowTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mCircleAnim = AnimationUtils.loadAnimation(context,
				R.anim.circle_rotate);
		// This overrides any interpolator set in the resource, so the circle turns at a constant
		// speed.
		mCircleAnim.setInterpolator(new LinearInterpolator());

		mCircleBlue = new ImageView(context);
		mCircleBlue.setBackgroundResource(R.drawable.circle_blue);
		this.addView(mCircleBlue);
		mCircleBlue.startAnimation(mCircleAnim);

		mHourDecade = new ImageView(context);
		this.addView(mHourDecade);

		mHourUnit = new ImageView(context);
		this.addView(mHourUnit);

		mMinuteDecade = new ImageView(context);
		this.addView(mMinuteDecade);

		mMinuteUnit = new ImageView(context);
		this.addView(mMinuteUnit);

		mDate = new TextView(context);
		mDate.setShadowLayer(1f, 1f, 1f, Color.rgb(50, 150, 150));
		// This text is shown only until the first tick, at delay 0, replaces it.
		mDate.setText("2013-01-01 星期二");
		mDate.setTextColor(Color.rgb(50, 235, 251));
		this.addView(mDate);

		// 启动定时器，每隔一秒中修改界面上的时间
		mTimer=new Timer();
		// handler is a field initializer, so it already exists before this schedule call runs.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// This runs on the Timer's background thread, so it only posts a message and
				// leaves the view changes to handleMessage.
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Date date = new Date();
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(date);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			// Digit images are looked up by name. For example, at 09:47 they are hour_0, hour_9,
			// minute_4 and minute_7.
			mHourDecade.setImageResource(mContext.getResources().getIdentifier(
					"hour_" + hour / 10, "drawable",
					mContext.getPackageName()));
			mHourUnit.setImageResource(mContext.getResources().getIdentifier(
					"hour_" + hour % 10, "drawable", mContext.getPackageName()));

			mMinuteDecade.setImageResource(mContext.getResources()
					.getIdentifier("minute_" + minute / 10, "drawable",
							mContext.getPackageName()));
			mMinuteUnit.setImageResource(mContext.getResources().getIdentifier(
					"minute_" + minute % 10, "drawable",
					mContext.getPackageName()));
			// E gives the abbreviated weekday name in the default locale, after two spaces.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  E");
			mDate.setText(df.format(date));
		}
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each position is a 480x800 coordinate times the scale. The hour digits are 68 wide and
		// the minute digits 45 wide, placed edge to edge from x 110 to 336.
		mCircleBlue.layout((int) (79 * mWidthScale),
				(int) (80 * mHeightScale),
				(int) (79 * mWidthScale + mCircleBlue.getMeasuredWidth()),
				(int) (80 * mHeightScale + mCircleBlue.getMeasuredHeight()));
		mHourDecade.layout((int) (110 * mWidthScale),
				(int) (155 * mHeightScale), (int) (110 * mWidthScale + 68
						* mWidthScale), (int) (155 * mHeightScale + 136
						* mHeightScale));
		mHourUnit.layout((int) (178 * mWidthScale), (int) (155 * mHeightScale),
				(int) (178 * mWidthScale + 68 * mWidthScale),
				(int) (155 * mHeightScale + 136 * mHeightScale));
		mMinuteDecade.layout((int) (246 * mWidthScale),
				(int) (155 * mHeightScale), (int) (246 * mWidthScale + 45
						* mWidthScale), (int) (155 * mHeightScale + 136
						* mHeightScale));
		mMinuteUnit.layout((int) (291 * mWidthScale),
				(int) (155 * mHeightScale), (int) (291 * mWidthScale + 45
						* mWidthScale), (int) (155 * mHeightScale + 136
						* mHeightScale));

		mDate.layout((int) (110 * mWidthScale), (int) (300 * mHeightScale),
				(int) (480 * mWidthScale), (int) (580 * mHeightScale));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthScene = MeasureSpec.getSize(widthMeasureSpec);
		int heightScene = MeasureSpec.getSize(heightMeasureSpec);

		mWidthScale = widthScene / 480F;
		mHeightScale = heightScene / 800F;
		// setTextSize takes sp, so the width ratio scales the size on top of the user's font
		// scaling.
		mDate.setTextSize(mWidthScale * 12);

		// Exact specs, so the circle scales with the screen.
		mCircleBlue.measure(MeasureSpec.makeMeasureSpec((int) (mWidthScale * 322),
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				(int) (mHeightScale * 324), MeasureSpec.EXACTLY));

		// Raw sizes carry zero mode bits, so the digits and the date are measured UNSPECIFIED with
		// the value only as a hint.
		mHourDecade.measure((int) (mWidthScale * 68),
				(int) (mHeightScale * 136));
		mHourUnit.measure((int) (mWidthScale * 68),
				(int) (mHeightScale * 136));
		mMinuteDecade.measure((int) (mWidthScale * 45),
				(int) (mHeightScale * 136));
		mMinuteUnit.measure((int) (mWidthScale * 45),
				(int) (mHeightScale * 136));
		mDate.measure((int) (mWidthScale * 480),
				(int) (mHeightScale * 100));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling stops the timer thread, which would otherwise keep posting to the handler
		// after the view is gone.
		mTimer.cancel();
	}	
}

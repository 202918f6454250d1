/*
 * Draws a fingerprint scanner on a transparent SurfaceView from its own thread. On its first run
 * that thread loads sounds and bitmaps scaled to the surface, then loops update and draw. While
 * idle, a beam sweeps by rotation. Between onFingerprintDown and onFingerprintUp, a band slides
 * down and back up, and each pass is counted with a sound and a vibration. On release, the pass
 * count is compared with the stored scan-count setting to report succeed or fail to the listener.
 * The flag, the count and the bitmaps are shared between the UI thread and the drawing thread.
 */
package com.jalmevel.fingerprint.view;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalmevel.fingerprint.MainActivity;
import com.jalmevel.fingerprint.R;
import com.jalmevel.fingerprint.data.SettingsValus;
import com.jalmevel.fingerprint.tool.ImageUtil;

public class ScanningView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Duration in ms of one half pass, down or up, of the touch scan band.
	 */
	private static final float SCAN_TB_TIME = 350;

	public static final int VIEW_ID = 800;

	private SurfaceThread mThread = null;
	private int mWidthScene;
	private int mHeightScene;

	private Bitmap mRotateLRBitmap;
	/**
	 * Rotation of the idle beam in degrees, advanced by update and reset to -45 once it passes 90.
	 */
	private float mRotateScanningLR = -45;

	private Bitmap mMaskBitmap;

	private boolean mScanTBTouch;
	private Bitmap mScanTBBitmap;
	private long mScanTBStartTime;
	private int mScanTBCount;

	private float mScanTBHeight;

	private SoundPool mPool;

	private int mScanSound;
	private int mSucceedSound;
	private int mFailSound;
	private Vibrator mVibrator;

	public ScanningView(Context context) {
		super(context);
		this.setId(VIEW_ID);

		mVibrator = (Vibrator) getContext().getSystemService(
				Service.VIBRATOR_SERVICE);

		getHolder().setFormat(PixelFormat.TRANSPARENT);
		getHolder().addCallback(this);
		setZOrderOnTop(true);// 画布置于窗口顶层
		setFocusable(true);// 设置焦点
	}

	public void loadResources() {
		if (mPool != null)
			mPool.release();
		// The previous pool is released first, so calling this again replaces the sounds rather
		// than keeping two pools.
		mPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		mSucceedSound = mPool.load(getContext(), R.raw.unlock_succeed, 0);
		mFailSound = mPool.load(getContext(), R.raw.unlock_fail, 0);
		mScanSound = mPool.load(getContext(), R.raw.unlock_scan, 0);

		mRotateLRBitmap = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.scanning_lr));
		mMaskBitmap = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.choice_bg_mask));

		mScanTBBitmap = BitmapFactory.decodeStream(getResources()
				.openRawResource(R.drawable.scanning_tb));

		// The beam is scaled to half the surface width, so its bottom-right corner lands on the
		// surface's bottom centre, which is the pivot used in draw.
		mRotateLRBitmap = ImageUtil.zoomBitmap(mRotateLRBitmap,
				mWidthScene / 2, mHeightScene);
		mMaskBitmap = ImageUtil.zoomBitmap(mMaskBitmap, mWidthScene,
				mHeightScene);
		mScanTBBitmap = ImageUtil.zoomBitmap(mScanTBBitmap, mWidthScene,
				mHeightScene);

	}

	public void onFingerprintDown() {
		// The count and start time are reset before the flag is raised, so the drawing thread's
		// next update times the band from this touch.
		mScanTBCount = 0;
		mScanTBStartTime = System.currentTimeMillis();
		mScanTBTouch = true;
	}

	public void onFingerprintUp() {
		mScanTBTouch = false;
		int scanCount = SettingsValus.getValusInt(this.getContext(),
				MainActivity.SCAN_COUNT_KEY, 2); // 默认3次
		// mScanTBCount is the number of the current down-and-up pair, counting from 1. With the
		// default of 2, success needs a count of 3, which means releasing between 1400 and 2099 ms
		// after touch. Releasing earlier or later fails.
		if (mScanTBCount == scanCount + 1) {
			if (SettingsValus.getValusBoolean(getContext(), MainActivity.UNLOCK_SOUND_KEY,
					true))
				mPool.play(mSucceedSound, 1, 1, 0, 0, 1);
			if (mOnUnlockSucceed != null) {
				mOnUnlockSucceed.succeed();
			}
		} else {
			if (SettingsValus.getValusBoolean(getContext(), MainActivity.UNLOCK_SOUND_KEY,
					true))
				mPool.play(mFailSound, 1, 1, 0, 0, 1);
			if (mOnUnlockSucceed != null) {
				mOnUnlockSucceed.fail();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Stores the surface size that loadResources and every frame scale against.
		mWidthScene = width;
		mHeightScene = height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made for each surface, since a Thread can be started only once. Its
		// fresh init flag makes it reload the resources.
		mThread = new SurfaceThread(holder);
		mThread.isRun = true;
		mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mThread.isRun = false;
		// The bitmaps go only once the drawing thread has left its last frame.
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		releaseAllResources();
	}

	class SurfaceThread extends Thread {

		/**
		 * volatile so the loop sees the false written from the UI thread in surfaceDestroyed.
		 */
		public volatile boolean isRun;
		private SurfaceHolder holder;
		private boolean init;

		public SurfaceThread(SurfaceHolder holder) {
			this.holder = holder;
			isRun = true;
		}

		@Override
		public void run() {
			Canvas canvas;

			long end = 0;
			// Starting 1 ms in the past keeps the first tick at least 1.
			long last = System.currentTimeMillis() - 1;

			if (!init) {
				init = true;
				loadResources();
			}
			while (isRun) {
				end = System.currentTimeMillis();
				long tick = end - last;
				last = end;
				// 动作处理
				update(tick);
				// 渲染图像
				canvas = null;
				try {
					// 锁定画布
					synchronized (holder) {
						canvas = holder.lockCanvas();
						// 开始绘制
						draw(canvas);
						sleep(5);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		public void update(long time) {
			if (mRotateScanningLR > 90) {
				mRotateScanningLR = -45;
			} else {
				mRotateScanningLR += time / 10;
			}

			if (mScanTBTouch) {
				long elapsed = System.currentTimeMillis() - mScanTBStartTime;
				float fraction = ((int) elapsed % ((int) SCAN_TB_TIME)) / SCAN_TB_TIME;
				// count is the number of half passes elapsed: even counts move the band down, odd
				// counts move it back up, both eased by squaring. Example: at 500 ms, count is 1
				// and fraction is 150/350 ≈ 0.43, so the band's top sits at (1 − 0.43)² ≈ 0.33 of
				// the height.
				int count = (int) (elapsed / SCAN_TB_TIME);
				if (count % 2 == 0) {
					mScanTBHeight = mHeightScene * fraction * fraction;
				} else {
					mScanTBHeight = mHeightScene * (1 - fraction) * (1 - fraction);
				}

				// The pair number changes every 700 ms, so the scan sound and one 35 ms vibration
				// fire on the first update after touch and then once per pair.
				if (mScanTBCount != (count / 2) + 1) {
					mScanTBCount = (count / 2) + 1;
					if (SettingsValus.getValusBoolean(getContext(),
							MainActivity.UNLOCK_SOUND_KEY, true))
						mPool.play(mScanSound, 1, 1, 0, 0, 1);
					long[] pattern = {0, 35, 0, 0};
					if (SettingsValus.getValusBoolean(getContext(),
							MainActivity.UNLOCK_SHOCK_KEY, true))
						mVibrator.vibrate(pattern, -1);
				}
			}

		}

		public void draw(Canvas canvas) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);

			// 透明背景
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			// The idle beam is rotated about the surface's bottom centre, which is the
			// bottom-right corner of the half-width bitmap.
			if (!mScanTBTouch) {
				Matrix matrix = new Matrix();
				matrix.setRotate(mRotateScanningLR, mWidthScene / 2f,
						mHeightScene);
				canvas.drawBitmap(mRotateLRBitmap, matrix, paint);
			}

			if (mScanTBTouch) {
				// The band is drawn at full surface size shifted down by mScanTBHeight, so the
				// part below the surface is cut off.
				canvas.drawBitmap(mScanTBBitmap, new Rect(0, 0,
						mScanTBBitmap.getWidth(), mScanTBBitmap.getHeight()),
						new Rect(0, (int) mScanTBHeight, mWidthScene,
								(int) (mScanTBHeight + mHeightScene)),
						paint);
			}

			// DST_IN keeps the beam or band only where the mask is opaque, trimming them to the
			// mask's shape.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(mMaskBitmap, new Rect(0, 0,
					mMaskBitmap.getWidth(), mMaskBitmap.getHeight()),
					new Rect(0, 0, mWidthScene, mHeightScene), paint);
			paint.setXfermode(null);
		}

	}

	private void releaseAllResources() {
		if (mRotateLRBitmap != null) {
			mRotateLRBitmap.recycle();
		}
		if (mScanTBBitmap != null) {
			mScanTBBitmap.recycle();
		}
		if (mMaskBitmap != null) {
			mMaskBitmap.recycle();
		}
		if (mVibrator != null) {
			mVibrator.cancel();
		}
		System.gc();
	}

	private OnUnlockSucceed mOnUnlockSucceed;

	public void setmOnUnlockSucceed(OnUnlockSucceed mOnUnlockSucceed) {
		this.mOnUnlockSucceed = mOnUnlockSucceed;
	}

	public interface OnUnlockSucceed {
		public void succeed();

		public void fail();
	}

}

/*
 * Shows a three-page welcome guide. Three full-size images are paged through a ScrollLayout, and a
 * progress bar tracks the page as the current screen plus one over the page count. One button
 * either advances a page or, on the last page, closes the guide and opens MainActivity. The
 * layout's screen-finish callback keeps the bar and the button label in step after every page
 * change, whether the change came from the button or from the layout itself.
 */
package com.jalmevel.fingerprint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalmevel.fingerprint.view.ScrollLayout;

public class GuideActivity extends BaseActivity {

	private ScrollLayout mScrollLayout;

	private ProgressBar mGuideProgress;

	private Button mGuideNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);
		
		mGuideProgress = (ProgressBar) findViewById(R.id.guide_progress);
		mScrollLayout = (ScrollLayout) findViewById(R.id.guide_item);
		mGuideNext = (Button) findViewById(R.id.guide_next);

		ImageView child1 = new ImageView(this);
		ImageView child2 = new ImageView(this);
		ImageView child3 = new ImageView(this);

		// FIT_XY stretches each image to fill its whole page regardless of the image's aspect
		// ratio.
		child1.setScaleType(ImageView.ScaleType.FIT_XY);
		child2.setScaleType(ImageView.ScaleType.FIT_XY);
		child3.setScaleType(ImageView.ScaleType.FIT_XY);

		child1.setImageResource(R.drawable.welcome_1);
		child2.setImageResource(R.drawable.welcome_2);
		child3.setImageResource(R.drawable.welcome_3);

		mScrollLayout.addView(child1);
		mScrollLayout.addView(child2);
		mScrollLayout.addView(child3);
		
		// Screens count from zero, so screen 0 of 3 children shows as 1 of 3 on the bar.
		mGuideProgress.setProgress(mScrollLayout.getCurScreen() + 1);
		mGuideProgress.setMax(mScrollLayout.getChildCount());

		mScrollLayout.setmScreenFinish(new ScrollLayout.OnScreenFinish() {

			@Override
			public void finish(int screen) {
				mGuideProgress.setMax(mScrollLayout.getChildCount());
				mGuideProgress.setProgress(mScrollLayout.getCurScreen() + 1);
				// When the page just reached is the last one, for example screen 2 of 3 children,
				// the button reads guide_use instead of guide_next.
				if (mScrollLayout.getChildCount() == screen + 1) {
					mGuideNext.setText(getResources().getString(R.string.guide_use));
				} else {
					mGuideNext.setText(getResources().getString(R.string.guide_next));
				}
			}

		});

		mGuideNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the last page the guide closes itself before MainActivity opens, so going
				// back from MainActivity does not return here.
				if (mScrollLayout.getCurScreen() + 1 == mScrollLayout.getChildCount()) {
					finish();
					startActivity(new Intent(GuideActivity.this, MainActivity.class));
					overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
				} else {
					mScrollLayout.snapToScreen(mScrollLayout.getCurScreen() + 1);
				}
			}

		});

	}

}

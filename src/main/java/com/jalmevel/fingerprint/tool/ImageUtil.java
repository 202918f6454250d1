package com.jalmevel.fingerprint.tool;

import android.graphics.Bitmap;

public class ImageUtil {

	/**
	 * Returns the bitmap scaled to exactly width x height.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}

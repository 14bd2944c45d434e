package com.calneza.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {

	/**
	 * Decodes the file at path, halving its sides until it has at most maxPixels pixels. A file
	 * that cannot be decoded gives null.
	 */
	public static Bitmap getBitmap(String path, int maxPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

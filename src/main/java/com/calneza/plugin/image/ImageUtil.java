package com.calneza.plugin.image;

import android.graphics.Bitmap;

import com.calneza.common.utils.BitmapUtils;

import java.io.File;

public class ImageUtil {

	/**
	 * The file's bitmap, sampled down to about width x height pixels; null when the file cannot be
	 * read as an image.
	 */
	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		return BitmapUtils.getBitmap(file.getPath(), width * height);
	}
}

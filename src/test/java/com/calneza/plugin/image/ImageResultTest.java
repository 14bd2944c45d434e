/*
 * Checks ImageResult on a 1280x960 JPEG written to the cache directory: the name and parent path
 * are split from the file path, the preview is 150x150 and the real bitmap 640x480.
 */
package com.calneza.plugin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageResultTest {

	static void size(int width, int height, Bitmap bitmap) {
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	@Test
	public void previewRealBitmapAndReduce() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
		ImageIO.write(new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB), "jpg", file);
		Bitmap big = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		ImageResult result = new ImageResult(file.getPath());
		assertEquals("p.jpg", result.getPhotoName());
		assertEquals(file.getParent(), result.getPhotoPath());
		size(150, 150, result.getPreviewBitmap());
		size(640, 480, result.getRealBitmap());

		// With true, the result keeps the 4:3 ratio, scaling by the smaller factor 0.5 into
		// 640x480. With false, it fills 640x640 exactly. Bounds larger than the bitmap return the
		// same instance unscaled.
		size(640, 480, result.reduce(big, 640, 640, true));
		size(640, 640, result.reduce(big, 640, 640, false));
		assertSame(big, result.reduce(big, 1281, 961, true));
	}
}

/*
 * Scales a bitmap so it covers a target width and height, then crops it to exactly that size from
 * the top-left corner.
 */
package com.calneza.plugin.lockpattern;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {
    public static Bitmap resizeBitmap(int width, int height, Bitmap originBm) {
        float widthRatio = ((float) width) / originBm.getWidth();
        float heightRatio = ((float) height) / originBm.getHeight();
        float scale = 1.0f;
        // Between them, the two tests always pick the larger ratio, so the scaled image covers
        // both sides. For example, 200x100 into 100x100 gives ratios 0.5 and 1.0, so the scale is
        // 1.0 and the crop keeps the left 100 columns.
        if ((widthRatio >= heightRatio && heightRatio >= 1.0f) ||
                (widthRatio >= heightRatio && widthRatio <1.0f) ||
                (widthRatio >= 1.0f && heightRatio <1.0f)) {
            scale = widthRatio;
        }

        if ((heightRatio > widthRatio && widthRatio >= 1.0f) ||
                (heightRatio > widthRatio && heightRatio <1.0f) ||
                (widthRatio <1.0f && heightRatio>=1.0f)) {
            scale = heightRatio;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap bitmap = Bitmap.createBitmap(originBm, 0, 0, originBm.getWidth(), originBm.getHeight(), matrix, true);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);

        return bitmap;
    }

}

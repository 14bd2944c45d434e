/*
 * Turns text into a square QR-code bitmap: ZXing's QRCodeWriter encodes it into a matrix of
 * modules, and each matrix cell read back becomes one ARGB pixel.
 */
package com.calneza.module.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtils {

    /**
     * A size x size bitmap of the text's QR code, the text encoded as UTF-8: black modules on
     * white.
     */
    public static Bitmap Create2DCode(String text, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        // Pixels are stored row by row, pixel (x, y) at y * size + x, as Bitmap.createBitmap
        // expects when the stride equals the width; with size 3, (1, 2) lands at index 7.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}

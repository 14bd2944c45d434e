/*
 * Describes one photo, either as a local file whose name, folder and full path are kept together
 * or as a web URL built by createPhotoResult. It turns the local file into bitmaps: a 150×150
 * preview, a pixel-capped original, or a scaled copy made by reduce. The path constructor and
 * setFullPhotoPath split a full path at its last slash into folder and name.
 */
package com.calneza.plugin.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.calneza.common.result.BaseResult;
import com.calneza.common.utils.BitmapUtils;
import com.calneza.common.utils.FileUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class ImageResult extends BaseResult {

    private static final long serialVersionUID = -5677663061462277639L;

    protected String mPhotoUrl;
    private String photoName = null;
    private String photoPath = null;
    public boolean isloadNet = false;
    private String fullPhotoPath = null;

    public ImageResult() {
        super();
    }

    public ImageResult(String fullPhotoPath) {
        // Splits only when the last slash comes after index 1 and is not the final character.
        // "/a/b.jpg" gives folder "/a" and name "b.jpg", while "/b.jpg" or "/a/" leave both null
        // but still keep the full path.
        int index = fullPhotoPath.lastIndexOf("/");
        if (index > 1 && index + 1 < fullPhotoPath.length()) {
            this.photoName = fullPhotoPath.substring(index + 1);
            this.photoPath = fullPhotoPath.substring(0, index);
        }
        this.fullPhotoPath = fullPhotoPath;
    }

    public ImageResult(String photoName, String photoPath) {
        super();
        this.photoName = photoName;
        this.photoPath = photoPath;
        // The full path is joined from folder and name by FileUtils.combine.
        this.fullPhotoPath = FileUtils.combine(photoPath, photoName);
    }

    public ImageResult(String photoName, String photoPath, String absPath) {
        super();
        this.photoName = photoName;
        this.photoPath = photoPath;
        this.fullPhotoPath = absPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setFullPhotoPath(String fullPhotoPath) {
        // Unlike the constructor, a path that fails the check leaves the earlier name and folder
        // in place.
        int index = fullPhotoPath.lastIndexOf("/");
        if (index > 1 && index + 1 < fullPhotoPath.length()) {
            photoName = fullPhotoPath.substring(index + 1);
            photoPath = fullPhotoPath.substring(0, index);
        }
        this.fullPhotoPath = fullPhotoPath;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.mPhotoUrl = photoUrl;
    }

    public static ImageResult createPhotoResult(String webperfix, String imageUrl) {
        ImageResult photoItem = new ImageResult();

        // Only the name, split as in the constructor, and the URL are set.
        int index = imageUrl.lastIndexOf("/");
        if (index > 1 && index + 1 < imageUrl.length()) {
            photoItem.photoName = imageUrl.substring(index + 1);
        }
        String url = null;
        // Any value not starting with "http", which also covers https, counts as relative and gets
        // webperfix prepended, so "img/a.png" becomes webperfix + "img/a.png".
        if (!imageUrl.startsWith("http")) {
            url = webperfix + imageUrl;
        } else
            url = imageUrl;
        photoItem.setPhotoUrl(url);

        return photoItem;
    }

    /**
     * 获取预览图
     */
    public Bitmap getPreviewBitmap() {
        // Decodes within a 150×150 bound and then forces exactly 150×150, which stretches
        // non-square images.
        Bitmap bitmap = ImageUtil.getBitmapFromFile(new File(this.getFullPhotoPath()), 150, 150);
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        }
        return bitmap;
    }

    /**
     * 获取限制像素数后的原图
     */
    public Bitmap getRealBitmap() {
        // Caps the decoded image at 640*480 = 307200 pixels.
        Bitmap bitmap = BitmapUtils.getBitmap(this.getFullPhotoPath(), 640 * 480);
        return bitmap;
    }

    public String getFullPhotoPath() {
        return fullPhotoPath;
    }


    public Bitmap reduce(Bitmap bitmap, int dstwidth, int dstheight, boolean proportion) {
        // Returns the input unchanged only when both sides are below the target. Otherwise each
        // scale is truncated to 4 decimals: 1000×500 to 300×300 gives 0.3 and 0.6, and with
        // proportion both become 0.3, giving 300×150.
        if (bitmap.getWidth() < dstwidth && bitmap.getHeight() < dstheight)
            return bitmap;
        BigDecimal bdw = new BigDecimal(dstwidth);
        BigDecimal bdBitmapWidth = new BigDecimal(bitmap.getWidth());
        float scaleW = bdw.divide(bdBitmapWidth, 4, RoundingMode.DOWN).floatValue();// 保留4位小数，向下舍入
        BigDecimal bdh = new BigDecimal(dstheight);
        BigDecimal bdBitmapHeight = new BigDecimal(bitmap.getHeight());
        float scaleH = bdh.divide(bdBitmapHeight, 4, RoundingMode.DOWN).floatValue();// 保留4位小数，向下舍入

        // 保持比例时取较小的缩放比
        if (proportion) {
            if (scaleW < scaleH)
                scaleH = scaleW;
            else
                scaleW = scaleH;
        }

        Matrix matrix = new Matrix();

        matrix.postScale(scaleW, scaleH); // 长和宽放大缩小的比例
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBitmap;
    }
}

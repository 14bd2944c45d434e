/*
 * Image-loader listener that writes each loaded bitmap into one fixed ImageView. It falls back to
 * a drawable resource id when loading fails or produces no bitmap, and it ignores start and cancel
 * events. The view given to the constructor is used, not the view passed to each callback.
 */
package com.calneza.plugin.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {


    ImageView imageView;
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    /**
     * Drawable resource id shown whenever no bitmap is available.
     */
    int image_default;

    public AnimateFirstDisplayListener(ImageView imageView, int image_default) {
        this.imageView = imageView;
        this.image_default = image_default;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A completed load with a null bitmap is handled like a failure and shows image_default.
        if (loadedImage != null) {
            if (imageView != null)
                imageView.setImageBitmap(loadedImage);
        } else {
            if (imageView != null)
                imageView.setImageResource(image_default);
        }


    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (imageView != null)
            imageView.setImageResource(image_default);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

}

/*
 * Image-loading callback that paints its result into the one ImageView given at construction and
 * ignores the view the loader passes in. A non-null bitmap is shown as it is. A null bitmap or a
 * failed load falls back to the default drawable resource. Start and cancel leave the view
 * untouched.
 */
package com.calneza.plugin.slidemenuplugin;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener  extends SimpleImageLoadingListener{

	android.widget.ImageView imageView=null;
	int image_default=0;
	public AnimateFirstDisplayListener(android.widget.ImageView imageView,int image_default) {
		super();
		this.imageView = imageView;
		this.image_default = image_default;
	}
	
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A completed load can still deliver no bitmap, so that case gets the same default image
		// as a failure.
		if(loadedImage!=null){
			if(imageView!=null){
				imageView.setImageBitmap(loadedImage);
			}
		}else{
			if(imageView!=null){
				imageView.setImageResource(image_default);
			}
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if(imageView!=null){			
			imageView.setImageResource(image_default);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

}

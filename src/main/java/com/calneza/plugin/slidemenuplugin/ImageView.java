/*
 * Clips the image to a rounded rectangle the size of the view. The constructor reads both corner
 * radii once from the layout's styled attributes, and each draw rebuilds the clip path from the
 * current size before the normal ImageView drawing runs inside it.
 */
package com.calneza.plugin.slidemenuplugin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.sydario.arrowlock.R;

/**
 * The menu header's avatar: an ImageView whose corners are rounded by the roundWidth and
 * roundHeight radii given in its layout.
 */
public class ImageView extends android.widget.ImageView {
	private float roundWidth;
	private float roundHeight;
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageView);
		// An attribute left out of the layout gives 0 for that radius.
		roundWidth = a.getDimension(R.styleable.ImageView_roundWidth, 0);
		roundHeight = a.getDimension(R.styleable.ImageView_roundHeight, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, roundWidth, roundHeight, Path.Direction.CW);
		// Save and restore limit the clip to this one draw, so it is not left on the canvas for
		// what is drawn afterwards.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}

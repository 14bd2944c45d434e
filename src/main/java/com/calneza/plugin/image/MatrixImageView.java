package com.calneza.plugin.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows its image through a matrix: fitted and centred whenever the image or the view's size
 * changes, zoomed by pinching (from the fitted size up to MAX_ZOOM times it) and dragged while
 * zoomed. A tap goes to the click listener and a long press to the long-click listener; either
 * may be null.
 */
public class MatrixImageView extends ImageView {
	static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	// The scale at which the image fits the view.
	private float fitScale = 1f;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public MatrixImageView(Context context, AttributeSet attrs,
			View.OnClickListener onClickListener,
			View.OnLongClickListener onLongClickListener) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		setOnClickListener(onClickListener);
		setOnLongClickListener(onLongClickListener);
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return performClick();
					}

					@Override
					public void onLongPress(MotionEvent e) {
						performLongClick();
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						if (!isZoomed()) {
							return false;
						}
						matrix.postTranslate(-distanceX, -distanceY);
						keepInView();
						return true;
					}
				});
		// Every tap is handed on, even the second of two quick ones; with no long-click listener
		// a slow tap still counts as a tap.
		gestureDetector.setOnDoubleTapListener(null);
		gestureDetector.setIsLongpressEnabled(onLongClickListener != null);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						if (getDrawable() == null) {
							return false;
						}
						float scale = getScale();
						float target = Math.max(fitScale, Math.min(fitScale
								* MAX_ZOOM, scale * detector.getScaleFactor()));
						if (target == fitScale) {
							fitImage();
						} else {
							matrix.postScale(target / scale, target / scale,
									detector.getFocusX(), detector.getFocusY());
							keepInView();
						}
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While zoomed or pinched the pager must leave the moves to this view.
		if (isZoomed() || event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the image to fit the view and centres it. Nothing happens before the view has a size
	 * or while the image has none.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0 || getWidth() == 0
				|| getHeight() == 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		fitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - dw * fitScale) / 2,
				(getHeight() - dh * fitScale) / 2);
		setImageMatrix(matrix);
	}

	/**
	 * Centres a side of the image that is shorter than the view; a longer side is moved so that
	 * it leaves no gap at either edge.
	 */
	private void keepInView() {
		Drawable drawable = getDrawable();
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(shift(rect.left, rect.right, getWidth()),
				shift(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - end - start) / 2;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	private float getScale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		return getScale() > fitScale;
	}
}

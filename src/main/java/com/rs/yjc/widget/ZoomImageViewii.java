/*
 * Image view positioned by its own matrix, with scale holding the zoom relative to the fitted
 * image. fit centres the image at zoom 1 when a bitmap is set or the size changes. Pinching stays
 * between 1 and 4, double tap goes back to fit when zoomed or doubles around the tap point, and
 * dragging moves the image only while zoomed.
 */
package com.rs.yjc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：双指缩放、双击在1倍和2倍之间切换，放大后可拖动。
 */
public class ZoomImageViewii extends ImageView {

	private Matrix matrix = new Matrix();
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomImageViewii(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the resulting zoom, then applies just the ratio; scale 3 with factor 1.5
				// clamps to 4, so the matrix is scaled by 4/3.
				float s = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
				zoom(s / scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scale > 1f) {
					fit();
				} else {
					// Doubles around the tapped point, so that spot stays under the finger.
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					// Scroll distances are previous minus current position, hence the negation so
					// the image follows the finger.
					matrix.postTranslate(-dx, -dy);
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	private void zoom(float factor, float x, float y) {
		// scale is kept as the product of all applied factors so it stays in step with the
		// matrix's zoom.
		scale = scale * factor;
		matrix.postScale(factor, factor, x, y);
		setImageMatrix(matrix);
	}

	/** 按View大小居中适配图片 */
	private void fit() {
		Drawable d = getDrawable();
		// Does nothing until there is a drawable with a known width and the view has a size;
		// onSizeChanged calls it again once sizes are set.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// The smaller ratio makes the whole image fit; a 400x200 image in a 1000x1000 view scales
		// by 2.5 to 1000x500, then moves down 250 to centre.
		float s = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.reset();
		matrix.postScale(s, s);
		matrix.postTranslate((getWidth() - dw * s) / 2, (getHeight() - dh * s) / 2);
		// The fitted size counts as zoom 1, the base the pinch limits are measured from.
		scale = 1f;
		setImageMatrix(matrix);
	}

	/**
	 * Only this setter refits; an image set another way keeps the current matrix until the next
	 * size change.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scale > 1f || event.getPointerCount() > 1) {
			// While zoomed or pinching, parent containers are told not to take the gesture away.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consumes the event, so the view receives every event of a gesture.
		return true;
	}
}

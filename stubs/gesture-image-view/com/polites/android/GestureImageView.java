/*
 * Stand-in for the GestureImageView library, which no package registry serves: an ImageView that
 * shows its image fitted and zooms it with a two-finger pinch, up to four times that size.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector detector;
	private float scale = 1f;

	public GestureImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						if (getScaleType() != ScaleType.MATRIX) {
							// The first pinch starts from the fitted image.
							matrix.set(getImageMatrix());
							setScaleType(ScaleType.MATRIX);
						}
						float factor = Math.max(1f / scale, Math.min(d.getScaleFactor(), MAX_SCALE / scale));
						scale *= factor;
						matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the pinch is handled, so one-finger drags are consumed without moving the image,
		// unlike the library, which also pans.
		detector.onTouchEvent(event);
		return true;
	}
}

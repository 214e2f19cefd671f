/*
 * Loads a pager page's image through the inherited loader, paints the page in the given colour
 * while it loads, and scales the result to fit inside the given size. It keeps the image's
 * proportions and hides the page's progress bar once the image shows.
 */
package com.lansano.nilkamal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Shows a pager's image on the given colour, scaled to fit the given size, and hides the page's
 * progress bar once it shows.
 */
public class ViewPagerLoader extends CategoryImageLoader {

	public ViewPagerLoader(Context context) {
		super(context);
	}

	public void DisplayImage(String url, final ImageView imageView, final int width,
			final int height, int red, int green, int blue, final ProgressBar progress) {
		imageView.setBackgroundColor(Color.rgb(red, green, blue));
		load(url, imageView, new Target() {
			public void show(Bitmap bitmap) {
				// The smaller ratio decides the scale, so the image fits both ways. For example, a
				// 640x400 bitmap in 320x240 gives min(0.5, 0.6) = 0.5 and a 320x200 image;
				// Math.max keeps each side at least 1 pixel so a tiny result is never zero-sized.
				float scale = Math.min((float) width / bitmap.getWidth(),
						(float) height / bitmap.getHeight());
				imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap,
						Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true));
				progress.setVisibility(View.GONE);
			}
		});
	}
}

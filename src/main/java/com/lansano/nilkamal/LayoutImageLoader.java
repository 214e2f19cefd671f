/*
 * Reuses CategoryImageLoader's caches, pool and view tracking, with a Target that sets the bitmap
 * as a RelativeLayout's background instead of an ImageView's source.
 */
package com.lansano.nilkamal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

/**
 * Shows a downloaded image as a header layout's background.
 */
public class LayoutImageLoader extends CategoryImageLoader {

	public LayoutImageLoader(Context context) {
		super(context);
	}

	public void DisplayImage(String url, final RelativeLayout layout) {
		load(url, layout, new Target() {
			public void show(Bitmap bitmap) {
				layout.setBackgroundDrawable(new BitmapDrawable(layout.getResources(), bitmap));
			}
		});
	}
}

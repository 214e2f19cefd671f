/*
 * Adds nothing to CategoryImageLoader, so it shares the same caches and download pool.
 */
package com.lansano.nilkamal;

import android.content.Context;

/**
 * Loads the popup's image into its GestureImageView, an ImageView, as CategoryImageLoader does.
 */
public class PinchZoomLoader extends CategoryImageLoader {

	public PinchZoomLoader(Context context) {
		super(context);
	}
}

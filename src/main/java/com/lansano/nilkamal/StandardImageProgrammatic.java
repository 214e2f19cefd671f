/*
 * Shows one image, named by the ImageURL intent extra, in a pinch-zoom GestureImageView sized from
 * the screen width and added to the R.id.layout container.
 */
package com.lansano.nilkamal;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.polites.android.GestureImageView;

public class StandardImageProgrammatic extends PopupActivity {
	String imageUrl;
	PinchZoomLoader imageLoader;
	protected GestureImageView view;
	int productimgwidth, productimgheight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_custom_view);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		// Height keeps a 1.2 to 1 width-to-height ratio; a 720-pixel-wide screen gives a 720 x 600
		// view.
		productimgheight = (int) (width / 1.2);
		productimgwidth = width;
		imageLoader = new PinchZoomLoader(this);

		// Selected image URL
		imageUrl = getIntent().getStringExtra("ImageURL");

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(productimgwidth, productimgheight);

		view = new GestureImageView(this);

		// The loader gets the view before it is sized or attached; its size comes from the
		// LayoutParams set next.
		imageLoader.DisplayImage(imageUrl, view);

		view.setLayoutParams(params);
		ViewGroup layout = (ViewGroup) findViewById(R.id.layout);
		layout.addView(view);

	}
}

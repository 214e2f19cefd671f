/*
 * Only prepares the window in onCreate; the feature request comes first because window features
 * must be set before any content is added.
 */
package com.lansano.nilkamal;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * A screen shown as a popup over the one that opened it; the manifest gives it a dialog theme. A
 * touch outside closes it.
 */
public class PopupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
	}
}

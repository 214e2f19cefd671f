/*
 * Builds the dialog from a theme and a layout, fills or hides the message, sets up cancelling,
 * shows the dialog, and only then starts the spinner's frame animation. The caller keeps the
 * returned dialog so it can dismiss it.
 */
package com.lansano.nilkamal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A small dialog with a turning spinner and a message, shown while a screen loads.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setContentView(R.layout.progress_hud);
		TextView text = (TextView) dialog.findViewById(R.id.message);
		// A null or empty message hides the text view, so only the spinner shows.
		if (message == null || message.length() == 0) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		// The spinner's background must be an AnimationDrawable, or the cast below throws
		// ClassCastException.
		ImageView spinner = (ImageView) dialog.findViewById(R.id.spinnerImageView);
		((AnimationDrawable) spinner.getBackground()).start();
		return dialog;
	}
}

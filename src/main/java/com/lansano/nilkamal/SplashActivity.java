/*
 * Shows a splash screen for a delay read from a string resource, then opens HomeActivity and
 * finishes itself. onCreate posts the mEndSplash runnable on a Handler and then stores the
 * telephony device id that the runnable later checks; a null id shows a notice dialog first, and
 * both paths start HomeActivity with the same flag. While the splash shows, push registration
 * state is refreshed through C2DMessaging and C2DMReceiver, and tapping the logo opens a web page
 * in a viewer.
 */
package com.lansano.nilkamal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lansano.nilkamal.receiver.C2DMessaging;

public class SplashActivity extends Activity {

	String TAG = "CatalogApp";

	/**
	 * Delay in milliseconds for postDelayed; static, so every instance shares it and each onCreate
	 * overwrites it.
	 */
	private static int DURATION;

	private Handler splashHandler;
	String deviceId;
	ImageView btnlogo;

	/* END SPLASH */
	private Runnable mEndSplash = new Runnable() {
		public void run() {
			// Skips the launch once the activity is already finishing, so a splash the user has
			// left does not start HomeActivity.
			if (!isFinishing()) {
				// Clean-up
				splashHandler.removeCallbacks(this);
				// A null device id does not block the app. It only routes through showAlert, whose
				// OK button, or its dismissal, opens HomeActivity the same way.
				if (deviceId != null) {
				// Launch app
				Intent i = new Intent(SplashActivity.this, HomeActivity.class);
				// CLEAR_TOP brings back an existing HomeActivity in the task instead of stacking
				// another; finish() keeps Back from returning to the splash.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				} 
				else
				{
				// Show dialog
				showAlert();
				}
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		this.btnlogo = (ImageView) findViewById(R.id.hitlogo);

		showPushNotificationDialog();

		splashHandler = new Handler();
		// Integer.valueOf throws NumberFormatException unless the resource holds a plain integer.
		DURATION = Integer.valueOf(getString(R.string.splash_duration));
		splashHandler.postDelayed(mEndSplash, DURATION);

		 // Reading the id after postDelayed still works: the runnable runs on this thread's looper
		 // only after onCreate returns, so deviceId is set before it is checked.
		 TelephonyManager telephonyManager =
		 ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		 deviceId = telephonyManager.getDeviceId();
		 

		this.btnlogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Uri uri = Uri.parse("http://www.vendor.example");
				Intent intent = new Intent(Intent.ACTION_VIEW,

				uri);

				startActivity(intent);

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Home is consumed (true is returned) and the task moves to the back; every other key gets
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			moveTaskToBack(true);
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	public void showPushNotificationDialog() {
		SharedPreferences prefs = getSharedPreferences(
				"com.google.android.c2dm", Context.MODE_PRIVATE);

		if (C2DMessaging.shouldRegisterForPush(getApplicationContext())
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
				&& C2DMessaging
						.shouldRegisterForPush(getApplicationContext())) {
			C2DMReceiver.refreshAppC2DMRegistrationState(getApplicationContext(),
					true);
		}
		// A missing dm_registration key marks a first run on FROYO or later; committing an empty
		// string as a marker makes this block run once per stored preferences, then push is
		// switched on and refreshed.
		if (!prefs.contains("dm_registration")
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			SharedPreferences.Editor e = prefs.edit();
			e.putString("dm_registration", "");
			e.commit();
			C2DMessaging.setRegisterForPush(getApplicationContext(), true);
			C2DMReceiver.refreshAppC2DMRegistrationState(getApplicationContext(),
					true);
		}
	}

	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setMessage("This device is not compatible to receive notifications");
		final DialogInterface.OnClickListener launch =
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Launch app
						Intent i = new Intent(SplashActivity.this,
								HomeActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();

					}
				};
		builder.setNegativeButton("OK", launch);
		// Back or a tap outside the notice goes on to the app as OK does.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling reuses the same listener, so HomeActivity starts whichever way the
				// notice is closed.
				launch.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}
}

/*
 * Robolectric tests of the splash screen. launch() sets the telephony device id, then each test
 * moves the main looper's clock to run the splash's delayed work and reads the intents it started.
 * With a device id, HomeActivity opens once the splash_duration resource has passed. With a null
 * id, an alert appears instead, and both its negative button and the back key open HomeActivity.
 */
package com.lansano.nilkamal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SplashActivityTest extends AppTestBase {

	/**
	 * The device id must be set on the shadow TelephonyManager before open creates the activity,
	 * so the splash sees it when it starts.
	 */
	static SplashActivity launch(String deviceId) {
		TelephonyManager phone = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId(deviceId);
		return open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	@Test
	public void opensHomeOnceTheSplashDurationIsOver() {
		SplashActivity splash = launch("356938035643809");
		int duration = Integer.parseInt(splash.getString(R.string.splash_duration));
		// Nothing is started before the clock moves, so the move to Home comes from the delay and
		// not from creation alone.
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(duration, TimeUnit.MILLISECONDS);
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Masks out the other flags, so only the clear-top bit has to be set; clear-top plus
		// new-task still passes.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(true, splash.isFinishing());
	}

	@Test
	public void withoutADeviceIdTheAlertsOkOpensHome() {
		SplashActivity splash = launch(null);
		// After 3000 ms of looper time with a null id, nothing has been started, because the
		// splash waits on the alert instead.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This device is not compatible to receive notifications",
				shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutADeviceIdBackOnTheAlertOpensHomeToo() {
		SplashActivity splash = launch(null);
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLogoOpensTheVendorSite() {
		SplashActivity splash = launch("356938035643809");
		splash.btnlogo.performClick();
		Intent site = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.vendor.example", site.getDataString());
	}
}

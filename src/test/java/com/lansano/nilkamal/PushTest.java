/*
 * Plays the push service's part by broadcasting its intents to the app. It checks the first-launch
 * REGISTER request and how the app stores and reports the returned id. It also checks that an
 * error leaves the id, that an unregistration clears it, and which screen each message's
 * notification opens.
 */
package com.lansano.nilkamal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The push service's part is played here by sending its intents to the app.
 */
public class PushTest extends AppTestBase {

	/**
	 * The category selects the app's receiver, and idling the main looper delivers the broadcast
	 * before this returns.
	 */
	static void fromPushService(String action, String key, String value) {
		context().sendBroadcast(new Intent("com.google.android.c2dm.intent." + action)
				.addCategory("com.lansano.nilkamal").putExtra(key, value));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void firstLaunchRegistersAndTheAnswerReachesTheService() throws Exception {
		// Clears the device id and gives the phone an IMEI, so the splash screen takes its
		// first-launch registration path.
		Constant.deviceid = null;
		TelephonyManager phone = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		Intent register = shadowOf((Application) context()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals(C2DMConfig.C2DM_GOOGLE_ACCOUNT, register.getStringExtra("sender"));
		assertNotNull(register.getParcelableExtra("app"));

		fromPushService("REGISTRATION", "registration_id", "APA91b:new id");
		// The app keeps the id URL-encoded: ":" becomes "%3A" and the space "+".
		assertEquals("APA91b%3Anew+id", Constant.deviceid);
		assertEquals("APA91b:new id", context().getSharedPreferences("com.google.android.c2dm", 0)
				.getString("dm_registration", null));
		// The raw id reaches the service, keyed by the phone's IMEI.
		waitFor(() -> "APA91b:new id".equals(service.deviceToken("356938035643809")));
	}

	@Test
	public void anErrorIsShownAndAnUnregistrationClearsTheId() {
		fromPushService("REGISTRATION", "registration_id", "old id");
		// The error is toasted and the previously stored "old id" is kept.
		fromPushService("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		assertEquals("Messaging registration error: SERVICE_NOT_AVAILABLE", ShadowToast.getTextOfLatestToast());
		assertEquals("old id", context().getSharedPreferences("com.google.android.c2dm", 0).getString("dm_registration", null));
		fromPushService("REGISTRATION", "unregistered", "com.lansano.nilkamal");
		assertEquals("", context().getSharedPreferences("com.google.android.c2dm", 0).getString("dm_registration", null));
	}

	static Intent notificationFor(String message) {
		fromPushService("RECEIVE", "message", message);
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads notification 0, the id the app posts under, and returns the intent its tap would
		// start.
		Notification notification = shadowOf(manager).getNotification(0);
		PendingIntent tap = notification.contentIntent;
		return shadowOf(tap).getSavedIntent();
	}

	@Test
	public void eachMessageOpensTheScreenItNames() {
		// Fields after the text map in order to Catid 3, SubCatid 7, SubCatProductid 0 and
		// Productid 12, with type "Notification".
		Intent product = notificationFor("Added New Product-3-7-0-12");
		assertEquals(ProductDetail.class.getName(), product.getComponent().getClassName());
		assertEquals("3 7 0 12 Notification", product.getStringExtra("Catid") + " " + product.getStringExtra("SubCatid")
				+ " " + product.getStringExtra("SubCatProductid") + " " + product.getStringExtra("Productid")
				+ " " + product.getStringExtra("type"));
		Intent video = notificationFor("Added New Video-3-9");
		assertEquals(VideoDetailScreen.class.getName(), video.getComponent().getClassName());
		assertEquals("9", video.getStringExtra("Videoid"));
		Intent subcategory = notificationFor("Added New SubCategory-3-8");
		assertEquals(SubCategoryScreen.class.getName(), subcategory.getComponent().getClassName());
		assertEquals("8", subcategory.getStringExtra("SubCatid"));
		Intent category = notificationFor("Added New Category-3");
		assertEquals(HomeActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("3", category.getStringExtra("Catid"));
		// A message with no known prefix, with or without dashes, opens the splash screen.
		assertEquals(SplashActivity.class.getName(), notificationFor("New catalog out").getComponent().getClassName());
		assertEquals(SplashActivity.class.getName(), notificationFor("Sale-ends-soon").getComponent().getClassName());
	}
}

/*
 * Sends register and unregister requests to the push service as service intents addressed to its
 * package. Also reads and writes two private preferences: the registration id and the
 * register-for-push flag. The service answers asynchronously with a REGISTRATION broadcast, and
 * C2DMBaseReceiver then calls setRegistrationId, which is why that setter is package-private.
 */
package com.lansano.nilkamal.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The app's side of the push service: it asks the service to register or unregister the app, and
 * keeps the registration id and the register-for-push flag in the "com.google.android.c2dm"
 * preferences.
 */
public class C2DMessaging {
	public static final String EXTRA_SENDER = "sender";
	public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
	public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
	public static final String REQUEST_UNREGISTRATION_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String GSF_PACKAGE = "com.google.android.gsf";

	static final String PREFERENCE = "com.google.android.c2dm";
	static final String REGISTRATION_ID = "dm_registration";
	static final String REGISTER_FOR_PUSH = "dm_register_for_push";

	/**
	 * The service answers with a REGISTRATION intent that C2DMBaseReceiver handles.
	 */
	public static void register(Context context, String senderId) {
		Intent registrationIntent = new Intent(REQUEST_REGISTRATION_INTENT);
		registrationIntent.setPackage(GSF_PACKAGE);
		// The broadcast PendingIntent, made from an empty intent, is passed so the service can
		// tell which app is asking.
		registrationIntent.putExtra(EXTRA_APPLICATION_PENDING_INTENT,
				PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		registrationIntent.putExtra(EXTRA_SENDER, senderId);
		// This only starts the request; no id is stored here.
		context.startService(registrationIntent);
	}

	/**
	 * Unregistering sends no sender id, and the stored id is cleared only when the service's
	 * answer arrives.
	 */
	public static void unregister(Context context) {
		Intent unregIntent = new Intent(REQUEST_UNREGISTRATION_INTENT);
		unregIntent.setPackage(GSF_PACKAGE);
		unregIntent.putExtra(EXTRA_APPLICATION_PENDING_INTENT,
				PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		context.startService(unregIntent);
	}

	/**
	 * When the flag has never been written, the answer is false.
	 */
	public static boolean shouldRegisterForPush(Context context) {
		return preferences(context).getBoolean(REGISTER_FOR_PUSH, false);
	}

	public static void setRegisterForPush(Context context, boolean registerForPush) {
		// commit() writes synchronously, so a read right after sees the new value.
		preferences(context).edit().putBoolean(REGISTER_FOR_PUSH, registerForPush).commit();
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString(REGISTRATION_ID, registrationId).commit();
	}

	/**
	 * Every accessor goes through this one private file, so the id and the flag share the
	 * "com.google.android.c2dm" preferences.
	 */
	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}
}

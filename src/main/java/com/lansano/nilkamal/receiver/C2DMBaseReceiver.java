/*
 * Routes the push service's broadcasts to subclass callbacks. A REGISTRATION answer is sorted into
 * unregistration, error or new id, and the id is written through C2DMessaging before the subclass
 * hears of it. A RECEIVE message goes straight to onMessage. Subclasses must supply onMessage and
 * onError and may override the registration callbacks.
 */
package com.lansano.nilkamal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

/**
 * Handles the push service's intents: REGISTRATION answers (a new id, an unregistration or an
 * error) and RECEIVE messages. Subclasses say what to do with each.
 */
public abstract class C2DMBaseReceiver extends BroadcastReceiver {
	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";
	private static final String TAG = "C2DMBaseReceiver";

	// The sender account that the app registers for.
	protected final String senderId;

	public C2DMBaseReceiver(String senderId) {
		this.senderId = senderId;
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	/**
	 * Called once the registration id is stored.
	 */
	public void onRegistered(Context context, String registrationId) throws IOException {
	}

	/**
	 * Called once the registration id is cleared.
	 */
	public void onUnregistered(Context context) {
	}

	/**
	 * Any intent whose action is neither of the two push actions is ignored.
	 */
	public void onHandleIntentRecieved(Context context, Intent intent) {
		if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
			handleRegistration(context, intent);
		} else if (C2DM_INTENT.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}

	/**
	 * Order matters: an unregistration wins over an error, and an error wins over an id. An answer
	 * carrying both an error and an id therefore stores nothing.
	 */
	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(EXTRA_ERROR);
		if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
			// Unregistering stores an empty id rather than removing the key, so a later read gets
			// "" and not null.
			C2DMessaging.setRegistrationId(context, "");
			onUnregistered(context);
		} else if (error != null) {
			onError(context, error);
		} else {
			// The id is stored before onRegistered runs, so it is kept even when onRegistered
			// throws IOException; that failure is only logged.
			C2DMessaging.setRegistrationId(context, registrationId);
			try {
				onRegistered(context, registrationId);
			} catch (IOException e) {
				Log.e(TAG, "Registration not sent: " + e);
			}
		}
	}
}

package com.lansano.nilkamal;

/**
 * Values shared by the screens and the push receiver.
 */
public class Constant {
	// The URL-encoded push registration id; C2DMReceiver sets it once the device is registered.
	public static String deviceid;
}

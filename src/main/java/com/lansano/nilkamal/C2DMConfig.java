/*
 * Holds the messaging configuration shared by the receiver, meaning the sync UI switch and the
 * sender id, and builds log tags limited to 23 characters.
 */
package com.lansano.nilkamal;

public class C2DMConfig {
	// To enable the UI for C2DM
	public static final boolean ENABLE_SYNC_UI = true;
	// Sender id used for C2DM registration
	public static final String C2DM_GOOGLE_ACCOUNT = "YOUR_SENDER_ID";
	/**
	 * Creates log tag
	 * 
	 * @param tag
	 * @return log tag
	 */
	public static String makeLogTag(Class tag) {
		// The tag is the prefix "PushDemo_" (9 characters) plus the simple class name, so class
		// names longer than 14 characters get cut. For example, SubCategoryScreen gives
		// "PushDemo_SubCategoryScr".
		String logTag = "PushDemo_" + tag.getSimpleName();
		// Android limits log tags to 23 characters, so longer tags are cut to their first 23
		// characters.
		if (logTag.length() > 23) {
			logTag = logTag.substring(0, 23);
		}
		return logTag;
	}
}

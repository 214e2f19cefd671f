/*
 * Starts a new thread for each call; the thread opens the URL, reads and discards the whole body,
 * and closes the stream, and failures are only printed.
 */
package com.lansano.nilkamal;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fire-and-forget GET requests whose answer the app does not need.
 */
public class SendData {

	/**
	 * Requests the URL on a background thread, so it may be called from a receiver or the UI.
	 */
	public static void sendData(final String url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connection.getInputStream();
					// Reads to the end, so the whole answer is received before the stream is
					// closed.
					while (in.read() != -1) {
					}
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}

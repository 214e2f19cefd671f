/*
 * Performs a GET on a fully built URL, reads the whole body as UTF-8 line by line, and parses it
 * as one JSON object. getJSONFromUrl only appends the form-encoded parameters before delegating to
 * getJSONFromUrl1.
 */
package com.lansano.nilkamal;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Fetches a catalog web service's JSON answer. Both methods return null when the request or the
 * parse fails.
 */
public class JSONParser {

	/**
	 * The service URLs end in "?", so the encoded parameters are appended to them.
	 */
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		return getJSONFromUrl1(url + URLEncodedUtils.format(params, "utf-8"));
	}

	public JSONObject getJSONFromUrl1(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder json = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Any exception from connecting, reading or parsing lands in the catch below and
				// gives null, so every caller must check for null.
				json.append(line).append('\n');
			}
			reader.close();
			return new JSONObject(json.toString());
		} catch (Exception e) {
			Log.e("JSON Parser", "Error fetching " + url + ": " + e);
			return null;
		}
	}
}

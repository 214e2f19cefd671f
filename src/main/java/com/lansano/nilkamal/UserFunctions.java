/*
 * Builds the request parameters for each catalog web service and hands them to a JSONParser,
 * returning whatever JSONObject it produces. Each method fills a fresh NameValuePair list, logs it
 * at info level and passes it with one fixed endpoint URL to the shared jsonParser. The methods
 * keep no other state, so they can be called in any order.
 */
package com.lansano.nilkamal;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {

	/**
	 * Base endpoints, each ending in a question mark; each method picks one and passes its
	 * parameter list alongside it to getJSONFromUrl.
	 */
	private static String CATEGORYURL = "http://api.vendor.example/catalog/controlpanel/webservices/category.php?";
	private static String SUBCATEGORYURL = "http://api.vendor.example/catalog/controlpanel/webservices/subcategory.php?";
	private static String NEWPRODUCTURL = "http://api.vendor.example/catalog/controlpanel/webservices/productdetails.php?";
	private static String VIDEOURL = "http://api.vendor.example/catalog/controlpanel/webservices/video.php?";
	private static String ALLPRODUCTURL = "http://api.vendor.example/catalog/controlpanel/webservices/product.php?";
	private static String NOTIFICATIONPRODUCTURL = "http://api.vendor.example/catalog/controlpanel/webservices/show_notification.php?";
	private static String DELETENOTIFICATION = "http://api.vendor.example/catalog/controlpanel/webservices/delete_notification.php?";
	/**
	 * Created once per UserFunctions instance and reused by every request method.
	 */
	private JSONParser jsonParser;

	public UserFunctions() {
		jsonParser = new JSONParser();
	}

	/**
	 * Sends a single pair; getCategoryList("x") logs [type=x] and queries the category endpoint.
	 */
	public JSONObject getCategoryList(String type) {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));

		// getting JSON Object
		Log.i("Send Search Request : ", params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(CATEGORYURL, params);
		// return json
		return json;
	}

	/**
	 * The subcategory, new-product, all-product and video requests all send the single key id with
	 * the given category id; only the endpoint differs.
	 */
	public JSONObject getSubCategoryList(String catid) {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", catid));

		// getting JSON Object
		Log.i("Send Search Request : ", params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(SUBCATEGORYURL, params);
		// return json
		return json;
	}
	public JSONObject getNewProductList(String catid) {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", catid));

		// getting JSON Object
		Log.i("Send Search Request : ", params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(NEWPRODUCTURL, params);
		// return json
		return json;
	}
	public JSONObject getAllProductList(String catid) {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", catid));

		// getting JSON Object
		Log.i("Send Search Request : ", params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(ALLPRODUCTURL, params);
		// return json
		return json;
	}
	public JSONObject getProductVideoList(String catid) {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", catid));

		// getting JSON Object
		Log.i("Send Search Request : ", params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(VIDEOURL, params);
		// return json
		return json;
	}
	/**
	 * Keyed by device id rather than category id, so the list comes back for one device.
	 */
	public JSONObject getNotificationList(String deviceid) {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceid", deviceid));


		// getting JSON Object
		Log.i("Send Search Request : ", params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(NOTIFICATIONPRODUCTURL, params);
		// return json
		return json;
	}
	
	/**
	 * Key names differ from parameter names: subcatid is sent as subcat and productid as
	 * product_id; the pairs go in this order, deviceid first and type last.
	 */
	public JSONObject deleteNotificationList(String deviceid,String catid,String subcatid,String lastid,String productid,String type) {
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceid", deviceid));
		params.add(new BasicNameValuePair("catid", catid));
		params.add(new BasicNameValuePair("subcat", subcatid));
		params.add(new BasicNameValuePair("lastid", lastid));
		params.add(new BasicNameValuePair("product_id", productid));
		params.add(new BasicNameValuePair("type", type));


		// getting JSON Object
		Log.i("Send Search Request : ", params.toString());
		JSONObject json = jsonParser.getJSONFromUrl(DELETENOTIFICATION, params);
		// return json
		return json;
	}

}

/*
 * Handles C2DM callbacks for the app: on registration it reports the device id and registration
 * token to the server, and each incoming message becomes a status-bar notification.
 * handleNotification splits the "message" extra on hyphens. The number of parts and the phrase in
 * the first part decide which screen the notification opens and which ids go into that screen's
 * intent. The parsed ids and a set of flags are left in public static fields. They persist between
 * messages and are never reset here. mContext is taken from whichever callback ran last, and
 * cancelNotification, saveCount and getCount need it to be set.
 */
package com.lansano.nilkamal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.lansano.nilkamal.receiver.C2DMBaseReceiver;
import com.lansano.nilkamal.receiver.C2DMessaging;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives C2DM registration callbacks and messages and shows the messages as
 * notifications.
 */
public class C2DMReceiver extends C2DMBaseReceiver {
	/**
	 * Hands the configured sender id to the base receiver.
	 */
	public C2DMReceiver() {
		super(C2DMConfig.C2DM_GOOGLE_ACCOUNT);
	}

	/**
	 * This gives "PushDemo_C2DMReceiver", which is 21 characters, so makeLogTag does not shorten
	 * it.
	 */
	static final String TAG = C2DMConfig.makeLogTag(C2DMReceiver.class);
	public static final String NOTIFICATION_SERVICE = Context.NOTIFICATION_SERVICE;

	/**
	 * Set to true when a product or video notification is posted; nothing in this class sets it
	 * back to false.
	 */
	public static boolean isNotification = false;
	public static boolean isVideoNotification = false;

	public static boolean isBAck = false;
	/**
	 * Set only when a four-part "Added New Product" notification is posted.
	 */
	public static boolean isSubNoti = false;
	/**
	 * Set only when a five-part "Added New Product" notification is posted.
	 */
	public static boolean isSubProductNoti = false;
	/**
	 * Set only when a five-part "Added New Video" notification is posted.
	 */
	public static boolean isSubProductVideoNoti = false;
	public static boolean isCatNoti = false;
	/**
	 * Each message overwrites only the fields its part count uses, so values from an earlier
	 * message remain. For example, a two-part message leaves productid and subcatid as the
	 * previous message set them.
	 */
	public static String msg, catid, subcatid, subcatproduct,
			productid, videoid, videocat_id, cat_header_image;

	/**
	 * Stays null until onError, onReceive or onMessage has run; cancelNotification, saveCount and
	 * getCount dereference it.
	 */
	Context mContext;

	@Override
	public void onError(Context context, String errorId) {
		Toast.makeText(context, "Messaging registration error: " + errorId,
				Toast.LENGTH_LONG).show();
		// Keeps the context so that later calls to cancelNotification or the preference helpers
		// have one.
		mContext = context;

		System.out.println("c2dm error " + errorId);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("onReceive android....");

		// Stores the context before delegating, so it is already set when the base class handles
		// the intent.
		mContext = context;
		super.onHandleIntentRecieved(context, intent);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		mContext = context;
		// The context is stored first so that helpers called after the notification is posted can
		// reach system services.
		handleNotification(context, intent);

	}

	@Override
	public void onRegistered(Context context, String registrationId)
			throws IOException {
		// The base class is called first; after that, the device id is looked up and reported.
		super.onRegistered(context, registrationId);
		System.out.println("on registered");
		Log.e(TAG, "id recieved");
		TelephonyManager manager;

		// Any failure here is caught and printed, so the registration callback never throws from
		// this block. Examples are a missing telephony service, a refused device-id read or a
		// failure in SendData.
		try {
			manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = manager.getDeviceId();

			Log.e(TAG, "device unique id " + imei);

			// The encoded registration id is stored even when no device id is available;
			// NewAsynctask later sends it when asking for the notification list.
			Constant.deviceid = URLEncoder.encode(registrationId).toString();

			// The server is only told about the registration when the telephony service returns a
			// device id.
			if (imei != null) {

				Log.e(TAG, "device unique id null " + imei);
				// The device id goes into two query parameters. Each value is URL-encoded so that
				// characters such as spaces or '+' in the token do not break the query string.
				String register_url = "http://api.example/controlpanel/webservices/user_profile.php?mobile_id="
						+ URLEncoder.encode(imei)
						+ "&type=android&device_token="
						+ URLEncoder.encode(registrationId).toString()
						+ "&imei_no=" + URLEncoder.encode(imei);

				System.out.println("sending registration");

				SendData.sendData(register_url);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUnregistered(Context context) {
		super.onUnregistered(context);
	}

	/*
	 * Registers or unregisters the application with C2DM (Android 2.2 and
	 * later only).
	 * 
	 * @param context application's context.
	 * 
	 * @param register whether to register or unregister.
	 */
	public static void refreshAppC2DMRegistrationState(final Context context,
			boolean register) {
		// Registration calls are made only on API level 8 (FROYO) and above; on older devices both
		// register and unregister do nothing.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			if (register) {
				System.out.println("");
				C2DMessaging.register(context, C2DMConfig.C2DM_GOOGLE_ACCOUNT);
			} else {
				C2DMessaging.unregister(context);
			}
		}
	}

	// Messages are "text-id[-id...]"; the number of parts decides which screen
	// the notification opens.
	private void handleNotification(Context context, 
			Intent intent) {

		// The app name is used as the notification title and as the prefix of the ticker text.
		String appName = (String) context.getText(R.string.app_name);
		// The intent must carry a "message" extra; if it is null, the contains call below throws.
		String text = intent.getStringExtra("message");

		// Text without a hyphen skips all parsing and falls through to the plain notification that
		// opens SplashActivity.
		if (text.contains("-")) {

			// String.split drops trailing empty parts, so "Sale-" yields one part and "Hi--5"
			// yields three parts (with an empty middle part). A hyphen inside the message text
			// itself also shifts every id by one position.
			String[] msgsplit = text.split("-");

			// Five parts are read as text-cat-subcat-subcatproduct-id. For example, "Added New
			// Product-12-3-7-45" gives catid 12, subcatid 3, subcatproduct 7 and productid 45.
			if (msgsplit.length == 5) {
				msg = msgsplit[0];
				// The last part is stored as both product id and video id; the phrase in the text
				// decides which of the two is used.
				productid = msgsplit[4];
				videoid = msgsplit[4];
				subcatproduct = msgsplit[3];
				subcatid = msgsplit[2];
				catid = msgsplit[1];
				videocat_id = msgsplit[1];
				// matches needs the whole string to be digits, so "12a" or an empty part fails,
				// and the raw text is then shown instead.
				if (catid.matches("[0-9]+") && productid.matches("[0-9]+")) {

					// If the ids are numeric but the text contains neither phrase, no notification
					// is posted for a five-part message.
					if (msg.contains("Added New Product")) {

						NotificationManager nManager = (NotificationManager) context
								.getSystemService(NOTIFICATION_SERVICE);

						// The ticker is "appName: msg". The time passed here is 0, but it is
						// overwritten with the current time below.
						Notification notification = new Notification(
								android.R.drawable.btn_star, appName + ": "
										+ msg, 0);

						Intent intent1 = new Intent(context,
								ProductDetail.class);

						// ProductDetail receives all four ids plus the marker type "Notification".
						intent1.putExtra("Catid", catid);
						intent1.putExtra("SubCatid", subcatid);
						intent1.putExtra("SubCatProductid", subcatproduct);
						intent1.putExtra("Productid", productid);
						intent1.putExtra("type", "Notification");

						// Every notification uses request code -1 and FLAG_UPDATE_CURRENT. A
						// matching pending intent, with the same target activity and no other
						// differences, therefore has its extras replaced by the latest message's
						// ids rather than creating a new one.
						PendingIntent notificationIntent = PendingIntent
								.getActivity(context, -1, intent1,
										PendingIntent.FLAG_UPDATE_CURRENT);

						// The icon given to the constructor is replaced here by the app's own
						// icon.
						notification.icon = R.drawable.icon;
						notification.when = System.currentTimeMillis();
						// Auto-cancel removes the notification once the user taps it.
						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						// Only the default sound is requested; vibration and lights are not among
						// the defaults.
						notification.defaults = Notification.DEFAULT_SOUND;
						// The body shows just the text part, without the ids.
						notification.setLatestEventInfo(context, appName, msg,
								notificationIntent);

						// All notifications share id 0, so a new message replaces the one already
						// shown; cancelNotification(0) removes it.
						nManager.notify(0, notification);
						isNotification = true;
						isSubProductNoti = true;

					} else if (msg.contains("Added New Video")) {

						NotificationManager nManager = (NotificationManager) context
								.getSystemService(NOTIFICATION_SERVICE);

						Notification notification = new Notification(
								android.R.drawable.btn_star, appName + ": "
										+ msg, 0);

						Intent intent1 = new Intent(context,
								VideoDetailScreen.class);

						intent1.putExtra("Catid", videocat_id);
						intent1.putExtra("SubCatid", subcatid);
						intent1.putExtra("SubCatProductid", subcatproduct);
						intent1.putExtra("Videoid", videoid);
						intent1.putExtra("type", "Notification");

						PendingIntent notificationIntent = PendingIntent
								.getActivity(context, -1, intent1,
										PendingIntent.FLAG_UPDATE_CURRENT);

						notification.icon = R.drawable.icon;
						notification.when = System.currentTimeMillis();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						notification.defaults = Notification.DEFAULT_SOUND;
						notification.setLatestEventInfo(context, appName, msg,
								notificationIntent);

						nManager.notify(0, notification);
						isNotification = true;
						isSubProductVideoNoti = true;
					}
				} else {
					// When the ids are not numeric, the whole raw text, hyphens included, is shown
					// and a tap opens SplashActivity.
					msg = text;

					NotificationManager nManager = (NotificationManager) context
							.getSystemService(NOTIFICATION_SERVICE);

					Notification notification = new Notification(
							android.R.drawable.btn_star, appName + ": " + msg,
							0);

					Intent intent2 = new Intent(context, SplashActivity.class);

					PendingIntent notificationIntent = PendingIntent
							.getActivity(context, -1, intent2,
									PendingIntent.FLAG_UPDATE_CURRENT);

					notification.icon = R.drawable.icon;
					notification.when = System.currentTimeMillis();
					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					notification.defaults = Notification.DEFAULT_SOUND;
					notification.setLatestEventInfo(context, appName, msg,
							notificationIntent);

					nManager.notify(0, notification);
				}

			} else if (msgsplit.length == 4) {
				// Four parts are read as text-cat-subcat-id. The last part is used as product id,
				// video id and subcatproduct alike. For example, "Added New SubCategory-12-3-7"
				// gives subcatproduct 7.
				msg = msgsplit[0];
				productid = msgsplit[3];
				videoid = msgsplit[3];
				subcatproduct = msgsplit[3];
				subcatid = msgsplit[2];
				catid = msgsplit[1];
				videocat_id = msgsplit[1];
				if (catid.matches("[0-9]+") && productid.matches("[0-9]+")) {

					if (msg.contains("Added New Product")) {

						NotificationManager nManager = (NotificationManager) context
								.getSystemService(NOTIFICATION_SERVICE);

						Notification notification = new Notification(
								android.R.drawable.btn_star, appName + ": "
										+ msg, 0);

						// Unlike the five-part case, no SubCatProductid extra is sent to
						// ProductDetail.
						Intent intent1 = new Intent(context,
								ProductDetail.class);

						intent1.putExtra("Catid", catid);
						intent1.putExtra("SubCatid", subcatid);
						intent1.putExtra("Productid", productid);
						intent1.putExtra("type", "Notification");

						PendingIntent notificationIntent = PendingIntent
								.getActivity(context, -1, intent1,
										PendingIntent.FLAG_UPDATE_CURRENT);

						notification.icon = R.drawable.icon;
						notification.when = System.currentTimeMillis();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						notification.defaults = Notification.DEFAULT_SOUND;
						notification.setLatestEventInfo(context, appName, msg,
								notificationIntent);

						nManager.notify(0, notification);
						isNotification = true;
						// A four-part product message sets isSubNoti, whereas a five-part one sets
						// isSubProductNoti.
						isSubNoti = true;

					} else if (msg.contains("Added New Video")) {

						NotificationManager nManager = (NotificationManager) context
								.getSystemService(NOTIFICATION_SERVICE);

						Notification notification = new Notification(
								android.R.drawable.btn_star, appName + ": "
										+ msg, 0);

						Intent intent1 = new Intent(context,
								VideoDetailScreen.class);

						// The video screen gets the category from videocat_id, which was read from
						// the same part as catid.
						intent1.putExtra("Catid", videocat_id);
						intent1.putExtra("SubCatid", subcatid);
						intent1.putExtra("Videoid", videoid);
						intent1.putExtra("type", "Notification");

						PendingIntent notificationIntent = PendingIntent
								.getActivity(context, -1, intent1,
										PendingIntent.FLAG_UPDATE_CURRENT);

						notification.icon = R.drawable.icon;
						notification.when = System.currentTimeMillis();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						notification.defaults = Notification.DEFAULT_SOUND;
						notification.setLatestEventInfo(context, appName, msg,
								notificationIntent);

						nManager.notify(0, notification);

					} else if (msg.contains("Added New SubCategory")) {

						NotificationManager nManager = (NotificationManager) context
								.getSystemService(NOTIFICATION_SERVICE);

						Notification notification = new Notification(
								android.R.drawable.btn_star, appName + ": "
										+ msg, 0);

						// A four-part subcategory message opens SubCategoryProductScreen with the
						// last part as SubCatProductid.
						Intent intent1 = new Intent(context,
								SubCategoryProductScreen.class);

						intent1.putExtra("Catid", catid);
						intent1.putExtra("SubCatid", subcatid);
						intent1.putExtra("SubCatProductid", subcatproduct);
						intent1.putExtra("type", "Notification");

						PendingIntent notificationIntent = PendingIntent
								.getActivity(context, -1, intent1,
										PendingIntent.FLAG_UPDATE_CURRENT);

						notification.icon = R.drawable.icon;
						notification.when = System.currentTimeMillis();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						notification.defaults = Notification.DEFAULT_SOUND;
						notification.setLatestEventInfo(context, appName, msg,
								notificationIntent);

						nManager.notify(0, notification);

					}
				} else {
					// Non-numeric ids fall back to showing the raw text and opening the splash
					// screen.
					msg = text;

					NotificationManager nManager = (NotificationManager) context
							.getSystemService(NOTIFICATION_SERVICE);

					Notification notification = new Notification(
							android.R.drawable.btn_star, appName + ": " + msg,
							0);

					Intent intent2 = new Intent(context, SplashActivity.class);

					PendingIntent notificationIntent = PendingIntent
							.getActivity(context, -1, intent2,
									PendingIntent.FLAG_UPDATE_CURRENT);

					notification.icon = R.drawable.icon;
					notification.when = System.currentTimeMillis();
					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					notification.defaults = Notification.DEFAULT_SOUND;
					notification.setLatestEventInfo(context, appName, msg,
							notificationIntent);

					nManager.notify(0, notification);
				}

			} else if (msgsplit.length == 3) {
				// Three parts are read as text-cat-id. For example, "Added New Video-12-45" gives
				// catid 12 and videoid 45.
				msg = msgsplit[0];
				productid = msgsplit[2];
				videoid = msgsplit[2];
				// The third part becomes subcatid only for subcategory messages; for other
				// messages subcatid keeps its earlier value.
				if (msg.contains("Added New SubCategory")) {
					subcatid = msgsplit[2];
				}
				catid = msgsplit[1];
				videocat_id = msgsplit[1];
				// The third part is checked through productid, even for subcategory messages.
				if (catid.matches("[0-9]+") && productid.matches("[0-9]+")) {

					if (msg.contains("Added New Product")) {

						NotificationManager nManager = (NotificationManager) context
								.getSystemService(NOTIFICATION_SERVICE);

						Notification notification = new Notification(
								android.R.drawable.btn_star, appName + ": "
										+ msg, 0);

						Intent intent1 = new Intent(context,
								ProductDetail.class);

						// Only the category and product ids are sent in this case; the screen gets
						// no subcategory extras.
						intent1.putExtra("Catid", catid);
						intent1.putExtra("Productid", productid);
						intent1.putExtra("type", "Notification");

						PendingIntent notificationIntent = PendingIntent
								.getActivity(context, -1, intent1,
										PendingIntent.FLAG_UPDATE_CURRENT);

						notification.icon = R.drawable.icon;
						notification.when = System.currentTimeMillis();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						notification.defaults = Notification.DEFAULT_SOUND;
						notification.setLatestEventInfo(context, appName, msg,
								notificationIntent);

						nManager.notify(0, notification);

						isNotification = true;

					} else if (msg.contains("Added New Video")) {

						NotificationManager nManager = (NotificationManager) context
								.getSystemService(NOTIFICATION_SERVICE);

						Notification notification = new Notification(
								android.R.drawable.btn_star, appName + ": "
										+ msg, 0);

						Intent intent1 = new Intent(context,
								VideoDetailScreen.class);

						intent1.putExtra("Catid", videocat_id);
						intent1.putExtra("Videoid", videoid);
						intent1.putExtra("type", "Notification");

						PendingIntent notificationIntent = PendingIntent
								.getActivity(context, -1, intent1,
										PendingIntent.FLAG_UPDATE_CURRENT);

						notification.icon = R.drawable.icon;
						notification.when = System.currentTimeMillis();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						notification.defaults = Notification.DEFAULT_SOUND;
						notification.setLatestEventInfo(context, appName, msg,
								notificationIntent);

						nManager.notify(0, notification);
					} else if (msg.contains("Added New SubCategory")) {

						NotificationManager nManager = (NotificationManager) context
								.getSystemService(NOTIFICATION_SERVICE);

						Notification notification = new Notification(
								android.R.drawable.btn_star, appName + ": "
										+ msg, 0);

						// A three-part subcategory message opens SubCategoryScreen, whereas a
						// four-part one opens SubCategoryProductScreen.
						Intent intent1 = new Intent(context,
								SubCategoryScreen.class);

						intent1.putExtra("Catid", catid);
						intent1.putExtra("SubCatid", subcatid);
						intent1.putExtra("type", "Notification");

						PendingIntent notificationIntent = PendingIntent
								.getActivity(context, -1, intent1,
										PendingIntent.FLAG_UPDATE_CURRENT);

						notification.icon = R.drawable.icon;
						notification.when = System.currentTimeMillis();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						notification.defaults = Notification.DEFAULT_SOUND;
						notification.setLatestEventInfo(context, appName, msg,
								notificationIntent);

						nManager.notify(0, notification);
					}
				} else {
					msg = text;

					NotificationManager nManager = (NotificationManager) context
							.getSystemService(NOTIFICATION_SERVICE);

					Notification notification = new Notification(
							android.R.drawable.btn_star, appName + ": " + msg,
							0);

					Intent intent2 = new Intent(context, SplashActivity.class);

					PendingIntent notificationIntent = PendingIntent
							.getActivity(context, -1, intent2,
									PendingIntent.FLAG_UPDATE_CURRENT);

					notification.icon = R.drawable.icon;
					notification.when = System.currentTimeMillis();
					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					notification.defaults = Notification.DEFAULT_SOUND;
					notification.setLatestEventInfo(context, appName, msg,
							notificationIntent);

					nManager.notify(0, notification);
				}

			} else if (msgsplit.length == 2) {
				// Two parts are read as text-cat. For example, "Added New Category-12" opens
				// HomeActivity with Catid 12.
				msg = msgsplit[0];
				catid = msgsplit[1];
				videocat_id = msgsplit[1];

				if (catid.matches("[0-9]+") && videocat_id.matches("[0-9]+")) {

					if (msg.contains("Added New Category")) {

						NotificationManager nManager = (NotificationManager) context
								.getSystemService(NOTIFICATION_SERVICE);

						Notification notification = new Notification(
								android.R.drawable.btn_star, appName + ": "
										+ msg, 0);

						Intent intent1 = new Intent(context, HomeActivity.class);

						intent1.putExtra("Catid", catid);
						intent1.putExtra("type", "Notification");

						PendingIntent notificationIntent = PendingIntent
								.getActivity(context, -1, intent1,
										PendingIntent.FLAG_UPDATE_CURRENT);

						notification.icon = R.drawable.icon;
						notification.when = System.currentTimeMillis();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						notification.defaults = Notification.DEFAULT_SOUND;
						notification.setLatestEventInfo(context, appName, msg,
								notificationIntent);

						nManager.notify(0, notification);
					} else {
						// A numeric category id with text other than "Added New Category" still
						// produces a notification, showing the raw text and opening the splash
						// screen.
						msg = text;

						NotificationManager nManager = (NotificationManager) context
								.getSystemService(NOTIFICATION_SERVICE);

						Notification notification = new Notification(
								android.R.drawable.btn_star, appName + ": "
										+ msg, 0);

						Intent intent2 = new Intent(context,
								SplashActivity.class);

						PendingIntent notificationIntent = PendingIntent
								.getActivity(context, -1, intent2,
										PendingIntent.FLAG_UPDATE_CURRENT);

						notification.icon = R.drawable.icon;
						notification.when = System.currentTimeMillis();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						notification.defaults = Notification.DEFAULT_SOUND;
						notification.setLatestEventInfo(context, appName, msg,
								notificationIntent);

						nManager.notify(0, notification);
					}
				} else {
					msg = text;

					NotificationManager nManager = (NotificationManager) context
							.getSystemService(NOTIFICATION_SERVICE);

					Notification notification = new Notification(
							android.R.drawable.btn_star, appName + ": " + msg,
							0);

					Intent intent2 = new Intent(context, SplashActivity.class);

					PendingIntent notificationIntent = PendingIntent
							.getActivity(context, -1, intent2,
									PendingIntent.FLAG_UPDATE_CURRENT);

					notification.icon = R.drawable.icon;
					notification.when = System.currentTimeMillis();
					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					notification.defaults = Notification.DEFAULT_SOUND;
					notification.setLatestEventInfo(context, appName, msg,
							notificationIntent);

					nManager.notify(0, notification);
				}

			} else {
				// Any other part count, such as one part from "Sale-" or six or more parts, shows
				// the raw text and opens the splash screen.
				msg = text;

				NotificationManager nManager = (NotificationManager) context
						.getSystemService(NOTIFICATION_SERVICE);

				Notification notification = new Notification(
						android.R.drawable.btn_star, appName + ": " + msg, 0);

				Intent intent2 = new Intent(context, SplashActivity.class);

				PendingIntent notificationIntent = PendingIntent.getActivity(
						context, -1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

				notification.icon = R.drawable.icon;
				notification.when = System.currentTimeMillis();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				notification.defaults = Notification.DEFAULT_SOUND;
				notification.setLatestEventInfo(context, appName, msg,
						notificationIntent);

				nManager.notify(0, notification);
			}
		} else {
			// Messages without a hyphen are shown unchanged and a tap opens the splash screen.
			msg = text;

			NotificationManager nManager = (NotificationManager) context
					.getSystemService(NOTIFICATION_SERVICE);

			Notification notification = new Notification(
					android.R.drawable.btn_star, appName + ": " + msg, 0);

			Intent intent2 = new Intent(context, SplashActivity.class);

			PendingIntent notificationIntent = PendingIntent.getActivity(
					context, -1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.icon = R.drawable.icon;
			notification.when = System.currentTimeMillis();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.defaults = Notification.DEFAULT_SOUND;
			notification.setLatestEventInfo(context, appName, msg,
					notificationIntent);

			nManager.notify(0, notification);
		}
	}

	/**
	 * The id to cancel is the one passed to notify, which is always 0 in handleNotification.
	 * mContext must already have been set by a callback.
	 */
	public void cancelNotification(int id) {
		if (NOTIFICATION_SERVICE != null) {
			NotificationManager nMgr = (NotificationManager) mContext
					.getSystemService(NOTIFICATION_SERVICE);
			nMgr.cancel(id);

		}
	}

	/**
	 * In the background, fetches the notification list for the stored registration id and counts
	 * the entries whose "Cat id" is not "0". The dialog cancel listener cancels the task.
	 */
	private class NewAsynctask extends AsyncTask<Void, Void, Boolean> implements
			DialogInterface.OnCancelListener {

		boolean success = false;
		int size = 0;

		@Override
		protected Boolean doInBackground(Void... params) {
			UserFunctions userFunction = new UserFunctions();

			// Constant.deviceid is set in onRegistered, so this request depends on registration
			// having completed.
			JSONObject json = userFunction.getNotificationList(Constant.deviceid);

			if (json != null) {
				try {
					// The response must hold a "results" array; without it, or with a null
					// response, success stays false.
					if (json.has("results")) {

						final JSONArray jArray = json.getJSONArray("results");

						// A first entry carrying a "result" key is taken to mean that there are no
						// records, and nothing is counted.
						if (jArray.getJSONObject(0).has("result")) {
							String msg = jArray.getJSONObject(0).getString(
									"result")
									+ "No Records";
							success = false;

						} else {

							try {

								String cat_id = "";

								for (int i = 0; i < jArray.length(); i++) {

									cat_id = jArray.getJSONObject(i).getString(
											"Cat id");

									// Entries with category id "0" are skipped. For example, ids
									// "5", "0" and "7" give a size of 2.
									if (!cat_id.equals("0")) {
										size++;
									}

								}

							} catch (SQLException e) {
								e.printStackTrace();
							}

							success = true;
						}
					} else {
						success = false;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				success = false;

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);

		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the dialog cancels the task with true, which allows the background thread
			// to be interrupted.
			cancel(true);
		}
	}

	/**
	 * Stores the count under "notifycount" in the default shared preferences; commit writes
	 * synchronously on the calling thread.
	 */
	void saveCount(int count) {

		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(mContext);

		pref.edit().putInt("notifycount", count).commit();

	}

	/**
	 * Returns 0 when no count has been saved yet.
	 */
	int getCount() {

		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(mContext);

		return pref.getInt("notifycount", 0);
	}

}

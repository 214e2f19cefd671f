/*
 * Keeps the real console in console while System.out and System.err go to the log file, so only
 * the summary reaches the screen. The launcher activity is looked up through the package manager
 * and cast to SplashActivity. Home is then built from the intent the splash started. The category
 * rows are polled until each one shows a bitmap, and each row is printed with its star and image
 * size, next to the category ids read from the cache.
 */
package com.lansano.nilkamal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import catalogservice.CatalogService;

import com.lansano.nilkamal.database.CachingDataBase;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app under Robolectric as a launcher would, against the catalog stand-in.
 * It plays the device's and the push service's part (a device id, the answer to the app's
 * registration), shows the splash for its duration, then prints what HomeActivity shows. The
 * app's own log goes to target/launch.log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		PrintStream console = System.out;
		// true turns on autoflush, so log lines are written as they come even if the run stops
		// midway.
		PrintStream log = new PrintStream(new FileOutputStream("target/launch.log"), true);
		System.setOut(log);
		System.setErr(log);
		CatalogService service = new CatalogService(CatalogService.DATA);
		service.useAsProxy();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = (SplashActivity) Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		// The registration answer is sent only when the splash has started a service. The
		// broadcast carries the package as its category and a registration_id, as a C2DM reply
		// does.
		if (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
					.addCategory(app.getPackageName()).putExtra("registration_id", "demo-device"));
		}
		ShadowLooper.idleMainLooper(Integer.parseInt(splash.getString(R.string.splash_duration)), TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();

		ListView list = home.categorylist.getRefreshableView();
		ListAdapter rows = null;
		// Up to 500 rounds of idling the looper, rereading the adapter and sleeping 20 ms, about
		// 10 s in all. The loop stops early once there are rows and every one shows a bitmap.
		for (int i = 0; i < 500 && (rows == null || rows.getCount() == 0 || !imagesShown(rows, list)); i++) {
			ShadowLooper.idleMainLooper();
			// The cast shows the list's adapter is a HeaderViewListAdapter, so the app's own rows
			// are the wrapped adapter.
			rows = list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			Thread.sleep(20);
		}
		CachingDataBase cache = new CachingDataBase(home);
		cache.openRead();
		// ids.get(i) below needs the cache to hold at least as many category ids as the list has
		// rows, in the same order.
		List<String> ids = cache.getAllCategoryRecords("SetAllCategory").get("category_id");
		console.println("Home (" + home.phoneType + " screen): " + (rows == null ? 0 : rows.getCount()) + " categories");
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			Bitmap image = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.cat_logo)).getDrawable()).getBitmap();
			console.println("  " + (row.findViewById(R.id.imgstar).getVisibility() == View.VISIBLE ? "*" : " ")
					+ " category " + ids.get(i) + ": image "
					+ image.getWidth() + "x" + image.getHeight());
		}
		console.println("(* has a notification for this device; the app's log is in target/launch.log)");
		service.stop();
	}

	private static boolean imagesShown(ListAdapter rows, ListView list) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (!(((ImageView) rows.getView(i, null, list).findViewById(R.id.cat_logo)).getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
		}
		return true;
	}
}

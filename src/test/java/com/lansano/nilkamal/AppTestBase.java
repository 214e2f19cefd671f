/*
 * Base for the app's Robolectric tests. Each test gets a fresh CatalogService that serves the
 * catalog data as a proxy and is stopped afterwards, and the app's static screen state is reset so
 * tests don't leak into one another. The static helpers open screens, follow the activity a screen
 * started, and poll the main looper until a condition holds. They also simulate pull gestures,
 * hold back async tasks and switch the simulated network between Wi-Fi-only and offline.
 */
package com.lansano.nilkamal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import catalogservice.CatalogService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app's screens against the catalog stand-in, following the intents they start as the
 * system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The device id the tests install as Constant.deviceid; the service's notifications are looked
	 * up under it.
	 */
	static final String DEVICE = "demo-device";
	CatalogService service;

	@Before
	public void startService() throws Exception {
		// A new service per test, so notifications cleared in one test are back in the next.
		service = new CatalogService(CatalogService.DATA);
		service.useAsProxy();
		// The app keeps its state in statics, which outlive one test here.
		Constant.deviceid = DEVICE;
		HomeActivity.cats = new LinkedHashMap<String, ArrayList<String>>();
		HomeActivity.sub_cats = new LinkedHashMap<String, ArrayList<String>>();
		HomeActivity.last_cats = new LinkedHashMap<String, ArrayList<String>>();
		HomeActivity.productIDs = new ArrayList<String>();
		HomeActivity.videoIDs = new ArrayList<String>();
		C2DMReceiver.isBAck = C2DMReceiver.isSubProductNoti = C2DMReceiver.isSubProductVideoNoti = false;
		C2DMReceiver.catid = C2DMReceiver.subcatid = C2DMReceiver.subcatproduct = null;
		ProductDetail.isPNoti = ProductDetail.isBAck = VideoDetailScreen.isVNoti = ProductsScreen.isBack = false;
		SubCategoryProductScreen.isSubProduct = SubCategoryProductScreen.isSubCategoryProduct = false;
	}

	@After
	public void stopService() {
		service.stop();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * setClass gives the intent an explicit component, and setup() takes the activity through
	 * create, start and resume.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
	}

	/** Opens the screen that the activity started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// Fails unless the last started intent names exactly the expected class; it then opens
		// that screen with the same intent and its extras.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", next);
		if (!next.getComponent().getClassName().equals(expected.getName())) {
			fail("started " + next.getComponent().getClassName());
		}
		return open(expected, next);
	}

	/** Runs the main looper, with the background tasks in their own threads, until done. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls at most 500 times with 20 ms sleeps, so the timeout is about 10 seconds plus the
		// looper work. The main looper runs before each check so posted results are applied.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Drags the list down from its top and lets go, as a finger would. */
	static void pull(View list) {
		// All events share one time, and the finger moves from y=20 to y=600 in 29 steps of 20
		// pixels before lifting.
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 600; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** The bytes that the catalog stand-in serves at this URL. */
	static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Keeps the background work of the tasks started from now on, for the test to run. */
	static List<Runnable> holdTasks() {
		// Tasks started before this call are not affected.
		List<Runnable> held = new ArrayList<Runnable>();
		// The executor only adds each task's background work to the list, so it runs only when the
		// test calls run() on it, on the test's thread.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** A device with Wi-Fi and no mobile radio, which has no network info for the mobile type. */
	static void wifiOnly() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The mobile type maps to null rather than to a disconnected info.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types report DISCONNECTED, so the device has network info but no connection.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}
}

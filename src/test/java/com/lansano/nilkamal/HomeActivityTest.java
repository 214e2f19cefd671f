/*
 * Tests the home screen's category list against the served catalog: stars on categories with
 * notifications, caching of rows and image URLs, and pull-to-refresh. Also covers the offline and
 * empty messages, clearing of a category notification, row navigation and the about dialog.
 * loadedHome and rows are reused by the other screen tests.
 */
package com.lansano.nilkamal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lansano.nilkamal.database.CachingDataBase;

import catalogservice.CatalogService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTestBase {

	/**
	 * The list is wrapped in a HeaderViewListAdapter, presumably for its pull-to-refresh header,
	 * so the row adapter is unwrapped. Before any adapter is set there are no rows and this
	 * returns null.
	 */
	static BaseAdapter rows(ListView list) {
		return list.getAdapter() == null ? null
				: (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static HomeActivity loadedHome(Intent intent) throws Exception {
		final HomeActivity home = open(HomeActivity.class, intent);
		final ListView list = home.categorylist.getRefreshableView();
		// The served catalog has three categories; waiting for the refresh to end too means the
		// fetch has fully finished.
		waitFor(() -> rows(list) != null && rows(list).getCount() == 3 && !home.categorylist.isRefreshing());
		return home;
	}

	static boolean starred(BaseAdapter rows, int position) {
		// Builds a fresh row view, so the star reflects the adapter's current data.
		return rows.getView(position, null, null).findViewById(R.id.imgstar).getVisibility() == View.VISIBLE;
	}

	@Test
	public void fetchesCachesAndStarsTheCategories() throws Exception {
		HomeActivity home = loadedHome(new Intent());
		BaseAdapter rows = rows(home.categorylist.getRefreshableView());
		// Categories 1 and 3 have notifications for this device, 2 has none.
		assertTrue(starred(rows, 0));
		assertTrue(!starred(rows, 1));
		assertTrue(starred(rows, 2));
		CachingDataBase cache = new CachingDataBase(home);
		cache.openRead();
		assertEquals(3, cache.getCategoryCount("SetAllCategory"));
		// The default screen is 320 px wide: the Mdpi images.
		assertEquals("http://img.vendor.example/images/category/1_Mdpi_inner.png",
				cache.getAllCategoryRecords("SetAllCategory").get("category_headerimage").get(0));
		// The product ids with notifications for this device, in the order the home screen
		// gathered them.
		assertEquals(HomeActivity.productIDs.toString(), "[107, 101]");
	}

	@Test
	public void pullToRefreshReplacesTheCachedList() throws Exception {
		CachingDataBase cache = new CachingDataBase(context());
		cache.openWrite();
		// Seeds the cache with a single category "9", so the first screen shows one cached row.
		cache.insert_allcategory("9", "outer.png", "inner.png", "0", "Category");
		cache.close();
		final HomeActivity home = open(HomeActivity.class, new Intent());
		final ListView list = home.categorylist.getRefreshableView();
		// Waits until the cached row shows and the loading dialog has closed.
		waitFor(() -> rows(list) != null && rows(list).getCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		// Held from here on, only the refresh started by the pull is kept back.
		final List<Runnable> held = holdTasks();
		pull(home.categorylist);
		waitFor(() -> held.size() == 1);
		// Runs the fetch on this thread without idling the looper, so its result is not applied to
		// the list yet.
		held.get(0).run();
		// Fetched and not yet shown: the row shown still opens its own category.
		rows(list).getView(0, null, null).performClick();
		assertEquals("9", shadowOf(home).getNextStartedActivity().getStringExtra("CategoryId"));
		// The next looper runs apply the fetched list, giving the three served categories.
		waitFor(() -> rows(list).getCount() == 3 && !home.categorylist.isRefreshing());
	}

	@Test
	public void offlineShowsTheCacheOrSaysSo() throws Exception {
		loadedHome(new Intent());
		HomeActivity.productIDs.add("107");
		goOffline();
		// Opened offline after a first load, the screen fills the list from the cache
		// synchronously.
		HomeActivity cached = open(HomeActivity.class, new Intent());
		assertEquals(3, rows(cached.categorylist.getRefreshableView()).getCount());

		CachingDataBase cache = new CachingDataBase(context());
		cache.openWrite();
		// With the cached categories deleted, an offline open has nothing to show and says so.
		cache.deleteCetagory("SetAllCategory");
		cache.close();
		HomeActivity empty = open(HomeActivity.class, new Intent());
		assertEquals(View.VISIBLE, empty.video_toast.getVisibility());
		assertEquals("Internet connection not available!", empty.txt.getText().toString());
	}

	@Test
	public void saysSoWhenNoCategoryIsFound() throws Exception {
		// Serves the same catalog with an empty "categories" array, from a new service that
		// replaces this test's.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(CatalogService.DATA), StandardCharsets.UTF_8));
		Path empty = Files.createTempFile("catalog", ".json");
		Files.write(empty, data.put("categories", new JSONArray()).toString().getBytes(StandardCharsets.UTF_8));
		service.stop();
		service = new CatalogService(empty);
		service.useAsProxy();
		HomeActivity.productIDs.add("107");
		final HomeActivity home = open(HomeActivity.class, new Intent());
		waitFor(() -> home.video_toast.getVisibility() == View.VISIBLE);
		assertEquals("No category found!", home.txt.getText().toString());
	}

	@Test
	public void aCategoryNotificationRefetchesAndIsCleared() throws Exception {
		// Category 3 starts with two notifications for the device; the notification intent below
		// clears one of them.
		assertEquals(2, service.notifications(DEVICE).stream().filter(n -> n.optString("cat").equals("3")).count());
		loadedHome(new Intent());
		loadedHome(new Intent().putExtra("type", "Notification").putExtra("Catid", "3"));
		waitFor(() -> service.notifications(DEVICE).stream().filter(n -> n.optString("cat").equals("3")).count() == 1);
	}

	@Test
	public void rowsOpenSubCategoriesOrProducts() throws Exception {
		HomeActivity home = loadedHome(new Intent());
		BaseAdapter rows = rows(home.categorylist.getRefreshableView());
		// Row 0, category 1, opens its sub-categories with the outer header image; row 2, category
		// 3, opens its products directly.
		rows.getView(0, null, null).performClick();
		Intent sub = shadowOf(home).getNextStartedActivity();
		assertEquals(SubCategoryScreen.class.getName(), sub.getComponent().getClassName());
		assertEquals("1", sub.getStringExtra("CategoryId"));
		assertEquals("http://img.vendor.example/images/category/1_Mdpi_outer.png", sub.getStringExtra("CategoryHeader"));
		rows.getView(2, null, null).performClick();
		Intent products = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductsScreen.class.getName(), products.getComponent().getClassName());
		assertEquals("3", products.getStringExtra("CategoryId"));
	}

	@Test
	public void aboutUsOpensTheVendorSite() throws Exception {
		HomeActivity home = loadedHome(new Intent());
		home.btnInfo.performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.btnlogo).performClick();
		Intent site = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.vendor.example", site.getDataString());
	}
}

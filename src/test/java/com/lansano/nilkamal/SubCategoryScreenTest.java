/*
 * Robolectric tests of the sub-category screen reached from Home's first category, Living Room.
 * livingRoom() walks the UI there and waits for two rows and a bitmap header. The tests check
 * titles, stars and where each row leads, the rows cached in CachingDataBase, pull to refresh,
 * Home and Back, and a notification intent whose row the server must drop. title() is shared with
 * the last-level tests.
 */
package com.lansano.nilkamal;

import static com.lansano.nilkamal.HomeActivityTest.loadedHome;
import static com.lansano.nilkamal.HomeActivityTest.rows;
import static com.lansano.nilkamal.HomeActivityTest.starred;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lansano.nilkamal.database.CachingDataBase;

import java.util.List;

import org.junit.Test;

public class SubCategoryScreenTest extends AppTestBase {

	/**
	 * Builds a fresh row view for the position, with no view to reuse, and reads its title text.
	 */
	static String title(BaseAdapter rows, int position) {
		return ((TextView) rows.getView(position, null, null).findViewById(R.id.txtSubCatTile)).getText().toString();
	}

	/** Home, then the Living Room category's sub-categories. */
	static SubCategoryScreen livingRoom() throws Exception {
		HomeActivity home = loadedHome(new Intent());
		rows(home.categorylist.getRefreshableView()).getView(0, null, null).performClick();
		final SubCategoryScreen screen = follow(home, SubCategoryScreen.class);
		final ListView list = screen.subCatList.getRefreshableView();
		waitFor(() -> rows(list) != null && rows(list).getCount() == 2
				&& screen.header_layout.getBackground() instanceof BitmapDrawable);
		return screen;
	}

	@Test
	public void listsTheSubCategoriesWithStarsAndCachesThem() throws Exception {
		SubCategoryScreen screen = livingRoom();
		BaseAdapter rows = rows(screen.subCatList.getRefreshableView());
		assertEquals("Sofas", title(rows, 0));
		assertEquals("Tables", title(rows, 1));
		assertTrue(starred(rows, 0));
		assertTrue(starred(rows, 1));

		// Offline, the screen for category 1 can only show what the first load stored, so the
		// Tables title proves the cache was written.
		goOffline();
		SubCategoryScreen cached = open(SubCategoryScreen.class,
				new Intent().putExtra("CategoryId", "1").putExtra("CategoryHeader", "header.png"));
		assertEquals("Tables", title(rows(cached.subCatList.getRefreshableView()), 1));
	}

	@Test
	public void pullToRefreshReplacesTheCachedListAndStopsWhenItFails() throws Exception {
		// Seeds the cache with one row, Chairs, so the screen first shows that row before any
		// fetch.
		CachingDataBase cache = new CachingDataBase(context());
		cache.openWrite();
		cache.insert_allSubcategory("1", "19", "Chairs", "0");
		cache.close();
		final SubCategoryScreen screen = open(SubCategoryScreen.class,
				new Intent().putExtra("CategoryId", "1").putExtra("CategoryHeader", "header.png"));
		final ListView list = screen.subCatList.getRefreshableView();
		// The test runs each held task itself, here the refresh's fetch, so it can look between
		// the fetch and the display.
		final List<Runnable> held = holdTasks();
		pull(screen.subCatList);
		waitFor(() -> held.size() == 1);
		held.get(0).run();
		// Fetched and not yet shown: the row shown keeps its title.
		assertEquals("Chairs", title(rows(list), 0));
		// Once shown, the two server rows replace the single cached one, and refreshing ends.
		waitFor(() -> rows(list).getCount() == 2 && !screen.subCatList.isRefreshing());

		// The second pull fails on the stopped server. The refresh flag must still clear, and the
		// rows from the first pull must stay.
		service.stop();
		pull(screen.subCatList);
		waitFor(() -> held.size() == 2);
		held.get(1).run();
		waitFor(() -> !screen.subCatList.isRefreshing());
		assertEquals("Tables", title(rows(list), 1));
	}

	@Test
	public void rowsOpenProductsOrTheLastLevel() throws Exception {
		SubCategoryScreen screen = livingRoom();
		BaseAdapter rows = rows(screen.subCatList.getRefreshableView());
		rows.getView(0, null, null).performClick();
		Intent products = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductsScreen.class.getName(), products.getComponent().getClassName());
		// Row 0 opens products with Type SubCategory. Row 1 opens the last level and passes the
		// category's header image along.
		assertEquals("11 1 SubCategory", products.getStringExtra("CategoryId") + " "
				+ products.getStringExtra("Catid") + " " + products.getStringExtra("Type"));
		rows.getView(1, null, null).performClick();
		Intent last = shadowOf(screen).getNextStartedActivity();
		assertEquals(SubCategoryProductScreen.class.getName(), last.getComponent().getClassName());
		assertEquals("12 1", last.getStringExtra("CategoryId") + " " + last.getStringExtra("Catid"));
		assertEquals("http://img.vendor.example/images/category/1_Mdpi_outer.png", last.getStringExtra("CategoryHeader"));
	}

	@Test
	public void homeAndBackReturnHome() throws Exception {
		SubCategoryScreen screen = livingRoom();
		screen.btnHome.performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// A fresh screen is walked to, so the Back check reads that screen's own started intent.
		screen = livingRoom();
		screen.btnBack.performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSubCategoryNotificationLoadsAndIsCleared() throws Exception {
		final SubCategoryScreen screen = open(SubCategoryScreen.class,
				new Intent().putExtra("type", "Notification").putExtra("Catid", "1").putExtra("SubCatid", "12"));
		final ListView list = screen.subCatList.getRefreshableView();
		waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
		// Polled until the server holds no subcategory row for this device, which shows the screen
		// asked for its removal.
		waitFor(() -> service.notifications(DEVICE).stream().noneMatch(n -> n.optString("type").equals("subcategory")));
		// Back from a screen opened by a notification goes to Home.
		screen.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}

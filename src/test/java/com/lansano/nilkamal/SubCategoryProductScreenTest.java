/*
 * Robolectric tests of the last level of the category tree, reached from Home through Living Room
 * and then Tables. tables() walks the UI to that screen and waits on the list's adapter. Other
 * tests then click rows, pull to refresh, stop the server, or open the screen straight from a
 * notification intent or from bare extras. ProductsScreen tests and other tests in this package
 * reuse tables() and the helpers imported from the Home and SubCategory tests.
 */
package com.lansano.nilkamal;

import static com.lansano.nilkamal.HomeActivityTest.rows;
import static com.lansano.nilkamal.HomeActivityTest.starred;
import static com.lansano.nilkamal.SubCategoryScreenTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.junit.Test;

public class SubCategoryProductScreenTest extends AppTestBase {

	/** Home, Living Room, then Tables. */
	static SubCategoryProductScreen tables() throws Exception {
		SubCategoryScreen living = SubCategoryScreenTest.livingRoom();
		// Row 1 of Living Room is Tables, the row that leads to a last level rather than to
		// products.
		rows(living.subCatList.getRefreshableView()).getView(1, null, null).performClick();
		SubCategoryProductScreen screen = follow(living, SubCategoryProductScreen.class);
		final ListView list = screen.subCatList.getRefreshableView();
		// The list fills asynchronously, so it is polled until its adapter exists and holds both
		// rows.
		waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
		return screen;
	}

	@Test
	public void listsTheLastLevelAndOpensItsProducts() throws Exception {
		SubCategoryProductScreen screen = tables();
		BaseAdapter rows = rows(screen.subCatList.getRefreshableView());
		assertEquals("Coffee Tables", title(rows, 0));
		assertEquals("Side Tables", title(rows, 1));
		assertTrue(starred(rows, 0));
		assertTrue(!starred(rows, 1));
		rows.getView(0, null, null).performClick();
		Intent products = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductsScreen.class.getName(), products.getComponent().getClassName());
		// The extras are joined so one assert checks all three: the chosen row's id 121, its
		// parent Tables' id 12, and the Type that marks this level.
		assertEquals("121 12 SubCategoryProduct", products.getStringExtra("CategoryId") + " "
				+ products.getStringExtra("Catid") + " " + products.getStringExtra("Type"));
	}

	@Test
	public void aFailedPullToRefreshStops() throws Exception {
		final SubCategoryProductScreen screen = tables();
		service.stop();
		pull(screen.subCatList);
		// The refresh flag is set as the pull starts. With the server stopped it must clear on
		// failure, and the two rows already shown must stay.
		assertTrue(screen.subCatList.isRefreshing());
		waitFor(() -> !screen.subCatList.isRefreshing());
		assertEquals(2, rows(screen.subCatList.getRefreshableView()).getCount());
	}

	@Test
	public void aWifiOnlyDeviceBrowsesDownToTheProducts() throws Exception {
		wifiOnly();
		SubCategoryProductScreen screen = tables();
		rows(screen.subCatList.getRefreshableView()).getView(0, null, null).performClick();
		ProductsScreenTest.loaded(follow(screen, ProductsScreen.class), 1);
	}

	@Test
	public void backReturnsToTheCategorysSubCategories() throws Exception {
		SubCategoryProductScreen screen = tables();
		screen.btnBack.performClick();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(SubCategoryScreen.class.getName(), back.getComponent().getClassName());
		assertEquals("1", back.getStringExtra("CategoryId"));
	}

	@Test
	public void aLastLevelOpenedAfterAProductListWasLeftByHomeTakesItsOwnCategory() throws Exception {
		SubCategoryProductScreen tables = tables();
		rows(tables.subCatList.getRefreshableView()).getView(0, null, null).performClick();
		ProductsScreen coffee = follow(tables, ProductsScreen.class);
		coffee.btnHome.performClick();
		HomeActivity home = HomeActivityTest.loadedHome(shadowOf(coffee).getNextStartedActivity());
		rows(home.categorylist.getRefreshableView()).getView(1, null, null).performClick();
		SubCategoryScreen bedroom = follow(home, SubCategoryScreen.class);
		final ListView list = bedroom.subCatList.getRefreshableView();
		waitFor(() -> rows(list) != null && rows(list).getCount() == 3);
		rows(list).getView(2, null, null).performClick();
		SubCategoryProductScreen kids = follow(bedroom, SubCategoryProductScreen.class);
		// This last level was opened through Home's second category after leaving a product list
		// by Home. Back must carry that category's id, 2, not the 1 left over from the earlier
		// Living Room path.
		kids.btnBack.performClick();
		assertEquals("2", shadowOf(kids).getNextStartedActivity().getStringExtra("CategoryId"));
	}

	@Test
	public void aLastLevelNotificationFindsTheHeaderAndTheList() throws Exception {
		final SubCategoryProductScreen screen = open(SubCategoryProductScreen.class,
				PushTest.notificationFor("Added New SubCategory-1-12-121"));
		final ListView list = screen.subCatList.getRefreshableView();
		// Also waiting for a BitmapDrawable on the header shows the header image was found from
		// the notification alone, with no CategoryHeader extra.
		waitFor(() -> rows(list) != null && rows(list).getCount() == 2
				&& screen.header_layout.getBackground() instanceof BitmapDrawable);
		assertEquals("Coffee Tables", title(rows(list), 0));
	}

	@Test
	public void opensWhereNoNotificationIsPending() throws Exception {
		// Home is loaded first. The screen is then opened with plain extras and no notification
		// type, so it takes the normal path.
		HomeActivityTest.loadedHome(new Intent());
		final SubCategoryProductScreen kids = open(SubCategoryProductScreen.class, new Intent()
				.putExtra("CategoryId", "23").putExtra("Catid", "2").putExtra("CategoryHeader", "header.png"));
		final ListView list = kids.subCatList.getRefreshableView();
		waitFor(() -> rows(list) != null && rows(list).getCount() == 1);
		assertEquals("Bunk Beds", title(rows(list), 0));
	}
}

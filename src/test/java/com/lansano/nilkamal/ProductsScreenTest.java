/*
 * Tests the product grid for a category or sub-category. It covers the products, new-products and
 * videos tabs, the cached offline view, and where the back button leads from each level. The
 * helpers here, outdoor, loaded and items, are shared with the product detail tests.
 */
package com.lansano.nilkamal;

import static com.lansano.nilkamal.HomeActivityTest.loadedHome;
import static com.lansano.nilkamal.HomeActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;

public class ProductsScreenTest extends AppTestBase {

	/** Home, then the Outdoor category, which has no sub-categories. */
	static ProductsScreen outdoor() throws Exception {
		// Outdoor is row 2, category 3, and lists two products.
		HomeActivity home = loadedHome(new Intent());
		rows(home.categorylist.getRefreshableView()).getView(2, null, null).performClick();
		return loaded(follow(home, ProductsScreen.class), 2);
	}

	static ProductsScreen loaded(final ProductsScreen screen, final int count) throws Exception {
		waitFor(() -> screen.grid.getAdapter().getCount() == count);
		return screen;
	}

	/** Each item's title, with a star where it has one. */
	static String items(ProductsScreen screen) {
		ListAdapter items = screen.grid.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++) {
			View item = items.getView(i, null, screen.grid);
			// Product and video items use different layouts, so both id pairs are tried and only
			// the ones present are read.
			for (int id : new int[] { R.id.grid_item_txt, R.id.video_grid_item_txt }) {
				if (item.findViewById(id) != null) {
					shown.append(((TextView) item.findViewById(id)).getText()).append(' ');
				}
			}
			for (int id : new int[] { R.id.star, R.id.video_star }) {
				if (item.findViewById(id) != null && item.findViewById(id).getVisibility() == View.VISIBLE) {
					shown.append("* ");
				}
			}
		}
		return shown.toString().trim();
	}

	@Test
	public void theTabsShowTheCategorysProductsAndVideos() throws Exception {
		ProductsScreen screen = outdoor();
		assertEquals("Garden Chair * Patio Set", items(screen));
		final ImageView image = (ImageView) screen.grid.getAdapter().getView(0, null, screen.grid).findViewById(R.id.grid_image);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

		// The new-products tab leaves only the Garden Chair; the videos tab shows the category's
		// one video.
		screen.newImage.performClick();
		loaded(screen, 1);
		assertEquals("Garden Chair *", items(screen));
		screen.videoImage.performClick();
		loaded(screen, 1);
		assertEquals("Garden chair assembly", items(screen));

		goOffline();
		// Offline, only the category id is passed, and both tabs come from the cache without
		// waiting.
		ProductsScreen cached = open(ProductsScreen.class, new Intent().putExtra("CategoryId", "3"));
		assertEquals("Garden Chair * Patio Set", items(cached));
		cached.videoImage.performClick();
		assertEquals("Garden chair assembly", items(cached));
	}

	@Test
	public void aSubCategoryListsItsOwnProductsAndBackReturnsToIt() throws Exception {
		SubCategoryScreen living = SubCategoryScreenTest.livingRoom();
		rows(living.subCatList.getRefreshableView()).getView(0, null, null).performClick();
		ProductsScreen sofas = loaded(follow(living, ProductsScreen.class), 2);
		assertEquals("Corner Sofa * Recliner", items(sofas));
		sofas.btnBack.performClick();
		SubCategoryScreen back = follow(sofas, SubCategoryScreen.class);
		assertEquals("1", back.cateoryId);
		// Returning from a sub-category's products resets the static back flag.
		assertTrue(!ProductsScreen.isBack);
	}

	@Test
	public void backFromTheLastLevelReturnsToItsList() throws Exception {
		SubCategoryProductScreen tables = SubCategoryProductScreenTest.tables();
		rows(tables.subCatList.getRefreshableView()).getView(0, null, null).performClick();
		ProductsScreen coffee = loaded(follow(tables, ProductsScreen.class), 1);
		assertEquals("Oak Coffee Table", items(coffee));
		coffee.btnBack.performClick();
		SubCategoryProductScreen back = follow(coffee, SubCategoryProductScreen.class);
		// The last level re-opens with its own id 12 and its parent category 1.
		assertEquals("12 1", back.cateoryId + " " + back.catid);
	}

	@Test
	public void backFromACategoryReturnsHome() throws Exception {
		ProductsScreen screen = outdoor();
		screen.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}

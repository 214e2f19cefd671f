package com.lansano.nilkamal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.lansano.nilkamal.database.DBAdapter;
import com.polites.android.GestureImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests the product detail screen, reached by clicking through Home and Outdoor or opened from a
 * push notification. It covers the title, description, pager and dots, and clearing of the
 * product's notification. It also covers downloading the shown image, which is recorded once and
 * refused a second time, and the tap that opens the pinch-zoom popup.
 */
public class ProductDetailTest extends AppTestBase {

	/** Home, Outdoor, then its first product, the Garden Chair with five images. */
	static ProductDetail gardenChair() throws Exception {
		ProductsScreen outdoor = ProductsScreenTest.outdoor();
		outdoor.grid.getAdapter().getView(0, null, outdoor.grid).performClick();
		return follow(outdoor, ProductDetail.class);
	}

	/**
	 * Writes one character per dot, "o" when visible and "-" otherwise, so five images read
	 * "ooooo-".
	 */
	static String dots(ProductDetail detail) {
		String shown = "";
		for (View dot : new View[] { ProductDetail.dot1, ProductDetail.dot2, ProductDetail.dot3, ProductDetail.dot4,
				ProductDetail.dot5, ProductDetail.dot6 }) {
			shown += dot.getVisibility() == View.VISIBLE ? "o" : "-";
		}
		return shown;
	}

	@Test
	public void showsTheProductAndBackReturnsToTheSameList() throws Exception {
		ProductDetail detail = gardenChair();
		assertEquals("Garden Chair", detail.productTitle.getText().toString());
		assertEquals("<p>Weatherproof plastic chair.</p>", shadowOf(detail.productDetail).getLastLoadData().data);
		assertEquals(5, detail.pager.getAdapter().getCount());
		assertEquals("ooooo-", dots(detail));
		// Viewing the starred product clears its notification.
		waitFor(() -> service.notifications(DEVICE).stream().noneMatch(n -> n.optString("product").equals("107")));
		assertTrue(!HomeActivity.productIDs.contains("107"));

		detail.btnBack.performClick();
		// Back re-opens category 3's product list with its two products.
		ProductsScreen back = ProductsScreenTest.loaded(follow(detail, ProductsScreen.class), 2);
		assertEquals("3", back.categoryId);
		assertEquals("Garden Chair Patio Set", ProductsScreenTest.items(back));
	}

	@Test
	public void aProductNotificationFetchesTheProductAndIsCleared() throws Exception {
		// The message's fields after the text are category 1, sub-category 11, sub-category
		// product 0 and product 101.
		final ProductDetail detail = open(ProductDetail.class, PushTest.notificationFor("Added New Product-1-11-0-101"));
		waitFor(() -> detail.btnDownload.getVisibility() == View.VISIBLE);
		assertEquals("Corner Sofa", detail.productTitle.getText().toString());
		assertEquals(3, detail.pager.getAdapter().getCount());
		waitFor(() -> service.notifications(DEVICE).stream().noneMatch(n -> n.optString("product").equals("101")));
	}

	@Test
	public void downloadsTheShownImageOnce() throws Exception {
		final ProductDetail detail = gardenChair();
		final File saved = new File(Environment.getExternalStorageDirectory(), "Nilkamal/Images/Garden Chair.jpg");
		DBAdapter db = new DBAdapter(detail);
		// Pages 0 and 2 show images 107_1 and 107_3. Each is saved under the product title, so the
		// file holds the latest image, and each URL is recorded as downloaded.
		for (int page : new int[] { 0, 2 }) {
			detail.pager.setCurrentItem(page);
			detail.btnDownload.performClick();
			String shown = "http://img.vendor.example/images/product/107_" + (page + 1) + ".png";
			final byte[] image = served(shown);
			waitFor(() -> saved.exists() && Arrays.equals(image, Files.readAllBytes(saved.toPath())));
			db.openRead();
			assertTrue(db.isImageDownload(shown));
		}
		// Still on page 2, whose image is already recorded.
		detail.btnDownload.performClick();
		assertEquals("Image already Downloaded!", detail.txt.getText().toString());

		// A download that fails says so and is not recorded, so it can be tried again.
		service.stop();
		detail.pager.setCurrentItem(1);
		detail.btnDownload.performClick();
		waitFor(() -> "Image not Downloaded!".equals(detail.txt.getText().toString()));
		db.openRead();
		assertTrue(!db.isImageDownload("http://img.vendor.example/images/product/107_2.png"));
	}

	@Test
	public void aNotificationForAProductNoLongerListedShowsNothing() throws Exception {
		final ProductDetail detail = open(ProductDetail.class, PushTest.notificationFor("Added New Product-1-11-0-999"));
		// Waits for both dialogs to have shown and the last to close; with no product 999 listed,
		// the download button stays hidden.
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, detail.btnDownload.getVisibility());
	}

	@Test
	public void aTapOnTheImageOpensThePinchZoomPopup() throws Exception {
		ProductDetail detail = gardenChair();
		// Takes the last page view the pager holds; its image is 107_1.
		View page = detail.pager.getChildAt(detail.pager.getChildCount() - 1);
		page.findViewById(R.id.pager_item_img).performClick();
		Intent popup = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://img.vendor.example/images/product/107_1.png", popup.getStringExtra("ImageURL"));
		StandardImageProgrammatic zoom = open(StandardImageProgrammatic.class, popup);
		final GestureImageView view = (GestureImageView) ((ViewGroup) zoom.findViewById(R.id.layout)).getChildAt(0);
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
	}
}

/*
 * Resolves the category to list from one of three sources: intent extras, the static fields
 * ProductDetail leaves on its Back, or the fields C2DMReceiver fills from a notification. showTab
 * then fills five parallel lists from CachingDataBase, or starts a ProductListTask that fetches
 * the rows, re-caches them and swaps them in. ProductAdapter draws the grid from those lists and
 * the static prd_image map. Static fields such as isBack, strcatid and prd_image carry state to
 * and from the neighbouring screens, so they must be set before the target screen starts.
 */
package com.lansano.nilkamal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansano.nilkamal.database.CachingDataBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products and videos of one category, under three tabs: New, All and Video. Each tab shows
 * its cached rows, or fetches them while online. All shows first.
 */
public class ProductsScreen extends Activity {

	/**
	 * Tab codes; showTab, ProductListTask and ProductAdapter all branch on them, and tab holds the
	 * current one.
	 */
	private static final int NEW = 0, ALL = 1, VIDEO = 2;

	/**
	 * Parallel lists indexed by grid position, so entry i of each describes the same row;
	 * video_Link and download_Link are filled only for the Video tab. ProductAdapter reads these
	 * fields directly, so replacing them changes what the current grid shows.
	 */
	private ArrayList<String> item_Id = new ArrayList<String>();
	private ArrayList<String> item_Title = new ArrayList<String>();
	private ArrayList<String> item_Description = new ArrayList<String>();
	private ArrayList<String> video_Link = new ArrayList<String>();
	private ArrayList<String> download_Link = new ArrayList<String>();

	// Product id to its image URLs; ProductDetail reads it when a product is opened.
	public static LinkedHashMap<String, ArrayList<String>> prd_image = new LinkedHashMap<String, ArrayList<String>>();
	// Set on Back for SubCategoryScreen, which then lists strcatid under the header strimage.
	public static boolean isBack = false;
	public static String strcatid, strimage;
	// Set by ProductDetail's Back, so that the list it came from is shown again.
	public static String prevcat, prvcatimage, prevcattype, prevcatid, prcatid;

	LinearLayout btnHome, btnBack;
	RelativeLayout header_layout;
	ImageView newImage, allImage, videoImage;
	GridView grid;
	LayoutImageLoader headerLoader;
	CategoryImageLoader imageLoader;
	CachingDataBase cachdb;
	LinearLayout video_toast;
	TextView txt;
	Animation going_down, goin_up;
	CountDownTimer count;
	// categoryId is the category listed; catid its parent for the lower levels.
	String categoryId, catid, catheaderImage, type;
	/**
	 * The tab last chosen; ProductListTask compares it with its own tab before showing its result.
	 */
	int tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_screen);

		going_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);
		goin_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_out);
		headerLoader = new LayoutImageLoader(ProductsScreen.this);
		imageLoader = new CategoryImageLoader(ProductsScreen.this);
		header_layout = (RelativeLayout) findViewById(R.id.header_layout);
		btnHome = (LinearLayout) findViewById(R.id.btnhome);
		btnBack = (LinearLayout) findViewById(R.id.btnback);
		newImage = (ImageView) findViewById(R.id.new_image);
		allImage = (ImageView) findViewById(R.id.all_image);
		videoImage = (ImageView) findViewById(R.id.video_image);
		grid = (GridView) findViewById(R.id.subcategory_gridview);
		video_toast = (LinearLayout) findViewById(R.id.video_toast);
		txt = (TextView) findViewById(R.id.txt);

		// An intent naming a category wins over the Back state from ProductDetail, which wins over
		// a pending notification; if none applies, categoryId stays null.
		if (getIntent().getStringExtra("CategoryId") != null) {
			categoryId = getIntent().getStringExtra("CategoryId");
			catheaderImage = getIntent().getStringExtra("CategoryHeader");
			catid = getIntent().getStringExtra("Catid");
			type = getIntent().getStringExtra("Type");
		} else if (ProductDetail.isBAck) {
			// Cleared at once, so a later, unrelated start of this screen does not reuse the old
			// list.
			ProductDetail.isBAck = false;
			categoryId = prevcatid;
			catheaderImage = prvcatimage;
			catid = prcatid;
			type = prevcattype;
		} else if (C2DMReceiver.isBAck) {
			// The notification names the category, the sub-category and the last level; "0" or a
			// missing part means the product or video sits higher up.
			catheaderImage = C2DMReceiver.cat_header_image;
			// For example, a sub-product notification with subcatproduct "12" lists category 12
			// under parent subcatid. With subcatproduct "0" it falls to the sub-category branch,
			// and with subcatid "0" or null to the top category.
			if ((C2DMReceiver.isSubProductNoti || C2DMReceiver.isSubProductVideoNoti)
					&& !"0".equals(C2DMReceiver.subcatproduct)) {
				categoryId = C2DMReceiver.subcatproduct;
				catid = C2DMReceiver.subcatid;
				type = "SubCategoryProduct";
			} else if (C2DMReceiver.subcatid != null && !"0".equals(C2DMReceiver.subcatid)) {
				categoryId = C2DMReceiver.subcatid;
				catid = C2DMReceiver.catid;
				type = "SubCategory";
			} else {
				// type is left null here, and the check below turns it into a top-level Category.
				categoryId = C2DMReceiver.catid;
			}
		}
		// A top-level category is its own parent, so catid is set to categoryId for Back and for
		// the detail screens.
		if (type == null || type.equals("Category")) {
			type = "Category";
			catid = categoryId;
		}
		// A null header URL only records the layout's pending URL and shows nothing.
		headerLoader.DisplayImage(catheaderImage, header_layout);
		btnHome.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		showTab(ALL);

		newImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab(NEW);
			}
		});
		allImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab(ALL);
			}
		});
		videoImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab(VIDEO);
			}
		});
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent home = new Intent(ProductsScreen.this, HomeActivity.class);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				finish();
				// These flags are static and outlive this activity, so they are reset here;
				// otherwise the next ProductsScreen or detail screen would again take the
				// notification path.
				C2DMReceiver.isBAck = false;
				C2DMReceiver.isNotification = false;
				C2DMReceiver.isVideoNotification = false;
				C2DMReceiver.isSubProductNoti = false;
				C2DMReceiver.isSubProductVideoNoti = false;
				VideoDetailScreen.isVNoti = false;
				ProductDetail.isPNoti = false;
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Back goes to the screen above this category: SubCategoryScreen, SubCategoryProductScreen
	 * or HomeActivity.
	 */
	@Override
	public void onBackPressed() {
		Intent back;
		// type is never null here, because onCreate turns a null type into Category.
		if (type.equals("SubCategory")) {
			// SubCategoryScreen gets its parent category through these static fields rather than
			// through extras.
			isBack = true;
			strcatid = catid;
			strimage = catheaderImage;
			back = new Intent(ProductsScreen.this, SubCategoryScreen.class);
		} else if (type.equals("SubCategoryProduct")) {
			back = new Intent(ProductsScreen.this, SubCategoryProductScreen.class);
			// This list's parent, catid, becomes the CategoryId of the screen that Back opens.
			back.putExtra("CategoryId", catid);
			back.putExtra("CategoryHeader", catheaderImage);
			back.putExtra("Catid", SubCategoryProductScreen.strcatid);
		} else {
			back = new Intent(ProductsScreen.this, HomeActivity.class);
		}
		// CLEAR_TOP returns to an existing instance of the target if one is on the stack and
		// closes the screens above it; finish removes this screen in any case.
		back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(back);
		finish();
	}

	/**
	 * Marks the chosen tab and shows its cached rows, or fetches them when none are cached.
	 */
	void showTab(int tab) {
		// Stored first, so a ProductListTask still running for another tab can see that it has
		// been overtaken.
		this.tab = tab;
		newImage.setImageResource(tab == NEW ? R.drawable.hover_new : R.drawable.menu_new);
		allImage.setImageResource(tab == ALL ? R.drawable.hover_all : R.drawable.menu_all);
		videoImage.setImageResource(tab == VIDEO ? R.drawable.hover_video : R.drawable.menu_video);
		// Emptied before the lookup, so a tab with no cache and no network shows an empty grid
		// rather than the previous tab's rows.
		clearItems();
		cachdb = new CachingDataBase(ProductsScreen.this);
		cachdb.openRead();
		// The count decides between cache and network: if any row is cached, the network is not
		// asked at all.
		int cached = tab == NEW ? cachdb.getNewProductsCount(categoryId)
				: tab == ALL ? cachdb.getAllProductsCount(categoryId)
				: cachdb.getProductVideoCount(categoryId);
		if (cached > 0) {
			LinkedHashMap<String, ArrayList<String>> records = tab == NEW ? cachdb.getAllNewProductRecords(categoryId)
					: tab == ALL ? cachdb.getAllProductRecords(categoryId)
					: cachdb.getAllVideoRecords(categoryId);
			// The cached records are columns keyed by name, each a list in row order.
			if (tab == VIDEO) {
				item_Id = records.get("video_id");
				item_Title = records.get("video_title");
				item_Description = records.get("video_description");
				video_Link = records.get("video_link");
				download_Link = records.get("download_link");
			} else {
				item_Id = records.get("product_id");
				item_Title = records.get("product_title");
				item_Description = records.get("product_description");
				// prd_image is filled for every cached product, so ProductAdapter can find each
				// row's first image by id.
				for (int i = 0; i < item_Id.size(); i++) {
					// Each row keeps its product's image URLs as a JSON array.
					try {
						// A row whose image column is not a JSON array is logged and left out of
						// prd_image.
						prd_image.put(item_Id.get(i), images(new JSONArray(records.get("product_image").get(i))));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (isInternetOn()) {
			// Reached only when nothing is cached and isInternetOn reports online; offline,
			// isInternetOn has already shown its message and the grid stays empty.
			new ProductListTask(tab).execute();
		}
		// Set even while a fetch runs; ProductListTask sets a fresh adapter when it finishes.
		grid.setAdapter(new ProductAdapter(ProductsScreen.this, tab));
	}

	private void clearItems() {
		item_Id = new ArrayList<String>();
		item_Title = new ArrayList<String>();
		item_Description = new ArrayList<String>();
		video_Link = new ArrayList<String>();
		download_Link = new ArrayList<String>();
	}

	/**
	 * Keeps the non-empty URLs in order: ["a.jpg", "", "b.jpg"] gives [a.jpg, b.jpg]. An array of
	 * only empty strings gives an empty list, which ProductAdapter treats as having no image.
	 */
	private static ArrayList<String> images(JSONArray images) throws JSONException {
		ArrayList<String> list = new ArrayList<String>();
		for (int j = 0; j < images.length(); j++) {
			if (!images.getString(j).equals("")) {
				list.add(images.getString(j));
			}
		}
		return list;
	}

	/**
	 * Fetches one tab's rows for categoryId and replaces that category's cached rows with them.
	 */
	private class ProductListTask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener {
		ProgressHUD mProgressHUD;
		final int listTab;
		/**
		 * Filled on the background thread and swapped into the activity's fields only in
		 * onPostExecute, so the grid never reads a half-filled list.
		 */
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> descriptions = new ArrayList<String>();
		ArrayList<String> links = new ArrayList<String>();
		ArrayList<String> downloads = new ArrayList<String>();
		// Put into prd_image on the main thread, where the grid reads it.
		LinkedHashMap<String, ArrayList<String>> productImages = new LinkedHashMap<String, ArrayList<String>>();

		ProductListTask(int listTab) {
			this.listTab = listTab;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			UserFunctions userFunction = new UserFunctions();
			// The same tab code picks the service here, the delete below and the insert for each
			// row.
			JSONObject json = listTab == NEW ? userFunction.getNewProductList(categoryId)
					: listTab == ALL ? userFunction.getAllProductList(categoryId)
					: userFunction.getProductVideoList(categoryId);
			// A missing or malformed answer leaves the cached rows untouched, since nothing has
			// been deleted yet.
			if (json == null || !json.has("results")) {
				return false;
			}
			CachingDataBase db = new CachingDataBase(ProductsScreen.this);
			try {
				JSONArray jArray = json.getJSONArray("results");
				db.openWrite();
				// This category's old rows for the tab are removed before inserting, so rows the
				// server no longer lists do not stay in the cache.
				if (listTab == NEW) {
					db.deleteNewProducts(categoryId);
				} else if (listTab == ALL) {
					db.deleteAllProducts(categoryId);
				} else {
					db.deleteVideo(categoryId);
				}
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					if (listTab == VIDEO) {
						ids.add(jObj.getString("Video_id"));
						titles.add(jObj.getString("Video_name"));
						links.add(jObj.getString("Video_link"));
						downloads.add(jObj.getString("Download_link"));
						descriptions.add(jObj.getString("Description"));
						db.insert_video(categoryId, jObj.getString("Video_id"), jObj.getString("Video_name"),
								jObj.getString("Video_link"), jObj.getString("Download_link"), jObj.getString("Description"));
						continue;
					}
					ids.add(jObj.getString("Product_id"));
					titles.add(jObj.getString("Product_name"));
					descriptions.add(jObj.getString("Description"));
					// The image list is kept filtered for display, while the cache stores the raw
					// JSON array text, which showTab filters again when reading.
					productImages.put(jObj.getString("Product_id"), images(jObj.getJSONArray("Image")));
					if (listTab == NEW) {
						db.insert_newProducts(categoryId, jObj.getString("Product_id"), jObj.getJSONArray("Image").toString(),
								jObj.getString("Product_name"), jObj.getString("Description"));
					} else {
						db.insert_allProducts(categoryId, jObj.getString("Product_id"), jObj.getJSONArray("Image").toString(),
								jObj.getString("Product_name"), jObj.getString("Description"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed row stops the loop; onPostExecute still shows the rows read before
				// it, together with the not-found message.
				return false;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// Closed on every path out of the try, including a failed parse.
				db.close();
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The task itself is the cancel listener, so cancelling the HUD with Back also cancels
			// the fetch.
			mProgressHUD = ProgressHUD.show(ProductsScreen.this, "Loading..", true, true, this);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
			// Merged even when the tab has changed, so ids fetched for any tab can still be
			// resolved by the adapter.
			prd_image.putAll(productImages);
			// A tab chosen meanwhile keeps its own rows.
			if (listTab != tab) {
				return;
			}
			item_Id = ids;
			item_Title = titles;
			item_Description = descriptions;
			video_Link = links;
			download_Link = downloads;
			grid.setAdapter(new ProductAdapter(ProductsScreen.this, listTab));
			// A failed fetch and an empty result both show the not-found banner over the grid.
			if (!success || item_Id.size() == 0) {
				showMessage(listTab == VIDEO ? "No video found!" : "No product found!");
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// cancel(true) interrupts the background thread, and onPostExecute is then not called,
			// so the HUD has to be dismissed here.
			cancel(true);
			mProgressHUD.dismiss();
		}
	}

	/**
	 * A product opens ProductDetail and a video VideoDetailScreen; a star marks those with a
	 * notification.
	 */
	public class ProductAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Fixed for each adapter, so a grid built for one tab keeps its layout and click target
		 * until it is replaced.
		 */
		private final int gridTab;

		public ProductAdapter(Context c, int gridTab) {
			mInflater = LayoutInflater.from(c);
			this.gridTab = gridTab;
		}

		public int getCount() {
			// Reads the activity's current item_Id field, not a copy.
			return item_Id.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final String id = item_Id.get(position);
			if (gridTab == VIDEO) {
				// Rows are inflated anew on each call, so convertView is not reused and each row
				// gets its own listener.
				convertView = mInflater.inflate(R.layout.video_grid_item, null);
				((TextView) convertView.findViewById(R.id.video_grid_item_txt)).setText(item_Title.get(position));
				// The star shows while HomeActivity's videoIDs holds this id; VideoDetailScreen
				// removes the id once the video is opened.
				convertView.findViewById(R.id.video_star).setVisibility(
						HomeActivity.videoIDs.contains(id) ? View.VISIBLE : View.GONE);
			} else {
				convertView = mInflater.inflate(R.layout.grid_list_item, null);
				((TextView) convertView.findViewById(R.id.grid_item_txt)).setText(item_Title.get(position));
				convertView.findViewById(R.id.star).setVisibility(
						HomeActivity.productIDs.contains(id) ? View.VISIBLE : View.GONE);
				// Only the first non-empty image URL is shown, with spaces escaped as %20: "a
				// b.jpg" becomes "a%20b.jpg".
				if (prd_image.get(id).size() > 0) {
					imageLoader.DisplayImage(prd_image.get(id).get(0).replaceAll(" ", "%20").trim(),
							(ImageView) convertView.findViewById(R.id.grid_image));
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent in;
					if (gridTab == VIDEO) {
						in = new Intent(ProductsScreen.this, VideoDetailScreen.class);
						in.putExtra("VideoId", id);
						in.putExtra("VideoTitle", item_Title.get(position));
						in.putExtra("VideoLink", video_Link.get(position));
						in.putExtra("DownloadLink", download_Link.get(position));
						in.putExtra("VideoDescription", item_Description.get(position));
					} else {
						in = new Intent(ProductsScreen.this, ProductDetail.class);
						in.putExtra("ProductId", id);
						in.putExtra("Category", categoryId);
						// The grid position is passed as text, not as an int extra.
						in.putExtra("ProductIndex", String.valueOf(position));
						in.putExtra("ProductTitle", item_Title.get(position));
						in.putExtra("ProductDescription", item_Description.get(position));
					}
					// Both kinds of detail screen get the category context, so their Back can
					// rebuild this list.
					in.putExtra("CategoryId", categoryId);
					in.putExtra("Catid", catid);
					in.putExtra("Cattype", type);
					in.putExtra("CategoryImage", catheaderImage);
					startActivity(in);
				}
			});
			return convertView;
		}
	}

	private void showMessage(String message) {
		video_toast.setVisibility(View.VISIBLE);
		txt.setText(message);
		video_toast.startAnimation(going_down);
		// The banner stays for 8 seconds; the one-second ticks do nothing, and count keeps only
		// the latest timer.
		count = new CountDownTimer(8000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				video_toast.startAnimation(goin_up);
				video_toast.setVisibility(View.GONE);
			}
		}.start();
	}

	/**
	 * A connected or connecting state on the mobile or the Wi-Fi network counts as online. Offline,
	 * the message shows. A device without a mobile or a Wi-Fi radio has no network info for that type.
	 */
	public final boolean isInternetOn() {
		ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// For example, mobile DISCONNECTED with Wi-Fi CONNECTING counts as online, while both
		// null, as on a device with neither radio, counts as offline.
		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTED) {
			return true;
		}
		// The offline banner is shown here as a side effect, so callers do not show their own.
		showMessage("Internet connection not available!");
		return false;
	}
}

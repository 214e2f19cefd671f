/*
 * Shows the sub categories stored under one id as a pull-to-refresh list, and opens the product
 * list for a tapped row. onCreate takes its ids either from static fields of the push receiver,
 * when a product or video notification led here, or from the launching Intent. It then fills the
 * list from the local cache or, when the cache has no rows for that id, from the server through
 * SubCategoryListTask. A launch carrying a "type" extra first runs GetNotificationProduct to find
 * the header image, which then chains into SubCategoryListTask. Static flags and ids are shared
 * with other screens so that returning here, or going back, restores the right category.
 */
package com.lansano.nilkamal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansano.nilkamal.database.CachingDataBase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryProductScreen extends Activity{

	RelativeLayout header_layout;
	ImageView subcat_header;
	PullToRefreshListView subCatList;
	LinearLayout btnHome, btnBack;
	/**
	 * Parallel lists indexed by row position: subcat_Id, subcat_title and subcat_total hold one
	 * entry per sub category and must stay the same length, because the adapter counts rows from
	 * subcat_Id but reads titles from subcat_title.
	 */
	private ArrayList<String> subcat_Id = new ArrayList<String>();
	private ArrayList<String> subcat_title = new ArrayList<String>();
	private ArrayList<String> subcat_total = new ArrayList<String>();
	private ArrayList<String> cat_Id = new ArrayList<String>();
	/**
	 * Filled only by GetNotificationProduct from the category list response; entry i of each of
	 * these lists belongs to the same category.
	 */
	private ArrayList<String> cat_Image = new ArrayList<String>();
	private ArrayList<String> cat_HeaderImage = new ArrayList<String>();
	private ArrayList<String> cat_Type = new ArrayList<String>();
	/**
	 * catid is the outer category handed back to SubCategoryScreen; cateoryId is the id whose sub
	 * categories are listed and the key for both the cache and the server request.
	 */
	String catheaderImage, catid,cateoryId,phoneType,subCategoryid;
	/**
	 * Set from the screen width in onCreate; both stay 0 for widths below 320.
	 */
	int headerwidth, headerheight;
	LayoutImageLoader headerLoader;
	public String type;
	CachingDataBase cachdb;
	
	LinearLayout video_toast;
	Animation going_down,goin_up;
	TextView txt;
	CountDownTimer count;
	
	/**
	 * Set when a row is tapped and consumed by the next onCreate, which then takes catid from
	 * strcatid instead of the Intent; being static, it survives across instances of this screen.
	 */
	public static boolean isSubProduct = false;
	public static boolean isSubCategoryProduct = false;
	/**
	 * Static ids kept between instances: strcatid and strsubcatid record the last category and sub
	 * category opened, strsubcatproductid comes from a notification Intent, and strsubcatpid is
	 * the last tapped sub category id.
	 */
	public static String strcatid;
	public static String strsubcatid;
	public static  String strsubcatproductid;
	public static  String strsubcatpid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar must be removed before the content view is set, because
		// requestWindowFeature throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subcategory_screen);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		// Header size follows the width: exactly 320, 480 and 720 get fixed sizes, and widths in
		// between keep their own width with the lower band's height. For example, 600 gives 600 by
		// 69 and 1080 gives 1080 by 104.
		if (width == 480) {
			headerwidth = 480;
			headerheight = 69;
		} else if (width == 320) {
			headerwidth = 320;
			headerheight = 46;
		} else if (width == 720) {
			headerwidth = 720;
			headerheight = 104;
		} else if (width > 320 && width < 480) {
			headerwidth = width;
			headerheight = 46;
		} else if (width > 480 && width < 720) {
			headerwidth = width;
			headerheight = 69;
		} else if (width > 720) {
			headerwidth = width;
			headerheight = 104;
		}
		
		// phoneType is the density label sent with the category list request; only 480 maps to
		// Hdpi and only 320 to Mdpi, so a 600-pixel screen is sent as Xdpi.
		if (width == 480) {
			phoneType = "Hdpi";
		} else if (width == 320) {
			phoneType = "Mdpi";
		} else if (width == 720) {
			phoneType = "Xdpi";
		} else {
			phoneType = "Xdpi";
		}
		
		// Slide animations for the offline banner shown by isInternetOn.
		going_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);
		goin_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_out);
				
		headerLoader = new LayoutImageLoader(SubCategoryProductScreen.this);
		header_layout = (RelativeLayout) findViewById(R.id.header_layout);
		subcat_header = (ImageView) findViewById(R.id.subCat_headerlogo);
		btnHome = (LinearLayout) findViewById(R.id.btnhome);
		btnBack = (LinearLayout) findViewById(R.id.btnback);
		subCatList = (PullToRefreshListView) findViewById(R.id.subCatlistview);
		video_toast	= (LinearLayout)findViewById(R.id.video_toast);
		txt	= (TextView)findViewById(R.id.txt);
		
		// Opened from a product notification: the ids and the header come from the static fields
		// the push receiver filled, not from the Intent.
		if (ProductDetail.isPNoti) {
			cateoryId = C2DMReceiver.subcatid;
			catheaderImage = C2DMReceiver.cat_header_image;
			catid = C2DMReceiver.catid;
			headerLoader.DisplayImage(catheaderImage, header_layout);
			btnHome.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);

			cachdb = new CachingDataBase(SubCategoryProductScreen.this);
			cachdb.openRead();
			// Cached rows win; the server is asked only when the cache holds nothing for this id
			// and a network is up. Offline with an empty cache leaves the list empty until a pull
			// to refresh.
			if (cachdb.getSubCategoryCount(cateoryId) > 0) {
				LinkedHashMap<String, ArrayList<String>>	mapSubCategoryRecords = cachdb.getAllSubCategoryRecords(cateoryId);		
				cat_Id = new ArrayList<String>();
				subcat_Id = new ArrayList<String>();
				subcat_title = new ArrayList<String>();
				subcat_total = new ArrayList<String>();
				cat_Id = mapSubCategoryRecords.get("category_id");				
				subcat_Id = mapSubCategoryRecords.get("subcat_id");
				subcat_title = mapSubCategoryRecords.get("subcat_title");
				subcat_total = mapSubCategoryRecords.get("subcat_total");
				subCatList.setAdapter(new SubCategoryAdapter(
						SubCategoryProductScreen.this, subcat_Id));
			} else {
				if (isInternetOn() == true) {
					new SubCategoryListTask().execute();
				}
			}	
		} else if (VideoDetailScreen.isVNoti) {
			cateoryId = C2DMReceiver.subcatid;
			catheaderImage = C2DMReceiver.cat_header_image;
			catid = C2DMReceiver.videocat_id;
			headerLoader.DisplayImage(catheaderImage, header_layout);
			btnHome.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);

			cachdb = new CachingDataBase(SubCategoryProductScreen.this);
			cachdb.openRead();
			if (cachdb.getSubCategoryCount(cateoryId) > 0) {
				LinkedHashMap<String, ArrayList<String>>	mapSubCategoryRecords = cachdb.getAllSubCategoryRecords(cateoryId);		
				cat_Id = new ArrayList<String>();
				subcat_Id = new ArrayList<String>();
				subcat_title = new ArrayList<String>();
				subcat_total = new ArrayList<String>();
				cat_Id = mapSubCategoryRecords.get("category_id");				
				subcat_Id = mapSubCategoryRecords.get("subcat_id");
				subcat_title = mapSubCategoryRecords.get("subcat_title");
				subcat_total = mapSubCategoryRecords.get("subcat_total");
				subCatList.setAdapter(new SubCategoryAdapter(
						SubCategoryProductScreen.this, subcat_Id));
			} else {
				if (isInternetOn() == true) {
					new SubCategoryListTask().execute();
				}
			}		
		} else {
			// A "type" extra marks a launch from a notification: the header image is not in the
			// Intent, so GetNotificationProduct looks it up and then loads the list itself.
			if (getIntent().getStringExtra("type") != null) {
				type = getIntent().getStringExtra("type").toString();				
				catid = getIntent().getStringExtra("Catid").toString();
				strcatid = catid;
				cateoryId = getIntent().getStringExtra("SubCatid").toString();
				strsubcatproductid = getIntent().getStringExtra("SubCatProductid").toString();			
				new GetNotificationProduct().execute();
			} else {
				// Returning after a row tap: the Intent still carries the sub category id and
				// header, while the outer category is restored from the static strcatid.
				if (isSubProduct) {
					isSubProduct = false;
					cateoryId = getIntent().getStringExtra("CategoryId")
							.toString();
					catid = strcatid;
					catheaderImage = getIntent().getStringExtra("CategoryHeader").toString();
				} else {
					cateoryId = getIntent().getStringExtra("CategoryId")
							.toString();
					catid = getIntent().getStringExtra("Catid").toString();
					strcatid=catid;
					strsubcatid = cateoryId;
					catheaderImage = getIntent().getStringExtra("CategoryHeader").toString();
					// Badge bookkeeping: sub_cats maps a sub category id to its pending
					// notification ids. An empty list, or one holding only "0", means nothing is
					// pending, so the entry is dropped and the server is told. The outer category
					// entry in cats goes too when it holds one id, or exactly this sub category
					// plus "0". For example, [cateoryId, "0"] is removed, while [cateoryId, "17"]
					// is kept.
					if (HomeActivity.sub_cats.containsKey(cateoryId)) {
						if (HomeActivity.sub_cats.get(cateoryId).size() == 0) {
							HomeActivity.sub_cats.remove(cateoryId);
							new RemoveSubNotificationAsynctask().execute();
							if (HomeActivity.cats.get(catid).size() == 1) {
								HomeActivity.cats.remove(catid);
							} else if (HomeActivity.cats.get(catid).size() == 2) {
								if (HomeActivity.cats.get(catid).contains(
										cateoryId)
										&& HomeActivity.cats.get(catid)
												.contains("0")) {
									HomeActivity.cats.remove(catid);
								}
							}
						} else if ((HomeActivity.sub_cats.get(cateoryId).size() == 1)) {
							if (HomeActivity.sub_cats.get(cateoryId).get(0).equals("0")) {
								HomeActivity.sub_cats.remove(cateoryId);
								new RemoveSubNotificationAsynctask().execute();
								if (HomeActivity.cats.get(catid).size() == 1) {
									HomeActivity.cats.remove(catid);
								} else if (HomeActivity.cats.get(catid).size() == 2) {
									if (HomeActivity.cats.get(catid).contains(
											cateoryId)
											&& HomeActivity.cats.get(catid)
													.contains("0")) {
										HomeActivity.cats.remove(catid);
									}
								}
							}
						}
					}
				}
			}
			// In the "type" case catheaderImage has not been looked up yet at this point, so
			// GetNotificationProduct displays the header again when it succeeds.
			headerLoader.DisplayImage(catheaderImage, header_layout);
			btnHome.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);

			// Same cache-first load as the notification branches, keyed by cateoryId.
			cachdb = new CachingDataBase(SubCategoryProductScreen.this);
			cachdb.openRead();
			if (cachdb.getSubCategoryCount(cateoryId) > 0) {
				LinkedHashMap<String, ArrayList<String>>	mapSubCategoryRecords = cachdb.getAllSubCategoryRecords(cateoryId);		
				cat_Id = new ArrayList<String>();
				subcat_Id = new ArrayList<String>();
				subcat_title = new ArrayList<String>();
				subcat_total = new ArrayList<String>();
				cat_Id = mapSubCategoryRecords.get("category_id");				
				subcat_Id = mapSubCategoryRecords.get("subcat_id");
				subcat_title = mapSubCategoryRecords.get("subcat_title");
				subcat_total = mapSubCategoryRecords.get("subcat_total");
				subCatList.setAdapter(new SubCategoryAdapter(
						SubCategoryProductScreen.this, subcat_Id));
			}else {
				if (isInternetOn() == true) {
					new SubCategoryListTask().execute();
				}
			}		
		}	


		// A pull always refetches from the server without a connectivity check; the task completes
		// the pull indicator whatever the outcome.
		subCatList
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new SubCategoryListTask().execute();
			}

		});		

		// Home clears the back stack down to HomeActivity and resets the notification flags, so
		// later screens open in their normal mode.
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent home = new Intent(SubCategoryProductScreen.this,HomeActivity.class);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				finish();
				C2DMReceiver.isBAck = false;
				C2DMReceiver.isNotification = false;
				C2DMReceiver.isVideoNotification = false;
				C2DMReceiver.isSubProductNoti = false;
				C2DMReceiver.isSubProductVideoNoti = false;
				VideoDetailScreen.isVNoti = false;
				ProductDetail.isPNoti = false;
			}
		});

		// When the screen came from a sub product notification, SubCategoryScreen opens without
		// extras and the flags stay set; otherwise it receives the header and outer category id,
		// and the flags are reset.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (C2DMReceiver.isSubProductNoti) {
					Intent home = new Intent(SubCategoryProductScreen.this,SubCategoryScreen.class);
					home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(home);
					finish();
				} else {
					Intent home = new Intent(SubCategoryProductScreen.this,SubCategoryScreen.class);
					home.putExtra("CategoryHeader", catheaderImage);
					home.putExtra("CategoryId", catid);
					home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(home);
					finish();
					C2DMReceiver.isBAck = false;
					C2DMReceiver.isNotification = false;
					C2DMReceiver.isVideoNotification = false;
					VideoDetailScreen.isVNoti = false;
					ProductDetail.isPNoti = false;
				}
			}
		});
	}
	
	/**
	 * Tells the server that the notifications for this sub category were seen, then updates
	 * HomeActivity's pending id lists on the main thread.
	 */
	private class RemoveSubNotificationAsynctask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Fixed values for a sub category level entry, with no product id and no last id.
			// These locals shadow the static strcatid and strsubcatid.
			String type = "subcat";
			String prid ="0";
			String strcatid = catid;
			String strsubcatid = cateoryId;
			String strlastid = "0";
			UserFunctions userFunction = new UserFunctions();
			userFunction.deleteNotificationList(Constant.deviceid,strcatid,strsubcatid,strlastid,prid, type);  
			return null;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);	
			// Removing the last pending sub category also clears the pending category ids and the
			// subcattype marker.
			if (HomeActivity.ntf_subcat_id.contains(cateoryId)) {
				HomeActivity.ntf_subcat_id.remove(cateoryId);
				if (HomeActivity.ntf_subcat_id.size() == 0) {
					HomeActivity.subcattype = "";
					HomeActivity.ntf_subcat_id.clear();
					HomeActivity.ntf_cat_id.clear();
				}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}		
	}

	/**
	 * Fetches the sub categories for cateoryId, replaces their cached rows, and publishes the new
	 * lists to the activity.
	 */
	private class SubCategoryListTask extends
	AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener {
		ProgressHUD mProgressHUD;
		boolean success = false;
		// Filled here and published in onPostExecute, on the main thread where the rows read them.
		ArrayList<String> subcat_Id, subcat_title, subcat_total;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This task is passed as the HUD's cancel listener, so dismissing the HUD reaches
			// onCancel below.
			mProgressHUD = ProgressHUD.show(SubCategoryProductScreen.this,
					"Loading..", true, true, this);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = userFunction.getSubCategoryList(cateoryId);

			if (json != null) {
				try {
					// success becomes true only when the response holds a "results" array; a
					// missing key, a null response or a JSONException thrown before the assignment
					// leaves it false.
					if (json.has("results")) {
						if (json.getString("results") != null) {
							JSONArray jArray = json.getJSONArray("results");
							int length = jArray.length();
							subcat_Id = new ArrayList<String>();
							subcat_title = new ArrayList<String>();
							subcat_total = new ArrayList<String>();

							cachdb = new CachingDataBase(
									SubCategoryProductScreen.this);
							try {
								// Old rows for this id are deleted before the inserts, so the
								// cache mirrors the latest response instead of accumulating
								// duplicates. The database is closed in finally even if an
								// SQLException stops the loop.
								cachdb.openWrite();
								cachdb.deleteSubCategory(cateoryId);
								for (int i = 0; i < length; i++) {
									JSONObject jObj = jArray.getJSONObject(i);
									subcat_Id.add(jObj.getString("CatId"));
									subcat_title.add(jObj.getString("Catgory"));
									subcat_total
											.add(jObj
													.getString("total subcategory"));
									cachdb.insert_allSubcategory(cateoryId,
											jObj.getString("CatId"), jObj.getString("Catgory"), jObj.getString("total subcategory"));
								}
							} catch (SQLException e) {
								e.printStackTrace();
							} finally {
								cachdb.close();
							}
							// Set after the database block, so it depends only on the response
							// shape and not on whether every row was cached.
							success = true;
						} else {
							success = false;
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
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
			// The list is rebuilt only on success; the pull indicator is completed on every outcome.
			if (success) {
				// All three lists are swapped together on the main thread, so the adapter never
				// pairs ids and titles from different responses.
				SubCategoryProductScreen.this.subcat_Id = subcat_Id;
				SubCategoryProductScreen.this.subcat_title = subcat_title;
				SubCategoryProductScreen.this.subcat_total = subcat_total;
				subCatList.setAdapter(new SubCategoryAdapter(
						SubCategoryProductScreen.this, subcat_Id));
			}
			subCatList.onRefreshComplete();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// After cancel(true), onPostExecute is not called, so the HUD must be dismissed and
			// the pull completed here.
			cancel(true);
			mProgressHUD.dismiss();
			subCatList.onRefreshComplete();
		}
	}

	/**
	 * Builds one row per entry of the list it is given, which is subcat_Id; each row reads its id
	 * and title from the activity's current lists by position.
	 */
	public class SubCategoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<String> mPics;
		HttpURLConnection connection;
		Bitmap imgthumBitmap = null;
		InputStream input;

		public SubCategoryAdapter(Context c, ArrayList<String> catimage) {
			mPics = catimage;
			mInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return mPics.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are addressed by position through the activity's lists, so no item object or
			// stable id is supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// View holder reuse: a recycled row keeps its looked-up views in its tag, which avoids
			// findViewById on every scroll.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sub_cat_list_item,	null);
				holder = new Holder();

				holder.producttitle = (TextView) convertView.findViewById(R.id.txtSubCatTile);
				holder.imgstar = (ImageView) convertView.findViewById(R.id.imgstar);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}		

			if (strsubcatproductid != null) {
				for (int m = 0; m < mPics.size(); m++) {
					if (strsubcatproductid.equals(mPics.get(position)
							.toString())) {
						holder.imgstar.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// The star shows for sub categories that HomeActivity.last_cats contains and is hidden
			// otherwise, so a recycled row never keeps a stale star.
			if (HomeActivity.last_cats.containsKey(subcat_Id.get(position))) {
				holder.imgstar.setVisibility(View.VISIBLE);
			} else {
				holder.imgstar.setVisibility(View.GONE);
			}
			
			holder.producttitle.setText(subcat_title.get(position).toString());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Entering products in normal mode clears the notification flags, and
					// isSubProduct with strcatid lets the next onCreate of this screen recover the
					// outer category. The tapped id goes to ProductsScreen as CategoryId and this
					// screen's cateoryId as Catid.
					ProductDetail.isPNoti = false;
					VideoDetailScreen.isVNoti = false;
					C2DMReceiver.isSubProductNoti = false;
					C2DMReceiver.isSubProductVideoNoti = false;

					isSubProduct = true;
					strcatid = catid;
					isSubCategoryProduct = true;
					strsubcatpid = subcat_Id.get(position).toString();
					Intent productin = new Intent(
							SubCategoryProductScreen.this, ProductsScreen.class);
					productin.putExtra("CategoryHeader", catheaderImage);					
					productin.putExtra("CategoryId",subcat_Id.get(position).toString());
					productin.putExtra("from", "lastcat");
					productin.putExtra("Catid", cateoryId);
					productin.putExtra("Type", "SubCategoryProduct");
					startActivity(productin);
				}
			});
			return convertView;
		}

		private class Holder {
			TextView producttitle;
			ImageView imgstar;
		}

	}

	/**
	 * Loads the full category list for this screen's density to find the header image of catid,
	 * since a notification launch supplies only ids.
	 */
	private class GetNotificationProduct extends
	AsyncTask<String, Void, Boolean> implements DialogInterface.OnCancelListener {
		ProgressHUD mProgressHUD;
		boolean success = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(SubCategoryProductScreen.this,
					"Loading..", true, true, this);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = userFunction.getCategoryList(phoneType);

			if (json != null) {
				try {
					if (json.has("results")) {
						if (json.getString("results") != null) {
							JSONArray jArray = json.getJSONArray("results");

							int length = jArray.length();
							cat_Id = new ArrayList<String>();
							cat_Image = new ArrayList<String>();
							cat_HeaderImage = new ArrayList<String>();
							cat_Type = new ArrayList<String>();
							try {

								for (int i = 0; i < length; i++) {
									JSONObject jObj = jArray.getJSONObject(i);
									cat_Id.add(jObj.getString("Category Id"));
									cat_Image.add(jObj.getString("Inner Image"));
									cat_HeaderImage.add(jObj.getString("Outer Image"));
									cat_Type.add(jObj.getString("Type"));
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}


							// Pick the header image of the current category
							for (int i = 0; i < cat_Id.size(); i++) {
								if (catid.equals(cat_Id.get(i).toString())) {
									catheaderImage = cat_HeaderImage.get(i).toString();
									C2DMReceiver.cat_header_image = catheaderImage;
								}
							}
							success = true;
						} else {
							success = false;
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
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
			// The outcome is read from the success field set in doInBackground. On success the
			// header is shown and only then is the sub category list requested, so the two
			// requests always run in this order.
			if (success) {
				headerLoader.DisplayImage(catheaderImage, header_layout);
				btnHome.setVisibility(View.VISIBLE);
				btnBack.setVisibility(View.VISIBLE);

				new SubCategoryListTask().execute();
			}
		}

		/**
		 * Cancelling stops the chain: onPostExecute does not run, so no sub category list is
		 * loaded.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
			if (mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
		}
	}

	/**
	 * Back is redirected to SubCategoryScreen only when C2DMReceiver.isBAck is set; otherwise the
	 * default behaviour finishes this screen. The two notification cases open it without extras
	 * and keep the flags, while the other case passes the header and outer category id and resets
	 * the flags.
	 */
	@Override
	public void onBackPressed() {

		if (C2DMReceiver.isBAck) {
			if (C2DMReceiver.isSubProductNoti) {
				Intent home = new Intent(SubCategoryProductScreen.this,SubCategoryScreen.class);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				finish();
			} else if (C2DMReceiver.isSubProductVideoNoti) {
				Intent home = new Intent(SubCategoryProductScreen.this,SubCategoryScreen.class);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				finish();
			} else {
				Intent home = new Intent(SubCategoryProductScreen.this,SubCategoryScreen.class);
				home.putExtra("CategoryHeader", catheaderImage);
				home.putExtra("CategoryId", catid);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);

				finish();
				C2DMReceiver.isBAck = false;
				C2DMReceiver.isNotification = false;
				C2DMReceiver.isVideoNotification = false;
				VideoDetailScreen.isVNoti = false;
				ProductDetail.isPNoti = false;
			}
		} else {
			super.onBackPressed();
		}
	}
	
	// Checks mobile and wifi networks; shows a temporary banner when disconnected
	public final boolean isInternetOn() {
		// A DISCONNECTED state on either type, with neither link up, shows the banner and returns
		// false. Any other state mix, such as both types missing, returns false without the
		// banner. For example, a missing mobile link and Wi-Fi DISCONNECTED give false with the
		// banner.
		boolean isInternet = true;
		ConnectivityManager connec = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network that is still CONNECTING counts as online. A device without a mobile or a Wi-Fi
		// radio has no network info for that type.
		NetworkInfo.State mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (mobile == NetworkInfo.State.CONNECTED
			|| mobile == NetworkInfo.State.CONNECTING
			|| wifi == NetworkInfo.State.CONNECTING
			|| wifi == NetworkInfo.State.CONNECTED) {
			isInternet = true;
		} else if (mobile == NetworkInfo.State.DISCONNECTED
			|| wifi == NetworkInfo.State.DISCONNECTED) {
			isInternet = false;
			video_toast.setVisibility(View.VISIBLE);
			txt.setText("Internet connection not available!");
			video_toast.startAnimation(going_down);
			// The banner slides in and is hidden again after 8 seconds; the one-second ticks do
			// nothing.
			count = new CountDownTimer(8000, 1000) {
			    public void onTick(long millisUntilFinished) {
			    }
	
			    public void onFinish() {
			    	video_toast.startAnimation(goin_up);
			    	video_toast.setVisibility(View.GONE);
			    }
			}.start();
		} else {
			isInternet = false;
		}
		return isInternet;
	}
}

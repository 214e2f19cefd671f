/*
 * Shows the home list of catalogue categories as image rows, taken either from a server reply or
 * from the local "SetAllCategory" cache. onCreate chooses the path. With a "type" extra it
 * refreshes the list and clears notifications for the given category. Otherwise it first loads the
 * device's pending notifications through NewAsynctask, or goes straight to displayCategory when
 * notification ids are already held or the device is offline. CategoryListTask runs
 * validateCategoryListResponse off the main thread and then publishes its lists and sets a
 * CategoryAdapter. The notification maps are static, so they outlive this activity instance and
 * decide which rows carry a star.
 */
package com.lansano.nilkamal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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

public class HomeActivity extends Activity {
	PullToRefreshListView categorylist;
	/**
	 * cat_Id, cat_Image, cat_HeaderImage, cat_subtotal and cat_Type are parallel lists with one
	 * entry per row, and getView reads them together by position.
	 */
	private ArrayList<String> cat_Id = new ArrayList<String>();
	private ArrayList<String> cat_Image = new ArrayList<String>();
	private ArrayList<String> cat_HeaderImage = new ArrayList<String>();
	private ArrayList<String> cat_subtotal = new ArrayList<String>();
	private ArrayList<String> cat_Type = new ArrayList<String>();
	/**
	 * Screen class sent with the category request; it is set once in onCreate from the display
	 * width.
	 */
	String phoneType;
	int height;
	int width;
	int imgwidth;
	int imgheight;

	ImageView btnInfo;
	CategoryImageLoader imageLoader;
	public static String type, subcattype, lastcattype, producttype, videotype;
	public static ArrayList<String> ntf_cat_id = new ArrayList<String>();
	public static ArrayList<String> ntf_sbcat_id = new ArrayList<String>();
	public static ArrayList<String> ntf_productcat_id = new ArrayList<String>();
	public static ArrayList<String> ntf_videocat_id = new ArrayList<String>();
	public static ArrayList<String> ntf_subcat_id = new ArrayList<String>();
	public static ArrayList<String> ntf_productsubcat_id = new ArrayList<String>();
	public static ArrayList<String> ntf_videosubcat_id = new ArrayList<String>();
	public static ArrayList<String> ntf_lastsubcat_id = new ArrayList<String>();
	public static ArrayList<String> ntf_lastsb_id = new ArrayList<String>();
	public static ArrayList<String> ntf_lastcat_id = new ArrayList<String>();
	public static ArrayList<String> ntf_lastproductsubcat_id = new ArrayList<String>();
	public static ArrayList<String> ntf_lastvideosubcat_id = new ArrayList<String>();
	public static ArrayList<String> ntf_product_id = new ArrayList<String>();
	public static ArrayList<String> ntf_video_id = new ArrayList<String>();

	/**
	 * Notification tree built by NewAsynctask: category id to subcategory ids, subcategory id to
	 * last-category ids, last-category id to product ids. Each child list holds distinct ids in
	 * first-seen order.
	 */
	public static LinkedHashMap<String, ArrayList<String>> cats =new LinkedHashMap<String, ArrayList<String>>();
	public static LinkedHashMap<String, ArrayList<String>> sub_cats=new LinkedHashMap<String, ArrayList<String>>();
	public static LinkedHashMap<String, ArrayList<String>> last_cats=new LinkedHashMap<String, ArrayList<String>>();
	public static ArrayList<String> productIDs = new ArrayList<String>();
	public static ArrayList<String> videoIDs = new ArrayList<String>();
	
	public LinkedHashMap<String, LinkedHashMap<String, String>> product = new LinkedHashMap<String, LinkedHashMap<String, String>>();
	public LinkedHashMap<String, String> productinfo = new LinkedHashMap<String, String>();
	LinearLayout video_toast;
	CountDownTimer count;
	Animation goin_up,going_down;
	TextView txt;
	CachingDataBase cachdb;
	/**
	 * Category id from the launching intent, read later by RemoveProductNotificationAsynctask.
	 */
	String catid;
	// Publishes the lists that validateCategoryListResponse fetched last.
	Runnable showFetched;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_screen);
		
		imageLoader = new CategoryImageLoader(HomeActivity.this);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		
		going_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);
		goin_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_out);
		
		// Only exact widths 320 and 480 get their own class; 720 and every other width fall
		// through to "Xdpi", so a 1080-pixel screen also sends "Xdpi".
		if (width == 480) {
			phoneType = "Hdpi";
		} else if (width == 320) {
			phoneType = "Mdpi";
		} else if (width == 720) {
			phoneType = "Xdpi";
		} else {
			phoneType = "Xdpi";
		}
		// Rows are a third as tall as the screen is wide, so a 720-pixel width gives 240 by 720.
		imgheight = width / 3;
		imgwidth = width;
		
		categorylist = (PullToRefreshListView) findViewById(R.id.category_listview);
		btnInfo = (ImageView) findViewById(R.id.btninfo);
		video_toast = (LinearLayout) findViewById(R.id.video_toast);
		txt = (TextView) findViewById(R.id.txt);
		
		// The intent must also carry "Catid", because toString is called on it directly and an
		// absent extra would throw here.
		if(getIntent().getStringExtra("type")!=null){
			catid = getIntent().getStringExtra("Catid").toString();
			if (isInternetOn()) {
				new CategoryListTask().execute();
			}
			// The notification clearing is started whether or not the device is online.
			new RemoveProductNotificationAsynctask().execute();
		}else{
			// Because productIDs and videoIDs are static, a later creation in the same process
			// that still holds ids skips the notification fetch and shows the cache at once.
			if((productIDs.size()==0) && (videoIDs.size()==0)){
				
				if (isInternetOn()) {
					new NewAsynctask().execute();
				}else{
					displayCategory();
				}
			}else{
				displayCategory();
			}
		}

		// Pull-to-refresh starts a fetch without the isInternetOn check, so an offline pull ends
		// in the failure branch of CategoryListTask.
		categorylist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new CategoryListTask().execute();
			}
		});
		
		// The info button opens an "About us" dialog whose logo opens the vendor web page through
		// an ACTION_VIEW intent.
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(HomeActivity.this);
				dialog.setContentView(R.layout.info_screen);
				dialog.setTitle("About us");
				
				ImageView dialogButton = (ImageView) dialog.findViewById(R.id.btnlogo);
				dialogButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse("http://www.vendor.example");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						
					}
				});
				dialog.show();

			}
		});

	}
	 /**
	  * This runs on the CategoryListTask worker thread. It fetches the category lists, which
	  * showFetched publishes, and rewrites the "SetAllCategory" cache from the server reply. It
	  * returns false when the reply is null or has no "results".
	  */
	 public boolean validateCategoryListResponse() {
	    	boolean success = false;
	    	UserFunctions userFunction =new UserFunctions();
	    	// The reply depends on the phoneType chosen in onCreate.
	    	JSONObject json = userFunction.getCategoryList(phoneType);
	    			try {
	    				if (json != null) {
	    					if (json.has("results")) {

	    						if (json.getString("results") != null) {

	    							// A "results" value that is not an array throws JSONException
	    							// here; the outer catch then leaves success false and
	    							// showFetched unchanged.
	    							JSONArray jArray = json.getJSONArray("results");
	    							int size = jArray.length();
	    							// Filled here and published whole on the main thread, so a list
	    							// already shown is never changed while a load runs.
	    							ArrayList<String> cat_Id = new ArrayList<String>();
	    							ArrayList<String> cat_Image = new ArrayList<String>();
	    							ArrayList<String> cat_HeaderImage = new ArrayList<String>();
	    							ArrayList<String> cat_subtotal = new ArrayList<String>();
	    							ArrayList<String> cat_Type = new ArrayList<String>();
	    							// The cache is written from the worker thread; the connection
	    							// goes to the shared cachdb field that displayCategory and
	    							// onResume also reuse.
	    							cachdb = new CachingDataBase(HomeActivity.this);
	    							try {
	    								cachdb.openWrite();
	    								// Old rows are deleted before new ones go in, so a
	    								// finished loop leaves only this reply's categories. A row
	    								// missing one of the five keys throws JSONException, which
	    								// the inner catch does not take; finally still closes the
	    								// database, and the cache keeps the rows inserted before
	    								// it.
	    								cachdb.deleteCetagory("SetAllCategory");
	    								for (int i = 0; i < size; i++) {
	    									JSONObject jObj = jArray.getJSONObject(i);
	    									cat_Id.add(jObj.getString("Category Id"));
											// The inner image becomes the row picture and the
											// outer image goes to the next screen as its header.
											cat_Image.add(jObj.getString("Inner Image"));
											cat_HeaderImage
													.add(jObj.getString("Outer Image"));
											cat_Type.add(jObj.getString("Type"));
											cat_subtotal.add(jObj
													.getString("total subcategory"));
											// Arguments go in the order id, outer image, inner
											// image, subtotal, type.
											cachdb.insert_allcategory(
													jObj.getString("Category Id"),
													jObj.getString("Outer Image"),
													jObj.getString("Inner Image"),
													jObj.getString("total subcategory"),
													jObj.getString("Type"));
	    								}
	    							} catch (SQLException e) {
	    								e.printStackTrace();
	    							} finally {
	    								cachdb.close();
	    							}
	    							// CategoryListTask runs this on the main thread, where the rows
	    							// read the lists, as it shows them.
	    							showFetched = new Runnable() {
	    								public void run() {
	    									HomeActivity.this.cat_Id = cat_Id;
	    									HomeActivity.this.cat_Image = cat_Image;
	    									HomeActivity.this.cat_HeaderImage = cat_HeaderImage;
	    									HomeActivity.this.cat_subtotal = cat_subtotal;
	    									HomeActivity.this.cat_Type = cat_Type;
	    								}
	    							};
	    							// This is the only path that sets both success and
	    							// showFetched, so CategoryListTask runs showFetched only after
	    							// it was built for this load.
	    							success = true;
	    						} else {
	    							success = false;
	    						}

	    					} else {
	    						success = false;
	    					}
	    				} else {
	    					success = false;
	    				}
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    			}
	    	return success;
	    }

	 /**
	  * Fetches this device's pending notifications and rebuilds the static notification tree from
	  * them, then lets onPostExecute decide whether to refresh or show the cache.
	  */
	 private class NewAsynctask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener{
		 ProgressHUD mProgressHUD;
		 boolean success = false;

		@Override
		protected Boolean doInBackground(Void... params) {
			String url = "http://services.example/catalog/controlpanel/webservices/show_notification.php?deviceid="+Constant.deviceid;	
			JSONParser parser=new JSONParser();
			JSONObject json=parser.getJSONFromUrl1(url);
			if (json != null) {
				try {
						if (json.has("results")) {
							// The three maps and productIDs are replaced before parsing. videoIDs
							// is not replaced, so ids from earlier runs remain, and the contains
							// check keeps it free of duplicates.
							cats =new LinkedHashMap<String, ArrayList<String>>();
							sub_cats=new LinkedHashMap<String, ArrayList<String>>();
							last_cats=new LinkedHashMap<String, ArrayList<String>>();

							productIDs = new ArrayList<String>();
							JSONArray jArray = json.getJSONArray("results");

							// An empty results array throws JSONException here and is caught,
							// leaving the freshly emptied maps in place.
							JSONObject jsonObject = jArray.getJSONObject(0);
							// A first element with a "result" key is taken as a reply with no
							// notification rows, and nothing is added.
							if (!jsonObject.has("result"))
							{
								// Rows (C1,S1,L1,P1) and (C1,S1,L2,P2) give cats {C1:[S1]},
								// sub_cats {S1:[L1,L2]} and last_cats {L1:[P1], L2:[P2]}.
								for (int i = 0; i < jArray.length(); i++)
								{
									JSONObject jObj = jArray.getJSONObject(i);
									if(cats.containsKey(jObj.getString("Cat id"))){
										if(!cats.get(jObj.getString("Cat id")).contains(jObj.getString("SubCat Id"))){
											cats.get(jObj.getString("Cat id")).add(jObj.getString("SubCat Id"));
										}
									}else{
										ArrayList<String> children = new ArrayList<String>();
										children.add(jObj.getString("SubCat Id"));
										cats.put(jObj.getString("Cat id"), children);
									}

									if(sub_cats.containsKey(jObj.getString("SubCat Id"))){
										if(!sub_cats.get(jObj.getString("SubCat Id")).contains(jObj.getString("LastCat Id"))){
											sub_cats.get(jObj.getString("SubCat Id")).add(jObj.getString("LastCat Id"));
										}
									}else{
										ArrayList<String> children = new ArrayList<String>();
										children.add(jObj.getString("LastCat Id"));
										sub_cats.put(jObj.getString("SubCat Id"), children);
									}

									if(last_cats.containsKey(jObj.getString("LastCat Id"))){
										if(!last_cats.get(jObj.getString("LastCat Id")).contains(jObj.getString("Product Id"))){
											last_cats.get(jObj.getString("LastCat Id")).add(jObj.getString("Product Id"));
										}
									}else{
										ArrayList<String> children = new ArrayList<String>();
										children.add(jObj.getString("Product Id"));
										last_cats.put(jObj.getString("LastCat Id"), children);
									}
									
									// The id goes to productIDs or videoIDs by Type; any other
									// type is kept only in the tree.
									if(jObj.getString("Type").equals("product")){
										if (!productIDs.contains(jObj.getString("Product Id"))) {
											productIDs.add(jObj.getString("Product Id"));
										}
									}else if(jObj.getString("Type").equals("video")){
										if (!videoIDs.contains(jObj.getString("Product Id"))) {
											videoIDs.add(jObj.getString("Product Id"));
										}
									}
								}
								success = true;
							}else
							{
								jsonObject.getString("result");
								success = false;
							}

					}else {
						success = false;
					}
				}catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					success = false;
				}
			
			
			// The Boolean result is always null, and onPostExecute does not read it.
			return null;
		}
		 @Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressHUD = ProgressHUD.show(HomeActivity.this, "Loading..", true,
						true, this);
			}
		 
		 @Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
			
			// With the static type set and the device online a fresh list is fetched; in every
			// other case the cached list is shown, even offline.
			if(type!=null){
				if (isInternetOn()) {
					new CategoryListTask().execute();
				}
			}else{
				displayCategory();
			}
		}
		 
		@Override
		public void onCancel(DialogInterface dialog) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so neither the
			// fetch nor the cached display follows.
			cancel(true);
			mProgressHUD.dismiss();
		}
	 }
	 
	 /*
		 * Category List Task
		 */
		private class CategoryListTask extends
				AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener {
			ProgressHUD mProgressHUD;

			@Override
			protected Boolean doInBackground(Void... params) {
				return validateCategoryListResponse();
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				if (mProgressHUD.isShowing()) {
					mProgressHUD.dismiss();
				}
				if (success == true) {
					// This must run before the adapter is built: it swaps in the new lists, and
					// the adapter takes its count from the new cat_Image.
					showFetched.run();
					CategoryAdapter adapter = new CategoryAdapter(
							HomeActivity.this, cat_Image);
					categorylist.setAdapter(adapter);

				} else {
					// On failure a list already on screen is kept, and the banner appears only
					// when there is nothing to show.
					if (cat_Image.size() == 0) {
						video_toast.setVisibility(View.VISIBLE);
						txt.setText("No category found!");
						video_toast.startAnimation(going_down);
						// The empty onTick leaves only the end that counts: after 8 seconds the
						// banner slides up and hides.
						new CountDownTimer(8000, 1000) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								video_toast.startAnimation(goin_up);
								video_toast.setVisibility(View.GONE);
							}
						}.start();
					}
				}
				
				// The pull indicator is reset after success and failure alike.
				categorylist.onRefreshComplete();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressHUD = ProgressHUD.show(HomeActivity.this, "Loading..", true,
						true, this);
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
				mProgressHUD.dismiss();
				// The pull indicator is reset here too, since onPostExecute will not run after a
				// cancel.
				categorylist.onRefreshComplete();
			}

		}


	/**
	 * Binds each row to the category lists of the enclosing activity. Its count comes from the
	 * list passed in, and the other lists are read by the same position, so they must be at least
	 * as long.
	 */
	public class CategoryAdapter extends BaseAdapter {
		HttpURLConnection connection;
		InputStream input;
		Bitmap imgthumBitmap = null;
		private LayoutInflater mInflater;
		private ArrayList<String> mPics;

		public CategoryAdapter(Context c, ArrayList<String> catimage) {
			mPics = catimage;
			mInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return mPics.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Holder holder;
			// Recycled rows reuse the views cached in their Holder tag instead of searching the
			// layout again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.category_list_item,null);
				holder = new Holder();

				holder.catimage = (ImageView) convertView.findViewById(R.id.cat_logo);
				holder.imgstar =(ImageView) convertView.findViewById(R.id.imgstar);
				
				convertView.setTag(holder);
				
			} else {
				holder=(Holder) convertView.getTag();
				
			}
			
			// A star marks a category that appears as a key in the notification map cats.
			if(cats.containsKey(cat_Id.get(position))){
				holder.imgstar.setVisibility(View.VISIBLE);
			}else{
				holder.imgstar.setVisibility(View.GONE);
			}
			
			imageLoader.DisplayImage(cat_Image.get(position).toString(), holder.catimage);

			// The listener is reattached on every bind because a recycled row may now stand at a
			// different position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A subtotal of "0" opens the product list directly; any other value, such as
					// "3", opens the subcategory screen. Both get the header image and the id.
					if (cat_subtotal.get(position).toString().equals("0")) {
						Intent productin = new Intent(HomeActivity.this,
								ProductsScreen.class);
						productin.putExtra("CategoryHeader",
								cat_HeaderImage.get(position).toString());
						productin.putExtra("CategoryId", cat_Id.get(position)
								.toString());
						startActivity(productin);
					} else {
						Intent productin = new Intent(
								HomeActivity.this,
								SubCategoryScreen.class);
						productin.putExtra("CategoryHeader",
								cat_HeaderImage.get(position).toString());
						productin.putExtra("CategoryId", cat_Id.get(position)
								.toString());
						startActivity(productin);
					}

				}
			});

			

			return convertView;
		}
	}


	/**
	 * Shows the cached categories if the cache has rows; an empty cache triggers a server fetch
	 * when online, and otherwise nothing is shown.
	 */
	public void displayCategory() {
		cachdb = new CachingDataBase(HomeActivity.this);
		cachdb.openRead();
		boolean flag = false;
		if (cachdb.getCategoryCount("SetAllCategory") > 0) {
			flag = true;
		}

		if (flag == false) {
			if (isInternetOn()) {
				new CategoryListTask().execute();
			}
		} else {
			LinkedHashMap<String, ArrayList<String>> records = cachdb.getAllCategoryRecords("SetAllCategory");
			cat_Id = new ArrayList<String>();
			cat_Image = new ArrayList<String>();
			cat_HeaderImage = new ArrayList<String>();
			cat_subtotal = new ArrayList<String>();
			cat_Type = new ArrayList<String>();

			// The lists come from named columns of the cache, and getView reads them together by
			// position, so they must be equal in length.
			cat_Id = records.get("category_id");
			cat_HeaderImage = records.get("category_image");
			cat_Image = records.get("category_headerimage");
			cat_subtotal = records.get("category_subtotal");
			cat_Type = records.get("category_type");
			CategoryAdapter adapter = new CategoryAdapter(HomeActivity.this,cat_Image);
			categorylist.setAdapter(adapter);
		}
	}

	private class Holder {
		ImageView catimage ,imgstar;
		
	}

	/**
	 * Runs after onCreate and on every return to this screen. While productIDs holds entries the
	 * list on screen is left alone; otherwise it is rebuilt from the cache exactly as
	 * displayCategory does.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(productIDs.size()==0){
			cachdb = new CachingDataBase(HomeActivity.this);
			cachdb.openRead();
			boolean flag = false;
			if (cachdb.getCategoryCount("SetAllCategory") > 0) {
				flag = true;
			}

			if (flag == false) {
				if (isInternetOn()) {
					new CategoryListTask().execute();
				}
			} else {
				LinkedHashMap<String, ArrayList<String>> records = cachdb.getAllCategoryRecords("SetAllCategory");
				cat_Id = new ArrayList<String>();
				cat_Image = new ArrayList<String>();
				cat_HeaderImage = new ArrayList<String>();
				cat_subtotal = new ArrayList<String>();
				cat_Type = new ArrayList<String>();

				cat_Id = records.get("category_id");
				cat_HeaderImage = records.get("category_image");
				cat_Image = records.get("category_headerimage");
				cat_subtotal = records.get("category_subtotal");
				cat_Type = records.get("category_type");
				CategoryAdapter adapter = new CategoryAdapter(HomeActivity.this,cat_Image);
				categorylist.setAdapter(adapter);
			}
		}
	}
	/**
	 * A CONNECTING state of the mobile or the Wi-Fi network counts as online. This method touches
	 * views, so call it on the UI thread. If no network is CONNECTED, CONNECTING or
	 * DISCONNECTED, it returns false without showing the message.
	 */
	public final boolean isInternetOn() {
		boolean state = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// A device without a mobile or a Wi-Fi radio has no network info for that type.
		NetworkInfo.State mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		// Check for network connections
		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTED) {
			// if connected with internet
			state = true;
		} else if (mobile == NetworkInfo.State.DISCONNECTED
				|| wifi == NetworkInfo.State.DISCONNECTED) {
			video_toast.setVisibility(View.VISIBLE);
			txt.setText("Internet connection not available!");
			video_toast.startAnimation(going_down);
			count = new CountDownTimer(8000, 1000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					video_toast.startAnimation(goin_up);
					video_toast.setVisibility(View.GONE);
				}
			}.start();
			state = false;
		}
		return state;
	}
	/**
	 * Tells the server to drop this device's notifications for the category in catid, passing type
	 * "cat" and "0" for subcategory, last-category and product ids. The reply is not read.
	 */
	private class RemoveProductNotificationAsynctask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener{
		 @Override
			protected Boolean doInBackground(Void... params) {
			 String type="cat";
			 String prid="0";
			 // catid is set in onCreate before this task is started.
			 String strcatid=catid;
			 String strsubcatid="0";
			 String strlastid="0";
			 UserFunctions userFunction = new UserFunctions();
			 userFunction.deleteNotificationList(Constant.deviceid,strcatid, strsubcatid, strlastid, prid, type);
			 return null;
			   
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
			
			}
			
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
	
	}
}

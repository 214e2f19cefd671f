/*
 * Shows the subcategories of one category as a pull-to-refresh list and opens the right next
 * screen when a row is tapped. onCreate first picks the category id and header image from the
 * first matching source: a static notification flag on ProductDetail, VideoDetailScreen or
 * C2DMReceiver, an intent carrying "type", the static ProductsScreen.isBack flag, or the plain
 * intent extras. The rows are read from the CachingDataBase cache when it holds any for that
 * category; otherwise SubCategoryListTask fetches them, rewrites the cache and publishes them. The
 * activity's three subcategory lists are parallel and indexed by row position, and several static
 * flags shared with other screens are cleared by the home and back buttons.
 */
package com.lansano.nilkamal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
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

public class SubCategoryScreen extends Activity {

	/**
	 * Parallel lists: index i in subcat_Id, subcat_title and subcat_total describes the same
	 * subcategory, and the adapter reads all three by row position.
	 */
	private ArrayList<String> subcat_Id = new ArrayList<String>();
	private ArrayList<String> subcat_title = new ArrayList<String>();
	private ArrayList<String> subcat_total = new ArrayList<String>();
	/**
	 * Filled by GetNotificationProduct from the full category list; cat_Id is also overwritten
	 * with the cache's "category_id" column when rows come from the cache.
	 */
	private ArrayList<String> cat_Id = new ArrayList<String>();
	private ArrayList<String> cat_Image = new ArrayList<String>();
	private ArrayList<String> cat_HeaderImage = new ArrayList<String>();
	private  ArrayList<String> cat_Type = new ArrayList<String>();

	LinearLayout btnHome,btnBack;
	RelativeLayout header_layout;
	ImageView subcat_header;
	LayoutImageLoader headerLoader;
	PullToRefreshListView subCatList;
	/**
	 * cateoryId keys both the cache lookups and every server request in this activity;
	 * subCategoryid is used only when removing a subcategory notification.
	 */
	String cateoryId,subCategoryid;
	String catheaderImage;
	CachingDataBase cachdb;
	LinearLayout video_toast;
	TextView txt;
	/**
	 * Slide-in and slide-out animations for the offline banner shown by isInternetOn.
	 */
	Animation going_down,goin_up;
	CountDownTimer count;
	public String type;
	int headerwidth,headerheight;
	/**
	 * Sent to getCategoryList so the server returns images for this screen class.
	 */
	String phoneType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this call stays first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subcategory_screen);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		// Header size follows the screen width: exact 320, 480 and 720 map to fixed heights, and
		// widths between them take the lower height, e.g. 600 px gives 600 x 69; a width under 320
		// matches no branch and leaves both values at zero.
		if(screenWidth==480){
			headerwidth=480;
			headerheight=69;
		}else if(screenWidth==320){
			headerwidth=320;
			headerheight=46;
		}else if(screenWidth==720){
			headerwidth=720;
			headerheight=104;
		}else if(screenWidth>320 && screenWidth<480){
			headerwidth=screenWidth;
			headerheight=46;
		}else if(screenWidth>480 && screenWidth<720){
			headerwidth=screenWidth;
			headerheight=69;
		}else if(screenWidth>720){
			headerwidth=screenWidth;
			headerheight=104;
		}

		// Only widths of exactly 480 and 320 get their own type; every other width, e.g. 540 or
		// 1080, is treated as "Xdpi".
		if(screenWidth==480){
			phoneType="Hdpi";
		}
		else if(screenWidth==320){
			phoneType="Mdpi";
		}
		else if(screenWidth==720){
			phoneType="Xdpi";
		}
		else {
			phoneType="Xdpi";
		}
		going_down=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);
		goin_up=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_out);
		headerLoader=new LayoutImageLoader(SubCategoryScreen.this);
		header_layout=(RelativeLayout) findViewById(R.id.header_layout);
		subcat_header=(ImageView)findViewById(R.id.subCat_headerlogo);
		btnHome =(LinearLayout) findViewById(R.id.btnhome);
		btnBack =(LinearLayout) findViewById(R.id.btnback);
		subCatList=(PullToRefreshListView) findViewById(R.id.subCatlistview);
		video_toast=(LinearLayout)findViewById(R.id.video_toast);
		txt=(TextView)findViewById(R.id.txt);
		 // The checks run in this order and the first flag that is set wins, so a stale flag from
		 // an earlier notification decides the source before the intent is consulted.
		 if(ProductDetail.isPNoti){
			cateoryId=C2DMReceiver.catid;
			catheaderImage=C2DMReceiver.cat_header_image ;
			subCategoryid=C2DMReceiver.subcatid ;
			headerLoader.DisplayImage(catheaderImage, header_layout);
			btnHome.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			cachdb=new CachingDataBase(SubCategoryScreen.this);
			cachdb.openRead();
			// A count of zero or less means nothing is cached; the fetch only starts when online,
			// so offline with an empty cache leaves the list empty and the banner showing.
			if(cachdb.getSubCategoryCount(cateoryId)<=0){
				if (isInternetOn()) {
					new SubCategoryListTask().execute();
				}
			}else{
				LinkedHashMap<String,ArrayList<String>> getsub_Cat_data=new LinkedHashMap<String,ArrayList<String>>();
				// The map is keyed by column name, and each value list holds that column for the
				// category's rows in the same order.
				getsub_Cat_data=cachdb.getAllSubCategoryRecords(cateoryId);
				cat_Id= new ArrayList<String>();
				subcat_Id = new ArrayList<String>();
				subcat_title = new ArrayList<String>();
				subcat_total = new ArrayList<String>();
				cat_Id = getsub_Cat_data.get("category_id");
				subcat_Id = getsub_Cat_data.get("subcat_id");
				subcat_title=getsub_Cat_data.get("subcat_title");
				subcat_total=getsub_Cat_data.get("subcat_total");
				// The adapter is given subcat_Id, so the row count equals the number of cached
				// ids.
				subCatList.setAdapter(new SubCategoryAdapter(SubCategoryScreen.this,subcat_Id));
			}
		}else if(VideoDetailScreen.isVNoti){
			// Video notifications carry their category under videocat_id rather than catid.
			cateoryId=C2DMReceiver.videocat_id;
			catheaderImage=C2DMReceiver.cat_header_image ;
			subCategoryid=C2DMReceiver.subcatid ;
			headerLoader.DisplayImage(catheaderImage, header_layout);
			btnHome.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			cachdb=new CachingDataBase(SubCategoryScreen.this);
			cachdb.openRead();
			if(cachdb.getSubCategoryCount(cateoryId)<=0){
				if (isInternetOn()) {
					new SubCategoryListTask().execute();
				}
			}else{
				LinkedHashMap<String,ArrayList<String>> getsub_Cat_data=new LinkedHashMap<String,ArrayList<String>>();
				getsub_Cat_data=cachdb.getAllSubCategoryRecords(cateoryId);
				cat_Id= new ArrayList<String>();
				subcat_Id = new ArrayList<String>();
				subcat_title = new ArrayList<String>();
				subcat_total = new ArrayList<String>();
				cat_Id = getsub_Cat_data.get("category_id");
				subcat_Id = getsub_Cat_data.get("subcat_id");
				subcat_title=getsub_Cat_data.get("subcat_title");
				subcat_total=getsub_Cat_data.get("subcat_total");
			subCatList.setAdapter(new SubCategoryAdapter(SubCategoryScreen.this,subcat_Id));
			}
		}else if(C2DMReceiver.isSubProductNoti){
			cateoryId=C2DMReceiver.catid;
			catheaderImage=C2DMReceiver.cat_header_image ;
			subCategoryid=C2DMReceiver.subcatid ;
			headerLoader.DisplayImage(catheaderImage, header_layout);
			btnHome.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			cachdb=new CachingDataBase(SubCategoryScreen.this);
			cachdb.openRead();
			if(cachdb.getSubCategoryCount(cateoryId)<=0){
				if (isInternetOn()) {
					new SubCategoryListTask().execute();
				}
			}else{
				LinkedHashMap<String,ArrayList<String>> getsub_Cat_data=new LinkedHashMap<String,ArrayList<String>>();
				getsub_Cat_data=cachdb.getAllSubCategoryRecords(cateoryId);
				cat_Id= new ArrayList<String>();
				subcat_Id = new ArrayList<String>();
				subcat_title = new ArrayList<String>();
				subcat_total = new ArrayList<String>();
				cat_Id = getsub_Cat_data.get("category_id");
				subcat_Id = getsub_Cat_data.get("subcat_id");
				subcat_title=getsub_Cat_data.get("subcat_title");
				subcat_total=getsub_Cat_data.get("subcat_total");
			subCatList.setAdapter(new SubCategoryAdapter(SubCategoryScreen.this,subcat_Id));
			}
		}else if(C2DMReceiver.isSubProductVideoNoti){
			cateoryId=C2DMReceiver.videocat_id;
			catheaderImage=C2DMReceiver.cat_header_image ;
			subCategoryid=C2DMReceiver.subcatid ;
			headerLoader.DisplayImage(catheaderImage, header_layout);
			btnHome.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			cachdb=new CachingDataBase(SubCategoryScreen.this);
			cachdb.openRead();
			if(cachdb.getSubCategoryCount(cateoryId)<=0){
				if (isInternetOn()) {
					new SubCategoryListTask().execute();
				}
			}else{
				LinkedHashMap<String,ArrayList<String>> getsub_Cat_data=new LinkedHashMap<String,ArrayList<String>>();
				getsub_Cat_data=cachdb.getAllSubCategoryRecords(cateoryId);
				cat_Id= new ArrayList<String>();
				subcat_Id = new ArrayList<String>();
				subcat_title = new ArrayList<String>();
				subcat_total = new ArrayList<String>();
				cat_Id = getsub_Cat_data.get("category_id");
				subcat_Id = getsub_Cat_data.get("subcat_id");
				subcat_title=getsub_Cat_data.get("subcat_title");
				subcat_total=getsub_Cat_data.get("subcat_total");
			subCatList.setAdapter(new SubCategoryAdapter(SubCategoryScreen.this,subcat_Id));
			}
		}else {
			// An intent with "type" is a notification launch: ids come from extras, the header is
			// resolved by GetNotificationProduct, which then starts SubCategoryListTask, and the
			// non-null type later triggers notification removal and changes back behaviour.
			if(getIntent().getStringExtra("type")!=null){
				type=getIntent().getStringExtra("type").toString();
				cateoryId=getIntent().getStringExtra("Catid").toString();
				subCategoryid=getIntent().getStringExtra("SubCatid").toString();
				
				new GetNotificationProduct().execute();
			}else if(ProductsScreen.isBack){
				cateoryId=ProductsScreen.strcatid ;
				catheaderImage=ProductsScreen.strimage ;
				headerLoader.DisplayImage(catheaderImage, header_layout);
				btnHome.setVisibility(View.VISIBLE);
				btnBack.setVisibility(View.VISIBLE);
				// Reset straight away so a later creation of this screen does not take the return
				// path again.
				ProductsScreen.isBack=false;
				cachdb=new CachingDataBase(SubCategoryScreen.this);
				cachdb.openRead();
				if(cachdb.getSubCategoryCount(cateoryId)<=0){
					if (isInternetOn()) {
						new SubCategoryListTask().execute();
					}
				}else{
					LinkedHashMap<String,ArrayList<String>> getsub_Cat_data=new LinkedHashMap<String,ArrayList<String>>();
					getsub_Cat_data=cachdb.getAllSubCategoryRecords(cateoryId);
					cat_Id= new ArrayList<String>();
					subcat_Id = new ArrayList<String>();
					subcat_title = new ArrayList<String>();
					subcat_total = new ArrayList<String>();
					cat_Id = getsub_Cat_data.get("category_id");
					subcat_Id = getsub_Cat_data.get("subcat_id");
					subcat_title=getsub_Cat_data.get("subcat_title");
					subcat_total=getsub_Cat_data.get("subcat_total");
				subCatList.setAdapter(new SubCategoryAdapter(SubCategoryScreen.this,subcat_Id));
				}
			}
			else{
				// Default launch from another screen, which must supply both "CategoryId" and
				// "CategoryHeader".
				cateoryId=getIntent().getStringExtra("CategoryId").toString();
				catheaderImage=getIntent().getStringExtra("CategoryHeader").toString();
				// HomeActivity.cats maps a category id to a list; the entry is dropped and the
				// server told to remove the category notification when the list is empty or holds
				// only "0", e.g. ["0"] is removed while ["0","5"] is kept.
				if(HomeActivity.cats.size()!=0 && HomeActivity.cats.containsKey(cateoryId)){
					if(HomeActivity.cats.get(cateoryId).size()==0){
						HomeActivity.cats.remove(cateoryId);
						new RemoveCatNotificationAsynctask().execute();
					}
					else if(HomeActivity.cats.get(cateoryId).size()==1 && HomeActivity.cats.get(cateoryId).get(0).equals("0")){
						HomeActivity.cats.remove(cateoryId);
						new RemoveCatNotificationAsynctask().execute();
					}
				}
				headerLoader.DisplayImage(catheaderImage, header_layout);
				btnHome.setVisibility(View.VISIBLE);
				btnBack.setVisibility(View.VISIBLE);
				cachdb=new CachingDataBase(SubCategoryScreen.this);
				cachdb.openRead();
				if(cachdb.getSubCategoryCount(cateoryId)<=0){
					if (isInternetOn()) {
						new SubCategoryListTask().execute();
					}
				}else{
					LinkedHashMap<String,ArrayList<String>> getsub_Cat_data=new LinkedHashMap<String,ArrayList<String>>();
					getsub_Cat_data=cachdb.getAllSubCategoryRecords(cateoryId);
					cat_Id= new ArrayList<String>();
					subcat_Id = new ArrayList<String>();
					subcat_title = new ArrayList<String>();
					subcat_total = new ArrayList<String>();
					cat_Id = getsub_Cat_data.get("category_id");
					subcat_Id = getsub_Cat_data.get("subcat_id");
					subcat_title=getsub_Cat_data.get("subcat_title");
					subcat_total=getsub_Cat_data.get("subcat_total");
					subCatList.setAdapter(new SubCategoryAdapter(SubCategoryScreen.this,subcat_Id));
				}
			}
		}
		
		// A pull always fetches from the server, even when rows were cached, and the task replaces
		// the cached rows on success.
		subCatList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new SubCategoryListTask().execute();
			}
		});
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomeActivity and drops the activities above
		// it; the flags are then cleared so later screens take their normal, non-notification
		// paths.
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent home=new  Intent(SubCategoryScreen.this,HomeActivity.class);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				finish();
				C2DMReceiver.isBAck = false;
				C2DMReceiver.isNotification = false;
				C2DMReceiver.isVideoNotification = false;
				C2DMReceiver.isSubProductNoti=false;
				C2DMReceiver.isSubProductVideoNoti=false;
				VideoDetailScreen.isVNoti = false;
				ProductDetail.isPNoti = false;
			}
		});

		// Behaves exactly like the home button.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent home=new  Intent(SubCategoryScreen.this,HomeActivity.class);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				finish();
				C2DMReceiver.isBAck = false;
				C2DMReceiver.isNotification = false;
				C2DMReceiver.isVideoNotification = false;
				C2DMReceiver.isSubProductNoti=false;
				C2DMReceiver.isSubProductVideoNoti=false;
				VideoDetailScreen.isVNoti = false;
				ProductDetail.isPNoti = false;
			}
		});
	}

	/**
	 * Fetches the subcategories of cateoryId, replaces the cached rows for that category, and on
	 * success publishes the new lists and adapter on the main thread.
	 */
	private class SubCategoryListTask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener{
		ProgressHUD mProgressHUD;
		/**
		 * Stays false unless a "results" array is parsed, and is returned to onPostExecute.
		 */
		boolean success=false;
		// Filled here and published in onPostExecute, on the main thread where the rows read them.
		ArrayList<String> subcat_Id, subcat_title, subcat_total;
		@Override
		protected Boolean doInBackground(Void... params) {
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = userFunction.getSubCategoryList(cateoryId);
			if(json!=null){
				try {
					// A response without a "results" key counts as failure and leaves the cache
					// untouched.
					if(json.has("results")){
						if(json.getString("results") !=null){
							JSONArray jArray = json.getJSONArray("results");
							int len = jArray.length();
							subcat_Id = new ArrayList<String>();
							subcat_title = new ArrayList<String>();
							subcat_total = new ArrayList<String>();
							// Old rows for the category are deleted before inserting, so the cache
							// holds only the latest server list rather than duplicates.
							cachdb=new CachingDataBase(SubCategoryScreen.this);
							try {
								cachdb.openWrite();
								cachdb.deleteSubCategory(cateoryId);
								// A JSONException inside this loop jumps to the outer catch after
								// finally closes the database, so success stays false even though
								// the old rows are already deleted; a SQLException instead ends
								// the loop and success is still set with the rows parsed so far.
								for(int i=0;i<len;i++){
									JSONObject jObj = jArray.getJSONObject(i);
									subcat_Id.add(jObj.getString("CatId"));
									subcat_title.add(jObj.getString("Catgory"));
									subcat_total.add(jObj.getString("total subcategory"));
									cachdb.insert_allSubcategory(cateoryId,jObj.getString("CatId"),jObj.getString("Catgory"),jObj.getString("total subcategory"));
								}
							} catch (SQLException e) {
								e.printStackTrace();
							} finally {
								cachdb.close();
							}
							success=true;
						}
						else{
							success=false;
						}
					}
					else{
						success=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				success=false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if(mProgressHUD.isShowing()){
				mProgressHUD.dismiss();
			}
			if(success){
				// The outer fields are replaced before the adapter is set because getView reads
				// the outer lists, not the adapter's own list.
				SubCategoryScreen.this.subcat_Id = subcat_Id;
				SubCategoryScreen.this.subcat_title = subcat_title;
				SubCategoryScreen.this.subcat_total = subcat_total;
				subCatList.setAdapter(new SubCategoryAdapter(SubCategoryScreen.this,subcat_Id));
					// type is non-null only on the notification launch path, so only then is the
					// subcategory notification removed on the server.
					if(type!=null){
						new RemoveProductNotificationAsynctask().execute();
					}
			}
			// Called on every outcome, so the pull-to-refresh indicator stops.
			subCatList.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The HUD is cancelable and uses this task as its cancel listener.
			mProgressHUD = ProgressHUD.show(SubCategoryScreen.this, "Loading..",true, true,SubCategoryListTask.this);
		}
		@Override
		public void onCancel(DialogInterface dialog) {
			// After cancel(true) AsyncTask skips onPostExecute, so the dialog and refresh
			// indicator have to be stopped here.
			cancel(true);
			mProgressHUD.dismiss();
			subCatList.onRefreshComplete();
		}
	}

	/**
	 * getCount uses the list passed in, while getView reads the activity's three lists by
	 * position, so all of them must have the same length.
	 */
	public class SubCategoryAdapter extends BaseAdapter {
		HttpURLConnection connection;InputStream input;
		Bitmap imgthumBitmap = null;
		private LayoutInflater mInflater;
		private  ArrayList<String> mPics = new  ArrayList<String>();

		public SubCategoryAdapter(Context c,  ArrayList<String> catimage ) {
			mPics=catimage;
			mInflater = LayoutInflater.from(c);
		}
		@Override
		public int getCount() {
			return mPics.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// A recycled row reuses the views stored in its tag instead of inflating and looking
			// them up again.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.sub_cat_list_item, null);
				holder = new Holder();
				holder.producttitle=(TextView)convertView.findViewById(R.id.txtSubCatTile);
				holder.imgstar=(ImageView)convertView.findViewById(R.id.imgstar);
				convertView.setTag(holder);
			}
			else {
				holder = (Holder) convertView.getTag();
			}	

			// The star is shown when HomeActivity.sub_cats has an entry for this subcategory id
			// and hidden otherwise, which also resets a recycled row.
			if(HomeActivity.sub_cats.containsKey(subcat_Id.get(position))){
				holder.imgstar.setVisibility(View.VISIBLE);
			}else{
				holder.imgstar.setVisibility(View.GONE);
			}
			holder.producttitle.setText(subcat_title.get(position).toString());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flags are cleared before navigating so the next screen does not treat
					// this tap as a notification launch or a return from a product list.
					SubCategoryProductScreen.isSubProduct=false;
					ProductDetail.isPNoti=false;
					VideoDetailScreen.isVNoti=false;
					C2DMReceiver.isSubProductNoti=false;
					C2DMReceiver.isSubProductVideoNoti=false;
					// A total of "0" means the subcategory has no further level and opens
					// ProductsScreen; any other value, e.g. "3", opens SubCategoryProductScreen.
					if(subcat_total.get(position).toString().equals("0")){
						Intent productin=new Intent(SubCategoryScreen.this,ProductsScreen.class);
						productin.putExtra("CategoryHeader",catheaderImage);
						productin.putExtra("CategoryId",subcat_Id.get(position).toString());
						productin.putExtra("Catid",cateoryId);
						productin.putExtra("Type","SubCategory");
						// Only the ProductsScreen route marks its origin with "from".
						productin.putExtra("from","subcat");
						startActivity(productin);
					}	
					else{
						Intent subcatin=new Intent(SubCategoryScreen.this,SubCategoryProductScreen.class);
						subcatin.putExtra("CategoryHeader",catheaderImage);
						subcatin.putExtra("CategoryId",subcat_Id.get(position).toString());
						subcatin.putExtra("Catid",cateoryId);
						subcatin.putExtra("Type","SubCategory");
						startActivity(subcatin);
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * Caches a row's title and star views so getView avoids repeated lookups.
	 */
	private class Holder
	{
		TextView producttitle;
		ImageView imgstar;
	}

	/**
	 * A connected or connecting state on the mobile or the Wi-Fi network counts as online.
	 */
	public final boolean isInternetOn() {
		// get Connectivity Manager object to check connection
		boolean isInternet=false;
		// Connectivity is checked only for the mobile and Wi-Fi types.
		ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// A device without a mobile or a Wi-Fi radio has no network info for that type.
		android.net.NetworkInfo.State mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		android.net.NetworkInfo.State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// Check for network connections
		if ( mobile == android.net.NetworkInfo.State.CONNECTED ||
				mobile == android.net.NetworkInfo.State.CONNECTING ||
				wifi == android.net.NetworkInfo.State.CONNECTING ||
				wifi == android.net.NetworkInfo.State.CONNECTED ) 
		{
			// if connected with internet
			isInternet=true;
		} 
		else if ( mobile == android.net.NetworkInfo.State.DISCONNECTED || 
				wifi==android.net.NetworkInfo.State.DISCONNECTED ) {
			isInternet=false;
			video_toast.setVisibility(View.VISIBLE);
			txt.setText("Internet connection not available!");
			video_toast.startAnimation(going_down);
			// The banner stays for 8000 ms and then slides out; the 1000 ms ticks do nothing.
			count=new CountDownTimer(8000,1000){

				@Override
				public void onFinish() {
					video_toast.startAnimation(goin_up);
					video_toast.setVisibility(View.GONE);
				}

				@Override
				public void onTick(long millisUntilFinished) {
				}

			}.start();
		}
		return isInternet;
	}

	@Override
	public void onBackPressed() {
		// After a notification launch the back key opens HomeActivity and clears the notification
		// flags instead of popping the back stack; otherwise the default back behaviour applies.
		if (C2DMReceiver.isBAck) {
			Intent back=new Intent(SubCategoryScreen.this,HomeActivity.class);
			startActivity(back);
			finish();
			C2DMReceiver.isBAck = false;
			C2DMReceiver.isNotification = false;
			C2DMReceiver.isVideoNotification = false;
			VideoDetailScreen.isVNoti = false;
			ProductDetail.isPNoti = false;
		}
		else if (type!=null) {
			Intent back=new Intent(SubCategoryScreen.this,HomeActivity.class);
			startActivity(back);
			finish();
			C2DMReceiver.isBAck = false;
			C2DMReceiver.isNotification = false;
			C2DMReceiver.isVideoNotification = false;
			VideoDetailScreen.isVNoti = false;
			ProductDetail.isPNoti = false;
		}
		else{
			super.onBackPressed();
		}
	}
	/**
	 * Tells the server to remove this category's notification for the device; the result is
	 * ignored.
	 */
	private class RemoveCatNotificationAsynctask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener{
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// The arguments go in the order device id, category, subcategory, last id, product id,
			// type, with every id except the category fixed at "0".
			String type="cat";
			String prid="0";
			String strcatid=cateoryId;
			String strsubcatid="0";
			String strlastid="0";
			UserFunctions userFunction = new UserFunctions();
			userFunction.deleteNotificationList(Constant.deviceid,strcatid,strsubcatid,strlastid,prid,type);
		
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
		}
		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}

	}
	/**
	 * Tells the server to remove the subcategory notification for this device, using both the
	 * category and subcategory ids; the result is ignored.
	 */
	private class RemoveProductNotificationAsynctask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener{
		
		@Override
		protected Boolean doInBackground(Void... params) {
			String type="subcat";
			String prid="0";
			String strcatid=cateoryId;
			String strsubcatid=subCategoryid;
			String strlastid="0";
			UserFunctions userFunction = new UserFunctions();
			userFunction.deleteNotificationList(Constant.deviceid,strcatid,strsubcatid,strlastid,prid,type);
		
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
		}
		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}

	}
	/**
	 * Fetches the full category list for phoneType, finds the entry whose id equals cateoryId,
	 * takes its "Outer Image" as the header, and on success chains into SubCategoryListTask.
	 */
	private class GetNotificationProduct extends AsyncTask<String, Void, Boolean> implements DialogInterface.OnCancelListener{
		ProgressHUD mProgressHUD;
		/**
		 * doInBackground returns null, so onPostExecute reads this field instead of its argument.
		 */
		boolean success=false;
		@Override
		protected Boolean doInBackground(String... params) {
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = userFunction.getCategoryList(phoneType);
			if(json!=null){
				try {
					if(json.has("results")){
						if(json.getString("results") !=null){
							JSONArray jArray = json.getJSONArray("results");
							int len = jArray.length();
							cat_Id = new  ArrayList<String>();
							cat_Image = new  ArrayList<String>();
							cat_HeaderImage = new  ArrayList<String>();
							cat_Type = new  ArrayList<String>();
							for(int i=0;i<len;i++){
								// Only a SQLException is caught per item, stopping the loop; a
								// JSONException from a missing key goes to the outer catch and
								// leaves success false.
								try {
									JSONObject jObj = jArray.getJSONObject(i);
									cat_Id.add(jObj.getString("Category Id"));
									cat_Image.add(jObj.getString("Inner Image"));
									cat_HeaderImage.add(jObj.getString("Outer Image"));
									cat_Type.add(jObj.getString("Type"));
								} catch (SQLException e) {
									e.printStackTrace();
									break;
								}}
							// If several entries share the id the last match wins; with no match
							// the header stays unset.
							for(int i=0;i<cat_Id.size();i++){
								if(cateoryId.equals(cat_Id.get(i).toString())){
									catheaderImage=cat_HeaderImage.get(i).toString();
									// Stored on C2DMReceiver as well, where the notification
									// branches of onCreate read the header.
									C2DMReceiver.cat_header_image=catheaderImage;
								}
							}
                            success=true;
                        }
                        else{
                            success=false;
                        }
                    }
                    else{
                        success=false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else{
                success=false;
            }
            return null;
        }
		
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD = ProgressHUD.show(SubCategoryScreen.this, "Loading..",true, true,GetNotificationProduct.this);
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(mProgressHUD.isShowing()){
                mProgressHUD.dismiss();
            }
            if(success){
            	headerLoader.DisplayImage(catheaderImage, header_layout);
    			btnHome.setVisibility(View.VISIBLE);
    			btnBack.setVisibility(View.VISIBLE);
    			 // The header is shown first, then the subcategory fetch starts with its own
    			 // loading dialog.
    			 new SubCategoryListTask().execute();
             
            }
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling skips onPostExecute, so the dialog is dismissed here and the subcategory
            // fetch never starts.
            cancel(true);
            if(mProgressHUD.isShowing()){
                mProgressHUD.dismiss();
            }
         }
	}

}

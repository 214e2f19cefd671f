/*
 * Shows one product as a pager of its images with page dots, a title, an HTML description and a
 * header image, and can save the current image to external storage. When the intent has no "type"
 * extra, everything comes from intent extras and ProductsScreen.prd_image, and the product is
 * dropped from the unread-id collections kept statically on HomeActivity. Otherwise the screen
 * stays hidden while GetNotificationProduct finds the category header image and then chains to
 * GetProductDetails. That task fetches the product list, picks the product by id and fills the
 * screen. Both paths run RemoveProductNotificationAsynctask to report the product's notification
 * as read. Static flags shared with C2DMReceiver, SubCategoryProductScreen, ProductsScreen and
 * VideoDetailScreen decide where Home and Back lead.
 */
package com.lansano.nilkamal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansano.nilkamal.database.DBAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail extends Activity{
	ViewPager pager;
	ViewPagerAdapter pagerAdapter;
	LinearLayout btnHome,btnBack;
	TextView productTitle;
	WebView productDetail;
	LinearLayout headerline;
	ImageView headerImage,productImage;
	/**
	 * Set only on the notification paths, to "SubCategory" or "Category";
	 * RemoveProductNotificationAsynctask falls back to it when cattype is null.
	 */
	public static String strcattype;
	/**
	 * strproductid is the product whose images, title and notification this screen handles; the
	 * list path reads it from the "ProductId" extra, the notification path from the matching entry
	 * in GetProductDetails.
	 */
	String catid,subcatid,strproductid,strproductIndex,strheaderImage,strcatid,strcategory,strproducttitle,strproductdetail;
	String phoneType;
	/**
	 * cattype is set only on the list path, productid and subcatpid only on the notification
	 * paths; imageUrl is written by the download click and read by myAsyncTask.
	 */
	String cattype,productid,imageUrl,subcatpid;
	/**
	 * Page image size in pixels: full screen width, height width/1.8, so a 720-pixel screen gives
	 * 720 by 400.
	 */
	int productimgwidth;
	int productimgheight;
	RelativeLayout headerlayout;
	ImageView btnDownload;
	TextView txtsave,txtdesc;
	LayoutImageLoader headerLoader;
	ProgressBar pager_item_progress;
	/**
	 * Static so the static changeDot can reach them; they point at the views of the most recently
	 * created screen.
	 */
	public static ImageView dot1,dot2,dot3,dot4,dot5,dot6;
	/**
	 * Image URLs with spaces encoded; the pager adapter holds this same list object.
	 */
	ArrayList<String> product_image = new ArrayList<String>();
	private ArrayList<String> cat_Id = new ArrayList<String>();
	private ArrayList<String> cat_Image = new ArrayList<String>();
	private ArrayList<String> cat_HeaderImage = new ArrayList<String>();
	private ArrayList<String> cat_Type = new ArrayList<String>();
	private ArrayList<String> product_Id = new ArrayList<String>();
	private ArrayList<String> product_Image = new ArrayList<String>();
	private ArrayList<String> product_Title = new ArrayList<String>();
	private ArrayList<String> product_Description = new ArrayList<String>();
	/**
	 * Product id to image URLs, replaced on each successful GetProductDetails run.
	 */
	public static LinkedHashMap<String, ArrayList<String>> prd_image = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * isPNoti is true for screens opened from a notification and switches what Back does; isBAck
	 * is set when Back leaves from the list path.
	 */
	public static boolean isBAck = false,isPNoti = false;
	/**
	 * going_down plays when the message bar appears, goin_up when it hides.
	 */
	Animation going_down,goin_up;
	LinearLayout video_toast;
	TextView txt;
	ViewPagerLoader imageLoader;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productdetail_screen);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		final int width = displaymetrics.widthPixels;
		going_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);
		goin_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_out);
		// Only exact widths choose a label: 480 gives "Hdpi", 320 gives "Mdpi", and every other
		// width, 720 included, gives "Xdpi". The value is only sent to getCategoryList.
		if(width == 480 ) {
			phoneType = "Hdpi";
		} else if (width==320){
			phoneType = "Mdpi";	
		}else if (width==720){
			phoneType = "Xdpi";
		}else{
			phoneType = "Xdpi";
		}
		// The cast truncates, e.g. width 480 gives 266.
		productimgheight = (int) (width / 1.8);
		productimgwidth = width;
		headerLoader = new LayoutImageLoader(ProductDetail.this);
		imageLoader = new ViewPagerLoader(ProductDetail.this);
		headerlayout = (RelativeLayout) findViewById(R.id.header_layout);
		headerline = (LinearLayout) findViewById(R.id.headerline);
		headerImage = (ImageView) findViewById(R.id.product_header_image);
		pager = (ViewPager) findViewById(R.id.view_pager);
		productTitle = (TextView) findViewById(R.id.txtproduct);
		productDetail = (WebView) findViewById(R.id.txt_description);
		txtdesc = (TextView) findViewById(R.id.txtdesc);
		txtsave = (TextView) findViewById(R.id.txtsave);
		btnHome = (LinearLayout) findViewById(R.id.btnhome);
		btnBack = (LinearLayout) findViewById(R.id.btnback);
		btnDownload = (ImageView) findViewById(R.id.btnDownload);
		dot1 = (ImageView) findViewById(R.id.dot1);
		dot2 = (ImageView) findViewById(R.id.dot2);
		dot3 = (ImageView) findViewById(R.id.dot3);
		dot4 = (ImageView) findViewById(R.id.dot4);
		dot5 = (ImageView) findViewById(R.id.dot5);
		dot6 = (ImageView) findViewById(R.id.dot6);
		video_toast = (LinearLayout) findViewById(R.id.video_toast);
		txt = (TextView) findViewById(R.id.txt);
		// No "type" extra means a list-screen launch; every extra read below must be present,
		// since toString() on a missing one throws NullPointerException.
		if(getIntent().getStringExtra("type") == null){
			strproductid = getIntent().getStringExtra("ProductId").toString();
			strcategory = getIntent().getStringExtra("Category").toString();
			strcatid = getIntent().getStringExtra("CategoryId").toString();
			catid = getIntent().getStringExtra("Catid").toString();
			cattype = getIntent().getStringExtra("Cattype").toString();
			// "0" means no sub-category, the same convention GetProductDetails and the removal
			// task test for.
			if(cattype.equals("SubCategory")){
				subcatid = strcatid;
			}else{
				subcatid = "0";
			}
	
			// Opening an unread product takes it out of productIDs and reports it as read, then
			// prunes the category maps so the parent levels lose their unread mark.
			if(HomeActivity.productIDs.contains(strproductid)){
				HomeActivity.productIDs.remove(strproductid);
				new RemoveProductNotificationAsynctask().execute();
	
				if(SubCategoryProductScreen.isSubCategoryProduct == true){
	
					// A key is dropped when its list has one entry, or two entries one of which is
					// "0". Sub-category and category keys are only examined after the last-level
					// key was dropped, so removal cascades upward. Each key read here must exist
					// in its map, or size() throws.
					if(HomeActivity.last_cats.get(SubCategoryProductScreen.strsubcatpid).size() == 1 || (HomeActivity.last_cats.get(SubCategoryProductScreen.strsubcatpid).size() == 2 && HomeActivity.last_cats.get(SubCategoryProductScreen.strsubcatpid).contains("0"))){
	
						HomeActivity.last_cats.remove(SubCategoryProductScreen.strsubcatpid);
						if(HomeActivity.sub_cats.get(SubCategoryProductScreen.strsubcatid).size() == 1 || (HomeActivity.sub_cats.get(SubCategoryProductScreen.strsubcatid).size() == 2 && HomeActivity.sub_cats.get(SubCategoryProductScreen.strsubcatid).contains("0"))){
	
							HomeActivity.sub_cats.remove(SubCategoryProductScreen.strsubcatid);
	
						}
						if(HomeActivity.cats.get(SubCategoryProductScreen.strcatid).size() == 1 || (HomeActivity.cats.get(SubCategoryProductScreen.strcatid).size() == 2 && HomeActivity.cats.get(SubCategoryProductScreen.strcatid).contains("0"))){
	
							HomeActivity.cats.remove(SubCategoryProductScreen.strcatid);
	
						}else if(HomeActivity.cats.get(SubCategoryProductScreen.strcatid).size() == 3){
							boolean isDeletable = true;
							for(int i=0; i<3; i++){
								if(!HomeActivity.cats.get(SubCategoryProductScreen.strcatid).get(i).equals("0")&&!HomeActivity.cats.get(SubCategoryProductScreen.strcatid).get(i).equals(SubCategoryProductScreen.strcatid)){
									isDeletable = false;
								}
							}
							if(isDeletable){
								HomeActivity.cats.remove(SubCategoryProductScreen.strcatid);
							}
						}
	
					}
	
				}else if(cattype.equals("Category")){
	
					// Category product: only the category key is examined, with the same one-entry
					// or two-with-"0" rule.
					if(HomeActivity.cats.get(catid).size() == 1){
	
						HomeActivity.cats.remove(catid);
	
					}else if(HomeActivity.cats.get(catid).size() == 2 && HomeActivity.cats.get(catid).contains("0")){
						HomeActivity.cats.remove(catid);
					}
				}else{
					// Sub-category product: the category key is only examined once the
					// sub-category key was dropped.
					if(HomeActivity.sub_cats.get(subcatid).size() == 1 || (HomeActivity.sub_cats.get(subcatid).size() == 2 &&HomeActivity. sub_cats.get(subcatid).contains("0"))){
						HomeActivity.sub_cats.remove(subcatid);
	
						if(HomeActivity.cats.get(catid).size() == 1 || (HomeActivity.cats.get(catid).size() == 2 && HomeActivity.cats.get(catid).contains("0"))){
							HomeActivity.cats.remove(catid);
	
						}
	
					}
				}
			}
	
			strproductIndex = getIntent().getStringExtra("ProductIndex").toString();
			strheaderImage = getIntent().getStringExtra("CategoryImage").toString();
			strproducttitle = getIntent().getStringExtra("ProductTitle").toString();
			strproductdetail = getIntent().getStringExtra("ProductDescription").toString();
	
	
			// ProductsScreen must have filled its map for this id before launching; spaces become
			// %20, so "a b.jpg" becomes "a%20b.jpg".
			for(int i=0;i<ProductsScreen.prd_image.get(strproductid).size();i++){
				product_image.add(ProductsScreen.prd_image.get(strproductid).get(i).toString().replaceAll(" ", "%20").trim());
			}
			productTitle.setText(strproducttitle);
			// The description is rendered as HTML in the WebView.
			productDetail.loadData(strproductdetail, "text/html; charset=UTF-8",null); 
			btnHome.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
		}else if(C2DMReceiver.isSubProductNoti){
			strcattype = "SubCategory";
			catid = getIntent().getStringExtra("Catid").toString();
			subcatid = getIntent().getStringExtra("SubCatid").toString();
			subcatpid = getIntent().getStringExtra("SubCatProductid").toString();
			productid = getIntent().getStringExtra("Productid").toString();
			isPNoti = true;
			headerline.setVisibility(View.INVISIBLE);
			btnHome.setVisibility(View.INVISIBLE);
			txtdesc.setVisibility(View.INVISIBLE);
			txtsave.setVisibility(View.INVISIBLE);
			productTitle.setVisibility(View.INVISIBLE);
			btnBack.setVisibility(View.INVISIBLE);
			btnDownload.setVisibility(View.INVISIBLE);
			new GetNotificationProduct().execute();
		}else if(getIntent().getStringExtra("SubCatid") != null ){
			strcattype = "SubCategory";
			catid = getIntent().getStringExtra("Catid").toString();
			subcatid = getIntent().getStringExtra("SubCatid").toString();
			productid = getIntent().getStringExtra("Productid").toString();
			// With subcatpid "0", GetProductDetails requests the list by subcatid.
			subcatpid = "0";
			isPNoti = true;
			headerline.setVisibility(View.INVISIBLE);
			btnHome.setVisibility(View.INVISIBLE);
			txtdesc.setVisibility(View.INVISIBLE);
			txtsave.setVisibility(View.INVISIBLE);
			productTitle.setVisibility(View.INVISIBLE);
			btnBack.setVisibility(View.INVISIBLE);
			btnDownload.setVisibility(View.INVISIBLE);
			new GetNotificationProduct().execute();
		}else{
			strcattype = "Category";
			catid = getIntent().getStringExtra("Catid").toString();
			productid = getIntent().getStringExtra("Productid").toString();
			isPNoti = true;
			// subcatid stays null here, so GetProductDetails skips its null and "0" checks and
			// falls through to catid.
			subcatpid = "0";
			headerline.setVisibility(View.INVISIBLE);
			btnHome.setVisibility(View.INVISIBLE);
			txtdesc.setVisibility(View.INVISIBLE);
			txtsave.setVisibility(View.INVISIBLE);
			productTitle.setVisibility(View.INVISIBLE);
			btnBack.setVisibility(View.INVISIBLE);
			btnDownload.setVisibility(View.INVISIBLE);				
			new GetNotificationProduct().execute();

		}
		// In the notification branches the list is still empty here because the fetch is
		// asynchronous; GetProductDetails shows the dots once it has the images. Dots appear only
		// for 2 to 6 images; a single image or more than 6 shows none.
		final int size = product_image.size();
		if(size==2){
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
		}else if(size==3){
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			dot3.setVisibility(View.VISIBLE);
		}else if(size==4){
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			dot3.setVisibility(View.VISIBLE);
			dot4.setVisibility(View.VISIBLE);
		}else if(size==5){
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			dot3.setVisibility(View.VISIBLE);
			dot4.setVisibility(View.VISIBLE);
			dot5.setVisibility(View.VISIBLE);
		}else if(size==6){
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			dot3.setVisibility(View.VISIBLE);
			dot4.setVisibility(View.VISIBLE);
			dot5.setVisibility(View.VISIBLE);
			dot6.setVisibility(View.VISIBLE);

		}
		// On notification paths this adapter starts empty; GetProductDetails builds a new one
		// after filling the list.
		pagerAdapter = new ViewPagerAdapter(ProductDetail.this,product_image);
		// strheaderImage is still unset on notification paths; GetProductDetails repeats this call
		// once it is known.
		headerLoader.DisplayImage(strheaderImage, headerlayout);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		// Only page selection is handled, to move the red dot onto the shown page.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {

				changeDot(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Home clears the back stack to HomeActivity and resets every notification flag, so the
		// next launch is treated as a list launch.
		btnHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				C2DMReceiver.isNotification = false;
				Intent hme = new Intent(ProductDetail.this,HomeActivity.class);
				hme.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(hme);
				finish();
				C2DMReceiver.isBAck = false;
				C2DMReceiver.isNotification = false;
				C2DMReceiver.isVideoNotification = false;
				C2DMReceiver.isSubProductNoti = false;
				C2DMReceiver.isSubProductVideoNoti = false;
				VideoDetailScreen.isVNoti = false;
				isPNoti = false;
			}
		});
		// The notification case only sets C2DMReceiver.isBAck. The list case writes
		// ProductsScreen's static prev fields so it can reopen the same category.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isPNoti==true){
					Intent hme = new Intent(ProductDetail.this,ProductsScreen.class);
					hme.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(hme);
					C2DMReceiver.isBAck = true;
					finish();
				}else{
					Intent hme = new Intent(ProductDetail.this,ProductsScreen.class);
					hme.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(hme);
					isBAck = true;
					ProductsScreen.prevcat = strcategory;
					ProductsScreen.prvcatimage = strheaderImage;
					if(cattype.equals("SubCategory")){
						ProductsScreen.prevcattype = "SubCategory";
						ProductsScreen.prevcatid = strcatid;
						ProductsScreen.prcatid = catid;
					}else if(cattype.equals("SubCategoryProduct")){
						ProductsScreen.prevcattype = "SubCategoryProduct";
						ProductsScreen.prevcatid = SubCategoryProductScreen.strsubcatpid;
						ProductsScreen.prcatid = SubCategoryProductScreen.strsubcatid;
					}else{
						ProductsScreen.prevcatid = catid;
						ProductsScreen.prevcattype = "Category";
					}
					finish();

				}
			}
		});
		btnDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The page that the pager shows; none while the product has no images.
				imageUrl = product_image.isEmpty() ? null : product_image.get(pager.getCurrentItem());
				DBAdapter db = new DBAdapter(ProductDetail.this);
				db.openRead();
				// The row is inserted once the download task has saved the image, so a download
				// that failed can be tried again.
				if(!db.isImageDownload(imageUrl)){
					db.close();
					myAsyncTask myimagedownload = new myAsyncTask();
					myimagedownload.execute();
				}else{
					db.close();
					video_toast.setVisibility(View.VISIBLE);
					txt.setText("Image already Downloaded!");
					video_toast.startAnimation(going_down);
					// The 1000 ms ticks do nothing; the message bar slides up and hides after 8
					// seconds.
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
		});
	}
	/**
	 * Pages are 0-based and dots 1-based: page 2 lights dot3 and greys the other five. Pages past
	 * the sixth match no case and leave the dots as they are.
	 */
	public static void changeDot(int mCurrentPage) {

		switch (mCurrentPage + 1) {
		case 1:
			dot1.setBackgroundResource(R.drawable.red_dot);
			dot2.setBackgroundResource(R.drawable.grey_dot);
			dot3.setBackgroundResource(R.drawable.grey_dot);
			dot4.setBackgroundResource(R.drawable.grey_dot);
			dot5.setBackgroundResource(R.drawable.grey_dot);
			dot6.setBackgroundResource(R.drawable.grey_dot);
			break;
		case 2:
			dot2.setBackgroundResource(R.drawable.red_dot);
			dot1.setBackgroundResource(R.drawable.grey_dot);
			dot3.setBackgroundResource(R.drawable.grey_dot);
			dot4.setBackgroundResource(R.drawable.grey_dot);
			dot5.setBackgroundResource(R.drawable.grey_dot);
			dot6.setBackgroundResource(R.drawable.grey_dot);
			break;
		case 3:
			dot3.setBackgroundResource(R.drawable.red_dot);
			dot2.setBackgroundResource(R.drawable.grey_dot);
			dot1.setBackgroundResource(R.drawable.grey_dot);
			dot4.setBackgroundResource(R.drawable.grey_dot);
			dot5.setBackgroundResource(R.drawable.grey_dot);
			dot6.setBackgroundResource(R.drawable.grey_dot);
			break;
		case 4:
			dot4.setBackgroundResource(R.drawable.red_dot);
			dot2.setBackgroundResource(R.drawable.grey_dot);
			dot3.setBackgroundResource(R.drawable.grey_dot);
			dot1.setBackgroundResource(R.drawable.grey_dot);
			dot5.setBackgroundResource(R.drawable.grey_dot);
			dot6.setBackgroundResource(R.drawable.grey_dot);
			break;
		case 5:
			dot5.setBackgroundResource(R.drawable.red_dot);
			dot2.setBackgroundResource(R.drawable.grey_dot);
			dot3.setBackgroundResource(R.drawable.grey_dot);
			dot4.setBackgroundResource(R.drawable.grey_dot);
			dot1.setBackgroundResource(R.drawable.grey_dot);
			dot6.setBackgroundResource(R.drawable.grey_dot);
			break;
		case 6:
			dot6.setBackgroundResource(R.drawable.red_dot);
			dot2.setBackgroundResource(R.drawable.grey_dot);
			dot3.setBackgroundResource(R.drawable.grey_dot);
			dot4.setBackgroundResource(R.drawable.grey_dot);
			dot1.setBackgroundResource(R.drawable.grey_dot);
			dot5.setBackgroundResource(R.drawable.grey_dot);
		// Case 6 has no break and falls into default, which does nothing.
		default:
			break;
		}

	}
	/**
	 * Only forwards to updatePreference.
	 */
	void removeCount(){
		updatePreference();
	}

	/**
	 * The count is read before the clear, which wipes every key in the default preferences, not
	 * just this one, before count minus one is written back. With nothing stored, the result is
	 * -1.
	 */
	public void updatePreference() {
		int count = getCount();
		count = count-1;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor e=pref.edit();
		e.clear();
		e.commit();


		pref.edit().putInt("notifycount", count).commit();
	}

	int getCount() {
		// Returns 0 when nothing is stored.
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("notifycount",0);
	}
	
	
	/**
	 * One page per image URL; the list is the activity's own product_image object, not a copy.
	 */
	public class ViewPagerAdapter extends PagerAdapter{

		ArrayList<String> imageArray = new ArrayList<String>();
		Activity activity;
		public ViewPagerAdapter(Activity act, ArrayList<String> imgArra){
			imageArray = imgArra;
			activity = act;
		}
		public int getCount() {
			return imageArray.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its inflated view, so identity comparison matches them.
			return view==object;
		}

		/**
		 * Create the page for the given position.  The adapter is responsible
		 * for adding the view to the container given here, although it only
		 * must ensure this is done by the time it returns from
		 * {@link #finishUpdate(ViewGroup)}.
		 *
		 * @param container The containing View in which the page will be shown.
		 * @param position The page position to be instantiated.
		 * @return Returns an Object representing the new page.  This does not
		 * need to be a View, but can be some other container of the page.
		 */
		@Override
		public Object instantiateItem(View collection, final int position) {

			// Each page inflates pager_item and sizes its image to the computed width and height
			// with 8-pixel margins. It loads the picture through a fresh ViewPagerLoader, and a
			// tap opens StandardImageProgrammatic with the page's URL.
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.pager_item, null);
			ImageView scrImg = (ImageView) view.findViewById(R.id.pager_item_img);
			// The field is overwritten for every page built; the loader receives the bar for this
			// page at the time of the call.
			pager_item_progress = (ProgressBar) view.findViewById(R.id.pager_progress);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(productimgwidth,productimgheight);
			layoutParams.setMargins(8,8, 8, 8);
			scrImg.setLayoutParams(layoutParams);
			scrImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageLoader = new ViewPagerLoader(activity);
			imageLoader.DisplayImage(imageArray.get(position).toString().trim(),scrImg,productimgwidth, productimgheight,204,204,204,pager_item_progress);
			scrImg.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent in = new Intent(ProductDetail.this,StandardImageProgrammatic.class);
					in.putExtra("ImageURL", imageArray.get(position).toString().trim());
					startActivity(in);
				}
			});
			((ViewPager) collection).addView(view,0);
			// The view is both inserted into the pager and returned as the key that
			// isViewFromObject and destroyItem use.
			return view;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public Parcelable saveState() {
			// No adapter state is kept across restarts.
			return null;
		}

	}
	
	@Override
	public void onBackPressed() {
		// From a notification, Back starts ProductsScreen without clearing the stack and sets
		// C2DMReceiver.isBAck; otherwise it finishes as usual.
		if(isPNoti == true){
			Intent back = new Intent(ProductDetail.this, ProductsScreen.class);
			startActivity(back);
			finish();
			C2DMReceiver.isBAck = true;
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * Saves imageUrl, the page shown when download was tapped, under Nilkamal/Images on external
	 * storage, named after the product title.
	 */
	class myAsyncTask extends AsyncTask<Void, Void, Boolean>
	{

		public ProgressDialog dialog = new ProgressDialog(ProductDetail.this);   
		TextView tv;

		myAsyncTask(){
			dialog.setMessage("Downloading Image...");
			dialog.setCancelable(true);
			dialog.setIndeterminate(true);
		}    


		/**
		 * Only a saved image is recorded, keyed by strproductid and imageUrl, so the download
		 * button finds it next time. A database error is only logged, and the success message
		 * still shows.
		 */
		protected void onPostExecute(Boolean saved) 
		{
			super.onPostExecute(saved);
			dialog.dismiss();
			if (saved) {
				DBAdapter db = new DBAdapter(ProductDetail.this);
				try {
					db.openWrite();
					db.insert_ImageDownload(strproductid, imageUrl);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				db.close();
			}
			video_toast.setVisibility(View.VISIBLE);
			txt.setText(saved ? "Image Successfully Download!" : "Image not Downloaded!");
			video_toast.startAnimation(going_down);
			new CountDownTimer(8000, 1000) {

				public void onTick(long millisUntilFinished) {
				}
				public void onFinish() {
					video_toast.startAnimation(goin_up);
					video_toast.setVisibility(View.GONE);
				}
			}.start();

		}


		protected void onPreExecute() {

			super.onPreExecute();
			dialog.show();
		}
		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {

				// A null imageUrl, from a screen with no images, makes this constructor throw
				// MalformedURLException, which returns false.
				URL url = new URL(imageUrl);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(true);
				urlConnection.connect();
				String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
				String imageDirectory_path = storagePath + "/Nilkamal/Images/";
				// The file is named from the title as shown on screen, so products with the same
				// title write to the same file.
				String fileName = productTitle.getText().toString()+".jpg";
				File myNewFolder = new File(imageDirectory_path);
				myNewFolder.mkdirs();
				File outputFile = new File(myNewFolder, fileName);
				// Canonical paths must stay inside the image folder. A title such as "../x" would
				// resolve outside it and is rejected with an IOException. That exception is caught
				// below, and the dialog closes saying the image was not downloaded.
				if(!outputFile.getCanonicalPath().startsWith(myNewFolder.getCanonicalPath() + File.separator)){
					throw new IOException("Invalid file name: " + fileName);
				}
				// Try-with-resources closes both streams on success and on failure; a failure
				// mid-copy leaves a partly written file.
				try (FileOutputStream fileOutput = new FileOutputStream(outputFile);
						InputStream inputStream = urlConnection.getInputStream()) {
					urlConnection.getContentLength();
					int downloadedSize = 0;   
					byte[] buffer = new byte[1024];
					int bufferLength = 0;
					// Copies in 1024-byte chunks until read returns -1 at the end of the stream,
					// or 0.
					while((bufferLength = inputStream.read(buffer))>0 ){
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;
					}
				}
				return true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached only after an exception, and shows the not-downloaded message.
			return false;
		}
	}	
	/**
	 * Fetches the category list for phoneType and takes the "Outer Image" of the entry whose
	 * "Category Id" equals catid as the header; with duplicate ids the last match wins.
	 * doInBackground returns null, so onPostExecute reads the success field rather than its
	 * argument.
	 */
	private  class GetNotificationProduct extends AsyncTask<String, Void, Boolean> implements DialogInterface.OnCancelListener{
		boolean success = false;
		ProgressHUD mProgressHUD;

		@Override
		protected Boolean doInBackground(String... params) {
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = userFunction.getCategoryList(phoneType);
			if(json != null){
				try{
					// Without a "results" key, success stays false and the chain stops here.
					if(json.has("results")){
						if(json.getString("results")!=null){
							JSONArray jArray = json.getJSONArray("results");
							int length = jArray.length();
							cat_Id = new ArrayList<String>();
							cat_Image = new ArrayList<String>();
							cat_HeaderImage = new ArrayList<String>();
							cat_Type = new ArrayList<String>();
							JSONObject jObj;
							String catImage, catHeaderImage;
							for (int i = 0; i < length; i++) {
								// A missing key in any entry throws JSONException, caught outside
								// the loop, which leaves success false.
								jObj = jArray.getJSONObject(i);
								try {
									cat_Id.add(jObj.getString("Category Id"));
									catImage = jObj.getString("Inner Image");
									cat_Image.add(catImage);
									catHeaderImage = jObj.getString("Outer Image");
									cat_HeaderImage.add(catHeaderImage);
									cat_Type.add(jObj.getString("Type"));

								} catch (SQLException e) {
									e.printStackTrace();
									break;
								}
							}
							for(int i=0;i<cat_Id.size();i++){
								if(catid.equals(cat_Id.get(i).toString())){
									strheaderImage = cat_HeaderImage.get(i).toString();
									// Also kept on C2DMReceiver for other screens to read.
									C2DMReceiver.cat_header_image = strheaderImage;
								}
							}
							success = true;
						}else{
							success = false;
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				success = false;
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(ProductDetail.this, "Loading..", true, true, this);
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressHUD.isShowing()){
				mProgressHUD.dismiss();       
			}
			// GetProductDetails starts only after the header image is known; on failure the screen
			// stays hidden.
			if(success){
				new GetProductDetails().execute();
			}
		}
		public void onCancel(DialogInterface dialog) {
			// AsyncTask calls onCancelled instead of onPostExecute after cancel, so a cancelled
			// load never starts GetProductDetails.
			cancel(true);
			if (mProgressHUD.isShowing()){
				mProgressHUD.dismiss();
			}

		}
	}
	/**
	 * Loads the product list for the deepest level known, finds the notified product by id, then
	 * fills and unhides the screen and reports the notification as read.
	 */
	private  class GetProductDetails extends AsyncTask<String, Void, Boolean> implements DialogInterface.OnCancelListener{
		boolean success = false;
		ProgressHUD mProgressHUD;

		@Override
		protected Boolean doInBackground(String... params) {
			UserFunctions userFunction = new UserFunctions();
			JSONObject json;
			// The product list is requested by the notification's sub-category product id first,
			// then by the sub-category, and otherwise by the category; "0" names no level.
			if(subcatpid != null && !subcatpid.equals("0")){
				json = userFunction.getAllProductList(subcatpid);
			}else if(subcatid != null && !subcatid.equals("0")){
				json = userFunction.getAllProductList(subcatid);
			}else{
				json = userFunction.getAllProductList(catid);
			}
			if(json != null){
				try{
					if(json.has("results")){
						if(json.getString("results")!=null){
							JSONArray jArray = json.getJSONArray("results");
							int length = jArray.length();
							product_Id = new ArrayList<String>();
							product_Title = new ArrayList<String>();
							product_Description = new ArrayList<String>();
							prd_image = new LinkedHashMap<String, ArrayList<String>>();

							JSONObject jObj;
							String catImage;
							try {
								for (int i = 0; i < length; i++) {
									// Each product gets its own list object, so map entries do not
									// share lists.
									product_Image = new ArrayList<String>();
									jObj = jArray.getJSONObject(i);
									product_Id.add(jObj.getString("Product_id"));

									JSONArray jArrayImage = jObj.getJSONArray("Image");
									for (int j = 0; j < jArrayImage.length(); j++) {
										catImage = jArrayImage.getString(j).toString();
										// Empty image strings are skipped, so ["a.jpg",""] stores
										// ["a.jpg"].
										if(!catImage.equals("")){
											product_Image.add(catImage);
										}
									}
									// A repeated product id overwrites the earlier image list in
									// the map.
									prd_image.put(jObj.getString("Product_id"), product_Image);
									product_Title.add(jObj.getString("Product_name"));
									product_Description.add(jObj.getString("Description"));
								}
								// If several entries share the id, the last one wins. If none
								// matches, strproductid stays null and nothing is shown.
								for(int i=0;i<product_Id.size();i++){
									if(productid.equals(product_Id.get(i).toString())){
										strproductid= product_Id.get(i).toString();
										strproducttitle= product_Title.get(i).toString();
										strproductdetail = product_Description.get(i).toString();
									}
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}

							success = strproductid != null;
						}else{
							success = false;
						}
					}else{
						success = false;
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				success = false;
			}
			return success;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(ProductDetail.this, "Loading..", true, true, this);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressHUD.isShowing()){
				mProgressHUD.dismiss();        
			}
			if(success){
				// strproductid is known only now, so the read report is sent from here on
				// notification paths.
				new RemoveProductNotificationAsynctask().execute();
				
				productTitle.setText(strproducttitle);
				productDetail.loadData(strproductdetail, "text/html; charset=UTF-8",null); 
				// The id came from the same response that filled prd_image, so the lookup finds a
				// list.
				for(int i=0;i<prd_image.get(strproductid).size();i++){
					product_image.add(prd_image.get(strproductid).get(i).toString().replaceAll(" ", "%20").trim());
				}

				pagerAdapter = new ViewPagerAdapter(ProductDetail.this,product_image);
				headerLoader.DisplayImage(strheaderImage, headerlayout);
				pager.setAdapter(pagerAdapter);
				pager.setCurrentItem(0);
				ImageView[] dots = { dot1, dot2, dot3, dot4, dot5, dot6 };
				// The size test sits in the loop condition, so 1 image or more than 6 shows no
				// dots, while 3 images light dots 1 to 3.
				for (int i = 0; product_image.size() >= 2 && product_image.size() <= 6 && i < product_image.size(); i++) {
					dots[i].setVisibility(View.VISIBLE);
				}

				// Unhides each control hidden by the notification branches in onCreate.
				headerline.setVisibility(View.VISIBLE);
				btnHome.setVisibility(View.VISIBLE);
				btnBack.setVisibility(View.VISIBLE);
				txtdesc.setVisibility(View.VISIBLE);
				txtsave.setVisibility(View.VISIBLE);
				productTitle.setVisibility(View.VISIBLE);
				btnDownload.setVisibility(View.VISIBLE);
			}
		}
		public void onCancel(DialogInterface dialog) {
			cancel(true);
			// Cancelling skips onPostExecute, so the screen stays hidden.
			mProgressHUD.dismiss();
		}

	}
	/**
	 * Tells the server a product notification was read, by sending device id, category,
	 * sub-category, last-level id, product id and type "product". Success means the first result's
	 * "result" text contains "Successfully deleted". onPostExecute ignores the outcome and only
	 * closes the progress display.
	 */
	private class RemoveProductNotificationAsynctask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener{
		boolean success = false;
		ProgressHUD mProgressHUD;
		@Override
		protected Boolean doInBackground(Void... arg0) {

			String type = "product";
			String strcatid;
			String strsubcatid;
			// For sub-category products the ids come from SubCategoryProductScreen. The flag is
			// cleared so later runs use this screen's own ids, and subcatpid is overwritten with
			// the last-level id.
			if(SubCategoryProductScreen.isSubCategoryProduct == true){
				strcatid = SubCategoryProductScreen.strcatid;
				strsubcatid = SubCategoryProductScreen.strsubcatid;
				subcatpid = SubCategoryProductScreen.strsubcatpid;
				SubCategoryProductScreen.isSubCategoryProduct = false;
			}else if("Category".equals(cattype != null ? cattype : strcattype)){
				// notification launches leave cattype unset and use strcattype instead
				strcatid = catid;
				strsubcatid = "0";
			}
			else{
				strcatid = catid;
				strsubcatid = subcatid;
			}
			// Parameters are joined unencoded, and a null field appears as the text "null".
			String delete_notification_url = "http://service.example/controlpanel/webservices/delete_notification.php?"+"deviceid"+"="+Constant.deviceid
					+"&"+"catid"+"="+strcatid+"&"+"subcat"+"="+strsubcatid+"&"+"lastid"+"="+subcatpid+"&"+"product_id"+"="+strproductid+"&"+"type"+"="+type;


			JSONParser parser = new JSONParser();
			JSONObject json = parser.getJSONFromUrl1(delete_notification_url);
			if(json != null){
				try {
					if(json.has("results")){

						JSONArray jArray = json.getJSONArray("results");

						// An empty "results" array makes getJSONObject(0) throw JSONException,
						// caught below, leaving success false.
						if(jArray.getJSONObject(0).has("result")){

							if(jArray.getJSONObject(0).getString("result").contains("Successfully deleted")){

								success = true;
							}else{
								success = false;
							}
						}else{
							success = false;
						}
					}else{
						success = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				success = false;
			}
			return success;

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(ProductDetail.this, "Loading..", true, true, this);
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only the progress display is closed; a failed report leaves the screen as it is.
			if (mProgressHUD.isShowing()){
				mProgressHUD.dismiss();        
			}

		}

		public void onCancel(DialogInterface dialog) {
			// Cancelling stops the report request and closes the progress display.
			cancel(true);
			mProgressHUD.dismiss();
		}




	}
}

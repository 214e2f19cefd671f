/*
 * Shows one video either straight from intent extras or, for a notification, after
 * GetNotificationVideo has looked up its header and fields on the server. Both paths end in
 * showVideo and RemoveVideoNotificationAsynctask, which needs catid, subcatid, subcatpid and
 * videoid set first. The static isVNoti flag marks the notification path for Back.
 * VideoDownloadTask saves the file and records the title in DBAdapter, and the download button
 * checks that record before starting.
 */
package com.lansano.nilkamal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lansano.nilkamal.database.DBAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video: its title, description and player, with a download button. Opened from the Video
 * tab of ProductsScreen, or from a video notification, when it fetches the video first.
 */
public class VideoDetailScreen extends Activity {
	/**
	 * Static, so it outlives this activity; once set it stays true until a Home button resets it.
	 */
	public static boolean isVNoti = false;

	LinearLayout btnHome, btnBack;
	RelativeLayout headerlayout;
	TextView videoTitle, videoDescription;
	VideoView player;
	ImageView btnDownload;
	LayoutImageLoader headerLoader;
	LinearLayout video_toast;
	TextView txt;
	Animation going_down, goin_up;
	/**
	 * Size class sent to the category service when looking up the header image.
	 */
	String phoneType;
	String videoid, strvideotitle, strvideolink, strdownloadlink, strvideodetail, strheaderImage;
	/**
	 * Ids of the video's levels, with "0" for a level it does not sit under; they choose the list
	 * that is searched and are sent with the notification removal.
	 */
	String catid, subcatid, subcatpid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allowed after super.onCreate because no content has been set yet.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videodetail_screen);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		// The same image size classes as the other screens: 480 is Hdpi, 320 Mdpi, any other Xdpi.
		if (width == 480) {
			phoneType = "Hdpi";
		} else if (width == 320) {
			phoneType = "Mdpi";
		} else {
			phoneType = "Xdpi";
		}
		going_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);
		goin_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_out);
		headerLoader = new LayoutImageLoader(VideoDetailScreen.this);
		headerlayout = (RelativeLayout) findViewById(R.id.videoheader_layout);
		videoTitle = (TextView) findViewById(R.id.video_title);
		videoDescription = (TextView) findViewById(R.id.video_description);
		player = (VideoView) findViewById(R.id.player);
		btnDownload = (ImageView) findViewById(R.id.btnVideoDownload);
		btnHome = (LinearLayout) findViewById(R.id.btnhome);
		btnBack = (LinearLayout) findViewById(R.id.btnback);
		video_toast = (LinearLayout) findViewById(R.id.video_toast);
		txt = (TextView) findViewById(R.id.txt);
		player.setMediaController(new MediaController(VideoDetailScreen.this));
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			// Returning true marks the error as handled, so VideoView shows no error dialog of its
			// own; the banner shows instead.
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showMessage(getString(R.string.error_player));
				return true;
			}
		});

		// An intent from the grid carries no "type" extra; a notification's intent does and takes
		// the other branch.
		if (getIntent().getStringExtra("type") == null) {
			videoid = getIntent().getStringExtra("VideoId");
			strvideotitle = getIntent().getStringExtra("VideoTitle");
			strvideolink = getIntent().getStringExtra("VideoLink");
			strdownloadlink = getIntent().getStringExtra("DownloadLink");
			strvideodetail = getIntent().getStringExtra("VideoDescription");
			strheaderImage = getIntent().getStringExtra("CategoryImage");
			// The levels above the video, as its notification names them.
			catid = getIntent().getStringExtra("Catid");
			subcatid = "0";
			subcatpid = "0";
			// For example, Cattype SubCategoryProduct with CategoryId 7 and Catid 3 gives
			// subcatpid 7, subcatid 3, and catid from SubCategoryProductScreen.strcatid; a
			// top-level Category keeps both at "0".
			if ("SubCategory".equals(getIntent().getStringExtra("Cattype"))) {
				subcatid = getIntent().getStringExtra("CategoryId");
			} else if ("SubCategoryProduct".equals(getIntent().getStringExtra("Cattype"))) {
				subcatid = catid;
				subcatpid = getIntent().getStringExtra("CategoryId");
				catid = SubCategoryProductScreen.strcatid;
			}
			showVideo();
			// remove returns true only when the id was starred, so the server is asked to drop the
			// notification only in that case.
			if (HomeActivity.videoIDs.remove(videoid)) {
				new RemoveVideoNotificationAsynctask().execute();
			}
		} else {
			// The notification names the category, and may name the sub-category and the last
			// level the video sits in.
			isVNoti = true;
			catid = getIntent().getStringExtra("Catid");
			subcatid = getIntent().getStringExtra("SubCatid") != null ? getIntent().getStringExtra("SubCatid") : "0";
			subcatpid = getIntent().getStringExtra("SubCatProductid") != null ? getIntent().getStringExtra("SubCatProductid") : "0";
			videoid = getIntent().getStringExtra("Videoid");
			// Hidden until showVideo has data to show.
			btnHome.setVisibility(View.INVISIBLE);
			btnBack.setVisibility(View.INVISIBLE);
			btnDownload.setVisibility(View.INVISIBLE);
			new GetNotificationVideo().execute();
		}

		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent hme = new Intent(VideoDetailScreen.this, HomeActivity.class);
				hme.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(hme);
				finish();
				C2DMReceiver.isBAck = false;
				C2DMReceiver.isNotification = false;
				C2DMReceiver.isVideoNotification = false;
				C2DMReceiver.isSubProductNoti = false;
				C2DMReceiver.isSubProductVideoNoti = false;
				ProductDetail.isPNoti = false;
				isVNoti = false;
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Each title is downloaded once; a second tap only says so. The title is recorded once the
		// video is saved, so a download that failed can be tried again.
		btnDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DBAdapter db = new DBAdapter(VideoDetailScreen.this);
				db.openRead();
				boolean downloaded = db.isDownload(strvideotitle);
				// Closed before the task starts; the task opens its own DBAdapter in
				// onPostExecute.
				db.close();
				if (!downloaded) {
					new VideoDownloadTask().execute();
				} else {
					showMessage("Video already Downloaded!");
				}
			}
		});
	}

	/**
	 * A screen opened from a notification has no list beneath it, so Back opens ProductsScreen,
	 * which lists the notification's category.
	 */
	@Override
	public void onBackPressed() {
		if (isVNoti) {
			Intent back = new Intent(VideoDetailScreen.this, ProductsScreen.class);
			back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(back);
			// Set right after startActivity; the new screen's onCreate runs later, so it still
			// sees the flag and lists the category that C2DMReceiver recorded.
			C2DMReceiver.isBAck = true;
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the video and lets the user play and download it.
	 */
	void showVideo() {
		videoTitle.setText(strvideotitle);
		videoDescription.setText(strvideodetail);
		headerLoader.DisplayImage(strheaderImage, headerlayout);
		// Spaces are escaped as %20. Calling start before the video is prepared makes the view
		// play once it is ready.
		player.setVideoURI(Uri.parse(strvideolink.replaceAll(" ", "%20").trim()));
		player.start();
		// Shown here because the notification path hides them in onCreate.
		btnHome.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		btnDownload.setVisibility(View.VISIBLE);
	}

	void showMessage(String message) {
		video_toast.setVisibility(View.VISIBLE);
		txt.setText(message);
		video_toast.startAnimation(going_down);
		// The banner slides away after 8 seconds; the ticks do nothing.
		new CountDownTimer(8000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				video_toast.startAnimation(goin_up);
				video_toast.setVisibility(View.GONE);
			}
		}.start();
	}

	/**
	 * Saves the download link under Nilkamal/Videos on external storage, named after the title.
	 */
	class VideoDownloadTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Built with the activity as its context when the task object is created on the main
		 * thread.
		 */
		ProgressDialog dialog = new ProgressDialog(VideoDetailScreen.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Downloading Video...");
			dialog.setCancelable(true);
			dialog.setIndeterminate(true);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				// No request is sent yet; the connection opens only at getInputStream, after the
				// file checks.
				HttpURLConnection connection = (HttpURLConnection) new URL(strdownloadlink.replaceAll(" ", "%20").trim())
						.openConnection();
				File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Nilkamal/Videos/");
				folder.mkdirs();
				// For example, the title "Sofa demo" becomes "Sofa demo.mp4" in the folder; an
				// existing file with that name is overwritten.
				File outputFile = new File(folder, strvideotitle + ".mp4");
				// A title such as "../x" would be saved outside the folder, so it is refused.
				if (!outputFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
					throw new IOException("Invalid file name: " + outputFile.getName());
				}
				InputStream in = connection.getInputStream();
				FileOutputStream out = new FileOutputStream(outputFile);
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				out.close();
				in.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				// Any I/O failure, a refused name included, gives false, so the title stays
				// unrecorded.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			dialog.dismiss();
			// Only a finished download is recorded, with both its id and its title.
			if (success) {
				DBAdapter db = new DBAdapter(VideoDetailScreen.this);
				try {
					db.openWrite();
					db.insert_Download(videoid, strvideotitle);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				db.close();
			}
			showMessage(success ? "Video Successfully Download!" : "Video not Downloaded!");
		}
	}

	/**
	 * Finds the header image of catid in the category list, then the video in the list of the
	 * deepest level the notification names.
	 */
	private class GetNotificationVideo extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener {
		ProgressHUD mProgressHUD;

		@Override
		protected Boolean doInBackground(Void... params) {
			UserFunctions userFunction = new UserFunctions();
			try {
				JSONObject json = userFunction.getCategoryList(phoneType);
				// A missing category list fails the whole task, even though only the header image
				// comes from it.
				if (json == null || !json.has("results")) {
					return false;
				}
				JSONArray jArray = json.getJSONArray("results");
				for (int i = 0; i < jArray.length(); i++) {
					// Every match overwrites the header, so the last entry with this id wins; with
					// no match strheaderImage stays null and the header stays blank.
					if (catid.equals(jArray.getJSONObject(i).getString("Category Id"))) {
						strheaderImage = jArray.getJSONObject(i).getString("Outer Image");
						// Also stored for ProductsScreen, which reads it when Back returns there
						// from this notification.
						C2DMReceiver.cat_header_image = strheaderImage;
					}
				}
				// The deepest named level is searched: subcatpid "0" with subcatid "5" searches
				// sub-category 5's videos.
				json = userFunction.getProductVideoList(!subcatpid.equals("0") ? subcatpid
						: !subcatid.equals("0") ? subcatid : catid);
				if (json == null || !json.has("results")) {
					return false;
				}
				jArray = json.getJSONArray("results");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.getJSONObject(i);
					if (videoid.equals(jObj.getString("Video_id"))) {
						strvideotitle = jObj.getString("Video_name");
						strvideolink = jObj.getString("Video_link");
						strdownloadlink = jObj.getString("Download_link");
						strvideodetail = jObj.getString("Description");
						// Returns at the first match; a video missing from the list falls through
						// to false.
						return true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(VideoDetailScreen.this, "Loading..", true, true, this);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
			if (success) {
				showVideo();
				// Removed whether or not it was starred, unlike on the list path.
				HomeActivity.videoIDs.remove(videoid);
				new RemoveVideoNotificationAsynctask().execute();
			} else {
				showMessage("No video found!");
			}
		}

		/**
		 * Cancelling skips onPostExecute, so the buttons stay hidden and no banner shows.
		 */
		public void onCancel(DialogInterface dialog) {
			cancel(true);
			mProgressHUD.dismiss();
		}
	}

	/**
	 * Asks the server to drop this video's notification for this device.
	 */
	private class RemoveVideoNotificationAsynctask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// The result is ignored; the task only moves this call off the main thread.
			new UserFunctions().deleteNotificationList(Constant.deviceid, catid, subcatid, subcatpid, videoid, "video");
			return null;
		}
	}
}

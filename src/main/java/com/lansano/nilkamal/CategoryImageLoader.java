/*
 * Loads remote bitmaps for views from three places in turn: a static in-memory map shared by every
 * loader, files in the cache folder's images directory, and the network. load records which URL
 * each view last asked for and answers at once from memory. Otherwise it hands getBitmap to a
 * shared pool of three threads, caches the result, and posts it back to the main looper, where it
 * is shown only if the view still waits for that URL. Subclasses only supply the Target that puts
 * the bitmap on their kind of view.
 */
package com.lansano.nilkamal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images off the main thread, keeps them in memory and in the app's cache folder, and
 * shows them on the main thread. The other loaders extend it and differ only in how they show the
 * bitmap.
 */
public class CategoryImageLoader {

	/**
	 * Static, so a bitmap decoded for any loader instance on any screen is reused by all of them,
	 * keyed by the full URL string.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * At most three downloads run at once; further loads wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	// The URL each view waits for, so a recycled row does not show an older row's image.
	private final Map<Object, String> views = Collections
			.synchronizedMap(new WeakHashMap<Object, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public CategoryImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(String url, final ImageView imageView) {
		load(url, imageView, new Target() {
			public void show(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
	}

	interface Target {
		void show(Bitmap bitmap);
	}

	/**
	 * Shows a bitmap already in memory at once; otherwise fetches it and shows it if the view
	 * still waits for this URL. A URL that can't be had shows nothing.
	 */
	void load(final String url, final Object view, final Target target) {
		// Recorded before the null check, so a view given a null URL drops its earlier pending
		// URL, and a late bitmap for that URL is not shown on it.
		views.put(view, url);
		if (url == null) {
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			target.show(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// Runs on the main thread. For example, a row given URL A and then URL B
						// ignores A's bitmap when it arrives, because views now maps the row to B.
						if (url.equals(views.get(view))) {
							target.show(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// The file name is the URL's hashCode as decimal text, so the same URL finds the same file
		// on later runs and is not downloaded again.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		// Written under this thread's own name and renamed when complete, so no load decodes a
		// file that another load is still writing.
		File part = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId());
		try {
			if (!file.exists()) {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				part.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			part.delete();
			return null;
		}
	}
}

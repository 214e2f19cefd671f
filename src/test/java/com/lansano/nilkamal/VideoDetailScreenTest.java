/*
 * Robolectric tests of the video detail screen, reached either from the Outdoor products' video
 * tab or from a video notification. The tests check the title, the description and the URI given
 * to the player. They then check the download button, which writes the file under external
 * storage, records it in DBAdapter and reports the result in the txt view.
 */
package com.lansano.nilkamal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.lansano.nilkamal.database.DBAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class VideoDetailScreenTest extends AppTestBase {

	/** Home, Outdoor, then its Video tab's one video. */
	static VideoDetailScreen gardenChairAssembly() throws Exception {
		ProductsScreen outdoor = ProductsScreenTest.outdoor();
		outdoor.videoImage.performClick();
		ProductsScreenTest.loaded(outdoor, 1);
		outdoor.grid.getAdapter().getView(0, null, outdoor.grid).performClick();
		return follow(outdoor, VideoDetailScreen.class);
	}

	@Test
	public void showsPlaysAndDownloadsAVideoOnce() throws Exception {
		final VideoDetailScreen video = gardenChairAssembly();
		assertEquals("Garden chair assembly", video.videoTitle.getText().toString());
		assertEquals("Putting the garden chair together.", video.videoDescription.getText().toString());
		assertEquals("http://media.vendor.example/videos/202.mp4", shadowOf(video.player).getVideoURIString());

		video.btnDownload.performClick();
		waitFor(() -> "Video Successfully Download!".equals(video.txt.getText().toString()));
		File saved = new File(Environment.getExternalStorageDirectory(), "Nilkamal/Videos/Garden chair assembly.mp4");
		// The saved bytes must equal what the server sends for the download link, not for the
		// streaming link.
		assertArrayEquals(served("http://media.vendor.example/download/202.mp4"), Files.readAllBytes(saved.toPath()));
		DBAdapter db = new DBAdapter(video);
		db.openRead();
		assertTrue(db.isDownload("Garden chair assembly"));
		// A second click is checked at once, with no wait, because the download record already
		// exists.
		video.btnDownload.performClick();
		assertEquals("Video already Downloaded!", video.txt.getText().toString());
	}

	@Test
	public void aFailedDownloadSaysSoAndCanBeTriedAgain() throws Exception {
		final VideoDetailScreen video = gardenChairAssembly();
		service.stop();
		video.btnDownload.performClick();
		waitFor(() -> "Video not Downloaded!".equals(video.txt.getText().toString()));
		DBAdapter db = new DBAdapter(video);
		db.openRead();
		assertTrue(!db.isDownload("Garden chair assembly"));
	}

	@Test
	public void aVideoNotificationFetchesTheVideoAndIsCleared() throws Exception {
		// The id is first put in the static HomeActivity.videoIDs, and the test later checks that
		// the screen removed it once the notification was handled.
		HomeActivity.videoIDs.add("203");
		final VideoDetailScreen video = open(VideoDetailScreen.class,
				PushTest.notificationFor("Added New Video-1-12-121-203"));
		assertTrue(VideoDetailScreen.isVNoti);
		waitFor(() -> video.btnDownload.getVisibility() == View.VISIBLE);
		assertEquals("Coffee table finishes", video.videoTitle.getText().toString());
		assertEquals("http://media.vendor.example/videos/203.mp4", shadowOf(video.player).getVideoURIString());
		waitFor(() -> service.notifications(DEVICE).stream().noneMatch(n -> n.optString("product").equals("203")));
		assertTrue(!HomeActivity.videoIDs.contains("203"));

		video.btnBack.performClick();
		// Back from a notification goes to a ProductsScreen whose video tab lists the notified
		// video.
		ProductsScreen back = follow(video, ProductsScreen.class);
		back.videoImage.performClick();
		ProductsScreenTest.loaded(back, 1);
		assertEquals("Coffee table finishes", ProductsScreenTest.items(back));
	}
}

/*
 * Tests the intro against the test server: what a launch prepares on the device, which live items
 * the first tab of the main screen shows, and that a search held open across leaving and returning
 * still ends in exactly one move to the main screen once it fails.
 */
package com.cydavia.fortune.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavia.fortune.Backend;
import com.cydavia.fortune.R;
import com.cydavia.fortune.support.PrefUtil;
import com.cydavia.fortune.support.SqliteQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void launchPreparesDatabaseNotificationChannelAndKeyword() throws Exception {
		SqliteQuery query = new SqliteQuery(app, "ganseok5st.db");
		PrefUtil.setStringSharedPreference(app, "keyword", "old word");
		Backend.launch();

		assertTrue(query.isTable("favor"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(nm.getNotificationChannel("cydavia.fortune"));
		// The launch emptied the stored keyword and left the favor table and the notification
		// channel in place.
		assertEquals("", PrefUtil.getStringSharedPreference(app, "keyword"));

		query.favorInsert("kept", "t", "kept favourite", "", "", "", "a");
		Backend.launch();
		// A second launch keeps the rows already stored, so creating the table does not wipe it.
		assertEquals("kept", query.favorSelect("").get(0).get("videoId"));
	}

	@Test
	public void launchShowsTheLiveItemsNotByLeftOutUploadersInTheFirstTab() throws Exception {
		MainActivity activity = Backend.openMain();
		View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
		RecyclerView list = page.findViewById(R.id.recyclerView);
		// the search's first page also holds a live stream by 오마이TV and a recording
		assertEquals(Arrays.asList("[LIVE] KBS 뉴스 특보", "[LIVE] YTN 24시간 뉴스", "[LIVE] 연합뉴스TV 실시간 뉴스"), Backend.column(list, R.id.title));
		// The third item has no known viewer count, so it shows only LIVE.
		assertEquals(Arrays.asList("15,230명 시청 중", "8,841명 시청 중", "LIVE"), Backend.column(list, R.id.tvHits));
		assertEquals(Arrays.asList("KBS News", "YTN", "연합뉴스TV"), Backend.column(list, R.id.tvAuthor));
		// The test ends only once each row's thumbnail has loaded, and fails after ten seconds
		// otherwise.
		Backend.waitForThumbnails(list);
	}

	@Test
	public void leavingAndComingBackWaitsForTheSearchAndAFailedSearchStillMovesOnToMain() throws Exception {
		// A listener with a backlog of one that never answers plays the YouTube host, so the
		// search hangs until the test closes it.
		final ServerSocket youtube = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		String address = System.getProperty("newpipe.youtube");
		System.setProperty("newpipe.youtube", "http://127.0.0.1:" + youtube.getLocalPort());
		try {
			// The 20 ms timeout lets accept() give up inside each waitFor round, so the main
			// looper keeps running while the test waits for the search to connect.
			youtube.setSoTimeout(20);
			ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
			final Socket[] search = new Socket[1];
			Backend.waitFor(() -> {
				try {
					search[0] = youtube.accept();
					return true;
				} catch (SocketTimeoutException e) {
					return false;
				}
			});
			// the ads have failed; the search is held unanswered while the user leaves and comes back
			shadowOf(Looper.getMainLooper()).idle();
			intro.userLeaving().pause().stop().restart().start().resume();
			shadowOf(Looper.getMainLooper()).idle();
			// While the search is open, neither the first start nor the return has started any
			// activity.
			assertNull(shadowOf(app).peekNextStartedActivity());

			search[0].close();
			// Closing the accepted socket and the listener makes the search fail.
			youtube.close();
			Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			// Only one activity was started, so the return did not queue a second move.
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			youtube.close();
			// The YouTube address is put back so later tests reach the test server again.
			System.setProperty("newpipe.youtube", address);
		}
	}
}

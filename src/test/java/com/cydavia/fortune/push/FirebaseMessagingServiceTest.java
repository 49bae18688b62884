/*
 * Tests FirebaseMessagingService with Robolectric: receive() builds a data message whose values
 * are EUC-KR URL-encoded, delivers it to a fresh service and reads back the notification it
 * posted, while quietTime() stores a quiet window in the settings and clockAt() shifts the default
 * time zone so the device clock reads a chosen time.
 */
package com.cydavia.fortune.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cydavia.fortune.support.PrefUtil;
import com.cydavia.fortune.ui.IntroActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default zone is saved because clockAt replaces it, and tearDown puts it back so later
	 * tests see the real clock.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private static String euckr(String text) throws Exception {
		return URLEncoder.encode(text, "EUC-KR");
	}

	/** Delivers a message and returns notification 6628, or null when none was posted. */
	private Notification receive(String... extra) throws Exception {
		Map<String, String> data = new HashMap<>();
		data.put("pushTit", euckr("속보"));
		data.put("pushCtt", euckr("국회 본회의 생중계"));
		// Extra arguments come in key, value pairs and are encoded the same way as the title and
		// text.
		for (int i = 0; i < extra.length; i += 2) data.put(extra[i], euckr(extra[i + 1]));
		Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		// Robolectric keeps posted notifications by id, so a message that posted nothing reads as
		// null.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6628);
	}

	/** Makes the device's clock read hour:minute and thirty seconds. */
	private static void clockAt(int hour, int minute) {
		long now = System.currentTimeMillis() % 86400000L;
		// now is the milliseconds since midnight UTC, and an offset of target minus now makes
		// local time equal the target: now 03:00:00 (10,800,000) and target 12:00:30 (43,230,000)
		// give 32,430,000; the extra 30 seconds keeps the clock inside the wanted minute while the
		// test runs.
		TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 3600 + minute * 60 + 30) * 1000L - now), "test"));
	}

	private void quietTime(int startH, int startM, int endH, int endM) {
		PrefUtil.setStringSharedPreference(app, "pushtimeon", "Y");
		PrefUtil.setIntSharedPreference(app, "pushtimestarth", startH);
		PrefUtil.setIntSharedPreference(app, "pushtimestartm", startM);
		PrefUtil.setIntSharedPreference(app, "pushtimeendh", endH);
		PrefUtil.setIntSharedPreference(app, "pushtimeendm", endM);
	}

	@Test
	public void messagePostsTheDecodedNotificationOpeningTheIntroWithTheVideo() throws Exception {
		Notification n = receive("videoLink", "kbsLive01", "channelId", "UCkbsnews");
		assertEquals("속보", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("국회 본회의 생중계", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("cydavia.fortune", n.getChannelId());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("kbsLive01", open.getStringExtra("videoLink"));
		assertEquals("UCkbsnews", open.getStringExtra("channelId"));
	}

	@Test
	public void pushOffPostsNothing() throws Exception {
		PrefUtil.setStringSharedPreference(app, "pushon", "N");
		assertNull(receive());
	}

	@Test
	public void quietTimeHoldsBackOnlyStrictlyInsideTheWindow() throws Exception {
		quietTime(9, 0, 18, 0);
		clockAt(12, 0);
		assertNull(receive());
		clockAt(9, 0);
		// At exactly the start or the end minute the message still posts, so both edges of the
		// window are open.
		assertNotNull(receive());
		clockAt(18, 0);
		assertNotNull(receive());
	}

	@Test
	public void quietTimeAcrossMidnightHoldsBackLateAndEarly() throws Exception {
		// A start later than the end makes the window wrap past midnight.
		quietTime(22, 0, 6, 0);
		clockAt(23, 0);
		assertNull(receive());
		clockAt(5, 0);
		assertNull(receive());
		clockAt(12, 0);
		assertNotNull(receive());
	}

	@Test
	public void quietTimeOffOrUnsetPosts() throws Exception {
		clockAt(12, 0);
		// An end minute of -1 equals what an unset int reads, so the window counts as unset and
		// the message posts.
		quietTime(9, 0, 18, -1);
		assertNotNull(receive());
		quietTime(9, 0, 18, 0);
		PrefUtil.setStringSharedPreference(app, "pushtimeon", "N");
		assertNotNull(receive());
	}

	@Test
	public void anImageThatCantBeFetchedStillPosts() throws Exception {
		// Nothing listens on port 1, so the image load fails, yet the notification still posts
		// with its text.
		Notification n = receive("imgLink", "http://127.0.0.1:1/news.png");
		assertEquals("속보", n.extras.getString(Notification.EXTRA_TITLE));
	}
}

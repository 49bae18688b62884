package com.cydavia.fortune.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cydavia.fortune.Backend;
import com.cydavia.fortune.support.PrefUtil;
import com.cydavia.fortune.support.SqliteQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	private Intent launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(IntroActivity.class, intent).setup();
		Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void launchPreparesDatabaseNotificationChannelAndKeyword() throws Exception {
		SqliteQuery query = new SqliteQuery(app, "ganseok5st.db");
		query.favorTableCreate();
		query.favorInsert("kept", "t", "kept favourite", "", "", "", "a");
		PrefUtil.setStringSharedPreference(app, "keyword", "old word");

		launch();

		assertTrue(query.isTable("favor"));
		assertEquals("kept", query.favorSelect("").get(0).get("videoId"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(nm.getNotificationChannel("cydavia.fortune"));
		assertEquals("", PrefUtil.getStringSharedPreference(app, "keyword"));
	}
}

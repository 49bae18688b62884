/*
 * Tests how the intro and the push token service use the backend: setUp starts the shared test
 * server through Backend and takes this package's ad key object from it, each test changes that
 * object to shape the server's answer before launching, and tearDown restores the keys and
 * Common's flags because both outlive a single test.
 */
package com.cydavia.fortune.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cydavia.fortune.Backend;
import com.cydavia.fortune.Common;
import com.cydavia.fortune.push.FirebaseInstanceIDService;
import com.cydavia.fortune.support.PrefUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {
	private Application app;
	private StandInServer server;
	private JSONObject keys;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		app = RuntimeEnvironment.getApplication();
		// The server answers from this very object, so changes made here show up in its next
		// reply.
		keys = server.getAdKeys().getJSONObject(app.getPackageName());
		Common.FB_FULL_AD_ID = "fb_front";
		Common.CAULY_AD_ID = "cauly";
		// A launch can overwrite Common's static ad ids and version with the backend's, so each
		// test starts from the defaults.
		Common.SERVER_VER = "1";
	}

	@After
	public void tearDown() throws Exception {
		keys.put("app_ver", "1").put("f_front", "fb_front_server").put("cauly", "cauly_server");
		Common.IS_AD_REAL = true;
		Common.SERVER_VER = "1";
	}

	@Test
	public void newerServerVersionAsksForTheUpdate() throws Exception {
		// The server's default of 1 asks for nothing, so 2 is above the app's versionCode and
		// brings up the update dialog.
		keys.put("app_ver", "2");
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("최신 업데이트 정보가 있습니다."));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(intro).getNextStartedActivity();
		assertEquals("market://details?id=com.cydavia.fortune", store.getDataString());
		// The store button opens the market page and leaves the intro open, so the dialog's other
		// choice is still reachable.
		assertFalse(intro.isFinishing());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button closes the intro instead of going on.
		assertTrue(intro.isFinishing());
	}

	@Test
	public void realAdsTakeTheIdsAndVersionFromTheBackend() throws Exception {
		// A version of 0 is below the app's, so no dialog stops the launch.
		keys.put("app_ver", "0");
		Backend.launch();
		assertEquals("fb_front_server", Common.FB_FULL_AD_ID);
		assertEquals("fb_front2_server", Common.FB_FULL_AD_ID2);
		assertEquals("fb_banner_server", Common.FB_BANNER_AD_ID);
		assertEquals("fb_end_server", Common.FB_RECT_AD_ID);
		assertEquals("cauly_server", Common.CAULY_AD_ID);
		assertEquals("0", Common.SERVER_VER);
	}

	@Test
	public void withNoInterstitialIdsTheIntroMovesOnToMain() throws Exception {
		// With empty ids for both interstitials the intro is expected to go straight on to the
		// main screen.
		keys.put("f_front", "").put("cauly", "");
		assertEquals(MainActivity.class.getName(), Backend.launch().getComponent().getClassName());
	}

	@Test
	public void withoutRealAdsTheBackendChangesNothing() throws Exception {
		Common.IS_AD_REAL = false;
		// With real ads off even a newer server version brings no dialog.
		keys.put("app_ver", "2");
		assertEquals(MainActivity.class.getName(), Backend.launch().getComponent().getClassName());
		assertEquals("fb_front", Common.FB_FULL_AD_ID);
		assertEquals("1", Common.SERVER_VER);
	}

	@Test
	public void unreachableBackendGoesOnWithCommonsValues() throws Exception {
		// Nothing listens on port 1, so the ad key request fails and Common keeps its own ids.
		Common.AD_SERVER = "http://127.0.0.1:1";
		assertEquals(MainActivity.class.getName(), Backend.launch().getComponent().getClassName());
		assertEquals("fb_front", Common.FB_FULL_AD_ID);
		assertEquals("cauly", Common.CAULY_AD_ID);
	}

	@Test
	public void pushTokenIsStoredAndRegisteredOncePerToken() throws Exception {
		final List<Map<String, String>> forms = server.getReceivedForms();
		// The server keeps every form it got across tests, so the list is emptied first.
		forms.clear();
		Backend.launch();
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals(token, PrefUtil.getStringSharedPreference(app, "pushId"));
		// The form can arrive after the launch returns, so the test waits for it.
		Backend.waitFor(() -> forms.size() == 1);
		String adId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
		assertNotNull(adId);
		assertEquals(token, forms.get(0).get("deviceToken"));
		assertEquals("com.cydavia.fortune", forms.get(0).get("packageName"));
		assertEquals(adId, forms.get(0).get("deviceId"));

		FirebaseInstanceIDService service = Robolectric.buildService(FirebaseInstanceIDService.class).create().get();
		// Deleting the instance id makes the next getToken hand out a new token for the refresh to
		// register.
		FirebaseInstanceId.getInstance().deleteInstanceId();
		String newToken = FirebaseInstanceId.getInstance().getToken();
		service.onTokenRefresh();
		assertEquals(newToken, PrefUtil.getStringSharedPreference(app, "pushId"));
		Backend.waitFor(() -> forms.size() == 2);
		assertEquals(newToken, forms.get(1).get("deviceToken"));
		assertEquals(adId, forms.get(1).get("deviceId"));

		service.onTokenRefresh();
		// A second refresh with the same token must send nothing; the pause gives any extra form
		// time to reach the server before the count is checked.
		Thread.sleep(300);
		assertEquals(2, forms.size());
	}
}

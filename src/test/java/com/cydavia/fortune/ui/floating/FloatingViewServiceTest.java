/*
 * Starts FloatingViewService with the extras VideoViewActivity sends and takes the last view added
 * to the window manager as the popup and its YouTubePlayerView. It checks playback from the passed
 * offset, auto and repeat at a video's end, the window size, dragging, closing and the back
 * button. While the service runs, startFloating reads Y, and it returns to N once the service is
 * destroyed. onStartCommand returns START_REDELIVER_INTENT, so a system restart gets the list
 * back.
 */
package com.cydavia.fortune.ui.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cydavia.fortune.R;
import com.cydavia.fortune.support.PrefUtil;
import com.cydavia.fortune.ui.IntroActivity;
import com.cydavia.fortune.ui.VideoViewActivity;
import com.cydavia.fortune.ui.VideoViewActivityTest;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewServiceTest {
	private Application app;
	private ServiceController<FloatingViewService> controller;
	private View overlay;
	private YouTubePlayerView player;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Starts the popup with the extras VideoViewActivity.startFloating puts. */
	private void start(int position, boolean auto, boolean repeat, String... ids) {
		Intent intent = new Intent(app, FloatingViewService.class).putExtra("autoplay", auto).putExtra("repeatplay", repeat)
				.putExtra("position", position).putExtra("duration", 90500).putExtra("list", VideoViewActivityTest.videos(ids));
		controller = Robolectric.buildService(FloatingViewService.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Each start adds one window view, so taking the last one picks the newest popup, even
		// when a test starts twice.
		List<View> views = ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		overlay = views.get(views.size() - 1);
		player = overlay.findViewById(R.id.ytView);
	}

	@Test
	public void popupPlaysTheItemFromTheOffsetAndStopsOnClose() {
		start(1, false, false, "a", "b");
		assertEquals("Y", PrefUtil.getStringSharedPreference(app, "startFloating"));
		assertEquals("b", player.getVideoId());
		// A duration of 90500 ms comes out as a start of 90 seconds, with the half second dropped.
		assertEquals(90f, player.getStartSeconds(), 0f);

		overlay.findViewById(R.id.ivClose).performClick();
		// Close makes the service stop itself. destroy then removes the window and sets
		// startFloating back to N.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		controller.destroy();
		assertEquals("N", PrefUtil.getStringSharedPreference(app, "startFloating"));
		assertTrue(((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews().isEmpty());
	}

	@Test
	public void aPopupTheSystemRestartsIsHandedItsListAgain() {
		start(0, false, false, "a");
		// START_REDELIVER_INTENT has the system deliver the last intent again if it kills and
		// restarts the service.
		assertEquals(Service.START_REDELIVER_INTENT, controller.get().onStartCommand(controller.getIntent(), 0, 2));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void thePopupShowsThePlayerAtTheLayoutsSize() {
		start(0, false, false, "a");
		// At xhdpi, 2 px per dp, 480 px is 240 dp, and 480 by 270 is 16:9.
		assertEquals(480, overlay.getWidth());
		assertEquals(480, player.getWidth());
		assertEquals(270, player.getHeight());
	}

	@Test
	public void atAVideosEndAutoGoesOnFromTheStartAndRepeatWraps() {
		start(0, true, true, "a", "b");
		// With auto on, ending "a" moves to "b" from second 0 rather than the passed 90. With
		// repeat also on, ending the last item wraps back to "a".
		player.endVideo();
		assertEquals("b", player.getVideoId());
		assertEquals(0f, player.getStartSeconds(), 0f);
		player.endVideo();
		assertEquals("a", player.getVideoId());
	}

	@Test
	public void withoutAutoRepeatReplaysAndWithNeitherPlayStops() {
		start(1, false, true, "a", "b");
		// Repeat without auto restarts "b" from 0.
		player.endVideo();
		assertEquals("b", player.getVideoId());
		assertEquals(0f, player.getStartSeconds(), 0f);

		start(0, false, false, "a", "b");
		// With neither flag on, an ending loads nothing new, so the start stays at the passed 90
		// seconds.
		player.endVideo();
		assertEquals(90f, player.getStartSeconds(), 0f);
	}

	@Test
	public void aDragMovesTheWindowByThePointersMovement() {
		start(0, false, false, "a");
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
		int x = params.x, y = params.y;
		long now = SystemClock.uptimeMillis();
		// Down at (100,100) and then a move to (130,160): the window shifts by 30 and 60 from
		// where it started.
		controller.get().onTouch(overlay, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		controller.get().onTouch(overlay, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 160, 0));
		assertEquals(x + 30, params.x);
		assertEquals(y + 60, params.y);
	}

	@Test
	public void backReopensThePlayerOrTheIntroOnceThePlayerIsGone() {
		// When caller_act_destory is N, back reopens VideoViewActivity and stops the popup; when
		// it is Y, back opens IntroActivity instead.
		PrefUtil.setStringSharedPreference(app, "caller_act_destory", "N");
		start(0, false, false, "a");
		overlay.findViewById(R.id.ivBack).performClick();
		assertEquals(VideoViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());

		PrefUtil.setStringSharedPreference(app, "caller_act_destory", "Y");
		start(0, false, false, "a");
		overlay.findViewById(R.id.ivBack).performClick();
		assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}

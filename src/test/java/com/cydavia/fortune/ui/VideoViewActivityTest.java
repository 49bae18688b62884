/*
 * Launches VideoViewActivity with lists built by videos and checks prev and next, stop and play,
 * auto and repeat at a video's end, the highlighted row, player start failures and the popup
 * service started on leaving. start builds and resumes the activity, drains the main looper, then
 * keeps the YouTube fragment's player in the player field. Tests then drive the player through the
 * activity's buttons and call endVideo to end the current video. highlighted reports which row is
 * drawn with the LTGRAY background, so a test can check the list follows the playing item.
 */
package com.cydavia.fortune.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavia.fortune.Backend;
import com.cydavia.fortune.R;
import com.cydavia.fortune.entity.ManageData;
import com.cydavia.fortune.support.PrefUtil;
import com.cydavia.fortune.ui.floating.FloatingViewService;
import com.google.android.youtube.player.StandInPlayer;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
	private Application app;
	private VideoViewActivity activity;
	private StandInPlayer player;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Makes one ManageData per id, titled "title <id>" with the other fields fixed.
	 * SearchResultActivityTest and FloatingViewServiceTest also use it.
	 */
	public static ArrayList<ManageData> videos(String... ids) {
		ArrayList<ManageData> list = new ArrayList<>();
		for (String id : ids) list.add(new ManageData("thumb", id, "title " + id, "", "", "", "author", "N", "N"));
		return list;
	}

	/**
	 * The player is looked up only after idle, once the fragment has run its queued setup on the
	 * main looper.
	 */
	private ActivityController<VideoViewActivity> start(Intent intent) {
		ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		player = ((YouTubePlayerFragment) activity.getFragmentManager().findFragmentById(R.id.youtube_fragment)).getPlayer();
		return controller;
	}

	private ActivityController<VideoViewActivity> start(int position, String... ids) {
		return start(new Intent(app, VideoViewActivity.class).putExtra("position", position).putExtra("list", videos(ids)));
	}

	/**
	 * Returns the adapter position of the first laid-out row whose ll_list background is LTGRAY,
	 * or -1 if none. The cast assumes each row's background is a ColorDrawable. Only laid-out
	 * children are checked, so a highlighted row that is scrolled off screen gives -1.
	 */
	private int highlighted() {
		RecyclerView rows = activity.findViewById(R.id.recyclerView);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((ColorDrawable) rows.getChildAt(i).findViewById(R.id.ll_list).getBackground()).getColor() == Color.LTGRAY) return rows.getChildAdapterPosition(rows.getChildAt(i));
		}
		return -1;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void aTappedLiveRowPlaysInThePlayerWithItsRowHighlighted() throws Exception {
		Backend.start();
		MainActivity main = Backend.openMain();
		RecyclerView live = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
		// Row 1 of the live list starts the player with that row's live id, the whole 3-row list
		// and row 1 highlighted.
		live.getChildAt(1).performClick();
		start(shadowOf(main).getNextStartedActivity());

		assertEquals("ytnLive01", player.getVideoId());
		assertTrue(player.isPlaying());
		assertEquals(1, highlighted());
		assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void theExitButtonShowsOnAPhonesScreenAndCloses() {
		start(0, "a");
		View exit = activity.findViewById(R.id.ivExit);
		int[] at = new int[2];
		exit.getLocationOnScreen(at);
		assertTrue(exit.getWidth() > 0 && at[0] + exit.getWidth() <= activity.getWindow().getDecorView().getWidth());
		exit.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void prevAndNextMoveWithinTheListAndStopAtItsEnds() {
		start(0, "a", "b", "c");
		// Prev at index 0 stays on "a", and next at the last index stays on "c", so neither button
		// wraps.
		click(R.id.ivPrev);
		assertEquals("a", player.getVideoId());
		click(R.id.ivNext);
		click(R.id.ivNext);
		assertEquals("c", player.getVideoId());
		assertEquals(2, highlighted());
		click(R.id.ivNext);
		assertEquals("c", player.getVideoId());
		click(R.id.ivPrev);
		assertEquals("b", player.getVideoId());
		assertEquals(1, highlighted());
	}

	@Test
	public void stopAndPlayToggleWithThePlayersState() {
		start(0, "a");
		// Stop pauses the player and swaps in the play button; play reverses both.
		click(R.id.ivStop);
		assertFalse(player.isPlaying());
		assertEquals(View.GONE, activity.findViewById(R.id.ivStop).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ivPlay).getVisibility());
		click(R.id.ivPlay);
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ivStop).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ivPlay).getVisibility());
	}

	@Test
	public void controlsTappedBeforeThePlayerIsReadyDoNotStopIt() {
		// Only create runs, so the taps land before the player exists. They must not leave it
		// stopped: after idle, the next tap has taken effect and "b" plays.
		activity = Robolectric.buildActivity(VideoViewActivity.class, new Intent(app, VideoViewActivity.class).putExtra("list", videos("a", "b"))).create().get();
		click(R.id.ivStop);
		click(R.id.ivPlay);
		click(R.id.ivNext);
		shadowOf(Looper.getMainLooper()).idle();
		player = ((YouTubePlayerFragment) activity.getFragmentManager().findFragmentById(R.id.youtube_fragment)).getPlayer();
		assertEquals("b", player.getVideoId());
		assertTrue(player.isPlaying());
	}

	@Test
	public void atAVideosEndAutoGoesOnAndRepeatWrapsToTheStart() {
		// Starts on "b", the last of 2. Ending it keeps "b" on row 1, and the next ending leaves
		// play stopped. Once tbRepeatSet turns repeat on, an ending wraps to "a" at row 0.
		start(1, "a", "b");
		player.endVideo();
		assertEquals("b", player.getVideoId());
		assertEquals(1, highlighted());
		player.endVideo();
		assertFalse(player.isPlaying());
		assertEquals("b", player.getVideoId());

		click(R.id.tbRepeatSet);
		player.endVideo();
		assertEquals("a", player.getVideoId());
		assertTrue(player.isPlaying());
		assertEquals(0, highlighted());
	}

	@Test
	public void repeatWithoutAutoReplaysTheSameVideo() {
		start(0, "a", "b");
		// Clicking tbAutoSet turns auto off, so an ending stops on "a". With repeat on as well,
		// the same video starts again.
		click(R.id.tbAutoSet);
		player.endVideo();
		assertFalse(player.isPlaying());
		assertEquals("a", player.getVideoId());
		click(R.id.tbRepeatSet);
		player.endVideo();
		assertTrue(player.isPlaying());
		assertEquals("a", player.getVideoId());
	}

	@Test
	public void aFirstEntryGoesToRowZeroAndTheSelectedEntryPlays() {
		ArrayList<ManageData> first = videos("first");
		ArrayList<ManageData> list = videos("a", "b");
		// firstEntry is put ahead of the list as row 0, making 3 rows, and selectEntry "b" is what
		// plays even though position is 0.
		start(new Intent(app, VideoViewActivity.class).putExtra("position", 0).putExtra("firstEntry", first.get(0))
				.putExtra("selectEntry", list.get(1)).putExtra("list", list));
		assertEquals("b", player.getVideoId());
		assertEquals("title first", Backend.column((RecyclerView) activity.findViewById(R.id.recyclerView), R.id.title).get(0));
		assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
	}

	@Test
	public void aPlayerStartFailureShowsRecoveryOrTheErrorAndRecoveryInitializesAgain() {
		start(0, "a");
		// SERVICE_MISSING is user-recoverable and shows a dialog, while INTERNAL_ERROR is not and
		// toasts error_player with the enum's name.
		activity.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.onInitializationFailure(null, YouTubeInitializationResult.INTERNAL_ERROR);
		assertEquals(app.getString(R.string.error_player, "INTERNAL_ERROR"), ShadowToast.getTextOfLatestToast());

		// Even after stop, a result for request code 1 gets the player playing again.
		click(R.id.ivStop);
		activity.onActivityResult(1, 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
	}

	@Test
	public void leavingThePlayerStartsThePopupWhenFloatingIsOnForHome() {
		// With floatingon and sethomefloating set to Y and the overlay permission granted,
		// userLeaving starts FloatingViewService with position 1, auto on, repeat off and the
		// 2-item list.
		PrefUtil.setStringSharedPreference(app, "floatingon", "Y");
		PrefUtil.setStringSharedPreference(app, "sethomefloating", "Y");
		ShadowSettings.setCanDrawOverlays(true);
		start(1, "a", "b").userLeaving();

		Intent popup = shadowOf(app).getNextStartedService();
		assertEquals(FloatingViewService.class.getName(), popup.getComponent().getClassName());
		assertEquals(1, popup.getIntExtra("position", -1));
		assertTrue(popup.getBooleanExtra("autoplay", false));
		assertFalse(popup.getBooleanExtra("repeatplay", true));
		assertEquals(2, popup.getParcelableArrayListExtra("list").size());

		// Once startFloating is Y, another leave hint starts no service.
		PrefUtil.setStringSharedPreference(app, "startFloating", "Y");
		activity.onUserLeaveHint();
		assertEquals(null, shadowOf(app).getNextStartedService());
	}
}

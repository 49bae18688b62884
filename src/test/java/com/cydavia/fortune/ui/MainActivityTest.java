/*
 * Drives MainActivity under Robolectric through its tabs, favourite stars, library, search box,
 * push-time settings, drawer, exit dialog, banner and menu links, and checks views, toasts, shared
 * preferences and started intents. setUp runs before every test, calling Backend.start and then
 * opening a fresh screen. It also opens its own SqliteQuery on "ganseok5st.db", and rows inserted
 * there show up in the screens' lists, so tests can seed favourites and read them back without
 * going through the UI. Posted work runs only when idle drains the main looper, so tests call it
 * after any click whose effect lands in a later message.
 */
package com.cydavia.fortune.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavia.fortune.Backend;
import com.cydavia.fortune.Common;
import com.cydavia.fortune.R;
import com.cydavia.fortune.support.PrefUtil;
import com.cydavia.fortune.support.SqliteQuery;
import com.fsn.cauly.CaulyAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;
	/**
	 * Opened on the same file the screens read: a row inserted here appears in the favourites tab
	 * and the library, and a cleared star empties it here.
	 */
	private SqliteQuery favourites;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		favourites = new SqliteQuery(app, "ganseok5st.db");
		main = Backend.openMain();
	}

	/**
	 * Indexes the fragment manager's list: the tests use 0 for the live list, 1 and 2 for the
	 * channel tables and 3 for favourites. getView() is null for a fragment whose view isn't made
	 * yet, and this line would then throw.
	 */
	private RecyclerView list(int tab) {
		return main.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerView);
	}

	/**
	 * Runs every task queued on the main looper up to the current virtual time; without it, work
	 * that a click posts stays pending and its effects can't be asserted.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call pops one intent from the started-activity queue, so two calls read two launches.
	 * getNextStartedActivity returns null when nothing was started, and this line then throws.
	 */
	private String startedUri() {
		return shadowOf(main).getNextStartedActivity().getDataString();
	}

	@Test
	public void tabsAreTitledFromCommonAndTheFavouritesTabReloadsWhenSelected() {
		ViewPager pager = main.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(Common.CHANNEL_NAME1[i], pager.getAdapter().getPageTitle(i));
		}
		// Row counts before any favourite exists: 9 and 4 channel rows, and 0 in the favourites
		// tab because the table is still empty.
		assertEquals(9, list(1).getAdapter().getItemCount());
		assertEquals(4, list(2).getAdapter().getItemCount());
		assertEquals(0, list(3).getAdapter().getItemCount());

		// The insert goes around the UI, so the favourites list shows it only after selecting page
		// 3 makes that tab reload; idle lets the reload's posted work finish.
		favourites.favorInsert("v1", "t", "저장한 뉴스", "", "", "", "KBS News");
		pager.setCurrentItem(3);
		idle();
		assertEquals(Collections.singletonList("저장한 뉴스"), Backend.column(list(3), R.id.title));
	}

	@Test
	public void theLiveTabKeepsItsRowsWhenItsViewIsMadeAgain() {
		FragmentManager fragments = main.getSupportFragmentManager();
		Fragment live = fragments.getFragments().get(0);
		// Detach then attach, each with commitNow, destroys and rebuilds the fragment's view at
		// once. The 3 live rows must still be there, so they have to outlive the view.
		fragments.beginTransaction().detach(live).commitNow();
		fragments.beginTransaction().attach(live).commitNow();
		assertEquals(3, ((RecyclerView) live.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
	}

	@Test
	public void starOnALiveRowStoresTheFavouriteAndAgainRemovesIt() {
		// The first star on the live list stores a favourite, and the stored row carries that
		// item's id and title.
		list(0).getChildAt(0).findViewById(R.id.ivFavor).performClick();
		assertEquals("Stored in a library.", ShadowToast.getTextOfLatestToast());
		assertEquals("kbsLive01", favourites.favorSelect("").get(0).get("videoId"));
		assertEquals("[LIVE] KBS 뉴스 특보", favourites.favorSelect("").get(0).get("title"));

		idle();
		// A second click on the same star toggles it back, which leaves the table empty; idle
		// first runs whatever the first click posted.
		list(0).getChildAt(0).findViewById(R.id.ivFavor).performClick();
		assertTrue(favourites.favorSelect("").isEmpty());
	}

	@Test
	public void libraryListsTheFavouritesItsStarRemovesARowAndARowOpensThePlayer() {
		favourites.favorInsert("v1", "t1", "첫 뉴스", "", "", "", "KBS News");
		favourites.favorInsert("v2", "t2", "둘째 뉴스", "", "", "", "YTN");
		// llMenu1 starts FavorActivity. Robolectric doesn't launch started activities itself, so
		// the test builds one from the captured intent.
		main.findViewById(R.id.llMenu1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FavorActivity.class.getName(), intent.getComponent().getClassName());
		FavorActivity library = Robolectric.buildActivity(FavorActivity.class, intent).setup().get();
		idle();
		RecyclerView rows = library.findViewById(R.id.recyclerView);
		assertEquals(Arrays.asList("첫 뉴스", "둘째 뉴스"), Backend.column(rows, R.id.title));

		// Tapping the second row hands the player the whole list of 2 and position 1, the tapped
		// index.
		rows.getChildAt(1).performClick();
		Intent player = shadowOf(library).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(1, player.getIntExtra("position", -1));
		assertEquals(2, player.getParcelableArrayListExtra("list").size());

		// Unstarring row 0 deletes it from both the table and the list, leaving only the second
		// title and a toast.
		rows.getChildAt(0).findViewById(R.id.ivFavor).performClick();
		idle();
		assertEquals("Deleted from library.", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("둘째 뉴스"), Backend.column(rows, R.id.title));
		assertEquals(1, favourites.favorSelect("").size());
	}

	@Test
	public void searchBoxShowsStoresTheWordAndUndoHidesIt() {
		EditText field = main.findViewById(R.id.etSearch);
		// The first tap only opens the box and hides the app name. The second tap, with the box
		// still empty, stores nothing and shows a toast instead.
		main.findViewById(R.id.ivSearch).performClick();
		assertEquals(View.VISIBLE, field.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tvAppName).getVisibility());

		main.findViewById(R.id.ivSearch).performClick();
		assertEquals("Enter a search word.", ShadowToast.getTextOfLatestToast());
		assertEquals("", PrefUtil.getStringSharedPreference(app, "keyword"));

		field.setText("경제");
		// The keyboard's search action stores the typed word under "keyword".
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("경제", PrefUtil.getStringSharedPreference(app, "keyword"));

		// Undo hides and empties the box and brings the app name back.
		main.findViewById(R.id.ivUndo).performClick();
		assertEquals(View.GONE, field.getVisibility());
		assertEquals("", field.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvAppName).getVisibility());
	}

	/**
	 * Opens the time dialog from the given row, sets hour and minute and confirms; idle lets the
	 * dialog's callback update the label and the preferences.
	 */
	private void pickTime(int row, int hour, int minute) {
		main.findViewById(row).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void pushSettingsAreStoredAndShownAndPushOffEndsTheQuietTime() {
		// At first the push block shows, while the quiet-time block stays hidden until its own
		// toggle turns on.
		assertEquals(View.VISIBLE, main.findViewById(R.id.llHiddenPush).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.llHiddenPushTime).getVisibility());

		main.findViewById(R.id.tbPushTimeSet).performClick();
		assertEquals("Y", PrefUtil.getStringSharedPreference(app, "pushtimeon"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.llHiddenPushTime).getVisibility());
		pickTime(R.id.llStartTimeSet, 23, 5);
		pickTime(R.id.llEndTimeSet, 7, 30);
		// Labels pad each field to two digits, so 7 shows as "07", and four separate int
		// preferences keep the hours and minutes.
		assertEquals("23:05", ((TextView) main.findViewById(R.id.tvStartTime)).getText().toString());
		assertEquals("07:30", ((TextView) main.findViewById(R.id.tvEndTime)).getText().toString());
		assertEquals(23, PrefUtil.getIntSharedPreference(app, "pushtimestarth"));
		assertEquals(5, PrefUtil.getIntSharedPreference(app, "pushtimestartm"));
		assertEquals(7, PrefUtil.getIntSharedPreference(app, "pushtimeendh"));
		assertEquals(30, PrefUtil.getIntSharedPreference(app, "pushtimeendm"));

		// Turning push off also sets pushtimeon to N and hides the whole push block.
		main.findViewById(R.id.tbPushSet).performClick();
		assertEquals("N", PrefUtil.getStringSharedPreference(app, "pushon"));
		assertEquals("N", PrefUtil.getStringSharedPreference(app, "pushtimeon"));
		assertEquals(View.GONE, main.findViewById(R.id.llHiddenPush).getVisibility());

		// Turning push back on doesn't restore quiet time: its block stays hidden, matching
		// pushtimeon still being N.
		main.findViewById(R.id.tbPushSet).performClick();
		assertEquals("Y", PrefUtil.getStringSharedPreference(app, "pushon"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.llHiddenPush).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.llHiddenPushTime).getVisibility());
	}

	/** Lets the drawer slide, as drawing the screen would. */
	private void slide(DrawerLayout drawer) {
		// 50 steps of 20 ms give one second of looper time. computeScroll advances the drawer's
		// settle animation on each step, which no drawing pass does in this test.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
	}

	@Test
	public void backClosesTheDrawerElseAsksBeforeExiting() {
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		main.findViewById(R.id.ivMenu).performClick();
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// With the drawer open, back only closes it.
		main.onBackPressed();
		slide(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

		// With the drawer closed, back shows the exit dialog. Its negative button dismisses it and
		// leaves the activity running.
		main.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The neutral button opens the app's own store page, and the positive button afterwards
		// finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("market://details?id=com.cydavia.fortune", startedUri());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void withTheFacebookBannerUnfilledTheCaulyBannerIsAppended() {
		LinearLayout root = main.findViewById(R.id.rlMain);
		// With the Facebook banner getting no fill, the Cauly view must end up as the last child
		// of rlMain.
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof CaulyAdView);
	}

	@Test
	public void moreAppsOpensThePublisherAndOverlayResultSetsFloatingOn() {
		// llMenu2 opens the publisher's search in the store.
		main.findViewById(R.id.llMenu2).performClick();
		assertEquals("market://search?q=pub:CydaVia", startedUri());

		// Both calls pass result code 0 and null data, so only the overlay permission decides
		// floatingon: Y when granted and N when not.
		ShadowSettings.setCanDrawOverlays(true);
		main.onActivityResult(7931, 0, null);
		assertEquals("Y", PrefUtil.getStringSharedPreference(app, "floatingon"));
		ShadowSettings.setCanDrawOverlays(false);
		main.onActivityResult(7931, 0, null);
		assertEquals("N", PrefUtil.getStringSharedPreference(app, "floatingon"));
	}
}

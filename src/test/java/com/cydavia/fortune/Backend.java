package com.cydavia.fortune;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavia.fortune.ui.IntroActivity;
import com.cydavia.fortune.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The stand-in server that tests point the app at, and waiting for the app's background work.
 */
public class Backend {
	private static StandInServer server;

	/** Starts the server once and points the YouTube address and the backend hosts at it. */
	public static StandInServer start() throws Exception {
		if (server == null) {
			server = new StandInServer();
			System.setProperty("newpipe.youtube", server.url());
		}
		Common.AD_SERVER = server.url();
		Common.API_SERVER = server.url();
		return server;
	}

	/** Launches the app by its launcher intent and returns the intent the intro moves on with. */
	public static Intent launch() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertTrue(intent.getComponent().getClassName().equals(IntroActivity.class.getName()));
		Robolectric.buildActivity(IntroActivity.class, intent).setup();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Launches the app and shows the main screen it moves on to. */
	public static MainActivity openMain() throws Exception {
		Intent main = launch();
		assertTrue(main.getComponent().getClassName().equals(MainActivity.class.getName()));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return activity;
	}

	/** The texts of one view in each row of a list. */
	public static List<String> column(RecyclerView list, int viewId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
		}
		return texts;
	}

	/** Waits until every row of a list shows its thumbnail. */
	public static void waitForThumbnails(final RecyclerView list) throws Exception {
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (((ImageView) list.getChildAt(i).findViewById(R.id.thumb)).getDrawable() == null) return false;
			}
			return true;
		});
	}

	/** Runs the main thread's tasks until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}

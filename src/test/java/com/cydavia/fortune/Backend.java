package com.cydavia.fortune;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

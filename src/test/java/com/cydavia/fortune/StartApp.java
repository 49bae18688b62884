/*
 * Drives one whole start of the app in a single test: the hosts are pointed at the test server,
 * the intro is launched and the main screen built, then the tab titles and the first tab's rows
 * are printed and the window is drawn into a PNG.
 */
package com.cydavia.fortune;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavia.fortune.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start: the app launched by its launcher intent against the stand-in server, run
 * until the main screen shows; prints its tabs and live list and saves target/main-screen.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + Backend.start().url());
		MainActivity activity = Backend.openMain();

		ViewPager pager = activity.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("tab " + i + ": " + pager.getAdapter().getPageTitle(i));
		}
		// The first fragment the manager holds is read as the live tab; getChildCount counts only
		// the rows laid out in the screen size fixed by @Config.
		RecyclerView live = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
		for (int i = 0; i < live.getChildCount(); i++) {
			System.out.println("live: " + Backend.column(live, R.id.title).get(i) + " | " + Backend.column(live, R.id.tvAuthor).get(i)
					+ " | " + Backend.column(live, R.id.tvHits).get(i));
		}

		// Drawing waits for every row's thumbnail, or the picture could show empty image slots.
		Backend.waitForThumbnails(live);
		View root = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("main screen: target/main-screen.png");
	}
}

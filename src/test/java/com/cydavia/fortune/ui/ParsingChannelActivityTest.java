/*
 * Opens ParsingChannelActivity, either from main-screen rows or from a bare intent. It checks that
 * the channel's fetched videos fill the list and that scrolling to the end appends the next page.
 * It also checks that a fetched page reaches the adapter only on the main thread and that a failed
 * load shows a toast. Fetching runs off the main thread, so tests wait on list conditions with
 * Backend.waitFor rather than asserting right away.
 */
package com.cydavia.fortune.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cydavia.fortune.Backend;
import com.cydavia.fortune.R;
import com.cydavia.fortune.support.DownloaderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.schabi.newpipe.extractor.NewPipe;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ParsingChannelActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Taps a row of a main-screen tab and opens the channel screen it starts. */
	private ParsingChannelActivity openChannel(int tab, int row) throws Exception {
		MainActivity main = Backend.openMain();
		RecyclerView channels = main.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerView);
		channels.getChildAt(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ParsingChannelActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ParsingChannelActivity.class, intent).setup().get();
	}

	@Test
	@Config(qualifiers = "w320dp-h360dp")
	public void broadcasterRowListsTheChannelsVideosAndAppendsTheNextPageAtTheEnd() throws Exception {
		ParsingChannelActivity activity = openChannel(1, 0);
		final RecyclerView list = activity.findViewById(R.id.recyclerView);
		Backend.waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);

		assertEquals("KBS뉴스", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		// row 0 is the channel's live stream
		assertEquals("KBS 뉴스 9 - 1부", Backend.column(list, R.id.title).get(1));
		// The second row shows the formatted view count, a mm:ss length and a relative date.
		assertEquals("조회수 1,000회", Backend.column(list, R.id.tvHits).get(1));
		assertEquals("01:05", Backend.column(list, R.id.tvPlayTime).get(1));
		assertEquals("1일 전", Backend.column(list, R.id.date).get(1));

		// Scroll to the last of the 5 rows and wait until the list can't move further down. The
		// next scroll attempt then loads another page, taking the count from 5 to 8.
		list.scrollToPosition(4);
		Backend.waitFor(() -> !list.canScrollVertically(1));
		list.smoothScrollBy(0, 100);
		Backend.waitFor(() -> list.getAdapter().getItemCount() == 8);
		list.scrollToPosition(7);
		Backend.waitFor(() -> Backend.column(list, R.id.title).contains("KBS 뉴스 9 - 7부"));
		// The last two titles must end the new page, which shows the page was appended to the list
		// rather than replacing it.
		int last = Backend.column(list, R.id.title).size() - 1;
		assertEquals(Arrays.asList("KBS 뉴스 9 - 6부", "KBS 뉴스 9 - 7부"), Backend.column(list, R.id.title).subList(last - 1, last + 1));
	}

	@Test
	public void aFetchedPageReachesTheListOnlyOnTheMainThread() throws Exception {
		NewPipe.init(DownloaderImpl.init(null));
		ParsingChannelActivity activity = Robolectric.buildActivity(ParsingChannelActivity.class, new Intent(app, ParsingChannelActivity.class)).create().get();
		final RecyclerView list = activity.findViewById(R.id.recyclerView);
		// Half a second of real time, so the worker has time to run.
		Thread.sleep(500);
		// the main thread hasn't run since the worker fetched the page
		assertEquals(0, list.getAdapter().getItemCount());
		// Once waitFor lets the main looper run, the 5 rows appear.
		Backend.waitFor(() -> list.getAdapter().getItemCount() == 5);
	}

	@Test
	public void economyRowTakesTheSecondChannelTables() throws Exception {
		// Row 3 of tab 2 opens a channel from the second set of tables, with its own title and two
		// videos.
		ParsingChannelActivity activity = openChannel(2, 3);
		final RecyclerView list = activity.findViewById(R.id.recyclerView);
		Backend.waitFor(() -> list.getChildCount() == 2);

		assertEquals("서울경제TV", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(Arrays.asList("서울경제TV 경제 브리핑 1", "서울경제TV 경제 브리핑 2"), Backend.column(list, R.id.title));
	}

	@Test
	public void failedLoadShowsTheErrorToast() throws Exception {
		NewPipe.init(DownloaderImpl.init(null));
		String youtube = System.getProperty("newpipe.youtube");
		// Pointing newpipe.youtube at port 1 on localhost makes the fetch fail. The finally block
		// puts the old value back so later tests see the normal address.
		System.setProperty("newpipe.youtube", "http://127.0.0.1:1");
		try {
			Robolectric.buildActivity(ParsingChannelActivity.class, new Intent(app, ParsingChannelActivity.class).putExtra("position", 2)).setup();
			Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("로딩 오류 발생. 다시 시도해 주세요", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("newpipe.youtube", youtube);
		}
	}
}

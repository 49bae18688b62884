/*
 * Builds SearchResultActivity from a list extra of two videos, with the first marked as a
 * favourite both in its data and in the favourites table. It checks that the rows show the titles
 * and that a row tap opens the player at that index. It also checks that the star removes the
 * favourite from the table while the row stays in the results.
 */
package com.cydavia.fortune.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cydavia.fortune.Backend;
import com.cydavia.fortune.R;
import com.cydavia.fortune.entity.ManageData;
import com.cydavia.fortune.support.SqliteQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
	@Test
	public void resultsAreListedARowOpensThePlayerAndTheStarClearsTheFavouriteButKeepsTheRow() {
		Application app = RuntimeEnvironment.getApplication();
		SqliteQuery favourites = new SqliteQuery(app, "ganseok5st.db");
		// The table is created before the insert because nothing else in this test sets it up.
		favourites.favorTableCreate();
		favourites.favorInsert("a", "thumb", "title a", "", "", "", "author");
		ArrayList<ManageData> list = VideoViewActivityTest.videos("a", "b");
		// Marking the first item's data as stored makes its star act as a removal, matching the
		// table row for id "a".
		list.get(0).setFavor("Y");

		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(app, SearchResultActivity.class).putParcelableArrayListExtra("list", list)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView rows = activity.findViewById(R.id.recyclerView);
		assertEquals(Arrays.asList("title a", "title b"), Backend.column(rows, R.id.title));

		rows.getChildAt(1).performClick();
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(1, player.getIntExtra("position", -1));

		// Unstarring deletes the table row, but the list still holds both results, unlike the
		// library, which drops the row.
		rows.getChildAt(0).findViewById(R.id.ivFavor).performClick();
		assertTrue(favourites.favorSelect("").isEmpty());
		assertEquals(2, rows.getAdapter().getItemCount());
	}
}

/*
 * Tests SqliteQuery on a database named test.db in Robolectric's application: creating the favor
 * table, then storing, replacing, searching and deleting rows.
 */
package com.cydavia.fortune.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SqliteQueryTest {
	private final SqliteQuery query = new SqliteQuery(RuntimeEnvironment.getApplication(), "test.db");

	private static String ids(ArrayList<HashMap> rows) {
		StringBuilder sb = new StringBuilder();
		for (HashMap row : rows) sb.append(row.get("videoId")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void tableExistsOnlyOnceCreated() {
		// The first check expects no favor table yet, so each test needs a fresh database.
		assertFalse(query.isTable("favor"));
		query.favorTableCreate();
		assertTrue(query.isTable("favor"));
		assertFalse(query.isTable("other"));
	}

	@Test
	public void insertSelectAndDeleteKeepEachFieldAndTheOrder() {
		query.favorTableCreate();
		query.favorInsert("v1", "thumb1", "KBS 뉴스", "1일 전", "조회수 10회", "02:05", "KBS News");
		query.favorInsert("v2", "thumb2", "YTN 속보", "", "LIVE", "", "YTN");
		// Storing v1 again replaces its row, which takes a new rowid after v2's, so the rowid
		// order becomes v2 then v1.
		query.favorInsert("v1", "thumb1", "KBS 뉴스", "1일 전", "조회수 10회", "02:05", "KBS News");

		ArrayList<HashMap> rows = query.favorSelect("");
		assertEquals("v2 v1", ids(rows));
		HashMap row = rows.get(1);
		assertEquals("thumb1", row.get("thumbUrl"));
		assertEquals("KBS 뉴스", row.get("title"));
		assertEquals("1일 전", row.get("date"));
		assertEquals("조회수 10회", row.get("hits"));
		assertEquals("02:05", row.get("playTime"));
		assertEquals("KBS News", row.get("author"));

		// The keyword is matched with LIKE anywhere in the title, and only the second title
		// contains it.
		assertEquals("v2", ids(query.favorSelect("속보")));

		query.favorDelete("v2");
		assertEquals("v1", ids(query.favorSelect("")));
	}
}

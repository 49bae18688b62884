/*
 * Checks that counts are grouped by thousands in the Korean locale and that a negative count gives
 * no view text and only the LIVE label.
 */
package com.cydavia.fortune.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class YTUtilsTest {
	@Test
	public void countsAreGroupedAndUnknownCountsShowNoNumber() {
		assertEquals("조회수 1,234,567회", YTUtils.getViewCnt(1234567));
		assertEquals("조회수 0회", YTUtils.getViewCnt(0));
		assertEquals("", YTUtils.getViewCnt(-1));
		assertEquals("15,230명 시청 중", YTUtils.getLiveViewCnt(15230));
		assertEquals("LIVE", YTUtils.getLiveViewCnt(-1));
	}
}

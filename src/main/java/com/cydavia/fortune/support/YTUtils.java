package com.cydavia.fortune.support;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Display text for view counts. NewPipe gives -1 when a count is unknown.
 */
public class YTUtils {
	public static String getViewCnt(long count) {
		return count < 0 ? "" : "조회수 " + format(count) + "회";
	}

	public static String getLiveViewCnt(long count) {
		return count < 0 ? "LIVE" : format(count) + "명 시청 중";
	}

	private static String format(long count) {
		return NumberFormat.getInstance(Locale.KOREA).format(count);
	}
}

package com.cydavia.fortune.support;

import android.util.Log;

import com.cydavia.fortune.Common;

/**
 * Debug log that writes only while Common.IS_LOG is on.
 */
public class CLog {
	private static final String TAG = "fortune";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (Common.IS_LOG) {
			Log.d(tag, msg);
		}
	}
}

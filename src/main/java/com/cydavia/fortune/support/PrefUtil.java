/*
 * Keeps the app's settings in one private SharedPreferences file named after the package; each
 * call looks that file up anew, so all callers share its values.
 */
package com.cydavia.fortune.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. An unset string reads "", an unset int reads -1.
 */
public class PrefUtil {
	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
	}

	public static String getStringSharedPreference(Context ctx, String key) {
		return prefs(ctx).getString(key, "");
	}

	public static void setStringSharedPreference(Context ctx, String key, String value) {
		// apply() saves to disk in the background, yet a read made right after it already sees the
		// new value.
		prefs(ctx).edit().putString(key, value).apply();
	}

	public static int getIntSharedPreference(Context ctx, String key) {
		return prefs(ctx).getInt(key, -1);
	}

	public static void setIntSharedPreference(Context ctx, String key, int value) {
		prefs(ctx).edit().putInt(key, value).apply();
	}
}

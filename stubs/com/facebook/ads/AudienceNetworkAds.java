/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad server here, so every load ends in onError (no fill), posted to the main thread. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
	public static void initialize(Context context) {
	}
}

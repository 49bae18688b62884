/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad server here, so every load ends in onError (no fill), posted to the main thread. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	public InterstitialAd(Context context, String placementId) {
	}

	public LoadAdConfig.Builder buildLoadAdConfig() {
		return new LoadAdConfig.Builder();
	}

	public void loadAd(LoadAdConfig config) {
		config.load(this);
	}

	public boolean isAdInvalidated() {
		return false;
	}

	/** Never reached: no ad loads. */
	public boolean show() {
		return false;
	}

	public void destroy() {
	}
}

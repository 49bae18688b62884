/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad server here, so every load ends in onError (no fill), posted to the main thread. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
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

	public void destroy() {
	}
}

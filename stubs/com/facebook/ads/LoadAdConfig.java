/* Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad server here, so every load ends in onError (no fill), posted to the main thread. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What a load was asked with; loading it reports no fill to its listener. */
public class LoadAdConfig {
	private final AdListener listener;

	LoadAdConfig(AdListener listener) {
		this.listener = listener;
	}

	void load(final Ad ad) {
		if (listener == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(ad, AdError.NO_FILL);
			}
		});
	}

	public static class Builder {
		private AdListener listener;

		public Builder withAdListener(AdListener listener) {
			this.listener = listener;
			return this;
		}

		public LoadAdConfig build() {
			return new LoadAdConfig(listener);
		}
	}
}

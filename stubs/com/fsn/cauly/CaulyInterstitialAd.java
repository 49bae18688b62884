/* Stand-in for the Cauly ad SDK (com.fsn.cauly): no ad server here, so every request ends in its failure callback (no fill), posted to the main thread. */
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CaulyInterstitialAd {
	static final int NO_FILL = 200;

	private CaulyInterstitialAdListener listener;

	public void setAdInfo(CaulyAdInfo adInfo) {
	}

	public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void requestInterstitialAd(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, NO_FILL, "No fill");
			}
		});
	}

	/** Never reached: no ad loads. */
	public void show() {
	}

	public void onActivityResumed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivityDestroyed(Activity activity) {
	}
}

/* Stand-in for the Cauly ad SDK (com.fsn.cauly): no ad server here, so every request ends in its failure callback (no fill), posted to the main thread. */
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class CaulyNativeAdView extends View {
	private CaulyNativeAdViewListener listener;

	public CaulyNativeAdView(Context context) {
		super(context);
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
	}

	public void setAdViewListener(CaulyNativeAdViewListener listener) {
		this.listener = listener;
	}

	public void request() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onFailedToReceiveNativeAd(CaulyNativeAdView.this, CaulyInterstitialAd.NO_FILL, "No fill");
			}
		});
	}

	public void destroy() {
	}
}

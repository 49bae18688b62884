/* Stand-in for the Cauly ad SDK (com.fsn.cauly): no ad server here, so every request ends in its failure callback (no fill), posted to the main thread. */
package com.fsn.cauly;

public interface CaulyNativeAdViewListener {
	void onReceiveNativeAd(CaulyNativeAdView adView, boolean isChargeableAd);

	void onFailedToReceiveNativeAd(CaulyNativeAdView adView, int errorCode, String errorMsg);
}

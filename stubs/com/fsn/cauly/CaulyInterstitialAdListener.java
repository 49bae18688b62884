/* Stand-in for the Cauly ad SDK (com.fsn.cauly): no ad server here, so every request ends in its failure callback (no fill), posted to the main thread. */
package com.fsn.cauly;

public interface CaulyInterstitialAdListener {
	void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd);

	void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg);

	void onClosedInterstitialAd(CaulyInterstitialAd ad);

	void onLeaveInterstitialAd(CaulyInterstitialAd ad);
}

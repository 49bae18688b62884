/* Stand-in for the Cauly ad SDK (com.fsn.cauly): no ad server here, so every request ends in its failure callback (no fill), posted to the main thread. */
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
	private final String appCode;

	public CaulyAdInfoBuilder(String appCode) {
		this.appCode = appCode;
	}

	public CaulyAdInfoBuilder bannerHeight(String height) {
		return this;
	}

	public CaulyAdInfo build() {
		return new CaulyAdInfo(appCode);
	}
}

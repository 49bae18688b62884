/* Stand-in for the Cauly ad SDK (com.fsn.cauly): no ad server here, so every request ends in its failure callback (no fill), posted to the main thread. */
package com.fsn.cauly;

public class CaulyNativeAdInfoBuilder {
	private final String appCode;

	public CaulyNativeAdInfoBuilder(String appCode) {
		this.appCode = appCode;
	}

	public CaulyNativeAdInfoBuilder layoutID(int layoutId) {
		return this;
	}

	public CaulyNativeAdInfoBuilder mainImageID(int imageId) {
		return this;
	}

	public CaulyNativeAdInfoBuilder adRatio(String ratio) {
		return this;
	}

	public CaulyAdInfo build() {
		return new CaulyAdInfo(appCode);
	}
}

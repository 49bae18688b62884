/* Stand-in for the Cauly ad SDK (com.fsn.cauly): no ad server here, so every request ends in its failure callback (no fill), posted to the main thread. */
package com.fsn.cauly;

public class CaulyAdInfo {
	final String appCode;

	CaulyAdInfo(String appCode) {
		this.appCode = appCode;
	}
}

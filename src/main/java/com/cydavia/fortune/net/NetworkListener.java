/*
 * Receives a request's result code and body text once a network call finishes.
 */
package com.cydavia.fortune.net;

public interface NetworkListener {
	void onResult(int resultCode, String resultStr);
}

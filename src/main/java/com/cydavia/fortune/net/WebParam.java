/*
 * Runs one request on a new thread as soon as it is constructed. The result is passed to the
 * listener on that thread, not on the caller's thread.
 */
package com.cydavia.fortune.net;

import java.net.URL;
import java.util.Map;

public class WebParam {
	private String mUrl;
	private Map<String, Object> mParams;
	private NetworkListener mListener;

	public WebParam(String url, Map<String, Object> params, NetworkListener netListener) {
		mUrl = url;
		mParams = params;
		mListener = netListener;

		new NetworkThread().start();
	}

	private class NetworkThread extends Thread {
		@Override
		public void run() {
			URLConn UrlConn = new URLConn();
			int netCode;
			String resultStr;

			try {
				URL apiUrl = new URL(mUrl);
				netCode = UrlConn.UrlConn(apiUrl, mParams);
				resultStr = UrlConn.getInputStreamToString();
				mListener.onResult(netCode, resultStr);
			} catch (Exception e) {
				// Reached when mUrl is not a valid URL or when the listener itself throws. The
				// listener then gets -1 and an empty string, so it may be called twice.
				mListener.onResult(-1, "");
			}

			super.run();
		}
	}
}

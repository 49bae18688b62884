/*
 * Performs one blocking HTTP request and keeps the response body for later reading. UrlConn sends
 * a form-encoded POST when params are given and a GET otherwise, then returns a status code.
 * getInputStreamToString returns the body saved by the last successful call, so it must be read
 * after UrlConn. It stays null until a 200 or 302 response has been read.
 */
package com.cydavia.fortune.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class URLConn {
	private String mChangeInputStream = null;
	HttpURLConnection mUrlConn = null;

	public int UrlConn(URL url, Map<String, Object> params) {
		int responseCode = -1;

		try {
			mUrlConn = (HttpURLConnection) url.openConnection();
			if (params != null) {
				mUrlConn.setRequestMethod("POST");
				// A body is written only to a connection set for output.
				mUrlConn.setDoOutput(true);

				OutputStream os = mUrlConn.getOutputStream();
				os.write(buildParameters(params).getBytes());
				os.flush();
				os.close();
			} else {
				mUrlConn.setRequestMethod("GET");
			}

			responseCode = mUrlConn.getResponseCode();
			// A 302 is read like a 200 and its code is changed to 200 below, so the caller cannot
			// tell the two apart.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				// 서버로부터 받은 결과를 처리한다.
				InputStream in = mUrlConn.getInputStream();
				StringBuilder sb = new StringBuilder();
				String line;

				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				// readLine drops line breaks, so the lines are joined with nothing between them: a
				// body of "a\nb" is stored as "ab".
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				mChangeInputStream = sb.toString();
				responseCode = HttpURLConnection.HTTP_OK;
			}
		} catch (Exception e) {
			// Any failure, including one from getResponseCode, becomes -1. The earlier value of
			// mChangeInputStream is left as it was.
			responseCode = -1;
		} finally {
			if (mUrlConn != null) {
				mUrlConn.disconnect();
			}

			mUrlConn = null;
		}

		return responseCode;
	}

	protected String buildParameters(Map<String, Object> aParameters) throws IOException {

		StringBuilder sb = new StringBuilder();
		if (aParameters == null) {
			return "";
		}
		Iterator<String> keyIter = aParameters.keySet().iterator();

		while (keyIter.hasNext()) {
			String key = keyIter.next();
			// Values are URL-encoded in EUC-KR and keys are left as they are. A null value becomes
			// the text "null". For {a=1, b="x y"} the result is "a=1&b=x+y", with pairs in the
			// map's key order.
			sb.append(key).append("=").append(URLEncoder.encode(String.valueOf(aParameters.get(key)), "euc-kr"));
			if (keyIter.hasNext()) {
				sb.append("&");
			}
		}

		return sb.toString();
	}

	public String getInputStreamToString() {
		return mChangeInputStream;
	}
}
